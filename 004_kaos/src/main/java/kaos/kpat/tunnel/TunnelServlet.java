/*
 * Tunnels method-call requests from HTTP clients to a directory service over a message transport
 * service, and streams the replies back on the same HTTP response. initialize must succeed before
 * any PUT is served; it binds a receiver so that replies addressed to the local locator arrive at
 * receiveMessage. doPut reads one serialized request, records its response stream in _requestTable
 * under the request's sequence id, sends the request, then blocks on that table. receiveMessage
 * writes status messages to the matching stream, and on the result message closes the stream,
 * removes the entry and wakes the waiting doPut, which otherwise gives up after _resultTimeout ms.
 */
package kaos.kpat.tunnel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.MethodCallStatusMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;

/**
 * A KPAT-side servlet that tunnels directory service requests.
 */

public abstract class TunnelServlet extends HttpServlet implements MessageListener {

  public static final String DIRECTORY_SERVICE_LOCATOR = "DirectoryServiceLocator";

  /**
	 * Extending classes must define this method to obtain a JAS environment JasBean for instantiating a Message Transport Service.
	 */

  public abstract JasBean obtainEntityEnv();

  /**
	 * Initializes the servlet by instantiating a message transport service using
	 * the supplied entity environment.
	 * Returns true if initialization is successful.
	 */

  public boolean initialize(ServiceRoot sr) throws Exception {
    JasBean env = obtainEntityEnv();
    // With no environment, or no locator under this key, the method returns false and leaves _mts
    // null, so doPut keeps rejecting requests.
    if ((env == null) || (!env.containsKey(DIRECTORY_SERVICE_LOCATOR))) return false;
    _dsLocator = (Locator) env.get(DIRECTORY_SERVICE_LOCATOR);
    _mts = sr.getTransportSystem().getMessageTransportService(_dsLocator);
    MessageReceiver rcvr = _mts.newMessageReceiver(env);
    _localLocator = _mts.newLocalLocator(env);
    // The receiver is bound to the same local locator that sendMsg uses as the sender address,
    // which is how directory replies reach receiveMessage.
    rcvr.bindToLocalLocator(_localLocator);
    rcvr.addMessageListener(this);
    return true;
  }

  protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException {
    if (_mts == null) throw new ServletException("Servlet has not been initialized");
    ObjectInputStream ois = new ObjectInputStream(req.getInputStream());
    // Deserialization of the request body is restricted to the classes accepted by
    // MsgUtils.MESSAGE_CLASSES.
    ois.setObjectInputFilter(MsgUtils.MESSAGE_CLASSES);
    ObjectOutputStream oos = new ObjectOutputStream(resp.getOutputStream());
    MethodCallRequestMsg requestMsg = null;
    try {
      requestMsg = (MethodCallRequestMsg) ois.readObject();
    }
    catch (ClassNotFoundException xcp) {
      // On this failure requestMsg stays null, so the method returns without sending anything or
      // registering a stream.
      xcp.printStackTrace();
    }
    if (requestMsg != null) {
      String sequenceId = requestMsg.getSequenceId();
      synchronized (_requestTable) {
        // The stream is registered before sending so that a reply arriving immediately still finds
        // its stream.
        _requestTable.put(sequenceId, oos);
      }
      try {
        sendMsg(requestMsg);
      }
      catch (Exception xcp) {
        // Sending failed, so report the exception back to the caller as the result.
        MethodCallResultMsg resultMsg =
          new MethodCallResultMsg(sequenceId, xcp);
        oos.writeObject(resultMsg);
        oos.flush();
        oos.close();
        synchronized (_requestTable) {
          // The entry is removed so that any later reply for this id is logged instead of being
          // written to the closed stream.
          _requestTable.remove(sequenceId);
        }
        return;
      }
      // Wait until receiveMessage has delivered the result and removed the entry. A directory
      // that has not answered within _resultTimeout ms gets the request reported as failed.
      synchronized (_requestTable) {
        // The deadline is fixed once, so early wakeups do not extend it; with the default 600000
        // ms, waking after 200000 ms leaves 400000 ms for the next wait.
        long deadline = System.currentTimeMillis() + _resultTimeout;
        while (_requestTable.containsKey(sequenceId)) {
          long left = deadline - System.currentTimeMillis();
          if (left <= 0) {
            // Removing the entry first means a result arriving after the timeout finds no stream
            // and is only logged.
            _requestTable.remove(sequenceId);
            oos.writeObject(new MethodCallResultMsg(sequenceId,
              new Exception("No answer from the directory service within " + _resultTimeout + " ms")));
            oos.flush();
            oos.close();
            break;
          }
          try {
            // wait releases the table's lock, which receiveMessage needs before it can deliver the
            // result and notify.
            _requestTable.wait(left);
          }
          catch (InterruptedException ie) {
            ie.printStackTrace();
          }
        }
      }
    }

  }

  protected void sendMsg(Msg content)
    throws NotLocatableException, TransportFailure
  {
    // The local locator is the sender and the directory locator the recipient, so replies come
    // back to this servlet's receiver.
    TransportMessage tMsg = MsgUtils.wrapMsg(_localLocator, _dsLocator, content);
    _mts.sendMessage(tMsg);
  }

  public void receiveMessage(TransportMessage tMsg) {
    try {
      Msg content = MsgUtils.unwrapMsgContent(tMsg);
      if (content instanceof MethodCallStatusMsg) {
        MethodCallStatusMsg statusMsg = (MethodCallStatusMsg) content;
        String sequenceId = statusMsg.getSequenceId();
        synchronized (_requestTable) {
          ObjectOutputStream oos =
            (ObjectOutputStream) _requestTable.get(sequenceId);
          if (oos == null) {
            System.err.println
              ("TunnelServlet.receiveMessage: error receiving status message:\n"
              + statusMsg
              + "\nNo outputStream for sequenceId "
              + sequenceId
              );
            return;
          }
          // A status message is written and flushed but the stream stays open, so a caller may
          // read several statuses before the final result.
          oos.writeObject(statusMsg);
          oos.flush();
        }
      }
      else if (content instanceof MethodCallResultMsg) {
        MethodCallResultMsg resultMsg = (MethodCallResultMsg) content;
        String sequenceId = resultMsg.getSequenceId();
        synchronized (_requestTable) {
          ObjectOutputStream oos =
            (ObjectOutputStream) _requestTable.get(sequenceId);
          if (oos != null) {
            try {
              oos.writeObject(resultMsg);
              oos.flush();
              oos.close();
            }
            finally {
              // The finally block removes the entry and wakes doPut even when writing the result
              // throws.
              _requestTable.remove(sequenceId);
              _requestTable.notifyAll();
            }
          }
          else {
            System.err.println
              ("TunnelServlet.receiveMessage: error receiving result message:\n"
              + resultMsg
              + "\nNo outputStream for sequenceId "
              + sequenceId
              );
          }
        }
      }
      else {
        // Any content other than a status or result message is logged and dropped.
        System.err.println
          (  "TunnelServlet.receiveMessage: Error: unable to handle msg content of type "
           + content.getClass()
          );
      }
    }
    catch (Exception xcp) {
      // Exceptions from unwrapping or writing are printed here and are not passed back to the
      // transport.
      xcp.printStackTrace();
    }
  }

  /**
   * Maps each pending sequence id to its response stream, and is also the monitor that doPut waits
   * on and receiveMessage notifies.
   */
  private Hashtable _requestTable = new Hashtable();

  /** How long a request waits for the directory's result, in ms. */
  protected long _resultTimeout = 10 * 60 * 1000;

  private Locator _localLocator;
  private Locator _dsLocator;
  /**
   * Set by initialize; doPut treats null as not yet initialized.
   */
  private MessageTransportService _mts;
}
