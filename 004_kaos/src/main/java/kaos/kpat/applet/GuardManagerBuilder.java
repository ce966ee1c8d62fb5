/*
 * Builds and drives a guard view: a tree of domains, hosts and guards on the left, and a three-tab
 * pane on the right for one guard's configuration, its logged policy actions and its repository
 * components. The constructor prepares shared tables and vectors, then createGui builds the tree
 * through createTreeForGuard and adds the three tabs in a fixed order. A tree selection clears all
 * tables and lists and calls updateGuardTab, which stores _guardId and fills labels, interest
 * lists, policy rows and log rows through the tunnel client. Later log queries, logging toggles,
 * repository Enable edits and cache refreshes send that stored _guardId.
 */
package kaos.kpat.applet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.agent.service.directory.DirectoryFailure;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

import kaos.core.service.directory.DefaultKAoSGuardDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.kpat.models.ModelDomain;
import kaos.kpat.models.ModelGuard;
import kaos.kpat.models.ModelHost;
import kaos.kpat.models.ModelPolicyList;
import kaos.kpat.models.iModelGuard;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.PolicyActionConcepts;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.PolicyInformation;

/**
 * Keeps every widget, model and backing vector in fields so the inner listener classes, and the
 * static nested classes through their builder reference, can reach them. The class is not a
 * component; a caller places the panels returned by getGuardTab and getGuardRightPanel.
 */
public class GuardManagerBuilder{

    //listener for the refresh cache menu items
    private ActionListener            _subjectActionListener;

    //initialize subject button
    private SubjectButton             _selectedBtn                    = null;

    //initialize tree model
    private DefaultTreeModel         _domainTreeModel            = null;
    /**
     * Every directory, policy, log, logging-state and repository call in this class goes through
     * this client; it is set once in the constructor and never replaced.
     */
    private TunnelClient             _tunnelClient               = null;

    //initialize static fields for Guard TabPane
    private final static int         TAB_PANE_GUARD            = 0;
    /**
     * These indexes hold only because createGui adds the tabs in the order configuration, logger,
     * repository; each build method enables its tab by this index right after adding it, and
     * TabChangeListener compares the selected index with the same constants.
     */
    private final static int         TAB_PANE_LOGGER           = 1;
    private final static int         TAB_PANE_REPOSITORY       = 2;

    //initialize guard tables
    protected Hashtable              _guardDescriptionTable    = null;
    /**
     * Maps each short name shown in the logger filter combo boxes back to its full name for the
     * log query. Actions and actors share this one table, and getActorsList runs after
     * getPolicyActions, so an actor whose short name equals an action's short name overwrites that
     * action's entry.
     */
    protected Hashtable              _loggerURLTable           = null;
    /**
     * Filled by getRepositoryInfo with short concept name to full key, and read by the repository
     * table-model listener to turn the first cell of an edited row back into the full key it
     * sends.
     */
    protected Hashtable              _repTableInfo             = null;

    //initialize list models, variables & other fields for Guard Tab
    protected DefaultComboBoxModel   _actionModel              = null;
    protected DefaultComboBoxModel   _actorModel               = null;
    /**
     * The three interest list models are filled by setListModels only while empty;
     * TreeSelectionListenerForGuard empties them on every tree selection, which is what lets the
     * next guard's data in.
     */
    protected DefaultListModel       _actionListModel          = null;
    protected DefaultListModel       _actorClassListModel      = null;
    protected DefaultListModel       _actorInstListModel       = null;
    /**
     * Holds five fixed repository type names; the selected text is passed unchanged as the
     * repository type to the tunnel client.
     */
    protected DefaultListModel       _repListModel             = null;

    //initialize table model
    protected ConfigTableModel       _confTableModel           = null;
    /**
     * Backed by _eventListVector; getGuardAllLogs and updateGuardTab append rows, and
     * TreeSelectionListenerForGuard removes them all.
     */
    protected LoggerTableModel       _model                    = null;
    /**
     * Created by the first updateTree call; each later call keeps this object and only gives it a
     * new root node.
     */
    protected DefaultTreeModel       _treeModel                 = null;

    //initialize buttons
    protected JButton                _addButton                = null;
    protected JButton                _editButton               = null;
    protected JButton                _policyButton             = null;
    protected JButton                _removeButton             = null;
    protected JButton                _removeRepButton          = null;
    /**
     * Holds a SubjectButton instance through a JButton-typed field; its own listener calls
     * saveSnapshotToFile.
     */
    protected JButton                _saveButton               = null;

    //initialize checkboxes
    protected JCheckBox              _logCheckBox              = null;

    //initialize components
    protected JComboBox              _actionComboBox           = null;
    protected JComboBox              _actorComboBox            = null;

    //initialize panels
    protected JPanel                 _guardConfPanel          = null;
    /**
     * Contains only the tab pane; the caller lays it out beside the tree panel from getGuardTab.
     */
    protected JPanel                 _guardRightPanel          = null;
    protected JPanel                 _guardTab                 = null;
    protected JPanel                 _loggerPanel              = null;
    protected JPanel                 _repositoryPanel          = null;

    //initialize label for Guard conf tab
    protected JLabel                 _guardNameTextLabel       = null;
    protected JLabel                 _guardIdTextLabel         = null;
    /**
     * Shows the description's getExecutionEnv value for the selected guard.
     */
    protected JLabel                 _guardExEnTextLabel       = null;

    //initialize list
    protected JList                  _actionList               = null;
    protected JList                  _actorClassList           = null;
    protected JList                  _actorInstList            = null;
    /**
     * A selection in this list triggers the repository query that fills _repTable.
     */
    protected JList                  _repList                  = null;

    //initialize menu
    protected JPopupMenu             _subjectMenu             = null;

    //initialize tabPanes
    protected JTabbedPane            _tabPane                 = null;

    //initialize tables
    protected JTable                 _configTable             = null;
    protected JTable                 _eventTable              = null;
    protected JTable                 _repTable                = null;

    //initialize textfield
    protected JTextField             _startField               = null;
    /**
     * Start and end fields are both initialized to the current time in MM/dd/yy HH:mm:ss, the same
     * pattern parseTime uses, so the defaults parse without change.
     */
    protected JTextField             _endField                 = null;

    //initialize trees
    protected JTree                  _guardTree               = null;

    //initialize model policy list
    protected ModelPolicyList        _modelPolicyList          = null;

    //initialize repository table model
    protected RepositoryTableModel   _repModel                 = null;

    //initialize tree node
    protected SortableTreeNode       _currentNode             = null;

    //initialize buttons
    protected SubjectButton          _refreshButton           = null;

    //initialize string
    protected String                 _actionStr                = "";
    protected String                 _actorStr                 = "";
    protected String                 _guardId                  = "";
    /**
     * Set by SubjectButton when exactly one policy row is selected and reset to null when zero or
     * several are; the single-policy refresh branches return early while it is null.
     */
    protected String                 _policyId                 = null;
    /**
     * Holds the text of the last refresh menu item chosen; setSelectedSubject picks its branch by
     * exact string comparison on it.
     */
    protected String                 _refreshCacheStr          = "";
    /**
     * Set to All or Latest by those radio buttons and to the empty string by Edit Time. It starts
     * empty and no radio button starts selected, so Get Events before any choice takes the
     * edit-time branch and parses both text fields.
     */
    protected String                 _timeStr                  = "";

    //initialize vectors
    protected Vector                 _eventListVector         = null;
    /**
     * Row storage behind _confTableModel; the model was built on this Vector, so rows added
     * through the model land here.
     */
    protected Vector                 _policyListVector        = null;
    /**
     * Recreated on every setSelectedSubject call; holds the policy IDs of a zero- or multi-row
     * selection in selection order.
     */
    protected Vector                 _policySelectionVector   = null;
    protected Vector                 _repositoryVector        = null;
    /**
     * Row storage behind _repModel; RepositoryListSelectionListener empties it and inserts
     * three-value row Vectors directly.
     */
    protected Vector                 _tableVector              = null;

    //initializing path
    protected static String          _configPath               = ".";

//********************************************************************************************************************
//  Guard Tab GUI Creation
//********************************************************************************************************************

    public GuardManagerBuilder(TunnelClient tunnelClient, DefaultTreeModel treeModel){

        _domainTreeModel = treeModel;
		_tunnelClient = tunnelClient;
        // The maps and vectors are created before createGui because the tree build writes into
        // _guardDescriptionTable and the table models are constructed around these vectors.
        _guardDescriptionTable  = new Hashtable();
        _loggerURLTable         = new Hashtable();
        _repTableInfo           = new Hashtable();
        _eventListVector        = new Vector();
        _policyListVector       = new Vector();
        _repositoryVector       = new Vector();
        _tableVector            = new Vector();
		createGui();
	}

    /** GUI creation for Guard tab. */
    protected void createGui(){

        // _guardTab holds only the left side: the heading label and the scrollable guard tree; the
        // tabs go into _guardRightPanel.
        _guardTab           = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        //create panel and add to _guardTab
        JPanel guardPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.CENTER;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 1.0f;
        gbc.weighty     = 1.0f;
        _guardTab.add(guardPanel, gbc);
        //add text label "Guards View:"
        JLabel guardLabel = new JLabel();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        guardLabel.setText("Guards View:");
        guardLabel.setFont(new Font("Frame", Font.BOLD, 14));
        guardLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.weightx     = 0.1f;
        gbc.insets      = new Insets(5, 13, 5, 13);
        guardPanel.add(guardLabel, gbc);

        //create a tree for guard
        updateTree(new ModelDomain("Root", false, null, null, null, null));

        //add tree to the left Panel
        JScrollPane treeScrollPane = new JScrollPane();
        // gbc is the label's constraints object reused, so only the fields set here change;
        // gridwidth and gridheight keep their defaults of one.
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(5, 13, 13, 13);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.weightx     = 0.9f;
        gbc.weighty     = 0.9f;
        // _guardTree exists here because the earlier updateTree call with an empty Root domain
        // created it along with _treeModel.
        treeScrollPane.getViewport().add(_guardTree);
        guardPanel.add(treeScrollPane, gbc);

        //create the domain hierarchy
        SortableTreeNode domRootNode  = (SortableTreeNode)_domainTreeModel.getRoot();
        ModelDomain modelDomain        = (ModelDomain)domRootNode.getUserObject();
        updateTree(modelDomain);

        //create Right panel
        _guardRightPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 1.0f;
        gbc.weighty     = 1.0f;
        //create tab pane to select between guards, logger and repository
        _tabPane             = new JTabbedPane(SwingConstants.BOTTOM);
        _guardRightPanel.add(_tabPane, gbc);
        _tabPane.setFont(new Font("Dialog", Font.BOLD, 12));
        //build panel tabs
        buildGuardConfPanel();
        buildLoggerPanel();
        buildRepositoryPanel();

        // Registered after all tabs exist; adding the first tab changes the selected index and
        // fires change events, and this listener touches _loggerPanel and _repositoryPanel, which
        // are still null while buildGuardConfPanel runs.
        _tabPane.addChangeListener(new TabChangeListener());
    }


    /**
     * Builds the node for one domain: a Running Entities child holding one node per host, guard
     * nodes under a host when the guard's description lists this domain, then one child per
     * subdomain built by recursion. Example: guards g1 and g2 on hostA, with g1 listing domain D
     * and g2 listing E; in D's subtree hostA gets only g1. The guard directory is queried again
     * for every domain visited.
     */
    protected SortableTreeNode createTreeForGuard(ModelDomain modelDomain){

        java.util.List listOfGuardDesc = null;
        // Maps trimmed host name to a Vector of trimmed guard IDs on that host; rebuilt on every
        // call, unlike _guardDescriptionTable.
        Hashtable guardTable = new Hashtable();
        Vector guardIdVector = new Vector();

        try{

            //Lists all guards registered within the directory
            listOfGuardDesc = _tunnelClient.getAllGuardsInDirectory();

            //fill guard-host table
            if(listOfGuardDesc != null){

                // When the query throws DirectoryFailure, the stack trace is printed and
                // guardTable stays empty, so the tree still gets host nodes but no guard nodes.
                Iterator it = listOfGuardDesc.iterator();
                while(it.hasNext()){

                    // Host and ID are trimmed because they are compared against
                    // host.toString().trim() and used as lookup keys later.
                    DefaultKAoSGuardDescription kgdesc  = (DefaultKAoSGuardDescription)it.next();
                    String guardHost                    = kgdesc.getHostName().trim();
                    String guardId                      = (kgdesc.getEntityNameAsString()).trim();

                    //fill _guardDescriptionTable <guardId, guardDesc>
                    _guardDescriptionTable.put(guardId, kgdesc);

                    // Guards on one host collect in a single Vector: for g1 then g2 on hostA,
                    // guardTable ends as hostA mapped to [g1, g2]. The put after addElement stores
                    // the same Vector again and changes nothing.
                    if(guardTable.containsKey(guardHost)){

                        Vector idVector = (Vector)guardTable.get(guardHost);
                        idVector.addElement(guardId);
                        guardTable.put(guardHost, idVector);
                    }else{
                        guardIdVector = new Vector();
                        guardIdVector.addElement(guardId);
                        guardTable.put(guardHost, guardIdVector);
                    }
                }
            }
        }catch(DirectoryFailure de){de.printStackTrace();}

        //fill tree model
		SortableTreeNode rootNode = new SortableTreeNode(modelDomain);

        //add host childs
        if (modelDomain.getHosts() != null){

            Iterator hosts = modelDomain.getHosts().iterator();
			if (hosts.hasNext()){

                // Running Entities is added only when the domain has at least one host; a domain
                // with an empty host list gets no such node.
                SortableTreeNode runningEntities = new SortableTreeNode("Running Entities");
                rootNode.add( runningEntities );

				while (hosts.hasNext()){

					ModelHost host = (ModelHost)hosts.next();
					SortableTreeNode hostNode = new SortableTreeNode(host);
					runningEntities.add( hostNode );

					// The host's toString text is the key matched against the host names read from
					// the guard descriptions, so both sides must print the same name apart from
					// surrounding spaces.
					String hostName = host.toString().trim();

                    // A host that is missing from guardTable gets no guard nodes, and the loop
                    // goes on with the remaining hosts of this domain.
                    if(!guardTable.isEmpty() && guardTable.containsKey(hostName)){

                        Vector idGuardVector = (Vector)guardTable.get(hostName);

                        Enumeration enumeration = idGuardVector.elements();
                        while(enumeration.hasMoreElements()){

                            String guardId = (String)enumeration.nextElement();

                            // The description comes from _guardDescriptionTable, which the loop
                            // above has just filled with every guard in the directory result.
                            DefaultKAoSGuardDescription desc = (DefaultKAoSGuardDescription)_guardDescriptionTable.get(guardId);
                            ModelGuard modelGuard  = new ModelGuard(guardId, desc);
                            SortableTreeNode guardNode = new SortableTreeNode(modelGuard);
                            // A guard node is attached only when one of its domain names equals
                            // this domain's toString text exactly, so a guard appears under a host
                            // only in the domains its description names.
                            java.util.List     domList   = desc.getDomainNames();
                            Iterator     it        = domList.iterator();

                            while(it.hasNext()){

                                String domain = (String)it.next();
                                if(domain.equals(modelDomain.toString()))
                                    hostNode.add(guardNode);
                            }

                        }
                    }else
                        continue;
				}
			}
		}

	    if (modelDomain.getSubdomains() != null){

			Iterator subdomains = modelDomain.getSubdomains().iterator();
			while (subdomains.hasNext()){

				ModelDomain subDomain = (ModelDomain) subdomains.next();
                // Each subdomain gets its own full subtree, built with a fresh directory query,
                // and is appended after the Running Entities node.
                SortableTreeNode subDomainNode = createTreeForGuard(subDomain);
                rootNode.add(subDomainNode);
			}
		}

		return rootNode;
	}


    /**
     * Rebuilds the guard tree for a domain. The first call creates the model and the JTree and
     * attaches the selection listener; every later call only sets a new root on the existing
     * model, so the listener is never added twice.
     */
    public void updateTree(ModelDomain modelDomain){

        SortableTreeNode rootNode = createTreeForGuard(modelDomain);


		if (_treeModel == null){

			_treeModel = new DefaultTreeModel(rootNode);
		}else{

			_treeModel.setRoot(rootNode);
		}
		// The JTree is created once; later calls reuse it, which is why the model and listener are
		// set only inside this branch.
		if (_guardTree == null){
			_guardTree = new JTree();
            KPATApplet.treeViewSetStandardOptions(_guardTree);
            _guardTree.addTreeSelectionListener(new TreeSelectionListenerForGuard());
			_guardTree.setModel(_treeModel);
		}

        // Row 0 is the root; expanding it shows the top level after every rebuild, since a new
        // root starts collapsed.
        _guardTree.expandRow(0);
        _guardTree.setRootVisible(true);
	}


	/** GUI creation for Guard Config tab */
    protected void buildGuardConfPanel(){

        // The configuration tab stacks four rows on a grid: general information, guard interest,
        // policy table and buttons.
        _guardConfPanel      = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
       _guardConfPanel.setFont(new Font("Dialog", Font.BOLD, 12));
       // This is the first tab added, which is what makes its index equal TAB_PANE_GUARD.
       _tabPane.addTab("Guard Configuration", _guardConfPanel);
       _tabPane.setEnabledAt(TAB_PANE_GUARD, true);

       //create panel and add to configPanel
        JPanel guardInfoPanel = new JPanel(new GridBagLayout());
        guardInfoPanel.setBorder(new TitledBorder(" Guard General Information "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.1f;
        gbc.weighty     = 0.1f;
        _guardConfPanel.add(guardInfoPanel, gbc);

        //create panel and add to configPanel
        JPanel interesPanel = new JPanel(new GridBagLayout());
        // The interest panel spans three grid columns and holds the action class, actor class and
        // actor instance lists side by side.
        interesPanel.setBorder(new TitledBorder(" Guard Interes "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 3;
        gbc.weightx     = 0.8f;
        gbc.weighty     = 0.8f;
        _guardConfPanel.add(interesPanel, gbc);

        //create panel and add to configPanel
        JPanel policyPanel = new JPanel(new GridBagLayout());
        policyPanel.setBorder(new TitledBorder(" List of Policies in Guard "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 2;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.7f;
        gbc.weighty     = 0.7f;
        _guardConfPanel.add(policyPanel, gbc);

        //create panel and add to configPanel
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.SOUTH;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 3;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.1f;
        gbc.weighty     = 0.1f;
        _guardConfPanel.add(buttonsPanel, gbc);


        //Add label/field to guard General Information sub-panel
        //add label "Guard Name:"
        gbc = new GridBagConstraints();
        JLabel guardNameLabel = new JLabel("Guard Name:");
        guardNameLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(0, 5, 5, 0);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        guardInfoPanel.add(guardNameLabel, gbc);
        //add field (displaying guard's name)
        _guardNameTextLabel              = new JLabel();
        gbc.gridx       = 1;
        gbc.gridy       = 0;
        gbc.weightx     = 0.1f;
        // ipady adds two pixels of height so the value labels line up with their captions.
        gbc.ipady       = 2;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(5, 0, 5, 33);
        guardInfoPanel.add(_guardNameTextLabel, gbc);
        //add label "Guard ID:"
        gbc = new GridBagConstraints();
        JLabel guardIdLabel = new JLabel("Guard ID:");
        guardIdLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.insets      = new Insets(5, 5, 5, 0);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        guardInfoPanel.add(guardIdLabel, gbc);
        //add field (displaying guard's id)
        _guardIdTextLabel                = new JLabel();
        gbc.gridx       = 1;
        gbc.gridy       = 1;
        gbc.weightx     = 0.1f;
        gbc.ipady       = 2;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(5, 0, 5, 33);
        guardInfoPanel.add(_guardIdTextLabel, gbc);
        //add label "Guard Execution Environment:"
        gbc = new GridBagConstraints();
        JLabel guardExeEnvLabel = new JLabel("Guard Execution Environment:");
        guardExeEnvLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 2;
        gbc.insets      = new Insets(5, 5, 5, 0);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        guardInfoPanel.add(guardExeEnvLabel, gbc);
        //add field (displaying Guard Execution Environment)
        _guardExEnTextLabel              = new JLabel();
        gbc.gridx       = 1;
        gbc.gridy       = 2;
        gbc.weightx     = 0.1f;
        gbc.ipady       = 2;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(5, 0, 5, 33);
        guardInfoPanel.add(_guardExEnTextLabel, gbc);


        //Add information to Guard Interes sub-panel

        //First sub-panel for "Action Classes"
        //Create sub-panel
        JPanel actionClassPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.3f;
        gbc.weighty     = 0.3f;
        interesPanel.add(actionClassPanel, gbc);
        //add label "Action Classes" to interesPanel
        gbc = new GridBagConstraints();
        JLabel actionClassesLabel = new JLabel("Action Classes");
        actionClassesLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        actionClassPanel.add(actionClassesLabel, gbc);
        //add list for the action classes
        gbc = new GridBagConstraints();
        _actionListModel                   = new DefaultListModel();

        //create the list on the default model
        _actionList                        = new JList(_actionListModel);
        // ColorCellRenderer draws an All entry in the heading blue; setListModels swaps in a
        // StringCellRenderer as soon as it adds a real entry.
        _actionList.setCellRenderer(new ColorCellRenderer(this));
        JScrollPane acPane                 = new JScrollPane(_actionList);
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTH;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.weightx     = 0.9f;
        gbc.weighty     = 0.9f;
        actionClassPanel.add(acPane, gbc);
        //set listening event on the list
        ListSelectionModel lsm             = _actionList.getSelectionModel();
        // GuardListSelectionListener enables or disables Edit, Add and Remove from this list's
        // selection.
        lsm.addListSelectionListener(new GuardListSelectionListener());

        //Second sub-panel for "Actor Classes" name
        //add sub-panel for Actor Classes name
        JPanel actorClassPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 1;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.3f;
        gbc.weighty     = 0.3f;
        interesPanel.add(actorClassPanel, gbc);
        //add label "Actor Classes" to interesPanel
        gbc = new GridBagConstraints();
        JLabel actorClassesLabel = new JLabel("Actor Classes");
        actorClassesLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 1;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        actorClassPanel.add(actorClassesLabel, gbc);
        //add list for the actor classes
        gbc = new GridBagConstraints();
        _actorClassListModel                   = new DefaultListModel();

        //create the list on the default model
        _actorClassList                        = new JList(_actorClassListModel);
        _actorClassList.setCellRenderer(new ColorCellRenderer(this));
        JScrollPane aClassPane                 = new JScrollPane(_actorClassList);
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTH;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.gridx       = 1;
        gbc.gridy       = 1;
        gbc.weightx     = 0.9f;
        gbc.weighty     = 0.9f;
        actorClassPanel.add(aClassPane, gbc);
        //set listening event on the list
        ListSelectionModel alsm             = _actorClassList.getSelectionModel();
        // Selecting an actor class enables Edit, Add and Remove; clearing the selection disables
        // all three.
        alsm.addListSelectionListener( new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e){

                if(_actorClassList.getSelectedIndex() == -1){

                    _editButton.setEnabled(false);
                    _addButton.setEnabled(false);
                    _removeButton.setEnabled(false);

                } else {

                    _editButton.setEnabled(true);
                    _addButton.setEnabled(true);
                    _removeButton.setEnabled(true);
                }
            }
        });

        //Third sub-panel for "Actor Instances" name
        //add sub-panel for Actor Instances name
        JPanel actorInstPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 2;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.3f;
        gbc.weighty     = 0.3f;
        interesPanel.add(actorInstPanel, gbc);
        //add label "Actor Instances" to interesPanel
        gbc = new GridBagConstraints();
        JLabel actorInstLabel = new JLabel("Actor Instances");
        actorInstLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 2;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        actorInstPanel.add(actorInstLabel, gbc);
        //add list for the Actor Instances
        gbc = new GridBagConstraints();
        _actorInstListModel                   = new DefaultListModel();

        //create the list on the default model
        _actorInstList                        = new JList(_actorInstListModel);
        _actorInstList.setCellRenderer(new ColorCellRenderer(this));
        JScrollPane aInstPane                 = new JScrollPane(_actorInstList);
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTH;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.gridx       = 2;
        gbc.gridy       = 1;
        gbc.weightx     = 0.9f;
        gbc.weighty     = 0.9f;
        actorInstPanel.add(aInstPane, gbc);
        //set listening event on the list
        ListSelectionModel aIlsm             = _actorInstList.getSelectionModel();
        // A selection here enables only Edit, while clearing it disables all three buttons, so Add
        // and Remove keep whatever state another handler last gave them.
        aIlsm.addListSelectionListener( new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e){

                if(_actorInstList.getSelectedIndex() == -1){

                    _editButton.setEnabled(false);
                    _addButton.setEnabled(false);
                    _removeButton.setEnabled(false);

                } else
                   _editButton.setEnabled(true);
            }
        });

        //add label "List of Policies" to policyPanel
        gbc = new GridBagConstraints();
        JLabel policyLabel = new JLabel("List of Policies");
        policyLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        policyPanel.add(policyLabel, gbc);

        // add table with policies
          // create table model
        gbc = new GridBagConstraints();
        Vector columnNames   = new Vector(3);
        columnNames.addElement("Policy ID");
        columnNames.addElement("Policy Name");
        columnNames.addElement("Description");
        // The model is built on _policyListVector, so that field and the table share their row
        // storage.
        _confTableModel      = new ConfigTableModel(this, _policyListVector, columnNames);

          // create the table
        _configTable = new GuardManagerBuilderClosure3(this, _confTableModel);

       //resize columns
        for (int i=0; i<2; i++) {
            TableColumn tableMod = _configTable.getColumnModel().getColumn(i);

            if (i == 0)
                tableMod.setPreferredWidth(100);
            else if (i == 1)
                tableMod.setMaxWidth(110);
            else
                tableMod.setPreferredWidth(100);
        }

        JScrollPane ctbScrollPane = new JScrollPane(_configTable);
        ctbScrollPane.setViewportView(_configTable);
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTH;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.weightx     = 0.9f;
        gbc.weighty     = 0.9f;
        policyPanel.add(ctbScrollPane, gbc);
        // Single cells and columns cannot be selected, only whole rows.
        _configTable.setCellSelectionEnabled(false);
        _configTable.setShowGrid(true);
        _configTable.setShowHorizontalLines(true);
        _configTable.setShowVerticalLines(true);
        _configTable.setColumnSelectionAllowed(false);
        _configTable.setRowSelectionAllowed(true);

       //Create a Jlist to get the ListSelection Method
        JList clist = new JList();
        ListSelectionModel clsm  = clist.getSelectionModel();
        clsm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        clsm.addListSelectionListener(new ConfigTableSelectionHandler());
        _configTable.setSelectionModel(clsm);


        //add the buttons: Edit, Add, Remove, Save Snapshot, Refresh Cache
          // add "Edit" button
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        // Edit, Add and Remove start disabled; list, table and tree selection handlers switch them
        // on and off.
        _editButton     = new JButton("Edit");
        _editButton.setEnabled(false);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 13, 5, 8);
        buttonsPanel.add(_editButton, gbc);
          // add "Add" button
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        _addButton      = new JButton("Add");
        _addButton.setEnabled(false);
        gbc.gridx       = 1;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 13, 5, 8);
        buttonsPanel.add(_addButton, gbc);
          // add "Remove" button
        gbc = new GridBagConstraints();
        _removeButton   = new JButton("Remove");
        _removeButton.setEnabled(false);
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.gridx       = 2;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 5, 5, 5);
        buttonsPanel.add(_removeButton, gbc);
          // add "Save Snapshot" button
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        // Both Save Snapshot and Refresh Cache are SubjectButtons, but only _refreshButton is ever
        // assigned to _selectedBtn, so only it receives the refresh menu choice.
        _saveButton    = new SubjectButton(this, "Save Snapshot");
        gbc.gridx       = 3;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 5, 5, 5);
        buttonsPanel.add(_saveButton, gbc);
          // add "Refresh Cache" button

        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        _refreshButton    = new SubjectButton(this, "Refresh Cache");
        gbc.gridx       = 4;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 8, 5, 13);
        buttonsPanel.add(_refreshButton, gbc);

        //adding action
        _editButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ae){
            }
        });

        _addButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ae){
            }
        });

        _removeButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ae){
            }
        });

        _saveButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ae){

                String data = "data";

                //get a filename from the user to save the guard in
                saveSnapshotToFile(data);
            }
        }); 


        _refreshButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ae){

                // A new popup and a new listener are made on each click. The listener field must
                // be assigned before the menu items are built, because each SubjectMenuItem
                // registers builder._subjectActionListener in its constructor.
                _subjectMenu          = new JPopupMenu();
                _subjectActionListener = new SubjectActionListener();            
               
                // Tells SubjectActionListener which button's setSelectedSubject gets the chosen
                // menu item.
                _selectedBtn = _refreshButton; 

                // Six fixed option texts; the text of the chosen item is the only value that
                // decides which refresh runs.
                Vector cacheVector = getRefreshCacheOptions();
                // Add a JMenuItem for each String in the vector
                Enumeration e = cacheVector.elements();

                while (e.hasMoreElements()) {

                    String cacheOption = (String)e.nextElement();
                    // Items are added in the Vector's order, so the menu lists the options as
                    // getRefreshCacheOptions returns them.
                    _subjectMenu.add(new SubjectMenuItem(GuardManagerBuilder.this, cacheOption));
                }
                // Finally, show the menu.
                _subjectMenu.show(_refreshButton, 0, 0);
            }
        });
    }


    /** GUI creation for Logger tab */
    protected void buildLoggerPanel(){

        // The logger tab stacks four rows: logging configuration, event table, event filters and
        // buttons.
        _loggerPanel      = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
       _loggerPanel.setFont(new Font("Dialog", Font.BOLD, 12));
       // Added second, so its index equals TAB_PANE_LOGGER.
       _tabPane.addTab("Logger", _loggerPanel);
       _tabPane.setEnabledAt(TAB_PANE_LOGGER, true);

       //create panel and add to loggerPanel
        JPanel logConfigPanel = new JPanel(new GridBagLayout());
        logConfigPanel.setBorder(new TitledBorder(" Policy Action Logger Configuration "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.1f;
        gbc.weighty     = 0.1f;
        _loggerPanel.add(logConfigPanel, gbc);

        //create panel and add to loggerPanel
        JPanel eventsPanel = new JPanel(new GridBagLayout());
        eventsPanel.setBorder(new TitledBorder(" Events List "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.8f;
        gbc.weighty     = 0.8f;
        _loggerPanel.add(eventsPanel, gbc);

        //create panel and add to loggerPanel
        JPanel filtersPanel = new JPanel(new GridBagLayout());
        filtersPanel.setBorder(new TitledBorder(" Logger Event Filters "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 2;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.3f;
        gbc.weighty     = 0.3f;
        _loggerPanel.add(filtersPanel, gbc);

        //create panel and add to loggerPanel
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.SOUTH;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 3;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.1f;
        gbc.weighty     = 0.1f;
        _loggerPanel.add(buttonsPanel, gbc);

        //Sub-panel for Logger Configuration
        gbc = new GridBagConstraints();
        //create JCheckBox: "Currently Active"
        _logCheckBox             = new JCheckBox();
        _logCheckBox.setText("Currently Active");
        _logCheckBox.setForeground(new Color(0, 64, 128));
        gbc.fill                = GridBagConstraints.HORIZONTAL;
        gbc.gridx               = 0;
        gbc.gridy               = 0;
        gbc.weightx             = 0.5f;
        gbc.insets              = new Insets(5, 13, 5, 5);
        logConfigPanel.add(_logCheckBox, gbc);
        gbc.fill                = GridBagConstraints.HORIZONTAL;
        //create button "Logger Policies"
        _policyButton           = new JButton("Logger Policies");
        _policyButton.setForeground(new Color(0, 64, 128));
        gbc.gridx               = 1;
        gbc.gridy               = 0;
        gbc.weightx             = 0.5f;
        gbc.insets              = new Insets(5, 5, 5, 13);
        logConfigPanel.add(_policyButton, gbc);
        // Checking the box turns logging on for the current _guardId and unchecking turns it off.
        // updateGuardTab calls setSelected(true), which fires this listener only when the box was
        // unchecked; in that case the same on request is sent twice, once here and once directly
        // in updateGuardTab.
        _logCheckBox.addItemListener(new ItemListener(){


            public void itemStateChanged(ItemEvent e){

                if(e.getStateChange() == ItemEvent.SELECTED){

                    try{
                        _tunnelClient.setGuardLoggingState(new Boolean(true), _guardId);
                        System.out.println("<Selected>");
                    }catch(DirectoryFailure df){df.printStackTrace();}

                } else if(e.getStateChange() == ItemEvent.DESELECTED){

                        try{
                            _tunnelClient.setGuardLoggingState(new Boolean(false), _guardId);
                            System.out.println("<Deselected>");
                        }catch(DirectoryFailure dfl){dfl.printStackTrace();}
                }

            }

        });

        _policyButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                System.out.println("<No ready yet>");
            }
        });

        //add table Event List
          //Create column names
        gbc = new GridBagConstraints();
        // Five columns; getGuardAllLogs builds rows in this same order: begin time, policy action,
        // control agent, control action, policy ID.
        Vector columnNames   = new Vector(5);
        columnNames.addElement("Begin Time");
        columnNames.addElement("Policy Action");
        columnNames.addElement("Control Agent");
        columnNames.addElement("Control Action");
        columnNames.addElement("Deciding Policy ID");

        //Create table model
        _model      = new LoggerTableModel(this, _eventListVector, columnNames);

        _eventTable = new JTable(_model);

       //resize columns
        for (int i=0; i<5; i++) {
            TableColumn tableMod = _eventTable.getColumnModel().getColumn(i);

            if (i == 4)
                tableMod.setPreferredWidth(30);
            else
                tableMod.setPreferredWidth(15);
        }


        JScrollPane tbScrollPane = new JScrollPane(_eventTable);
        tbScrollPane.setViewportView(_eventTable);
        _eventTable.setCellSelectionEnabled(false);
        _eventTable.setShowGrid(true);
        _eventTable.setShowHorizontalLines(true);
        _eventTable.setShowVerticalLines(false);
        _eventTable.setColumnSelectionAllowed(false);
        _eventTable.setRowSelectionAllowed(true);
        // DefaultTableModel reports Object for every column, so this renderer draws every cell
        // with a tooltip holding its full text.
        _eventTable.setDefaultRenderer(Object.class, new EventTableCellRenderer(this));
        _eventTable = new GuardManagerBuilderClosure11(this, _model);

       //create a list to get a selection model for the table
        JList list = new JList();
        // Single selection: at most one event row is selected at a time.
        ListSelectionModel lsm  = list.getSelectionModel();
        lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lsm.addListSelectionListener(new TableListSelectionHandler());
        _eventTable.setSelectionModel(lsm);

        gbc = new GridBagConstraints();
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridwidth   = 1;
        gbc.gridheight  = 1;
        gbc.weightx     = 1.0f;
        gbc.weighty     = 1.0f;
        gbc.anchor      = GridBagConstraints.CENTER;
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.insets      = new Insets(0, 0, 0, 0);
        eventsPanel.add(tbScrollPane, gbc);


        //Add policies action to JComboBox
        gbc = new GridBagConstraints();
        JLabel actionLabel = new JLabel("Policy Action:");
        actionLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        filtersPanel.add(actionLabel, gbc);
        // getPolicyActions inserts All at index 0 before looking anything up, so
        // setSelectedIndex(0) has an entry to select even when the lookup fails.
        _actionModel        = new DefaultComboBoxModel();
        _actionComboBox     = new JComboBox(_actionModel);
        getPolicyActions();
        // The selection is set before the item listener is attached, so _actionStr stays empty
        // here; the Get Events handler reads the combo model directly.
        _actionComboBox.setSelectedIndex(0);
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.weightx     = 0.0f;
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.weightx     = 0.33f;
        gbc.insets      = new Insets(5, 5, 5, 5);
        filtersPanel.add(_actionComboBox, gbc);

        //Add actors to JComboBox
        gbc = new GridBagConstraints();
        JLabel actorLabel = new JLabel("Control Agent:");
        actorLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 1;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.1f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        filtersPanel.add(actorLabel, gbc);
        // Same pattern as the action combo: getActorsList guarantees All at index 0 before the
        // selection is set.
        _actorModel        = new DefaultComboBoxModel();
        _actorComboBox     = new JComboBox(_actorModel);
        getActorsList();
        _actorComboBox.setSelectedIndex(0);
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.gridx       = 1;
        gbc.gridy       = 1;
        gbc.weightx     = 0.3f;
        gbc.insets      = new Insets(5, 5, 5, 5);
        filtersPanel.add(_actorComboBox, gbc);


        //Add time radio buttons
        //Add label
        gbc = new GridBagConstraints();
        JLabel timeLabel = new JLabel("Time Period:");
        timeLabel.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 2;
        gbc.gridy       = 0;
        gbc.insets      = new Insets(5, 5, 5, 5);
        gbc.weightx     = 0.2f;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        filtersPanel.add(timeLabel, gbc);
        //Constructs the radio buttons
        final JRadioButton amButton         = new JRadioButton("All");
        final JRadioButton latestButton     = new JRadioButton("Latest");
        final JRadioButton editTimeButton   = new JRadioButton("Edit Time");
        //Adds the radio buttons to a group so only 1 button can be pushed
        ButtonGroup group = new ButtonGroup();
        group.add(amButton);
        group.add(latestButton);
        group.add(editTimeButton);
        //create panel
        JPanel radioPanel = new JPanel(new GridLayout(0, 1));
        radioPanel.add(amButton);
        radioPanel.add(latestButton);
        radioPanel.add(editTimeButton);

        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.gridx       = 2;
        gbc.gridy       = 1;
        gbc.weightx     = 0.2f;
        gbc.insets      = new Insets(5, 5, 5, 5);
        filtersPanel.add(radioPanel, gbc);

        //Add time labels & textfields
        JLabel startLbl = new JLabel("Start:");
        _startField     =  new JTextField();
        // Both fields start from one formatted timestamp, so start and end are equal until edited.
        String now      = formatDate(System.currentTimeMillis());
        _startField.setText(now);
        radioPanel.add(startLbl);
        radioPanel.add(_startField);

        JLabel endLbl = new JLabel("End:");

        _endField =  new JTextField();
        _endField.setText(now);
        radioPanel.add(endLbl);
        radioPanel.add(_endField);

        //listener for policy action (combo box)
        _actionComboBox.addItemListener(new ItemListener(){


            public void itemStateChanged(ItemEvent e){

                JComboBox src = (JComboBox)e.getSource();
                int idx = src.getSelectedIndex();
                _actionStr = (String)src.getSelectedItem();
            }
        });

        //listener for actor (combo box)
        _actorComboBox.addItemListener(new ItemListener(){


            public void itemStateChanged(ItemEvent e){

                JComboBox src = (JComboBox)e.getSource();
                int idx = src.getSelectedIndex();
                _actorStr = (String)src.getSelectedItem();
            }
        });

        //listener for radio buttons (time)
        amButton.addActionListener(new ActionListener(){


            // All and Latest disable the time fields because their queries send empty start and
            // end times.
            public void actionPerformed(ActionEvent e){

                 _startField.setEnabled(false);
                 _endField.setEnabled(false);

                 _timeStr = "All";
            }
        });

        latestButton.addActionListener(new ActionListener(){


            public void actionPerformed(ActionEvent e){

                 _startField.setEnabled(false);
                 _endField.setEnabled(false);

                 _timeStr = "Latest";
            }
        });

        editTimeButton.addActionListener(new ActionListener(){


            public void actionPerformed(ActionEvent e){

                 // The empty string is the value the Get Events handler treats as a time range,
                 // reached through its final else branch.
                 _timeStr = "";
                 _startField.setEnabled(true);
                 _endField.setEnabled(true);
            }
        });

        //add "Get Events" button
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        JButton eventButton     = new JButton("Get Events");
        eventButton.setForeground(new Color(0, 64, 128));
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 26, 5, 13);
        buttonsPanel.add(eventButton, gbc);
        //add "Remove Event" button
        JButton removeButton = new JButton("Remove Event");
        removeButton.setForeground(new Color(0, 64, 128));
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.gridx       = 1;
        gbc.gridy       = 0;
        gbc.weightx     = 0.5f;
        gbc.insets      = new Insets(5, 13, 5, 26);
        buttonsPanel.add(removeButton, gbc);

        eventButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){

                // _currentNode is normally set by updateGuardTab on every tree selection; the
                // tree's current selection is read here only while it is still null.
                if (_currentNode == null){

                    _currentNode = (SortableTreeNode) _guardTree.getLastSelectedPathComponent();
                }

                Object obj = (_currentNode == null) ? null : _currentNode.getUserObject();
                System.out.println(">>>>GuardId selected: "+obj);

                if(obj == null){

                    // The error dialog is parented to a new, never-shown JFrame, so it opens
                    // centered on the screen.
                    JFrame   frame  = new JFrame();
                    JOptionPane.showMessageDialog(frame, "Please select a Guard", "Error Message", JOptionPane.ERROR_MESSAGE );
                    return;
                }
                
                // guardId stays null when the selected node is a domain, host or label node rather
                // than a guard; the query below is sent anyway.
                String guardId = null;
                if (obj instanceof iModelGuard)
                    guardId = obj.toString();

                String actionStr = (String)_actionModel.getSelectedItem();
                String action    = null;

                   //pass the selection option in arguments
                if (actionStr.equalsIgnoreCase("All")){
                    action = "";
                }else{
                    action = (String)_loggerURLTable.get(actionStr);
                }

                String actorStr  = (String)_actorModel.getSelectedItem();
                String actor     = null;

                if (actorStr.equalsIgnoreCase("All")){
                    actor = "";
                }else{
                    actor = (String)_loggerURLTable.get(actorStr);
                }

                //Get Time Period
                    //true: latest / false: time period
                Boolean latestIsActive = new Boolean(false);
                String  startTime      = "";
                String  endTime        = "";
                System.out.println("<><><><_timeStr: "+_timeStr);
                if (_timeStr.equalsIgnoreCase("Latest")){

                    latestIsActive  = new Boolean(true);
                    try{
                        Vector logVector  = _tunnelClient.getSpecifiedLogs(action, actor, "", "", latestIsActive, guardId);
                        System.out.println("<><><><logVector From latest: "+logVector);

                        // Only non-empty results are passed on; the event table is not cleared
                        // first, so repeated queries append rows after the ones already shown.
                        if (!logVector.isEmpty()){
                            getGuardAllLogs(logVector);
                        }
                    }catch(DirectoryFailure df){df.printStackTrace();}
                }

                else if (_timeStr.equalsIgnoreCase("All")){

                    latestIsActive  = new Boolean(false);
                    try{
                        System.out.println(">>>>ALL/action/actor/time: "+action+"/"+actor+"/"+latestIsActive);
                        Vector logVector  = _tunnelClient.getSpecifiedLogs(action, actor, "", "", latestIsActive, guardId);
                        System.out.println(">>>>logVector with ALL: "+logVector);

                        if (!logVector.isEmpty()){
                            getGuardAllLogs(logVector);
                        }
                    }catch(DirectoryFailure df){df.printStackTrace();}
                }

                else{

                    System.out.println("<><><><startTime: "+_startField.getText());
                    System.out.println("<><><><endTime: "+_endField.getText());
                    // parseTime returns milliseconds since the epoch as a string, or "-1" when the
                    // text does not parse; both values go to the query unchanged.
                    startTime = parseTime(_startField.getText().trim());
                    endTime   = parseTime(_endField.getText().trim());

                    latestIsActive  = new Boolean(false);
                    try{
                        Vector logVector  = _tunnelClient.getSpecifiedLogs(action, actor, startTime, endTime, latestIsActive, guardId);
                        System.out.println(">>>>logVector when edit time: "+logVector);

                        if (!logVector.isEmpty()){
                            getGuardAllLogs(logVector);
                        }
                    }catch(DirectoryFailure dfl){dfl.printStackTrace();}
                }
        }});

        removeButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                System.out.println("<No ready yet>");
                String action = (String)_actionModel.getSelectedItem();
                String actor  = (String)_actorModel.getSelectedItem();
            }
        });
    }

    /**
     * Fills the policy action combo: All at index 0, then the short name of each subclass of the
     * disclose policy action concept in the Set's iteration order, recording short to full name in
     * _loggerURLTable. Any exception from the lookup is printed and leaves All as the only entry.
     */
    protected void getPolicyActions(){

        _actionModel.insertElementAt("All", 0);

        Set actionList = null;

        try{

            actionList = _tunnelClient.getSubClassesOf(PolicyActionConcepts.DisclosePolicyAction());
        }catch(Exception e){
            System.out.println("<UnknownConceptException>");
            e.printStackTrace();
        }

        if(actionList != null && !actionList.isEmpty()){
                int i = 1;
                Iterator acIt = actionList.iterator();

                while (acIt.hasNext()){

                    String actionName = (String)acIt.next();
                    // Two full names with the same short name both appear in the combo, but both
                    // map to the later full name in _loggerURLTable.
                    _actionModel.insertElementAt(getShortName(actionName), i);
                    _loggerURLTable.put(getShortName(actionName), actionName);
                    i++;
                }
        }else
            System.out.println("<No Policy Action>");
    }

    /**
     * Same scheme as getPolicyActions, but lists the instances of the agent actor concept and
     * feeds the Control Agent combo.
     */
    protected void getActorsList(){

        _actorModel.insertElementAt("All", 0);

        Set actorList = null;

        try{

            actorList = _tunnelClient.getInstancesOf(ActorConcepts.Agent());
        }catch(Exception e){
            System.out.println("<UnknownConceptException>");
            e.printStackTrace();
        }

        if(actorList != null && !actorList.isEmpty()){
                int i = 1;
                Iterator actIt = actorList.iterator();

                while (actIt.hasNext()){

                    String actorName = (String)actIt.next();
                    _actorModel.insertElementAt(getShortName(actorName), i);
                    _loggerURLTable.put(getShortName(actorName), actorName);
                    i++;
                }
        }else
            System.out.println("<No Policy Action>");
    }

    /**
     * Asks for a file name with a save dialog filtered to .grd files and writes guardInfo to it.
     * Cancelling or closing the dialog returns without writing; write errors are printed and not
     * rethrown.
     */
    protected void saveSnapshotToFile(String guardInfo){

        // open a file chooser
        JFileChooser chooser = new JFileChooser(_configPath);

        // and initialize a file filter for Guards
        ExampleFileFilter configFilter = new ExampleFileFilter();
        configFilter.addExtension("grd");
        configFilter.setDescription("Guard");
        chooser.addChoosableFileFilter(configFilter);
        chooser.setFileFilter(configFilter);

        // show the dialog
        int returnVal = chooser.showSaveDialog(_guardConfPanel);

        // if OK was not clicked, do nothing
        if(returnVal != JFileChooser.APPROVE_OPTION){
            return;
        }

        // otherwise, save the guard info to the specified file
        String filename = chooser.getSelectedFile().getPath() + ".grd";
        _configPath = filename;
        System.out.println("Saving Guard file to: " + filename);

        try{

            // FileWriter creates or truncates the file here, before guardInfo is checked, so a
            // null argument still leaves an empty file behind.
            BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
            PrintWriter pw = new PrintWriter(bw);


          if(guardInfo == null){
                System.out.println("<<Error: No Guard Info Exists>>");
                return;
          }

          pw.write(guardInfo);

          // Closing the PrintWriter flushes and closes the wrapped BufferedWriter and FileWriter;
          // the later bw.close() acts on an already closed stream and has no effect.
          pw.close();
          bw.close();
        }catch(Exception xcp){
            xcp.printStackTrace();
        }
    }


    /** GUI creation for Repository tab */
    protected void buildRepositoryPanel(){

        // The repository tab has three rows: the repository type list, the component table and a
        // button row.
        _repositoryPanel      = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
       _repositoryPanel.setFont(new Font("Dialog", Font.BOLD, 12));
       // Added third, so its index equals TAB_PANE_REPOSITORY.
       _tabPane.addTab("Repository", _repositoryPanel);
       _tabPane.setEnabledAt(TAB_PANE_REPOSITORY, true);

       //create panel and add to repositoryPanel
        JPanel repListPanel = new JPanel(new GridBagLayout());
        repListPanel.setBorder(new TitledBorder(" Repository List "));
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.3f;
        gbc.weighty     = 0.3f;
        _repositoryPanel.add(repListPanel, gbc);

        //create panel and add to repositoryPanel
        JPanel repTablePanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.6f;
        gbc.weighty     = 0.6f;
        _repositoryPanel.add(repTablePanel, gbc);

        //add buttons panel to the repositoryPanel
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.anchor      = GridBagConstraints.SOUTH;
        gbc.insets      = new Insets(0, 0, 0, 0);
        gbc.gridx       = 0;
        gbc.gridy       = 2;
        gbc.gridheight  = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 0.1f;
        gbc.weighty     = 0.1f;
        _repositoryPanel.add(buttonsPanel, gbc);


        //Repository List
        gbc = new GridBagConstraints();
        //add list for the Repositories
        _repListModel                   = new DefaultListModel();
        _repList                        = new JList(_repListModel);
        JScrollPane repPane             = new JScrollPane(_repList);
        gbc.fill                = GridBagConstraints.BOTH;
        gbc.anchor              = GridBagConstraints.CENTER;
        gbc.insets              = new Insets(5, 95, 5, 95);
        gbc.gridx               = 0;
        gbc.gridy               = 0;
        gbc.weightx             = 0.5f;
        gbc.weighty             = 0.5f;
        repListPanel.add(repPane, gbc);
        // The five type names are the exact strings later passed as repType to
        // getRepositoryTableInformation and changeComponentEnabledStatus.
        _repListModel.addElement("Classifiers");
        _repListModel.addElement("Enablers");
        _repListModel.addElement("Enforcers");
        _repListModel.addElement("HistoryMonitors");
        _repListModel.addElement("Instantiators");

        //list listener to do query and return tables
        ListSelectionModel lsmr = _repList.getSelectionModel();
        lsmr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lsmr.addListSelectionListener(new RepositoryListSelectionListener());

        //create table model and table
        _repModel  = new RepositoryTableModel(this, _tableVector);
        _repTable = new JTable(_repModel);

       //resize columns
        for (int i=0; i<3; i++) {
            TableColumn tableMod = _repTable.getColumnModel().getColumn(i);

            if (i == 0)
                tableMod.setPreferredWidth(100);
            else if (i == 1)
                tableMod.setPreferredWidth(100);
            else if (i == 2)
                tableMod.setPreferredWidth(20);
        }

        // These lookups work because AbstractTableModel names columns A, B and C and a column
        // without an identifier is found by its header value. After renaming, each column is found
        // only by its new header, so these three lookups must run once, before any other getColumn
        // call.
        _repTable.getColumn("A").setHeaderValue("Ontology Concept Name");
        _repTable.getColumn("B").setHeaderValue("Component Name");
        _repTable.getColumn("C").setHeaderValue("Enable");

        JScrollPane tbScrollPane = new JScrollPane(_repTable);
        tbScrollPane.setViewportView(_repTable);
        _repTable.setCellSelectionEnabled(true);
        _repTable.setShowGrid(true);
        _repTable.setShowHorizontalLines(true);
        _repTable.setShowVerticalLines(false);
        _repTable.setColumnSelectionAllowed(false);
        _repTable.setRowSelectionAllowed(true);

       //create a list to get a selection model for the table
        JList list = new JList();
        ListSelectionModel tlsm  = list.getSelectionModel();
        tlsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tlsm.addListSelectionListener(new TableRepSelectionHandler());
        _repTable.setSelectionModel(tlsm);
        // Every model event is handled as an Enable change. setValueAt fires one for the edited
        // cell; the handler maps the row's short concept name back to its full key through
        // _repTableInfo and sends the row's Boolean with the repository type selected in the list
        // and _guardId. Failures are printed and the checkbox keeps its new value.
        _repTable.getModel().addTableModelListener(new TableModelListener() {

                public void tableChanged(TableModelEvent e) {

                    int row = e.getFirstRow();
                    int column = e.getColumn();
                    TableModel model = (TableModel)e.getSource();
                    String columnName = model.getColumnName(column);

                    String asscOntStr =  (String)model.getValueAt(row, 0);
                    String asscOntType = (String)_repTableInfo.get(asscOntStr);

                    Boolean bol = (Boolean)model.getValueAt(row, 2);

                    String repType = (String)_repList.getSelectedValue();

                    try{
                        _tunnelClient.changeComponentEnabledStatus(repType, asscOntType, bol, _guardId);

                    }catch(Exception exp){

                        System.out.println("-->>Unable to change the status!");
                        exp.printStackTrace();
                    }
                }
        });

        gbc = new GridBagConstraints();
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridwidth   = 1;
        gbc.gridheight  = 1;
        gbc.weightx     = 1.0f;
        gbc.weighty     = 1.0f;
        gbc.anchor      = GridBagConstraints.CENTER;
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.insets      = new Insets(0, 0, 0, 0);
        repTablePanel.add(tbScrollPane, gbc);


        //add "Remove" button
        gbc = new GridBagConstraints();
        // Starts disabled; TableRepSelectionHandler enables it when a component row is selected.
        _removeRepButton      = new JButton("Remove");
        _removeRepButton.setForeground(new Color(0, 64, 128));
        _removeRepButton.setEnabled(false);
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.CENTER;
        gbc.gridx       = 2;
        gbc.gridy       = 0;
        gbc.weightx     = 0.2f;
        gbc.ipady       = 6;
        gbc.insets      = new Insets(5, 200, 5, 200);
        buttonsPanel.add(_removeRepButton, gbc);
    }


    /**
     * Returns one flat Vector with three entries per component: short concept name, component name
     * and enabled Boolean. Two components give six entries, which RepositoryListSelectionListener
     * splits into rows of three. It also records each short name with its full key in
     * _repTableInfo.
     */
    protected Vector getRepositoryInfo(String repType){

        Vector row = null;
        row = new Vector();

        try{

            // runs once; skipped when no table information is returned
            for(Hashtable ht = _tunnelClient.getRepositoryTableInformation(repType, _guardId); ht != null;){

                // Hashtable key order is unspecified, so the row order in the table can change
                // between queries for the same repository.
                for (Enumeration e = ht.keys() ; e.hasMoreElements() ;) {

                    String key = (String)e.nextElement();
                    String value = (String)ht.get(key);

                    row.add(getShortName(key));
                    row.add(value);

                    _repTableInfo.put(getShortName(key), key);

                    // The enabled state is fetched with one extra call per component, using the
                    // full key rather than the short name.
                    Boolean enable = _tunnelClient.getComponentEnabledStatus(repType, key, _guardId);

                    row.add(enable);
                }

              break;
            }

        }catch(Exception e){e.printStackTrace();}

        // On an exception the entries gathered so far are returned; a last group shorter than
        // three is then dropped by the splitter in RepositoryListSelectionListener.
        return row;
    }

    public JPanel getGuardTab() {

        // Returns the left panel with the heading and the guard tree.
        return _guardTab;
    }

    public JPanel getGuardRightPanel(){

        // Returns the panel holding the three-tab pane.
        return _guardRightPanel;
    }

    /**
     * These texts must match the strings compared in SubjectButton.setSelectedSubject exactly,
     * since the chosen item's text is all that decides the refresh action.
     */
    protected Vector getRefreshCacheOptions(){

        Vector refVector = new Vector();

        refVector.add("Refresh Policy Complete");
        refVector.add("Refresh Policy Partial");
        refVector.add("Refresh All Policies Complete");
        refVector.add("Refresh All Policies Partial");
        refVector.add("Refresh Specified Policies Complete");
        refVector.add("Refresh Specified Policies Partial");

        return refVector;
    }

    // Set list elements to Guard Interes List models
    protected void setListModels(DefaultKAoSGuardDescription dkd){


        // Each of the three lists is filled only while it is empty; the tree listener empties them
        // before calling updateGuardTab, so each new guard selection refills all three.
        if(_actionListModel.isEmpty()){

            List actionClasses = dkd.getControlledActionClasses();

            // A null action class list returns at once, so the actor class and actor instance
            // lists stay empty for that guard.
            if(actionClasses == null){
                System.out.println(">>>List of actionClasses: null");
                return;
            }

            if(actionClasses.size()>0){

                Iterator it = actionClasses.iterator();

                while(it.hasNext()){

                    String action = (String)it.next();
                    // The renderer is replaced on every element; once swapped, the list keeps the
                    // StringCellRenderer for later guards too, so an All entry added for a later
                    // guard is drawn without the blue color.
                    _actionList.setCellRenderer(new StringCellRenderer(this));
                    _actionListModel.addElement(action);
                }

            }else
                _actionListModel.addElement("All");
        }

        if(_actorClassListModel.isEmpty()){

            List actorNames = dkd.getControlledActorClasses();

            // A null actor class list returns here as well, which skips the actor instance lookup.
            if(actorNames == null){
                System.out.println(">>>List of actorNames: null");
                return;
            }

            if(actorNames.size()>0){

                Iterator it = actorNames.iterator();
                 while(it.hasNext()){
                     String actor = (String)it.next();

                      _actorClassList.setCellRenderer(new StringCellRenderer(this));
                     _actorClassListModel.addElement(actor);
                 }

            }else
                _actorClassListModel.addElement("All");
        }

        if(_actorInstListModel.isEmpty()){

            //obtain the list of agents in the directory
          List agentsInDir = null;

          // A DirectoryFailure is printed and leaves agentsInDir null, which returns without
          // listing any instances.
          try{agentsInDir = _tunnelClient.getAllAgentsInDirectory();}
          catch(DirectoryFailure de){de.printStackTrace();}

          if(agentsInDir == null)
              return;

          Iterator agentIt = agentsInDir.iterator();

          while (agentIt.hasNext()){

               KAoSAgentDescription agDesc = (KAoSAgentDescription)agentIt.next();
               List     guardIds      = agDesc.getGuardIDs();
               Iterator guardIt       = guardIds.iterator();

               while (guardIt.hasNext()){

                   String gid = (String)guardIt.next();

                   // An agent is listed once per entry in its guard ID list that equals this
                   // guard's trimmed entity name, so duplicate IDs list it more than once.
                   if( gid.equals(dkd.getEntityNameAsString().trim()) ) {
                       _actorInstList.setCellRenderer(new StringCellRenderer(this));
                       _actorInstListModel.addElement(agDesc.getEntityNameAsString());
                   }
              }
           }
        }
    }

    /**
     * Formats epoch milliseconds as MM/dd/yy HH:mm:ss in the default time zone; with a UTC zone, 0
     * gives 01/01/70 00:00:00. The Calendar step sets and reads back the same instant, so the
     * output equals formatting the Date directly.
     */
    public String formatDate(long timeStamp){

        SimpleDateFormat sdf   =     new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        Calendar         calendar = Calendar.getInstance();
        java.util.Date   date     = new java.util.Date();

        date.setTime(timeStamp);
        calendar.setTime(date);

        return sdf.format(calendar.getTime());
    }

    /** converts a start/end time field value to milliseconds, -1 if it can't be parsed */
    protected String parseTime(String timeStr){

        String time = null;

        long newtime = -1;

        if( timeStr != null ){

            // SimpleDateFormat is lenient by default, so out-of-range fields roll over: 13/01/24
            // 00:00:00 parses as January of the following year. Two-digit years are placed within
            // 80 years before and 20 years after the current date.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
            try{
                Date date2 = sdf.parse(timeStr);
                newtime    = date2.getTime();
            }catch(Exception e){e.printStackTrace();}

        } else{
            System.out.println(">>Error!: Time is null<<");
        }

        return String.valueOf(newtime);
    }

    //method to get short name (the part after the last '#')
    protected String getShortName(String name) {

        // Returns the last token between # separators. Examples: a#b#C gives C, Name gives Name,
        // a# gives a because StringTokenizer skips empty tokens, and # or an empty string is
        // returned unchanged because there are no tokens.
        if(name != null){

            StringTokenizer t = new StringTokenizer(name, "#");

            while(t.hasMoreTokens())
                    name = t.nextToken();

           return name;

        }else {
             System.out.println(">>Error!. Name is null<<");
        	return name;
        }
    }

    /**
     * Appends one event table row per ActionInstanceDescription, in the order the Vector holds
     * them. The event table is not cleared here; callers that want fresh rows clear it first.
     */
    protected void getGuardAllLogs(Vector logsVector){

        if (!logsVector.isEmpty()){

                Enumeration en = logsVector.elements();

                while(en.hasMoreElements()){

                    ActionInstanceDescription aid = (ActionInstanceDescription)en.nextElement();
                    Vector rowData = new Vector();

                    // Uses the first begin time value and parses it as epoch milliseconds; an
                    // empty set makes next() throw NoSuchElementException, and non-numeric text
                    // makes parseLong throw NumberFormatException.
                    Set beginTimeSet = aid.getInstancesForTarget(ActionConcepts.hasBeginTime());
                    Iterator itt = beginTimeSet.iterator();
                    String beginTime = (String)itt.next();
                    rowData.addElement(formatDate(Long.parseLong(beginTime)));

                    String policyAction = aid.getActionClassName();
                    rowData.addElement(getShortName(policyAction));

                    String controlAgent = aid.getActor().toString();
                    rowData.addElement(getShortName(controlAgent));

                    //Get control action that agent is executing
                    KAoSInstance ki = aid.getInstanceDescriptionFor(PolicyActionConcepts.onAction(), null);
                    ActionInstanceDescription aid2 = (ActionInstanceDescription)ki;
                    String controlAction = aid2.getActionClassName();
                    System.out.println("<controlAction: " + controlAction);
                    rowData.addElement(getShortName(controlAction));


                    //get policy ID
                    Set policyActionSet = aid.getInstancesForTarget(PolicyActionConcepts.involvedPolicy());
                    Iterator it = policyActionSet.iterator();
                    while(it.hasNext()){
                        String policyId = (String)it.next();

                        System.out.println("<policyId: "+policyId);
                        rowData.addElement(policyId);
                        break;
                    }

                    _model.addRow(rowData);
                }
        }else{
            System.out.println("<Logs Vector is Empty>");
        }
    }


    /**
     * Handles a tree selection. With no node, Edit, Add, Refresh and Remove are disabled;
     * otherwise they are enabled and _guardId takes the node's text. For a guard node, labels,
     * interest lists, logging state, policy rows and log rows are filled; any other node only
     * clears the policy table.
     */
    public void updateGuardTab(){

        _currentNode = (SortableTreeNode) _guardTree.getLastSelectedPathComponent();
        if (_currentNode == null){

            _addButton.setEnabled(false);
            _editButton.setEnabled(false);
            _refreshButton.setEnabled(false);
            _removeButton.setEnabled(false);

        }else{

            _addButton.setEnabled(true);
            _editButton.setEnabled(true);
            _refreshButton.setEnabled(true);
            _removeButton.setEnabled(true);

            // variables needed
            Object obj = null;

            try{obj = (Object) _currentNode.getUserObject();}catch(Exception ex){

                JFrame    frame  = new JFrame();
                JOptionPane.showMessageDialog(frame, "Please select a Guard", "Error Message", JOptionPane.ERROR_MESSAGE );

            }

            // _guardId is set from any node's text, not only from guards, so later logging,
            // repository and refresh calls send a host or domain name while such a node is
            // selected.
            _guardId = obj.toString();
            boolean isGovernable = false;


            if (obj instanceof iModelGuard){

                System.out.println("Selected Object in tree is Guard: "+obj.toString());
                _guardNameTextLabel.setText(obj.toString());
                // The name and ID labels show the same text, since the guard node's text is its
                // ID.
                _guardIdTextLabel.setText(_guardId);

                // The description comes from _guardDescriptionTable, filled while the tree was
                // built; the node's text is the key.
                DefaultKAoSGuardDescription dkgd  = (DefaultKAoSGuardDescription)_guardDescriptionTable.get(obj.toString());
                _guardExEnTextLabel.setText(dkgd.getExecutionEnv());

                //fill the list in Guard Interes position in panel
                setListModels(dkgd);

                //calling Logger
                try{

                    //logging state (check box)
                    _logCheckBox.setSelected(true);
    				_tunnelClient.setGuardLoggingState(new Boolean(true), _guardId);

                    //get policies of the guard
                    Vector polNList = _tunnelClient.getAllPolicies(obj.toString());

                    System.out.println("-->>Guard ID: "+obj.toString());

                    // The policy table is cleared right before refilling, so only this guard's
                    // policies remain.
                    clearTable();

                    if(!polNList.isEmpty()){

                        String polDesc = null;
                        String polId     = null;
                        String polName  = null;

                        Enumeration en = polNList.elements();
                        while(en.hasMoreElements()){

                            PolicyInformation polInfo = (PolicyInformation)en.nextElement();
                            Vector tabVector = new Vector();

                            polId = polInfo.getPolicyID();
                            // Null policy fields are replaced by readable placeholder text so
                            // every row has three String cells.
                            if(polId == null)
                                polId = "No ID for this policy";
                            tabVector.addElement(polId);

                            polName =  polInfo.getName();
                            if(polName == null)
                                polName = "No Name for this policy";

                            tabVector.addElement(polName);


                            polDesc   = polInfo.getDescription();
                            if(polDesc == null)
                                polDesc = "No Description for this policy";
                            tabVector.addElement(polDesc);
                            _confTableModel.addRow(tabVector);
                        }
                        polNList.removeAllElements();

                    }else{

                        // A one-cell row; DefaultTableModel pads the other two columns with null.
                        Vector noPolVector = new Vector();
                        noPolVector.addElement("No Policies for this Guard");
                        _confTableModel.addRow(noPolVector);
                    }


                    //getLogs for Guard
                    Vector logsVector = _tunnelClient.getAllLogs(_guardId);
                    if (!logsVector.isEmpty()){
                           getGuardAllLogs(logsVector);
                    }else{

                        // With no logs, five None strings are inserted into the returned empty
                        // Vector itself, which is then added as the single placeholder row.
                        for (int i = 0; i < 5; i++)
                            logsVector.insertElementAt("None", i);

                        _model.addRow(logsVector);

                    }
                }catch(Exception ex){ex.printStackTrace();}

            } else {

                // A non-guard node leaves the policy table empty; the logger and interest lists
                // were already cleared by the tree listener.
                clearTable();
            }
        }
    }

    /**
     * Removes rows from the last index down, so each removal leaves the indexes still to be
     * removed unchanged. The count is read from the table view, which matches the model because
     * the table has no sorter or filter.
     */
    synchronized protected void clearTable(){

        int rows = _configTable.getRowCount();
        for (int i = rows - 1; i >= 0; i--)   
            _confTableModel.removeRow(i);                  
    }

    /**
     * Table model over a Vector of row Vectors shared with _tableVector; three columns of concept
     * name, component name and an editable Boolean.
     */
    static private class RepositoryTableModel extends AbstractTableModel {

        protected Vector _repVector;
        private final GuardManagerBuilder builder;

        public RepositoryTableModel(GuardManagerBuilder builder, Vector repVector){

            this.builder = builder;
            _repVector  = repVector;
        }

        public int getRowCount() {

            // A null row Vector reports zero rows rather than throwing.
            int i = -1;

            if(_repVector !=  null)
                i = _repVector.size();
             else
                 i = 0;

             return i;
        }

        /**
         * Reporting Boolean for column 2 makes JTable draw and edit that column as a checkbox; any
         * other column index returns null.
         */
        public Class getColumnClass(int c) {

            if (c == 0) {
                return new String().getClass();

            } else if (c == 1) {
                return new String().getClass();

            } else if (c == 2) {
                return new Boolean(false).getClass();
            }
            return null;
        }

        public int getColumnCount() {
          return 3;
        }

        //only the check box column is editable
        public boolean isCellEditable(int row, int col){
            // Only the Enable column accepts edits; the name columns are read-only.
            if ((col == 2))
                return true;
            else
                return false;
        }

        // get the value at column and row
        public Object getValueAt(int row, int column){

            Object obj = null;

            if (_repVector == null){
                return obj;
                }

            // Each row must be a Vector with at least column + 1 entries, or get throws
            // ArrayIndexOutOfBoundsException.
            obj = ((Vector)_repVector.get(row)).get(column);

            return obj;
        }

        /**
         * Appends at the end and fires an insert event for that one last index.
         */
        public void addRow(Object value){

            _repVector.insertElementAt(value, _repVector.size());
            fireTableRowsInserted(_repVector.size()-1,_repVector.size()-1);
        }

        /**
         * The cell is replaced by remove then insert at the same index, so the row keeps its
         * length. The fired cell update reaches the listener added in buildRepositoryPanel, which
         * sends the new Enable value.
         */
        public void setValueAt(Object value, int row, int col){

              Vector rowVec = (Vector) _repVector.get(row);
              rowVec.removeElementAt(col);
              rowVec.insertElementAt(value, col);
              fireTableCellUpdated(row, col);

        }

    }

    /**
     * A modal dialog that shows one line of log text in a read-only field with a Close button.
     */
    static class LoggerDialog extends JDialog{

        private final GuardManagerBuilder builder;

        public LoggerDialog(GuardManagerBuilder builder, String text){

            this.builder = builder;
            createGUI(text);
        }

         protected void createGUI(String text){

            setTitle("Log Information");
            // Being modal, showing this dialog blocks the caller until it is closed.
            setModal(true);
            setSize(320, 290);
            getContentPane().setLayout(new GridBagLayout());
            GridBagConstraints gbc       = new GridBagConstraints();
            getContentPane().setFont(new Font("Dialog", Font.PLAIN, 12));

            //create panel and add to getContentPane
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(new TitledBorder(" Log Detail "));
            gbc.fill        = GridBagConstraints.BOTH;
            gbc.anchor      = GridBagConstraints.NORTHWEST;
            gbc.insets      = new Insets(5, 5, 5, 5);
            gbc.gridx       = 0;
            gbc.gridy       = 0;
            gbc.weightx     = 1.0f;
            gbc.weighty     = 1.0f;
            getContentPane().add(panel, gbc);

            //Field for the log information
            gbc = new GridBagConstraints();
            JTextField textField = new JTextField();
            textField.setEditable(false);
            textField.setText(text);
            gbc.fill        = GridBagConstraints.HORIZONTAL;
            gbc.anchor      = GridBagConstraints.CENTER;
            gbc.insets      = new Insets(5, 5, 5, 5);
            gbc.gridx       = 0;
            gbc.gridy       = 0;
            gbc.weightx     = 0.8f;
            panel.add(textField, gbc);

            //button to close the pop up window
            JButton closeButton = new JButton("Close");
            closeButton.setFont(new Font("Frame", Font.BOLD, 12));
            gbc.fill        = GridBagConstraints.HORIZONTAL;
            gbc.anchor      = GridBagConstraints.SOUTH;
            gbc.insets      = new Insets(5, 13, 5, 13);
            gbc.gridx       = 0;
            gbc.gridy       = 1;
            gbc.weightx     = 0.2f;
            panel.add(closeButton, gbc);

            closeButton.addActionListener(new GuardManagerBuilderClosure20(this));
    	}
    }


//*********************************************************************************************************************
//  GUI Table Creation
//*********************************************************************************************************************

    static private class LoggerTableModel extends DefaultTableModel {

        private final GuardManagerBuilder builder;

        public LoggerTableModel(GuardManagerBuilder builder, Vector data, Vector columnNames) {

            super(data, columnNames);
            this.builder = builder;
        }

        /**
         * Copies the five cells of one event row into a new Vector, casting each to String; a
         * non-String cell throws ClassCastException.
         */
        public Vector getRowElements(int row) {

            Vector rowVector = new Vector();

                //add begin time
            String begTime  = (String)getValueAt(row, 0);
            rowVector.addElement(begTime);

                //add policy action
            String polAction = (String)getValueAt(row,1);
            rowVector.addElement(polAction);

                //add control agent
            String ctrAgent = (String)getValueAt(row, 2);
            rowVector.addElement(ctrAgent);

                //add control action
            String ctrAction =  (String)getValueAt(row, 3);
            rowVector.addElement(ctrAction);

                 //add deciding policy
            String polId     =  (String)getValueAt(row, 4);
            rowVector.addElement(polId);

            return rowVector;

        }

    }

    static private class ConfigTableModel extends DefaultTableModel {

        private final GuardManagerBuilder builder;

        public ConfigTableModel(GuardManagerBuilder builder, Vector data, Vector columnNames) {

            super(data, columnNames);
            this.builder = builder;
        }

        /**
         * Copies the three cells of one policy row into a new Vector; SubjectButton reads element
         * 0 as the policy ID.
         */
        public Vector getRowData(int row) {

            Vector rowVector = new Vector();

                //add policy id
            String policyId  = (String)getValueAt(row, 0);
            rowVector.addElement(policyId);

                //add policy name
            String polName = (String)getValueAt(row,1);
            rowVector.addElement(polName);

                //add policy description
            String polDesc = (String)getValueAt(row, 2);
            rowVector.addElement(polDesc);

            return rowVector;

        }

    }


    private class TableListSelectionHandler implements ListSelectionListener{


        public void valueChanged(ListSelectionEvent evt) {

          ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
          if (lsm.isSelectionEmpty()) {
              System.out.println("No element was selected.");

          } else {

            int index = _eventTable.getSelectedRow();
            Vector rowSelVector = _model.getRowElements(index);

          }
        }
    }

    private class ConfigTableSelectionHandler implements ListSelectionListener{

        /**
         * Adjusting events are skipped so a drag selection is handled once, when it settles. A
         * non-empty policy selection disables Edit, Add and Remove.
         */
        public void valueChanged(ListSelectionEvent evt) {

            if(evt.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
            if (lsm.isSelectionEmpty()) {
                System.out.println("No element was selected.");

            } else {

                _editButton.setEnabled(false);
                _addButton.setEnabled(false);
                _removeButton.setEnabled(false);

            }
        }
    }


//*********************************************************************************************************************
//  Listener Creation
//*********************************************************************************************************************
    public class TableRepSelectionHandler implements ListSelectionListener{


        /**
         * Enables Remove on any row selection; an empty selection only prints a message, so Remove
         * stays enabled once a row has been picked.
         */
        public void valueChanged(ListSelectionEvent evt) {

          ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
          if (lsm.isSelectionEmpty()) {
              System.out.println("No element was selected.");

          } else {

            _removeRepButton.setEnabled(true);

            int index = lsm.getMinSelectionIndex();

          }
        }
    }

    private class RepositoryListSelectionListener implements ListSelectionListener{

            /**
             * Acts once the list selection settles: empties the table rows, then for a guard node
             * queries the chosen repository and splits the flat result into rows.
             */
            public void valueChanged(ListSelectionEvent e) {

                if (!e.getValueIsAdjusting()) {

                   // The rows are cleared before the guard check, so a non-guard selection leaves
                   // _tableVector empty.
                   _tableVector.removeAllElements();

                   JFrame    frame  = new JFrame();
                   Object obj = null;

                    // With _currentNode still null the call throws, the dialog is shown, and obj
                    // stays null, so the query branch is skipped.
                    try{obj = (Object) _currentNode.getUserObject();}catch(Exception ex){

                            JOptionPane.showMessageDialog(frame, "Please select a Guard", "Error Message", JOptionPane.ERROR_MESSAGE );

                    }

                   if (obj instanceof iModelGuard){

                   //get the vector value for repository
                        String repName = (String)_repList.getSelectedValue();

                        Vector rowVector = getRepositoryInfo(repName);

                        if(!rowVector.isEmpty()){

                            // getRepositoryInfo returns one flat vector, which is split into
                            // table rows of three values each.
                            for (int i = 0; i + 2 < rowVector.size(); i += 3){
                                // Example: six entries [c1, n1, true, c2, n2, false] become rows
                                // [c1, n1, true] and [c2, n2, false]; each subList is copied into
                                // a new Vector so rows do not depend on rowVector.
                                Vector tableRow = new Vector(rowVector.subList(i, i + 3));
                                _tableVector.insertElementAt(tableRow, _tableVector.size());
                            }
                        }

                        // revalidate makes the table lay out again after its backing Vector was
                        // changed directly.
                        _repTable.revalidate();
                      }
                }
            }
    }

    private class GuardListSelectionListener implements ListSelectionListener{

        /**
         * Same enable rule as the actor class list: any action selection enables Edit, Add and
         * Remove, and no selection disables them.
         */
        public void valueChanged(ListSelectionEvent e){

            if(_actionList.getSelectedIndex() == -1){

                _editButton.setEnabled(false);
                _addButton.setEnabled(false);
                _removeButton.setEnabled(false);

            } else {

                _editButton.setEnabled(true);
                _addButton.setEnabled(true);
                _removeButton.setEnabled(true);
             }
        }
    }

//********************************************************************************************************************
// Tree
//********************************************************************************************************************

    private class TreeSelectionListenerForGuard implements TreeSelectionListener {
		/**
		 * Clears the policy rows, log rows, three interest lists and the three information labels
		 * before updateGuardTab, which relies on the empty lists to refill them for the new node.
		 */
		public void valueChanged(TreeSelectionEvent e) {

            clearTable();
            
            //clear logs table
            if(_eventTable.getRowCount() > 0 ){

                // Rows are removed from the last index down so earlier indexes stay valid during
                // the loop.
                for (int i = _eventTable.getRowCount() - 1 ; i >= 0; i--) 
                    _model.removeRow(i);                  
            }
            
            //Clear List models
            if (!_actionListModel.isEmpty())
                _actionListModel.removeAllElements();

            if (!_actorClassListModel.isEmpty())
                _actorClassListModel.removeAllElements();

            if (!_actorInstListModel.isEmpty())
                _actorInstListModel.removeAllElements();
            
             //Clear guard information labels
             _guardNameTextLabel.setText("");
             _guardIdTextLabel.setText("");
             _guardExEnTextLabel.setText("");
             
             updateGuardTab();
          }
    }

    private class TabChangeListener implements ChangeListener {

        /**
         * Shows only the panel of the selected tab and hides the other two; an index outside the
         * three constants changes nothing.
         */
        public void stateChanged(ChangeEvent e) {

            int index = _tabPane.getSelectedIndex();

            if (index == TAB_PANE_GUARD) {
                _guardConfPanel.setVisible(true);
                _repositoryPanel.setVisible(false);
                _loggerPanel.setVisible(false);
            } else if (index == TAB_PANE_LOGGER) {
                _loggerPanel.setVisible(true);
                _repositoryPanel.setVisible(false);
                _guardConfPanel.setVisible(false);
            } else if (index == TAB_PANE_REPOSITORY) {
                _repositoryPanel.setVisible(true);
                _guardConfPanel.setVisible(false);
                _loggerPanel.setVisible(false);
            }
        }
    }

//*************************************************************************************************
//Color Render in List
//*************************************************************************************************
    static private class ColorCellRenderer extends JLabel implements ListCellRenderer{

        private final GuardManagerBuilder builder;

        public ColorCellRenderer(GuardManagerBuilder builder) {

            this.builder = builder;
            setOpaque(true);
        }

        /**
         * Draws an All entry in the heading blue and everything else in black; selection is not
         * reflected in the colors.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            setText(value.toString());
            if (value.toString().equalsIgnoreCase("All")) {

                setForeground(new Color(0, 64, 128));
            }else
                setForeground(Color.black);
            return this;
        }
    }

    public static class EventTableCellRenderer extends JLabel implements TableCellRenderer{

        private final GuardManagerBuilder builder;

        public EventTableCellRenderer(GuardManagerBuilder builder) {

            this.builder = builder;
            setOpaque(true);
        }

        /**
         * Shows the cell's full text and repeats it as a tooltip, so truncated cells can still be
         * read; colors follow the table's selection state.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            setText(value.toString());
            String tip = value.toString();
            this.setToolTipText(tip);
            if (isSelected){
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }else{
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            return this;
        }
    }

        private static class StringCellRenderer extends JLabel implements ListCellRenderer {

            private final GuardManagerBuilder builder;

            public StringCellRenderer(GuardManagerBuilder builder) {

                this.builder = builder;
                setOpaque(true);
            }

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean  isSelected, boolean cellHasFocus) {

                // Shows the short name after the last # and keeps the full name in the tooltip.
                setText(builder.getShortName(value.toString()));
                String tip = value.toString();
                this.setToolTipText(tip);
                if (isSelected){
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }else{
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                return this;
            }
        }

//***********************************************************************************************************
// Components
//***********************************************************************************************************

       private static class SubjectButton extends JButton{

            private final GuardManagerBuilder builder;

            public SubjectButton(GuardManagerBuilder builder, String text){

                super(text);
                this.builder = builder;
            }

            /**
             * Receives the chosen refresh menu item. It records the selected policy IDs and the
             * item text, then runs the matching refresh for _guardId; a null item does nothing.
             */
            public void setSelectedSubject(SubjectMenuItem subject){

                if(subject != null){

                    builder._policySelectionVector = new Vector();

                    // Reads the multiple-interval selection model installed in
                    // buildGuardConfPanel, so several policy rows can be selected at once.
                    int[]           indexArray  = builder._configTable.getSelectedRows();

                    // Example: rows 0 and 2 selected give _policySelectionVector [id0, id2] and
                    // _policyId null; row 1 alone gives _policyId id1 and an empty vector.
                    if(indexArray.length != 1){

                        builder._policyId = null;

                        for ( int i = 0; i < indexArray.length; i++){

                            Vector rowSelVector = builder._confTableModel.getRowData(indexArray[i]);

                            // To get the Policy ID
                            String id = (String)rowSelVector.elementAt(0);

                            builder._policySelectionVector.addElement(id);
                          }

                        Enumeration enumeration = builder._policySelectionVector.elements();
                        while(enumeration.hasMoreElements()){
                            System.out.println("-->PolicyIds in Vector: "+enumeration.nextElement().toString());
                        }

                    }else{
                        // Each single-row choice overwrites _policyId. A zero- or multi-row choice
                        // clears _policyId.
                        int row = builder._configTable.getSelectedRow();
                        Vector rowVector = builder._confTableModel.getRowData(row);
                        builder._policyId   = (String)rowVector.elementAt(0);
                        System.out.println("-->PolicyId: "+builder._policyId);
                    }

                    // The item text alone chooses the branch below; it must match one of the
                    // strings from getRefreshCacheOptions.
                    builder._refreshCacheStr  =  subject.getText();
                    System.out.println("-->_refreshCacheStr: "+builder._refreshCacheStr);
                    Vector refVector = new Vector();

                    // The single-policy complete refresh needs _policyId, so it requires exactly
                    // one selected policy row.
                    if (builder._refreshCacheStr.equals("Refresh Policy Complete")){

                        if(builder._policyId == null){
                            System.out.println("--->PolicyId is Null: ");
                            return;
                        }
                        try{
                            // Any exception from this refresh is discarded without output.
                            builder._tunnelClient.refreshPolicyComplete(builder._policyId, builder._guardId);
                        }catch(Exception e){}

                    }else if(builder._refreshCacheStr.equals("Refresh Policy Partial")){

                        if(builder._policyId == null){
                            System.out.println("--->PolicyId is Null: ");
                            return;
                        }

                    }else if(builder._refreshCacheStr.equals("Refresh All Policies Complete")){

                        try{
                            // Refreshes every policy of _guardId and needs no row selection.
                            builder._tunnelClient.refreshAllPoliciesComplete(builder._guardId);
                        }catch(Exception e){}

                    }else if(builder._refreshCacheStr.equals("Refresh All Policies Partial")){

                    }else if(builder._refreshCacheStr.equals("Refresh Specified Policies Complete")){

                        System.out.println(">>>>_policySelectionVector: "+builder._policySelectionVector);
                        // Lists the IDs gathered from a zero- or multi-row selection; an empty
                        // vector only prints a message.
                        if(builder._policySelectionVector.isEmpty()){
                            System.out.println("-->No list of Policies to refresh");
                        }

                    }else if(builder._refreshCacheStr.equals("Refresh Specified Policies Partial")){

                    }else
                        System.out.println("Error");
                }
            }
    }


    private class SubjectActionListener implements ActionListener{

        /**
         * The event source is the menu item itself, since each SubjectMenuItem registers this
         * listener on itself.
         */
        public void actionPerformed(ActionEvent ae){

            // Get the source of the component, which is the selected menu item.
            SubjectMenuItem menu = (SubjectMenuItem)ae.getSource();
            // _selectedBtn must be set before the popup is shown; the Refresh Cache handler
            // assigns it on every click.
            _selectedBtn.setSelectedSubject(menu);
        }
    }


    private static class SubjectMenuItem extends JMenuItem{

        private final GuardManagerBuilder builder;

        /**
         * A menu item that carries one refresh option text and reports clicks to the builder's
         * current SubjectActionListener.
         */
        public SubjectMenuItem(GuardManagerBuilder builder, String str){

            super();
            this.builder = builder;
            setText(str);
            // The listener is read from the builder at construction; if the field were still null,
            // addActionListener would ignore it and the item would do nothing when chosen.
            addActionListener(builder._subjectActionListener);
        }
    }

}// GuardManagerBuilder
