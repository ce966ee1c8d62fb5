/*
 * Assembles a policy condition as a Jena ontology model. The model holds a labeled condition class
 * that carries a description and the class names of a pertinent action history and a pertinent
 * state. Each of those parts is kept as its own builder, next to role-value-map containers for the
 * condition and the state. Each setter adds its datatype property the first time it runs and
 * replaces the value after that, so the class keeps one value per property. getCondition packs
 * everything into an OntologyConditionContainer, and readFromOntologyConditionContainer unpacks
 * one by finding the labeled class and rebinding the property handles. setConditionClassName must
 * run before the description and pertinent setters, which write to the class it creates.
 */
package kaos.policy.util;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.OutputStreamWriter;
import java.util.Iterator;

import kaos.core.util.Logger;
import kaos.core.util.PolicyMsg;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.util.ValueNotSet;
import kaos.ontology.vocabulary.ConditionConcepts;
import kaos.policy.history.ActionHistoryBuilder;
import kaos.policy.history.OntologyActionHistoryContainer;
import kaos.policy.information.OntologyConditionContainer;

public class KAoSConditionBuilder {

    /**
     * Owned by this builder; replaced whole on reset and when a container is read.
     */
    private SerializableOntModelImpl _currentCondition;
    private OntClass _conditionClass;

    private KAoSRoleValueMapContainer _conditionRVMContainer;
    private String _conditionClassName;

    private ActionHistoryBuilder _pertinentHistory;
    private KAoSClassBuilderImpl _pertinentState;
    private KAoSRoleValueMapContainer _pertinentStateRVMContainer;


    /**
     * Created lazily on the first set, or recovered from a read model. Null means the property is
     * not yet in the current model.
     */
    private DatatypeProperty _hasDesc;
    private DatatypeProperty _hasPertinentHistory;
    private DatatypeProperty _hasPertinentState;
   
    private Logger _logger = Logger.getLogger(this);

    public KAoSConditionBuilder() {
	_currentCondition = new SerializableOntModelImpl();
	_conditionRVMContainer = new KAoSRoleValueMapContainer();
	_pertinentStateRVMContainer = new KAoSRoleValueMapContainer();
    }

    /**
     * Leaves the model and containers null, so most methods throw NullPointerException until
     * resetConditionBuilding runs.
     */
    public KAoSConditionBuilder(PolicyMsg msg){

    }

    /**
     * _conditionClass is not cleared here, so setConditionClassName must be called again before
     * any setter writes to the class.
     */
    public void resetConditionBuilding(){
	_currentCondition = new SerializableOntModelImpl();
	_conditionRVMContainer = new KAoSRoleValueMapContainer();
	_conditionClassName = null;
	_pertinentHistory = null;
	_pertinentState = null;
	_pertinentStateRVMContainer = new KAoSRoleValueMapContainer();

	_hasDesc = null;
	_hasPertinentHistory = null;
	_hasPertinentState = null;
    }

    /**
     * Pertinent history and pertinent state must both be set first. Any exception, including the
     * null pointer from a missing part, is logged and turns into a null result.
     */
    public OntologyConditionContainer getCondition() throws ConditionBuildingNotCompleted{
	try{
	    OntologyConditionContainer ret = new OntologyConditionContainer(_conditionClassName, 
										_currentCondition, 
										_pertinentHistory.getOntologyActionHistoryContainer(), 
										_pertinentState.getClassName(),
										_pertinentState.getOntClass());
	    // set the appropriate rvm containers in the condition
	    ret.setConditionRVM(_conditionRVMContainer);
	    ret.setPertinentStateRVM(_pertinentStateRVMContainer);
	    return ret;

	}catch(Exception e){
	    printDebugString("Exception " + e, 2);
	    e.printStackTrace();
	    return null;
	}
    }

    public String getConditionAsText(){
	//!!! TO DO: convert the policy in english text
	return null;
    }

    public SerializableOntModelImpl getConditionModel(){
	return _currentCondition;
    }
	
    public void setConditionClassName(String className){
	_conditionClassName = className;
	_conditionClass = _currentCondition.createClass(className);
	// The label marks the condition class, and readCondition uses it to find the class again in a
	// deserialized model.
	_conditionClass.addLabel("coginst_ConditionClassName", null);
	// Gives every newly named class a placeholder description.
	setConditionDesc("description not set");
    }

    public KAoSRoleValueMapContainer getConditionRVMContainer(){
	return _conditionRVMContainer;
    }

    public String getConditionClassName() throws ValueNotSet{
	if(_conditionClassName != null){
	    return _conditionClassName;
	}
	throw new ValueNotSet();
    }

    public void setConditionDesc(String desc){
	// Jena's setPropertyValue with a null value removes the existing values, so a repeated call
	// replaces the description instead of adding a second one.
	if(_hasDesc != null){
	    _conditionClass.setPropertyValue(_hasDesc, null);
	}else{
	    _hasDesc = _currentCondition.createDatatypeProperty("http://www.w3.org/2000/01/rdf-schema#comment");
	}

	try{
	    _conditionClass.addProperty(_hasDesc, desc);
	}catch(Exception e){
	    printDebugString("Exception " + e, 4);
	    e.printStackTrace();
	}
    }

    /**
     * Throws ValueNotSet only when no description property was ever created or read back.
     */
    public String getConditionDesc() throws ValueNotSet{
	if(_hasDesc != null){
	    RDFNode rn = _conditionClass.getPropertyValue(_hasDesc);
	    return rn.toString();
	}
	throw new ValueNotSet();
    }

    private void removeLableInfo(OntResource resource){
	resource.removeLabel(null,null);
    }

    public void setPertinentHistoryClass(ActionHistoryBuilder history){
	_pertinentHistory = history;
	if(_hasPertinentHistory != null){
	    _conditionClass.setPropertyValue(_hasPertinentHistory, null);
	}else{
	    _hasPertinentHistory = _currentCondition.createDatatypeProperty(ConditionConcepts.hasPertinentHistory());
	}

	try{
	    // Only the history's class name goes into the condition model as a string. The builder
	    // object itself is kept in _pertinentHistory for getCondition.
	    _conditionClass.addProperty(_hasPertinentHistory, history.getClassName());
	}catch(Exception e){
	    printDebugString("Exception " + e, 4);
	    e.printStackTrace();
	}
    }

    public ActionHistoryBuilder getPertinentHistoryClass(){
	return _pertinentHistory;
    }
	
    /**
     * Requires setPertinentHistoryClass first, since the container is stored on the history
     * builder and not in this class.
     */
    public void setPertinentHistoryRVMContainer(KAoSRoleValueMapContainer container){
	_pertinentHistory.setRegisteredActionRVMContainer(container);
    }

    public KAoSRoleValueMapContainer getPertinentHistoryRVMContainer(){
	return _pertinentHistory.getRegisteredActionRVMContainer();
    }

    public void setPertinentStateClass(KAoSClassBuilderImpl state){
	_pertinentState = state;

	if(_hasPertinentState != null){
	    _conditionClass.setPropertyValue(_hasPertinentState, null);
	}else{
	    _hasPertinentState = _currentCondition.createDatatypeProperty(ConditionConcepts.hasPertinentState());
	}

	try{
	    // Same replace-or-create pattern as the description; only the state's class name is stored
	    // in the condition model.
	    _conditionClass.addProperty(_hasPertinentState, state.getClassName());
	}catch(Exception e){
	    printDebugString("Exception " + e, 4);
	    e.printStackTrace();
	}
    }
	
    public KAoSClassBuilderImpl getPertinentStateClass(){
	return _pertinentState;
    }

    public KAoSRoleValueMapContainer getPertinentStateRVMContainer(){
	return _pertinentStateRVMContainer;
    }

    public void setPertinentStateRVMContainer(KAoSRoleValueMapContainer container){
	_pertinentStateRVMContainer = container;
    }

    public void showCondition(){
	try {
	    printDebugString("\n\n \n\n ### the condition class ", 4);
	    // The condition model is written as abbreviated RDF/XML straight to standard output. The
	    // pertinent parts are shown through the logger at level 5.
	    _currentCondition.write(new OutputStreamWriter(System.out), "RDF/XML-ABBREV" );

	    if(_pertinentHistory != null){
		printDebugString("\n\n \n\n ### the pertinent history class :", 4);
		_pertinentHistory.showClass(_logger, 5);
	    }

	    if(_pertinentState != null){
		printDebugString("\n\n \n\n ### the pertinent state class :", 4);
		_pertinentState.showClass(_logger, 5);
	    }

	} catch (Exception e) {
	    printDebugString("\n unable to show policy " + e, 4);
	    e.printStackTrace();
	}
    }
	
    /**
     * Rebuilds in order: the condition model and property handles, then the history builder, then
     * the state builder from its model and class name. A failure while rebuilding the history is
     * only printed, and the state and its container are still read.
     */
    public void readFromOntologyConditionContainer(OntologyConditionContainer occ){
	readConditionFromModel(occ.getConditionModel());
	_conditionRVMContainer = occ.getconditionRVM();
	try{
	    OntologyActionHistoryContainer oahc = occ.getPertinentHistoryContainer();
	    _pertinentHistory = new ActionHistoryBuilder(oahc.getHistoryBuilderClassName());
	    _pertinentHistory.readFromActionHistoryContainer(oahc);
	}catch(Exception e){e.printStackTrace();}

	_pertinentState = new KAoSClassBuilderImpl(occ.getPertinentStateModel(), occ.getPertinentStateClassName());
	_pertinentStateRVMContainer =  occ.getPertinentStateRVM();
    }

    private void readConditionFromModel(SerializableOntModelImpl om){
	_currentCondition = om;
	readCondition();
	readConditionProperties();
    }

    /**
     * Checks every class. If several carry the marker label, the last one listed wins; if none
     * does, the previous name and class stay in place.
     */
    private void readCondition(){
	if (_currentCondition==null) return;
	Iterator it = _currentCondition.listClasses();
	while(it.hasNext()){
	    OntClass cls = (OntClass) it.next();
	    if (cls.hasLabel("coginst_ConditionClassName", null)){
		_conditionClassName = cls.getURI();
		_conditionClass = cls;
		printDebugString("****  condition class name " + _conditionClassName, 4);
	    }
	}
    }

    private void readConditionProperties(){
	if (_currentCondition==null) return;
	try{
	    // When no condition class is set, this throws and the handler below logs it, leaving the
	    // handles unchanged.
	    StmtIterator sti = _conditionClass.listProperties();
	    while(sti.hasNext()){
		Statement s = sti.nextStatement();
		Property dp = s.getPredicate();
		// Predicates are matched by URI against the three properties this builder writes. Other
		// statements, such as the label, are ignored.
		if (dp.getURI().equals("http://www.w3.org/2000/01/rdf-schema#comment")){
		    _hasDesc = (DatatypeProperty) dp.as(DatatypeProperty.class);
		}else if (dp.getURI().equals(ConditionConcepts.hasPertinentHistory())){
		    _hasPertinentHistory = 
			(DatatypeProperty) dp.as(DatatypeProperty.class);
		}else if (dp.getURI().equals(ConditionConcepts.hasPertinentState())){
		    _hasPertinentState = 
			(DatatypeProperty) dp.as(DatatypeProperty.class);
		}
	    }
	}catch(Exception e){
	    printDebugString("\n unable to read instance properties from model", 4);
	    e.printStackTrace();
	}
    }

    private void printDebugString(String msg, int loggerDisplayLevel){
	// The message is appended directly after the class name, which is why callers start it with a
	// space or line break.
	_logger.logMessage("**** " + getClass().getName() + msg, loggerDisplayLevel);
    }

}
