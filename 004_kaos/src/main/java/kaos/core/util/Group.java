package kaos.core.util;

/**
 * A policy subject that is a group of actors given by their class: scope "Actor Class".
 */
public class Group extends SubjectMsg {

    static final long serialVersionUID = 1L;

    public static final String SCOPE = "Actor Class";

    /**
     * @param className URI of the actor class
     */
    public Group(String className) {
        // The class URI is passed as both of the first two SubjectMsg arguments.
        super(className, className, SCOPE);
    }
}
