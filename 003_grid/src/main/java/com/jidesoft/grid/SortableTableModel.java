package com.jidesoft.grid;

import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.utils.Lm;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * <code>SortableTableModel</code> is a
 * <code>TableModel</code> that supports sorting.
 */
public class SortableTableModel extends DefaultTableModelWrapper implements TableModelListener {

    /**
     * A list of <code>SortItem</code>.
     */
    private ArrayList sortItems = new ArrayList();

    private boolean autoResort = true;

    private boolean optimized = false;

    static {
        // Runs once when the class is loaded, before any instance is created.
        if (!Lm.isGridProductPurchased()) {
            Lm.showInvalidProductMessage(SortableTableModel.class.getName(), 4);
        }
    }

    /**
     * Constructs a <code>SortableTableModel</code> from the provided <code>TableModel</code>.
     *
     * @param model a <code>TableModel</code> object
     */
    public SortableTableModel(TableModel model) {
        super(model);
        // The index mapping must exist before the listener is added, because tableChanged reads
        // _indexes.
        reallocateIndexes();
        model.addTableModelListener(this);
    }

    /**
     * Maps the index of the row in the table model to the index of the row in the sorted table. Please note: the
     * sorted table here is not indicating a real "sorted" table in terms of Swing terms. Users should just think of it
     * as a table with its rows re-arranged.
     *
     * @param rowIndex the index of the row in the table model
     * @return the index of the row in a sorted table
     */
    public int getSortedRowAt(int rowIndex) {
        return getRowAt(rowIndex);
    }

    /**
     * Invoked this to notify listeners that something has changed.
     *
     * @param e the event
     */
    public void tableChanged(TableModelEvent e) {
        //  If we have no sort columns treat the event normally.
        if (getSortingColumns().size() == 0) {
            reallocateIndexes();
            fireTableChanged(e);
            return;
        }
        // without optimization, every change resorts all rows
        if (!isOptimized()) {
            // A first or last row of -1 marks a structural change, so listeners get a structure
            // event instead of a data event.
            resortAll();
            if (e.getFirstRow() == -1 || e.getLastRow() == -1)
                fireTableStructureChanged();
            else
                fireTableDataChanged();
            return;
        }
        //  Fully change and re-sort.
        if (e.getFirstRow() == -1) {
            resortAll();
            fireTableChanged(e);
            return;
        }
        //  Fully change and re-sort.
        else if (e.getLastRow() == -1) {
            resortAll();
            fireTableChanged(e);
            return;
        }
        //  All rows.
        else if (e.getFirstRow() == 0 && e.getLastRow() == Integer.MAX_VALUE) {
            resortAll();
            fireTableDataChanged();
            return;
        }

        //  A single cell, where the column has changed.
        else if (e.getColumn() != TableModelEvent.ALL_COLUMNS) {
            //  Update the changed rows.
            if (e.getType() == TableModelEvent.UPDATE) {
                if (isAutoResort()) {
                    // Only an edit to a sorted column can move a row. Edits to other columns pass
                    // the event through unchanged.
                    if (isColumnSorted(e.getColumn())) {
                        if (e.getLastRow() > e.getFirstRow()) {
                            resortAll();
                            fireTableDataChanged();
                            return;
                        }
                        for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
                            int rowAt = getRowAt(i);
                            // Each changed row is taken out and reinserted at its new sorted
                            // position.
                            if (rowAt != -1) {
                                removeIndex(i);
                                int index = insertIndex(i);
                                // The event covers the view rows from the old to the new position.
                                fireTableRowsUpdated(Math.min(rowAt, index), Math.max(rowAt, index));
                            }
                        }
                        return;
                    }
                }
                fireTableChanged(e);
                return;
            }
            //  Other changes resort all rows.
            resortAll();
            fireTableDataChanged();
            return;
        }
        // All columns changed.
        else if (e.getType() == TableModelEvent.UPDATE) {
            //  Update the changed rows.
            if (isAutoResort()) {
                // With every column changed, any sorted column may differ, so each row in the
                // range is repositioned without checking which columns are sorted.
                if (e.getLastRow() > e.getFirstRow()) {
                    resortAll();
                    fireTableDataChanged();
                    return;
                }
                for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
                    int rowAt = getRowAt(i);
                    if (rowAt != -1) {
                        removeIndex(i);
                        int index = insertIndex(i);
                        fireTableRowsUpdated(Math.min(rowAt, index), Math.max(rowAt, index));
                    }
                }
                return;
            }
            fireTableChanged(e);
            return;
        }

        //  New rows.
        else if (e.getType() == TableModelEvent.INSERT) {
            // Rows are handled one at a time in ascending order. Each insert shifts later model
            // indexes, so the next row's index is already correct. Sorted inserts of several rows
            // resort all, since the searches would compare rows not yet shifted into place.
            if (isAutoResort() && e.getLastRow() > e.getFirstRow()) {
                resortAll();
                fireTableDataChanged();
                return;
            }
            for (int i = e.getFirstRow(); i <= e.getLastRow(); ++i) {
                //  Insert the index in the appropriate place.
                if (isAutoResort()) {
                    int index = insertIndex(i);
                    fireTableRowsInserted(index, index);
                }
                else {
                    int index = appendIndex(i);
                    fireTableRowsInserted(index, index);
                }
            }
            return;
        }

        //  Removed rows.
        else if (e.getType() == TableModelEvent.DELETE) {
            // Each removal shifts higher model indexes down, so the range is walked in descending
            // order. A row with no view position is skipped.
            for (int i = e.getLastRow(); i >= e.getFirstRow(); --i) {
                //  Remove the index of the deleted row.
                int rowAt = getRowAt(i);
                if (rowAt != -1)
                    removeIndex(i);
            }
            fireTableDataChanged();
        }

        //  Any other change resorts all rows.
        else {
            resortAll();
            fireTableDataChanged();
        }
    }

    /**
     * Rebuilds the identity mapping first and then sorts a copy into _indexes, so that every model
     * row is present exactly once before ordering by the current sort items.
     */
    private void resortAll() {
        reallocateIndexes();
        // The clone is needed because mergeSort reads from one array and writes to the other;
        // passing _indexes as both source and destination would overwrite entries before they are
        // merged.
        mergeSort((int[]) _indexes.clone(), _indexes, 0, _indexes.length);
    }

    /**
     * Remove the certain row from the sorted array. It will make a new clone of the <code>_indexes</code> field.
     *
     * @param row the index of the row that should be removed
     */
    private void removeIndex(int row) {
        // The position of the row in the sorted view has to be read before the array shrinks.
        // Afterwards every model index greater than the removed row moves down by one, so with
        // _indexes {2,0,3,1} and row 1, index is 3 and the result is {1,0,2}.
        int index = getRowAt(row);
        int[] old = (int[]) _indexes.clone();
        _indexes = new int[old.length - 1];
        System.arraycopy(old, 0, _indexes, 0, index);
        System.arraycopy(old, index + 1, _indexes, index, _indexes.length - index);
        for (int j = 0; j < _indexes.length; j++) {
            if (_indexes[j] > row) {
                _indexes[j] -= 1;
            }
        }
    }

    /**
     * Put a row index into the sorted array. It will make a new clone of the <code>_indexes</code> field.
     *
     * @param row index of the row in the table mode
     * @return the index of the row in the sorted array (or table in user's perspective).
     */
    private int insertIndex(int row) {
        // Existing model indexes at or above the new row move up by one first, so the new row can
        // take its own number without a duplicate. With _indexes {1,0} and row 1, this gives
        // {2,0}, and then 1 is placed by search.
        int index;
        for (int i = 0; i < _indexes.length; i++) {
            if (_indexes[i] >= row)
                _indexes[i]++;
        }

        // The binary search compares row values through compare, so _indexes must already be in
        // sort order. Otherwise the insertion point is meaningless.
        index = search(_indexes, row);
        int[] old = (int[]) _indexes.clone();
        _indexes = new int[old.length + 1];
        System.arraycopy(old, 0, _indexes, 0, index);
        _indexes[index] = row;
        System.arraycopy(old, index, _indexes, index + 1, _indexes.length - index - 1);
        return index;
    }

    /**
     * Adds an index to the sorted array. It will make a new clone of the <code>_indexes</code> field.
     *
     * @param row index of the row in the table mode
     * @return the index of the row in the sorted array (or table in user's perspective).
     */
    private int appendIndex(int row) {
        // The same shift as in insertIndex, but the new row goes at the end without sorting. This
        // is used when auto resort is off, so the view keeps its current order.
        for (int i = 0; i < _indexes.length; i++) {
            if (_indexes[i] >= row)
                _indexes[i]++;
        }

        int[] old = (int[]) _indexes.clone();
        _indexes = new int[old.length + 1];
        System.arraycopy(old, 0, _indexes, 0, old.length);
        _indexes[old.length] = row;
        return old.length;
    }

    /**
     * Searches the _indexes in <code>_indexes</code> and returns the index of the row, or the position where it should
     * be inserted if not found.
     *
     * @param list the list of _indexes.
     * @param row  the row index
     * @return the index of the row in the sorted list.
     */
    protected int search(int[] list, int row) {
        return binarySearch(list, row);
    }

    /**
     * Implements a binary search for sorted list of integers.
     *
     * @param list integers to search
     * @param row  integer to search for
     * @return index of <CODE>row</CODE> in <CODE>list</CODE>, or the insertion point if not found
     */
    private int binarySearch(int[] list, int row) {
        // The return value is low when the row is not found. This is the insertion point, ranging
        // from 0 to list.length, and insertIndex relies on this.
        int low = 0, index = 0;
        int high = list.length - 1;

        while (low <= high) {
            index = (low + high) >> 1;
            int cmpres = compare(list[index], row);
            if (cmpres < 0)
                low = index + 1;
            else if (cmpres > 0)
                high = index - 1;
            else
                return index; // found
        }
        return low;   // not found
    }

    /**
     * Sorts the array of integers from <code>from</code> to <code>to</code>. It is a recursively-implemented merge
     * sort. References stay the same.
     *
     * @param src  the source array to be sorted.
     * @param dest the destination array.
     * @param from start indeic
     * @param to   end index
     */
    protected void sort(int[] src, int[] dest, int from, int to) {
        mergeSort(src, dest, from, to);
    }

    /**
     * Compares the rows at row1 and row2.
     *
     * @param row1 the first row
     * @param row2 the second row
     * @return the result of comparison
     */
    protected int compare(int row1, int row2) {
        // Sort items are compared in list order. The first column with a non-zero result decides,
        // and descending items negate that result. Rows equal in every sorted column compare as 0.
        for (int i = 0; i < sortItems.size(); i++) {
            SortItem si = (SortItem) sortItems.get(i);
            int column = si.getColumn();

            int result = compareValues(row1, row2, column);

            if (result != 0) {
                boolean sortOrder = true;    // ascending order
                if (si.isAscending()) {
                    sortOrder = true;
                }
                else {
                    sortOrder = false;
                }
                return sortOrder ? result : -result;
            }
        }
        return 0;
    }

    /**
     * Sorts the array of integers from <code>from</code> to <code>to</code>. It is a recursively-implemented merge
     * sort. Merge directions alternate on recursive calls.
     *
     * @param src  the source array to be sorted.
     * @param dest the destination array.
     * @param from start index
     * @param to   end index
     */
    private void mergeSort(int[] src, int[] dest, int from, int to) {
        int num = to - from;
        if (num < 2)    // nothing to sort for 0 or 1 elements
            return;

        //  Sort the two parts.
        int index1 = from;
        // Each recursion level swaps the roles of src and dest. The halves are therefore sorted
        // into src, and the merge writes into dest. Both arrays must hold the same elements on
        // entry, which is why resortAll passes a clone.
        int index2 = (from + to) / 2;
        mergeSort(dest, src, from, index2);
        mergeSort(dest, src, index2, to);

        //  If the two halves are already in order, just copy.
        if (to - from >= 4 && compare(src[index2 - 1], src[index2]) <= 0) {
            for (int i = from; i < to; i++)
                dest[i] = src[i];
            return;
        }

        //  Merge the results.
        index1 = from;
        int index2a = index2;
        // When elements are equal, the left half is taken first, so the merge is stable and ties
        // keep their model order.
        for (int i = from; i < to; i++)
            if (index1 >= index2a || (index2 < to && compare(src[index1], src[index2]) > 0))
                dest[i] = src[index2++];
            else
                dest[i] = src[index1++];
    }

    /**
     * Compares the rows.
     *
     * @param row1   the first row
     * @param row2   the second row
     * @param column the column
     * @return the result of comparison.
     */
    private int compareValues(int row1, int row2, int column) {
        // Null values sort before any non-null value, whatever the comparator does. Descending
        // order flips this through compare.
        Object recd1 = _model.getValueAt(row1, column);
        Object recd2 = _model.getValueAt(row2, column);

        if (recd1 == null && recd2 == null)
            return 0;
        if (recd1 == null)
            return -1;
        if (recd2 == null)
            return 1;

        // The comparator is chosen by the column class, not by the runtime class of the values.
        Comparator comparator = ObjectComparatorManager.getComparator(getColumnClass(column));

        return comparator.compare(recd1, recd2);
    }

    /**
     * Sort a column in ascending order. The column is added after any existing sorting columns.
     *
     * @param column the column to sort
     */
    public void sortColumn(int column) {
        // if the column has already sorted, don't do it again.
        if (findSortItem(column) != null) {
            return;
        }
        sortItems.add(new SortItem(column));
        resortAll();
        fireTableDataChanged();
    }

    /**
     * Sort a column.  This will discard any existing sort order to sort this column if reset is true.
     *
     * @param column the column to sort
     * @param reset  true if any existing sort order should be discarded, otherwise false.
     */
    public void sortColumn(int column, boolean reset) {
        sortColumn(column, reset, true);
    }

    /**
     * Unsort a sorted column.
     *
     * @param column the column to unsort
     */
    public void unsortColumn(int column) {
        SortItem item = findSortItem(column);
        if (item == null) {
            return;
        }
        sortItems.remove(item);
        resortAll();
        fireTableDataChanged();
    }


    /**
     * Reverse the column's sort order.
     *
     * @param column the column to reverse
     */
    public void reverseColumnSortOrder(int column) {
        SortItem item = findSortItem(column);
        if (item == null) {
            return;
        }
        item.reverse();
        resortAll();
        fireTableDataChanged();
    }

    /**
     * Sort a column with the specific ordering.  This will discard any existing sort order to sort this column if
     * reset is true.
     *
     * @param column    the column to sort
     * @param reset     true if any existing sort order should be discarded, otherwise false.
     * @param ascending true means ascending; false means descending;
     */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        if (reset) {
            // Clearing happens before the duplicate check, so with reset the column is always
            // re-added using the given direction.
            sortItems.clear();
        }

        SortItem item = findSortItem(column);
        if (item != null) {
            // Without reset, a column that is already sorted keeps its existing direction and the
            // ascending argument is ignored.
            return;
        }

        item = new SortItem(column);
        item.setAscending(ascending);
        sortItems.add(item);
        resortAll();
        fireTableDataChanged();
    }

    /**
     * Checks to see if the column is sorted.
     *
     * @param column the rank of the column
     * @return true if the column is sorted. Otherwise false.
     */
    public boolean isColumnSorted(int column) {
        return (findSortItem(column) != null);
    }

    /**
     * Checks if the column is ascending or descending if it is sorted.
     *
     * @param column the column rank
     * @return true if it is ascending order. Otherwise false.
     */
    public boolean isColumnAscending(int column) {
        SortItem item = findSortItem(column);
        if (item == null) {
            return false;
        }
        return item.isAscending();
    }

    /**
     * Resets the sort order. After resetting, the sort order is the same as the sort order in original data model.
     */
    public void reset() {
        // Clearing the sort items and restoring the identity mapping gives the model's own row
        // order.
        sortItems.clear();
        reallocateIndexes();
        fireTableDataChanged();
    }

    SortItem findSortItem(int column) {
        Iterator it = sortItems.iterator();
        while (it.hasNext()) {
            SortItem si = (SortItem) it.next();
            if (si.getColumn() == column) {
                return si;
            }
        }
        return null;
    }

    /**
     * Gets the index of the sorted column in <code>sortedColumns</code> array. 0 means the first sorted column, 1 means
     * the second sorted column and so on. -1 means non-sorted column. It will return -1 if the column specified by
     * "column" param is not a sorted column.
     *
     * @param column the rank of the column.
     * @return the index of the sorted column in <code>sortedColumns</code> array. -1 if it is a non-sorted column.
     */
    public int getColumnSortRank(int column) {
        for (int i = 0; i < sortItems.size(); i++) {
            SortItem si = (SortItem) sortItems.get(i);
            if (si.getColumn() == column) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets the popup menu items to be shown in JTable header popup.
     *
     * @param column the column the popup menu is shown for
     * @return the popup menu items to be shown in JTable header popup
     */
    public JMenuItem[] getPopupMenuItems(final int column) {
        JMenuItem ascendingMenuItem = new JMenuItem();
        ascendingMenuItem.setAction(new AbstractAction(GridResources.bundle.getString("Sort.ascending")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                // Chooses ascending with reset, which makes this the only sort column.
                if (!isColumnAscending(column)) {
                    sortColumn(column, true);
                }
            }
        });

        JMenuItem descendingMenuItem = new JMenuItem();
        descendingMenuItem.setAction(new AbstractAction(GridResources.bundle.getString("Sort.descending")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                if (isColumnAscending(column)) {
                    reverseColumnSortOrder(column);
                }
                else {
                    // Resets to ascending on this column alone and then flips it, which fires two
                    // data-changed events.
                    sortColumn(column, true);
                    reverseColumnSortOrder(column);
                }
            }
        });

        JMenuItem removeSortingMenuItem = new JMenuItem();
        removeSortingMenuItem.setAction(new AbstractAction(GridResources.bundle.getString("Sort.unsort")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                unsortColumn(column);
            }
        });

        return new JMenuItem[]{ascendingMenuItem, descendingMenuItem, removeSortingMenuItem};
    }

    /**
     * Gets the list of sorting columns. The sequence of the List is the order of sorting columns. Every element in the
     * list is a <code>SortItem</code> holding the column index in the original table and its sort order.
     *
     * @return the list of sorting columns. The first element in the array is the column that should be sorted first.
     *         The second element is the column that should be sorted second and so on.
     */
    public ArrayList getSortingColumns() {
        // Returns a shallow copy of the list: reordering it does not affect sorting, but the
        // SortItem objects are shared.
        return (ArrayList) sortItems.clone();
    }

    /**
     * Walks the chain of wrappers through getActualModel until it finds a SortableTableModel.
     * Returns null if the chain ends in a model that is neither.
     */
    public static SortableTableModel getSortableTableModel(TableModel model) {
        TableModel model1 = model;
        while (model1 != null) {
            if (model1 instanceof SortableTableModel)
                return (SortableTableModel) model1;
            else if (model1 instanceof TableModelWrapper) {
                model1 = ((TableModelWrapper) model1).getActualModel();
            }
            else
                break;
        }
        return null;
    }

    public static class SortItem {
        private boolean ascending;
        private int column;

        SortItem(int column) {
            this.column = column;
            this.ascending = true;
        }

        int getColumn() {
            return column;
        }

        boolean isAscending() {
            return ascending;
        }

        void reverse() {
            ascending = !ascending;
        }

        /**
         * Returns the value that was just set.
         */
        boolean setAscending(boolean ascending) {
            this.ascending = ascending;
            return ascending;
        }
    }

    /**
     * Checks if it is optimize.
     *
     * @return true or false.
     */
    public boolean isOptimized() {
        // Off by default, so every change resorts all rows unless this is enabled.
        return optimized;
    }

    /**
     * Sets the optimize enable state. When optimization is enabled and there are sorting columns, table changes are
     * handled row by row instead of resorting all rows.
     *
     * @param optimized true or false.
     */
    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }

    /**
     * Checks if auto re-sorting is enabled or disabled.
     *
     * @return true or false
     */
    public boolean isAutoResort() {
        return autoResort;
    }

    /**
     * Enables or disables auto resort.
     *
     * @param autoResort true to enable auto resort, false to disable it
     */
    public void setAutoResort(boolean autoResort) {
        this.autoResort = autoResort;
    }

    /**
     * Resorts it no matter the auto resort flag is true or false.
     */
    public void resort() {
        if (this.getSortingColumns().size() > 0) {
            resortAll();
            fireTableDataChanged();
        }
    }
}
