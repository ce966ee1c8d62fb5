package kaos.policy.enforcement.obligation;

import java.util.Hashtable;

/**
 * Keeps the property populators of the process by key.
 */
public class PropertyPopulatorFactory
{
    /**
     * Shared by the whole process. Hashtable synchronizes each put and get.
     */
    private static Hashtable _populators = new Hashtable();

    public static void setPopulator(String key, PropertySpecializedPopulator populator)
    {
        // Hashtable rejects null keys, so a null key is ignored. A null populator removes the
        // key's entry.
        if (key == null)
            return;
        if (populator == null)
            _populators.remove(key);
        else
            _populators.put(key, populator);
    }

    /** the populator for the key, or null */
    public static PropertySpecializedPopulator getPopulator(String key)
    {
        return key == null ? null : (PropertySpecializedPopulator) _populators.get(key);
    }
}
