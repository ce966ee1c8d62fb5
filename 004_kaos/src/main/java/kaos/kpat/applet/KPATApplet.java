/*
 * Builds and drives the policy administration window around one TunnelClient. startConnectionToDS
 * loops on the connection dialog until a client is made. buildViews then creates fresh tree
 * models, has loadModels fill them from the directory and lays out the tabs, mapping each tab
 * title to a card of the right-hand CardLayout panel. Selecting a node in the domain or actor
 * class tree calls updatePolicyPane, which sets _currentPolicies, the list behind the policy
 * table. New, edited and removed policies and policy sets wait in pending lists and dirty flags
 * until Commit, while domains and virtual agents are registered at once.
 */
package kaos.kpat.applet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.util.AttributeMsg;
import kaos.core.util.ConditionalPolicyMsg;
import kaos.core.util.Group;
import kaos.core.util.PolicyMsg;
import kaos.core.util.PolicySetMsg;
import kaos.core.util.SubjectMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.kpat.models.ModelActorClass;
import kaos.kpat.models.ModelAgent;
import kaos.kpat.models.ModelAgentContainer;
import kaos.kpat.models.ModelAttributeList;
import kaos.kpat.models.ModelDomain;
import kaos.kpat.models.ModelDomainList;
import kaos.kpat.models.ModelEntity;
import kaos.kpat.models.ModelExecEnv;
import kaos.kpat.models.ModelHost;
import kaos.kpat.models.ModelObject;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicyList;
import kaos.kpat.models.ModelPolicySet;
import kaos.kpat.policyTemplates.GenericDAMLPolicyTemplate;
import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.PolicyTemplateResult;
import kaos.kpat.tunnel.TunnelClient;
import kaos.kpat.util.ModelUtils;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;

/**
 * The policy administration tool. It connects through a {@link TunnelClient} to the tunnel
 * servlet of a directory service (the user gives the servlet's URL and may log in), then shows
 * on the left the domains (hosts, execution environments, containers, agents), the actor
 * classes, and the namespace, query, configuration and guard tabs; on the right the policies of
 * the selected entity with their attributes and the policy analysis. Policies are created,
 * edited and removed locally and sent to the directory by "Commit".
 * <p>
 * Started by {@link KPATAppletFrame#startApplet}; the first argument, if any, is the servlet URL
 * proposed in the connection dialog.
 */
public class KPATApplet extends JApplet {

    /** When true, a successful commit shows no dialog (set while a configuration is replayed). */
    public static boolean _doCommitNoDialog = false;
    /** Directory the policy file choosers start in. */
    public static String _policyPath = ".";

    /**
     * Null until a connection succeeds; doRefresh does nothing while it is null, and buildViews
     * hands it to the template and to every tab builder.
     */
    TunnelClient tunnelClient_;
    /**
     * Owner of the tool's dialogs; getAncestorOfClass leaves it null when the applet is not inside
     * a Frame.
     */
    Frame appletFrame_;
    /**
     * Policies created locally and not yet committed; editing one replaces it here and removing
     * one just drops it, so it is never also queued as a change or a removal.
     */
    ModelPolicyList _addedPolicies = new ModelPolicyList();
    /**
     * Committed policies edited since the last commit; a second edit of the same policy replaces
     * the first entry.
     */
    ModelPolicyList _changedPolicies = new ModelPolicyList();
    /**
     * Committed policies removed locally; a removal also drops any pending change of the same
     * policy.
     */
    ModelPolicyList _removedPolicies = new ModelPolicyList();
    /**
     * Pending policy sets, as ModelPolicySets; doPolicySetCommit sends and clears them.
     */
    Vector _addedPolicySets = new Vector();
    Vector _changedPolicySets = new Vector();
    /**
     * Created by each doCommit; the timer steps the monitor by 5 every 200 ms.
     */
    ProgressMonitor _progressMonitor;
    Timer timer;
    /**
     * Node last selected in the domain or actor class tree; new policies and virtual agents go to
     * its object, and doRefresh resets it to null because the trees are rebuilt.
     */
    DefaultMutableTreeNode currentNode_;
    /**
     * Dirty flag for conditional policies, kind 2 of setIsDirty.
     */
    boolean condDataIsDirty_;
    /**
     * Conditional policies read by loadModels and extended by doNewConditionalPolicy.
     */
    ConditionalPolicies condPolModel_ = new ConditionalPolicies();
    JTable _ptAttributesTable;
    /**
     * One scroll pane reused by every template dialog: showTemplate puts the template's component
     * into it and moves it into the new dialog.
     */
    JScrollPane _templateComponentSP = new JScrollPane();

    /**
     * Empty rather than null so the connection dialog can test its length.
     */
    private String[] _args = new String[0];
    /**
     * URL of the connected servlet; set only after a connection succeeds, and proposed first by
     * the next connection dialog.
     */
    private String _urlStr;
    /**
     * Dirty flags for policies (kind 1) and policy sets (kind 3).
     */
    private boolean _policiesDirty, _setsDirty;
    /**
     * Tree models by name, handed to the template and to the conditional policy dialog: "Domain
     * View", "Actor Classes" and "Templates".
     */
    private Hashtable _treeModels = new Hashtable();
    private DefaultTreeModel _domainModel, _actorModel, _setModel, _setPoliciesModel;
    private DropTree _setTree;
    /**
     * Policies shown in the policy table, in row order; getCurrentNodeSelected maps a row index
     * straight to an element.
     */
    private ModelPolicyList _currentPolicies = new ModelPolicyList();
    /**
     * Map from entity id to a Map whose values are PolicyMsgs, as getPoliciesByEntities returns
     * it; updatePolicyPane reads the actor class entries from it.
     */
    private Map _otherPolicies = new Hashtable();
    /**
     * Per actor class id, the ModelPolicyList shown for it, built once from _otherPolicies so
     * local additions survive a change of selection; loadModels clears it.
     */
    private Hashtable _classPolicies = new Hashtable();
    private JTable _policyTable;
    /**
     * Null until buildPolicyPanel runs, which is why setIsDirty checks for null.
     */
    private JButton _commitBtn, _discardBtn;
    private JTabbedPane _tabs = new JTabbedPane();
    /**
     * Right-hand side: a CardLayout with one card per distinct right panel.
     */
    private JPanel _right = new JPanel(new CardLayout());
    /** The card of each tab's right panel, by tab title and by panel. */
    private Hashtable _cards = new Hashtable();
    /**
     * The one template used both for new OWL policies and for editing ontology policies.
     */
    private GenericDAMLPolicyTemplate _damlTemplate;
    /**
     * Null until the views are built; doRefresh checks it before updating the guard tree.
     */
    private GuardManagerBuilder _guardBuilder;

    /** Holds the conditional policies (ConditionalPolicyMsgs) of the directory. */
    static class ConditionalPolicies {
        /**
         * Replaced as a whole by loadModels, which never leaves it null.
         */
        private Vector _policies = new Vector();

        Vector getConditionalPolicies() { return _policies; }
    }

    /**
     * Starts the tool in its own window.
     * @param args optional: the tunnel servlet URL to propose
     */
    public static void main(final String[] args) {
        // invokeLater builds the window on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { KPATAppletFrame.startApplet("Policy Administration Tool", args, new java.awt.Point(0, 0)); }
        });
    }

    public void setArgs(String[] args) {
        // A null array becomes empty, keeping the connection dialog's length test valid.
        _args = args == null ? new String[0] : args;
    }

    /** Sets the size, lays out the window and asks for the directory to connect to. */
    public void init() {
        setSize(1100, 750);
        // Attached once here, so it stays on the shared scroll pane across all template dialogs.
        _templateComponentSP.addComponentListener(new KPATAppletClosure3(this));
        appletFrame_ = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
        // Tabs on the left, card panel on the right, divider at 380 pixels.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tabs, _right);
        split.setDividerLocation(380);
        getContentPane().add(split, BorderLayout.CENTER);
        JButton connect = new JButton("Connect...");
        connect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { startConnectionToDS(); }
        });
        JPanel notConnected = new JPanel();
        notConnected.add(new JLabel("Not connected to a directory service."));
        notConnected.add(connect);
        // Until a connection exists the only tab offers a Connect button and the right side an
        // empty panel.
        _tabs.add("Connection", notConnected);
        _right.add(new JPanel(), "Connection");
        // Switching tabs shows the card mapped to the new tab's title; tabs that share a right
        // panel map to the same card. The index is -1 while no tab exists.
        _tabs.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                int i = _tabs.getSelectedIndex();
                if (i >= 0)
                    ((CardLayout) _right.getLayout()).show(_right, String.valueOf(_cards.get(_tabs.getTitleAt(i))));
            }
        });
        // Deferred so the modal connection dialog opens after init has returned instead of
        // blocking it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { startConnectionToDS(); }
        });
    }

    /** @return the URL of the tunnel servlet in use, or null */
    public String getCurrentServletURL() { return _urlStr; }

    /**
     * Asks for a servlet URL (and optionally user and password) until a connection succeeds or
     * the user cancels; then rebuilds all views from that directory.
     */
    public void startConnectionToDS() {
        // Each failed attempt shows the error and reopens the dialog; Cancel returns with the
        // previous client and views, if any, untouched.
        while (true) {
            StartConnectionDialog dlg = new StartConnectionDialog(this);
            dlg.setVisible(true);
            if (!dlg._okConnDialogPressed)
                return;
            try {
                TunnelClient client = new TunnelClient(dlg._urlStr.trim());
                String user = dlg._userFld.getText().trim();
                // A login is added only for a non-blank user; the password's char array becomes a
                // String.
                if (user.length() > 0)
                    client.addLogin(user, new String(dlg._pwFld.getPassword()));
                // The fields change only once the client and its login were made without an
                // exception; the URL is trimmed as for the client.
                tunnelClient_ = client;
                _urlStr = dlg._urlStr.trim();
                break;
            }
            catch (Exception xcp) {
                showException("Cannot connect to " + dlg._urlStr, xcp);
            }
        }
        // The finally block restores the cursor even when building the views throws; the exception
        // still reaches the caller.
        setCursorToWait(true);
        try {
            buildViews();
        }
        finally {
            setCursorToWait(false);
        }
    }

    /**
     * Runs after each successful connection and rebuilds both sides of the window against the new
     * client.
     */
    private void buildViews() {
        // Both sides are emptied, so every tab and card is made anew.
        _tabs.removeAll();
        _right.removeAll();
        // Fresh models with placeholder roots; loadModels replaces the domain, actor class and
        // policy set roots with what the directory holds.
        _domainModel = new DefaultTreeModel(new SortableTreeNode("Domains"));
        _actorModel = new DefaultTreeModel(new SortableTreeNode("Actor Classes"));
        // A new map, since the previous one was handed to the previous template.
        _treeModels = new Hashtable();
        _treeModels.put("Domain View", _domainModel);
        _treeModels.put("Actor Classes", _actorModel);
        _setModel = new DefaultTreeModel(new SortableTreeNode("Policy Sets"));
        _setPoliciesModel = new DefaultTreeModel(new SortableTreeNode("Policies"));
        DefaultMutableTreeNode templates = new DefaultMutableTreeNode("Templates");
        _treeModels.put("Templates", new DefaultTreeModel(templates));
        // The models are filled before the template is initialized with them.
        loadModels();
        _damlTemplate = new GenericDAMLPolicyTemplate();
        _damlTemplate.initialize(tunnelClient_, _treeModels, null);
        templates.add(new DefaultMutableTreeNode(_damlTemplate));

        JTree domainTree = new JTree(_domainModel);
        JTree actorTree = new JTree(_actorModel);
        treeViewSetStandardOptions(domainTree);
        treeViewSetStandardOptions(actorTree);
        // Both trees call updatePolicyPane on selection, so they drive one shared policy panel.
        domainTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
                updatePolicyPane((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
            }
        });
        actorTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
                updatePolicyPane((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
            }
        });
        // The first click of a double click has already selected the node, so currentNode_ is the
        // class clicked on; instances are fetched only for a ModelActorClass.
        actorTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2 && currentNode_ != null
                    && currentNode_.getUserObject() instanceof ModelActorClass)
                    showActorInstances(((ModelActorClass) currentNode_.getUserObject()).getGUID());
            }
        });
        // Built once and passed to two tabs; addTab adds it to the card panel only for the first
        // of them.
        JPanel policyPanel = buildPolicyPanel();
        addTab("Domains", new JScrollPane(domainTree), policyPanel);
        addTab("Actor Classes", new JScrollPane(actorTree), policyPanel);
        // Policies are dragged from the lower tree onto a set of the upper one.
        _setTree = new KPATAppletClosure54(this);
        _setTree.setModel(_setModel);
        JTree setPolicies = new JTree(_setPoliciesModel);
        treeViewSetStandardOptions(_setTree);
        treeViewSetStandardOptions(setPolicies);
        // The tree of all policies is the drag source: NodeTransferHandler offers its selected
        // node as a copy for dropping onto the set tree above.
        setPolicies.setDragEnabled(true);
        setPolicies.setTransferHandler(new DropTree.NodeTransferHandler());
        JPanel setButtons = new JPanel();
        addButton(setButtons, "New Policy Set...", "newset");
        addButton(setButtons, "Edit Policy Set...", "editset");
        // Same "commit" command as the policy panel's Commit button.
        addButton(setButtons, "Commit", "commit");
        JSplitPane sets = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_setTree), new JScrollPane(setPolicies));
        sets.setResizeWeight(0.5);
        addTab("Policy Sets", sets, setButtons);
        // Each remaining tab brings its own right panel, so each gets its own card.
        NamespaceTabBuilder ns = new NamespaceTabBuilder(tunnelClient_, this);
        addTab("Namespaces", ns.getNamespaceTab(), ns.getResultsPanel());
        QueryTabBuilder query = new QueryTabBuilder(tunnelClient_);
        addTab("Queries", query.getQueryTab(), query.getResultsPanel());
        ConfigurationTabBuilder config = new ConfigurationTabBuilder(tunnelClient_, this);
        addTab("Configuration", config.getConfigTab(), config.getConfigRightPanel());
        _guardBuilder = new GuardManagerBuilder(tunnelClient_, _domainModel);
        addTab("Guards", _guardBuilder.getGuardTab(), _guardBuilder.getGuardRightPanel());
        // JTabbedPane selects the first tab as soon as it is added, before addTab has mapped its
        // card, so the listener cannot show it then; the "Domains" card is shown explicitly here.
        _tabs.setSelectedIndex(0);
        ((CardLayout) _right.getLayout()).show(_right, "Domains");
        // Lays out the components added to the already shown applet.
        validate();
    }

    private void addTab(String title, Component left, Component right) {
        _tabs.add(title, left);
        // A component can have one parent: tabs sharing a right panel share its card.
        if (right.getParent() == null) {
            _right.add(right, title);
            _cards.put(right, title);
        }
        // Each title maps to the name of the card its panel was first added under; for example
        // "Actor Classes" maps to "Domains".
        _cards.put(title, _cards.get(right));
    }

    /**
     * The policy pane: the policies of the selected entity, the attributes of the selected
     * policy, the buttons and the analysis of the selected policy.
     */
    private JPanel buildPolicyPanel() {
        Vector cols = new Vector();
        cols.add("Name"); cols.add("Scope"); cols.add("Subject"); cols.add("Type"); cols.add("Priority");
        // Starts with the five columns and zero rows; its model is cast to DefaultTableModel
        // wherever rows are written.
        _policyTable = new JTable(new KPATAppletClosure36(this, cols, 0));
        // One row at a time, matching getCurrentNodeSelected.
        _policyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _policyTable.addMouseListener(new KPATAppletClosure55(this));
        Vector attrCols = new Vector();
        attrCols.add("Attribute"); attrCols.add("Value");
        // Attribute name and value of the selected policy, refilled by the listener below.
        _ptAttributesTable = new JTable(new KPATAppletClosure36(this, attrCols, 0));
        _ptAttributesTable.addMouseListener(new KPATAppletClosure37(this));
        // Rebuilds the attribute rows from the selected policy's PolicyMsg on every selection
        // change; with no valid selection the table stays empty.
        _policyTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                DefaultTableModel m = (DefaultTableModel) _ptAttributesTable.getModel();
                m.setRowCount(0);
                ModelPolicy mp = getCurrentNodeSelected();
                if (mp == null)
                    return;
                Iterator it = mp.toPolicyMsg().getAttributes().iterator();
                while (it.hasNext()) {
                    AttributeMsg a = (AttributeMsg) it.next();
                    m.addRow(new Object[] { a.getName(), a.getValue() });
                }
            }
        });
        // GridLayout with a fixed row count adds columns as needed: 9 buttons in 2 rows give (9 +
        // 2 - 1) / 2 = 5 columns, not 4.
        JPanel buttons = new JPanel(new GridLayout(2, 4, 4, 4));
        addButton(buttons, "New Policy...", "new");
        addButton(buttons, "Edit...", "edit");
        addButton(buttons, "Remove", "remove");
        addButton(buttons, "Conditional Policy...", "conditional");
        addButton(buttons, "New Domain...", "domain");
        addButton(buttons, "Virtual Agent...", "virtual");
        // Kept in fields so setIsDirty can enable and disable them.
        _commitBtn = addButton(buttons, "Commit", "commit");
        _discardBtn = addButton(buttons, "Discard", "discard");
        addButton(buttons, "Refresh", "refresh");
        // Called once the buttons exist; all dirty flags start false, so Commit and Discard start
        // disabled.
        setIsDirty(false);
        JPanel tables = new JPanel(new GridLayout(2, 1));
        tables.add(new JScrollPane(_policyTable));
        tables.add(new JScrollPane(_ptAttributesTable));
        JPanel top = new JPanel(new BorderLayout());
        top.add(tables, BorderLayout.CENTER);
        top.add(buttons, BorderLayout.SOUTH);
        // The analysis panel sits below; the top part gets 70% of any extra height.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new PolicyAnalysisPanel(tunnelClient_, this));
        split.setResizeWeight(0.7);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(split, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Every button only forwards its command string, so all command handling and its errors go
     * through doCommand.
     */
    private JButton addButton(JPanel panel, String label, final String command) {
        JButton b = new JButton(label);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { doCommand(command); }
        });
        panel.add(b);
        return b;
    }

    /**
     * Dispatches on the exact command string; an unknown string does nothing. Any exception a
     * command throws, including the directory calls of doNewDomain and doNewVirtualAgent, is shown
     * in one error dialog.
     */
    private void doCommand(String command) {
        try {
            if (command.equals("new"))
                doNewPolicy();
            else if (command.equals("edit"))
                doPolicyTableDoubleClick();
            else if (command.equals("remove"))
                doRemovePolicy();
            else if (command.equals("conditional"))
                doNewConditionalPolicy();
            else if (command.equals("domain"))
                doNewDomain();
            else if (command.equals("virtual"))
                doNewVirtualAgent();
            else if (command.equals("newset") || command.equals("editset"))
                doEditPolicySet(command.equals("newset"));
            else if (command.equals("commit"))
                doCommit();
            else if (command.equals("discard"))
                doDiscard();
            else if (command.equals("refresh"))
                doRefresh();
        }
        catch (Exception xcp) {
            showException("Error", xcp);
        }
    }

    /**
     * Reads the domains with their entities and policies, the agents (those not running are the
     * virtual agents of their domains), the actor classes, the conditional policies and the
     * policy sets from the directory into the tree models.
     */
    private void loadModels() {
        // Set in both the try and the catch, so the domain tree always gets a root.
        SortableTreeNode domainRoot;
        SortableTreeNode actorRoot = new SortableTreeNode("Actor Classes");
        // Cleared so actor class lists are rebuilt from the newly read map.
        _classPolicies.clear();
        try {
            // Keyed by entity id; used here to attach policies to domain entities and kept for the
            // actor classes.
            Map policies = tunnelClient_.getPoliciesByEntities();
            Hashtable agentDescs = new Hashtable(), virtualAgents = new Hashtable();
            Iterator it = tunnelClient_.getAllAgentsInDirectory().iterator();
            while (it.hasNext()) {
                KAoSAgentDescription desc = (KAoSAgentDescription) it.next();
                agentDescs.put(desc.getEntityNameAsString(), desc);
                // Only agents not running are grouped by domain, as virtual agents; for a running
                // agent list(null) yields nothing. A stopped agent in domains D1 and D2 ends up in
                // both domains' vectors.
                for (Iterator ds = list(desc.isEntityRunning() ? null : desc.getDomainNames()); ds.hasNext();) {
                    Object domain = ds.next();
                    if (!virtualAgents.containsKey(domain))
                        virtualAgents.put(domain, new Vector());
                    ((Vector) virtualAgents.get(domain)).add(desc);
                }
            }
            ModelDomainList roots = new ModelDomainList();
            // One ModelDomain per root domain, each built from its recursively read structure.
            for (it = tunnelClient_.getRootDomains().iterator(); it.hasNext();) {
                String name = (String) it.next();
                roots.add(ModelUtils.createDomain(name, domainStructure(name), policies,
                                                  agentDescs, virtualAgents));
            }
            // Assigned only after every domain was read, so a failure keeps the previous map.
            _otherPolicies = policies;
            // A synthetic ModelDomain named "Domains" wraps the root domains; domainNode turns it
            // into the tree.
            domainRoot = domainNode(new ModelDomain("Domains", false, new ModelPolicyList(), null, roots, null));
        }
        catch (Exception xcp) {
            // On any failure the tree shows an empty root after the error dialog.
            showException("Error reading the domains from the directory", xcp);
            domainRoot = new SortableTreeNode(new ModelDomain("Domains", false, null, null, null, null));
        }
        // a directory without conditional policies (it throws) leaves the domains shown
        try {
            condPolModel_._policies = tunnelClient_.getConditionalPolicies();
        }
        catch (Exception xcp) {
            System.err.println("KPATApplet: no conditional policies: " + xcp);
            condPolModel_._policies = null;
        }
        // A null result also becomes an empty Vector, so later code can add to the list without a
        // check.
        if (condPolModel_._policies == null)
            condPolModel_._policies = new Vector();
        try {
            // The TreeSet sorts the subclass names and drops duplicates; each becomes a node whose
            // "Delegator" attribute is the performedBy property.
            Iterator it = new java.util.TreeSet(tunnelClient_.getSubClassesOf(ActorConcepts.Actor())).iterator();
            while (it.hasNext())
                actorRoot.add(new JTPTreeNode(new JDLTable((String) it.next(), ActionConcepts.performedBy())));
        }
        catch (Exception xcp) {
            // A failure leaves the actor class tree with its root only.
            System.err.println("KPATApplet: no actor classes: " + xcp);
        }
        // setRoot notifies the trees of the new structure.
        _domainModel.setRoot(domainRoot);
        _actorModel.setRoot(actorRoot);
        // Policy sets are read last, through their own directory calls.
        loadPolicySets();
    }

    /** Fills the policy set tree (each set with its policies) and the tree of all policies. */
    private void loadPolicySets() {
        SortableTreeNode setRoot = new SortableTreeNode("Policy Sets"), policyRoot = new SortableTreeNode("Policies");
        try {
            // Policy id to ModelPolicy, so a set's nodes wrap the same ModelPolicy objects as the
            // tree of all policies.
            Hashtable byId = new Hashtable();
            for (Iterator it = tunnelClient_.getPolicies().iterator(); it.hasNext();) {
                ModelPolicy mp = new ModelPolicy((PolicyMsg) it.next());
                byId.put(mp.getID(), mp);
                policyRoot.add(new SortableTreeNode(mp));
            }
            for (Iterator it = tunnelClient_.getPolicySets().iterator(); it.hasNext();) {
                ModelPolicySet mps = new ModelPolicySet((PolicySetMsg) it.next());
                SortableTreeNode setNode = new SortableTreeNode(mps);
                setRoot.add(setNode);
                // Ids with no matching policy are skipped.
                for (Iterator ids = list(mps._policySetMsg.getPoliciesIDs()); ids.hasNext();) {
                    Object mp = byId.get(ids.next());
                    if (mp != null)
                        setNode.add(new SortableTreeNode(mp));
                }
            }
        }
        catch (Exception xcp) {
            System.err.println("KPATApplet: no policy sets: " + xcp);
        }
        setRoot.sortChildren();
        policyRoot.sortChildren();
        _setModel.setRoot(setRoot);
        _setPoliciesModel.setRoot(policyRoot);
    }

    /** @return the subtree of a domain: hosts, execution environments, containers, agents, subdomains */
    private static SortableTreeNode domainNode(ModelDomain domain) {
        // Builds the levels in a fixed order: hosts, each with its execution environments, each
        // with its containers and then the agents directly in it; then the domain's virtual
        // agents; then, recursively, each subdomain.
        SortableTreeNode node = new SortableTreeNode(domain);
        for (Iterator hosts = list(domain.getHosts()); hosts.hasNext();) {
            ModelHost host = (ModelHost) hosts.next();
            SortableTreeNode hostNode = new SortableTreeNode(host);
            node.add(hostNode);
            for (Iterator envs = list(host.getExecEnvs()); envs.hasNext();) {
                ModelExecEnv env = (ModelExecEnv) envs.next();
                SortableTreeNode envNode = new SortableTreeNode(env);
                hostNode.add(envNode);
                for (Iterator cs = list(env.getAgentContainers()); cs.hasNext();) {
                    ModelAgentContainer c = (ModelAgentContainer) cs.next();
                    SortableTreeNode cNode = new SortableTreeNode(c);
                    envNode.add(cNode);
                    addAll(cNode, c.getAgents());
                }
                addAll(envNode, env.getAgents());
            }
        }
        addAll(node, domain.getVirtualAgents());
        for (Iterator subs = list(domain.getSubdomains()); subs.hasNext();)
            node.add(domainNode((ModelDomain) subs.next()));
        return node;
    }

    /**
     * A null list iterates as empty, so the model getters need no null checks.
     */
    private static Iterator list(List l) {
        return l == null ? new Vector().iterator() : l.iterator();
    }

    private static void addAll(SortableTreeNode node, List objects) {
        for (Iterator it = list(objects); it.hasNext();)
            node.add(new SortableTreeNode(it.next()));
    }

    /** Re-reads everything from the directory; pending local changes are kept in their lists. */
    public void doRefresh() {
        // Before any connection there is nothing to read.
        if (tunnelClient_ == null)
            return;
        setCursorToWait(true);
        try {
            loadModels();
            // The guard tab gets the new root domain too.
            if (_guardBuilder != null)
                _guardBuilder.updateTree((ModelDomain) ((SortableTreeNode) _domainModel.getRoot()).getUserObject());
            // The old tree nodes are gone, so the selection and policy table are reset; the
            // pending lists are not touched.
            currentNode_ = null;
            _currentPolicies = new ModelPolicyList();
            policyTableUpdate();
        }
        finally {
            setCursorToWait(false);
        }
    }

    /** Shows the policies of the entity or actor class of the node. */
    public void updatePolicyPane(DefaultMutableTreeNode node) {
        currentNode_ = node;
        // A null node shows an empty table.
        Object obj = node == null ? null : node.getUserObject();
        // For an entity the list its getPolicies returns is used as is, not copied here, so
        // additions and removals made in the table change that list.
        if (obj instanceof ModelEntity)
            _currentPolicies = ((ModelEntity) obj).getPolicies();
        else if (obj instanceof ModelActorClass) {
            // Actor classes have no list of their own: the first visit builds one from the values
            // stored in _otherPolicies under the class id and caches it in _classPolicies, so
            // later visits see local edits.
            String cls = ((ModelActorClass) obj).getGUID();
            _currentPolicies = (ModelPolicyList) _classPolicies.get(cls);
            if (_currentPolicies == null) {
                _currentPolicies = new ModelPolicyList();
                Map table = (Map) _otherPolicies.get(cls);
                if (table != null)
                    for (Iterator it = table.values().iterator(); it.hasNext();)
                        _currentPolicies.add(new ModelPolicy((PolicyMsg) it.next()));
                _classPolicies.put(cls, _currentPolicies);
            }
        }
        else
            _currentPolicies = new ModelPolicyList();
        policyTableUpdate();
    }

    /** Refills the policy table from the policies shown. */
    public void policyTableUpdate() {
        // Rows are added in list order, which keeps row i equal to element i. The type column
        // shows the part after the last '#' or '/', e.g. "x#Communicate" shows "Communicate". The
        // attribute table is cleared too, since no row stays selected.
        DefaultTableModel m = (DefaultTableModel) _policyTable.getModel();
        m.setRowCount(0);
        for (Iterator it = _currentPolicies.iterator(); it.hasNext();) {
            ModelPolicy mp = (ModelPolicy) it.next();
            m.addRow(new Object[] { mp.getName(), mp.getScope(), mp.getSubjectName(),
                                    JTPListCellRenderer.getShortName(mp.getType()), mp.toPolicyMsg().getPriority() });
        }
        ((DefaultTableModel) _ptAttributesTable.getModel()).setRowCount(0);
    }

    /** @return the policy selected in the policy table, or null */
    public ModelPolicy getCurrentNodeSelected() {
        // -1 when nothing is selected; the range check also covers a row beyond the list.
        int row = _policyTable.getSelectedRow();
        return row < 0 || row >= _currentPolicies.size() ? null : (ModelPolicy) _currentPolicies.get(row);
    }

    /** @return the policies shown in the policy table */
    public ModelPolicyList getPolicyListModel() { return _currentPolicies; }

    /** Creates a policy on the selected entity: an OWL policy or an attribute policy. */
    private void doNewPolicy() throws Exception {
        Object obj = currentNode_ == null ? null : currentNode_.getUserObject();
        // Only governable model objects can be the subject of a new policy.
        if (!(obj instanceof ModelObject) || !((ModelObject) obj).isGovernable()) {
            JOptionPane.showMessageDialog(this, "Please select a domain, host, container, agent or actor class");
            return;
        }
        ModelObject mo = (ModelObject) obj;
        // The subject id: the GUID for agents and actor classes, the IP for hosts, the name
        // otherwise.
        String id = mo instanceof ModelAgent ? ((ModelAgent) mo).getGUID()
            : mo instanceof ModelHost ? ((ModelHost) mo).getIP()
            : mo instanceof ModelActorClass ? ((ModelActorClass) mo).getGUID() : mo.getName();
        String[] kinds = { "OWL policy", "Attribute policy" };
        // Returns the index of the chosen kind, or -1 (CLOSED_OPTION) when the dialog is closed,
        // which creates nothing.
        int kind = JOptionPane.showOptionDialog(this, "Kind of policy", "New Policy", 0,
                                                JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
        ModelPolicy mp = null;
        if (kind == 0) {
            // An actor class becomes a Group subject; other objects a SubjectMsg with their name
            // and scope.
            SubjectMsg subject = mo instanceof ModelActorClass ? new Group(id) : new SubjectMsg(id, mo.getName(), mo.getScope());
            PolicyMsg msg = showTemplate(_damlTemplate, null, subject);
            // A cancelled template returns null and nothing is added.
            if (msg != null)
                mp = new ModelPolicy(msg);
        }
        else if (kind == 1) {
            // The attribute dialog starts from a new ModelPolicy with a fresh unique id and the
            // subject's scope, id and name.
            EditPolicyDialog dlg = new EditPolicyDialog(appletFrame_, new ModelPolicy(UniqueIdentifier.GenerateUID(), "", "",
                mo.getScope(), id, mo.getName(), "", "", "", false, false, false, new ModelAttributeList()), tunnelClient_);
            // Only a result of 1 takes the edited policy.
            if (dlg.showDlg() == 1)
                mp = dlg.getPolicy();
        }
        // A new policy is both shown and queued as added; kind 1 marks the policies dirty.
        if (mp != null) {
            _currentPolicies.add(mp);
            _addedPolicies.add(mp);
            setIsDirty(true, 1);
            policyTableUpdate();
        }
    }

    /** Edits the selected policy with the dialog its kind needs. */
    public void doPolicyTableDoubleClick() {
        ModelPolicy mp = getCurrentNodeSelected();
        if (mp == null)
            return;
        ModelPolicy edited = null;
        // Template-made policies and those whose selected attributes string is exactly
        // "ONTOLOGY_CONTENT" reopen in the template; all others in the attribute dialog.
        if (mp.getPolicyTemplate() != null || mp.selectedAttributesString().equals("ONTOLOGY_CONTENT")) {
            Vector v = new Vector();
            v.add(mp.toPolicyMsg());
            // The template edits a result holding just this policy's PolicyMsg.
            PolicyMsg msg = showTemplate(_damlTemplate, new PolicyTemplateResult(null, v), null);
            if (msg != null)
                edited = new ModelPolicy(msg);
        }
        else {
            EditPolicyDialog dlg = new EditPolicyDialog(appletFrame_, mp, tunnelClient_);
            if (dlg.showDlg() == 1)
                edited = dlg.getPolicy();
        }
        if (edited == null)
            return;
        // mp came from _currentPolicies, so indexOf finds it; the edited policy takes the same
        // row.
        _currentPolicies.set(_currentPolicies.indexOf(mp), edited);
        // An uncommitted policy stays an addition in its new form; a committed one becomes a
        // change, replacing any earlier pending change of the same policy.
        if (_addedPolicies.remove(mp))
            _addedPolicies.add(edited);
        else {
            _changedPolicies.remove(mp);
            _changedPolicies.add(edited);
        }
        setIsDirty(true, 1);
        policyTableUpdate();
    }

    private void doRemovePolicy() {
        ModelPolicy mp = getCurrentNodeSelected();
        if (mp == null)
            return;
        _currentPolicies.remove(mp);
        // A policy never committed is just forgotten; a committed one loses any pending change and
        // is queued for removal.
        if (!_addedPolicies.remove(mp)) {
            _changedPolicies.remove(mp);
            _removedPolicies.add(mp);
        }
        setIsDirty(true, 1);
        policyTableUpdate();
    }

    /**
     * Shows the template in a modal dialog, for a new policy (existing null) or to edit one.
     * @return the policy built, or null if cancelled
     */
    private PolicyMsg showTemplate(PolicyTemplate template, PolicyTemplateResult existing, SubjectMsg subject) {
        try {
            // Prepares the template for a new policy with the subject, or for editing the existing
            // result; a failure is shown and yields null.
            if (existing == null)
                template.createPolicy(subject);
            else
                template.editPolicy(existing);
        }
        catch (Exception xcp) {
            showException("Template error", xcp);
            return null;
        }
        final JDialog dlg = new JDialog(appletFrame_, template.getName(), true);
        // The shared scroll pane gets the template's component and is then moved into this
        // dialog's content pane, since a component has one parent.
        _templateComponentSP.setViewportView(template.getDisplayComponent());
        // A one-element array because the anonymous listeners can only use effectively final
        // locals.
        final boolean[] ok = { false };
        JButton okBtn = new JButton("OK"), cancelBtn = new JButton("Cancel");
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { ok[0] = true; dlg.setVisible(false); }
        });
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dlg.setVisible(false); }
        });
        JPanel buttons = new JPanel();
        buttons.add(okBtn);
        buttons.add(cancelBtn);
        dlg.getContentPane().add(_templateComponentSP, BorderLayout.CENTER);
        dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
        dlg.setSize(800, 600);
        dlg.setLocationRelativeTo(this);
        // The modal setVisible blocks until OK or Cancel hides the dialog. Cancel, or closing the
        // window, leaves the flag false and returns null; after OK, an exception from building the
        // result is shown and the same dialog opens again with the entries kept.
        while (true) {
            ok[0] = false;
            dlg.setVisible(true);
            if (!ok[0])
                return null;
            try {
                // Only the first PolicyMsg of the result is used; an empty result throws and so
                // reopens the dialog.
                return (PolicyMsg) template.getResult()._policies.elementAt(0);
            }
            catch (Exception xcp) {
                JOptionPane.showMessageDialog(dlg, xcp.getMessage(), "Policy not complete", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void doNewConditionalPolicy() {
        // The new conditional policy is only added to the local list and marks kind 2 dirty.
        ConditionalPolicyDialog dlg = new ConditionalPolicyDialog(appletFrame_, null, _treeModels, tunnelClient_);
        if (dlg.showDlg() == 1) {
            condPolModel_.getConditionalPolicies().add(new ConditionalPolicyMsg(dlg.getCondition(), dlg.getPolicies()));
            setIsDirty(true, 2);
        }
    }

    private void doNewDomain() throws Exception {
        // A domain is registered at once, not queued, and the views are re-read to show it; a
        // _selection of 1 means OK.
        EditDomainDialog dlg = new EditDomainDialog(this, new DefaultDomainDescription());
        dlg.setVisible(true);
        if (dlg._selection == 1) {
            tunnelClient_.register(dlg._desc);
            doRefresh();
        }
    }

    /** Registers a virtual (not running) agent of the chosen actor classes in the selected domain. */
    private void doNewVirtualAgent() throws Exception {
        Object obj = currentNode_ == null ? null : currentNode_.getUserObject();
        // Virtual agents can only be placed in a governable domain.
        if (!(obj instanceof ModelDomain) || !((ModelDomain) obj).isGovernable()) {
            JOptionPane.showMessageDialog(this, "Please select a domain");
            return;
        }
        // The actor classes to choose from, sorted by the TreeSet.
        VirtualAgentDlg dlg = new VirtualAgentDlg(this, new Vector(new java.util.TreeSet(tunnelClient_.getSubClassesOf(ActorConcepts.Actor()))));
        dlg.setVisible(true);
        if (dlg._selection != 1)
            return;
        String name = dlg._nameFld.getText().trim();
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        // A plain name gets the urn:KAoS# prefix, e.g. "Scout" becomes "urn:KAoS#Scout"; a name
        // with a ':' is kept as a full URI.
        desc.setEntityNameAsString(name.indexOf(':') < 0 ? "urn:KAoS#" + name : name);
        desc.setAgentNickname(name);
        // setEntityOntologicalType is called once per selected class.
        for (java.util.Enumeration types = dlg._typePanel.getSelectedValues(); types.hasMoreElements();)
            desc.setEntityOntologicalType((String) types.nextElement());
        desc.addDomainName(((ModelDomain) obj).getName());
        // Marked not running, which makes loadModels list it as a virtual agent of its domain; it
        // is registered at once and the views re-read.
        desc.setIsEntityRunning(false);
        tunnelClient_.register(desc);
        doRefresh();
    }

    /** Creates a policy set, or renames the one selected in the policy set tree. */
    private void doEditPolicySet(boolean create) {
        // The selection of the set tree; editing needs a node holding a ModelPolicySet.
        SortableTreeNode node = (SortableTreeNode) _setTree.getLastSelectedPathComponent();
        ModelPolicySet mps = null;
        if (!create) {
            if (node == null || !(node.getUserObject() instanceof ModelPolicySet)) {
                JOptionPane.showMessageDialog(this, "Please select a policy set");
                return;
            }
            mps = (ModelPolicySet) node.getUserObject();
        }
        // A null set opens the dialog empty with a fresh id.
        EditPolicySetsDialog dlg = new EditPolicySetsDialog(this, mps == null ? null : mps._policySetMsg);
        dlg.setVisible(true);
        if (dlg._selection != 1)
            return;
        if (mps == null) {
            // A new set takes the dialog's id, name and description, is queued as added and
            // appended under the root; nodeStructureChanged makes the tree show it.
            mps = new ModelPolicySet(new PolicySetMsg(dlg._setID, dlg._setName, dlg._setDesc));
            _addedPolicySets.add(mps);
            node = (SortableTreeNode) _setModel.getRoot();
            node.add(new SortableTreeNode(mps));
            _setModel.nodeStructureChanged(node);
        }
        else {
            // An existing set is changed in place and queued as changed only if not already
            // pending, since an added set is sent whole anyway.
            mps._policySetMsg.setName(dlg._setName);
            mps._policySetMsg.setDescription(dlg._setDesc);
            if (!_addedPolicySets.contains(mps) && !_changedPolicySets.contains(mps))
                _changedPolicySets.add(mps);
            _setModel.nodeChanged(node);
        }
        // Kind 3 marks the policy sets dirty.
        setIsDirty(true, 3);
    }

    private void showActorInstances(String className) {
        try {
            // The instances are fetched on each double click; an error is shown instead of the
            // dialog.
            new ActorInstancesDialog(this, className, tunnelClient_.getInstancesOf(className)).setVisible(true);
        }
        catch (Exception xcp) {
            showException("Error getting the instances of " + className, xcp);
        }
    }

    /** Sends the pending policy, policy set and conditional policy changes to the directory. */
    private void doCommit() {
        // The monitor runs from 0 to 100 as an animation only: each 200 ms tick adds 5 modulo 100,
        // so it shows 5, 10, … 95, 0 and repeats every 4 seconds.
        _progressMonitor = new ProgressMonitor(this, "Committing policies", "", 0, 100);
        timer = new Timer(200, new ActionListener() {
            int i;
            public void actionPerformed(ActionEvent e) { _progressMonitor.setProgress(i = (i + 5) % 100); }
        });
        // The wait cursor and the timer start here; the commit itself is handed to the
        // KPATAppletClosure52 started next.
        setCursorToWait(true);
        timer.start();
        new KPATAppletClosure52(this).start();
    }

    /** Sends the added and changed policy sets to the directory. */
    void doPolicySetCommit() throws Exception {
        // Added sets go first, then changed ones; an empty list makes no call.
        if (!_addedPolicySets.isEmpty())
            tunnelClient_.addPolicySets(policySetMsgs(_addedPolicySets));
        if (!_changedPolicySets.isEmpty())
            tunnelClient_.changePolicySets(policySetMsgs(_changedPolicySets));
        // The lists and the flag are cleared only after both calls succeed, so an exception leaves
        // the sets pending and still dirty.
        _addedPolicySets.clear();
        _changedPolicySets.clear();
        setIsDirty(false, 3);
    }

    /**
     * Unwraps each ModelPolicySet to the PolicySetMsg the directory takes.
     */
    private static Vector policySetMsgs(Vector sets) {
        Vector v = new Vector();
        for (Iterator it = sets.iterator(); it.hasNext();)
            v.add(((ModelPolicySet) it.next())._policySetMsg);
        return v;
    }

    /** Drops the pending changes and re-reads the directory. */
    public void doDiscard() {
        // The pending lists are cleared at once; the local conditional policies are replaced when
        // doRefresh re-reads them.
        _addedPolicies.clear();
        _changedPolicies.clear();
        _removedPolicies.clear();
        _addedPolicySets.clear();
        _changedPolicySets.clear();
        // Resetting the flags and re-reading are deferred to a later event on the dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setIsDirty(false);
                setIsDirty(false, 2);
                setIsDirty(false, 3);
                doRefresh();
            }
        });
    }

    /** Marks the policies as changed (or not) since the last commit. */
    public void setIsDirty(boolean dirty) {
        // The one-argument form always means kind 1, policies.
        setIsDirty(dirty, 1);
    }

    /** @param what 1 policies, 2 conditional policies, 3 policy sets */
    public void setIsDirty(boolean dirty, int what) {
        // Any kind other than 1 or 2 sets the policy set flag.
        if (what == 1)
            _policiesDirty = dirty;
        else if (what == 2)
            condDataIsDirty_ = dirty;
        else
            _setsDirty = dirty;
        // Commit and Discard stay enabled while any of the three flags is set; e.g. committing
        // sets (kind 3 false) keeps them on while policies are still dirty.
        boolean any = _policiesDirty || condDataIsDirty_ || _setsDirty;
        // The buttons are null before buildPolicyPanel.
        if (_commitBtn != null) {
            _commitBtn.setEnabled(any);
            _discardBtn.setEnabled(any);
        }
    }

    public void setCursorToWait(boolean wait) {
        setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void showException(String msg, Exception xcp) {
        // The stack trace goes to standard error, the message and exception text to a modal error
        // dialog.
        xcp.printStackTrace();
        JOptionPane.showMessageDialog(this, msg + ":\n" + xcp, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** @return the PolicyMsgs of the policies */
    public static Vector modelPolicyListToVectorOfMsgs(ModelPolicyList list) {
        // Keeps the list order; the Vector is sized to the list.
        Vector v = new Vector(list.size());
        for (Iterator it = list.iterator(); it.hasNext();)
            v.add(((ModelPolicy) it.next()).toPolicyMsg());
        return v;
    }

    /** The settings every entity tree of the tool has. */
    public static void treeViewSetStandardOptions(JTree tree) {
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new TreeCellRenderer());
        // Single selection, so one node is current at a time.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // A JTree shows cell tooltips only once registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
    }

    /** Asks for the tunnel servlet's URL and, optionally, a registered user and password. */
    static class StartConnectionDialog extends JDialog {
        /**
         * _urlStr, _okConnDialogPressed and the user and password fields are read by
         * startConnectionToDS after the modal dialog closes.
         */
        JTextField _urlTxtField;
        JTextField _userFld = new JTextField(20);
        JPasswordField _pwFld = new JPasswordField(20);
        String _urlStr;
        boolean _okConnDialogPressed;

        StartConnectionDialog(KPATApplet applet) {
            super(applet.appletFrame_, "Connect to Directory Service", true);
            // Proposed URL: the one in use, else the first program argument, else the local
            // default.
            String url = applet._urlStr != null ? applet._urlStr
                : applet._args.length > 0 ? applet._args[0] : "http://localhost:8080/kaos/tunnel";
            _urlTxtField = new JTextField(url, 30);
            JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
            fields.add(new JLabel("Tunnel servlet URL:"));
            fields.add(_urlTxtField);
            fields.add(new JLabel("User (optional):"));
            fields.add(_userFld);
            fields.add(new JLabel("Password:"));
            fields.add(_pwFld);
            JButton ok = new JButton("Connect"), cancel = new JButton("Cancel");
            ok.addActionListener(new StartConnectionOkListener(this));
            cancel.addActionListener(new StartConnectionCancelListener(this));
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(cancel);
            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Enter presses Connect.
            getRootPane().setDefaultButton(ok);
            pack();
            setLocationRelativeTo(applet);
        }
    }

    /** Lists the instances of an actor class. */
    static class ActorInstancesDialog extends JDialog {
        ActorInstancesDialog(KPATApplet applet, String className, Set instances) {
            super(applet.appletFrame_, "Instances of " + JTPListCellRenderer.getShortName(className), true);
            // The set is copied into a Vector for the list; names show short, with the full name
            // as tooltip.
            JList list = new JList(new Vector(instances));
            list.setCellRenderer(new JTPListCellRenderer());
            JButton close = new JButton("Close");
            close.addActionListener(new ActorInstancesCloseListener(this));
            getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            getContentPane().add(close, BorderLayout.SOUTH);
            setSize(300, 300);
            setLocationRelativeTo(applet);
        }
    }

    /** Asks for the name and the ontological types of a virtual agent. */
    static class VirtualAgentDlg extends JDialog {
        JTextField _nameFld = new JTextField(20);
        ClassBuilderUtils.ListPanel _typePanel = new ClassBuilderUtils.ListPanel();
        /**
         * Read by doNewVirtualAgent, which goes on only for 1; 0 until a listener sets it.
         */
        int _selection;

        VirtualAgentDlg(KPATApplet applet, List types) {
            super(applet.appletFrame_, "Virtual Agent", true);
            // The offered ontological types; the selection is read back through _typePanel.
            _typePanel.setPossibleValues(types);
            JPanel name = new JPanel();
            name.add(new JLabel("Name:"));
            name.add(_nameFld);
            JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
            ok.addActionListener(new KPATAppletClosure24(this));
            cancel.addActionListener(new KPATAppletClosure25(this));
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(cancel);
            getContentPane().add(name, BorderLayout.NORTH);
            getContentPane().add(_typePanel, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(applet);
        }
    }

    /** Shows a component (e.g. a long attribute value) with an OK button. */
    static class ResizableOKDialog extends JDialog {
        ResizableOKDialog(KPATApplet applet, Frame frame, Component content, String title) {
            super(frame, title, true);
            JButton ok = new JButton("OK");
            ok.addActionListener(new KPATAppletClosure38(this));
            getContentPane().add(content, BorderLayout.CENTER);
            getContentPane().add(ok, BorderLayout.SOUTH);
            // pack sizes the modal dialog to its content.
            pack();
            setLocationRelativeTo(applet);
        }
    }

    /**
     * Two policies whose precedence the directory cannot decide: the user re-prioritises one (1
     * committed, 2 uncommitted), removes the committed one (3) or drops the uncommitted one (4).
     */
    static class PrecedenceResolutionDialog extends JDialog {
        KPATApplet applet;
        PolicyMsg _committedPolicy, _uncommittedPolicy, _changedPolicy;
        /**
         * One of the choices 1 to 4 above; 0 until a choice is made.
         */
        int _selection;

        PrecedenceResolutionDialog(KPATApplet applet, PolicyMsg committed, PolicyMsg uncommitted) {
            super(applet.appletFrame_, "Policy precedence undetermined", true);
            this.applet = applet;
            _committedPolicy = committed;
            _uncommittedPolicy = uncommitted;
            JLabel text = new JLabel("<html>The policies <b>" + committed.getName() + "</b> (committed, priority "
                + committed.getPriority() + ") and <b>" + uncommitted.getName() + "</b> (new, priority "
                + uncommitted.getPriority() + ") conflict and have the same priority.</html>");
            JPanel buttons = new JPanel(new GridLayout(4, 1));
            JButton b;
            buttons.add(b = new JButton("Change priority of the committed policy..."));
            b.addActionListener(new KPATAppletClosure56(this));
            buttons.add(b = new JButton("Change priority of the new policy..."));
            b.addActionListener(new KPATAppletClosure57(this));
            buttons.add(b = new JButton("Remove the committed policy"));
            b.addActionListener(new KPATAppletClosure58(this));
            buttons.add(b = new JButton("Drop the new policy"));
            b.addActionListener(new KPATAppletClosure59(this));
            getContentPane().add(text, BorderLayout.NORTH);
            getContentPane().add(buttons, BorderLayout.CENTER);
            pack();
            setLocationRelativeTo(applet);
        }

        /**
         * Blocks while the modal dialog is shown and returns the choice made.
         */
        int showDlg() {
            setVisible(true);
            return _selection;
        }

        PolicyMsg getChangedPolicy() { return _changedPolicy; }

        void updatePolicy(PolicyMsg policy, int priority) {
            // The priority is stored as its decimal string, e.g. 3 as "3", in the PolicyMsg
            // itself.
            policy.setPriority(String.valueOf(priority));
        }
    }

    /** Asks for a new priority (> 0) different from the current one. */
    static class PrioritySelectionDialog extends JDialog {
        KPATApplet applet;
        JTextField _newPriorityFld = new JTextField(6);
        /**
         * _newPriority and _selection stay 0 until a button's listener sets them.
         */
        int _currentPriority, _newPriority, _selection;

        PrioritySelectionDialog(KPATApplet applet, int currentPriority) {
            super(applet.appletFrame_, "New priority", true);
            this.applet = applet;
            _currentPriority = currentPriority;
            JPanel p = new JPanel();
            p.add(new JLabel("Current priority " + currentPriority + ", new priority:"));
            p.add(_newPriorityFld);
            JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
            ok.addActionListener(new KPATAppletClosure60(this));
            cancel.addActionListener(new KPATAppletClosure61(this));
            p.add(ok);
            p.add(cancel);
            getContentPane().add(p);
            pack();
            setLocationRelativeTo(applet);
        }

        int showDlg() {
            setVisible(true);
            return _selection;
        }

        int getPriority() { return _newPriority; }
    }

    /** Edits the name and description of a policy set. */
    static class EditPolicySetsDialog extends JDialog {
        KPATApplet applet;
        /**
         * Read by doEditPolicySet once the dialog closes with _selection 1.
         */
        String _setName, _setDesc, _setID;
        JTextField _setNameTxtField, _setDescTxtField;
        JLabel _idLabel;
        int _selection;

        EditPolicySetsDialog(KPATApplet applet, PolicySetMsg set) {
            super(applet.appletFrame_, "Policy Set", true);
            this.applet = applet;
            _setNameTxtField = new JTextField(set == null ? "" : set.getName(), 20);
            _setDescTxtField = new JTextField(set == null ? "" : set.getDescription(), 20);
            // The id is shown, not edited: a fresh unique id for a new set, the set's own
            // otherwise.
            _idLabel = new JLabel(set == null ? UniqueIdentifier.GenerateUID() : set.getId());
            JPanel fields = new JPanel(new GridLayout(3, 2));
            fields.add(new JLabel("Id:"));
            fields.add(_idLabel);
            fields.add(new JLabel("Name:"));
            fields.add(_setNameTxtField);
            fields.add(new JLabel("Description:"));
            fields.add(_setDescTxtField);
            JButton ok = new JButton("OK"), clear = new JButton("Clear");
            ok.addActionListener(new KPATAppletClosure62(this));
            clear.addActionListener(new KPATAppletClosure63(this));
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(clear);
            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(applet);
        }
    }

    /** Edits the name, default modality and priority of a domain. */
    static class EditDomainDialog extends JDialog {
        KPATApplet applet;
        JTextField _domainNameFld, _priorityFld;
        /**
         * The modality choices are plain names; index 1 is chosen when the description's modality
         * equals the NegAuthorizationPolicy concept.
         */
        JComboBox _modalityBox = new JComboBox(new String[] { "PosAuthorizationPolicy", "NegAuthorizationPolicy" });
        /**
         * The description being edited; doNewDomain registers it when _selection is 1.
         */
        DomainDescription _desc;
        int _selection;

        EditDomainDialog(KPATApplet applet, DomainDescription desc) {
            super(applet.appletFrame_, "Domain", true);
            this.applet = applet;
            _desc = desc;
            _domainNameFld = new JTextField(desc.getDomainName() == null ? "" : desc.getDomainName(), 20);
            // A domain without a priority proposes "1".
            _priorityFld = new JTextField(desc.getPriority() == null ? "1" : desc.getPriority(), 6);
            if (PolicyConcepts.NegAuthorizationPolicy().equals(desc.getModality()))
                _modalityBox.setSelectedIndex(1);
            JPanel fields = new JPanel(new GridLayout(3, 2));
            fields.add(new JLabel("Name:"));
            fields.add(_domainNameFld);
            fields.add(new JLabel("Default modality:"));
            fields.add(_modalityBox);
            fields.add(new JLabel("Priority:"));
            fields.add(_priorityFld);
            JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
            ok.addActionListener(new KPATAppletClosure64(this));
            cancel.addActionListener(new KPATAppletClosure65(this));
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(cancel);
            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(applet);
        }
    }

    /**
     * The structure of a domain as ModelUtils.createDomain reads it: the directory's hosts tree
     * with the domain's description and, under "Subdomains", the structures of its subdomains.
     */
    private Map domainStructure(String name) throws Exception {
        // The hosts map is copied, with null read as empty, before the two extra keys are added.
        Map hosts = tunnelClient_.getDomainStructure(name);
        Map structure = hosts == null ? new java.util.HashMap() : new java.util.HashMap(hosts);
        structure.put("DomainDescription", tunnelClient_.getDomainDescription(name));
        Map subdomains = new java.util.HashMap();
        // Recursion makes three directory calls per domain and nests the subdomain structures:
        // domain A with subdomain B yields {hosts of A, DomainDescription: A's, Subdomains: {B:
        // {hosts of B, DomainDescription: B's, Subdomains: {}}}}.
        for (Iterator it = list(tunnelClient_.getSubdomains(name)); it.hasNext();) {
            String sub = (String) it.next();
            subdomains.put(sub, domainStructure(sub));
        }
        structure.put("Subdomains", subdomains);
        return structure;
    }
}
