package kaos.core.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Request to invoke the public method of this name on the receiver with these arguments. Each
 * request gets a new sequence id, which its status and result messages repeat.
 */
public class MethodCallRequestMsg extends MethodCallMsg {

    static final long serialVersionUID = 1L;

    /** Symbol holding the user names and passwords of a request from the administration tool. */
    public static final String USER_REGISTERED_LIST = "user-registered-list";

    private String _methodName;
    private Vector _args;

    /**
     * Every request takes a fresh sequence id, even one built empty; its status and result
     * messages carry the id back.
     */
    public MethodCallRequestMsg() {
        super(newSequenceId());
    }

    /**
     * @param methodName name of the method to invoke
     * @param args the arguments, or null for a method without parameters
     */
    public MethodCallRequestMsg(String methodName, Vector args) {
        this();
        setMethodNameArgs(methodName, args);
    }

    /**
     * A request that also carries the users registered at the client (user name to password).
     */
    public MethodCallRequestMsg(String methodName, Vector args, Hashtable userRegisteredList) {
        this(methodName, args);
        // A null list adds no symbol, because addSymbol turns a null value into removal.
        addSymbol(USER_REGISTERED_LIST, userRegisteredList);
    }

    /**
     * The vector itself is kept, not copied, so later changes to it travel with the request.
     */
    public void setMethodNameArgs(String methodName, Vector args) {
        _methodName = methodName;
        _args = args;
    }

    public String getMethodName() {
        return _methodName;
    }

    public Vector getArgs() {
        return _args;
    }

    public String toString() {
        // The arguments print in Vector form right after the name, e.g. "doIt[a, b]".
        return super.toString() + " " + _methodName + _args;
    }
}
