/*
 * Abstract skeleton for receiver servants. The ORB calls _invoke with an operation name, which a
 * static table maps to a case index. For acceptMessage, the byte argument is unmarshalled with
 * mysHelper, a reply is created, and the subclass's acceptMessage runs. Unknown names raise
 * BAD_OPERATION. _all_interfaces reports the same repository IDs the stub uses.
 */
package kaos.core.service.transport.corba;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class CorbaReceiverPOA extends Servant implements InvokeHandler, CorbaReceiverOperations
{
    /**
     * Shared by all instances. Adding an operation needs both an entry here and a matching case in
     * _invoke.
     */
    private static final Hashtable m_opsHash = new Hashtable();
    static
    {
        m_opsHash.put ( "acceptMessage", new Integer(0));
    }

    public CorbaReceiver _this()
    {
        return CorbaReceiverHelper.narrow(_this_object());
    }

    public CorbaReceiver _this(ORB orb)
    {
        return CorbaReceiverHelper.narrow(_this_object(orb));
    }

    public OutputStream _invoke(String opName, InputStream _input, ResponseHandler handler)
        throws SystemException
    {
        OutputStream _out = null;
        // quick lookup of operation
        Integer opsIndex = (Integer) m_opsHash.get ( opName );
        if ( null == opsIndex )
            throw new BAD_OPERATION(opName +" not found");
        switch ( opsIndex.intValue() )
        {
        case 0: // acceptMessage
        {
            byte[] _arg0 = mysHelper.read(_input);
            // The reply is created before the upcall; since acceptMessage returns void, nothing is
            // written into it.
            _out = handler.createReply();
            acceptMessage(_arg0);
            break;
        }
        }
        return _out;
    }

    /**
     * The first ID must equal CorbaReceiverHelper.id() for type checks against this servant to
     * match.
     */
    private String[] ids =
        {
            "IDL:CorbaReceiver:1.0",
            "IDL:omg.org/CORBA/Object:1.0"
        };
    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return ids;
    }

}
