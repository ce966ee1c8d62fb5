package kaos.core.service.directory;

import java.util.List;

/**
 * Description of an agent container: an entity description with the ids of the guards that
 * guard it and its security status ({@link kaos.core.util.KAoSConstants#GUARDED} or
 * {@link kaos.core.util.KAoSConstants#UNGUARDED}).
 */
public interface KAoSAgentContainerDescription extends KAoSEntityDescription {

    public void addGuardID(String id);

    public List getGuardIDs();

    /**
     * True if the id was listed and removed.
     */
    public boolean removeGuardID(String id);

    /**
     * Expected values are KAoSConstants.GUARDED or KAoSConstants.UNGUARDED.
     */
    public void setSecurityStatus(String status);

    public String getSecurityStatus();
}
