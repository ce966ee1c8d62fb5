/*
 * Holds a plain text fragment of a template. The editor is a text field that copies each edit back
 * into this component's text. Both display forms show that text as a label. The text starts empty,
 * and clone copies the object field by field.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import kaos.kpat.policyTemplates.PolicyTemplate;

public class TextTC implements TemplateComponent
{
	/**
	 * Overwritten by SyncTextField on every insert or remove.
	 */
	private String text="";
	
	TextTC() { }
	
	public Component getEditor()
	{
		
		final SyncTextField field = new SyncTextField(this,10);
		
		// The listener attached in the constructor already fires here and writes the same text
		// back.
		field.setText(text);
		return field;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	public Component getDisplayComponent()
	{
		// The label is a snapshot; later edits do not update it.
		return new JLabel(text);		
	}
	
	public Component getDisplayComponent(PolicyTemplate temp)
	{
		return new JLabel(text);		
	}
	
	private static class SyncTextField extends JTextField
	implements DocumentListener
	{
		private final TextTC tc;

		public SyncTextField(final TextTC tc, final int length)
		{
			super(length);
			this.tc = tc;
			getDocument().addDocumentListener(this);
		}

		public void insertUpdate(DocumentEvent e)
		{
			// The whole document text replaces the stored text, not just the changed part.
			this.tc.text = getDocumentText(e.getDocument());
		}

		public void removeUpdate(DocumentEvent e)
		{
			insertUpdate(e);
		}

		public void changedUpdate(DocumentEvent e)
		{
		}

		private String getDocumentText(final Document d)
		{
			try
			{
				return d.getText(0,d.getLength());
			} catch (BadLocationException e)
			{
				throw new RuntimeException(
					"Problem in implementation of getDocumentText.  Debug it."
				);
			}
		}
	}
}
