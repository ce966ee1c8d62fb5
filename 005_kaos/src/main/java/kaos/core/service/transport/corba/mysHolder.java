/*
 * Streamable holder for "mys" byte arrays used as out or inout parameters. Reading, writing and
 * the type code are all delegated to mysHelper.
 */
package kaos.core.service.transport.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class mysHolder
    implements Streamable
{
    /**
     * Null until given to the constructor or filled by _read.
     */
    public byte[] value;

    public mysHolder()
    {
    }

    public mysHolder(byte[] initial)
    {
        value = initial;
    }

    public TypeCode _type()
    {
        return mysHelper.type();
    }

    public void _read(InputStream i)
    {
        value = mysHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        mysHelper.write(o, value);
    }

}
