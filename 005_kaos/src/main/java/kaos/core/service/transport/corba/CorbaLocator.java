/*
 * Describes a CORBA endpoint as a KAoS locator whose agent name, host, port and uadd value are
 * kept as AcrString properties under fixed keys. Each setter stores one property and, on null,
 * prints a message and leaves the property unchanged. Each getter reads the property back and
 * returns null when none is found. The sender and receiver read name, host and port through these
 * getters to find the agent in the naming service.
 */
package kaos.core.service.transport.corba;

import kaos.core.service.util.DefaultKAoSLocator;

import ri.acr.AcrString;

/**
 * Locator for Corba transport.
 */
public class CorbaLocator extends DefaultKAoSLocator
{
    private AcrString uaddress;
    public final static String UADD = "kaos.core.locator.corba-uadd";
    public final static String AGENT_NAME = "agent-name";
    public final static String AGENT_HOST = "agent-host";
    public final static String AGENT_PORT = "agent-port";
	
    /**
     * Starts every locator with a fixed default address and the transport name corba; callers such
     * as the service root replace the address afterwards.
     */
    public CorbaLocator()
    {
        super();
        setAddress("Corba://dummy:1000/dummy1");
        setTransportName("corba");
    }

    public void setUADD(String uadd)
    {
        if(uadd == null) {
            System.out.println("null uadd");
            return;
        }
       
        addProperty(UADD, new AcrString(uadd));
        // uaddress keeps a second copy, but getUADD reads only the property.
        uaddress = new AcrString(uadd);
    }

    public String getUADD()
    {
        AcrString node = (AcrString)getPropertyByName(UADD);
        if(node!=null)
            return node.getString();
        else
            return null;
    }

    public void setName(String name)
    {
        if(name == null) {
            System.out.println("null corba locator name");
            return;
        }
        addProperty(AGENT_NAME, new AcrString(name));
    }

    public String getName()
    {
        AcrString node = (AcrString)getPropertyByName(AGENT_NAME);
        if (node!= null)
            return node.getString();
        else
            return null;
    }

    public void setHost(String host)
    {
        if(host == null) {
            System.out.println("null corba locator host");
            return;
        }
        addProperty(AGENT_HOST, new AcrString(host));
    }

    public String getHost()
    {
        AcrString node = (AcrString)getPropertyByName(AGENT_HOST);
        if (node!= null)
            return node.getString();
        else
            return null;
    }

    public void setPort(String port)
    {
        if(port == null) {
            System.out.println("null corba locator port");
            return;
        }
        addProperty(AGENT_PORT, new AcrString(port));
    }

    public String getPort()
    {
        AcrString node = (AcrString)getPropertyByName(AGENT_PORT);
        if (node!= null)
            return node.getString();
        else
            return null;
    }
}
