/*
 * Gives the PhysicalAddress spatial ontology's namespace and terms as tagged URI strings, for code
 * that builds or reads address and coordinate data. Each public constant is the full namespace
 * plus the term name, run through selectLanguageForTag once during static initialization, in
 * declaration order. Each no-argument method with the same name returns that stored value. The
 * namespace method differs: it calls selectLanguageForTag each time it runs.
 */
package kaos.ontology.vocabulary.spatial;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

public final class PhysicalAddressConcepts {

	/**
	 * Untagged namespace. The field literals below spell it out in full rather than concatenating
	 * this constant.
	 */
	private static final String PhysicalAddressOwlURL = "http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#";
	/**
	 * Instances hold no state; every member is static and can be used without constructing one.
	 */
	public PhysicalAddressConcepts() {
	}

	/**
	 * Calls selectLanguageForTag afresh on each call, unlike the term accessors, which return
	 * values fixed when the class was first initialized. The two agree as long as that function
	 * returns the same value for the same input.
	 */
	public static String PhysicalAddressOwlURL() {
		return selectLanguageForTag(PhysicalAddressOwlURL);
	}

	/**
	 * First block: the capitalized terms for address and coordinate-system kinds, each with a
	 * matching accessor below.
	 */
	public static final String CoordinateSystem = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#CoordinateSystem");
	public static final String PhysicalAddress = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#PhysicalAddress");
	public static final String XYZCoordinateAddress = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#XYZCoordinateAddress");
	public static final String PostalAddress = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#PostalAddress");
	public static final String XYZCoordinateSystem = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#XYZCoordinateSystem");
	public static final String GeoAddress = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#GeoAddress");
	
	public static String CoordinateSystem() {
		return CoordinateSystem;
	}
	public static String PhysicalAddress() {
		return PhysicalAddress;
	}
	public static String XYZCoordinateAddress() {
		return XYZCoordinateAddress;
	}
	public static String PostalAddress() {
		return PostalAddress;
	}
	public static String XYZCoordinateSystem() {
		return XYZCoordinateSystem;
	}
	public static String GeoAddress() {
		return GeoAddress;
	}

	/**
	 * Second block: the address components, the coordinate values and the has-prefixed relations,
	 * again with one accessor each. The order of the fields matters only for the order of
	 * initialization.
	 */
	public static final String ZipCode = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#ZipCode");
	public static final String hasCenter = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#hasCenter");
	public static final String Latitude = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#Latitude");
	public static final String ZCoordinate = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#ZCoordinate");
	public static final String Altitude = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#Altitude");
	public static final String Longitude = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#Longitude");
	public static final String YCoordinate = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#YCoordinate");
	/**
	 * Shares the simple name State with SituationConcepts.State but lies in a different namespace,
	 * so static imports of both make an unqualified State ambiguous.
	 */
	public static final String State = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#State");
	public static final String Street = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#Street");
	public static final String hasCoordinateSystem = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#hasCoordinateSystem");
	public static final String City = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#City");
	public static final String Country = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#Country");
	public static final String County = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#County");
	public static final String XCoordinate = selectLanguageForTag("http://ontology.ihmc.us/Spatial/PhysicalAddress.owl#XCoordinate");
	
	public static String ZipCode() {
		return ZipCode;
	}
	public static String hasCenter() {
		return hasCenter;
	}
	public static String Latitude() {
		return Latitude;
	}
	public static String ZCoordinate() {
		return ZCoordinate;
	}
	public static String Altitude() {
		return Altitude;
	}
	public static String Longitude() {
		return Longitude;
	}
	public static String YCoordinate() {
		return YCoordinate;
	}
	public static String State() {
		return State;
	}
	public static String Street() {
		return Street;
	}
	public static String hasCoordinateSystem() {
		return hasCoordinateSystem;
	}
	public static String City() {
		return City;
	}
	public static String Country() {
		return Country;
	}
	public static String County() {
		return County;
	}
	public static String XCoordinate() {
		return XCoordinate;
	}

}
