package kaos.policy.history;

import java.io.Serializable;

import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.SerializableOntModelImpl;

/**
 * The serializable form of an action history class of a policy condition: the URI of the class,
 * the model holding it and the role-value maps on the registered actions.
 */
public class OntologyActionHistoryContainer implements Serializable
{
    private String _historyClassName;
    private SerializableOntModelImpl _historyModel;
    private KAoSRoleValueMapContainer _registeredActionRVMContainer;

    public OntologyActionHistoryContainer(String historyClassName, SerializableOntModelImpl model,
                                          KAoSRoleValueMapContainer rvmContainer)
    {
        // The references given are stored as they are; any of them may be null.
        _historyClassName = historyClassName;
        _historyModel = model;
        _registeredActionRVMContainer = rvmContainer;
    }

    /** the URI of the history class, from which an ActionHistoryBuilder is made again */
    public String getHistoryBuilderClassName() { return _historyClassName; }

    /**
     * Null when there is no model; readFromActionHistoryContainer then keeps the builder's own
     * model.
     */
    public SerializableOntModelImpl getHistoryModel() { return _historyModel; }

    public KAoSRoleValueMapContainer getRegisteredActionRVMContainer() { return _registeredActionRVMContainer; }

    public String toString()
    {
        String s = "\nPertinent history class: " + _historyClassName + "\n";
        // A null role-value map container is left out of the text.
        if (_registeredActionRVMContainer != null)
            s += "Registered action Role-Value-Map Constraints:\n" + _registeredActionRVMContainer;
        return s;
    }
}
