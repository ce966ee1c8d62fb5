package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Base of the cell editors: the CellEditor listener and stop/cancel plumbing, plus the converter
 * context that tells how the edited value is converted to and from text.
 */
public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {
    private ConverterContext _converterContext;
    private boolean _stopping;

    /**
     * Gets the converter context used to convert the edited value; null means the default conversion
     * of the value's class.
     *
     * @return the converter context.
     */
    public ConverterContext getConverterContext() {
        return _converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        _converterContext = converterContext;
    }

    /**
     * Stops editing once: a stop asked for while the listeners are told of this one (a combo box
     * editor selects the typed value while the table reads it) only answers true.
     */
    public boolean stopCellEditing() {
        // A nested stop while the listeners run answers true without firing editingStopped a
        // second time.
        if (_stopping) {
            return true;
        }
        _stopping = true;
        try {
            return super.stopCellEditing();
        }
        finally {
            // Cleared in finally so that an exception from a listener does not leave every later
            // stop answering true at once.
            _stopping = false;
        }
    }
}
