/*
 * Fills a type menu lazily the first time it is selected. It fetches the XML schema for the target
 * class name from the panel's repository, wraps it in a schema builder and adds one
 * XMLSchemaMenuItem. The _init flag turns later selections into no-ops, and it stays false after
 * any failure, so the next selection tries again.
 */
package kaos.kpat.applet;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import kaos.xmlschema.util.XMLSchemaBuilderImpl;

import org.relaxng.datatype.DatatypeException;

class ClassBuilderUtilsClosure4 implements MenuListener {
   private final ClassBuilderUtils.PropertiesPanel.TCDMenu menu;

   ClassBuilderUtilsClosure4(ClassBuilderUtils.PropertiesPanel.TCDMenu menu) {
      this.menu = menu;
   }

   public void menuSelected(MenuEvent event) {
      if (!this.menu._init) {
         // Clearing first means a retry after an earlier failure starts from an empty menu.
         this.menu.removeAll();
         String dataType = this.menu._tcd.getTargetClassName();

         try {
            Vector schema = this.menu.panel._xmlRepository.getSchema(dataType);
            XMLSchemaBuilderImpl builder = new XMLSchemaBuilderImpl(schema);
            this.menu._xmlMenuItem = new ClassBuilderUtils.PropertiesPanel.XMLSchemaMenuItem(this.menu.panel, this.menu._tcd, builder);
            this.menu.add(this.menu._xmlMenuItem);
            this.menu._init = true;
         } catch (Exception error) {
            // Only a missing datatype gets a message for the user; the trace is printed for every
            // error.
            if (error instanceof DatatypeException) {
               JOptionPane.showMessageDialog(this.menu, "XMLSchema datatype " + dataType + " not found in repository", "Datatype Not Found", 0);
            }

            error.printStackTrace();
         }
      }

   }

   public void menuDeselected(MenuEvent event) {
   }

   public void menuCanceled(MenuEvent event) {
   }
}
