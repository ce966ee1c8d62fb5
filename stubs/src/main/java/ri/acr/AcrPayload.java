// Stand-in for the agent-services reference implementation (ri.acr.AcrPayload): the payload of a transport message.
package ri.acr;

import java.io.Serializable;

/**
 * The payload of a transport message: an ACL message.
 */
public class AcrPayload implements Serializable {

    static final long serialVersionUID = 1L;

    private AclMessage _message;

    public AcrPayload(AclMessage message) {
        _message = message;
    }

    public AclMessage getAclMessage() {
        return _message;
    }

    public String toString() {
        return String.valueOf(_message);
    }
}
