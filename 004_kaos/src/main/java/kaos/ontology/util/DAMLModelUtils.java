package kaos.ontology.util;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.shared.JenaException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

import kaos.core.util.Logger;

/**
* This class provides some utilities for turning a <code>SerializableOntModelImpl</code> into a serialized String form and back again.
*
*@see SerializableOntModelImpl
*/
public class DAMLModelUtils {

    /**
     * Incremented once per trimDAMLModel call; its value goes into renamed "#A<digits>" IDs, so
     * the same ID trimmed in two calls gets two different names.
     */
    private static int currentTrimCounter = 0;

    /**
     * This method deconstructs the RDF model into a String.
     *
     *@return the String representing the RDF model.
     *@throws JenaException in case a problem occurs during the deconstruction of the RDF model.
     */
    public static String deconstructDAMLModel(OntModel model) throws JenaException {
        StringWriter writer = new StringWriter();
        model.write(writer);
        return writer.toString();
    }

    /** This method constructs and returns a new object, using the String representation of an RDF model to populate the RDF model
     * inside the object.
     *
     * @throws JenaException in case a problem occurs during the construction of the RDF model.
     *
     */
    public static SerializableOntModelImpl constructDAMLModel(String deconstructedModel) throws JenaException {
        StringReader reader = new StringReader(deconstructedModel);
        SerializableOntModelImpl model = new SerializableOntModelImpl();
        // An empty base URI and a null language make Jena read the text as RDF/XML.
        model.read(reader, "", null);
        return model;
    }

    /**
     * This method will remove from input document any information from the ontological files that have been loaded in the Jena Ontology
     * model.
     * 
     * @param input the String document for trimming.
     * @param allLoadedOntologies the URIs of the ontologies that have been loaded by the Jena model.
     * @return the trimmed version of the input document.
     */
    public static String trimDAMLModel(String input, Set allLoadedOntologies) {
        printDebugString(".trimDAMLModel: all Loaded Ontologies \n " + allLoadedOntologies, 5);
        printDebugString(".trimDAMLModel: input string \n " + input, 5);

        currentTrimCounter++;
        String pattern = "rdf:Description rdf:about='";
        String remove = "rdf:type rdf:resource='http://www.w3.org/2000/01/rdf-schema#Class'/";

        String output = "";
        int first = 0;
        int last = 0;
        boolean go_on = false;
        boolean add = false;
        String check;

        while (true) {
            go_on = false;
            add = false;

            // The document is scanned tag by tag; "last" points at the end of the previous tag or
            // skipped element.
            first = input.indexOf("<", last);
            if (first < 0) {
                break; // no more entries
            }
            last = input.indexOf(">", first);
            check = input.substring(first + 1, last);

            if (check.equals(remove)) {
                output = output + "<rdf:type rdf:resource='http://www.daml.org/2001/03/daml+oil#Class'/>";
                go_on = true;
                add = true;
            }
            // step 1
            // check if to remove
            if (check.startsWith(pattern)) {
                // its a description
                int i = check.indexOf("'", 0);
                String substr = check.substring(i + 1, check.length() - 1);
                int index = substr.indexOf("#");
                if (index < 0) {
                    index = 0;
                    printDebugString(".trimDAMLModel:\n\n Found name without # - " + substr + "\n\n", 5);
                }
                substr = substr.substring(0, index);
                String end = "</rdf:Description>";
                if (allLoadedOntologies.contains(substr)) {
                    // Skips the whole description element through its closing tag, so nothing of
                    // it is copied.
                    last = input.indexOf(end, last);
                    last = last + end.length();
                    go_on = true;
                }
            }
            // Step 2
            // drop label tags together with the text that follows them
            if (check.indexOf("label") != -1) {
                // The label tag and its text up to the next tag are dropped.
                last = input.indexOf("<", last);
                go_on = true;
            }

            // Step 2
            // check if to change :subClassOf

            if (check.indexOf(":subClassOf") != -1) {
                // Any prefix is rewritten; "daml:subClassOf rdf:resource='#X'" is written as
                // "<rdfs:subClassOf rdf:resource='#X'>".
                String ts = ":subClassOf";
                int temp = check.indexOf(ts) + ts.length();
                check = (check.startsWith("/") ? "/" : "") + "rdfs:subClassOf" + check.substring(temp);
                if (check.indexOf("'#A") == -1) {
                    output = output + "<" + check + ">";
                    go_on = true;
                }
                add = true;
            }
            // end of step 2   
            // Step 3 
            // check if to change rdf:about='#~A
            if (check.indexOf("'#A") != -1) {
                printDebugString("\n the string to check " + check, 5);
                // Renamed only when every character between "#A" and the next quote is a digit; in
                // the third call "#A12" becomes "#TrimCounter3A12", while a bare "#A" is kept.
                int st = check.indexOf("'#A");
                int fin = check.indexOf("'", st + 1);
                printDebugString("start and fin " + st + " " + fin, 5);
                String temp = check.substring(st + 3, fin);
                boolean ok = false;
                for (int k = 0; k < temp.length(); k++) {
                    if (temp.charAt(k) >= '0' && temp.charAt(k) <= '9') {
                        ok = true;
                    } else {
                        ok = false;
                        break;
                    }
                }
                if (!ok) {
                    // Not numeric: go_on stays false, so the tag is copied unchanged below.
                    add = true;
                } else {
                    output = output + "<";
                    output = output + check.substring(0, st);
                    output = output + "'#TrimCounter" + currentTrimCounter + "A";
                    output = output + check.substring(st + 3);
                    output = output + ">";
                    go_on = true;
                    add = true;
                }
            }
            // Tags that no rule consumed are copied with their brackets, keeping any prefix
            // rewrite made above.
            if (!go_on) {
                output = output + "<" + check + ">";
                add = true;
            }
            // Copies the text between this tag and the next; text after the last tag is not
            // copied.
            if (add) {
                int i = input.indexOf("<", last);
                if (i > -1) {
                    output = output + input.substring(last + 1, i);
                }
            }
        }
        printDebugString(".trimDAMLModel: after trimming \n" + output, 5);

        return output;
    }

    /**
     * A convenience method used to print class specific debug messages.
     */
    private static void printDebugString(String msg, int loggerDisplayLevel) {
        _logger.logMessage("**** " + msg, loggerDisplayLevel);
    }
    private static Logger _logger = Logger.getLogger(DAMLModelUtils.damlModelUtilsClass == null ? (DAMLModelUtils.damlModelUtilsClass = loadClass("kaos.ontology.util.DAMLModelUtils")) : DAMLModelUtils.damlModelUtilsClass);

    /**
     * Replaces every RDFS Class type tag in input with the DAML Class type tag and copies the rest
     * unchanged.
     */
    private static String replaceString(String input) {
        String pattern = "<rdf:type rdf:resource='http://www.w3.org/2000/01/rdf-schema#Class'/>";
        String replacement = "<rdf:type rdf:resource='http://www.daml.org/2001/03/daml+oil#Class'/>";
        String output = "";
        int i = 0;
        int last = 0;
        int last_i = 0;
        while (i < input.length()) {
            last_i = i;
            i = input.indexOf(pattern, last);
            if (i < 0 || i < last_i) {
                output = output + input.substring(last);
                break;
            }
            output = output + input.substring(last, i);
            last = i + pattern.length();
            output = output + replacement;
        }
        return output;

    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class damlModelUtilsClass;
}
