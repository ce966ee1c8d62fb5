package kaos.kpat.tunnel;

import kaos.core.service.directory.DefaultKAoSUserDescription;

import ri.acr.AcrAgentName;

/**
 * Registers a user of the administration tool in the directory service through the tunnel
 * servlet: the directory's register keeps a KAoSUserDescription, and the tool's login
 * (isUserRegistered) then accepts that user id and password.
 * <p>
 * Usage: <code>RegisterUser &lt;tunnel servlet URL&gt; &lt;user id&gt; &lt;password&gt; [role ...]</code>
 */
public class RegisterUser {

  /**
   * Registers the user and checks the login with the same credentials.
   */
  public static void main(String[] args) throws Exception {
    // With fewer than three arguments the usage is printed and the tool exits with status 2.
    if (args.length < 3) {
      System.err.println("Usage: RegisterUser <tunnel servlet URL> <user id> <password> [role ...]");
      System.exit(2);
    }
    TunnelClient client = new TunnelClient(args[0]);
    DefaultKAoSUserDescription user = new DefaultKAoSUserDescription();
    // the user is no running agent: the directory keeps its description only
    user.setAgentName(new AcrAgentName("urn:KAoS#" + args[1]));
    user.setIsEntityRunning(false);
    user.setUserid(args[1]);
    user.setPassword(args[2]);
    // Every argument after the password is added as a role, in the order given.
    for (int i = 3; i < args.length; i++)
      user.getRoleList().add(args[i]);
    // Registration must come first: the login check accepts the id only once the description is in
    // the directory.
    client.register(user);
    client.addLogin(args[1], args[2]);
    System.out.println("User " + args[1] + " registered in the directory service behind " + args[0]);
  }
}
