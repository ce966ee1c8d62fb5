package kaos.domain.management;

/**
 * Source of domain manager events (agent and domain registrations).
 */
public interface DomainManagerEventNotifier {

    public void addEventListener(DomainManagerEventListener listener);

    /**
     * Takes the same listener object that was added.
     */
    public void removeEventListener(DomainManagerEventListener listener);
}
