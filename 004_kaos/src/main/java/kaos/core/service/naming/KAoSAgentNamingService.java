/*
 * Creates agent names from a fresh VMID behind a fixed URN prefix, and keeps no configuration:
 * service properties set here are not stored, and reading them returns null.
 */
package kaos.core.service.naming;

import java.io.Serializable;
import java.rmi.dgc.VMID;

import javax.agent.AgentName;
import javax.agent.service.ServiceProperties;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.naming.NamingException;
import javax.agent.service.naming.NamingFailure;

import ri.acr.AcrAgentName;

/**
 * A simple naming service.
 *
 *
 */
public
class KAoSAgentNamingService implements AgentNamingService, Serializable {

public AgentName
createAgentName() throws NamingException, NamingFailure {
   // A new VMID is meant to be unique across Java virtual machines, so each call yields a distinct
   // name.
   VMID vmid = new VMID();
   return (AgentName) new AcrAgentName("urn:KAoS#"+vmid.toString());
}

public ServiceProperties
getServiceProperties() {
   return null;
}

public void
setServiceProperties(ServiceProperties props){
}

} /* KAoSAgentNamingService */
