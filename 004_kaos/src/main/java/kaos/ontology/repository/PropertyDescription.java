/*
 * Serializable record of one property as seen from a class: its name, the class name of its range,
 * and two flags, datatype and attribute-related, that start false and can only be turned on.
 */
package kaos.ontology.repository;

import java.io.Serializable;

public class PropertyDescription implements Serializable{

	private String _propertyName;
	private String _propertyRangeClassName;
	private boolean _isDatatype = false;
	private boolean _isAttributeRelated = false;

	public PropertyDescription(String propertyName, String rangeClassName){
		_propertyName = propertyName;
		_propertyRangeClassName = rangeClassName;
	}

	public String getPropertyName(){
		return(_propertyName);
	}

	public String getPropertyRangeClassName(){
		return(_propertyRangeClassName);
	}

	public void setDatatypeProperty(){
		_isDatatype = true;
	}
	
	public boolean isDatatypeProperty(){
		return(_isDatatype);
	}
	
	public void setAttributeRelatedProperty(){
		_isAttributeRelated = true;
	}

	public boolean isAttributeRelatedProperty(){
		return(_isAttributeRelated);
	}

}
