/*
 * Builds a Swing panel that asks the policy guard which actions a described trigger action
 * obligates and shows the answer in a dialog. The user fills the embedded
 * ActionInstanceDescriptionPanel, and Get Obligations reads it and calls
 * getObligationsForTriggerCondition. The dialog shows a text message when there are no obligations
 * or the service fails, and otherwise a scrolling list. Each list entry is drawn by the inner
 * renderer as a multi-line text area whose text comes from the public static getObligationString.
 */
package kaos.policy.enforcement.test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.agent.service.ServiceFailure;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.MatteBorder;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.kpat.applet.JenaListCellRenderer;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.management.KAoSOntologyQueryService;
import kaos.ontology.management.OntologyRepositoryService;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.information.OntologyInterfaces;
import kaos.policy.query.PolicyDisclosure;
import kaos.xmlschema.repository.XMLRepository;

public class GetObligationsPanel
    extends JPanel
{
    /**
     * Shown in the read-only text area at the top of the panel.
     */
    public static final String DESCRIPTION = 
	"This query allows you to determine which actions are obligated by the given trigger action.";

    /**
     * Policy query service asked for obligations; it is also passed to the description panel.
     */
    private PolicyDisclosure _guard;

    private ActionInstanceDescriptionPanel _aidPanel;

    /**
     * Construct a new GetObligationsPanel.
     */
    public GetObligationsPanel(final TunnelClient tunnelClient,
                                   final Hashtable treeModels,
                                   final PolicyDisclosure guard,
                                   final JFrame parent) {
        // The one TunnelClient fills all four service roles, so it must implement each of them; no
        // entity id is given.
        this(tunnelClient, tunnelClient, tunnelClient, tunnelClient, null, treeModels, guard, parent);
    } //-- GetObligationsPanel(TunnelClient, Hashtable, PolicyDisclosure, JFrame) --//

    public GetObligationsPanel(final KAoSAgentDirectoryServiceProxy proxy,
                               final String entityId,
                               final PolicyDisclosure guard,
                               final JFrame parent) {
        // The proxy fills the ontology query and ontology interfaces roles, while the repository,
        // XML repository and tree models are null.
        this(proxy, null, null, proxy, entityId, null, guard, parent);
    } //-- GetObligationsPanel(KAoSAgentDirectoryServiceProxy, String, PolicyDisclosure, JFrame) --//

    /**
     * Construct a new GetObligationsPanel.
     */
    public GetObligationsPanel(final KAoSOntologyQueryService ontologyQueryService,
                                   final OntologyRepositoryService ontologyRepositoryService,
                                   final XMLRepository xmlRepository,
                                   final OntologyInterfaces ontologyInterfaces,
                                   final String entityId,
                                   final Hashtable treeModels,
                                   final PolicyDisclosure guard,
                                   final JFrame parent) {
        super(new GridBagLayout());
        _guard = guard;
        JButton getObligationsBtn = new JButton("Get Obligations");
        getObligationsBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    doGetObligationsBtnClicked();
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
	JTextArea descArea = new JTextArea(DESCRIPTION);
	descArea.setEditable(false);
	descArea.setLineWrap(true);
	descArea.setWrapStyleWord(true);
	descArea.setBackground(getBackground());
        JLabel l = new JLabel();
        Font f = l.getFont();
	descArea.setFont(new Font(f.getName(), f.getStyle(), f.getSize()+1));
	add(descArea, gbc);
	gbc.gridy = 1;
	// This description panel is built without a property list or combo box, since this query needs
	// only the trigger action.
	_aidPanel = new ActionInstanceDescriptionPanel(ontologyQueryService, ontologyRepositoryService, xmlRepository, ontologyInterfaces, entityId, treeModels, guard, parent);

	add(_aidPanel, gbc);
	gbc.gridy = 2;
        // The button keeps its natural size and takes no extra space, which is left to the text
        // area and description panel above it.
        gbc.fill = GridBagConstraints.NONE;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
        gbc.insets = new Insets(5, 13, 13, 13);
	add(getObligationsBtn, gbc);
    } //-- GetObligationsPanel(KAoSOntologyQueryService, OntologyRepositoryService, XMLRepository, OntologyInterfaces, String, Hashtable, PolicyDisclosure, JFrame) --//

    /**
     * Handle &quot;Get Obligations&quot;
     * button click.
     */
    private void doGetObligationsBtnClicked() {
	ActionInstanceDescription instance;
	Object result;
	try {
	    instance = _aidPanel.getAID();
	    // If ObligationViolationException is caught below, result keeps this null and the dialog
	    // opens with no message text.
	    result = null;
	} catch (Exception xcp) {
	    JOptionPane.showMessageDialog(this, xcp.getMessage(), "Incomplete Action Instance Description", JOptionPane.ERROR_MESSAGE);
	    return;
	}
	
	try {
	    Vector obligations = _guard.getObligationsForTriggerCondition(instance);
	    System.out.println("obligations = " + obligations);
	    // A null reply and an empty reply are both reported as having no obligations.
	    if (obligations == null || obligations.isEmpty()) {
		result = "There are no obligations for the given action instance";
	    } else {
                // The obligations are copied into a new Vector for the JList, and a visible row
                // count of 1 sizes the scroll viewport to about one entry.
                JList list = new JList(new Vector(obligations));
                list.setCellRenderer(new ObligationListCellRenderer());
                list.setVisibleRowCount(1);
                result = new JScrollPane(list);
	    }
	} catch (ServiceFailure sf) {
	    // The failure message becomes the dialog text instead of ending the method, so the dialog
	    // is still shown.
	    result = "Service failure: " + sf.getMessage();
	    sf.printStackTrace();
	} catch (ObligationViolationException ove) {
	    ove.printStackTrace();
	}
	JOptionPane.showMessageDialog(this, result, "Get Obligations Result", JOptionPane.INFORMATION_MESSAGE);
    } //-- doGetObligationsBtnClicked --//

    /**
     * The text is built from the actor, the action class and one line per target role, with each
     * name shortened by getShortName. For example, actor X, action Y and role r with values A and
     * B give "X is obligated to perform Y with properties:\nr = [A, B]\n", where the brackets come
     * from Vector.toString.
     */
    public static String getObligationString(ActionInstanceDescription desc) {
        String s = JenaListCellRenderer.getShortName((String)desc.getActor());
        s += " is obligated to perform ";
        s += JenaListCellRenderer.getShortName(desc.getActionClassName());
        s += " with properties:\n";
        Iterator roles = desc.getTargetRoleNames().iterator();
        while (roles.hasNext()) {
            String role = (String)roles.next();
            Iterator values = desc.getInstancesForTarget(role).iterator();
            Vector valuesV = new Vector();
            while (values.hasNext()) {
                valuesV.addElement(JenaListCellRenderer.getShortName((String)values.next()));
            }
            s += JenaListCellRenderer.getShortName(role) + " = " + valuesV + "\n";
        }
	return s;
    }

    /**
     * A new text area is built on each call, and isSelected and cellHasFocus are not used, so
     * selected entries look the same as the others.
     */
    private class ObligationListCellRenderer
	implements ListCellRenderer
    {
	public Component getListCellRendererComponent(JList list,
						      Object value,
						      int index,
						      boolean isSelected,
						      boolean cellHasFocus) {
            if (value instanceof ActionInstanceDescription) {
                ActionInstanceDescription desc = (ActionInstanceDescription)value;
		JTextArea area = new JTextArea(getObligationString(desc));
		area.setEditable(false);
		int size = list.getModel().getSize();
		// separator line below every entry except the last
		if (size > 1 && index < (size-1)) {
		    area.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));
		}
                return area;
            }

            // A value that is not an ActionInstanceDescription gets no component.
            return null;
	} //-- getListCellRendererComponent --//
    } //-- ObligationListCellRenderer --//


} //-- GetObligationsPanel --//
