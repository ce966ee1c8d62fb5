/*
 * A modal Swing dialog that edits a clone of a ModelPolicy: name, type and target fields, three
 * check boxes, and two lists, the attributes the policy may have and those it currently has. The
 * constructor clones the policy, builds the panels, then fills both list models from the clone's
 * attribute list, so one ModelAttribute object can appear in both lists and in that list at once.
 * Select and Deselect flip each attribute's selected flag and move it between the lists, and
 * updateButtons recomputes which buttons are usable after every change. showDlg blocks until OK or
 * Cancel hides the dialog; the caller then reads the returned code and, on OK, getPolicy.
 */
package kaos.kpat.applet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kaos.kpat.models.ModelAttribute;
import kaos.kpat.models.ModelAttributeList;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.tunnel.TunnelClient;

/**
 * Callers construct it with a parent frame, the policy to edit and a TunnelClient, call showDlg,
 * and use getPolicy only when it returns OK_SELECTED.
 */
public class EditPolicyDialog
	extends JDialog 
{
	public static final int OK_SELECTED = 1;
	public static final int CANCEL_SELECTED = 0;
	private static final int INITIAL_WINDOW_WIDTH = 600;
	private static final int INITIAL_WINDOW_HEIGHT = 320;
	private static final int BUTTON_HEIGHT = 18;
	private static Font DISPLAY_FONT = new Font("Monospaced", 12, 0);

	private static String TOOLTIP_ALL_ATTR = " The set of all attributes this policy can have ";
	private static String TOOLTIP_SEL_ATTR = " The set of attributes this policy currently has ";
	
	private int panel2Width_;
	
	private JButton _okButton,
					_cancelButton,
					_selectButton,
					_deselectButton,
					_addButton,
					_deleteButton,
					_editButton;

	private JCheckBox _inForceCheckBox,
					  _fixedSetCheckBox,
					  _singleValuedCheckBox;

	private JList _allAttributesList, 
				  _selectedAttributesList;
	
	private JTextField _policyNameFld,
					   _policyTypeFld,
					   _targetIdFld,
					   _targetNameFld;
	
	private JTextArea _descriptionArea;

	private ListSelectionModel _allAttributesSelModel,
							   _selectedAttributesSelModel;
	
	private DefaultListModel _allAttributesModel,
							 _selectedAttributesModel;
	
	private ModelAttributeList _modelAttributeList;	


	private ModelPolicy _policy;
	private JDialog _mainDlg;
	/**
	 * Stays CANCEL_SELECTED unless doDialogOK passes validation, so closing the window by any
	 * other route reports a cancel.
	 */
	private int _selection = CANCEL_SELECTED;
	private TunnelClient _tunnelClient;
	private Frame _parent;
	
	public EditPolicyDialog(java.awt.Frame parent, ModelPolicy policy, TunnelClient tunnelClient) {
		super(parent, "Edit Policy");
		_parent = parent;
		_mainDlg = this;
		_tunnelClient = tunnelClient;
		setModal(true);
		// The dialog works on a clone so the caller's policy is untouched until it chooses to take
		// getPolicy; the ID is then copied explicitly onto the clone so both carry the same ID.
		_policy = (ModelPolicy) policy.clone();
		_policy.setID(policy.getID());
		_modelAttributeList = _policy.getAttributeList();
		// Must run after _policy is set, because createP1 reads the policy's fields, and before
		// the loop below, which needs the list models that buildGUI creates.
		buildGUI();
		
		Iterator attributes = _modelAttributeList.iterator();
		
		// Every attribute goes into the allowed list, and those already flagged selected also go
		// into the selected list; both rows hold the same object, so later flag changes show in
		// both.
		while (attributes.hasNext()) {
			ModelAttribute attrib = (ModelAttribute) attributes.next();
			_allAttributesModel.addElement(attrib);
			if (attrib.isSelected()) {
				_selectedAttributesModel.addElement(attrib);
			}
		}
		_allAttributesList.repaint();
		_selectedAttributesList.repaint();
		updateButtons();
		// Replaces the initial size set in buildGUI with the laid-out preferred size while keeping
		// the position computed there.
		setSize(getContentPane().getPreferredSize());
	}
	
	/**
	 * show() on this modal dialog blocks until doDialogOK or doDialogCancel hides it, and only
	 * then is _selection returned.
	 */
	public int showDlg() {
		show();
		return _selection;
	}
	
	public ModelPolicy getPolicy() {
		return _policy;
	}
	
	private void buildGUI() {

		// Centres the dialog horizontally and places it a quarter of the free height down; on a
		// 1280x1024 screen x = (1280-600)/2 = 340 and y = (1024-320)/4 = 176.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (screen.width - INITIAL_WINDOW_WIDTH) / 2;
		int y = (screen.height - INITIAL_WINDOW_HEIGHT) / 4;
		setBounds(x, y, INITIAL_WINDOW_WIDTH, INITIAL_WINDOW_HEIGHT + 24);
		
		GridBagLayout gbl = new GridBagLayout();
		getContentPane().setLayout(gbl);
		
		JPanel p = null;
		GridBagConstraints gbc = new GridBagConstraints();
		// The same constraints object is reused for all five panels, so every field each panel
		// needs is set again before its setConstraints call.
		gbc.ipadx = 16;
		gbc.ipady = 4;
		
		// NORTH (panel1)
		p = createP1();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The header spans rows 0 and 1, which is why the three centre panels start at row 2.
		gbc.gridheight = 2;
		gbl.setConstraints(p, gbc);
		getContentPane().add(p);
		
		

		// CENTER (panel2, panel3, panel4)
		p = createP2();
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 2;
		// The two list panels take 0.4 each of extra width and the button column 0.2, so a widened
		// dialog grows the lists twice as fast as the buttons.
		gbc.weightx = 0.4;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbl.setConstraints(p, gbc);
		getContentPane().add(p);

		p = createP3();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.2;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbl.setConstraints(p, gbc);
		getContentPane().add(p);

		p = createP4();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.4;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbl.setConstraints(p, gbc);
		getContentPane().add(p);

	
		// SOUTH (panel5)
		p = createP5();
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// gridheight 2 with weighty 0 keeps the OK and Cancel row at its preferred height when the
		// dialog is resized vertically.
		gbc.gridheight = 2;
		gbl.setConstraints(p, gbc);
		getContentPane().add(p);

	}

	/**
	 * Builds the header grid: a label column at x 0, editable name and type fields at x 1, ID
	 * labels at x 2, ID values at x 3 and 4, and subject and target name labels and values at x 4
	 * and 5.
	 */
	private JPanel createP1() {
		JLabel pad = null;
		JPanel thisPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		thisPanel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// Constraints carry over from one component to the next, so each block below changes only
		// what differs from the component placed before it.
		gbc.anchor = GridBagConstraints.NORTHEAST;

		// Policy name label
		JLabel policyNameLbl = new JLabel("Policy Name: ");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(13, 13, 5, 5);
		gbl.setConstraints(policyNameLbl, gbc);
		thisPanel.add(policyNameLbl);
		
		// Scope label
		JLabel scopeLbl = new JLabel("Policy Scope: ");
		gbc.insets = new Insets(5, 13, 5, 5);
		gbc.gridy = 1;
		gbl.setConstraints(scopeLbl, gbc);
		thisPanel.add(scopeLbl);

		// Policy Type label
		JLabel typeLbl = new JLabel("Policy Type: ");
		gbc.gridy = 2;
		gbl.setConstraints(typeLbl, gbc);
		thisPanel.add(typeLbl);
	
		// Policy name field
		_policyNameFld = new JTextField(_policy.getName());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(13, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(_policyNameFld, gbc);
		thisPanel.add(_policyNameFld);
		
		// Scope value
		JLabel scopeValueLbl = new JLabel(_policy.getScope());
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbl.setConstraints(scopeValueLbl, gbc);
		thisPanel.add(scopeValueLbl);

		// Type field
		_policyTypeFld = new JTextField(_policy.getType());
		gbc.gridy = 2;
		gbl.setConstraints(_policyTypeFld, gbc);
		thisPanel.add(_policyTypeFld);

		// Policy ID label
		JLabel policyIDLbl = new JLabel("Policy ID: ");
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.insets = new Insets(13, 5, 5, 5);
		gbl.setConstraints(policyIDLbl, gbc);
		thisPanel.add(policyIDLbl);

		// Subject ID label
		JLabel subjectIDLbl = new JLabel("Subject ID: ");
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbl.setConstraints(subjectIDLbl, gbc);
		thisPanel.add(subjectIDLbl);

		// Target ID label
		JLabel targetIDLbl = new JLabel("Target ID: ");
		gbc.gridy = 2;
		gbl.setConstraints(targetIDLbl, gbc);
		thisPanel.add(targetIDLbl);

		// Policy ID value
		JLabel policyIDValueLbl = new JLabel(_policy.getID());
		// The policy ID value spans columns 3 and 4 because row 0 has no name label in column 4.
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(13, 5, 5, 5);
		gbl.setConstraints(policyIDValueLbl, gbc);
		thisPanel.add(policyIDValueLbl);
				
		// Subject label
		JLabel subjectIDValueLbl = new JLabel(_policy.getSubjectID());
		gbc.gridwidth = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbl.setConstraints(subjectIDValueLbl, gbc);
		thisPanel.add(subjectIDValueLbl);
		
		// Target ID field
		_targetIdFld = new JTextField(_policy.getTargetID());
		gbc.gridy = 2;
		gbl.setConstraints(_targetIdFld, gbc);
		thisPanel.add(_targetIdFld);
		
		// Subject Name label
		JLabel subjectNameLbl = new JLabel("Subject Name: ");
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(subjectNameLbl, gbc);
		thisPanel.add(subjectNameLbl);
		
		// Target Name label
		JLabel targetNameLbl = new JLabel("Target Name: ");
		gbc.gridy = 2;
		gbl.setConstraints(targetNameLbl, gbc);
		thisPanel.add(targetNameLbl);
		
		// Subject Name value
		JLabel subjectNameValueLbl = new JLabel(_policy.getSubjectName());
		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(subjectNameValueLbl, gbc);
		thisPanel.add(subjectNameValueLbl);
		
		// Target Name field
		_targetNameFld = new JTextField(_policy.getTargetName());
		gbc.gridy = 2;
		gbl.setConstraints(_targetNameFld, gbc);
		thisPanel.add(_targetNameFld);
		

		// Check boxes
		gbc.ipadx = 32;
		gbc.ipady = 0;

		_inForceCheckBox = new JCheckBox("In force");
		_inForceCheckBox.setToolTipText("Apply the policy");
		// The check boxes start from the policy's flags and are written back only in doDialogOK;
		// updateButtons reads their current state whenever it runs.
		_inForceCheckBox.setSelected(_policy.isInForce());

		_singleValuedCheckBox = new JCheckBox("Single-Valued");
		_singleValuedCheckBox.setToolTipText("Only one attribute may be selected at a time");
		_singleValuedCheckBox.setSelected(_policy.isSingleValued());

		_fixedSetCheckBox = new JCheckBox("Fixed Set");
		_fixedSetCheckBox.setToolTipText("No attributes may be added to the set");
		_fixedSetCheckBox.setSelected(_policy.isFixedSet());

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbl.setConstraints(_inForceCheckBox, gbc);
		thisPanel.add(_inForceCheckBox);
		gbc.gridx = 1;
		gbl.setConstraints(_singleValuedCheckBox, gbc);
		thisPanel.add(_singleValuedCheckBox);
		gbc.gridx = 2;
		gbl.setConstraints(_fixedSetCheckBox, gbc);
		thisPanel.add(_fixedSetCheckBox);

		// Description label
		JLabel label = new JLabel("Description: ");
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbl.setConstraints(label, gbc);
		thisPanel.add(label);

		// Description text area
		_descriptionArea = new JTextArea();
		JScrollPane jScrollDescription = new JScrollPane(_descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.weightx = 1.0;
		// weighty 10 against 1 for the rows above gives almost all of the header's extra height to
		// the description area.
		gbc.weighty = 10.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 3;
		gbc.insets = new Insets(0, 16, 0, 16);
		gbl.setConstraints(jScrollDescription, gbc);
		thisPanel.add(jScrollDescription);

		return thisPanel;
	}

	/**
	 *  The Allowed attributes panel.
	 */
	private JPanel createP2() {
		
		// Builds the allowed-attributes list in single-selection mode; the model the constructor
		// fills is the one createP4 later installs on this list, which replaces the model set
		// here.
		JPanel thisPanel = new JPanel();
		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.Y_AXIS));

		JLabel label = new JLabel("Allowed Attributes");
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		thisPanel.add(label);

		// List pane
		_allAttributesList = new JList();
		_allAttributesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(_allAttributesList);
		thisPanel.add(scroll);
		// The listener object receives the mouse events of the allowed list.
		_allAttributesList.addMouseListener(new EditPolicyDialogClosure(this));

		// Model
		_allAttributesModel = new DefaultListModel();
		_allAttributesList.setModel(_allAttributesModel);

		// Selection model

		_allAttributesSelModel = _allAttributesList.getSelectionModel();
		// Each list gets its own SharedListSelectionHandler instance, and each one tells the lists
		// apart by the event's source model.
		_allAttributesSelModel.addListSelectionListener( new SharedListSelectionHandler() );

		// Border
		thisPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		_allAttributesList.setToolTipText(TOOLTIP_ALL_ATTR);
		label.setToolTipText(TOOLTIP_ALL_ATTR);
		thisPanel.setToolTipText(TOOLTIP_ALL_ATTR);
		return thisPanel;
	}

	private JPanel createP2_NOT_WORKING() {

		JPanel thisPanel = new JPanel();
		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.Y_AXIS));

		JLabel label = new JLabel("Allowed Attributes");
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		thisPanel.add(label);

		// List pane
		_allAttributesList = new JList();
		_allAttributesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(_allAttributesList);
		thisPanel.add(scroll);
		_allAttributesList.addMouseListener(new EditPolicyDialogClosure2(this));

		// Model
		_allAttributesModel = new DefaultListModel();
		_allAttributesList.setModel(_allAttributesModel);

		// Selection model

		_allAttributesSelModel = _allAttributesList.getSelectionModel();
		_allAttributesSelModel.addListSelectionListener( new SharedListSelectionHandler() );

		// Buttons
		
		JPanel buttonPanel = new JPanel();
		
		Box box2 = Box.createHorizontalBox();
		Dimension buttonDim = new Dimension(48, BUTTON_HEIGHT);
		
		_addButton = new JButton("+");
		_addButton.setToolTipText(" Add an attribute ");
		_addButton.setPreferredSize(buttonDim);
		_addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAddAttribute();
			}
		});
		box2.add(_addButton);

		Box.createHorizontalGlue();

		_deleteButton = new JButton("-");
		_deleteButton.setToolTipText(" Delete the selected attribute ");
		_deleteButton.setPreferredSize(buttonDim);
		_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAttributeDelete();
			}
		});
		box2.add(_deleteButton);

		Box.createHorizontalGlue();

		_editButton = new JButton("Edit");
		_editButton.setToolTipText(" Edit the selected attribute ");
		_editButton.setPreferredSize(buttonDim);
		_editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAttributeEdit();
			}
		});
		box2.add(_editButton);

		buttonPanel.add(box2);
		buttonPanel.setPreferredSize(new Dimension(300, 36));
		thisPanel.add(buttonPanel);
		
		// Border
		thisPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// panel2Width_ records the natural width before the preferred size is forced to 300 wide.
		panel2Width_ = thisPanel.getPreferredSize().width;
		thisPanel.setPreferredSize(new Dimension(300, 0));

		_allAttributesList.setToolTipText(TOOLTIP_ALL_ATTR);
		label.setToolTipText(TOOLTIP_ALL_ATTR);
		thisPanel.setToolTipText(TOOLTIP_ALL_ATTR);
		return thisPanel;
	}


	/**
	 *	Select, Unselect, New,  Edit, Delete buttons
	 */
	private JPanel createP3() {
		// A grid of 8 rows and 1 column; seven components are added, so the last row stays empty
		// and every button gets the same height.
		JPanel thisPanel = new JPanel();
		thisPanel.setLayout(new GridLayout(8, 1, 8, 0));

		JButton jb = null;
		
// invisible top spacer
		jb = new JButton();
		// An invisible button still occupies its GridLayout cell, so it works as a blank spacer
		// row above Select.
		jb.setVisible(false);
		thisPanel.add(jb);


// Select button		
		_selectButton = new JButton (">>   Select   >>");
		_selectButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		_selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doSelect();
			}
		});
		_selectButton.setToolTipText(" Add the attribute to the 'Selected' list ");
		thisPanel.add(_selectButton);


// Deselect button		
		_deselectButton = new JButton("<<  Deselect  <<");
		_deselectButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		_deselectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAttributeDeselect();
			}
		});
		_deselectButton.setToolTipText(" Remove the attribute from the 'Selected' list ");
		thisPanel.add(_deselectButton);


// invisible middle spacer
		jb = new JButton();
		jb.setVisible(false);
		thisPanel.add(jb);


// New button
		_addButton = new JButton("New...");
		_addButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		_addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAddAttribute();
			}
		});
		_addButton.setToolTipText(" Create a new allowed attribute ");
		thisPanel.add(_addButton);


// Edit button		
		_editButton = new JButton("Edit...");
		_editButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		_editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAttributeEdit();
			}
		});
		_editButton.setToolTipText(" Edit the allowed attribute ");
		thisPanel.add(_editButton);


// Delete button		
		_deleteButton = new JButton("Delete");
		_deleteButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doAttributeDelete();
			}
		});
		_deleteButton.setToolTipText(" Delete the allowed attribute ");
		thisPanel.add(_deleteButton);


		thisPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		// A minimum width of 64 keeps the button column from collapsing when space is short.
		thisPanel.setMinimumSize(new Dimension(64, 0));
		
		return thisPanel;
	}

	/**
	 *  Selected attributes panel
	 */
	private JPanel createP4() {

		JPanel thisPanel = new JPanel();
		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.Y_AXIS));

		JLabel label = new JLabel("Selected Attributes");
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		thisPanel.add(label);

		// List pane
		_selectedAttributesList = new JList();
		_selectedAttributesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(_selectedAttributesList);
		// The listener object receives the mouse events of the selected list.
		_selectedAttributesList.addMouseListener(new EditPolicyDialogClosure11(this));
		thisPanel.add(scroll);

		// Replaces the allowed list's model created in createP2; this is the model the constructor
		// fills and the handlers below use.
		_allAttributesModel = new DefaultListModel();
		_allAttributesList.setModel(_allAttributesModel);

		_selectedAttributesModel = new DefaultListModel();
		_selectedAttributesList.setModel(_selectedAttributesModel);

		// Selection model
		_selectedAttributesSelModel = _selectedAttributesList.getSelectionModel();
		_selectedAttributesSelModel.addListSelectionListener( new SharedListSelectionHandler() );

		// Border
		thisPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// A zero preferred height lets the layout weights, not the list contents, decide the
		// panel's height.
		thisPanel.setPreferredSize(new Dimension(300, 0));
		_selectedAttributesList.setToolTipText(TOOLTIP_SEL_ATTR);
		label.setToolTipText(TOOLTIP_SEL_ATTR);
		thisPanel.setToolTipText(TOOLTIP_SEL_ATTR);
		return thisPanel;
	}


	/**
	 *	Just the OK and Cancel buttons, returned in a panel.
	 */
	private JPanel createP5() {
		
		JPanel thisPanel = new JPanel();
		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.X_AXIS));
		thisPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));

		thisPanel.add(Box.createHorizontalGlue());

		// ok button
		_okButton = new JButton("OK");
		_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doDialogOK();
			}
		});
		// Makes OK the root pane's default button, so Enter runs doDialogOK.
		getRootPane().setDefaultButton(_okButton);
		thisPanel.add(_okButton);

		// space between ok and cancel buttons
		thisPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		
		// cancel button
		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doDialogCancel();
			}
		});
		thisPanel.add(_cancelButton);
		
		thisPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		
		return thisPanel;
	}
	

	/**
	 * A double click in the allowed list acts as Select only while the Select button is enabled,
	 * so the single-valued rule is kept for double clicks too.
	 */
	final void doListAllClick(MouseEvent e) {
		if (e.getClickCount() == 2) {
			if (_selectButton.isEnabled()) {
				doSelect();
			}
		}
	}

	/**
	 * A double click in the selected list deselects the clicked attribute, which the first click
	 * of the pair has already selected.
	 */
	final void doListSelectedClick(MouseEvent e) {
		if (e.getClickCount() == 2) {
			doAttributeDeselect();
		}
	}

	// Add Button handler
	private void doAddAttribute() {
		// Passing null opens the attribute dialog with empty fields, and the attribute it returns
		// starts unselected.
		int i;
		EditAttributeDialog ead = new EditAttributeDialog(this,
														  null,
														  _tunnelClient);
		if (ead.showDlg() == ead.OK_SELECTED) {
			ModelAttribute attrib = ead.getAttribute();
			String name = attrib.getName();
			// Names are matched exactly against every allowed attribute; on a match the new
			// attribute is thrown away after the message.
			for (i = 0; i < _allAttributesModel.getSize(); i++) {
				if (name.equals(((ModelAttribute) _allAttributesModel.elementAt(i)).getName())) {
					JOptionPane.showMessageDialog(this, "That attribute already exists!");
					return;
				}
			}
			// The attribute must go into both the list model and _modelAttributeList, because
			// doDialogOK validates against the latter.
			_allAttributesModel.addElement(attrib);
			_modelAttributeList.add(attrib);
			_allAttributesList.repaint();
			_selectedAttributesList.repaint();
			updateButtons();
		}
	}
	
	private void doAttributeDelete() {

		int index, really;

		Object[] options = {"OK", "Cancel"};
		
		// showOptionDialog returns the index of the chosen option, so "OK" at index 0 equals
		// OK_OPTION; closing the message box returns CLOSED_OPTION and also aborts.
		really = JOptionPane.showOptionDialog(this, 
											  "Permanently delete the attribute?",
											  "Delete attribute",
											  JOptionPane.OK_CANCEL_OPTION,
											  JOptionPane.WARNING_MESSAGE,
											  null,
											  options,
											  options[0]);
		if (really != JOptionPane.OK_OPTION) {
			return;
		}
		// Removes the chosen allowed attribute from the selected list too, matching rows by
		// compareTo rather than identity.
		for (index = 0;
			 index < _selectedAttributesModel.getSize();
			 index++) {
			ModelAttribute ma1 = (ModelAttribute) _allAttributesList.getSelectedValue();
			ModelAttribute ma2 = (ModelAttribute) _selectedAttributesModel.elementAt(index);		
			if (ma1.compareTo(ma2) == 0) {
				_selectedAttributesModel.removeElementAt(index);
			}
		}
		// The attribute leaves the allowed model and the policy's attribute list together so the
		// two stay in step.
		ModelAttribute which = (ModelAttribute) _allAttributesList.getSelectedValue();
		_allAttributesModel.removeElement(which);
		_modelAttributeList.remove(which);
		System.out.println("doAttributeDelete: changed is now " + _modelAttributeList);
		// Clearing both selections fires the selection handlers, which run updateButtons as well.
		_allAttributesList.clearSelection();
		_selectedAttributesList.clearSelection();
		updateButtons();
		
	}	
			
	// Edit Button handler
	private void doAttributeEdit() {
		// The Edit button is enabled only with an allowed attribute selected, so selected is the
		// object shared by both lists and the attribute list.
		ModelAttribute selected = (ModelAttribute)_allAttributesList.getSelectedValue();
		EditAttributeDialog ead = new EditAttributeDialog(this,
														  selected,
														  _tunnelClient);
		
		if (ead.showDlg() == ead.OK_SELECTED) {
			ModelAttribute updated = ead.getAttribute();
			// Only the name and value are copied back onto the existing object, leaving its
			// selected flag and its place in both lists as they were; no duplicate-name check is
			// made here.
			selected.setName(updated.getName());
			selected.setValue(updated.getValue());
			_allAttributesList.repaint();
			_selectedAttributesList.repaint();
			updateButtons();
		}
	}

	// window closing
	void doWindowClosing(WindowEvent event) {
		// Disposing also ends the blocking show() in showDlg, which then returns _selection still
		// at CANCEL_SELECTED.
		dispose();
	}

	/**
	 *	Dialog OK button handler. Set the values and hide the dialog.
	 *  Do not assume that the dialog values are valid. If not valid, show the
	 *  user an error panel.
	 */
	private void doDialogOK() {
		boolean selectedAttribExists = false;

		// Validity is judged from the attributes' selected flags in the policy's attribute list,
		// not from the rows of the selected list.
		Iterator it = _modelAttributeList.iterator();

		while (it.hasNext()) {
			ModelAttribute attrib = (ModelAttribute) it.next();
			if (attrib.isSelected()) {
				selectedAttribExists = true;
				break;
			}
		}

		if (!selectedAttribExists) {
			JOptionPane.showMessageDialog(this,
				"A policy must contain at least one attribute",
				"Invalid Policy",
				JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (_policyNameFld.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(this,
				"A policy must have a name",
				"Invalid Policy",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Values reach _policy only after both checks pass; every text field is trimmed except the
		// description.
		_policy.setInForce(_inForceCheckBox.isSelected());
		_policy.setFixedSet(_fixedSetCheckBox.isSelected());
		_policy.setSingleValued(_singleValuedCheckBox.isSelected());
		_policy.setDescription(_descriptionArea.getText());
		_policy.setName(_policyNameFld.getText().trim());
		_policy.setTargetID(_targetIdFld.getText().trim());
		_policy.setTargetName(_targetNameFld.getText().trim());
		_policy.setType(_policyTypeFld.getText().trim());
		_selection = OK_SELECTED;
		// Hiding the modal dialog returns control to showDlg, which then hands back OK_SELECTED.
		hide();
	}

	/**
	 *	Cancel button handler. Hide the dialog and return.
	 */
	private void doDialogCancel() {
		// Any attribute edits, additions or selection changes already made in this dialog stay on
		// the clone, so the caller should act on the returned code rather than on getPolicy.
		_selection = CANCEL_SELECTED;
		hide();
		
	}

	/**
	 *	Remove an attribute from the 'Selected' list
	 */
	private void doAttributeDeselect() {
 		((ModelAttribute) _selectedAttributesList.getSelectedValue()).setSelected(false);
		// The flag is cleared before the row is removed; the attribute stays in the allowed list
		// and can be selected again.
		_selectedAttributesModel.removeElementAt(_selectedAttributesList.getSelectedIndex());
		_selectedAttributesList.clearSelection();
		updateButtons();
	}


	private void doSelect() {
		boolean alreadySelected = false;

		// The duplicate check runs only when an allowed attribute is selected and nothing is
		// selected on the right, the state the selection handler normally leaves after a click in
		// the allowed list.
		if (!_allAttributesList.isSelectionEmpty() && _selectedAttributesList.isSelectionEmpty()) {
			// Duplicates are found by name; with an attribute "a" already selected, picking
			// another "a" sets alreadySelected, nothing is added, and the selection is kept.
			for (int index = 0; index < _selectedAttributesModel.getSize(); index++) {
				if (((ModelAttribute) _allAttributesList.getSelectedValue()).getName().equals(((ModelAttribute) _selectedAttributesModel.elementAt(index)).getName())) {
					alreadySelected = true;
				}
			}
		}
		if (!alreadySelected) { 								// if alreadySelected is false then...
			((ModelAttribute) _allAttributesList.getSelectedValue()).setSelected(true);
			_selectedAttributesModel.addElement(_allAttributesList.getSelectedValue());
			_allAttributesList.clearSelection();
			_selectedAttributesList.clearSelection();
		}
		updateButtons();
	}

	/**
	 * Derives every button's enabled state from the current selections and check boxes, so it is
	 * called after each change to the lists.
	 */
	private void updateButtons() {
		_addButton.setEnabled(! _fixedSetCheckBox.isSelected());
		// Select needs an allowed attribute chosen and is blocked when Single-Valued is ticked and
		// the selected list already holds an entry; with one entry selected and the box ticked it
		// is disabled.
		_selectButton.setEnabled(!_allAttributesList.isSelectionEmpty() && 
								 !(_singleValuedCheckBox.isSelected() && 
								   !_selectedAttributesModel.isEmpty()));
		_deleteButton.setEnabled(!_allAttributesList.isSelectionEmpty() &&
								 !_fixedSetCheckBox.isSelected());
		_editButton.setEnabled(!_allAttributesList.isSelectionEmpty() &&
							   !_fixedSetCheckBox.isSelected());
		_deselectButton.setEnabled(! _selectedAttributesList.isSelectionEmpty());
	}
	
	/**
	 * Writes each attribute's name and then its selected flag to standard output, one value per
	 * line.
	 */
	private void print(ModelAttributeList tempAttribList) {
		Iterator x = tempAttribList.iterator();
		while (x.hasNext()) {
			ModelAttribute tempAttrib = (ModelAttribute) x.next();
			System.out.println(tempAttrib.getName());
			System.out.println(tempAttrib.isSelected());
		}
	}
					

	/**
	 *	Creates an edit attribute dialog box.
	 */
	class EditAttributeDialog extends JDialog
	{
		/**
		 * Its own codes: OK is 1 and CANCEL 2, unlike the outer dialog where cancel is 0;
		 * _selection starts at 0, which is neither, so a window close is never read as OK.
		 */
		public static final int OK_SELECTED = 1;
		public static final int CANCEL_SELECTED = 2;
		int _selection;
		
		JDialog _thisDlg;
		JTextField _valueFld;
		JTextField _nameFld;
		/**
		 * Holds the attribute's original value, or null for a new attribute, and getAttribute
		 * compares it with the field text.
		 */
		Object _value;
		private ModelAttribute _attrib;
		private TunnelClient _tunnelClient;
		
		public EditAttributeDialog(JDialog parent,
								   ModelAttribute attrib,
								   TunnelClient tunnelClient) {
			super(parent);
			
			_value = null;
			_thisDlg = this;
			_thisDlg.setTitle("Edit Attribute");
			_thisDlg.setModal(true);
			_attrib = attrib;
			_tunnelClient = tunnelClient;
	
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			_thisDlg.getContentPane().setLayout(gbl);
			JLabel nameLbl = new JLabel("Name");
			JLabel valueLbl = new JLabel("Value");
			_nameFld = new JTextField();
			_valueFld = new JTextField();
			if (_attrib != null) {
				_nameFld.setText(_attrib.getName());
				_value = _attrib.getValue();
				// A null value is shown as the text "null" so the field is never left blank for an
				// existing attribute.
				String valueStr = "null";
				if (_value != null) {
					valueStr = _value.toString();
				}
				_valueFld.setText(valueStr);
			}
			
			JButton okBtn = new JButton("OK");
			JButton cancelBtn = new JButton("Cancel");
			JButton importBtn = new JButton("Import XML file...");
			// the import button needs the XML reader on the classpath
			try {
				Class.forName("safe.util.XMLFileReader");
			}
			catch (Exception xcp) {
				importBtn.setEnabled(false);
			}
	
			okBtn.addActionListener(new EditPolicyDialogClosure14(this));
			cancelBtn.addActionListener(new EditPolicyDialogClosure15(this));
			importBtn.addActionListener(new EditPolicyDialogClosure16(this));
	
			gbc.anchor = GridBagConstraints.NORTHWEST;
			JPanel okCancel = new JPanel(gbl);
			gbc.insets = new Insets(5, 0, 5, 5);
			gbl.setConstraints(okBtn, gbc);
			okCancel.add(okBtn);
			gbc.gridx = 1;
			gbc.insets = new Insets(5, 5, 5, 0);
			gbl.setConstraints(cancelBtn, gbc);
			okCancel.add(cancelBtn);
			
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(13, 13, 5, 5);
			gbl.setConstraints(nameLbl, gbc);
			_thisDlg.getContentPane().add(nameLbl);
			
			gbc.gridy = 1;
			gbc.insets = new Insets(5, 13, 5, 5);
			gbl.setConstraints(valueLbl, gbc);
			_thisDlg.getContentPane().add(valueLbl);
			
			gbc.gridy = 0;
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(13, 5, 5, 5);
			gbl.setConstraints(_nameFld, gbc);
			_thisDlg.getContentPane().add(_nameFld);
			
			gbc.gridy = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbl.setConstraints(_valueFld, gbc);
			_thisDlg.getContentPane().add(_valueFld);
	
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			gbc.insets = new Insets(13, 5, 5, 13);
	
			gbc.gridy = 1;
			gbc.insets = new Insets(5, 5, 5, 13);
			// gridx 2 set above carries over, placing the import button to the right of the Value
			// field.
			gbl.setConstraints(importBtn, gbc);
			_thisDlg.getContentPane().add(importBtn);
	
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.insets = new Insets(5, 5, 13, 13);
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.gridwidth = 2;
			// The OK and Cancel pair sits under the two fields, spanning columns 1 and 2 and
			// anchored to the lower right.
			gbl.setConstraints(okCancel, gbc);
			_thisDlg.getContentPane().add(okCancel);
	
			_thisDlg.setSize(300, 150);
			_thisDlg.setLocation(_thisDlg.getLocation());
		}
		
		public int showDlg() {
			// Blocks until the dialog is closed, then returns whatever code its listeners left in
			// _selection.
			_thisDlg.show();
			return _selection;
		}
		
		public ModelAttribute getAttribute() {
			Object value;
			// A value the attribute already held, or an imported document, is returned unchanged
			// while the Value field still shows it; otherwise the text typed in the field is used.
			if (_value == null || !_value.toString().equals(_valueFld.getText())) {
				value = _valueFld.getText().trim();
			}
			else {
				// For an attribute whose value is the Integer 5, an untouched field reading "5"
				// returns the Integer itself, while typing "6" returns the String "6".
				value = _value;
			}
			boolean isSelected = false;
			// A new attribute comes back unselected; an edited one keeps the flag of the attribute
			// it was opened with.
			if (_attrib != null) {
				isSelected = _attrib.isSelected();
			}
			// Always a new object; doAttributeEdit copies its name and value onto the existing
			// attribute, while doAddAttribute stores it directly.
			ModelAttribute ma = new ModelAttribute(_nameFld.getText().trim(),
												   value,
												   isSelected);
			return ma;
		}
	}

	/**
	 * Keeps at most one of the two lists with a selection, so Select acts on an allowed attribute
	 * and Deselect on a selected one.
	 */
	class SharedListSelectionHandler implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel source = (ListSelectionModel)e.getSource();
			if (source == _allAttributesSelModel) {
				if (!_selectedAttributesList.isSelectionEmpty() && !_allAttributesList.isSelectionEmpty()) {
					// Clearing the other list fires this handler again for that list's model; its
					// selection is now empty, so nothing more is cleared and it only refreshes the
					// buttons.
					_selectedAttributesList.clearSelection();
				}
				// updateButtons runs once the selection has settled.
				if (!e.getValueIsAdjusting()) {
					updateButtons();
				}
			}
			else if (source == _selectedAttributesSelModel) {
				if (!_allAttributesList.isSelectionEmpty() && !_selectedAttributesList.isSelectionEmpty()) {
					_allAttributesList.clearSelection();
				}
				if (!e.getValueIsAdjusting()) {
					updateButtons();
				}
			}
		}
	}

}
