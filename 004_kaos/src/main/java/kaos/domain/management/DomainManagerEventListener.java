package kaos.domain.management;

import java.util.Map;

/** 
 * Interface for listener of domain manager events.
 */
public interface DomainManagerEventListener
{
	/**
	 * handles an event from a DomainManager
	 * @param props properties map of the event
	 */
    public void receiveDomainEvent( Map props);

    /**
     * if the listener is interested in an event with these properties
     * @param props properties of an event
     * @return true if listener cares about events with this description
     */
    public boolean listeningForEvent( Map props );

}
