package kaos.ontology.util;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.impl.OntModelImpl;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * A working ontology model, as the class, instance and policy builders use: OWL in memory with no
 * reasoner, and imports left as statements rather than loaded, so building or re-reading a
 * description never fetches other documents. Its no-argument constructor is also what
 * deserialization of SerializableOntModelImpl runs before reading the model text back.
 */
public class TempOntModelImpl extends OntModelImpl {

	/**
	 * Creates an empty OWL model that does not load imports.
	 */
	public TempOntModelImpl() {
		super(noImportsSpec(), ModelFactory.createDefaultModel());
	}

	/**
	 * Creates an ontology model from the given specification and base model.
	 */
	public TempOntModelImpl(OntModelSpec spec, Model m) {
		super(spec, m);
	}

	/**
	 * Built on each call from a copy of OWL_MEM, so the shared OWL_MEM spec keeps its own document
	 * manager.
	 */
	private static OntModelSpec noImportsSpec() {
		OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM);
		// A new manager rather than the shared global one, so switching off imports here leaves
		// every other model unaffected.
		OntDocumentManager manager = new OntDocumentManager();
		manager.setProcessImports(false);
		spec.setDocumentManager(manager);
		return spec;
	}
}
