/*
 * Holds a user-editable policy template made of template components and a list of subtemplates,
 * and turns them into policy messages. Reference components are pushed into every subtemplate
 * whether the reference or the subtemplate is added second, and are withdrawn again on removal,
 * and each change is announced to the registered listeners. Subtemplates are transient:
 * saveSubtemplateState records each one as a name-to-state table, and initialize rebuilds them
 * through the factory before building the Swing panel that getResult, editPolicy and
 * getDisplayComponent rely on. getResult gathers every subtemplate's policies and wraps two or
 * more of them in a policy set named from the panel.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import kaos.core.util.PolicyMsg;
import kaos.core.util.PolicySetMsg;
import kaos.core.util.SubjectMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.PolicyTemplateFactory;
import kaos.kpat.policyTemplates.PolicyTemplateResult;
import kaos.kpat.policyTemplates.TemplateBuildingNotCompleted;
import kaos.kpat.policyTemplates.TemplateComponentBinding;
import kaos.kpat.policyTemplates.TemplateComponentReference;
import kaos.kpat.tunnel.TunnelClient;
import kaos.policy.util.PolicyBuildingNotCompleted;

public class EditablePolicyTemplate extends PolicyTemplate implements Serializable,
        Cloneable {

    public static final String TEMPLATE_PATH_DELIM = ":";

    private String _name = "";

    private String _description = "";

    /**
     * Ordered components. The order is the order the panel shows them in, and the order in which
     * State records and later restores reference states by position.
     */
    private List/* <TemplateComponent> */_templateComponents = new ArrayList();

    /** List of Hashtables with subtemplate name as key and subtemplate state as value. */
    private List/* <Hashtable> */_subtemplateStates = new ArrayList();

    /** Not serialized; rebuilt from _subtemplateStates in initialize. */
    private transient List/* <PolicyTemplate> */_subtemplates = new ArrayList();

    /** list of EditablePolicyTemplateListener */
    private transient List/* <EditablePolicyTemplateListener */_listeners = new ArrayList();

    /**
     * Created at the end of initialize and null until then.
     */
    private transient PanelForEditablePolicyTemplate _panel;

    /**
     * Selections captured by initialize without bindings; createPolicy restores them to reset the
     * form.
     */
    private transient State _defaultSelections;

    /**
     * Id of the policy set being edited. editPolicy sets it when the existing result carries a
     * set, and createPolicy clears it. getResult reuses it so an edited set keeps its id instead
     * of getting a fresh UID.
     */
    private transient String _editingPolicySetId;

    /**
     * Deep-copies the component list by cloning each component and gives the copy a new instance
     * id. The copy starts with no subtemplates and no listeners. The saved subtemplate states go
     * into a new list that still shares the same Hashtables, so initialize on the clone can
     * rebuild its own subtemplates from them.
     */
    public Object clone() throws CloneNotSupportedException {
        EditablePolicyTemplate clone = (EditablePolicyTemplate) super.clone();
        ArrayList clonedTCs = new ArrayList(_templateComponents.size());
        for (Iterator it = _templateComponents.iterator(); it.hasNext();)
            clonedTCs.add(((TemplateComponent) it.next()).clone());
        clone._templateComponents = clonedTCs;
        clone._instanceId = UniqueIdentifier.GenerateUID();
        clone._subtemplates = new ArrayList();
        clone._listeners = new ArrayList();
        clone._subtemplateStates = new ArrayList(_subtemplateStates);
        return clone;
    }

    public void addListener(EditablePolicyTemplateListener ls) {
        _listeners.add(ls);
    }

    public void removeListener(EditablePolicyTemplateListener ls) {
        _listeners.remove(ls);
    }

    /**
     * Listeners are told after the field is updated, so a listener that calls getName sees the new
     * value.
     */
    public void setName(String name) {
        _name = name;

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeInName(name);
        }

    }

    public void setDescription(String description) {
        _description = description;

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeInDescription(description);
        }
    }

    /**
     * Registers the subtemplate and hands it every reference component already present, so its
     * referenceable components can offer those references. Listeners are told last.
     */
    public void addSubtemplate(PolicyTemplate template) {
        _subtemplates.add(template);

        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            TemplateComponent tc = (TemplateComponent) it.next();
            if (tc instanceof TemplateComponentReference)
                template.addTemplateComponentReference((TemplateComponentReference) tc);
        }

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeAddedSubtemplate(template);
        }
    }

    /**
     * Besides dropping the subtemplate, removes from each reference every binding that points at
     * this subtemplate. The binding list is copied first because removeBinding changes the
     * original while it is being walked.
     */
    public void removeSubtemplate(PolicyTemplate template) {
        _subtemplates.remove(template);

        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            TemplateComponent tc = (TemplateComponent) it.next();
            if (tc instanceof TemplateComponentReference) {
                TemplateComponentReference ref = (TemplateComponentReference) tc;
                for (Iterator bindingIt = (new ArrayList(ref.getBindings())).iterator(); bindingIt
                        .hasNext();) {
                    TemplateComponentBinding binding = (TemplateComponentBinding) bindingIt
                            .next();
                    if (binding.getTemplate() == template)
                        ref.removeBinding(binding);
                }
            }
        }

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeRemovedSubtemplate(template);
        }
    }

    /**
     * Replaces the saved states with one single-entry table per subtemplate, keyed by name, in
     * subtemplate order. If a subtemplate's getTemplateState throws, the list is left holding only
     * the tables built before it.
     */
    public void saveSubtemplateState() throws PolicyBuildingNotCompleted,
            TemplateBuildingNotCompleted {
        this._subtemplateStates.clear();
        for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
            PolicyTemplate template = (PolicyTemplate) it.next();
            Hashtable table = new Hashtable(1);
            table.put(template.getName(), template.getTemplateState());
            this._subtemplateStates.add(table);
        }
    }

    /**
     * A reference is pushed to all current subtemplates; any other component only joins the list.
     */
    public void addTemplateComponent(TemplateComponent tempComp) {
        _templateComponents.add(tempComp);
        if (tempComp instanceof TemplateComponentReference) {
            for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
                PolicyTemplate template = (PolicyTemplate) it.next();
                template.addTemplateComponentReference((TemplateComponentReference) tempComp);
            }
        }

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeAddedTemplateComponent(tempComp);
        }
    }

    /**
     * Works like the one-argument form but inserts at index, which List.add checks against the
     * range 0..size. Listeners receive the index too.
     */
    public void addTemplateComponent(int index, TemplateComponent tempComp) {
        _templateComponents.add(index, tempComp);
        if (tempComp instanceof TemplateComponentReference) {
            for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
                PolicyTemplate temp = (PolicyTemplate) it.next();
                temp.addTemplateComponentReference((TemplateComponentReference) tempComp);
            }
        }

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeAddedTemplateComponent(index, tempComp);
        }
    }

    /**
     * Mirrors addTemplateComponent: a reference is withdrawn from every subtemplate before
     * listeners hear of the removal.
     */
    public void removeTemplateComponent(TemplateComponent tempComp) {
        _templateComponents.remove(tempComp);

        if (tempComp instanceof TemplateComponentReference) {
            for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
                PolicyTemplate temp = (PolicyTemplate) it.next();
                temp.removeTemplateComponentReference((TemplateComponentReference) tempComp);
            }
        }

        for (Iterator it = _listeners.iterator(); it.hasNext();) {
            EditablePolicyTemplateListener ls = (EditablePolicyTemplateListener) it
                    .next();
            ls.changeRemovedTemplateComponent(tempComp);
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it skip listener notification and
     * reference propagation.
     */
    public List getSubtemplates() {
        return _subtemplates;
    }

    public List getTemplateComponents() {
        return _templateComponents;
    }

    /**
     * Must run before the panel is used. It makes sure the transient lists exist after
     * deserialization, rebuilds subtemplates when only saved states exist, records the default
     * selections and builds the panel.
     */
    public void initialize(TunnelClient tunnelClient, Hashtable subjectTreeModels,
            PolicyTemplateFactory factory) throws Exception {

        // Transient fields are null after deserialization.
        if( _subtemplates == null){
            this._subtemplates = new ArrayList();
        }
        if( _listeners == null){
            this._listeners = new ArrayList();
        }

        // Rebuilds only when no subtemplates are live yet, so a template built in memory keeps its
        // own. Every rebuilt subtemplate receives the same Vector of this template's reference
        // components, in component order.
        if (_subtemplates.isEmpty() && !_subtemplateStates.isEmpty()) {
            Vector tcrs = new Vector();
            for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
                TemplateComponent tc = (TemplateComponent) it.next();
                if (tc instanceof TemplateComponentReference)
                    tcrs.add(tc);
            }
            for (Iterator it = _subtemplateStates.iterator(); it.hasNext();) {
                Hashtable table = (Hashtable) it.next();
                // Each table holds one entry (see saveSubtemplateState), so its first key is the
                // subtemplate name. An empty table would throw here.
                String name = (String) table.keySet().iterator().next();
                PolicyTemplate template = factory.newPolicyTemplate(name);
                // The subtemplate is initialized, then given the references, and only then has its
                // saved state restored.
                template.initialize(tunnelClient, subjectTreeModels, factory);
                template.setTemplateComponentReferences(tcrs);
                template.setTemplateState(table.get(name));
                _subtemplates.add(template);
            }
        }

        // Defaults come from the components' current selections and are captured before the panel
        // exists.
        collectDefaultSelections();
        _panel = new PanelForEditablePolicyTemplate(this);
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * Checks the panel name and the reference selections first. It then merges the policies of
     * every subtemplate, in subtemplate order.
     */
    public PolicyTemplateResult getResult() throws PolicyBuildingNotCompleted {
        // The panel trims the name, so a name made only of blanks also fails here.
        if (_panel.getName().length() == 0)
            throw new PolicyBuildingNotCompleted("Please enter a name for the policy");

        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof TemplateComponentReference) {
                TemplateComponentReference tcr = (TemplateComponentReference) o;
                // Every reference component needs at least one selected value.
                if (tcr.getSelectedValues().isEmpty())
                    throw new PolicyBuildingNotCompleted(
                            "Please select a value for " + tcr.getLabel());
            }
        }
        String policySetId;
        // When editing, the set id is kept; otherwise a fresh UID is made. The id is only used if
        // a set is built.
        if (_editingPolicySetId != null)
            policySetId = _editingPolicySetId;
        else
            policySetId = UniqueIdentifier.GenerateUID();
        Vector/* <PolicyMsg> */policies = new Vector();

        for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
            PolicyTemplate temp = (PolicyTemplate) it.next();
            PolicyTemplateResult result;
            result = temp.getResult();

            // Each policy is stamped with this template's name, not with the subtemplate's name.
            for (Iterator policiesIt = result._policies.iterator(); policiesIt.hasNext();) {
                PolicyMsg policy = (PolicyMsg) policiesIt.next();
                // record which template produced the policy
                policy.setUsedPolicyTemplate(getName());
            }
            policies.addAll(result._policies);
        }

        //Check to determine whether this is a policy set
        PolicySetMsg setMsg = null;
        // Zero policies is an error, exactly one becomes a plain policy, and two or more become a
        // set.
        if (policies.isEmpty())
            throw new PolicyBuildingNotCompleted("Error: no policies were generated");
        // For example, with policies p1, p2 and p3, each is marked as included in [policySetId],
        // and the set message lists ids [p1, p2, p3] under the panel's name and description.
        if (policies.size() != 1) {
            //If this is a policy set set needed attributes
            Vector/* <String> */policySetV = new Vector/* <String> */(1);
            policySetV.add(policySetId);

            //Update to policy references for policy set
            Vector/* <String> */ids = new Vector();
            for (Iterator policyIt = policies.iterator(); policyIt.hasNext();) {
                PolicyMsg policy = (PolicyMsg) policyIt.next();
                policy.setIncludedInPolicySets(policySetV);
                ids.add(policy.getId());
            }
            setMsg = new PolicySetMsg(policySetId, this._panel.getName(), this._panel
                    .getDescription());
            setMsg.setPoliciesIDs(ids);
        } else {
            // A single policy gets no set message, so setMsg stays null, and the panel's name and
            // description go straight onto the policy.
            Object o = policies.firstElement();
            PolicyMsg policy = (PolicyMsg) o;
            policy.setName(_panel.getName());
            policy.setDescription(_panel.getDescription());
        }
        return new PolicyTemplateResult(setMsg, policies);
    }

    public Component getDisplayComponent() {
        return _panel;
    }

    /**
     * Resets for a new policy. It restores the default selections, lets each subtemplate start a
     * fresh policy with no subject, clears the panel fields, and drops any edited set id so
     * getResult makes a new one.
     */
    public void createPolicy(SubjectMsg optionalSubject) throws Exception {
        useDefaultSelections();
        for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
            PolicyTemplate template = (PolicyTemplate) it.next();
            template.createPolicy(null);
        }
        // This check lets the reset run even before initialize has built the panel.
        if (_panel != null) {
            _panel.setName("");
            _panel.setDescription("");
        }
        _editingPolicySetId = null;
    }

    private void collectDefaultSelections() {
        _defaultSelections = stateOnlySelections(this);
    }

    /**
     * Does nothing until initialize has captured defaults.
     */
    private void useDefaultSelections() {
        if (_defaultSelections == null)
            return;
        _defaultSelections.restore(this);
    }

    /**
     * Loads an existing result. Each subtemplate loads it first. The name and description then
     * come from the policy set if there is one, otherwise from the first policy. Finally every
     * referenceable component pushes its selection to all of its references.
     */
    public void editPolicy(PolicyTemplateResult existingPolicy) throws Exception {
        for (Iterator it = _subtemplates.iterator(); it.hasNext();) {
            PolicyTemplate template = (PolicyTemplate) it.next();
            template.editPolicy(existingPolicy);
        }
        if (existingPolicy._optionalPolicySet != null) {
            PolicySetMsg pset = existingPolicy._optionalPolicySet;
            _editingPolicySetId = pset.getId();
            _panel.setName(pset.getName());
            _panel.setDescription(pset.getDescription());
        } else {
            _editingPolicySetId = null;
            // Without a set the result must hold at least one policy; get(0) throws on an empty
            // list.
            PolicyMsg policy = (PolicyMsg) existingPolicy._policies.get(0);
            _panel.setName(policy.getName());
            _panel.setDescription(policy.getDescription());
        }

        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            TemplateComponent tc = (TemplateComponent) it.next();
            if (tc instanceof ReferenceableTemplateComponent) {
                ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent) tc;
                rtc.setSelectedValuesForAllTCRs();
            }
        }
    }

    /**
     * Runs when this template is a subtemplate of another: the parent's reference is offered to
     * each referenceable component here.
     */
    public void addTemplateComponentReference(TemplateComponentReference tcr) {
        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            TemplateComponent tc = (TemplateComponent) it.next();
            if (tc instanceof ReferenceableTemplateComponent) {
                ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent) tc;
                rtc.addTemplateComponentReference(tcr);
            }
        }
    }

    /**
     * Drops this template's bindings from the reference before the components forget it.
     */
    public void removeTemplateComponentReference(TemplateComponentReference tcr) {
        removeBindingsFrom(tcr);
        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            TemplateComponent tc = (TemplateComponent) it.next();
            if (tc instanceof ReferenceableTemplateComponent) {
                ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent) tc;
                rtc.removeTemplateComponentReference(tcr);
            }
        }
    }

    /**
     * Replaces the reference list of every referenceable component, passing this template along
     * with it.
     */
    public void setTemplateComponentReferences(List refs) {
        for (Iterator it = _templateComponents.iterator(); it.hasNext();) {
            TemplateComponent tc = (TemplateComponent) it.next();
            if (tc instanceof ReferenceableTemplateComponent) {
                ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent) tc;
                rtc.setTemplateComponentReferences(refs, this);
            }
        }
    }

    /**
     * Copies the binding list before walking it because removeBinding changes the original. Only
     * bindings whose template is this very object are removed; the test is identity, not equals.
     */
    public void removeBindingsFrom(TemplateComponentReference tcr) {
        List bindings = new ArrayList(tcr.getBindings());
        for (Iterator it = bindings.iterator(); it.hasNext();) {
            TemplateComponentBinding binding = (TemplateComponentBinding) it.next();
            if (binding.getTemplate() == this)
                tcr.removeBinding(binding);
        }
    }

    /**
     * Captures both selections and bindings, checks them against the current components, and lets
     * the validation result throw if building is not completed.
     */
    public Object getTemplateState() throws TemplateBuildingNotCompleted {
        State state = new State(this);
        state.validateAgainst(this).throwIfNotCompleted();
        return state;
    }

    /**
     * Accepts only a State such as the ones getTemplateState or the static factories produce; any
     * other object fails the cast.
     */
    public void setTemplateState(Object state) {
        ((State) state).restore(this);
    }

    /**
     * Takes selections only; these are the defaults that createPolicy restores.
     */
    public static State stateOnlySelections(EditablePolicyTemplate template) {
        return new State(template, false);
    }

    /**
     * Takes selections plus bindings, the same as new State(template).
     */
    public static State stateBothSelectionsAndBindings(EditablePolicyTemplate template) {
        return new State(template, true);
    }

    /**
     * Snapshot of the components' states, kept in component order. restore pairs the entries back
     * by position, so the template must hold the same matching components in the same order as
     * when the snapshot was taken.
     */
    static class State {

        private List/* <State> */_referenceableTemplateComponentStates = new ArrayList();

        public State(EditablePolicyTemplate template) {
            this(template, true);
        }

        public State(EditablePolicyTemplate template, boolean collectReferences) {
            for (Iterator it = template._templateComponents.iterator(); it.hasNext();) {
                TemplateComponent tc = (TemplateComponent) it.next();
                if (tc instanceof TemplateComponentReference) {
                    ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent) tc;
                    _referenceableTemplateComponentStates.add(rtc
                            .getState(collectReferences));
                }
            }
        }

        /**
         * Walks components and saved entries in step. If the template now has more matching
         * components than saved entries, stateIt.next throws.
         */
        public void restore(EditablePolicyTemplate template) {
            Iterator stateIt = _referenceableTemplateComponentStates.iterator();
            for (Iterator it = template._templateComponents.iterator(); it.hasNext();) {
                TemplateComponent tc = (TemplateComponent) it.next();
                if (tc instanceof TemplateComponentReference) {
                    ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent) tc;
                    rtc.setState(stateIt.next());
                }
            }
        }

        /**
         * Returns the validation outcome instead of throwing, so the caller decides when to raise
         * it.
         */
        public TemplateBuildingNotCompleted validateAgainst(
                EditablePolicyTemplate template) {
            return ReferenceableTemplateComponent.validate(
                    _referenceableTemplateComponentStates,
                    template._templateComponents.iterator());
        }
    };

    /**
     * Form with name and description fields on top and each component's display below them.
     */
    static class PanelForEditablePolicyTemplate extends JPanel {

        private EditablePolicyTemplate _template;

        private JTextField _nameFld;

        private JTextArea _descriptionArea;

        public PanelForEditablePolicyTemplate(EditablePolicyTemplate template) {
            _template = template;

            JLabel nameLbl;
            String nameStr;
            // The label follows the subtemplate count at construction time and is not updated if
            // subtemplates change later.
            if (_template._subtemplates.size() > 1)
                nameStr = "Policy Set Name:";
            else
                nameStr = "Policy Name:";
            nameLbl = new JLabel(nameStr);
            _nameFld = new JTextField();

            JLabel descriptionLbl = new JLabel("Description:");
            _descriptionArea = new JTextArea();
            _descriptionArea.setLineWrap(true);
            JScrollPane descriptionAreaSP = new JScrollPane(_descriptionArea);

            JPanel nameAndDescription = new JPanel();
            GridBagLayout gbl = new GridBagLayout();
            nameAndDescription.setLayout(gbl);

            // One constraints object is reused for all four cells; each later block changes only
            // the fields that differ.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new Insets(2, 2, 2, 2);
            gbc.ipadx = 0;
            gbc.ipady = 0;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;

            nameAndDescription.add(nameLbl);
            gbl.setConstraints(nameLbl, gbc);

            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 1;
            gbc.weightx = 1.0;
            nameAndDescription.add(_nameFld);
            gbl.setConstraints(_nameFld, gbc);

            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.weightx = 0.0;
            nameAndDescription.add(descriptionLbl);
            gbl.setConstraints(descriptionLbl, gbc);

            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 1;
            gbc.weightx = 1.0;
            // A weighty of 1.0 lets the description row take any extra vertical space.
            gbc.weighty = 1.0;
            nameAndDescription.add(descriptionAreaSP);
            gbl.setConstraints(descriptionAreaSP, gbc);

            JPanel panelForTemplateComponents = new JPanel();

            for (Iterator it = template.getTemplateComponents().iterator(); it.hasNext();) {
                TemplateComponent tc = (TemplateComponent) it.next();
                // Components that have no display return null and are skipped.
                Component comp = tc.getDisplayComponent(template);
                if (comp == null)
                    continue;

                panelForTemplateComponents.add(comp);
            }

            setLayout(new BorderLayout());

            add(nameAndDescription, BorderLayout.NORTH);
            add(panelForTemplateComponents);
        }

        public void setName(String name) {
            _nameFld.setText(name);
        }

        public void setDescription(String desc) {
            _descriptionArea.setText(desc);
        }

        /**
         * The name is trimmed, so getResult's empty-name check rejects names made only of blanks;
         * the description is returned untrimmed.
         */
        public String getName() {
            return _nameFld.getText().trim();
        }

        public String getDescription() {
            return _descriptionArea.getText();
        }
    }
}
