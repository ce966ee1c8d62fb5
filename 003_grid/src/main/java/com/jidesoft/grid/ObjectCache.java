package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * ObjectCache is like a pool of objects. You can select objects in the pool, add objects to the pool and remove objects from the pool.
 * You can retrieve all objects of a group, or all objects from the cache.
 */
class ObjectCache {
    // key is ID of group, stored as Integer
    // Value is the list of objects for the group
    protected Hashtable _cache = new Hashtable();

    /**
     * Add an object to the pool.
     *
     * @param group       An additional ID to identify what group a given flyweight object belongs to.
     * @param flyweightID Identifies the object belonging to the ID group.
     */
    protected void addObject(int group, Object flyweightID) {
        // Integer keys are compared with equals, so equal group numbers share one list.
        Integer key = new Integer(group);
        // A group's list is created on first add. Duplicates are kept, since it is a List.
        if (_cache.get(key) == null) _cache.put(key, new ArrayList());
        List list = (List) _cache.get(key);
        list.add(flyweightID);
    }

    /**
     * Remove an item from the pool.
     *
     * @param key         Identifies the group to which the object belongs.
     * @param flyweightID Identifies the object to remove from the pool.
     */
    protected void removeObject(int key, Object flyweightID) {
        Integer newKey = new Integer(key);
        if (_cache.get(newKey) == null) return;
        List list = (List) _cache.get(newKey);
        // List.remove drops only the first equal object.
        list.remove(flyweightID);
    }

    /**
     * Removes all objects of the given group.
     *
     * @param flyweightID Identifies the group whose objects are removed.
     */
    protected void removeAllObjects(int flyweightID) {
        Integer key = new Integer(flyweightID);
        if (_cache.get(key) == null) return;
        List list = (List) _cache.get(key);
        // The group's list is emptied, but the group stays in the table.
        list.clear();
    }

    /**
     * Completely clears the Cachetable.
     */
    protected void clear() {
        _cache.clear();
    }

    /**
     * Return all the objects enqueued for the specified flyweightID.
     */
    protected List mutableGetObjects(int flyweightID) {
        Integer key = new Integer(flyweightID);
        List list = (List) _cache.get(key);
        // For an unknown group, a new list is returned but not stored, so changes to it are lost.
        // A known group returns the live list.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * Return all the objects enqueued for the specified flyweightID.
     */
    protected Object[] getObjects(int flyweightID, Object[] result) {
        Integer key = new Integer(flyweightID);
        List list = (List) _cache.get(key);
        // If the group is absent, the caller's array is returned untouched.
        if (list == null) return result;

        // toArray fills result when it is big enough and sets the next slot to null; otherwise it
        // makes a new array of the same runtime type.
        result = list.toArray(result);
        return result;
    }

    /**
     * Retrieve all objects from the pool.
     *
     * @param result The array to store the references.
     * @return The array with the references.
     */
    protected Object[] getObjects(Object[] result) {
        List list = new ArrayList();
        // An empty cache returns the caller's array untouched.
        if (_cache.size() == 0) return result;
        Enumeration e = _cache.elements();
        while (e.hasMoreElements()) list.addAll((List) e.nextElement());
        result = list.toArray(result);
        return result;
    }
}
