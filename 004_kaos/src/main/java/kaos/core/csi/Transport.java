package kaos.core.csi;

import kaos.core.csi.registration.Property;

/**
 * A transport an actor is reached by, named as the bootstrapper knows it (tcp, corba), with
 * named properties.
 */
public interface Transport {

    /**
     * The name the bootstrapper knows the transport by, such as tcp or corba.
     */
    public void setName(String name);

    public String getName();

    /** Sets the property, replacing one of the same name. */
    public void setProperty(Property property);

    /** @return the property of this name, or null */
    public Property getProperty(String name);
}
