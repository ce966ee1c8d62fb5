/*
 * Checked exception for a query no actor answers, with an optional message.
 */
package kaos.core.csi.query;

/**
 * No actor answers a query.
 */
public class NoSuchActorException extends Exception {

    static final long serialVersionUID = 1L;

    public NoSuchActorException() {
        super();
    }

    public NoSuchActorException(String msg) {
        super(msg);
    }
}
