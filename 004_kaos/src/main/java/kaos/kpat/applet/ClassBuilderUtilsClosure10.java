/*
 * Handles the menu command that creates a new ontology instance for a target class description and
 * adds it as a target of the properties panel. It first finds the enclosing JFrame to own the
 * modal dialog, then opens the new-instance dialog on the target class. When the dialog is
 * confirmed, it loads the instance's ontology model into the repository, adds a target row, and
 * flags every target-instance menu for rebuilding.
 */
package kaos.kpat.applet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JFrame;

import kaos.ontology.util.KAoSInstanceBuilderImpl;

class ClassBuilderUtilsClosure10 implements ActionListener {


    private final ClassBuilderUtils.PropertiesPanel.NewInstanceMenuItem menuItem;

    ClassBuilderUtilsClosure10(ClassBuilderUtils.PropertiesPanel.NewInstanceMenuItem menuItem) {
        super();
        this.menuItem = menuItem;
    }


    public void actionPerformed(ActionEvent ae) {
        // The owning frame is looked up once and cached on the panel; if no JFrame ancestor exists
        // the cache stays null and the walk repeats on the next click.
        if (menuItem.propertiesPanel._frame == null) {
            Component parent = menuItem.propertiesPanel.getParent();
            // Climbs the component hierarchy until it reaches a JFrame or runs out of parents.
            for ( ; parent != null && !(parent instanceof JFrame);
                  parent = parent.getParent()) ;
            menuItem.propertiesPanel._frame = (JFrame)parent;
        }
        ClassBuilderUtils.NewInstanceDialog dlg = new ClassBuilderUtils.NewInstanceDialog
                (menuItem.propertiesPanel._frame,
                        menuItem.propertiesPanel._ontQueryServ,
                        menuItem.propertiesPanel._ontReposServ,
                        menuItem.propertiesPanel._xmlRepository,
                        menuItem._tcd.getTargetClassName());
        // Places the dialog's top-left corner on the panel's top-left corner on screen.
        dlg.setLocation(menuItem.propertiesPanel.getLocationOnScreen());
        if (dlg.showDlg() == 1) {
            KAoSInstanceBuilderImpl result = dlg.getResult();
            try {
                // The instance ontology is loaded before the target row is added; if loading
                // throws, no row is added and the error is only printed.
                menuItem.propertiesPanel._ontReposServ.loadOntology
                        (result.getInstanceOntModel(),false);
                menuItem.propertiesPanel._targetTableModel.addTarget
                        (menuItem._tcd.getTargetRoleName(),
                                result.getInstanceName(),
                                result.getClassName(),
                                new Boolean(false),
                                new Boolean(false), menuItem.propertiesPanel._resType);
                // Once an instance is chosen, this description's class menu is switched off.
                menuItem._tcdMenu.setClassMenuEnabled(false);
                Iterator it =
                        menuItem.propertiesPanel._targetInstanceMenus.iterator();
                // Every target-instance menu is marked for re-initialisation so that its next
                // rebuild includes the newly loaded instance.
                while (it.hasNext()) {
                    ClassBuilderUtils.PropertiesPanel.TargetInstanceMenu menu
                            = (ClassBuilderUtils.PropertiesPanel.TargetInstanceMenu)it.next();
                    menu.needsReInit();
                }
            } catch (Exception xcp) {
                xcp.printStackTrace();
            }
        }
    }


}
