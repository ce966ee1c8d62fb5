/*
 * Receives a serialized object as a byte array through the CORBA receiver servant, rebuilds it
 * with a class-restricted object stream and calls showID on it; any failure is printed rather than
 * thrown to the caller.
 */
package kaos.core.service.transport.corba;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class CorbaImpl extends CorbaReceiverPOA
{

	public void acceptMessage( byte [] a)
	{
	    System.out.println("\n the bytes " + a.length);

	    try
	    {
	        // recreate the object
		ByteArrayInputStream bis = new ByteArrayInputStream(a);
		ObjectInput is = new ObjectInputStream(bis)
		{
		    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
		    {
			Class<?> c = super.resolveClass(desc);
			if (!isAllowedClass(c))
			    throw new InvalidClassException(desc.getName(), "class not permitted");
			return c;
		    }
		};
		TestObject tm = (TestObject) is.readObject();
		tm.showID();
	    }
	    catch (Exception e)
	    {
		System.out.println("unable to recreate test object" + e );
		e.printStackTrace();
	    }
	
	}

	/**
	 * Strips array dimensions, then admits primitives, TestObject and its supertypes, and
	 * java.lang classes with no deeper package: java.lang.Integer passes, while
	 * java.lang.reflect.Method fails because a dot follows index 10.
	 */
	private static boolean isAllowedClass(Class<?> c)
	{
	    while (c.isArray())
		c = c.getComponentType();
	    String n = c.getName();
	    return c.isPrimitive() || c.isAssignableFrom(TestObject.class)
		|| (n.startsWith("java.lang.") && n.indexOf('.', 10) < 0);
	}

}
