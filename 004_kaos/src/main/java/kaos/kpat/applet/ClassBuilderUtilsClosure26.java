/*
 * Makes a list act like a hover menu, where the row under the pointer becomes the list's selection
 * as the mouse moves.
 */
package kaos.kpat.applet;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

class ClassBuilderUtilsClosure26 extends MouseMotionAdapter {
   private final ClassBuilderUtils.MenuItemScrollPane pane;

   ClassBuilderUtilsClosure26(ClassBuilderUtils.MenuItemScrollPane pane) {
      this.pane = pane;
   }

   public void mouseMoved(MouseEvent event) {
      JList list = (JList)event.getSource();
      int index = list.locationToIndex(event.getPoint());
      // locationToIndex gives -1 when the list has no rows, so that case clears the selection
      // instead of selecting a row.
      if (index < 0) {
         list.clearSelection();
      } else {
         list.setSelectedIndex(index);
      }

   }
}
