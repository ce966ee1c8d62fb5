package kaos.core.service.transport.tcp;

import java.io.Serializable;

import javax.agent.service.transport.TransportFailure;

/**
 * a simple interface for a tcp comm client, the sending end of a
 * <code>{@link CommServer}</code>.
 */
public interface CommClient
{

  /**
   * connect to the comm server listening on host:port.
   */
  void init(String host, int port) throws TransportFailure;

  /**
   * close the connection to the comm server.
   */
  void close();

  /**
   * send an object to the comm server.
   */
  void SendObject(Serializable obj) throws TransportFailure;
}
