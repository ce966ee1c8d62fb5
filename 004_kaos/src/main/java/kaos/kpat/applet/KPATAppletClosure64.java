/*
 * Validates and applies the domain dialog: a trimmed, non-empty name and a positive integer
 * priority are required, and otherwise one error message is shown and the dialog stays open. On
 * success, the name, the modality chosen in the box and the priority are written into the dialog's
 * description; selection 1 is then recorded and the dialog hides.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import kaos.ontology.vocabulary.PolicyConcepts;

class KPATAppletClosure64 implements ActionListener
{

	public void actionPerformed(ActionEvent ae)
	{
		boolean showError = false;
		String errorString = "";
		String domainName = _dialog._domainNameFld.getText().trim();
		int priority = 1;
		if(domainName.length() == 0)
		{
			showError = true;
			errorString = "Please enter a name for the domain";
		} else
		{
			try
			{
				// The priority text is not trimmed, so " 3" throws NumberFormatException and gets
				// the integer message, while "0" or "-2" parse and get the positive-priority
				// message.
				priority = Integer.valueOf(_dialog._priorityFld.getText()).intValue();
				if(priority <= 0)
				{
					showError = true;
					errorString = "Please enter a positive priority > 0";
				}
			}
			catch(NumberFormatException xcp)
			{
				showError = true;
				errorString = "Please enter an integer value for priority";
			}
		}
		if(showError)
		{
			JOptionPane.showMessageDialog(_dialog.applet.appletFrame_, errorString, "Invalid input", 0);
		} else
		{
			_dialog._desc.setDomainName(domainName);
			String mod = (String)_dialog._modalityBox.getSelectedItem();
			// Only these two item names set a modality, so any other item leaves the description's
			// modality as it was.
			if(mod.equals("PosAuthorizationPolicy"))
				_dialog._desc.setModality(PolicyConcepts.PosAuthorizationPolicy());
			if(mod.equals("NegAuthorizationPolicy"))
				_dialog._desc.setModality(PolicyConcepts.NegAuthorizationPolicy());
			_dialog._desc.setPriority(String.valueOf(priority));
			_dialog._selection = 1;
			_dialog.hide();
		}
	}

	KPATAppletClosure64(KPATApplet.EditDomainDialog dialog)
	{
		super();
		_dialog = dialog;
	}

	private final KPATApplet.EditDomainDialog _dialog;
}
