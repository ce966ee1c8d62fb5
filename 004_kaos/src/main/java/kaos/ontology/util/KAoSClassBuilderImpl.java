/*
 * Builds and edits one OWL class inside a Jena ontology model. The class is kept as an
 * intersection class whose operands are named base classes, complements and per-property
 * restrictions. Restrictions are indexed by property URI in _restrictions, which mirrors the
 * model. rdfs labels written onto classes and restrictions (KAOS_CLASS, coginst_Class,
 * coginst_Instance, coginst_ClassComplement and the two type labels) record how each part was
 * built, so readFromModel can rebuild that table, the current class and the immediate base class
 * from a stored model. _counter numbers the generated range classes for intersections and
 * differences.
 */
package kaos.ontology.util;

import com.hp.hpl.jena.ontology.AllValuesFromRestriction;
import com.hp.hpl.jena.ontology.ComplementClass;
import com.hp.hpl.jena.ontology.EnumeratedClass;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.ontology.Restriction;
import com.hp.hpl.jena.ontology.SomeValuesFromRestriction;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFList;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.core.util.NamespaceValidator;
import kaos.ontology.vocabulary.OWLConcepts;

public class KAoSClassBuilderImpl 
{
	/**
	 * The model that every create call writes into; getOntClass and the text writers return or
	 * serialize this same object.
	 */
	protected SerializableOntModelImpl _currentClassModel;

	/**
	 * The class being defined; all base classes and restrictions are attached as operands of its
	 * intersection form, so it must be an intersection before any add method runs.
	 */
	protected OntClass _currentClass;

	protected OntClass _compClass;
	/**
	 * Holds the old complement range class when setPropertyRangeClass retargets a complemented
	 * restriction; makeRangeComplement with a null parent reads its superclass and then clears it.
	 */
	protected OntClass _prevCompClass;

	/**
	 * Type given to every individual this builder creates; it is the OWLConcepts.Thing() class
	 * unless setInstanceEnumeration names another.
	 */
	protected OntClass _instBaseClass;
	
	// property names and their restrictions or range definitons
	protected Hashtable _restrictions;

	/**
	 * Holds the full class URI, not just a namespace, and is used as a plain string prefix for
	 * generated restriction, instance and intersection class names.
	 */
	protected String _classNameSpace;

	/**
	 * URI of the base class added through addImmediateBaseClass, or found on reading by its
	 * coginst_ImmediateBaseClass label; it stays null if neither happened.
	 */
	protected String _immediateBaseClassName;

	/**
	 * Property URIs this builder has given ranges or values to; readFromModel fills it from the
	 * restrictions it finds.
	 */
	protected HashSet _propertyNames;

	/**
	 * Next free suffix for IntersectionOfClasses range classes; the intersection and difference
	 * methods use it and then increment it, so both share one sequence.
	 */
	protected int _counter;
	
	/**
	 * Marks the built class so readFromModel can tell it apart from every other class in a model.
	 */
	public static final String _classLable = "KAOS_CLASS";
	private static Logger _logger = Logger.getLogger(KAoSClassBuilderImpl.class);

	// if new class
	public KAoSClassBuilderImpl( String classURI )
	{
	  
		classURI = kaos.core.util.NamespaceValidator.validateURI(classURI);
	  
		// Only the ontology language is chosen for the spec; the other three arguments are left
		// null.
		OntModelSpec oms = new OntModelSpec(null, null, null, OntologyLanguageTagSelector.getCurrentOntologyLanguage());
		_currentClassModel = new SerializableOntModelImpl(oms, null);
		
		_currentClass = _currentClassModel.createClass( classURI );

		_currentClass.addLabel(_classLable, null);
		
		// An empty list makes the class an intersection with no operands, which every
		// asIntersectionClass call in the other methods relies on.
		RDFList superClsList = _currentClassModel.createList();
		_currentClass.convertToIntersectionClass( superClsList );

		_classNameSpace = classURI;
		
		String    baseClassURI = kaos.ontology.vocabulary.OWLConcepts.Thing();
		
		// Creates the default type class for new individuals inside this model.
		_instBaseClass = _currentClassModel.createClass( baseClassURI );
		
		_restrictions = new Hashtable();

		_propertyNames = new HashSet();

		// A fresh model holds no IntersectionOfClasses range classes, so numbering starts at zero.
		_counter = 0;

	}
	
	/**
	 * Parses a model given as serialized text, then rebuilds builder state from it with
	 * readFromModel.
	 */
	public KAoSClassBuilderImpl( String dcm, String classURI )
	{
	  
		classURI = kaos.core.util.NamespaceValidator.validateURI(classURI);

		// The text is turned into bytes with the platform default charset, and the model reads it
		// with an empty base URI.
		ByteArrayInputStream bis = new ByteArrayInputStream(dcm.getBytes());
		SerializableOntModelImpl model = new SerializableOntModelImpl();
		model.read(bis, "");
    
	readFromModel(model, classURI);
	}
	
	/**
	 * The given model is kept as the builder's own model, so later edits through this builder
	 * change that object.
	 */
	public KAoSClassBuilderImpl(SerializableOntModelImpl dcm, String classURI)
	{
	  
		classURI = kaos.core.util.NamespaceValidator.validateURI(classURI);

		readFromModel(dcm, classURI);
	}

	/**
	 * Makes the current class an enumeration of the given individuals, each created and typed with
	 * _instBaseClass; each vector element must be a String URI or the cast fails.
	 */
	public void setInstanceEnumeration(Vector instanceURIs, String instBaseClass) throws ClassNameNotSet {
	
		if( _currentClassModel == null ) {
			throw new ClassNameNotSet();
		}

		// A non-null base class replaces _instBaseClass for this call and for every later
		// individual this builder creates.
		if (instBaseClass != null){
		  instBaseClass = kaos.core.util.NamespaceValidator.validateURI(instBaseClass);
		  
			_instBaseClass = _currentClassModel.createClass( instBaseClass );
		}

		Enumeration instEnum = instanceURIs.elements();
		RDFNode[] instanceArray = new RDFNode[instanceURIs.size()];

		int i = 0;
		while( instEnum.hasMoreElements() )
		{
			String    instanceName = (String) instEnum.nextElement();
			
			instanceName = kaos.core.util.NamespaceValidator.validateURI(instanceName);
			
			Individual inst = _currentClassModel.createIndividual( instanceName,
			_instBaseClass );
		
			instanceArray[i++] = inst;

		}

		// The oneOf list is added as an intersection operand and the class is then also converted
		// to an enumerated class over it, which is the view addClassInstance and
		// removeClassInstance check for.
		RDFList instList = _currentClassModel.createList(instanceArray);
		_currentClass.asIntersectionClass().addOperand(instList);
		_currentClass.convertToEnumeratedClass(instList);

		return;
	  
	}
	
	/**
	 * Appends one individual to the enumeration set up by setInstanceEnumeration.
	 */
	public void addClassInstance( String instanceURI )
		throws ClassNameNotSet, RangeIsBasedOnAClass
	{

		if( _currentClassModel == null ) {
			throw new ClassNameNotSet();
		}

		// A class that cannot be viewed as enumerated has no instance list to extend, so the call
		// is refused with RangeIsBasedOnAClass.
		if( !_currentClass.canAs(EnumeratedClass.class)) {
			throw new RangeIsBasedOnAClass();
		}
		else {
			EnumeratedClass eCls = _currentClass.asEnumeratedClass();

			instanceURI = kaos.core.util.NamespaceValidator.validateURI(instanceURI);
			
			Individual inst = _currentClassModel.createIndividual( instanceURI,
			_instBaseClass );
			
			eCls.addOneOf(inst);
			
			// The updated oneOf list is added as an intersection operand once more after the
			// append.
			_currentClass.asIntersectionClass().addOperand(eCls.getOneOf());
		}

		return;
	}

	/**
	 * Removes one listed individual from the class enumeration, throwing InstanceNotInThisRange
	 * when the individual is not listed.
	 */
	public void removeClassInstance( String instanceURI )
		throws ClassNameNotSet, RangeIsBasedOnAClass,    InstanceNotInThisRange
	{

	 // first delete from listed instances/values.
		if( _currentClassModel == null ) {
			throw new ClassNameNotSet();
		}

		if( !_currentClass.canAs(EnumeratedClass.class)) {
			throw new RangeIsBasedOnAClass();
		}
		else {
			EnumeratedClass eCls = _currentClass.asEnumeratedClass();

			instanceURI = kaos.core.util.NamespaceValidator.validateURI(instanceURI);
			// createResource returns the node for this URI whether or not it already exists, so it
			// works as the lookup key for hasOneOf.
			Resource inst = _currentClassModel.createResource(instanceURI);

			if( eCls.hasOneOf(inst))
			{
				eCls.asEnumeratedClass().removeOneOf(inst);
			}
			else {
				throw new InstanceNotInThisRange();
			}
			
			// As in addClassInstance, the current oneOf list is added as an operand after the
			// change.
			_currentClass.asIntersectionClass().addOperand(eCls.getOneOf());
		}
	 return;
	}

	/**
	 * Rebuilds builder state by scanning the model's labels and restrictions. _currentClass and
	 * _immediateBaseClassName keep their earlier values when no labelled class is found, which is
	 * null when called from a constructor.
	 */
	public void readFromModel( SerializableOntModelImpl dcm, String classURI ){
	  
		_restrictions = new Hashtable();
		_classNameSpace = classURI;
		
		_currentClassModel = dcm;
		
		_propertyNames = new HashSet();
		
		// Each class is tested against three markers independently; if several classes carry the
		// same label, the last one listed wins.
		Iterator it = _currentClassModel.listClasses();
		OntClass cls = null;
		while (it.hasNext()){
			cls = (OntClass)it.next();
			printDebugString("\n\n found class " + cls.getURI(), 5);
			if (cls.hasLabel("coginst_ImmediateBaseClass", null)){
				_immediateBaseClassName = cls.getURI();
				printDebugString("its an imm. base class ", 5);
			}

			String    baseClassURI = kaos.ontology.vocabulary.OWLConcepts.Thing();
			
			if (cls.getURI().equals(baseClassURI)){
				_instBaseClass = cls;
				printDebugString("its an instance base class ", 5);
			}

			if (cls.hasLabel(_classLable, null)){
				_currentClass = cls;
				printDebugString("its the current class ", 5);
			}
	  }
	
		// Every restriction is indexed under the URI of its property; two restrictions on one
		// property leave only the later one in the table.
		it = _currentClassModel.listRestrictions();
		Restriction res = null;
		OntResource dc = null;
		while (it.hasNext()){
			res = (Restriction)it.next();
			printDebugString("\n\n found restriction " + res.getURI(), 5);
			dc = res.getOnProperty();
			printDebugString("on property " + dc.getURI(), 5);
			String roleName = dc.getURI();
			_propertyNames.add(roleName);
			_restrictions.put(roleName, res);
	  }
	  
		// Probes IntersectionOfClasses0, 1, ... under the class URI until a name is missing; e.g.
		// with 0 and 1 present the counter becomes 2, so new intersection ranges get a fresh name.
		_counter = 0;
		while (_currentClassModel.getOntClass(_classNameSpace + "IntersectionOfClasses" + _counter) != null) {
			_counter++;
		}

		// A model without the OWLConcepts.Thing() class gets one, so later individual creation has
		// a type class.
		if (_instBaseClass == null) {
			String    baseClassURI = kaos.ontology.vocabulary.OWLConcepts.Thing();
			
			_instBaseClass = _currentClassModel.createClass( baseClassURI );
		}
	
	}
	
	/**
	 * Starts over with an empty model of the current language and clears the class, restrictions
	 * and URI; _propertyNames, _immediateBaseClassName and _counter keep their values, and no new
	 * class is created here.
	 */
	public void resetClassBuilding(){
		_currentClassModel = new SerializableOntModelImpl(new OntModelSpec(null, null, null, OntologyLanguageTagSelector.getCurrentOntologyLanguage()), null);
		_currentClass = null;

		_restrictions = new Hashtable();

		_classNameSpace = null;

		_compClass = null;
		_prevCompClass = null;

		_instBaseClass = null;
	
	}
	
	/**
	 * Returns the live model itself, so changes made afterwards through this builder show in it.
	 */
	public SerializableOntModelImpl getOntClass() throws BuildingNotCompleted {
		return _currentClassModel;
	}

	/**
	 * Serializes the model as abbreviated RDF/XML into a byte buffer and decodes it with the
	 * platform default charset.
	 */
	public String getOntClassAsText() throws BuildingNotCompleted {
		if (_currentClassModel == null)
			return null;
			
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			_currentClassModel.write(new java.io.OutputStreamWriter(bos), "RDF/XML-ABBREV");
		}
		catch( Exception e )
		{
			// Write errors go to standard output, and whatever bytes were gathered are still
			// returned below.
			System.out.println( "\n unable to show class " + e );
			e.printStackTrace();
		}
		return bos.toString();
	}

	/**
	 * Returns the full class URI stored at construction or reading; after resetClassBuilding it is
	 * null.
	 */
	public String getClassName()
		throws ValueNotSet
	{
	  return _classNameSpace;
	}

	/**
	 * Adds a named class as one more intersection operand; createClass hands back the existing
	 * class when the URI is already declared.
	 */
	public void addBaseClass( String baseClassName ) throws ClassNameNotSet, DisjointClassWithAlreadyAdded {
		
		OntClass temp = _currentClassModel.createClass(baseClassName);
		
		_currentClass.asIntersectionClass().addOperand(temp);
		
		printDebugString("\n BBBBB added base class: " + temp.getURI() + "\n", 5);

	}
	
	/**
	 * Works like addBaseClass, but also labels the class and records its URI so
	 * getImmediateBaseClass and readFromModel can find it.
	 */
	public void addImmediateBaseClass( String baseClassName )
			throws ClassNameNotSet, DisjointClassWithAlreadyAdded {
		
		OntClass temp = _currentClassModel.createClass(baseClassName);
		// setLabel replaces any earlier labels on that base class.
		temp.setLabel("coginst_ImmediateBaseClass", null);
		_currentClass.asIntersectionClass().addOperand(temp);
		_immediateBaseClassName = baseClassName;
		printDebugString("\n BBBBB added immediate base class: " + temp.getURI() + "\n", 5);
	}

	/**
	 * Adds the complement of a class as an operand, naming the complement by putting Not before
	 * the local name, e.g. ns#Person gives ns#NotPerson.
	 */
	public void addBaseClassComplement( String baseClassName )
		throws DisjointClassWithAlreadyAdded {
		
		OntClass temp = _currentClassModel.createClass(baseClassName);
		String    name = temp.getNameSpace() + "Not" + temp.getLocalName();
		OntClass comp = _currentClassModel.createClass(name);
		ComplementClass cc = comp.convertToComplementClass(temp);
		_currentClass.asIntersectionClass().addOperand(cc);

	}

	/**
	 * Removes a class URI from the intersection operands; throws ClassNotSuperClass when that URI
	 * is not an operand.
	 */
	public void removeBaseClass( String baseClassName ) throws ClassNotSuperClass {

		Resource baseCls = _currentClassModel.getResource(baseClassName);
		if (baseCls != null && _currentClass.asIntersectionClass().hasOperand(baseCls)) {
			_currentClass.asIntersectionClass().removeOperand(baseCls);
		}
		else throw new ClassNotSuperClass();
		
	}

	/**
	 * Lists operand URIs but skips operands labelled coginst_Class or coginst_Instance, which are
	 * the restrictions the property methods attach; complements from addBaseClassComplement are
	 * included.
	 */
	public Vector getBaseClasses() throws ValueNotSet {
		Iterator it = null;
		Vector temp = new Vector();
		OntClass superCls = null;

		it = _currentClass.asIntersectionClass().listOperands();
		while (it.hasNext()){
			superCls = (OntClass)it.next();
			if (!(superCls.hasLabel("coginst_Class", null) ||
					superCls.hasLabel("coginst_Instance", null)))
			temp.addElement(superCls.getURI());
		}
		
		return temp;
	}

	/**
	 * Throws ValueNotSet instead of returning null when no immediate base class was added or read.
	 */
	public String getImmediateBaseClass() throws ValueNotSet {
		if (_immediateBaseClassName == null) throw new ValueNotSet();
		else return _immediateBaseClassName;
	}

	/**
	 * Answers from the labels on the property's restriction, testing coginst_Class before
	 * coginst_Instance; with neither label, or no restriction at all, it throws ValueNotSet.
	 */
	public boolean isPropertyRangeBasedOnClass( String propertyName )
		throws ValueNotSet
	{
		Restriction res = (Restriction)_restrictions.get(propertyName);
		
		if (res == null) throw new ValueNotSet();
		
		if(res.hasLabel("coginst_Class", null)) 
			return true;
		if(res.hasLabel("coginst_Instance", null)) 
		  return false;

		throw new ValueNotSet();
	}

	/**
	 * Uses the coginst_ToClassRestriction type, which gives an allValuesFrom restriction.
	 */
	public void setPropertyRangeClass( String propertyName, String propertyClassName )
		throws ClassNameNotSet
	{
		setPropertyRangeClass(propertyName, propertyClassName,
				"coginst_ToClassRestriction");

	}
	
	/**
	 * Sets a class range for a property. A new restriction is allValuesFrom when type is
	 * coginst_ToClassRestriction and someValuesFrom for any other type; an existing restriction
	 * has its range retargeted instead.
	 */
	public void setPropertyRangeClass( String propertyName, String propertyClassName, String type )
	throws ClassNameNotSet
	{
		if( _currentClassModel == null )
		{
			throw new ClassNameNotSet();
		}
		  
		Object o = (Restriction)_restrictions.get(propertyName);

		OntClass newRangeCls = _currentClassModel.createClass(propertyClassName);
		
		if( o == null ) {
			OntProperty p = _currentClassModel.createObjectProperty(propertyName);
			// The name counts the entries in the table, e.g. the third restriction of class ns#C
			// becomes ns#CRestriction2.
			String restrictionName = _classNameSpace + "Restriction" + _restrictions.size();
		 
			if (type.equals("coginst_ToClassRestriction"))
			o = _currentClassModel.createAllValuesFromRestriction(restrictionName, p, newRangeCls);
			else o = _currentClassModel.createSomeValuesFromRestriction(restrictionName, p, newRangeCls);
			_restrictions.put(propertyName, o);
			// Adding the restriction as an operand is what makes the class require it.
			_currentClass.asIntersectionClass().addOperand((Resource)o);
		}
		else {
			OntClass oldRangeCls = null;
			if (type.equals("coginst_ToClassRestriction"))
			{
				AllValuesFromRestriction avfr = ((Restriction)o).asAllValuesFromRestriction();
				if (avfr.canAs(OntClass.class))
					oldRangeCls = (OntClass)avfr.getAllValuesFrom().as(OntClass.class);
				avfr.setAllValuesFrom(newRangeCls);
			}
			else {
				SomeValuesFromRestriction svfr = ((Restriction)o).asSomeValuesFromRestriction();
				if (svfr.canAs(OntClass.class))
					oldRangeCls = (OntClass)svfr.getSomeValuesFrom().as(OntClass.class);
				svfr.setSomeValuesFrom(newRangeCls);
			}
			// setLabel below drops every earlier label, including coginst_ClassComplement, so a
			// complemented range is remembered in _prevCompClass to be re-applied afterwards.
			if ((oldRangeCls != null) && ((Restriction)o).hasLabel("coginst_ClassComplement", null)){
				_prevCompClass = oldRangeCls;
			}
		}
		((Restriction)o).setLabel("coginst_Class", null);
		((Restriction)o).addLabel(type, null);

	 // Re-applies the complement to the new range class with the old complement's parent; errors
	 // are printed rather than thrown.
	 if (_prevCompClass != null) {
		 try {
			 makeRangeComplement(propertyName, null);
		 }
		 catch (Exception e){
			 e.printStackTrace();
		 }
	 }

	  _propertyNames.add(propertyName);
	}

	/**
	 * Makes the range a generated class that is the intersection of two classes; e.g. with
	 * _counter 0 on class ns#C the range is ns#CIntersectionOfClasses0 and the counter then moves
	 * to 1.
	 */
	public void setPropertyRangeClassIntersection( String propertyName, String baseClassName1, String baseClassName2, String type )
		throws ClassNameNotSet
	{
		if( _currentClassModel == null )
		{
			throw new ClassNameNotSet();
		}
		
		String name = _classNameSpace + "IntersectionOfClasses" + _counter;
		  
		setPropertyRangeClass( propertyName, name, type);
		
		// The range class is read back with the same type used to create it; type must be
		// coginst_ToClassRestriction or coginst_HasClassRestriction for it to be found.
		Restriction res = (Restriction)_restrictions.get(propertyName);
	  OntClass cls = getRestrictionRangeClass(res, type);
		
		OntClass cls1 = _currentClassModel.createClass(baseClassName1);
		OntClass cls2 = _currentClassModel.createClass(baseClassName2);
		
		String l = _classNameSpace + "IntersectionOfClassesList" + _counter;
		RDFList list = _currentClassModel.createList();
		list.add(cls1);
		list.add(cls2);
		cls.convertToIntersectionClass(list);
		
		_counter++;
		_propertyNames.add(propertyName);
	}

	/**
	 * Builds the range as the first class intersected with the complement of the second, named
	 * from the same IntersectionOfClasses sequence as setPropertyRangeClassIntersection.
	 */
	public void setPropertyRangeClassDifference( String propertyName, String baseClassName1, String baseClassName2, String type )
		throws ClassNameNotSet
	{
		if( _currentClassModel == null ) {
			throw new ClassNameNotSet();
		}

		String name = _classNameSpace + "IntersectionOfClasses" + _counter;
		
		setPropertyRangeClass( propertyName, name, type );
		
		Restriction res = (Restriction)_restrictions.get(propertyName);
	  OntClass cls = getRestrictionRangeClass(res, type);
		
		OntClass cls1 = _currentClassModel.createClass(baseClassName1);
		OntClass cls2 = _currentClassModel.createClass(baseClassName2);
		
		// The complement takes the Not-prefixed local name of the subtracted class, e.g. ns#B
		// gives ns#NotB, shared with any other use of that name.
		String compname = cls2.getNameSpace() + "Not" + cls2.getLocalName();
		OntClass comp = _currentClassModel.createClass(compname);
		comp.convertToComplementClass(cls2);
		
		String l = _classNameSpace + "IntersectionOfClassesList" + _counter;
		
		RDFList list = _currentClassModel.createList();
		list.add(cls1);
		list.add(comp);
		
		cls.convertToIntersectionClass(list);

		_counter++;
		
		_propertyNames.add(propertyName);
	}

	/**
	 * For a complemented range, returns the superclass that makeRangeComplement attached to the
	 * complement class; returns null in every other case.
	 */
	public String getParentPropertyRangeClass( String propertyName )
	{
		Restriction res = (Restriction)_restrictions.get(propertyName);
		if (res == null) return null;
		OntClass cls = getRestrictionRangeClass(res);
		if (cls == null) return null;
		if (res.hasLabel("coginst_ClassComplement", null)) {
			cls = cls.getSuperClass();
			return cls.getURI();
		}
		return null;
		}

	/**
	 * Returns the class the range was built from, unwrapping a complement, e.g. a range ns#NotX
	 * yields ns#X; instance ranges throw RangeIsBasedOnInstances.
	 */
	public String getBasePropertyRangeClass( String propertyName )
	throws ValueNotSet, RangeIsBasedOnInstances
	{
		Restriction res = (Restriction)_restrictions.get(propertyName);
		if (res == null) throw new ValueNotSet();
		OntClass cls = getRestrictionRangeClass(res);
		if (cls == null) throw new ValueNotSet();
		if (res.hasLabel("coginst_Instance", null)) throw new RangeIsBasedOnInstances();
		if (res.hasLabel("coginst_ClassComplement", null)) {
			cls = cls.asComplementClass().getOperand();
		}
		
		return cls.getURI();
	}

	/**
	 * Returns the range class as stored, so for a complement it is the Not class itself.
	 */
	public String getCurrentPropertyRangeClass( String propertyName )
	throws ValueNotSet
	{
		Restriction res = (Restriction)_restrictions.get(propertyName);
		if (res == null) throw new ValueNotSet();
		OntClass cls = getRestrictionRangeClass(res);
		if (cls == null) throw new ValueNotSet();
		return cls.getURI();
	}
	
	/**
	 * Uses the coginst_ToClassRestriction type, so a new restriction is allValuesFrom.
	 */
	public void addPropertyRangeInstance( String propertyName, String instanceName )
	throws ClassNameNotSet, RangeIsBasedOnAClass {
		addPropertyRangeInstance(propertyName, instanceName, "coginst_ToClassRestriction");
	}
	
	/**
	 * Adds an individual to an instance-enumeration range, creating the restriction and its
	 * enumerated range class on first use; an existing restriction labelled coginst_Class is
	 * refused.
	 */
	public void addPropertyRangeInstance( String propertyName, String instanceName, String type )
	throws ClassNameNotSet, RangeIsBasedOnAClass {
		
		Restriction res = (Restriction)_restrictions.get(propertyName);
		OntClass cls = null;
		if( _currentClassModel == null )
		{
			throw new ClassNameNotSet();
		}

		instanceName = kaos.core.util.NamespaceValidator.validateURI(instanceName);
		
		// The individual is created before the restriction is checked, so it exists in the model
		// even when RangeIsBasedOnAClass is thrown.
		Individual inst = _currentClassModel.createIndividual( instanceName,
		_instBaseClass );
		
		if (res != null) {
			if(res.hasLabel("coginst_Class", null)) {
		throw new RangeIsBasedOnAClass();
	  }
			// For a complemented range the enumeration is the operand of the complement class, not
			// the range class itself.
			cls = getRestrictionRangeClass(res);
			if (res.hasLabel("coginst_ClassComplement", null)) {
				cls = cls.asComplementClass().getOperand();
			}	
			EnumeratedClass ecls = cls.asEnumeratedClass();
			ecls.addOneOf(inst);
		}
		else {
			// The range class is named from the table size, e.g. ns#CInstances1 when one
			// restriction exists, and starts with a one-element oneOf list.
			OntClass newRangeCls = _currentClassModel.createClass(_classNameSpace + "Instances" + _restrictions.size());
			RDFNode[] instanceArray = {inst};
			RDFList list = _currentClassModel.createList(instanceArray);
			newRangeCls.convertToEnumeratedClass(list);
			
			OntProperty p = _currentClassModel.createObjectProperty(propertyName);
			String restrictionName = _classNameSpace + "Restriction" + _restrictions.size();
			
			Object o;
			if (type.equals("coginst_ToClassRestriction"))
			o = _currentClassModel.createAllValuesFromRestriction(restrictionName, p, newRangeCls);
			else o = _currentClassModel.createSomeValuesFromRestriction(restrictionName, p, newRangeCls);
			
			((Restriction)o).addLabel("coginst_Instance", null);
			// Both names above used the size before this put, so the range class and its
			// restriction share the same suffix; the restriction gets coginst_Instance and the
			// type label but no coginst_Class.
			_restrictions.put(propertyName, o);
			_currentClass.asIntersectionClass().addOperand((Resource)o);
			((Restriction)o).addLabel(type, null);
		}
		
		_propertyNames.add(propertyName);
		}

	/**
	 * Removes one individual from an instance range; returns silently when there is no model or no
	 * restriction for the property.
	 */
	public void removePropertyRangeInstance( String propertyName, String instanceName )
		throws RangeIsBasedOnAClass, InstanceNotInThisRange
	{
		Restriction res = (Restriction)_restrictions.get(propertyName);
		OntClass cls = null;
		if( _currentClassModel == null )
		{
			return;
		}
		
		if (res == null) return;
		
		if(res.hasLabel("coginst_Class", null)) {
			throw new RangeIsBasedOnAClass();
		}
		cls = getRestrictionRangeClass(res);
		if (res.hasLabel("coginst_ClassComplement", null)) {
			cls = cls.asComplementClass().getOperand();
		}	
		// The name is used as given, without validateURI, so it must match the stored URI exactly.
		Resource inst = _currentClassModel.createResource(instanceName);
		if(!cls.asEnumeratedClass().hasOneOf(inst)) {
			throw new InstanceNotInThisRange();
		}
		
		cls.asEnumeratedClass().removeOneOf(inst);
	}

	/**
	 * Returns the URIs in an instance range, unwrapping a complement first; class ranges throw
	 * RangeIsBasedOnAClass.
	 */
	public String[] getPropertyRangeInstance( String propertyName )
	throws ValueNotSet, RangeIsBasedOnAClass
	{
		// Logs the whole model at level 5 before the lookup.
		showClass(_logger, 5);
		Restriction res = (Restriction)_restrictions.get(propertyName);
		RDFList list = null;
		if( _currentClassModel == null )
		{
			throw new ValueNotSet();
		}
		if (res == null) throw new ValueNotSet();
		
		if(res.hasLabel("coginst_Class", null)) {
			
			throw new RangeIsBasedOnAClass();
		}
		
		OntClass cls = getRestrictionRangeClass(res);
		if (res.hasLabel("coginst_ClassComplement", null)) {
			cls = cls.asComplementClass().getOperand();
		}	
		
		list = cls.asEnumeratedClass().getOneOf();
		// An empty enumeration gives null rather than an empty array, so callers must check for
		// null.
		if (list.size() == 0)
		{
			System.out.println("\n list size zero for " + propertyName);			
			return null;
		}
		
		Iterator it = list.iterator();
		
		
		String []    arr = new String[list.size()];
		int i = 0;
		
		while( it.hasNext() )
		{
			Resource dc = (Resource) it.next();
			String temp = dc.getURI();
			// A leading # is stripped, e.g. #alice becomes alice.
			if (temp.startsWith("#")) temp = temp.substring(1);
			printDebugString("\n the inst " + temp, 5);
			arr[i++] = temp;
		}

		return arr;
	}

	/**
	 * Turns the property's restriction into a hasValue restriction for one individual, creating a
	 * bare restriction labelled coginst_Class first when none exists.
	 */
	public void addRequiredValueOnProperty( String propertyName, String instanceName )
	throws ClassNameNotSet {

		Restriction res = (Restriction)_restrictions.get(propertyName);
		OntClass cls = null;
		if( _currentClassModel == null )
		{
			throw new ClassNameNotSet();
		}
		
		// A restriction made here has no type label, so getRestrictionRangeClass and
		// getRestrictionTypeName give null for it.
		if (res == null) {
			ObjectProperty prop = _currentClassModel.createObjectProperty(propertyName);
			
			res = _currentClassModel.createRestriction(
					_classNameSpace + "Restriction" + _restrictions.size(),prop);
		
			res.setLabel("coginst_Class", null);
			_restrictions.put(propertyName, res);
		 	_currentClass.asIntersectionClass().addOperand(res);
		}

		instanceName = kaos.core.util.NamespaceValidator.validateURI(instanceName);
		Individual inst = _currentClassModel.createIndividual(instanceName,
	
		_instBaseClass );
		// The restriction is converted in place, so it keeps its name and its operand place in the
		// class.
		res.convertToHasValueRestriction(inst);
		
		_propertyNames.add(propertyName);
		showClass(_logger, 5);

	}
	
	/**
	 * Throws ValueNotSet both when the property has no restriction and when the restriction does
	 * not hold the given value.
	 */
	public void removeRequiredValueOnProperty( String propertyName, String instanceName )
		throws ClassNameNotSet, ValueNotSet
	{
		if( _currentClassModel == null )
		{
			throw new ClassNameNotSet();
		}
		
		Restriction res = (Restriction)_restrictions.get(propertyName);
		if (res == null) {
			throw new ValueNotSet();
		}
		
		// The name is not passed through validateURI, so it must match the stored URI.
		Resource inst = _currentClassModel.createResource(instanceName);
		
		if( res.asHasValueRestriction().hasValue(inst))
		{
			res.asHasValueRestriction().removeHasValue(inst);
		}
		else {
			throw new ValueNotSet();
		}
	}

	/**
	 * Replaces the range class R with a new class NotR defined as its complement and gives NotR a
	 * parent superclass; returns quietly without a model or restriction and throws
	 * AlreadyComplement when the marker is already present.
	 */
	public void makeRangeComplement( String propertyName, String propertyClassName )
	throws AlreadyComplement {
		
		Restriction res = (Restriction)_restrictions.get(propertyName);
		OntClass cls = null;
		OntClass parent = null;
		if( _currentClassModel == null )
		{
			return;
		}
		
		if (res == null) return;
		
		if(res.hasLabel("coginst_ClassComplement", null)) {
			throw new AlreadyComplement();
		}
		cls = getRestrictionRangeClass(res);
		
		String name = cls.getNameSpace() + "Not" + cls.getLocalName();
		OntClass comp = _currentClassModel.createClass(name);
		comp.convertToComplementClass(cls);
		 
		 // The restriction kind is read from its type label: allValuesFrom for
		 // coginst_ToClassRestriction, someValuesFrom otherwise.
		 if (res.hasLabel("coginst_ToClassRestriction", null)){
			 AllValuesFromRestriction avfr = res.asAllValuesFromRestriction();
			 avfr.setAllValuesFrom(comp);
		 }
		 else {
			 SomeValuesFromRestriction svfr = res.asSomeValuesFromRestriction();
			 svfr.setSomeValuesFrom(comp);
		 }
		 
		 // without an explicit parent, reuse the parent of the previous complement range
		 if (propertyClassName == null) {
			 parent = _prevCompClass.getSuperClass();
			 _prevCompClass = null;
		 }
		 else parent = _currentClassModel.createClass(propertyClassName);
		 
		 // This parent is what getParentPropertyRangeClass and getRangeComplementParentClass later
		 // report.
		 comp.addSuperClass(parent);
		 
		// The marker is added only after the range has been swapped, so a second call throws
		// AlreadyComplement.
		res.addLabel("coginst_ClassComplement", null);
		
	}

	/**
	 * Rebuilds another builder's range for one property: instance ranges are re-added one by one,
	 * class ranges are set from the source's uncomplemented class, and a complement is re-applied
	 * with the source's parent.
	 */
	public void copyPropertyRangeFromOtherPolicy( KAoSClassBuilderImpl sourcePolicy, String propertyName ){

		try {
			// The source's type label is reused so the copy gets the same allValuesFrom or
			// someValuesFrom kind.
			String restype = sourcePolicy.getRestrictionTypeName(propertyName);
			if(!sourcePolicy.isPropertyRangeBasedOnClass(propertyName)) {
				String[] myInstances = sourcePolicy.getPropertyRangeInstance(propertyName);
				for(int i = 0; i < myInstances.length; i ++) {
					addPropertyRangeInstance(propertyName, myInstances[i], restype);
				}
			} else {
				setPropertyRangeClass(propertyName, sourcePolicy.getBasePropertyRangeClass(propertyName), restype);
			}
			if(sourcePolicy.isRangeComplement(propertyName)) {
				String par = sourcePolicy.getRangeComplementParentClass(propertyName);
				makeRangeComplement(propertyName, par);
			}
		}
		catch( Exception ex )
		{
			// Any failure is printed and the remaining copy steps are skipped, yet the property is
			// still recorded below.
			ex.printStackTrace();
		}
	 
		_propertyNames.add(propertyName);
		return;
	}
	
	/**
	 * Returns the URI of the superclass attached to a complemented range.
	 */
	public String getRangeComplementParentClass(String propertyName)
	throws ValueNotSet {
	
		Restriction res = (Restriction)_restrictions.get(propertyName);
		OntClass cls = null;
		
		// The complement label is checked first, so a property without a restriction also ends in
		// ValueNotSet.
		if (!isRangeComplement(propertyName)) throw new ValueNotSet();
	
		if (res == null) throw new ValueNotSet();
		
		cls = getRestrictionRangeClass(res);
		if (cls == null) throw new ValueNotSet();
		
		OntClass par = cls.getSuperClass();
	
		return par.getURI();
	}

	public boolean isRangeComplement( String propertyName){
	Restriction res = (Restriction)_restrictions.get(propertyName);
	if (res == null) return false;
	
	if(res.hasLabel("coginst_ClassComplement", null)) {
		return true;
	}
	else return false;
	}

	/**
	 * Returns a new Vector, so changes to it leave _propertyNames untouched; the order follows the
	 * HashSet and is not fixed.
	 */
	public Vector getPropertyNames(){
		Iterator it = _propertyNames.iterator();
		Vector ret = new Vector();
		while (it.hasNext()){
			ret.addElement(it.next());
		}
		return ret;
	}
	
	/**
	 * Reads the range class through the restriction's own type label; a restriction with neither
	 * type label yields null.
	 */
	private OntClass getRestrictionRangeClass(Restriction res){
		OntClass cls = null;
		if (res.hasLabel("coginst_ToClassRestriction", null))
		{
			AllValuesFromRestriction avfr = res.asAllValuesFromRestriction();
			if (avfr.canAs(OntClass.class))
				cls = (OntClass)avfr.getAllValuesFrom().as(OntClass.class);
		}
		else if (res.hasLabel("coginst_HasClassRestriction", null))
		{
			SomeValuesFromRestriction svfr = res.asSomeValuesFromRestriction();
			if (svfr.canAs(OntClass.class))
				cls = (OntClass)svfr.getSomeValuesFrom().as(OntClass.class);
		}
		return cls;
	}

	/**
	 * Same lookup, but the type comes from the argument instead of the restriction's labels.
	 */
	private OntClass getRestrictionRangeClass(Restriction res, String type){
		OntClass cls = null;
		if (type.equals("coginst_ToClassRestriction"))
		{
			AllValuesFromRestriction avfr = res.asAllValuesFromRestriction();
			if (avfr.canAs(OntClass.class))
				cls = (OntClass)avfr.getAllValuesFrom().as(OntClass.class);
		}
		else if (type.equals("coginst_HasClassRestriction"))
		{
			SomeValuesFromRestriction svfr = res.asSomeValuesFromRestriction();
			if (svfr.canAs(OntClass.class))
				cls = (OntClass)svfr.getSomeValuesFrom().as(OntClass.class);
		}
		return cls;
	}
	
	private boolean isRestrictionTypeSameAs(Restriction res, String type){
		if (res.hasLabel(type, null)) return true;
		else return false;
	}

	/**
	 * Returns null for a restriction that carries neither type label, such as a hasValue
	 * restriction from addRequiredValueOnProperty.
	 */
	public String getRestrictionTypeName(String propertyName)
	throws ValueNotSet {
		Restriction res = (Restriction)_restrictions.get(propertyName);
		
		if (res == null) throw new ValueNotSet();
	
		if (res.hasLabel("coginst_ToClassRestriction", null)) return "coginst_ToClassRestriction";
		if (res.hasLabel("coginst_HasClassRestriction", null)) return "coginst_HasClassRestriction";
	
		return null;
	}
	
	/**
	 * Serializes the whole model only when the logger is enabled for the level, so the cost is
	 * skipped otherwise.
	 */
	public void showClass(Logger log, int level){
		if (!log.isEnabledFor(level)) return;
		if (_currentClassModel == null) return;
		try {
			java.io.StringWriter modelOut = new java.io.StringWriter();
			_currentClassModel.write(modelOut, "RDF/XML-ABBREV");
			modelOut.flush();
			log.logMessage("model = " + modelOut.toString(), level);
			
		}
		catch( Exception e )
		{
			log.logMessage("\n unable to show class " + e, level);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the abbreviated RDF/XML of the model, or an empty string when there is no model or
	 * writing fails.
	 */
	public String toString(){
		if (_currentClassModel == null) return "";
		try {
			java.io.StringWriter modelOut = new java.io.StringWriter();
			_currentClassModel.write(modelOut, "RDF/XML-ABBREV");
			modelOut.flush();
			return modelOut.toString();
		}
		catch( Exception e )
		{
			_logger.logMessage("\n Unable to convert class to string: " + e, 2);
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Every call in this class passes level 5, and each message gets the same fixed prefix.
	 */
	protected static void printDebugString(String msg, int loggerDisplayLevel){
		_logger.logMessage("\n   **** kaos.policy.information.PolicyInformationManager: "  + msg,
		loggerDisplayLevel);	

	}

}
