package kaos.xmlschema.util;

import com.sun.msv.datatype.xsd.DatatypeFactory;
import com.sun.msv.datatype.xsd.TypeIncubator;
import com.sun.msv.datatype.xsd.XSDatatype;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.relaxng.datatype.DatatypeException;

/** XML Schema based class associated with each data type. Through each
    instance one can use typing functionality of a single data type name.
*/

public class XMLSchemaBuilderImpl implements XMLSchemaBuilder, Serializable {

	/**
	 * The incubator collects facets on the base type; derive turns them into the current type.
	 */
	private XSDatatype _baseType;
	private TypeIncubator _incubator;
	private XSDatatype _currentType;
	private String _nameSpace;
	private String _localName;
	
	public XMLSchemaBuilderImpl() {
	}

	public XMLSchemaBuilderImpl(XSDatatype baseType) {
		_baseType = baseType;
		_incubator = new TypeIncubator(_baseType);
	}
	
	public XMLSchemaBuilderImpl(Vector types) throws DatatypeException {
		readFromSchema(types);
	}
	
	/** Sets the current data type directly, as used by XMLRepositoryImpl;
	    clears the base type and the incubator. */
	public void setCurrentDataType(XSDatatype currentType) {
		// Name fields come from the type itself; base and incubator are cleared, so facet calls
		// afterwards throw or fail.
		_currentType = currentType;
		_nameSpace = _currentType.getNamespaceUri();
		_localName = _currentType.getName();
		_baseType = null;
		_incubator = null;
	}
	
	/** set the base data type */
	public void setBaseDataType(String baseTypeName) throws DatatypeException {
		_baseType = DatatypeFactory.getTypeByName(baseTypeName);
		if(_baseType!=null){
            _incubator = new TypeIncubator(_baseType);
        }
	}
	
	/** set the base data type */
	public void setBaseDataType(XSDatatype baseType) {
		_baseType = baseType;
		_incubator = new TypeIncubator(_baseType);
	}
	
	/** get the base data type */
	public XSDatatype getBaseDataType() {
		return _baseType;
	}
	
	/** get the base data type name */
	public String getBaseDataTypeName() {
		if (_baseType==null) {
			return null;
		}
		return _baseType.getNamespaceUri()+"#"+_baseType.getName();
	}
	
	/** get the current data type name  */
	public String getCurrentDataTypeName() {
		// Gives "null#null" until a type is set or derived.
		return _nameSpace+"#"+_localName;
	}
	
	/** get the current data type name  */
	public String getDataCurrentType() {
		return _nameSpace+":"+_localName;
	}
	
	/** derive the data type  */
	public void deriveDataType(String nameSpace, String localName) throws DatatypeException {
		_nameSpace = nameSpace;
		_localName = localName;
		// Names are stored before the check, so they change even when derivation fails.
		if (_incubator == null) {
			throw new DatatypeException();
		}
		_currentType = _incubator.derive(_nameSpace,_localName);
	}
	
	/** set the value of a restriction */
	public void setRestrictionValue(String restrictionName, String value) throws DatatypeException {
		if (_incubator==null) {
			throw new DatatypeException();
		}
		_incubator.addFacet(restrictionName,value,false,null);
	}
	
	/** get the value of a restriction  */
	public String getRestrictionValue(String restrictionName) {
		// Requires an incubator; after setCurrentDataType alone this throws NullPointerException.
		Object val = _incubator.getFacet(restrictionName);
		if (val == null) {
			return null;
		}
		return val.toString();
	}
	
	/** get all the restriction names for this type  */
	public Vector getCurrentRestrictionNames() {
		String temp = _incubator.getFacetNames();
		Vector ret = new Vector();
		if(temp==null){
			return ret;
		}
		// Facet names may be separated by spaces or commas.
		StringTokenizer tokenizer = new StringTokenizer(temp," ,");
		while(tokenizer.hasMoreTokens()) {
			ret.addElement(tokenizer.nextToken());
		}
		return ret;
	}
	
	/** check if a certain string will be valid for this type */
	public boolean isValid(String s) {
		if (_currentType == null) {
			return false;
		}
		// Validation takes no context, so context-dependent types are checked without one.
		return _currentType.isValid(s,null);
	}
	
	/** Convert the current data type to XML Schema */
	public String convertToSchema() {
		try {
			// A name known to the factory is a built-in type and is returned as "namespace#name"
			// instead of schema text.
			DatatypeFactory.getTypeByName(_localName);
			// no need to do any conversion
			return _nameSpace + "#" + _localName;
		}
		catch (Exception e) {
			String output = new String();
			output += "<xs:element name=\""+_nameSpace+":"+_localName+"\">\n";
			output += "<xs:simpleType>\n";
			output += "    <xs:restriction base=\"xs:"+_baseType.getName()+"\">\n";
			if (_incubator==null) {
				return null;
			}
			int ind = 0;
			String arr = _incubator.getFacetNames();
			// Splits the space-separated facet names; the last name is handled after the loop.
			while ((ind=arr.indexOf(" ")) > 0) {
				String temp = arr.substring(0,ind-1);
				arr = arr.substring(ind+1);
				Object val = _incubator.getFacet(temp);
				output += "\t<xs:"+temp+" "+"value=\""+val+"\"/>\n";
			}
			Object val = _incubator.getFacet(arr);
			output += "\t<xs:"+arr+" "+"value=\""+val+"\"/>\n";
			output += "    </xs:restriction>\n";
			output += "</xs:simpleType>\n";
			output += "</xs:element>";
			return output;
		}
	}
	
	/** Initialize (or update) from an XML Schema */
	public void readFromSchema(Vector types) throws DatatypeException {
		// An empty or null list is rejected before parsing.
		if (types==null) {
			throw new DatatypeException(" no types found in schema!");
		}
		if (types.size()<=0) {
			throw new DatatypeException(" no types found in schema!");
		}
		String xsd = new String((String)types.elementAt(0));
		String nameSpace = null;
		String localName = null;
		int ind = xsd.indexOf("#");
		// A "namespace#name" entry is treated as a built-in type; if lookup fails it falls through
		// to parsing as schema text.
		if (ind>0) {
			String name = xsd.substring(ind+1);
			try {
				XSDatatype dt = DatatypeFactory.getTypeByName(name);
				setCurrentDataType(dt);
				setBaseDataType(dt);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// The first entry's base supplies the root type, e.g. base="xs:integer" gives "integer".
		ind = xsd.indexOf("base")+4;
		xsd = xsd.substring(ind);
		ind = xsd.indexOf(":")+1;
		xsd = xsd.substring(ind);
		ind = xsd.indexOf("\"");
		String temp = xsd.substring(0,ind);
		ind = xsd.indexOf(">");
		xsd = xsd.substring(ind+1);
		XSDatatype baseType = DatatypeFactory.getTypeByName(temp);
		int i;
		TypeIncubator incubator = null;
		XSDatatype parent = null;
		// Each entry is derived from the type built by the previous one, so the list must run from
		// the first derivation onwards to the last.
		for (i=0;i<types.size();i++) {
			incubator = new TypeIncubator(baseType);
			// Obtain the namespace and name of the type
			nameSpace = " ";
			xsd = (String)types.elementAt(i);
			ind = xsd.indexOf("name");
			xsd = xsd.substring(ind+4);
			ind = xsd.indexOf("\"")+1;
			xsd = xsd.substring(ind);
			ind = xsd.indexOf("\"");
			temp = xsd.substring(0,ind);
			xsd = xsd.substring(ind+1);
			ind = temp.indexOf(":");
			if (ind>0) {
				nameSpace = temp.substring(0,ind);
				localName = temp.substring(ind+1);
			}
			else {
				localName = temp;
			}
			// Obtain the base type and the value of various restrictions
			ind = xsd.indexOf("base") + 4;
			xsd = xsd.substring(ind);
			ind = xsd.indexOf(">") + 1;
			xsd = xsd.substring(ind);
			// Reads facet tags until a closing "/xs" tag; each tag's element name is the facet and
			// its value attribute the value.
			while(true){
				ind = xsd.indexOf("<");
				int ind2 = xsd.indexOf(">");
				temp = xsd.substring(ind,ind2);
				if (temp.indexOf("/xs") >= 0) {
					break;
				}
				xsd = xsd.substring(ind2+1);
				ind = temp.indexOf(":") + 1;
				ind2 = temp.indexOf(" ");
				String res = temp.substring(ind,ind2);
				temp = temp.substring(ind2+1);
				ind = temp.indexOf("value")+5;
				temp = temp.substring(ind);
				ind = temp.indexOf("\"")+1;
				temp = temp.substring(ind);
				ind2 = temp.indexOf("\"");
				String value = temp.substring(0,ind2);
				incubator.addFacet(res,value,false,null);
			}
			parent = baseType;
			baseType = incubator.derive(nameSpace,localName);
		}
		// Set all the values correctly.
		_baseType = parent;
		_currentType = baseType;
		_incubator = incubator;
		_nameSpace = nameSpace;
		_localName = localName;
	}
	
	
}
