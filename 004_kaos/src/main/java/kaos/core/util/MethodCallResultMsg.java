package kaos.core.util;

/**
 * Result of a remote method call: the returned object, or the exception the method threw.
 */
public class MethodCallResultMsg extends MethodCallMsg {

    static final long serialVersionUID = 1L;

    /**
     * Holds either the returned value or the Throwable the call ended with; getResult and
     * getException tell the two apart.
     */
    private Object _result;

    /**
     * @param sequenceId sequence id of the request answered
     * @param result the returned object, or the Throwable the call ended with
     */
    public MethodCallResultMsg(String sequenceId, Object result) {
        super(sequenceId);
        _result = result;
    }

    /**
     * @return the returned object, or null when the call ended with an exception
     */
    public Object getResult() {
        // A Throwable held here always counts as the call's failure, so it is never handed out as
        // a result.
        return _result instanceof Throwable ? null : _result;
    }

    /**
     * @return the exception the call ended with (an Error comes wrapped), or null
     */
    public Exception getException() {
        if (_result instanceof Exception)
            return (Exception) _result;
        if (_result instanceof Throwable)
            return new Exception(_result.toString(), (Throwable) _result);
        return null;
    }

    public String toString() {
        return super.toString() + " result: " + _result;
    }
}
