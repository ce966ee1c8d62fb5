/*
 * Describes a relation between two property paths, each a Vector of property-name strings, with a
 * map type taken from ROLE_VALUE_MAP_TYPES. Each instance gets a generated ID when it is created,
 * and setMapID can replace it. The type is checked against the allowed list by both the
 * three-argument constructor and setMapType, but the paths are stored as given without checks.
 */
package kaos.ontology.roleValueMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.core.util.UniqueIdentifier;

/**
 * This class provides the class for the KAoS Role Value Map structure.
 */

public class KAoSRoleValueMap implements Serializable {

	private static final long serialVersionUID = 9155914094214711918L;
	// Types of maps
	public static String EQUALITY_MAP = "equals";
	public static String CONTAINMENT_FROM_LEFT_TO_RIGHT_MAP = "contains";
	public static String CONTAINMENT_FROM_RIGHT_TO_LEFT_MAP = "contained in";
	public static String UNEMPTY_INTERSECTION_MAP = "intersects";
	public static String DISJOINTMENT_MAP = "disjoint with";
	public static String[] ROLE_VALUE_MAP_TYPES = { EQUALITY_MAP, CONTAINMENT_FROM_LEFT_TO_RIGHT_MAP,
			CONTAINMENT_FROM_RIGHT_TO_LEFT_MAP, UNEMPTY_INTERSECTION_MAP, DISJOINTMENT_MAP };
	/**
	 * Runs at field initialisation, so every instance gets an ID, including instances built with
	 * the no-argument constructor.
	 */
	private String _myID = UniqueIdentifier.GenerateUID();
	// Structure of the map
	private Vector _firstPath;
	private Vector _secondPath;
	private String _mapType;
	/**
	 * A per-instance copy of ROLE_VALUE_MAP_TYPES, filled by the no-argument constructor and used
	 * for the membership checks on the type.
	 */
	private Vector _roleValueMapTypes;

	/**
	 * Leaves both paths and the map type null until setters are called.
	 */
	public KAoSRoleValueMap() {
		_roleValueMapTypes = new Vector();
		for (int i = 0; i < ROLE_VALUE_MAP_TYPES.length; i++) {
			_roleValueMapTypes.add(ROLE_VALUE_MAP_TYPES[i]);
		}
	}

	public KAoSRoleValueMap(Vector firstPath, Vector secondPath, String mapType) throws IncorrectMapType {
		// Must run first so that _roleValueMapTypes is filled before the contains check below.
		// Without it the check would dereference null.
		this();
		// Vector.contains compares with equals, so "contains" is accepted but "Contains" is
		// rejected with IncorrectMapType.
		if (_roleValueMapTypes.contains(mapType)) {
			_mapType = mapType;
			_firstPath = firstPath;
			_secondPath = secondPath;
		} else {
			throw new IncorrectMapType();
		}
	}


	/**
	 * @param firstPath The firstPath to set.
	 */
	public void setFirstPath(Vector firstPath) {
		_firstPath = firstPath;
	}


	/**
	 * @param secondPath The secondPath to set.
	 */

	public void setSecondPath(Vector secondPath) {
		_secondPath = secondPath;
	}

	/**
	 * @param mapType The mapType to set.
	 */

	public void setMapType(String mapType) throws IncorrectMapType {
		// If the type is rejected, the previous _mapType is kept unchanged.
		if (_roleValueMapTypes.contains(mapType)) {
			_mapType = mapType;
		} else {
			throw new IncorrectMapType();
		}
	}

	/**
	 * Get the MapID
	 */
	public String getMapID() {
		return _myID;
	}

	/**
	 * Get the FirstPath
	 */
	public Vector getFirstPath() {
		return _firstPath;
	}


	/**
	 * Get the SecondPath
	 */
	public Vector getSecondPath() {
		return _secondPath;
	}

	/**
	 * Get the MapType
	 */
	public String getMapType() {
		return _mapType;
	}


	/**
	 * Method for debugging
	 */
	public String toString() {
		String s = "";
		// Requires both paths to be non-null and to hold only Strings. Otherwise the iterator or
		// the cast fails.
		Iterator myFirstPathIT = this._firstPath.iterator();
		while (myFirstPathIT.hasNext()) {
			if (s.equals("")) {
				s += (String) myFirstPathIT.next();
			} else {
				s += '.' + (String) myFirstPathIT.next();
			}
		}
		// For example, a first path ["a","b"] with the type "equals" produces "a.b -equals- " at
		// this point.
		s = s + " -" + this._mapType + "- ";
		Iterator mySecondPathIT = this._secondPath.iterator();
		while (mySecondPathIT.hasNext()) {
			if (s.equals("")) {
				s += (String) mySecondPathIT.next();
			} else {
				s += '.' + (String) mySecondPathIT.next();
			}
		}
		return s;
	}


	/**
	 * Set the MID
	 * @param mapID
	 */
	public void setMapID(String mapID) {
		_myID = mapID;
	}

	private static Logger _logger = Logger.getLogger(KAoSRoleValueMap.class);

    /**
     * Prefixes messages with a class header and sends them, at the given display level, to the
     * logger shared by all instances.
     */
    private static void printDebugString(String msg, int loggerDisplayLevel) {
        _logger.logMessage("**** KAoSRoleValueMap\n                " + msg, loggerDisplayLevel);
    }
}
