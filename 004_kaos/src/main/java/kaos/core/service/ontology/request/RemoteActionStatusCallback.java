package kaos.core.service.ontology.request;

import java.io.Serializable;
import java.util.Calendar;

import javax.agent.Locator;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.util.CallbackTransportInfo;

/**
 * Receives the progress of an action that another agent asked for: the performer calls these
 * methods, and an implementation reports each step back to the requester. The callback travels
 * inside the action request, so it is Serializable.
 */
public interface RemoteActionStatusCallback extends Serializable {

    public void onAccepted(Calendar time, Object additionalInfo);

    public void onRefused(Calendar time, Object reason);

    public void onStarted(Calendar time, Object startInfo);

    public void onCompleted(Calendar time, Object result);

    public void onAborted(Calendar time, Object reason);

    /**
     * Clears any state kept between requests.
     */
    public void reset();

    /**
     * Sets the transport service and the performer's locator and name the reports are sent
     * with.
     */
    public void setTransportInfo(MessageTransportService msgTransportService,
                                 Locator senderLocator, String senderName);

    /**
     * @return where the reports go
     */
    public CallbackTransportInfo getTransportCallback();
}
