package kaos.core.csi.registration;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jtp.ReasoningException;

import kaos.ontology.repository.OntologyRepository;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.vocabulary.OWLConcepts;

/**
 * Converts properties into RDF/XML strings, one small model per property.
 */
public class PropertyUtil
{

	/**
	 * Convert a list of Property objects into a List of String instances.  Each String instance will contain
	 * some OWL information pertaining to a particular Property.  Therefore, it should be expected that the
	 * list will contain separate String objects for an entity's set of properties.
	 *
	 * @param entityGUID
	 * @param properties a java.util.List with Property objects; each one is converted to OWL for the
	 * given entityGUID.
	 * @return java.util.List in which each element is an instance of String containing OWL data for the
	 * entity described by the properties in the original List.
     */
	public static List getPropertiesAsOWL(String entityGUID, List properties, OntologyRepository ontRepository) throws ReasoningException
	{
		// Empty input gives null, not an empty list, so callers must check for null.
		if ((entityGUID == null) || (entityGUID.length() == 0) ||
			(properties == null) || (properties.size() == 0)) return null;

        List myResult = new ArrayList();

        Property prop;
        Iterator propIter = properties.iterator();
        while (propIter.hasNext()) {
            prop = (Property)propIter.next();
            // An element may be null when its property lacks a name or value; the list keeps that
            // null so positions still match the input list.
            myResult.add(getPropertyAsOWL(entityGUID, prop, ontRepository));
         }
        return myResult;
	}


	/**
	 * Convert a single Property object into a String instance that contains some OWL information pertaining to
	 * that Property.
	 *
	 * @param entityGUID GUID of entity to be registered in the directory.
	 * @param myProperty A Property instance used to obtain Property information about an Entity.
	 * @return a String instance that contains some OWL information pertaining to
	 * that Property.
     */
	public static String getPropertyAsOWL(String entityGUID, Property myProperty, OntologyRepository ontRepository)
			throws ReasoningException {
		// A property with no name or value produces null rather than a triple.
		if ((entityGUID == null) || (entityGUID.length() == 0) ||
			(myProperty == null) || (myProperty.getName() == null) ||
			(myProperty.getValue() == null)) return null;

		// The value is converted with toString, so any Serializable is stored as its string form.
		String triple = getTripleAsOWL(entityGUID, myProperty.getName(), myProperty.getValue().toString(), ontRepository);
		return triple;
	}

	/**
	 * Get this as an RDF triple, i.e., as subject (entityGUID), property, value. If the ontology repository
	 * reports the property as a datatype property, the value is added as a literal; otherwise it is added
	 * as a resource.
	 *
	 * @param entityGUID
	 * @param myProperty
	 * @param myValue
	 * @return the triple serialized as RDF/XML, or null if any argument is missing.
	 */
	public static String getTripleAsOWL(String entityGUID, String myProperty, String myValue, OntologyRepository ontRepository)
		throws ReasoningException
	{
		if ((entityGUID == null) || (entityGUID.length() == 0) || (myProperty == null) || (myValue == null))
			return null;

		// Construct a simple RDF model.
		SerializableOntModelImpl om = new SerializableOntModelImpl();

		// create a generic resource as defined under owl:Thing.
		Resource thing = om.createClass(OWLConcepts.Thing());
		// The GUID becomes the individual's URI, so it should be a valid URI for the model.
		Individual indiv = om.createIndividual(entityGUID, thing);
		com.hp.hpl.jena.rdf.model.Property p = om.createProperty(myProperty);

		// check to see if property maps to a datatype, and if so, add as literal.
		if (ontRepository.testTrue(
            "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + myProperty + " " + OWLConcepts.DatatypeProperty() + ")"))
        {
			// A datatype property takes the value as a literal; any other property makes the value
			// a resource URI.
			indiv.addProperty(p, myValue);
		} else {
			Resource r = om.createResource(myValue);
			indiv.addProperty(p, r);
		}

		// bring this back as well formed RDF/XML.
       StringWriter sw = new StringWriter();
       // The abbreviated RDF/XML writer makes the output compact; each call yields a complete
       // standalone document.
       om.write(sw, "RDF/XML-ABBREV");
       return sw.toString();
	}



}
