/*
 * Builds a demo window with two tables split one above the other: a product table whose rows are
 * sorted and filtered, and a customer table whose rows open child tables of orders. The table
 * models take their column classes from arrays, so each column's editor and renderer are chosen by
 * class. ValueFilter instances hide product rows either by an exact category value or by a name
 * substring. The text field updates that substring on each edit, and the filterable model is then
 * refreshed. The header popup menu joins the sort items and the filter items for the model column
 * under the mouse.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Example of the grid: a sortable, filterable table of products (click a header to sort, ctrl-click to
 * add columns to the sort, right-click a header for the sort and filter menu, type in the field to
 * filter by name) above a hierarchical table of customers (click the arrow to show a customer's
 * orders) whose cells are edited with the grid's editors (color, month, list of tags, file, font,
 * numbers, dates).
 */
public class GridExample {
    public static void main(String[] args) {
        // The frame is built on the event dispatch thread, as Swing requires for creating
        // components.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Grid example");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createProductPanel(), createCustomerPanel());
                split.setResizeWeight(0.5);
                frame.getContentPane().add(split);
                frame.setSize(900, 640);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    /**
     * A table model whose columns have the given classes.
     */
    static DefaultTableModel createModel(Object[][] rows, Object[] names, final Class[] classes) {
        // Column classes come from the array rather than from the cell values, so the array needs
        // one entry per column; a column past its end throws ArrayIndexOutOfBoundsException.
        return new DefaultTableModel(rows, names) {
            public Class getColumnClass(int column) {
                return classes[column];
            }
        };
    }

    static Date date(int year, int month, int day) {
        // Month is 1-based here and 0-based in GregorianCalendar: date(2024, 3, 1) passes month
        // index 2, which is March 1, 2024.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    static JComponent createProductPanel() {
        Object[][] rows = {
                {"Apple", "Fruit", new Double(0.5), new Integer(120), date(2024, 3, 1)},
                {"Pear", "Fruit", new Double(0.8), new Integer(40), date(2024, 2, 11)},
                {"Carrot", "Vegetable", new Double(0.3), new Integer(200), date(2024, 1, 20)},
                {"Leek", "Vegetable", new Double(1.2), new Integer(35), date(2024, 3, 5)},
                {"Milk", "Dairy", new Double(1.1), new Integer(80), date(2024, 3, 9)},
                {"Cheese", "Dairy", new Double(4.5), new Integer(25), date(2024, 2, 28)},
                {"Plum", "Fruit", new Double(0.8), new Integer(60), date(2024, 3, 2)}};
        final FilterableTableModel filterable = new FilterableTableModel(createModel(rows,
                new Object[]{"Name", "Category", "Price", "Stock", "Delivered"},
                new Class[]{String.class, String.class, Double.class, Integer.class, Date.class}));
        final String[] categories = {"Fruit", "Vegetable", "Dairy"};
        // Each category gets its own filter on column 1; these start disabled because their value
        // is non-null, so every row shows at first.
        for (int i = 0; i < categories.length; i++) {
            filterable.addFilter(1, new ValueFilter("Hide " + categories[i], categories[i]));
        }
        // A null value makes this the substring filter on the name column, and it starts enabled;
        // with the empty initial text every non-null name contains it, so no row is hidden yet.
        final ValueFilter nameFilter = new ValueFilter("Name", null);
        filterable.addFilter(0, nameFilter);
        filterable.setFiltersApplied(true);

        final SortableTable table = new SortableTable(filterable);
        table.sortColumn(1);
        // Column 2, the price, is sorted through the sortable model looked up from the table's
        // model, after the category sort set just above.
        SortableTableModel.getSortableTableModel(table.getModel()).sortColumn(2, false, false);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            // Both press and release are handled because platforms differ in which of them is the
            // popup trigger.
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }

            private void showMenu(MouseEvent e) {
                if (!e.isPopupTrigger()) {
                    return;
                }
                // columnAtPoint gives a view index; it is converted because columns can be moved
                // and both menus are asked for by model column.
                int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
                JPopupMenu menu = new JPopupMenu();
                JMenuItem[] items = SortableTableModel.getSortableTableModel(table.getModel()).getPopupMenuItems(column);
                for (int i = 0; i < items.length; i++) {
                    menu.add(items[i]);
                }
                items = filterable.getPopupMenuItems(column);
                // The separator is added only when the filterable model offers items for this
                // column, so a column without filters gets no trailing separator.
                if (items.length > 0) {
                    menu.addSeparator();
                }
                for (int i = 0; i < items.length; i++) {
                    menu.add(items[i]);
                }
                menu.show(table.getTableHeader(), e.getX(), e.getY());
            }
        });

        final JTextField field = new JTextField(12);
        field.getDocument().addDocumentListener(new DocumentListener() {
            // Insert and remove both go through changedUpdate, so every edit of the field updates
            // the filter.
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                // The text goes into the filter before refresh so that refresh hides rows by the
                // new text; setText lowercases it, so matching ignores case.
                nameFilter.setText(field.getText());
                filterable.refresh();
            }
        });
        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(new JLabel("Products - name contains:"), BorderLayout.WEST);
        top.add(field, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(top, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    static JComponent createCustomerPanel() {
        Calendar since = Calendar.getInstance();
        // clear zeroes every field, including the time of day, so the value holds only the date
        // set next.
        since.clear();
        since.set(2021, Calendar.MAY, 1);
        // Each row takes a clone of since, so the rows do not share one Calendar object and a
        // change made in place to one row's value leaves the others alone.
        Object[][] rows = {
                {"Ann Baker", Color.orange, since.clone(), new String[]{"retail", "north"}, "orders/ann.txt", "Serif"},
                {"Bob Carter", new Color(70, 130, 180), since.clone(), new String[]{"wholesale"}, "orders/bob.txt", "SansSerif"},
                {"Cleo Dunn", Color.green.darker(), since.clone(), new String[]{"retail", "south", "new"}, "orders/cleo.txt", "Monospaced"}};
        TableModel customers = new CustomerModel(rows);
        HierarchicalTable table = new HierarchicalTable(customers);
        // Columns 4 and 5 hold String values and would get the plain String editor by class, so
        // they are given the file and font editors directly. These indexes are view columns, which
        // match the model columns while no column has been moved.
        table.getColumnModel().getColumn(4).setCellEditor(new FileNameCellEditor());
        table.getColumnModel().getColumn(5).setCellEditor(new FontNameCellEditor());
        table.setRowHeight(20);
        table.expandRow(0);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(new JLabel("Customers - click the arrow to show the orders, click a cell to edit it"), BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Customers with their orders as child tables.
     */
    static class CustomerModel extends DefaultTableModel implements HierarchicalTableModel {
        /**
         * One class per column, in the order of the six names passed to super; the class, not the
         * cell value, picks each column's default editor and renderer.
         */
        private final Class[] _classes = {String.class, Color.class, Calendar.class, String[].class, String.class, String.class};

        CustomerModel(Object[][] rows) {
            super(rows, new Object[]{"Customer", "Color", "Customer since", "Tags", "Order file", "Font"});
        }

        public Class getColumnClass(int column) {
            return _classes[column];
        }

        public boolean isCellEditable(int row, int column) {
            // Column 0, the customer name, is the only read-only column.
            return column > 0;
        }

        public boolean hasChildComponent(int row) {
            return true;
        }

        public boolean isHierarchical(int row) {
            return true;
        }

        /**
         * A new child component is built on each call. Quantities and dates shift with the row:
         * row 1 gets 11 apples ordered on 2024-03-02 and cheese ordered on 2024-02-21.
         */
        public JComponent getChildComponent(int row) {
            Object[][] orders = {
                    {"Apple", new Integer(10 + row), new Double(0.5), date(2024, 3, 1 + row)},
                    {"Cheese", new Integer(2), new Double(4.5), date(2024, 2, 20 + row)}};
            SortableTable child = new SortableTable(createModel(orders, new Object[]{"Item", "Quantity", "Price", "Ordered"},
                    new Class[]{String.class, Integer.class, Double.class, Date.class}));
            JPanel panel = new JPanel(new BorderLayout());
            // The header is added by hand because the child table is not inside a JScrollPane,
            // which is what normally shows a JTable's header.
            panel.add(child.getTableHeader(), BorderLayout.NORTH);
            panel.add(child, BorderLayout.CENTER);
            // The height fits the header, both order rows and 2 more pixels; with a 20-pixel
            // header and 16-pixel rows that is 20 + 2 * 16 + 2 = 54.
            panel.setPreferredSize(new Dimension(400, child.getTableHeader().getPreferredSize().height + orders.length * child.getRowHeight() + 2));
            return new TreeLikeHierarchicalPanel(panel);
        }
    }

    /**
     * Hides the rows whose value is a given one, or, with a text set, those whose value does not
     * contain the text.
     */
    static class ValueFilter implements Filter {
        private String _name;
        private Object _value;
        private String _text = "";
        private boolean _enabled;
        private java.util.Vector _listeners = new java.util.Vector();

        ValueFilter(String name, Object value) {
            _name = name;
            _value = value;
            _enabled = value == null;
        }

        void setText(String text) {
            _text = text.toLowerCase();
            fire(FilterEvent.FILTER_CONTENT_CHANGED);
        }

        /**
         * Returns true for a value that must be hidden. With a value set, only equal values are
         * hidden. Otherwise null is hidden, and with the text "ea" the name Pear is kept while
         * Apple is hidden.
         */
        public boolean isValueFiltered(Object value) {
            if (_value != null) {
                return _value.equals(value);
            }
            return value == null || value.toString().toLowerCase().indexOf(_text) < 0;
        }

        public String getName() {
            return _name;
        }

        public void setName(String name) {
            _name = name;
            fire(FilterEvent.FILTER_NAME_CHANGED);
        }

        public boolean isEnabled() {
            return _enabled;
        }

        public void setEnabled(boolean enabled) {
            _enabled = enabled;
            fire(enabled ? FilterEvent.FILTER_ENABLED : FilterEvent.FILTER_DISABLED);
        }

        public void addFilterListener(FilterListener listener) {
            _listeners.add(listener);
        }

        public void removeFilterListener(FilterListener listener) {
            _listeners.remove(listener);
        }

        private void fire(int id) {
            // Each listener gets its own new event carrying this filter and the change id.
            for (int i = 0; i < _listeners.size(); i++) {
                ((FilterListener) _listeners.get(i)).filterChanged(new FilterEvent(this, id));
            }
        }
    }
}
