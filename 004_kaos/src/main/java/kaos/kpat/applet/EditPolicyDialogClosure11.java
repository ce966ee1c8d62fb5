/*
 * Relays each mouse click it receives to the dialog's doListSelectedClick, passing the event
 * unchanged; all other mouse callbacks stay empty.
 */
package kaos.kpat.applet;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class EditPolicyDialogClosure11 extends MouseInputAdapter {
   private final EditPolicyDialog dialog;

   EditPolicyDialogClosure11(EditPolicyDialog dialog) {
      this.dialog = dialog;
   }

   public void mouseClicked(MouseEvent e) {
      dialog.doListSelectedClick(e);
   }
}
