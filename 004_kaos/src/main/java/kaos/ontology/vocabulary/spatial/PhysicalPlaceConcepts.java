/*
 * Supplies the PhysicalPlace spatial ontology's namespace and term URIs. Each term is passed once
 * through selectLanguageForTag when the class initializes, and the accessor of the same name
 * returns it unchanged. The namespace accessor is the exception and runs selectLanguageForTag
 * again on every call.
 */
package kaos.ontology.vocabulary.spatial;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

public final class PhysicalPlaceConcepts {

	/**
	 * Private and untagged, and reached only through PhysicalPlaceOwlURL(). The term literals do
	 * not reuse it; they repeat the namespace text.
	 */
	private static final String PhysicalPlaceOwlURL = "http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#";
	/**
	 * No state; all members are static.
	 */
	public PhysicalPlaceConcepts() {
	}

	public static String PhysicalPlaceOwlURL() {
		return selectLanguageForTag(PhysicalPlaceOwlURL);
	}

	/**
	 * Capitalized terms, with one constant and one accessor each; adding a term means adding both
	 * here.
	 */
	public static final String Area = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#Area");
	public static final String UnknownPhysicalPlace = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#UnknownPhysicalPlace");
	public static final String PhysicalPlace = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#PhysicalPlace");
	public static final String Circle = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#Circle");
	public static final String Rectangle = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#Rectangle");
	public static final String Point = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#Point");
	
	public static String Area() {
		return Area;
	}
	public static String UnknownPhysicalPlace() {
		return UnknownPhysicalPlace;
	}
	public static String PhysicalPlace() {
		return PhysicalPlace;
	}
	public static String Circle() {
		return Circle;
	}
	public static String Rectangle() {
		return Rectangle;
	}
	public static String Point() {
		return Point;
	}

	/**
	 * has-prefixed terms. Each field name repeats the URI fragment text exactly, hasCentertPoint
	 * included, so callers must use that spelling.
	 */
	public static final String hasLowerRightPoint = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#hasLowerRightPoint");
	public static final String hasUpperLeftPoint = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#hasUpperLeftPoint");
	public static final String hasRadius = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#hasRadius");
	public static final String hasCentertPoint = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalPlace.owl#hasCentertPoint");
	
	public static String hasLowerRightPoint() {
		return hasLowerRightPoint;
	}
	public static String hasUpperLeftPoint() {
		return hasUpperLeftPoint;
	}
	public static String hasRadius() {
		return hasRadius;
	}
	public static String hasCentertPoint() {
		return hasCentertPoint;
	}

}
