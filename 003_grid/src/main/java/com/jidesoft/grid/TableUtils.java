/*
 * Saves a JTable's selection as an int array and restores it later, choosing the layout from the
 * selection mode: row and column pairs when row and column selection are both on or both off, row
 * indices when only rows may be selected, and column indices when only columns may be. For a
 * SortableTable, rows pass through getActualRowAt on save and getSortedRowAt on load.
 * loadSelection expects an array that saveSelection made on a table in the same mode.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public class TableUtils {
    /**
     * Saves the current selection.
     *
     * @param table the table.
     * @return the saved list of selection.
     * @see #loadSelection(javax.swing.JTable, int[])
     */
    public static int[] saveSelection(JTable table) {
        int[] indices = null;

        if ((table.getColumnSelectionAllowed() && table.getRowSelectionAllowed()) || (!table.getColumnSelectionAllowed() && !table.getRowSelectionAllowed())) {
            // Sized for the worst case of every cell selected, at two ints per cell; a table with
            // 3 rows and 4 columns gives 24 slots.
            indices = new int[2 * table.getRowCount() * table.getColumnCount()];
            int count = 0;
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (table.isCellSelected(row, column)) {
                        indices[count++] = row;
                        indices[count++] = column;
                    }
                }
            }

            // Trims to count, the number of slots used, which is always even because values are
            // written in pairs.
            int[] selections = new int[count];
            System.arraycopy(indices, 0, selections, 0, count);
            if (table instanceof SortableTable) {
                SortableTable sortableTable = (SortableTable) table;
                // Only even slots hold rows, so i steps by two and the column slots are left as
                // they are.
                for (int i = 0; i < selections.length; i += 2) {
                    int row = selections[i];
                    selections[i] = sortableTable.getActualRowAt(row);
                }
            }
            return selections;
        }
        else if (!table.getColumnSelectionAllowed() && table.getRowSelectionAllowed()) {
            int[] selections = table.getSelectedRows();
            if (table instanceof SortableTable) {
                for (int i = 0; i < selections.length; i++) {
                    int row = selections[i];
                    SortableTable sortableTable = (SortableTable) table;
                    selections[i] = sortableTable.getActualRowAt(row);
                }
            }
            return selections;
        }
        else if (table.getColumnSelectionAllowed() && !table.getRowSelectionAllowed()) {
            // Column indices are returned unchanged, since the sort mapping applies only to rows.
            return table.getSelectedColumns();
        }
        return indices;

    }

    /**
     * Loads the up selection from indices. This method works against the actual model. So for SortableTable, the indices may not be in same order as sorted.
     *
     * @param table   the table
     * @param indices the indices of selections.
     * @see #saveSelection(javax.swing.JTable)
     */
    public static void loadSelection(JTable table, int[] indices) {
        if ((table.getColumnSelectionAllowed() && table.getRowSelectionAllowed()) || (!table.getColumnSelectionAllowed() && !table.getRowSelectionAllowed())) {
            if (table instanceof SortableTable) {
                SortableTable sortableTable = (SortableTable) table;
                // Writes the mapped rows back into the caller's indices array, so after this call
                // it holds view rows rather than the saved ones.
                for (int i = 0; i < indices.length; i += 2) {
                    int row = indices[i];
                    indices[i] = sortableTable.getSortedRowAt(row);
                }
            }

            // Both selection models are cleared first so the restored selection replaces the
            // current one, and the adjusting flag groups the additions that follow.
            table.getSelectionModel().clearSelection();
            table.getColumnModel().getSelectionModel().clearSelection();
            table.getSelectionModel().setValueIsAdjusting(true);
            for (int i = 0; i < indices.length; i += 2) {
                int row = indices[i];
                // Reads the array in pairs, so indices must have the even length that
                // saveSelection produces.
                int column = indices[i + 1];
                table.getSelectionModel().addSelectionInterval(row, row);
                table.getColumnModel().getSelectionModel().addSelectionInterval(column, column);
            }
            table.getSelectionModel().setValueIsAdjusting(false);
        }
        else if (!table.getColumnSelectionAllowed() && table.getRowSelectionAllowed()) {
            if (table instanceof SortableTable) {
                SortableTable sortableTable = (SortableTable) table;
                for (int i = 0; i < indices.length; i++) {
                    int row = indices[i];
                    // Like the branch above, this overwrites the caller's array with view rows.
                    indices[i] = sortableTable.getSortedRowAt(row);
                }
            }

            table.getSelectionModel().clearSelection();
            table.getSelectionModel().setValueIsAdjusting(true);
            for (int i = 0; i < indices.length; i++) {
                int row = indices[i];
                table.getSelectionModel().addSelectionInterval(row, row);
            }
            table.getSelectionModel().setValueIsAdjusting(false);
        }
        else if (table.getColumnSelectionAllowed() && !table.getRowSelectionAllowed()) {
            // Only the column selection model is touched here, so any row selection stays as it
            // was.
            table.getColumnModel().getSelectionModel().clearSelection();
            table.getColumnModel().getSelectionModel().setValueIsAdjusting(true);
            for (int i = 0; i < indices.length; i++) {
                int column = indices[i];
                table.getColumnModel().getSelectionModel().addSelectionInterval(column, column);
            }
            table.getColumnModel().getSelectionModel().setValueIsAdjusting(false);
        }

    }
}
