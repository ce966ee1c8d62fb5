/*
 * Hashtable of subscription criteria keyed by ENTITY_INSTANCE or ENTITY_CLASS, plus an event name
 * that the inherited equals and hashCode ignore.
 */
package kaos.core.service.directory;

import java.util.Hashtable;

public class EventProperties extends Hashtable {
    
    public static final String ENTITY_INSTANCE = "entityInstance";
    public static final String ENTITY_CLASS = "entityClass";
    
    private String _eventName;
    public EventProperties(String eventName) {
	_eventName = eventName;
    }
    
    public String getEventName() {
	return _eventName;
    }
    
}
