package kaos.xmlschema.repository;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.agent.service.directory.DirectoryFailure;

import kaos.xmlschema.util.XMLSchemaBuilderImpl;

import org.relaxng.datatype.DatatypeException;

/**
 * A registry of XML Schema simple types by name: the schema text of each derived type, which may
 * refer through its restriction base to other registered types. Kept by the directory and reached
 * remotely through its clients.
 */
public interface XMLRepository {

	/** Sets the schema text associated with a data type name. */
	public void putSchema(String dataName, String dataSchema) throws DirectoryFailure;

	/**
	 * The schema text of the type followed by the texts of the registered types it derives from,
	 * nearest first.
	 */
	public Vector getSchema(String dataName) throws DatatypeException, DirectoryFailure;

	/** Removes a type together with the registered types it derives from. */
	public void removeSchema(String dataName) throws DatatypeException, DirectoryFailure;

	/** Loads schemas from a file. */
	public void loadSchema(String fileName) throws DatatypeException, DirectoryFailure;

	/** Adds a list of XMLSchemaContainer objects. */
	public void putMultipleSchema(List schemas) throws DirectoryFailure;

	/** Every entry as an XMLSchemaContainer. */
	public List getAllSchema() throws DirectoryFailure;

	/**
	 * A local name not used before, for a new type in the namespace urn:KAoSXMLScheme.
	 */
	default String generateUniqueSchemaName() {
		// A UUID without its dashes is 32 hex digits and may begin with a digit. The "Schema"
		// prefix makes the name start with a letter, as an XML local name must.
		return "Schema" + UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Derives a type named by <code>uri</code> ("namespace#local") from the base type in
	 * <code>typeAndRestrictions[0]</code> ("namespace#name" or a built-in name) with the facets in
	 * the following elements (each an Object[] {facet name, value}), and registers its schema text.
	 * Returns false when the base type is unknown or a facet does not apply to it.
	 */
	default boolean addSchema(String uri, Object[] typeAndRestrictions) throws DirectoryFailure {
		try {
			// Only DatatypeException becomes false. A wrongly shaped array throws a cast or index
			// exception out of this method.
			String base = (String)typeAndRestrictions[0];
			XMLSchemaBuilderImpl builder = new XMLSchemaBuilderImpl();
			// Only the part after the last '#' names the base, so "ns#decimal" and "decimal" both
			// give "decimal". With no '#', lastIndexOf is -1 and the whole string is kept.
			builder.setBaseDataType(base.substring(base.lastIndexOf('#') + 1));
			// A null base type means the builder did not recognise the name.
			if (builder.getBaseDataType() == null) return false;
			for (int i = 1; i < typeAndRestrictions.length; i++) {
				Object[] facet = (Object[])typeAndRestrictions[i];
				// String.valueOf turns a facet value such as Integer 5 into "5", and a null value
				// into "null".
				builder.setRestrictionValue((String)facet[0], String.valueOf(facet[1]));
			}
			int hash = uri.lastIndexOf('#');
			// For "urn:X#Age" the namespace is "urn:X" and the name is "Age". With no '#', the
			// namespace is empty and the whole uri is the name.
			builder.deriveDataType(hash < 0 ? "" : uri.substring(0, hash), uri.substring(hash + 1));
			// Registered under the full uri, not the local name.
			putSchema(uri, builder.convertToSchema());
			return true;
		} catch (DatatypeException e) {
			return false;
		}
	}
}
