/*
 * Tests the guard tree that GuardManagerBuilder builds for a domain with two hosts, where only the
 * second host runs a guard. OneGuardClient overrides two TunnelClient queries, so the builder sees
 * one fixed guard and no class instances. The test checks that a first host without a guard does
 * not keep the later host and its guard out of the tree.
 */
package kaos.kpat.applet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

import kaos.core.service.directory.DefaultKAoSGuardDescription;
import kaos.kpat.models.ModelAgentList;
import kaos.kpat.models.ModelDomain;
import kaos.kpat.models.ModelDomainList;
import kaos.kpat.models.ModelExecEnvList;
import kaos.kpat.models.ModelHost;
import kaos.kpat.models.ModelHostList;
import kaos.kpat.models.ModelPolicyList;
import kaos.kpat.tunnel.TunnelClient;

/**
 * J21 Guard tab: the guard tree lists each host of a domain with the guards running there.
 */
public class GuardManagerBuilderTest {

    /** A directory with one guard, on hostB in domain D. */
    static class OneGuardClient extends TunnelClient {
        /**
         * The TunnelClient constructor is given the file URI of the temporary directory.
         */
        OneGuardClient() throws Exception {
            super(new File(System.getProperty("java.io.tmpdir")).toURI().toString());
        }

        /**
         * Returns the only guard, guardB, which runs on hostB in domain D.
         */
        public List getAllGuardsInDirectory() {
            DefaultKAoSGuardDescription guard = new DefaultKAoSGuardDescription();
            guard.setHostName("hostB");
            guard.setEntityNameAsString("guardB");
            guard.addDomainName("D");
            return new ArrayList(Arrays.asList(guard));
        }

        /**
         * Returns no instances for any class name.
         */
        public Set getInstancesOf(String className) { return new HashSet(); }
    }

    @Test
    public void hostWithoutGuardDoesNotHideLaterHosts() throws Exception {
        ModelHostList hosts = new ModelHostList();
        ModelDomain domain = new ModelDomain("D", true, new ModelPolicyList(), hosts, new ModelDomainList(), new ModelAgentList());
        // hostA comes first and has no guard, so the builder must carry on past it to hostB.
        hosts.add(new ModelHost("hostA", null, null, null, null, new ModelPolicyList(), new ModelExecEnvList(), domain));
        hosts.add(new ModelHost("hostB", null, null, null, null, new ModelPolicyList(), new ModelExecEnvList(), domain));
        GuardManagerBuilder builder = new GuardManagerBuilder(new OneGuardClient(), new DefaultTreeModel(new SortableTreeNode(domain)));

        // The first child of the tree's root is the node checked for the running guards.
        SortableTreeNode running = (SortableTreeNode) builder.createTreeForGuard(domain).getChildAt(0);

        // Both hosts are listed, and the second, hostB, holds its one guard.
        assertEquals(2, running.getChildCount());
        assertEquals(1, running.getChildAt(1).getChildCount());
    }
}
