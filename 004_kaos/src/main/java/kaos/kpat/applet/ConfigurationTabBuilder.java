/*
 * Builds the two Swing panels of a configuration tab and moves configuration snapshots between the
 * tunnel client, the screen and .cfg files. _configTab holds a fixed list of categories; each
 * selection re-renders the cached ConfigurationObject (_configObj) into the results list of
 * _resultsConfigPanel. getDefaultView fills _configObj from the tunnel client's current state, and
 * "View From File" fills it from a deserialized file without changing the tunnel client. "Load
 * View" pushes the cached object to the tunnel client, and "Load" replays a file into it stage by
 * stage under a progress monitor. Save reads a fresh snapshot from the tunnel client and writes it
 * with Java object serialization.
 */
package kaos.kpat.applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.util.PolicyMsg;
import kaos.core.util.PolicySetMsg;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicySet;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.xmlschema.repository.XMLSchemaContainer;

/**
 * Swing controls built in createGui are kept in fields because the listeners, getDefaultView and
 * displayConfigInfo read and refill them later.
 */
public class ConfigurationTabBuilder {
	/**
	 * Frame used to open a new connection, to refresh before a save, to supply the servlet URL and
	 * to parent the file choosers and the progress monitor.
	 */
	KPATApplet _appletFrame;	
	/**
	 * Source of every snapshot (namespaces, domains, policies, agents, schema, ontologies) and
	 * target of every load or login.
	 */
	TunnelClient _tunnelClient;
	protected JButton _clearBtn;
	protected JButton _okBtn;

	/**
	 * Configuration currently shown in the results list; null until getDefaultView succeeds or a
	 * file is viewed, and read by the selection listener and "Load View".
	 */
	protected ConfigurationObject _configObj;
	protected JLabel _statusLabel;
    protected JList _configList, _configResList;
    protected DefaultListModel _configListModel, _configResListModel;
    protected JPanel _configTab;
    protected JPanel _resultsConfigPanel;
	/**
	 * createGui must run first because getDefaultView writes to _fileTextField, _descArea and
	 * _configResListModel, which exist only after the GUI is built; reversing the calls would
	 * throw a NullPointerException.
	 */
	public ConfigurationTabBuilder(TunnelClient tunnelClient, KPATApplet appletFrame) {
		_appletFrame = appletFrame;
		_tunnelClient = tunnelClient;
		createGui();
		getDefaultView();
	}
	/**
	 * Lays out the left category list with the connect and login buttons, then the right panel in
	 * three rows (connection details, configuration details, buttons), and wires every listener
	 * last so that all referenced fields already exist.
	 */
	protected void createGui() {
   
		_resultsConfigPanel = new JPanel(new GridBagLayout());
		_configTab = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		//bottom left panel
		JPanel textPanel = new JPanel(new GridBagLayout());
		textPanel.setBorder(new TitledBorder(new EtchedBorder(),
		    " Configuration Content ",
			  TitledBorder.LEFT, TitledBorder.TOP));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		_configTab.add(textPanel, gbc);
		gbc = new GridBagConstraints();
		JLabel infoLabel = new JLabel("The Configuration File contains:");
		infoLabel.setForeground(Color.blue);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 5, 5, 5);
		textPanel.add(infoLabel, gbc);
		gbc = new GridBagConstraints();
		//ListModel shows objects and description
		_configListModel = new DefaultListModel();
		// The eight category strings added here must match the strings displayConfigInfo compares
		// against (case-insensitively); any other text ends in the "Error in Selection" row.
		getConfigText(_configListModel);
		_configList = new JList(_configListModel);
		JScrollPane acPane = new JScrollPane(_configList);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 5, 5); 
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		textPanel.add(acPane, gbc);
		//bottom left panel with button
		JPanel btnPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.1;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);
		textPanel.add(btnPanel, gbc);		
		//Make Connection button
		JButton connectBtn =
			new JButton("Connect to other Directory Service");
		connectBtn.setEnabled(true);
		connectBtn.setToolTipText(" Make a new connection to a Directory Service ");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(5, 30, 5, 30);
		btnPanel.add(connectBtn, gbc);
		//Make login button
		JButton logBtn = new JButton("User Authentication");
		logBtn.setEnabled(true);
		logBtn.setToolTipText(" User Authentication ");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(0, 30, 13, 30);
		btnPanel.add(logBtn, gbc);
		
		// Only delegates to the applet frame; this class does not refresh the URL field shown
		// below after a reconnect.
		connectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				_appletFrame.startConnectionToDS();
			 }
			});
			//login action--start---------
			
		logBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				// The dialog is modal, so setVisible(true) blocks until OK or the close box hides
				// it. If it was closed without OK, id and psw keep whatever an earlier OK stored,
				// which is null on first use.
				AuthenticationDialog authDlg = new AuthenticationDialog(ConfigurationTabBuilder.this);
				authDlg.setVisible(true);
				String id = authDlg.getUserId();
				String psw = authDlg.getPassword();
				try{
					// On success the stored _username (the same value as id) is shown;
					// NotRegisteredException gives an error dialog and a marker text, while
					// DirectoryFailure is only printed and leaves the field unchanged.
					_tunnelClient.addLogin(id,psw); 
					_userTextField.setText(_username);	
				} catch(NotRegisteredException nre) {
				_userTextField.setText("Invalid User Requested");
				JOptionPane.showMessageDialog(_resultsConfigPanel,"Unable to Register User", 
									"Error Message", JOptionPane.ERROR_MESSAGE);
				}catch(DirectoryFailure dfe){
					dfe.printStackTrace();
				}		
				
			}
		});
		
			//login action-----end -----------
			
		//top right panel with details
		gbc = new GridBagConstraints();
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(new TitledBorder(new EtchedBorder(),
				" Directory Service Connection Details ",
				TitledBorder.LEFT, TitledBorder.TOP));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(13, 13, 13, 13);
		// Row 0 of the right panel; its small weights leave most extra height to the configuration
		// details row.
		_resultsConfigPanel.add(topPanel, gbc);		
		//userName
		JLabel userNameLabel = new JLabel("Current Username:"); 
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 13, 5, 5);
		topPanel.add(userNameLabel, gbc);
		_userTextField = new JTextField();
		_userTextField.setForeground(new Color(0,64,128));
		_userTextField.setEditable(false);
		// Starts as "anonymous" and changes only after a login attempt.
		_userTextField.setText("anonymous");
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.5;
		gbc.ipady = 2;
		gbc.insets = new Insets(5, 5, 5, 13);
		topPanel.add(_userTextField, gbc);
		
		//label with Directory Service URL:
		JLabel servLabel = new JLabel("Directory Service URL:"); 
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 13, 5, 5);
		topPanel.add(servLabel, gbc);
		JTextField servTextField = new JTextField();
		servTextField.setForeground(new Color(0,64,128));
		servTextField.setEditable(false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.5;
		gbc.ipady = 1;
		gbc.insets = new Insets(5, 5, 5, 13);
		// The URL is read once while the GUI is built and is not updated by anything in this
		// class.
		servTextField.setText(_appletFrame.getCurrentServletURL());
		topPanel.add(servTextField, gbc);
		JLabel statLabel = new JLabel("Directory Service Status:");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 13, 5, 5);
		topPanel.add(statLabel, gbc);
		// A blank label keeps the row height until setStatusLabel writes "Active" or "Inactive".
		_statusLabel = new JLabel(" ");
		_statusLabel.setForeground(new Color(0, 64, 128));
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1; gbc.gridy = 2;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 13, 5, 5);
		topPanel.add(_statusLabel, gbc);
		
		
//bottom panel top  
		gbc = new GridBagConstraints();
		JPanel upPanel = new JPanel(new GridBagLayout());
		upPanel.setBorder(new TitledBorder(new EtchedBorder(),
				" Configuration Details ", 
				TitledBorder.LEFT, TitledBorder.TOP));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0.8;
		gbc.weighty = 0.8;
		gbc.insets = new Insets(13, 13, 13, 13);
		// Row 1 with weight 0.8 takes most of the panel's spare space.
		_resultsConfigPanel.add(upPanel, gbc);
			
		//label with file name
		JLabel fileNameLabel = new JLabel("File Name:");
			
	    gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 13, 5, 5);
		upPanel.add(fileNameLabel, gbc);
    
	    _fileTextField = new JTextField();
		_fileTextField.setForeground(new Color(0,64,128));
		_fileTextField.setEditable(false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.5;
		gbc.ipady = 2;
		gbc.insets = new Insets(5, 5, 5, 13);
		upPanel.add(_fileTextField, gbc);
		
		//label with Description field and text area
		JLabel descLabel = new JLabel("Description:"); 
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.1;
		gbc.insets = new Insets(5, 13, 5, 5);
		upPanel.add(descLabel, gbc);
		// The only editable text in the panel: its content is saved as the configuration
		// description, and displayConfigInfo fills it only while it is empty.
		_descArea = new JTextArea();
		_descArea.setForeground(new Color(0, 64, 128));
		gbc = new GridBagConstraints();
		_descArea.setRows(3);
		JScrollPane descSP = new JScrollPane(_descArea);
		_descArea.setLineWrap(true);
		_descArea.setWrapStyleWord(true);
		_descArea.setEditable(true);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(5, 5, 5, 13);
		upPanel.add(descSP, gbc);
	    
		//JList Panel shows List of Namespaces, List of Policies etc
		gbc = new GridBagConstraints();
        // Filled only by displayConfigInfo, which clears it before each render.
        _configResListModel = new DefaultListModel();
     	_configResList = new JList(_configResListModel);
     	JScrollPane sPane = new JScrollPane(_configResList);
     		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(13, 13, 13, 13);
		gbc.gridx = 0;
		gbc.gridy = 2;
		// Spans both the label and field columns so the results list is as wide as the whole
		// section.
		gbc.gridwidth = 2; 
		gbc.weightx = 0.7;
		gbc.weighty = 0.7;
		upPanel.add(sPane, gbc);
    
		//BUTTONS : ViewCurrent, ViewConfig, LoadView, LoadConfig, SaveConfig
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		buttonsPanel.setBorder(new TitledBorder(new EtchedBorder(),
			" View, Load and Save the Configuration ", TitledBorder.LEFT, 
							TitledBorder.TOP));
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = .2; 
		gbc.weighty = .2;
		gbc.insets = new Insets(13, 13, 13, 13);
		_resultsConfigPanel.add(buttonsPanel, gbc);	
		
		gbc = new GridBagConstraints();		
	    JButton viewCurrentBtn = new JButton("View Current");  
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(5, 5, 5, 5);	
		buttonsPanel.add(viewCurrentBtn, gbc);
		
	    gbc = new GridBagConstraints();		
		JButton viewConfigBtn = new JButton("View From File");  
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(5, 5, 5, 5);	
		buttonsPanel.add(viewConfigBtn, gbc);
		
		JButton loadViewBtn = new JButton("Load View");  
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(5, 5, 5, 5);	
		buttonsPanel.add(loadViewBtn, gbc);
		
		gbc = new GridBagConstraints();		
		JButton loadConfigBtn = new JButton("Load"); 
		
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(5, 5, 5, 5);	
		
		buttonsPanel.add(loadConfigBtn, gbc);
		JButton saveConfigBtn = new JButton("Save");   
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.ipady = 10;
		gbc.insets = new Insets(5, 5, 5, 5);	
		buttonsPanel.add(saveConfigBtn, gbc);
	  
//=========================================================================BUTTONS ACTIONS at CONFIGURATION TAB	    
		viewCurrentBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// getDefaultView leaves the label alone when it has text, so it is set here to
				// reflect the switch back from a file.
				_fileTextField.setText("Current View");
				getDefaultView();
			}
		});
      
       
		viewConfigBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
			                     
				// _configPath is static, so the chooser opens at the location last used by any
				// view, load or save.
				JFileChooser chooser = new JFileChooser(_configPath);
				ExampleFileFilter filter = new ExampleFileFilter();
				filter.addExtension("cfg");
				filter.setDescription("Configuration Objects");
				chooser.setFileFilter(filter);
				
				int returnVal = chooser.showOpenDialog(_resultsConfigPanel);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					String filename = chooser.getSelectedFile().getPath(); 
					String name = chooser.getSelectedFile().getName();
					_configPath = filename;
									
					System.out.println("Opening " +filename+"....");
					
					try {
						ObjectInputStream ois = null;
						try {
							_fileTextField.setText(name);
							
							ois = new ObjectInputStream(new FileInputStream(filename));
							// Only the cached object changes here; the tunnel client stays
							// untouched until "Load View" is pressed. Because displayConfigInfo
							// fills the description only when it is empty, the file's description
							// may not appear.
							_configObj = (ConfigurationObject)ois.readObject();
							displayConfigInfo(_configObj);       
							          
							_configResList.revalidate();							
					    }//try
						finally {
							// Closed in finally so that a failed cast or display still releases
							// the file; the outer catch only prints the error.
							if(ois != null) ois.close();
						}//finally
					}//try
					catch(Exception exc) {
						exc.printStackTrace();
					}//catch

				}//if
			}//actionPerformed
		});
					
	   //Store listener in _configList variable
	   ListSelectionModel lsm = _configList.getSelectionModel();
	     
	   // valueChanged can fire more than once per click while the selection is adjusting; each
	   // call simply re-renders the same category from _configObj.
	   lsm.addListSelectionListener(new ListSelectionListener() {
			
		    public void valueChanged(ListSelectionEvent evt) {
			
				_configSelection =  (String)_configList.getSelectedValue();	
				
				displayConfigInfo(_configObj);
		
		    }
		  
		});
    //________________________________  
		loadViewBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				//pushes the configuration shown in the view to the directory service
				if(_configObj == null) {
					return;
				}
				try {
					// Sends only domains, filtered namespaces and namespaces; agents, policies and
					// the other parts are not pushed by this button. Any exception stops the
					// remaining pushes and is only printed.
					_tunnelClient.setDomains(_configObj._domainVector);
					_tunnelClient.setFilteredNamespaces(_configObj._filteredNamespaces);
					Iterator it = _configObj._namespacesSet.iterator();
					while(it.hasNext()) {
						_tunnelClient.addLoadedNamespace((String)it.next());
					}
				}
				catch(Exception exc) {
					exc.printStackTrace();
				}
			}
		});
	 
	//-----------------------------------------------------------------------
	   
	   loadConfigBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				
				loadConfigurationFromFile();				
			 
			}
		 });
	  
	   
	   saveConfigBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
					
				// The applet frame refreshes before saveConfigurationToFile takes its snapshot
				// from the tunnel client.
				_appletFrame.doRefresh();	  
				saveConfigurationToFile();
				
			 
			}
		 });
	      	      	
	}//createGUI Configuration Tab

	 /**
	  * The order fixes the list indices: index 0, "List of Namespaces", is what
	  * setConfigurationListDefault selects and also the initial value of _configSelection.
	  */
	 private void getConfigText(DefaultListModel dlmodel)	{ 
		dlmodel.addElement("List of Namespaces");
		dlmodel.addElement("List of Filtered Namespaces");
		dlmodel.addElement("Hierarchy of Domains");
		dlmodel.addElement("Virtual Agent Description");
		dlmodel.addElement("User defined Policies");
		dlmodel.addElement("User defined Policy Sets");
		dlmodel.addElement("Schema Types");
		dlmodel.addElement("Ontology Structure");
		   		
	}//getConfigText
	//==============================================================
	public JPanel getConfigTab() {		
		// Left-hand panel with the category list and the connection and login buttons.
		return _configTab;
	}
	
	public JPanel getConfigRightPanel() {		
		// Right-hand panel; the GUI built in createGui must exist before either panel is
		// requested.
		return _resultsConfigPanel;
	}
	
	public String getConfigDescription() {
	    
		// Returns the live text, including any edits not yet saved.
		return _descArea.getText();
	} 
	
	/**
	 * A null object falls back to getDefaultView, which builds a fresh snapshot and calls back
	 * here with it. Otherwise the branch is chosen by comparing _configSelection
	 * case-insensitively, and every branch clears the results list before adding rows.
	 */
	protected void displayConfigInfo(ConfigurationObject configObj) { 
		
		if(configObj == null) {getDefaultView();
		 
		}
		else {
		
			// Fills the description only when the area is empty, so text the user typed is not
			// overwritten.
			if(_descArea.getText().equals("")) {_descArea.setText(configObj._configDescription);
				
			}
			if(_configSelection.equalsIgnoreCase("List of Namespaces")){
		        _configResListModel.removeAllElements(); 
							
				Set namesp = configObj._namespacesSet;
				Iterator namespaceIt = namesp.iterator();
				
				while(namespaceIt.hasNext()) {					
					String s = (String) namespaceIt.next();
					// getShortName keeps the part after the last '#', so "a#b#c" is listed as "c".
					_configResListModel.addElement(getShortName(s));
				}//while
				} //if
			else if(_configSelection.equalsIgnoreCase("List of Filtered Namespaces")){
		    	_configResListModel.removeAllElements();
				Set filNamesp = configObj._filteredNamespaces;
				// A null or empty set gets one placeholder row instead of an empty list.
				if(filNamesp == null || filNamesp.isEmpty()){
					_configResListModel.addElement("<There is no Filtered Namesapces in this configuration>");					
				}
				else {
					Iterator filNamespIt = filNamesp.iterator();
					
					while(filNamespIt.hasNext()){				
						String str = (String)filNamespIt.next();
						_configResListModel.addElement(getShortName(str));	
					}//while			
				}//else
			}//if			
			else if(_configSelection.equalsIgnoreCase("Hierarchy of Domains")){
				_configResListModel.removeAllElements();
				Vector domain = configObj._domainVector;
				
				if(domain.isEmpty()) {
		            _configResListModel.addElement("<There is no Domain in this configuration>");
				}
								
				else {
							Enumeration en1 = domain.elements();
							while(en1.hasMoreElements()) {
								DomainDescription dd = (DomainDescription)en1.nextElement();
								// Domain names are shortened the same way as namespaces.
								_configResListModel.addElement(getShortName(dd.getDomainName()));
								}//while
					
				}//else				
								
			}//if
			else if(_configSelection.equalsIgnoreCase("User defined Policies")) {
				_configResListModel.removeAllElements();
				
				List policyList = configObj._policyList;
				
				if(policyList.isEmpty()) {
		            _configResListModel.addElement("<There is no policy in this configuration>");
				}
				
				else {
					// Each PolicyMsg is wrapped in a ModelPolicy only to obtain the display name.
					Vector v = new Vector();
					v.addAll(policyList);
					Iterator listIt = v.iterator();
					while(listIt.hasNext()){
					 PolicyMsg polMsg = (PolicyMsg) listIt.next();
					
					 ModelPolicy mp = new ModelPolicy(polMsg);
					 _configResListModel.addElement(mp.getName());
					}
				}
		}//if - user defined policies
		else if(_configSelection.equalsIgnoreCase("User defined Policy Sets")) {
		    _configResListModel.removeAllElements();
			List policySetList = configObj._policySetList;
			if(policySetList.isEmpty()) { 
            	_configResListModel.addElement("<There is no policy set in this configuration>");
			}
			else {
					Vector v = new Vector();
					v.addAll(policySetList);
					Iterator setIt = v.iterator();
					while(setIt.hasNext()){
					 	PolicySetMsg polSet = (PolicySetMsg) setIt.next();
						
				 		// Policy sets get the same treatment through ModelPolicySet.
				 		ModelPolicySet mps = new ModelPolicySet(polSet); 
						_configResListModel.addElement(mps.getName());
					}
			} // if		
		}//end of else if user defined policy set
		else if(_configSelection.equalsIgnoreCase("Virtual Agent Description")) {
			_configResListModel.removeAllElements();
			Vector agentDescVector = configObj._agentDescription;
			
			if(agentDescVector.isEmpty()) {
	            _configResListModel.addElement("<There is no Virtual Agents in this configuration>");
			}	
			else {
				Iterator it = agentDescVector.iterator();
				while(it.hasNext()){
					KAoSAgentDescription desc = (KAoSAgentDescription)it.next();
					// Falls back to the entity name when no nickname is set, so each agent
					// produces one row.
					if(desc.getAgentNickname() == null) {
						_configResListModel.addElement(desc.getEntityNameAsString());	
					} else
						_configResListModel.addElement(desc.getAgentNickname());
				}//while
			} // if	
		} // else if
		else if(_configSelection.equalsIgnoreCase("Schema Types")) {
			_configResListModel.removeAllElements();
			List schema = configObj._schemaType;
			// Only null gets the placeholder row; an empty list leaves the results empty.
			if(schema != null) {
				Iterator schIt = schema.iterator();
				while(schIt.hasNext()){
					XMLSchemaContainer schemaCtr = (XMLSchemaContainer)schIt.next();
					_configResListModel.addElement(schemaCtr.getSchemaName());
				}//while
			}//if
			else {
	            _configResListModel.addElement("<There is no Schema in this configuration>");
			}
		} // else if	
		else if(_configSelection.equalsIgnoreCase("Ontology Structure")) {
			_configResListModel.removeAllElements();
			List ontStruc = configObj._ontologyStruct;
			if(ontStruc != null) {
				Iterator ontIt = ontStruc.iterator();
				while(ontIt.hasNext()){
					SerializableOntModelImpl ontStr = (SerializableOntModelImpl)ontIt.next();
					StringWriter writer = new StringWriter();
					// Each model is serialized to RDF/XML-ABBREV text. The tokenizer's delimiter
					// string holds two spaces, which act as a single space delimiter, so each
					// space-separated token (which may still contain line breaks) becomes its own
					// row.
					ontStr.write(writer, "RDF/XML-ABBREV");
					String result = writer.toString();
					StringTokenizer st = new StringTokenizer(result,"  ");
					while(st.hasMoreTokens()) {						
						_configResListModel.addElement(st.nextToken());						
					}
					// Separator row after each ontology model, so several models stay visually
					// apart.
					_configResListModel.addElement("--------------------------------\r\n");				
					
				}//while
			}//if
			else {
	            _configResListModel.addElement("<There is no Ontology Structure in this configuration>");
			}
		} // else if	
		else{
			_configResListModel.removeAllElements();
			_configResListModel.addElement("Error in Selection");
		}//else
		}//else
	}//displayConfigInfo	
	
	/**
	 * KPATApplet._doCommitNoDialog stays true for the whole save and is reset on cancel and at the
	 * end. The catch does not return, so the final reset also runs after a failure.
	 */
	private void saveConfigurationToFile() {		
	    KPATApplet._doCommitNoDialog = true;
		JFileChooser chooser = new JFileChooser(_configPath);
		ExampleFileFilter configFilter = new ExampleFileFilter();
		configFilter.addExtension("cfg");
		configFilter.setDescription("Configuration objects");
		chooser.addChoosableFileFilter(configFilter);
		chooser.setFileFilter(configFilter);
	
		int returnVal = chooser.showSaveDialog(_appletFrame);
		if(returnVal != JFileChooser.APPROVE_OPTION) {
			KPATApplet._doCommitNoDialog = false;
			return;
		}
	
		String filename = chooser.getSelectedFile().getPath();	
		// ".cfg" is appended every time, so a name typed without an extension, such as "setup", is
		// saved as "setup.cfg".
		filename = filename + ".cfg";
		
		_configPath = filename;
	 
		System.out.println("Saving Config file to: " + filename);

		try {
			Set namespacesSet = _tunnelClient.getListOfLoadedOntologies();
			Iterator namespIt = namespacesSet.iterator();
			while(namespIt.hasNext()){
				String s = (String)namespIt.next();
			}
			Set filtNamespSet = _tunnelClient.getFilteredNamespaces();
      		Vector domainVector = _tunnelClient.getAllDomainsInDirectory();
      		List policyList =   _tunnelClient.getPolicies();
			List policySetList = _tunnelClient.getPolicySets();
			// The agents are copied into a Vector because ConfigurationObject takes a Vector for
			// them.
			Vector agentDescs = new Vector(_tunnelClient.getAllAgentsInDirectory());
			System.out.println("..-->>KAoSAgentDescriptions from Tunnel Client before save a file<<<");
			// This loop only logs each agent and the size of its search result; nothing from it is
			// stored in the saved object.
			Iterator it = agentDescs.iterator();
			while(it.hasNext()) {
				KAoSAgentDescription desc = (KAoSAgentDescription)it.next();
				System.out.println("..-->>>KAoSAgentDescription from TC: "+desc);
				AgentDescription[] ada = _tunnelClient.search(desc);
				System.out.println("..-->>AgentDescription from TC: "+ada);
				System.out.println("..-->>AgentDescriptionArray length: "+ada.length);
			}
			
			List schema = _tunnelClient.getAllSchema();
            List ontStruct = _tunnelClient.getConstructedOntologyStructures(); 
        	// Argument order is domains, namespaces, policies, policy sets, agents, schema,
        	// ontology structures, description and filtered namespaces; the description comes from
        	// the possibly edited text area.
        	ConfigurationObject configObj = new ConfigurationObject(domainVector,  
												namespacesSet, policyList, policySetList, 
												agentDescs, schema, ontStruct, _descArea.getText(),
												filtNamespSet);
      		
			FileOutputStream fos = new FileOutputStream(filename);
			ObjectOutputStream oos = new ObjectOutputStream(fos);        	
				
        	if(configObj == null) {
				System.out.println("<<Error: No Config Object Exists>>");
        	}
            else {
        		oos.writeObject(configObj);
        	}
		
        	oos.close();

      	}//try
	  	catch(Exception xcp) {
			xcp.printStackTrace();
			JOptionPane.showMessageDialog(_resultsConfigPanel, "Unable to save the configuration file",
								"Error Message", JOptionPane.ERROR_MESSAGE);
	  	}//catch		
	  	
		KPATApplet._doCommitNoDialog = false;
	}//method saveConfigurationToFile
	
	
  	/**
  	 * Reads the object synchronously, then hands the replay into the tunnel client to a
  	 * SwingWorker paced by a ProgressMonitor and a one-second Timer. The method returns right
  	 * after starting them, so the replay finishes after it has returned.
  	 */
  	private void loadConfigurationFromFile() {

	  	JFileChooser chooser = new JFileChooser(_configPath);
	  	ExampleFileFilter filter = new ExampleFileFilter();
	  	filter.addExtension("cfg");
	  	filter.setDescription("Configuration Objects");
	  	chooser.setFileFilter(filter);
	
	  	int returnVal = chooser.showOpenDialog(_appletFrame);
	  	if(returnVal == JFileChooser.APPROVE_OPTION) {
	    	String filename = chooser.getSelectedFile().getPath(); 
			String name = chooser.getSelectedFile().getName();
			_configPath = filename;
		
			System.out.println("Opening " +filename+"....");
		
			try {
				ObjectInputStream ois = null;
				try {
					_fileTextField.setText(name);
									
					ois = new ObjectInputStream(new FileInputStream(filename));
					final ConfigurationObject configObj = (ConfigurationObject)ois.readObject();
					// Returning inside the inner try still runs the finally that closes the
					// stream.
					if(configObj == null) {
						System.out.println("Configuration Object from the file is null!!");
						return;
					}
					// Unlike displayConfigInfo, this always replaces the description with the one
					// stored in the file.
					_descArea.setText(configObj._configDescription);
					
	    
					//progress monitor
					_progressMonitor = new ProgressMonitor(_appletFrame,
												  "Loading Configuration from file",
												  "standby...", 0, 100);
					_progressMonitor.setProgress(0);
					_timer = new Timer(1000, new TimerListener());

					
					SwingWorker worker = new SwingWorker() {						
						public Object construct() {
										
						// Empty defaults keep later stages working on empty collections if an
						// earlier stage throws before assigning the file's values.
						Set namespacesSet = new HashSet();
						Set filterNameSp = new HashSet();
						List policyList = new ArrayList();
						List policySetList = new ArrayList();
						Vector agentDescVector = new Vector();
						List schemaList = new ArrayList();
						List ontStruct = new ArrayList();
						String aString = "";
								
						// Iterations 0 to 20 each run one stage. 21 clears the status label and
						// falls through to 22, which does nothing, and 23 reaches default, which
						// sets i to 1000 so the loop ends after that pass. With one second of
						// sleep per pass the replay takes about 24 seconds.
						for(int i=0; i<25; i++) {
							// Each stage has its own try, so a failing stage is printed and the
							// loop moves on to the next one.
							try {
							switch (i) {
							case 0:
								_resultsConfigPanel.revalidate();
								namespacesSet = configObj._namespacesSet;
								break;
							case 1:
								filterNameSp = configObj._filteredNamespaces;
								break;
							case 2:
								// Domains are set before defaults, restrictions and loaded
								// concepts, which take the namespace set captured in stage 0.
								_tunnelClient.setDomains(configObj._domainVector);
								break;
							case 3:
								_tunnelClient.setDefaultsAndRestrictions(namespacesSet);
								break;  
							case 4:
								_tunnelClient.setLoadedConceptsFromSet(namespacesSet);
								break;
							case 5:
                                _tunnelClient.setFilteredNamespaces(filterNameSp);
							    break;
							case 6:
								policyList = configObj._policyList;
								break;
							case 7:
								policySetList = configObj._policySetList;
								break;
							case 8:
								agentDescVector = configObj._agentDescription;
								Iterator it = agentDescVector.iterator();
								while(it.hasNext()) {
									KAoSAgentDescription desc = (KAoSAgentDescription)it.next();
									_tunnelClient.addAgent(desc);
								}
								break;
							case 9:
								schemaList = configObj._schemaType;
								break;
							case 10:
								ontStruct = configObj._ontologyStruct;
								break;
							case 11:
								// Stages 11 to 18 build aString, the cumulative note shown under
								// the progress bar; it does not change the tunnel client.
								if(namespacesSet == null ||namespacesSet.isEmpty())
									aString = ("<There is no Namespace in reloaded configuration>"+"\n\n");
								else {
									aString = (" ---------------New Configuration -----------------"+"\n\n");
									int len = 120;//length of a line
									Iterator nsIt = namespacesSet.iterator();
									while(nsIt.hasNext()) {					
										String str = (String) nsIt.next();
										int off = 0;//start from the offset from beginning
										String astr = "";
										// Long namespaces are cut into 120-character lines. A
										// 250-character name gives chunks 0–120 and 120–240, then
										// off is 240 and the remaining 10 characters end the text.
										while (str.length() - off > len) {	
											astr += str.substring(off, off + len) +"\n"; //add a full line
											off += len; //set the next offset relative to current
										}
										str = astr + str.substring(off) +"\n"; //add remaining text to output
										aString += "\n"+str;
									}//while
								}//else
								break;
							case 12:
								if(filterNameSp == null || filterNameSp.isEmpty()) 
									aString += "<There is no Filtered Namesapces in reloaded configuration>"+"\n\n";
								else {
									aString += "\n"+"---------------Filter Namespaces from the configuration -----------------"+"\n\n";
							
									Iterator it1 = filterNameSp.iterator();
									while(it1.hasNext()){
										String fil = (String) it1.next();
										aString += fil+"\n";
									}//while
									aString += "\n\n"+" ------------------------------------------------"+"\n\n";
									_resultsConfigPanel.revalidate();
								}//else
								break;
							case 13:	    	     
								if(configObj._domainVector.isEmpty())
									aString += "<There is no domain in reloaded configuration>"+"\n\n";
								else {
									aString += "---------------DomainDescription from the configuration:-----------------"+"\n\n"+"\n";
									Enumeration e = configObj._domainVector.elements();
									while (e.hasMoreElements()){
										DomainDescription dd = (DomainDescription)e.nextElement();
										aString += "\n"+dd.toString();
									}//while
									aString += "\n"+ "------------------------------------------------"+"\n\n";
								}
								break;
							case 14:
								if(policyList == null || policyList.isEmpty()) 
									aString += "<There is no policy in reloaded configuration>"+"\n\n";
								else {
									aString += "---------------Policies from the configuration -----------------"+"\n\n"+"\n";
									Iterator it2 = policyList.iterator();
									while(it2.hasNext()){
										PolicyMsg pol1 = (PolicyMsg)it2.next();
										aString += "\n"+pol1.toString()+"\n"+"\n";
									}//while
									aString += "------------------------------------------------"+"\n\n";
								}
					
								break;				
							case 15:
								if(policySetList == null || policySetList.isEmpty()) 
									aString += "<There is no policy set in reloaded configuration>"+"\n\n";
								else {
									aString += "---------------Policy Sets from the configuration -----------------"+"\n\n"+"\n";
									Iterator it3 = policySetList.iterator();
									while(it3.hasNext()){
										PolicySetMsg polset = (PolicySetMsg)it3.next();
										aString += "\n"+polset.toString()+"\n"+"\n";
									}//while
									aString += "\n"+" ------------------------------------------------"+"\n\n";
				
								}//else
						
								break;
							case 16:
								// This empty case and stage 18's empty case assign aString instead
								// of appending to it, so the note then holds only that message.
								if(ontStruct == null || ontStruct.isEmpty()) 
									aString = "<There is no Ontology Structure in reloaded configuration>"+"\n";
								else {
									Iterator it4 = ontStruct.iterator();
									while(it4.hasNext()){
										SerializableOntModelImpl str = (SerializableOntModelImpl)it4.next();
										StringWriter writer = new StringWriter();
										str.write(writer, "RDF/XML-ABBREV");
										String result = writer.toString();
										StringTokenizer st = new StringTokenizer(result,"\n");
										boolean flag = false;
										while(st.hasMoreTokens()) {
											String r = st.nextToken();
											aString += r +"\n";	
											_resultsConfigPanel.revalidate();
											if(r.startsWith("<rdf:RDF")) flag = true; 
											if(r.startsWith("<owl:Ontology"))	flag = false;
											if(flag){
												aString += r +"\n";	
												_resultsConfigPanel.revalidate();	
											}								
										}//while
									}//while
								}
								break;
							case 17:
								// Registers each namespace on the tunnel client separately, after
								// domains, defaults and agents are in place; a null set throws
								// here and is caught by the stage's catch.
								Iterator it5 = namespacesSet.iterator();
								while(it5.hasNext()){
									String nsp = (String)it5.next();
									_tunnelClient.addLoadedNamespace(nsp);   	     	    
								}
							break;
							case 18:
								if(schemaList == null || schemaList.isEmpty())  
										aString = "<There is no Schema in reloaded configuration>"+"\n";
								else {
									Iterator it6 = schemaList.iterator();
									while(it6.hasNext()){
										XMLSchemaContainer str = (XMLSchemaContainer)it6.next();
										aString += "\n"+str.toString()+"\n";
									}//while
									aString += "\n------------------------------------------------"+"\n\n";
								}
		
								break;
							case 19:
								// All control type mappings are removed in stage 19 and then
								// committed in stage 20, in that order.
								_tunnelClient.packageRemoveAllControlTypeMapping();
								
								break;
							case 20:
								_tunnelClient.packageCommitControlTypeMapping();
								break;
							case 21:
								_statusLabel.setText(" ");
							case 22:
								break;  
							default:{
								i = 1000;
							}                      
							}
							}
							catch(Exception exc) {
								exc.printStackTrace();
							}
					
							// The right panel is re-laid out after every stage, whether or not it
							// threw.
							_resultsConfigPanel.revalidate();
																		
							try {
								// Cancelling stops the replay before this pass updates the
								// progress or sleeps, so later stages never run.
								if(_progressMonitor.isCanceled())
									break;
				
								// The stage index is at most 22 on a 0–100 scale, except on the
								// final pass where i is 1000. The timer writes its own cycling
								// value to the same monitor.
								_progressMonitor.setProgress(i);
								_progressMonitor.setNote(aString);
				   
								Thread.sleep(1000);
							}//try
							catch(InterruptedException ie) {}
							
							// TimerListener stops the timer when it sees a cancel, so either
							// condition means the user cancelled and the monitor is closed here.
							if (_progressMonitor.isCanceled() || _timer.isRunning() == false) {
									_progressMonitor.close();
									done = true;
							}//if
						}//for
						// Runs after a normal finish and after a cancel, so the timer and monitor
						// are always shut down when construct ends.
						_timer.stop();
						_progressMonitor.close();
						return "Done";
					}//construct worker
				};//end SwingWorker
				
				worker.start();
				_timer.start();
				// The finally block closes the stream now; the worker only uses the configObj
				// already read into memory.
				return;
				
			}//first try
			finally {
				if(ois != null) ois.close();
			}//finally
		}//try
		catch(Exception exc) {
			JFrame f = new JFrame();
			JOptionPane.showMessageDialog(f,
				"Please discard configuration file and build a new one",
				"Error: Object Serialization failed",
				JOptionPane.ERROR_MESSAGE);
			_fileTextField.setText("The configuration "+ name +" was discarded");
			exc.printStackTrace();
		}//catch
		
	  }//if
	}//loadConfigurationFromFile

	private boolean done;
	 
	/**
	 * Shared with TimerListener, which stops it on cancel, and checked by the worker to detect
	 * that stop.
	 */
	Timer _timer;
	/**
	 * Moves the progress bar by one step each second, wrapping from 99 back to 0, so the bar keeps
	 * moving between the worker's own updates. Its counter starts at 0 for each new load because a
	 * new listener is created each time.
	 */
	class TimerListener implements ActionListener {
		private int i = 0;
		public void actionPerformed(ActionEvent evt) {
			// A cancel closes the monitor and stops the timer; the worker notices the stopped
			// timer at its next check.
			if (_progressMonitor.isCanceled()) {
					_progressMonitor.close();
					_timer.stop();
			}
			else {
				_progressMonitor.setProgress(i);
				if(i < 99) i++;
				else i = 0;
            }
		}//actionPerformed
	}//TimerListener
	//======================================================

	
	//Shows current view in CONFIGURATION tab (current Domains, Policies, AgentDescriptions,...)
	protected void getDefaultView() {
		
		// The label is set only when empty, which is the case on the first call from the
		// constructor. The description is always replaced with the default text, discarding any
		// edits.
		if(_fileTextField.getText().equals("")) _fileTextField.setText("Current View");
        _configResListModel.removeAllElements(); 

		try {
      		Set namespacesSet = _tunnelClient.getListOfLoadedOntologies();
			Iterator namespIt = namespacesSet.iterator();
			while(namespIt.hasNext()){
				String s = (String)namespIt.next();
			}
      		// Same set of data as saveConfigurationToFile gathers, so the default view shows
      		// exactly what Save would write.
      		Set filtNamesp = _tunnelClient.getFilteredNamespaces(); 	
      		Vector domainVector = _tunnelClient.getAllDomainsInDirectory(); 
     		List policyList =   _tunnelClient.getPolicies();
			List policySetList = _tunnelClient.getPolicySets();
			Vector agentDescs = new Vector(_tunnelClient.getAllAgentsInDirectory());
			List schema = _tunnelClient.getAllSchema();
         	List ontStruct = _tunnelClient.getConstructedOntologyStructures(); 
         	_descArea.setText("Default KPAT Configuration");
      		_configObj = new ConfigurationObject(domainVector, namespacesSet, policyList, 
					     		 				 policySetList, agentDescs, schema, ontStruct, _descArea.getText(), filtNamesp);
      		// Any exception from the tunnel client is only printed; the results list then stays
      		// empty and _configObj keeps its previous value.
      		displayConfigInfo(_configObj);
      		        		      		
       	}//try
		catch (Exception x) {
			x.printStackTrace();
       }//catch
	}//getDefaultView
	
	
	//Set Configuration Tab list default
	public void setConfigurationListDefault() {
		// Selecting index 0 fires the selection listener, which renders "List of Namespaces" from
		// the cached object.
		_configList.setSelectedIndex(0);
	}//setConfigurationListDefault
	
	/**
	 * Splits on '#' and keeps the last token: "a#b#c" gives "c", and a name without '#' comes back
	 * whole. A name made only of '#' characters has no tokens and is returned unchanged, while
	 * null is logged and returned as null.
	 */
	protected String getShortName(String name){
		if( name != null){
			StringTokenizer t =
				new StringTokenizer(name, "#");				
			while(t.hasMoreTokens()){
				name = t.nextToken();
				} //while
			return name;
		} //if
		else {
			System.out.println(">>Error!. Name is null<<");
		}
		return name;
	} //getShortName
	
	public String getUsername(){                                                                  
		// Holds the value stored by the last OK in the authentication dialog, or null before any.
		return _username;
	}//getUsername
	
	public String getPassword(){
		// Same source as getUsername; it is kept as a String built from the password field's
		// characters.
		return _psswd;
	}//getPassword
	
	/**
	 * Also re-lays out the right panel so the new text is shown.
	 */
	public void setStatusLabel(boolean isDSStatusActive){
		if(isDSStatusActive == true) {
			_statusLabel.setText("Active");
		}
		else _statusLabel.setText("Inactive");
		_resultsConfigPanel.revalidate();
	}
	
	//Authentication dialog box
	//-------------------------------------
	static class AuthenticationDialog extends JDialog {
		/**
		 * The dialog sizes below use these constants, with 24 added to the height when the bounds
		 * are set.
		 */
		private static final int INITIAL_WINDOW_WIDTH = 300;
		private static final int INITIAL_WINDOW_HEIGHT = 150;
		
		/**
		 * The dialog writes straight into this builder's fields. The name and password fields
		 * belong to the builder and are reused by every new dialog, so earlier input stays unless
		 * Clear is pressed.
		 */
		final ConfigurationTabBuilder owner;
									
		public AuthenticationDialog(ConfigurationTabBuilder owner){
			this.owner = owner;
			createGUI();
		}//AuthenticationDialog
		
		
		/**
		 * Modal, so the caller's setVisible(true) blocks until OK or the close box hides the
		 * dialog. On a 1280×1024 screen, x = (1280−300)/2 = 490 and y = (1024−150)/4 = 218, which
		 * places the dialog centred horizontally and a quarter of the way down the free height.
		 */
		public void createGUI(){
		     //Modal dialog window
		   
		    setModal(true);
		   setTitle("Add your Username and Password");
		   setSize(INITIAL_WINDOW_WIDTH,INITIAL_WINDOW_HEIGHT);
		    //set location
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (screen.width - INITIAL_WINDOW_WIDTH) / 2;
			int y = (screen.height - INITIAL_WINDOW_HEIGHT)/4;
			int hei = INITIAL_WINDOW_HEIGHT+24;
			setBounds(x, y, INITIAL_WINDOW_WIDTH, hei);
		     
		    getContentPane().setLayout(new GridBagLayout());
		    GridBagConstraints gbc = new GridBagConstraints();
		    JPanel upPanel = new JPanel(new GridBagLayout());
		    gbc.gridx = 0;
		    gbc.gridy = 0;
		    gbc.weightx = .5;
		    gbc.weighty = .5;
		    gbc.fill = GridBagConstraints.BOTH;
		    gbc.anchor = GridBagConstraints.NORTH; 
		    getContentPane().add(upPanel, gbc);
		    gbc = new GridBagConstraints();
		    JLabel nameLabel = new JLabel("User Name:", SwingConstants.TRAILING);
		    gbc.gridx = 0;
		    gbc.gridy = 0;            
		    gbc.insets = new Insets(5, 5, 5, 5);
		    gbc.anchor = GridBagConstraints.EAST;
		    upPanel.add(nameLabel, gbc);
		    // The owner's shared text field is added to this dialog's layout, so each new dialog
		    // moves it out of the previous one.
		    nameLabel.setLabelFor(owner._usernameTextField);
		    gbc.gridx = 1;
		    gbc.gridy = 0;
		    gbc.weightx = 1.0; 
		    gbc.fill = GridBagConstraints.HORIZONTAL; 
		    gbc.anchor = GridBagConstraints.CENTER;
		    gbc.insets = new Insets(5, 5, 5, 5);
		    upPanel.add(owner._usernameTextField, gbc);
		    gbc = new GridBagConstraints();
		    JLabel passwLabel = new JLabel("Password:", SwingConstants.TRAILING);
		    gbc.gridx = 0;
		    gbc.gridy = 1;
		    gbc.insets = new Insets(5, 5, 5, 5);
		    gbc.anchor = GridBagConstraints.EAST;
		    upPanel.add(passwLabel, gbc);
		    passwLabel.setLabelFor(owner._passwField);
		    gbc.gridx = 1;
		    gbc.gridy = 1;
		    gbc.weightx = 1.0; 
		    gbc.fill = GridBagConstraints.HORIZONTAL; 
		    gbc.anchor = GridBagConstraints.CENTER;
		    gbc.insets = new Insets(5, 5, 5, 5);
		    upPanel.add(owner._passwField, gbc);
		    owner._passwField.setEchoChar('*');
			//Button Panels
		    gbc = new GridBagConstraints();
		    JPanel bPanel = new JPanel();
		    gbc.gridx = 0;
		    gbc.gridy = 1;
		    gbc.weightx = .2;
		    gbc.weighty = .2;
		    gbc.fill = GridBagConstraints.BOTH;
		    gbc.anchor = GridBagConstraints.CENTER; 
		    getContentPane().add(bPanel, gbc); 
		    //OK button
		    bPanel.add(owner._okBtn = new JButton("OK"), gbc);
		    owner._okBtn.setMnemonic('o');
		    owner._okBtn.addActionListener(new ActionListener() {
		                public void actionPerformed(ActionEvent ae) {
		                	// Only OK copies the input into the owner; the caller reads it through
		                	// getUserId and getPassword after the modal dialog closes.
		                	owner._username = owner._usernameTextField.getText();
		                	owner._psswd = new String(owner._passwField.getPassword());
		                	setVisible(false);
		                }
		            });
		    //Clear button
		    bPanel.add(owner._clearBtn = new JButton("Clear"), gbc);
		    owner._clearBtn.setMnemonic('c');
		    owner._clearBtn.addActionListener(new ActionListener() {
		                public void actionPerformed(ActionEvent ae) {
		                	// Clears both shared fields but not the values already stored by an
		                	// earlier OK.
		                	owner._usernameTextField.setText("");
		                	owner._passwField.setText("");
		                }
		            });
		    
		    addWindowListener(new WindowAdapter() {
	            //closing the window hides the dialog
		    	public void windowClosing(WindowEvent e) {
		    		// Only hides the dialog without storing the input, so the caller sees the
		    		// previous values.
		    		setVisible(false);
		    		
		    	}    	
		    	
		    });
		}//createGUI
		//===================
		public String getUserId(){
			// Returns the owner's stored value, not the text field, so it reflects the last OK,
			// not the current typing.
			return owner._username; 	    
		}
		
		public String getPassword(){
			return owner._psswd;
		}
	}	//class AuthenticationDialog  
	//============	
	protected JPasswordField _passwField = new JPasswordField(35);
	protected JTextArea _descArea;
	protected JTextField _fileTextField;
	protected JTextField _usernameTextField = new JTextField(35);
	protected JTextField _userTextField;	
	/**
	 * Starts on the first category, matching index 0 of the category list.
	 */
	protected String _configSelection = "List of Namespaces";
	  protected String _psswd = null;
		protected String _servletURL = null;
		protected String _username = null;
		
			/**
			 * Replaced on every load; TimerListener and the worker both refer to the current
			 * instance.
			 */
			ProgressMonitor _progressMonitor;
		/**
		 * Static, so every instance shares it. It starts at "." and becomes the last chosen file
		 * path, which is then the start location of later file choosers.
		 */
		protected static String _configPath = ".";
	
}//ConfigurationTabBuilder
