/*
 * Logs events in arrival order and filters them on action type, actor and a time window, each
 * criterion optional. Every per-type and per-actor query and delete funnels into getSpecifiedLogs.
 * Deletes remove whatever getSpecifiedLogs returns, under the same monitor, which Java locks
 * re-enter.
 */
package kaos.policy.history;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.PolicyActionConcepts;
import kaos.policy.information.KAoSInstance;

/**
 * Keeps the logged events in the order they came. An event matches an action type when its own
 * class or the class of the action it is about (its <code>onAction</code> value) is that type,
 * and an actor when it performed the event or the event's action was performed by (its
 * <code>performedOn</code> value) that actor. Times are its <code>hasBeginTime</code> value.
 */
public class HistoryMonitorImpl implements HistoryMonitor
{
    /**
     * Only logEvent adds entries, so the order here is arrival order.
     */
    private Vector _logs = new Vector();

    public HistoryMonitorImpl()
    {
    }

    public synchronized void logEvent(ActionInstanceDescription event)
    {
        // Null events are dropped silently.
        if (event != null)
            _logs.addElement(event);
    }

    public synchronized Vector getAllLogs()
    {
        // Returns a copy, so callers can iterate it while other threads keep logging.
        return new Vector(_logs);
    }

    public synchronized void deleteAllLogs()
    {
        _logs.removeAllElements();
    }

    public Vector getLogsforActionType(String actionType)
    {
        // Passing null for every other criterion turns off the time window and leaves all actors
        // allowed.
        return getSpecifiedLogs(actionType, null, null, null, Boolean.FALSE);
    }

    public void deleteLogsforActionType(String actionType)
    {
        deleteSpecifiedLogs(actionType, null, null, null, Boolean.FALSE);
    }

    public Vector getLogsforActor(String actorID)
    {
        return getSpecifiedLogs(null, actorID, null, null, Boolean.FALSE);
    }

    public void deleteLogsforActor(String actorID)
    {
        deleteSpecifiedLogs(null, actorID, null, null, Boolean.FALSE);
    }

    public synchronized Vector getSpecifiedLogs(String actionType, String actorID,
                                                String startTime, String endTime, Boolean latest)
    {
        Vector ret = new Vector();
        // A value of -1 means there is no bound on that side.
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        for (int i = 0; i < _logs.size(); i++) {
            ActionInstanceDescription aid = (ActionInstanceDescription) _logs.elementAt(i);
            if (matches(aid, actionType, actorID, start, end))
                ret.addElement(aid);
        }
        // Only the last match in arrival order is kept; with three matches, the third one is
        // returned.
        if (latest != null && latest.booleanValue() && ret.size() > 1) {
            Object last = ret.lastElement();
            ret.removeAllElements();
            ret.addElement(last);
        }
        return ret;
    }

    public synchronized void deleteSpecifiedLogs(String actionType, String actorID,
                                                 String startTime, String endTime, Boolean latest)
    {
        // Vector.removeAll compares by equals, so every logged entry equal to a returned event is
        // removed.
        _logs.removeAll(getSpecifiedLogs(actionType, actorID, startTime, endTime, latest));
    }

    private static long parseTime(String t)
    {
        // Null, blank or unparseable text gives -1, and since any negative bound is ignored, "-5"
        // also means no bound.
        if (t == null || t.trim().length() == 0)
            return -1;
        try {
            return Long.parseLong(t.trim());
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean matches(ActionInstanceDescription aid, String actionType,
                                   String actorID, long start, long end)
    {
        // The event may describe another action; onAction is consulted for both the type test and
        // the actor test.
        KAoSInstance onAction = aid.getInstanceDescriptionFor(PolicyActionConcepts.onAction(), null);
        if (actionType != null && actionType.length() > 0) {
            boolean ok = actionType.equals(aid.getActionClassName());
            if (!ok && onAction instanceof ActionInstanceDescription)
                ok = actionType.equals(((ActionInstanceDescription) onAction).getActionClassName());
            if (!ok)
                return false;
        }
        if (actorID != null && actorID.length() > 0) {
            // A null actor becomes the text "null" here.
            boolean ok = actorID.equals(String.valueOf(aid.getActor()));
            Set performers = aid.getInstancesForTarget(ActionConcepts.performedOn());
            if (!ok && performers != null)
                ok = performers.contains(actorID);
            if (!ok && onAction instanceof ActionInstanceDescription)
                ok = actorID.equals(String.valueOf(((ActionInstanceDescription) onAction).getActor()));
            if (!ok)
                return false;
        }
        // Both bounds are inclusive: with start 100 and end 200, an event at 200 matches and one
        // at 201 does not. An event without a readable time fails whenever either bound is set.
        if (start >= 0 || end >= 0) {
            long time = eventTime(aid);
            if (time < 0 || (start >= 0 && time < start) || (end >= 0 && time > end))
                return false;
        }
        return true;
    }

    private static long eventTime(ActionInstanceDescription aid)
    {
        Set times = aid.getInstancesForTarget(ActionConcepts.hasBeginTime());
        if (times == null)
            return -1;
        Iterator it = times.iterator();
        // Only the first element the set's iterator yields is used.
        return it.hasNext() ? parseTime(String.valueOf(it.next())) : -1;
    }
}
