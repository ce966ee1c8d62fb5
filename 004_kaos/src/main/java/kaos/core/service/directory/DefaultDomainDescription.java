/*
 * Keeps a domain's name, parent, child names, modality and priority as entries of the inherited
 * agent description, each under its own qualified key. Every setter goes through setOrRemove, and
 * each getter casts the stored entry back. The child list is created on first read and returned as
 * the stored object, so addChildName and removeChildName change the description itself.
 */
package kaos.core.service.directory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ri.service.directory.BasicAgentDescription;

/**
 * Domain description kept as entries of an agent description, so that it travels in directory
 * messages like any other description. A null value removes its entry.
 */
public class DefaultDomainDescription extends BasicAgentDescription
    implements DomainDescription, Serializable {

    private static final String DOMAIN_NAME = "kaos.core.service.directory.domain-name";

    private static final String PARENT_NAME = "kaos.core.service.directory.parent-domain-name";

    private static final String CHILDREN_NAMES = "kaos.core.service.directory.children-domain-names";

    private static final String MODALITY = "kaos.core.service.directory.domain-modality";

    private static final String PRIORITY = "kaos.core.service.directory.domain-priority";

    public DefaultDomainDescription() {
        super();
    }

    public void setDomainName(String name) {
        setOrRemove(DOMAIN_NAME, name);
    }

    public String getDomainName() {
        return (String) get(DOMAIN_NAME);
    }

    public void setParentName(String parentName) {
        setOrRemove(PARENT_NAME, parentName);
    }

    public String getParentName() {
        return (String) get(PARENT_NAME);
    }

    /**
     * Clears only a matching parent, so removing an old parent name leaves a newer parent in
     * place; a null name does nothing.
     */
    public void removeParentName(String parentName) {
        if (parentName != null && parentName.equals(getParentName()))
            remove(PARENT_NAME);
    }

    /**
     * The first read stores an empty ArrayList, so even a read adds a children entry; later calls
     * return that same stored list.
     */
    public List getChildrenNames() {
        if (!containsKey(CHILDREN_NAMES))
            set(CHILDREN_NAMES, new ArrayList());
        return (List) get(CHILDREN_NAMES);
    }

    public void setChildrenNames(List childrenNames) {
        setOrRemove(CHILDREN_NAMES, childrenNames);
    }

    /**
     * Duplicates are skipped: adding "b" twice leaves ["b"].
     */
    public void addChildName(String childName) {
        if (!getChildrenNames().contains(childName))
            getChildrenNames().add(childName);
    }

    /**
     * Returns false when the name is absent.
     */
    public boolean removeChildName(String childName) {
        return getChildrenNames().remove(childName);
    }

    public void setModality(String modality) {
        setOrRemove(MODALITY, modality);
    }

    public String getModality() {
        return (String) get(MODALITY);
    }

    public void setPriority(String priority) {
        setOrRemove(PRIORITY, priority);
    }

    public String getPriority() {
        return (String) get(PRIORITY);
    }

    private void setOrRemove(String key, Object value) {
        if (value == null)
            remove(key);
        else
            set(key, value);
    }
}
