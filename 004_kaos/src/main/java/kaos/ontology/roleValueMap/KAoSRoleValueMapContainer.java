package kaos.ontology.roleValueMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.Logger;

/**
 * This class provides a class for bags containing KAoS Role Value Maps and the associated
 * method to access the maps.
 */
public class KAoSRoleValueMapContainer implements Serializable {

	private static final long serialVersionUID = -2991979406113873786L;
	private Vector myMaps;

	public KAoSRoleValueMapContainer() {
		myMaps = new Vector();
	}

	/**
	 * Copies the given Vector so later changes to it do not affect the container.
	 */
	public KAoSRoleValueMapContainer(Vector maps) {
		myMaps = new Vector(maps);
	}

	/**
	 * Add a map to the container
	 * @param _map
	 */
	public void addMap(KAoSRoleValueMap _map) {
		// Keeps at most one map per ID: an earlier map with the same ID is removed before the new
		// one is appended.
		KAoSRoleValueMap _mapPreviousState = findMap(_map.getMapID());
		if (_mapPreviousState != null) {
			myMaps.remove(_mapPreviousState);
		}
		myMaps.add(_map);
	}

	/**
	 * Remove a map
	 * @param mapID
	 */
	public void removeMap(String mapID) {
		// An unknown ID is ignored.
		KAoSRoleValueMap mapToRemove = findMap(mapID);
		if (mapToRemove != null)
			myMaps.remove(mapToRemove);
	}


	/**
	 * Find the maps for the property given in argument
	 * @param propertyName
	 */
	public Vector findMapsForProperty(String propertyName) {
		return findMapsForProperty(propertyName, false);
	}

	/**
	 * Find the maps whose first path, or unless firstPathOnly is set also second path, starts with the given property.
	 * @param propertyName
	 * @param firstPathOnly Set to true if only the first path is considered.
	 */
	public Vector findMapsForProperty(String propertyName, boolean firstPathOnly) {
		Vector myResult = new Vector();
		Iterator myMapsIt = myMaps.iterator();
		KAoSRoleValueMap currentMap;
		while (myMapsIt.hasNext()) {
			currentMap = (KAoSRoleValueMap) myMapsIt.next();
			// Compares only the first element of each path, so every stored map needs non-empty
			// paths; an empty one throws.
			if (currentMap.getFirstPath().get(0).equals(propertyName) ||
				(!firstPathOnly && currentMap.getSecondPath().get(0).equals(propertyName))) {
				myResult.add(currentMap);
			}
		}
		return myResult;
	}

	/**
	 * Find the maps for a given subpath, return the maps with a path that has a
	 * prefix equal to the given path.
	 * @param subPath
	 */
	public Vector findMapsForSubPath(Vector subPath) {
		return findMapsForSubPath(subPath, false);
	}

	/**
	 * Find the maps for a given subpath, return the maps with the first path, or unless firstPathOnly is set
	 * the second path, such that this path has a prefix equal to the given path.
	 * @param subPath
	 * @param firstPathOnly
	 */
	public Vector findMapsForSubPath(Vector subPath, boolean firstPathOnly) {
		Vector myResult = new Vector();
		Iterator myMapsIt = myMaps.iterator();
		KAoSRoleValueMap currentMap;
		Vector firstPath;
		Vector secondPath;
		boolean pathsMatch;
		while (myMapsIt.hasNext()) {
			currentMap = (KAoSRoleValueMap) myMapsIt.next();
			// firstPath test
			firstPath = currentMap.getFirstPath();
			pathsMatch = false;
			// A path shorter than subPath cannot have it as prefix. An empty subPath matches every
			// map.
			if (firstPath.size() >= subPath.size()) {
				pathsMatch = true;
				for (int i = 0; i < subPath.size(); i++) {
					if (!subPath.elementAt(i).equals(firstPath.elementAt(i))) {
						pathsMatch = false;
						break;
					}
				}
			}
			// secondPath test
			if (!pathsMatch && !firstPathOnly) {
				secondPath = currentMap.getSecondPath();
				if (secondPath.size() >= subPath.size()) {
					pathsMatch = true;
					for (int i = 0; i < subPath.size(); i++) {
						if (!subPath.elementAt(i).equals(secondPath.elementAt(i))) {
							pathsMatch = false;
							break;
						}
					}
				}
			}
			if (pathsMatch) {
				myResult.add(currentMap);
			}
		}
		return myResult;
	}


	/**
	 * Find the map given its ID
	 * @param mapID
	 */
	public KAoSRoleValueMap findMap(String mapID) {
		Iterator myMapsIt = myMaps.iterator();
		KAoSRoleValueMap currentMap;
		while (myMapsIt.hasNext()) {
			currentMap = (KAoSRoleValueMap) myMapsIt.next();
			// Uses the stored map's ID for equals, so a map with a null ID throws; the first match
			// wins.
			if (currentMap.getMapID().equals(mapID)) {
				return currentMap;
			}
		}
		// No map found
		return null;
	}


	/**
	 * Return all the maps.
	 */
	public Vector getAllMaps() {
		// Returns a copy of the list; the maps themselves are shared.
		return new Vector(myMaps);
	}


	/**
	 * Method for debugging
	 */
	public String toString() {
		String s = "";
		Iterator myMapsIT = this.myMaps.iterator();
		// For each map, display the description
		while (myMapsIT.hasNext()) {
			s += ((KAoSRoleValueMap) myMapsIT.next()).toString() + "\n";
		}
		return s;
	}

    private static Logger _logger = Logger.getLogger(KAoSRoleValueMapContainer.class);

    private static void printDebugString(String msg, int loggerDisplayLevel) {
        _logger.logMessage("**** KAoSRoleValueMapContainer\n                " + msg, loggerDisplayLevel);
    }


}
