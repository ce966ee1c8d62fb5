package kaos.core.service.transport.tcp;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;

/**
 *  this a simple tcp transport communication server intended to receive small
 *  binary messages (see <code>{@link kaos.core.service.transport.tcp.TCPCommClient}
 *  </code>). It listens continuously for messages from clients and stores them for
 *  retrieval by this class' owner. Note that the server MUST be closed using the
 *  {@link #close() close} method.
 */
public class TCPCommServer  implements CommServer {

    /** the underlying tcp server socket. */
    protected ServerSocket _serverSocket = null;

    /** port on which the server socket is listening */
    protected int _port;

    /** host on which the server is listening */
    protected String _host;

    /** a list of the current client handlers for this server. */
    protected Vector _clientHandlers = new Vector( );

    /** a queue of objects that aren't claimed yet by callers. */
    protected Vector _vObjects = new Vector( );

    /** a receiver for messages from the client. */
    protected TCPMessageReceiver _messageReceiver = null;

    /**
     * Instance field initializers run before the constructor body, so the constructors can log.
     */
    private Logger _logger = Logger.getLogger( this );

    /**
     *  Constructor: creates a new comm server from a message receiver. The message receiver
     * will then be invoked each time a message is received over this comm server.
     *
     * @param  mr  message receiver for this comm server.
     */
    public TCPCommServer( TCPMessageReceiver mr ) {
	printDebugString( ".CommServer: creating a new comm server. " ,
			  5 );
	_messageReceiver = mr;
    }

    /**
     *  Constructor: creates a new comm server without a message receiver.
     */
    public TCPCommServer( ) {
	printDebugString( ".CommServer: creating a new comm server. " ,
			  5 );
    }

    /**
     *  initialize the server on any available port.
     * @exception  TransportFailure  failure creating the comm server.
     */
    public void init( ) throws TransportFailure {
	printDebugString( ".init: initializing comm server on any available port. " ,
			  5 );
	// Port 0 asks the system for any free port. init(int) then records the port actually bound, so
	// getPort() never returns 0 after success.
	try { init( 0 ); }
	catch ( TransportFailure tfe ) { throw tfe; }
    }

    /**
     *  initialize the server on the specified port.
     *
     * @param  iPort            port on which this server listens.
     * @exception  TransportFailure  failure creating the comm server.
     */
    public void init( int iPort ) throws TransportFailure {
	printDebugString( new StringBuffer( )
		.append( ".init: initializing comm server " )
		.append( "on port = " ).append( iPort )
		.toString( ),
		5 );

	try {
	    _serverSocket = new ServerSocket( iPort );
	} catch ( IOException xcp ) {
	    printDebugString( new StringBuffer( )
			    .append( ".init: Error Creating Server Socket " )
			    .append( "on port: " ).append( iPort )
			    .toString( ),
			    2 );
	    xcp.printStackTrace( );
	    _serverSocket = null;
	    // -1 marks a server with no bound port. close() sets the same value.
	    _port = -1;
	    throw new TransportFailure( new StringBuffer( )
			    .append( "Error Creating Server Socket " )
			    .append( "on port: " ).append( iPort )
			    .toString( ) );
	}
	// start the listener thread in daemon mode...
	_port = _serverSocket.getLocalPort( );
	// The listener thread is a daemon, so an open server does not keep the JVM alive. It starts
	// before the host lookup, so clients can connect even if that lookup fails.
	Thread svrThrd = new Thread( new ServerThread( ));
	svrThrd.setDaemon( true );
	svrThrd.start( );

	// determine the host name...
	_host = null;
	try {
	    // If this lookup fails, _host stays null while the server keeps listening, and getHost()
	    // then returns null.
	    _host = InetAddress.getLocalHost( ).getHostAddress( );
	} catch ( UnknownHostException xcp ) {
	    xcp.printStackTrace( );
	    _host = null;
	}
        printDebugString( new StringBuffer( )
			  .append( ".init: " )
			  .append( "comm server started listening on:" )
			  .append( "\n" ).append( "\t" )
			  .append( "host = " ).append( _host )
			  .append( "\n" ).append( "\t" )
			  .append( "port = " ).append( _port )
			  .toString( ),
			  5 );
    }

    /**
     *  Close ths comm server, and stop listening for more connections.
     */
    public void close( ) {
	// Closing the socket makes a blocked accept() throw, and ServerThread's loop then ends.
	// Exceptions are ignored, so this also passes when _serverSocket is already closed or null.
	try { _serverSocket.close( ); } catch ( Exception xcp ) { }
	_serverSocket = null;
	_port = -1;
	_host = null;

	// close all client handlers.
	Enumeration en = _clientHandlers.elements( );
	while ( en.hasMoreElements( ) ) {
	    ClientHandler ch = (ClientHandler ) en.nextElement( );
	    // stop() only sets a flag. Each handler closes its own socket once its current read ends.
	    ch.stop( );
	}
	_clientHandlers.removeAllElements( );
    }

    /**
     *
     * @return    host on whicth this comm server is listening.
     */
    public String getHost( ) {
	return _host;
    }

    /**
     *
     * @return    port on which this comm server is listening.
     */
    public int getPort( ) {
	return _port;
    }

    /**
     *  Retrieves the next unclaimed object.
     *
     *@return    the next received object.
     */
    public Object getNextObject( ) {
	// New objects from all handlers go behind the ones already queued, so the oldest comes out
	// first. The method returns null when the queue is empty.
	Vector vNew = getNextObjects( );
	_vObjects.addAll( vNew );
	Object retObj = null;
	try {
	    retObj = _vObjects.firstElement( );
	    // remove(Object) drops the first equal element, which is the one just taken from the
	    // front.
	    _vObjects.remove( retObj );
	} catch ( NoSuchElementException xcp ) { }
	return retObj;
    }

    /**
     * get the next list of objects.
     */
     public Vector getNextObjects( ) {
	Vector vRetVect = new Vector( );
	// go through the client handlers to extract the new objects.
	Enumeration en = _clientHandlers.elements( );
	while ( en.hasMoreElements( ) ) {
	    ClientHandler ch = (ClientHandler ) en.nextElement( );
	    // Objects are collected before the connection check, so anything read before a disconnect
	    // is still returned.
	    Vector vNewObjects = ch.getNewObjects( );
	    // if this is not conencted any more, delete it
	    if ( ! ch.isConnected( ) ) {
		printDebugString( new StringBuffer( )
				  .append( ".getnextObjects: " )
				  .append( "removing client on port ")
				  .append( ch.getPort( ) )
				  .toString( ),
				  5 );
		// A handler whose start() failed is also marked disconnected, so it is dropped here on the
		// next poll.
		_clientHandlers.remove( ch );
	    }
	    vRetVect.addAll( vNewObjects );
	}
	return vRetVect;
    }

    /**
     * print debug info.
     */
     private void printDebugString( String msg, int loggerDisplayLevel ) {
	 _logger.logMessage( msg, loggerDisplayLevel);
     }

    /**
     *  Class listening on the server socket for incoming connections.
     */
    public class ServerThread implements Runnable {

	/**
	 *  wait for incoming connections and create handlers for them.
	 */
	public void run( ) {
	    // This is re-checked after each accept, so the loop ends once close() has run.
	    while ( _serverSocket != null && ! _serverSocket.isClosed()) {
		try {
		    printDebugString( new StringBuffer( )
				      .append( ".ServerThread_" ).append( _port )
				      .append( ":" )
				      .append( " " )
				      .append( "Waiting for next client" )
				      .toString( ),
				      5 );
		    // Blocks until a client connects or the server socket is closed.
		    Socket clientSocket = _serverSocket.accept( );
		    printDebugString( new StringBuffer( )
				  .append( ".ServerThread_" ).append( _port )
				  .append( ": " )
				  .append( "Got a connection handling on Port: " )
				  .append( clientSocket.getPort( ) )
				  .toString( ),
				  5 );
		    final ClientHandler ch = new ClientHandler( clientSocket );
		    // The handler is registered before start(), so one that fails to start is still found
		    // and removed by getNextObjects.
		    _clientHandlers.add( ch );
		    // start() reads the client's stream header, so it runs on its own thread to keep
		    // accepting other clients meanwhile.
		    Thread startThrd = new Thread( new Runnable( ) {
			public void run( ) {
		    try { ch.start( ); }
		    catch ( TransportFailure tfe ) {
			printDebugString( new StringBuffer( )
				.append( ".ServerThread_" ).append( _port )
				.append( ": " )
				.append( "problem starting client handler.")
				.toString( ),
				3 );
		    }
			}
		    } );
		    startThrd.setDaemon( true );
		    startThrd.start( );
		} catch ( SocketException xcp ) {
		    // "socket closed" is the expected message after close(). Any other SocketException is
		    // printed.
		    if ( ! xcp.getMessage( ).equals( "socket closed" ) )
			xcp.printStackTrace( );
		} catch ( IOException xcp ) { xcp.printStackTrace( ); }
	    }
	    printDebugString( new StringBuffer( )
			      .append( ".ServerThread: " )
			      .append( "ServerAccept Thread has Stopped." )
			      .toString( ),
			      5 );
	}
    }

    /**
     *  handle the stream of objects coming in on a client socket.
     */
    public class ClientHandler  implements Runnable {
	protected Socket _clientSocket = null;
	protected ObjectInputStream _ois = null;
	protected Vector _newObjects = new Vector( );
	protected boolean _disconnected = false;
	protected int _clientPort = -1;
	protected String _clientHost = null;

	/**
	 *  Constructor: create the client handler for a client socket.
	 */
	public ClientHandler( Socket clientSocket ) {
	    _clientSocket = clientSocket;
	    _clientPort = clientSocket.getPort( );
	    // getHostName may do a reverse DNS lookup, which runs on the accept thread and delays the
	    // next accept.
	    _clientHost = clientSocket.getInetAddress( ).getHostName( );
	}

	/**
	 *  start dealing with a client socket.
	 *
	 * @exception  TransportFailure  exception is starting client handler.
	 */
	public void start( ) throws TransportFailure {
	    if ( _clientSocket != null ) {
		try {
		    // This constructor reads the client's stream header and blocks until the client has
		    // sent it.
		    _ois = new ObjectInputStream( _clientSocket.getInputStream( )) {
			protected Class resolveClass( ObjectStreamClass desc )
			    throws IOException, ClassNotFoundException {
			    String name = desc.getName( );
			    // "[B" is the class name of byte[]. Any class descriptor other than byte[] or
			    // String is refused, and the InvalidClassException, being an IOException, ends
			    // this handler.
			    if ( ! "[B".equals( name )
				 && ! String.class.getName( ).equals( name ) )
				throw new InvalidClassException( name, "unexpected class" );
			    return super.resolveClass( desc );
			}
		    };
		}
		catch ( IOException xcp ) {
		    xcp.printStackTrace( );
		    _ois = null;
		    _disconnected = true;
		    throw new TransportFailure( "client could not get input stream." );
		}
		Thread thrd = new Thread( this );
		// Reader threads are daemons, so open connections do not keep the JVM alive.
		thrd.setDaemon( true );
		thrd.start( );
	    } else {
		_disconnected = true;
		throw new TransportFailure( "client socket is null" );
	    }
	}

	/**
	 *  Stop this client handler.
	 */
	public void stop( ) {
	    // The flag takes effect only after the current readObject returns or fails.
	    _disconnected = true;
	}

	/**
	 *  Read objects from the client socket until disconnected, then close it.
	 */
	public void run( ) {
	    while ( ! _disconnected ) {
		try {
                    Object obj = _ois.readObject( );
		    printDebugString( new StringBuffer( )
				  .append( ".ClientHandler: " )
				  .append( "received object " ).append( obj )
				  .toString( ),
				  5 );
		    // Each object is queued for polling and, when a receiver is set and the object is a
		    // byte array, also handed to it.
		    _newObjects.add( obj );
		    if ( _messageReceiver != null && obj instanceof byte[] ) {
			_messageReceiver.acceptMessage( (byte[]) obj );
		    }
		} catch ( IOException xcp ) { _disconnected = true; }
		catch ( ClassNotFoundException xcp ) { _disconnected = true; }
	    }
	    // close the socket
	    try { _clientSocket.close( ); } catch ( IOException xcp ) { }
	    // Cleared so the handler holds no stream or socket after the connection ends.
	    _ois = null;
	    _clientSocket = null;
	}

	/**
	 * Retireve the new objects received from this handler before this call.
	 */
	public Vector getNewObjects( ) {
	    Vector vRetVect = new Vector( );
	    while ( ! _newObjects.isEmpty( )) {
		Object obj = _newObjects.firstElement( );
		vRetVect.add( obj );
		_newObjects.remove( obj );
	    }
	    return vRetVect;
	}

	/**
	 *  check if this client handler is connected.
	 */
	 public boolean isConnected( ) { return ! _disconnected; }

	public String getHost( ) { return _clientHost; }
	public int getPort( ) { return _clientPort; }
    }

    /**
     *  Entry point for testing comm server.
     *
     * @param  args  the command line arguments
     */
    public static void main( String[] args ) {
	 TCPCommServer cs = new TCPCommServer( );
	int iPort = 0;
	// With no argument the port stays 0, meaning any free port.
	if ( args.length > 0 ) iPort = Integer.parseInt( args[0] );
	try { cs.init( iPort ); }
	catch ( Exception e ) { e.printStackTrace( ); System.exit( 0 ); }
	System.out.println( new StringBuffer( )
			    .append( "comm server listening on ")
			    .append( iPort )
			    .toString( ));
	Vector vObjs = null;
	Enumeration en = null;
	String msg;
	boolean done = false;
	// Polls every 10 ms until the message the test client sends last arrives.
	while ( ! done ) {
	    vObjs = cs.getNextObjects( );
	    en = vObjs.elements( );
	    while ( en.hasMoreElements( )) {
		// The test client sends only strings.
		msg = (String) en.nextElement( );
		System.out.println( new StringBuffer( )
				   .append( " -- " ).append( msg )
				   .toString( ));
		if ( msg.equals( "Goodbye 2" ) ) done = true;
	    }
	    try { Thread.sleep( 10); } catch ( InterruptedException xcp ) { }
	}
    }
}
