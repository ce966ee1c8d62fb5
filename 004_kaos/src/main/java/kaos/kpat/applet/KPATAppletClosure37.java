/*
 * On a double click in the attributes table, opens a resizable dialog that shows the clicked row's
 * second-column value in a read-only, scrollable text area, titled with that row's first-column
 * value.
 */
package kaos.kpat.applet;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class KPATAppletClosure37 extends MouseAdapter
{

    public void mouseClicked(MouseEvent me)
    {
        // Single clicks are ignored; getClickCount counts rapid successive clicks, so a count of 2
        // or more opens the dialog.
        if(me.getClickCount() < 2)
            return;
        int row = applet._ptAttributesTable.rowAtPoint(me.getPoint());
        // rowAtPoint returns -1 when the click falls outside every row, such as below the last
        // one.
        if(row < 0)
            return;
        Object value = applet._ptAttributesTable.getValueAt(row, 1);
        JTextArea valueArea = new JTextArea(value.toString());
        valueArea.setEditable(false);
        JScrollPane sp = new JScrollPane(valueArea);
        KPATApplet.ResizableOKDialog dlg = new KPATApplet.ResizableOKDialog(applet, applet.appletFrame_, sp, (new StringBuilder()).append("Value of ").append(applet._ptAttributesTable.getValueAt(row, 0)).toString());
        Dimension size = dlg.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamps the dialog to 30 pixels less than the screen in each direction; on a
        // 1080-pixel-high screen, a dialog 1200 pixels high becomes 1050.
        if(size.height > screenSize.height - 30)
            size.height = screenSize.height - 30;
        if(size.width > screenSize.width - 30)
            size.width = screenSize.width - 30;
        dlg.setSize(size);
        dlg.show();
    }

    KPATAppletClosure37(KPATApplet applet)
    {
        super();
        this.applet = applet;
    }

    private final KPATApplet applet;
}
