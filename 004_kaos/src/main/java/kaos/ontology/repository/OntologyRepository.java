/*
 * Wraps a JTP OWL reasoning context and answers ontology questions about URI strings: property
 * values, class and property hierarchies, instances, ranges, and what each namespace defines. Each
 * question is written as a KIF-style statement, converted to JTP form by
 * convertStatementToJTPFormat, and sent to the reasoner with ask. Bound answers are turned back
 * into plain URIs by convertJTPFormatToString and then passed through filterConcepts, which drops
 * names whose namespace is in myFilteredNamespaces. Many results are memoised in per-question maps
 * and sets. Asserting or retracting statements, loadKB, a successful model load and any filter
 * change all call flushCaches, so later lookups ask the reasoner again.
 */
package kaos.ontology.repository;

import com.hp.hpl.jena.ontology.OntModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.undo.UndoManager;

import jtp.InconsistencyException;
import jtp.ReasoningException;
import jtp.ReasoningStep;
import jtp.ReasoningStepIterator;
import jtp.context.owl.OWLReasoningContext;
import jtp.fol.CNFSentence;
import jtp.fol.Clause;
import jtp.fol.Literal;
import jtp.fol.SubstUtils;
import jtp.fol.Symbol;
import jtp.fol.Unifyable;
import jtp.fol.Variable;
import jtp.rs.RSUtils;
import jtp.undo.Snapshot;
import jtp.undo.SnapshotUndoManager;

import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.util.Logger;
import kaos.ontology.DefaultOntologies;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.management.UnknownNamespaceException;
import kaos.ontology.util.OntModelUtils;
import kaos.ontology.util.OntologyLanguageTagSelector;
import kaos.ontology.vocabulary.OWLConcepts;

public class OntologyRepository { 
    /**
     * Every query and assertion goes through this context. It stays null when the OWL language tag
     * is not selected.
     */
    OWLReasoningContext myReasoningContext;
    /**
     * Created in the constructor and replaced by resetOntologyLoader. Each loader is given a back
     * reference to this repository through setOntContext.
     */
    private OntologyLoader myOntologyLoader;
    /**
     * Stored here and also forwarded to the current loader by setNotificationRef.
     */
    KAoSDirectoryService myKAoSDirectoryService;
    
    /**
     * Namespace strings without a trailing '#'. filterConcept compares them with the text before a
     * concept's first '#', and the empty string stands for concepts that have no '#' at all.
     */
    private Set myFilteredNamespaces=new HashSet();
    
    /**
     * All resources typed rdfs:Class, filled on demand by getClassesDefInNamespace. A null value,
     * set by flushCaches, means the next lookup must query the reasoner again.
     */
    private Set allClasses=new HashSet(); 
    /**
     * All resources typed rdf:Property, with the same null-means-refill rule, used by
     * getPropertiesDefInNamespace.
     */
    private Set allProperties=new HashSet();
    /**
     * All resources typed rdfs:Resource, with the same null-means-refill rule, used by
     * getOntologyDefinitionForConcept.
     */
    private Set allConcepts=new HashSet();
    /**
     * Concept URI mapped to the result set of getInstancesOf. That set may hold just the concept
     * itself when the concept is an individual.
     */
    private Map instancesOfClasses=new HashMap();
    
    /**
     * Caches for the four hierarchy lookups, keyed by class or property URI. Cached sets are
     * handed out as they are, so a caller that changes one also changes the cache.
     */
    private Map superClassesOfClasses=new HashMap();
    private Map subClassesOfClasses=new HashMap();
    private Map superPropertiesOfProperties=new HashMap();
    private Map subPropertiesOfProperties=new HashMap();
    
    /**
     * Two-level cache: class URI maps to a map from property URI to the range string chosen by
     * getRangeOnPropertyForClass.
     */
    private Map foundPropertyRangesForClasses=new HashMap();
    /**
     * Namespace-keyed caches for classes, properties, instances and imports, filled by the
     * matching get...DefInNamespace and getNamspacesImportedByNamespace methods.
     */
    private Map foundClassesDefinedInNamspaces=new HashMap();
    private Map foundPropertyDefinedInNamspaces=new HashMap();
    private Map foundInstancesDefinedInNamspaces=new HashMap();
    private Map foundNamespacesImportedByNamspaces=new HashMap();
    /**
     * Case-insensitive local name mapped to every full URI whose part after the last '#' matches
     * it.
     */
    private Map foundConceptsOntologyMapping=new HashMap();

    /**
     * System property read once, when the class is loaded, to override the default reasoning
     * depth.
     */
    public static final String maxDepthProperty = "kaos.ontology.repository.maxReasoningDepth";
    
    /**
     * Shared by all instances but read only by the constructor, so changing it affects
     * repositories created afterwards.
     */
    private static int maxDepth = 30;

    static { String maxDepthProp = System.getProperty(maxDepthProperty);
    // A non-numeric property value makes Integer.parseInt throw here, which surfaces as an
    // ExceptionInInitializerError when the class loads.
    if (maxDepthProp != null) maxDepth = Integer.parseInt(maxDepthProp); }

/**
 * Same as OntologyRepository(true): it also loads the generic KAoS ontology.
 */
public OntologyRepository() {
    this(true);
}
    

    public OntologyRepository(boolean loadDefaultOntologies) {    
        // Only the OWL path creates a context. Otherwise setUp below fails inside the try, the
        // failure is only logged, and the loader stays unset.
        if (OntologyLanguageTagSelector.isOWL()) myReasoningContext = new OWLReasoningContext();
        else printDebugString(".OntologyRepository: DAML is not supported anymore", 1);
        
long tStamp=0;
        try {
printDebugString(".OntologyRepository: Initializing the reasoning context", 4);
tStamp=System.currentTimeMillis();

            // The context must be set up before its depth is set and before the loader asserts
            // anything into it.
            myReasoningContext.setUp();
            myReasoningContext.setMaxDepth(maxDepth);

            myOntologyLoader = new OntologyLoader();
            // The back reference is set before any loading, so the loader can reach this
            // repository while it loads.
            myOntologyLoader.setOntContext(this);
            
            // A depth of -1 is the value loadOntology also uses for a recursive load that follows
            // imports.
            if (loadDefaultOntologies) myOntologyLoader.recursiveLoadKB(DefaultOntologies.genericKAoSOntology(),-1);
            
if (_logger.isEnabledFor(4)) printDebugString(".OntologyRepository: Done; took "+(System.currentTimeMillis()-tStamp)+" ms"+"\n", 4);
        } catch (Exception ex) {
            ex.printStackTrace();
            printDebugString(".OntologyRepository: setUp failed "+ex+"\n", 1);
        }
        // Runs after the try, even when setup failed, because the filter set does not depend on
        // the reasoner.
        initFilteredNamespaces();
    } 
    
    /**
     * Affects only repositories constructed later, since the constructor is the only place that
     * hands maxDepth to a context.
     */
    public static void setReasoningDepth(int depth) { maxDepth = depth; }
    
/**
 * The service is also handed to the current loader. A loader installed later by
 * resetOntologyLoader does not receive it here.
 */
public void setNotificationRef(KAoSDirectoryService _myKAoSDirectoryService){
	myKAoSDirectoryService=_myKAoSDirectoryService;
	myOntologyLoader.setNotificationRef(_myKAoSDirectoryService);
}
		    

public OntologyLoader getOntologyLoader(){
	return myOntologyLoader;
}

/**
 * Installs a loader deserialised from the named file, or a fresh one when the name is null. On any
 * exception the previous loader is put back, so the field is never left unset.
 */
public void resetOntologyLoader(String ontlogyListFileName){
	OntologyLoader oldOntologyLoader=myOntologyLoader;

	try{
	    if(ontlogyListFileName!=null){

	            ObjectInputStream inStream;
	            inStream=new ObjectInputStream( new FileInputStream(new File(ontlogyListFileName)));
	            // The file must hold a serialised OntologyLoader. Any other content fails the cast
	            // and falls into the catch below.
	            myOntologyLoader = (OntologyLoader) inStream.readObject();
	    }else{
	            myOntologyLoader = new OntologyLoader();
	    }
	        // Kept inside the try, so a failure while wiring the back reference also restores the
	        // old loader.
	        myOntologyLoader.setOntContext(this);
	}catch(Exception ex){
			myOntologyLoader = oldOntologyLoader;
			printDebugString(".resetOntologyLoader: exception " + ex, 2);
	}
}

    public synchronized void loadKB(URL _url) throws ReasoningException,IOException {
	    // The caches are flushed only after the load returns. A load that throws leaves them as
	    // they were.
	    this.myReasoningContext.loadKB(_url);
	    flushCaches();
    }


	public synchronized int tellKifString(String assertion) throws ReasoningException{
		// Caches are cleared before the tell, so even a failed assertion forces fresh queries
		// afterwards.
		flushCaches();
		if (_logger.isEnabledFor(5)) printDebugString(".tellKifString: "+convertStatementToJTPFormat((assertion)), 5);
		// The KIF text is converted into JTP symbols before it is asserted, the same way queries
		// are converted.
		return myReasoningContext.tellKifString(convertStatementToJTPFormat(assertion));
	}

	public void untellKifString(String assertion) throws ReasoningException{
		flushCaches();
		if (_logger.isEnabledFor(5)) printDebugString(".untellKifString: "+convertStatementToJTPFormat((assertion)), 5);
		myReasoningContext.untellKifString(convertStatementToJTPFormat(assertion));
	}

	/**
	 * The OWL text is passed to the context unconverted. Only the debug line shows the
	 * JTP-converted form.
	 */
	public int tellOwlString(String assertion) throws ReasoningException {
		flushCaches();
		if (_logger.isEnabledFor(5)) printDebugString(".tellOwlString: "+convertStatementToJTPFormat((assertion)), 5);
		return myReasoningContext.tellOwlString(assertion);
	}

	public void untellOwlString(String assertion) throws ReasoningException{
		flushCaches();
		if (_logger.isEnabledFor(5)) printDebugString(".untellOwlString: "+convertStatementToJTPFormat((assertion)), 5);
		myReasoningContext.untellOwlString(assertion);
	}

	/**
	 * loadOntology(OntModel) casts this to SnapshotUndoManager to take and restore snapshots.
	 */
	public UndoManager getUndoManager(){
		return myReasoningContext.getUndoManager();
	}


    public Set getListOfLoadedOntologies() {
	    return myOntologyLoader.getListOfLoadedOntologies();
    }
    
    
    /**
     * Collects the loaded ontology namespaces and adds "urn:KAoS": the 9-character "urn:KAoS#" cut
     * by one character gives substring(0,8). A namespace from the optional OWL-S loader class is
     * added too, when that class is present.
     */
    public Set getAllNamespaces(){
        Set myResult=getListOfLoadedOntologies();
        myResult.add("urn:KAoS#".substring(0,"urn:KAoS#".length()
                    -1));
        myResult.add("urn:KAoS#".substring(0,"urn:KAoS#".length()
	                    -1));
        myResult.add("urn:KAoS#".substring(0,"urn:KAoS#".length()
	                    -1));

           try {

            Class owlsLoaderCls;
             Class[] constructorParamTypes;
            Constructor owlsLoaderConstructor;
            Object[] constructorParams;
            Field KAOS_OWLS_NAMESPACEField;
            String kaosOWLSNAMESPACE;
            
            
            // The OWL-S loader is looked up by name at run time, so this class compiles and runs
            // without it. Its absence is caught below.
            owlsLoaderCls = Class.forName("kaos.owls.ontology.OwlsOntClassLoader");
              constructorParamTypes = new Class[0];
            owlsLoaderConstructor = owlsLoaderCls.getConstructor(constructorParamTypes);
            constructorParams = new Object[0];
            // The constructed instance is discarded. Only the constructor's side effects and the
            // static field read next are used.
            owlsLoaderConstructor.newInstance(constructorParams);
            KAOS_OWLS_NAMESPACEField = owlsLoaderCls.getField("KAOS_OWLS_NAMESPACE");
            // For a static field, Field.get ignores its argument, so passing the Class object
            // works.
            kaosOWLSNAMESPACE=(String)KAOS_OWLS_NAMESPACEField.get(owlsLoaderCls);
            if (kaosOWLSNAMESPACE!=null)
                myResult.add(kaosOWLSNAMESPACE.substring(0, kaosOWLSNAMESPACE.length() -1));
            else if (_logger.isEnabledFor(2)) printDebugString(".getAllNamespaces: obtained an empty OWL-S namespace", 2);

        } catch (ClassNotFoundException e1) {
            if (_logger.isEnabledFor(5)) printDebugString(".getAllNamespaces: exception: "+e1, 5);
        } catch (ExceptionInInitializerError e2) {
            if (_logger.isEnabledFor(5)) printDebugString(".getAllNamespaces: exception: "+e2, 5);
        } catch (LinkageError e3) {
            if (_logger.isEnabledFor(5)) printDebugString(".getAllNamespaces: exception: "+e3, 5);
        } catch (Exception e4) {
            if (_logger.isEnabledFor(5)) printDebugString(".getAllNamespaces: exception: "+e4, 5);
        }

        
        if (_logger.isEnabledFor(5)) printDebugString(".getAllNamespaces:"+myResult,5); 
        return myResult;
    }
    
    private void initFilteredNamespaces() {
        // Concepts from the default ontologies and from one extra time-entry ontology are hidden
        // from query results by default.
        myFilteredNamespaces.addAll(OntologyLanguageTagSelector.getDefaultOntologies());
        myFilteredNamespaces.add("http://www.ontologies.example/damltime/time-entry.owl");
    }
    
    public Set getFilteredNamespaces() {
        // Returns the live set. Changes made through it bypass flushCaches, unlike
        // add/removeFilteredNamespace.
        return myFilteredNamespaces;
    }

    public void addFilteredNamespace(String namespace) {
        myFilteredNamespaces.add(namespace);
        // Cached results were filtered with the old set, so they are discarded.
        flushCaches();
    }

    public void removeFilteredNamespace(String namespace) {
        myFilteredNamespaces.remove(namespace);
        flushCaches();
    }
    
    /**
     * Returns true when the concept should be hidden. Example: "ns#A" has namespace "ns" and is
     * hidden when "ns" is in the filter set.
     */
    public boolean filterConcept(String inputConcept) {
        if (_logger.isEnabledFor(5)) printDebugString(".filterConcept: filtered concept - "+inputConcept, 5);
        String currentConceptNameSpace;
        // The namespace ends at the first '#'. The namespace lookups further down use the last '#'
        // instead.
        int hashIndex=inputConcept.indexOf('#');

        if (hashIndex>=0) currentConceptNameSpace = inputConcept.substring(0,hashIndex);
        else {
            if (_logger.isEnabledFor(4)) printDebugString(".filterConcept: current concept lacks #; see - "+inputConcept, 4);
                // A concept with no '#' falls into the empty namespace, so it is hidden only while
                // "" is in the filter set.
                currentConceptNameSpace="";
            }
        if (_logger.isEnabledFor(5)) printDebugString(".filterConcepts: current concept namespace - "+currentConceptNameSpace, 5);
        if (myFilteredNamespaces.contains(currentConceptNameSpace)) return true;
        return false;
    }
    
    /**
     * Builds a new set of the concepts that pass filterConcept and leaves the input set unchanged.
     * An empty input gives an empty result.
     */
    public Set filterConcepts(Set inputConcepts) {
        Set myResults=new HashSet();
        for (Iterator inputConceptsIT = inputConcepts.iterator();inputConceptsIT.hasNext();) {
            String inputConcept=(String)inputConceptsIT.next();
            if (_logger.isEnabledFor(5)) printDebugString(".filterConcepts: current concept - "+inputConcept, 5);
            if (!filterConcept(inputConcept)) myResults.add(inputConcept);
        }
        return myResults;
    }
    
    /**
     * Loads an ontology URL through the loader and returns the namespaces it reports.
     */
    public Set loadOntology(String myURL, boolean recursiveLoad) throws ReasoningException, IOException {
        boolean emptyNamespaceFiltered=false;
        
        // The empty namespace is taken out of the filter for the duration of the load.
        if (myFilteredNamespaces.contains("")) {
            emptyNamespaceFiltered=true;
            myFilteredNamespaces.remove("");
        }

        Set myNamespaces;
        // Passes depth -1 for a recursive load and 0 to load only the given document.
        if (recursiveLoad) myNamespaces = myOntologyLoader.recursiveLoadKB(myURL,-1);
        else myNamespaces = myOntologyLoader.recursiveLoadKB(myURL,0);
        
        // Puts "" back only if it was filtered before the call.
        if (emptyNamespaceFiltered) myFilteredNamespaces.add("");

        return myNamespaces;
    }

    /**
     * Asserts a Jena model as a string into the context. Any failure rolls the context back to its
     * state before the call and is rethrown as ReasoningException.
     */
    public void loadOntology(OntModel myOWLModel, boolean recursiveLoad) throws ReasoningException,IOException {

        Set allLoadedOntologies = null;
        // The snapshot is taken outside the try. If the undo manager is not a SnapshotUndoManager,
        // the cast exception reaches the caller before anything is asserted.
        Snapshot preModelState = ((SnapshotUndoManager)(Object)myReasoningContext.getUndoManager()).getSnapshot();
        try {
            String _myOWLModelString = OntModelUtils.deconstructDAMLModel(myOWLModel);
            String myOWLModelString;
            
            allLoadedOntologies = getListOfLoadedOntologies();
            if (_logger.isEnabledFor(5)) printDebugString(".loadOntology: asserting ontological model before trimmer:\n\n"+_myOWLModelString, 5);

            // The serialised model is trimmed using the list of already loaded ontologies before
            // it is told to the reasoner.
            myOWLModelString=OntModelUtils.trimDAMLModel(_myOWLModelString,allLoadedOntologies);
            
            if (_logger.isEnabledFor(4)) printDebugString(".loadOntology: asserting ontological model:\n\n"+myOWLModelString, 4);
            // The count returned is the number of forward-chained assertions, and it is only
            // logged.
            int numberOfAssertion = myReasoningContext.tellString(myOWLModelString);
            if (_logger.isEnabledFor(4)) printDebugString(".loadOntology: the number of forward-chained assertions that resulted from this load  - "+numberOfAssertion+"\n", 4);
        }
        catch (Exception ex) {

            String errorString=new String("OWL Model not loaded correctly into JTP: "+ex);
            ex.printStackTrace();

            // For an inconsistency, the reasoner's proof is appended so the message shows why the
            // model was rejected.
            if (ex instanceof InconsistencyException)
            {
                InconsistencyException icx=(InconsistencyException) ex;
                errorString=errorString+"\nAn inconsistency occurred while asserting the model. See the proof above.\n"+icx.getProof();
            }

            printDebugString(".loadOntology: "+errorString, 2);
            try {
                ((SnapshotUndoManager)(Object)myReasoningContext.getUndoManager()).revertToSnapshot(preModelState);
                printDebugString(".loadOntology: Successfully returned the JTP to the state before loading the inconsistent model.\n", 4);
            }
            catch (Exception exInternal) {
                printDebugString(".loadOntology: Attempt to return the JTP to the state before loading the inconsistent model FAILD.\n", 1);
                printDebugString(".loadOntology: State of the JTP is not consistent, probably unusable.\n", 1);
                // When the rollback also fails, both exceptions go into the message because the
                // context state is then unknown.
                throw new ReasoningException(new String("OWL Model not loaded correctly into JTP: "+ex+
                                                                "\nState of the JTP is not consistent, probably unusable: "+exInternal));
            }
            // Reached after a successful rollback. The caches are not flushed because the
            // knowledge base is back to its earlier state.
            throw new ReasoningException(errorString);
        }
        // Only a successful load clears the caches.
        flushCaches();
    }

    /**
     * True when the reasoner yields at least one proof. Only the first step is requested, so
     * further proofs are not searched.
     */
    public synchronized boolean testTrue(String statement) throws ReasoningException {
        String statementJTP=convertStatementToJTPFormat(statement);
        if (_logger.isEnabledFor(5)) printDebugString(".testTrue: tested statement - "+statementJTP, 5);
        ReasoningStepIterator rsi=myReasoningContext.ask(statementJTP);
        return rsi.next()!=null;
    }
    
     public synchronized String getUniqueValueForProperty(String property, String subject) throws ReasoningException{
        ReasoningStepIterator rsi;
        String possibleReturnVale; 

        // The query has the form "(property subject ?val)", with both URIs converted to JTP
        // symbols.
        rsi=myReasoningContext.ask("("+convertStringToJTPFormat(property)+' '+convertStringToJTPFormat(subject)+" ?val)");
        ReasoningStep rs=rsi.next();

        if (rs!=null){
            Literal lit = SubstUtils.deReferenceLiteral((Literal) rs.getGoal());
            // Argument 1 of the dereferenced goal literal is the object bound to ?val. Only the
            // first proof is read, so with several values the answer is whichever the reasoner
            // finds first.
            possibleReturnVale = convertJTPFormatToString(String.valueOf(lit.getArgs().get(1)));
            // Only symbol values can be filtered. A non-symbol value is returned even when its
            // text looks like a filtered namespace.
            if (lit.getArgs().get(1) instanceof Symbol && filterConcept(possibleReturnVale)) return null;
            else return possibleReturnVale;
        }
        else return null;
    }
    
    public synchronized Set getValuesForProperty(String property, String subject) throws ReasoningException {
        ReasoningStepIterator rsi;
        Set values=new HashSet();
        if (_logger.isEnabledFor(5)) printDebugString(".getValuesForProperty: ("+convertStringToJTPFormat(property)+' '+convertStringToJTPFormat(subject)+" ?val)", 5);
        rsi=myReasoningContext.ask("("+convertStringToJTPFormat(property)+' '+convertStringToJTPFormat(subject)+" ?val)");
        ReasoningStep step;
        // Collects the object of every proof. Duplicates collapse in the set, and filtering is
        // applied once at the end.
        while ((step = rsi.next()) != null) {
            Literal lit = SubstUtils.deReferenceLiteral((Literal) step.getGoal());
            values.add(convertJTPFormatToString(String.valueOf(lit.getArgs().get(1))));
        }
        Set filteredValues=filterConcepts(values);
        return filteredValues;
    }
    
    public synchronized Set getResourcesWithValueForProperty(String property, String value) throws ReasoningException {
        ReasoningStepIterator rsi;
        Set resources=new HashSet();
        // The same pattern as getValuesForProperty with the subject as the variable, "(property
        // ?subj value)". Argument 0 of each goal is therefore read below.
        rsi=myReasoningContext.ask("("+convertStringToJTPFormat(property)+" ?subj "+convertStringToJTPFormat(value)+')');
        ReasoningStep step;
        while ((step = rsi.next()) != null) {
            Literal lit = SubstUtils.deReferenceLiteral((Literal) step.getGoal());
            resources.add(convertJTPFormatToString(String.valueOf(lit.getArgs().get(0))));
        }
        Set filteredResources=filterConcepts(resources);
        return filteredResources;
    }

    /**
     * Runs a query that may bind several variables and returns the values of one of them, or an
     * empty set if it was never bound. Callers here pass the name without '?', for example "val".
     */
    public Set askQuery(String variableName, String multiplyVariablesQuery) throws ReasoningException {
        if (_logger.isEnabledFor(5)) printDebugString(".askQuery: query is - "+multiplyVariablesQuery+"\n", 5);
        if (_logger.isEnabledFor(5)) printDebugString(".askQuery: asked variable is - "+variableName+"\n", 5);

        long timeBegin=System.currentTimeMillis();
        Map allValues=getValuesForMultiplyVariablesQuery(multiplyVariablesQuery);
        if (_logger.isEnabledFor(5))	printDebugString(".askQuery: duration: "+(System.currentTimeMillis()-timeBegin)+"ms\n", 5);

        if(allValues.containsKey(variableName)) return (Set)allValues.get(variableName);
        return new HashSet();
    }
    
    /**
     * Returns a map from each query variable name to the set of its converted, filtered values
     * over all proofs. Example: two proofs binding ?val to ns#A and ns#B give {"val" -> {ns#A,
     * ns#B}}.
     */
    public synchronized Map getValuesForMultiplyVariablesQuery(String multiplyVariablesQuery) throws ReasoningException {
        ReasoningStepIterator rsi;
        Map values=new HashMap(5);
        String multiplyVariablesQueryJTP;
        multiplyVariablesQueryJTP = convertStatementToJTPFormat(multiplyVariablesQuery);

        if (_logger.isEnabledFor(5)) printDebugString(".getValuesForMultiplyVariablesQuery: query is - "+multiplyVariablesQueryJTP+"\n", 5);

        rsi=myReasoningContext.ask(multiplyVariablesQueryJTP);

        Set keyVariables;
        String currentKey;
        Object _currentValue;
        Object _currentKey;
        ReasoningStep step;
        Map bindings;
        String _currentValueString;
        Iterator keyVariablesIterator;

        while ((step = rsi.next()) != null) {
            // Only the variables that occur in the query sentence are kept, so variables
            // introduced inside sub-proofs do not appear as keys.
            bindings=getTopLevelBindings(step);
            keyVariables = bindings.keySet();
            if (_logger.isEnabledFor(5)) printDebugString(".getValuesForMultiplyVariablesQuery: keyVariables of the bindings - "+keyVariables, 5);
            if (_logger.isEnabledFor(5)) printDebugString(".getValuesForMultiplyVariablesQuery: entries of the bindings - "+bindings.entrySet(), 5);

            for (keyVariablesIterator=keyVariables.iterator(); keyVariablesIterator.hasNext();){
                // Keys are Variable names, so values from different proofs group under the same
                // string.
                currentKey=((Variable)(_currentKey=keyVariablesIterator.next())).getName();
                if (_logger.isEnabledFor(5)) printDebugString(".getValuesForMultiplyVariablesQuery: key - "+currentKey, 5);
                Object tempCurrentValue=bindings.get(_currentKey);
                // unbound query variables are skipped
                if (tempCurrentValue==null) continue;
                // Non-symbol bindings, such as literals, are kept in their toString form and
                // logged at level 4.
                if (!(tempCurrentValue instanceof Symbol)) {
                    if (_logger.isEnabledFor(4)) printDebugString(".getValuesForMultiplyVariablesQuery: current value - "+tempCurrentValue+" is not a Symbol",4);
                    if (_logger.isEnabledFor(4)) printDebugString(".getValuesForMultiplyVariablesQuery: is of class - "+tempCurrentValue.getClass().getName(),4);
                    _currentValueString=tempCurrentValue.toString();
                }
                else {
                    _currentValue=(Symbol) bindings.get(_currentKey);
                    if (_currentValue==null) continue;
                    else _currentValueString=_currentValue.toString();
                }
                convertJTPFormatToString(_currentValueString);
                String currentValue=_currentValueString;

                if (_logger.isEnabledFor(5)) printDebugString(".getValuesForMultiplyVariablesQuery: value - "+currentValue, 5);
                // Values accumulate per variable across all proofs. The first value for a variable
                // creates its set.
                if (values.containsKey(currentKey)) {
                    ((Set)values.get(currentKey)).add(currentValue);
                }
                else {
                    Set currentValuesSet=new HashSet(20);
                    currentValuesSet.add(currentValue);
                    values.put(currentKey,currentValuesSet);
                }
            }
        }
        
        // Second pass: each collected value is converted from JTP form to a plain URI, then the
        // whole set is filtered. Filtering therefore sees plain URIs.
        for (Iterator valuesKeyIT=values.keySet().iterator(); valuesKeyIT.hasNext();){
            currentKey=(String)valuesKeyIT.next();
            Set currentSet = (Set)values.get(currentKey);
            if (currentSet!=null){
                Set _currentSet=new HashSet();
                for (Iterator currentSetIT = currentSet.iterator(); currentSetIT.hasNext();)
                    _currentSet.add(convertJTPFormatToString((String)currentSetIT.next()));
                values.put(currentKey,filterConcepts(_currentSet));
            }
        }
        
        return values;
    }
    
    /**
     * Lists the properties whose declared domain is the class itself, one of its superclasses or
     * one of its subclasses. A property with no domain counts as having owl:Thing as its domain.
     */
    public Vector getPropertiesApplicableTo(String className)throws ReasoningException{
        if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: called for - "+className, 5);

        Vector classPropertiesVector=new Vector();
        
        
        // Subclasses are the subjects that have className as their subClassOf value.
        Set classNameSubClasses = getResourcesWithValueForProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf",className);
        
        Set classNameSuperClasses = getValuesForProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf", className);
        classNameSuperClasses.add(className);
        // The set named for superclasses also receives the class itself and its subclasses, and
        // every candidate domain is checked against this combined set.
        classNameSuperClasses.addAll(classNameSubClasses);
        if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: all superclasses of - "+classNameSuperClasses+" - "+classNameSuperClasses, 5);
        
        // Every resource typed rdf:Property is a candidate, after the usual namespace filtering.
        Set classProperties = getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", "http://www.w3.org/1999/02/22-rdf-syntax-ns#Property");
        for (Iterator classPropertiesIT = classProperties.iterator();classPropertiesIT.hasNext();){
            String currentProperty=(String)classPropertiesIT.next();
            if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: current property - "+currentProperty, 5);
            String currentPropertyNameSpace; 
            // The namespace is the text before the first '#'. Without one, the text before the
            // first '/' is used: "a/b/p" gives "a". Without either, the property is skipped.
            int hashIndex=currentProperty.indexOf('#');
            if (hashIndex>=0) currentPropertyNameSpace = currentProperty.substring(0,hashIndex);
            else{
                printDebugString(".getPropertiesApplicableTo: current property has not correct fomat, lacks #; see - "+currentProperty, 2);
                int slashIndex=currentProperty.indexOf('/');
                if (_logger.isEnabledFor(4)) printDebugString(".getPropertiesApplicableTo: "+" tries to use / as a delimeter betwent namespace and local name", 4);
                if (slashIndex>=0) currentPropertyNameSpace = currentProperty.substring(0,slashIndex);
                else{
                    if (_logger.isEnabledFor(4)) printDebugString(".getPropertiesApplicableTo: lacks / as well; will skip this property", 4);
                    continue;
                }
            }
            if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: current property namespace - "+OntologyLanguageTagSelector.getDefaultOntologies(), 5);
            
            // Properties from the default ontologies are never offered.
            if ((OntologyLanguageTagSelector.getDefaultOntologies().contains(currentPropertyNameSpace))) {
                continue;
            }
            
            // Only the first domain the reasoner returns is compared, so a property with several
            // domains is judged by one of them.
            String propertyDomain = (String)getUniqueValueForProperty("http://www.w3.org/2000/01/rdf-schema#domain",currentProperty);
            
            if (propertyDomain!=null){
                if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: property has domain defined in its definition - "+propertyDomain, 5);
            }
            else{
                if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: no information about the domain found - return the most generic one - "+OWLConcepts.Thing(), 5);
                propertyDomain=OWLConcepts.Thing();
            }
            // Plain string equality: the domain must appear exactly as one of the collected URIs.
            if (classNameSuperClasses.contains(propertyDomain)){ 
                if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo: the property is applicable to the class.", 5);
                classPropertiesVector.add(currentProperty);
            }
        }
        if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesApplicableTo for "+className+" result - > "+classPropertiesVector, 5);
        return classPropertiesVector;
    }
    
    /**
     * Finds the range of a property as used by a class, trying in order: a restriction on one of
     * the class's superclasses, then the property's rdfs:range, then owl:Thing for object
     * properties or xsd:string for datatype properties.
     */
    public String getRangeOnPropertyForClass(String className, String propertyName)throws ReasoningException{
        if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: called for - "+className+" and property "+propertyName, 5);

        String myRangeResult=null;
        long tStamp=System.currentTimeMillis();
        Map classNameMap; 
        // A cached answer for this class and property is returned without querying.
        if (foundPropertyRangesForClasses.containsKey(className)) {
            classNameMap=(Map)foundPropertyRangesForClasses.get(className);
            if (classNameMap.containsKey(propertyName))
            {
                if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: found result in the cache for - "+className+" and property "+propertyName, 5);
                return (String)classNameMap.get(propertyName);
            }
        }

        if (myRangeResult==null) {
            // Matches a superclass ?val that is a restriction on propertyName and reads its
            // toClass value into ?rangeSet.
            Set rangeSet=askQuery("rangeSet","(and (and (http://www.w3.org/2000/01/rdf-schema#subClassOf "+className+" ?val) ("+OWLConcepts.onProperty()+" ?val "+propertyName+")) ("+OWLConcepts.toClass()+" ?val ?rangeSet))");

            // Only one element of the unordered result set is used, so with several restrictions
            // the choice is arbitrary.
            for (Iterator it=rangeSet.iterator(); it.hasNext();) {
                String propertyRange = (String) it.next();
                if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: property is restricted in the class itself to the range of - "+propertyRange, 5);
                myRangeResult=propertyRange;
                break;
            }
        }
        if (myRangeResult==null){
            String propertyRange = getUniqueValueForProperty("http://www.w3.org/2000/01/rdf-schema#range",propertyName);
            if (propertyRange!=null){
                if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: property has range defined in its definition - "+propertyRange, 5);
                myRangeResult=propertyRange;
            }
        }
        if (myRangeResult==null){
            // Anything not typed owl:DatatypeProperty is treated as an object property here.
            if (!testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+propertyName+" "+OWLConcepts.DatatypeProperty()+")")){
                if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: no information about the range found - return the most generic range for object property -\n"+OWLConcepts.Thing(), 5);
                myRangeResult = OWLConcepts.Thing();
            }
            else{
                if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: no information about the range found - return the most generic range for datatype property -\nhttp://www.w3.org/2001/XMLSchema#string", 5);
                myRangeResult = "http://www.w3.org/2001/XMLSchema#string";
            }

        }

        // The chosen range, including the generic fallback, is cached so the next call for the
        // same pair skips all three queries.
        classNameMap=new HashMap();
        classNameMap.put(propertyName,myRangeResult);
        foundPropertyRangesForClasses.put(className,classNameMap);

        if (_logger.isEnabledFor(5)) printDebugString(".getRangeOnPropertyForClass: Done; took "+(System.currentTimeMillis()-tStamp)+" ms", 5);
        return myRangeResult;
    }
    

/**
 * Returns owl:Thing plus the most specific OWL classes of an individual, using only classes whose
 * namespace belongs to a loaded ontology. Unknown names and reasoning errors become
 * UnknownConceptException.
 */
public Set getUltimateOntologyTypesOfIndividual(String individualName) throws UnknownConceptException{
    if (_logger.isEnabledFor(5))
	printDebugString(".getUltimateOntologyTypesOfIndividual: invoked for - "+individualName, 5);

        Set myOntTypes=new HashSet();
        // owl:Thing is always in the result, even when no other class survives the steps below.
        myOntTypes.add(OWLConcepts.Thing());
        try{

            // Names the reasoner cannot prove to be an rdfs:Resource are rejected before any type
            // query runs.
            if (!testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+individualName+" "+"http://www.w3.org/2000/01/rdf-schema#Resource"+")"))
                throw new UnknownConceptException(individualName);
            // Asks for every ?val that is a type of the individual and is itself typed as an OWL
            // class.
            String myQuery="(and (http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+individualName+" ?val) ("+"http://www.w3.org/1999/02/22-rdf-syntax-ns#type"+" ?val "+OWLConcepts.OntologyClass()+"))";
            Set _individualNameOntClasses = askQuery("val",myQuery);

            Set individualNameOntClasses=new HashSet();
            Set allLoadedOntologies=getListOfLoadedOntologies();
            if (_logger.isEnabledFor(5))
			printDebugString(".getUltimateOntologyTypesOfIndividual: all Loaded Ontologies "+allLoadedOntologies, 5);

            for (Iterator _individualNameOntClassesIT=_individualNameOntClasses.iterator(); _individualNameOntClassesIT.hasNext();){
                String currentClass=(String)_individualNameOntClassesIT.next();
                String currentClassNamespace="";
                // The namespace is the text before the first '#'. A class without '#' gets "" and
                // is kept only if "" is a loaded ontology name.
                if (currentClass.indexOf('#')!=-1)
                    currentClassNamespace=currentClass.substring(0,currentClass.indexOf('#'));
                if (_logger.isEnabledFor(5))
				printDebugString(".getUltimateOntologyTypesOfIndividual: current namespace "+currentClassNamespace, 5);

                if (allLoadedOntologies.contains(currentClassNamespace)) individualNameOntClasses.add(currentClass);
            }

            if (_logger.isEnabledFor(5))
			printDebugString(".getUltimateOntologyTypesOfIndividual: all Ont types of the individual - "+individualNameOntClasses, 5);

            String currentClass1;

                // A class is dropped once any class in the set lists it among its superclasses.
                // Example: types {Agent, Person}, where Person's superclasses include Agent, so
                // Agent is dropped.
                for (Iterator individualNameOntClassesIT1 = individualNameOntClasses.iterator();individualNameOntClassesIT1.hasNext();) {
                    currentClass1=(String)individualNameOntClassesIT1.next();
                    boolean toBeAdded=true;
                    String currentClass2;
                    if (_logger.isEnabledFor(5)) printDebugString(".getUltimateOntologyTypesOfIndividual: analysing  - "+currentClass1, 5);
                // The toBeAdded test in the loop condition stops the scan as soon as one such
                // subclass is found.
                for (Iterator individualNameOntClassesIT2 = individualNameOntClasses.iterator();(toBeAdded&&individualNameOntClassesIT2.hasNext());){
                    currentClass2=(String)individualNameOntClassesIT2.next();
                    if (_logger.isEnabledFor(5)) printDebugString(".getUltimateOntologyTypesOfIndividual: checking if it is a superClass of  - "+currentClass2, 5);
                    // Goes through the getSuperClassesOf cache, so repeated pairs cost at most one
                    // reasoner query per class.
                    Set currentClass2SuperClasses=getSuperClassesOf(currentClass2);
                    if (_logger.isEnabledFor(5)) printDebugString(".getUltimateOntologyTypesOfIndividual: superClasses  of currentClass2 - "+currentClass2SuperClasses, 5);
                    if (currentClass2SuperClasses.contains(currentClass1)) toBeAdded=false;
                }
                if (toBeAdded){
                    myOntTypes.add(currentClass1);
                    if (_logger.isEnabledFor(5))
				printDebugString(".getUltimateOntologyTypesOfIndividual: current class is a one of the ultimate types ", 5);

                }
                else if (_logger.isEnabledFor(5))
			printDebugString(".getUltimateOntologyTypesOfIndividual: current class is a NOT one of the ultimate types ", 5);
            }
        }
        catch(ReasoningException e){
            // Reasoning errors are reported as an unknown concept, and the ReasoningException
            // itself is not passed on.
            throw new UnknownConceptException(individualName);
        }
        
	if (_logger.isEnabledFor(5))
		printDebugString(".getUltimateOntologyTypesOfIndividual: result - "+myOntTypes+" for "+individualName, 5);  
        return myOntTypes;
    }
    
    /**
     * Returns the instances of a class. When the name is itself an individual (an owl:Thing that
     * is not an rdfs:Class), the result is a set holding only that name.
     */
    public Set getInstancesOf(String conceptName) throws UnknownConceptException {
	    if (_logger.isEnabledFor(5)) printDebugString(".getInstancesOf invoked for: "+conceptName, 5);
	    if (instancesOfClasses.containsKey(conceptName)) {
		    if (_logger.isEnabledFor(5)) printDebugString(".getInstancesOf found result in the cache for: "+conceptName, 5);
		    return (Set)instancesOfClasses.get(conceptName);
	    }
	    Set myInstances=new HashSet();
	    try{
		    // The concept's own types are fetched only for the debug log and do not affect the
		    // result.
		    Set allConceptTypes=getValuesForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type",conceptName);
		    if (_logger.isEnabledFor(5)) printDebugString(".getInstancesOf: types of the concept - "+allConceptTypes, 5);

		    // Two separate reasoner queries: typed owl:Thing and not typed rdfs:Class.
		    if (testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+conceptName+" "+OWLConcepts.Thing()+")")&&(!testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+conceptName+" "+"http://www.w3.org/2000/01/rdf-schema#Class"+")"))){
			    myInstances.add(conceptName);
		    } else {
			    myInstances=new HashSet();
			    // Subjects of rdf:type with this concept as the object, filtered as usual.
			    myInstances=getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type",conceptName);
		    }
	    }
	    catch (ReasoningException e){
		    throw new UnknownConceptException(conceptName);
	    }
	    // Both the individual case and the class case are cached under the concept name.
	    instancesOfClasses.put(conceptName,myInstances);
	    return myInstances;
    }

	


	/**
	 * Returns the rdfs:subClassOf values of a class as the reasoner answers them, filtered by
	 * namespace and cached per class. Reasoning errors become UnknownConceptException.
	 */
	public Set getSuperClassesOf(String className) throws UnknownConceptException {
		if (superClassesOfClasses.containsKey(className)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getSuperClassesOf found result in the cache for: "+className, 5);
			return (Set)superClassesOfClasses.get(className);
		}
		Set classNameSuperClasses = new HashSet();
		try{
			classNameSuperClasses = getValuesForProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf", className);
		}
		catch(ReasoningException e){
			throw new UnknownConceptException(className);
		}
		// The answer is copied element by element into a new set without any conversion, and that
		// copy is what gets cached.
		Set classNameSuperClassesJenaFormat=new HashSet();
		for (Iterator classNameSuperClassesIT=classNameSuperClasses.iterator(); classNameSuperClassesIT.hasNext();){
			classNameSuperClassesJenaFormat.add((String)classNameSuperClassesIT.next());
		}
		superClassesOfClasses.put(className,classNameSuperClassesJenaFormat);
		return classNameSuperClassesJenaFormat;
	}
	
	/**
	 * Counterpart of getSuperClassesOf: the subjects whose subClassOf value is className, filtered
	 * and cached per class.
	 */
	public Set getSubClassesOf(String className) throws UnknownConceptException {
		if (subClassesOfClasses.containsKey(className)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getSubClassesOf found result in the cache for: "+className, 5);
			return (Set)subClassesOfClasses.get(className);
		}
		Set classNameSubClasses=new HashSet();
		try{
			classNameSubClasses = getResourcesWithValueForProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf", className);
		}
		catch (ReasoningException e){
			throw new UnknownConceptException(className);
		}
		Set classNameSubClassesJenaFormat=new HashSet();
		for (Iterator classNameSubClassesIT=classNameSubClasses.iterator(); classNameSubClassesIT.hasNext();){
			classNameSubClassesJenaFormat.add((String)classNameSubClassesIT.next());
		}
		subClassesOfClasses.put(className,classNameSubClassesJenaFormat);
		if (_logger.isEnabledFor(5)) printDebugString(".getSubClassesOf results for class: "+className+" are "+classNameSubClassesJenaFormat, 5);
		return classNameSubClassesJenaFormat;
	}
	
	/**
	 * The rdfs:subPropertyOf values of a property, filtered and cached per property.
	 */
	public Set getSuperPropertiesOf(String propertyName)throws UnknownConceptException{
		if (superPropertiesOfProperties.containsKey(propertyName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getSuperPropertiesOf found result in the cache for: "+propertyName, 5);
			return (Set)superPropertiesOfProperties.get(propertyName);
		}
		Set propertyNameSuperProperties=new HashSet();
		try{
			propertyNameSuperProperties = getValuesForProperty("http://www.w3.org/2000/01/rdf-schema#subPropertyOf", propertyName);
		}
		catch (ReasoningException e){
			throw new UnknownConceptException(propertyName);
		}
		Set propertyNameSuperPropertiesJenaFormat=new HashSet();
		for (Iterator propertyNameSuperPropertiesIT=propertyNameSuperProperties.iterator(); propertyNameSuperPropertiesIT.hasNext();){
			propertyNameSuperPropertiesJenaFormat.add((String)propertyNameSuperPropertiesIT.next());
		}
		superPropertiesOfProperties.put(propertyName,propertyNameSuperPropertiesJenaFormat);
		return propertyNameSuperPropertiesJenaFormat;
	}
	
	/**
	 * The subjects whose subPropertyOf value is propertyName, filtered and cached per property.
	 */
	public Set getSubPropertiesOf(String propertyName)throws UnknownConceptException{
		if (subPropertiesOfProperties.containsKey(propertyName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getSubPropertiesOf found result in the cache for: "+propertyName, 5);
			return (Set)subPropertiesOfProperties.get(propertyName);
		}
		Set propertyNameSubProperties=new HashSet();
		try{
			propertyNameSubProperties = getResourcesWithValueForProperty("http://www.w3.org/2000/01/rdf-schema#subPropertyOf", propertyName);
		}
		catch (ReasoningException e){
			throw new UnknownConceptException(propertyName);
		}
		Set propertyNameSubPropertiesJenaFormat=new HashSet();
		for (Iterator propertyNameSubPropertiesIT=propertyNameSubProperties.iterator(); propertyNameSubPropertiesIT.hasNext();){
			propertyNameSubPropertiesJenaFormat.add((String)propertyNameSubPropertiesIT.next());
		}
		subPropertiesOfProperties.put(propertyName,propertyNameSubPropertiesJenaFormat);
		return propertyNameSubPropertiesJenaFormat;
	}
	
	/**
	 * Lists the classes whose URI, cut at the last '#', equals namespaceName. Names not known to
	 * getAllNamespaces are rejected with UnknownNamespaceException.
	 */
	public Set getClassesDefInNamespace(String namespaceName) throws UnknownNamespaceException {
		if (_logger.isEnabledFor(5)) printDebugString(".getClassesDefInNamespace: called for  - "+namespaceName, 5);
		if (foundClassesDefinedInNamspaces.containsKey(namespaceName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getClassesDefInNamespace: found result in the cache for - "+namespaceName, 5);
			return (Set)foundClassesDefinedInNamspaces.get(namespaceName);
		}
		
		// The known-namespace check runs after the cache lookup, so cached namespaces skip
		// getAllNamespaces.
		if (!getAllNamespaces().contains(namespaceName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getClassesDefInNamespace: namespaceName unknown  - "+namespaceName, 2);
			throw new UnknownNamespaceException(namespaceName);
		}
			
		boolean currentNamespaceFiltered=false;
		// The requested namespace is lifted from the filter while querying, so its own classes are
		// not dropped by filterConcepts. It is restored after the result is cached.
		if (myFilteredNamespaces.contains(namespaceName)) {
			currentNamespaceFiltered=true;
			myFilteredNamespaces.remove(namespaceName);
		}
		
		Set classesResult=new HashSet();
		
		// The full class list is fetched only when flushCaches has nulled it, and is then shared
		// by later calls for other namespaces.
		if (allClasses==null){
			try {
				allClasses = getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type","http://www.w3.org/2000/01/rdf-schema#Class");
			}
			catch (ReasoningException e){
				printDebugString(".getClassesDefInNamespace: exception  - "+e, 2);			
				throw new UnknownNamespaceException(namespaceName);
			}
		}
			if (_logger.isEnabledFor(5)) printDebugString(".getClassesDefInNamespace: allClasses  - "+allClasses, 5);			
			for (Iterator allClassesIT=allClasses.iterator(); allClassesIT.hasNext();){
				String currentClassURL=(String)allClassesIT.next();
				// The namespace is the text before the last '#'. A URI with no '#', or with '#' at
				// index 0, falls into "". Example: "ns#A" is in "ns".
				int namespaceEndIndex=currentClassURL.lastIndexOf('#');
				String currentClassNamespace;
				if (namespaceEndIndex>0)
					currentClassNamespace=currentClassURL.substring(0,namespaceEndIndex);
				else currentClassNamespace="";
				if (currentClassNamespace.equals(namespaceName)) classesResult.add(currentClassURL);
			}

			// The result is cached under the namespace, even when it is empty.
			foundClassesDefinedInNamspaces.put(namespaceName,classesResult);
			if (_logger.isEnabledFor(5)) printDebugString(".getClassesDefInNamespace: classesResult  - "+classesResult, 5);			
			if (currentNamespaceFiltered) myFilteredNamespaces.add(namespaceName);
			return classesResult;
	}
	
	/**
	 * Same steps as getClassesDefInNamespace, using resources typed rdf:Property and the
	 * allProperties list.
	 */
	public Set getPropertiesDefInNamespace(String namespaceName) throws UnknownNamespaceException {
		if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesDefInNamespace: called for  - "+namespaceName, 5);
		if (foundPropertyDefinedInNamspaces.containsKey(namespaceName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesDefInNamespace: found result in the cache for - "+namespaceName, 5);
			return (Set)foundPropertyDefinedInNamspaces.get(namespaceName);
		}
		
		if (!getAllNamespaces().contains(namespaceName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesDefInNamespace: namespaceName unknown  - "+namespaceName, 2);
			throw new UnknownNamespaceException(namespaceName);
		}
		
		boolean currentNamespaceFiltered=false;
		if (myFilteredNamespaces.contains(namespaceName)) {
			currentNamespaceFiltered=true;
			myFilteredNamespaces.remove(namespaceName);
		}
		
		Set propertiesResult=new HashSet();
		
		if (allProperties==null){
			try {
				allProperties = getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type","http://www.w3.org/1999/02/22-rdf-syntax-ns#Property");
			}
			catch (ReasoningException e){
				printDebugString(".getPropertiesDefInNamespace: exception  - "+e, 2);			
				throw new UnknownNamespaceException(namespaceName);
			}
		}
		for (Iterator allPropertiesIT=allProperties.iterator(); allPropertiesIT.hasNext();){
			String currentPropertyURL=(String)allPropertiesIT.next();
			int namespaceEndIndex=currentPropertyURL.lastIndexOf('#');
			String currentPropertyNamespace;
			if (namespaceEndIndex>0)
				currentPropertyNamespace=currentPropertyURL.substring(0,namespaceEndIndex);
			else currentPropertyNamespace="";
			if (currentPropertyNamespace.equals(namespaceName)) propertiesResult.add(currentPropertyURL);
			
		}
			foundPropertyDefinedInNamspaces.put(namespaceName,propertiesResult);
			if (_logger.isEnabledFor(5)) printDebugString(".getPropertiesDefInNamespace: propertiesResult  - "+propertiesResult, 5);			
			if (currentNamespaceFiltered) myFilteredNamespaces.add(namespaceName);
			return propertiesResult;
	}
	
	/**
	 * Lists the resources typed owl:Thing in the namespace, minus that namespace's properties and
	 * classes.
	 */
	public Set getInstancesDefInNamespace(String namespaceName) throws UnknownNamespaceException {
		Set instancesResult=new HashSet();
		// This local set shadows the allConcepts field, so this method queries afresh on every
		// cache miss and leaves the field untouched.
		Set allConcepts= new HashSet();

		if (_logger.isEnabledFor(5)) printDebugString(".getInstancesDefInNamespace: called for  - "+namespaceName, 5);
		
		if (foundInstancesDefinedInNamspaces.containsKey(namespaceName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getInstancesDefInNamespace: found result in the cache for - "+namespaceName, 5);
			return (Set)foundInstancesDefinedInNamspaces.get(namespaceName);
		}
		
		if (!getAllNamespaces().contains(namespaceName)) {
			printDebugString(".getInstancesDefInNamespace: namespaceName unknown  - "+namespaceName, 2);
			throw new UnknownNamespaceException(namespaceName);
		}
		
		boolean currentNamespaceFiltered=false;
		if (myFilteredNamespaces.contains(namespaceName)) {
			currentNamespaceFiltered=true;
			myFilteredNamespaces.remove(namespaceName);
		}
		
			try{
				// Every owl:Thing is fetched and then narrowed by its text before the last '#'.
				allConcepts = getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type",OWLConcepts.Thing());
				for (Iterator allConceptsIT=allConcepts.iterator(); allConceptsIT.hasNext();){
					String currentConceptURL=(String)allConceptsIT.next();
					int namespaceEndIndex=currentConceptURL.lastIndexOf('#');
					String currentConceptNamespace;
					if (namespaceEndIndex>0)
						currentConceptNamespace=currentConceptURL.substring(0,namespaceEndIndex);
					else currentConceptNamespace="";
					if (currentConceptNamespace.equals(namespaceName)) {
						instancesResult.add(currentConceptURL);
					}
				}
				
			}
			catch (ReasoningException e){
				printDebugString(".getInstancesDefInNamespace: exception  - "+e, 2);
				throw new UnknownNamespaceException(namespaceName);
			}
			// These nested calls run while the namespace is still lifted from the filter. They
			// therefore see it as unfiltered and leave restoring it to this method.
			instancesResult.removeAll(getPropertiesDefInNamespace(namespaceName));
			instancesResult.removeAll(getClassesDefInNamespace(namespaceName));
			foundInstancesDefinedInNamspaces.put(namespaceName,instancesResult);
			if (_logger.isEnabledFor(5)) printDebugString(".getInstancesDefInNamespace: instancesResult  - "+instancesResult, 5);
			if (currentNamespaceFiltered) myFilteredNamespaces.add(namespaceName);
			return instancesResult;
	}
	
	/**
	 * Returns the owl:imports values of a namespace, cached per namespace. Both the namespace and
	 * "" are lifted from the filter during the query.
	 */
	public Set getNamspacesImportedByNamespace(String namespaceName) throws UnknownNamespaceException {
		if (_logger.isEnabledFor(5)) printDebugString(".getNamspacesImportedByNamespace: called for  - "+namespaceName, 5);
		if (foundNamespacesImportedByNamspaces.containsKey(namespaceName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getNamspacesImportedByNamespace: found result in the cache for - "+namespaceName, 5);
			return (Set)foundNamespacesImportedByNamspaces.get(namespaceName);
		}
		
		if (!getAllNamespaces().contains(namespaceName)) {
			printDebugString(".getNamspacesImportedByNamespace: namespaceName unknown  - "+namespaceName, 2);
			throw new UnknownNamespaceException(namespaceName);
		}
		
		boolean currentNamespaceFiltered=false;
		if (myFilteredNamespaces.contains(namespaceName)) {
			currentNamespaceFiltered=true;
			myFilteredNamespaces.remove(namespaceName);
		}
		
		boolean emptyNamespaceFiltered=false;
		// Values without a '#' fall into the empty namespace in filterConcept, so while "" is
		// filtered such imports would be dropped from the result.
		if (myFilteredNamespaces.contains("")){
		    emptyNamespaceFiltered=true;
		    myFilteredNamespaces.remove("");
		}
			
		Set importedOntologies=new HashSet();
		try {
			// The namespace string is used directly as the subject of owl:imports.
			importedOntologies=getValuesForProperty(OWLConcepts.imports(),namespaceName);
		}
		catch (ReasoningException e){
			printDebugString(".getNamspacesImportedByNamespace: exception  - "+e, 2);
			throw new UnknownNamespaceException(namespaceName);
		}

			foundNamespacesImportedByNamspaces.put(namespaceName,importedOntologies);
			if (_logger.isEnabledFor(5)) printDebugString(".getNamspacesImportedByNamespace: importedOntologies  - "+importedOntologies, 5);			
			if (currentNamespaceFiltered) myFilteredNamespaces.add(namespaceName);
		    if (emptyNamespaceFiltered) myFilteredNamespaces.add("");
			return importedOntologies;
	}

	/**
	 * Finds every resource whose local name, the part after the last '#', equals conceptName
	 * ignoring case. Example: "person" matches "ns#Person".
	 */
	public Set getOntologyDefinitionForConcept(String conceptName){
		long tStamp=System.currentTimeMillis();
		if (_logger.isEnabledFor(5)) printDebugString(".getOntologyDefinitionForConcept: called for  - "+conceptName, 5);
		if (foundConceptsOntologyMapping.containsKey(conceptName)) {
			if (_logger.isEnabledFor(5)) printDebugString(".getOntologyDefinitionForConcept: found result in the cache for - "+conceptName, 5);
			return (Set)foundConceptsOntologyMapping.get(conceptName);
		}
		Set conceptResult=new HashSet();
		// The rdfs:Resource list is shared through the allConcepts field and refetched only after
		// flushCaches.
		if (allConcepts==null){
			try {
				allConcepts = getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type","http://www.w3.org/2000/01/rdf-schema#Resource");
			}
			catch (ReasoningException e){
				printDebugString(".getOntologyDefinitionForConcept: exception  - "+e, 2);  
				// On a reasoning error an empty set is returned and nothing is cached, so the next
				// call tries again.
				return conceptResult;
			}
		}
			if (_logger.isEnabledFor(5)) printDebugString(".getOntologyDefinitionForConcept: allConcepts  - "+allConcepts, 5);			
			for (Iterator allConceptsIT=allConcepts.iterator(); allConceptsIT.hasNext();){
				String currentConceptURL=(String)allConceptsIT.next();
				int namespaceEndIndex=currentConceptURL.lastIndexOf('#');
				String currentLocalName;
				// A URI with no '#' or with '#' at index 0 gets "" as its local name, so it
				// matches only an empty conceptName.
				if (namespaceEndIndex>0)
					currentLocalName=currentConceptURL.substring(namespaceEndIndex+1,currentConceptURL.length());
				else currentLocalName="";
				if (currentLocalName.equalsIgnoreCase(conceptName)) conceptResult.add(currentConceptURL);
			}
			foundConceptsOntologyMapping.put(conceptName,conceptResult);
			if (_logger.isEnabledFor(5)) printDebugString(".getOntologyDefinitionForConcept: conceptResult  - "+conceptResult, 5);			
		if (_logger.isEnabledFor(4)) printDebugString(".getOntologyDefinitionForConcept: Done; took "+(System.currentTimeMillis()-tStamp)+" ms", 4);
			return conceptResult;
	}
	
	
	/**
	 * True when every concept of set1 equals, or is an rdfs:subClassOf, some concept of set2. The
	 * matched entries are removed from set1 itself, so the caller's vector is changed.
	 */
	public boolean testIfSetsDifferenceEmpty(Vector set1, Vector set2)throws ReasoningException {
		
		String currentSet1Concept, currentSet2Concept;
		// Matches are collected first and removed after the loops, so set1 is not modified while
		// it is being iterated.
		Vector removedFromSet1=new Vector();
		for (Iterator set1IT = set1.iterator();set1IT.hasNext();){
			currentSet1Concept=(String)set1IT.next();
			if (_logger.isEnabledFor(5)) printDebugString(".testIfSetsDifferenceEmpty: currentSet1Concept - "+currentSet1Concept, 5);
			for (Iterator set2IT=set2.iterator();set2IT.hasNext();){
				currentSet2Concept=(String)set2IT.next();
				if (_logger.isEnabledFor(5)) printDebugString(".testIfSetsDifferenceEmpty: currentSet2Concept - "+currentSet2Concept, 5);
				if (currentSet1Concept.equals(currentSet2Concept)){
					removedFromSet1.add(currentSet1Concept);
					if (_logger.isEnabledFor(5)) printDebugString(".testIfSetsDifferenceEmpty: "+currentSet1Concept+" equal to "+currentSet2Concept+" removed from set1.", 5);
					// An equal pair needs no reasoner query, so the subclass test is skipped for
					// it.
					continue;
				}
				// One reasoner query per unequal pair: with 3 and 4 concepts, up to 12 queries.
				if (testTrue("(http://www.w3.org/2000/01/rdf-schema#subClassOf "+currentSet1Concept+" "+currentSet2Concept+")")){    
					removedFromSet1.add(currentSet1Concept);
					if (_logger.isEnabledFor(5)) printDebugString(".testIfSetsDifferenceEmpty: "+currentSet1Concept+" subclass of "+currentSet2Concept+" removed from set1.", 5);
				}
			}
		}
		set1.removeAll(removedFromSet1);
		if (_logger.isEnabledFor(5)) printDebugString(".testIfSetsDifferenceEmpty: set1 after check - "+set1, 5);
		if (set1.isEmpty()) return true;
		else return false;
		
	}
	
	/**
	 * Returns true as soon as any concept of set1 is declared owl:disjointWith any concept of
	 * set2, and false otherwise, including for empty vectors.
	 */
	public boolean testIfIntersectionsDisjoint(Vector set1, Vector set2)
throws ReasoningException {
	String currentSet1Concept, currentSet2Concept;
	for (Iterator set1IT = set1.iterator();set1IT.hasNext();){
		currentSet1Concept=(String)set1IT.next();
		if (_logger.isEnabledFor(5))
			printDebugString(".testIfSetsDifferenceEmpty: currentSet1Concept - "+currentSet1Concept, 5);
                    for (Iterator set2IT=set2.iterator();set2IT.hasNext();){
			currentSet2Concept=(String)set2IT.next();
			if (_logger.isEnabledFor(5))
				printDebugString(".testIfSetsDifferenceEmpty: currentSet2Concept - "+currentSet2Concept, 5);
			// Only the set1-to-set2 direction is asked. Whether the reverse also holds is left to
			// the reasoner.
			if (testTrue("("+OWLConcepts.disjointWith()+" "+currentSet1Concept+" "+currentSet2Concept+")"))	{
			    return true;
			}
		}
	}
	return false;
	
    }
    
	/**
	 * Returns a new set of the common elements and leaves both inputs unchanged.
	 */
	public Set computeSetsIntersection(Set set1, Set set2){
		Set myIntersection=new HashSet();
		Set smallerSet,largerSet;
		// Iterates the smaller set and looks up in the larger one. With sizes 3 and 10, that is 3
		// lookups instead of 10.
		if (set1.size()>set2.size()){
			smallerSet=set2;
			largerSet=set1;
		}
		else {
			smallerSet=set1;
			largerSet=set2;
		}
		for (Iterator smallerSetIT=smallerSet.iterator(); smallerSetIT.hasNext();){
			Object currentElement=smallerSetIT.next();
			if (largerSet.contains(currentElement)) myIntersection.add(currentElement);
		}
		return myIntersection;
	}
	
	/**
	 * Narrows all bindings collected in a proof to the query's own variables. A variable with no
	 * binding maps to null.
	 */
	private Map getTopLevelBindings(ReasoningStep rs) {
		Map bindings = getBindings(rs);
		
		if (_logger.isEnabledFor(5)) printDebugString(".getTopLevelBindings: keyVariables of the bindings - "+bindings.keySet(), 5);
		if (_logger.isEnabledFor(5)) printDebugString(".getTopLevelBindings: entries of the bindings - "+bindings.entrySet(), 5);

		Map retBindings = new HashMap(bindings.size());
		Set topLevelVars = getQueryVariables(rs);
		for(Iterator it = topLevelVars.iterator(); it.hasNext();) {
			Object v = it.next();
			retBindings.put(v, bindings.get(v));
		}
		return retBindings;
	}
	
	/**
	 * When the top goal is a plain string, its first sub-proof holds the actual bindings, so that
	 * sub-proof is used instead.
	 */
	private Map getBindings(ReasoningStep rs) {
		if (rs.getGoal() instanceof String)
			rs = (ReasoningStep)rs.getSubProofs().get(0);
		return RSUtils.getRecursiveBindings(rs, null);
	}
	
	/**
	 * Finds the variables of the original query sentence, looking at the top goal or, when that is
	 * not a CNF sentence, at the first sub-proof's goal.
	 */
	private Set getQueryVariables(ReasoningStep rs) {
		Object goal = rs.getGoal();
		if (goal instanceof CNFSentence)
			return getQueryVariables((CNFSentence)goal);
		ReasoningStep subRS = (ReasoningStep)rs.getSubProofs().get(0);
		// The sub-proof's goal is assumed to be a CNFSentence. Anything else throws
		// ClassCastException.
		return getQueryVariables((CNFSentence)subRS.getGoal());
	}
	
	/**
	 * Gathers the variables of every literal in every clause, skipping literals whose argument
	 * list is not Unifyable.
	 */
	private Set getQueryVariables(CNFSentence sent) {
		Set vars = new HashSet(10);
		for (Iterator i = sent.clauses().iterator(); i.hasNext();) {
			Clause cl = (Clause)i.next();
			for (Iterator j = cl.literals().iterator(); j.hasNext();) {
				Literal lit = (Literal)j.next();
				if (lit.getArgs() instanceof Unifyable)
					vars.addAll(((Unifyable)lit.getArgs()).getVariables(null));
			}
		}
		return vars;
	}
	
	/**
	 * Resets every cache. The three full lists become null to mark them for refetching, and the
	 * maps are replaced rather than cleared, so sets handed out earlier keep their contents.
	 */
	private void flushCaches(){
            allClasses=null;
            allProperties=null; 
            allConcepts=null;
			instancesOfClasses=new HashMap();
			superClassesOfClasses=new HashMap();
			subClassesOfClasses=new HashMap();
			superPropertiesOfProperties=new HashMap();
			subPropertiesOfProperties=new HashMap();
			foundPropertyRangesForClasses=new HashMap();
			foundClassesDefinedInNamspaces=new HashMap();
			foundPropertyDefinedInNamspaces=new HashMap();
			foundInstancesDefinedInNamspaces=new HashMap();
			foundNamespacesImportedByNamspaces=new HashMap();
			foundConceptsOntologyMapping=new HashMap();        
			
	}


	/**
	 * Turns a URI into a JTP symbol by splitting it into namespace and local name. Null is
	 * returned unchanged.
	 */
	public String convertStringToJTPFormat(String convertedString){
		String resultedString;

		if (convertedString==null) return convertedString;
		
		// The split point is the first '#', otherwise the last '+', otherwise the last '/'. The
		// delimiter stays with the namespace: "a/b/c" gives local "c" and namespace "a/b/".
		int indexOfConvertedStr=convertedString.indexOf('#');
		if (indexOfConvertedStr==-1) indexOfConvertedStr=convertedString.lastIndexOf('+');
		if (indexOfConvertedStr==-1) indexOfConvertedStr=convertedString.lastIndexOf('/');
		
		if (indexOfConvertedStr!=-1) resultedString=Symbol.newSymbol(convertedString.substring(indexOfConvertedStr+1),convertedString.substring(0,indexOfConvertedStr+1)).toString();
		else resultedString= Symbol.newSymbol(convertedString,"#").toString();
		return resultedString;

	}

	/**
	 * Turns JTP symbol text back into a plain URI by removing '|' characters and a ':' that
	 * directly follows a '|'. Example: "|ns#|:|A|" gives "ns#A".
	 */
	public String convertJTPFormatToString(String convertedString){
		// The '|' and ':' delimiters are returned as tokens so each one can be kept or dropped.
		StringTokenizer myTokenizer=new StringTokenizer(convertedString,"|:",true);
		String resultString=new String("");
		boolean skipNextColon=false;
		while (myTokenizer.hasMoreTokens()){
			String currentToken=myTokenizer.nextToken();
			// Each '|' is dropped and toggles whether a following ':' is skipped. Two '|' in a row
			// turn the skip off again.
			if (currentToken.equals("|")){
				if (!skipNextColon){
					skipNextColon=true;			
					continue;
				}
				else{
					skipNextColon=false;			
					continue;
				}
			}
			// A ':' that does not follow a '|', as in "http:", is kept.
			if (currentToken.equals(":")&&skipNextColon) continue;
			resultString=resultString+currentToken;
			skipNextColon=false;
		}
		
		if (resultString.length()==0) return resultString;
		
		// Removes a leading '#', such as the one produced for strings that had no namespace.
		if (resultString.charAt(0)=='#') resultString=resultString.substring(1);

		// Only the first "%7E" is turned back into '~'. Later occurrences stay encoded.
		int indexOfTild=resultString.indexOf("%7E");
		if (indexOfTild>=0) resultString=resultString.substring(0,indexOfTild)+'~'
						+resultString.substring(indexOfTild+3,resultString.length()); 
		return resultString;
	}
	
	/**
	 * Converts each URI in a KIF-style statement to JTP symbol form, leaving parentheses,
	 * whitespace, variables and the words and, or and holds unchanged.
	 */
	public String convertStatementToJTPFormat(String convertedStatement){
		// Delimiters are returned as tokens so the statement's layout is copied exactly.
		StringTokenizer myTokenizer=new StringTokenizer(convertedStatement, "?() \t\n\r\f", true);
		String resultStatement=new String("");
		
		
		while (myTokenizer.hasMoreTokens()) {
			String currentToken=myTokenizer.nextToken();
			// Each delimiter arrives as a single character, so this test matches exactly the
			// parentheses and whitespace characters.
			if ("() \t\n\r\f".indexOf(currentToken)>=0){
				resultStatement=resultStatement+currentToken;
				if (_logger.isEnabledFor(5)) printDebugString(".convertStatementToJTPFormat: found delim - "+currentToken, 5);
				continue;								
			}
			if (currentToken.indexOf('?')>=0){
				resultStatement=resultStatement+currentToken;
				if (_logger.isEnabledFor(5)) printDebugString(".convertStatementToJTPFormat: found delim - "+currentToken, 5);
				// The token after '?' is the variable name and is copied unconverted. A statement
				// ending in '?' makes nextToken throw NoSuchElementException.
				resultStatement=resultStatement+myTokenizer.nextToken();
				continue;
			}
			if (currentToken.equals("and")||currentToken.equals("or")||currentToken.equals("holds")) {
				resultStatement=resultStatement+currentToken;
				continue;
			}
			if (_logger.isEnabledFor(5)) printDebugString(".convertStatementToJTPFormat: converting - "+currentToken, 5);
			// Every other token is taken as a URI. Example: in "(and (p ?x A))", p and A are
			// converted, while and and ?x are kept.
			resultStatement=resultStatement+convertStringToJTPFormat(currentToken);
		}
		return resultStatement;
		
	}
	
	/**
	 * Returns the first token after a ':' that comes after some '#', skipping ':' and '|'.
	 * Example: "|ns#|:|A|" gives "A". Returns "" when there is no such token.
	 */
	public String getLocalNameFromJTPString(String jtpString){
		String currentToken;
		StringTokenizer myTokenizer=new StringTokenizer(jtpString, "|#:", true);
		boolean foundHash=false;
		
		
		while (myTokenizer.hasMoreTokens()) {
			currentToken=myTokenizer.nextToken();
			if (currentToken.equals("#")) foundHash=true;
			// Tokens are ignored until a ':' appears after a '#' has been seen.
			if (!(currentToken.equals(":")&&foundHash)) continue;
			while (myTokenizer.hasMoreTokens()) {							
				currentToken=myTokenizer.nextToken();
				if (currentToken.equals(":")||currentToken.equals("|")) continue;
				return currentToken;
			}
		}
		return "";
		
	}
	        
		protected void printDebugString(String msg,int loggerLevel) {
			// Prefixes each message with "****" and the runtime class name, and logs it at the
			// given level.
			_logger.logMessage("**** "+getClass().getName()+"\n                "+msg,loggerLevel);
		}

		/**
		 * Although declared last, this initialiser runs with the other field initialisers before
		 * any constructor body, so the constructor can already log through it.
		 */
		private Logger _logger=Logger.getLogger(this);
}
