/*
 * Adds to the inherited entity registration the directory changes of domain membership and of the
 * domain hierarchy. Entities join or leave a domain by their description, and parent and child
 * links between domains are set or removed by separate calls. Every method may throw
 * DirectoryFailure, and each also declares the exception for its conflicting case.
 */
package kaos.core.csi.registration;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;

import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.HasParentException;
import kaos.core.service.directory.KAoSEntityDescription;

/**
 * Registration of entities in the directory ({@link DirectoryRegistration}) plus changes of
 * domain membership and of the domain hierarchy.
 */
public interface Registration extends DirectoryRegistration {

    public void registerEntityInDomain(DomainDescription domain, KAoSEntityDescription entityDesc)
        throws DirectoryFailure, AlreadyRegisteredException;

    public void deregisterEntityFromDomain(DomainDescription domain, KAoSEntityDescription entityDesc)
        throws DirectoryFailure, NotRegisteredException;

    public void setParentForDomain(DomainDescription domain, DomainDescription parentDomain)
        throws DirectoryFailure, HasParentException;

    public void addChildToDomain(DomainDescription domain, DomainDescription childDomain)
        throws DirectoryFailure, HasParentException;

    public void removeChildFromDomain(DomainDescription domain, DomainDescription childDomain)
        throws DirectoryFailure, NotRegisteredException;
}
