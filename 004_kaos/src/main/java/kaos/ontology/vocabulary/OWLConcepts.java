package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings of the ontology language itself (OWL; under DAML+OIL the selector moves them to the
 * DAML+OIL namespace). All members are static, so instances carry no state.
 */
public final class OWLConcepts {

	/**
	 * Kept in OWL form; only OWLURL() passes it through the selector, on every call.
	 */
	private static final String OWLURL = "http://www.w3.org/2002/07/owl#";
	public OWLConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String OWLURL() {
		// Under DAML+OIL this differs from OWLURL, so strings compared against the raw OWL
		// namespace will not match.
		return selectLanguageForTag(OWLURL);
	}

	/**
	 * Classes, set once in textual order at class load. OntologyClass names the class of classes.
	 */
	public static final String Thing = selectLanguageForTag("http://www.w3.org/2002/07/owl#Thing");
	public static final String OntologyClass = selectLanguageForTag("http://www.w3.org/2002/07/owl#Class");
	public static final String DatatypeProperty = selectLanguageForTag("http://www.w3.org/2002/07/owl#DatatypeProperty");

	public static String Thing() {
		return Thing;
	}
	public static String OntologyClass() {
		return OntologyClass;
	}
	public static String DatatypeProperty() {
		return DatatypeProperty;
	}

	/**
	 * Properties, set once in textual order at class load. toClass names the restriction property
	 * that gives the class every value must belong to (OWL allValuesFrom).
	 */
	public static final String disjointWith = selectLanguageForTag("http://www.w3.org/2002/07/owl#disjointWith");
	/**
	 * TempOntModelImpl does not process imports, so statements with this property stay in its
	 * models as plain triples.
	 */
	public static final String imports = selectLanguageForTag("http://www.w3.org/2002/07/owl#imports");
	public static final String onProperty = selectLanguageForTag("http://www.w3.org/2002/07/owl#onProperty");
	public static final String toClass = selectLanguageForTag("http://www.w3.org/2002/07/owl#allValuesFrom");

	public static String disjointWith() {
		return disjointWith;
	}
	public static String imports() {
		return imports;
	}
	public static String onProperty() {
		return onProperty;
	}
	public static String toClass() {
		return toClass;
	}

}
