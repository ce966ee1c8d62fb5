/*
 * Tests row sorting and filtering over small DefaultTableModel fixtures: the five-row products
 * table, and one-column integer tables built by numbers. Each test wraps a fixture in a
 * SortableTableModel, a FilterableTableModel or both. It then drives the wrappers through sort,
 * filter and data-change calls and reads the visible order back through column, which joins a
 * column's values as the wrapper reports them. insertRows and deleteRows change several data rows
 * before firing a single event, so the wrappers must handle a multi-row change at once.
 * TableModelWrapperUtils is checked for mapping row indices up and down the chain of wrappers.
 */
package com.jidesoft.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sorting and filtering through SortableTable, SortableTableModel and FilterableTableModel.
 */
public class SortableFilterableTableTest {
    @BeforeClass
    public static void headless() {
        // Set before any test builds a Swing table, so the suite can run without a display.
        System.setProperty("java.awt.headless", "true");
    }

    static DefaultTableModel products() {
        // Data order is Pear 0, carrot 1, Apple 2, Leek 3, Milk 4; the tests refer to these
        // indices, and Milk's null price and the lower-case carrot are the cases the sort
        // expectations depend on.
        Object[][] rows = {
                {"Pear", "Fruit", new Double(0.8)},
                {"carrot", "Vegetable", new Double(0.3)},
                {"Apple", "Fruit", new Double(0.5)},
                {"Leek", "Vegetable", new Double(1.2)},
                {"Milk", "Dairy", null}};
        return new DefaultTableModel(rows, new Object[]{"Name", "Category", "Price"}) {
            public Class getColumnClass(int column) {
                // Price is declared Double and every other column String, so prices are reported
                // as numbers rather than text.
                return column == 2 ? Double.class : String.class;
            }
        };
    }

    /**
     * The values of a column as the table shows them.
     */
    static String column(TableModel model, int column) {
        StringBuffer buffer = new StringBuffer();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Values are separated by single spaces with none leading; a null cell appears as
            // "null".
            buffer.append(row == 0 ? "" : " ").append(model.getValueAt(row, column));
        }
        return buffer.toString();
    }

    @Test
    public void tableSortsOneColumnThenResets() {
        SortableTable table = new SortableTable(products());
        table.sortColumn("Name");
        // The expected order puts carrot between Apple and Leek, so the name sort is expected to
        // ignore case.
        assertEquals("Apple carrot Leek Milk Pear", column(table.getModel(), 0));
        // View row 1 is carrot, which is data row 1; getSortedRowAt(3) maps data row 3 (Leek) the
        // other way, to view position 2.
        assertEquals(1, table.getActualRowAt(1));
        assertEquals(2, table.getSortedRowAt(3));   // Leek
        // The table's own model is the sortable wrapper around products(), so it is taken from
        // there rather than built anew.
        SortableTableModel model = SortableTableModel.getSortableTableModel(table.getModel());
        model.reverseColumnSortOrder(0);
        assertEquals("Pear Milk Leek carrot Apple", column(table.getModel(), 0));
        // reset drops the sort, and the view falls back to data order.
        model.reset();
        assertEquals("Pear carrot Apple Leek Milk", column(table.getModel(), 0));
        assertFalse(model.isColumnSorted(0));
        // With sorting turned off, resort is expected to keep data order and leave auto-resort
        // off.
        table.setSortable(false);
        table.resort();
        assertFalse(table.isAutoResort());
        assertEquals("Pear carrot Apple Leek Milk", column(table.getModel(), 0));
    }

    @Test
    public void multiColumnSortOrdersByRankAndNullsFirst() {
        SortableTableModel model = new SortableTableModel(products());
        model.sortColumn(1);
        // Category stays the first key and price becomes the second, descending: within Fruit,
        // Pear 0.8 precedes Apple 0.5; within Vegetable, Leek 1.2 precedes carrot 0.3; Dairy holds
        // Milk alone.
        model.sortColumn(2, false, false);
        assertEquals("Milk Pear Apple Leek carrot", column(model, 0));
        // Ranks count from 0, so price as the second key has rank 1.
        assertEquals(1, model.getColumnSortRank(2));
        model.unsortColumn(1);
        model.reverseColumnSortOrder(2);
        // Only price remains, now ascending: Milk's null sorts first, then 0.3, 0.5, 0.8 and 1.2.
        assertEquals("Milk carrot Apple Pear Leek", column(model, 0));
    }

    static DefaultTableModel numbers(int[] values) {
        DefaultTableModel model = new DefaultTableModel(new Object[]{"n"}, 0) {
            public Class getColumnClass(int column) {
                return Integer.class;
            }
        };
        for (int i = 0; i < values.length; i++) {
            model.addRow(new Object[]{new Integer(values[i])});
        }
        return model;
    }

    /**
     * Changes several rows of a model at once, then tells the listeners.
     */
    static void insertRows(DefaultTableModel data, int first, int[] values) {
        for (int i = 0; i < values.length; i++) {
            java.util.Vector row = new java.util.Vector();
            row.add(new Integer(values[i]));
            // Rows go straight into the data vector, so no per-row event fires; index first + i
            // keeps the new rows in the order given.
            data.getDataVector().add(first + i, row);
        }
        // One event covers the whole range, from first to first + length - 1.
        data.fireTableRowsInserted(first, first + values.length - 1);
    }

    static void deleteRows(DefaultTableModel data, int first, int last) {
        for (int i = first; i <= last; i++) {
            // Removing at first each time works because every removal shifts the following rows
            // down; the loop runs last - first + 1 times.
            data.getDataVector().remove(first);
        }
        data.fireTableRowsDeleted(first, last);
    }

    @Test
    public void sortIsKeptAcrossInsertDeleteAndUpdate() {
        // Runs the same steps with optimized off, then on; both passes must give the same orders.
        for (int optimized = 0; optimized < 2; optimized++) {
            DefaultTableModel data = numbers(new int[]{1, 2, 3});
            SortableTableModel model = new SortableTableModel(data);
            model.setOptimized(optimized == 1);
            model.sortColumn(0);
            // Data becomes 99 2 3. After the insert and addRow it is 50 0 70 99 2 3 10, then 50 2
            // 3 10 after deleting rows 1 to 3, then 50 2 10.
            data.setValueAt(new Integer(99), 0, 0);
            assertEquals("2 3 99", column(model, 0));
            insertRows(data, 0, new int[]{50, 0, 70});
            data.addRow(new Object[]{new Integer(10)});
            assertEquals("0 2 3 10 50 70 99", column(model, 0));
            deleteRows(data, 1, 3);   // 0, 70, 99
            assertEquals("2 3 10 50", column(model, 0));
            data.removeRow(2);   // 3
            assertEquals("2 10 50", column(model, 0));
            assertEquals(0, model.getActualRowAt(2));   // 50 is the first row of the data
        }
    }

    @Test
    public void filtersAppliedAndRemoved() {
        FilterableTableModel filterable = new FilterableTableModel(products());
        Filter fruit = new GridExample.ValueFilter("Hide Fruit", "Fruit");
        fruit.setEnabled(true);
        filterable.addFilter(1, fruit);
        assertEquals(5, filterable.getRowCount());   // filters do nothing until applied
        filterable.setFiltersApplied(true);
        assertEquals("carrot Leek Milk", column(filterable, 0));
        // This filter is added without a column and overrides isEnabled, so it needs no setEnabled
        // call; it hides Milk once refresh runs.
        filterable.addFilter(new GridExample.ValueFilter("Hide Milk", "Milk") {
            public boolean isEnabled() {
                return true;
            }
        });
        filterable.refresh();
        assertEquals("carrot Leek", column(filterable, 0));
        // With the filters removed and the model refreshed, all five rows are expected back in
        // data order.
        filterable.removeAllFilters();
        fruit.setEnabled(false);
        filterable.refresh();
        assertEquals("Pear carrot Apple Leek Milk", column(filterable, 0));
        fruit.setEnabled(true);
        filterable.refresh();
        // Turning filters off is expected to show all five rows again.
        filterable.setFiltersApplied(false);
        assertEquals(5, filterable.getRowCount());
    }

    @Test
    public void rowsMapThroughTheWrapperChain() {
        DefaultTableModel data = products();
        FilterableTableModel filterable = new FilterableTableModel(data);
        Filter fruit = new GridExample.ValueFilter("Hide Fruit", "Fruit");
        fruit.setEnabled(true);
        filterable.addFilter(1, fruit);
        filterable.setFiltersApplied(true);
        // The chain is table, then SortableTableModel, then FilterableTableModel, then data;
        // sorting carrot, Leek and Milk by name leaves the filtered order as it was.
        SortableTable table = new SortableTable(filterable);
        table.sortColumn(0);
        TableModel view = table.getModel();
        assertEquals("carrot Leek Milk", column(view, 0));
        // view row 1 (Leek) is row 1 of the filtered model and row 3 of the data
        assertEquals(1, TableModelWrapperUtils.getActualRowAt(view, 1, SortableTableModel.class));
        // Asking for the FilterableTableModel level goes one wrapper further down, to data row 3.
        assertEquals(3, TableModelWrapperUtils.getActualRowAt(view, 1, FilterableTableModel.class));
        // getRowAt maps the other way, from data row 3 up to view row 1.
        assertEquals(1, TableModelWrapperUtils.getRowAt(view, data, 3));
        assertEquals(-1, TableModelWrapperUtils.getRowAt(view, data, 2));   // Apple is filtered out
        // Mapping a model to itself gives the row unchanged.
        assertEquals(2, TableModelWrapperUtils.getRowAt(view, view, 2));
        // When the model passed is already of the class asked for, the row comes back as is.
        assertEquals(3, TableModelWrapperUtils.getActualRowAt(data, 3, DefaultTableModel.class));
        assertTrue(TableModelWrapperUtils.getActualTableModel(view, DefaultTableModel.class) == data);
    }

    @Test
    public void filteredModelReportsRowChangesWithinItsOwnRows() {
        DefaultTableModel data = products();
        FilterableTableModel filterable = new FilterableTableModel(data);
        Filter fruit = new GridExample.ValueFilter("Hide Fruit", "Fruit");
        fruit.setEnabled(true);
        filterable.addFilter(1, fruit);
        filterable.setFiltersApplied(true);
        // Collects every event the filtered model fires while rows are added to the data beneath
        // it.
        final List events = new ArrayList();
        filterable.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e);
            }
        });
        data.addRow(new Object[]{"Onion", "Vegetable", new Double(0.4)});
        // Plum is a fruit and stays hidden, so the filtered model shows four rows while the data
        // holds seven.
        data.addRow(new Object[]{"Plum", "Fruit", new Double(0.7)});
        assertEquals("carrot Leek Milk Onion", column(filterable, 0));
        for (int i = 0; i < events.size(); i++) {
            TableModelEvent e = (TableModelEvent) events.get(i);
            // Event rows must fall within the filtered model's own four rows, not the data's
            // seven; Integer.MAX_VALUE marks an event that reaches to the last row and is allowed.
            assertTrue("event row " + e.getFirstRow() + " beyond the rows shown", e.getLastRow() == Integer.MAX_VALUE || e.getLastRow() < filterable.getRowCount());
        }
    }

    /** An update of several rows at once keeps the optimized sort in order. */
    @Test
    public void optimizedSortKeepsOrderWhenSeveralRowsAreUpdated() {
        DefaultTableModel data = numbers(new int[]{2, 9, 1});
        SortableTableModel model = new SortableTableModel(data);
        model.setOptimized(true);
        model.sortColumn(0);
        ((java.util.Vector) data.getDataVector().get(1)).set(0, new Integer(3));
        ((java.util.Vector) data.getDataVector().get(2)).set(0, new Integer(5));
        // Both rows change before one update event: the data becomes 2 3 5 while the sorted view
        // still holds 1 2 9, and the view is expected to end as 2 3 5.
        data.fireTableRowsUpdated(1, 2);
        assertEquals("2 3 5", column(model, 0));
    }
}
