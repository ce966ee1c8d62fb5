package kaos.vlik;

import java.util.List;

/**
 * Watches which agents are alive and tells its listeners of the changes.
 */
public interface AgentLifeService extends Service {

    /**
     * Adds a listener.
     *
     * @return the GUIDs of the agents known to be alive now
     */
    public List addListener(AgentLifeListener listener);

    /**
     * Takes back a listener given to addListener, so it hears of no further changes.
     */
    public void removeListener(AgentLifeListener listener);

    /** Stops watching. */
    public void terminate();
}
