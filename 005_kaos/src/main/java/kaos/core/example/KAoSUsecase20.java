package kaos.core.example;

import javax.agent.AgentName;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDescription;

import kaos.core.service.boot.SystemBooter;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.transport.corba.CorbaLocator;
import kaos.core.util.MsgUtils;

/**
 * Demonstrates searching based on an <code>AgentDescription</code> and extracting
 * enough information from individual search results to send messages to another
 * agent.
 */

public class KAoSUsecase20 extends KAoSUsecase10 {

  // =======================================================================
  // Constructor methods
  // =======================================================================

  /**
   * Initializes a new instance of this agent with the given nickname
   */
  protected KAoSUsecase20(ServiceRoot sr, String nickname) {
    super(sr, nickname);
  }

  // =======================================================================
  // Public methods
  // =======================================================================

  /**
   * Overrides superclass <code>getAgentDescription</code> to register the
   * description under a different domain name.
   *
   * @return <code>AgentDescription</code> object representing this instances exposed properties.
   */
  public AgentDescription getAgentDescription() {
    // The same as the superclass except for the domain name, so this agent's registration is kept
    // apart from the other agent's domain.
    AgentDescription adesc = ads.createAgentDescription();
    DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription) adesc;
    desc.setAgentName(name);
    desc.setAgentNickname(_agentNickname);
    CorbaLocator clctr = (CorbaLocator)lctr;
    CorbaLocator corLocator = new CorbaLocator();
    corLocator.setHost(clctr.getHost());
    corLocator.setName(clctr.getName());
    corLocator.setPort(clctr.getPort());
    desc.addLocator(corLocator);
    desc.addDomainName("Arabello");
    return desc;
  }

  /**
   * Searches the directory by nickname for Agent 'A'.
   *
   * @return the first matching description, or <code>null</code> if none
   */
  protected AgentDescription findAgentA()
      throws Exception {
    AgentDescription query = ads.createAgentDescription();
    DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription) query;
    // Only the nickname is set in the query, so any registered agent nicknamed AgentA matches
    // whatever its name, locator or domain.
    desc.setAgentNickname("AgentA");
    LOGGER.println("Created search query for Agent 'A' ...\n" + desc);
    AgentDescription[] searchList = ads.search(desc);
    LOGGER.println("Submitted search query ...\n");
    // When several agents match, the first one returned is taken; an empty result gives null,
    // which the caller checks.
    return (searchList.length == 0) ? (null) : (searchList[0]);
  }

  /**
   * Wraps the first statement into a message for the first locator of the
   * given agent; <code>null</code> if the agent has no locators.
   */
  protected TransportMessage buildTransportMessage(AgentDescription agt) {
    AgentName agtName = agt.getAgentName();
    Locator[] agtLocs = agt.getLocators();
    if (agtLocs.length == 0) {
      return null;
    }

    TransportMessage tMsg = MsgUtils.wrapObject(
        lctr, agtLocs[0], name, agtName, "inform", STATEMENT[0]);
    return tMsg;
  }

  protected void sendTransportMessage(TransportMessage msg)
      throws Exception {
    mts.sendMessage(msg);
  }

  /**
   * <code>deregister</code> cleans up this instance's registration.
   */
  protected void deregister() throws Exception {
    // Deregistration builds a new description with the same fields and domain as the one
    // registered, since the registered instance is not kept.
    ads.deregister(getAgentDescription());
  }

  // =======================================================================
  // Main method
  // =======================================================================

  /**
   * Main method boots an <code>ServiceRoot</code> instance and then uses
   * that instance to model Use Case II: <i>Finding an Agent</i>.
   *
   * NOTE this agent must be launched after Agent 'A' is fully active.
   *
   */
  public static void main(String[] args) throws Exception {
    ServiceRoot sr = SystemBooter.getServiceRoot();
    LOGGER.println("ServiceRoot acquired ... [" + sr + "]\n");

    String name;
    if (args.length > 0) {
      name = args[0];
    } else {
      // The default nickname differs from the other agent's, so the nickname search below does not
      // match this agent.
      name = "Agent B";
    }

    KAoSUsecase20 agentB = new KAoSUsecase20(sr, name);

    LOGGER.println("\nJAS Use Case II : " + name + " starts and sends message to Agent 'A'\n" + 
    	"================================================================" + "\n");
    
    agentB.initialize();

    // verify initialization success
    if (! agentB.verifyRegistration()) {
      LOGGER.println("Cannot verify " + name + "registration...");
      System.exit(1);
    }

    LOGGER.println(name + " ready!\n");

    // find agt 'A'
    AgentDescription agentA = agentB.findAgentA();
    if (agentA != null) {
      LOGGER.println("First matching result : \n" + agentA + "\n");
      // A target without locators yields null here, and sending it fails inside the try block
      // below, which only prints the error.
      TransportMessage tmsg = agentB.buildTransportMessage(agentA);

      // send message
      try {
        LOGGER.println("Sending message ...\n" + tmsg);
        agentB.sendTransportMessage(tmsg);
        LOGGER.println("Message sent.\n");
      } catch (Exception err) {
        err.printStackTrace();
      }
    }

    // Deregistration runs whether or not the message was sent, so the directory is left without
    // this agent's entry.
    LOGGER.println("Deregistering " + name + " ...\n");
    try {
      agentB.deregister();
      LOGGER.println("Usecase 2 complete! AgentB done.");
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
