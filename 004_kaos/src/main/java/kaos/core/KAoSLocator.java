package kaos.core;

import javax.agent.Locator;

/**
 * A locator that also tells the kind of transport (e.g. tcp, corba) and the name of the
 * transport service it belongs to.
 */
public interface KAoSLocator extends Locator {

    /**
     * The kind of transport, separate from the transport service's name.
     */
    public String getTransportType();

    public void setTransportType(String type);

    public String getTransportName();

    public void setTransportName(String name);
}
