/*
 * Handles the new-class menu item. It opens a NewClassDialog for the target class name. When the
 * dialog is accepted, it loads the built class into the ontology repository and adds it as a
 * target row. It then disables the instance and class submenus and flags every target class menu
 * for re-initialization.
 */
package kaos.kpat.applet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JFrame;

import kaos.ontology.util.KAoSClassBuilderImpl;

class ClassBuilderUtilsClosure9 implements ActionListener {
   private final ClassBuilderUtils.PropertiesPanel.NewClassMenuItem item;

   ClassBuilderUtilsClosure9(ClassBuilderUtils.PropertiesPanel.NewClassMenuItem item) {
      this.item = item;
   }

   public void actionPerformed(ActionEvent event) {
      // The frame is looked up once and cached on the panel; it stays null when no JFrame ancestor
      // exists.
      if (this.item.panel._frame == null) {
         // walk up the component tree to the enclosing frame
         Component parent;
         for(parent = this.item.panel.getParent(); parent != null && !(parent instanceof JFrame); parent = parent.getParent()) {
         }

         this.item.panel._frame = (JFrame)parent;
      }

      ClassBuilderUtils.NewClassDialog dialog = new ClassBuilderUtils.NewClassDialog(this.item.panel._frame, this.item.panel._ontQueryServ, this.item.panel._ontReposServ, this.item.panel._xmlRepository, this.item._tcd.getTargetClassName());
      dialog.setLocation(this.item.panel.getLocationOnScreen());
      if (dialog.showDlg() == 1) {
         KAoSClassBuilderImpl result = dialog.getResult();

         // The steps run in order. An exception at any point skips the rest, so the menus stay
         // enabled and unflagged, and only a trace is printed.
         try {
            this.item.panel._ontReposServ.loadOntology(result.getOntClass(), false);
            this.item.panel._targetTableModel.addTarget(this.item._tcd.getTargetRoleName(), result.getClassName(), this.item._tcd.getTargetClassName(), new Boolean(false), new Boolean(true), this.item.panel._resType);
            this.item._tcdMenu.setInstanceMenuEnabled(false);
            this.item._tcdMenu.setClassMenuEnabled(false);
            // Each TargetClassMenu in the panel's list is flagged through needsReInit.
            Iterator it = this.item.panel._targetClassMenus.iterator();

            while(it.hasNext()) {
               ClassBuilderUtils.PropertiesPanel.TargetClassMenu menu = (ClassBuilderUtils.PropertiesPanel.TargetClassMenu)it.next();
               menu.needsReInit();
            }
         } catch (Exception error) {
            error.printStackTrace();
         }
      }

   }
}
