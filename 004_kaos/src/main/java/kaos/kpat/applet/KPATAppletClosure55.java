/*
 * Passes a click whose count is exactly 2 to the applet's policy-table double-click handler;
 * single and triple clicks do nothing.
 */
package kaos.kpat.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class KPATAppletClosure55 extends MouseAdapter
{

    public void mouseClicked(MouseEvent me)
    {
        if(me.getClickCount() == 2)
            applet.doPolicyTableDoubleClick();
    }

    KPATAppletClosure55(KPATApplet applet)
    {
        super();
        this.applet = applet;
    }

    private final KPATApplet applet;
}
