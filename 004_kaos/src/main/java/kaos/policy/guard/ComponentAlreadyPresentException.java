package kaos.policy.guard;

/**
 * Thrown when an extension component is put in a guard repository under an ontology type that
 * already has one.
 */
public class ComponentAlreadyPresentException extends Exception
{
    /**
     * Without a message, getMessage returns null.
     */
    public ComponentAlreadyPresentException()
    {
        super();
    }

    public ComponentAlreadyPresentException(String msg)
    {
        super(msg);
    }
}
