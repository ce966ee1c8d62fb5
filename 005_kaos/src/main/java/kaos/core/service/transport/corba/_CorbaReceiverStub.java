/*
 * Client-side proxy for CorbaReceiver. For a remote reference, acceptMessage builds a request,
 * marshals the bytes with mysHelper and invokes it. A RemarshalException restarts the loop, and an
 * ApplicationException becomes a RuntimeException carrying its ID. For a colocated servant, it
 * calls the servant directly between pre-invoke and post-invoke. The method is synchronized, so
 * each stub carries one call at a time.
 */
package kaos.core.service.transport.corba;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _CorbaReceiverStub extends ObjectImpl implements CorbaReceiver
{
    /**
     * Returned by _ids and matching the IDs in CorbaReceiverHelper and the skeleton.
     */
    private String[]  ids =
        {
            "IDL:CorbaReceiver:1.0",
            "IDL:omg.org/CORBA/Object:1.0"
        };

    /**
     * Passed to _servant_preinvoke so that a local servant is only handed over if it implements
     * these operations.
     */
    public static final Class _opsClass = kaos.core.service.transport.corba.CorbaReceiverOperations.class;

    public String[] _ids()
    { return ids; }

    public synchronized void acceptMessage(byte[] msg)
    {
        while(!_is_local())
        {
            InputStream _is = null;
            try
            {
                // True marks a two-way request, so _invoke waits for the reply.
                OutputStream _os = _request ( "acceptMessage", true );
                mysHelper.write(_os, msg);
                _is = _invoke(_os);
                // Returning inside try still runs the finally block, so the reply is released on
                // success too.
                return;
            }
            catch ( RemarshalException _rx ) { }
            catch ( ApplicationException _ax )
            {
                String _id = _ax.getId();
                throw new RuntimeException ( "Unexpected exception " + _id );
            }
            finally
            {
                // Runs on every pass, including retries and exceptions; _is may still be null
                // here.
                _releaseReply(_is);
            }
        } // while
        ServantObject _so = _servant_preinvoke ( "acceptMessage", _opsClass );
        // A null result means the ORB cannot give a local servant for this call.
        if ( null == _so )
            throw new UNKNOWN("local invocations not supported!");
        CorbaReceiverOperations _localServant = (CorbaReceiverOperations)_so.servant;
        try
        {
            _localServant.acceptMessage(msg);
        }
        finally
        {
            // Always paired with the pre-invoke, even when the servant throws.
            _servant_postinvoke ( _so );
        }
    }

}
