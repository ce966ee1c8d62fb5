/*
 * Reads the document behind the generic ontology URL into a plain Jena model and checks two
 * things. First, every public static field of the listed vocabulary classes must name a resource
 * that has an rdf:type statement. Second, the generic ontology must import each entry of the
 * default ontology list from index 2 onward. No reasoner is involved, so each term must be typed
 * explicitly in the loaded triples.
 */
package kaos.ontology;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * The default ontology URLs resolve to the shipped document, which imports every vocabulary
 * namespace and declares every term the vocabulary classes name.
 */
public class DefaultOntologiesTest {

	/**
	 * Every vocabulary class whose terms the shipped document must declare; a vocabulary class is
	 * checked only once it is listed here.
	 */
	private static final Class[] VOCABULARIES = {
		kaos.ontology.vocabulary.ActionConcepts.class, kaos.ontology.vocabulary.ActorConcepts.class,
		kaos.ontology.vocabulary.AttributeConcepts.class, kaos.ontology.vocabulary.AttributeActionConcepts.class,
		kaos.ontology.vocabulary.ConditionConcepts.class, kaos.ontology.vocabulary.DomainManagementActionConcepts.class,
		kaos.ontology.vocabulary.GroupConcepts.class, kaos.ontology.vocabulary.PlaceConcepts.class,
		kaos.ontology.vocabulary.PolicyActionConcepts.class, kaos.ontology.vocabulary.PolicyConcepts.class,
		kaos.ontology.vocabulary.ActionStatusConcepts.class, kaos.ontology.vocabulary.SituationConcepts.class,
		kaos.ontology.vocabulary.spatial.PhysicalPlaceConcepts.class, kaos.ontology.vocabulary.spatial.PhysicalAddressConcepts.class,
		kaos.ontology.vocabulary.task.TaskActionConcepts.class
	};

	@Test
	public void genericOntologyDeclaresEveryVocabularyTermAndImportsEveryNamespace() throws Exception {
		Model m = ModelFactory.createDefaultModel();
		FileManager.get().readModel(m, DefaultOntologies.genericKAoSOntology());
		for (int i = 0; i < VOCABULARIES.length; i++) {
			Field[] fields = VOCABULARIES[i].getFields();
			for (int j = 0; j < fields.length; j++) {
				// getFields also returns instance fields, and Field.get(null) on one of those
				// would throw, so only static fields are read.
				if (!Modifier.isStatic(fields[j].getModifiers())) continue;
				// Each static field is expected to hold a String; a field of any other type fails
				// the test with a ClassCastException.
				String term = (String)fields[j].get(null);
				assertTrue("undeclared " + term, m.contains(m.createResource(term), RDF.type));
			}
		}
		String[] all = DefaultOntologies.myDefaultOntologies;
		// Starts at index 2, so the first two entries are not required to be imports. Each later
		// entry must be the object of owl:imports whose subject is exactly the generic ontology
		// URL string.
		for (int i = 2; i < all.length; i++)
			assertTrue("not imported " + all[i], m.contains(m.createResource(DefaultOntologies.genericKAoSOntology()), OWL.imports, m.createResource(all[i])));
	}
}
