/*
 * Builds a panel that edits a referenceable component. A text field at the top renames it, and a
 * list below shows every value its bindings allow, marked as included or excluded. Every insert or
 * remove in the field writes the whole text back through setLabel. Clicking a row toggles that
 * value's membership in the component's filter through haveFilterSwap, and a row shows as included
 * when filter membership differs from the inclusive flag. The list model listens for binding
 * events, so adding, changing or removing a binding reloads the cached values and redraws the
 * rows.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import kaos.kpat.policyTemplates.TemplateComponentBinding;
import kaos.kpat.policyTemplates.TemplateComponentValue;

/** A simple editor for something that allows inclusion/exclusion of
 * ReferenceableTemplateComponents.
 */
public class TemplateComponentEditor extends JPanel
implements DocumentListener
{
	/**
	 * Preferred size in pixels, shared by every editor.
	 */
	private static int width=100;
	private static int height=100;
	
	private ReferenceableTemplateComponent _refTempComp;
	private JTextField _labelFld;
	/**
	 * Package-visible so the nested model can repaint it after a toggle.
	 */
	JList _valuesList;
	
	
	/**
	 * HTML wrappers drawn by the list's label renderer: included values in green bold with a plus
	 * sign, excluded ones in dark red with a minus sign.
	 */
	private static final String INCLUDE_WRAP_START="<html><a color=\"#008000\">&nbsp;&nbsp;&nbsp;<b>+ ",
		INCLUDE_WRAP_END = "</b></a></html>";
	private static final String EXCLUDE_WRAP_START="<html><a color=\"#800000\">- ",
	    EXCLUDE_WRAP_END = "</a></html>";
	
	public TemplateComponentEditor(final ReferenceableTemplateComponent rtc)
	{
		this(rtc,rtc.getLabel());
	}

	public TemplateComponentEditor(
		final ReferenceableTemplateComponent rtc,
		String initialLabel)
	{
		super();
		_refTempComp = rtc;
		
		setLayout(new BorderLayout());
		JLabel typeLabel = new JLabel(rtc.getTypeLabelString()+": ");
		_labelFld = new JTextField(10);
		_labelFld.setText(initialLabel);
		// The listener is added after setText, so filling in the initial label does not call
		// setLabel.
		_labelFld.getDocument().addDocumentListener(this);
		JPanel title = new JPanel(new BorderLayout());
		title.setBorder(new EmptyBorder(0,0,2,0));
		title.add(typeLabel,BorderLayout.WEST);
		title.add(_labelFld);
		add(title,BorderLayout.NORTH);
		
		
		final ValueInclusionExclusionModel model
			= new ValueInclusionExclusionModel(this);
		MouseListener inclusionExclusionSwitcher = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// locationToIndex gives -1 when the list is empty, which switchItem ignores; a
				// click below the last row maps to the nearest row.
				int index = _valuesList.locationToIndex(e.getPoint());
				model.switchItem(index);
			}
		};
		
		_valuesList = new JList(model);
		_valuesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_valuesList.addMouseListener(inclusionExclusionSwitcher);
		JScrollPane valuesSP = new JScrollPane(_valuesList);
		add(valuesSP,BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(width,height));
		
		_labelFld.requestFocus();
		
	}

	public void insertUpdate(DocumentEvent e)
	{
		/** Synchronize the label with the document's content. */
		final Document d = e.getDocument();
		String text = getDocumentText(d);
		// Each edit sends the full current text, so clearing the field sets the label to an empty
		// string.
		_refTempComp.setLabel(text);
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

	public void removeUpdate(DocumentEvent e)
	{
		// Deletions take the same path as insertions.
		insertUpdate(e);
	}

	/**
	 * Attribute changes leave the text unchanged, so there is nothing to sync.
	 */
	public void changedUpdate(DocumentEvent e) {}
	
	static class ValueInclusionExclusionModel
		extends AbstractListModel
		implements RTCBindingListener
	{
		/**
		 * Snapshot of getPossibleValuesIgnoringFilter that rows index into; only binding events
		 * refresh it.
		 */
		private List _cachedValues;
		private int lastSelected;
		private final TemplateComponentEditor editor;
		
		public ValueInclusionExclusionModel(TemplateComponentEditor editor) {
			this.editor = editor;
			_cachedValues = this.editor._refTempComp.getPossibleValuesIgnoringFilter();
			editor._refTempComp.addBindingListener(this);
		}
		
		/** Either returns
		 * <li><a color="#008000">&nbsp;&nbsp;&nbsp;<b>+ </b></a>
		  * or
		  * <li> <a color="#800000">- </a>.
		 */
		public Object getElementAt(int index) {
			TemplateComponentValue value =
				(TemplateComponentValue)_cachedValues.get(index);
			String valueS = value.getUserFriendlyString();
			// Example: when not inclusive, a value in the filter gives true != false, so it shows
			// as included; when inclusive, the same value gives true != true, so it shows as
			// excluded.
			boolean filterContains = editor._refTempComp.getFilterdValues().contains(value);
			return wrap(valueS,(filterContains!=editor._refTempComp.isInclusive()));
		}
		
		private String wrap(final String s, boolean include) {
			if (include)
				return INCLUDE_WRAP_START+s+INCLUDE_WRAP_END;
			else return EXCLUDE_WRAP_START+s+EXCLUDE_WRAP_END;
		}
		
		public int getSize() {
			return _cachedValues.size();
		}
		
		public void switchItem(int index) {
			if (index<0) return;
			TemplateComponentValue value = (TemplateComponentValue)_cachedValues.get(index);
			editor._refTempComp.haveFilterSwap(value);
			// A click on a new row changes the list selection, which repaints those rows; a repeat
			// click on the same row does not, so the list is repainted by hand to show the toggled
			// mark.
			if (lastSelected==index)
				editor._valuesList.repaint();
			lastSelected = index;
		}

		public void bindingAdded(TemplateComponentBinding binding) {
			genericFire();
		}

		public void bindingChanged(TemplateComponentBinding binding) {
			genericFire();			
		}

		public void bindingRemoved(TemplateComponentBinding binding) {
			genericFire();			
		}
		
		private void genericFire() {
			_cachedValues = editor._refTempComp.getPossibleValuesIgnoringFilter();
			// Reports a change over the new list's range so the rows are redrawn from the fresh
			// snapshot.
			fireContentsChanged(this,0,_cachedValues.size());
		}		
	}
	
	
}
