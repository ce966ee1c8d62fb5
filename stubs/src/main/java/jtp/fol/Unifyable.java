// Stand-in for the reasoner's term-structure interface (jtp.fol.Unifyable): something that can name the
// variables it contains.
package jtp.fol;

import java.util.Set;

/**
 * A structure of terms that may hold variables.
 */
public interface Unifyable {

    /**
     * Adds the variables occurring here to the given set (a new one when null) and returns it.
     */
    Set getVariables(Set into);
}
