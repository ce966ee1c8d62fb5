package kaos.policy.enforcement.obligation;

import java.util.Set;

import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.information.BasicActionDescription;

/**
 * Fills in the properties of an obligated action from the action that triggered it, for
 * actions of one vocabulary (registered under a key with
 * <code>PropertyPopulatorFactory</code>).
 */
public interface PropertySpecializedPopulator
{
    /** the KAoSProperty objects for one property of the obligated action */
    public Set populateProperty(String propertyName, BasicActionDescription controlBasicAD,
                                ActionInstanceDescription triggerAID);

    /**
     * The KAoSProperty objects for the obligated action; empty when the pair of actions is not
     * handled, null when a value the trigger must carry is missing.
     */
    public Set populateProperties(BasicActionDescription controlBasicAD,
                                  ActionInstanceDescription triggerAID);
}
