/*
 * Builds a panel that lets the user describe an action instance and asks a PolicyDisclosure guard
 * whether that action is permitted. The result is shown in a message dialog. Two convenience
 * constructors delegate to the full one. One passes a tunnel client in all four service roles; the
 * other passes a directory proxy as the query service and ontology interfaces, with null
 * repositories. The permission check treats a normal return as permission and reads the thrown
 * security exception to choose the denial text. When a PolicyViewer has been set, the forbidding
 * policy is shown as a link that closes the result dialog and opens that policy in the viewer.
 */
package kaos.policy.enforcement.test;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.agent.service.ServiceFailure;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.kpat.applet.JenaListCellRenderer;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.management.KAoSOntologyQueryService;
import kaos.ontology.management.OntologyRepositoryService;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.guard.ActionPermission;
import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.information.OntologyInterfaces;
import kaos.policy.query.PolicyDisclosure;
import kaos.xmlschema.repository.XMLRepository;

public class CheckPermissionPanel extends JPanel
{
    /**
       The description of this query panel.
    */
    public static final String DESCRIPTION = "This query allows you to check if a given action is authorized by policy.";

    private PolicyDisclosure _guard;
    private ActionInstanceDescriptionPanel _aidPanel;
    /**
     * Optional; when null, a forbidding policy is reported as plain text instead of a link.
     */
    private PolicyViewer _policyViewer;
    

 
   public CheckPermissionPanel(TunnelClient tunnelClient,
                               Hashtable treeModels,
			   PolicyDisclosure guard,
                               JFrame parent)
   {
	// The tunnel client fills the query service, repository service, XML repository and ontology
	// interfaces roles; no entity id is given.
	this(tunnelClient, tunnelClient, tunnelClient, tunnelClient, null, treeModels, guard, parent);
  }



     public CheckPermissionPanel(KAoSAgentDirectoryServiceProxy proxy,
			       String entityId, PolicyDisclosure guard,
			       JFrame parent)
    {
	// No repositories or tree models are supplied; the proxy fills both the query service and the
	// ontology interfaces roles.
	this(proxy, null, null, proxy, entityId, null, guard, parent);
    }

   public CheckPermissionPanel(KAoSOntologyQueryService kaosOntologyQueryService,
			       OntologyRepositoryService kaosOntologyRepositoryService,  XMLRepository xmlRepository,
                               OntologyInterfaces ontologyInterfaces,
			       String entityId,
			       Hashtable treeModels,
			       PolicyDisclosure guard,
			       JFrame parent)
   {	
       // Three rows: description text, the action description panel, then the button. The first
       // two share weight 1.0 and fill, while the button row gets zero weight and keeps its
       // preferred size.
       super(new GridBagLayout());
       _guard = guard;
       JButton checkPermissionBtn = new JButton("Check Permission");
       checkPermissionBtn.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent ae) {
		   doCheckPermissionBtnClicked();
	       }
	   });
       GridBagConstraints gbc = new GridBagConstraints();
       gbc.gridx = 0;
       gbc.gridy = 0;
       gbc.weightx = 1.0;
       gbc.weighty = 1.0;
       gbc.fill = GridBagConstraints.BOTH;
       gbc.insets = new Insets(13, 13, 0, 13);
       gbc.anchor = GridBagConstraints.CENTER;
       JTextArea descArea =
	   new JTextArea(DESCRIPTION);
       descArea.setEditable(false);
       descArea.setLineWrap(true);
       descArea.setWrapStyleWord(true);
       // Matching the panel background and using a larger label font makes the read-only text area
       // look like a wrapped label.
       descArea.setBackground(getBackground());

       JLabel label = new JLabel();
       Font font = label.getFont();
       descArea.setFont(new Font(font.getName(), font.getStyle(),
                                 font.getSize() + 1));

       add(descArea, gbc);
       // The constraints object is reused, so row 1 keeps row 0's fill, weights and insets.
       gbc.gridy = 1;
       _aidPanel =
 	   new ActionInstanceDescriptionPanel(kaosOntologyQueryService,kaosOntologyRepositoryService, xmlRepository, 
                                              ontologyInterfaces, entityId, treeModels, guard, parent);
       add(_aidPanel, gbc);
       gbc.gridy = 2;
       gbc.fill = GridBagConstraints.NONE;
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       gbc.insets = new Insets(5, 13, 13, 13);

       add(checkPermissionBtn, gbc);
   }
   
    /**
       Sets the viewer to be used to show policies.  Set to null
       if you don't want a policy viewer to be used.
       
       @param viewer the policy viewer to be used.  <code>null</code>
       for none.
    */
    public void setPolicyViewer(PolicyViewer viewer) {
	_policyViewer = viewer;
    }
    
    
    /**
     * The message defaults to permission granted, and only an exception from checkPermission
     * replaces it. A failure while building the action instance shows an error and skips the check
     * entirely.
     */
    private void doCheckPermissionBtnClicked() {
	ActionInstanceDescription instance;
	Object message;
	
	try {
	    instance = _aidPanel.getAID();
	    message = "Action is allowed";
	} catch (Exception xcp) {
	    JOptionPane.showMessageDialog(this, xcp.getMessage(),
		"Incomplete Action Instance Description",
		JOptionPane.ERROR_MESSAGE);
	    return;
	}
	
	try {
	    // A normal return means the action is allowed; a denial arrives as a SecurityException.
	    _guard.checkPermission(new ActionPermission("noName", instance),
		"whatever");  
	    
	} catch (SecurityException xcp) {
	 
	    KAoSSecurityException kse = (KAoSSecurityException) xcp;
	    
	    // The tests run in order: interruption first, then default authorization, then whether a
	    // forbidding policy id exists. A denial flagged as default authorization is therefore
	    // reported that way even if a policy id is present.
	    if (kse.authorizationCheckInterupted) {
		message = "Authorization check was interrupted";
	     
	    } else if (kse.defaultAuthorization) {
		message = "Action is not allowed (by default authorization)";
		
	    } else if (kse.forbiddingPolicyId == null) {
		message = "Action is not allowed";
		
	    } else {
		if (_policyViewer == null) {
		    message = 
			"Action is not allowed (by policy " +
			kse.forbiddingPolicyId +
			")";
		    
		} else {
		  
		    // The href carries the full policy id and the visible text its short name;
		    // HyperlinkEvent.getDescription returns the href, so showPolicy receives the full id.
		    String s = "Action is not allowed (by policy <a href=" +  kse.forbiddingPolicyId + ">" + JenaListCellRenderer.getShortName(kse.forbiddingPolicyId)  + "</a>)";
		    JEditorPane editor  = new  JEditorPane("text/html", s);
		    editor.setEditable(false);
		    editor.setBackground(getBackground());
		  
		    editor.addHyperlinkListener(new HyperlinkListener() {
                            public void hyperlinkUpdate(HyperlinkEvent e) {
                                if (e.getEventType().equals(
                                                            HyperlinkEvent.EventType.ACTIVATED)){
                                    JEditorPane editor =
                                        (JEditorPane) e.getSource();
                                    Container c = editor.getParent();
                                   
                                    // find the dialog showing the result
                                    while (!(c instanceof JDialog)) {
                                        c = c.getParent();
                                    }
                                    
				   
                                    JDialog dlg = (JDialog) c;
				   
                                    dlg.dispose();
				    
                                    _policyViewer.showPolicy(e.getDescription());
				    
                                }
                            }
                        });
		    // JOptionPane shows a Component message as-is, which makes the link clickable inside
		    // the result dialog.
		    message = editor;
		}
	    }
	} catch (ServiceFailure sf) {
	    // A service failure is shown as the result text, and its stack trace is also printed.
	    message = "Service failure: " + sf.getMessage();
	    sf.printStackTrace();
	} 
	JOptionPane.showMessageDialog(this, message, "Check Permission Result",
			    JOptionPane.INFORMATION_MESSAGE);
    }
    

    
    
    /**
     * Callback that receives a forbidding policy's id when its link in a result dialog is clicked.
     */
    public static interface PolicyViewer {
	public void showPolicy(String policyId);
    }
    
}
