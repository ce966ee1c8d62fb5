/*
 * Tests the administration tool's policy model in both directions. The first test wraps a
 * PolicyMsg in a ModelPolicy, edits a clone, and converts the list back with
 * KPATApplet.modelPolicyListToVectorOfMsgs, checking that the edits arrive and the untouched
 * fields survive. The second test builds the nested tables of a domain structure and a policy
 * table by hand. ModelUtils.createDomain turns them into a ModelDomain whose domain, hosts,
 * environments and agents hold their policies.
 */
package kaos.kpat.models;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import kaos.core.util.AttributeMsg;
import kaos.core.util.KAoSConstants;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;
import kaos.kpat.applet.KPATApplet;
import kaos.kpat.util.ModelUtils;

import org.junit.Test;

/**
 * The administration tool's policy model: the conversion between the directory's PolicyMsg and
 * the edited ModelPolicy (the commit path), and the domain tree built from the directory's maps.
 */
public class ModelPolicyTest {

    /**
     * Builds a message with one subject, named by its id plus -name, and two attributes. Only
     * ONTOLOGY_CONTENT is given true as its third argument, which is why it alone is listed as
     * selected below.
     */
    private static PolicyMsg policy(String id, String subject, String scope) {
        Vector subjects = new Vector();
        subjects.add(new SubjectMsg(subject, subject + "-name", scope));
        PolicyMsg msg = new PolicyMsg(id, "P" + id, "desc", "urn:KAoS#Action", "urn:KAoS#Target", subjects, true);
        msg.setModality("urn:KAoS#PosAuthorizationPolicy");
        msg.setPriority("7");
        msg.setUsedPolicyTemplate("some.Template");
        msg.setAttribute(new AttributeMsg("ONTOLOGY_CONTENT", "content", true));
        msg.setAttribute(new AttributeMsg("allowed", "x", false));
        return msg;
    }

    @Test
    public void editedPolicyIsCommittedWithItsChangesAndTheRestOfTheMessage() {
        ModelPolicyList changed = new ModelPolicyList();
        ModelPolicy mp = new ModelPolicy(policy("1", "agent-1", "Agent"));
        assertEquals("ONTOLOGY_CONTENT", mp.selectedAttributesString());
        // The edits go to a clone; the original keeping its name and its selection afterwards
        // shows that the clone's attribute list is not shared with the original.
        ModelPolicy edited = (ModelPolicy) mp.clone();
        edited.setName("renamed");
        ((ModelAttribute) edited.getAttributeList().get(1)).setSelected(true);
        changed.add(edited);

        // The id, type, subject, priority, modality and template are not edited, so they must come
        // through unchanged from the original message.
        PolicyMsg sent = (PolicyMsg) KPATApplet.modelPolicyListToVectorOfMsgs(changed).firstElement();
        assertEquals("renamed", sent.getName());
        assertEquals("1", sent.getId());
        assertEquals("urn:KAoS#Action", sent.getType());
        SubjectMsg subject = (SubjectMsg) sent.getSubjects().firstElement();
        assertEquals("agent-1", subject.getId());
        assertEquals("Agent", subject.getScope());
        assertEquals("7", sent.getPriority());
        assertEquals("urn:KAoS#PosAuthorizationPolicy", sent.getModality());
        assertEquals("some.Template", sent.getUsedPolicyTemplate());
        assertTrue(sent.getAttribute("allowed").isObjectValue());
        // the clone was edited, not the policy it was made from
        assertEquals("P1", mp.getName());
        assertEquals("ONTOLOGY_CONTENT", mp.selectedAttributesString());
        // getPolicy looks a policy up by id: 1 gives back the edited clone itself, and an id not
        // in the list gives null.
        assertSame(edited, changed.getPolicy("1"));
        assertNull(changed.getPolicy("2"));
    }

    @Test
    public void domainTreeGetsEachEntityItsPolicies() {
        // The structure maps a host's IP to a host table with NAME and EXEC_ENVS; each
        // environment's AGENTS table maps an agent id to its name.
        Hashtable agents = new Hashtable();
        agents.put("agent-1", "AgentOne");
        Hashtable env = new Hashtable();
        env.put("AGENTS", agents);
        Hashtable envs = new Hashtable();
        envs.put("env-1", env);
        Hashtable host = new Hashtable();
        host.put(KAoSConstants.NAME, "hostname");
        host.put("EXEC_ENVS", envs);
        Hashtable structure = new Hashtable();
        structure.put("10.0.0.1", host);
        // Policies are keyed first by subject id and then by policy id: agent-1 has policy 1 and
        // domain D has policy 2.
        Hashtable policies = new Hashtable();
        Hashtable agentPolicies = new Hashtable();
        agentPolicies.put("1", policy("1", "agent-1", "Agent"));
        policies.put("agent-1", agentPolicies);
        Hashtable domainPolicies = new Hashtable();
        domainPolicies.put("2", policy("2", "D", "Domain"));
        policies.put("D", domainPolicies);

        ModelDomain d = ModelUtils.createDomain("D", structure, policies, new Hashtable(), new Hashtable());

        // Policy 2 goes to the domain and policy 1 to the agent. The host's name comes from its
        // NAME entry and its IP from its key in the structure.
        assertEquals("2", ((ModelPolicy) d.getPolicies().get(0)).getID());
        ModelHost h = (ModelHost) d.getHosts().get(0);
        assertEquals("hostname", h.getName());
        assertEquals("10.0.0.1", h.getIP());
        ModelAgent a = (ModelAgent) ((ModelExecEnv) h.getExecEnvs().get(0)).getAgents().get(0);
        assertEquals("agent-1", a.getGUID());
        assertEquals("Agent", a.getScope());
        assertEquals("1", ((ModelPolicy) a.getPolicies().get(0)).getID());
        // createDomain removes the entries it uses from the policies table, so the entries for
        // both subjects are gone afterwards.
        assertTrue("used policies are taken from the table", policies.isEmpty());
    }
}
