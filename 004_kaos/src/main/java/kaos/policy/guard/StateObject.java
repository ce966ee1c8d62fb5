package kaos.policy.guard;

import java.io.Serializable;
import java.util.Vector;

import kaos.policy.history.HistoryMonitorImpl;

/**
 * The state of a guard as saved by <code>saveState</code> and read back by
 * <code>createStateObject</code>: its policies (PolicyMsg), its domain descriptions, its ID and
 * its event history.
 */
public class StateObject implements Serializable
{
    /**
     * The constructor stores the values as given, without copying, so later changes to these
     * vectors show in this object.
     */
    private Vector _policies;
    private Vector _domainDescriptions;
    private String _guardID;
    private HistoryMonitorImpl _history;

    public StateObject(Vector policies, Vector domainDescriptions, String guardID,
                       HistoryMonitorImpl history)
    {
        _policies = policies;
        _domainDescriptions = domainDescriptions;
        _guardID = guardID;
        _history = history;
    }

    public Vector getPolicies() { return _policies; }

    public Vector getDomainDescriptions() { return _domainDescriptions; }

    public String getGuardID() { return _guardID; }

    public HistoryMonitorImpl getHistory() { return _history; }
}
