/*
 * Holds the process-wide choice of ontology language, either the DAML+OIL namespace or the OWL
 * namespace, with OWL as the default. The choice can be set through a system property when the
 * class loads, or later through selectedOntologyLanguage. In DAML+OIL mode, selectLanguageForTag
 * rewrites OWL-style tags into DAML+OIL form. getDefaultOntologies builds the set of namespace
 * names, without the trailing "#", for the language in use.
 */
package kaos.ontology.util;

import java.util.HashSet;
import java.util.Set;

import kaos.core.util.Logger;

public class  OntologyLanguageTagSelector{
	
	public static final String DAMLplusOIL = "http://www.daml.org/2001/03/daml+oil#";
	public static final String OWL = "http://www.w3.org/2002/07/owl#";
	
	private static final String DamlPlusOilURL = "http://www.daml.org/2001/03/daml+oil#";
	private static final String OldIHMCOntologySite = "http://ontology.oldsite.example/";		

	public static final String ontologyLanguageProperty = "kaos.ontology.util.OntologyLanguageTagSelector.currentOntologyLanguage";
	
	/**
	 * Read by OntModelUtils when it trims and aggregates models, so a change here affects them on
	 * their next call.
	 */
	private static String currentlySelectedOntologyLanguage = OWL;
	
	private static Logger _logger = Logger.getLogger(OntologyLanguageTagSelector.class);
	
	static {
		String selectedOntologyLanguageProp = System.getProperty(ontologyLanguageProperty);
		// If the property is absent or not accepted, OWL stays selected.
		if(selectedOntologyLanguageProp != null){
			try{
				selectedOntologyLanguage(selectedOntologyLanguageProp);
			}catch(UnsuportedOntologyLangageSelected ex){
				// ignore the property if unsuported value
				printDebugString(".init: Selected Unsuported Ontology Langage - "
				 + selectedOntologyLanguageProp,1);
			}
		}
	}
	public static void selectedOntologyLanguage(String selectedLanguage)
	throws UnsuportedOntologyLangageSelected{
		// test first if useable
			if(
				!selectedLanguage.equals(DamlPlusOilURL) 
				&&
				!selectedLanguage.equals(OWL)
			)
			throw new UnsuportedOntologyLangageSelected();
			currentlySelectedOntologyLanguage = selectedLanguage;
	}
	public static String getCurrentOntologyLanguage(){
		return currentlySelectedOntologyLanguage;
	}
	public static boolean isOWL(){
		return currentlySelectedOntologyLanguage.equals(OWL);		
	}
	public static String selectLanguageForTag(String tag){
		printDebugString(".selectLanguageForTag: tag before translation - " + tag, 5); 	
		String myResult ;
		// A null tag, or any tag while OWL is selected, is returned unchanged.
		if(tag == null)
		myResult = tag;
		else if(currentlySelectedOntologyLanguage.equals(OWL))
		myResult = tag;
		else if (tag.indexOf(OWL) < 0){
				int indexOfPointDAML = tag.indexOf(".owl");
				if(indexOfPointDAML != -1) {
					myResult 
							= tag.substring(0, indexOfPointDAML) + ".daml" + tag.substring(indexOfPointDAML +4);
				} else {
					myResult = tag;
				}
				if (tag.indexOf("maker.example") >=0 ) {
					int indexOfThirdSlash 
											= myResult.indexOf('/', 7);
					myResult = myResult.substring(indexOfThirdSlash+1);
					myResult = OldIHMCOntologySite + myResult;					
					
				}
				

		} else if (tag.indexOf(OWL) >= 0) {
			int indexOfHash = tag.lastIndexOf('#');
			String tagWithoutBaseURL = tag.substring(indexOfHash +1);
			// The local name after the last "#" is moved to the DAML+OIL namespace, so OWL +
			// "Class" becomes DAMLplusOIL + "Class".
			myResult = DAMLplusOIL + tagWithoutBaseURL;
		}
		else
		myResult = tag;
		printDebugString(".selectLanguageForTag: tag after translation - " + myResult, 5);		
		return myResult;
	}
	public static Set getDefaultOntologies() {
		Set defaultOntologies = new HashSet();
		// The trailing "#" is cut so entries match names that trimDAMLModel takes from before the
		// "#".
		defaultOntologies.add("http://www.w3.org/1999/02/22-rdf-syntax-ns#".substring(0, "http://www.w3.org/1999/02/22-rdf-syntax-ns#".length()-1));
		defaultOntologies.add("http://www.w3.org/2000/01/rdf-schema#".substring(0, "http://www.w3.org/2000/01/rdf-schema#".length()-1));

		if(isOWL()){
			defaultOntologies.add(OntologyLanguageTagSelector.OWL.substring(0, OWL.length()-1));
		}
		else{
			defaultOntologies.add(OntologyLanguageTagSelector.DAMLplusOIL.substring(0, DAMLplusOIL.length()-1));
		}

		// The empty name matches descriptions whose about value has no "#".
		defaultOntologies.add("");

		return defaultOntologies;
	}
	private static void printDebugString(String msg, int loggerDisplayLevel){
			_logger.logMessage("**** OntologyLanguageTagSelector\n                "+ msg,
				loggerDisplayLevel);			
	}
}
