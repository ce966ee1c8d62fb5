/*
 * Tie-style servant: instead of subclassing the skeleton, any CorbaReceiverOperations object is
 * wrapped, and each acceptMessage dispatched by the skeleton is forwarded to it. The target can be
 * replaced at runtime through _delegate(CorbaReceiverOperations).
 */
package kaos.core.service.transport.corba;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class CorbaReceiverPOATie extends CorbaReceiverPOA
{
    private CorbaReceiverOperations _delegate;

    private POA _poa;
    public CorbaReceiverPOATie(CorbaReceiverOperations delegate)
    {
        _delegate = delegate;
    }

    public CorbaReceiverPOATie(CorbaReceiverOperations delegate, POA poa)
    {
        _delegate = delegate;
        _poa = poa;
    }

    public CorbaReceiver _this()
    {
        return CorbaReceiverHelper.narrow(_this_object());
    }

    public CorbaReceiver _this(ORB orb)
    {
        return CorbaReceiverHelper.narrow(_this_object(orb));
    }

    public CorbaReceiverOperations _delegate()
    {
        return _delegate;
    }

    public void _delegate(CorbaReceiverOperations delegate)
    {
        _delegate = delegate;
    }

    public void acceptMessage(byte[] msg)
    {
        // Requires a non-null delegate; with null, the call fails with a NullPointerException.
        _delegate.acceptMessage(msg);
    }
}
