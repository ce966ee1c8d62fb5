package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The table the grid tables are built on. {@link #initTable()} installs the grid's cell editors as the
 * default editors of their value classes (Color, Date, Calendar by month, String[], numbers) and
 * renderers that show those values as the editors write them. It also holds the icons and colors that
 * expandable cells are painted with.
 */
class GridTable extends JTable {
    private boolean _useCategorizedTableUI = true;
    private boolean _editorsInstalled;

    public GridTable() {
        super();
    }

    public GridTable(TableModel dm) {
        super(dm);
    }

    public GridTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    public GridTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public GridTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public GridTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public GridTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Installs the default editors and renderers once. Subclasses call it from their constructors,
     * after their own fields are set.
     */
    protected void initTable() {
        // Guarded because subclass constructors call it. A second call would replace any default
        // editors set since.
        if (_editorsInstalled) {
            return;
        }
        _editorsInstalled = true;
        setDefaultEditor(Color.class, new ColorCellEditor());
        setDefaultEditor(Date.class, new DateCellEditor());
        setDefaultEditor(Calendar.class, new MonthCellEditor());
        setDefaultEditor(String[].class, new StringArrayCellEditor());
        // JTable looks up the nearest superclass, so Long and BigDecimal columns get the Number
        // editor.
        setDefaultEditor(Number.class, new NumberCellEditor());
        setDefaultEditor(Integer.class, new IntegerCellEditor());
        setDefaultEditor(Double.class, new DoubleCellEditor());
        setDefaultEditor(Float.class, new FloatCellEditor());
        // One renderer is shared by four classes. It shows the converter's text, for example a
        // Calendar as 2021-05 and orange as 255, 200, 0.
        DefaultTableCellRenderer converterRenderer = new DefaultTableCellRenderer() {
            protected void setValue(Object value) {
                // No context is passed, so a context format never applies here.
                setText(ObjectConverterManager.toString(value));
            }
        };
        setDefaultRenderer(Color.class, converterRenderer);
        setDefaultRenderer(Date.class, converterRenderer);
        setDefaultRenderer(Calendar.class, converterRenderer);
        setDefaultRenderer(String[].class, converterRenderer);
    }

    /**
     * Checks whether category rows (cells holding a category {@link Property}) are shown as categories.
     */
    public boolean isUseCategorizedTableUI() {
        return _useCategorizedTableUI;
    }

    /**
     * Sets whether category rows are shown as categories: when on, a row whose first cell is a category
     * property cannot be edited.
     */
    public void setUseCategorizedTableUI(boolean useCategorizedTableUI) {
        boolean old = _useCategorizedTableUI;
        _useCategorizedTableUI = useCategorizedTableUI;
        // For booleans an event fires only when the value actually changes.
        firePropertyChange("useCategorizedTableUI", old, useCategorizedTableUI);
    }

    public boolean isCellEditable(int row, int column) {
        if (isUseCategorizedTableUI() && getColumnCount() > 0) {
            // The first view column is read through its model index, so moving columns does not
            // change which cell marks a category row.
            Object first = getModel().getValueAt(row, convertColumnIndexToModel(0));
            if (first instanceof Property && ((Property) first).isCategoryRow()) {
                return false;
            }
        }
        return super.isCellEditable(row, column);
    }

    public Icon getExpandedIcon() {
        return UIManager.getIcon("Tree.expandedIcon");
    }

    public Icon getCollapsedIcon() {
        return UIManager.getIcon("Tree.collapsedIcon");
    }

    /**
     * Category rows use the same icons as other rows.
     */
    public Icon getCategoryExpandedIcon() {
        return getExpandedIcon();
    }

    public Icon getCategoryCollapsedIcon() {
        return getCollapsedIcon();
    }

    /**
     * Gets the background of cells that cannot be edited.
     */
    public Color getDisabledBackground() {
        return getBackground();
    }

    /**
     * Gets the text color of cells that cannot be edited.
     */
    public Color getDisabledForeground() {
        Color color = UIManager.getColor("Label.disabledForeground");
        // Falls back to gray when the look and feel defines no disabled label color.
        return color != null ? color : Color.gray;
    }

    /**
     * Gets the color of the margin left of expandable cells.
     */
    public Color getMarginBackground() {
        return getBackground();
    }

    public boolean isPaintMarginBackground() {
        return true;
    }
}
