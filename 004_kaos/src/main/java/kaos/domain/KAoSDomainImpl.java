/*
 * Keeps a domain's name, parent, children, modality and priority in a DomainDescription, and keeps
 * a list of child domain objects and a parent reference in step with the names stored there.
 * Building from a description turns its stored parent and child names into name-only
 * KAoSDomainImpl stubs. addChild, removeChild, setParent and removeParent change both the object
 * references and the description's names. Each mutator except setName first checks the registered
 * flag and makes no change while it is set.
 */
package kaos.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.NotRegisteredException;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.Transport;
import kaos.core.csi.registration.Registration;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.HasParentException;
import kaos.core.util.Logger;
import kaos.domain.management.DomainFailure;

public class KAoSDomainImpl implements KAoSDomain
{
  private DomainDescription     _domainDesc;
  private Registration          _registration;
  /**
   * While true, addChild, removeChild, setParent, setModality, setPriority and removeParent's
   * final update return without changing anything.
   */
  private boolean               _registered = false;
  /**
   * Null until a child is added or the description lists child names, so getChildren can return
   * null rather than an empty list.
   */
  private List                  _children;
  private KAoSDomain            _parent;

  protected Logger _logger = Logger.getLogger( this );


  /**
   * A null description leaves _children and _parent null. Otherwise the parent is a name-only
   * stub built from the description's parent name, or null if it names none. A later setParent
   * then throws HasParentException until removeParent is called.
   */
  public KAoSDomainImpl ( DomainDescription desc )
  {
    if ( desc != null )
    {
      _domainDesc = desc;
      _children = getChildrenFromDesc( desc );
      if ( desc.getParentName() != null ) _parent = new KAoSDomainImpl ( desc.getParentName() );
    }
    else
    {
      // Even with no description, _domainDesc is never left null, so getName and the setters can
      // call it without a check.
      _domainDesc = new DefaultDomainDescription ();
    }
  }

  public KAoSDomainImpl ( String name )
  {
    _domainDesc = new DefaultDomainDescription ();
    _domainDesc.setDomainName ( name );
  }


  public KAoSDomainImpl ( String name, Transport transport ) throws Exception
  {
    // check transport
    // ---------------
    if ( transport != null )
    {
      String  transportName = transport.getName();
      // A transport with a null name passes this check unvalidated; only a non-null name missing
      // from the bootstrapper's list fails construction.
      if ( transportName != null && !KAoSBootstrapper.isTransportSupported ( transportName ) )
        throw new Exception ( "Reguested transport: " + transportName + " is " + "not supported! \n "
                            + " Supported transports: " + KAoSBootstrapper.supportedTransports() );
    }

    // With a null transport _registration stays null and no transport check runs.
    if ( transport != null ) _registration = CSIFactory.getRegistration ( transport.getName() );

    _domainDesc = new DefaultDomainDescription();
    _domainDesc.setDomainName ( name );
  }


  public List getChildren()
  {
    return _children;
  }

  /**
   * Duplicates are not checked, so adding the same child twice lists it twice; the child's own
   * parent is not set here.
   */
  public void addChild( KAoSDomain childDomain ) throws HasParentException
  {
    if ( !_registered )
    {
      if ( _children == null ) _children = new ArrayList();
      _children.add ( childDomain );

      _domainDesc.addChildName ( childDomain.getName() );
    }
  }

  public void removeChild( KAoSDomain childDomain ) throws NotRegisteredException
  {
    if ( !_registered )
    {
      if ( _children == null || _children.isEmpty() )
        throw new NotRegisteredException ( " *** This domain has not children!  Requested child domain: " + childDomain.getName() + " cannot be removed!" );

      // contains uses the child's equals, and this class does not override it, so a different
      // instance with the same name, such as a stub built from a description, does not match and
      // the removal throws.
      if ( !_children.contains ( childDomain ))
        throw new NotRegisteredException ( " *** Requested child domain: " + childDomain.getName() +
                                           " not registered as child of this domain and cannot be removed!" );
      
      _children.remove ( childDomain );

      _domainDesc.removeChildName ( childDomain.getName() );
    }
  }

  public void setName( String name )
  {
    _domainDesc.setDomainName ( name );
  }

  public String getName()
  {
    return _domainDesc.getDomainName ();
  }


  public void setParent( KAoSDomain parent ) throws HasParentException
  {
    if ( !_registered )
    {
      if ( this._parent != null )
        throw new HasParentException ( " *** This domain has already a parent domain!  The parent name: " + _parent.getName() );

      _parent = parent;
      // A null parent throws NullPointerException here after _parent has already been set to null.
      _domainDesc.setParentName ( parent.getName() );
    }
  }

  public KAoSDomain getParent()
  {
    return _parent;
  }

  /**
   * Both checks run and may throw even while registered; only the clearing below is skipped then.
   * The match is by name, so a stub with the same name as the parent is accepted.
   */
  public void removeParent( KAoSDomain parent ) throws NotRegisteredException
  {
    // check if we have a parent
    if ( this._parent == null )
        throw new NotRegisteredException ( "  This domain has no parent!  " + parent.getName() + " cannot be removed as the parent domain!" );

    // check if it is the same as the registered parent
    if ( !_parent.getName().equals ( parent.getName() ) )
        throw new NotRegisteredException ( " The parent of this domain is: " + _parent.getName() + " Requested parent to be removed has a different name: " + parent.getName() );

    if ( !_registered )
    {
      // The name is removed from the description before the reference is cleared, keeping both in
      // step.
      _domainDesc.removeParentName ( parent.getName() );
      _parent = null;
    }
  }


  public String getModality ()
  {
    return _domainDesc.getModality ();
  }

  public void setModality ( String modality )
  {
    if ( !_registered )
    {
      _domainDesc.setModality ( modality );
    }
  }

  public String getPriority ()
  {
    return _domainDesc.getPriority ();
  }

  public void setPriority ( String priority )
  {
    if ( !_registered )
    {
      _domainDesc.setPriority ( priority );
    }
  }

  public void registerAgent ( KAoSActor agent ) throws DomainFailure, AlreadyRegisteredException
  {
    System.out.println ( "\n  *** NOT IMPLEMENTED YET!!!" );
  }

  public void degisterAgent ( KAoSActor agent ) throws DomainFailure, NotRegisteredException
  {
    System.out.println ( "\n  *** NOT IMPLEMENTED YET!!!" );
  }



  /**
   * Returns null, not an empty list, when the description has no child names; for names ["a","b"]
   * it returns two name-only stubs with no parent link back to this domain.
   */
  private List getChildrenFromDesc ( DomainDescription desc )
  {
      List  childrenDomains = null;
      // check if we have children names
      // -------------------------------
      if ( desc.getChildrenNames() != null && desc.getChildrenNames().size() > 0 )
      {
        List	childrenNames = desc.getChildrenNames();	// get this domain's children		
        childrenDomains = new ArrayList( childrenNames.size() );

        String	childName;
        KAoSDomain	domain;
        Iterator childrenNamesIt = childrenNames.iterator();
        while ( childrenNamesIt.hasNext() )
        {
          childName = (String) childrenNamesIt.next();
          domain = new KAoSDomainImpl ( childName );
          childrenDomains.add ( domain );
        }

        return childrenDomains;
      }

      return childrenDomains;
    }

}
