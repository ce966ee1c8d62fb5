/*
 * Shows a policy-analysis tree with a "Policy" root and three category nodes, Conflicting, Making
 * Redundant and Overlapped By, each holding a "policy list" placeholder. Expanding a category
 * takes the applet's currently selected policy, asks the tunnel client for related policy ids,
 * clears earlier results while keeping the placeholder, and appends one node per id, resolved to a
 * ModelPolicy through the applet's policy list model. Overlapped-By results are also recorded in
 * _dots with a full or half dot icon, which PolicyTreeCellRenderer draws. Each expansion installs
 * a new renderer in the category's colour, which then colours the whole tree.
 */
package kaos.kpat.applet;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicyList;
import kaos.kpat.tunnel.TunnelClient;

public class PolicyAnalysisPanel extends JPanel {
    /**
     * These three hold the id list last fetched for Conflicting, Making Redundant and Overlapped
     * By in that order; after a failed fetch the list is null and clearResults is skipped, so the
     * results shown from the previous expansion stay in the tree.
     */
    protected List _conflList;
    protected List _makeRedList;
    protected List _policiesMadeRedundant;
    /** tree node of an overlapping policy -> its Dot (full overlap) or HalfDot (partial) */
    protected Map _dots = new HashMap();
    protected JTree _policyTree;
    protected TunnelClient _tunnelClient;
    protected DefaultListModel _listModel;
    /**
     * The model behind _policyTree; the listener inserts and removes result nodes through it so
     * the tree is told of each change.
     */
    protected DefaultTreeModel _defTreeModel;
    /**
     * Supplies the currently selected policy and the policy list model that turns ids into
     * ModelPolicy objects.
     */
    protected KPATApplet _applet;
    
    public PolicyAnalysisPanel(TunnelClient tunnelClient,KPATApplet applet) {
	_applet = applet;
	_tunnelClient = tunnelClient;
	
	createGUI();
    }


    /**
     * The three labels must match the strings compared in getInitAnalysisTreeModel and
     * treeExpanded, since categories are told apart only by this text.
     */
    protected Vector getVector() {
	Vector v = new Vector();

	v.addElement("Conflicting");
	v.addElement("Making Redundant");
	v.addElement("Overlapped By");
	
	return v;
    }


    /**
     * The tree sits in a single grid-bag cell with fill BOTH and both weights 1.0, so its scroll
     * pane takes all of the panel's space inside a 5-pixel inset.
     */
    protected void createGUI() {

	GridBagConstraints gbc = new GridBagConstraints();

	setLayout(new GridBagLayout());
	setBorder(new TitledBorder(new EtchedBorder()," New Policy Analysis ",TitledBorder.LEFT,TitledBorder.TOP));

	_defTreeModel = getInitAnalysisTreeModel();
        _policyTree   = new JTree(_defTreeModel);

	JScrollPane scrollPaneTree = new JScrollPane();
	scrollPaneTree.getViewport().add(_policyTree);
	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.insets = new Insets(5, 5, 5, 5);
	add(scrollPaneTree, gbc);	
	// Row 0 is the root, so this shows the three categories; it runs before the expansion listener
	// is added, so this first expansion does not trigger the selected-policy check.
	_policyTree.expandRow(0);
	_policyTree.setRootVisible(true);
	_policyTree.addTreeExpansionListener (new PolicyTreeExpansionListener( ));
		
	_policyTree.addTreeSelectionListener(new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) _policyTree.getLastSelectedPathComponent();
		if (node == null) 
		    return;
		Object nodeInfo = node.getUserObject();

	    }});


    }

    /**
     * Builds a fresh model: a "Policy" root with one node per label from getVector, each given a
     * single "policy list" child, which makes every category a non-leaf node that can be expanded
     * and is the first child that clearResults keeps.
     */
    public DefaultTreeModel getInitAnalysisTreeModel() {

	
	SortableTreeNode pNode = new SortableTreeNode("Policy");
	DefaultTreeModel defTreeModel = new DefaultTreeModel(pNode);
	JTree policyTree = new JTree(defTreeModel);
	defTreeModel.setRoot(pNode);
	Vector metVector = getVector();
	Enumeration e = metVector.elements();
	while (e.hasMoreElements()) {
	    String str = (String)e.nextElement();
	    SortableTreeNode node = new SortableTreeNode(str);
	    // Inserting at the current child count appends, so the categories appear under the root in
	    // getVector's order.
	    defTreeModel.insertNodeInto(node, pNode, pNode.getChildCount());
	    if (str.equals("Conflicting")) {

		ArrayList conflList = new ArrayList();
		conflList.add("policy list");
		Iterator it = conflList.iterator();
		while (it.hasNext()) {
		    String polStr = (String)it.next();
		    SortableTreeNode node2 = new SortableTreeNode(polStr);

		    policyTree.setCellRenderer(new PolicyTreeCellRenderer(this,Color.red));
		    defTreeModel.insertNodeInto(node2, node, node.getChildCount());
		}
	    }
	    else if (str.equals("Making Redundant")) {
		
		ArrayList makeRedList = new ArrayList();
		makeRedList.add("policy list");
		Iterator it = makeRedList.iterator();
		while (it.hasNext()) {
		    String polStr = (String)it.next();
		    SortableTreeNode node3 = new SortableTreeNode(polStr);
		    policyTree.setCellRenderer(new PolicyTreeCellRenderer(this,Color.green));
		    defTreeModel.insertNodeInto(node3, node, node.getChildCount());
		}
	    }
	    else if (str.equals("Overlapped By")) {
		
		ArrayList policiesMadeRedundant = new ArrayList();
		policiesMadeRedundant.add("policy list");
		Iterator it = policiesMadeRedundant.iterator();
		while (it.hasNext()) {
		    String polStr = (String)it.next();
		    SortableTreeNode node4 = new SortableTreeNode(polStr);
		    policyTree.setCellRenderer(new PolicyTreeCellRenderer(this,Color.blue));
		    defTreeModel.insertNodeInto(node4, node, node.getChildCount());
		}
	    }
	}
	return defTreeModel;
    }

    private class PolicyTreeExpansionListener implements TreeExpansionListener{
	
	/**
	 * Runs for every expansion, the root included; without a selected policy it shows an error and
	 * changes nothing. Only the three category labels lead to a fetch, and any other node passes
	 * through the lookups without effect.
	 */
	public void treeExpanded( TreeExpansionEvent event ) { 
	 
	    ModelPolicy selectedNode =
		_applet.getCurrentNodeSelected();

	    if(selectedNode == null)
		{
		    JOptionPane.showMessageDialog(_applet,
						  "Please select a Policy",
						  "Error Message",
						  JOptionPane.ERROR_MESSAGE);
		    return;
		}
	    // Gets the Id of the currently selected policy node
	    String policyId =  selectedNode.getID();
	    
	    System.out.println(">>>>Selected PolicyID: "+policyId);
	    // Gets the Model list
	    ModelPolicyList polListModel = _applet.getPolicyListModel();
	    System.out.println(">>>>polListModel: "+polListModel);
	    
	    
	    // The cast needs every node in this tree to be a SortableTreeNode, which holds for all
	    // nodes built in this class.
	    SortableTreeNode node = (SortableTreeNode)event.getPath().getLastPathComponent();
	    
	    System.out.println(">>>>SortableTreeNode node selected: "+node);
	    Object obj = node.getUserObject();

	    if (obj.toString().equals("Conflicting")) { 
		
		try {
		    // Gets the list from the tunnel client
		    System.out.println("->_conflList: "+_tunnelClient.findConflictingPolicies(policyId));
		    _conflList = _tunnelClient.findConflictingPolicies(policyId);
		    System.out.println("->_conflList: "+_conflList);    
		}
		catch(Exception e)
		    {
			System.out.println("->DirectoryFailure: "+e.toString());
			_conflList = null;
		    }
		// On failure the field is cleared, so nothing is added.
		if(_conflList == null)
		    {
			System.out.println("-->The conflict list is null");
			return;
		    }
		// For each string in _conflList
		// Create a new tree node with that string and add that as a child to the new node   
		clearResults(node);
		Iterator it = _conflList.iterator();
		// New children are appended after the placeholder, replacing the results of an earlier
		// expansion.
		while (it.hasNext()) {
		    String polId = (String)it.next(); // polId contains a conflicting policy's id
		    // Each id is turned into its ModelPolicy through the applet's policy list model, and
		    // the node holds that model object.
		    ModelPolicy modPolicy = polListModel.getPolicy(polId);
		    SortableTreeNode pNode = new SortableTreeNode(modPolicy);
		    _defTreeModel.insertNodeInto(pNode, node, node.getChildCount());
		    // Replacing the renderer draws every cell of the tree in red, not only this category;
		    // the following calls keep this category and the root open after the insert.
		    _policyTree.setCellRenderer(new PolicyTreeCellRenderer(PolicyAnalysisPanel.this,Color.red));
		    _policyTree.expandPath(event.getPath());
		    _policyTree.expandRow(0);
		    _policyTree.setRootVisible(true);		
		}
	    }
	    else if (obj.toString().equals("Making Redundant")) {
		try {
		    _makeRedList = _tunnelClient.findPoliciesMakingRedundant(policyId);

		}
		catch(Exception ex)
		    {
			System.out.println("->DirectoryFailure: "+ex.toString());
			_makeRedList = null;
		    }

		// Same flow as Conflicting, with the result drawn in green.
		if (_makeRedList != null) {
		    // For each string in _makeRedList
		    // Create a new tree node with that string and add that as a child to the new node   
		    clearResults(node);
		    Iterator it = _makeRedList.iterator();
		    while (it.hasNext()) {
			String pId = (String)it.next(); // pId contains a policy id from the redundancy list
			ModelPolicy modPolicy = polListModel.getPolicy(pId);
			SortableTreeNode pNode = new SortableTreeNode(modPolicy);
			_defTreeModel.insertNodeInto(pNode, node, node.getChildCount());
			_policyTree.setCellRenderer(new PolicyTreeCellRenderer(PolicyAnalysisPanel.this,Color.green));
			_policyTree.expandPath(event.getPath());
			_policyTree.expandRow(0);
			_policyTree.setRootVisible(true);
		    }
		}
		else{
		    System.out.println("<The list of redundant policies is NULL>");
		}
	    } 
	    else if (obj.toString().equals("Overlapped By")) {
		
		try {
		    _policiesMadeRedundant = _tunnelClient.findPoliciesMadeRedundant(policyId);

		} 
		catch(Exception exe)
		    {
			System.out.println("->DirectoryFailure: "+exe.toString());
			_policiesMadeRedundant = null;
		    }
		// Same flow again in blue, with each result also checked for how it overlaps the selected
		// policy.
		if (_policiesMadeRedundant != null) {
		    // For each string in _policiesMadeRedundant
		    // Create a new tree node with that string and add that as a child to the new node   
		    clearResults(node);
		    Iterator it = _policiesMadeRedundant.iterator();
		    while (it.hasNext()) {
			String poId = (String)it.next(); // poId contains a policy's id
			ModelPolicy modPolicy = polListModel.getPolicy(poId);
			SortableTreeNode pNode = new SortableTreeNode(modPolicy);
			// The node's dot tells a full overlap from a partial one.
			try {
			    // The full-overlap test runs first and the partial test only when it is false; a
			    // node matching neither, or whose test throws, gets no _dots entry and keeps the
			    // default icon.
			    if(_tunnelClient.isFullyOverlappedBySecondPolicy(policyId,poId))
				{
				    //set the icon on the overlapped policy ID
				    ImageIcon icon = new ImageIcon(getClass().getResource("Dot.gif"));
				    // Keyed by the node object itself, which is the value the renderer receives
				    // for that cell.
				    _dots.put(pNode, icon);
				    
				}
			    else if(_tunnelClient.isPartiallyOverlappedBySecondPolicy(policyId,poId))
				{
				    //set the icon on the overlapped policy ID  
				    ImageIcon icon = new ImageIcon(getClass().getResource("HalfDot.gif"));
				    _dots.put(pNode, icon);
				}
			}
			catch(Exception e)
			    {
				e.printStackTrace();
			    }
			_defTreeModel.insertNodeInto(pNode, node, node.getChildCount());
			_policyTree.setCellRenderer(new PolicyTreeCellRenderer(PolicyAnalysisPanel.this,Color.blue));
			_policyTree.expandPath(event.getPath());
			_policyTree.expandRow(0);
			_policyTree.setRootVisible(true);
		    }
		}
		else{
		    System.out.println("<The list of overlapped policies is NULL>");
		}
	    }

	}
	/**
	 * Collapsing keeps the results; they are replaced at the next successful expansion.
	 */
	public void treeCollapsed( TreeExpansionEvent event ) {}

	/** Removes the results of an earlier expansion, keeping the "policy list" placeholder. */
	private void clearResults(SortableTreeNode node) {
	    // Removes from the end while more than one child remains: with the placeholder plus 3
	    // results (4 children) it removes the children at 3, 2 and 1 and stops with the
	    // placeholder alone.
	    while (node.getChildCount() > 1)
		_defTreeModel.removeNodeFromParent((MutableTreeNode)node.getChildAt(node.getChildCount() - 1));
	}
	
	
    }
    

    /**
     * Draws every cell text in a single fixed colour, with the dot of an overlapping policy.
     */
    private static class PolicyTreeCellRenderer extends DefaultTreeCellRenderer {
        
        protected Color _color;
	/**
	 * The panel whose _dots map is consulted for each cell.
	 */
	private final PolicyAnalysisPanel owner;
        
	public PolicyTreeCellRenderer(PolicyAnalysisPanel owner, Color color) {
	    this.owner = owner;
        
	    _color = color;
	}
        
	public Component getTreeCellRendererComponent(
						      JTree tree, 
						      Object nodeObject, 
						      boolean isSelected, 
						      boolean isExpanded, 
						      boolean isLeaf, 
						      int row, 
						      boolean hasFocus) {
        
	    // The super call sets the text, default icon and selection colours; the fixed colour then
	    // overrides the text colour whether or not the cell is selected, and a dot replaces the
	    // default icon only for nodes found in _dots.
	    Component component = super.getTreeCellRendererComponent(
								     tree, 
								     nodeObject, 
								     isSelected, 
								     isExpanded, 
								     isLeaf, 
								     row, 
								     hasFocus);
	    ((JLabel) component).setForeground(_color);
	    if (owner._dots.containsKey(nodeObject))
		((JLabel) component).setIcon((ImageIcon) owner._dots.get(nodeObject));
        
	    return component;
	
	}
    }

    private static class IconTreeCellRenderer extends DefaultTreeCellRenderer {

        
        protected ImageIcon _icon;
	private final PolicyAnalysisPanel owner;
        
	public IconTreeCellRenderer(PolicyAnalysisPanel owner, ImageIcon icon) {
	    this.owner = owner;
        
	    _icon = icon;
	}
        
	public Component getTreeCellRendererComponent(
						      JTree tree, 
						      Object value, 
						      boolean isSelected, 
						      boolean isExpanded, 
						      boolean isLeaf, 
						      int row, 
						      boolean hasFocus) {

	    Component component  =  super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
            // The icon is applied only when the cell value is itself an ImageIcon; for any other
            // value the icon chosen by the default renderer stays.
            if((value != null) && (value instanceof ImageIcon)) {

		((JLabel) component).setIcon(_icon);
            }
	    return component;

	}
    }


}
