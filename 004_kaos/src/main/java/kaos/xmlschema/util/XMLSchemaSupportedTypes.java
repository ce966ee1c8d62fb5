/*
 * Lists built-in datatype names and facet names in rows of string arrays; XMLRepositoryImpl seeds
 * itself from _dataTypes. getDatatypeURL puts this namespace, ending in '#', in front of a type
 * name.
 */
package kaos.xmlschema.util;

/** This class lists all the supported data types */

public class XMLSchemaSupportedTypes {
	
	private static final String XMLNamespace = "http://www.w3.org/2001/XMLSchema#";
	
	public static final String[][] _dataTypes = { {"integer","decimal","positiveInteger","float"},{"string"}};
		
	public static final String[][] _restrictions = { {"minExclusive","maxExclusive","minInclusive","maxInclusive"},
												 	{"minLength","maxLength","length"}
													};
	
	public static String getDatatypeURL(String type) {
		return XMLNamespace + type;
	}

}
