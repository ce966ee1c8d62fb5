package kaos.policy.util;

/**
 * Thrown when a condition is asked for before its class is set.
 */
public class ConditionBuildingNotCompleted extends Exception
{
    /**
     * A checked exception, so callers must catch or declare it.
     */
    public ConditionBuildingNotCompleted()
    {
        super();
    }

    public ConditionBuildingNotCompleted(String msg)
    {
        super(msg);
    }
}
