/*
 * Static conversions between generic CORBA objects and CorbaReceiver, under repository ID
 * "IDL:CorbaReceiver:1.0". Values move through an Any with insert and extract, or through CDR
 * streams with read and write. Both extract and read end in narrow. narrow returns an object that
 * already implements CorbaReceiver as it is. Otherwise it asks the object through _is_a and, if it
 * matches, wraps its delegate in a _CorbaReceiverStub; anything else raises BAD_PARAM.
 */
package kaos.core.service.transport.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public final class CorbaReceiverHelper
{
    public static void insert (Any a, CorbaReceiver that)
    {
        a.insert_Object(that);
    }

    public static CorbaReceiver extract(Any a)
    {
        return narrow(a.extract_Object());
    }

    public static TypeCode type()
    {
        // The singleton ORB from ORB.init() builds a new interface type code on every call.
        return ORB.init().create_interface_tc(CorbaReceiverHelper.id(), "CorbaReceiver");
    }

    public static String id()
    {
        return "IDL:CorbaReceiver:1.0";
    }

    public static CorbaReceiver read(InputStream istream)
    {
        return narrow(istream.read_Object());
    }

    public static void write(OutputStream ostream, CorbaReceiver value)
    {
        ostream.write_Object(value);
    }

    /**
     * Narrow CORBA::Object to CorbaReceiver
     */
    public static CorbaReceiver narrow(org.omg.CORBA.Object obj)
    {
        // A null reference narrows to null instead of failing.
        if (obj == null)
            return null;
        try
        {
            // The direct cast is tried first; its ClassCastException is swallowed so the remote
            // type check below can run.
            return (CorbaReceiver) obj;
        }
        catch (ClassCastException c)
        {
        }
        if (obj._is_a(id()))
        {
            _CorbaReceiverStub stub = new _CorbaReceiverStub();
            // The stub reuses the original reference's delegate, so calls through it reach the
            // same remote object.
            stub._set_delegate(((ObjectImpl) obj)._get_delegate());
            return stub;
        }
        throw new BAD_PARAM("Narrow failed");
    }
}
