package com.jidesoft.grid;

import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * <code>FileNameCellEditor</code> is a cell editor that uses a <code>FileChooserComboBox</code> to choose a file.
 * Editing stops as soon as an item is selected in the combo box.
 */
public class FileNameCellEditor extends ContextSensitiveCellEditor implements TableCellEditor, ItemListener {
	private FileChooserComboBox comboBox; // the component responsible for getting the file path.

	public FileNameCellEditor() {
		comboBox = createFileChooserComboBox();
		comboBox.setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Creates the FileChooseComboBox.
	 *
	 * @return file choose combo box.
	 */
	protected FileChooserComboBox createFileChooserComboBox() {
		return new FileChooserComboBox();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getCellEditorValue() {
		// Commits the text typed in the editor as the selected item, so a typed path is returned
		// even if it was never picked from the list.
		comboBox.setSelectedItem(comboBox.getEditor().getItem());
		return comboBox.getSelectedItem();
	}

	/**
	 * {@inheritDoc}
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table != null) {
			JideSwingUtilities.installColorsAndFont(comboBox, table.getBackground(), table.getForeground(), table.getFont());
		}
		comboBox.removeItemListener(this);
		comboBox.setSelectedItem(value);
		comboBox.setConverterContext(getConverterContext());
		// Added once each time editing starts, after the value is set, and removed on the first
		// selection, so a single selection ends the edit.
		comboBox.addItemListener(this);
		return comboBox;
	}

	@Override
	public boolean stopCellEditing() {
		// Closes the popup first so it does not stay open after the editor goes away.
		comboBox.setPopupVisible(false);
		return super.stopCellEditing();
	}

	public void itemStateChanged(ItemEvent e) {
		int i = e.getStateChange();
		if (i == ItemEvent.SELECTED) {
			comboBox.removeItemListener(this);
			stopCellEditing();
		}
	}
}
