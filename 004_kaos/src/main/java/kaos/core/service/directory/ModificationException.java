package kaos.core.service.directory;

import java.util.List;

/**
 * Thrown when some property modifications of an entity failed. The failed properties, each
 * carrying its modification result, are given by {@link #getFailedMods()}.
 */
public class ModificationException extends Exception {

    private List _failedMods;

    public ModificationException() {
        super();
    }

    public ModificationException(String message) {
        super(message);
    }

    public void setFailedMods(List failedMods) {
        _failedMods = failedMods;
    }

    /**
     * Null unless setFailedMods was called. Each element is a failed property carrying its result.
     */
    public List getFailedMods() {
        return _failedMods;
    }
}
