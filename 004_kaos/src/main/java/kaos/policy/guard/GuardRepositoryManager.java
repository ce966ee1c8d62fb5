package kaos.policy.guard;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A guard repository (classifiers, enablers, enforcers, history monitors, instantiators): one
 * extension component for each ontology type, each enabled or disabled.
 */
public interface GuardRepositoryManager
{
    /** the components serving the ontology type (empty if none) */
    public Vector getKAoSExtensionComponents(String associatedOntType);

    /**
     * Also drops the type's enabled status.
     */
    public KAoSExtensionComponent removeKAoSExtensionComponent(String associatedOntType);

    /** adds an enabled component for the type; the type must not have one yet */
    public void setKAoSExtensionComponent(String associatedOntType, KAoSExtensionComponent extComp)
        throws ComponentAlreadyPresentException;

    public void changeComponentEnabledStatus(String associatedOntType, boolean state);

    /** false for a type with no component */
    public boolean getComponentEnabledStatus(String associatedOntType);

    /**
     * Returns every component, one per ontology type.
     */
    public Vector getAllKAoSExtensionComponents();

    public void removeAllKAoSExtensionComponents();

    /** ontology type -> class name of its component */
    public Hashtable getRepositoryTableInformation();
}
