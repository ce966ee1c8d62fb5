package com.jidesoft.grid;

/**
 * A cell that can be expanded to show children, as painted by {@link ExpandablePanel}.
 */
public interface ExpandableCell {
    /**
     * Gets the nesting level; 0 is the top level.
     */
    int getLevel();

    boolean hasChildren();

    boolean isExpanded();

    /**
     * Checks if the cell heads a category, painted in bold.
     */
    boolean isCategoryRow();

    boolean isEditable();

    /**
     * Gets the text shown in the cell.
     */
    String getName();
}
