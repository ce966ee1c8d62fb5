/*
 * Accepts the policy set dialog: the name, the description and the ID label text are copied into
 * the dialog's fields. An empty name is then refused with an error message; otherwise selection 1
 * is recorded and the dialog hides.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class KPATAppletClosure62 implements ActionListener
{

	public void actionPerformed(ActionEvent ae)
	{
		_dialog._setName = _dialog._setNameTxtField.getText();
		_dialog._setDesc = _dialog._setDescTxtField.getText();
		_dialog._setID = _dialog._idLabel.getText();
		// The fields are copied before this check, so a refused attempt still updates them; the
		// name is not trimmed, so a name of only spaces passes.
		if(_dialog._setName.length() == 0)
		{
			JOptionPane.showMessageDialog(_dialog.applet.appletFrame_, "Please add a set name", "Invalid input", 0);
			return;
		}
		_dialog._selection = 1;
		_dialog.hide();
	}

	KPATAppletClosure62(KPATApplet.EditPolicySetsDialog dialog)
	{
		_dialog = dialog;
	}

	private final KPATApplet.EditPolicySetsDialog _dialog;
	
}
