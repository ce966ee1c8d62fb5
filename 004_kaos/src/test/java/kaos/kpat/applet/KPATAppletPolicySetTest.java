/*
 * Drives KPATApplet's policy set tree. Adding a policy node under a set node must record each in
 * the other's message and queue the policy as changed, and doPolicySetCommit must then send the
 * set. RecordingClient overrides the two TunnelClient methods that send sets and keeps their
 * arguments, so no directory is reached. The test needs a display and is skipped on a headless VM.
 */
package kaos.kpat.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Assume;
import org.junit.Test;

import kaos.core.util.PolicyMsg;
import kaos.core.util.PolicySetMsg;
import kaos.core.util.SubjectMsg;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicySet;
import kaos.kpat.tunnel.TunnelClient;

/**
 * J17 policy sets: a policy dropped on a set in the policy set tree is linked both ways and
 * queued, and the commit sends the changed set to the directory.
 */
public class KPATAppletPolicySetTest {

    /** Keeps the policy sets the applet sends instead of reaching a directory. */
    static class RecordingClient extends TunnelClient {
        /**
         * Hold the vectors last passed to addPolicySets and changePolicySets; each stays null
         * until its method is called.
         */
        Vector _added, _changed;

        RecordingClient() throws Exception {
            super(new File(System.getProperty("java.io.tmpdir")).toURI().toString());
        }

        public void addPolicySets(Vector sets, ProgressMonitor monitor) { _added = sets; }

        public void changePolicySets(Vector sets, ProgressMonitor monitor) { _changed = sets; }
    }

    @Test
    public void droppedPolicyJoinsTheSetAndTheCommitSendsTheSet() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        KPATApplet applet = new KPATApplet();
        RecordingClient client = new RecordingClient();
        // The recording client must be in place before anything is sent.
        applet.tunnelClient_ = client;
        Vector subjects = new Vector();
        subjects.add(new SubjectMsg("TestDomain", "TestDomain", "Domain"));
        ModelPolicy policy = new ModelPolicy(new PolicyMsg("p1", "NoComm", "", "urn:KAoS#Action", null, subjects, true));
        ModelPolicySet set = new ModelPolicySet(new PolicySetMsg("set-1", "Comm", "communication"));
        SortableTreeNode root = new SortableTreeNode("Policy Sets"), setNode = new SortableTreeNode(set);
        root.add(setNode);
        // The tree's model has a root with one set node, and addNode is then called with that set
        // node as the target and the policy node as the new child.
        KPATAppletClosure54 tree = new KPATAppletClosure54(applet);
        tree.setModel(new DefaultTreeModel(root));

        tree.addNode(setNode, new SortableTreeNode(policy));

        // The set now lists the policy id p1, and the policy lists the set id set-1.
        assertEquals("[p1]", set._policySetMsg.getPoliciesIDs().toString());
        assertEquals("[set-1]", policy.toPolicyMsg().getIncludedInPolicySets().toString());
        assertTrue(applet._changedPolicies.contains(policy));
        // The commit sends the set through changePolicySets as the same message object, sends
        // nothing through addPolicySets, and empties the applet's queue of changed sets.
        applet.doPolicySetCommit();
        assertEquals(1, client._changed.size());
        assertTrue(client._changed.get(0) == set._policySetMsg);
        assertTrue(client._added == null && applet._changedPolicySets.isEmpty());
    }
}
