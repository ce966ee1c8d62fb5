/*
 * Serializable value holding an int id, which showID prints to standard output.
 */
package kaos.core.service.transport.corba;

import java.io.Serializable;

//test object
public class TestObject implements Serializable
{
    private int id;
    public TestObject(int newId)
    {
	this.id = newId;
    }

    public void showID()
    {
	System.out.println("\n the id "+ id);
    }
}
