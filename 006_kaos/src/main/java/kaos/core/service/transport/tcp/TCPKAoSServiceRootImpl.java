package kaos.core.service.transport.tcp;

import javax.agent.Locator;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.service.KAoSServiceRootImpl;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.util.Logger;

/**
 *
 * A simple implementation of the KAoS Service Root class.
 */

public class TCPKAoSServiceRootImpl extends KAoSServiceRootImpl { 
    
    /**
     *  Constructor.
     * @exception  Exception  failure creating the service root.
     */

    public TCPKAoSServiceRootImpl( ) throws Exception { }

    /**
     *  method to get the preferred message transport service. Accounts for the
     * TCP transport.
     */

    public MessageTransportService getPreferredMessageTransportService( ) {
	printDebugString( ".getPreferredMessageTransportService: " + 
	    "getting preferred mts." , 5 );
	// Returns the first TCPMessageTransportService in the list. It returns null when there is none
	// or when listing the services fails.
	TransportSystem ts = getTransportSystem( );
	MessageTransportService[] list = null;
	try { list = ts.getMessageTransportServices( ); } catch ( Exception e ) 
	{ e.printStackTrace( ); return null; }
	for ( int i = 0; i < list.length; i++ )
	    if ( list[i] instanceof TCPMessageTransportService ) {
		printDebugString( ".getPreferredMessageTransportService: " +
		    "returning TCPMessageTransportService.", 5 );
		return list[i];
	    }

	printDebugString( ".getPreferredMessageTransportService: " +
	    "retunring null.", 5 );
	return null;
    }

     /**
     *  Add the proper locator information to a directory entity description.
     *
     * @param  desc      description for which to set the locator info
     * @param  locator   locator to use.
     * @return      the given description with the locator info added.
     */
    public KAoSEntityDescription setLocatorForDescription
        ( KAoSEntityDescription desc, Locator locator ) {
	// The locator must be a TCPLocator, or this cast throws ClassCastException.
	TCPLocator loc = ( TCPLocator ) locator;
	printDebugString( "loc=>" + loc , 5);
	// A fresh locator is added, so desc does not share the caller's instance. Null fields are
	// skipped by the setters, which leaves the new locator's defaults in place.
	TCPLocator tcpLocator = new TCPLocator( );
        tcpLocator.setHost( loc.getHost( ) );
        tcpLocator.setPort( loc.getPort( ) );
        tcpLocator.setName( loc.getName( ) );
        tcpLocator.setAddress( loc.getAddress( ) );
        desc.addLocator( tcpLocator );

	return desc;
    }

    /**
     *  Returns the directory service proxy from the one currently known to this server.
     */

    public KAoSAgentDirectoryServiceProxy getDirectoryProxy( ) {
	// Returns null, after logging, when no directory service is known or when it is not a KAoS
	// proxy.
	AgentDirectoryService agentDirSer = getAgentDirectoryService( );
	if ( agentDirSer == null ) {
	    printDebugString( ".getDirectoryProxy: unable to obtain " +
			"reference to KAoSDirectoryServiceProxy!", 2 );
	    return null;
	}
	if ( ! ( agentDirSer instanceof KAoSAgentDirectoryServiceProxy ) ) {
	    printDebugString( ".getDirectoryProxy: returned directory proxy " +
	    "not instance of KAoSAgentDirectoryServiceProxy! \n "+
			"Instance of: " + 
		    agentDirSer.getClass( ).getName( ), 2 );
	    return null;
	}
	return (KAoSAgentDirectoryServiceProxy) agentDirSer;
    }

    /** Useful for debugging purposes. Depending on the debug level
     *  the message will either be printed/not. 
     */

    private void printDebugString( String msg, int loggerDisplayLevel ) {
	    _logger.logMessage( "**** " + this.getClass().getName() + msg , loggerDisplayLevel);
    }
    
    /**
     * Declared last, but instance field initializers still run at construction, so the logger is
     * set before any method uses it.
     */
    private Logger _logger = Logger.getLogger( this );

}
