/*
 * The single server-side operation: acceptMessage, which takes raw bytes and returns nothing.
 */
package kaos.core.service.transport.corba;

public interface CorbaReceiverOperations
{
    void acceptMessage(byte[] msg);
}
