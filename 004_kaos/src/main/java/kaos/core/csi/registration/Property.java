/*
 * Declares a named, serializable value with a description, an integer scope and an attached
 * ModificationResult. getSequenceId has no matching setter, so each implementation supplies its
 * own identifier.
 */
package kaos.core.csi.registration;

import java.io.Serializable;

/**
 * This interface describes the core functions for a very general Property object.
 *
 */
public interface Property extends Serializable {

    public void setName(String name);
    public String getName();

    public void setModificationResult(ModificationResult result);
    public ModificationResult getModificationResult();

    public void setValue(Serializable value);
    public Serializable getValue();

    public void setDescription(String description);
    public String getDescription();

    public void setScope(int scope);
    public int getScope();

    public String getSequenceId();
}
