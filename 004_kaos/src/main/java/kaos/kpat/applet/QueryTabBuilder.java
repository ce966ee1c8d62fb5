/*
 * Builds and drives a two-tab Swing editor for ontology query templates: a list panel for loading
 * saved templates, an editor tab where up to two triples and a connector are entered, and an
 * execute tab that sends the built query through a TunnelClient and lists the answers. Three
 * hashtables shared by all handlers map displayed short names back to full names: property names
 * for the E1 fields, subject and value names for the E2/E3 fields, and '*'-prefixed range picks;
 * field text found in none of them is treated as a variable. buildQueryFromElements turns the
 * fields into a QueryTemplateObject, displaySelectedQuery does the reverse for a stored one, and
 * queryOntology rebuilds it, swaps in chosen range instances and calls the client. Popup selection
 * works through shared fields: each Select or Ranges button records itself in _selectedBtn or
 * _rangeBtn before its menu opens, and the menu item listeners route the chosen text back through
 * that button.
 */
package kaos.kpat.applet;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.query.QueryObject;
import kaos.ontology.query.QueryTemplateObject;

/**
 * Builds a query tab Panel in the KAOS Ontology tool.
 */
public class QueryTabBuilder {
    /**
     * The lookup tables and the range-class vector are created before createGui because handlers
     * and methods wired up there read them. createGui runs last, so every field a listener touches
     * is already set when the first event can arrive.
     */
    public QueryTabBuilder(TunnelClient tunnelClient) {
	_tunnelClient = tunnelClient;
	_objectTable = new Hashtable();
	_infoMenuHashtable = new Hashtable();
	_infoMenu2Hashtable = new Hashtable();
	_infoMenuRangeHT = new Hashtable();
	_rangeClassesVector = new Vector();

	createGui();
    }

    
    /**
     * _variablesVector and _conVector are read first because buildExecuteQueryTab seeds the
     * variable combo from the one and buildQueryTemplateTab seeds the connector combo from the
     * other. The template list goes into _queryTab and the two tabs into _resultsPanel; a caller
     * fetches each through getQueryTab and getResultsPanel and places them itself.
     */
    public void createGui() {
	_variablesVector = getVarVector();
	_conVector = getConVector();
	
	//************ Query Tab 
	_queryTab = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
	
	// main panel
	_queryTab.setLayout(new GridBagLayout());
	
	//** left panel
	JPanel queryLeftPanel = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	// With weights of 1.0 the left panel takes all spare space in _queryTab, which holds nothing
	// else.
	_queryTab.add(queryLeftPanel, gbc);
	
	// query text label 
	gbc = new GridBagConstraints();
	JLabel queryTextLabel = new JLabel("List of Query Templates");
	queryTextLabel.setForeground(new Color(0, 64, 128));
	queryTextLabel.setFont(new Font("Frame", Font.BOLD, 14));
	
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(13, 13, 13, 13);
	queryLeftPanel.add(queryTextLabel,gbc);
	
	
	//***results text area
	_templateListModel = new DefaultListModel();
	// The list shows only template names; each name is also the key under which the load handler
	// stores the QueryTemplateObject in _objectTable, and displaySelectedQuery looks it up by that
	// name.
	_templateList = new JList(_templateListModel);
	JScrollPane resultsSP = new JScrollPane(_templateList);
	
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(13, 13, 13, 13);
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.8;
	gbc.weighty = 0.8;
	queryLeftPanel.add(resultsSP, gbc);
	
	//Select a member of the list for displayall
	ListSelectionModel lsm = _templateList.getSelectionModel();
	// Selecting an entry loads that template into the editor fields through
	// QueryListSelectionListener.
	lsm.addListSelectionListener(new QueryListSelectionListener());
	
	// bottom panel  for buttons
	JPanel btnPanel = new JPanel(new GridBagLayout());
	
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTH;
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.1;
	gbc.weighty = 0.1;
	queryLeftPanel.add(btnPanel, gbc);
 
	// LoadButton  
	gbc = new GridBagConstraints();
	_loadButton = new JButton("Load from File");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 13, 5, 5);
	btnPanel.add(_loadButton, gbc);

	// Remove Button
	_removeButton = new JButton("Remove");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 5, 5, 13);
	btnPanel.add(_removeButton, gbc);

	// loadButton
	_loadButton.addActionListener(new ActionListener() {
		// Reads a saved query file and merges its templates into the list and into _objectTable.
		public void actionPerformed(ActionEvent ae) {
		    // _configPath is static and holds the last chosen file path, so the dialog opens where
		    // the previous save or load left off.
		    JFileChooser chooser = new JFileChooser(_configPath);

		    ExampleFileFilter filter = new ExampleFileFilter();
		    filter.addExtension("query");
		    filter.setDescription("Query Objects");
		    chooser.setFileFilter(filter);

		    int returnValue = chooser.showOpenDialog(_resultsPanel);

		    if(returnValue == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getPath();
			// The chosen file becomes the starting point of the next file dialog in any of this
			// class's handlers.
			_configPath = filename;
			
			System.out.println("Opening "+filename+"....");
			
			try {
			    ObjectInputStream ois = null;
			    try {
				// openQueryStream rejects any class outside its allow list with
				// InvalidClassException, which reaches the catch below and is only printed.
				ois = openQueryStream(filename);

				// The file must hold a Hashtable of template name to QueryTemplateObject, the
				// shape the save handler writes; any other top-level object fails this cast and is
				// reported by the catch.
				Hashtable objTable = (Hashtable)ois.readObject();
				Enumeration enumeration;

				if(objTable == null) {
				    System.out.println(">Error: Query Object from the file is null!!");
				    return;
				}			    
				enumeration = objTable.keys();
			
				// Each name is appended to the list even when already present, while _objectTable
				// keeps only the last object stored for that name, so a repeated name shows twice
				// but both entries open the same template.
				while(enumeration.hasMoreElements()) {
				    String key = (String)enumeration.nextElement();
				    _templateListModel.addElement(key);

				    QueryTemplateObject qto = (QueryTemplateObject)objTable.get(key);
				    _objectTable.put(key, qto);
				}
			    } finally {
				// Runs on success, on a null table and on any exception, so the stream is closed
				// whichever way the read ends.
				if(ois != null)
				    ois.close();
			    }
			} catch (Exception ex) {
			    // Failures are only printed; templates added to the list before the failure stay
			    // there.
			    ex.printStackTrace();
			}
		    } // end if	    
		} // end action performed 
	    });// end load Button 

	// remove button
	_removeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    
		}
	    });
	
	//*************** Tabbed Pane 
	_resultsPanel = new JPanel(new GridBagLayout());
	// The tab pane fills the whole results panel.
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	_tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
	_resultsPanel.add(_tabPane, gbc);
	_tabPane.setFont(new Font("Dialog", Font.BOLD, 12));
	
	// The order fixes the tab indexes: the editor tab is added first and becomes TAB_PANE_QUERY
	// (0), the execute tab second and becomes TAB_PANE_EXECUTE_QUERY (1).
	buildQueryTemplateTab();
	buildExecuteQueryTab();
	
	// Initially enable the Query Builder Tab
	_tabPane.setEnabledAt(TAB_PANE_QUERY, true);
	// The listener is added only after both tabs exist because adding the first tab selects it and
	// fires a change event; a listener present then would touch _queryTemplatePanel before
	// buildExecuteQueryTab creates it.
	_tabPane.addChangeListener(new TabChangeListener());
    } // end createGUI
    
    // part of resultstab
    protected void buildQueryTemplateTab() {
	// Builds the editor tab: the name and description fields, two rows of property, subject and
	// value fields with Select buttons, the connector combo and the save and clear buttons, and
	// wires every handler that fills those fields.
	GridBagConstraints gbc;

	// main Query Edit Panel, holds all the sub-panels, such as subject, predicate, and value
	_queryEditorPanel = new JPanel(new GridBagLayout());
	_queryEditorPanel.setFont(new Font("Dialog", Font.BOLD, 12));
	// This must be the first addTab on _tabPane so the editor sits at index TAB_PANE_QUERY.
	_tabPane.addTab("Query Template Editor",_queryEditorPanel);
	_tabPane.setEnabledAt(TAB_PANE_QUERY, true);
	
	//************ panel 1  for Name and Description of the Query
	JPanel panel1 = new JPanel(new GridBagLayout());
	panel1.setBorder(new TitledBorder (" Query Template "));
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.1;
	gbc.weighty = 0.1;
	_queryEditorPanel.add(panel1,gbc);

	//************ panel 2 for Query Templates and Tests   //subpanel 2
	JPanel panel2 = new JPanel(new GridBagLayout());
	panel2.setBorder(new TitledBorder (" KIF Query and Tests "));
	panel2.setForeground(new Color(0, 64, 128));

	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.4;
	gbc.weighty = 0.4;
	gbc.insets = new Insets(0, 0, 0, 0);
	_queryEditorPanel.add(panel2,gbc);

	//^^^^ panel 4 for buttons   // sub4panel
	JPanel panel4 = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 3;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.1;
	gbc.weighty = 0.1;
	gbc.insets = new Insets(0, 0, 0, 0);
	_queryEditorPanel.add(panel4,gbc);
	
	//panel 1 --> Query Template Label and TextField
	JLabel qTempLabel = new JLabel("Query Template Name:");
	qTempLabel.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 13, 5, 5);
	panel1.add(qTempLabel, gbc);

	// TextField for Query Tamplate
	_qTempTextField = new JTextField();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.5;
	gbc.ipady =  8;
	gbc.insets = new Insets(5, 5, 5, 13);
	// The name typed here is the key under which the save handler stores the template in
	// _objectTable and in the saved file.
	panel1.add(_qTempTextField,gbc);

	// description label 
	JLabel descLabel = new JLabel("Query Description:");
	descLabel.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 13, 5, 5);
	panel1.add(descLabel, gbc);

	// description textField
	_descTextField = new JTextField();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.weightx = 0.5;
	gbc.ipady =  8;
	gbc.insets = new Insets(5, 5, 5, 13);
	panel1.add(_descTextField,gbc);

	// Triple 1 label
	gbc = new GridBagConstraints();
	JLabel tripleLabel   = new JLabel();
	tripleLabel.setForeground(new Color(0, 64, 128));
	gbc.fill = GridBagConstraints.HORIZONTAL;
	tripleLabel.setText("Triple 1:");
	gbc.weightx = 0.1;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,13,5,13);
	panel2.add(tripleLabel,gbc);
	
	//^^^subpanel including all jtextfields and labels
	//** sub3Panel  for all labels and  textfields; E1, E2, E3
	JPanel sub3Panel = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.2;
	gbc.weighty = 0.2;
	gbc.insets = new Insets(0, 0, 0, 0);
	panel2.add(sub3Panel,gbc);

	// E1 label
	gbc = new GridBagConstraints();
	JLabel elem1Label = new JLabel("E1: Property");
	elem1Label.setHorizontalTextPosition(SwingConstants.TRAILING);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,13,5,0);
	sub3Panel.add(elem1Label,gbc);

	// E1 textField
	_e1TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_e1TextField.setBorder(new EtchedBorder());
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.weightx = 0.3;
	gbc.insets = new Insets(5,5,5,5);
	// The E fields start with one space; the focus handlers trim their text, but
	// buildQueryFromElements reads it as it stands when matching against the lookup tables.
	sub3Panel.add(_e1TextField,gbc);

	// E2 label
	gbc = new GridBagConstraints();
	JLabel elem2Label = new JLabel("E2: Subject");
	elem2Label.setHorizontalTextPosition(SwingConstants.TRAILING);
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,0,5,0);
	sub3Panel.add(elem2Label,gbc);

	// E2 textField	
	_e2TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_e2TextField.setBorder(new EtchedBorder());
	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.weightx = 0.3;
	gbc.insets = new Insets(5,5,5,5);
	sub3Panel.add(_e2TextField,gbc);
	
	// E3 label
	gbc = new GridBagConstraints();
	JLabel elem3Label = new JLabel("E3: Value");
	elem3Label.setHorizontalTextPosition(SwingConstants.TRAILING);
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,0,5,0);
	sub3Panel.add(elem3Label,gbc);
	
	// E3 textField	
	_e3TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_e3TextField.setBorder(new EtchedBorder());
	gbc.gridx = 2;
	gbc.gridy = 1;
	gbc.weightx = 0.3;
	gbc.insets = new Insets(5,5,5,13);
	sub3Panel.add(_e3TextField,gbc);
	
	// E1 button  //**SUBJECT BUTTON
	gbc = new GridBagConstraints();
	// Each Select button keeps a reference to this builder so setSelectedSubject can write the
	// picked menu text into the field that belongs to it.
	_e1Button	= new SubjectButton(this, "Select...");
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.insets = new Insets(5,5,5,5);
	sub3Panel.add(_e1Button,gbc);
	
	// E2 Button --> subject
	_e2Button  = new SubjectButton(this, "Select...");
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.insets = new Insets(5,5,5,5);
	sub3Panel.add(_e2Button,gbc);
	
	// E3 Button --> subject
	_e3Button  = new SubjectButton(this, "Select...");
	gbc.gridx = 2;
	gbc.gridy = 2;
	gbc.insets = new Insets(5,5,5,5);
	sub3Panel.add(_e3Button,gbc);

	// subpanel 4 for ComboBox and Variables
	JPanel sub4Panel = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.1;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(0, 0, 0, 0);
	panel2.add(sub4Panel,gbc);

	// connectorLabel to the JComboBox
	gbc = new GridBagConstraints();
	JLabel connectorLabel = new JLabel();
	connectorLabel.setForeground(new Color(0, 64, 128));
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.fill = GridBagConstraints.WEST;
	connectorLabel.setText("Select a Connector:");
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.0;
	gbc.insets = new Insets(5,220,5,5);
	sub4Panel.add(connectorLabel,gbc);

	// connectorComboBox
	_connectorComboBox = new JComboBox(_conVector);
	// The items come from getConVector (none, and, or); buildQueryFromElements chooses its branch
	// from the selected text, so the labels and those branches must stay in step.
	_connectorComboBox.setFont(new Font("Frame", Font.BOLD, 10));
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 0.01;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,5,5,220);
	sub4Panel.add(_connectorComboBox,gbc);

	_connectorComboBox.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    JComboBox src = (JComboBox)e.getSource();
		    src.getSelectedIndex();   
		}
	    }); // end connector

	// e1Button
	_e1Button.addActionListener(new ActionListener() {
		// _selectedBtn decides which field receives the choice. setMenus must run before
		// the popup is shown, because it replaces _subjectMenu.
		public void actionPerformed(ActionEvent ae) {
		    // The pressed flag is set here and cleared again by setSelectedSubject when a menu
		    // item is picked for this button.
		    _e1Pressed = true;
		    setMenus(); 
		    _selectedBtn = _e1Button;
		    _subjectMenu.show(_e1Button, 0 ,0);
		    try {
			// The E1 buttons of both rows use setInfoMenus, while the E2 and E3 buttons use
			// setInfoMenus2; each starts a background fill of the submenus that setMenus attached
			// to the popup now showing.
			setInfoMenus();
		    }
		    catch(Exception e){
			e.printStackTrace();
		    }
		}
	    });

	// Text that is not a known property short name is treated as a variable and added to the
	// variable combo, both when the field gains focus and when it loses it; updateVariablesVector
	// ignores blank text and case-insensitive repeats, so running twice is harmless.
	_e1TextField.addFocusListener(new FocusListener() {
		String text = null;

		public void focusGained(FocusEvent e) {
		    text = _e1TextField.getText().trim();
		    
		    if(!_infoMenuHashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }
		}

		public void focusLost(FocusEvent e) {
		    text = _e1TextField.getText().trim();
		    
		    if(!_infoMenuHashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }
		}
	    });// end focus
	
	// e2Button	
	_e2Button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _e2Pressed = true;
		    // setMenus makes a new popup and a new Range submenu, so the Range submenu is attached
		    // after it; only the E2 and E3 buttons get this submenu, the E1 buttons never do.
		    setMenus(); 		   
			
		    // add the Range menu
		    _subjectMenu.add(_rangeMenu);
		    _selectedBtn = _e2Button;
		    _subjectMenu.show(_e2Button, 0 ,0);
		    try {
			// Runs after show, so the popup is already open while its submenus are being filled.
			setInfoMenus2();
		    }
		    catch(Exception e) {
			e.printStackTrace();
		    }
		}
	    }); // end _e2Button
	
	_e2TextField.addFocusListener(new FocusListener() {
		String text = null;

		public void focusGained(FocusEvent e) {
		    text = _e2TextField.getText().trim();
		    
		    // Subject and value short names are kept in _infoMenu2Hashtable, not in the property
		    // table the E1 handlers use.
		    if(!_infoMenu2Hashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }
		}

		public void focusLost(FocusEvent e) {
		    text = _e2TextField.getText().trim();
		    
		    if(!_infoMenu2Hashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }  
		}
	    });// end focus
	
	// e3Button
	_e3Button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _e3Pressed = true;
		    setMenus(); 
		    
		    // add the Range menu
		    _subjectMenu.add(_rangeMenu);
		    _selectedBtn = _e3Button;
		    
		    _subjectMenu.show(_e3Button, 0 ,0);
		    try {
			setInfoMenus2();
		    }
		    catch(Exception e) {
			e.printStackTrace();
		    }
		}
	    }); // end _e3Button

	_e3TextField.addFocusListener(new FocusListener() {
		String text = null;

		public void focusGained(FocusEvent e) {
		}

		// Unlike the E1 and E2 fields of the first row, this field and every field of the second
		// row record a variable only when focus leaves them.
		public void focusLost(FocusEvent e) {
		    text = _e3TextField.getText().trim();
		    
		    if(!_infoMenu2Hashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }
		}
	    });// end focus 


	// tripleLabel 2   // sub5 TRIPLE2
	gbc = new GridBagConstraints();
	JLabel triple2Label = new JLabel();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	triple2Label.setForeground(new Color(0, 64, 128));
	triple2Label.setText("Triple 2:");
	gbc.gridx = 0;
	gbc.gridy = 3;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(13,13,5,13);
	panel2.add(triple2Label,gbc);

	// panel to triple 2 fields
	JPanel sub31Panel = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 4;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.1;
	gbc.weighty = 0.1;
	gbc.insets = new Insets(0, 0, 0, 0);
	// The second row serves both the 'and' and the 'or' connector; buildQueryFromElements reads
	// the same three fields for either.
	panel2.add(sub31Panel,gbc);

	// E1 label for triple 2
	gbc = new GridBagConstraints();
	JLabel elem1T2Label = new JLabel("E1: Property");
	elem1T2Label.setHorizontalAlignment(SwingConstants.TRAILING);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,13,5,0);
	sub31Panel.add(elem1T2Label,gbc);

	// E1 textField  for triple 2
	_e1T2TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_e1T2TextField.setBorder(new EtchedBorder());
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.weightx = 0.3;
	gbc.insets = new Insets(5,5,5,5);
	sub31Panel.add(_e1T2TextField,gbc);

	// E2 label  for triple 2
	gbc = new GridBagConstraints();
	JLabel elem2T2Label = new JLabel("E2: Subject");
	elem2T2Label.setHorizontalAlignment(SwingConstants.TRAILING);
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,0,5,0);
	sub31Panel.add(elem2T2Label,gbc);

	// E2 textField for triple 2	
	_e2T2TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_e2T2TextField.setBorder(new EtchedBorder());
	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.weightx = 0.3;
	gbc.insets = new Insets(5,5,5,5);
	sub31Panel.add(_e2T2TextField,gbc);
	
	// E3 label for triple 2
	gbc = new GridBagConstraints();
	JLabel elem3T2Label = new JLabel("E3: Value");
	elem3T2Label.setHorizontalAlignment(SwingConstants.TRAILING);
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.insets = new Insets(5,0,5,0);
	sub31Panel.add(elem3T2Label,gbc);

	// E3 textField for triple 2	
	_e3T2TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_e3T2TextField.setBorder(new EtchedBorder());
	gbc.gridx = 2;
	gbc.gridy = 1;
	gbc.weightx = 0.3;
	gbc.insets = new Insets(5,5,5,13);
	sub31Panel.add(_e3T2TextField,gbc);

	// E1 button --> triple 2
	gbc = new GridBagConstraints();
	_e1T2Button	= new SubjectButton(this, "Select...");
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.insets = new Insets(5,5,5,5);
	sub31Panel.add(_e1T2Button,gbc);

	// E2 Button  --> triple 2
	_e2T2Button  = new SubjectButton(this, "Select...");
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.insets = new Insets(5,5,5,5);
	sub31Panel.add(_e2T2Button,gbc);

	// E3 Button 	 --> triple 2
	_e3T2Button  = new SubjectButton(this, "Select...");
	gbc.gridx = 2;
	gbc.gridy = 2;
	gbc.insets = new Insets(5,5,5,5);
	sub31Panel.add(_e3T2Button,gbc);
	
	//e1T2Button
	_e1T2Button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _e1T2Pressed = true;
		    setMenus(); 
		    _selectedBtn = _e1T2Button;
		    _subjectMenu.show(_e1T2Button, 0 ,0);
		    try {
			setInfoMenus();
		    }
		    catch(Exception e) {
			e.printStackTrace();
		    }
		}
	    });

	_e1T2TextField.addFocusListener(new FocusListener() {
		String text = null;

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
		    text = _e1T2TextField.getText().trim();
		    
		    // The E1 fields of both rows check the property table, matching the setInfoMenus menus
		    // their buttons open.
		    if(!_infoMenuHashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }
		}
	    });// end focus

	// e2Button	
	_e2T2Button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _e2T2Pressed = true;
		    setMenus(); 
		    
		    // add the Range menu
		    _subjectMenu.add(_rangeMenu);
		    _selectedBtn = _e2T2Button;
		    _subjectMenu.show(_e2T2Button, 0 ,0);
		    try {
			setInfoMenus2();
		    }
		    catch(Exception e) {
			e.printStackTrace();
		    } 
		}
	    }); // end _e2Button 

	_e2T2TextField.addFocusListener(new FocusListener() {
		String text = null;

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
		    text = _e2T2TextField.getText().trim();
		   
		    // E2 and E3 fields of the second row use the same subject/value table as the first
		    // row.
		    if(!_infoMenu2Hashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }
		}
	    });// end focus 
    
	// e3Button
	_e3T2Button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _e3T2Pressed = true;
		    setMenus(); 
		    
		    // add the Range menu
		    _subjectMenu.add(_rangeMenu);
		    _selectedBtn = _e3T2Button;
		    _subjectMenu.show(_e3T2Button, 0 ,0);
		    try {
			setInfoMenus2();
		    }
		    catch(Exception e) {
			e.printStackTrace();
		    }
		}
	    }); // end _e3T2Button 

	_e3T2TextField.addFocusListener(new FocusListener() {
		String text = null;

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
		    text = _e3T2TextField.getText().trim();
		    if(!_infoMenu2Hashtable.containsKey(text)) {
			updateVariablesVector(text); 
		    }	    
		}
	    });// end focus 
	
	//*************** Panel for Query Buttons // sub4Panel
	
	// Query Button
	gbc = new GridBagConstraints();
	JButton newButton = new JButton("Build Special Query");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.01;
	gbc.insets = new Insets(13,13,13,13);

	panel4.add(newButton,gbc);  
	
	// Buttons 
	JButton saveFileButton = new JButton("Save Query to File");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.01;
	gbc.insets = new Insets(13,13,13,13);
	panel4.add(saveFileButton,gbc);
	
	// Clear Entry button
	gbc = new GridBagConstraints();
	JButton clearEntryButton = new JButton("Clear Entry");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.weightx = 0.01;
	gbc.insets = new Insets(13,13,13,13);
	panel4.add(clearEntryButton,gbc);
	
	//**_saveFileButton
	saveFileButton.addActionListener(new ActionListener() {
		// Writes the current template to a file as a one-entry table keyed by the template name.
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = new JFileChooser(_configPath);
		    
		    ExampleFileFilter configFilter = new ExampleFileFilter();
		    configFilter.addExtension("query");
		    configFilter.setDescription("Query");
		    chooser.addChoosableFileFilter(configFilter);
		    chooser.setFileFilter(configFilter);
		    
		    int returnVal = chooser.showSaveDialog(_resultsPanel);
		    
		    if (returnVal != JFileChooser.APPROVE_OPTION) return;
		    
		    String filename = chooser.getSelectedFile().getPath();

		    // The suffix test looks for ".query" anywhere in the path, so "q1" becomes "q1.query"
		    // while "q1.query.old" is kept as typed.
		    if(filename.indexOf(".query") < 0) {
			filename = filename + ".query";
		    }

		    _configPath = filename;
		    System.out.println("Saving Query file to: "+filename);
		    
		    try {
			FileOutputStream fos =
			    new FileOutputStream(filename);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			// The fields are turned into a template only when none is current; a template loaded
			// from the list or built by the last query is saved as it stands, with just its
			// description and key taken from the fields.
			if(_queryTemplateObj == null){
			    _queryTemplateObj = buildQueryFromElements();
			}

			String name = _qTempTextField.getText();
			String desc = _descTextField.getText();

			_queryTemplateObj._description = desc;
			// The template is also stored in _objectTable under the typed name, replacing any
			// template already there; the visible template list is not changed here.
			_objectTable.put(name, _queryTemplateObj);
			
			// A fresh one-entry table is written so the file has the same shape the load handler
			// reads back, whatever else _objectTable holds.
			Hashtable ht = new Hashtable();
			ht.put(name, _queryTemplateObj);
			    
			oos.writeObject(ht);
			oos.close();
		    } 
		    catch(Exception xcp) {
			xcp.printStackTrace();
		    }
		} // end actionPerformed
	    }); // end saveFileButton

	//_clearEntry
	clearEntryButton.addActionListener(new ActionListener() {
		// Empties every editor field and forgets the current template, so the next save, query or
		// switch to the execute tab builds a new one from the fields.
		public void actionPerformed(ActionEvent e) {
		    _e1TextField.setText("");
		    _e2TextField.setText("");
		    _e3TextField.setText("");

		    _e1T2TextField.setText("");
		    _e2T2TextField.setText("");
		    _e3T2TextField.setText("");

		    // The execute tab's range fields and the remembered query variable are reset too, so
		    // the next query substitutes no range picks and reads the variable combo afresh.
		    _sub1TextField.setText("");
		    _val1TextField.setText("");
		    _sub2TextField.setText("");
		    _val2TextField.setText("");

		    _varQueryStr ="";

		    _qTempTextField.setText("");
		    _descTextField.setText("");

		    QueryObject qo = (_queryTemplateObj == null) ? null : _queryTemplateObj._kifObject;
		    qo = null;
		    // With no current template, the save handler and TabChangeListener call
		    // buildQueryFromElements instead of reusing the old object.
		    _queryTemplateObj = null;

		    // The selected name is removed from the visible list only; its template stays in
		    // _objectTable under that name.
		    int listIndex = _templateList.getSelectedIndex();
		   
		    if(listIndex >= 0) {
			
			_templateListModel.removeElementAt(listIndex);
		    }
		}// end actionPerformed 
	    });
    } 
    
    /**
     * Builds the execute tab: a read-only description, four range slots that stay disabled until
     * setRanges enables them, the variable combo with the Query Ontology button, and the results
     * list with its save and clear buttons.
     */
    protected void buildExecuteQueryTab() {
	GridBagConstraints gbc;
	
	//+++++++++++++++++ Query Template Execution Panel
	_queryTemplatePanel = new JPanel(new GridBagLayout());
	_queryTemplatePanel.setFont(new Font("Dialog", Font.BOLD, 12));
	// This second addTab puts the execute tab at index TAB_PANE_EXECUTE_QUERY.
	_tabPane.addTab("Execute Query",_queryTemplatePanel);
	_tabPane.setEnabledAt(TAB_PANE_EXECUTE_QUERY, true);
	
	//**Vector for the MenusNumber selected
	Vector menuNumVector = new Vector();

	//^^^^^^ UP PANEL , subpanel1
	JPanel upPanel = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.2;
	gbc.weighty = 0.2;
	_queryTemplatePanel.add(upPanel,gbc);
	
	
	//^^^^^ middle panel , subpanel3
	JPanel midPanel = new JPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.2;
	gbc.weighty = 0.2;
	gbc.insets = new Insets(0, 0, 0, 0);
	_queryTemplatePanel.add(midPanel,gbc);
	
	//^^^^^ DOWN PANEL,  subpanel2
	JPanel lowPanel = new JPanel(new GridBagLayout());
	lowPanel.setBorder(new TitledBorder (" Query Results "));
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.6;
	gbc.weighty = 0.6;
	gbc.insets = new Insets(0, 0, 0, 0);
	_queryTemplatePanel.add(lowPanel,gbc);
	
	
	//** Description Label and TextField 
	JLabel tempLabel = new JLabel("Query Description:");
	tempLabel.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 13, 5, 0);
	upPanel.add(tempLabel, gbc);

	_tempTextField = new JTextField();
	// Read-only; setRanges copies the editor's description into it.
	_tempTextField.setEditable(false);
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.2;
	gbc.ipady = 5;
	gbc.insets = new Insets(5, 0, 5, 13);
	upPanel.add(_tempTextField,gbc);

	// panel for the dynamic menus  // sub5Panel
	JPanel dynamicPanel = new JPanel(new GridBagLayout());
	dynamicPanel.setBorder(new TitledBorder (" List of Range Instances "));
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 2;
	gbc.weightx = 0.3;
	gbc.weighty = 0.3;
	gbc.insets = new Insets(0, 0, 0, 0);
	upPanel.add(dynamicPanel,gbc);
	
	// rangeLabel1
	_rangeLabel = new JLabel("Subject T1:");
	// The four slots map to the range keys of a template: subject1 to this first column, value1 to
	// the second, subject2 to the third and value2 to the fourth, each with its own popup menu.
	_rangeLabel.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 13, 5, 0);
	_rangeLabel.setEnabled(false);
	dynamicPanel.add(_rangeLabel, gbc);  
	
	// subject1TextField ==> First Object
	_sub1TextField  = new JTextField(" ");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_sub1TextField.setBorder(new EtchedBorder());
	// The slot fields cannot be typed into; setSelectedRange fills them from a range menu, and
	// queryOntology trims them so a blank slot means no substitution.
	_sub1TextField.setEditable(false);
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5,13,5,0);
	dynamicPanel.add(_sub1TextField,gbc);
	
	// tempMenu and tempMenu2
	_tempMenu = new JPopupMenu();
	// _tempMenu starts empty; getRangeMenus adds a submenu for each range class setRanges passes
	// in for subject1.
	_rangesBtn = new RangeButton(this, "Ranges...");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.weightx = 0.1;
	gbc.ipady =  2;
	gbc.insets = new Insets(5, 13, 5, 5);
	dynamicPanel.add(_rangesBtn, gbc);
	// Stays disabled until setRanges finds a subject1 range in the current template.
	_rangesBtn.setEnabled(false);

	_rangeLabel2 = new JLabel("Value T1:");
	_rangeLabel2.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 5, 5, 0);
	_rangeLabel2.setEnabled(false);
	dynamicPanel.add(_rangeLabel2, gbc); 
	
	// value1TextField
	_val1TextField = new JTextField("");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_val1TextField.setBorder(new EtchedBorder());
	_val1TextField.setEditable(false);
	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5,5,5,0);
	dynamicPanel.add(_val1TextField,gbc);
	
	_tempMenu2 = new JPopupMenu();
	_rangesBtn2 = new RangeButton(this, "Ranges...");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.weightx = 0.1;
	gbc.ipady =  2;
	gbc.insets = new Insets(5, 5, 5, 5);
	_rangesBtn2.setEnabled(false);
	dynamicPanel.add(_rangesBtn2, gbc);
	
	menuNumVector.addElement("rangeB2");
	
	_rangeLabel3 = new JLabel("Subject T2:");
	_rangeLabel3.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 5, 5, 0);
	_rangeLabel3.setEnabled(false);
	dynamicPanel.add(_rangeLabel3, gbc); 
	
	// subject2TextField
	_sub2TextField = new JTextField("");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_sub2TextField.setBorder(new EtchedBorder());
	_sub2TextField.setEditable(false);
	gbc.gridx = 2;
	gbc.gridy = 1;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5,5,5,0);
	dynamicPanel.add(_sub2TextField,gbc);

	// tempMenu3 and tempMenu4
	_tempMenu3 = new JPopupMenu();
	_rangesBtn3 = new RangeButton(this, "Ranges...");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.gridx = 2;
	gbc.gridy = 2;
	gbc.weightx = 0.1;
	gbc.ipady =  2;
	gbc.insets = new Insets(5, 5, 5, 5);
	_rangesBtn3.setEnabled(false);
	dynamicPanel.add(_rangesBtn3, gbc);

	menuNumVector.addElement("rangeB3");

	_rangeLabel4 = new JLabel("Value T2:");
	_rangeLabel4.setForeground(new Color(0, 64, 128));
	gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 3;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 5, 5, 13);
	_rangeLabel4.setEnabled(false);
	dynamicPanel.add(_rangeLabel4, gbc); 

	// value2TextField
	_val2TextField = new JTextField("");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	_val2TextField.setBorder(new EtchedBorder());
	_val2TextField.setEditable(false);
	gbc.gridx = 3;
	gbc.gridy = 1;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5,5,5,0);
	dynamicPanel.add(_val2TextField,gbc);
	
	_tempMenu4 = new JPopupMenu();
	_rangesBtn4 = new RangeButton(this, "Ranges...");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.gridx = 3;
	gbc.gridy = 2;
	gbc.weightx = 0.1;
	gbc.ipady =  2;
	gbc.insets = new Insets(5, 5, 5, 13);
	_rangesBtn4.setEnabled(false);
	dynamicPanel.add(_rangesBtn4, gbc);
	
	menuNumVector.addElement("rangeB4");
	
	/////middlePanel
	// Panel for the query Combobox
	gbc = new GridBagConstraints();
	JLabel varQuery = new JLabel("Select a variable:");
	varQuery.setForeground(new Color(0, 64, 128));
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 13, 5, 0);
	midPanel.add(varQuery,gbc);
	
	// ComboBox label  for the middle panel
	_queryComboModel = new DefaultComboBoxModel();
	_varQueryComboBox = new JComboBox(_queryComboModel);
	// Editable so a variable that is not yet in the list can be typed; the model is seeded from
	// _variablesVector and grows later through updateVariablesVector.
	_varQueryComboBox.setEditable(true);
	
	// Items are copied in vector order, so the "Edit" placeholder from getVarVector comes first
	// and is the default selection.
	if (!_variablesVector.isEmpty()) {
	    // Get all the items in the Vector and place them in the combobox
	    Enumeration e = _variablesVector.elements();
	    
	    while (e.hasMoreElements()) {
		_queryComboModel.addElement((String)e.nextElement());
	    }
	}   
	
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5,0,5,55);
	midPanel.add(_varQueryComboBox,gbc);
	
	// panel for the Query Ontology Button
	JPanel qoPanel = new JPanel(new GridBagLayout());
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTH;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 2;
	gbc.weightx = 0.2;
	gbc.weighty = 0.2;
	gbc.insets = new Insets(0, 0, 0, 0);
	midPanel.add(qoPanel,gbc);
	
	// QueryOntology Button 
	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.CENTER;
	
	JButton qoButton    = new JButton("Query Ontology");
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.01;
	gbc.ipady =  3;
	gbc.insets = new Insets(5,105,5,105);
	qoPanel.add(qoButton,gbc);
	
	// rangesBtn listener
	_rangesBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _range1Pressed = true;
		    // Recording the button first lets RangeActionListener send the picked item to this
		    // button's field; each of the four Ranges buttons does the same with its own menu.
		    _rangeBtn = _rangesBtn;
		    
		    _tempMenu.show(_rangesBtn, 0 ,0); 
		}
	    });

	// rangesBtn2
	_rangesBtn2.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _range2Pressed = true;
		    _rangeBtn = _rangesBtn2;
		    
		    _tempMenu2.show(_rangesBtn2, 0 ,0);
		}
	    });

	// rangesBtn3
	_rangesBtn3.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _range3Pressed = true;
		    _rangeBtn = _rangesBtn3;
		    	    
		    _tempMenu3.show(_rangesBtn3, 0 ,0);
		}
	    });

	// rangesBtn4
	_rangesBtn4.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    _range4Pressed = true;
		    _rangeBtn = _rangesBtn4;
		    
		    _tempMenu4.show(_rangesBtn4, 0 ,0);
		}
	    });
	
	// queryByComboBox 
	_varQueryComboBox.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    _varQueryComboBox.revalidate();
		}
	    });

	_varQueryComboBox.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    // Cleared first so that if reading the selection fails, queryOntology finds no stale
		    // variable and reads the combo itself.
		    _varQueryStr = null;
		    JComboBox src = (JComboBox)e.getSource();
		    src.getSelectedIndex();
		    // Remembers the variable picked for the next query. queryOntology reads the combo
		    // itself while this is null or empty (as after a query or Clear Entry).
		    _varQueryStr =(String)src.getSelectedItem();
		}
	    }); // end newComboTemporary
	
	// Query Ontology listener
	qoButton.addActionListener(new ActionListener() {
		// Runs the query built from the current editor fields and appends its answers to the
		// results list.
		public void actionPerformed(ActionEvent e) {
		    queryOntology();	    
		}
	    });

	// results panel	
	gbc = new GridBagConstraints();
	
	// Results from each query are appended, not replaced; only the Clear Results button empties
	// the list.
	_resultsListModel = new DefaultListModel();
	JList resultsList = new JList(_resultsListModel);
	JScrollPane resultsSP = new JScrollPane(resultsList);
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.5;
	gbc.weighty = 0.5;
	gbc.ipady =  15;
	gbc.insets = new Insets(5,13,5,13);
	lowPanel.add(resultsSP,gbc);
	
	// bottom panel  for buttons
	JPanel btnPanel = new JPanel(new GridBagLayout());    
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTH;
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 0.1;
	gbc.weighty = 0.1;
	gbc.insets = new Insets(0, 0, 0, 0);
	lowPanel.add(btnPanel, gbc); 

	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.SOUTH;
	
	// SaveResult Button  
	JButton saveResButton = new JButton("Save Results to File");
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(5, 60, 5, 25);
	btnPanel.add(saveResButton, gbc); 
	
	// clearResButton
	JButton clear3Button    = new JButton("Clear Results");
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.insets = new Insets(25, 5, 5, 60);
	btnPanel.add(clear3Button,gbc);
		
	// Writes every result line to a text file chosen by the user.
	saveResButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae) { 
		    JFileChooser chooser = new JFileChooser(_configPath);

		    ExampleFileFilter configFilter = new ExampleFileFilter();
		    configFilter.addExtension("qr");
		    configFilter.setDescription("QueryResults");
		    chooser.addChoosableFileFilter(configFilter);
		    chooser.setFileFilter(configFilter);
		    
		    //Compound filename for the Query Results
		    int returnVal = chooser.showSaveDialog(_resultsPanel);

		    if (returnVal != JFileChooser.APPROVE_OPTION) return; 
		    String filename = chooser.getSelectedFile().getPath();
		    // ".qr" is appended unconditionally, so "out" becomes "out.qr" and "out.qr" becomes
		    // "out.qr.qr".
		    filename = filename + ".qr";
		    _configPath = filename;
		    System.out.println("Saving Query file to: "+filename);
		    
		    try {
			PrintWriter resultsWriter = 
			    new PrintWriter(new BufferedWriter(new FileWriter(filename)));
	
			// One line per list entry, in list order; queryOntology adds only strings, so the cast
			// holds.
			for (int i=0; i < _resultsListModel.getSize(); i++){
			    resultsWriter.println((String)_resultsListModel.getElementAt(i));
			}
			
			resultsWriter.close();
		    }
		    catch (Exception xcp){
			xcp.printStackTrace();
		    }
		}
	    }); //end saveResButton

	clear3Button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    _resultsListModel.removeAllElements();
		}
	    });
	
	_queryTemplatePanel.revalidate();
    }

    /**
     * Fills the editor from the selected stored template: each triple element without "http" in it
     * is shown as a variable name and added to the variable combo, and any other element is shown
     * by its short name, with the short-to-full mapping stored so buildQueryFromElements can
     * restore the full name. Where the template has range entries, the matching E2/E3 field shows
     * "*" plus the range class's short name instead.
     */
    protected void displaySelectedQuery() {
	int index = _templateList.getSelectedIndex();
	String name = (String)_templateList.getSelectedValue();

	// The index is -1 when the selection was cleared, and then nothing is loaded.
	if (index >= 0) {
	    // The name is expected in _objectTable because the load handler fills the list and the
	    // table together.
	    if (!_objectTable.isEmpty()){
		QueryTemplateObject qto = 
		    (QueryTemplateObject)_objectTable.get(name);
		_qTempTextField.setText(name);		
		_descTextField.setText(qto._description);

		// RANGES
		Hashtable rangeHt = qto._rangeLocationTable;
		// The triples are read from the template's query object; the range table read above says
		// which subject and value positions hold range classes.
		QueryObject qo = qto._kifObject;
	
		// Triple1
		String t1 = qo._t1Str;

		if(t1 != null) {
		    // parseTriple strips the question marks, so "?p ?x ?y" yields p, x and y and each
		    // variable is shown without its marker.
		    Vector v1 = parseTriple(t1);
		    
		    Enumeration e1 = v1.elements();
		    
		    while(e1.hasMoreElements()) {
			String item1 = (String)e1.nextElement();
			
			// A full name is told apart from a variable only by containing "http"; each pass of
			// the loop consumes three elements, one per field.
			if(item1.indexOf("http") < 0) {
			    _e1TextField.setText(item1);
			    updateVariablesVector(item1); 
			}
			else {
			    String short1 = getShortName(item1);
			    _e1TextField.setText(short1);
				
			    // The first full name stored for a short name is kept; a later full name with the
			    // same short name does not replace it.
			    if(!_infoMenuHashtable.containsKey(short1)) {
				_infoMenuHashtable.put(short1, item1);
			    }
			}// end else
			
			String item2 = ((String)e1.nextElement()).trim();
			
			if(item2.indexOf("http") < 0) {
			    _e2TextField.setText(item2);
			    updateVariablesVector(item2); 
			}
			else {
			    // Every range key seen before "subject1" writes the plain short name, and once
			    // "subject1" turns up the field is overwritten with "*" plus the range class's
			    // short name and the scan stops. With keys value1 then subject1 and a range of
			    // "Ont#Person", the field ends as "*Person"; with no subject1 key it keeps the
			    // short name.
			    if(!rangeHt.isEmpty()) {
				Enumeration en = rangeHt.keys();
				
				while(en.hasMoreElements()) {
				    String key = (String)en.nextElement();
				    
				    if(key.equalsIgnoreCase("subject1")) {
					String rangeValue = ((String)rangeHt.get(key)).trim();
					_e2TextField.setText("*"+getShortName(rangeValue));
					
					// Registering "*Person" lets buildQueryFromElements find the field text in
					// _infoMenuRangeHT and record subject1 again when the query is rebuilt.
					_infoMenuRangeHT.put(("*"+getShortName(rangeValue)), rangeValue);
					break;
				    }
				    else {
					String short2 = getShortName(item2);
					_e2TextField.setText(short2);
					
					if(!_infoMenu2Hashtable.containsKey(short2)) {
					    _infoMenu2Hashtable.put(short2, item2);
					}
				    }
				}//end while
			    }// end if
			    else {
				String short2 = getShortName(item2);
				_e2TextField.setText(short2);
				
				if(!_infoMenu2Hashtable.containsKey(short2)) {
				    _infoMenu2Hashtable.put(short2, item2);
				}
			    }
			}// end else
				
			// The value element follows the same rule, with the "value1" range key in place of
			// "subject1".
			String item3 = ((String)e1.nextElement()).trim();
			
			if(item3.indexOf("http") < 0) {
			    _e3TextField.setText(item3);
			    updateVariablesVector(item3); 
			}
			else {
			    if(!rangeHt.isEmpty()) {
				Enumeration en = rangeHt.keys();
				
				while(en.hasMoreElements()) {
				    String key = (String)en.nextElement();
				    
				    if(key.equalsIgnoreCase("value1")) {
					String rangeValue = ((String)rangeHt.get(key)).trim();
					_e3TextField.setText("*"+getShortName(rangeValue));
					
					_infoMenuRangeHT.put(("*"+getShortName(rangeValue)), rangeValue);
					break;
				    }
				    else {
					String short3 = getShortName(item3);
					_e3TextField.setText(short3);
					
					if(!_infoMenu2Hashtable.containsKey(short3)) {
					    _infoMenu2Hashtable.put(short3, item3);
					}
				    }
				}//end while
			    }// end if
			    else {
				String short3 = getShortName(item3);
				_e3TextField.setText(short3);
				
				if(!_infoMenu2Hashtable.containsKey(short3)) {
				    _infoMenu2Hashtable.put(short3, item3);
				}
			    }
			}
		    }// end triple1
		} // end if

		// Triple2 AND
		String t2and = qo._t2and;
		
		// The 'and' triple fills the second row of fields.
		if(t2and != null) {
		    Vector v2 = parseTriple(t2and);
		    Enumeration e2 = v2.elements();

		    while(e2.hasMoreElements()) {
			String andItem1 = (String)e2.nextElement();
			    
			if(andItem1.indexOf("http") < 0) {
			    _e1T2TextField.setText(andItem1);
			    updateVariablesVector(andItem1); 
			}
			else {
			    String andShort1 = getShortName(andItem1);
			    _e1T2TextField.setText(andShort1);
			    
			    if(!_infoMenuHashtable.containsKey(andShort1)) {
				_infoMenuHashtable.put(andShort1, andItem1);
			    }
			}// end else
			
			String andItem2 = ((String)e2.nextElement()).trim();
			
			if(andItem2.indexOf("http") < 0) {
			    _e2T2TextField.setText(andItem2);
			    updateVariablesVector(andItem2); 
			}
			else {
			    if(!rangeHt.isEmpty()) {
				Enumeration en = rangeHt.keys();
				
				while(en.hasMoreElements()) {
				    String key = (String)en.nextElement();
				    
				    if(key.equalsIgnoreCase("subject2")) {
					String rangeValue = ((String)rangeHt.get(key)).trim();
					_e2T2TextField.setText("*"+getShortName(rangeValue));
					
					_infoMenuRangeHT.put(("*"+getShortName(rangeValue)), rangeValue);
					break;
				    }
				    else {
					String andShort2 = getShortName(andItem2);
					_e2T2TextField.setText(andShort2);
					
					if(!_infoMenu2Hashtable.containsKey(andShort2)) {
					    _infoMenu2Hashtable.put(andShort2, andItem2);
					}
				    }
				} // end while
			    }// end if
			    else {
				String andShort2 = getShortName(andItem2);
				_e2T2TextField.setText(andShort2);
				
				if(!_infoMenu2Hashtable.containsKey(andShort2)) {
				    _infoMenu2Hashtable.put(andShort2, andItem2);
				}
			    }
			}// end else
			String andItem3 = ((String)e2.nextElement()).trim();
			
			if(andItem3.indexOf("http") < 0) {
			    _e3T2TextField.setText(andItem3);
			    updateVariablesVector(andItem3); 
			}
			else {
			    if(!rangeHt.isEmpty()) {
				Enumeration en = rangeHt.keys();
				
				while(en.hasMoreElements()) {
				    String key = (String)en.nextElement();
				    
				    if(key.equalsIgnoreCase("value2")) {
					String rangeValue = ((String)rangeHt.get(key)).trim();
					_e3T2TextField.setText("*"+getShortName(rangeValue));

					_infoMenuRangeHT.put(("*"+getShortName(rangeValue)), rangeValue);
					break;
				    }
				    else {
					String andShort3 = getShortName(andItem3);
					_e3T2TextField.setText(andShort3);
					
					if(!_infoMenu2Hashtable.containsKey(andShort3)) {
					    _infoMenu2Hashtable.put(andShort3, andItem3);
					}
				    }
				} // end while
			    }// end if
			    else {
				String andShort3 = getShortName(andItem3);
				_e3T2TextField.setText(andShort3);
				
				if(!_infoMenu2Hashtable.containsKey(andShort3)) {
				    _infoMenu2Hashtable.put(andShort3, andItem3);
				}
			    }
			}
		    } // end triple2 AND
		}// end if
		
		// Triple2 OR
		String t2or = qo._t2or;
		
		// The 'or' triple writes the same second-row fields as the 'and' triple, so when a
		// template holds both, the 'or' values are the ones left showing.
		if(t2or != null) {
		    Vector v3 = parseTriple(t2or);
		    Enumeration e3 = v3.elements();

		    while(e3.hasMoreElements()) {
			String orItem1 = (String)e3.nextElement();

			if(orItem1.indexOf("http") < 0) {
			    _e1T2TextField.setText(orItem1);
			    updateVariablesVector(orItem1); 
			}
			else {
			    String orShort1 = getShortName(orItem1);
			    _e1T2TextField.setText(orShort1);

			    if(!_infoMenuHashtable.containsKey(orShort1)) {
				_infoMenuHashtable.put(orShort1, orItem1);
			    }
			}// end else
			
			String orItem2 = (String)e3.nextElement();
			
			if(orItem2.indexOf("http") < 0) {
			    _e2T2TextField.setText(orItem2);
			    updateVariablesVector(orItem2); 
			}
			else {
			    if(!rangeHt.isEmpty()) {
				Enumeration en = rangeHt.keys();
				
				while(en.hasMoreElements()) {
				    String key = (String)en.nextElement();
				    
				    if(key.equalsIgnoreCase("subject2")) {
					String rangeValue = (String)rangeHt.get(key);
					_e2T2TextField.setText("*"+getShortName(rangeValue));

					_infoMenuRangeHT.put(("*"+getShortName(rangeValue)), rangeValue);
					break;
				    }
				    else {
					String orShort2 = getShortName(orItem2);
					_e2T2TextField.setText(orShort2);

					if(!_infoMenu2Hashtable.containsKey(orShort2)) {
					    _infoMenu2Hashtable.put(orShort2, orItem2);
					}
				    }
				}//end while
			    }// end if
			    else {
				String orShort2 = getShortName(orItem2);
				_e2T2TextField.setText(orShort2);
				
				if(!_infoMenu2Hashtable.containsKey(orShort2)) {
				    _infoMenu2Hashtable.put(orShort2, orItem2);
				}
			    }
			}// end else
			String orItem3 = (String)e3.nextElement();

			if(orItem3.indexOf("http") < 0) {
			    _e3T2TextField.setText(orItem3);
			    updateVariablesVector(orItem3); 
			}
			else {
			    if(!rangeHt.isEmpty()) {
				Enumeration en = rangeHt.keys();
				
				while(en.hasMoreElements()) {
				    String key = (String)en.nextElement();
				    
				    if(key.equalsIgnoreCase("value2")) {
					String rangeValue = (String)rangeHt.get(key);
					_e3T2TextField.setText("*"+getShortName(rangeValue));

					_infoMenuRangeHT.put(("*"+getShortName(rangeValue)), rangeValue);
					break;
				    }
				    else {
					String orShort3 = getShortName(orItem3);
					_e3T2TextField.setText(orShort3);
					
					if(!_infoMenu2Hashtable.containsKey(orShort3)) {
					    _infoMenu2Hashtable.put(orShort3, orItem3);
					}
				    }
				}//end while
			    }//end if
			    else {
				String orShort3 = getShortName(orItem3);
				_e3T2TextField.setText(orShort3);
				
				if(!_infoMenu2Hashtable.containsKey(orShort3)) {
				    _infoMenu2Hashtable.put(orShort3, orItem3);
				}
			    }
			}
		    }// end triple2 OR
		}// end if
		   
		// A stored query variable is added to the variable combo so it can be picked again.
		String variable = qo._variable;
		
		if(variable == null) {
		    System.out.println("<<This query does not have variables>>");
		}
		else {   
		    updateVariablesVector(variable);  
		}

		String conn = qo._connector; 
		// The combo is not editable, so a connector text that is not one of its items leaves the
		// current selection as it was.
		_connectorComboBox.setSelectedItem(conn);
		
		_varQueryComboBox.revalidate();
		// The loaded template becomes current, so the save handler writes it unchanged and the
		// execute tab uses its range table.
		_queryTemplateObj = qto;
	    }
	}
    }

    /**
     * Each Select press gets a new popup with new Variables, Namespaces and Range submenus;
     * earlier popups and their items are dropped.
     */
    protected void setMenus() {
	// SubjectMenuItem registers whatever listener this field holds when the item is constructed,
	// so it is assigned before any item for the new popup is built.
	_subjectActionListener = new SubjectActionListener();
	_subjectMenu = new JPopupMenu();
	_varMenu     = new JMenu("Variables");
	_namespMenu  = new JMenu("Namespaces");
	_rangeMenu  = new JMenu("Range");

	_subjectMenu.add(_varMenu);
	_subjectMenu.add(_namespMenu);
    }// end setMenus  

    /**
     * Used by the E1 buttons: clears the submenus and shows a progress monitor, driven by a timer,
     * while a background worker fills them.
     */
    protected void setInfoMenus() throws Exception {
	// A previous timer and monitor are stopped first so only one timer ever drives
	// _progressMonitor.
	if (_timer != null) {
	    _timer.stop();
	    _progressMonitor.close();
	}
	_varMenu.removeAll();
	_namespMenu.removeAll();
	
	// The monitor's range is 0 to 50, and the timer ticks every 100 ms.
	_progressMonitor = new ProgressMonitor(_queryTemplateEditorPanel, "Loading Namespaces", "standby...", 
					       0, 50);
	_progressMonitor.setProgress(0);
	_timer = new javax.swing.Timer(100, new TimerListener());
	
	// fills the variable and namespace menus in the background
	SwingWorker worker = new QueryTabBuilderClosure27(this);

	// The worker starts before the timer so filling is already under way when the first tick
	// updates the monitor.
	worker.start();
	_timer.start();
    } // end info menu


    /**
     * Same steps as setInfoMenus for the E2 and E3 buttons; only the worker that fills the menus
     * differs.
     */
    protected void setInfoMenus2() throws Exception {
	if (_timer != null) {
	    _timer.stop();
	    _progressMonitor.close();
	}
	_varMenu.removeAll();
	_namespMenu.removeAll();

	_progressMonitor = new ProgressMonitor(_queryTemplateEditorPanel, "Loading Namespaces", 
					       "standby...", 0, 50);
	_progressMonitor.setProgress(0);
	_timer = new javax.swing.Timer(100, new TimerListener());
	
	// fills the variable and namespace menus in the background
	SwingWorker worker = new QueryTabBuilderClosure28(this);

	worker.start();
	_timer.start();
    } // end info menu2

    // Return a Vector with Variables that were Used in the table
    
    protected Vector getVarVector(){
	// "Edit" is a placeholder entry; queryOntology treats it like no selection and asks for a
	// variable instead.
	Vector varVector = new Vector();
	varVector.add("Edit");
	
	return varVector;  
    }
    
    /**
     * The order none, and, or sets the combo's item order, and "none" becomes the default
     * connector.
     */
    protected Vector getConVector() {
	Vector conVector  = new Vector();
	conVector.add("none");
	conVector.add("and");
	conVector.add("or");
	
	return conVector;
    }

    // get Info Vector
    protected Vector getDataVector() {
	// Labels for the two kinds of entry the Select popups offer; the capacity of 5 only presizes
	// the vector.
	Vector dataVector = new Vector(5);
	dataVector.add("Variable");
	dataVector.add("Namespace");
	
	return dataVector;
    }

    // update variable vector
    protected void updateVariablesVector(String text) {
	// Get the text when it is focus
	String texttr = text.trim();
	
	// Blank text, including a field holding only its initial space, is never added.
	if(texttr.equals(""))
	    return;

	// check if the text is in the _infoMenuHashtable
	if (!_infoMenuHashtable.containsKey(texttr) || !_infoMenu2Hashtable.containsKey(texttr)) {
	    Enumeration e = _variablesVector.elements();
	    
	    while (e.hasMoreElements()) {
		String str = ((String)e.nextElement()).trim();
		
		if(str.equalsIgnoreCase(texttr)) {
		    return;
		}
	    }
	    
	    // it is not in the vector
	    _variablesVector.addElement(texttr); 
	    // The vector and the combo model are appended together here, keeping them in step after
	    // the initial copy in buildExecuteQueryTab.
	    _queryComboModel.addElement(texttr);
	    _varQueryComboBox.revalidate();
	}
	else {
	    System.out.println("<It is not a variable>");
	}
    }

    /**
     * Runs on each switch to the execute tab: copies the description across, then for each range
     * key of the current template enables its slot and builds the slot's range popup.
     */
    protected void setRanges() {
	if (_queryTemplateObj == null) {
	    JFrame frame = new JFrame();
	    JOptionPane.showMessageDialog(frame, "Error building the Query", 
					  "Error Message", JOptionPane.ERROR_MESSAGE);
	}

	Hashtable rangeFromQuery = _queryTemplateObj._rangeLocationTable;
	
	// With an empty range table nothing on the execute tab is enabled here.
	if(!rangeFromQuery.isEmpty()) {
	    
	    // fill jtextfield
	    _tempTextField.setText(_descTextField.getText());

	    Enumeration e = rangeFromQuery.keys(); 
	   
	    while(e.hasMoreElements()) {
		String key = (String)e.nextElement();

		if(key.equalsIgnoreCase("subject1")) {
		    _rangeLabel.setEnabled(true);
		    _rangesBtn.setEnabled(true);
		    _sub1TextField.setEnabled(true);

		    // The range table maps each key to the full name of its range class, and getRangeMenus
		    // lists that class's instances and subclasses.
		    getRangeMenus((String)rangeFromQuery.get(key), _tempMenu);    
		}
		else if(key.equalsIgnoreCase("value1")) { 
		    _rangeLabel2.setEnabled(true);
		    _rangesBtn2.setEnabled(true);
		    _val1TextField.setEnabled(true);
		    
		    getRangeMenus((String)rangeFromQuery.get(key), _tempMenu2);
		}
		else if(key.equalsIgnoreCase("subject2")) {
		    _rangeLabel3.setEnabled(true);
		    _rangesBtn3.setEnabled(true);
		    _sub2TextField.setEnabled(true);
		    
		    getRangeMenus((String)rangeFromQuery.get(key), _tempMenu3);
		}
		else if(key.equalsIgnoreCase("value2")) {
		    _rangeLabel4.setEnabled(true);
		    _rangesBtn4.setEnabled(true);
		    _val2TextField.setEnabled(true);

		    getRangeMenus((String)rangeFromQuery.get(key), _tempMenu4);
		}
	    }// end while
	    
	}
	else {
	    return;
	}
    }

    /**
     * Adds a submenu named after the range class with Instances and Subclasses entries fetched
     * through the tunnel client. A class already handled since buildQueryFromElements last cleared
     * _rangeClassesVector is skipped, and the check spans all four popups, so if subject1 and
     * value1 share a class only the first slot's popup receives it.
     */
    protected void getRangeMenus(String rangeClass, JPopupMenu tempMenu) {
	if(_rangeClassesVector.contains(rangeClass)){
	    return;
	}

	_rangeClassesVector.addElement(rangeClass);
	// RangeMenuItem registers _rangeActionListener in its constructor, so the listener is set
	// before any item is made; every instance routes picks the same way through _rangeBtn.
	_rangeActionListener = new RangeActionListener();

	// Din menu
	JMenu dinMenu = new JMenu(rangeClass);
	tempMenu.add(dinMenu);

	// Create two submenus
	JMenu instancesMenu = new JMenu("Instances");
	JMenu subcMenu    = new JMenu("Subclasses");

	// add them to the Din menu
	dinMenu.add(instancesMenu);
	dinMenu.add(subcMenu);

	// ---- INSTANCES OF
	Set instSet = null;
	String[] strInstArray = null;
	String instance = null; 

	try {
	    // Entries follow the iteration order of the returned set; a null entry becomes an "Empty"
	    // item with no mapping.
	    instSet = _tunnelClient.getInstancesOf(rangeClass);
	    strInstArray = getStringArray(instSet);

	    for(int j = 0; j < strInstArray.length; j++) {
		if(strInstArray[j] == null) {
		    instance ="Empty";
		    instancesMenu.add(new RangeMenuItem(this, instance));
		} 
		else {
		    String shortInstName = getShortName(strInstArray[j]);
		    // Items show short names, so "*"+short name is mapped to the full name for
		    // queryOntology; two full names with the same short name leave only the later one
		    // mapped.
		    _infoMenuRangeHT.put("*"+shortInstName, strInstArray[j]);
		    instancesMenu.add(new RangeMenuItem(this, shortInstName));
		}
	    }

	    //--- SUBCLASSES OF
	    Set subcSet = null;
	    String[] strSubcArray  = null;
	    String subclass = null;

	    // Subclasses are listed and mapped exactly like instances.
	    subcSet = _tunnelClient.getSubClassesOf(rangeClass);
	    strSubcArray = getStringArray(subcSet);

	    for(int k = 0; k < strSubcArray.length; k++) {
		if(strSubcArray[k] == null) {
		    subclass ="Empty";
		    subcMenu.add(new RangeMenuItem(this, subclass));
		}
		else {
		    String shortSubcName = getShortName(strSubcArray[k]);
		    _infoMenuRangeHT.put("*"+shortSubcName, strSubcArray[k]);
		    subcMenu.add(new RangeMenuItem(this, shortSubcName));
		}
	    }
	}
	catch(Exception e){
	    // A failure stops the fill; items already added stay in the menu.
	    e.printStackTrace();
	}
    }

    //----- IMPORTANT METHOD: QUERY ONTOLOGY
    protected void queryOntology() {
	// The template is rebuilt from the editor fields on every query, replacing the current one, so
	// a stored template runs as the fields now show it.
	_queryTemplateObj = buildQueryFromElements();
	QueryObject qo = _queryTemplateObj._kifObject;
	String kifQuery = null;
	Hashtable rangeHt = _queryTemplateObj._rangeLocationTable;
	
	System.out.println("----->>String from object: "+qo._kifQuery);
		
	// Range slots are used only when the built template has range entries; otherwise the built
	// query string runs as it is.
	if(!rangeHt.isEmpty()) {
	    QueryObject clone = (QueryObject)qo.clone();
	    Vector v1 = null;
	    Vector v2 = null;
	    Vector v3 = null;
		
	    String t1 = clone._t1Str;
	   
	    System.out.println("----->>String t1: "+t1); 
	    // Unlike parseTriple this keeps the question marks, so variables keep their marker when
	    // the triple is reassembled; index 1 is the subject and index 2 the value.
	    v1 = parseTripleForRange(t1);
	    
	    String sub1Text = _sub1TextField.getText().trim();
	    
	    // A blank slot leaves the range class's full name in place; a slot showing "Bob" swaps in
	    // the full name mapped under "*Bob".
	    if(sub1Text != null && !sub1Text.equals("")) {
		// Range items are shown by short name. "*"+short name is the key under which
		// displaySelectedQuery and getRangeMenus store the full name.
		String longName = (String)_infoMenuRangeHT.get("*"+sub1Text);
		System.out.println("----->>String longStr: "+longName);
		
		v1.removeElementAt(1);	
		v1.insertElementAt(longName, 1); 
	    }
	    
	    String val1Text = _val1TextField.getText().trim();
	    
	    if(val1Text != null && !val1Text.equals("")) {
		String longName2 = (String)_infoMenuRangeHT.get("*"+val1Text);
		
		v1.removeElementAt(2);
		v1.insertElementAt(longName2, 2);  
	    }  
	    
	    // check T2 and
	    String t2 = clone._t2and;
	    
	    if(t2 == null) {
		System.out.println("<--No t2 and-->");
	    } 
	    else {
		v2 = parseTripleForRange(t2);
		
		String sub2Text = _sub2TextField.getText().trim();
		    
		if(sub2Text != null && !sub2Text.equals("")) {
		    String longName3 = (String)_infoMenuRangeHT.get("*"+sub2Text);
		    
		    v2.removeElementAt(1);	
		    v2.insertElementAt(longName3, 1); 
		}
		
		String val2Text = _val2TextField.getText().trim();
		
		if(val2Text != null && !val2Text.equals("")) {
		    String longName4 = (String)_infoMenuRangeHT.get("*"+val2Text);
	    
		    v2.removeElementAt(2);
		    v2.insertElementAt(longName4, 2);
		}
	    }
	    
	    // check T2 or
	    String t2or = clone._t2or;
	    
	    if(t2or == null) {
		System.out.println("<--No t2 or-->");
	    } 
	    else {
		// The 'or' triple takes its substitutions from the same subject2 and value2 slots as the
		// 'and' triple.
		v3 = parseTripleForRange(t2or);
		
		String orSub2Text = _sub2TextField.getText().trim();
		
		if(orSub2Text != null && !orSub2Text.equals("")) {
		    String longName5 = (String)_infoMenuRangeHT.get("*"+orSub2Text);
		    
		    v3.removeElementAt(1);	
		    v3.insertElementAt(longName5, 1); 
		}
		
		String orVal2Text = _val2TextField.getText().trim();
		
		if(orVal2Text != null && !orVal2Text.equals("")) {
		    String longName6 = (String)_infoMenuRangeHT.get("*"+orVal2Text);
		    
		    v3.removeElementAt(2);
		    v3.insertElementAt(longName6, 2);
		}
	    }
	   
	    String t1Str   = null;
	    String newKifQuery = null;

	    if(v1 != null) {
		// For a stored triple beginning with "?", "(holds ", "(and (holds " or "(or (holds ",
		// "holds " is put back in front. Example: elements ?p, Ont#Bob, ?y give "(holds ?p Ont#Bob
		// ?y)".
		t1Str = (String)v1.elementAt(0)+" "+(String)v1.elementAt(1)+" "+(String)v1.elementAt(2);
		
		if (clone._t1Str.startsWith("(holds ") || clone._t1Str.startsWith("(and (holds ") ||
		    clone._t1Str.startsWith("(or (holds ")   || clone._t1Str.startsWith("?")){
		    t1Str = "holds "+t1Str;
		    System.out.println("<<<---->New 'and' t1Str: "+t1Str);
		}
		
		newKifQuery = "("+t1Str+")";
	    }
		
	    // The second triple goes first and the first triple second, matching the form
	    // buildQueryFromElements builds, and 'and' is used when both second triples exist.
	    if(v2 != null) {
		t2 = (String)v2.elementAt(0)+" "+(String)v2.elementAt(1)+" "+(String)v2.elementAt(2);

		if (clone._t2and.startsWith("(holds ") || clone._t2and.startsWith("(and (holds ") ||
		    clone._t2and.startsWith("(or (holds ")  || clone._t2and.startsWith("?")){
		    t2 = "holds "+t2;
		}
		
		newKifQuery = "(and ("+t2+")"+" "+"("+t1Str+")"+")"; 
	    }
	    else if(v3 != null) {
		t2or = (String)v3.elementAt(0)+" "+(String)v3.elementAt(1)+" "+(String)v3.elementAt(2);

		if (clone._t2or.startsWith("(holds ") || clone._t2or.startsWith("(and (holds ") ||
		    clone._t2or.startsWith("(or (holds ")  || clone._t2or.startsWith("?")){
		    t2or = "holds "+t2or;
		}
		
		newKifQuery = "(or ("+t2or+")"+" "+"("+t1Str+")"+")";
	    }
	    else {
		System.out.println("<----------Some triples are null--------->");
	    }
	   
	    System.out.println("<><---->New KifQuery: ><>"+newKifQuery);
	    // When no range query was assembled here kifQuery is still null and the built query string
	    // is used below.
	    kifQuery = newKifQuery;  
	}
	    
	try {
	    Set results = null;
	    boolean noVarResults = false;
	    Boolean testVar = null;
	    
	    if(kifQuery == null)
		kifQuery = qo._kifQuery;

	    System.out.println("<------>QueryStr: "+kifQuery);
	   	
	    // A query with no "?" anywhere is a yes/no question: testTrue's answer is wrapped in a
	    // Boolean and later shown as "true" or "false".
	    if(kifQuery.indexOf("?") < 0) {
		testVar = new Boolean(_tunnelClient.testTrue(kifQuery));
		System.out.println("<><Boolean: "+testVar.toString());
		noVarResults = true;
	    }
	    else {
		// Query has variables
		if(_varQueryStr == null || _varQueryStr.equals("")) {
		    // With no variable remembered from the combo's item listener, the combo's current
		    // selection is read; "Edit", null or empty count as no choice.
		    _varQueryStr = (String)_varQueryComboBox.getSelectedItem();

		    if(_varQueryStr == null || _varQueryStr.equals("Edit") || _varQueryStr.equals("")) {
			_resultsListModel.removeAllElements();
			JFrame frame = new JFrame();
			JOptionPane.showMessageDialog(frame, "Please select a Variable", 
						  "Error Message", JOptionPane.ERROR_MESSAGE);   
		    }
		}
	    
		System.out.println(">>>Variable for query: " + _varQueryStr);		
		// askQuery receives the variable to report and the query string, and its answers are added
		// to the results list below.
		results = _tunnelClient.askQuery(_varQueryStr, kifQuery);
		System.out.println(">>>Results set: "+results);

		// The variable used is remembered in the combo, then cleared so the next query reads the
		// combo again.
		updateVariablesVector(_varQueryStr); 
		_varQueryStr ="";
	    } 

	    // Answers are appended after any earlier results, in the set's iteration order.
	    if(results != null && !results.isEmpty()) {
		Iterator resultsIt = results.iterator();

		while (resultsIt.hasNext()) {
		    _resultsListModel.addElement((String)resultsIt.next());
		}
	    } 
	    else {// this is if testFalse
		// An empty answer to a yes/no question still shows the Boolean; for a query with variables
		// a fixed message is shown.
		if (noVarResults) {
		    System.out.println(">>>Results set No vars: "+results);
		    _resultsListModel.addElement(testVar.toString());
		    noVarResults = false;
		} 
		else {
		    _resultsListModel.addElement("No results for this query");
		}
	    }
	}
	catch (Exception xcp) {
	    xcp.printStackTrace();
	}
    } // end queryOntology

    /**
     * Returns the template list panel; the tabs are on the panel from getResultsPanel.
     */
    public JPanel getQueryTab() {
	return _queryTab;
    }

    // Opens a query file, accepting only the classes that a saved query table contains
    private static ObjectInputStream openQueryStream(String filename) throws IOException {
	// resolveClass is called for each class description in the stream, superclasses included, so
	// every class reached while reading the table and its templates must pass this check before
	// any instance is made.
	return new ObjectInputStream(new FileInputStream(filename)) {
		protected Class resolveClass(ObjectStreamClass desc)
		    throws IOException, ClassNotFoundException {
		    String name = desc.getName();
		    // The prefix test admits every class whose name starts with kaos.ontology.query.,
		    // which takes in subpackages too.
		    if (name.startsWith("kaos.ontology.query.")
			|| name.equals("java.util.Hashtable")
			|| name.equals("java.lang.String")
			|| name.equals("java.lang.Number")
			|| name.equals("java.lang.Boolean")
			|| name.equals("java.lang.Integer")
			|| name.equals("java.lang.Long")) {
			return super.resolveClass(desc);
		    }
		    // Any other class ends the read with InvalidClassException, which the load handler
		    // catches and prints.
		    throw new InvalidClassException(name, "Class not expected in a query file");
		}
	    };
    }

    /**
     * Returns the panel holding the editor and execute tabs.
     */
    public JPanel getResultsPanel() {
	return _resultsPanel;
    }
    
    protected String[] getNamespaces() {
	Set namespaces = null;
	
	try {
	    namespaces = _tunnelClient.getAllNamespaces();
	}
	catch(Exception xcp){
	    xcp.printStackTrace();
	}
	
	// Copies the namespaces into an array in the set's iteration order.
	int i = 0;
	String[] strArray = new String[namespaces.size()];
	Iterator namespacesIt = namespaces.iterator();
	
	while (namespacesIt.hasNext()) {
	    String name = (String)namespacesIt.next();
	    strArray[i] = name;
	    i = i+1;
	}
	
	return strArray;
    }

    /**
     * Returns the text after the last "#": "Ont#Person" gives "Person", a name with no "#" comes
     * back unchanged, and "A#B#c" gives "c". A null name is printed as an error and returned as
     * null.
     */
    protected String getShortName(String name) {
	StringTokenizer t;
	
	if (name != null) {
	    t = new StringTokenizer(name, "#");
	    
	    while (t.hasMoreTokens()) {
		name = t.nextToken();
	    }
	    
	    return name;
	}
	else {
	    System.out.println(">>Error!. Name is null<<");
	    return name;
	}
    }
    
    /**
     * The array is sized from the set and filled in its iteration order; null elements are copied
     * through, and getRangeMenus turns them into "Empty" items.
     */
    final String[] getStringArray(Set namespaceSet) {
	String[] strArray = new String[namespaceSet.size()];
    	int i = 0;
    	Iterator it = namespaceSet.iterator();
    	
	while (it.hasNext()) {
	    strArray[i] = (String)it.next();
	    i = i+1;
	}
	
	return strArray;
    }

    /**
     * Turns the editor fields into a new QueryTemplateObject: each field's text is replaced by the
     * full name mapped to it, or prefixed with "?" as a variable, and E2/E3 texts found only among
     * the '*' range picks are also recorded in the range table as subject1, value1, subject2 or
     * value2.
     */
    protected QueryTemplateObject buildQueryFromElements() {
	String e1 = null;
	String e2 = null;
	String e3 = null;
	String kifQuery = null;
	String t1Str = null;
	String t2and = null;
	String t2or = null;
	String strT1 = null;

	// triples for query object
	String t1    = null;
	String t2a   = null;
	String t2o   = null;

	Hashtable range = new Hashtable();
	// Clearing the vector lets the next setRanges build range menus again for the classes of the
	// new template.
	_rangeClassesVector.removeAllElements();

	// connector
	_conValue = (String)_connectorComboBox.getSelectedItem();

	// The selected connector picks the branch; 'none' uses only the first row of fields.
	if (_conValue.equalsIgnoreCase("none")) {
	    kifQuery = null;
	    // Texts are matched exactly as typed, untrimmed: "likes" mapped to "Ont#likes" gives
	    // "Ont#likes", while an unmapped "p" becomes "?p".
	    if (_infoMenuHashtable.containsKey(_e1TextField.getText()))
		e1 = (String)_infoMenuHashtable.get(_e1TextField.getText());
	    else{
		
		e1 = "?"+_e1TextField.getText();
	    }
	    
	    if(_infoMenu2Hashtable.containsKey(_e2TextField.getText())) {
		e2 = (String)_infoMenu2Hashtable.get(_e2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e2TextField.getText())) {
		    // A "*"-prefixed range pick becomes the range class's full name and marks this
		    // position as subject1 in the range table.
		    e2 = (String)_infoMenuRangeHT.get(_e2TextField.getText());
		    range.put("subject1", e2);
		}
		else {
		    e2 = "?"+_e2TextField.getText();
		}
	    }

	    if(_infoMenu2Hashtable.containsKey(_e3TextField.getText())) {
		e3 = (String)_infoMenu2Hashtable.get(_e3TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e3TextField.getText())) {
		    e3 = (String)_infoMenuRangeHT.get(_e3TextField.getText());
		    range.put("value1", e3);
		}
		else {
		    e3 = "?"+_e3TextField.getText();
		}
	    }
	    
	    // "holds " is added only when E1 is a variable. Example: fields p, x, y give kifQuery
	    // "(holds ?p ?x ?y)" and t1 "?p ?x ?y"; a mapped E1 "likes" gives "(Ont#likes ?x ?y)".
	    if (_infoMenuHashtable.containsKey(_e1TextField.getText())) {
		t1Str = e1+" "+e2+" "+e3; 
		t1    = e1+" "+e2+" "+e3;
	    }
	    else {
		t1Str = "holds "+e1+" "+e2+" "+e3; 
		t1    = e1+" "+e2+" "+e3;
	    }

	    kifQuery = "("+t1Str+")";

	    System.out.println("------>>QueryDescStr(none): "+kifQuery);
	}
	else if(_conValue.equalsIgnoreCase("and")) {
	    kifQuery = null;
	
	    // The first triple is built exactly as in the 'none' branch, then the second row is read
	    // into the same e1, e2 and e3 variables.
	    if(_infoMenuHashtable.containsKey(_e1TextField.getText())) {
		e1 = (String)_infoMenuHashtable.get(_e1TextField.getText());
	    }
	    else {	
		e1 = "?"+_e1TextField.getText();
	    }
	   
	    
	    if(_infoMenu2Hashtable.containsKey(_e2TextField.getText())) {
		e2  = (String)_infoMenu2Hashtable.get(_e2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e2TextField.getText())) {
		    e2 = (String)_infoMenuRangeHT.get(_e2TextField.getText());
		    range.put("subject1", e2);
		}
		else {
		    e2 = "?"+_e2TextField.getText();
		}
	    }
	    
	    if(_infoMenu2Hashtable.containsKey(_e3TextField.getText())) {
		e3  = (String)_infoMenu2Hashtable.get(_e3TextField.getText());
	    }
	    else {  
		// check for range
		if(_infoMenuRangeHT.containsKey(_e3TextField.getText())) {
		    e3 = (String)_infoMenuRangeHT.get(_e3TextField.getText());
		    range.put("value1", e3);
		}
		else {
		    e3 = "?"+_e3TextField.getText();
		}
	    }
	    
	    if(_infoMenuHashtable.containsKey(_e1TextField.getText())) {
		t1Str = e1+" "+e2+" "+e3;
		t1    = e1+" "+e2+" "+e3;
	    }
	    else {
		t1Str = "holds "+e1+" "+e2+" "+e3;
		t1    = e1+" "+e2+" "+e3;
	    }

	    if(_infoMenuHashtable.containsKey(_e1T2TextField.getText())) {
		e1 = (String)_infoMenuHashtable.get(_e1T2TextField.getText());
	    }
	    else {
		e1 = "?"+_e1T2TextField.getText();
	    }
	    
	    if(_infoMenu2Hashtable.containsKey(_e2T2TextField.getText())) {
		e2  = (String)_infoMenu2Hashtable.get(_e2T2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e2T2TextField.getText())) {
		    e2 = (String)_infoMenuRangeHT.get(_e2T2TextField.getText());
		    range.put("subject2", e2);
		}
		else {
		    e2 = "?"+_e2T2TextField.getText();
		}
	    }

	    if(_infoMenu2Hashtable.containsKey(_e3T2TextField.getText())) {
		e3  = (String)_infoMenu2Hashtable.get(_e3T2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e3T2TextField.getText())) {
		    e3 = (String)_infoMenuRangeHT.get(_e3T2TextField.getText());
		    System.out.println("------>>e3 in last value 2 Var: "+e3);
		    range.put("value2", e3);
		}
		else {
		    e3 = "?"+_e3T2TextField.getText();
		}
	    }
	    
	    if(_infoMenuHashtable.containsKey(_e1T2TextField.getText())) {
		t2and = e1+" "+e2+" "+e3;
		t2a   = e1+" "+e2+" "+e3; 
	    }
	    else {
		t2and = "holds "+e1+" "+e2+" "+e3;
		t2a   = e1+" "+e2+" "+e3;
	    }

	    // The second triple comes first: rows p,x,y and q,x,z give "(and (holds ?q ?x ?z) (holds
	    // ?p ?x ?y))".
	    kifQuery = "(and ("+t2and+")"+" "+"("+t1Str+")"+")";
	}
	else if (_conValue.equalsIgnoreCase("or")) {
	    kifQuery = null;
	    // Same steps as the 'and' branch, with the second triple kept in t2or and t2o.
	    if(_infoMenuHashtable.containsKey(_e1TextField.getText())) {
		e1 = (String)_infoMenuHashtable.get(_e1TextField.getText());
	    }
	    else {	
		e1 = "?"+_e1TextField.getText();
	    }
	    
	    
	    if(_infoMenu2Hashtable.containsKey(_e2TextField.getText())) {
		e2  = (String)_infoMenu2Hashtable.get(_e2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e2TextField.getText())) {
		    e2 = (String)_infoMenuRangeHT.get(_e2TextField.getText());
		    range.put("subject1", e2);
		}
		else {
		    e2 = "?"+_e2TextField.getText();
		}
	    }
	 
	    
	    if(_infoMenu2Hashtable.containsKey(_e3TextField.getText())) {
		e3  = (String)_infoMenu2Hashtable.get(_e3TextField.getText());
	    }
	    else {  
		// check for range
		if(_infoMenuRangeHT.containsKey(_e3TextField.getText())) {
		    e3 = (String)_infoMenuRangeHT.get(_e3TextField.getText());
		    range.put("value1", e3);
		}
		else {
		    e3 = "?"+_e3TextField.getText();
		}
	    }
	    
	    if(_infoMenuHashtable.containsKey(_e1TextField.getText())) {
		t1Str = e1+" "+e2+" "+e3;
		t1    = e1+" "+e2+" "+e3;
	    }
	    else {
		t1Str = "holds "+e1+" "+e2+" "+e3;
		t1    = e1+" "+e2+" "+e3;
	    }

	    if(_infoMenuHashtable.containsKey(_e1T2TextField.getText())) {
		e1 = (String)_infoMenuHashtable.get(_e1T2TextField.getText());
	    }
	    else {
		e1 = "?"+_e1T2TextField.getText();
	    }
	  
	    if(_infoMenu2Hashtable.containsKey(_e2T2TextField.getText())) {
		e2  = (String)_infoMenu2Hashtable.get(_e2T2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e2T2TextField.getText())) {
		    e2 = (String)_infoMenuRangeHT.get(_e2T2TextField.getText());
		    range.put("subject2", e2);
		}
		else {
		    e2 = "?"+_e2T2TextField.getText();
		}
	    }
	    
	    if(_infoMenu2Hashtable.containsKey(_e3T2TextField.getText())) {
		e3  = (String)_infoMenu2Hashtable.get(_e3T2TextField.getText());
	    }
	    else {
		// check for range
		if(_infoMenuRangeHT.containsKey(_e3T2TextField.getText())) {
		    e3 = (String)_infoMenuRangeHT.get(_e3T2TextField.getText());
		    range.put("value2", e3);
		}
		else {
		    e3 = "?"+_e3T2TextField.getText();
		}
	    }
	    
	    if(_infoMenuHashtable.containsKey(_e1T2TextField.getText())) {
		t2or = e1+" "+e2+" "+e3;
		t2o  = e1+" "+e2+" "+e3;
	    }
	    else {
		t2or = "holds "+e1+" "+e2+" "+e3;
		t2o  = e1+" "+e2+" "+e3;
	    }

	    // Rows p,x,y and q,x,z give "(or (holds ?q ?x ?z) (holds ?p ?x ?y))".
	    kifQuery = "(or ("+t2or+")"+" "+"("+t1Str+")"+")";
	    System.out.println("------>>QueryDescStr OR: "+kifQuery);
	}
	else {
	    // Any other connector text leaves kifQuery and every triple null in the returned template.
	    System.out.println("<><Error building the query><>");
	}
	// build query
	String queryVar = (String)_varQueryComboBox.getSelectedItem();
	// The triples passed on never carry the "holds " prefix; the combo's current item is stored as
	// the template's variable.
	QueryObject queryObj = new QueryObject(kifQuery, t1, t2a, t2o, _conValue, queryVar);
	// The template takes its name and description from the editor fields and the range table
	// collected above.
	QueryTemplateObject queryTemplate = new QueryTemplateObject(queryObj, _qTempTextField.getText(), 
								    _descTextField.getText(), range);
	return queryTemplate;
    }// end buildQueryFromElements   

    //------- PARSE TRIPLE
    protected Vector parseTriple(String triple) {
	// Question marks become spaces, so "?p ?x ?y" yields p, x and y. The token count must be a
	// multiple of three; otherwise StringTokenizer.nextToken throws NoSuchElementException partway
	// through a group.
	triple = triple.replace('?', ' ');
	
	String e1 = null;
	String e2 = null;
	String e3 = null;
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(triple, " ");
	
	// Each pass takes one subject-predicate-value group of three tokens.
	while (st.hasMoreTokens()) {
	    e1 = st.nextToken();
	    v.add(e1);
	    
	    e2 = st.nextToken();
	    v.add(e2);
	    
	    e3 = st.nextToken();
	    v.add(e3);  
	}
	return v;
    } //end parseTriple

    // parse triple for ranges
    protected Vector parseTripleForRange(String triple) {
	// Splits on spaces into groups of three like parseTriple, but keeps the question marks, so
	// queryOntology can rebuild the triple with its variables intact.
	String e1 = null;
	String e2 = null;
	String e3 = null;
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(triple, " ");
	
	while(st.hasMoreTokens()) {
	    e1 = st.nextToken();
	    v.add(e1);
	    
	    e2 = st.nextToken();
	    v.add(e2);
	    
	    e3 = st.nextToken();
	    v.add(e3);  
	}
	return v;
    } // end parse triple for ranges

    //////////-------the class SubjectButton   -------------------------   SubjectButton
    private static class SubjectButton extends JButton {
	/**
	 * Builder whose fields this button writes when a subject menu item is chosen.
	 */
	private final QueryTabBuilder owner;
		
	public SubjectButton(QueryTabBuilder owner, String text) {
	    super(text);
	    this.owner = owner;
	}
		
	/**
	 * Routes the chosen menu text to the field whose button was pressed, which is this button,
	 * and clears that button's flag.
	 */
	public void setSelectedSubject(SubjectMenuItem subject) {
	    // The button is matched by identity against the six Select buttons, so only those six have
	    // a target field.
	    if(subject != null) {
		if (this == owner._e1Button) {
		    owner._e1TextField.setText(subject.getText());
		    owner._e1Pressed = false;
		}
		else if(this == owner._e2Button) {
		    owner._e2TextField.setText(subject.getText());
		    owner._e2Pressed = false;
		}
		else if(this == owner._e3Button) {
		    owner._e3TextField.setText(subject.getText());
		    owner._e3Pressed = false;
		}
		else if(this == owner._e1T2Button) {
		    owner._e1T2TextField.setText(subject.getText());
		    owner._e1T2Pressed = false;
		}
		else if(this == owner._e2T2Button) {
		    owner._e2T2TextField.setText(subject.getText());
		    owner._e2T2Pressed = false;
		}
		else if(this == owner._e3T2Button) {
		    owner._e3T2TextField.setText(subject.getText());
		    owner._e3T2Pressed = false;
		}
	    }
	    else {
		// A null item writes no field and resets the button label.
		setText("Select...");
	    }
	}
    } // end SubjectButton 

    ////-------Subject menu !!!
    static class SubjectMenuItem extends JMenuItem {
	/**
	 * Kept for the builder's listener, read when the item is created.
	 */
	private final QueryTabBuilder owner;
	
	public SubjectMenuItem(QueryTabBuilder owner, String text) {
	    this.owner = owner;
	    setText(text);
	    // The listener in use when the item is made is registered, so setMenus must assign it
	    // first.
	    addActionListener(owner._subjectActionListener);
	}
    }// end SubectMenuItem
    
    //------- subject action listeners
    private class SubjectActionListener implements ActionListener {
	/**
	 * Routes a picked subject item to whichever Select button last opened its popup.
	 */
	public void actionPerformed(ActionEvent ae) {
	    SubjectMenuItem menuItem = (SubjectMenuItem)ae.getSource();
	    // _selectedBtn is set by the button handlers before their popup shows, so it names the
	    // button that opened this menu.
	    _selectedBtn.setSelectedSubject(menuItem);
	}
    } 

    //******************************************************************* RANGE Button********
    private static class RangeButton extends JButton {
	/**
	 * Builder whose range slot fields this button writes.
	 */
	private final QueryTabBuilder owner;

	public RangeButton(QueryTabBuilder owner, String text) {
	    super(text);
	    this.owner = owner;
	}

	/**
	 * Same routing as SubjectButton: fills the field of this button and clears its flag.
	 */
	public void setSelectedRange(RangeMenuItem range) {
	    // The button is matched by identity against the four Ranges buttons, one per range slot.
	    if(range != null) {
		if(this == owner._rangesBtn) {
		    owner._sub1TextField.setText(range.getText());
		    owner._range1Pressed = false;
		}
		else if(this == owner._rangesBtn2) {
		    owner._val1TextField.setText(range.getText());
		    owner._range2Pressed = false;
		}
		else if(this == owner._rangesBtn3) {
		    owner._sub2TextField.setText(range.getText());
		    owner._range3Pressed = false;
		}
		else if(this == owner._rangesBtn4) {
		    owner._val2TextField.setText(range.getText());
		    owner._range4Pressed = false;
		}
	    }
	    else {
		System.out.println(">------->Range is null");
		// A null item writes no field and sets the label to "Range...", which differs from the
		// initial "Ranges...".
		setText("Range...");
	    }
	}// end setSelecteRange

    }// end RangeButton

    /**
     * Menu item for one instance or subclass of a range class, shown by short name; its text is
     * the "*" key suffix queryOntology looks up.
     */
    private static class RangeMenuItem extends JMenuItem {
	private final QueryTabBuilder owner;
	
	public RangeMenuItem(QueryTabBuilder owner, String text) {
	    this.owner = owner;
	    setText(text);
	    // Registers the builder's range listener in place at construction, which getRangeMenus
	    // assigns before building items.
	    addActionListener(owner._rangeActionListener);
	}
    }//end rangeMenuItem

    /**
     * Routes a picked range item to whichever Ranges button last opened its popup, as recorded in
     * _rangeBtn.
     */
    private class RangeActionListener implements ActionListener {
	public void actionPerformed(ActionEvent ae) {
	    RangeMenuItem menuItem = (RangeMenuItem)ae.getSource();
	    _rangeBtn.setSelectedRange(menuItem);
	}
    } 

    //*************** List Selection Listener **********************
    private class QueryListSelectionListener implements ListSelectionListener {
	/**
	 * Load stays enabled in both cases; Remove is enabled only while a template is selected.
	 */
	public void valueChanged(ListSelectionEvent e) {
	    // The value-is-adjusting flag is not checked, so one click can load the selected template
	    // more than once.
	    if(_templateList.getSelectedIndex() == -1) {
		_loadButton.setEnabled(true);
		_removeButton.setEnabled(false);
	    }
	    else {
		displaySelectedQuery();
		_loadButton.setEnabled(true);
		_removeButton.setEnabled(true);
	    }
	} // end value changed
    } // end QueryListSelectionListener

    /**
     * Shows the panel of the selected tab and hides the other; entering the execute tab also
     * prepares its range slots.
     */
    private class TabChangeListener implements ChangeListener {
	public void stateChanged(ChangeEvent e) {
	    
	    int index = _tabPane.getSelectedIndex();
	    
	    if(index == TAB_PANE_QUERY) {
		// Set Query Builder visible
		_queryEditorPanel.setVisible(true);
		_queryTemplatePanel.setVisible(false);
	    }
	    else if(index == TAB_PANE_EXECUTE_QUERY) {
		// Change the visibility of the panes
		_queryTemplatePanel.setVisible(true);
		_queryEditorPanel.setVisible(false);
		
		// A template loaded from the list or built by the last query is kept; otherwise one is
		// built from the editor fields so setRanges has a range table to read.
		if (_queryTemplateObj == null) {
		    _queryTemplateObj = buildQueryFromElements();
		}
		
		setRanges();
	    } // end else
	    _queryTemplatePanel.revalidate();
	}	
    }

    /**
     * Advances the monitor every 100 ms, cycling 0 to 99. ProgressMonitor closes itself once
     * progress reaches its maximum of 50. The timer stops when the user cancels or the next press replaces it.
     */
    class TimerListener implements ActionListener {
	/**
	 * Each new timer gets a new listener, so the counter restarts at 0 whenever a Select press
	 * replaces the timer.
	 */
	private int i = 0;

	public void actionPerformed(ActionEvent evt) {
	    if (_progressMonitor.isCanceled()) {
		_progressMonitor.close();
		_timer.stop();
	    } 
	    else {
		_progressMonitor.setProgress(i);
		if (i < 99){
		    i++;
		} 
		else{
		    i = 0;
		}
	    }
	}
    } 

    // my CONNECTION TO THE SERVER
    TunnelClient _tunnelClient;
    
    // boolean values for buttons PRESSED
    protected boolean _descComboInUse = false;
    /**
     * Set by each Select or Ranges button when pressed and cleared by setSelectedSubject or
     * setSelectedRange when a pick is routed to its field.
     */
    protected boolean _e1Pressed  = false;
    protected boolean _e2Pressed  = false;
    protected boolean _e3Pressed  = false;
    protected boolean _e1T2Pressed  = false;
    protected boolean _e2T2Pressed  = false;
    protected boolean _e3T2Pressed  = false;
    protected boolean _range1Pressed = false;
    protected boolean _range2Pressed = false;
    protected boolean _range3Pressed = false;
    protected boolean _range4Pressed = false;

    //GUI components
    protected Hashtable   _objectTable;
    /**
     * Maps property short names to full names for the E1 fields of both rows; filled when stored
     * templates are shown.
     */
    protected Hashtable   _infoMenuHashtable;
    /**
     * Maps subject and value short names to full names for the E2 and E3 fields.
     */
    protected Hashtable   _infoMenu2Hashtable; 
    /**
     * Maps "*"+short name to the full name of a range class, instance or subclass; keys keep the
     * star so range picks never clash with the other tables.
     */
    protected Hashtable   _infoMenuRangeHT;
    protected JButton     _loadButton;
    protected JButton     _removeButton;
    protected JComboBox   _connectorComboBox;
    protected JComboBox   _varQueryComboBox;
    protected DefaultComboBoxModel  _queryComboModel;
    /**
     * Results of every query so far, in arrival order, until cleared.
     */
    protected DefaultListModel _resultsListModel;
    /**
     * Template names in load order; each name is also a key in _objectTable.
     */
    protected DefaultListModel _templateListModel;
    protected JLabel     _rangeLabel;
    protected JLabel     _rangeLabel2;
    protected JLabel     _rangeLabel3;
    protected JLabel     _rangeLabel4;
    protected JList      _templateList;
    protected JMenu      _varMenu;
    protected JMenu      _namespMenu;
    protected JMenu      _rangeMenu;
    protected JPanel     _queryTab;
    protected JPanel     _queryEditorPanel;
    protected JPanel     _queryTemplateEditorPanel;
    protected JPanel     _queryTemplatePanel;
    protected JPopupMenu _subjectMenu;
    protected JPopupMenu _tempMenu;
    protected JPopupMenu _tempMenu2;
    protected JPopupMenu _tempMenu3;
    protected JPopupMenu _tempMenu4;
    protected JTabbedPane _tabPane;
    protected JTextField  _descTextField;
    protected JTextField  _e1TextField;
    protected JTextField  _e2TextField;
    protected JTextField  _e3TextField;
    protected JTextField  _e1T2TextField;
    protected JTextField  _e2T2TextField;
    protected JTextField  _e3T2TextField;
    protected JTextField  _qTempTextField;
    protected JTextField  _sub1TextField;
    protected JTextField  _sub2TextField;
    protected JTextField  _t1TextField;
    protected JTextField  _t2TextField;
    protected JTextField  _tempTextField;
    protected JTextField  _val1TextField;
    protected JTextField  _val2TextField;

    // QueryObject
    protected QueryTemplateObject _queryTemplateObj;

    // Buttons
    protected RangeButton  _rangesBtn;
    protected RangeButton  _rangesBtn2;
    protected RangeButton  _rangesBtn3;
    protected RangeButton  _rangesBtn4;

    // strings
    protected String _conValue = null;
    /**
     * Variable picked in the combo for the next query; queryOntology clears it after each query
     * and reads the combo when it is null or empty.
     */
    protected String _varQueryStr = null;
    protected String[] _nsp = null;
    protected String[] _nsp2 = null;
    
    // SUBJECT BUTTONS
    protected SubjectButton  _e1Button;
    protected SubjectButton  _e2Button;
    protected SubjectButton  _e3Button;
    protected SubjectButton  _e1T2Button;
    protected SubjectButton  _e2T2Button;
    protected SubjectButton  _e3T2Button;
    
    // Vectors
    protected Vector _conVector;
    /**
     * Range classes whose menus getRangeMenus has built since buildQueryFromElements last cleared
     * it.
     */
    protected Vector _rangeClassesVector; 
    /**
     * Variable names offered in the query combo, starting with the "Edit" placeholder.
     */
    protected Vector _variablesVector;
    
    // ActionListeners
    private RangeButton _rangeBtn = null;
    /**
     * Replaced on each getRangeMenus call; each RangeMenuItem keeps the one current when it was
     * made.
     */
    private ActionListener _rangeActionListener;
    private ActionListener _subjectActionListener;
    /**
     * The Select button whose popup is open; SubjectActionListener writes picks back through it.
     */
    private SubjectButton _selectedBtn = null;

    // ProgressMonitor
    ProgressMonitor _progressMonitor;
    /**
     * Shared by both setInfoMenus methods; each call stops the previous timer before starting a
     * new one.
     */
    Timer _timer;

    /**
     * Holds the tab pane, returned by getResultsPanel.
     */
    private JPanel _resultsPanel;
    
    /**
     * Match the order in which createGui builds the two tabs.
     */
    private static final int TAB_PANE_QUERY = 0;
    private static final int TAB_PANE_EXECUTE_QUERY = 1;
    
    /**
     * Static, so every instance shares the last chosen file path as its starting point for file
     * dialogs.
     */
    protected static String _configPath = ".";

}// end class QueryTabBuilder
