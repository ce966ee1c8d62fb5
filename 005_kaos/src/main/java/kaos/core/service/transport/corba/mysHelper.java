/*
 * Marshals the IDL alias "mys", an unbounded sequence of octets, as a Java byte array. write emits
 * a 32-bit length followed by the raw bytes, and read reverses this after checking the length.
 * insert and extract move the same form through an Any. type lazily builds and caches the alias
 * type code. The skeleton and stub use this class for the acceptMessage argument.
 */
package kaos.core.service.transport.corba;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class mysHelper
{

    public static void insert(Any a, byte[] that)
    {
        a.type(type());
        write(a.create_output_stream(), that);
    }

    public static byte[] extract(Any a)
    {
        return read(a.create_input_stream());
    }

    /**
     * Built on the first call to type() and reused after that.
     */
    private static TypeCode _type = null;
    public static TypeCode type()
    {
        if (_type == null)
        {
            // A bound of 0 makes the sequence unbounded.
            _type = ORB.init().create_alias_tc(mysHelper.id(), "mys", ORB.init().create_sequence_tc(0, ORB.init().get_primitive_tc(TCKind.from_int(10))));
        }
        return _type;
    }

    public static String id()
    {
        return "IDL:mys:1.0";
    }

    public static byte[] read(InputStream in)
    {
        // The length is a signed 32-bit value, so negative values are rejected before allocation.
        int length = in.read_long();
        if (length < 0)
        {
            throw new MARSHAL("Invalid sequence length: " + length);
        }
        int available = 0;
        try
        {
            // If available() throws, it is treated as 0, which turns off the upper-bound check
            // below.
            available = in.available();
        }
        catch (IOException e)
        {
            available = 0;
        }
        // Example: a length of 1000 with 10 bytes available raises MARSHAL. With 0 available, the
        // check is skipped and 1000 bytes are allocated and read.
        if (available > 0 && length > available)
        {
            throw new MARSHAL("Sequence length " + length + " exceeds available data " + available);
        }
        byte[] _result = new byte[length];
        in.read_octet_array(_result, 0, length);
        return _result;
    }

    public static void write(OutputStream _output, byte[] _s)
    {
        // Example: {1,2,3} is written as long 3 followed by three octets, which read turns back
        // into the same array.
        _output.write_long(_s.length);
        _output.write_octet_array(_s, 0, _s.length);
    }

}
