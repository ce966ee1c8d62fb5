/*
 * Polls the query registration for the full agent list on a shared daemon timer, compares it with
 * the previous poll and tells each listener which agents appeared and which disappeared. The agent
 * list starts empty, so the first poll, one period after construction, reports every agent present
 * as appeared. Listeners are called on the timer thread.
 */
package kaos.vlik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.query.QueryRegistration;

/**
 * Services for getting information about KAoS agents. It periodically checks
 * the set of registered agents and notifies any listeners of agents appearing
 * and disappearing.
 */
public class PeriodicCheckAgentLifeService implements AgentLifeService
{
    /**
     * Period in milliseconds used by the no-argument constructor. Because it is read at
     * construction time, changing it only affects services created afterwards.
     */
    public static int DEFUALT_PERIOD = 3000; // three seconds

    /**
     * One daemon timer is shared by all instances, so it doesn't keep the JVM alive and all polls
     * run one after another on its thread.
     */
    private static Timer _timer = new Timer(true);

    private List _listeners = new ArrayList();

    private List _agents = new ArrayList();

    private QueryRegistration _query;

    private TimerTask _task;

    public PeriodicCheckAgentLifeService()
    {
        this(DEFUALT_PERIOD);
    }

    public PeriodicCheckAgentLifeService(int period)
    {
        try
        {
            _query = CSIFactory.getQueryRegistration("tcp");
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }

        _task = new TimerTask()
            {
                public void run() { updateAgentList(); }
            };

        // The first check waits one full period, and later checks follow at the same period.
        _timer.schedule(_task, period, period);
    }

    final void updateAgentList()
    {
        try
        {
            // Example: previous [a, b] and now [b, c] fire a disappearance for a and then an
            // appearance for c, and the stored list becomes [b, c]. If the query throws, the
            // stored list stays as it was, so the next poll reports the same changes.
            List agents = _query.getAllAgents();

            // Compute the set of disappeared agents.
            List oldAgents = new ArrayList(_agents);
            oldAgents.removeAll(agents);
            Iterator it = oldAgents.iterator();
            while (it.hasNext()) { fireAgentDisappeared(it.next()); }

            // Compute the set of new agents.
            List newAgents = new ArrayList(agents);
            newAgents.removeAll(_agents);
            Iterator it1 = newAgents.iterator();
            while (it1.hasNext()) { fireAgentAppeared(it1.next()); }

            // The list is replaced rather than edited, so a list handed out earlier by addListener
            // keeps its old contents.
            _agents = agents;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void fireAgentAppeared(Object agent)
    {
        Iterator it = _listeners.iterator();
        while (it.hasNext())
        {
            AgentLifeListener ls = (AgentLifeListener)it.next();
            ls.whenAgentAppears((String)agent);
        }
    }
    
    private void fireAgentDisappeared(Object agent)
    {
        Iterator it = _listeners.iterator();
        while (it.hasNext())
        {
            AgentLifeListener ls = (AgentLifeListener)it.next();
            ls.whenAgentDisappears((String)agent);
        }
    }

    // ---- AgentLifeService ----

    public List addListener(AgentLifeListener ls)
    {
        _listeners.add(ls);
        // Returns the agents seen by the latest poll, which is empty before the first one.
        return _agents;
    }

    public void removeListener(AgentLifeListener ls)
    {
        _listeners.remove(ls);
    }


    /**
     * Cancels only this instance's task; the shared timer keeps running for other instances.
     */
    public void terminate()
    {
        _task.cancel();
    }

}
