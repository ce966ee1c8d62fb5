package kaos.policy.information;

import java.util.Set;
import java.util.Vector;

import javax.agent.service.directory.DirectoryFailure;

import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.util.QueryFailure;

/**
 * The set of methods for the KAoS services to access the KAoS Ontology.
 */
public interface OntologyInterfaces
{
    
    /** gets all of the instances of the given class */
    Set getInstancesOf(String className)
	throws UnknownConceptException, DirectoryFailure;

    /** gets all of the subclasses of the given class */
    Set getSubClassesOf(String className)
	throws UnknownConceptException, DirectoryFailure;

    /** gets all of the superproperties of the given property */
    Set getSuperPropertiesOf(String property)
	throws UnknownConceptException, DirectoryFailure;

    /** gets all of the subproperties of the given property */
    Set getSubPropertiesOf(String property)
	throws UnknownConceptException, DirectoryFailure;

    /** 
     * tests the query that is expected to be true and
     * returns the resulting boolean */
    boolean testTrue(String command) 
	throws QueryFailure, DirectoryFailure; 

    /** returns a vector of property names applicable to the given class */
    public Vector getPropertiesApplicableTo(String className) 
	throws UnknownConceptException, QueryFailure, DirectoryFailure;
    
    /** gets the range on the property for the given class */
    public String getRangeOnPropertyForClass(String iClassUri, String sProperty)
	throws UnknownConceptException, QueryFailure, DirectoryFailure;
    
    
    /************************       ONTOLOGY CREATION FUNCTIONS  ********/


    /** returns the complete definition of the given concept */
    Set getOntologyDefinitionForConcept(String concept)
	throws DirectoryFailure;


}
