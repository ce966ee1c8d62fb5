package com.jidesoft.grid;

/**
 * The expandable cell of one row of a hierarchical table: it has children when the row has a child
 * component, and it is expanded when that component is shown.
 */
class HierarchicalExpandableCell implements ExpandableCell {
    private HierarchicalTableModelWrapper _wrapper;
    private int _row;
    private String _name;

    /**
     * @param wrapper the hierarchical model wrapper
     * @param row     the row of the wrapper; -1 for a row that has no cell (e.g. a child row)
     * @param name    the text shown
     */
    HierarchicalExpandableCell(HierarchicalTableModelWrapper wrapper, int row, String name) {
        _wrapper = wrapper;
        _row = row;
        _name = name;
    }

    public int getLevel() {
        return 0;
    }

    public boolean hasChildren() {
        // The row check comes first, so the wrapper is never asked about row -1.
        return _row >= 0 && _wrapper.hasChildComponent(_row);
    }

    public boolean isExpanded() {
        return _row >= 0 && _wrapper.isExpanded(_row);
    }

    public boolean isCategoryRow() {
        return false;
    }

    /**
     * A row of a hierarchical table is an ordinary row, painted in the table's own colors.
     */
    public boolean isEditable() {
        // Only a cell with a row of its own is editable; a cell made with -1 is not.
        return _row >= 0;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }
}
