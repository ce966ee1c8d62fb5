package kaos.core.service.directory;

import java.util.List;

/**
 * Description of a guard: an entity description with the actor and action classes the guard
 * controls.
 */
public interface KAoSGuardDescription extends KAoSEntityDescription {

    /**
     * Replaces the whole list of actor classes the guard controls.
     */
    public void setControlledActorClasses(List controlledActorClasses);

    public List getControlledActorClasses();

    public void setControlledActionClasses(List controlledActionClasses);

    public List getControlledActionClasses();
}
