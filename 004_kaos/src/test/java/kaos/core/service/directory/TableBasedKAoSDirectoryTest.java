/*
 * Exercises TableBasedKAoSDirectory through its public operations, using a fresh directory for
 * each test. setUp registers domain D1 as a root and D2 as its child, so every test starts from a
 * two-level hierarchy. The helpers domain and agent build descriptions and leave null fields
 * unset, so the same helper serves for both registration and search templates. The tests register
 * agents, search by name, nickname or a SEARCH_PARAMS table, and read back domain membership, host
 * structure, subdomains, root domains and guards.
 */
package kaos.core.service.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.NotRegisteredException;

import org.junit.Before;
import org.junit.Test;

import kaos.core.csi.registration.ModificationResultImpl;
import kaos.core.csi.registration.PropertyImpl;

import ri.acr.AcrAgentName;

/**
 * The table directory's rules: registration, search, domain structure and the domain hierarchy.
 */
public class TableBasedKAoSDirectoryTest {

    /**
     * Replaced in setUp before each test, so no registrations carry over from one test to the
     * next.
     */
    private TableBasedKAoSDirectory _dir;

    @Before
    public void setUp() throws Exception {
        _dir = new TableBasedKAoSDirectory();
        // D1 has no parent and is the only root; D2 names D1 as its parent.
        _dir.register(domain("D1", null));
        _dir.register(domain("D2", "D1"));
    }

    /**
     * Builds a domain description with the given name and parent; a null parent leaves the parent
     * name null.
     */
    private static DomainDescription domain(String name, String parent) {
        DomainDescription desc = new DefaultDomainDescription();
        desc.setDomainName(name);
        desc.setParentName(parent);
        return desc;
    }

    /**
     * A running agent; a null name, host or environment is left unset.
     */
    private static DefaultKAoSAgentDescription agent(String name, String nickname, String host,
                                                     String env, String container, String[] domains) {
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        if (name != null) desc.setAgentName(new AcrAgentName(name));
        // Nickname and container follow the same rule, and a null domain array adds no domains.
        if (nickname != null) desc.setAgentNickname(nickname);
        if (host != null) desc.setHostAddress(host);
        if (env != null) desc.setExecutionEnv(env);
        if (container != null) desc.setAgentContainer(container);
        for (int i = 0; domains != null && i < domains.length; i++)
            desc.addDomainName(domains[i]);
        return desc;
    }

    /**
     * Builds a one-element Vector, compared by equals against the Vectors that getSubdomains and
     * getRootDomains return.
     */
    private static Vector names(String name) {
        Vector v = new Vector();
        v.add(name);
        return v;
    }

    /** J7: agents are found by name, nickname and parameters, and placed in their domains. */
    @Test
    public void registeredAgentsAreFoundAndPlacedInTheirDomains() throws Exception {
        // A1 and A2 share the nickname worker, host H1 and environment E1. Only A1 has a
        // container, C1, and only A1 is in D1 as well as D2.
        _dir.register(agent("A1", "worker", "H1", "E1", "C1", new String[] {"D1", "D2"}));
        _dir.register(agent("A2", "worker", "H1", "E1", null, new String[] {"D2"}));

        // A name-only template matches A1 alone, and a nickname template matches both agents. The
        // second search argument caps the result at one entry.
        assertEquals(1, _dir.search(agent("A1", null, null, null, null, null)).length);
        assertEquals(2, _dir.search(agent(null, "worker", null, null, null, null)).length);
        assertEquals(1, _dir.search(agent(null, "worker", null, null, null, null), 1).length);

        // An otherwise empty template whose SEARCH_PARAMS table asks for container C1 finds only
        // A1.
        DefaultKAoSAgentDescription byParams = agent(null, null, null, null, null, null);
        Hashtable params = new Hashtable();
        params.put(KAoSAgentDescription.AGENT_CONTAINER, "C1");
        byParams.set(KAoSEntityDescription.SEARCH_PARAMS, params);
        AgentDescription[] found = _dir.search(byParams);
        assertEquals(1, found.length);
        assertEquals("A1", ((KAoSAgentDescription) found[0]).getEntityNameAsString());

        // getDomainStructure maps each host to a map whose EXEC_ENVS entry is keyed by
        // environment, here H1 to E1.
        Map hosts = _dir.getDomainStructure("D1");
        Map envs = (Map) ((Map) hosts.get("H1")).get("EXEC_ENVS");
        assertTrue(envs.containsKey("E1"));
        // Containers count as domain members too. A2 is registered only in D2, so it is not a
        // member of the parent D1.
        assertTrue(_dir.isEntityInDomain("D1", "C1"));
        assertTrue(_dir.isEntityInDomain("D2", "A2"));
        assertFalse(_dir.isEntityInDomain("D1", "A2"));

        // D2 is the only subdomain of D1, and D1 is the only root because D2 has a parent.
        assertEquals(names("D2"), _dir.getSubdomains("D1"));
        assertEquals(names("D1"), _dir.getRootDomains());
    }

    /** J7: property changes edit the stored description; the ones that fail are reported. */
    @Test
    public void propertyChangesApplyInPlaceAndFailedOnesAreReported() throws Exception {
        // The first change is built from a result of type "0" and sets role to scout. The second
        // is of type "1" on the same property, and the test expects it to be the only failure.
        _dir.register(agent("A1", null, "H1", "E1", null, new String[] {"D1"}));
        ModificationResultImpl add = new ModificationResultImpl();
        add.setModificationType("0");
        ModificationResultImpl addToList = new ModificationResultImpl();
        addToList.setModificationType("1");
        PropertyImpl role = new PropertyImpl("role", "", add, 0, "scout");
        PropertyImpl notAList = new PropertyImpl("role", "", addToList, 0, "pilot");
        List properties = new ArrayList();
        properties.add(role);
        properties.add(notAList);

        // modifyEntityProperties applies the changes it can and then throws ModificationException,
        // listing only the failed property objects, which are the same instances that were passed
        // in.
        try {
            _dir.modifyEntityProperties("A1", properties);
            fail("a failed modification must be reported");
        } catch (ModificationException e) {
            assertEquals(1, e.getFailedMods().size());
            assertSame(notAList, e.getFailedMods().get(0));
        }

        // The successful change is visible to search: a SEARCH_PARAMS table with role set to scout
        // finds A1.
        DefaultKAoSAgentDescription byRole = agent(null, null, null, null, null, null);
        Hashtable params = new Hashtable();
        params.put("role", "scout");
        byRole.set(KAoSEntityDescription.SEARCH_PARAMS, params);
        assertEquals(1, _dir.search(byRole).length);
    }

    /**
     * D1 already exists from setUp.
     */
    @Test(expected = AlreadyRegisteredException.class)
    public void registeringADomainTwiceIsRejected() throws Exception {
        _dir.register(domain("D1", null));
    }

    /**
     * Nobody was never registered, so deregistering it throws instead of being ignored.
     */
    @Test(expected = NotRegisteredException.class)
    public void deregisteringAnUnknownAgentIsNotRegistered() throws Exception {
        _dir.deregister(agent("Nobody", null, "H1", "E1", null, new String[] {"D1"}));
    }

    /** Removing a VM's environment takes the agents of its containers out of their domains too. */
    @Test
    public void removingAnExecEnvRemovesItsContainersAgentsFromTheDomain() throws Exception {
        // A1 runs in container C1 inside environment E1. Removing E1 must take the environment,
        // the container and the agent out of D1.
        _dir.register(agent("A1", null, "H1", "E1", "C1", new String[] {"D1"}));
        assertTrue(_dir.isEntityInDomain("D1", "A1"));

        _dir.removeExecEnv("E1");

        assertFalse(_dir.isEntityInDomain("D1", "E1"));
        assertFalse(_dir.isEntityInDomain("D1", "C1"));
        assertFalse(_dir.isEntityInDomain("D1", "A1"));
    }

    /** A child named in its parent's description and registered after it is listed once. */
    @Test
    public void aChildTheParentAlreadyNamesIsListedOnce() throws Exception {
        // Yard already lists Bay1 as a child before Bay1 registers with Yard as its parent; the
        // subdomain list must still hold Bay1 only once.
        DomainDescription yard = domain("Yard", null);
        yard.addChildName("Bay1");
        _dir.register(yard);
        _dir.register(domain("Bay1", "Yard"));

        assertEquals(names("Bay1"), _dir.getSubdomains("Yard"));
    }

    /** A deregistered parent leaves its children as root domains. */
    @Test
    public void deregisteringAParentDomainMakesItsChildARoot() throws Exception {
        assertEquals(names("D1"), _dir.getRootDomains());

        // Deregistering D1 clears D2's parent name, so D2 becomes the only root.
        _dir.deregister(domain("D1", null));

        assertNull(_dir.getDomainDescription("D2").getParentName());
        assertEquals(names("D2"), _dir.getRootDomains());
    }

    /** An execution environment or host with no guard of its own has none. */
    @Test
    public void environmentAndHostWithoutGuardsHaveNoGuards() throws Exception {
        // A1 brings H1 and E1 into the directory without any guard; getGuardsForEntity returns an
        // empty collection for each, not null.
        _dir.register(agent("A1", null, "H1", "E1", null, new String[] {"D1"}));
        assertTrue(_dir.getGuardsForEntity("E1").isEmpty());
        assertTrue(_dir.getGuardsForEntity("H1").isEmpty());
    }
}
