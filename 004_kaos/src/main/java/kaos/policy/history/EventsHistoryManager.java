package kaos.policy.history;

import kaos.policy.guard.GuardRepositoryManagerImpl;

/**
 * The guard repository of history monitors, one for each type of logged policy action.
 */
public class EventsHistoryManager extends GuardRepositoryManagerImpl
{
    /**
     * The name is passed unchanged to the guard repository manager.
     */
    public EventsHistoryManager(String name)
    {
        super(name);
    }
}
