/*
 * Loads ontologies from URLs into an OntologyRepository and follows their imports recursively. It
 * keeps the set of URLs already loaded, so each URL is fetched as an import at most once. Progress
 * and failures are logged and, when a directory service has been set, also reported as status
 * updates. setOntContext must be called before recursiveLoadKB. Serialization saves only the set
 * of loaded URLs.
 */
package kaos.ontology.repository;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jtp.ReasoningException;

import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.util.Logger;
import kaos.ontology.management.UnknownNamespaceException;
import kaos.ontology.util.OntologyLanguageTagSelector;

public class OntologyLoader implements Serializable{

	/**
	 * Passing -1 as the depth removes the limit: the depth only decreases, so it never reaches the
	 * 0 stop.
	 */
	public static final int MaxLoadingDepth = -1;
	KAoSDirectoryService myKAoSDirectoryService = null;
	private Set loadedURLs = new HashSet();
	private OntologyRepository myContext;

	public OntologyLoader(){
		// Default ontologies count as loaded from the start, so imports of them are never fetched
		// and they never appear in a returned set.
		loadedURLs.addAll(OntologyLanguageTagSelector.getDefaultOntologies());
	}
	
	public void setOntContext(OntologyRepository context){
		myContext = context;
	}

	public void setNotificationRef(KAoSDirectoryService _myKAoSDirectoryService){
		myKAoSDirectoryService = _myKAoSDirectoryService;
	}
	
	public Set getListOfLoadedOntologies(){
		if(_logger.isEnabledFor(5))
			printDebugString(".getListOfLoadedOntologies: " + loadedURLs, 5);
		// Returns a copy, so callers cannot change the loader's own set.
		return(new HashSet(loadedURLs));
	}

	/**
	 * Returns the URLs newly loaded by this call and its recursive calls. With depth 1, it loads
	 * myURL and its direct imports; those imports are called with depth 0, so they load without
	 * recursing further.
	 */
	public Set recursiveLoadKB(String myURL, int maxLoadingDepth) throws IOException, ReasoningException{
		if(_logger.isEnabledFor(5))
			printDebugString(".recursiveLoadKB: maxLoadingDepth - " + maxLoadingDepth, 5);
		Set namespacesLoadedInThisCall = new HashSet();

		if(_logger.isEnabledFor(4))
			printDebugString("Loading: " + myURL, 4);
		if(myKAoSDirectoryService!=null) myKAoSDirectoryService.sendStatusUpdate("loadOntology", "Loading: " + myURL);
		//Load Ontology
		long t11 = System.currentTimeMillis();
		try{
			// loadKB runs even for a URL already in loadedURLs; only the bookkeeping below skips
			// such a URL.
			myContext.loadKB(new URL(myURL));
			if(_logger.isEnabledFor(4)){
				printDebugString(".recursiveLoadKB: loading time - " + (System.currentTimeMillis()-t11) + "ms\n", 4);
			}
			if(myKAoSDirectoryService!=null) myKAoSDirectoryService.sendStatusUpdate("loadOntology", " - loading time: " + (System.currentTimeMillis()-t11) + "ms\n");
			if(!loadedURLs.contains(myURL)){
				loadedURLs.add(myURL);
				namespacesLoadedInThisCall.add(myURL);
			}
		}catch(Exception ioEx){
			printDebugString(".recursiveLoadKB: loading of " + myURL + " unsuccesful - " + ioEx, 2);
			if(myKAoSDirectoryService!=null) myKAoSDirectoryService.sendStatusUpdate("loadOntology", " - loading of " + myURL + " unsuccesful - " + ioEx);
			// A failed load returns at once. The URL is not recorded, so it can be tried again
			// later through another import.
			return(namespacesLoadedInThisCall);
		}

		if(maxLoadingDepth == 0) return(namespacesLoadedInThisCall);
		if(_logger.isEnabledFor(5)){
			printDebugString(".recursiveLoadKB: Ontology URL - " + myURL, 5);
		}

		//Import ontologies
		Set importedOntologies = new HashSet();
		try{
			// The URL is used as the namespace name when asking the repository for its imports.
			importedOntologies = myContext.getNamspacesImportedByNamespace(myURL);
		}catch(UnknownNamespaceException ex){
			//does not import anything
		}
		if(_logger.isEnabledFor(5)){
			printDebugString(".recursiveLoadKB: Imports ontologies - " + importedOntologies + "\n", 5);
		}
		Iterator it = importedOntologies.iterator();
		while(it.hasNext()){
			String currentImportedOntology = (String)it.next();
			// Checked before recursing so that import cycles stop, because each URL is added to
			// loadedURLs right after its successful load.
			if(!loadedURLs.contains(currentImportedOntology)){
				namespacesLoadedInThisCall.addAll(recursiveLoadKB(currentImportedOntology, maxLoadingDepth-1));
			}
		}
		return(namespacesLoadedInThisCall);
	}

	private void writeObject(ObjectOutputStream out) throws IOException{
		//write the list of URLs stored in the KB
		if(_logger.isEnabledFor(5))
			printDebugString(".writeObject: loadedURLs - " + loadedURLs, 5);
		// Only loadedURLs is written. The repository and directory references are not, so after
		// deserialization they are null until set again.
		out.writeObject(loadedURLs);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		//field initializers do not run on deserialization
		_logger = Logger.getLogger(this);
		// The cast needs the stored set to be a HashSet, which holds for sets written by
		// writeObject, since the field is created as one.
		loadedURLs = (HashSet)in.readObject();
		if(_logger.isEnabledFor(5))
			printDebugString(".readObject : loadedURLs - " + loadedURLs, 5);
	}

        private void printDebugString(String msg, int loggerDisplayLevel) {
		_logger.logMessage("**** " + getClass().getName() + "\n                " + msg, loggerDisplayLevel);
        }

        private Logger _logger = Logger.getLogger(this);

}
