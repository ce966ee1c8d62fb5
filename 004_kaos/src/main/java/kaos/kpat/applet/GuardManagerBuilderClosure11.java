/*
 * Table over the supplied model whose cells are never editable, so clicks select rows but never
 * open a cell editor.
 */
package kaos.kpat.applet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class GuardManagerBuilderClosure11 extends JTable {
    private final GuardManagerBuilder builder;

    GuardManagerBuilderClosure11(GuardManagerBuilder builder, TableModel model) {
        super(model);
        this.builder = builder;
    }

    /**
     * Returns false for every row and column.
     */
    public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
    }
}
