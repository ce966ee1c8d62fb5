/*
 * Forwards only the menu-selected event to the target binding menu's own menuSelected method;
 * deselect and cancel events do nothing.
 */
package kaos.kpat.applet;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class ClassBuilderUtilsClosure7 implements MenuListener {
   private final ClassBuilderUtils.PropertiesPanel.TargetBindingMenu menu;

   ClassBuilderUtilsClosure7(ClassBuilderUtils.PropertiesPanel.TargetBindingMenu menu) {
      this.menu = menu;
   }

   public void menuSelected(MenuEvent event) {
      this.menu.menuSelected(event);
   }

   public void menuDeselected(MenuEvent event) {
   }

   public void menuCanceled(MenuEvent event) {
   }
}
