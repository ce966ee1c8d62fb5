package com.jidesoft.grid;

import com.jidesoft.utils.Lm;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This sortable table is a subclass of GridTable. It will automatically
 * create a SortableTableModel if the table model passed in the constructor
 * isn't already a SortableTableModel. The SortableTableModel object
 * can be accessed using <code>getSortableTableModel()</code> method.
 * <p/>
 * Sorting can be triggered by calling <code>sortColumn()</code> or
 * clicking on table headers, in particular this table will use
 * SortTableHeaderRenderer as headerRender automatically. If you want
 * to use your own headerRenderer, then you will lost sorting icon on
 * table headers, that is all. The sorting function is still available.
 */

public class SortableTable extends GridTable {
    static Class sortableClass;

    static {
        if (!Lm.isGridProductPurchased()) {
            // The Class object is cached in a static field, so the lookup runs at most once.
            Lm.showInvalidProductMessage((sortableClass == null ? (sortableClass = loadClass("com.jidesoft.grid.SortableTable")) : sortableClass).getName(), 4);
        }
    }

    private boolean initialized;


    /**
     * True if table sortable.
     */
    private boolean sortable = true;
    private boolean multiColumnSortable = true;

    /**
     * Property name for sortable property.
     */
    public static final String SORTABLE_PROPERTY = "sortable";

    /**
     * Property name for multiColumnSortable property.
     */
    public static final String MULTICOLUMN_SORTABLE_PROPERTY = "multicolumn_sortable";

    private TableCellRenderer _headerRenderer = new SortTableHeaderRenderer();

    private TableColumnModelListener _columnModelListener;

    /**
     * Constructor a new table with default data model.
     */
    public SortableTable() {
        super();
        initTable();
    }

    /**
     * Constructor a new table.
     * <p/>
     * If the dataModel is not a SortableTableModel, a new SortableTableModel will
     * be created to encapsulate it.
     *
     * @param dataModel the data model for the table
     */
    public SortableTable(TableModel dataModel) {
        super(dataModel);
        initTable();
    }

    public SortableTable(TableModel dataModel, javax.swing.table.TableColumnModel columnModel) {
        super(dataModel, columnModel);
        initTable();
    }

    public SortableTable(TableModel dataModel, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(dataModel, columnModel, selectionModel);
        initTable();
    }

    public SortableTable(int rows, int columns) {
        super(rows, columns);
        initTable();
    }

    public SortableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initTable();
    }

    public SortableTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        initTable();
    }

    protected void initTable() {
        super.initTable();
        // super.initTable() may run before this class's fields exist, and every constructor calls
        // initTable again. This guard ensures listeners and renderers are added only once per
        // table.
        if (initialized)
            return;

        setUseCategorizedTableUI(false);

        // Two separate handler instances are registered, and only the mouse-listener one gets
        // press and click events, so the resizing flag is shared between them. The motion-listener
        // instance only receives motion events, which MouseInputAdapter ignores.
        getTableHeader().addMouseListener(new HeaderMouseHandler());
        getTableHeader().addMouseMotionListener(new HeaderMouseHandler());

        setTableHeaderRenderer();

        // Columns added later, for example after a model change recreates the columns, get the
        // sort header renderer too. Removing or moving columns needs no action because the
        // renderer is kept on the column.
        _columnModelListener = new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
                setTableHeaderRenderer();
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
            }

            public void columnMarginChanged(ChangeEvent e) {
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };
        getColumnModel().addColumnModelListener(_columnModelListener);

        initialized = true;
    }

    /**
     * One shared renderer instance serves every column header. Setting your own renderer
     * afterwards only loses the sort icons, not sorting.
     */
    protected void setTableHeaderRenderer() {
        for (int i = 0; i < getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setHeaderRenderer(_headerRenderer);
        }
    }


    public boolean isMultiColumnSortable() {
        return multiColumnSortable;
    }

    public void setMultiColumnSortable(boolean multiColumnSortable) {
        boolean oldValue = this.multiColumnSortable;
        if (oldValue == multiColumnSortable) {
            return;
        }
        this.multiColumnSortable = multiColumnSortable;
        this.firePropertyChange(MULTICOLUMN_SORTABLE_PROPERTY, new Boolean(oldValue), new Boolean(this.multiColumnSortable));
    }

    /**
     * Gets the sortable property.
     *
     * @return true if table is sortable. Otherwise false.
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Sets the sortable property.
     *
     * @param sortable true for making table sortable; false for unsortable.
     */
    public void setSortable(boolean sortable) {
        boolean oldValue = this.sortable;
        if (oldValue == sortable)
            return;
        this.sortable = sortable;
        if (sortable) {
            if (getSortableTableModel() == null) {
                // Turning sorting on wraps the current model. super.setModel is used so the
                // wrapping rule in setModel below is not applied a second time.
                super.setModel(new SortableTableModel(getModel()));
            }
        }

        if (!this.sortable) {
            if (getModel() instanceof SortableTableModel) {
                // Turning sorting off unwraps back to the actual model. A model that only contains
                // a SortableTableModel is kept as it is.
                super.setModel((((SortableTableModel) getModel()).getActualModel()));
            }
        }
        firePropertyChange(SORTABLE_PROPERTY, new Boolean(oldValue), new Boolean(this.sortable));
    }

    /**
     * Sets a new data model to the table.
     * <p/>
     * If dataModel is or contains a SortableTableModel, it will be set to the
     * dataModel property for this table by the super class directly.
     * Otherwise, a new SortableTableModel object will be created automatically
     * to wrap the input dataModel object. Therefore, the user can still
     * retrieve the origin dataModel somewhere else.
     *
     * @param dataModel the data model for the table
     */
    public void setModel(TableModel dataModel) {
        // A model that already is or contains a SortableTableModel is used as is, which avoids
        // stacking sorters. Any other model, null included, is wrapped.
        SortableTableModel sorter = SortableTableModel.getSortableTableModel(dataModel);
        if (sorter == null)
            super.setModel(new SortableTableModel(dataModel));
        else
            super.setModel(dataModel);
    }


    /**
     * Sort table by given column returned by getColumnName() method.
     * This is only valid when the table has a SortableTableModel.
     *
     * @param colName the column name
     */
    public void sortColumn(String colName) {
        SortableTableModel model = getSortableTableModel();
        if (model != null)
            for (int column = 0; column < model.getColumnCount(); column++)
                if (model.getColumnName(column).equals(colName)) {
                    sortColumn(column);
                    return;
                }
    }

    /**
     * Sort table by given column number returned by index.<br>
     * For example, table.sortColumn(1) will sort on column 1.
     * This is only valid when the table has a SortableTableModel.
     *
     * @param column the column number
     */
    public void sortColumn(int column) {
        SortableTableModel model = getSortableTableModel();
        if (model != null) {
            int[] selected = TableUtils.saveSelection(this);
            // Calling reset first makes this a single-column sort that replaces any existing sort
            // order, not one added to it.
            model.reset();
            model.sortColumn(column);
            TableUtils.loadSelection(this, selected);
        }
    }

    /**
     * Maps a view row to a model row. The row is returned unchanged when there is no sorter.
     */
    public int getActualRowAt(int row) {
        SortableTableModel sortableTableModel = getSortableTableModel();
        if (sortableTableModel == null)
            return row;
        else
            return sortableTableModel.getActualRowAt(row);
    }

    public int getSortedRowAt(int row) {
        SortableTableModel sortableTableModel = getSortableTableModel();
        if (sortableTableModel == null)
            return row;
        else
            return sortableTableModel.getSortedRowAt(row);
    }

    /**
     * Gets the SortableTableModel object. The return value could be null if the table
     * model is not a SortableTableModel object.
     *
     * @return the SortableTableModel object. The return value could be null.
     */
    protected SortableTableModel getSortableTableModel() {
        TableModel model = getModel();
        return SortableTableModel.getSortableTableModel(model);
    }

    /**
     * Wraps the renderer in a PropertyTableCellRenderer when the cell value is a property.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The value is fetched on every render call. A property value gets a new wrapper renderer
        // each time, with the default renderer as its delegate when there is one.
        if (getValueAt(row, column) instanceof PropertyCellValue) {
            TableCellRenderer renderer = super.getCellRenderer(row, column);
            PropertyTableCellRenderer propertyRenderer = new PropertyTableCellRenderer();
            if (renderer != null) {
                propertyRenderer.setActualCellRenderer(renderer);
            }
            return propertyRenderer;
        } else {
            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Gets the optimized property. 
     *
     * @see #setOptimized
     * @return the optimized property.
     */
    public boolean isOptimized() {            
        // Like sortColumn, these delegating accessors do nothing, or answer false, when
        // setSortable(false) has removed the SortableTableModel.
        SortableTableModel model = getSortableTableModel();
        return model != null && model.isOptimized();
    }

    /**
     * Sets the optimized property.
     *
     * @param optimized true for optimized
     */
    public void setOptimized(boolean optimized) {
        SortableTableModel model = getSortableTableModel();
        if (model != null)
            model.setOptimized(optimized);
    }

    public boolean isAutoResort() {
        SortableTableModel model = getSortableTableModel();
        return model != null && model.isAutoResort();
    }

    public void setAutoResort(boolean autoResort) {
        SortableTableModel model = getSortableTableModel();
        if (model != null)
            model.setAutoResort(autoResort);
    }


    /**
     * Re-applies the current sort order to changed data while keeping the selection on the same
     * model rows.
     */
    public void resort() {
        SortableTableModel model = getSortableTableModel();
        if (model != null) {
            int[] selected = TableUtils.saveSelection(this);
            model.resort();
            TableUtils.loadSelection(this, selected);
        }
    }


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as an error rather than a checked exception. The cause
            // is kept for diagnosis.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * HeaderMouseHandler to handle user interactions for column sorting.
     */
    class HeaderMouseHandler extends MouseInputAdapter {
        private boolean resizing;

        // try to catch resizing
        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e))
                return;
            if (!isEnabled())
                return;
            Object object = e.getSource();
            // The resize state is recorded on press because mouseClicked can't ask the header
            // whether the drag was a resize. The same handler instance must see both events for
            // the flag to carry over.
            TableColumn column = ((JTableHeader) object).getResizingColumn();
            if (column == null) {
                resizing = false;
            } else {
                resizing = true;
            }
        }

        // mouse clicked on the header, sort by the clicked column.
        public void mouseClicked(MouseEvent e) {

            // check if it is a left click
            if (!SwingUtilities.isLeftMouseButton(e))
                return;

            if (!isEnabled())
                return;

            if (!isSortable())
                return;

            // A press that began on a column border ends as a click when the mouse is released.
            // Without this check, resizing a column would also sort it.
            if (resizing)
                return;

            Object o = e.getSource();
            if (o == getTableHeader()) {
                // A pending edit is committed before sorting. Otherwise the editor would stay
                // bound to a view row that now holds a different model row.
                if (getTableHeader().getTable().isEditing()) {
                    getTableHeader().getTable().getCellEditor().stopCellEditing();
                }
                int unsortedTableColumn = columnAtPoint(e.getPoint());
                // The model sorts by model column, so the view index under the mouse is converted
                // first. If the columns have been reordered, the two indexes differ.
                int sortedTableColumn = convertColumnIndexToModel(unsortedTableColumn);

                SortableTableModel model = getSortableTableModel();
                if (model != null) {
                    // sort the table
                    int[] selected = TableUtils.saveSelection(getTableHeader().getTable());

                    boolean sorted = true;
                    boolean delete = false;
                    if (isMultiColumnSortable()) {
                        delete = e.isControlDown();
                        // Ctrl-click with multi-column sorting cycles only this column. Unsorted
                        // is added to the sort, ascending becomes descending, and descending is
                        // removed. Other sorted columns stay as they are.
                        if (delete) {
                            if (!model.isColumnSorted(sortedTableColumn)) {
                                model.sortColumn(sortedTableColumn);
                            }
                            else if (model.isColumnAscending(sortedTableColumn)) {
                                model.reverseColumnSortOrder(sortedTableColumn);
                            }
                            else {
                                model.unsortColumn(sortedTableColumn);
                            }
                        }
                        else {
                            sorted = model.isColumnSorted(sortedTableColumn);
                        }
                    }
                    else {
                        sorted = model.isColumnSorted(sortedTableColumn);
                    }

                    // Plain click cycles one column through unsorted, ascending, descending, then
                    // reset. Reset clears every sort column, not just this one, so a plain click
                    // drops any multi-column sort. Ctrl-click is handled above and skips this
                    // step.
                    if (!delete) {
                        if (!sorted) {
                            model.sortColumn(sortedTableColumn, true);
                        }
                        else if (model.isColumnAscending(sortedTableColumn)) {
                            model.reverseColumnSortOrder(sortedTableColumn);
                        }
                        else {
                            model.reset();
                        }
                    }

                    TableUtils.loadSelection(getTableHeader().getTable(), selected);

                    // repaint table header.
                    getTableHeader().invalidate();
                    getTableHeader().repaint();
                }

            }
        }

    }

}
