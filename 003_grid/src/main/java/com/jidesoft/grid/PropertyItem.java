package com.jidesoft.grid;

/**
 * A PropertyItem is the interface for a property item which can return if it is a category row.
 * It can be either a category row or a property row.
 */
interface PropertyItem {
    /**
     * Gets the name of the property item.
     *
     * @return the name of the property item.
     */
    String getName();

    /**
     * Checks if a property item is a category row or property row.
     *
     * @return true if the property item is a category row.
     */
    boolean isCategoryRow();

    /**
     * Checks if the property is editable.
     *
     * @return true if the property is editable. Otherwise, false.
     */
    boolean isEditable();
}
