package kaos.core.service.transport.tcp;

import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;

import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

/**
*  test message listener for the transport package to test the async/sync communications.
*/

public class TCPMessageListenerTest implements MessageListener {

    /**
     * The logger field is initialized before this constructor body runs, even though it is
     * declared below.
     */
    public TCPMessageListenerTest( ) {
        printDebugString( ".TCPMessageListenerTest: " + 
			"creating a new message listener." , 5 );
    }

    /**
    * Handle an incoming message for this agent
    *
    * @param msg    Message to handle
    */

    public void receiveMessage(TransportMessage msg) {

	// Only the string content is logged, at level 4. Nothing is returned or passed on.
	String msgStr = MsgUtils.unwrapStringContent( msg );
	printDebugString( ".receiveMessage: recieved message: " + msgStr, 4 );
		
    }

    /** Useful for debugging purposes. Depending on the debug level
    *  the message will either be printed/not.
    */
    private void printDebugString( String msg, int loggerDisplayLevel ) {
        _logger.logMessage( msg, loggerDisplayLevel);
    }
    
    private Logger _logger = Logger.getLogger( this );

    /**
    *  Entry point for testing listener.
    *
    * @param  args  the command line arguments
    */
    public static void main( String[] args ) {
    }
}
