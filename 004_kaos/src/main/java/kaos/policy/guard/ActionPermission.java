package kaos.policy.guard;

import java.security.Permission;

import kaos.ontology.repository.ActionInstanceDescription;

/**
 * The permission to perform the described action, asked of a guard by the actor named here.
 */
public class ActionPermission extends Permission
{
    private ActionInstanceDescription _actionInstanceDescription;

    public ActionPermission(String name, ActionInstanceDescription aid)
    {
        // getName is used in equals and hashCode without a null check, so a null name becomes
        // empty.
        super(name == null ? "" : name);
        _actionInstanceDescription = aid;
    }

    public ActionInstanceDescription getActionInstanceDescription()
    {
        return _actionInstanceDescription;
    }

    /** an action permission implies only one for the same action by the same name */
    public boolean implies(Permission p)
    {
        // There is no wildcard or class hierarchy here: a permission for a superclass action does
        // not cover a subclass action.
        return equals(p);
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ActionPermission))
            return false;
        ActionPermission other = (ActionPermission) o;
        return getName().equals(other.getName())
            && (_actionInstanceDescription == null ? other._actionInstanceDescription == null
                : _actionInstanceDescription.equals(other._actionInstanceDescription));
    }

    public int hashCode()
    {
        // Hashing by name alone agrees with equals, because equal permissions share a name.
        return getName().hashCode();
    }

    /** the action class of the described action */
    public String getActions()
    {
        return _actionInstanceDescription == null ? "" : _actionInstanceDescription.getActionClassName();
    }

    public String toString()
    {
        return "ActionPermission(" + getName() + ", " + _actionInstanceDescription + ")";
    }
}
