/*
 * Keeps the template component sized to its scroll pane's viewport: on each resize event, the
 * viewport's view, if there is one, takes the viewport's size and is revalidated.
 */
package kaos.kpat.applet;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class KPATAppletClosure3 extends ComponentAdapter
{

    public void componentResized(ComponentEvent ce)
    {
        final Component templateComp;
        // A null view means no template is shown, so nothing is resized.
        if((templateComp = applet._templateComponentSP.getViewport().getView()) != null)
        {
            templateComp.setSize(applet._templateComponentSP.getViewport().getSize());
            templateComp.validate();
        }
    }

    KPATAppletClosure3(KPATApplet applet)
    {
        super();
        this.applet = applet;
    }

    private final KPATApplet applet;
}
