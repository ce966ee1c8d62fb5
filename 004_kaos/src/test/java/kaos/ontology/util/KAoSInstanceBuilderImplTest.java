/*
 * Checks the builder in both directions. It reads an individual and its object and datatype values
 * from RDF/XML text. It also creates a new individual of a named class, adds a datatype value, and
 * reads that value back through the builder and through the builder's Jena model.
 */
package kaos.ontology.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;

/**
 * J13: reading an individual and its properties from OWL text, and adding a datatype value.
 */
public class KAoSInstanceBuilderImplTest {

	/**
	 * agentA is also an individual but is typed only owl:Thing, so the builder must pick request1,
	 * whose class is more specific.
	 */
	private static final String OWL =
		"<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
		+ " xmlns:owl='http://www.w3.org/2002/07/owl#' xmlns:a='http://ontology.ihmc.us/Action.owl#'>"
		+ "<owl:Class rdf:about='http://ontology.ihmc.us/Action.owl#RequestAction'/>"
		+ "<owl:ObjectProperty rdf:about='http://ontology.ihmc.us/Action.owl#performedBy'/>"
		+ "<owl:DatatypeProperty rdf:about='http://ontology.ihmc.us/Action.owl#hasBeginTime'/>"
		+ "<a:RequestAction rdf:about='urn:KAoS#request1'>"
		+ "<a:performedBy><owl:Thing rdf:about='urn:KAoS#agentA'/></a:performedBy>"
		+ "<a:hasBeginTime>1700000000000</a:hasBeginTime>"
		+ "</a:RequestAction></rdf:RDF>";

	@Test
	public void readsTheNonThingIndividualWithItsProperties() throws Exception {
		KAoSInstanceBuilderImpl kib = new KAoSInstanceBuilderImpl(new ByteArrayInputStream(OWL.getBytes("UTF-8")), "urn:KAoS#");
		assertEquals("urn:KAoS#request1", kib.getInstanceName());
		assertEquals(ActionConcepts.RequestAction(), kib.getClassName());
		Vector actors = kib.getObjectPropertyValues(ActionConcepts.performedBy());
		assertEquals(1, actors.size());
		assertEquals("urn:KAoS#agentA", actors.elementAt(0));
		Vector times = kib.getDatatypePropertyValues(ActionConcepts.hasBeginTime());
		assertEquals(1, times.size());
		// Only the prefix is compared, so a datatype or other suffix in the value's string form
		// does not fail the test.
		assertTrue(times.elementAt(0).toString().startsWith("1700000000000"));
	}

	@Test
	public void addedDatatypeValueIsALiteralOfTheInstance() throws Exception {
		// No input text here: the builder starts from a class URI and an instance URI.
		KAoSInstanceBuilderImpl kib = new KAoSInstanceBuilderImpl(PolicyConcepts.PosAuthorizationPolicy(), "urn:KAoS#P1");
		kib.addDatatypePropertyValue(PolicyConcepts.hasPriority(), "5");
		Vector values = kib.getDatatypePropertyValues(PolicyConcepts.hasPriority());
		assertNotNull(values);
		assertEquals(1, values.size());
		// Reading the value straight from the Jena model and taking its literal lexical form shows
		// it was stored as a literal whose lexical form is "5", not as a resource.
		assertEquals("5", kib.getInstanceOntModel().getIndividual("urn:KAoS#P1")
			.getPropertyValue(kib.getInstanceOntModel().getProperty(PolicyConcepts.hasPriority())).asNode().getLiteralLexicalForm());
	}
}
