package com.jidesoft.grid;

/**
 * Marks a cell value that a table renders as a property (through {@link PropertyTableCellRenderer}):
 * its name or value is shown instead of the object's own text. {@link Property} is one.
 */
interface PropertyCellValue {
}
