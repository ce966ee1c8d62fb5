package kaos.core.service.util;

import java.io.Serializable;

import javax.agent.Locator;

/**
 * Where the messages of a callback go: the locator and name of their receiver. A callback
 * travels inside a request to the side that calls back, so it is Serializable.
 */
public interface CallbackTransportInfo extends Serializable {

    /**
     * The locator the callback's messages are addressed to.
     */
    public Locator getReceiverLocator();

    public String getReceiverName();
}
