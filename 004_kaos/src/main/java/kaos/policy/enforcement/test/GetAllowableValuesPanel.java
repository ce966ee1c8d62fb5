/*
 * Builds a Swing panel where the user describes an action instance, chooses property names, and
 * asks the policy guard which values each chosen property may take. The embedded
 * ActionInstanceDescriptionPanel is given this panel's list model and combo box, so it works on
 * the same two collections the Add and Remove buttons move names between: the combo box of
 * unchosen names and the list of chosen ones. Get Allowed Values reads the description, collects
 * the chosen names, and queries the guard with the Tight flag. It then shows a two-column table of
 * role and values, adding a row for each chosen property that came back with no values.
 */
package kaos.policy.enforcement.test;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.ServiceFailure;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.kpat.applet.ClassBuilderUtils;
import kaos.kpat.applet.JTPListCellRenderer;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.management.KAoSOntologyQueryService;
import kaos.ontology.management.OntologyRepositoryService;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.information.OntologyInterfaces;
import kaos.policy.query.PolicyDisclosure;
import kaos.xmlschema.repository.XMLRepository;

public class GetAllowableValuesPanel
    extends JPanel
{
    /**
     * Shown in the read-only text area at the top of the panel.
     */
    public static final String DESCRIPTION = 
	"This query allows you to determine the allowed values for certain properties" +
        " of the given action.";

    /**
     * Policy query service used for the allowable-values request; it is also passed to the
     * description panel.
     */
    private PolicyDisclosure _guard;
    private JList _allowList;
    /**
     * Holds the property names not yet chosen; it is also the component shown inside the Add
     * dialog.
     */
    private JComboBox _allowListBox;
    /**
     * Holds the chosen property names; its elements become the property vector sent to the guard.
     */
    private DefaultListModel _allowListModel;
    /**
     * Its state is passed as the third argument of getAllowableValuesForActionProperties.
     */
    private JCheckBox _tightBox;
    private ActionInstanceDescriptionPanel _aidPanel;

    public GetAllowableValuesPanel(final TunnelClient tunnelClient,
                                   final Hashtable treeModels,
                                   final PolicyDisclosure guard,
                                   final JFrame parent) {
        // The one TunnelClient fills all four service roles (ontology query, ontology repository,
        // XML repository, ontology interfaces), so it must implement each of them; no entity id is
        // given.
        this(tunnelClient, tunnelClient, tunnelClient, tunnelClient, null, treeModels, guard, parent);
    } //-- GetAllowableValuesPanel(TunnelClient, Hashtable, PolicyDisclosure, JFrame) --//

    public GetAllowableValuesPanel(final KAoSAgentDirectoryServiceProxy proxy,
                                   final String entityId,
                                   final PolicyDisclosure guard,
                                   final JFrame parent) {
        // The proxy fills the ontology query and ontology interfaces roles, while the repository,
        // XML repository and tree models are left null.
        this(proxy, null, null, proxy, entityId, null, guard, parent);
    } //-- GetAllowableValuesPanel(KAoSAgentDirectoryServiceProxy, String, PolicyDisclosure, JFrame) --//

    public GetAllowableValuesPanel(final KAoSOntologyQueryService ontologyQueryService,
                                   final OntologyRepositoryService ontologyRepositoryService,
                                   final XMLRepository xmlRepository,
                                   final OntologyInterfaces ontologyInterfaces,
                                   final String entityId,
                                   final Hashtable treeModels,
                                   final PolicyDisclosure guard,
                                   final JFrame parent) {
        super(new GridBagLayout());
        _guard = guard;
        JButton getValuesBtn = new JButton("Get Allowed Values");
        getValuesBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    doGetValuesBtnClicked();
                }
            });
        JLabel allowListLbl = new JLabel("Get allowable values for properties:");
        _allowListModel = new DefaultListModel();
        _allowList = new JList(_allowListModel);
        _allowList.setCellRenderer(new JTPListCellRenderer());
        _allowListBox = new JComboBox();
        _allowListBox.setRenderer(new JTPListCellRenderer());
        JScrollPane allowListSP = new JScrollPane(_allowList);
        allowListSP.setPreferredSize(new Dimension(100, 100));
        // Sharing the list model and combo box means anything the description panel puts into or
        // takes out of them is what the Add and Remove buttons and the query see.
        _aidPanel = new ActionInstanceDescriptionPanel(ontologyQueryService, ontologyRepositoryService, xmlRepository, ontologyInterfaces, entityId, treeModels, guard, parent, _allowListModel, _allowListBox);
        JButton allowListAddBtn = new JButton("Add");
        allowListAddBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
		    // An empty combo box means there is no unchosen name left to offer.
		    if (_allowListBox.getItemCount() == 0) {
			JOptionPane.showMessageDialog(GetAllowableValuesPanel.this, "There are no more unused properties", "No more properties", JOptionPane.INFORMATION_MESSAGE);
		    } else {
			// The combo box itself is the dialog's message component, so the user picks a name
			// inside the dialog, and the selection is read only after OK.
			int choice = JOptionPane.showConfirmDialog(GetAllowableValuesPanel.this, _allowListBox, "Add property", JOptionPane.OK_CANCEL_OPTION);
			if (choice == JOptionPane.OK_OPTION) {
			    String property = (String)_allowListBox.getSelectedItem();
			    _allowListModel.addElement(property);
			    // Taking the name out of the combo box stops the same property from being added
			    // twice.
			    _allowListBox.removeItem(property);
			}
		    }
                }
            });
        JButton allowListRemoveBtn = new JButton("Remove");
        allowListRemoveBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
		    int index = _allowList.getSelectedIndex();
		    // getSelectedIndex returns -1 when nothing is selected, and then the click does
		    // nothing.
		    if (index >= 0) {
			String property = (String)_allowListModel.remove(index);
			// The removed name goes back into the combo box so it can be chosen again.
			_allowListBox.addItem(property);
		    }
                }
            });
        JPanel allowListBtnPanel = new JPanel(new GridBagLayout());	
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1.0;
	gbc.insets = new Insets(0, 0, 5, 0);
	allowListBtnPanel.add(allowListAddBtn, gbc);
	gbc.insets = new Insets(5, 0, 0, 0);
	gbc.gridy = 1;
	allowListBtnPanel.add(allowListRemoveBtn, gbc);

        _tightBox = new JCheckBox("Tight", false);

        JPanel allowListPanel = new JPanel(new GridBagLayout());	
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.WEST;
	// The gridy values 10 and 20 only order the rows, so the gap between them does not affect the
	// layout.
	gbc.gridy = 10;
	gbc.insets = new Insets(0, 0, 5, 0);
	allowListPanel.add(allowListLbl, gbc);
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
        gbc.gridy = 20;
	allowListPanel.add(allowListSP, gbc);
	// Column 1 of row 20 places the Add/Remove buttons beside the scroll pane, and fill NONE keeps
	// them at their natural size.
	gbc.gridx = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.weighty = 0.0;
	gbc.weightx = 0.0;
	gbc.insets = new Insets(0, 5, 0, 0);
	allowListPanel.add(allowListBtnPanel, gbc);

        gbc = new GridBagConstraints();
	gbc.insets = new Insets(13, 13, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 10;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(13, 13, 0, 13);
	JTextArea descArea = new JTextArea(DESCRIPTION);
	descArea.setEditable(false);
	descArea.setLineWrap(true);
	descArea.setWrapStyleWord(true);
	// Matching the panel background makes the text area look like a label.
	descArea.setBackground(getBackground());
        // A throwaway label supplies the default label font, and the description is drawn one
        // point larger than it.
        JLabel l = new JLabel();
        Font f = l.getFont();
	descArea.setFont(new Font(f.getName(), f.getStyle(), f.getSize()+1));
	add(descArea, gbc);
	gbc.gridy = 15;
	add(_aidPanel, gbc);
	gbc.gridy = 20;
        gbc.insets = new Insets(5, 13, 0, 13);
	add(allowListPanel, gbc);
	gbc.fill = GridBagConstraints.NONE;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.gridy = 30;
	add(getValuesBtn, gbc);
	gbc.insets = new Insets(5, 13, 13, 13);
	gbc.gridy = 31;
	add(_tightBox, gbc);
    } //-- GetAllowableValuesPanel(KAoSOntologyQueryService, OntologyRepositoryService, XMLRepository, OntologyInterfaces, String, Hashtable, PolicyDisclosure, JFrame) --//
    
    /**
     * Any exception from getAID is shown as an incomplete-description error and ends the method
     * before the guard is called.
     */
    private void doGetValuesBtnClicked() {
	ActionInstanceDescription instance;
	try {
	    instance = _aidPanel.getAID();
	} catch (Exception xcp) {
	    JOptionPane.showMessageDialog(this, xcp.getMessage(), "Incomplete Action Instance Description", JOptionPane.ERROR_MESSAGE);
	    return;
	}

        // The chosen names are copied into a Vector because the guard call takes one, and the copy
        // is also trimmed below to find properties without values.
        Enumeration properties = _allowListModel.elements();
        Vector propertiesV = new Vector();
        while (properties.hasMoreElements()) {
            propertiesV.addElement((String)properties.nextElement());
        }

	// The guard is never asked with an empty property list.
	if (propertiesV.size() == 0) {
            JOptionPane.showMessageDialog(this, "You must have at least one property to get values for", "No properties", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Vector result = new Vector();
	Set allValues = new HashSet();
	allValues.add("All possible values");
	try {
            // On ServiceFailure the trace is printed, an error dialog is shown, and no result
            // table is built.
            result = _guard.getAllowableValuesForActionProperties(propertiesV, instance, _tightBox.isSelected());
	    System.out.println("Result = " + result);
	} catch (ServiceFailure sf) {
	    sf.printStackTrace();
	    JOptionPane.showMessageDialog(this, sf.getMessage(), "Service Failure", JOptionPane.ERROR_MESSAGE);
	    return;
	}

        // Columns 0 and 1 of this model are set up below as Role, with a string renderer, and
        // Value(s), with a vector renderer.
        ClassBuilderUtils.TargetTableModel targetTableModel = new ClassBuilderUtils.TargetTableModel(false, false);
        JTable targetTable = new JTable(targetTableModel);
        int col = 0;
	targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        targetTable.setRowHeight(18);
        TableColumn column = targetTable.getColumnModel().getColumn(col);
	column.setHeaderValue("Role");
        column.setPreferredWidth(130);
        column.setCellRenderer(new ClassBuilderUtils.StringRenderer());
        col++;
        column = targetTable.getColumnModel().getColumn(col);
	column.setHeaderValue("Value(s)");
        column.setPreferredWidth(240);
        column.setCellRenderer(new ClassBuilderUtils.VectorRenderer());
	// Each result entry is cast to ActionInstanceDescription, and its target roles are the
	// properties that received allowed values.
	Iterator it = result.iterator();
	while (it.hasNext()) {
	    ActionInstanceDescription desc = (ActionInstanceDescription)it.next();
	    Iterator roles = desc.getTargetRoleNames().iterator();
	    while (roles.hasNext()) {
		String role = (String)roles.next();
		// each value joins the role's row, which the first value of that role creates
		Iterator values = desc.getInstancesForTarget(role).iterator();
		while (values.hasNext())
		    targetTableModel.addTarget(role, (String)values.next(), "", new Boolean(false), new Boolean(false));
		// Removing each answered role leaves only the unanswered names. For example, if
		// hasDestination and hasSize were chosen and the result only names hasDestination, hasSize
		// remains and gets the no-values row.
		propertiesV.removeElement(role);
	    }
	}
	// properties left over received no allowed values
	it = propertiesV.iterator();
	while (it.hasNext()) {
	    targetTableModel.addTarget((String)it.next(), "no values are allowed", "", new Boolean(false), new Boolean(false));
	}
	// The table is wrapped in a scroll pane as the dialog message, so a long result can scroll.
	Object message = new JScrollPane(targetTable);
	JOptionPane.showMessageDialog(this, message, "Get Allowed Values Result", JOptionPane.INFORMATION_MESSAGE);
    } //-- doGetValuesBtnClicked --//
    
} //-- GetAllowableValuesPanel --//
