package kaos.policy.history;

import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.KAoSClassBuilderImpl;

/**
 * Builds the action history class a policy condition refers to (its pertinent history): an OWL
 * class built like any other, plus the role-value maps that the registered actions of the
 * history must satisfy.
 */
public class ActionHistoryBuilder extends KAoSClassBuilderImpl
{
    /**
     * Non-null after construction and after readFromActionHistoryContainer; the setter stores
     * whatever it is given, null included.
     */
    private KAoSRoleValueMapContainer _registeredActionRVMContainer;

    /** starts a new history class with the given URI */
    public ActionHistoryBuilder(String classURI)
    {
        super(classURI);
        _registeredActionRVMContainer = new KAoSRoleValueMapContainer();
    }

    public KAoSRoleValueMapContainer getRegisteredActionRVMContainer()
    {
        return _registeredActionRVMContainer;
    }

    public void setRegisteredActionRVMContainer(KAoSRoleValueMapContainer container)
    {
        _registeredActionRVMContainer = container;
    }

    /** the serializable form of this history class */
    public OntologyActionHistoryContainer getOntologyActionHistoryContainer()
    {
        // The container holds the builder's current model and role-value maps as references, not
        // copies.
        return new OntologyActionHistoryContainer(_classNameSpace, _currentClassModel,
                                                  _registeredActionRVMContainer);
    }

    /** makes this builder the history class held by the container */
    public void readFromActionHistoryContainer(OntologyActionHistoryContainer oahc)
    {
        // With no model in the container the class model is left as it was; only the role-value
        // maps are replaced.
        if (oahc.getHistoryModel() != null)
            readFromModel(oahc.getHistoryModel(), oahc.getHistoryBuilderClassName());
        // A missing container becomes an empty one, so getRegisteredActionRVMContainer is non-null
        // afterwards.
        _registeredActionRVMContainer = oahc.getRegisteredActionRVMContainer() != null
            ? oahc.getRegisteredActionRVMContainer() : new KAoSRoleValueMapContainer();
    }
}
