package kaos.policy.enforcement;

import java.util.Vector;

/**
 * Enforces the policies on the actions of one or more action classes for the agents a guard
 * registers it for. An enforcer that also implements <code>PolicyDistributor</code> receives the
 * policies of its action classes.
 */
public interface Enforcer
{
    /** the action classes this enforcer controls, or null for just the one it was made for */
    public Vector getControlledActionClasses();
}
