/*
 * Builds and queries one OWL individual held in a Jena ontology model, which can be created from a
 * class and instance URI, wrapped around an existing model, or read from an RDF/XML stream. Each
 * constructor picks the individual that the property methods act on and fills _propertyTable,
 * which maps a property key to its Jena property object. The add and get methods turn a bare name
 * into a key with a leading '#', look the property up in the table, and create datatype or object
 * properties on demand. Values are written straight into the shared model, so write and
 * showInstance print everything added so far.
 */
package kaos.ontology.util;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.NamespaceValidator;
import kaos.ontology.vocabulary.OWLConcepts;

public class KAoSInstanceBuilderImpl implements KAoSInstanceBuilder, Serializable {
private Individual _instance;
private String _className;
private String _instanceName;
/**
 * The model owns the instance, its class, every property created here and every object value.
 */
private SerializableOntModelImpl _instanceModel;
/**
 * Keys are either full URIs taken from a model, or names that the add methods prefix with '#'
 * ("hasRole" becomes "#hasRole").
 */
private Hashtable _propertyTable;
private OntClass _baseClass;
/**
 * An owl:Thing class used as the rdf:type of individuals created as object-property values.
 */
private OntClass _tempClass;

public KAoSInstanceBuilderImpl (String classURI, String instanceURI) {
	_className = NamespaceValidator.validateURI(classURI);
	_instanceName = NamespaceValidator.validateURI(instanceURI);
	_propertyTable = new Hashtable();
	_instanceModel = new SerializableOntModelImpl();
	// Jena returns the existing resource if the URI is already present, so the class and
	// individual are created once in this fresh model.
	OntClass cls = _instanceModel.createClass(classURI);
	_instance = _instanceModel.createIndividual(instanceURI, cls);
	String baseClassURI = OWLConcepts.Thing();
	_tempClass = _instanceModel.createClass(baseClassURI);
}

/**
 * Takes the first class and first individual listed as the name pair, and that individual as the
 * instance, but leaves the base class unset.
 */
public KAoSInstanceBuilderImpl (SerializableOntModelImpl mod) {
	// If the model has no classes, _className stays null; if it has no individuals, _instance and
	// _instanceName stay null.
	_instanceModel = mod;
	Iterator  it = _instanceModel.listClasses();
	OntClass cls;
	if(it.hasNext())	{
		cls = (OntClass) it.next();
		_className = cls.getURI();
	} 
	it = _instanceModel.listIndividuals();		
	Individual i;
	if(	it.hasNext())
		{
		i = (Individual) it.next();
	    _instance = i;
	    _instanceName = i.getURI();
		}	
	// populate the property table with all properties of the model
	_propertyTable = new Hashtable();
	it = _instanceModel.listOntProperties();		
	OntProperty i2;
	while ( it.hasNext() ){	
		i2 = (OntProperty) it.next();
		_propertyTable.put( i2.getURI(), i2 );
	}	
}

public KAoSInstanceBuilderImpl(InputStream ontologyXMLStream,
                                 String                   baseURI) {
    _instanceModel = new SerializableOntModelImpl();
    
    if (baseURI == null)
      baseURI = "urn:KAoS#";
    else 
    	  baseURI = NamespaceValidator.validateURI(baseURI);
    
    // Relative URIs in the stream are resolved against baseURI, which is "urn:KAoS#" when none is
    // given.
    _instanceModel.read(ontologyXMLStream, baseURI);
    
    Iterator indivIter = _instanceModel.listIndividuals();
    Individual i;
    String iClsName;
    
    // skip individuals typed as owl:Thing; the first other one becomes the instance
    boolean first = true;
    
    while ( indivIter.hasNext() ) {	
    	i = (Individual) indivIter.next();
    	
    	// Only the single rdf:type that Jena returns is checked, so an individual is skipped only
    	// when that type is owl:Thing.
    	iClsName = ((OntClass) i.getRDFType().as(OntClass.class)).getURI();
    	if(iClsName.equals(OWLConcepts.Thing())) continue;
    	
    	if(first) {
    		first = false;
    		_instance = i;
    		_instanceName = _instance.getURI();
    		_baseClass = (OntClass) (_instance.getRDFType().as(OntClass.class));
    		_className = _baseClass.getURI();
    		_propertyTable = new Hashtable();
    	}
    	
		// Predicates are gathered from every non-Thing individual, not only the chosen instance,
		// so the table can list properties the instance itself lacks.
		Iterator propIter = i.listProperties();
		while(propIter.hasNext()) {
			Statement s = (Statement)propIter.next();
			String predicateURI = s.getPredicate().getURI();
			if(predicateURI.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#type")) continue;
			
			// A predicate that Jena can view as an ObjectProperty is stored as one; every other
			// predicate is stored as a DatatypeProperty.
			if(s.getPredicate().canAs(ObjectProperty.class)) {
				_propertyTable.put( predicateURI, (Property) s.getPredicate().as(ObjectProperty.class) );
			}
			else {
				_propertyTable.put( predicateURI, (Property) s.getPredicate().as(DatatypeProperty.class) );
			}
		}
    }
    
}

public void write (OutputStream out){
	// RDF/XML-ABBREV groups statements by subject instead of writing one description per triple.
	_instanceModel.write(out,"RDF/XML-ABBREV");
}

public String getClassName() { return _className; }
public String getInstanceName() { return _instanceName; }
public Enumeration getAllPropertyNames() { return _propertyTable.keys(); }
public void addDatatypePropertyValue(String propertyName, Object val) throws ValueNotSet {
	NamespaceValidator.validateURI( propertyName );
	if (propertyName.indexOf("#") < 0) propertyName = "#"+propertyName;
	DatatypeProperty prop = (DatatypeProperty) _propertyTable.get(propertyName);
	try {
		if(prop == null) {
			prop = _instanceModel.createDatatypeProperty(propertyName);
			_propertyTable.put(propertyName, prop);
		}
		// Each call adds a further literal, so calling twice with the same value and property
		// repeats the value rather than replacing it.
		_instance.addLiteral(prop, val);
	}
	catch(Exception e) {
		e.printStackTrace();
		throw new ValueNotSet(e.getMessage());
	}
}

public Vector getDatatypePropertyValues(String propertyName) throws ValueNotSet {
	if (propertyName.indexOf("#") < 0) propertyName = "#"+propertyName;
	
	Property prop = (Property) _propertyTable.get(propertyName);
	
	// An unknown property gives null, while a known property with no values gives an empty Vector.
	if(prop == null) {
		return null;
	}
	
	Vector ret = new Vector();
	// This lists the objects of every statement in the model that uses the property, whatever the
	// subject, and returns each node as its toString form.
	NodeIterator nit = _instanceModel.listObjectsOfProperty(prop);
	RDFNode n;
	
	try {
		while (nit.hasNext()) {
			n = (RDFNode) nit.nextNode();
			ret.addElement(n.toString());
		}
	}
	catch(Exception e) {
		e.printStackTrace();
		throw new ValueNotSet(e.getMessage());
	}
	return ret;
}
	
public void addObjectPropertyValue(String propertyName, String conceptName) throws ValueNotSet { 
	if (propertyName.indexOf("#") < 0) propertyName = "#"+propertyName;
	
	ObjectProperty prop = (ObjectProperty) _propertyTable.get(propertyName);
	try {
		if(prop == null) {
			prop = _instanceModel.createObjectProperty(propertyName);
			_propertyTable.put(propertyName, prop);
		}
		if (conceptName.indexOf("#") < 0) conceptName = "#"+conceptName;
		
		// The value becomes an individual of type owl:Thing; "alice" is stored as "#alice", and an
		// existing individual with that URI is reused.
		Individual val = _instanceModel.createIndividual(conceptName, _tempClass);
		_instance.addProperty(prop, val);
	}

	catch(Exception e) {
		e.printStackTrace();
		throw new ValueNotSet(e.getMessage());
	}
}

public Vector getObjectPropertyValues(String propertyName)
                                 throws ValueNotSet {
	if (propertyName.indexOf("#") < 0) propertyName = "#"+propertyName;
	
	Property prop = (Property) _propertyTable.get(propertyName);
	
	if(prop == null) {
		return null;
	}
	
	Vector ret = new Vector();
	// Unlike the datatype getter, only the values attached to _instance are listed.
	NodeIterator nit = _instance.listPropertyValues(prop);
	RDFNode rdn;
	// by convention only the URI is returned, without a leading '#'
	String temp;
	try {
		while (nit.hasNext()) {
			rdn = (RDFNode) nit.next();
			// A value that cannot be viewed as an Individual raises an exception that is rethrown
			// as ValueNotSet.
			Individual n = (Individual) rdn.as(Individual.class);
			temp = n.getURI();
			// "#alice" is returned as "alice", matching the bare name given to
			// addObjectPropertyValue, while full URIs are returned unchanged.
			if (temp.startsWith("#")) temp = temp.substring(1);
			ret.addElement(temp);
		}
	}
	catch(Exception e) {
		e.printStackTrace();
		throw new ValueNotSet(e.getMessage());
	}
	return ret;
}

	
public SerializableOntModelImpl getInstanceOntModel() { 
	return _instanceModel; 
}

public void showInstance() {
   try {
   // Write errors are printed and not rethrown, so callers cannot tell whether output succeeded.
   if (_instanceModel == null) return;
   _instanceModel.write(new OutputStreamWriter(System.out),"RDF/XML-ABBREV");
   } catch (Exception e) {
   	System.out.println ("\n unable to show the instance "+e);
   	e.printStackTrace();
   }
}

/**
 * Expects the RDF/XML file path in args[0] and the base URI in args[1], then prints the
 * individuals, datatype properties and object properties before the full model.
 */
public static void main(String[] args) 
{
	try {
		InputStream is = new FileInputStream(args[0]);
		String ns = args[1];
		KAoSInstanceBuilderImpl kib = new KAoSInstanceBuilderImpl(is, ns);
		Iterator it = kib.getInstanceOntModel().listIndividuals();
		System.out.println("Instances:");
		while(it.hasNext()) {
			Individual in = (Individual) it.next();
			System.out.println(in.getURI());
		}
		System.out.println("Datatype properties:");
		Iterator dPropIt = kib.getInstanceOntModel().listDatatypeProperties();
		while(dPropIt.hasNext()) {
			DatatypeProperty dp = (DatatypeProperty) dPropIt.next();
			System.out.println(dp.getURI());
		}
		System.out.println("Object properties:");
		Iterator oPropIt = kib.getInstanceOntModel().listObjectProperties();
		while(oPropIt.hasNext()) {
			ObjectProperty op = (ObjectProperty) oPropIt.next();
			System.out.println(op.getURI());
		}
		System.out.println("OWL output:");
		kib.write(System.out);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}
}

} // End KAoSInstanceBuilderImpl
