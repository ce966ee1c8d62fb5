package kaos.ontology.query;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A named, described query template: the query and the table of ranges for its positions (as the
 * query builder fills it). Query files hold a Hashtable of template name to template.
 */
public class QueryTemplateObject implements Serializable {

	public QueryObject _kifObject;
	public String _name;
	public String _description;
	/**
	 * Kept as given, not copied: changes made to the table later show in the template.
	 */
	public Hashtable _rangeLocationTable;

	public QueryTemplateObject(QueryObject kifObject, String name, String description, Hashtable rangeLocationTable) {
		_kifObject = kifObject;
		_name = name;
		_description = description;
		_rangeLocationTable = rangeLocationTable;
	}

	public String toString() {
		return _name;
	}
}
