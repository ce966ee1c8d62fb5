/*
 * Declares a builder for one named instance of an ontology class, backed by a
 * SerializableOntModelImpl, with add and get methods for datatype and object property values and
 * output through showInstance or write.
 */
package kaos.ontology.util;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds an ontology instance of a class and gives access to its property values.
 */
public interface KAoSInstanceBuilder {

    String getClassName();

    String getInstanceName();

    SerializableOntModelImpl getInstanceOntModel();

    void addDatatypePropertyValue(String propertyName, Object value) throws ValueNotSet;

    Enumeration getAllPropertyNames();

    Vector getDatatypePropertyValues(String propertyName) throws ValueNotSet;

    /**
     * Object property values are passed as Strings, while datatype values may be any Object.
     */
    void addObjectPropertyValue(String propertyName, String value) throws ValueNotSet;

    Vector getObjectPropertyValues(String propertyName) throws ValueNotSet;

    void showInstance();

    void write(OutputStream out);
}
