package kaos.core.service.directory;

import java.util.List;

import javax.agent.service.directory.AgentDescription;

/**
 * Description of a domain as the directory stores it: its name, the name of its parent domain
 * (none for a root domain), the names of its child domains, its modality and its priority.
 */
public interface DomainDescription extends AgentDescription {

    public void setDomainName(String name);

    public String getDomainName();

    /**
     * Sets the parent domain's name; null makes this a root domain.
     */
    public void setParentName(String parentName);

    public String getParentName();

    /**
     * Clears the parent name if it equals the given name.
     */
    public void removeParentName(String parentName);

    /**
     * Returns the live list of child domain names, empty when there are none.
     */
    public List getChildrenNames();

    /**
     * Null removes the list; getChildrenNames then gives a fresh empty one.
     */
    public void setChildrenNames(List childrenNames);

    /**
     * Adds the name only when it is not already listed.
     */
    public void addChildName(String childName);

    /**
     * True if the name was listed and removed.
     */
    public boolean removeChildName(String childName);

    public void setModality(String modality);

    public String getModality();

    public void setPriority(String priority);

    public String getPriority();
}
