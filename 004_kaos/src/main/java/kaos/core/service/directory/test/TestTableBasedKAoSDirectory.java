/*
 * Drives a TableBasedKAoSDirectory from main by registering three domains and then a series of
 * agent descriptions. Each description is built from a host, an execution environment, a
 * container, a list of domains and an agent name. After each group of steps it prints domain
 * structures and membership checks to standard output. The instance methods wrap each directory
 * call and catch its exceptions, so one failed step does not end the run. The steps depend on
 * order: each print shows the state left by the registrations, deregistrations and
 * execution-environment removal done before it.
 */
package kaos.core.service.directory.test;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.TableBasedKAoSDirectory;

import ri.acr.AcrAgentName;

public class TestTableBasedKAoSDirectory {
    /**
     * One directory instance, created in the constructor and used by every wrapper, so state
     * builds up across all the steps in main.
     */
    private TableBasedKAoSDirectory _dir = null;

    public TestTableBasedKAoSDirectory() {
        _dir = new TableBasedKAoSDirectory();
    }

    /**
     * A null name leaves the domain name of the new description unset.
     */
    public DomainDescription createDomainDescription(String domainName) 
    {
        DefaultDomainDescription desc = new DefaultDomainDescription();
        if (domainName != null) {
            desc.setDomainName(domainName);
        }
        return desc;
    }

    /**
     * A field given as an empty string is left unset. For example, ("H1", "E11", "", [D1],
     * "A1101") sets host, environment and agent name but no container. Every name in domainNames
     * is added, in order.
     */
    public DefaultKAoSAgentDescription createFakeAgentDescription(String host, String vmID,
                                                                  String container, Vector domainNames, String agentName) 
    {
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        Iterator names = domainNames.iterator();
        while (names.hasNext()) 
        {
            String domainName = (String) names.next();
            desc.addDomainName(domainName);
        }
        // equals is called on each string, so a null agentName, host, vmID or container throws
        // NullPointerException; pass "" to omit a field.
        if (!agentName.equals("")) {
            desc.setAgentName(new AcrAgentName(agentName));
        }
        if (!host.equals("")) {
            desc.setHostAddress(host);
        }
        if (!vmID.equals("")) {
            desc.setExecutionEnv(vmID);
        }

        if (!container.equals("")) {
            desc.setAgentContainer(container);
        }
        return desc;
    }

    /**
     * A failed registration prints its stack trace and main carries on with the next step.
     */
    public void register(AgentDescription desc) 
    {
        try {
            _dir.register(desc);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike register, any exception here is dropped without printing.
     */
    public void deregister(AgentDescription desc) 
    {
        try {
            _dir.deregister(desc);
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns null when the directory call throws.
     */
    public AgentDescription[] search(AgentDescription desc) 
    {
        AgentDescription[] results = null;
        try {
            results = _dir.search(desc);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    
    public void getDomainStructure(String domainName)
    {
        // The map is printed through its toString, so the output format depends on the map the
        // directory returns.
        Map domain = _dir.getDomainStructure(domainName);
        System.out.println(" getDomainStructure: " + domainName + "\n" + domain);
    }
    
    public void isEntityInDomain(String domainName, String id)
    {
        System.out.println(" isEntityInDomain: " + domainName + " id: "+id+" " + _dir.isEntityInDomain(domainName, id));
    }
    
    public void removeExecEnv(String id)
    {
        System.out.println(" removeExecEnv: " + id );
        // Everything recorded under the given execution environment id is removed through the
        // directory.
        _dir.removeExecEnv(id);
    }
    
    /**
     * @param argv String[]
     */
    public static void main(String[] argv)
    {
        TestTableBasedKAoSDirectory dir = new TestTableBasedKAoSDirectory();
        
        //Register domains
        DomainDescription desc = dir.createDomainDescription("D1");
        // All three domains are registered before any agent description names them.
        dir.register(desc);
        desc = dir.createDomainDescription("D2");
        dir.register(desc);
        desc = dir.createDomainDescription("D3");
        dir.register(desc);
        
        //Register agent in two domains
        Vector domains = new Vector();
        domains.add("D1");
        domains.add("D2");
        // Agent A1111 on host H1, environment E11 and container C111, placed in D1 and D2.
        KAoSAgentDescription kdesc = dir.createFakeAgentDescription("H1", "E11", "C111", domains, "A1111");
        dir.register(kdesc);
        
        // === Tests ===
        // getDomainStructure
        // isEntityInDomain
        
        dir.getDomainStructure("D1");
        
        // The host, environment, container and agent ids from the description above are each
        // checked against D1 in turn.
        dir.isEntityInDomain("D1", "H1");
        dir.isEntityInDomain("D1", "E11");
        dir.isEntityInDomain("D1", "C111");
        dir.isEntityInDomain("D1", "A1111");
        
        //Re-register agent to new domains and new container
        
        domains = new Vector();
        domains.add("D2");
        domains.add("D3");
        kdesc = dir.createFakeAgentDescription("H1", "E11", "C112", domains, "A1121");
        // Deregistering and then registering the same description, now with container C112 and
        // domains D2 and D3, replaces the earlier registration.
        dir.deregister(kdesc);
        dir.register(kdesc);
        
        //Shouldn't deregister changes
        
        //Register other agents
        domains = new Vector();
        domains.add("D1");
        // The empty container argument leaves the container unset, so this agent sits directly
        // under environment E11.
        kdesc = dir.createFakeAgentDescription("H1", "E11", "", domains, "A1101");
        dir.register(kdesc);  
        
        // === Tests ===
        // at this moment it will be removed by unreg. of parent domain
        domains = new Vector();
        domains.add("D3");
        kdesc = dir.createFakeAgentDescription("H1", "E12", "", domains, "A1201");
        dir.register(kdesc);
        
        // === Tests ===
        // For modification tests also
        domains = new Vector();
        domains.add("D1");
        domains.add("D3");
        kdesc = dir.createFakeAgentDescription("H1", "E12", "C121", domains, "A1211");
        dir.register(kdesc);
        
        domains = new Vector();
        domains.add("D2");
        kdesc = dir.createFakeAgentDescription("H2", "E21", "C211", domains, "A2111");
        dir.register(kdesc);
        
        domains = new Vector();
        domains.add("D2");
        domains.add("D3");
        kdesc = dir.createFakeAgentDescription("H2", "E21", "C212", domains, "A2121");
        dir.register(kdesc);
        
        //Should change container
        domains = new Vector();
        domains.add("D1");
        kdesc = dir.createFakeAgentDescription("H2", "E21", "C212", domains, "A2122");
        dir.register(kdesc);
        
        
        //Should change container - its not entirely correct behavior
        domains = new Vector();
        domains.add("D3");
        kdesc = dir.createFakeAgentDescription("H2", "E22", "", domains, "A2201");
        dir.register(kdesc);
        
        domains = new Vector();
        domains.add("D2");
        // These are the same fields used to register A2111 earlier, so this description serves as
        // the search template and is then deregistered.
        kdesc = dir.createFakeAgentDescription("H2", "E21", "C211", domains, "A2111");
        
        AgentDescription[] searchList = dir.search(kdesc);
        // Reads length directly, so this relies on search returning an array rather than null.
        if (searchList.length > 0)
        {
            System.out.println(" \n\n Search results: "+searchList[0]);
        }
        dir.deregister(kdesc);
       
        // The checks on E21, C211 and A2111 against D1 run after A2111 was deregistered.
        dir.isEntityInDomain("D1", "E21");
        dir.isEntityInDomain("D1", "C211");
        dir.isEntityInDomain("D1", "A2111");
        
        dir.getDomainStructure("D1");
        dir.getDomainStructure("D2");
        dir.getDomainStructure("D3");
        
        dir.isEntityInDomain("D1", "E12");
        dir.isEntityInDomain("D1", "C121");
        dir.isEntityInDomain("D1", "A1211");
        dir.isEntityInDomain("D1", "A1201");
        dir.isEntityInDomain("D3", "A1201");
        dir.isEntityInDomain("D3", "A1211");
        
        System.out.println(" \n\n ");
        // E12 holds A1201 and A1211. The structure and membership prints below show the state
        // after it is removed.
        dir.removeExecEnv("E12");
        
        dir.getDomainStructure("D1");
        dir.getDomainStructure("D2");
        dir.getDomainStructure("D3");
        
        dir.isEntityInDomain("D1", "H1");
        dir.isEntityInDomain("D1", "E12");
        dir.isEntityInDomain("D1", "C121");
        dir.isEntityInDomain("D1", "A1211");
        dir.isEntityInDomain("D1", "A1201");
        dir.isEntityInDomain("D3", "A1201");
        dir.isEntityInDomain("D3", "A1211");
    }

}
