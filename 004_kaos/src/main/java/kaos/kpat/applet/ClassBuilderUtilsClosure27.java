/*
 * Mouse listener for a list of menu items. Leaving the list clears the hover selection. A click on
 * a row fires that row's JMenuItem as if it had been clicked, then tells the pane's menu that an
 * item was chosen.
 */
package kaos.kpat.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;

class ClassBuilderUtilsClosure27 extends MouseAdapter {
   private final ClassBuilderUtils.MenuItemScrollPane pane;

   ClassBuilderUtilsClosure27(ClassBuilderUtils.MenuItemScrollPane pane) {
      this.pane = pane;
   }

   public void mouseExited(MouseEvent event) {
      JList list = (JList)event.getSource();
      list.clearSelection();
   }

   public void mouseClicked(MouseEvent event) {
      JList list = (JList)event.getSource();
      int index = list.locationToIndex(event.getPoint());
      // A negative index means an empty list, so there is no item to fire and the menu is not
      // notified.
      if (index >= 0) {
         JMenuItem item = (JMenuItem)list.getModel().getElementAt(index);
         item.doClick();
         this.pane._menu.itemWasSelected();
      }

   }
}
