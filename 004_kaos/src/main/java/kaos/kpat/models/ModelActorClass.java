package kaos.kpat.models;

/**
 * An actor class of the ontology: short name shown, full class name as ontology name and id.
 */
public class ModelActorClass extends ModelObject {

    public ModelActorClass(String name, String fullName) {
        super(name);
        // The full class name is stored as the ontology name, and getGUID returns it too.
        _nameJTP = fullName;
    }

    public String getScope() { return "Actor Class"; }

    public String getGUID() { return getNameJTP(); }
}
