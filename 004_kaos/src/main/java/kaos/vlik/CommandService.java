package kaos.vlik;

import java.util.HashMap;

import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.command.ActionFailureException;
import kaos.core.csi.command.Command;
import kaos.robots.ontology.RobotActionConcepts;
import kaos.robots.util.Pose;

/**
 * Service for requesting robot actions.
 */
public class CommandService
{

    private Command _command;

    public CommandService()
    {
        try
        {
            // Transport failures are rethrown unchecked, so building this service fails fast when
            // no command channel can be made.
            _command = CSIFactory.getCommand("tcp", "CommandService");
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Asks an agent to execute an action.
     *
     * @param agentID the ID of the agent.
     * @param actionName the fully qualified name of the action that should be executed.
     * @param properties additional information about the action.
     */
    public Object requestAction(String agentID, String actionName, HashMap properties)
            throws ActionFailureException, NotLocatableException, TransportFailure
    {
        // The result is passed back untyped; callers cast it to the type the action produces.
        return _command.requestAction(agentID, actionName, properties); 
    }

    /**
     * Asks an agent for its pose.
     *
     * @param agentID the ID of the agent.
     */
    public Pose requestGetPose(String agentID)
            throws ActionFailureException, NotLocatableException, TransportFailure
    {
        String actionName = RobotActionConcepts.GetPose;
        HashMap properties = new HashMap();
        // GetPose takes no properties, so an empty map is sent; the reply is cast to Pose and
        // throws ClassCastException otherwise.
        return (Pose) requestAction(agentID, actionName, properties);
    }

}
