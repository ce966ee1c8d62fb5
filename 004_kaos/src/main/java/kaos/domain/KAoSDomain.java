package kaos.domain;

import java.util.List;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.NotRegisteredException;

import kaos.core.csi.KAoSActor;
import kaos.core.service.directory.HasParentException;
import kaos.domain.management.DomainFailure;

/**
 * A domain: its name, parent and child domains, modality and priority, and its member agents.
 */
public interface KAoSDomain {

    public List getChildren();

    public void addChild(KAoSDomain childDomain) throws HasParentException;

    public void removeChild(KAoSDomain childDomain) throws NotRegisteredException;

    public void setName(String name);

    public String getName();

    /**
     * getParent returns a single domain, so a domain has at most one parent.
     */
    public void setParent(KAoSDomain parent) throws HasParentException;

    public KAoSDomain getParent();

    public void removeParent(KAoSDomain parent) throws NotRegisteredException;

    /**
     * Modality and priority are plain strings; this interface puts no rule on their values.
     */
    public String getModality();

    public void setModality(String modality);

    public String getPriority();

    public void setPriority(String priority);

    /**
     * registerAgent and degisterAgent form the pair that adds and removes a member agent.
     */
    public void registerAgent(KAoSActor agent) throws DomainFailure, AlreadyRegisteredException;

    /**
     * Removes the agent from the domain (the name is spelled as the implementations spell it).
     */
    public void degisterAgent(KAoSActor agent) throws DomainFailure, NotRegisteredException;
}
