package kaos.core.service.transport.tcp;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;

/**
 *  this tcp transport comm client is designed to send objects to a comm server
 *  (see<code>{@link kaos.core.service.transport.tcp.TCPCommServer}</code>), using
 *  smallscale
 *  {@link  java.io.ObjectOutputStream}.
 */
public class TCPCommClient implements CommClient {

    /** socket to the comm server */
    protected Socket _socket = null;
    /** output stream to the comm server */
    protected ObjectOutputStream _oos = null;

    /**
     * Instance field initializers run before the constructor body, so the logger already exists
     * when the constructor logs.
     */
    private Logger _logger = Logger.getLogger( this );

    /**
     *  Constructor. Creates this TCPCommClient object.
     */
    public TCPCommClient() {
	printDebugString( ".CommClient: creating a new comm client. " ,
			  5 );
    }

    /**
     *  initialize this client.
     *
     * @param  host            host on which the server is listening.
     * @param  port            port on which the server is listening
     * @exception  TransportFailure  exception in connecting to the server.
     */
    public void init( String host, int port ) throws TransportFailure {
	printDebugString( new StringBuffer( )
		.append( ".CommClient: initializing comm client to: \n\t" )
		.append( "host = " ).append( host )
		.append( "\n\t" )
		.append( "port = " ).append( port )
		.toString( ),
		5 );

	try {
	    // Connects in one step. On failure _socket stays null, so SendObject and close() see no
	    // connection.
	    _socket = new Socket( host, port );
	} catch ( UnknownHostException xcp ) {
	     _socket = null;
	    throw new TransportFailure( new StringBuffer( )
			    .append( "unknown host :" ).append( host ).toString( ));
	} catch ( IOException xcp ) {
	     _socket = null;
	    throw new TransportFailure( new StringBuffer( )
			       .append( "problem creating client socket on: ")
			       .append( host )
			       .append( ":" ).append( port )
			       .toString( ) );
	}
	try {
	    // Creating the stream writes the serialization header at once, and the server's
	    // ObjectInputStream constructor waits for that header.
	    _oos = new ObjectOutputStream( _socket.getOutputStream( ) );
	} catch ( IOException xcp ) {
	    xcp.printStackTrace( );
	    // The socket is closed here because the caller gets only an exception and has no handle to
	    // close it.
	    try { _socket.close( ); } catch ( IOException xcp2) { }
	    _oos = null;
	    _socket = null;
	    throw new TransportFailure( "problem getting output stream" );
	}
    }

    /**
     *  close the connection to the server.
     */
    public void close( ) {
	if ( _socket != null ) {
	    try { _socket.close( ); } catch ( IOException xcp2) { }
	    _oos = null;
	    _socket = null;
	}
    }

    /**
     *  sends an object to the server.
     *
     * @param  obj             object to send to the server.
     * @exception  TransportFailure  exception in sending the object.
     */
    public synchronized void SendObject( java.io.Serializable obj )
	throws TransportFailure
    {
	// This guards calls made before a successful init() or after close().
	if ( _oos == null )
	    throw new TransportFailure( "output stream is null" );
	try {
	    _oos.writeObject( obj );
	    // The flush sends the object now instead of waiting for the buffer to fill.
	    _oos.flush( );
	    // reset() clears the stream's table of objects already written. A changed object sent
	    // again then goes out with its new state rather than as a back-reference, and the table
	    // does not grow with every send.
	    _oos.reset( );
	} catch ( IOException xcp ) {
	    throw new TransportFailure( "problem writing object", xcp );
	}
    }

    /**
     * print debug info.
     */
     private void printDebugString( String msg, int loggerDisplayLevel ) {
	 _logger.logMessage( msg, loggerDisplayLevel);
     }

    /**
     *  Entry point for testing client.
     *
     * @param  args  the command line arguments
     */
    public static void main( String[] args ) {
	// Both a host and a port are needed, for example "localhost 5000".
	if ( args.length < 2 ) {
	    System.out.println( "Usage: CommClient host port" );
	    return;
	}
	TCPCommClient cc = new TCPCommClient( );
	try {
	    cc.init( args[0], Integer.parseInt( args[1] ) );
	} catch ( Exception e ) {
	    e.printStackTrace( );
	}
	System.out.println( "sending hello..." );
	try {
	    cc.SendObject( "Hello 1" );
	} catch ( Exception e ) {
	    e.printStackTrace( );
	}

	try {
	    Thread.sleep( 3000 );
	} catch ( InterruptedException xcp ) {
	    xcp.printStackTrace( );
	}

	System.out.println( "sending goodbye" );
	try {
	    cc.SendObject( "Goodbye 2" );
	} catch ( Exception e ) {
	    e.printStackTrace( );
	}

	try { Thread.sleep( 1000); } catch ( InterruptedException xcp ) {
	    xcp.printStackTrace( );
	}
	cc.close( );

    }
}
