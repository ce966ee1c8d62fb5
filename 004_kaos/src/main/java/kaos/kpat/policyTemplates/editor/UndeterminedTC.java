/*
 * Stands as an empty slot in a template until the user picks what it should become. Its editor is
 * a small etched box with a popup menu offering the commands in CLASSES. Choosing one creates the
 * matching component and hands it to the parent composition panel to take the box's place. Until
 * then both display forms return null.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import kaos.kpat.policyTemplates.PolicyTemplate;

public class UndeterminedTC implements TemplateComponent
{
	/**
	 * Each entry must equal a command string tested in actionPerformed, or choosing it does
	 * nothing.
	 */
	private static String[] CLASSES = {
		"make text",
		"make radio button",
		"make combo box",
		"make check box",
		"make list panel"
	};
	
	UndeterminedTC() { }
	
	public Component getEditor()
	{
		return new Editor();
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	public Component getDisplayComponent()
	{
		return null;
	}
	
	public Component getDisplayComponent(PolicyTemplate temp)
	{
		return null;
	}
	
	static public class Editor extends JComponent implements ActionListener
	{
		/**
		 * Preferred size of the placeholder box in pixels.
		 */
		public static final int WIDTH=50, HEIGHT = 17;
		
		public Editor() {
			Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			setBorder(border);
			setPreferredSize(new Dimension(WIDTH,HEIGHT));
			new PopupMenuController(this,this,CLASSES);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			final String command = e.getActionCommand();
			TemplateComponent tc = null;
			if ("make text".equals(command))
			{
				tc = new TextTC();
			} else if ("make radio button".equals(command))
			{
				tc = new RadioButtonTC();
			} else if ("make combo box".equals(command))
			{
				tc = new ComboBoxTC();
			} else if ("make check box".equals(command))
			{
				tc = new CheckBoxTC();
			} else if ("make list panel".equals(command))
			{
				tc = new ListPanelTC();
			}
			
			// An unrecognised command leaves the placeholder in place.
			if (tc == null) return;
			
			// swap yourself with the template component
			PolicyTemplateEditor.TemplateCompositionPanel panel =
				(PolicyTemplateEditor.TemplateCompositionPanel) getParent();
			// A box that has not been added to a container has no parent, and then nothing is
			// swapped.
			if (panel == null) return;
			
			// Passes both this box and the new component to the panel, which puts the component in
			// the box's place.
			panel.swapTC(this,tc);
		}
	}
}
