package kaos.policy.deconfliction;

import java.util.Map;

/**
 * Thrown after a committed policy has been harmonized with policies already in force. The map
 * goes from each introduced policy ID to a Hashtable of harmonized policy ID to the Vector of
 * the IDs of the new policies made from it.
 */
public class PoliciesHarmonizedException extends Exception
{
    public Map mappingFromIntroducedPoliciesToHarmonization;

    public PoliciesHarmonizedException(Map mapping)
    {
        super("Policies harmonized: " + mapping);
        // Holds the caller's map itself, not a copy, so later changes to that map show here.
        mappingFromIntroducedPoliciesToHarmonization = mapping;
    }
}
