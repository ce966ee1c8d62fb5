/*
 * Stores a property's fields as plain values and gives each instance, at construction, an
 * identifier from java.rmi.dgc.VMID. getSequenceId returns that identifier, and no method here
 * changes it afterwards.
 */
package kaos.core.csi.registration;

import java.io.Serializable;
import java.rmi.dgc.VMID;

public class PropertyImpl implements Property {
	protected String _name;
	protected String _description;
	protected ModificationResult _modResult;
	protected int _scope;
	protected Serializable _value;

	private String _id;
	public PropertyImpl() {
		initID();
	}

	/**
	 * Null arguments are skipped rather than assigned, which leaves those fields at their default
	 * null; scope is always taken as given.
	 */
	public PropertyImpl(String name, String description, ModificationResult modResult, int scope, Serializable value) {
		if (name != null)
			_name = name;
		if (description != null)
			_description = description;
		if (modResult != null)
			_modResult = modResult;
		if (value != null)
			_value = value;
		_scope = scope;
		initID();
	}

	public void setName(String name) {
		_name = name;
	}
	public String getName() {
		return _name;
	}

	public void setModificationResult(ModificationResult result) {
		_modResult = result;
	}
	public ModificationResult getModificationResult() {
		return _modResult;
	}

	public void setValue(Serializable value) {
		_value = value;
	}
	public Serializable getValue() {
		return _value;
	}

	public void setDescription(String desc) {
		_description = desc;
	}
	public String getDescription() {
		return _description;
	}

	public void setScope(int scope) {
		_scope = scope;
	}
	public int getScope() {
		return _scope;
	}

	public String getSequenceId() {
		return _id;
	}

	/**
	 * The sequence id is left out. The ModificationResult appears through its own toString, so a
	 * ModificationResultImpl adds its four lines here.
	 */
	public String toString() {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append("\nName: " + _name + "\n");
	    buffer.append("Value: " + _value + "\n");
	    buffer.append("Description: " + _description + "\n");
	    buffer.append("Scope: " + _scope + "\n");
	    buffer.append("ModificationResult: " + _modResult + "\n");
	    return buffer.toString();
	}

	/**
	 * VMID strings are built to be unique across Java virtual machines, so two properties with
	 * equal name and value still get different sequence ids.
	 */
	private void initID() {
		_id = new VMID().toString();
	}
}
