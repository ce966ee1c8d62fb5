/*
 * Streamable holder for CorbaReceiver values used as out or inout parameters. Reading, writing and
 * the type code are all delegated to CorbaReceiverHelper.
 */
package kaos.core.service.transport.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CorbaReceiverHolder
    implements Streamable
{
    /**
     * Null until given to the constructor or filled by _read.
     */
    public CorbaReceiver value;

    public CorbaReceiverHolder()
    {
    }

    public CorbaReceiverHolder(CorbaReceiver initial)
    {
        value = initial;
    }

    public TypeCode _type()
    {
        return CorbaReceiverHelper.type();
    }

    public void _read(InputStream i)
    {
        value = CorbaReceiverHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        CorbaReceiverHelper.write(o, value);
    }
}
