package kaos.policy.information;

import java.io.Serializable;

import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.policy.util.KAoSConditionBuilder;

/**
 * The part of a policy's condition that travels to the Guard: the condition class name and the
 * role-value maps of the condition and of its pertinent state, taken from a
 * <code>KAoSConditionBuilder</code>.
 */
public class KAoSConditionDescription implements Serializable
{
    private String _conditionClassName;
    private KAoSRoleValueMapContainer _conditionRVMContainer;
    private KAoSRoleValueMapContainer _pertinentStateRVMContainer;

    public KAoSConditionDescription(KAoSConditionBuilder builder)
    {
        // The builder's containers are kept as given, without copying.
        _conditionRVMContainer = builder.getConditionRVMContainer();
        _pertinentStateRVMContainer = builder.getPertinentStateRVMContainer();
        // Any exception from getConditionClassName leaves the name null, while the role-value maps
        // read above are still kept.
        try {
            _conditionClassName = builder.getConditionClassName();
        }
        catch (Exception e) {
            _conditionClassName = null; // the condition class is optional here
        }
    }

    public String getConditionClassName() { return _conditionClassName; }

    public KAoSRoleValueMapContainer getConditionRVMContainer() { return _conditionRVMContainer; }

    public KAoSRoleValueMapContainer getPertinentStateRVMContainer() { return _pertinentStateRVMContainer; }

    public String toString()
    {
        // The pertinent state maps are not part of this text.
        return "condition: " + _conditionClassName + "\n" + _conditionRVMContainer;
    }
}
