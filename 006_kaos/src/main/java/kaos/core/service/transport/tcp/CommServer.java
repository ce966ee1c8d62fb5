package kaos.core.service.transport.tcp;

import java.util.Vector;

import javax.agent.service.transport.TransportFailure;

/**
 * a simple interface for a tcp comm server.
 */
public interface CommServer
{

  /**
   * initialize the tcp comm server.
   */
  void init() throws TransportFailure;

  /**
   * initialize the tcp comm server.
   */
  void init(int iPort) throws TransportFailure;

  /**
   * close this comm server.
   */
  public void close();

  /**
   * get the host on which this comm server is listening.
   */
   String getHost();

  /**
   * get the port on which this comm server is listening.
   */
  int getPort();

  /**
   * get the next object received by this comm server. Will return a null if
   * there are no more objects in queue.
   */
  public Object getNextObject();

  /**
   * Returns all objects received by this comm server. Will return an empty vector
   * if there are no objects in queue.
   */
  public Vector getNextObjects();
}
