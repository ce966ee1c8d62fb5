/*
 * Commits pending policy edits to the server on a background worker. construct sends the added,
 * changed and removed lists through the tunnel client in one updatePolicies call and, on success,
 * clears them and calls doPolicySetCommit. A harmonization exception is reported to the user in
 * dialogs, and the policy views are refreshed before the loop ends. An undetermined precedence
 * opens a resolution dialog whose outcome edits the pending lists before another attempt. finished
 * then reads noErrors to decide on the success message and the discard.
 */
package kaos.kpat.applet;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import kaos.core.util.PolicyMsg;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicyList;
import kaos.policy.deconfliction.PoliciesHarmonizedException;
import kaos.policy.deconfliction.PrecedenceUndeterminedException;

class KPATAppletClosure52 extends SwingWorker
{

    public Object construct()
    {
        boolean recommit;
        // Commits again after the user has resolved a precedence conflict
        for (recommit = true; recommit;)
        {
            System.out.println("recommit:");
            System.out.println((new StringBuilder()).append("removedPolicies.size = ").append(applet._removedPolicies.size()).toString());
            System.out.println((new StringBuilder()).append("changedPolicies.size = ").append(applet._changedPolicies.size()).toString());
            System.out.println((new StringBuilder()).append("addedPolicies.size = ").append(applet._addedPolicies.size()).toString());
            
            // Reset on every pass, and only the precedence branch sets it true again; so the
            // continue in the harmonization branch also ends the loop, because the condition is
            // re-tested with false.
            recommit = false;
            try
            {
                // If updatePolicies throws, the clears below are skipped, so the pending lists
                // survive for the precedence handler, which searches them.
                applet.tunnelClient_.updatePolicies(KPATApplet.modelPolicyListToVectorOfMsgs(applet._addedPolicies), KPATApplet.modelPolicyListToVectorOfMsgs(applet._changedPolicies), KPATApplet.modelPolicyListToVectorOfMsgs(applet._removedPolicies), applet._progressMonitor);
                applet._addedPolicies.clear();
                applet._changedPolicies.clear();
                applet._removedPolicies.clear();
                // Policy sets are committed only after the policy update succeeded and the three
                // lists were emptied.
                applet.doPolicySetCommit();
            }
            catch(Exception xcp)
            {
                if(xcp instanceof PoliciesHarmonizedException)
                {
                    PoliciesHarmonizedException ph = (PoliciesHarmonizedException)xcp;                                     
                    // As the casts below read it, this maps each introduced policy ID to a
                    // Hashtable, which maps each harmonized policy ID to a Vector of new policy
                    // IDs.
                    Map introducedMap = ph.mappingFromIntroducedPoliciesToHarmonization;                                     
                    Set introducedSet = introducedMap.keySet();                    
                    Iterator introducedIt = introducedSet.iterator();                    
                    while(introducedIt.hasNext())                     
                    {
                        String introducedID = (String)introducedIt.next();                         
                        // Each introduced policy has its own try, so a failed lookup is reported
                        // for that one and the loop moves on to the next key.
                        try
                        {
                            PolicyMsg introducedMsg = (PolicyMsg)applet.tunnelClient_.getPolicy(introducedID);                            
                            System.out.println((new StringBuilder()).append("Harm    ").append(introducedMsg.isHarmonized()).toString());								
                            Vector ids = new Vector();
                            ids.addElement("bob");
                            introducedMsg.setHarmonizedPolicies(ids);								
                            System.out.println((new StringBuilder()).append("Harm    ").append(introducedMsg.isHarmonized()).toString());								
                            String introducedName = introducedMsg.getName();
                            Hashtable harmonizedMap = (Hashtable)introducedMap.get(introducedID);                         
                            Set harmonizedSet = harmonizedMap.keySet();                         
                            Iterator harmonizedIt = harmonizedSet.iterator();                         
                            while(harmonizedIt.hasNext())                             
                            {
                                String harmonizedID = (String)harmonizedIt.next();                             
                                try
                                {
                                    PolicyMsg harmonizedMsg = (PolicyMsg)applet.tunnelClient_.getPolicy(harmonizedID);                                 
                                    String harmonizedName = harmonizedMsg.getName();
                                    // msg starts as "A harmonized\nB into \n" and gains one
                                    // indented line per new policy; with new policies C and D it
                                    // ends with "  C\n  D\n".
                                    String msg = (new StringBuilder()).append(introducedName).append(" harmonized\n").append(harmonizedName).append(" into \n").toString();                             
                                    Vector v = (Vector)harmonizedMap.get(harmonizedID);                             
                                    for(int i = 0; i < v.size(); i++)                                 
                                    {
                                        String newPolicyID = (String)v.elementAt(i);
                                        // A failed name lookup for one new policy is reported and
                                        // left out of msg, while the dialog still lists the
                                        // others.
                                        try
                                        {
                                            PolicyMsg newPolicyMsg = (PolicyMsg)applet.tunnelClient_.getPolicy(newPolicyID);                                     
                                            String newPolicyName = newPolicyMsg.getName();
                                            msg = (new StringBuilder()).append(msg).append("  ").append(newPolicyName).append("\n").toString();                                     
                                        }
                                        catch(Exception e)
                                        {
                                            applet.showException("Error getting new policy name after harmonization", e);
                                            System.out.println("error getting new policy name after harmonization");
                                        }
                                    }

                                    // One dialog is shown per harmonized policy, so an introduced
                                    // policy that harmonized two others produces two dialogs in
                                    // turn.
                                    JOptionPane.showMessageDialog(applet.appletFrame_, msg);                             
                                }
                                catch(Exception e)
                                {
                                    applet.showException("Error getting harmonized policy name after harmonization", e);
                                    System.out.println("error getting harmonized policy name after harmonization");
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            applet.showException("Error getting introduced policy name after harmonization", e);
                            System.out.println("error getting introduced policy name after harmonization");
                        }
                    }

                    // Refreshes the pane for the current node and the policy table, so the
                    // harmonized results appear.
                    applet.updatePolicyPane(applet.currentNode_);                     
                    applet.policyTableUpdate();                     
                    // recommit is still false here, so this leaves the loop with noErrors still
                    // true.
                    continue;                      
                }
                if(xcp instanceof PrecedenceUndeterminedException)               
                {
                    PrecedenceUndeterminedException pue = (PrecedenceUndeterminedException)xcp;                                 
                    PolicyMsg committedPolicy = null;
                    ModelPolicyList listContainingCommittedPolicy = null;                                 
                    // pue._policy2 is looked up first in the added list, then in the changed list,
                    // and the list where it is found is remembered so a resolution can take it
                    // out.
                    ModelPolicy committedMP = applet._addedPolicies.getPolicy(pue._policy2);                                     
                    if(committedMP == null)                                     
                        committedMP = applet._changedPolicies.getPolicy(pue._policy2);
                    else                                                             
                        listContainingCommittedPolicy = applet._addedPolicies;
                    if(committedMP != null)                                     
                    {
                        committedPolicy = committedMP.toPolicyMsg();                                                             
                        if(listContainingCommittedPolicy == null)
                            listContainingCommittedPolicy = applet._changedPolicies;                                     
                    }
                    else                                             
                        try
                        {
                            // Found in neither pending list, the policy is fetched from the
                            // server, and listContainingCommittedPolicy stays null, so the cases
                            // below remove nothing locally for it.
                            committedPolicy = (PolicyMsg)applet.tunnelClient_.getPolicy(pue._policy2);
                        }
                        catch(Exception e)
                        {
                            applet.showException("Error getting policy", e);
                        }                                     
                    ModelPolicyList listContainingUncommittedPolicy = null;
                    ModelPolicy uncommittedMP = null;
                    // pue._policy1 is searched the same way, except that when it is not in the
                    // added list, the changed list is taken as its home.
                    uncommittedMP = applet._addedPolicies.getPolicy(pue._policy1);                                     
                    if(uncommittedMP == null)                                     
                    {
                        uncommittedMP = applet._changedPolicies.getPolicy(pue._policy1);
                        listContainingUncommittedPolicy = applet._changedPolicies;                                     
                    }
                    else                                             
                        listContainingUncommittedPolicy = applet._addedPolicies;                                     
                    PolicyMsg uncommittedPolicy = uncommittedMP.toPolicyMsg();                                     
                    KPATApplet.PrecedenceResolutionDialog dlg = new KPATApplet.PrecedenceResolutionDialog(applet, committedPolicy, uncommittedPolicy);                                     
                    // The case numbers match the _selection codes that the resolution dialog's
                    // buttons set in this package: 1 and 2 carry a re-prioritised policy, while 3
                    // and 4 drop one of the two policies.
                    switch(dlg.showDlg())                                     
                    {
                    case 1:
                    {
                        // The committed policy leaves its pending list if it had one, and its
                        // re-prioritised copy joins the changed list.
                        if(listContainingCommittedPolicy != null)
                            listContainingCommittedPolicy.remove(committedMP);
                        PolicyMsg policy = dlg.getChangedPolicy();
                        applet._changedPolicies.add(new ModelPolicy(policy));
                        break;
                    }

                    case 2:
                    {
                        PolicyMsg policy = dlg.getChangedPolicy();
                        // The uncommitted policy is replaced in its own list by the re-prioritised
                        // copy.
                        listContainingUncommittedPolicy.remove(uncommittedMP);
                        listContainingUncommittedPolicy.add(new ModelPolicy(policy));
                        break;
                    }

                    case 3:
                        if(listContainingCommittedPolicy != null)
                            listContainingCommittedPolicy.remove(committedMP);
                        // The committed policy is queued for removal on the server at the next
                        // pass.
                        applet._removedPolicies.add(new ModelPolicy(committedPolicy));
                        break;

                    case 4:
                        // The uncommitted policy is simply dropped from the pending edits.
                        listContainingUncommittedPolicy.remove(uncommittedMP);
                        break;
                    }
                    // Any dialog outcome, including values outside 1 to 4, triggers another commit
                    // with the edited lists.
                    recommit = true; 
                }
                else
                {
                    // Other exceptions end the loop and mark the commit as failed, which later
                    // skips the dirty reset, the success message and the discard.
                    noErrors = false;
                    applet.showException("Error committing added policies", xcp);
                }
            }
        }

        if(noErrors)
            applet.setIsDirty(false);
        // Conditional policies are sent separately, whatever happened above, when their own dirty
        // flag is set; setIsDirty with 2 is called only if that call succeeds.
        if(applet.condDataIsDirty_)
        {
            Vector condPols = applet.condPolModel_.getConditionalPolicies();
            try
            {
                applet.tunnelClient_.setConditionalPolicies(condPols);
                applet.setIsDirty(false, 2);
            }
            catch(Exception xcp)
            {
                noErrors = false;
                applet.showException("Error committing conditional policies", xcp);
            }
        }
        // The returned object carries no data; results pass through noErrors and the applet's
        // state.
        return new Object();
    }

    /**
     * Runs after construct: stops progress feedback, reports success, then, if no error occurred,
     * discards local edits on a separate thread.
     */
    public void finished()
    {
        applet.timer.stop();
        applet._progressMonitor.close();
        if(noErrors && !KPATApplet._doCommitNoDialog)
            JOptionPane.showMessageDialog(applet.appletFrame_, "Successfully committed policies", "Commit Status", 1);
        applet.setCursorToWait(false);
        // doDiscard runs on a new thread rather than on the thread that calls finished.
        if(noErrors)
            (new Thread() {

            public void run()
            {
                applet.doDiscard();
            }
        }).start();
    }

    /**
     * Starts true and is set to false by any commit failure that is not handled; finished reads it
     * after construct.
     */
    boolean noErrors;
	final KPATApplet applet;

    KPATAppletClosure52(KPATApplet instance)
    {
        super();
        applet = instance;
        noErrors = true;
    }
}
