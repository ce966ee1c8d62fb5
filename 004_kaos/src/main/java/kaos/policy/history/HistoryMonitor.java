package kaos.policy.history;

import java.util.Vector;

import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.guard.KAoSExtensionComponent;

/**
 * Keeps the events a guard logs (action instance descriptions of policy actions such as
 * granting or refusing an authorization) and answers queries on them.
 */
public interface HistoryMonitor extends KAoSExtensionComponent
{
    /**
     * HistoryMonitorImpl drops null events and keeps the rest in arrival order.
     */
    public void logEvent(ActionInstanceDescription event);

    /**
     * In HistoryMonitorImpl this is a copy, so changing it leaves the log as it is.
     */
    public Vector getAllLogs();

    public void deleteAllLogs();

    /** the events of, or on, actions of the class */
    public Vector getLogsforActionType(String actionType);

    public void deleteLogsforActionType(String actionType);

    /** the events of, or on, actions of the actor */
    public Vector getLogsforActor(String actorID);

    public void deleteLogsforActor(String actorID);

    /**
     * The events matching every criterion given: an empty or null action type or actor matches
     * any; start and end times are milliseconds as text, empty or negative for no bound; with
     * <code>latest</code> only the last matching event is returned.
     */
    public Vector getSpecifiedLogs(String actionType, String actorID, String startTime,
                                   String endTime, Boolean latest);

    /**
     * Takes the same criteria as getSpecifiedLogs; in HistoryMonitorImpl it removes the events
     * that call selects, so with latest set only the last match goes.
     */
    public void deleteSpecifiedLogs(String actionType, String actorID, String startTime,
                                    String endTime, Boolean latest);
}
