package kaos.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Base of the objects that serve remote method calls: {@link #satisfyRequest} invokes the
 * public method that a {@link MethodCallRequestMsg} names on this object and answers with a
 * {@link MethodCallResultMsg} holding the returned object or the exception.
 */
public abstract class MethodCallRequestHandler {

    /**
     * Invokes the public method of this object with the request's name whose parameters accept
     * the request's arguments (a null argument fits any non-primitive parameter).
     *
     * @return the result, or the exception thrown by the method or by the lookup
     */
    protected MethodCallResultMsg satisfyRequest(MethodCallRequestMsg requestMsg) {
        String methodName = requestMsg.getMethodName();
        Vector args = requestMsg.getArgs();
        // A null argument vector stands for a method without parameters.
        Object[] argObjects = args == null ? new Object[0] : args.toArray();
        try {
            // Picks the first public method whose name and parameter count match and whose
            // parameters accept every argument. Among overloads, the order of getMethods decides,
            // and the JVM does not fix that order.
            Method method = findMethod(methodName, argObjects);
            if (method == null)
                throw new NoSuchMethodException(getClass().getName() + "." + methodName + " args: " + args);
            Object result = method.invoke(this, argObjects);
            return new MethodCallResultMsg(requestMsg.getSequenceId(), result);
        } catch (InvocationTargetException xcp) {
            if (_logger.isEnabledFor(3))
                _logger.logMessage(".satisfyRequest: " + methodName + " failed", xcp.getTargetException(), 3);
            return new MethodCallResultMsg(requestMsg.getSequenceId(), xcp.getTargetException());
        } catch (Exception xcp) {
            if (_logger.isEnabledFor(2))
                _logger.logMessage(".satisfyRequest: unable to invoke " + methodName, xcp, 2);
            return new MethodCallResultMsg(requestMsg.getSequenceId(), xcp);
        }
    }

    private Method findMethod(String name, Object[] args) {
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(name))
                continue;
            Class[] params = methods[i].getParameterTypes();
            if (params.length != args.length)
                continue;
            boolean match = true;
            for (int j = 0; j < params.length && match; j++)
                match = args[j] == null ? !params[j].isPrimitive() : wrapperOf(params[j]).isInstance(args[j]);
            if (match)
                return methods[i];
        }
        return null;
    }

    /**
     * Maps a primitive type to its wrapper class and returns reference types unchanged. Void is
     * not mapped, because no parameter can have that type.
     */
    private static Class wrapperOf(Class c) {
        if (c == Boolean.TYPE) return Boolean.class;
        if (c == Byte.TYPE) return Byte.class;
        if (c == Character.TYPE) return Character.class;
        if (c == Short.TYPE) return Short.class;
        if (c == Integer.TYPE) return Integer.class;
        if (c == Long.TYPE) return Long.class;
        if (c == Float.TYPE) return Float.class;
        if (c == Double.TYPE) return Double.class;
        return c;
    }

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    protected Logger _logger = Logger.getLogger(this);
}
