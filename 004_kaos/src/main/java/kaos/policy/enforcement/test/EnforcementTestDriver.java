package kaos.policy.enforcement.test;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import kaos.core.service.boot.KAoSAgent;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.KAoSConstants;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardRetriever;

/**
 * Example driver of the enforcement test kit. Display creates this process's guard in the chosen
 * domains; OK registers a guarded agent of the given name with it and opens a TestDialog whose
 * CheckPermission, GetAllowableValues and GetObligations tabs query that guard for the agent.
 * Start it with a boot file (-Dkaos.core.service.boot) while a directory service runs; the
 * argument is the transport (default tcp).
 */
public class EnforcementTestDriver extends Driver
{
    private KAoSAgentDirectoryServiceProxy _proxy;
    private String _transport;

    public EnforcementTestDriver(KAoSAgentDirectoryServiceProxy proxy, String transport)
    {
        super(proxy);
        _proxy = proxy;
        _transport = transport;
    }

    /**
     * Callback for Display. The guard name is set as a system property ahead of instantiateGuard,
     * which takes no name argument. A failure is only printed, and then no guard exists.
     */
    public void setGuardInfo(Vector domains, String guardName)
    {
        System.setProperty(KAoSConstants.GUARD_NAME, guardName);
        try {
            Guard guard = KAoSBootstrapper.instantiateGuard(_transport, domains);
            System.out.println("EnforcementTestDriver: guard " + guard.getID() + " in " + domains);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for OK. The panels get whatever GuardRetriever holds after the agent is made, which
     * is null if no guard was created in this process.
     */
    public void setAgentInfo(Vector domains, String agentName)
    {
        try {
            KAoSAgent agent = KAoSBootstrapper.instantiateKAoSAgent(null, KAoSAgent.class.getName(),
                    domains, agentName, true, true, _transport);
            String id = agent.getAgentID();
            Guard guard = GuardRetriever.getGuard();
            JFrame frame = new JFrame();
            // Keys are the tab titles.
            Hashtable tabs = new Hashtable();
            tabs.put("CheckPermission", new CheckPermissionPanel(_proxy, id, guard, frame));
            tabs.put("GetAllowableValues", new GetAllowableValuesPanel(_proxy, id, guard, frame));
            tabs.put("GetObligations", new GetObligationsPanel(_proxy, id, guard, frame));
            TestDialog dialog = new TestDialog();
            dialog.setTitle("Test Enforcement: " + id);
            dialog.setComponents(tabs);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception
    {
        // With no arguments, TCP is used.
        String transport = args.length > 0 ? args[0] : KAoSBootstrapper.TCP_TRANSPORT;
        // The directory service of that transport's service root is cast to the KAoS proxy the
        // panels need. Any other proxy type fails here with ClassCastException.
        new EnforcementTestDriver((KAoSAgentDirectoryServiceProxy) KAoSBootstrapper
                .getKAoSServiceRootForTransport(transport).getAgentDirectoryService(), transport);
    }
}
