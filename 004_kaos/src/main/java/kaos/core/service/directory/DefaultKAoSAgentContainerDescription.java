package kaos.core.service.directory;

import java.util.ArrayList;
import java.util.List;

import kaos.core.util.KAoSConstants;

/**
 * Guard IDs and the security status are stored as entries of this description, and the status
 * follows the guard list.
 */
public class DefaultKAoSAgentContainerDescription
    extends DefaultKAoSEntityDescription
    implements KAoSAgentContainerDescription{
  /**
   * The list of Guards for this container
   */
  String GUARD_IDS = "kaos.core.service.directory." + "guard-ids";

  /**
   * The current security status. guarded vs. unguarded.
   */
  String SECURITY_STATUS = "kaos.core.service.directory." + "security-status";

  /**
   * Constructor.
   */
  public DefaultKAoSAgentContainerDescription() {
   
    super();
    setEntityType(KAoSConstants.CONTAINER);

    // Default status is unguarded
    setSecurityStatus(KAoSConstants.UNGUARDED);
    initialize();
  }

  /**
   * This method adds a guard ID. Each ID should refer to only one guard.
   * @param id The guard id as a String.
   */
  public void addGuardID(String id) {

    if (!containsKey(GUARD_IDS)) {
      set(GUARD_IDS, new ArrayList());
    }

    List ids = (List) get(GUARD_IDS);
    // Duplicate ids are kept, and every add marks the container guarded.
    ids.add(id);

    // If we are adding guard's assume the container is guarded
    setSecurityStatus(KAoSConstants.GUARDED);
  }

  /**
   * This returns the list of guard IDs associated with this agent container.
   * @return List The list of guard-ids.
   */
  public List getGuardIDs() {

    if (!containsKey(GUARD_IDS)) {
      set(GUARD_IDS, new ArrayList());
    }

    // This returns the live list, so changes made through it do not update the security status.
    return (List) get(GUARD_IDS);
  }

  /**
   * This removes the specified guard ID from this container.
   * @param id The guard id as a String.
   * @return boolean true if the guard was removed and false otherwise
   */
  public boolean removeGuardID(String id) {

    if (!containsKey(GUARD_IDS)) {
      // When there is no list, the status is left unchanged.
      return false;
    }

    // Get the id list and remove the id if it is in the list
    List ids = (List) get(GUARD_IDS);
    // Only the first equal entry is removed. The status drops to unguarded once the list is empty,
    // even if id was not present.
    boolean removed = ids.remove(id);

    // If there are not guards then we no longer have security
    if (ids.isEmpty()) {
      setSecurityStatus(KAoSConstants.UNGUARDED);
    }
    return removed;
  }

  /**
   * This sets the current status for the container's security.
   * @param status The security status.
   */
  public void setSecurityStatus(String status) {
    set(SECURITY_STATUS, status);
  }

  /**
   * This returns the security status.
   * @return The String denoting the security status.
   */
  public String getSecurityStatus() {
    return (String) get(SECURITY_STATUS);
  }


}
