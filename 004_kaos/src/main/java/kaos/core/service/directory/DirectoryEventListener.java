package kaos.core.service.directory;

/**
 * Listener for directory events.
 */
public interface DirectoryEventListener {

    /**
     * Handles an event the listener said it listens for.
     */
    public void receiveDirectoryEvent(DirectoryEvent event);

    /**
     * @return true if the listener wants this event
     */
    public boolean isListeningForEvent(DirectoryEvent event);
}
