package com.jidesoft.grid;

import javax.swing.JComponent;

/**
 * Row indexes passed to these methods are top level rows of the model.
 */
@SuppressWarnings({"PublicField"})
public interface HierarchicalTableModel {
    /**
     * Checks if the row has a child component.
     *
     * @param row top level row index.
     * @return true if this row has a child component otherwise false.
     */
    public boolean hasChildComponent(int row);

    /**
     * Checks if the row is hierarchical.
     *
     * @param row top level row index.
     * @return true if this row is hierarchical otherwise false.
     */
    public boolean isHierarchical(int row);

    /**
     * Gets the child component for the given row.
     *
     * @param row top level row index.
     * @return the child component for the given row.
     */
    public JComponent getChildComponent(int row);
}
