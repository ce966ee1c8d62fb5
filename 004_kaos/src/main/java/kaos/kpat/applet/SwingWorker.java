package kaos.kpat.applet;

import javax.swing.SwingUtilities;

/**
 * Runs a piece of work on its own thread so that the Swing event thread stays free:
 * {@link #start()} runs {@link #run()} on a new thread, which computes {@link #construct()} and
 * then calls {@link #finished()} on the event dispatch thread. The result of construct is
 * available from {@link #getValue()}.
 */
public abstract class SwingWorker {

    private Object _value;

    private Thread _thread;

    /**
     * The work, run on the worker thread.
     * @return the result, handed to getValue
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread once construct has returned. Does nothing by default.
     */
    public void finished() {
    }

    /**
     * The worker thread's body: construct, then finished on the event thread.
     */
    public void run() {
        try {
            setValue(construct());
        } finally {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    finished();
                }
            });
        }
    }

    /**
     * Starts the worker thread; a second call does nothing.
     */
    public synchronized void start() {
        // Checked under the lock, so two concurrent calls cannot start two threads.
        if (_thread != null)
            return;
        _thread = new Thread(new Runnable() {
            public void run() {
                SwingWorker.this.run();
            }
        }, getClass().getName());
        // A daemon thread, so unfinished work never keeps the program from exiting.
        _thread.setDaemon(true);
        _thread.start();
    }

    /**
     * @return the value construct returned, or null while it runs
     */
    public synchronized Object getValue() {
        return _value;
    }

    /**
     * Synchronized like getValue, so a value written on the worker thread is seen from the event
     * thread.
     */
    private synchronized void setValue(Object value) {
        _value = value;
    }
}
