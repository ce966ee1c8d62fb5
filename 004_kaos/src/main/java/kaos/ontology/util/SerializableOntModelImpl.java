package kaos.ontology.util;

import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.shared.JenaException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Ontology model that serializes as its RDF text rather than as its object graph.
 */
public class SerializableOntModelImpl
	extends TempOntModelImpl implements Serializable {

	private static final long serialVersionUID = -7642877258747705423L;


	/**
	 * Creates an empty model.
	 */
	public SerializableOntModelImpl() {
		super();
	}
	/**
	 * Creates an ontology model from the given specification and base model.
	 * @param spec an ontology model specification.
	 * @param m an RDF model used as the base.
	 */
	public SerializableOntModelImpl(OntModelSpec spec, Model m) {
		super(spec, m);
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		StringWriter writer = new StringWriter();
		try{
			// A write failure is reported as an IOException, and no text is sent.
			// Domain and entity names are plain symbols, not absolute URIs.
			com.hp.hpl.jena.rdf.model.RDFWriter rdfWriter = getWriter();
			rdfWriter.setProperty("allowBadURIs", "true");
			rdfWriter.write(getBaseModel(), writer, null);
		}catch(JenaException xcp){
			throw (IOException) new IOException("Could not write the ontology model").initCause(xcp);
		}
		out.writeObject(writer.toString());
	}
	
	private void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException{
		String serializedModel = (String) in.readObject();
		StringReader reader = new StringReader(serializedModel);
		
		// Restores the model by parsing the text that writeObject stored, with an empty base URI
		// and the default language.
		read(reader, "", null);
	}
}
