/*
 * Table model built from column names and an initial row count that refuses edits to every cell,
 * so the table is read-only to the user.
 */
package kaos.kpat.applet;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class KPATAppletClosure36 extends DefaultTableModel
{

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    KPATAppletClosure36(KPATApplet applet, Vector columnNames, int rowCount)
    {
        super(columnNames, rowCount);
        this.applet = applet;
    }

    private final KPATApplet applet;
}
