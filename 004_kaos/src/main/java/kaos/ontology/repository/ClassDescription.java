/*
 * Builds and carries a serializable description of one ontology class: its name plus a Vector of
 * PropertyDescription objects, one for each property the ontology context reports as applicable to
 * the class. The properties are either supplied directly or derived by initiateProperties. That
 * method asks the context for each property's range for this class. It then runs two true/false
 * queries to flag datatype properties and properties whose range is the Attribute concept or a
 * subclass of it.
 */
package kaos.ontology.repository;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.ontology.vocabulary.AttributeConcepts;
import kaos.ontology.vocabulary.OWLConcepts;
import kaos.policy.information.OntologyInterfaces;

public class ClassDescription implements Serializable{

	private String _className;
	private Vector _properties;

	/**
	 * Stores the given Vector itself, so later changes made by the caller show up in
	 * getProperties; its elements are expected to be PropertyDescription objects.
	 */
	public ClassDescription(String className, Vector properties){
		_className = className;
		_properties = properties;
	}

	/**
	 * _className must be set before initiateProperties runs, since every ontology query in it is
	 * made for that class.
	 */
	public ClassDescription(String className, OntologyInterfaces myOntologyContext){
		_className = className;
		initiateProperties(myOntologyContext);
	}

	public void initiateProperties(OntologyInterfaces myOntologyContext){

		// Starts from a new empty Vector, so calling this again replaces the previous result
		// rather than appending to it. If a query throws midway, the descriptions built before the
		// failure are kept.
		_properties = new Vector();

		try{
			Vector myProperties = myOntologyContext.getPropertiesApplicableTo(_className);

			Iterator myPropertiesIt = myProperties.iterator();
			while(myPropertiesIt.hasNext()){
				String currentProperty = (String) myPropertiesIt.next();
				
				String currentPropertyRange = myOntologyContext.getRangeOnPropertyForClass(_className, currentProperty);
				//add new currentPropertyDescription
				PropertyDescription currentPropertyDescription = new PropertyDescription(currentProperty, currentPropertyRange);
	
        			printDebugString(".initiateTargets: property - " + currentProperty + " has range " + currentPropertyRange, 5);

				// The query is written as a parenthesized triple (predicate subject object); here
				// it asks whether the property is typed as an OWL datatype property.
				if(myOntologyContext.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + currentProperty + " " + OWLConcepts.DatatypeProperty() + ")")){
					//mark currentPropertyDescription as datatypeproperty

					currentPropertyDescription.setDatatypeProperty();
					printDebugString(".initiateTargets: property - " + currentProperty + " is DataType, has range: " + currentPropertyRange, 5);
				}

				// The Attribute flag is independent of the datatype flag. It is set when the range
				// is Attribute itself or a declared subclass of it, so a property can carry both
				// flags, either one or neither.
				if(myOntologyContext.testTrue("(http://www.w3.org/2000/01/rdf-schema#subClassOf " + currentPropertyRange + " " + AttributeConcepts.Attribute() + ")") || currentPropertyRange.equals(AttributeConcepts.Attribute())){
					//mark currentPropertyDescription as AttributeRelatedProperty
					
					currentPropertyDescription.setAttributeRelatedProperty();
					printDebugString(".initiateTargets: property - " + currentProperty + " is Attribute, has range: " + currentPropertyRange, 5);
				}

				// Every applicable property is added, whether flagged or not.
				_properties.add(currentPropertyDescription);
			}
		}catch(Exception ex){
			printDebugString(".initiateProperties constructor Failed; action class -  " + _className + "\n", 1);
			ex.printStackTrace(System.err);
		}
	}

	public String getClassName(){
		return(_className);
	}

	/**
	 * Returns the internal Vector, not a copy.
	 */
	public Vector getProperties(){
		return(_properties);
	}

        private void printDebugString(String msg, int loggerDisplayLevel) {
		_logger.logMessage("**** " + getClass().getName() + "\n                " + msg, loggerDisplayLevel);
        }

        static Class classDescriptionClass;
        /**
         * Resolved once when the class is initialized; classForName turns a missing class into
         * NoClassDefFoundError, so that failure surfaces at class load.
         */
        private static Logger _logger = Logger.getLogger((classDescriptionClass == null) ? (classDescriptionClass = classForName("kaos.ontology.repository.ActionClassDescription")) : classDescriptionClass);
        static Class classForName(String className) {
                try {
                        return Class.forName(className);
                } catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        } 
}
