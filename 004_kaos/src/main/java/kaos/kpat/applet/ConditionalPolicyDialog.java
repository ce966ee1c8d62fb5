/*
 * Edits one conditional policy: a list of policies shown in a table, plus an operating-mode
 * condition whose value is LOW or HIGH. The constructor turns a ConditionalPolicyMsg into
 * ModelPolicy rows held by the nested PolicyTableModel. It then wires buttons that add policies by
 * subject selection, by a chosen template, through the generic OWL template or from a serialized
 * file, and lays out the form. New and edited policies pass through EditPolicyDialog or through
 * showPolicyTemplate, which opens the nested PolicyTemplateDialog and writes its first resulting
 * policy back to the table. Callers construct the dialog, call showDlg, which blocks until OK or
 * Cancel hides it, and then read getCondition and getPolicies.
 */
package kaos.kpat.applet;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import kaos.core.util.ConditionalPolicyMsg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.kpat.models.ModelActorClass;
import kaos.kpat.models.ModelAgent;
import kaos.kpat.models.ModelAgentContainer;
import kaos.kpat.models.ModelAttributeList;
import kaos.kpat.models.ModelDomain;
import kaos.kpat.models.ModelExecEnv;
import kaos.kpat.models.ModelHost;
import kaos.kpat.models.ModelObject;
import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicyList;
import kaos.kpat.policyTemplates.GenericDAMLPolicyTemplate;
import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.PolicyTemplateResult;
import kaos.kpat.tunnel.TunnelClient;
import kaos.kpat.util.OperatingModeCondition;

/**
 * OK_SELECTED and CANCEL_SELECTED are the values showDlg returns; the two nested dialogs declare
 * their own pair with the same numbers.
 */
public class ConditionalPolicyDialog extends JDialog {
    public static final int OK_SELECTED     = 1;
    public static final int CANCEL_SELECTED = 0;

    /**
     * Ties the Edit, Remove, Duplicate and Save buttons to the table selection, so they are
     * enabled only while a row is selected. Edit, Remove and Duplicate still check for a row index
     * of -1 themselves.
     */
    private class PolicyTableRowSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if(lsm.isSelectionEmpty()){
                _editPolicyButton.setEnabled(false);
                _removePolicyButton.setEnabled(false);
                _duplicatePolicyButton.setEnabled(false);
                _savePolicyButton.setEnabled(false);
            } else {
                _editPolicyButton.setEnabled(true);
                _removePolicyButton.setEnabled(true);
                _duplicatePolicyButton.setEnabled(true);
                _savePolicyButton.setEnabled(true);
            }
        }
    }
    
    /**
     * treeModels must map "Templates" to a tree model whose root children carry PolicyTemplate
     * user objects, or the scan below fails. The buttons later read "Domain View" and "Actor
     * Classes" from the same table. A null condPolicyMsg starts an empty table with no condition.
     */
    public ConditionalPolicyDialog(Frame           parent,
                                   ConditionalPolicyMsg condPolicyMsg,
                                   Hashtable       treeModels,
                                   TunnelClient    tunnelClient) {
        super(parent);
        _parent = parent;
        _treeModels = treeModels;
        _tunnelClient = tunnelClient;
        // The anonymous listeners below use _thisDlg where they need the dialog, because inside
        // them `this` is the listener.
        _thisDlg = this;

        setTitle("Edit Conditional Policy");
        setModal(true);
        setResizable(true);

        // Only the direct children of the template root are scanned, and the first
        // GenericDAMLPolicyTemplate wins. If there is none, _genericDAMLTemplate stays null and is
        // passed as null to the Add OWL path and to ontology-content edits.
        TreeModel      templateModel = (TreeModel)treeModels.get("Templates");
        DefaultMutableTreeNode root  = (DefaultMutableTreeNode)templateModel.getRoot();
        Enumeration     children = root.children();
        while(children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            PolicyTemplate       template = (PolicyTemplate)child.getUserObject();
            if(template instanceof GenericDAMLPolicyTemplate) {
                _genericDAMLTemplate = template;
                break;
            }
        }
        
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(gbl);
        gbc.anchor = GridBagConstraints.NORTHWEST;

        Vector policies;
        // Every element of the message's policy vector must be a PolicyMsg, since each is cast
        // before being wrapped in a new ModelPolicy.
        if(condPolicyMsg != null) {
            policies = condPolicyMsg.getPolicies();
            _condition = condPolicyMsg.getCondition();
        } else {
            policies = new Vector();
        }

        ModelPolicyList mpl = new ModelPolicyList();
        for(int i = 0; i < policies.size(); i++) {
            PolicyMsg policyMsg = (PolicyMsg)policies.elementAt(i);
            mpl.add(new ModelPolicy(policyMsg));
        }
        
        // Policy table editor stuff
        // The Table
        _policyTable = null;
        // The model is created before the JTable and is given the dialog as owner. That is why
        // addPolicy checks owner._policyTable for null before resizing.
        _policyTableModel = new PolicyTableModel(this, mpl);
        _policyTable = new JTable(_policyTableModel);
        ListSelectionModel lsm = _policyTable.getSelectionModel();
        lsm.addListSelectionListener(new PolicyTableRowSelectionListener());
        // set up the headers and widths
        TableColumn column = _policyTable.getColumn("A");
        column.setHeaderValue("Name");
        column.setPreferredWidth(120);
        column = _policyTable.getColumn("B");
        column.setHeaderValue("Scope");
        column = _policyTable.getColumn("C");
        column.setHeaderValue("Subject");
        column = _policyTable.getColumn("D");
        column.setHeaderValue("Target");
        column = _policyTable.getColumn("E");
        column.setHeaderValue("Type");

        // Size the table to fit all rows
        Dimension d = _policyTable.getPreferredSize();
        // The preferred height is the row height times the policy count, so 3 policies at 16-pixel
        // rows give 48 pixels. With no policies it is 0 until addPolicy recomputes it.
        d.height = _policyTable.getRowHeight() * policies.size();
        _policyTable.setPreferredSize(d);

        // Place it in a scroller
        JScrollPane policyPane = new JScrollPane(_policyTable);
        // The scroll pane starts exactly as large as the table, so pack shows every initial row
        // without scrolling.
        policyPane.setPreferredSize(_policyTable.getPreferredSize());

        JLabel    policyTableLbl = new JLabel("Policies");

        // The OK and cancel buttons
        JButton       okBtn      = new JButton("OK");
        JButton       cancelBtn  = new JButton("Cancel");

        // Policy stuff
        // The add and edit buttons
        JButton addXMLPolicyButton      = new JButton("Add XML...");
        JButton addDAMLPolicyButton      = new JButton("Add OWL...");
        JButton addTemplatePolicyButton = new JButton("Add Template...");
        _editPolicyButton     = new JButton("Edit...");
        _removePolicyButton   = new JButton("Remove");
        _duplicatePolicyButton = new JButton("Duplicate");
        JButton loadPolicyButton = new JButton("Load...");
        _savePolicyButton     = new JButton("Save...");
        // Add XML lets the user pick a subject from the Domain View tree only and builds a blank
        // policy for it. That policy is handed to EditPolicyDialog, and it is appended only when
        // that dialog returns 1.
        addXMLPolicyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Get the subject
                    // Show the subject selection dialog
                    Hashtable myTreeModels = new Hashtable();
                    TreeModel model = (TreeModel)_treeModels.get("Domain View");
                    myTreeModels.put("Domain View", model);
                    ModelObjectSelectionDialog modelDlg =
                        new ModelObjectSelectionDialog(myTreeModels);
                    modelDlg.setTitle("Subject Selection");
                    
                    // A return of 1 means a model object was chosen; any other value leaves the
                    // table unchanged.
                    if(modelDlg.showDlg() == 1) {
                        ModelObject modelObject = modelDlg.getSelectedModelObject();
                        String scope = modelObject.getScope();
                        // The subject is derived by type. A domain uses its name for both fields,
                        // and a host uses its name plus getIP as the ID. An execution environment
                        // or container gets "noName" with its name as the ID, and an agent uses
                        // its name plus getGUID. Any other type leaves both null, though scope
                        // still comes from the chosen object.
                        String subjectID = null;
                        String subjectName = null;
                        if(modelObject instanceof ModelDomain) {
                            ModelDomain md = (ModelDomain)modelObject;
                            subjectName = md.getName();
                            subjectID   = md.getName();
                        } else if(modelObject instanceof ModelHost) {
                            ModelHost host = (ModelHost)modelObject;
                            subjectName = host.getName();
                            subjectID   = host.getIP();
                        } else if(modelObject instanceof ModelExecEnv) {
                            ModelExecEnv execEnv = (ModelExecEnv)modelObject;
                            subjectName = "noName";
                            subjectID   = execEnv.getName();
                        } else if(modelObject instanceof ModelAgentContainer){
                            ModelAgentContainer mac = (ModelAgentContainer)modelObject;
                            subjectName = "noName";
                            subjectID   = mac.getName();
                        }  else if(modelObject instanceof ModelAgent) {
                            ModelAgent ma = (ModelAgent)modelObject;
                            subjectName = ma.getName();
                            subjectID = ma.getGUID();
                        }
                        // The new policy gets a freshly generated UID and the chosen scope and
                        // subject. The remaining string arguments are empty, the three flags are
                        // false and the attribute list is empty.
                        ModelPolicy mPolicy =
                            new ModelPolicy(UniqueIdentifier.GenerateUID(),
                                            "",
                                            "",
                                            scope,
                                            subjectID,
                                            subjectName,
                                            "",
                                            "",
                                            "",
                                            false,
                                            false,
                                            false,
                                            new ModelAttributeList());

                        EditPolicyDialog editPolicyDlg = 
                            new EditPolicyDialog(_parent,
                                                 mPolicy,
                                                 _tunnelClient);
                        
                        // Only an OK result (1) appends the policy returned by EditPolicyDialog;
                        // the blank ModelPolicy is otherwise dropped.
                        if(editPolicyDlg.showDlg() == 1) {
                            _policyTableModel.addPolicy(editPolicyDlg.getPolicy());
                        }
                    }
                }
            });
        // Add OWL also offers the "Actor Classes" tree, so an actor class can be the subject.
        // Instead of EditPolicyDialog, the subject is packed into a SubjectMsg and the generic OWL
        // template builds the policy.
        addDAMLPolicyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Get the subject
                    // Show the subject selection dialog
                    Hashtable myTreeModels = new Hashtable(2);
                    myTreeModels.put("Domain View",
                                     _treeModels.get("Domain View"));
                    myTreeModels.put("Actor Classes",
                                     _treeModels.get("Actor Classes"));
                    ModelObjectSelectionDialog modelDlg =
                        new ModelObjectSelectionDialog(myTreeModels);
                    modelDlg.setTitle("Subject Selection");
                    
                    if(modelDlg.showDlg() == 1) {
                        ModelObject modelObject = modelDlg.getSelectedModelObject();
                        String scope = modelObject.getScope();
                        String subjectID = null;
                        String subjectName = null;
                        if(modelObject instanceof ModelDomain) {
                            ModelDomain md = (ModelDomain)modelObject;
                            subjectName = md.getName();
                            subjectID   = md.getName();
                        } else if(modelObject instanceof ModelHost) {
                            ModelHost host = (ModelHost)modelObject;
                            subjectName = host.getName();
                            subjectID   = host.getIP();
                        } else if(modelObject instanceof ModelExecEnv) {
                            ModelExecEnv execEnv = (ModelExecEnv)modelObject;
                            subjectName = "noName";
                            subjectID   = execEnv.getName();
                        } else if(modelObject instanceof ModelAgentContainer){
                            ModelAgentContainer mac = (ModelAgentContainer)modelObject;
                            subjectName = "noName";
                            subjectID   = mac.getName();
                        }  else if(modelObject instanceof ModelAgent) {
                            ModelAgent ma = (ModelAgent)modelObject;
                            subjectName = ma.getName();
                            subjectID = ma.getGUID();
                        } else if(modelObject instanceof ModelActorClass) {
                            ModelActorClass ma = (ModelActorClass)modelObject;
                            subjectName = ma.getName();
                            subjectID =  ma.getName();
                        }                        

                        // A null result tells showPolicyTemplate to create a new policy and append
                        // it rather than replace a row.
                        showPolicyTemplate(_genericDAMLTemplate, null, new SubjectMsg(subjectID, subjectName, scope));
                    }
                }
            });

        // Let the user pick a template
        addTemplatePolicyButton.addActionListener(
            new ActionListener() {
                // The template picker shows the whole "Templates" tree. The chosen template opens
                // with neither a result nor a subject, so createPolicy receives a null SubjectMsg
                // and the outcome is appended.
                public void actionPerformed(ActionEvent ae) {
                    TreeModel tm = (TreeModel)_treeModels.get("Templates");
                    TemplateSelectionDialog dlg =
                       new TemplateSelectionDialog(ConditionalPolicyDialog.this, tm, 
                                                   ConditionalPolicyDialog.this);
                    if(dlg.showDlg() == dlg.OK_SELECTED) {
                        PolicyTemplate template = dlg.getTemplate();
                        showPolicyTemplate(template, null);
                    }
                }
            });
        // Edit tries editors in a fixed order. A policy naming a template class reopens in that
        // template; otherwise an "ONTOLOGY_CONTENT" attribute string reopens it in the generic OWL
        // template. Everything else goes to EditPolicyDialog.
        _editPolicyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int      row = _policyTable.getSelectedRow();                    
                    if(row > -1) {
                        ModelPolicy mPolicy = _policyTableModel.getPolicyForRow(row);
                        
                        // Is this policy a temlate policy?
                        String templateStr = mPolicy.getPolicyTemplate();
                        // The stored string is matched against the fully qualified class name of
                        // each template under the Templates root. If nothing matches, control
                        // falls through to the attribute check below instead of failing.
                        if(templateStr != null) {
                            PolicyTemplate        template = null;
                            TreeModel             templateModel = (TreeModel)_treeModels.get("Templates");
                            DefaultMutableTreeNode root  = (DefaultMutableTreeNode)templateModel.getRoot();
                            Enumeration           templates = root.children();
                            while(templates.hasMoreElements()) {
                                DefaultMutableTreeNode child = (DefaultMutableTreeNode)templates.nextElement();
                                PolicyTemplate candidate = (PolicyTemplate)child.getUserObject();
                                if(candidate.getClass().getName().equals(templateStr)) {
                                    template = candidate;
                                    break;
                                }
                            }
                            if(template != null) {
                                // Create the template result
                                Vector policyV = new Vector(1);
                                policyV.addElement(mPolicy.toPolicyMsg());
                                PolicyTemplateResult result =
                                    new PolicyTemplateResult(null, policyV);
                                showPolicyTemplate(template, result);
                                // Returning here keeps a template policy from also being opened by
                                // the editors below.
                                return;
                            }
                        }

                        String att = mPolicy.selectedAttributesString();
                        // The attribute string must be non-null because equals is called on it,
                        // and it must match "ONTOLOGY_CONTENT" exactly to use the generic OWL
                        // template.
                        if(att.equals("ONTOLOGY_CONTENT")) {
                            // Create the template result
                            Vector policyV = new Vector(1);
                            policyV.addElement(mPolicy.toPolicyMsg());
                            PolicyTemplateResult result =
                                new PolicyTemplateResult(null, policyV);

                            showPolicyTemplate(_genericDAMLTemplate, result);
                        } else {
                            EditPolicyDialog editPolicyDlg = 
                                new EditPolicyDialog(_parent,
                                                     mPolicy,
                                                     _tunnelClient);
                            
                            if(editPolicyDlg.showDlg() == 1) {
                                // The edited policy replaces the row in place. setPolicyForRow
                                // already fires a data-changed event, so the next call repeats
                                // that notification.
                                _policyTableModel.
                                    setPolicyForRow(row, editPolicyDlg.getPolicy());
                                _policyTableModel.fireTableDataChanged();
                            }
                        }
                    }
                }
            });
        _removePolicyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = _policyTable.getSelectedRow();
                    if(row > -1) {
                        String str = _policyTableModel.getPolicyForRow(row).getName();
                        // The prompt names the policy so the user can confirm the right row.
                        int response = JOptionPane.showConfirmDialog(_parent,
                                                                     "Are you sure you want to remove the policy: " + str + "?",
                                                                     "Select an option",
                                                                     JOptionPane.YES_NO_OPTION,
                                                                     JOptionPane.QUESTION_MESSAGE);
        
                        // Only YES removes the row. NO, or closing the prompt, falls to the
                        // default branch and leaves the table as it was.
                        switch(response) {
                        case JOptionPane.YES_OPTION:
                            _policyTableModel.removePolicyAtRow(row);
                            break;
                        default:
                            break;
                        }
                    }
                }
            });
        // Duplicate copies the selected policy, renames it and re-targets it at a newly chosen
        // subject. The copy is appended only after every prompt succeeds, so cancelling any of
        // them leaves the table unchanged.
        _duplicatePolicyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = _policyTable.getSelectedRow();
                    if(row > -1) {
                        ModelPolicy currentPolicy = _policyTableModel.getPolicyForRow(row);
                        // Get the new policy name
                        String newName = (String)JOptionPane.showInputDialog(_parent,
                                                                             "Name of the new policy: ", "Duplicate a policy",
                                                                             JOptionPane.QUESTION_MESSAGE, null, null, currentPolicy.getName());
                        // Cancelling the input prompt yields null, and an all-blank name is
                        // rejected without a message; both end the action.
                        if(newName == null || newName.trim().equals(""))
                            return;
                        // Only the source policy's own name is compared, and exactly. For a source
                        // named "p1", entering "p1" shows the error while "p2" proceeds.
                        if(newName.equals(currentPolicy.getName())) {
                            JOptionPane.showMessageDialog(_parent,
                                                          "You must specify a different name!",
                                                          "Policy name exists",
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Create a new policy
                        ModelPolicy newMP = new ModelPolicy(currentPolicy);
                        newMP.setName(newName);

                        // An ontology-content policy gets every tree model in _treeModels, so
                        // actor classes can be chosen; any other policy gets only "Domain View".
                        String att = currentPolicy.selectedAttributesString();
                        Hashtable myTreeModels;
                        if(att.equals("ONTOLOGY_CONTENT")) {
                            myTreeModels = _treeModels;
                        } else {
                            myTreeModels = new Hashtable();
                            TreeModel model = (TreeModel)_treeModels.get("Domain View");
                            myTreeModels.put("Domain View", model);

                        } 
                        ModelObjectSelectionDialog modelDlg =
                            new ModelObjectSelectionDialog(myTreeModels);
                        modelDlg.setTitle("Subject Selection");
                        
                        if(modelDlg.showDlg() == 1) {
                            ModelObject modelObject = modelDlg.getSelectedModelObject();
                            String scope = modelObject.getScope();
                            String subjectID = null;
                            String subjectName = null;
                            if(modelObject instanceof ModelDomain) {
                                ModelDomain md = (ModelDomain)modelObject;
                                subjectName = md.getName();
                                subjectID   = md.getName();
                            } else if(modelObject instanceof ModelHost) {
                                ModelHost host = (ModelHost)modelObject;
                                subjectName = host.getName();
                                subjectID   = host.getIP();
                            } else if(modelObject instanceof ModelExecEnv) {
                                ModelExecEnv execEnv = (ModelExecEnv)modelObject;
                                subjectName = "noName";
                                subjectID   = execEnv.getName();
                            } else if(modelObject instanceof ModelAgentContainer){
                                ModelAgentContainer mac = (ModelAgentContainer)modelObject;
                                subjectName = "noName";
                                subjectID   = mac.getName();
                            }  else if(modelObject instanceof ModelAgent) {
                                ModelAgent ma = (ModelAgent)modelObject;
                                subjectName = ma.getName();
                                subjectID = ma.getGUID();
                            } else if(modelObject instanceof ModelActorClass) {
                                ModelActorClass ma = (ModelActorClass)modelObject;
                                subjectName = ma.getName();
                                subjectID =  ma.getName();
                            }

                            // The copy takes the new subject's scope, name, ID and getNameJTP
                            // value; everything else comes from the copied source.
                            newMP.setScope(scope);
                            newMP.setSubjectName(subjectName);
                            newMP.setSubjectID(subjectID);
                            newMP.setNameJTP(modelObject.getNameJTP());

                            _policyTableModel.addPolicy(newMP);
                        }
                    }
                }
            });
        // Allow the user to load the policy from a file
        loadPolicyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(KPATApplet._policyPath);
                ExampleFileFilter filter = new ExampleFileFilter();
                filter.addExtension("msg");
                filter.setDescription("PolicyMsg objects");
                chooser.setFileFilter(filter);
                if(chooser.
                   showOpenDialog(_parent) == JFileChooser.APPROVE_OPTION) {
                    // Get the file name
                    String filename = chooser.getSelectedFile().getPath();
                    // The static KPATApplet._policyPath is overwritten with the full chosen path,
                    // so the next Load or Save chooser in this applet opens from there.
                    KPATApplet._policyPath = filename;
                    System.out.println("Opening " + filename + "....");
                    PolicyMsg policyMsg = null;
                    // The inner finally closes the stream even when readObject throws. The outer
                    // catch absorbs any exception, including a ClassCastException for a
                    // non-PolicyMsg object, and leaves policyMsg null.
                    try {
                        ObjectInputStream ois = null;
                        try {
                            ois = new ObjectInputStream(new FileInputStream(filename));
                            policyMsg = (PolicyMsg)ois.readObject();
                        } finally {
                            if(ois != null)
                                ois.close();
                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    // A null here covers both a failed read and a file whose serialized object was
                    // itself null.
                    if(policyMsg == null) {
                        JOptionPane.showMessageDialog(_parent,
                                                      "Could not load the policy!",
                                                      "Error loading policy",
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    ModelPolicy modelPolicy = new ModelPolicy(policyMsg);
                    String att = modelPolicy.selectedAttributesString();

                    Hashtable myTreeModels;
                    // The tree choice uses the same rule as Duplicate: full tree models for
                    // ontology content, otherwise Domain View only.
                    if(att.equals("ONTOLOGY_CONTENT")) {
                        myTreeModels = _treeModels;
                    } else {
                        myTreeModels = new Hashtable();
                        TreeModel model = (TreeModel)_treeModels.get("Domain View");
                        myTreeModels.put("Domain View", model);
                    } 
                    ModelObjectSelectionDialog modelDlg =
                        new ModelObjectSelectionDialog(myTreeModels);
                    modelDlg.setTitle("Subject Selection");
                        
                    // The loaded policy is appended only when a subject is chosen; cancelling the
                    // subject dialog discards it.
                    if(modelDlg.showDlg() == 1) {
                        ModelObject modelObject = modelDlg.getSelectedModelObject();
                        String scope = modelObject.getScope();
                        String subjectID = null;
                        String subjectName = null;
                        if(modelObject instanceof ModelDomain) {
                            ModelDomain md = (ModelDomain)modelObject;
                            subjectName = md.getName();
                            subjectID   = md.getName();
                        } else if(modelObject instanceof ModelHost) {
                            ModelHost host = (ModelHost)modelObject;
                            subjectName = host.getName();
                            subjectID   = host.getIP();
                        } else if(modelObject instanceof ModelExecEnv) {
                            ModelExecEnv execEnv = (ModelExecEnv)modelObject;
                            subjectName = "noName";
                            subjectID   = execEnv.getName();
                        } else if(modelObject instanceof ModelAgentContainer){
                            ModelAgentContainer mac = (ModelAgentContainer)modelObject;
                            subjectName = "noName";
                            subjectID   = mac.getName();
                        }  else if(modelObject instanceof ModelAgent) {
                            ModelAgent ma = (ModelAgent)modelObject;
                            subjectName = ma.getName();
                            subjectID = ma.getGUID();
                        } else if(modelObject instanceof ModelActorClass) {
                            ModelActorClass ma = (ModelActorClass)modelObject;
                            subjectName = ma.getName();
                            subjectID =  ma.getName();
                        }

                        modelPolicy.setSubjectName(subjectName);
                        modelPolicy.setSubjectID(subjectID);
                        modelPolicy.setScope(scope);
                        modelPolicy.setNameJTP(modelObject.getNameJTP());
                        _policyTableModel.addPolicy(modelPolicy);
                    }
                }
            }});
        // Save serializes the selected row's policy, converted back to a PolicyMsg, with
        // ObjectOutputStream.
        _savePolicyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   JFileChooser chooser = new JFileChooser(KPATApplet._policyPath);
                   ExampleFileFilter filter = new ExampleFileFilter();
                   filter.addExtension("msg");
                   filter.setDescription("PolicyMsg objects");
                   chooser.setFileFilter(filter);
                   int returnVal = chooser.showSaveDialog(_parent);
                   if(returnVal != JFileChooser.APPROVE_OPTION)
                      return;
                   // Get the file name
                   String filename =
                       chooser.getSelectedFile().getPath() + ".msg";
                   KPATApplet._policyPath = filename;
                   System.out.println("Saving to " + filename + "....");
                   // The Save button is enabled only while a row is selected (see the selection
                   // listener and showDlg), and this lookup relies on that.
                   int row = _policyTable.getSelectedRow();
                   ModelPolicy mPolicy = null;
                   if(row > -1) {
                       mPolicy = _policyTableModel.getPolicyForRow(row);
                   }
                   // Any Throwable from opening or writing the file is printed to standard error
                   // and reported in an error dialog.
                   try {
                      ObjectOutputStream oos =
                          new ObjectOutputStream(new FileOutputStream(filename));
                      oos.writeObject(mPolicy.toPolicyMsg());
                      oos.close();
                   } catch(Throwable ex) {
                      System.err.println(ex);
                      JOptionPane.showMessageDialog(_parent,
                                                    "Could not save the policy!",
                                                    "Error saving policy",
                                                    JOptionPane.ERROR_MESSAGE);
                   }
                }
            });

        okBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The condition is rebuilt from the fixed mode name and the selected value
                    // before the row-count check, so even a rejected OK replaces the stored
                    // condition. The combo items are Strings, which satisfy the Comparable cast.
                    _condition =
                        new OperatingModeCondition(_operatingModeNameFld.getText(),
                                                   (Comparable)_operatingModeValueBox.
                                                   getSelectedItem());
                    // An empty table keeps the dialog open with _selection unchanged, so at least
                    // one policy is required to finish with OK.
                    if(_policyTableModel.getRowCount() == 0) {
                        JOptionPane.showMessageDialog(_thisDlg,
                                                      "You must specify at least one policy",
                                                      "Missing data",
                                                      JOptionPane.ERROR_MESSAGE);
                    } else {
                        // Hiding the modal dialog lets the blocked show call in showDlg return
                        // with this selection.
                        _selection = OK_SELECTED;
                        hide();
                    }
                }
            });
        cancelBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel only records the selection. Table changes made earlier stay in the
                    // model, so callers must use the value returned by showDlg to decide whether
                    // to read the results.
                    _selection = CANCEL_SELECTED;
                    hide();
                }
            });

        // Operating mode
        JLabel operatingModeNameLbl = new JLabel("Operating Mode Name:");
        _operatingModeNameFld = 
            new JTextField("org.cougaar.core.security.policy.PREVENTIVE_MEASURE_POLICY");
        // The name field is read-only, so every condition OK builds carries this same mode name.
        _operatingModeNameFld.setEditable(false);
        // Operating mode value
        JLabel operatingModeValueLbl = new JLabel("Operating Mode Value:");
        // "LOW" is the first item and so the default value when no condition restores another.
        _operatingModeValueBox = new JComboBox(new String[]{"LOW", "HIGH"});
        // Set up existing combo value
        if(_condition != null && _condition instanceof OperatingModeCondition) {
            Comparable value = ((OperatingModeCondition)_condition).getValue();
            _operatingModeValueBox.setSelectedItem(value);
        }
        
        // Add the components to the dlg GridBagLayout
        gbc.insets = new Insets(13,13,5,5);
        // Content pane grid: row 0 holds the mode name, row 1 the mode value, row 2 the "Policies"
        // label, row 3 the button column beside the table, and row 4 OK and Cancel.
        getContentPane().add(operatingModeNameLbl, gbc);
        gbc.insets = new Insets(13,5,5,13);
        gbc.gridx = 1;
        getContentPane().add(_operatingModeNameFld, gbc);

        gbc.insets = new Insets(5,13,5,5);
        gbc.gridx = 0; gbc.gridy = 1;
        getContentPane().add(operatingModeValueLbl, gbc);
        gbc.insets = new Insets(5,5,5,13);
        gbc.gridx = 1;
        getContentPane().add(_operatingModeValueBox, gbc);

        // The OK and Cancel
        gbc.gridy = 0; gbc.gridx = 0;
        // The OK/Cancel panel reuses the content pane's GridBagLayout instance. This works because
        // GridBagLayout stores constraints per component and setConstraints is called for each
        // button before it is added; gridy was reset to 0 so both buttons share one row.
        JPanel okCancel = new JPanel(gbl);
        gbc.insets = new Insets(5,0,5,5);
        gbl.setConstraints(okBtn, gbc);
        okCancel.add(okBtn);
        gbc.gridx = 1;
        gbc.insets = new Insets(5,5,5,0);
        gbl.setConstraints(cancelBtn, gbc);
        okCancel.add(cancelBtn);

        // the policy panel
        JPanel policyPanel = new JPanel();
        GridBagLayout pPanelGBL = new GridBagLayout();
        policyPanel.setLayout(pPanelGBL);
        // The gridy values 0 to 60 only fix the vertical order. GridBagLayout collapses rows with
        // no components, so the gaps add no space, and gridx still holds 1 from the Cancel button.
        gbc.gridy = 0;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(addXMLPolicyButton, gbc);
        policyPanel.add(addXMLPolicyButton);
        gbc.gridy = 10;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(addDAMLPolicyButton, gbc);
        policyPanel.add(addDAMLPolicyButton);
        gbc.gridy = 15;
        // Adding with a constraints object has the same effect as the setConstraints-then-add
        // pairs around it.
        policyPanel.add(addTemplatePolicyButton, gbc);
        gbc.gridy = 20;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(_editPolicyButton, gbc);
        policyPanel.add(_editPolicyButton);
        gbc.gridy = 30;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(_removePolicyButton, gbc);
        policyPanel.add(_removePolicyButton);
        gbc.gridy = 40;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(_duplicatePolicyButton, gbc);
        policyPanel.add(_duplicatePolicyButton);
        gbc.gridy = 50;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(loadPolicyButton, gbc);
        policyPanel.add(loadPolicyButton);
        gbc.gridy = 60;
        gbc.insets = new Insets(5,0,5,0);
        pPanelGBL.setConstraints(_savePolicyButton, gbc);
        policyPanel.add(_savePolicyButton);

        // The label and button panel keep their natural size. The table's scroll pane in column 1
        // uses fill BOTH with weight 1.0, so resizing the dialog grows only the table.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0; gbc.gridy = 2;
        gbc.insets = new Insets(13,13,5,5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbl.setConstraints(policyTableLbl, gbc);
        getContentPane().add(policyTableLbl);
        gbc.gridy = 3;
        gbc.insets = new Insets(5,13,5,5);
        gbl.setConstraints(policyPanel, gbc);
        getContentPane().add(policyPanel);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5,5,5,13);
        gbl.setConstraints(policyPane, gbc);
        getContentPane().add(policyPane);

        // The OK/Cancel panel sits under the table column in row 4, anchored to the bottom-right
        // corner.
        gbc.fill       = GridBagConstraints.NONE;
        gbc.insets     = new Insets(5,5,13,13);
        gbc.gridy      = 4;
        gbc.gridx      = 1;
        gbc.anchor     = GridBagConstraints.SOUTHEAST;        
        gbl.setConstraints(okCancel, gbc);
        getContentPane().add(okCancel);
        // pack sizes the dialog from preferred sizes, including the table height computed from the
        // row count.
        pack();
    }
    
    /**
     * The row buttons are disabled on every show because no row is selected when the dialog opens;
     * the selection listener enables them later. show blocks because the dialog is modal. The
     * return is what OK or Cancel stored, and it stays CANCEL_SELECTED if the window is closed any
     * other way.
     */
    public int showDlg() {
        setDialogLocation(_thisDlg);
        _editPolicyButton.setEnabled(false);
        _removePolicyButton.setEnabled(false);
        _duplicatePolicyButton.setEnabled(false);
        _savePolicyButton.setEnabled(false);
        show();
        return _selection;
    }
    
    /**
     * Returns the condition from the original message, or the one built by the last OK press. It
     * is null when the dialog got no message and OK never ran.
     */
    public Object getCondition() {
        return _condition;
    }

    /**
     * Each row is converted back to a PolicyMsg in table order, into a new Vector on every call.
     */
    public Vector getPolicies() {
        ModelPolicyList mpl = _policyTableModel.getPolicies();
        Vector _policyMsgs = new Vector(mpl.size());
        Iterator it = mpl.iterator();
        while(it.hasNext()) {
            ModelPolicy policy = (ModelPolicy)it.next();
            _policyMsgs.addElement(policy.toPolicyMsg());            
        }
        return _policyMsgs;
    }
    
    /**
     * Centers the dialog on the screen using its preferred size rather than its current size. A
     * 1920x1080 screen and a 400x300 dialog give location (960-200, 540-150) = (760, 390). A
     * dialog larger than the screen gets negative coordinates.
     */
    public void setDialogLocation(JDialog dialog) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        Dimension dd = dialog.getPreferredSize();
        int width = d.width/2 - dd.width/2;
        int height = d.height/2 - dd.height/2;
        dialog.setLocation(width, height);  
    }

    /**
     * Used when no subject applies: template picks, where createPolicy then gets a null
     * SubjectMsg, and template edits.
     */
    private void showPolicyTemplate(PolicyTemplate       template,
                                    PolicyTemplateResult result) {
        showPolicyTemplate(template, result, null);
    }

    /**
     * If building the template dialog throws, the exception message is shown and the table is
     * untouched. On OK only the first PolicyMsg of the returned result is used. A null incoming
     * result appends it; otherwise it replaces the currently selected row, which the modal
     * template dialog keeps the user from changing while it is open.
     */
    private void showPolicyTemplate(PolicyTemplate       template,
                                    PolicyTemplateResult result,
                                    SubjectMsg           subject) {
        PolicyTemplateDialog editorDlg;
        try {
            editorDlg = new PolicyTemplateDialog(this, template, result,
                                                 subject, this);
        } catch(Exception xcp) {
            JOptionPane.showMessageDialog(this, xcp.getMessage(), "Template Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(editorDlg.showDlg() == editorDlg.OK_SELECTED) {
            PolicyTemplateResult newResult = editorDlg.getResult();
            // Any further policies in the returned result are not added to the table.
            PolicyMsg   policyMsg = (PolicyMsg)newResult._policies.elementAt(0);
            ModelPolicy mp = new ModelPolicy(policyMsg);
            if(result == null)
                _policyTableModel.addPolicy(mp);
            else
                _policyTableModel.setPolicyForRow(_policyTable.getSelectedRow(), mp);
        }
    }
                                    
    
    /**
     * Stores ModelPolicy rows in a Vector and maps them to five columns. Every mutator fires a
     * full-table change event, and adding or removing also resets the owner table's preferred
     * height so the scroll range follows the row count.
     */
    private static class PolicyTableModel extends AbstractTableModel {
        private Vector _policies;
        private final ConditionalPolicyDialog owner;

        /**
         * The list's elements are copied into a new Vector, so later table changes do not alter
         * the list itself, although both hold the same ModelPolicy objects.
         */
        public PolicyTableModel(ConditionalPolicyDialog owner, ModelPolicyList policyList) {
            this.owner = owner;
            _policies = new Vector(policyList.size());
            Iterator it = policyList.iterator();
            while(it.hasNext()) {
                _policies.addElement(it.next());
            }
        }

        public int getRowCount() {
            return _policies.size();
        }
        public int getColumnCount() {
            return 5;
        }
        /**
         * Columns 0 to 4 map to name, scope, subject name, target name and type; any other index
         * returns null.
         */
        public Object getValueAt(int row, int column) {
            ModelPolicy mPolicy = (ModelPolicy)_policies.elementAt(row);
            switch(column) {
            case 0:
                return mPolicy.getName();
            case 1:
                return mPolicy.getScope();
            case 2:
                return mPolicy.getSubjectName();
            case 3:
                return mPolicy.getTargetName();
            case 4:
                return mPolicy.getType();
            }
            return null;
        }

        public ModelPolicy getPolicyForRow(int row) {
            return (ModelPolicy)_policies.elementAt(row);
        }

        /**
         * Replacing a row leaves the row count unchanged, so no resize is needed here.
         */
        public void setPolicyForRow(int row, ModelPolicy mPolicy) {
            _policies.setElementAt(mPolicy, row);
            fireTableDataChanged();
        }

        public void addPolicy(ModelPolicy mPolicy) {
            _policies.addElement(mPolicy);
            fireTableDataChanged();
            // The null check covers calls made before the dialog has assigned its JTable.
            if(owner._policyTable != null) {
                // Adjust the table height
                Dimension d = owner._policyTable.getSize();
                int rowHeight = owner._policyTable.getRowHeight();
                d.height = rowHeight * _policies.size();
                owner._policyTable.setPreferredSize(d);
            }
        }

        /**
         * Unlike addPolicy there is no null check on the table. The Remove button, which calls
         * this, exists only once the table has been built.
         */
        public void removePolicyAtRow(int row) {
            _policies.removeElementAt(row);
            fireTableDataChanged();
            // Adjust the table height
            Dimension d = owner._policyTable.getSize();
            int rowHeight = owner._policyTable.getRowHeight();
            d.height = rowHeight * _policies.size();
            owner._policyTable.setPreferredSize(d);
        }
        
        /**
         * Builds a new ModelPolicyList on each call, holding the same row objects in table order.
         */
        public ModelPolicyList getPolicies() {
            ModelPolicyList mpl = new ModelPolicyList();
            for(int i = 0; i < _policies.size(); i++)
                mpl.add(_policies.elementAt(i));
            return mpl;
        }
    }

    /**
     * Modal picker over the template tree with its root hidden, so the top-level templates appear
     * as the first visible level. The OK button starts disabled and _selection starts as
     * CANCEL_SELECTED. The tree, OK and Cancel listeners each receive this dialog, and getTemplate
     * returns whatever _template holds afterward.
     */
    static class TemplateSelectionDialog extends JDialog {
        public static final int OK_SELECTED     = 1;
        public static final int CANCEL_SELECTED = 0;
        private JTree _templateTree;
        JButton _okBtn;
        PolicyTemplate _template;
        int _selection;
        private final ConditionalPolicyDialog owner;

        public TemplateSelectionDialog(ConditionalPolicyDialog owner, TreeModel templateModel, JDialog parent) {
            super(parent);
            this.owner = owner;
            _selection = CANCEL_SELECTED;
            setModal(true);
            setTitle("Select Template");
            _templateTree = new JTree(templateModel);
            _templateTree.setRootVisible(false);
            _templateTree.setCellRenderer(new TemplateTreeCellRenderer());
            _templateTree.addTreeSelectionListener(new ConditionalPolicyDialogClosure11(this));
            JScrollPane treeSP = new JScrollPane(_templateTree);
            _okBtn = new JButton("OK");
            _okBtn.setEnabled(false);
            _okBtn.addActionListener(new ConditionalPolicyDialogClosure12(this));
            JButton cancelBtn = new JButton("Cancel");
            cancelBtn.addActionListener(new ConditionalPolicyDialogClosure13(this));
            getContentPane().setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            JPanel okCancel = new JPanel(new GridBagLayout());
            okCancel.add(_okBtn, gbc);
            gbc.insets = new Insets(0, 5, 0,0);
            gbc.gridx = 1;
            okCancel.add(cancelBtn, gbc);
            gbc.gridx = 0;
            gbc.insets = new Insets(13, 13, 5, 13);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0; gbc.weighty = 1.0;
            getContentPane().add(treeSP, gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0.0; gbc.weighty = 0.0;
            gbc.gridy = 1;
            gbc.insets      = new Insets(5, 13, 13, 13);
            gbc.anchor      = GridBagConstraints.SOUTHEAST;
            getContentPane().add(okCancel, gbc);
            pack();
        }
        /**
         * Blocks until the dialog is hidden, then returns the recorded selection.
         */
        public int showDlg() {
            show();
            return _selection;
        }
        public PolicyTemplate getTemplate() {
            return _template;
        }
    }

    /**
     * Modal wrapper that embeds a template's own editor component above OK and Cancel buttons. The
     * OK and Cancel listeners receive this dialog, and getResult returns whatever _result holds
     * when it closes.
     */
    static class PolicyTemplateDialog extends JDialog {
        public static final int OK_SELECTED     = 1;
        public static final int CANCEL_SELECTED = 0;
        PolicyTemplate       _template;
        PolicyTemplateResult _result;
        int                  _selection;
        private final ConditionalPolicyDialog owner;

        /**
         * Throws whatever createPolicy or editPolicy throws; showPolicyTemplate catches it and
         * shows an error. _result starts null, so getResult gives null unless something sets it
         * before the dialog closes.
         */
        public PolicyTemplateDialog(ConditionalPolicyDialog owner,
                                    PolicyTemplate template,
                                    PolicyTemplateResult existingResult,
                                    SubjectMsg subject,
                                    JDialog parent) throws Exception {
            super(parent);
            this.owner = owner;
            _result    = null;
            _selection = CANCEL_SELECTED;
            setModal(true);

            _template  = template;
            // The template is prepared with createPolicy or editPolicy before getDisplayComponent
            // is placed in the layout. Templates come from the shared tree model, so the same
            // instance is reused every time that template is opened.
            if(existingResult == null) {
                _template.createPolicy(subject);
                setTitle("New Policy");
            } else {
                _template.editPolicy(existingResult);
                setTitle("Edit Policy");
            }
            // buttons
            JButton okBtn = new JButton("OK");
            okBtn.addActionListener(new ConditionalPolicyDialogClosure14(this));
            JButton cancelBtn = new JButton("Cancel");
            cancelBtn.addActionListener(new ConditionalPolicyDialogClosure15(this));
            getContentPane().setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            JPanel okCancel = new JPanel(new GridBagLayout());
            okCancel.add(okBtn, gbc);
            gbc.insets = new Insets(0, 5, 0,0);
            gbc.gridx = 1;
            okCancel.add(cancelBtn, gbc);
            gbc.gridx = 0;
            gbc.insets = new Insets(13, 13, 5, 13);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0; gbc.weighty = 1.0;
            getContentPane().add(_template.getDisplayComponent(), gbc);
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0.0; gbc.weighty = 0.0;
            gbc.gridy = 1;
            gbc.insets      = new Insets(5, 13, 13, 13);
            gbc.anchor      = GridBagConstraints.SOUTHEAST;
            getContentPane().add(okCancel, gbc);
            pack();
        }
        public int showDlg() {
            show();
            return _selection;
        }
        public PolicyTemplateResult getResult() {
            return _result;
        }
    }

    /**
     * Set by OK or Cancel and returned by showDlg; it begins as CANCEL_SELECTED so other ways of
     * closing read as cancel.
     */
    private int _selection = CANCEL_SELECTED;
    /**
     * These four buttons are toggled together by the selection listener and disabled again by
     * showDlg.
     */
    private JButton _editPolicyButton, _savePolicyButton, _duplicatePolicyButton;
    private JButton _removePolicyButton;
    private JDialog _thisDlg;
    private JTable _conditionTable, _policyTable;
    private PolicyTableModel _policyTableModel;
    private TunnelClient _tunnelClient;
    private Frame     _parent;
    private JComboBox _operatingModeValueBox;
    private JTextField _operatingModeNameFld;
    /**
     * Holds the condition taken from the incoming message, replaced by an OperatingModeCondition
     * whenever OK is pressed.
     */
    private Object    _condition;
    /**
     * The first GenericDAMLPolicyTemplate under the Templates root, or null if none was found.
     */
    private PolicyTemplate _genericDAMLTemplate;
    /**
     * Caller's tree models, keyed by "Templates", "Domain View" and "Actor Classes"; subject
     * pickers receive either this whole table or a smaller one built from it.
     */
    private Hashtable      _treeModels;
}
