/*
 * Accepts one TCP client at a time on a port and exchanges text lines with it. When a write finds
 * an error, it starts a background thread that reopens the port and swaps the new connection into
 * the existing writer, so code holding the writer from getOut keeps using the same object. Reads
 * use whichever reader is current at the time of the call.
 */
package kaos.vlik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Provides persistency to a TCP-based reconnectable client.
 */
public class ReconnectSocket implements Transport
{
    public static String CONNECTION_IP_ADDRESS = "127.0.0.1";

    private Socket socket;
    
    private BufferedReader in;
    private Printer out;
    
    int reconnectPort;

    /**
     * @param port port to listen on for clients.
     */
    public ReconnectSocket(int port)
    {
        try
        {
            reconnectPort = port;
            // Blocks until a client connects. If that fails, the error is printed and both streams
            // stay null.
            serve();

            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new Printer(this, socket.getOutputStream());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param port port to listen on for clients.
     */
    public static ReconnectSocket serveOn(int port)
    {
        return new ReconnectSocket(port);
    }

    /**
     * Gets a new socket for the client.
     */
    private void serve() throws IOException
    {
        // The server socket is closed straight after one accept, so only one client is served and
        // the port is free again between connections.
        ServerSocket server = new ServerSocket(reconnectPort);
        socket = server.accept();
        server.close();
    }

    /**
     * Replaces the reader and points the existing Printer at the new output stream instead of
     * creating a new Printer.
     */
    final void serveReconnect()
    {
        try
        {
            serve();
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Pass new connection to writer.
            out.setReconnectedWriter(socket.getOutputStream());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void close()
    {
        try
        {
            out.close();
            in.close();
            socket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    //----------- Transport -----------

    /**
     * Send to client.
     *
     * @param s message to client.
     */
    public void put(String  s)
    {
        out.println(s);
    }
    
    /**
     * Blocks.
     *
     * @return messages from client. 
     */
    public String get()
    {
        // Blocks until a full line arrives. Returns null at end of stream, or after printing an
        // IOException.
        try
        {
            String s = (String)in.readLine();
            return s;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    //----------- helpers -----------
    
    public BufferedReader getIn()
    {
        return in;
    }

    public PrintWriter getOut()
    {
        return out;
    }

    /**
     * Allows the writer stream to be hot replaceable.
     */
    static class Printer extends PrintWriter
    {
        /**
         * Starts as this writer itself, and after a reconnect holds the writer for the new socket.
         */
        private PrintWriter reconnectedWriter;
        private final ReconnectSocket owner;


        /**
         * Requires an owner to enable callbacks.
         */
        public Printer(ReconnectSocket owner, OutputStream out)
        {
            super(out, /*auto flush*/ true);
            this.owner = owner;
            reconnectedWriter = this;
        }

        public void println(Object x)
        {
            // checkError flushes the current writer and reports its error flag. On error, this
            // call only hands off to the owner and writes nothing; later calls go to the new
            // writer once it is set.
            if (reconnectedWriter.checkError())
            {
                owner.handleLostConnection();
            }
            else if (this == reconnectedWriter)
            {
                // Calls the inherited method so the original stream is written without re-entering
                // this override.
                super.println(x);
            }
            else
            {
                reconnectedWriter.println(x);
            }
        }

        /**
         * Sends String lines through the Object version, so both overloads share the error check.
         */
        public void println(String s)
        {
            println((Object)s);
        }

        public synchronized void setReconnectedWriter(OutputStream out)
        {
            reconnectedWriter = new PrintWriter(out, /*auto flush*/ true);
        }
    }

    /**
     * Makes sure that we can recover from a lost connection.
     */
    boolean isHandlingLostConnection = false;
    /**
     * Returns early while a reconnect thread has the flag set; the thread sets it when it starts
     * running and clears it once serveReconnect returns.
     */
    protected void handleLostConnection()
    {
        if (isHandlingLostConnection) { return; }
        new Thread()
            {
                public void run()
                {
                    isHandlingLostConnection = true;
                    System.out.print("Lost connection. ");
                    System.out.println("Reconnect serving on: " + reconnectPort);
                    // Blocks this background thread in accept, leaving the caller's thread free.
                    serveReconnect();
                    System.out.println("Reconnected.");
                    isHandlingLostConnection = false;
                }
            }.start();
    }

}
