package kaos.kpat.policyTemplates;

import java.awt.Component;
import java.util.Hashtable;
import java.util.List;

import kaos.core.util.SubjectMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.kpat.tunnel.TunnelClient;
import kaos.policy.util.PolicyBuildingNotCompleted;

/**
 * A policy template: a form that builds one or more policies (and optionally a policy set).
 * Its values may be bound to the template components of an enclosing template
 * ({@link TemplateComponentReference}s). Each template object has an instance id written into
 * the policies it builds, so that it finds them again when editing.
 */
public abstract class PolicyTemplate implements Cloneable {

    /**
     * Made once per construction; a clone does not get a new one.
     */
    protected String _instanceId = UniqueIdentifier.GenerateUID();

    /** Prepares the template: the tunnel for queries, the subject trees, and a factory for subtemplates. */
    public abstract void initialize(TunnelClient tunnelClient, Hashtable subjectTreeModels,
                                    PolicyTemplateFactory factory) throws Exception;

    public abstract String getName();

    public abstract String getDescription();

    /** @return the policies the user has built with this template */
    public abstract PolicyTemplateResult getResult() throws PolicyBuildingNotCompleted;

    /** @return the form to show */
    public abstract Component getDisplayComponent();

    /** Resets the form for a new policy, with the subject preset if given. */
    public abstract void createPolicy(SubjectMsg optionalSubject) throws Exception;

    /** Fills the form from policies this template built. */
    public abstract void editPolicy(PolicyTemplateResult existingPolicy) throws Exception;

    public abstract void addTemplateComponentReference(TemplateComponentReference tcr);

    public abstract void removeTemplateComponentReference(TemplateComponentReference tcr);

    public abstract void setTemplateComponentReferences(List refs);

    /** @return the form's state (values and bindings), to be given back to setTemplateState */
    public abstract Object getTemplateState() throws PolicyBuildingNotCompleted;

    /**
     * Takes an object that getTemplateState returned.
     */
    public abstract void setTemplateState(Object state) throws Exception;

    public String getInstanceId() { return _instanceId; }

    /**
     * Object.clone is shallow: the clone keeps the same instance id and shares the form,
     * references and every other field, so both write the same id into their policies.
     */
    public Object clone() throws CloneNotSupportedException { return super.clone(); }

    /**
     * Names the template wherever it is rendered by toString.
     */
    public String toString() { return getName(); }
}
