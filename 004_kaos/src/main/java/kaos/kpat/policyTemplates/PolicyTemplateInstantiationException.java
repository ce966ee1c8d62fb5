package kaos.kpat.policyTemplates;

/**
 * Thrown when no template of a name can be made.
 */
public class PolicyTemplateInstantiationException extends Exception {

    /**
     * msg becomes the exception message returned by getMessage.
     */
    public PolicyTemplateInstantiationException(String msg) {
        super(msg);
    }
}
