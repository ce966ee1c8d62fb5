package kaos.core.service.directory;

import javax.agent.Locator;
import javax.agent.service.directory.DirectoryFailure;

/**
 * Source of directory events: local listeners, and remote listeners reached at a locator.
 */
public interface DirectoryEventNotifier {

    public void addEventListener(DirectoryEventListener listener) throws DirectoryFailure;

    public void removeEventListener(DirectoryEventListener listener) throws DirectoryFailure;

    /**
     * Registers a listener in another process, identified by the locator its events are sent to.
     */
    public void addRemoteEventListener(Locator listenerLocator) throws DirectoryFailure;

    /**
     * Removes a remote listener by the same locator it was added with.
     */
    public void removeRemoteEventListener(Locator listenerLocator) throws DirectoryFailure;
}
