/*
 * A Swing editor panel that builds an ActionInstanceDescription in two steps. The user first picks
 * an actor, then picks an action from a combo box filled by the ontology query service. The chosen
 * action's properties are edited in a ClassBuilderUtils.ActionInstancePropertiesPanel, and getAID
 * checks both choices before asking that panel for the result. The actor id in _entityId is shared
 * state: the constructor can fix it, or MySubjectButton can rewrite it, which also clears the
 * action list and the properties. The nested EditTargetDialog is a modal picker that pairs a
 * target role with one of that role's individual target instances.
 */
package kaos.policy.enforcement.test;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.SubjectMsg;
import kaos.kpat.applet.ClassBuilderUtils;
import kaos.kpat.applet.JTPListCellRenderer;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.management.KAoSOntologyQueryService;
import kaos.ontology.management.OntologyRepositoryService;
import kaos.ontology.repository.ActionClassDescription;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetClassDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.policy.information.OntologyInterfaces;
import kaos.policy.query.PolicyDisclosure;
import kaos.xmlschema.repository.XMLRepository;

/**
 * An ActionInstanceDescription editor.
 *
 */
public class ActionInstanceDescriptionPanel extends JPanel {

	private KAoSOntologyQueryService _ontQueryServ;
	private String _entityId;
	private PolicyDisclosure _guard;
	private JComboBox _actionBox;
	private JFrame _parent;
	private Hashtable _treeModels;
	private MySubjectButton _subjectBtn;
	private ClassBuilderUtils.ActionInstancePropertiesPanel _propertiesPanel;
	private DefaultListModel _listModel;
	
	public ActionInstanceDescriptionPanel(TunnelClient tunnelClient, Hashtable treeModels, PolicyDisclosure guard, JFrame parent) {
		// The TunnelClient serves as all four services. The actor starts as null, and tree models
		// are supplied, so the user picks the actor through the subject button.
		this(tunnelClient, tunnelClient, tunnelClient, tunnelClient, null, treeModels, guard, parent);
	}

	public ActionInstanceDescriptionPanel(KAoSAgentDirectoryServiceProxy proxy, String entityId, PolicyDisclosure guard, JFrame parent) {
		// The proxy serves as both the query service and the ontology interfaces, and the
		// repositories stay null. With no tree models the actor is fixed to entityId.
		this(proxy, null, null, proxy, entityId, null, guard, parent);
	}

	public ActionInstanceDescriptionPanel(KAoSOntologyQueryService ontologyQueryService,
			OntologyRepositoryService ontologyRepositoryService,
			XMLRepository xmlRepository,
			OntologyInterfaces ontologyInterfaces,
			String entityId, Hashtable treeModels, PolicyDisclosure guard, JFrame parent) {
		this(ontologyQueryService, ontologyRepositoryService, xmlRepository,
				ontologyInterfaces, entityId, treeModels, guard, parent, null, null);
	}
	
	public ActionInstanceDescriptionPanel(KAoSOntologyQueryService ontologyQueryService,
	                                      OntologyRepositoryService ontologyRepositoryService,
	                                      XMLRepository xmlRepository,
	                                      OntologyInterfaces ontologyInterfaces,
	                                      String entityId, 
	                                      Hashtable treeModels, 
	                                      PolicyDisclosure guard, 
	                                      JFrame parent, 
	                                      DefaultListModel listModel, 
	                                      JComboBox comboBox) {
	    // listModel and comboBox go only to the properties panel, except that listModel is also
	    // cleared here whenever the action changes.
	    super(new GridBagLayout());
	    
	    _entityId = entityId; _guard = guard;
		_treeModels = treeModels; _parent = parent;
		_ontQueryServ = ontologyQueryService;
		_listModel = listModel;
		
	    JLabel entityLbl = new JLabel("Actor:"); 
		_subjectBtn = new MySubjectButton(this, _treeModels);
		JButton getActionsBtn = new JButton("Get Actions");
		getActionsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doGetActionsBtnClicked();
			}
		});
		JLabel actionLbl = new JLabel("Action:");
		_actionBox = new JComboBox();
		Dimension size = _actionBox.getPreferredSize();
		size.width = 150; _actionBox.setPreferredSize(size);
		_actionBox.setRenderer(new ClassBuilderUtils.ActionCellRenderer());
		_actionBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				// Index 0 holds the "Select..." placeholder and -1 means the box is empty, so both
				// cases clear the properties panel. The listener reads _propertiesPanel, which is
				// created below; this works because the box gets no items until after
				// construction.
				if(_actionBox.getSelectedIndex() <= 0)
					_propertiesPanel.setAction(null);
				else
					_propertiesPanel.setAction(
							(ActionClassDescription)
							_actionBox.getSelectedItem());
				if(_listModel != null)
				    _listModel.clear();
			}
		});
		JLabel targetLbl = new JLabel("Properties:");
		_propertiesPanel = new ClassBuilderUtils.ActionInstancePropertiesPanel(
		        ontologyQueryService,
		        ontologyRepositoryService,
		        xmlRepository,
		        ontologyInterfaces,
		        listModel,
				comboBox);

		setBorder(new TitledBorder(new EtchedBorder(), " Action Instance Description ", TitledBorder.LEFT, TitledBorder.TOP));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 5, 5, 5);
		// The gridy values 5, 10 and 20 only order the rows, because GridBagLayout gives unused
		// rows zero height. Column 0 holds the labels, column 1 the controls and column 2 the Get
		// Actions button.
		gbc.gridy = 5;
		add(entityLbl, gbc);

		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridy = 10;
		add(actionLbl, gbc);

		gbc.gridy = 20;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(targetLbl, gbc);

		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(_subjectBtn, gbc);

		gbc.gridy = 10;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(_actionBox, gbc);

		gbc.gridy = 20;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		add(_propertiesPanel, gbc);

		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		gbc.gridy = 10;
		gbc.insets = new Insets(5, 5, 5, 13);
		add(getActionsBtn, gbc);

		// With no tree models the actor is fixed, so the subject button is disabled. Actions are
		// not fetched (false), so the user must press Get Actions. Otherwise the button is hidden,
		// because choosing a subject already reloads the actions.
		if(_treeModels == null) {
			_subjectBtn.setEnabled(false);
			_subjectBtn.setSubject(new SubjectMsg(_entityId, _entityId, "Agent"), false);
		}
		else {
			getActionsBtn.setVisible(false);
		}
	}

	/**
	 * Choosing a subject this way also resets the action box and reloads the actions for the new
	 * actor.
	 */
	public void setSubject(SubjectMsg subject) {
		_subjectBtn.setSubject(subject);
	}

	/**
	 * Both checks are needed because the properties panel only receives the actor id. An action at
	 * index 0 is the placeholder label, not an ActionClassDescription.
	 */
	public ActionInstanceDescription getAID() throws Exception {
	    if(_entityId == null) throw new Exception("Please select an actor");
		if(_actionBox.getSelectedIndex() <= 0) throw new Exception("Please select an action");
		return _propertiesPanel.getAID(_entityId);
	}

	/**
	 * The box is rebuilt from scratch: first the placeholder at index 0, then the actor's actions
	 * sorted by ACDCollator. Clearing it fires the item listener, which resets the properties and
	 * the list model. Any failure is only printed, so the box may be left holding just the
	 * placeholder.
	 */
	private void doGetActionsBtnClicked() {
		_actionBox.removeAllItems();
		_actionBox.addItem(new JLabel("Select..."));
		try {
			Set actions = _ontQueryServ.getActions(_entityId);
			Vector actionsV = new Vector();
			actionsV.addAll(actions);
			Collections.sort(actionsV, new ClassBuilderUtils.ACDCollator());
			Iterator actionsIt = actionsV.iterator();
			while(actionsIt.hasNext()) {
				_actionBox.addItem(actionsIt.next());
			}
		}
		catch(Exception xcp) { xcp.printStackTrace(); }	
	}

	/**
	 * Shows each TargetClassDescription in the role combo box by its role name instead of the
	 * object itself.
	 */
	private static class RoleCellRenderer extends JTPListCellRenderer {

	    private final ActionInstanceDescriptionPanel panel;

		private RoleCellRenderer(ActionInstanceDescriptionPanel panel) {
            this.panel = panel;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
						      boolean isSelected, boolean cellHasFocus) {
	   		if(value instanceof TargetClassDescription) {
			TargetClassDescription targetDesc = (TargetClassDescription)value;
	     		return super.getListCellRendererComponent(list, targetDesc.getTargetRoleName(), 
							  index, isSelected, cellHasFocus);
	   	}
	   	// Any other value gets the renderer back as it was last configured, without being set up
	   	// for this cell.
	   	return this;
		}


	}

	/**
	 * A subject button that also keeps the enclosing panel in step with the chosen actor.
	 */
	private static class MySubjectButton extends ClassBuilderUtils.SubjectButton {

	    private final ActionInstanceDescriptionPanel panel;

        public MySubjectButton(ActionInstanceDescriptionPanel panel, Hashtable treeModels) {
            super(treeModels);
            this.panel = panel;
        }

        public void setSubject(SubjectMsg subject) {
			setSubject(subject, true);
		}

		public void setSubject(SubjectMsg subject, boolean updateActions) {
			super.setSubject(subject);
			// Writing the panel's _entityId here is what getAID and doGetActionsBtnClicked later
			// read as the actor. The action box and properties are cleared so no action from the
			// previous actor survives.
			panel._entityId = subject.getId();
			panel._actionBox.removeAllItems();
			panel._propertiesPanel.setAction(null);
			if(updateActions) panel.doGetActionsBtnClicked();
		}

		
	}

	/**
	 * Modal dialog for choosing a target role and one individual of that role's class. Selecting a
	 * role refills the target box from getIndividualTargets. OK stores a new
	 * TargetInstanceDescription and showDlg reports which button closed the dialog.
	 */
	static class EditTargetDialog extends JDialog {

	    public static final int OK_SELECTED = 1;
	    public static final int CANCEL_SELECTED = 0;

	    int _selection;
	    JComboBox _roleBox;
	    JComboBox _targetBox;
	    TargetInstanceDescription _target;
	    KAoSOntologyQueryService _proxy;

	    public EditTargetDialog(final ActionInstanceDescriptionPanel panel, Vector availableRoles, TargetInstanceDescription target, KAoSOntologyQueryService proxy, JFrame parent) {
	        super(parent);
	        // Starting at cancel means closing the window without pressing either button is
	        // reported as CANCEL_SELECTED.
	        _selection = CANCEL_SELECTED;
	        setModal(true);
	        _proxy = proxy;
	        JLabel roleLbl = new JLabel("Role:");
	        _roleBox = new JComboBox();
	        _roleBox.setRenderer(new RoleCellRenderer(panel));
	        _roleBox.addItemListener(new ItemListener() {
	            public void itemStateChanged(ItemEvent ie) {
	                // Item listeners fire for both deselection and selection. Handling only
	                // SELECTED reloads the targets once per role change.
	                if(ie.getStateChange() == ItemEvent.SELECTED) {
	                    TargetClassDescription targetDesc = (TargetClassDescription)ie.getItem();
	                    _targetBox.removeAllItems();
	                    try {
	                        Set s = _proxy.getIndividualTargets(targetDesc.getTargetClassName());
	                        Iterator instances = s.iterator();
	                        while(instances.hasNext()) {
	                            _targetBox.addItem(instances.next());
	                        }
	                    }
						catch(Exception xcp) { xcp.printStackTrace(); }
	                }
	            }
	        });
	        JLabel targetLbl = new JLabel("Target instance:");
	        _targetBox = new JComboBox();
	        _targetBox.setRenderer(new JTPListCellRenderer());

	        // _targetBox must already exist here: the first addItem to an empty combo box selects
	        // that item, which fires the listener above and loads its targets. The role matching
	        // the given target's role name is remembered so it can be preselected.
	        Iterator it = availableRoles.iterator();
	        TargetClassDescription selectedRole = null;
	        String selectedRoleName = null;
	        if(target != null) selectedRoleName = target.getTargetRoleName();
	        while(it.hasNext()) {
	            TargetClassDescription tcd = 
		      (TargetClassDescription)it.next();
		    _roleBox.addItem(tcd);
	            if(selectedRoleName != null &&
			      tcd.getTargetRoleName().equals(selectedRoleName))
	                selectedRole = tcd;
	        }	
		     
	        if(selectedRole != null) {
		    _roleBox.setSelectedItem(selectedRole);
	            // Selecting the role again reloads its targets, so the old target value can then
	            // be reselected. If that value is not in the list, the uneditable box keeps its
	            // current selection.
	            _targetBox.setSelectedItem((String)target.getTargetValue());
	        }

	        JPanel okCancel = new JPanel(new GridBagLayout());

	        GridBagConstraints gbc = new GridBagConstraints();
	        JButton okBtn = new JButton("OK");
	        okBtn.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ae) {
	                TargetClassDescription targetDesc = (TargetClassDescription)_roleBox.getSelectedItem();
	                // The target value is cast to String, so this expects the instances returned
	                // by getIndividualTargets to be strings.
	                _target = new TargetInstanceDescription(targetDesc.getTargetRoleName(), (String)_targetBox.getSelectedItem());
	                _selection = OK_SELECTED;
	                // Hiding the modal dialog lets the blocked show() call in showDlg return.
	                hide();
	            }
	        });
	        JButton cancelBtn = new JButton("Cancel");
	        cancelBtn.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ae) { _selection = CANCEL_SELECTED; hide(); }
	        });
	        okCancel.add(okBtn, gbc);
	        gbc.insets = new Insets(0, 5, 0, 0);
	        gbc.gridx = 1;
	        okCancel.add(cancelBtn, gbc);
	        getContentPane().setLayout(new GridBagLayout());
	        gbc.gridx = 0;
	        gbc.anchor = GridBagConstraints.NORTHEAST;
	        gbc.insets = new Insets(13, 13, 5, 5);
	        getContentPane().add(roleLbl, gbc);
	        gbc.insets = new Insets(5, 13, 5, 5);
	        gbc.gridy = 10;
	        getContentPane().add(targetLbl, gbc);
	        gbc.anchor = GridBagConstraints.NORTHWEST;
	        gbc.gridy = 0;
	        gbc.gridx = 1;
	        gbc.fill = GridBagConstraints.HORIZONTAL;
	        gbc.weightx = 1.0;
	        gbc.insets = new Insets(13, 5, 5, 13);
	        getContentPane().add(_roleBox, gbc);
	        gbc.gridy = 10;
	        gbc.insets = new Insets(5, 5, 5, 13);
	        getContentPane().add(_targetBox, gbc);
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.weightx = 0.0;
	        gbc.anchor = GridBagConstraints.SOUTHEAST;
	        gbc.gridy = 20; gbc.gridx = 0;
	        gbc.gridwidth = 2;
	        gbc.insets = new Insets(5, 13, 13, 13);
	        getContentPane().add(okCancel, gbc);
	        pack();
	    }

	    /**
	     * Blocks until OK or Cancel hides the dialog, then returns OK_SELECTED or CANCEL_SELECTED.
	     */
	    public int showDlg() {
	        show();
	        return _selection;
	    }

		/**
		 * Returns null unless OK has been pressed at least once.
		 */
		public TargetInstanceDescription getTarget() {
			return _target;
		}

	}

}
