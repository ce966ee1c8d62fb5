/*
 * Converts KAoS action descriptions to and from OWL, either as serialized text or as a Jena
 * OntModel. Going out, getOWL builds a KAoSInstanceBuilder from a BasicActionDescription and
 * writes it as UTF-8 text. Coming in, OWL text is parsed into a SerializableOntModelImpl with base
 * "urn:KAoS#". getActionDescriptions then takes each individual that no statement points to,
 * builds a KAoSInstance tree for it through the recursive getKAoSInstance, and wraps the tree in
 * the requested result class. readFromClassModel fills a BasicActionDescription from a class
 * builder plus ontology lookups, and every method is static, with the logger as the only shared
 * state.
 */
package kaos.ontology.util;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Statement;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.Service;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.KAoSProperty;
import kaos.policy.information.OntologyInterfaces;
import kaos.xmlschema.util.XMLSchemaBuilderImpl;

public class OntConversionUtils 
{
	/**
	 * The builder writes into an in-memory stream, which is decoded as UTF-8. Every Java platform
	 * must support UTF-8, so the empty-string fallback in the catch is only reached if decoding
	 * fails.
	 */
	public static String getOWL(BasicActionDescription bad)
	{
		KAoSInstanceBuilder kib= getKAoSInstanceBuilder(bad);
		java.io.ByteArrayOutputStream os= new java.io.ByteArrayOutputStream();
		kib.write(os);
		String result="";
		try
		{
			result= os.toString("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}	
	
	public static KAoSInstanceBuilder getKAoSInstanceBuilder(BasicActionDescription ad)	
	{
		String actionName= new String();						 //get shortActionName
		Set actionTypes= ad.getActionTypes();
		Iterator atIter= actionTypes.iterator();
		while (atIter.hasNext())
		{
		     // The loop does not break, so when there are several types, the last one the iterator
		     // returns wins.
		     actionName= atIter.next().toString();              // In theory there is just one item
		}
		String shortActionName= actionName;
		int hashIdx= actionName.indexOf('#');
		if (hashIdx >= 0)
		{
			shortActionName= shortActionName.substring(hashIdx + 1);
		}     		
		String actorName= new String();				 //get short actorName
		Set actorNames= ad.getAllActorInstances();
		Iterator anIter= actorNames.iterator();
		while (anIter.hasNext())
		{
              actorName= anIter.next().toString();                 // Should, in theory, just be one	
		}
		String shortActorName= actorName;
		hashIdx= actorName.indexOf('#');
		if (hashIdx >= 0)
		{
			shortActorName= shortActorName.substring(hashIdx + 1);
		}
		// The millisecond suffix makes names from calls at least one millisecond apart differ. Two
		// calls within the same millisecond for the same action and actor produce the same name.
		String instanceName= "urn:KAoS#" + shortActionName + "-For-" + shortActorName + "-" + System.currentTimeMillis();
		KAoSInstanceBuilderImpl kib= new KAoSInstanceBuilderImpl(actionName, instanceName);
		Enumeration adPropEnum= ad.getAllProperties();
		while (adPropEnum.hasMoreElements())
		{
			KAoSProperty adProp= (KAoSProperty) adPropEnum.nextElement();
			String adPropName= adProp.getPropertyName();
			if (!ActionConcepts.Action().equals(adPropName))   // Don't reset primary property
				{		
					Set adTargetSet= adProp.getAllInstances();
					Iterator adTargetIter= adTargetSet.iterator();
					while (adTargetIter.hasNext())
					{
						String adTarget= adTargetIter.next().toString();
						try
						{			
						    // A value containing '#' is treated as a reference to another
						    // resource, so "urn:KAoS#Printer" becomes an object property while
						    // "42" becomes a datatype value. A failed add is printed, and the
						    // remaining values are still processed.
						    if (adTarget.indexOf('#') >= 0)
						    {
							     kib.addObjectPropertyValue(adPropName, adTarget);
						    }
						    else
						    {       
						    	 kib.addDatatypePropertyValue(adPropName, adTarget);
						    }
						}
						catch (ValueNotSet e)
						{
					           e.printStackTrace();
						}
					}	
				}
		}
		return kib;
	}
	
	/**
	 * Returns only the first root description parsed from the text. It returns null when the OWL
	 * has no root individual or none converted successfully.
	 */
	public static BasicActionDescription getBasicActionDescription(String owl, Service directoryService)
	{
		  Vector adVector= getActionDescriptions(owl, BasicActionDescription.class, directoryService);
		  if (adVector.size() > 0)
		  {
			  return (BasicActionDescription) adVector.elementAt(0);
		  }
		  else
		  {
			  return null;
		  }
	}
	
	/**
	 * Same as the text overload, but reads the model already held by the builder, so no parsing
	 * happens.
	 */
	public static BasicActionDescription getBasicActionDescription(KAoSInstanceBuilder kib, Service directoryService)
	{
		  Vector adVector= getActionDescriptions(kib, BasicActionDescription.class, directoryService);
		  if (adVector.size() > 0)
		  {
			  return (BasicActionDescription) adVector.elementAt(0);
		  }
		  else
		  {
			  return null;
		  }
	}

    /**
     * Returns only the first root converted to an ActionInstanceDescription, or null when there is
     * none.
     */
    public static ActionInstanceDescription getActionInstanceDescription(String owl, Service directoryService)
    {
		  Vector aidVector= getActionDescriptions(owl, ActionInstanceDescription.class, directoryService);
		  if (aidVector.size() > 0)
		  {
			  return (ActionInstanceDescription) aidVector.elementAt(0);
		  }
		  else
		  {
			  return null;
		  }     	
    }
	
	/**
	 * Returns null when the name is not an individual in the model. Otherwise the type comes from
	 * getRDFType(true), the direct type, and every property statement becomes its own
	 * single-valued KAoSProperty. rdf:type values are recorded as class names. A value that names
	 * another individual is converted recursively and marked "KAoSInstance", while any other value
	 * is kept as its string form and marked "String".
	 */
	protected static KAoSInstance getKAoSInstance(OntModel ontModel, String instanceName, Service kaosDirectoryService) 
	{
		Individual ontInst= ontModel.getIndividual(instanceName);
		if (ontInst == null)
		{
			return null;
		}
		KAoSInstance ret = new KAoSInstance(ontInst.getRDFType(true).getURI(), instanceName);
		Iterator propIter= ontInst.listProperties();
		while (propIter.hasNext())
		{
			Statement stmt= (Statement) propIter.next();
			if (stmt.getObject() != null)
			{
				String propVal= stmt.getObject().toString();
				KAoSProperty kp= new KAoSProperty(stmt.getPredicate().getURI());
				if (stmt.getPredicate().getURI().equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))
				{
					kp.addInstance(propVal);
					kp.setClassName(propVal);
				}
				else
				{
					// This lookup is what separates nested descriptions from plain values: only
					// URIs that are individuals in this same model get expanded.
					Individual checkInst= ontModel.getIndividual(propVal);
					if (checkInst == null)
					{
						kp.addInstance(propVal);
						kp.setClassName("String");
					}
					else
					{
						kp.addInstance(getKAoSInstance(ontModel, propVal, kaosDirectoryService));
						kp.setClassName("KAoSInstance");
					}
					// Only values with this prefix get a schema lookup, and only when a directory
					// service is given. The two directory types handled here both offer getSchema.
					// Any other Service type leaves schema null, so the property keeps its earlier
					// class name.
					if ((kaosDirectoryService != null) && (propVal.startsWith("urn:KAoSXMLScheme#"))) // This is a kludge. Hard wired to stamp in extra info. when appropriate.
					{
						try
						{
							java.util.Vector schema= null;
							if (kaosDirectoryService instanceof KAoSDirectoryService)
							{
							    schema= ((KAoSDirectoryService) kaosDirectoryService).getSchema(propVal);
							}
							else if (kaosDirectoryService instanceof KAoSAgentDirectoryServiceProxy)
							{
								schema= ((KAoSAgentDirectoryServiceProxy) kaosDirectoryService).getSchema(propVal);
							}					
							if ((schema != null) && (schema.size() > 0))
							{
								XMLSchemaBuilderImpl xsb= new XMLSchemaBuilderImpl();
								xsb.readFromSchema(schema);
								// Replaces the "String" or "KAoSInstance" class name set above,
								// because the value is now backed by a parsed schema builder.
								kp.setClassName("XMLSchemaBuilder");
								kp.addKAoSInstanceDescription(propVal, xsb);
							}
						}
						catch (Exception e)
						{
							// A lookup failure is logged, and the property is still added below
							// without schema details.
							_logger.logMessage("Error looking up XMLSchema value from directory service", e, 5);
						}
					}
				}
				ret.addProperty(kp);
			}											
		}		
		return ret;
	}
	
	public static Vector getActionDescriptions(KAoSInstanceBuilder kib, Class actionClass, Service directoryService) 
	{
		// Works directly on the builder's own model, so the result has no original OWL text
		// attached.
		OntModel instanceModel= kib.getInstanceOntModel();
		return getActionDescriptions(instanceModel, actionClass, directoryService);
	}

	// Note that in this and following methods, the actionClass is the intended return type of the result
	
	public static Vector getActionDescriptions(String owl, Class actionClass, Service directoryService) 
	{
		// Relative URIs in the text resolve against urn:KAoS#, the same namespace that
		// getKAoSInstanceBuilder uses for instance names.
		java.io.ByteArrayInputStream bis= new java.io.ByteArrayInputStream(owl.getBytes());
	    SerializableOntModelImpl instanceModel= new SerializableOntModelImpl();
	    String baseURI = "urn:KAoS#";
	    instanceModel.read(bis, baseURI);
		Vector retVector= getActionDescriptions(instanceModel, actionClass, directoryService);
		// Each result keeps the exact text it was parsed from, so callers can reuse that text
		// instead of serializing again.
		for (int i= 0; i < retVector.size(); i++) 
		{
			KAoSInstance ki= (KAoSInstance) retVector.elementAt(i);
			ki.setOriginalOWL(owl);
		}
		return retVector;
	}
	
	public static Vector retrieveActionClassNames(String kaosActionInstance)
	{
		// Parses the text the same way as getActionDescriptions before filtering its classes.
		java.io.ByteArrayInputStream bis= new java.io.ByteArrayInputStream(kaosActionInstance.getBytes());
		SerializableOntModelImpl model= new SerializableOntModelImpl();
		String baseURI = "urn:KAoS#";
		model.read(bis, baseURI);
		return retrieveActionClassNames(model);
	}
	
	public static Vector retrieveActionClassNames(OntModel model)
	{
		// Returns the URI of every class whose label is KAOS_CLASS, in the order listClasses
		// yields them.
		Vector retVector= new Vector();
		Iterator classIter= model.listClasses();   			
		while (classIter.hasNext())
		{
		   OntClass cls= (OntClass) classIter.next();
		   // getLabel(null) accepts a label in any language. The null check comes first so that
		   // unlabelled classes are skipped instead of failing in equals.
		   if (cls.getLabel(null) != null)        // Get all annotated classes
		   {
		       if (cls.getLabel(null).equals("KAOS_CLASS")) // KAoS action classes are annotated with this label
		   	   {
		           retVector.add(cls.getURI().toString());
		   	   }         				
		   }
		} 
		return retVector;
	}
	
	public static Vector getRootKAoSInstances(OntModel instanceModel, Service directoryService)
	{
		// Passing KAoSInstance.class makes the shared method return the raw trees without wrapping
		// them.
		return getActionDescriptions(instanceModel, KAoSInstance.class, directoryService);
	}
	
	/**
	 * An individual that is the object of any statement is treated as subsidiary and skipped, so
	 * nested targets appear only inside their parent. For example, with statement (A, target, T),
	 * T is skipped and A is returned with T nested under it. A null actionClass or KAoSInstance
	 * returns the raw instances. Only ActionInstanceDescription and BasicActionDescription are
	 * wrapped, and any other class yields an empty vector.
	 */
	public static Vector getActionDescriptions(OntModel instanceModel, Class actionClass, Service directoryService)
	{
		Vector retVector= new Vector();
		Iterator indivIter= instanceModel.listIndividuals();
		while (indivIter.hasNext())
		{	
			Individual instance= (Individual) indivIter.next();
	      	if (instanceModel.listStatements(null, null, instance).hasNext())
    		{
    			continue;     // Skip subsidiary instances - we only want to return self contained descriptions
      	    }
            else
	        {
         	   KAoSInstance ki= getKAoSInstance(instanceModel, instance.getURI(), directoryService);
         	   if (actionClass != null && !actionClass.equals(KAoSInstance.class))
         	   {
         	        try
         	        {
            	    	if (actionClass.equals(ActionInstanceDescription.class))
    	    			{
    	    		       ActionInstanceDescription aid= new ActionInstanceDescription(ki);
    	    		       retVector.add(aid);
    	    			}
            	    	if (actionClass.equals(BasicActionDescription.class))
    	    			{
    	    		       BasicActionDescription bad= new BasicActionDescription(ki);
    	    		       retVector.add(bad);
    	    			}        	        		
         	        }
         	        catch (Exception e)
         	        {
         	        	// An instance that fails to convert is logged and left out, so the result
         	        	// can be shorter than the number of roots.
         	        	_logger.logMessage("Failed to convert action " + instance.getURI() + " to " + actionClass.getName(), e, 3);
         	        }
         	   }
         	   else
         	   {
         		   retVector.add(ki);
         	   }
         	    
             }	
		}
		return retVector;
	}
	
	/**
	 * Unlike getKAoSInstanceBuilder, this takes the first action type and the first actor, and
	 * leaves them null when the set is empty. Every property other than performedBy and Action
	 * becomes one TargetInstanceDescription per value, collected in a HashSet.
	 */
	public static ActionInstanceDescription getActionInstanceDescription(BasicActionDescription bad)
    {
		String actionClass= null;
		Set actionTypes= bad.getActionTypes();
		Iterator atIter= actionTypes.iterator();
		while (atIter.hasNext())
		{
		     actionClass= atIter.next().toString();              // In theory there is just one item
		     break;
		}            	
		Object actorInst= null;
		Set actorInstances= bad.getAllActorInstances();
		Iterator aiIter= actorInstances.iterator();
		while(aiIter.hasNext())
		{
			actorInst= aiIter.next();               // In theory there is just one item
			break;
		}
		HashSet tidSet= new HashSet();
		Enumeration propsEnum= bad.getAllProperties();
		while (propsEnum.hasMoreElements())
		{
			KAoSProperty prop= (KAoSProperty) propsEnum.nextElement();
			String propName= prop.getPropertyName();
			if (!propName.equals(ActionConcepts.performedBy()) && !propName.equals(ActionConcepts.Action()))
			{
				Set propInstSet= prop.getAllInstances();
				Iterator propInstIter= propInstSet.iterator();
				while (propInstIter.hasNext())
				{
					Object propInst= propInstIter.next();
					TargetInstanceDescription tid= new TargetInstanceDescription(propName, propInst);
					tidSet.add(tid);
				}
			}
		}
		ActionInstanceDescription aid= new ActionInstanceDescription(actionClass, actorInst, tidSet);
		return aid;
    }
	

    /**
     * The action types are the builder's base classes, the class itself, and every subclass of its
     * immediate base class as reported by the ontology. Those types are set before the properties
     * are read. The method returns null if reading the base classes or the subclass lookup throws.
     */
    public static BasicActionDescription readFromClassModel(KAoSClassBuilderImpl model, OntologyInterfaces ont)
    { 
    	BasicActionDescription bad= new BasicActionDescription();
		Vector tvec= null;
		Set actionSubclasses= null;
		String actionName= null;
		try
		{
			 tvec= model.getBaseClasses();
			 // The vector returned by getBaseClasses is extended in place with the class's own
			 // name.
			 tvec.addElement(model.getClassName());
             if (_logger.isEnabledFor(4)) _logger.logMessage("\n the base action classes: " + tvec, 4);
			 actionName= model.getImmediateBaseClass();
			 actionSubclasses= ont.getSubClassesOf(actionName);
			 bad.setBaseActionClassName(model.getImmediateBaseClass());
			 				   
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}     	
		
		if (actionSubclasses != null)
		{
			_logger.logMessage("\n following subclasses found for action class: " + actionName, 4);
			Iterator i = actionSubclasses.iterator();
			while( i.hasNext())
			{
				Object next = i.next();
				_logger.logMessage("\n"+ next.toString(), 4);
				tvec.addElement(next);
			}
		}
		else
			_logger.logMessage("\n no subclasses found for action class: " + actionName, 4);
		
		bad.setActionTypes(tvec);
		
    	readPropertiesFromClassModel(model, bad, ont);
    	return bad;
    }
    	
    /**
     * Runs the same steps as the returning overload but fills the caller's description. On an
     * exception it prints the stack trace and continues with whatever was read, instead of
     * stopping.
     */
    public static void readFromClassModel(KAoSClassBuilderImpl model, BasicActionDescription bad, OntologyInterfaces ont) 
    {
    	if (_logger.isEnabledFor(4)) _logger.logMessage("\n the class model \n ", 4);
		Vector tvec= null;
		Set actionSubclasses= null;
		String actionName= null;
		try
		{
			 tvec= model.getBaseClasses();
			 tvec.addElement(model.getClassName());
             if (_logger.isEnabledFor(4)) _logger.logMessage("\n the base action classes: " + tvec, 4);
			 actionName= model.getImmediateBaseClass();
			 actionSubclasses= ont.getSubClassesOf(actionName);
			 bad.setBaseActionClassName(model.getImmediateBaseClass());
			 				   
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}     	
		
		if (actionSubclasses != null)
		{
			_logger.logMessage("\n following subclasses found for action class: " + actionName, 4);
			Iterator i = actionSubclasses.iterator();
			while( i.hasNext())
			{
				Object next = i.next();
				_logger.logMessage("\n"+ next.toString(), 4);
				tvec.addElement(next);
			}
		}
		else
			_logger.logMessage("\n no subclasses found for action class: " + actionName, 4);
		
		bad.setActionTypes(tvec);
		
    	readPropertiesFromClassModel(model, bad, ont);	
		if (_logger.isEnabledFor(4)) _logger.logMessage("\n the BAD after reading \n " + bad.toString() + "\n", 4);
    }
    
    /**
     * For each property, when the range is a class, the values are all instances the ontology
     * knows for that class, or none if the lookup returns null. Otherwise they are the explicit
     * range instances from the builder. The complement flag, restriction type and parent range
     * class are then copied. An exception stops the remaining properties, but those already added
     * stay on the description.
     */
    private static void readPropertiesFromClassModel(KAoSClassBuilderImpl model, BasicActionDescription bad, OntologyInterfaces ont) 
    {
		Vector propNames= model.getPropertyNames();
		
		try 
		{
			for (int i= 0; i < propNames.size(); i++)
			{
			  String name= (String) propNames.elementAt(i);
			  
			  KAoSProperty prop= new KAoSProperty(name);
			  
			  if (_logger.isEnabledFor(5)) _logger.logMessage("Working on property " + name, 5);
			  
			  String[] inst;
			  if(model.isPropertyRangeBasedOnClass(name))
			  {
				  String parent= model.getBasePropertyRangeClass(name);
				  prop.setClassName(parent);
				  if (_logger.isEnabledFor(5)) _logger.logMessage("Based on Class " + parent, 5);
				  Set instSet= ont.getInstancesOf(parent);
				  if (instSet == null) 
				  {
				     instSet= new HashSet();
				  }
				  inst= new String[instSet.size()];
				  Object[] obj= instSet.toArray();
				  for (int j= 0; j < obj.length; j++)
				  {
				 	 // The cast assumes the ontology returns instance names as strings.
				 	 inst[j]= (String) obj[j];
					 if (_logger.isEnabledFor(5)) _logger.logMessage("Obtained instance[" + j + "] = " + inst[j], 5);
				  }		 
			  }
			  else
			  {
		   	     inst= model.getPropertyRangeInstance(name);
			  }
			  
              for (int j= 0; j < inst.length; j++)
              {
            	 // A leading '#' is removed, so "#Printer" is stored as "Printer". Values with '#'
            	 // elsewhere are left as they are.
            	 if (inst[j].startsWith("#"))
            		{
            		   inst[j]= inst[j].substring(1); 
            		}           	 
	             prop.addInstance(inst[j]);
	             
              }

			  prop.setComplement(model.isRangeComplement(name));
			  prop.setRestrictionType(model.getRestrictionTypeName(name));
			  String parClassName= model.getParentPropertyRangeClass(name);
			  if (parClassName != null)
			  {
			      prop.setParentClassName(parClassName);
			  }
			  bad.addProperty(prop);
			}	
		}
		catch (Exception e) 
		{ 
		      e.printStackTrace(); 
		}  		    	
    }
    
   /**
    * Shared by all the static methods; the numeric argument passed with each message is the log
    * level that isEnabledFor checks.
    */
   private static Logger _logger= Logger.getLogger(OntConversionUtils.class);
}
