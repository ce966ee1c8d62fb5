/*
 * Defines an object for one XML Schema simple datatype: it gives base and current type names,
 * derives a new type from restriction values, validates strings against it, and converts to and
 * from schema text.
 */
package kaos.xmlschema.util;

import java.util.Vector;

import kaos.policy.information.KAoSInstanceDescription;

import org.relaxng.datatype.DatatypeException;

public interface XMLSchemaBuilder extends KAoSInstanceDescription {

	public String getBaseDataTypeName();
	public String getCurrentDataTypeName();
	public void deriveDataType(String uri, String localname) throws DatatypeException;
	public void setRestrictionValue(String restriction, String value) throws DatatypeException ;
	public String getRestrictionValue(String restriction);
	public Vector getCurrentRestrictionNames();
	public boolean isValid(String s);
	public String convertToSchema();
	public void readFromSchema(Vector types) throws DatatypeException ;
	
}
