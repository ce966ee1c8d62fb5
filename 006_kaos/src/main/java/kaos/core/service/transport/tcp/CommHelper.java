package kaos.core.service.transport.tcp;

/**
 * CommHelper creates the comm clients and comm servers used by the tcp
 * message senders and receivers.
 */
public class CommHelper
{

  /**
   * @return a new, not yet connected, comm client.
   */
  public CommClient newCommClient() {
    // Each call returns a fresh client; clients are not pooled or shared.
    return new TCPCommClient();
  }

  /**
   * @return a new, not yet listening, comm server that hands the objects it
   * receives to the given message receiver.
   */
  public CommServer newCommServer(TCPMessageReceiver mr) {
    // Each call returns a fresh server bound to the given receiver.
    return new TCPCommServer(mr);
  }
}
