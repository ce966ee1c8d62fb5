// Stand-in for the reasoner's checked exception (jtp.ReasoningException): raised when a statement
// cannot be parsed, a document cannot be read, or the knowledge base rejects a change.
package jtp;

/**
 * A failure of the reasoning context: a malformed KIF string, an unreadable document, or a change
 * that the knowledge base refuses.
 */
public class ReasoningException extends Exception {

    public ReasoningException(String msg) {
        super(msg);
    }
}
