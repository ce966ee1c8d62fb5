package kaos.core.service.transport.corba;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote CORBA view of a receiver: acceptMessage plus CORBA object and IDL typing.
 */
public interface CorbaReceiver
    extends CorbaReceiverOperations, org.omg.CORBA.Object, IDLEntity
{
}
