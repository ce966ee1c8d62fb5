/*
 * Builds a non-modal Swing dialog that collects input in two steps and passes each step to a
 * Driver. The first step is a guard name and a set of domains chosen from the directory proxy's
 * domain names. The second step is an agent name and a subset of those domains. init stores the
 * driver and then runs createGui, which must come first because every button handler and list is
 * created there. The Display handler validates the guard input and stores the chosen domains in
 * fields. It copies those domains into the agent list and calls driver.displayPressed, which reads
 * the values back through the getters. The OK handler does the same for the agent fields, locks
 * the guard controls and calls driver.okayPressed.
 */
package kaos.policy.enforcement.test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;

/**
 * Holds both the widgets and the plain values copied out of them; the value fields are written by
 * the button handlers and by delete, and the driver reads them through the getters.
 */
public class  AgentDialog extends JDialog 
{
    protected  DefaultListModel _listModel;
    /**
     * Kept as a field rather than a local, unlike the other buttons, because the OK handler
     * disables it after the first accepted agent.
     */
    protected JButton _displayButton ;

    
    /** _domainsList is a list of the domains/groups the guard will have */
    protected  JList _domainsList;

    /** _domainAgentList is a list of the domains/groups the agent will have */
    protected  JList _domainAgentList;
    
    /** _agentNameTF is an editable text field for user to provide agent name */
    protected  JTextField _agentNameTF;

     /** _guardNameTF is an editable text field for user to provide guard name */
    protected  JTextField _guardNameTF;



        

    /**
     * Only stores the proxy; no widgets exist until init runs createGui. The null frame leaves the
     * dialog without an owner.
     */
    public  AgentDialog(KAoSAgentDirectoryServiceProxy proxy)
    {
        super((Frame)null);
        _proxy = proxy;

        System.out.println("\n AgentDialog. initialized proxy: " + _proxy);

    }
    

    // variables used to collect information from the dialog
    
    /** _domains is an array of domains/groups with which the guard will be created */
    protected  Object [] _domains = null;
    /**
     * Agent domains selected when OK last passed validation; null until then.
     */
    protected  Object [] _agentDomains = null;
    /**
     * Read from the text field before the empty check, so a rejected Display click leaves this
     * holding an empty string.
     */
    protected  String _guardName = null;
    protected  String _agentName = null;

    /**
     * Domain names fetched from the proxy in createGui; they back the guard domain list.
     */
    protected  Vector _vectorOfDomains;
    protected  Vector _vectorOfAgentDomains;
    /**
     * Set by init before createGui builds the handlers that call it.
     */
    protected Driver _driver;
    protected KAoSAgentDirectoryServiceProxy _proxy;

    /**
     * Lays out four rows in the content pane: guard panel, Display button, agent panel, and the
     * OK/Clear/Close buttons. Returns false as soon as the proxy yields no domain names, leaving
     * the dialog partly built; otherwise wires all handlers and returns true.
     */
    protected  boolean createGui() 
    {     
        setResizable(true);
        setTitle("Agent Dialog");
        getContentPane().setLayout(new GridBagLayout());
        setSize(400, 650);
        setFont(new Font("Dialog", Font.BOLD, 12));

        // The dialog stays hidden while it is built; Driver makes it visible after init succeeds.
        setVisible(false);

        // Placement uses the dialog's preferred size at this point, which is before any panel has
        // been added.
        setDlgLocation(this);
        setModal(false);

        //label and list that displays list of domains
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel upPanel = new JPanel(new GridBagLayout());
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        // List panels weigh .4 and button panels .1, so spare height goes mostly to the lists; for
        // example, 100 extra pixels split as about 40, 10, 40 and 10 across rows 0 to 3.
        gbc.weightx = .4;
        gbc.weighty = .4;
        getContentPane().add(upPanel, gbc);

        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        getContentPane().add(buttonsPanel, gbc);

        //---------------------------------------------------------
        //label and list that displays list of domains for agent

        gbc = new GridBagConstraints();
        JPanel upPanel2 = new JPanel(new GridBagLayout());
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = .4;
        gbc.weighty = .4;
        getContentPane().add(upPanel2, gbc);

        JPanel buttonsPanel2 = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        getContentPane().add(buttonsPanel2, gbc);
        //-----------------------------------------------------------
        
        // label of the domain list


        gbc = new GridBagConstraints();
        JLabel domainLabel = new JLabel("List of Registered Domains:");
        domainLabel.setForeground(Color.black);
        gbc.fill = GridBagConstraints.HORIZONTAL ;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = .25;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(13, 13, 5, 13);
        upPanel.add(domainLabel, gbc);
        
        


        // the domainList
        _vectorOfDomains = _proxy.getDomainNames();
        
	 // A null result means the directory could not be queried; returning false makes Driver end
	 // the process.
	 if (_vectorOfDomains == null) {
	   System.out.println("\n     ***     Unable to obtain domain names!!  Exiting.");
	   return false; }

        System.out.println("Vector: "+ _vectorOfDomains);

        _domainsList = new JList(_vectorOfDomains);

        gbc = new GridBagConstraints();
        // Multiple selection lets the guard belong to several domains; getSelectedValues later
        // returns them in list order.
        _domainsList.setSelectionMode(ListSelectionModel.
                                      MULTIPLE_INTERVAL_SELECTION);
        JScrollPane defaultScrollPane = new JScrollPane(_domainsList);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = .2;
        gbc.weighty = .2;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(13, 13, 13, 13);
        upPanel.add(defaultScrollPane, gbc);

        // guard name label
        JLabel guardLabel = new JLabel ("Guard Name:");

        gbc = new GridBagConstraints();
        guardLabel.setForeground(Color.black);
        gbc.fill = GridBagConstraints.HORIZONTAL ;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
       gbc.insets = new Insets(13, 13, 5, 5);
        upPanel.add(guardLabel, gbc);

        // guard name field
        _guardNameTF = new JTextField();

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL ;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = .2;
        // Adds 10 pixels to the field's minimum height so the text box is taller than the label
        // beside it.
        gbc.ipady = 10;
        gbc.insets = new Insets(13, 5, 5, 13);
        upPanel.add(_guardNameTF, gbc);
        //-----------------------------------------------------------

        // display Button
  

        gbc = new GridBagConstraints();
        _displayButton = new JButton("Display Chosen Domains");
        _displayButton.setForeground(new Color(0, 64, 128));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 13, 5, 13);
        buttonsPanel.add(_displayButton, gbc);
         
        
        //---------------------------------------------------------
        // label Agent List


        gbc = new GridBagConstraints();
        JLabel domainAgentLabel = new JLabel("Agent domains:");
        domainAgentLabel.setForeground(Color.black);
        gbc.fill = GridBagConstraints.HORIZONTAL ;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = .25;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(13, 13, 5, 13);
        upPanel2.add(domainAgentLabel, gbc);
        
        
        
        // the domainAgentList
        _vectorOfAgentDomains = new Vector();
       
        // Starts empty; only the Display handler fills it, with the guard domains just chosen, so
        // agent domains are always picked from that set.
        _domainAgentList = new JList();

        gbc = new GridBagConstraints();
        _domainAgentList.setSelectionMode(ListSelectionModel.
                                      MULTIPLE_INTERVAL_SELECTION);
        JScrollPane defaultScrollPane2 = new JScrollPane(_domainAgentList);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = .2;
        gbc.weighty = .2;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(13, 13, 13, 13);
        upPanel2.add(defaultScrollPane2, gbc);

        // agent name label
        JLabel agentLabel = new JLabel ("Agent Name:");

        gbc = new GridBagConstraints();
        agentLabel.setForeground(Color.black);
        gbc.fill = GridBagConstraints.HORIZONTAL ;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(13, 13, 5, 5);
        upPanel2.add(agentLabel, gbc);

        // agent name field
        _agentNameTF = new JTextField();

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL ;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = .2;
        gbc.ipady = 10;
        gbc.insets = new Insets(13, 5, 5, 13);
	upPanel2.add(_agentNameTF, gbc);


        
        //--------------------------------------------------------------------
        // okay button


        gbc = new GridBagConstraints();
        JButton  okButton = new JButton("OK");
        okButton.setForeground(new Color(0, 64, 128));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        buttonsPanel2.add(okButton, gbc);
         


        // clear button
        JButton clearButton = new JButton("Clear");
        gbc = new GridBagConstraints();
        clearButton.setForeground(new Color(0, 64, 128));
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        buttonsPanel2.add(clearButton, gbc);  
         

        // close button
        

        JButton closeButton = new JButton("Close");

        gbc = new GridBagConstraints();
        closeButton.setForeground(new Color(0, 64, 128));
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        buttonsPanel2.add(closeButton, gbc);

                
	_displayButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    // Serves only as the parent for the error message dialogs and is never shown itself.
		    JFrame frame = new JFrame();
		    //not selected item on the list
		    if (_domainsList.isSelectionEmpty() ) {
			JOptionPane.showMessageDialog(frame,"Please select a Domain from the list",
						      "Invalid input",
						      JOptionPane.ERROR_MESSAGE);
			return;
		    }
		    
		    
		    _guardName = _guardNameTF.getText();
		    
		    // empty guard name
		    if ( _guardName.length() == 0 ) {
			JOptionPane.showMessageDialog(frame,"Please write the name of the guard",
						      "Invalid input",
						      JOptionPane.ERROR_MESSAGE);
			return;
		    }

		    // Selected items come back in ascending index order, so choosing rows 3 then 1 yields
		    // the items at rows 1 and 3. setListData replaces the agent list's previous content.
		    _domains = _domainsList.getSelectedValues();	
		    _domainAgentList.setListData(_domains);

		   
		    for(int i = 0; i < _domains.length; i++)
			System.out.println("_domains: " + _domains[i]);

		    // Driver pulls _domains and _guardName through the getters, so both must be assigned
		    // before this call.
		    _driver.displayPressed();
		}
	    });

	okButton.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    JFrame frame = new JFrame();
		    //not selected item on the list
		    if ( _domainAgentList.isSelectionEmpty() ) {
			JOptionPane.showMessageDialog(frame,"Please select an Agent Domain from the list",
						      "Invalid input",
						      JOptionPane.ERROR_MESSAGE);
			return;
		    }
		    
		    
		    _agentName = _agentNameTF.getText();
		    
		    // empty agent name
		    if ( _agentName.length() == 0 ) {
			JOptionPane.showMessageDialog(frame,"Please write the name of the Agent",
						      "Invalid input",
						      JOptionPane.ERROR_MESSAGE);
			return;
		    }

		    // Taken only after both checks pass, so a rejected click keeps the previous agent
		    // domains.
		    _agentDomains = _domainAgentList.getSelectedValues();	
		   
		    for(int i = 0; i < _agentDomains.length; i++)
			System.out.println("_agentdomains: " + _agentDomains[i]);
		    // Once an agent is accepted, the guard name and domains can no longer change; the
		    // agent controls stay enabled so further agents can be entered for the same guard.
		    _guardNameTF.setEnabled(false);
		    _displayButton.setEnabled(false);

		    // Driver reads _agentDomains and _agentName back and rejects a name it has already
		    // seen.
		    _driver.okayPressed();
		}
	    });
	
	 clearButton.addActionListener( new ActionListener() {
		 public void actionPerformed(ActionEvent e)
		 {
		     delete();
		 }
	     });
	 
	 closeButton.addActionListener( new ActionListener() {
		 public void actionPerformed(ActionEvent e)
		 {
		     // Hiding rather than disposing keeps the widgets and the collected values, so the
		     // same dialog can be shown again.
		     setVisible(false);
		 }
	     });

	addWindowListener( new WindowAdapter() {
		public void windowClosing(WindowEvent e)
		{ 
		    // The window close button hides the dialog the same way as the Close button.
		    setVisible(false);}
	    });

	return true;
    }



    /** initialize gui constructs */
    public boolean init(Driver driver) {
	// Must be set before createGui, because the handlers created there call it.
	_driver = driver;
	return createGui();
    }



    /**
     * called by the driver after _displayButton has been pressed to
     * extract information the user provided on the dialog
     */
    public Object [] getDomainsFromDialog() {
	// Returns the array from the last accepted Display click. It is null before any accepted click
	// and after Clear.
	return _domains;
    }

    
    /** 
     * called by the driver after _okButton has been pressed to
     * extract information the user provided on the dialog
     */ 
    public Object [] getAgentDomainsFromDialog() {
	// Null until an OK click has passed validation.
	return _agentDomains;
    }


   
    /**
     * Returns the value as last read by the Display handler, which can be an empty string if that
     * click was rejected.
     */
    public String getGuardText() {
   
	System.out.println("_guardNameGetText: " + _guardName );
	return _guardName;  
    }
   
    /**
     * Returns the agent name as last read by the OK handler, or null if OK never got past the list
     * check.
     */
    public String getAgentText() {
   
	System.out.println("_guardNameGetText: " + _guardName );
	return _agentName;  
    }
  
   

    /**
     * Clears only the agent selection, the agent name text and the stored guard domains. The agent
     * list contents and the guard controls stay as they are.
     */
    protected void delete() {
	_domainAgentList.clearSelection();
	_domains = null;
	_agentNameTF.setText("");
    }
    

  

  


    /**
     * Places the dialog a third of the way across and a quarter of the way down the screen, offset
     * by the same fractions of its preferred size. Each term uses integer division: a 1920x1080
     * screen and a 300x200 preferred size give x = 640 - 100 = 540 and y = 270 - 50 = 220.
     */
    public void setDlgLocation(JDialog dialog) {
        // Determine where to place the component
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolKit.getScreenSize();
        Dimension prefSize = dialog.getPreferredSize();
        int width = screenSize.width / 3 - prefSize.width / 3;
        int height = screenSize.height / 4 - prefSize.height / 4;
        dialog.setLocation(width, height);
    }
}
