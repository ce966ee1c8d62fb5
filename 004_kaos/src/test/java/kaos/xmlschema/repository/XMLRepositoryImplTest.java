/*
 * Builds an integer type limited to 0 through 9, stores its schema text in an XMLRepositoryImpl
 * and rebuilds a type from the text read back. It then checks that unknown or partly matching
 * names and absent entries raise DatatypeException, and that removing a derived type also removes
 * its base.
 */
package kaos.xmlschema.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;
import org.relaxng.datatype.DatatypeException;

import kaos.xmlschema.util.XMLSchemaBuilderImpl;

/**
 * J14: deriving a restricted XSD type, storing its schema text and reading it back; the
 * repository's error paths.
 */
public class XMLRepositoryImplTest {

	private static final String DIGIT = "urn:KAoSXMLScheme#Digit";

	@Test
	public void derivedTypeValidatesAndSurvivesTheRepository() throws Exception {
		XMLSchemaBuilderImpl builder = new XMLSchemaBuilderImpl();
		builder.setBaseDataType("integer");
		// minInclusive 0 and maxExclusive 10 admit 0 to 9: 9 passes, 10 fails on the exclusive
		// bound and -1 on the lower one.
		builder.setRestrictionValue("minInclusive", "0");
		builder.setRestrictionValue("maxExclusive", "10");
		builder.deriveDataType("urn:KAoSXMLScheme", "Digit");
		assertTrue(builder.isValid("9"));
		assertFalse(builder.isValid("10"));
		assertFalse(builder.isValid("-1"));

		XMLRepositoryImpl repository = new XMLRepositoryImpl();
		repository.putSchema(DIGIT, builder.convertToSchema());
		Vector schema = repository.getSchema(DIGIT);
		// Digit derives from the built-in integer only, so one entry comes back.
		assertEquals(1, schema.size());
		// The builder is rebuilt from the returned text alone, so the restriction values must
		// survive the round trip.
		XMLSchemaBuilderImpl read = new XMLSchemaBuilderImpl(schema);
		assertTrue(read.isValid("0"));
		assertFalse(read.isValid("10"));
		assertEquals("0", read.getRestrictionValue("minInclusive"));
	}

	@Test
	public void unknownNamesAreRejected() throws Exception {
		XMLRepositoryImpl repository = new XMLRepositoryImpl();
		try {
			repository.getSchema("NoSuchType");
			fail("a name with no '#' and no entry must be rejected");
		} catch (DatatypeException expected) {
		}
		try {
			repository.getSchema("urn:KAoSXMLScheme#NoSuchType");
			fail("a name whose local part matches no entry must be rejected");
		} catch (DatatypeException expected) {
		}
		repository.putSchema("urn:KAoSXMLScheme#OddDigit", "<simpleType name=\"OddDigit\"/>");
		try {
			// The local part Digit lies inside OddDigit, the only entry, but a partial match must
			// not count as a hit.
			repository.getSchema("urn:Other#Digit");
			fail("a local part that is only a piece of another entry's name must be rejected");
		} catch (DatatypeException expected) {
		}
		try {
			// This repository never stored Digit.
			repository.removeSchema(DIGIT);
			fail("removing an absent entry must be rejected");
		} catch (DatatypeException expected) {
		}
		try {
			repository.getSchemaObject("NoSuchType");
			fail("an unknown schema object must be rejected");
		} catch (DatatypeException expected) {
		}
	}

	@Test
	public void removeTakesTheBaseChainAlong() throws Exception {
		XMLRepositoryImpl repository = new XMLRepositoryImpl();
		repository.putSchema("Small", "<xs:element name=\"ns:Small\"><xs:simpleType><xs:restriction base=\"xs:integer\"><xs:maxInclusive value=\"5\"/></xs:restriction></xs:simpleType></xs:element>");
		// Tiny restricts xs:Small, so Small is its base and getSchema returns both entries.
		repository.putSchema("Tiny", "<xs:element name=\"ns:Tiny\"><xs:simpleType><xs:restriction base=\"xs:Small\"><xs:maxInclusive value=\"1\"/></xs:restriction></xs:simpleType></xs:element>");
		assertEquals(2, repository.getSchema("Tiny").size());
		repository.removeSchema("Tiny");
		try {
			repository.getSchema("Small");
			fail("the base of a removed type is removed with it");
		} catch (DatatypeException expected) {
		}
	}
}
