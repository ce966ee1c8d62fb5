/*
 * Links agent comings and goings to observation updates: the constructor joins an agent life
 * service as a listener, registers with the observer manager for every update type the translator
 * reports on each agent in the returned list, and later registers or deregisters agents as the
 * life service reports them appearing or disappearing. After a successful registration it asks the
 * agent for its pose and pushes it through update as a Movement update. Every update the observer
 * manager delivers is passed on to the translator unchanged.
 */
package kaos.vlik;

import java.util.Iterator;
import java.util.List;

import javax.agent.service.transport.NotLocatableException;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.observe.ObserverManager;
import kaos.robots.ontology.RobotActionConcepts;

/**
 * Service for registering for observation updates.
 * <p/>
 * This class depends on no Torque related code.
 */
public class ObserverService implements KAoSObserver, Service, AgentLifeListener
{
    private ObserverManager _observerMgr;
    private ObservationTranslator _translator;
    private CommandService _command;

    /**
     * The observer manager and translator must be set before the registration loop, because
     * register uses both of them.
     */
    public ObserverService(ObservationTranslator translator, AgentLifeService lifeService)
    {
        try
        {
            _observerMgr = CSIFactory.getObserverManager("tcp", this.getID());
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }

        _translator = translator;
        // The agents already in the returned list are registered here, so agents present before
        // this listener joined are observed as well.
        List observables = lifeService.addListener(this);
        Iterator it = observables.iterator();
        while (it.hasNext())
        {
            register((String)it.next());
        }
        _command = new CommandService();
    }

    /**
     * Registers with a null condition for each update type. Any failure is logged and swallowed,
     * so one failing agent doesn't stop the constructor loop or the life service's notification
     * loop.
     */
    private void register(String observable)
    {
        Log.print("Registering observable: " + observable);
        try
        {
            List types = _translator.getUpdateTypes();
            Iterator it = types.iterator();
            while (it.hasNext())
            {
                _observerMgr.registerObserver(this, (String)it.next(),
                                              null, observable);
            }
            // Only reached once every update type registered without an exception.
            initObservable(observable);
        }
        catch (Exception ex)
        {
            Log.p("Failed to register " + observable);
            ex.printStackTrace();
            return;
        }
    }
    
    /**
     * Forces the observable to send its current state.
     */
    private void initObservable(String observable)
            throws Exception
    {
        // The pose goes through the same update path as a real observation, so the translator gets
        // the agent's current position without waiting for it to move.
        update(observable, RobotActionConcepts.Movement, null, _command.requestGetPose(observable));
    }

    private void deregister(String observable)
    {
        Log.print("Deregistering observable: " + observable);
        try
        {
            List types = _translator.getUpdateTypes();
            Iterator it = types.iterator();
            while (it.hasNext())
            {
                _observerMgr.deregisterObserver(this, (String)it.next(),
                                                null, observable);
            }
        }
        catch (NotLocatableException nlex)
        {
            Log.p(observable + " just disappeared.");
        }
        catch (Exception ex)
        {
            Log.p("Failed to deregister " + observable);
            ex.printStackTrace();
            return;
        }
    }

    // ---- AgentLifeListener ----

    public void whenAgentAppears(String agentID)
    {
        register(agentID);
    }

    public void whenAgentDisappears(String agentID)
    {
        deregister(agentID);
    }

    /**
     * The constructor passes this value as the id when it obtains the observer manager.
     */
    public String getID()
    {
        return null;
    }

    /**
     * updateCondition is ignored, and the translator gets only the ID, the type and the update
     * object.
     */
    public void update(String observableID, String updateType,
                              Object updateCondition, Object update)
    {
        _translator.update(observableID, updateType, update);
    }

}
