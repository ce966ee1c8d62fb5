/*
 * Exercises HierarchicalTable over a four-row customer model in which every row but "Nobody" has a
 * child component. Each test builds a fresh table, expands or collapses rows and then checks row
 * counts and which values appear at which view rows. The tests cover expanding and collapsing,
 * sorting, rows added to the model after expansion, and the height given to an empty child
 * component.
 */
package com.jidesoft.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Expanding and collapsing the rows of a HierarchicalTable, with and without sorting.
 */
public class HierarchicalTableTest {
    @BeforeClass
    public static void headless() {
        // The property is set once before any test method runs, so the JLabel and table components
        // the tests create can be built in headless mode.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Customers whose rows have a child component, except "Nobody".
     */
    static class Customers extends DefaultTableModel implements HierarchicalTableModel {
        Customers() {
            // The rows are deliberately unsorted (Cleo, Ann, Nobody, Bob), so sorting by column 0
            // moves Cleo from view row 0 to view row 2.
            super(new Object[][]{{"Cleo"}, {"Ann"}, {"Nobody"}, {"Bob"}}, new Object[]{"Name"});
        }

        public boolean hasChildComponent(int row) {
            // Every row reports itself as hierarchical, so this check alone decides which rows can
            // expand; expanding Nobody's row leaves it collapsed.
            return !"Nobody".equals(getValueAt(row, 0));
        }

        public boolean isHierarchical(int row) {
            return true;
        }

        public JComponent getChildComponent(int row) {
            // A new label is built on each call, and its text names the row's customer.
            return new JLabel("orders of " + getValueAt(row, 0));
        }
    }

    @Test
    public void rowsExpandAndCollapseBelowTheirParent() {
        HierarchicalTable table = new HierarchicalTable(new Customers());
        table.expandRow(1);   // Ann
        assertTrue(table.isExpanded(1));
        // The four model rows plus Ann's one child row make 5.
        assertEquals(5, table.getRowCount());
        assertEquals("Ann", table.getValueAt(2, 0));   // the child row below Ann
        assertEquals("Nobody", table.getValueAt(3, 0));
        // The child row has no row in the wrapped model, which the utility reports as -1.
        assertEquals(-1, TableModelWrapperUtils.getActualRowAt(table.getModel(), 2, HierarchicalTableModelWrapper.class));
        table.expandRow(3);   // Nobody has no child component
        assertFalse(table.isExpanded(3));
        // Toggling an expanded row collapses it, leaving no expanded row and the original 4 rows.
        table.toggleRow(1);
        assertFalse(table.isAnyExpanded());
        assertEquals(4, table.getRowCount());
        table.expandAllRows();
        // Cleo, Ann and Bob each gain a child row and Nobody gains none: 4 + 3 = 7.
        assertEquals(7, table.getRowCount());
        table.collapseAllRows();
        assertEquals(4, table.getRowCount());
    }

    @Test
    public void childRowStaysBelowItsParentWhenSorted() {
        HierarchicalTable table = new HierarchicalTable(new Customers());
        table.expandRow(0);   // Cleo
        // Sorting gives Ann, Bob, Cleo, Nobody. The expanded Cleo moves to view row 2 and its
        // child row follows it at row 3, which is why "Cleo" appears twice in the column.
        table.sortColumn(0);
        assertEquals("Ann Bob Cleo Cleo Nobody", SortableFilterableTableTest.column(table.getModel(), 0));
        assertTrue(table.isExpanded(2));
        assertEquals(-1, TableModelWrapperUtils.getActualRowAt(table.getModel(), 3, HierarchicalTableModelWrapper.class));
        table.collapseRow(2);
        // Collapsing Cleo removes its child row and leaves only the four sorted customers.
        assertEquals("Ann Bob Cleo Nobody", SortableFilterableTableTest.column(table.getModel(), 0));
    }

    @Test
    public void insertedRowsCollapseEveryRow() {
        Customers customers = new Customers();
        HierarchicalTable table = new HierarchicalTable(customers);
        table.expandRow(0);
        // The row is added to the model while Cleo is expanded. The table is expected to collapse
        // every row and to show Dora as a fifth plain row at index 4.
        customers.addRow(new Object[]{"Dora"});
        assertFalse(table.isAnyExpanded());
        assertEquals(5, table.getRowCount());
        assertEquals("Dora", table.getValueAt(4, 0));
    }

    @Test
    public void emptyChildComponentGetsARowOfOnePixel() {
        HierarchicalTable table = new HierarchicalTable(new Customers() {
            public JComponent getChildComponent(int row) {
                return new JLabel("");
            }
        });
        table.expandRow(1);
        // Row 2 is the child row of Ann, and its label has empty text; the test expects a height
        // of 1 pixel.
        assertEquals(1, table.getRowHeight(2));
    }
}
