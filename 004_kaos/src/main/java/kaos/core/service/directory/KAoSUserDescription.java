package kaos.core.service.directory;

import java.util.List;

import javax.agent.service.directory.AgentDescription;

/**
 * Description of a user who may log in to the administration tool: id, password and role names.
 */
public interface KAoSUserDescription extends AgentDescription {

    public void setUserid(String userid);

    public String getUserid();

    public void setPassword(String password);

    public String getPassword();

    public List getRoleList();

    /**
     * Replaces all of the user's role names at once.
     */
    public void setRoleList(List roleList);
}
