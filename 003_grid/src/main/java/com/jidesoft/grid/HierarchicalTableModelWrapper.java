package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The model wrapper of a hierarchical table. It keeps which rows are expanded, and after each expanded
 * hierarchical row it adds one child row that the table covers with the row's child component. A
 * child row maps to actual row -1; it shows the values of its parent, so that sorting keeps it right
 * after the parent. Expansion needs an actual model that is a {@link HierarchicalTableModel}.
 * <p/>
 * Rows passed to the methods below are rows of this wrapper. Updates of the actual model reach this
 * wrapper through {@link #fireTableChanged}, which translates their rows; rows inserted into or deleted
 * from the actual model collapse every row (the table drops all child components then).
 */
class HierarchicalTableModelWrapper extends DefaultTableModelWrapper implements HierarchicalTableModel, TableModelListener {
    /**
     * Actual rows that are expanded, as Integers.
     */
    private Vector _expanded = new Vector();

    public HierarchicalTableModelWrapper(TableModel model) {
        super(model);
        // The row map is built from the actual model before the listener is added.
        reallocateIndexes();
        model.addTableModelListener(this);
    }

    /**
     * Finds the hierarchical wrapper in a chain of wrapped models.
     *
     * @param model the outermost model
     * @return the wrapper, or null when the chain has none.
     */
    static HierarchicalTableModelWrapper find(TableModel model) {
        while (model != null) {
            if (model instanceof HierarchicalTableModelWrapper) {
                return (HierarchicalTableModelWrapper) model;
            }
            // Only wrappers are unwrapped; a model that is not a wrapper ends the chain, giving
            // null.
            model = model instanceof TableModelWrapper ? ((TableModelWrapper) model).getActualModel() : null;
        }
        return null;
    }

    /**
     * Maps every actual row, each followed by a child row when it is expanded and hierarchical.
     */
    public void reallocateIndexes() {
        Vector rows = new Vector();
        for (int row = 0; row < _model.getRowCount(); row++) {
            rows.add(new Integer(row));
            // A row stays in _expanded even when it is not hierarchical, but only hierarchical
            // rows get a child row. Example: actual rows 0, 1, 2 with row 1 expanded and
            // hierarchical give indexes 0, 1, -1, 2.
            if (_expanded.contains(new Integer(row)) && isActualHierarchical(row)) {
                rows.add(new Integer(-1));
            }
        }
        _indexes = new int[rows.size()];
        for (int i = 0; i < _indexes.length; i++) {
            _indexes[i] = ((Integer) rows.get(i)).intValue();
        }
    }

    private boolean isActualHierarchical(int actualRow) {
        // A model that is not a HierarchicalTableModel counts every row as hierarchical.
        return !(_model instanceof HierarchicalTableModel) || ((HierarchicalTableModel) _model).isHierarchical(actualRow);
    }

    /**
     * Gets the actual row of a row, or of its parent for a child row.
     */
    private int getOwnerRow(int row) {
        // A child row always sits right after its parent, so the parent is row - 1.
        return isChildRow(row) ? getActualRowAt(row - 1) : getActualRowAt(row);
    }

    /**
     * Checks if a row is the child row of the row before it.
     */
    boolean isChildRow(int row) {
        // Row 0 is never a child row, since a child row follows its parent. Rows out of range give
        // false, so row + 1 may be passed for the last row.
        return row > 0 && row < _indexes.length && _indexes[row] == -1;
    }

    public boolean hasChildComponent(int row) {
        int actualRow = getActualRowAt(row);
        // A child row maps to -1 and has no component of its own.
        return actualRow != -1 && _model instanceof HierarchicalTableModel && ((HierarchicalTableModel) _model).hasChildComponent(actualRow);
    }

    /**
     * A child row counts as hierarchical, since only hierarchical rows have one.
     */
    public boolean isHierarchical(int row) {
        int actualRow = getActualRowAt(row);
        return isChildRow(row) || (actualRow != -1 && isActualHierarchical(actualRow));
    }

    public JComponent getChildComponent(int row) {
        int actualRow = getActualRowAt(row);
        return hasChildComponent(row) ? ((HierarchicalTableModel) _model).getChildComponent(actualRow) : null;
    }

    public boolean isExpanded(int row) {
        int actualRow = getActualRowAt(row);
        return actualRow != -1 && _expanded.contains(new Integer(actualRow));
    }

    /**
     * Expands a row that has a child component; a hierarchical row gets its child row after it.
     */
    public void expandRow(int row) {
        // Rows without a component and rows already expanded are ignored, so a repeated call fires
        // no event.
        if (!hasChildComponent(row) || isExpanded(row)) {
            return;
        }
        // The actual row is stored, because wrapper rows shift whenever child rows are added or
        // removed above.
        _expanded.add(new Integer(getActualRowAt(row)));
        reallocateIndexes();
        // Only a hierarchical row gets a child row to insert; any other row only repaints.
        if (isHierarchical(row)) {
            fireTableRowsInserted(row + 1, row + 1);
        }
        else {
            fireTableRowsUpdated(row, row);
        }
    }

    public void collapseRow(int row) {
        if (!isExpanded(row)) {
            return;
        }
        // This is read before remapping, since afterwards the child row is gone from the map.
        boolean hadChildRow = isChildRow(row + 1);
        _expanded.remove(new Integer(getActualRowAt(row)));
        reallocateIndexes();
        if (hadChildRow) {
            fireTableRowsDeleted(row + 1, row + 1);
        }
        else {
            fireTableRowsUpdated(row, row);
        }
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(getOwnerRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        // A child row only shows its parent's values and takes no edits.
        if (getActualRowAt(row) != -1) {
            _model.setValueAt(value, getActualRowAt(row), column);
        }
    }

    public boolean isCellEditable(int row, int column) {
        return getActualRowAt(row) != -1 && _model.isCellEditable(getActualRowAt(row), column);
    }

    /**
     * Handles rows inserted into or deleted from the actual model: every row collapses. Other events
     * reach this wrapper through {@link #fireTableChanged}.
     */
    public void tableChanged(TableModelEvent e) {
        // An insert or delete shifts actual rows, so the stored row numbers no longer match; every
        // row collapses.
        if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
            _expanded.clear();
            reallocateIndexes();
            fireTableDataChanged();
        }
    }

    /**
     * Sends an event to the listeners. An event of the actual model has its rows translated to rows of
     * this wrapper first; a structure change or a change of all rows remaps the rows.
     */
    public void fireTableChanged(TableModelEvent e) {
        // Events this wrapper fires itself already use its rows and pass through unchanged.
        if (e.getSource() != this) {
            int first = getRowAt(e.getFirstRow());
            int last = getRowAt(e.getLastRow());
            // A structure change can alter every row, so all expansion is dropped.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                _expanded.clear();
                reallocateIndexes();
                e = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
            }
            else if (first == -1 || last == -1) {
                reallocateIndexes();
                e = new TableModelEvent(this);
            }
            else {
                // A change ending at an expanded row also covers its child row, which shows the
                // same values. Example: rows 0..1 with row 1 expanded become 0..2.
                e = new TableModelEvent(this, first, last + (isChildRow(last + 1) ? 1 : 0), e.getColumn(), e.getType());
            }
        }
        super.fireTableChanged(e);
    }
}
