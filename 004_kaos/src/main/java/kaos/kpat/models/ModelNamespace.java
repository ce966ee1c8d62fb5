package kaos.kpat.models;

/**
 * A namespace of the ontology as shown in the namespace tree.
 */
public class ModelNamespace extends ModelObject {

    public ModelNamespace(String name) {
        super(name);
        // Namespaces cannot be policy subjects and are drawn greyed.
        _governable = false;
    }

    public String getScope() { return "Namespace"; }
}
