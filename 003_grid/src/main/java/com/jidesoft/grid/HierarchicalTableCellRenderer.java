package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultFocusManager;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * HierarchicalTableCellRenderer is the renderer of HierarchicalTable. The difference
 * between this renderer and DefaultTableCellRenderer is it will display an expandable
 * cell in the expandable column of the table.
 */
@SuppressWarnings({"PublicField"})
public class HierarchicalTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * A ExpandablePanel.
     */
    protected ExpandablePanel cellRenderer;

    protected TableCellRenderer _actualCellRenderer;

    private boolean _cellRendererHasChild;

    // Falls back to the plain renderer unless the model can be unwrapped to HierarchicalTableModelWrapper and the table is a
    // HierarchicalTable.
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int rowIndex0, int colIndex) {
        if (HierarchicalTableModelWrapper.find(table.getModel()) == null ||
            !(table instanceof HierarchicalTable)) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex0, colIndex);
        }

        HierarchicalTableModelWrapper wrapper = HierarchicalTableModelWrapper.find(table.getModel());
        GridTable hierarchicalTable = (GridTable) table;

		// Converts the view row into a row of the HierarchicalTableModelWrapper, since the table model may be wrapped
		// by others; -1 means no such row.
		int rowIdx = TableModelWrapperUtils.getActualRowAt(table.getModel(), rowIndex0, HierarchicalTableModelWrapper.class);
		int modelIndex = wrapper.getRowAt(rowIdx);

        // The panel is reused while the icon set it was created with still fits the row being
        // rendered; otherwise it is created again with the right icon set.
        boolean hasChild = rowIdx != -1 && wrapper.hasChildComponent(modelIndex);
        if (cellRenderer == null || hasChild != _cellRendererHasChild) {
            _cellRendererHasChild = hasChild;
            if (hasChild) {
                cellRenderer = new ExpandablePanel(table, hierarchicalTable.getCategoryExpandedIcon(), hierarchicalTable.getCategoryCollapsedIcon(), hierarchicalTable.getDisabledBackground(), hierarchicalTable.getDisabledForeground());
            }
            else {
                cellRenderer = new ExpandablePanel(table, hierarchicalTable.getExpandedIcon(), hierarchicalTable.getCollapsedIcon(), hierarchicalTable.getDisabledBackground(), hierarchicalTable.getDisabledForeground());
            }
        }
        cellRenderer.setPaintMarginBackground(hierarchicalTable.isPaintMarginBackground());
        cellRenderer.setMarginBackground(hierarchicalTable.getMarginBackground());

        // Only the expandable column gets the panel; other columns render as plain cells without a
        // focus border.
        if (colIndex == ((HierarchicalTable) table).getExpandableColumn()) {
            cellRenderer.setSelected(isSelected);
            cellRenderer.setExpandableCell(new HierarchicalExpandableCell(wrapper, modelIndex, "" + value));
            // The cell counts as focused if the table or any component inside it owns focus, for
            // example an open child component.
            boolean tableHasFocus = table.hasFocus();
            if (!tableHasFocus) {
                Component c = DefaultFocusManager.getCurrentManager().getFocusOwner();
                if (table.isAncestorOf(c)) {
                    tableHasFocus = true;
                }
            }
            cellRenderer.setHasFocus(hasFocus || tableHasFocus);

            TableCellRenderer renderer = getActualCellRenderer();
            if (renderer != null) {
                // The inner renderer is asked with hasFocus false, so the focus look comes only
                // from the panel.
                Component actualCellRenderer = renderer.getTableCellRendererComponent(table, value, isSelected, false, rowIndex0, colIndex);
                cellRenderer.setActualRenderer(actualCellRenderer);
            }
            return cellRenderer;
        }
        else {
            Component actualCellRenderer = super.getTableCellRendererComponent(table, value, isSelected, false, rowIndex0, colIndex);
            return actualCellRenderer;
        }
    }

    public TableCellRenderer getActualCellRenderer() {
        return _actualCellRenderer;
    }

    public void setActualCellRenderer(TableCellRenderer actualCellRenderer) {
        this._actualCellRenderer = actualCellRenderer;
    }
}
