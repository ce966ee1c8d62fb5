package kaos.policy.guard;

import java.io.Serializable;

/**
 * A component plugged into a guard repository (classifier, enabler, enforcer, history monitor,
 * instantiator) under the ontology type it serves.
 */
public interface KAoSExtensionComponent extends Serializable
{
}
