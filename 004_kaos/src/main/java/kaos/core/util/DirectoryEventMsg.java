/*
 * Wraps a DirectoryEvent in a Msg so it can be sent to a remote listener, which reads it back with
 * getDirectoryEvent; toString appends the event.
 */
package kaos.core.util;

import kaos.core.service.directory.DirectoryEvent;

/**
 * Carries a directory event to a remote listener.
 */
public class DirectoryEventMsg extends Msg {

    static final long serialVersionUID = 1L;

    private DirectoryEvent _event;

    public DirectoryEventMsg(DirectoryEvent event) {
        _event = event;
    }

    public DirectoryEvent getDirectoryEvent() {
        return _event;
    }

    public String toString() {
        return super.toString() + " " + _event;
    }
}
