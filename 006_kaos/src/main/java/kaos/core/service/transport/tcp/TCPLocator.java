package kaos.core.service.transport.tcp;

import java.io.Serializable;

import kaos.core.service.util.DefaultKAoSLocator;
import kaos.core.util.Logger;

import ri.acr.AcrString;

/**
 *  Defines a locator for the tcp transport system. This locator allows to obtain the host,
 *  port and name of the agent.
 */
public class TCPLocator extends DefaultKAoSLocator implements Serializable {
    
    private AcrString uaddress;

    public static final String UADD = "kaos.core.locator.tcp-uadd";
    public static final String AGENT_NAME = "agent-name";
    public static final String AGENT_HOST = "agent-host";

    /** The port where the agent is located */
    public static final String AGENT_PORT = "agent-port";

    
    /**
     *  Constructor.
     */
    public TCPLocator( ) {
	// Every new locator starts with this address and the transport name "tcp". setAddress replaces
	// the address.
	setAddress( "TCP://dummy:1000/dummy1" );
	setTransportName( "tcp" );
    }
    
    /**
     *  Set the unambiguous address for this agent.
     *
     * @param  uadd  unambiguous address for this agent.
     */
    public void setUADD(String uadd) {
	// A null argument is logged and ignored, so any earlier value is kept. The other setters
	// behave the same way.
	if ( uadd == null ) {
	    printDebugString( ".setUADD: null uadd.", 4 );
	    return;
	}
	// Values are stored as AcrString properties. The getters cast them back and return null when a
	// property is absent.
	addProperty( UADD, new AcrString( uadd ) );
	uaddress = new AcrString(uadd);
	
    }

    /**
     * Get the unambiguous address for this agent
     * @return  Unambiguous address for this agent
     */
    public String getUADD() {
        AcrString node = (AcrString) getPropertyByName( UADD );
        if ( node != null )
            return node.getString( );
        return null;
    }

    /**
     *  Set the name of the agent.
     *
     * @param  name  name of the agent.
     */
    public void setName( String name ) {
	if ( name == null ) {
	    printDebugString( ".setName: null tcp locator name.", 4 );
	    return;
	}
	addProperty( AGENT_NAME, new AcrString( name ) );
    }

    /**
     * Get the agent name
     * @return Agent name
     */
    public String getName() {
        AcrString node = (AcrString) getPropertyByName( AGENT_NAME );
        if ( node != null )
            return node.getString( );
        return null;	
    }

    /**
     *  Set the host name for this agent.
     *
     * @param  host  host name for this agent.
     */
    public void setHost( String host ) {
	if ( host == null ) {
	    printDebugString( ".setHost: null tcp locator host.", 4 );
	    return;
	}
	addProperty( AGENT_HOST, new AcrString( host ) );
    }

    /**
     * Returns the string representation of this locator
     * @return    String representation
     */
    public String toString() {
        // The subclass fields come first, then the inherited description after a newline.
        return "TCPLocator: " +
            "name = " + getName() + ", host = " + getHost() + ", port = " + getPort() + "\n" +
            super.toString();
    }

    /**
     * Get the host of this locator
     * @return  Host of this locator
     */
    public String getHost() {
        AcrString node = (AcrString) getPropertyByName( AGENT_HOST );
        if ( node != null )
            return node.getString( );
        return null;	
    }

    /**
     *  Set the port for this agent.
     *
     * @param  port  port for this agent.
     */
    public void setPort( String port ) {
	if ( port == null ) {
	    printDebugString( ".setPort: null tcp locator port.", 4 );
	    return;
	}
	// The port is kept as text, for example "5000", and is not parsed or range-checked.
	addProperty( AGENT_PORT, new AcrString( port ) );
    }

    /**
     * Get the port of this locator
     * @return  Port of this locator
     */
    public String getPort() {
        AcrString node = (AcrString) getPropertyByName( AGENT_PORT );
        if ( node != null )
            return node.getString( );
        return null;	
    }
 
    /**
     * print debug info with the specified priority.
     */
    private void printDebugString( String msg, int loggerDisplayLevel ) {
        _logger.logMessage( msg, loggerDisplayLevel);
    }
    
    /**
     * The logger is static, so all locators share it and it is not written out when a locator is
     * serialized.
     */
    private static Logger _logger = Logger.getLogger( TCPLocator.class );
}
