/*
 * Swing editor that builds one OWL policy from a form with id, name, description, priority,
 * subject, modality, and an action with its properties, plus a trigger section for obligation
 * modalities. initialize creates every widget and panel, so it must run before any other method.
 * createPolicy and editPolicy fill the form, and getResult validates it and assembles the policy
 * with KAoSPolicyBuilderImpl into a PolicyMsg that carries the OntologyPolicyContainer. Choosing a
 * subject refills the matching action list by asking the tunnel client which actions that subject
 * can perform. getTemplateState and setTemplateState save and restore the result, bindings and
 * instance id, and _stateSet switches editPolicy between a full load and a binding-only update.
 */
package kaos.kpat.policyTemplates;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.kpat.applet.ClassBuilderUtils;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.repository.ActionClassDescription;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.information.OntologyPolicyContainer;
import kaos.policy.obligation.ObligationConstraintsBuilder;
import kaos.policy.util.KAoSPolicyBuilderImpl;
import kaos.policy.util.PolicyBuildingNotCompleted;

/**
 * A 'generic' policy template that enables one to build simple policies using the property-centric policy editor.
 */
public class GenericDAMLPolicyTemplate extends PolicyTemplate {
  /**
   * Returned by getName and also recorded in every produced PolicyMsg as the template that was
   * used.
   */
  private static final String NAME = "Generic OWL Editor";
  private static final String DESCRIPTION = "Generic editor for OWL policies";
 

  /**
   * Item 0 is always a JLabel placeholder added by MySubjectButton.setSubject, and any later items
   * are ActionClassDescription objects, so an index of 0 or less means no action is chosen.
   */
  private JComboBox _actionBox;
  /**
   * Indexes 1 to 4 map to the four modality concepts in getResult and back again in editPolicy, so
   * those two mappings and the items added here must stay in the same order.
   */
  private JComboBox _modalityBox;
  private ClassBuilderUtils.SubjectButton _subjectBtn;
  private JTextField _nameFld;
  private JLabel _idValueLbl;
  private JTextArea _descriptionArea;
  private JTextField _priorityFld;
  private boolean _isSubjectClass;
  
  private JPanel _policyPanel;
  private TunnelClient _tunnelClient;

  private ClassBuilderUtils.ActionClassPropertiesPanel _controlsPanel;
  private ObligationPanel _obligationPanel;
  
  /**
   * Also read by ObligationPanel through its template reference while it is being constructed, so
   * it must be assigned before that panel is created.
   */
  private Hashtable _treeModels;
  private static JFrame _frame;
  
  /**
   * Initialize this template by passing it a tunnel client, a Hashtable of subject tree models,
   * and a factory used to generate nested templates if necessary.
   */
  public void initialize(TunnelClient tunnelClient, Hashtable subjectTreeModels, PolicyTemplateFactory factory) {
    // Both fields are assigned first because ObligationPanel reads them from this template in its
    // constructor further down.
    _treeModels = subjectTreeModels;
    _tunnelClient = tunnelClient;
    _policyPanel = new JPanel(new GridBagLayout());
    
    JLabel idLbl = new JLabel("Policy id:");
    _idValueLbl = new JLabel();
    JLabel nameLbl = new JLabel("Policy name:");
    _nameFld = new JTextField();
    JLabel descriptionLbl = new JLabel("Description:");
    _descriptionArea = new JTextArea();
    _descriptionArea.setRows(2);
    _descriptionArea.setLineWrap(true);
    JScrollPane descriptionAreaSP = new JScrollPane(_descriptionArea);
    JLabel priorityLbl = new JLabel("Priority:");
    _priorityFld = new JTextField();
    // The custom subject button replaces the contents of _actionBox whenever its subject changes.
    _subjectBtn = new MySubjectButton(this, _treeModels);
    _actionBox = new JComboBox();
    // An index of 0 selects the placeholder, and -1 occurs when the box is empty; both clear the
    // controls panel's action, while any other index hands it the chosen ActionClassDescription.
    _actionBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ie) {
          if (_actionBox.getSelectedIndex() <= 0)
            _controlsPanel.setAction(null);
          else
            _controlsPanel.setAction((ActionClassDescription)_actionBox.getSelectedItem());
          
        }
      });
    _actionBox.setRenderer(new ClassBuilderUtils.ActionCellRenderer());
    _modalityBox = new JComboBox();
    _modalityBox.addItem("Select...");
    _modalityBox.addItem("authorized");
    _modalityBox.addItem("not authorized");
    _modalityBox.addItem("obligated");
    _modalityBox.addItem("not obligated");
    _modalityBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ie) {
          // Indexes 3 and 4 are the two obligation modalities; getResult uses the obligation
          // panel's visibility as its test for whether to add a trigger.
          if (_modalityBox.getSelectedIndex() > 2)
            _obligationPanel.setVisible(true);
          else
            _obligationPanel.setVisible(false);
         }
      });
    // This panel edits the properties of the controlled action, and getResult turns its content
    // into the controls action class.
    _controlsPanel = new ClassBuilderUtils.ActionClassPropertiesPanel(
      "coginst_ToClassRestriction",
      _tunnelClient,
      "Control"
    );
    _obligationPanel = new ObligationPanel(this);
    _obligationPanel.setVisible(false);
    
    
    // The coordinator groups the controls panel and the trigger properties panel; its container is
    // stored as the policy RVM by getResult and replaced by createPolicy and editPolicy. The
    // obligation panel must already exist here because its properties panel is registered.
    _peerRVMCoordinator = new ClassBuilderUtils.PeerRVMCoordinator();
    _peerRVMCoordinator.addPanel(_controlsPanel);
    _peerRVMCoordinator.addPanel(_obligationPanel._propertiesPanel);
    
    // The subject row reads as "<subject> is <modality>", and the next row continues as "to
    // perform <action> with properties:".
    JPanel subjectModalityPanel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 10;
    gbc.gridy = 10;
    gbc.insets = new Insets(0,0,0,0);
    subjectModalityPanel.add(_subjectBtn, gbc);
    gbc.gridx = 20;
    gbc.insets = new Insets(0,5,0,0);
    subjectModalityPanel.add(new JLabel("is"), gbc);
    gbc.gridx = 30;
    subjectModalityPanel.add(_modalityBox, gbc);
    
    JPanel actionPanel = new JPanel(new GridBagLayout());
    gbc.gridx = 10;
    gbc.insets = new Insets(0,0,0,0);
    actionPanel.add(new JLabel("to perform"), gbc);
    gbc.gridx = 20;
    gbc.insets = new Insets(0,5,0,0);
    actionPanel.add(_actionBox, gbc);
    gbc.gridx = 30;
    actionPanel.add(new JLabel("with properties:"), gbc);
    
    // Labels sit in column 10 and are anchored NORTHEAST, so they line up against the value
    // widgets in column 11.
    gbc.gridx = 10;
    gbc.insets = new Insets(13,13,0,0);
    gbc.anchor = GridBagConstraints.NORTHEAST;
    _policyPanel.add(idLbl, gbc);
    gbc.gridy = 11;
    gbc.insets = new Insets(10,13,0,0);
    _policyPanel.add(nameLbl, gbc);
    gbc.gridy = 12;
    _policyPanel.add(descriptionLbl, gbc);
    gbc.gridy = 13;
    _policyPanel.add(priorityLbl, gbc);
    
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 11;
    gbc.gridy = 10;
    gbc.insets = new Insets(13,10,0,13);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    _policyPanel.add(_idValueLbl, gbc);
    gbc.gridy = 11;
    _policyPanel.add(_nameFld, gbc);
    
    // Cell positions, not the order of adding, set the layout: priority goes in row 13 with
    // horizontal fill only, and the description in row 12 then gets BOTH fill and a vertical
    // weight of 0.25.
    gbc.gridy = 13;
    _policyPanel.add(_priorityFld, gbc);
    gbc.gridy = 12;
    gbc.weighty = .25;
    gbc.fill = GridBagConstraints.BOTH;
    _policyPanel.add(descriptionAreaSP, gbc);
    
    // The remaining rows span both columns; only the controls and obligation panels get weight 1,
    // so they take up any spare space.
    gbc.gridx = 10;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(10,13,0,13);
    gbc.gridy = 15;
    _policyPanel.add(subjectModalityPanel, gbc);
    gbc.gridy = 20;
    _policyPanel.add(actionPanel, gbc);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridy = 30;
    _policyPanel.add(_controlsPanel, gbc);
    gbc.insets = new Insets(10,13,13,13);
    gbc.gridy = 40;
    _policyPanel.add(_obligationPanel, gbc);
    
  }
  
  public String getName() {
    return NAME;
  }
  
  public String getDescription() {
    return DESCRIPTION;
  }
  
  /**
   * The default form resolves bindings; getTemplateState calls the two-argument form with false
   * instead.
   */
  public PolicyTemplateResult getResult() throws PolicyBuildingNotCompleted {
    return getResult(true);
  }
  
  /**
   * Get the result: a single policy message whose ONTOLOGY_CONTENT attribute holds the built OWL policy,
   * including the controls action and, for obligations, the trigger action and its constraints.
   */
  public PolicyTemplateResult getResult(boolean resolveBindings) throws PolicyBuildingNotCompleted {
    
    KAoSPolicyBuilderImpl damlPolicyBuilder = new KAoSPolicyBuilderImpl();
    String actionString = "";
    String targetString = "";
    
   
    // Checks run in the order name, priority, modality, subject, action, and the first failure is
    // thrown as PolicyBuildingNotCompleted with a message for the user.
    String name = _nameFld.getText().trim();
    if (name.length() == 0)
      throw new PolicyBuildingNotCompleted("Please enter a name for the policy");
    // Priority starts at -1 so that any text parseInt rejects ends up failing the >= 0 check. For
    // example, "3" gives 3, while "abc", an empty field or " 3" (parseInt does not trim) all stay
    // at -1 and are rejected.
    int priority = -1;
    try {
      priority = Integer.parseInt(_priorityFld.getText());
    } catch (NumberFormatException nfe) {
    }
    if (priority < 0)
      throw new PolicyBuildingNotCompleted("Please enter an integer >= 0 for priority");
    if (_modalityBox.getSelectedIndex() <= 0)
      throw new PolicyBuildingNotCompleted("Please select the modality of the policy");
    SubjectMsg subject = _subjectBtn.getSubject();
    if (subject == null)
      throw new PolicyBuildingNotCompleted("Please select the subject of the policy");
   
    if (_actionBox.getSelectedIndex() <= 0)
      throw new PolicyBuildingNotCompleted("Please select the type of action");

    // This call sits outside the try, so a PolicyBuildingNotCompleted from the controls panel
    // reaches the caller directly.
    KAoSClassBuilderImpl controls = _controlsPanel.getResult(resolveBindings);
    try {
      
      String modality = null;
      int index = _modalityBox.getSelectedIndex();
      // Index 0 was rejected above and the box has five items, so exactly one of these branches
      // sets the modality.
      if (index == 1)
        modality = PolicyConcepts.PosAuthorizationPolicy();
      else if (index == 2)
        modality = PolicyConcepts.NegAuthorizationPolicy();
      else if (index == 3)
        modality = PolicyConcepts.PosObligationPolicy();
      else if (index == 4)
        modality = PolicyConcepts.NegObligationPolicy();
      damlPolicyBuilder.setPolicyIDAndModalityType(_idValueLbl.getText(), modality);
      damlPolicyBuilder.setPolicyName(_nameFld.getText().trim());
      damlPolicyBuilder.setPriority(priority);
      // Because the index is above 0, the selected item is one of the ActionClassDescription
      // entries and not the placeholder label.
      ActionClassDescription acd = (ActionClassDescription)_actionBox.getSelectedItem();
      String action = acd.getActionClassName();
      
      
      // A subject whose scope is "Actor Class" restricts performedBy to that class; any other
      // scope adds the subject id as a single instance value.
      if (subject.getScope().equals("Actor Class"))
        controls.setPropertyRangeClass(ActionConcepts.performedBy(), subject.getId());
      else
        controls.addPropertyRangeInstance(ActionConcepts.performedBy(), subject.getId());
      String description = _descriptionArea.getText().trim();
      damlPolicyBuilder.setPolicyDesc(description);
      // The obligation panel is visible only for modality index 3 or 4, so the trigger action, its
      // RVM and the obligation constraint are added only for obligations.
      if (_obligationPanel.isVisible()) {
        damlPolicyBuilder.setTriggerActionClass(_obligationPanel.getResult(resolveBindings));
        damlPolicyBuilder.setTriggerActionRVMContainer(_obligationPanel.getRVMContainer());
        damlPolicyBuilder.setObligationConstraints(_obligationPanel.getObligationConstraints());
      }
      damlPolicyBuilder.setControlsActionClass(controls);
      damlPolicyBuilder.setControlsActionRVMContainer(_controlsPanel.getRVMContainer());
      OntologyPolicyContainer damlPolicy = damlPolicyBuilder.getPolicy();
      damlPolicy.setPolicyRVM(_peerRVMCoordinator.getRVMContainer());
      
      Vector subjects = new Vector();
      subjects.addElement(subject);
      
      // The message carries the id, name, description, action class name, an empty string and a
      // one-element subject vector; the priority is then stored as the raw field text.
      PolicyMsg policyMsg = new PolicyMsg(
          _idValueLbl.getText(), name, description, action, "", subjects, true);
      policyMsg.setModality(modality);
      policyMsg.setPriority(_priorityFld.getText());
      // editPolicy reads the message's first attribute and rejects it unless it carries this name.
      policyMsg.setAttribute(new AttributeMsg("ONTOLOGY_CONTENT", damlPolicy, true));
      policyMsg.setUsedPolicyTemplate(getName());
      // The instance id lets editPolicy pick this template's policy when a result holds several
      // policies.
      policyMsg.setTemplateInstanceId(getInstanceId());
      Vector policies = new Vector(1);
      policies.addElement(policyMsg);
      
      return new PolicyTemplateResult(null, policies);
      
    }
    catch (Exception e) {
      // PolicyBuildingNotCompleted is rethrown for the user. Any other failure is printed and null
      // is returned, so callers must handle a null result.
      if (e instanceof PolicyBuildingNotCompleted) {
        throw (PolicyBuildingNotCompleted)e;
      }
      else {
        e.printStackTrace();
        return null;
      }
    }
  }
  
 
  /**
   * Prepare the editor for a new policy with a freshly generated id. Unless state has been set,
   * the remaining fields are cleared.
   */
  public void createPolicy(SubjectMsg optionalSubject) throws Exception {
    
    // The new id is also passed to both property panels and to the obligation panel, which uses it
    // to name the obligation constraint class.
    String policyId = "urn:KAoS#policy-" + UniqueIdentifier.GenerateUID();
    _idValueLbl.setText(policyId);
    _controlsPanel.setPolicyId(policyId);
    _obligationPanel.setPolicyId(policyId);
    // When state has been set, only the id changes and the loaded fields and bindings stay as they
    // are.
    if (_stateSet)
      return;
    _nameFld.setText("");
    _descriptionArea.setText("");
    _priorityFld.setText("");
    _modalityBox.setSelectedIndex(0);
    // Clearing the obligation also resets the trigger subject, its action list and the constraint
    // box.
    _obligationPanel.setObligation(null);
    initValuesForSubject(optionalSubject);
    // A fresh container replaces the coordinator's role-value map so that nothing carries over
    // from a previous policy.
    _peerRVMCoordinator.setRVMContainer(new KAoSRoleValueMapContainer()); // reset
    
  }

  
  /**
   * Edit an existing policy. If state has been set, only the values of the existing bindings are updated;
   * otherwise the editor fields are loaded from the policy.
   */
  public void editPolicy(PolicyTemplateResult existingPolicy) throws Exception {

    PolicyMsg policy = null;
    
    if (_stateSet) {
      // the result may hold several policies, so find the one generated by this template instance
      Iterator it = existingPolicy._policies.iterator();
      while (it.hasNext()) {
        PolicyMsg pol = (PolicyMsg)it.next();
        if (getInstanceId().equals(pol.getTemplateInstanceId())) {
          policy = pol;
          break;
        }
      }
      // Raised when no policy in the result carries this template's instance id.
      if (policy == null)
        throw new Exception("Could not find policy generated by this template (perhaps the template has changed?)");
    }
    else {
      // Without state, the first policy in the result is assumed to be this template's only one.
      policy = (PolicyMsg)existingPolicy._policies.firstElement();
    }
    
    // getResult stores the OntologyPolicyContainer under this attribute, and it is expected to
    // come first.
    AttributeMsg attrib = (AttributeMsg)policy.getAttributes().firstElement();
    if (!attrib.getName().equals("ONTOLOGY_CONTENT")) {
      throw new Exception("First attribute of policy is not ONTOLOGY_CONTENT");
    }
    OntologyPolicyContainer damlPolicy = (OntologyPolicyContainer)attrib.getValue();
   
    KAoSPolicyBuilderImpl damlPolicyBuilder = new KAoSPolicyBuilderImpl();
    // The builder is rebuilt from the stored models: first the policy, then the controls action,
    // then the trigger action if there is one.
    damlPolicyBuilder.readPolicyFromModel(damlPolicy.getPolicyModel());

   
    damlPolicyBuilder.readControlActionFromModel(damlPolicy.getControlActionModel(), damlPolicy.getControlsClassName());
    boolean hasTrigger = false;
    // A null trigger model means no trigger action, and hasTrigger records this for loading the
    // obligation panel later.
    SerializableOntModelImpl trigger = damlPolicy.getTriggerActionModel();
    if (trigger != null) {
      damlPolicyBuilder.readTriggerActionFromModel(trigger, damlPolicy.getTriggerClassName());
      hasTrigger = true;
    }
        
  
    
    
    // Id, name and description are loaded in both cases below; the obligation panel's id is set
    // only in the second case.
    _idValueLbl.setText(policy.getId());
    _controlsPanel.setPolicyId(policy.getId());
    _nameFld.setText(policy.getName());
    _descriptionArea.setText(policy.getDescription());
    
    if (_stateSet) {
      // Case 1: just retain bindings that previously existed
      
      KAoSClassBuilderImpl controlsClass = damlPolicyBuilder.getControlsActionClass();
      Hashtable controlsBindings = _controlsPanel.getBindings();
      for (Iterator it = controlsBindings.keySet().iterator(); it.hasNext();) {
        String role = (String)it.next();
        ClassBuilderUtils.PropertiesPanel.SerializableTCRBinding binding = (ClassBuilderUtils.PropertiesPanel.SerializableTCRBinding)controlsBindings.get(role);
        TemplateComponentReference tcr = null;
        for (Iterator it2 = _tcrs.iterator(); it2.hasNext();) {
          TemplateComponentReference ref = (TemplateComponentReference)it2.next();
          if (binding._tcrLabel.equals(ref.getLabel())) {
            tcr = ref;
            break;
          }
        }
        if (tcr == null)
          throw new Exception("Could not find tcr with label " + binding._tcrLabel);
        
        Vector values = new Vector();
        // An instance-based range yields one TargetInstanceValue per instance, while a class-based
        // range yields a single TargetClassValue holding its base class.
        if (!controlsClass.isPropertyRangeBasedOnClass(role)) { // instance
          String[] instances = controlsClass.getPropertyRangeInstance(role);
          for (int i = 0; i < instances.length; i++) {
            values.add(new ClassBuilderUtils.TargetInstanceValue(instances[i]));
          }
        }
        else {
          String value = controlsClass.getBasePropertyRangeClass(role);
          ClassBuilderUtils.TargetClassValue tcv = new ClassBuilderUtils.TargetClassValue(value);
          values.add(tcv);
        }
        tcr.setSelectedValues(values);
      }
    }
    else {
    
      
      // Case 2: load fields with values from current policy
      SubjectMsg subject = (SubjectMsg)policy.getSubjects().firstElement();
      // Setting the subject refills the action box, which must happen before the action is looked
      // up below.
      initValuesForSubject(subject);
      
      // Priority comes from the ontology policy and not from the message's priority text.
      _priorityFld.setText(String.valueOf(damlPolicyBuilder.getPriority()));
      String modalityType = damlPolicyBuilder.getModalityType();
      // This is the reverse of the mapping in getResult; an unknown modality leaves index 0, the
      // placeholder.
      int index = 0;
      if (modalityType.equals(PolicyConcepts.PosAuthorizationPolicy()))
        index = 1;
      else if (modalityType.equals(PolicyConcepts.NegAuthorizationPolicy()))
        index = 2;
      else if (modalityType.equals(PolicyConcepts.PosObligationPolicy()))
        index = 3;
      else if (modalityType.equals(PolicyConcepts.NegObligationPolicy()))
        index = 4;
     
      // Selecting the modality fires its listener, which shows the obligation panel for indexes 3
      // and 4 and hides it otherwise.
      _modalityBox.setSelectedIndex(index);
      KAoSClassBuilderImpl controls = damlPolicyBuilder.getControlsActionClass();
      String action = controls.getImmediateBaseClass();
      index = -1;
      // The search starts at 1 to skip the placeholder and matches on the action class name
      // against the controls class's immediate base class.
      for (int i = 1; i < _actionBox.getItemCount(); i++) {
        ActionClassDescription acd = (ActionClassDescription)_actionBox.getItemAt(i);
        if(acd.getActionClassName().equals(action)) {
          index = i;
          break;
        }
      }
      // If no action matches, a message is printed and the method returns before the controls
      // properties, the obligation panel and the policy RVM are loaded.
      if (index == -1) {
        System.err.println("Action type " + action + " is not an available action for subject " + subject.getId());
        return;
      }
      _actionBox.setSelectedIndex(index);
      // Selecting the action fires the listener that calls setAction on the controls panel, and
      // only after that are the stored property values and RVM loaded.
      _controlsPanel.setProperties(controls);
      _controlsPanel.setRVMContainer(damlPolicy.getControlRVM()); 
      if (hasTrigger) {
        // The trigger class and its RVM are loaded, and the obligation constraint is read from its
        // own model before being shown.
        _obligationPanel.setObligation(damlPolicyBuilder.getTriggerActionClass());
        _obligationPanel.setRVMContainer(damlPolicy.getTriggerRVM());
        damlPolicyBuilder.readObligationConstraintsFromModel(damlPolicy.getObligationConstraintsModel(),
                                                             damlPolicy.getObligationConstraintsClassName());
        _obligationPanel.setObligationConstraints(damlPolicyBuilder.getObligationConstraints());
      }
      else
        _obligationPanel.setObligation(null);
      _obligationPanel.setPolicyId(policy.getId());
      KAoSRoleValueMapContainer container = damlPolicy.getPolicyRVM();
      // A missing policy RVM is replaced by an empty container, so the coordinator always gets a
      // container.
      if (container == null)
        container = new KAoSRoleValueMapContainer();
      _peerRVMCoordinator.setRVMContainer(container);
      
    }
    
  }
  
  public Component getDisplayComponent() {
    return _policyPanel;
  }
  
  /**
   * Setting the subject through the custom button also rebuilds the action list for that subject.
   */
  private void initValuesForSubject(SubjectMsg subject) {
    _subjectBtn.setSubject(subject);
  }
  
  
  public void addTemplateComponentReference(TemplateComponentReference tcr) {
    // _tcrs is the list that editPolicy searches by label; each reference is also offered to both
    // property panels.
    _tcrs.add(tcr);
    _controlsPanel.addTemplateComponentReference(tcr);
    if (_obligationPanel != null)
      _obligationPanel._propertiesPanel.addTemplateComponentReference(tcr);
  }
  
  
  public void removeTemplateComponentReference(TemplateComponentReference tcr) {
    _tcrs.remove(tcr);
    _controlsPanel.removeTemplateComponentReference(tcr);
    if (_obligationPanel != null)
      _obligationPanel._propertiesPanel.removeTemplateComponentReference(tcr);
  }
  
  
  public void setTemplateComponentReferences(List refs) {
    // The references are copied into a new Vector, so later changes to the caller's list do not
    // affect _tcrs.
    _tcrs = new Vector(refs);
    _controlsPanel.setTemplateComponentReferences(refs);
    if (_obligationPanel != null)
      _obligationPanel._propertiesPanel.setTemplateComponentReferences(refs);
  }
  
  
  /**
   * A null state starts a fresh policy. Otherwise the instance id is restored first, the policy is
   * fully loaded while _stateSet is false, and then the saved bindings are applied. Finally
   * _stateSet is set to true, so later createPolicy and editPolicy calls keep the loaded fields
   * and only update bindings.
   */
  public void setTemplateState(Object state) throws Exception {
    if (state == null) {
      _stateSet = false;
      createPolicy(null);
      return;
    }
    
    MyStateObject stateObj = (MyStateObject)state;
    _instanceId = stateObj._instanceId;
    
    // set _stateSet to false during editPolicy and then to true afterward, so
    // editPolicy can do stuff differently if it's loading bindings from state or
    // if it's doing it from a new result.
    _stateSet = false;
    editPolicy(stateObj._result);
    setBindings(stateObj._bindings);
    _stateSet = true;

  }
  
  
  /**
   * The state holds a result built without resolving bindings, together with the bindings of both
   * panels and the instance id.
   */
  public Object getTemplateState() throws PolicyBuildingNotCompleted {
    PolicyTemplateResult result = getResult(false);
    Hashtable bindings = getBindings();
    MyStateObject stateObj = new MyStateObject(result, bindings, getInstanceId());
    return stateObj;
  }
  
  
  private Vector _targetClassMenus = new Vector();
  private Vector _targetInstanceMenus = new Vector();
  /**
   * Template component references that are searched by label when bindings are refreshed from a
   * result.
   */
  private Vector _tcrs = new Vector();
  private ClassBuilderUtils.PeerRVMCoordinator _peerRVMCoordinator;
 
  /**
   * True once a saved state has been restored; this changes the behaviour of createPolicy and
   * editPolicy.
   */
  private boolean _stateSet = false;
  
  
  /**
   * Serializable holder whose public fields are read directly by setTemplateState.
   */
  public static class MyStateObject implements Serializable {
    public MyStateObject(PolicyTemplateResult result, Hashtable bindings, String instanceId) {
      _result = result;
      _bindings = bindings;
      _instanceId = instanceId;
    }

    public PolicyTemplateResult _result;
    public Hashtable _bindings;
    public String _instanceId;
  }
 
  /**
   * The map is keyed by the controls and trigger concepts, and setBindings reads the same keys,
   * skipping any that are missing.
   */
  private Hashtable getBindings() {
    Hashtable bindings = new Hashtable();
    bindings.put(PolicyConcepts.controls, _controlsPanel.getBindings());
    bindings.put(PolicyConcepts.trigger, _obligationPanel._propertiesPanel.getBindings());
    
    return bindings;
  }
  
  
  private void setBindings(Hashtable bindings) {
    Hashtable controlsBindings = (Hashtable)bindings.get(PolicyConcepts.controls);
    if (controlsBindings != null)
      _controlsPanel.setBindings(controlsBindings);
    Hashtable triggerBindings = (Hashtable)bindings.get(PolicyConcepts.trigger);
    if (triggerBindings != null)
      _obligationPanel._propertiesPanel.setBindings(triggerBindings);
  }
  
  
 
  
  /**
   * Subject button for the main policy: each subject change rebuilds the template's action box
   * with the placeholder at index 0, followed by the subject's actions from the tunnel client
   * sorted with ACDCollator.
   */
  private static class MySubjectButton extends ClassBuilderUtils.SubjectButton {
    public MySubjectButton(GenericDAMLPolicyTemplate template, Hashtable treeModels) {
      super(treeModels);
      _template = template;
      
    }
    
    public void setSubject(SubjectMsg subject) {
      super.setSubject(subject);
      _template._actionBox.removeAllItems();
      // With no subject, only an informational placeholder remains, so no action can be selected.
      if (subject == null) {
        _template._actionBox.addItem(new JLabel("[no subject selected]"));
        return;
      }
      else {
        _template._actionBox.addItem(new JLabel("Select..."));
        try {
          Set actions = _template._tunnelClient.getActions(subject.getId());
          Vector actionsV = new Vector();
          actionsV.addAll(actions);
          Collections.sort(actionsV, new ClassBuilderUtils.ACDCollator());
          for (Iterator actionsIt = actionsV.iterator(); actionsIt.hasNext();)
            _template._actionBox.addItem(actionsIt.next());
        }
        catch (Exception xcp) {
          // On failure the box keeps the placeholder plus any actions added before the error.
          xcp.printStackTrace();
        }
      }
    }
    
    private final GenericDAMLPolicyTemplate _template;
  }
  
  
  
  /**
   * Trigger section of an obligation: the constraint choice, the trigger subject and action, and a
   * properties panel for the trigger action. Its constructor reads the template's tree models and
   * tunnel client.
   */
  static class ObligationPanel extends JPanel {
    public ObligationPanel(GenericDAMLPolicyTemplate template) {
      super(new GridBagLayout());
      _template = template;
      
      // Inside ObligationPanel, the simple name resolves to its own nested MySubjectButton, which
      // fills this panel's action box instead of the template's.
      _subjectBtn = new MySubjectButton(this, _template._treeModels);
      _subjectComplementBox = new JCheckBox();
      _actionBox = new JComboBox();
      _actionBox.addItemListener(new GenericDAMLPolicyTemplateClosure3(this));
      _actionBox.setRenderer(new ClassBuilderUtils.ActionCellRenderer());
      _propertiesPanel = new ClassBuilderUtils.ActionClassPropertiesPanel(
        "coginst_ToClassRestriction",
        _template._tunnelClient,
        "Trigger"
      );
      
  
      GridBagConstraints gbc = new GridBagConstraints();
      JPanel constraintPanel = new JPanel(new GridBagLayout());
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      JLabel constraintLbl = new JLabel("subject to constraint");
      constraintPanel.add(constraintLbl, gbc);

      // Item 0 is a placeholder that getResult rejects, and the other items are the constraint
      // concept strings themselves, so setObligationConstraints can select an entry by its value.
      Vector obligationConstraints = new Vector();
      obligationConstraints.add("Select...");
      obligationConstraints.add(PolicyConcepts.StartAfterRefActionEnd());
      obligationConstraints.add(PolicyConcepts.StartBeforeRefActionEnd());
      obligationConstraints.add(PolicyConcepts.StartBeforeRefActionStart());
      obligationConstraints.add(PolicyConcepts.FinishBeforeRefActionEnd());
      obligationConstraints.add(PolicyConcepts.FinishBeforeRefActionStart());
      _obligationConstraintBox = new JComboBox(obligationConstraints);
      _obligationConstraintBox.setRenderer(new ClassBuilderUtils.ActionCellRenderer());
      gbc.gridx = 1;
      gbc.insets = new Insets(0,5,0,0);
      constraintPanel.add(_obligationConstraintBox, gbc);

      // The constraint row goes in row 0, the subject row in row 1 and the properties panel in row
      // 2, which is the only row that stretches.
      gbc.gridx = 0;
      gbc.insets = new Insets(5,13,0,13);
      gbc.anchor = GridBagConstraints.CENTER;
      add(constraintPanel, gbc);
      
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      JPanel subjectPanel = new JPanel(new GridBagLayout());
      JLabel subjectLbl = new JLabel("when");
      gbc.anchor = GridBagConstraints.NORTHWEST;
      subjectPanel.add(subjectLbl, gbc);
      gbc.gridx = 1;
      gbc.insets = new Insets(0,5,0,0);
      subjectPanel.add(_subjectBtn, gbc);
      JLabel actionLbl = new JLabel("performs");
      gbc.gridx = 2;
      subjectPanel.add(actionLbl, gbc);
      gbc.gridx = 3;
      subjectPanel.add(_actionBox, gbc);
      JLabel propertiesLbl = new JLabel("with properties");
      gbc.gridx = 4;
      subjectPanel.add(propertiesLbl, gbc);
      
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(13,13,0,13);
      add(subjectPanel, gbc);
      gbc.gridy = 2;
      gbc.gridx = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      add(_propertiesPanel, gbc);
      
      
    }
    
      
    
    public void setPolicyId(String policyId) {
      // The stored id becomes part of the obligation constraint class name in
      // getObligationConstraints.
      _policyId = policyId;
      _propertiesPanel.setPolicyId(policyId);
    }
    
    
    /**
     * A null obligation clears the trigger subject, which also resets the action list and the
     * constraint box. Otherwise the subject is rebuilt from the performedBy range: a class-based
     * range gives the "Actor Class" scope, and an instance range uses its first instance with
     * another scope, which getResult then treats as an instance.
     */
    public void setObligation(KAoSClassBuilderImpl obligation) {
      if (obligation == null) {
        _subjectBtn.setSubject(null);
        return;
      }
      
      try {
        String subjectId, scope;
        if (obligation.isPropertyRangeBasedOnClass(ActionConcepts.performedBy())) {
          subjectId = obligation.getBasePropertyRangeClass(ActionConcepts.performedBy());
          scope = "Actor Class";
        }
        else {
          subjectId = obligation.getPropertyRangeInstance(ActionConcepts.performedBy())[0];
          scope = "not actor class";
        }
        
        SubjectMsg subject = new SubjectMsg(subjectId, subjectId, scope);
        _subjectBtn.setSubject(subject);
        // The action is found the same way as in editPolicy; if it is not found, a message is
        // printed and the properties are left unloaded.
        String action = obligation.getImmediateBaseClass();
        int index = -1;
        for (int i = 1; i < _actionBox.getItemCount(); i++) {
          ActionClassDescription acd = (ActionClassDescription)_actionBox.getItemAt(i);
          if(acd.getActionClassName().equals(action)) {
            index = i;
            break;
          }
        }
        if (index == -1) {
          System.err.println("Action type " + action + " is not an available action for subject " + subject.getId());
          return;
        }
        _actionBox.setSelectedIndex(index);
        _propertiesPanel.setProperties(obligation);
      }
      catch (Exception xcp) {
        xcp.printStackTrace();
      }
    }
    
    
    public KAoSRoleValueMapContainer getRVMContainer() {
      return _propertiesPanel.getRVMContainer();
    }
    
    
    public void setRVMContainer(KAoSRoleValueMapContainer container) {
      _propertiesPanel.setRVMContainer(container);
    }
    
    
    /**
     * Checks run in the order constraint, subject, action; then the properties panel builds the
     * class and performedBy is restricted to the trigger subject.
     */
    public KAoSClassBuilderImpl getResult(boolean resolveBindings) throws PolicyBuildingNotCompleted {
      if (_obligationConstraintBox.getSelectedIndex() <= 0)
        throw new PolicyBuildingNotCompleted("Please select the obligation constraint");
      SubjectMsg subject = _subjectBtn.getSubject();
      if (subject == null)
        throw new PolicyBuildingNotCompleted("Please select subject for trigger action");
     
      if (_actionBox.getSelectedIndex() <= 0)
        throw new PolicyBuildingNotCompleted("Please select action for trigger action");

      KAoSClassBuilderImpl classBuilder = _propertiesPanel.getResult(resolveBindings);
      
      try {
          // With the complement box ticked, a class subject's range is complemented against Actor.
          // An instance subject is complemented against Agent when its scope is "Agent" and
          // against Actor otherwise.
          if (subject.getScope().equals("Actor Class")) {
            classBuilder.setPropertyRangeClass(ActionConcepts.performedBy(), subject.getId());
            if (_subjectComplementBox.isSelected())
              classBuilder.makeRangeComplement(ActionConcepts.performedBy(), ActorConcepts.Actor());
          }
          else {
            classBuilder.addPropertyRangeInstance(ActionConcepts.performedBy(), subject.getId());
            if (_subjectComplementBox.isSelected()) {
              String parentClass = ActorConcepts.Actor();
              if (subject.getScope().equals("Agent")) {
                parentClass = ActorConcepts.Agent();
              }
              classBuilder.makeRangeComplement(ActionConcepts.performedBy(), parentClass);
            }
          }
      }
      catch (Exception xcp) {
        xcp.printStackTrace();
      }
      

       
      return classBuilder;
    }
    
    
    /**
     * The class name is derived from the selected constraint, "ObligationConstraint" and the
     * policy id, so setPolicyId must have been called first. A failure while adding the base class
     * is printed, and the builder is returned anyway.
     */
    public ObligationConstraintsBuilder getObligationConstraints() {
      String baseClass = (String)_obligationConstraintBox.getSelectedItem();
      String className = ClassBuilderUtils.generateClassNameForPolicy(baseClass, "ObligationConstraint", _policyId);
      ObligationConstraintsBuilder builder = new ObligationConstraintsBuilder(className);
      try {
        builder.addImmediateBaseClass(baseClass);
      }
      catch (Exception xcp) {
        xcp.printStackTrace();
      }
      return builder;
    }
    
    public void setObligationConstraints(ObligationConstraintsBuilder constraints) {
      try {
        // For this non-editable box, a value that matches no item leaves the current selection
        // unchanged.
        _obligationConstraintBox.setSelectedItem(constraints.getImmediateBaseClass());
      }
      catch (Exception xcp) {
        xcp.printStackTrace();
      }
    }
  
    
    private final GenericDAMLPolicyTemplate _template;
    private ClassBuilderUtils.SubjectButton _subjectBtn;
    private JCheckBox _subjectComplementBox;
    /**
     * Package-visible so that the outer template and the trigger action listener can reach the
     * action box and properties panel.
     */
    JComboBox _actionBox;
    ClassBuilderUtils.ActionClassPropertiesPanel _propertiesPanel;
    private JComboBox _obligationConstraintBox;
    private String _policyId;
  

  
    /**
     * Like the template's subject button, but it rebuilds this panel's action box and, when the
     * subject is cleared, also resets the constraint choice.
     */
    private static class MySubjectButton extends ClassBuilderUtils.SubjectButton {
      public MySubjectButton(ObligationPanel panel, Hashtable treeModels) {
        super(treeModels);
        _panel = panel;
        
      }
      
      public void setSubject(SubjectMsg subject) {
        super.setSubject(subject);
        _panel._actionBox.removeAllItems();
        if (subject == null) {
          _panel._obligationConstraintBox.setSelectedIndex(0);
          _panel._actionBox.addItem(new JLabel("[no subject selected]"));
          return;
        }
        else {
          _panel._actionBox.addItem(new JLabel("Select..."));
          try {
            // Actions are looked up for the inherited _subject set by super.setSubject, not for
            // the argument directly.
            Set actions = _panel._template._tunnelClient.getActions(_subject.getId());
            Vector actionsV = new Vector();
            actionsV.addAll(actions);
            Collections.sort(actionsV, new ClassBuilderUtils.ACDCollator());
            for (Iterator actionsIt = actionsV.iterator(); actionsIt.hasNext();)
              _panel._actionBox.addItem(actionsIt.next());
          }
          catch (Exception xcp) {
            xcp.printStackTrace();
          }
        }
      }
      
      private final ObligationPanel _panel;
    }
    
    
  }
  

  /**
   * Listens to the trigger action box of the obligation panel: the chosen action (item 0 is the
   * placeholder) becomes the action of the panel's properties panel.
   */
  static class GenericDAMLPolicyTemplateClosure3 implements ItemListener {

    private final ObligationPanel _panel;

    GenericDAMLPolicyTemplateClosure3(ObligationPanel panel) {
      _panel = panel;
    }

    /**
     * An index of -1, which occurs when the box has just been emptied, also clears the properties
     * panel's action.
     */
    public void itemStateChanged(ItemEvent ie) {
      if (_panel._actionBox.getSelectedIndex() <= 0)
        _panel._propertiesPanel.setAction(null);
      else
        _panel._propertiesPanel.setAction((ActionClassDescription) _panel._actionBox.getSelectedItem());
    }
  }
}
