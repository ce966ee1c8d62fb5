/*
 * Builds a tree of model objects (domain, hosts, execution environments, agent containers and
 * agents) from nested maps describing a domain, and attaches to each entity the policies filed
 * under its ID. createDomain walks the structure map top-down and removes each entity's policy map
 * from the shared policyTable as it goes, so a policy map is consumed by the first entity visited
 * with that key. Subdomains are handled by recursion over the same policyTable, agentDescTable and
 * virtualAgentsTable. The structure map is also mutated: its subdomain and description entries are
 * removed before its remaining keys are read as host IPs.
 */
package kaos.kpat.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.util.KAoSConstants;
import kaos.core.util.PolicyMsg;
import kaos.kpat.models.ModelAgent;
import kaos.kpat.models.ModelAgentContainer;
import kaos.kpat.models.ModelAgentContainerList;
import kaos.kpat.models.ModelAgentList;
import kaos.kpat.models.ModelDomain;
import kaos.kpat.models.ModelDomainList;
import kaos.kpat.models.ModelExecEnv;
import kaos.kpat.models.ModelExecEnvList;
import kaos.kpat.models.ModelHost;
import kaos.kpat.models.ModelHostList;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicyList;

public class ModelUtils {
  /**
   * Use the supplied domain structure table to create a hierarchical ModelDomain
   * with its hosts, execution environments, agent containers, agents and
   * subdomains. Policies found for each entity are removed from the policy table
   * and attached to the corresponding model entity. The domain structure table
   * is modified as well.
   */
  public static ModelDomain createDomain(
    String domainName,
    Map domainStructure,
    Map policyTable,
    Map agentDescTable,
    Map virtualAgentsTable
    )
  {
    Hashtable modelEntityTable = new Hashtable();
    ModelPolicyList domainPolicyList = new ModelPolicyList();
    // Using remove rather than get makes policyTable shrink as entities claim their policies; once
    // the whole recursion returns, only policies keyed to no entity in this tree remain in it.
    Map domainPolicyTable = (Map) policyTable.remove(domainName);
    if (domainPolicyTable != null) {
      // Only the values (PolicyMsg objects) of a policy map are used; its keys are ignored. The
      // same pattern repeats for every entity level below.
      Iterator domainPolicies = domainPolicyTable.values().iterator();
      while (domainPolicies.hasNext()) {
        PolicyMsg policy = (PolicyMsg) domainPolicies.next();
        domainPolicyList.add(new ModelPolicy(policy));
      }
    }
    ModelHostList modelHostList = new ModelHostList();
    ModelDomainList subdomainList = new ModelDomainList();
    ModelAgentList virtualAgentList = new ModelAgentList();
    // Virtual agents come from a separate table keyed by domain name; each gets a null container
    // and a null exec env and is listed directly on the domain.
    Vector virtualAgents = (Vector) virtualAgentsTable.get(domainName);
    if (virtualAgents != null) {
      Iterator it = virtualAgents.iterator();
      while (it.hasNext()) {
        KAoSAgentDescription agentDesc = (KAoSAgentDescription) it.next();
        String agentId = agentDesc.getEntityNameAsString();
        String agentName = agentDesc.getAgentNickname();
        // Falls back to the entity name string when no nickname is set, so the display name is
        // non-null whenever the ID is.
        if (agentName == null) agentName = agentId;
        ModelPolicyList agentPolicyList = new ModelPolicyList();
        Map agentPolicyTable = (Map) policyTable.remove(agentId);
        if (agentPolicyTable != null) {
          Iterator agentPolicies = agentPolicyTable.values().iterator();
          while (agentPolicies.hasNext()) {
            PolicyMsg policy = (PolicyMsg) agentPolicies.next();
            agentPolicyList.add(new ModelPolicy(policy));
          }
        }
        ModelAgent agent = new ModelAgent(agentName, agentId, agentDesc,
          agentPolicyList, null, null);
        virtualAgentList.add(agent);
      }
    }
    // The host and subdomain lists are passed while still empty and are filled in below through
    // the same references.
    ModelDomain domain = new ModelDomain(domainName,
        true, domainPolicyList, modelHostList, subdomainList, virtualAgentList);
    Map subdomains = (Map) domainStructure.remove(SUBDOMAINS);
    DomainDescription domainDesc =
      (DomainDescription) domainStructure.remove(DOMAIN_DESC);
    domain.setDescription(domainDesc);
    Iterator hostIPs = domainStructure.keySet().iterator();
    while (hostIPs.hasNext()) {
      String ip = (String) hostIPs.next();
      Map hostInfo = (Map) domainStructure.get(ip);
      // Each remaining key must map to a non-null host map, or this lookup throws a
      // NullPointerException.
      String hostName = (String) hostInfo.get(NAME);
      ModelPolicyList hostPolicyList = new ModelPolicyList();
      Map hostPolicyTable = (Map) policyTable.remove(ip);
      if (hostPolicyTable != null) {
        Iterator hostPolicies = hostPolicyTable.values().iterator();
        while (hostPolicies.hasNext()) {
          PolicyMsg policy = (PolicyMsg) hostPolicies.next();
          hostPolicyList.add(new ModelPolicy(policy));
        }
      }
      ModelExecEnvList modelExecEnvList = new ModelExecEnvList();
      // The two middle string arguments are fixed to "unknown"; the guards list is whatever the
      // host map holds under GUARDS and is null when that key is absent.
      ModelHost host = new ModelHost(
        hostName, ip,
        "unknown", "unknown",
        (List) hostInfo.get(GUARDS),
        hostPolicyList, modelExecEnvList,
        domain
      );
      // The exec env list goes into the host while still empty and is filled in the loop that
      // follows.
      modelEntityTable.put(ip, host);
      modelHostList.add(host);
      Map execEnvs = (Map) hostInfo.get(EXEC_ENVS);
      if (execEnvs != null) {
        Iterator execEnvIds = execEnvs.keySet().iterator();
        while (execEnvIds.hasNext()) {
          String execEnvId = (String) execEnvIds.next();
          Map execEnvInfo = (Map) execEnvs.get(execEnvId);
          ModelPolicyList execEnvPolicyList = new ModelPolicyList();
          // Hosts, exec envs, containers and agents all look up their policies in one policyTable
          // keyed by ID, so if two entities share an ID, the first one visited takes the policies.
          Map execEnvPolicyTable = (Map) policyTable.remove(execEnvId);
          if (execEnvPolicyTable != null) {
            Iterator execEnvPolicies = execEnvPolicyTable.values().iterator();
            while (execEnvPolicies.hasNext()) {
              PolicyMsg policy = (PolicyMsg) execEnvPolicies.next();
              execEnvPolicyList.add(new ModelPolicy(policy));
            }
          }
          ModelAgentContainerList modelAgentContainerList = new ModelAgentContainerList();
          ModelAgentList execEnvModelAgentList = new ModelAgentList();
          // An agent lives either inside a container, filled by the next loop, or directly on the
          // exec env, filled by the loop after it; both lists start empty.
          ModelExecEnv execEnv = new ModelExecEnv(execEnvId,
            (List) execEnvInfo.get(GUARDS),
            execEnvPolicyList, modelAgentContainerList,
            execEnvModelAgentList, host
          );
          modelEntityTable.put(execEnvId, execEnv);
          modelExecEnvList.add(execEnv);
          Map agentContainers = (Map) execEnvInfo.get(CONTAINERS);
          if (agentContainers != null) {
            Iterator agentContainerIds = agentContainers.keySet().iterator();
            while (agentContainerIds.hasNext()) {
              String agentContainerId = (String) agentContainerIds.next();
              Map agentContainerInfo = (Map) agentContainers.get(agentContainerId);
              ModelPolicyList agentContainerPolicyList = new ModelPolicyList();
              Map agentContainerPolicyTable = (Map) policyTable.remove(agentContainerId);
              if (agentContainerPolicyTable != null) {
                Iterator agentContainerPolicies = agentContainerPolicyTable.values().iterator();
                while (agentContainerPolicies.hasNext()) {
                  PolicyMsg policy = (PolicyMsg) agentContainerPolicies.next();
                  agentContainerPolicyList.add(new ModelPolicy(policy));
                }
              }
              ModelAgentList modelAgentList = new ModelAgentList();
              ModelAgentContainer agentContainer = new ModelAgentContainer(
                agentContainerId,
                (List) agentContainerInfo.get(GUARDS),
                agentContainerPolicyList, modelAgentList, execEnv
              );
              modelEntityTable.put(agentContainerId, agentContainer);
              modelAgentContainerList.add(agentContainer);
              Map agents = (Map) agentContainerInfo.get(AGENTS);
              if (agents != null) {
                Iterator agentIds = agents.keySet().iterator();
                while (agentIds.hasNext()) {
                  String agentId = (String) agentIds.next();
                  String agentName = (String) agents.get(agentId);
                  KAoSAgentDescription agentDesc =
                    (KAoSAgentDescription) agentDescTable.get(agentId);
                  // A container agent with no description is skipped after the message, so it
                  // appears nowhere in the model and its policies stay in policyTable.
                  if (agentDesc == null) {
                    System.err.println(
                      "ModelUtils: error: no agent description could be found for agent "
                      + agentId
                    );
                    continue;
                  }
                  ModelPolicyList agentPolicyList = new ModelPolicyList();
                  Map agentPolicyTable = (Map) policyTable.remove(agentId);
                  if (agentPolicyTable != null) {
                    Iterator agentPolicies = agentPolicyTable.values().iterator();
                    while (agentPolicies.hasNext()) {
                      PolicyMsg policy = (PolicyMsg) agentPolicies.next();
                      agentPolicyList.add(new ModelPolicy(policy));
                    }
                  }
                  ModelAgent agent = new ModelAgent(agentName, agentId, agentDesc,
                    agentPolicyList, agentContainer, execEnv);
                  modelEntityTable.put(agentId, agent);
                  modelAgentList.add(agent);
                }
              }
            }
          }
          // Unlike container agents, agents placed directly on the exec env are built even when
          // agentDescTable has no entry, giving a ModelAgent with a null description and a null
          // container.
          Map agents = (Map) execEnvInfo.get(AGENTS);
          if (agents != null) {
            Iterator agentIds = agents.keySet().iterator();
            while (agentIds.hasNext()) {
              String agentId = (String) agentIds.next();
              String agentName = (String) agents.get(agentId);
              KAoSAgentDescription agentDesc =
                (KAoSAgentDescription) agentDescTable.get(agentId);
              ModelPolicyList agentPolicyList = new ModelPolicyList();
              Map agentPolicyTable = (Map) policyTable.remove(agentId);
              if (agentPolicyTable != null) {
                Iterator agentPolicies = agentPolicyTable.values().iterator();
                while (agentPolicies.hasNext()) {
                  PolicyMsg policy = (PolicyMsg) agentPolicies.next();
                  agentPolicyList.add(new ModelPolicy(policy));
                }
              }
              ModelAgent agent = new ModelAgent(agentName, agentId, agentDesc,
                agentPolicyList, null, execEnv);
              modelEntityTable.put(agentId, agent);
              execEnvModelAgentList.add(agent);
            }
          }
        }
      }
    }
    // Subdomains are built only after all of this domain's hosts, so policies already claimed here
    // are gone from policyTable when the subdomains are built. Each subdomain's own structure map
    // is mutated the same way, and the recursion stops at a structure with no SUBDOMAINS entry.
    if (subdomains != null) {
      Iterator subdomainIt = subdomains.keySet().iterator();
      while (subdomainIt.hasNext()) {
        String subdomainName = (String) subdomainIt.next();
        Map subdomainStructure = (Map) subdomains.get(subdomainName);
        ModelDomain subdomain = createDomain(subdomainName, subdomainStructure,
          policyTable, agentDescTable, virtualAgentsTable);
        subdomainList.add(subdomain);
      }
    }
    return domain;
  }

  private static final String NAME = KAoSConstants.NAME;
  /**
   * Keys into the nested structure maps; lookups are exact and case-sensitive, so the producer of
   * the maps must use these same strings, such as "Guards" rather than "GUARDS".
   */
  private static final String AGENTS = "AGENTS";
  private static final String CONTAINERS = "CONTAINERS";
  private static final String EXEC_ENVS = "EXEC_ENVS";
  private static final String HOSTS = "HOSTS";
  private static final String GUARDS = "Guards";
  private static final String SUBDOMAINS = "Subdomains";
  private static final String DOMAIN_DESC = "DomainDescription";
}
