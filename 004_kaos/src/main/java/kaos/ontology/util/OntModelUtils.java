/*
 * Serializes an ontology model's base statements to RDF/XML text and rebuilds a serializable model
 * from such text, merges a set of models into one, and rewrites serialized text in
 * `trimDAMLModel`. The rewrite walks the text tag by tag. It drops descriptions of already loaded
 * ontologies and all labels, maps rdfs:Class types and subClassOf tags to the current ontology
 * language, and renames numbered blank-node IDs. The current language comes from
 * OntologyLanguageTagSelector and is read at call time, so changing it between calls changes the
 * output. A static counter is bumped on every trim call and shared by all callers.
 */
package kaos.ontology.util;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.shared.JenaException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Set;

import kaos.core.util.Logger;

public class OntModelUtils {

	/**
	 * Incremented once per trimDAMLModel call and embedded in renamed node IDs, so IDs from
	 * separate calls differ.
	 */
	private static int currentTrimCounter = 0;
	
	private static Logger _logger = Logger.getLogger(DAMLModelUtils.class);

	public static String deconstructDAMLModel(OntModel model) throws JenaException {
		StringWriter writer = new StringWriter();
		// Domain and entity names are plain symbols, not absolute URIs.
		com.hp.hpl.jena.rdf.model.RDFWriter rdfWriter = model.getWriter();
		// Lets names that are not absolute URIs be written instead of raising an error.
		rdfWriter.setProperty("allowBadURIs", "true");
		// Writes only the base model, not statements from imported sub-models.
		rdfWriter.write(model.getBaseModel(), writer, null);
		String deconstructedModel = writer.toString();
		return (deconstructedModel);
	}

	public static SerializableOntModelImpl constructDAMLModel(String deconstructedModel) throws JenaException {
		StringReader reader = new StringReader(deconstructedModel);
		SerializableOntModelImpl model = new SerializableOntModelImpl();
		// An empty base URI and a null language make Jena parse the text as RDF/XML.
		model.read(reader, "", null);
		return (model);
	}

	/* changes rdf:nodeID=\"A<digits>" to rdf:nodeID=\"TrimCounter<n>A<digits>",
	drops descriptions of loaded ontologies and labels
	 */
	public static String trimDAMLModel(
		String input,
		Set allLoadedOntologies) {

		printDebugString(".trimDAMLModel: all Loaded Ontologies \n " + allLoadedOntologies, 5);

		printDebugString(".trimDAMLModel: input string \n " + input, 5);

		// Each call gets a new counter value, even if it renames no node IDs.
		currentTrimCounter++;

		String pattern = "rdf:Description rdf:about=\'";
		String remove = "rdf:type rdf:resource='http://www.w3.org/2000/01/rdf-schema#Class'/";
		String output = "";
		int first = 0;
		int last = 0;
		String check = "";

		boolean go_on = false;
		boolean add = false;
		
		String ontLang = OntologyLanguageTagSelector.getCurrentOntologyLanguage();

		while (true) { // go on to the end of the string
			go_on = false;
			add = false;
			// Each pass takes the next "<...>" tag into check. The text after it is copied only
			// when add is set and go_on did not skip ahead.
			first = input.indexOf("<", last);
			if (first < 0)
				break;
			last = input.indexOf(">", first);
			check = input.substring(first + 1, last);

			// An exact rdfs:Class type tag is replaced by the class type of the current language,
			// and the original is not copied.
			if (check.equals(remove)) {
				if(ontLang.equals("http://www.daml.org/2001/03/daml+oil#")){
					output +=	"<rdf:type rdf:resource='http://www.daml.org/2001/03/daml+oil#Class'/>";
				}
				else{//owl
					output +=	"<rdf:type rdf:resource='http://www.w3.org/2002/07/owl#Class'/>";
				}
				go_on = true;
				add = true;
			}

			if (check.startsWith(pattern)) {

				int i = check.indexOf("\'", 0);
				String substr = check.substring(i + 1, check.length() - 1);
				
				// pick off the ontology name from the substring
				// if "#" doesn't exist, the name becomes empty
				int index = substr.indexOf("#");
				if(index < 0) {
					index =0;
					printDebugString(".trimDAMLModel:\n\n Found name without # - " + substr + "\n\n", 5);
				}
				substr = substr.substring(0, index);

				
				String end = "</rdf:Description>";
				if (allLoadedOntologies.contains(substr)) {
					// Jumps past the matching closing tag, so the whole description and its inner
					// text are left out.
					last = input.indexOf(end, last) + end.length();
					go_on = true;
				}
			}

			if (check.indexOf("label") != -1) {
				// Skips the label's text. The closing label tag also contains "label", so it is
				// dropped on the next pass too.
				last = input.indexOf("<", last);
				go_on = true;
			}

			if (check.indexOf(":subClassOf") != -1) {
				String ts = ":subClassOf";
				int temp = check.indexOf(ts) + ts.length();
				// For example, "daml:subClassOf rdf:resource='...'" becomes "rdfs:subClassOf
				// rdf:resource='...'". The tag is written later by the go_on fallback.
				check = "rdfs:subClassOf" + check.substring(temp);
				add = true;
			}

			if (check.indexOf("rdf:nodeID=\"A") != -1) {
				printDebugString("\n the string to check " + check, 5);

				int st = check.indexOf("rdf:nodeID=\"A");
				// st + 12 is the opening quote and st + 13 is the first character after the "A".
				int fin = check.indexOf("\"", st + 12);
				printDebugString("start and fin " + st + " " + fin, 5);
				String temp = check.substring(st + 13, fin);
				boolean ok = false;
				for (int k = 0; k < temp.length(); k++) {
					// ok ends true only if there is at least one character and all are digits, so
					// rdf:nodeID="A" stays false.
					if (temp.charAt(k) < '0' || temp.charAt(k) > '9') {
						ok = false;
						break;
					} else
						ok = true;
				}
				if (ok == false) // there is no nuber folowing the A
					add = true; // so we copy the string as is
				else {
					output += "<";
					output += check.substring(0, st);
					// With counter 3, rdf:nodeID="A12" becomes rdf:nodeID="TrimCounter3A12".
					output += "rdf:nodeID=\"TrimCounter" + currentTrimCounter + "A";
					output += check.substring(st + 13);
					output += ">";
					go_on = true;
					add = true;
				}
			}
			// Any tag not removed or rewritten above is copied unchanged.
			if (go_on == false) {
				output += "<" + check + ">";
				add = true;
			}

			if (add) {
				// Copies the text between this tag's ">" and the next "<".
				int i = input.indexOf("<", last);
				if (i > -1)
					output += input.substring(last + 1, i);
			}

		}
		printDebugString(".trimDAMLModel: after trimming \n" + output, 5);

		return output;
	}

	private static void printDebugString(String msg, int loggerDisplayLevel) {
		_logger.logMessage(
			"**** " + msg,
			loggerDisplayLevel);
	}

	/**
	 * Replaces the rdfs:Class type tags with the class type tag
	 * of the currently selected ontology language.
	 */
	private static String replaceString(String input){
		String ontLang = OntologyLanguageTagSelector.getCurrentOntologyLanguage();		
		String pattern = "<rdf:type rdf:resource='http://www.w3.org/2000/01/rdf-schema#Class'/>";
		String replacement;
		if(ontLang.equals("http://www.daml.org/2001/03/daml+oil#"))
			replacement = "<rdf:type rdf:resource='http://www.daml.org/2001/03/daml+oil#Class'/>";
		else//owl
			replacement = "<rdf:type rdf:resource='http://www.w3.org/2002/07/owl#Class'/>";
		
		String output = "";
		int i = 0;
		int last = 0;
		int last_i = 0;
		// Copies the text before each match and then the replacement. When no further match is
		// found, the remaining tail is copied.
		while (i < input.length()){
			last_i = i;
			i = input.indexOf(pattern, last);
			if ((i < 0)||(i < last_i)) {
				output += input.substring(last);// copy the tail
				break;
			}
			output += input.substring(last, i);
			last = i + pattern.length();
			output += replacement;
		}
		return output;
	}

	
	/**
	 * An empty set yields an empty model in the current language. Every element must be an
	 * OntModel, or the cast fails.
	 */
	public static SerializableOntModelImpl aggregateOntModels(Set ontModelSet){
		OntModelSpec oms;
		// Only the language URI is given here. The document manager, reasoner and other settings
		// are left null.
		oms = new OntModelSpec(
			null,
			null,
			null,
			OntologyLanguageTagSelector.getCurrentOntologyLanguage());
		SerializableOntModelImpl aggregateModel = new SerializableOntModelImpl(oms, null);
		
		Iterator modelIter = ontModelSet.iterator();
		while(modelIter.hasNext()){
			OntModel m = (OntModel) modelIter.next();
			aggregateModel.add(m, true);
		}
		
		return aggregateModel;
	}
}
