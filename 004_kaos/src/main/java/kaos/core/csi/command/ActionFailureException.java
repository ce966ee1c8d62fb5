/*
 * Checked exception for a failed action request, with an optional message.
 */
package kaos.core.csi.command;

public class ActionFailureException extends Exception{

    public ActionFailureException() {
        super();
    }
    public ActionFailureException(String s) {
        super(s);
    }    
}
