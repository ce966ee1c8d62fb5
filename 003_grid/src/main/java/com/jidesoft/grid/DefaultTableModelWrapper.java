package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model through an index array: row <code>i</code> of
 * this model is row <code>_indexes[i]</code> of the actual model. Subclasses rearrange or drop rows by
 * rewriting <code>_indexes</code>; columns are those of the actual model.
 */
public class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper {
    /**
     * The wrapped model.
     */
    protected TableModel _model;

    /**
     * The actual model's row shown at each row of this model; null shows every row in model order.
     */
    protected int[] _indexes;

    public DefaultTableModelWrapper(TableModel model) {
        _model = model;
    }

    /**
     * Resets the mapping to every row of the actual model in model order.
     */
    public void reallocateIndexes() {
        // The array is a snapshot of the actual model's row count. Call this again after that
        // count changes.
        int count = _model.getRowCount();
        _indexes = new int[count];
        for (int i = 0; i < count; i++) {
            _indexes[i] = i;
        }
    }

    public TableModel getActualModel() {
        return _model;
    }

    /**
     * {@inheritDoc}
     *
     * @return the row of this model that shows the actual row, -1 when it is not shown.
     */
    public int getRowAt(int actualRow) {
        // With no mapping, rows pass through unchanged, negative ones included.
        if (_indexes == null) {
            return actualRow;
        }
        if (actualRow < 0) {
            return -1;
        }
        // Linear search, so each call costs one pass over the mapping. If a row appears twice, the
        // first match wins.
        for (int i = 0; i < _indexes.length; i++) {
            if (_indexes[i] == actualRow) {
                return i;
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     *
     * @return the actual row, -1 for a row out of range.
     */
    public int getActualRowAt(int row) {
        if (_indexes == null) {
            return row;
        }
        // Bounds are checked against the mapping, not against the actual model.
        return row < 0 || row >= _indexes.length ? -1 : _indexes[row];
    }

    public int getRowCount() {
        // With a mapping, the count is its length, so rows left out of _indexes do not show.
        return _indexes == null ? _model.getRowCount() : _indexes.length;
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    public String getColumnName(int column) {
        return _model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return _model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(getActualRowAt(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        _model.setValueAt(value, getActualRowAt(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return _model.isCellEditable(getActualRowAt(row), column);
    }
}
