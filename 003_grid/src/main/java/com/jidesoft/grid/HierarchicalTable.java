/*
 * Shows a table whose rows can open a child component directly beneath them, with the children
 * drawn as panels placed on top of the table. setModel makes sure a HierarchicalTableModelWrapper
 * sits in the model chain, and the table keeps it in _hierarchicalTableModelWrapper. Mouse clicks,
 * expandRow and collapseRow turn a view row into the wrapper's row indexes, ask the wrapper for
 * the child, and add or remove a ChildComponentPanel. getRowHeight then sizes the row under a
 * panel to the child's preferred height. Listeners on the table, the model and each child move the
 * panels again whenever sizes or the whole data set change.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * <code>HierarchicalTable</code> extends <code>JTable</code> to allow more
 * than one level of tables embedded.
 * <ul><li>HierarchicalTable requires a <code>HierarchicalTableModelWrapper</code> in its model chain.
 * </li>
 * <p/>
 * <li>If the model passed to {@link #setModel(javax.swing.table.TableModel)} does not contain a <code>HierarchicalTableModelWrapper</code>,
 * it will be wrapped into a simple <code>HierarchicalTableModelWrapper</code>.
 * </li>
 * </ul>
 * 
 */
public class HierarchicalTable extends SortableTable
{
    /**
     * Set at the end of initTable. Once it is true, later initTable calls run only the superclass
     * part and attach no second set of listeners.
     */
    private boolean initialized;
    /**
     * Found or created by setModel. Public methods that depend on it return early while it is
     * null.
     */
    protected HierarchicalTableModelWrapper _hierarchicalTableModelWrapper;
    /**
     * View column that gets the expand renderer and whose first 14 pixels toggle a row on click.
     * When it is negative, a double click anywhere toggles the selected row instead.
     */
    private int expandableColumn = 0;
    /**
     * When true, each expandRow call also collapses every other open child panel.
     */
    private boolean singleExpansion = false;

    /**
     * Each constructor lets the superclass build the table first and then calls initTable, so the
     * listeners are attached to whatever model the superclass installed.
     */
    public HierarchicalTable() {
        initTable();
    }

    public HierarchicalTable(TableModel dm) {
        super(dm);
        initTable();
    }

    public HierarchicalTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        initTable();
    }

    public HierarchicalTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initTable();
    }

    public HierarchicalTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initTable();
    }

    public HierarchicalTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initTable();
    }

    public HierarchicalTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        initTable();
    }

    /*
    * Wrap TableModel with HierarchicalTableModelWrapper if it is not already wrapped.
    *
    * @see JTable#setModel(javax.swing.table.TableModel)
    */
    public void setModel(TableModel dataModel) {
        // Listens to the passed model itself, not to the wrapper. A new listener is added on every
        // call, including repeated calls with the same model.
        dataModel.addTableModelListener(new WrapperModelListener());
        // Collapses the current model's rows so their panels are removed and their expansion state
        // is cleared before the model is replaced. On the first call no model is installed yet, so
        // this is skipped.
        if (getModel() != null) collapseAllRows();

        // A non-null result means a HierarchicalTableModelWrapper is already somewhere in the model chain, so the passed model
        // is installed as is and no second wrapper is added.
        _hierarchicalTableModelWrapper = HierarchicalTableModelWrapper.find(dataModel);

        if (_hierarchicalTableModelWrapper != null) {
            super.setModel(dataModel);
            return;
        }

        // Only reached when the chain holds no HierarchicalTableModelWrapper; every later call here relies on
        // _hierarchicalTableModelWrapper being non-null after this point.
        _hierarchicalTableModelWrapper = new HierarchicalTableModelWrapper(dataModel);
        super.setModel(_hierarchicalTableModelWrapper);
    }

    class WrapperModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            // Update events are re-fired through the wrapper so that its listeners see them.
            // Inserts and deletes covering all columns instead drop every child panel, because the
            // row each panel stores may no longer point at the same data.
            if (e.getType() != TableModelEvent.DELETE && e.getType() != TableModelEvent.INSERT)  {
                _hierarchicalTableModelWrapper.fireTableChanged(e);
            }
            else if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
                removeAllChildComponents();
            }
        }
    }

    protected void initTable() {
        super.initTable();
        if (initialized) {
            return; // initTable can only be called once
        }

        // Called before the listeners are added, on every first initialization.
        setUseCategorizedTableUI(false);
        // A change in the table's size moves every child panel to the new cell positions.
        addComponentListener(new ResizeListener());
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                handleMouseEvent(e);
            }
        });

        // Attached to the model present at this point. A model installed later through setModel
        // does not get this listener.
        getModel().addTableModelListener(new RepositionListener());

        initialized = true;
    }

    /**
     * Handles mouse events to expand or collapse the row.
     *
     * @param e the mouse event.
     */
    protected void handleMouseEvent(MouseEvent e) {
        // Right and middle clicks never toggle a row.
        if (!SwingUtilities.isLeftMouseButton(e))
            return;
        int column = getExpandableColumn();
        if (column < 0) {
            // With no expandable column, only a double click toggles. A single click falls through
            // and stops at the negative column check below.
            if (e.getClickCount() == 2) {
                // Uses the selected row rather than the row under the pointer. The selection is
                // normally already set by the press that precedes the click.
                int row = getSelectedRow();
                if (row != -1) {
                    toggleRow(row);
                }
                return;
            }
            else
                column = getExpandableColumn();
        }

        int row = getSelectedRow();
        if (column < 0)
            return;
        if (row == -1) {
            return;
        }

        // Left to right, the toggle zone is the first 14 pixels from the cell's left edge.
        // Example: the cell starts at x=100, so a click at 110 gives 10 and toggles the row, while
        // a click at 120 gives 20 and does nothing.
        Rectangle cellRect = getCellRect(row, column, true);
        if (getComponentOrientation().isLeftToRight()) {
            int x = e.getX() - cellRect.x;
            if (x < 0) {
                return;
            }
            else if (x < 14) {
                toggleRow(row);
                return;
            }
        }
        else {
            // Right to left, the distance is measured from the cell's right edge. Example: a cell
            // at x=200 with width 100 clicked at 290 gives 10, which toggles the row.
            int x = cellRect.x + cellRect.width - e.getX();
            if (x < 0)
                return;
            else if (x < 14) {
                toggleRow(row);
            }
        }
    }

    /**
     * Returns false when no wrapper has been set.
     */
    public boolean isExpanded(int viewRow) {
        // it is not a HierarchicalTableModelWrapper
        if (_hierarchicalTableModelWrapper == null) return false;

        // Translates the view row through the sorting and filtering wrappers above HierarchicalTableModelWrapper down to its
        // own row before asking for its state.
        int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), viewRow, HierarchicalTableModelWrapper.class);
        int row = _hierarchicalTableModelWrapper.getRowAt(actualRow);
        return _hierarchicalTableModelWrapper.isExpanded(row);
    }

    /**
     * Scans the wrapper's own rows and stops at the first expanded one. It returns false for an
     * empty wrapper or when no wrapper is set.
     */
    public boolean isAnyExpanded() {
        if (_hierarchicalTableModelWrapper == null) return false;
        for (int i = 0; i < _hierarchicalTableModelWrapper.getRowCount(); i++) {
            boolean isExpanded = _hierarchicalTableModelWrapper.isExpanded(i);
            if (isExpanded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default value is 0, which means the first column can be expanded to show child component.
     *
     * @return the index of the expandable column.
     */
    public int getExpandableColumn() {
        return expandableColumn;
    }

    /**
     * Sets the expandable column. -1 means no expandable column.
     *
     * @param expandableColumn the expandable column.
     */
    public void setExpandableColumn(int expandableColumn) {
        // An unchanged value fires no property change.
        if (this.expandableColumn == expandableColumn)
            return;
        int oldExpandableColumn = this.expandableColumn;
        this.expandableColumn = expandableColumn;
        firePropertyChange("expandableColumn", oldExpandableColumn, this.expandableColumn);
    }

    /**
     * Builds a new HierarchicalTableCellRenderer on each call for the expandable column, wrapping
     * whatever renderer the superclass picked. Other columns get the superclass renderer directly.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == getExpandableColumn()) {
            TableCellRenderer renderer = super.getCellRenderer(row, column);
            HierarchicalTableCellRenderer hierarchicalTableCellRenderer = new HierarchicalTableCellRenderer();
            if (renderer != null) {
                hierarchicalTableCellRenderer.setActualCellRenderer(renderer);
            }
            return hierarchicalTableCellRenderer;
        }
        else {
            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Here row parameter is the view row.
     *
     * @param row The view row
     */
    public void toggleRow(int row) {
        if (_hierarchicalTableModelWrapper == null) return;
        // Same two-step mapping as expandRow: view row to the wrapper-level row, then to the
        // wrapper's model row. Rows the wrapper reports as having no child are ignored.
        int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), row, HierarchicalTableModelWrapper.class);
        int modelRow = _hierarchicalTableModelWrapper.getRowAt(actualRow);
        if (!_hierarchicalTableModelWrapper.hasChildComponent(modelRow)) {
            return;
        }
        else {
            if (_hierarchicalTableModelWrapper.isExpanded(modelRow)) {
                collapseRow(row);
            }
            else {
                expandRow(row);
            }
        }
    }

    /**
     * Here row parameter is the view row.
     * <p/>
     * To expand a row, the table model should be able to return a non-null JComponent when calling
     * {@link com.jidesoft.grid.w#getChildComponent(int)}.
     * After expansion is done, {@link com.jidesoft.grid.HierarchicalTable.ChildComponentPanel#reposition(int)} is called
     * to position the new panel.
     *
     * @param row The view row
     */
    public void expandRow(int row) {
        if (_hierarchicalTableModelWrapper == null) return;
        // actualRow is the row at the wrapper's level. modelRow is what the wrapper's getRowAt
        // returns for it, and the wrapper is queried with modelRow.
        int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), row, HierarchicalTableModelWrapper.class);
        int modelRow = _hierarchicalTableModelWrapper.getRowAt(actualRow);
        if (!_hierarchicalTableModelWrapper.hasChildComponent(modelRow)) {
            return;
        }
        // An already expanded row creates no second panel, but the single-expansion step below
        // still runs.
        if (!_hierarchicalTableModelWrapper.isExpanded(modelRow)) {
            JComponent component = _hierarchicalTableModelWrapper.getChildComponent(modelRow);
            if (component == null)
                return;
            // Matches the child to the table so mirrored layouts agree.
            component.setComponentOrientation(getComponentOrientation());
            // The panel remembers actualRow. Later lookups, removal and repositioning find the
            // panel by that value.
            ChildComponentPanel panel = new ChildComponentPanel(actualRow, component, this);
            // Added as a child of the table so it paints over the table's area. Its size and place
            // are set only by reposition.
            add(panel);
            // The wrapper is marked expanded before positioning, so row heights and any extra row
            // reflect the new state.
            _hierarchicalTableModelWrapper.expandRow(modelRow);

            // For a hierarchical row the panel sits on the next view row. Otherwise it covers the
            // row itself, whose height getRowHeight stretches to the child.
            if (_hierarchicalTableModelWrapper.isHierarchical(modelRow))
                panel.reposition(row + 1);
            else
                panel.reposition(row);
        }

        if (isSingleExpansion()) {
            collapseOtherExpansions(actualRow);
        }
    }

    /**
     * Maps each panel's stored row back to a view row and collapses it, unless the stored row
     * equals exceptionRow.
     */
    private void collapseOtherExpansions(int exceptionRow) {
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (component instanceof ChildComponentPanel) {
                ChildComponentPanel panel = (ChildComponentPanel) component;
                if (panel == null) {
                    collapseRow(TableModelWrapperUtils.getRowAt(getModel(), _hierarchicalTableModelWrapper.getActualModel(), panel.row));
                }
                else if (panel.row != exceptionRow) {
                    collapseRow(TableModelWrapperUtils.getRowAt(getModel(), _hierarchicalTableModelWrapper.getActualModel(), panel.row));
                }
            }
        }
    }

    /**
     * getRowCount is re-read on each pass, so a change in row count caused by collapsing is picked
     * up.
     */
    public void collapseAllRows() {
        for (int i = 0; i < getRowCount(); i++) {
            collapseRow(i);
        }
    }

    /**
     * Each row is expanded only if the wrapper reports a non-null child for it. With single
     * expansion on, only the last expanded row stays open.
     */
    public void expandAllRows() {
        for (int i = 0; i < getRowCount(); i++) {
            expandRow(i);
        }
    }

    /**
     * Here row parameter is the view row.
     *
     * @param row The view row
     */
    public void collapseRow(int row) {
        if (_hierarchicalTableModelWrapper == null) return;
        // Returns without change when the row has no child or is not expanded.
        int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), row, HierarchicalTableModelWrapper.class);
        int modelRow = _hierarchicalTableModelWrapper.getRowAt(actualRow);
        if (!_hierarchicalTableModelWrapper.hasChildComponent(modelRow)) {
            return;
        }

        if (!_hierarchicalTableModelWrapper.isExpanded(modelRow)) {
            return;
        }

        // The panel is removed first, then the wrapper state is reset.
        removeChildComponent(actualRow);
        _hierarchicalTableModelWrapper.collapseRow(modelRow);
        // resize the table to its new preferred height
        Dimension size = getPreferredSize();
        // Keeps the current width and shrinks the height once the row returns to its normal
        // height.
        setSize(getSize().width, size.height);
    }

    private void repositionChildComponents() {
        // it is not a HierarchicalTableModelWrapper
        if (HierarchicalTableModelWrapper.find(getModel()) == null) return;
        // getRowHeight is called for every row first so each stored height matches its child. The
        // cell rectangles used below then reflect the current heights.
        for (int i = 0; i < getRowCount(); i++) {
            getRowHeight(i); // updates the row height as a side effect.
        }

        HierarchicalTableModelWrapper tableModelWrapper = HierarchicalTableModelWrapper.find(getModel());

        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (component instanceof ChildComponentPanel) {
                ChildComponentPanel panel = (ChildComponentPanel) component;
                // Maps the panel's stored row back to a view row. As in expandRow, a hierarchical
                // row places the panel one row lower.
                int row = TableModelWrapperUtils.getRowAt(getModel(), tableModelWrapper.getActualModel(), panel.getRow());
                if (tableModelWrapper.isHierarchical(row))
                    panel.reposition(row + 1);
                else
                    panel.reposition(row);
            }
        }
    }

    /**
     * Removes every panel whose stored row equals row.
     */
    private void removeChildComponent(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (component instanceof ChildComponentPanel) {
                ChildComponentPanel panel = (ChildComponentPanel) component;
                if (panel.getRow() == row) {
                    remove(component);
                }
            }
        }
    }

    /**
     * Returns the first panel with the given stored row, or null when none matches.
     */
    private ChildComponentPanel findChildComponentPanel(int row) {
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (component instanceof ChildComponentPanel) {
                ChildComponentPanel panel = (ChildComponentPanel) component;
                if (panel.getRow() == row)
                    return (ChildComponentPanel) component;
            }
        }
        return null;
    }

    /**
     * Besides returning the height, this writes it back through setRowHeight when it differs,
     * which is why other methods call it only for its side effect.
     */
    public int getRowHeight(int row) {
        // When there is no HierarchicalTableModelWrapper in the chain, plain JTable heights apply.
        HierarchicalTableModelWrapper wrapper = HierarchicalTableModelWrapper.find(getModel());
        if (wrapper == null) return super.getRowHeight(row);
        int height;
        // When the table's model is the wrapper itself, the view row is already the wrapper's row.
        // Otherwise one wrapper level is translated.
        if (getModel() instanceof TableModelWrapper) {
            TableModelWrapper tableModelWrapper = (TableModelWrapper) getModel();
            int actualRow;
            if (wrapper == tableModelWrapper) {
                actualRow = row;
            }
            else {
                actualRow = tableModelWrapper.getActualRowAt(row);
            }
            // A non-hierarchical expanded row takes its child's preferred height. Example: a child
            // preferred at 120 with a default row height of 16 makes this row 120 pixels tall. If
            // no panel is found, the default height applies.
            if (!wrapper.isHierarchical(actualRow)) {
                if (wrapper.isExpanded(actualRow)) {
                    ChildComponentPanel panel = findChildComponentPanel(wrapper.getActualRowAt(actualRow));
                    if (panel == null) {
                        height = super.getRowHeight();
                    }
                    else {
                        height = panel.getComponent().getPreferredSize().height;
                        // JTable rejects row heights below 1, so a child with zero preferred
                        // height still gets a 1-pixel row.
                        if (height == 0)
                            height = 1;
                        int currentHeight = super.getRowHeight(row);
                        if (currentHeight != height) {
                            setRowHeight(row, height);
                        }
                        return height;
                    }
                }
                else
                    height = super.getRowHeight();
            }
            else if (actualRow != -1 && wrapper.getActualRowAt(actualRow) == -1) {
                // row without an actual row: sized to the child component of the row above
                ChildComponentPanel panel = findChildComponentPanel(wrapper.getActualRowAt(actualRow - 1));
                // Returns 0 without storing anything when the row above has no panel.
                if (panel == null) {
                    return 0;
                }
                height = panel.getComponent().getPreferredSize().height;
                if (height == 0)
                    height = 1;
                int currentHeight = super.getRowHeight(row);
                if (currentHeight != height) {
                    setRowHeight(row, height);
                }
                return height;
            }
            else
                height = super.getRowHeight();
        }
        else {
            height = super.getRowHeight();
        }

        // Only a height that differs is stored, because JTable.setRowHeight triggers a resize and
        // repaint.
        int currentHeight = super.getRowHeight(row);
        if (currentHeight != height) {
            setRowHeight(row, height);
        }
        return height;
    }

    private void removeAllChildComponents() {
        if (HierarchicalTableModelWrapper.find(getModel()) == null) return;

        // Iterates backwards so each removal does not shift components not yet visited.
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            Component component = getComponent(i);
            if (component instanceof ChildComponentPanel) {
                remove(component);
            }
        }
    }

    /**
     * Wraps one child component in the center of a BorderLayout. It keeps the stored row and the
     * owning table so it can place itself over the table.
     */
    private class ChildComponentPanel extends JPanel {
        private int row;
        private JComponent component;
        private JTable table;

        public ChildComponentPanel(int row, JComponent component, JTable table) {
            setRow(row);
            setComponent(component);
            setTable(table);
            setLayout(new BorderLayout());
            add(getComponent(), BorderLayout.CENTER);
            getComponent().addComponentListener(new ChildComponentListener());
        }

        /**
         * Always opaque and filled with the table's background, so table cells underneath never
         * show through.
         */
        public boolean isOpaque() {
            return true;
        }

        public Color getBackground() {
            return table != null ? table.getBackground() : super.getBackground();
        }

        public void reposition(int row) {
            if (HierarchicalTableModelWrapper.find(getTable().getModel()) == null) return;
            // Uses the leading cell of the given view row: column 0 left to right, the last column
            // right to left. In both orientations that is the cell at the table's left edge, so
            // the full-width panel starts there.
            Rectangle rect = getTable().getComponentOrientation().isLeftToRight() ? getTable().getCellRect(row, 0, true) : getTable().getCellRect(row, getColumnCount() - 1, true);
            // Width follows the whole table; height follows the child's preferred height, the same
            // value getRowHeight gives the row.
            setSize(getTable().getWidth(), getComponent().getPreferredSize().height);
            setLocation(rect.x, rect.y);
        }

        private class ChildComponentListener extends ComponentAdapter {
            public void componentMoved(ComponentEvent e)
            {
                // Moves the panel back to its anchor row whenever the child reports a move. A
                // hierarchical row anchors one row lower.
                HierarchicalTableModelWrapper wrapper = HierarchicalTableModelWrapper.find(getTable().getModel());
                if (wrapper == null) return;
                int modelRow = TableModelWrapperUtils.getRowAt(HierarchicalTable.this.getModel(), wrapper.getActualModel(), ChildComponentPanel.this.getRow());
                if (!wrapper.isHierarchical(modelRow)) {
                    Rectangle rect = getTable().getComponentOrientation().isLeftToRight() ? getTable().getCellRect(modelRow, 0, true) : getTable().getCellRect(modelRow, getColumnCount() - 1, true);
                    setLocation(rect.x, rect.y);
                }
                else {
                    Rectangle rect = getTable().getComponentOrientation().isLeftToRight() ? getTable().getCellRect(modelRow + 1, 0, true) : getTable().getCellRect(modelRow + 1, getColumnCount() - 1, true);
                    setLocation(rect.x, rect.y);
                }
            }

            public final void componentResized(ComponentEvent e)
            {
                // When a child changes size, the table re-lays out and takes its new preferred
                // height. The panel then follows the child's preferred height, and all panels are
                // placed again because rows below have shifted.
                if (HierarchicalTableModelWrapper.find(getTable().getModel()) != null) {
                    getTable().revalidate();
                    getTable().repaint();
                    Dimension size = getTable().getPreferredSize();
                    getTable().setSize(getTable().getSize().width, size.height);
                }
                setSize(getSize().width, getPreferredSize().height);
                repositionChildComponents();
            }
        }


        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public JComponent getComponent() {
            return component;
        }

        public void setComponent(JComponent component) {
            this.component = component;
        }

        public JTable getTable() {
            return table;
        }

        public void setTable(JTable table) {
            this.table = table;
        }
    }

    /**
     * This listener is added to underlying tableModel so that
     * the child components are repositioned when the whole table content changes.
     */
    class RepositionListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            // Matches only whole-table change events: all columns, first row 0, last row
            // Integer.MAX_VALUE. This is the shape JTable's data-changed events use. Smaller
            // updates leave the panels where they are.
            if ((e.getColumn() == TableModelEvent.ALL_COLUMNS) && (e.getFirstRow() == 0) && (e.getLastRow() == Integer.MAX_VALUE))
                repositionChildComponents();
        }
    }

    private class ResizeListener extends ComponentAdapter {
        public final void componentResized(ComponentEvent e)
        {
            // Any size change of the table moves every child panel to the new cell positions.
            repositionChildComponents();
        }
    }

    public boolean isSingleExpansion() {
        return singleExpansion;
    }

    /**
     * Turning this on does not collapse rows that are already open. It takes effect on the next
     * expandRow call.
     */
    public void setSingleExpansion(boolean singleExpansion) {
        if (this.singleExpansion == singleExpansion) {
            return;
        }
        boolean old = this.singleExpansion;
        this.singleExpansion = singleExpansion;
        firePropertyChange("singleExpansion", old, this.singleExpansion);
    }

    static {
        // Runs once when the class is loaded, before any table is constructed.
        if (!Lm.isGridProductPurchased()) {  // if this is not purchased, show the error message
            Lm.showInvalidProductMessage(HierarchicalTable.class.getName(), 4);
        }
    }
}
