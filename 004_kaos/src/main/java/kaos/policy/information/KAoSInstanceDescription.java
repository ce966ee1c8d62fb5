package kaos.policy.information;

import java.io.Serializable;

/**
 * A description of one value of a <code>KAoSProperty</code> that is not itself an
 * ontology instance (for example an XML schema data type). Such descriptions are kept by
 * <code>KAoSProperty</code> beside its <code>KAoSInstance</code> descriptions and travel
 * with the policy to the Guard, so they must be serializable.
 */
public interface KAoSInstanceDescription extends Serializable
{
}
