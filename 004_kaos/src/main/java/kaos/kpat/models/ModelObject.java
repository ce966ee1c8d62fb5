package kaos.kpat.models;

import java.io.Serializable;

/**
 * An entity shown in the administration tool's trees (domain, host, execution environment,
 * container, agent, actor class, namespace, guard). Its name is what the trees show; its scope
 * is the subject scope a policy on it gets ("Domain", "Host", "ExecEnv", "Container", "Agent",
 * "Actor Class").
 */
public abstract class ModelObject implements Serializable {

    protected String _name;
    protected String _nameJTP;
    /**
     * True by default; subclasses that may not be subjects clear it in their constructors after
     * super.
     */
    protected boolean _governable = true;

    protected ModelObject(String name) {
        _name = name;
    }

    public String getName() { return _name; }

    /** @return the ontology (full) name of the entity, or null when it has none */
    public String getNameJTP() { return _nameJTP; }

    public void setNameJTP(String nameJTP) { _nameJTP = nameJTP; }

    /** @return the scope a policy on this entity gets */
    public abstract String getScope();

    /** @return whether a policy may name this entity as its subject */
    public boolean isGovernable() { return _governable; }

    /**
     * DefaultMutableTreeNode renders its user object by toString, so this is the text the trees
     * show.
     */
    public String toString() { return _name; }
}
