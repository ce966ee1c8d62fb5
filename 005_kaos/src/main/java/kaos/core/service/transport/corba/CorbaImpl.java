package kaos.core.service.transport.corba;

import java.io.ByteArrayInputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

public class CorbaImpl extends CorbaReceiverPOA
{

	public void acceptMessage( byte [] a)
	{
	    System.out.println("\n the bytes " + a.length);

	    try
	    {
	        // recreate the object
		ByteArrayInputStream bis = new ByteArrayInputStream(a);
		ObjectInput is = new ObjectInputStream(bis);
		TestObject tm = (TestObject) is.readObject();
		tm.showID();
	    }
	    catch (Exception e)
	    {
		System.out.println("unable to recreate test object" + e );
		e.printStackTrace();
	    }
	
	}

}
