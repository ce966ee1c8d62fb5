package kaos.ontology.query;

import java.io.Serializable;

/**
 * One KIF query as the query builder composed it: the whole query text, its first triple, the
 * triple joined by "and" and the one joined by "or", the connector chosen ("none", "and", "or")
 * and the variable whose bindings are asked for. Saved with its template in query files.
 */
public class QueryObject implements Serializable, Cloneable {

	public String _kifQuery;
	public String _t1Str;
	public String _t2and;
	public String _t2or;
	/**
	 * One of "none", "and", "or"; tells which of _t2and and _t2or is joined to _t1Str.
	 */
	public String _connector;
	public String _variable;

	public QueryObject(String kifQuery, String t1Str, String t2and, String t2or, String connector, String variable) {
		_kifQuery = kifQuery;
		_t1Str = t1Str;
		_t2and = t2and;
		_t2or = t2or;
		_connector = connector;
		_variable = variable;
	}

	/**
	 * A field-by-field copy; the fields are Strings, so the copy shares nothing changeable.
	 */
	public Object clone() {
		try {
			// The class implements Cloneable, so the catch below cannot run; the InternalError
			// only satisfies the checked exception.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return _kifQuery;
	}
}
