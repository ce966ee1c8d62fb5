package kaos.ontology.roleValueMap;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.KAoSProperty;

/**
 * <p/>
 * This class is used to check KAoSInstance validity given the present of KAoS InstanceDescription Role/Value maps.
 */
public class KAoSRoleValueMapChecker implements Serializable {

	// Special values for match of role maps
	private static final int _COMPLETE = -1;		// Complete correspondence
	private static final int _NONE = 0;				// No correspondence
	private static final int _PARTIAL = 1;			// Partial Correspondence
	private static final int _EQUAL = 2;			// Equality

		/**
		 * Returns true when the instances and descriptions reached by the two property paths from
		 * aid relate as the map type demands. Every property along a path must exist and, except
		 * the last, must have a description to step into; a missing one ends in a
		 * NullPointerException, as does an empty path.
		 */
		public static boolean matchRoleValueMapWith(ActionInstanceDescription aid, KAoSRoleValueMap krvMap) {
			List first = null;
			List second = null;

			String type = krvMap.getMapType();
			// "contained in" is turned into "contains" by swapping the paths, so the tests below
			// only need the left-to-right case.
			if (type.equals(KAoSRoleValueMap.CONTAINMENT_FROM_RIGHT_TO_LEFT_MAP)) {
				first = krvMap.getSecondPath();
				second = krvMap.getFirstPath();
			} else {
				first = krvMap.getFirstPath();
				second = krvMap.getSecondPath();
			}

			// -----------------------
			// First path traversal :
			// -----------------------

			// Traversal of the first list to access the KAoSInstance for comparison
			KAoSInstance inst = aid;
			String propName;
			KAoSProperty firstProp = null;
			int i;

			// Walks all names but the last, stepping into each property's description; the last
			// name picks the property whose values get compared.
			for (i = 0; i < first.size() - 1; i++) {
				//fetch property
				propName = (String) first.get(i);
                firstProp = inst.getProperty(propName);

                //fetch value
                inst = firstProp.getInstanceDescription(null);
            }
            firstProp = inst.getProperty((String) first.get(first.size() - 1));

            // ------------------------
            // Second path traversal :
            // ------------------------
            inst = aid;
            KAoSProperty secondProp = null;

            for (i = 0; i < second.size() - 1; i++) {
                //fetch property
                propName = (String) second.get(i);
                secondProp = inst.getProperty(propName);

                //fetch value
                inst = secondProp.getInstanceDescription(null);
            }
            secondProp = inst.getProperty((String) second.get(second.size() - 1));

            // -----------------------
            // Role - Value matching
            // -----------------------

            Set instances = firstProp.getAllInstances();
            Hashtable descs = firstProp.getInstanceDescriptionsTable();

            // When neither property has instance descriptions, the description check is skipped
            boolean descNotApplicable = false;
            Hashtable secondDescs = secondProp.getInstanceDescriptionsTable();
            // With no descriptions on either side only the instance check counts, since check2
            // then copies check1.
            if (descs.size() == 0 && secondDescs.size() == 0) {
                descNotApplicable = true;
            }
            int check1, check2;
            check1 = secondProp.areInstancesInRange(instances);
            // if NotApplicable, set equal return value to instances
            if (!descNotApplicable) {
                check2 = secondProp.areDescriptionIDsInMyRange(descs);
            } else {
                check2 = check1;
            }
            int match;

            // match = _COMPLETE: both checks are complete
            // match = _EQUAL: both checks are complete and both sides have the same sizes
            // match = _NONE: both checks find no correspondence
            // match = _PARTIAL: otherwise
            if (check1 == KAoSRoleValueMapChecker._COMPLETE && check2 == KAoSRoleValueMapChecker._COMPLETE) {
                match = KAoSRoleValueMapChecker._COMPLETE;
                int secondInstSize = secondProp.getAllInstances().size();
                int secondDescSize = secondProp.getInstanceDescriptionsTable().size();
                // Equality is full containment plus equal instance and description counts on both
                // sides, so duplicates or extra entries on the second side spoil it.
                if (instances.size() == secondInstSize && descs.size() == secondDescSize) {
                    match = KAoSRoleValueMapChecker._EQUAL;    // Special case for equality
                }
            } else if (check1 == KAoSRoleValueMapChecker._NONE && check2 == KAoSRoleValueMapChecker._NONE) {
                match = KAoSRoleValueMapChecker._NONE;
            } else {
                match = KAoSRoleValueMapChecker._PARTIAL;
            }

            // ------------------------
            // Matching test :
            // ------------------------
            if (type.indexOf("contain") != -1) {    // Containment implies _COMPLETE or _EQUAL
                if (match == KAoSRoleValueMapChecker._COMPLETE || match == KAoSRoleValueMapChecker._EQUAL) {
                    return true;
                } else {
                    return false;
                }
            } else if (type.equals(KAoSRoleValueMap.DISJOINTMENT_MAP)) {
                if (match == KAoSRoleValueMapChecker._NONE) {
                    return true;
                } else {
                    return false;
                }
            } else if (type.equals(KAoSRoleValueMap.UNEMPTY_INTERSECTION_MAP)) {
                // Any overlap counts, so a complete or equal match also intersects.
                if (match == KAoSRoleValueMapChecker._PARTIAL || match == KAoSRoleValueMapChecker._COMPLETE || match == KAoSRoleValueMapChecker._EQUAL) {
                    return true;
                } else {
                    return false;
                }
            } else if (type.equals(KAoSRoleValueMap.EQUALITY_MAP)) {
                if (match == KAoSRoleValueMapChecker._EQUAL) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Any other type string, including null-safe unknown ones, gives false.
                return false;
            }

        }

        /**
         * Logs under the KAoSRoleValueMap class, not this one.
         */
        private static Logger _logger = Logger.getLogger(KAoSRoleValueMap.class);

        private static void printDebugString(String msg, int loggerDisplayLevel) {
            _logger.logMessage("**** KAoSRoleValueMapChecker\n                " + msg, loggerDisplayLevel);
        }
    }
