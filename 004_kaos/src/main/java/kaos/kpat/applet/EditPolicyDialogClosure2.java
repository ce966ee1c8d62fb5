/*
 * Relays each mouse click it receives to the dialog's doListAllClick with the event unchanged;
 * other mouse callbacks do nothing.
 */
package kaos.kpat.applet;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class EditPolicyDialogClosure2 extends MouseInputAdapter {
   private final EditPolicyDialog dialog;

   EditPolicyDialogClosure2(EditPolicyDialog dialog) {
      this.dialog = dialog;
   }

   public void mouseClicked(MouseEvent e) {
      dialog.doListAllClick(e);
   }
}
