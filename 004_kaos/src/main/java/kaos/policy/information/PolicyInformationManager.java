package kaos.policy.information;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.util.Logger;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.policy.obligation.ObligationConstraintsBuilder;
import kaos.policy.util.KAoSConditionBuilder;
import kaos.policy.util.KAoSPolicyBuilderImpl;

/**
 * Utility class with which indexing of the ontological information is performed.
 */

public class PolicyInformationManager {

    // the interface to the ontology

    private static OntologyInterfaces _ont;

    /**
     * Sets the directory service as the ontology connection.
     *
     * @param directoryService The object which implements the OntologyInterfaces.
     */
    public static void setDirectorRef(KAoSDirectoryService directoryService) {
        // Every setter below replaces the same shared connection, so whichever was called last
        // serves all lookups.
        _ont = directoryService;
    }

    /**
     * Sets the proxy to the directory service as the ontology connection.
     *
     * @param proxy The proxy to directory service.
     */
    public static void setDirProxy(KAoSAgentDirectoryServiceProxy proxy) {
        _ont = proxy;
    }

    /**
     * Sets the tunnel client connecting to the policy service as the ontology connection.
     *
     * @param tunnelClient The tunnel client connecting to the policy service.
     */
    public static void setTunnelClient(TunnelClient tunnelClient) {
        _ont = tunnelClient;
    }

    /**
     * Sets the ontology connection used for all lookups.
     *
     * @param ontology The object which implements the OntologyInterfaces.
     */
    public static void setOntologyConnection(OntologyInterfaces ontology) {
        _ont = ontology;
    }

    /**
     * Returns all the instances of the given class name, as declared in the ontology.
     * 
     * @param className Name of the class whose instances have to be retrieved.
     */
    public static Set getInstancesOf(String className) {
        // A failed lookup is printed and turned into null, so callers must check for null instead
        // of catching.
        try {
            return _ont.getInstancesOf(className);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the subproperties of the given property name, as declared in the ontology.
     *
     * @param propName Name of the property whose subproperties have to be found.
     */
    public static Set getSubPropertiesOf(String propName) {
        try {
            return _ont.getSubPropertiesOf(propName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the sub classes of the given class, as declared in the ontology.
     */

    public static Set getSubClassesOf(String className) {
        // Returns null rather than an empty set when the lookup fails.
        try {
            return _ont.getSubClassesOf(className);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a BasicActionDescription from a KAoSClassBuilderImpl and returns the BasicActionDescription created.
     *
     * @param model The model to process.
     */
    public static BasicActionDescription readFromClassModel(KAoSClassBuilderImpl model) {

        // Convenience form that fills a new description and returns it.
        BasicActionDescription bad = new BasicActionDescription();

        readFromClassModel(model, bad);

        return bad;

    }

    /**
     * Builds a BasicActionDescription from a KAoSClassBuilderImpl.
     *
     * @param model The model to process.
     * @param bad The out param: BasicActionDescription
     */
    public static void readFromClassModel(KAoSClassBuilderImpl model, BasicActionDescription bad) {

        if (_logger.isEnabledFor(4)) {
            _logger.logMessage("\n the class model \n ", 4);
        }
        // The class is shown at level 4 even when the guard above skipped the header message.
        model.showClass(_logger,4);

        Vector tvec = null;
        Set actionSubclasses = null;
        String actionName = null;
        try {
            //the base classes + the name of the class
            tvec = model.getBaseClasses();
            // The action types start as the base classes plus the class's own name.
            tvec.addElement(model.getClassName());
            if (_logger.isEnabledFor(4)) {
                _logger.logMessage("\n the base action classes: " + tvec, 4);
            }
            //now find the subclasses of the immediate base class
            actionName = model.getImmediateBaseClass();
            // Subclasses come from the immediate base class, not from this class. They are
            // appended after the base classes and the class name.
            actionSubclasses = getSubClassesOf(actionName);
            //put this value as the base action class name in the bad
            bad.setBaseActionClassName(model.getImmediateBaseClass());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // A null here means either no lookup result or an exception above. Either way the types
        // keep only the base classes and the name.
        if (actionSubclasses != null) {
            _logger.logMessage("\n following subclasses found for action class: "+actionName, 4);
            Iterator it = actionSubclasses.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                _logger.logMessage("\n"+next.toString(),4);
                tvec.addElement(next);
            }

        }
        else {
            _logger.logMessage("\n no subclasses found for action class: "+actionName, 4);
        }

        bad.setActionTypes(tvec);
        //lets go over all the properties
        //of the action defined by the base level 
        readPropertiesFromClassModel(model, bad);
        if (_logger.isEnabledFor(4)) {
            _logger.logMessage("\n the BAD after reading \n "+bad.toString()+"\n", 4);
        }

    }

    /**
     * Turns each property of the model into a KAoSProperty. Every property except performedBy is
     * added to the description. An exception stops the loop, so properties after the failing one
     * are not added.
     */
    private static void readPropertiesFromClassModel(KAoSClassBuilderImpl model, BasicActionDescription bad) {


        //lets populate the BAD
        //lets go over all the properties
        //of the action defined by the base level 
        Vector propNames = model.getPropertyNames();


        try {
            for (int i = 0; i < propNames.size(); i++) {
                String name = (String) propNames.elementAt(i);
                KAoSProperty prop = new KAoSProperty(name);
                if (_logger.isEnabledFor(5)) {
                    _logger.logMessage("Working on property "+name,5);
                }
                String[] inst;
                //if the property values selection is by a class
                if (model.isPropertyRangeBasedOnClass(name)) {
                    String parent = model.getBasePropertyRangeClass(name);
                    prop.setClassName(parent);
                    if (_logger.isEnabledFor(5)) {
                        _logger.logMessage("Based on Class "+parent,5);
                    }

                    // A class-based range is filled with the current instances of the range class,
                    // taken from the ontology rather than the model.
                    Set instSet = getInstancesOf(parent);
                    inst = new String[instSet.size()];
                    Object[] obj = instSet.toArray();
                    for (int j = 0; j < obj.length; j++) {
                        inst[j] = (String) obj[j];
                        if (_logger.isEnabledFor(5)) {
                            _logger.logMessage("Obtained instance["+j+"] = "+inst[j],5);
                        }
                    }
                }
                else {
                    inst = model.getPropertyRangeInstance(name);
                }
                // One leading "#" is removed from each instance, for example "#Foo" becomes "Foo".
                // Only the first character is checked.
                for (int j = 0; j < inst.length; j++) {
                    // we remove the "#" if the name of the instance contains it
                    if (inst[j].startsWith("#")) {
                        inst[j] = inst[j].substring(1);
                    }
                    prop.addInstance(inst[j]);
                }
                // Null means the lookup failed. The property then keeps no subproperty names.
                Set subProps = getSubPropertiesOf(name);
                if (subProps != null) {
                    prop.addSubpropertyNames(subProps);
                }
                prop.setComplement(model.isRangeComplement(name));
                prop.setRestrictionType(model.getRestrictionTypeName(name));

                // adding the parent class, if available
                String parClassName = model.getParentPropertyRangeClass(name);
                if (parClassName != null)
                    prop.setParentClassName(parClassName);

                // the performedBy property becomes the actor property
                if (name.equals(ActionConcepts.performedBy())) {
                    bad.setActorProperty(prop);
                }
                else
                    bad.addProperty(prop);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds PolicyInformation from the builder. The controls action is always read. The trigger,
     * obligations and condition are added only when the builder has them.
     */
    public static PolicyInformation readPolicyFromBuilder(KAoSPolicyBuilderImpl policyBuilder) {

        String pid = null;
        String mod = null;
        PolicyInformation ps = null;
        try {
            pid = policyBuilder.getPolicyID();
            int priority = policyBuilder.getPriority();
            mod = policyBuilder.getModalityType();
            ps = new PolicyInformation(pid, priority, mod);
            ps.setName(policyBuilder.getPolicyName());
            ps.setDescription(policyBuilder.getPolicyDesc());
            ps.setSiteOfEnforcement(policyBuilder.getHasSiteOfEnforcement());
            ps.setControlRVM(policyBuilder.getControlsActionRVMContainer());


        }
        catch (Exception e) {
            if (_logger.isEnabledFor(2)) {
                _logger.logMessage("readPolicyFromBuilder",e,2);
            }
        }

        // the controls action
        BasicActionDescription controls = ps.getControlsAction();

        KAoSClassBuilderImpl temp = policyBuilder.getControlsActionClass();
        readFromClassModel(temp, controls);
        BasicActionDescription trigger = ps.getTriggerAction();
        temp = null;
        // A null trigger class leaves the trigger action as PolicyInformation created it.
        temp = policyBuilder.getTriggerActionClass();
        //only if it has a trigger specified
        if (temp != null) {
            readFromClassModel(temp, trigger);
        }

        //now for the obligations

        ObligationConstraintsBuilder ocb = policyBuilder.getObligationConstraints();
        if (ocb != null) {
            ObligationConstraintsDescription ocd = new ObligationConstraintsDescription(ocb);
            ps.setObligationConstraints(ocd);
        }

        // the condition action class

        KAoSConditionBuilder kcb = policyBuilder.getConditionActionClass();
        if (kcb != null) {
            KAoSConditionDescription kcd = new KAoSConditionDescription(kcb);
            ps.setCondition(kcd);
        }

        return ps;

    }

    /**
     * Reloads the instances for one entity name. The name is first compared with the actor range
     * class. Only if it does not match is it looked up among the target roles. A name matching
     * neither leaves the description unchanged.
     */
    public static void refreshEntity(String name, BasicActionDescription pi) {

        Set instSet;
        if (name.equals(pi.getActorRangeClassName())) {
            instSet = getInstancesOf(name);
            String[] inst = new String[instSet.size()];
            Object[] obj = instSet.toArray();
            int i;
            for (i = 0; i < obj.length; i++) {
                inst[i] = (String)obj[i];
            }
            // The old actor instances are cleared first, so instances no longer in the ontology
            // disappear.
            pi.removeAllActorInstances();
            for (i = 0; i < inst.length; i++) {
                String actorInst = inst[i];

                if (_logger.isEnabledFor(4))
                    _logger.logMessage(".refreshEntity: instance of actor instances "+actorInst, 4);

                // The same single leading "#" removal as for property instances.
                if (actorInst.startsWith("#")) {
                actorInst = actorInst.substring(1);
		            }
                pi.addActorInstance(actorInst);
            }
            // Returning here means a name that is both the actor class and a target role refreshes
            // only the actor.
            return;
        }

        Vector tgtNames = pi.getTargetRoleNames();
        if (tgtNames.contains(name)) {
            // Target instances are replaced as they come from the ontology, without "#" removal.
            pi.removeAllTargetInstances(name);
            String className = pi.getTargetClassName(name);
            instSet = getInstancesOf(className);
            pi.addMultipleTargetInstances(name, instSet);
        }    	
    }

    public static void refreshAllEntities(BasicActionDescription pi) {

        Vector entities = pi.getTargetRoleNames();
        // The actor range class is appended after the target roles, so it is refreshed last.
        entities.addElement(pi.getActorRangeClassName());

        for (int i=0; i<entities.size(); i++) {
            refreshEntity((String)entities.elementAt(i),pi);	    
        }
    }

    private static Logger _logger = Logger.getLogger(PolicyInformationManager.class);

}
