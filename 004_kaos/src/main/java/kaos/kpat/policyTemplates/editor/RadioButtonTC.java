/*
 * Shows a referenceable component's possible values as a vertical column of radio buttons and
 * keeps the selection in step both ways. getDisplayComponent builds one button per possible value,
 * labelled and commanded by its user-friendly string. It checks the button matching the first
 * selected value and registers the panel so later selection changes reach
 * handleDisplayComponentSelectionChange. A click runs actionPerformed, which maps the command
 * string back to its value and stores it as a one-element selection. Values are matched by
 * user-friendly string throughout.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.TemplateComponentValue;

public class RadioButtonTC extends ReferenceableTemplateComponent implements ActionListener
{
	public String getTypeLabelString()
	{
		return "Radio";
	}
	
	public Component getDisplayComponent(final PolicyTemplate temp)
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
		ButtonGroup group = new ButtonGroup();
		String selectS = null;
		// Only the first selected value counts; with an empty selection selectS stays null and no
		// button starts checked.
		if (getSelectedValues().size() > 0)
		{
			final TemplateComponentValue value = (TemplateComponentValue) getSelectedValues().get(0);
			selectS = value.getUserFriendlyString();
		}
		
		Iterator it = getPossibleValues().iterator();
		while (it.hasNext())
		{
			final TemplateComponentValue value = (TemplateComponentValue) it.next();
			String valS = value.getUserFriendlyString();
			JRadioButton btn = new JRadioButton(valS);
			btn.setActionCommand(valS);
			btn.addActionListener(this);
			// The ButtonGroup keeps at most one of these buttons checked at a time.
			group.add(btn);
			buttonPanel.add(btn);
			if (valS.equals(selectS))
			{
				btn.setSelected(true);
			}
		}
		
		addBindingPopupToDisplayComponent(buttonPanel,temp);
		// The panel is held weakly, and registering it lets each later setSelectedValues call
		// reach handleDisplayComponentSelectionChange for it.
		addDisplayComponent(buttonPanel);
		return buttonPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		String newSelectionS = e.getActionCommand();
		
		Iterator it = getPossibleValues().iterator();
		while (it.hasNext())
		{
			final TemplateComponentValue value = (TemplateComponentValue) it.next();
			String valS = value.getUserFriendlyString();
			// If two possible values share a string, each match replaces the selection, so the
			// last one wins.
			if (newSelectionS.equals(valS))
			{
				List sel = new ArrayList();
				sel.add(value);
				setSelectedValues(sel);
			}
		}
	}

	protected void handleDisplayComponentSelectionChange(final Component comp)
	{
		List selection = getSelectedValues();
		String valS = null;
		if (selection.size() > 0)
		{
			final TemplateComponentValue value = (TemplateComponentValue) selection.get(0);
			valS = value.getUserFriendlyString();
		}
		
		// The casts rely on comp being a panel from getDisplayComponent whose children are all
		// radio buttons.
		JPanel buttonPanel = (JPanel) comp;
		Component[] btns = buttonPanel.getComponents();
		for (int i = 0; i < btns.length; i++)
		{
			final JRadioButton btn = (JRadioButton) btns[i];
			// With an empty selection valS is null and equals returns false, so every button is
			// cleared.
			btn.setSelected(btn.getText().equals(valS));
		}
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}	
}
