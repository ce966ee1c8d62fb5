// Stand-in for the agent-services API (javax.agent.service.transport.MessageListener).
package javax.agent.service.transport;

import javax.agent.TransportMessage;

/**
 * Is told of every message a message receiver gets.
 */
public interface MessageListener {

    public void receiveMessage(TransportMessage msg);
}
