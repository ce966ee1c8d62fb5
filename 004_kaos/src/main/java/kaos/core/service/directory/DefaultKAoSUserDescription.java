package kaos.core.service.directory;

import java.util.ArrayList;
import java.util.List;

/**
 * User description holding id, password and role names as plain properties. A user is an agent
 * entity, so the directory's register takes it (with its agent name set) and keeps it for login.
 */
public class DefaultKAoSUserDescription extends DefaultKAoSAgentDescription 
   implements KAoSUserDescription {
	
   private static final String USERID = "kaos.core.service.directory.username";
   
   private static final String PASSWORD = "kaos.core.service.directory.password";
   
   private static final String ROLE_NAMES = "kaos.core.service.directory.role-names";   
	
   public DefaultKAoSUserDescription() {}
   
   public void setUserid(String userid) {
      set(USERID, userid);
   }
   
   public String getUserid() {
      return (String)get(USERID);
   }
   
   public void setPassword(String password) {
      set(PASSWORD, password);
   }
   
   public String getPassword() {
   	  return (String)get(PASSWORD); 
   }
   
   /**
    * Returns the stored list, created if absent, so caller changes write through.
    */
   public List getRoleList() {
      if(!containsKey(ROLE_NAMES)) {
         set(ROLE_NAMES, new ArrayList());
      }
      return (List)get(ROLE_NAMES);
   }
   
  /**
   * The caller's list is stored without copying.
   */
  public void setRoleList(List roleList) {
      set(ROLE_NAMES, roleList);
  }
}
