package kaos.core.util;

/**
 * Progress report sent to the caller while a remote method call runs.
 */
public class MethodCallStatusMsg extends MethodCallMsg {

    static final long serialVersionUID = 1L;

    private String _status;

    /**
     * The sequence id must be that of the running request so that the caller can match the report
     * to its call.
     */
    public MethodCallStatusMsg(String sequenceId, String status) {
        super(sequenceId);
        _status = status;
    }

    public String getStatus() {
        return _status;
    }

    public String toString() {
        return super.toString() + " status: " + _status;
    }
}
