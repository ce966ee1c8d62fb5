package kaos.core.service.util;

import javax.agent.Locator;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Msg;

/**
 * Sends messages back to the receiver of a callback over the transport service of the side
 * that calls back.
 */
public interface CallbackTransport extends CallbackTransportInfo {

    /**
     * Sets the transport service and the sender's locator and name used by {@link #sendMsg}.
     */
    public void setTransportInfo(MessageTransportService msgTransportService,
                                 Locator senderLocator, String senderName);

    public Locator getSenderLocator();

    public String getSenderName();

    /**
     * Sends the message to the receiver.
     */
    public void sendMsg(Msg aMsg) throws TransportFailure, NotLocatableException;
}
