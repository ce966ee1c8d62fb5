// Stand-in for the agent-services reference implementation (ri.util.MessageQueue): a blocking FIFO queue.
package ri.util;

import java.util.Vector;

/**
 * A first-in first-out queue whose dequeue waits for an element.
 */
public class MessageQueue {

    private Vector _queue = new Vector();

    public MessageQueue() {
    }

    /** @return the number of queued elements. */
    public synchronized int length() {
        return _queue.size();
    }

    /** Appends <code>o</code> and wakes one waiting dequeue. */
    public synchronized void enqueue(Object o) {
        _queue.addElement(o);
        notify();
    }

    /** Removes and returns the oldest element, waiting as long as the queue is empty. */
    public synchronized Object dequeue() throws InterruptedException {
        while (_queue.isEmpty()) {
            wait();
        }
        return take();
    }

    /**
     * Removes and returns the oldest element, waiting at most <code>millis</code> ms (not at all
     * when <code>millis</code> &lt;= 0).
     *
     * @return the element, or null when none arrived in time
     */
    public synchronized Object dequeue(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (_queue.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return null;
            wait(left);
        }
        return take();
    }

    private Object take() {
        Object o = _queue.firstElement();
        _queue.removeElementAt(0);
        return o;
    }
}
