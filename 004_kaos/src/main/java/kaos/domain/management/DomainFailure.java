package kaos.domain.management;

/**
 * Thrown when a domain operation cannot be carried out.
 */
public class DomainFailure extends Exception {

    /**
     * DomainFailure is a checked exception, so callers of registerAgent and degisterAgent must
     * handle or declare it.
     */
    public DomainFailure() {
        super();
    }

    public DomainFailure(String message) {
        super(message);
    }
}
