package kaos.core.service.directory;

/**
 * Thrown when a domain that already has a parent domain is given another one.
 */
public class HasParentException extends Exception {

    /**
     * Checked, so any code that sets a parent domain has to handle it.
     */
    public HasParentException(String message) {
        super(message);
    }
}
