package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kaos.kpat.policyTemplates.IntersectionEmptyXcp;
import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.TemplateBuildingNotCompleted;
import kaos.kpat.policyTemplates.TemplateComponentBinding;
import kaos.kpat.policyTemplates.TemplateComponentReference;
import kaos.kpat.policyTemplates.TemplateComponentValue;

public abstract class ReferenceableTemplateComponent
implements TemplateComponent, TemplateComponentReference
{
	/**
	 * This initializer runs before any subclass constructor, so getTypeLabelString must not use
	 * subclass state. The counter is shared by all subclasses: after two other components, a new
	 * RadioButtonTC is labelled "Radio2". A clone keeps the label and does not bump the counter.
	 */
	private String _label = getDefaultLabel();
	private List _filter = new ArrayList();
	private List _selection = new ArrayList();
	private transient List _bindings = new ArrayList();
	private transient List _bindingListeners = new ArrayList();
	private transient List _templateComponentReferences = new ArrayList();
	private transient List _displayComponents = new ArrayList();
	private static int componentCount = 0;

	private String getDefaultLabel()
	{
		return getTypeLabelString() + (componentCount++);
	}
	
	/**
	 * When false, _filter lists the allowed values. When true, _filter lists the values removed
	 * from the binding intersection.
	 */
	protected boolean _inclusive = false;
		
	/** Clones with fresh, empty transient lists. */
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone is shallow, so _filter and _selection are copied here. The transient lists
		// below are replaced, so the clone starts with no bindings, listeners, references or
		// display components.
		final ReferenceableTemplateComponent rtc =
			(ReferenceableTemplateComponent) super.clone();
		rtc._filter = new ArrayList(_filter);
		rtc._selection = new ArrayList(_selection);
		rtc._bindings = new ArrayList();
		rtc._bindingListeners = new ArrayList();
		rtc._templateComponentReferences = new ArrayList();
		rtc._displayComponents = new ArrayList();
		return rtc;
	}
	
	private void writeObject(final ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}
	
	private void readObject(final ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// Transient fields come back null after deserialization and must be recreated before any
		// other use.
		_bindings = new ArrayList();
		_bindingListeners = new ArrayList();
		_templateComponentReferences = new ArrayList();
		_displayComponents = new ArrayList();
	}
	
	
	/** Gets all of the possible values.  If there are no bindings, 
	 * this list is empty.  If there are some bindings, then the result
	 * is the intersection of their possible values, ignoring the filter.
	 */
	public List getPossibleValuesIgnoringFilter() {
		if (_bindings.size()==0)
			return new ArrayList();
		
		Iterator it = _bindings.iterator();
		TemplateComponentBinding bind = (TemplateComponentBinding)it.next();
		// Copy the first binding's values so retainAll never changes a binding's own list.
		// Example: {a,b,c} then {b,c,d} gives {b,c}.
		List values = new ArrayList(bind.getPossibleValues());
		while (it.hasNext()) {
			bind = (TemplateComponentBinding)it.next();
			values.retainAll(bind.getPossibleValues());
		}
		return values;
	}
	
	public abstract String getTypeLabelString();
	
	/** True iff inclusive.*/
	public boolean isInclusive()
	{
		return _inclusive;
	}

	public void setLabel(final String label)
	{
		_label = label;
	}
	
	public void setSelectedValues(final List selection)
	{
		// The check works on a copy. The caller's list itself is stored, so later changes to it
		// change the selection. An empty selection always passes.
		List ls = new ArrayList(selection);
		ls.removeAll(getPossibleValues());
		if (ls.size()>0)
			throw new IllegalArgumentException(
				"selection is not a subset of possible values"
			);
		this._selection = selection;
		alertDisplayComponentsAboutSelectedValuesChange();
	}

	private void alertDisplayComponentsAboutSelectedValuesChange()
	{
		// Remove gc'd items
		Iterator it = _displayComponents.iterator();
		while (it.hasNext())
		{
			WeakReference ref = (WeakReference) it.next();
			Component comp = (Component) ref.get();
			if (comp == null)
			{
				// Remove collected ref
				it.remove();
			} else
			{
				handleDisplayComponentSelectionChange(comp);
			}
		}		
	}

	protected abstract void handleDisplayComponentSelectionChange(final Component comp);

	public void haveFilterInclude(final TemplateComponentValue value)
	throws IntersectionEmptyXcp {
		// Values outside the binding intersection are rejected before the filter is touched.
		if (!getPossibleValuesIgnoringFilter().contains(value))
			throw new IntersectionEmptyXcp();
		// Including means adding to the allow-list in exclusive mode, or removing from the
		// exclusion list in inclusive mode.
		if (!_inclusive)
			_filter.add(value);
		else
			_filter.remove(value);
	}
	
	public void haveFilterExclude(final TemplateComponentValue value)
		throws IntersectionEmptyXcp {
		if (!getPossibleValuesIgnoringFilter().contains(value))
			throw new IntersectionEmptyXcp();
		if (!_inclusive)
			_filter.remove(value);
		else
			_filter.add(value);
	}

	/**
	 * Toggles membership whatever the mode, and skips the binding check.
	 */
	public void haveFilterSwap(final TemplateComponentValue value) {
		if (_filter.contains(value)) {
			_filter.remove(value);
		} else _filter.add(value);
	}
	
	public void setSelectedValuesForAllTCRs() {
		Iterator it = _templateComponentReferences.iterator();
		while (it.hasNext()) {
			TemplateComponentReference tcr = (TemplateComponentReference)it.next();
			if (tcr instanceof ReferenceableTemplateComponent) {
				ReferenceableTemplateComponent rtc = (ReferenceableTemplateComponent)tcr;
				// Each referencing component may throw IllegalArgumentException if this selection
				// is not a subset of its own possible values.
				rtc.setSelectedValues(getSelectedValues());
			}
		}
	}
	
	/** The filterd values.  When inclusive they are removed from the possible
	 * values; otherwise they are the possible values.
	 */
	public List getFilterdValues() {
		// Returns the live filter list, not a copy.
		return _filter;
	}

	public Component getEditor() {
		return new TemplateComponentEditor(this,_label);
	}
	
	public abstract Component getDisplayComponent(final PolicyTemplate temp);

	protected void addDisplayComponent(final Component comp)
	{
		_displayComponents.add(new WeakReference(comp));		
	}

	protected void addBindingPopupToDisplayComponent(
		Component comp, PolicyTemplate temp)
	{
		new PopupBindingMenuController(
			comp, this, _templateComponentReferences, (EditablePolicyTemplate) temp
		);
	}
	
	/** Adds a reference to this component.
	 * @param tcr Something which uses this class for reference-by-binding.
	 */
	public void addTemplateComponentReference(TemplateComponentReference tcr) {
		_templateComponentReferences.add(tcr);
	}
	
	/** Inverse of addTemplateComponentReference
	 */
	public void removeTemplateComponentReference(final TemplateComponentReference tcr) {
		_templateComponentReferences.remove(tcr);
	}

	/** If the template is editable, the bindings of the old references are removed
	 * from it before the references are replaced.
	 */
	public void setTemplateComponentReferences(final List refs, final PolicyTemplate template) {
		// Without an editable template the references are swapped and their bindings are left in
		// place.
		if (template==null || !(template instanceof EditablePolicyTemplate))
			_templateComponentReferences = refs;
		else {
			Iterator it = this._templateComponentReferences.iterator();
			while (it.hasNext()) {
				TemplateComponentReference tcr = (TemplateComponentReference)it.next();
				((EditablePolicyTemplate)template).removeBindingsFrom(tcr);		
			}
			_templateComponentReferences = refs;
		}
	}	
	
	public String getLabel()
	{
		return _label;
	}
	
	public void addBinding(TemplateComponentBinding binding)
	throws IntersectionEmptyXcp {
		_bindings.add(binding);
		// Adding a binding is rolled back when the bindings' possible values no longer intersect.
		// A first binding is accepted even if it offers none. Listeners hear only of bindings
		// that were kept.
		if (_bindings.size()>1 && getPossibleValuesIgnoringFilter().size()==0)  {
			_bindings.remove(binding);
			throw new IntersectionEmptyXcp();
		}		
		fireBindingAdded(binding);
	}
		
	public void changeBinding(TemplateComponentBinding binding)
	throws IntersectionEmptyXcp {
		// Only notifies listeners; the declared exception is never thrown here.
		fireBindingChanged(binding);
	}
	
	public void removeBinding(TemplateComponentBinding binding){
		_bindings.remove(binding);
		fireBindingRemoved(binding);
	}
	

	/**
	 * Returns the usable selections.
	 * @return useable selections.
	 */
	public List getPossibleValues() {
		// Inclusive mode builds a fresh list. Exclusive mode returns _filter itself, so changing
		// the result changes the filter.
		if (_inclusive) {
			List ls = getPossibleValuesIgnoringFilter();
			ls.removeAll(_filter);
			return ls;
		} else return _filter;
	}
	
	public List getSelectedValues()
	{
		return _selection;
	}
	
	public List getBindings() {
		return _bindings;
	}

	public void addBindingListener(RTCBindingListener ls)
	{
		this._bindingListeners.add(ls);
	}

	public void removeBindingListener(RTCBindingListener ls)
	{
		this._bindingListeners.remove(ls);
	}
	
	public Object getState(final boolean collectReferences)
	{
		return new State(this,collectReferences);
	}

	public void setState(final Object state)
	{
		( (State) state).restore(this);
	}
	
	/** Validate according to the current configuration.
	 * For each state that does not validate, the next RTC from the iterator
	 * is added as a reason.
	 */
	public static TemplateBuildingNotCompleted validate(
		final List states, final Iterator templateComponentsIt)
	{
		// The iterator advances only for failing states and skips components that are not
		// referenceable. It must hold enough such components, or next() throws. The result may
		// carry no reasons.
		TemplateBuildingNotCompleted failed = new TemplateBuildingNotCompleted();
		Iterator it = states.iterator();
		while (it.hasNext()) {
			State state = (State)it.next();
			boolean validated = state.validate();
			if (validated) continue;
		
			TemplateComponent tc = (TemplateComponent)templateComponentsIt.next();
			while (!(tc instanceof ReferenceableTemplateComponent))
				tc = (TemplateComponent)templateComponentsIt.next();
			
			TemplateComponentReference rtc = (ReferenceableTemplateComponent)tc;
			failed.addReason(rtc);
		}

		return failed;		
	}
	
	static class State
	{
		private List _selection;
		private List _templateComponentReferences = null;
		
		public State(final ReferenceableTemplateComponent rtc, final boolean collectReferences)
		{
			// The selection and the reference list are kept by reference, not copied.
			_selection = rtc.getSelectedValues();
			if (!collectReferences) return;
			_templateComponentReferences = rtc._templateComponentReferences;
		}
		
		public void restore(final ReferenceableTemplateComponent rtc)
		{
			rtc.setSelectedValues(_selection);
			if (_templateComponentReferences==null) return;
			// A null template means the old references' bindings are not removed on restore.
			rtc.setTemplateComponentReferences(_templateComponentReferences,null);
		}
		
		/** For a state to be valid, it has either a non-empty "selected value" or
		 * a non-null referenced set.
		 * @return true if and only if those are true.
		 */
		public boolean validate() {
			return (_selection!=null&&_selection.size()>0) ||
				   _templateComponentReferences!=null;
		}
	}
	
	
	/** Dispatching events.
	 */
	protected void fireBindingAdded(TemplateComponentBinding binding) {
		// Listeners are called in registration order. Adding or removing one during dispatch makes
		// the iterator throw ConcurrentModificationException.
		Iterator it = _bindingListeners.iterator();
		while (it.hasNext()) {
			RTCBindingListener ls = (RTCBindingListener)it.next();
			ls.bindingAdded(binding);
		}
	}	
	
	protected void fireBindingChanged(TemplateComponentBinding binding) {
		Iterator it = _bindingListeners.iterator();
		while (it.hasNext()) {
			RTCBindingListener ls = (RTCBindingListener)it.next();
			ls.bindingChanged(binding);
		}
	}	
	
	protected void fireBindingRemoved(TemplateComponentBinding binding) {
		Iterator it = _bindingListeners.iterator();
		while (it.hasNext()) {
			RTCBindingListener ls = (RTCBindingListener)it.next();
			ls.bindingRemoved(binding);
		}
	}	
}
