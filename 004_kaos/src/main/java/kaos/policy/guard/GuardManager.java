/*
 * Declares the administration operations of a guard, grouped as policy storage, refreshing
 * policies when ontology facts change, suspending obligation policies, the event log, repositories
 * of extension components selected by a repository type, and saving or restoring state. The log
 * methods take the same arguments as those of HistoryMonitor, and the repository methods those of
 * GuardRepositoryManager with a leading repository type. Flags are passed as Boolean objects
 * rather than boolean.
 */
package kaos.policy.guard;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.information.PolicyDBManager;
import kaos.policy.information.PolicyInformation;

/**
 * The management side of a guard, called by the administration tools (most of it by name in
 * remote method-call messages): its policies, their refreshing from the ontology, its event
 * logs and its repositories of extension components.
 */
public interface GuardManager
{
    public Vector getAllPolicies();
    public void removeAllPolicies();
    public PolicyInformation getPolicyInformation(String policyID);
    public PolicyDBManager getPolicyDBManager();
    /**
     * These two have the same signatures as the methods of PolicyDistributor.
     */
    public void setPolicies(List policies);
    public void updatePolicies(List addedPolicies, List changedPolicies, List removedPolicies);

    /**
     * Each refresh comes in a Complete form and a Partial form; the Partial forms also take a
     * Vector of properties.
     */
    public void refreshPolicyComplete(String policyID);
    public void refreshPolicyPartial(String policyID, Vector properties);
    public void refreshAllPoliciesComplete();
    public void refreshAllPoliciesPartial(Vector properties);
    public void refreshSpecifiedPoliciesComplete(Vector policyIDs);
    public void refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties);
    /**
     * The three getters list what the guard wants to hear about, and the three update methods
     * below supply it: subproperties of a property, instances of a class, and subclasses of an
     * action class.
     */
    public List getPropretiesOfInterest();
    public List getClassRangesOfInterest();
    public List getActionSubclassesOfInterest();
    public void updateSubpropertiesOfProperty(String propName, Collection subProps);
    public void updateInstanceOfClass(String className, Collection instances);
    public void updateActionSubclasses(String className, Collection subclasses);

    public void suspendObligationPolicy(String policyID);
    public void reinstateObligationPolicy(String policyID);

    public void setGuardLoggingState(Boolean logging);
    public Boolean isGuardLoggingActive(Boolean logging);
    public void logEvent(ActionInstanceDescription event);
    public Vector getAllLogs();
    public void deleteAllLogs();
    public Vector getLogsforActionType(String actionType);
    public void deleteLogsforActionType(String actionType);
    public Vector getLogsforActor(String actorID);
    public void deleteLogsforActor(String actorID);
    /**
     * The criteria follow HistoryMonitor.getSpecifiedLogs: times are milliseconds as text, and an
     * empty action type or actor matches any.
     */
    public Vector getSpecifiedLogs(String actionType, String actorID, String startTime,
                                   String endTime, Boolean latest);
    public void deleteSpecifiedLogs(String actionType, String actorID, String startTime,
                                    String endTime, Boolean latest);

    public GuardRepositoryManager getRepositoryManager(String repType);
    public GuardRepositoryManager removeRepositoryManager(String repType);
    public void setRepositoryManager(String repType, GuardRepositoryManager repManager);
    public Vector getAllRepositoryManagers();
    public void removeAllRepositoryManagers();
    public Vector getKAoSExtensionComponents(String repType, String associatedOntType);
    public KAoSExtensionComponent removeKAoSExtensionComponent(String repType, String associatedOntType);
    /**
     * Like the repository's own method, this throws when the ontology type already has a
     * component.
     */
    public void setKAoSExtensionComponent(String repType, String associatedOntType,
                                          KAoSExtensionComponent extComp)
        throws ComponentAlreadyPresentException;
    public void changeComponentEnabledStatus(String repType, String associatedOntType, Boolean state);
    public Boolean getComponentEnabledStatus(String repType, String associatedOntType);
    public Vector getAllKAoSExtensionComponents(String repType);
    public void removeAllKAoSExtensionComponents(String repType);
    public Hashtable getRepositoryTableInformation(String repType);

    /**
     * A StateObject holds the policies, domain descriptions, ID and history; createStateObject
     * reads one from the file and restoreState applies it.
     */
    public void saveState(String fileName);
    public StateObject createStateObject(String fileName);
    public void restoreState(StateObject state);
}
