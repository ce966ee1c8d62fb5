package kaos.policy.information;

import java.io.Serializable;
import java.util.Set;
import java.util.Vector;

import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.obligation.ObligationConstraintsBuilder;

/**
 * A list containing properties that describe obligations the given policy 
 * imposes on the system.  The terminology used for an obligation constraint
 * is that an "anchor event" -- defined by a control, trigger or both -- 
 * in the system
 * is "responded to" by a triggered action within certain constraints.  The 
 * constraints are represented by instances of the class <code>unnammed</code>
 * in the ontology.  This class is a collection of properties which can be
 * decribed explicitly as individual classes in the ontology, or lists of
 * them represented as an individual. All of the properties for a given 
 * description are of type 
 * <code>hasObligationConstraints</code> so this class "trims the fat" for the
 * obligation's representation before it is given to the Guard.  Note that the
 * obligation constraint classes or individuals are defined in the ontology --
 * this class is simply a way to gather all of the information from them
 * together in one object for the given policy when the Guard needs them.  See
 * a description of constraints in <code>KAoS_Ontology.owl</code>.  Constraints
 * can further constrain the condition when the obligation is triggered 
 * (<code>atCondition</code>), the variables and role definitions
 * (<code>pertinentClass</code>, <code>pertinentProperty</code>), and
 * the time interval after the anchor event (<code>before</code>, 
 * <code>after</code>, <code>within</code>, <code>atTime</code>), as well
 * as the pertinent roles and variables in the condition and triggered action
 * (<code>responseVariableBinding</code>), and the number of times the same
 * event triggers the action (<code>repeats</code>).
 *
 * @see <code>KAoS_Ontology.owl</code> obligation constraints section
 * @see kaos.policy.obligation.ObligationConstraintsBuilder 
 */
public class ObligationConstraintsDescription  extends KAoSInstance implements Serializable
{

    /**
	 * Constructor for obligation constraint description using an ObligationConstraintsBuilder
	 * @param constraintsBuilder ObligationConstraintsBuilder to obtain obligation constraints list
	 */
    public ObligationConstraintsDescription(ObligationConstraintsBuilder constraintsBuilder)
    {
    	// If the builder throws, the error is only printed and constraints stays null, so the loop
    	// below then throws NullPointerException.
    	Vector constraints = null;
    	try{
    		constraints = constraintsBuilder.getObligationCosntraints();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		// Each constraint is added as a value of the single hasObligationConstraint property, in
		// the builder's order.
		for(int i=0;i<constraints.size();i++){
			super.addProperty(PolicyConcepts.hasObligationConstraint(), constraints.elementAt(i));
		}
    }

    /** gets the set of obligation constraints for this obligation */
    public Set getObligationConstraints()
    {
	// Returns null rather than an empty set when no constraint was ever added, so callers must
	// check for null. Otherwise it returns the live instance set.
	KAoSProperty prop = super.getProperty(PolicyConcepts.hasObligationConstraint());
	if (prop == null)
	    return null;
	return prop.getAllInstances();
    }
                         
}
