package com.jidesoft.comparator;

import java.awt.Color;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Gives the comparator that orders the values of a class, used by sorting tables. Numbers compare by
 * value (also across number classes), strings ignoring case first, colors by their RGB value, arrays
 * item by item, other Comparable values of one class by their natural order, and anything else by its
 * text.
 */
public class ObjectComparatorManager {
    /**
     * Orders numbers by value, whatever their classes.
     */
    public static final Comparator NUMBER_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Number && o2 instanceof Number) {
                // Compared through doubleValue, so an Integer and a Long or Double order by
                // magnitude. Double.compare sorts NaN above every number.
                return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
            }
            // Mixed or non-number values use the general rules.
            return DEFAULT_COMPARATOR.compare(o1, o2);
        }
    };

    /**
     * Orders text ignoring case; text equal but for case is then ordered case-sensitively.
     */
    public static final Comparator STRING_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = o1.toString();
            String s2 = o2.toString();
            int result = s1.compareToIgnoreCase(s2);
            // The case-sensitive tie-break keeps "A" and "a" in a fixed order instead of reporting
            // them equal.
            return result != 0 ? result : s1.compareTo(s2);
        }
    };

    /**
     * Orders colors by their RGB value (red first, then green, then blue).
     */
    public static final Comparator COLOR_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Color && o2 instanceof Color) {
                // The 0xffffff mask drops alpha, so colors differing only in alpha compare equal.
                // Red is the highest byte, so it decides first.
                return Integer.compare(((Color) o1).getRGB() & 0xffffff, ((Color) o2).getRGB() & 0xffffff);
            }
            return DEFAULT_COMPARATOR.compare(o1, o2);
        }
    };

    /**
     * Chooses by the values themselves: numbers, colors, arrays, Comparable values of one class, then
     * text.
     */
    public static final Comparator DEFAULT_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Number && o2 instanceof Number) {
                return NUMBER_COMPARATOR.compare(o1, o2);
            }
            if (o1 instanceof Color && o2 instanceof Color) {
                return COLOR_COMPARATOR.compare(o1, o2);
            }
            if (o1 instanceof Object[] && o2 instanceof Object[]) {
                Object[] a1 = (Object[]) o1;
                Object[] a2 = (Object[]) o2;
                for (int i = 0; i < a1.length && i < a2.length; i++) {
                    // Null items sort before non-null items. Non-null items are compared by these
                    // same rules.
                    int result = a1[i] == null || a2[i] == null ? (a1[i] == null ? (a2[i] == null ? 0 : -1) : 1) : compare(a1[i], a2[i]);
                    if (result != 0) {
                        return result;
                    }
                }
                // When one array is a prefix of the other, the shorter sorts first, e.g. {1, 2}
                // before {1, 2, 3}.
                return a1.length - a2.length;
            }
            // Strings are left to STRING_COMPARATOR. Requiring the same class keeps compareTo from
            // getting, say, a Long against an Integer.
            if (o1 instanceof Comparable && !(o1 instanceof String) && o1.getClass() == o2.getClass()) {
                return ((Comparable) o1).compareTo(o2);
            }
            // Anything else, including values of different classes, is ordered by its text.
            return STRING_COMPARATOR.compare(o1, o2);
        }
    };

    private static final Hashtable _comparators = new Hashtable();

    static {
        _comparators.put(String.class, STRING_COMPARATOR);
        _comparators.put(Number.class, NUMBER_COMPARATOR);
        _comparators.put(Color.class, COLOR_COMPARATOR);
    }

    private ObjectComparatorManager() {
    }

    /**
     * Gets the comparator for values of a class: the one registered for the class or its nearest
     * superclass, else {@link #DEFAULT_COMPARATOR}.
     *
     * @param clazz the class of the values, e.g. a table column's class
     * @return the comparator, never null.
     */
    public static Comparator getComparator(Class clazz) {
        // Walks superclasses only, so Integer finds the Number entry. Interfaces are not looked
        // up.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            Comparator comparator = (Comparator) _comparators.get(c);
            if (comparator != null) {
                return comparator;
            }
        }
        return DEFAULT_COMPARATOR;
    }
}
