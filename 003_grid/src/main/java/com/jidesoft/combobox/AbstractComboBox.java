package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * An editable combo box for values of one class. The text field shows the selected value converted
 * with {@link ObjectConverterManager} and the converter context, and typed text is converted back to
 * that class (text that cannot be read keeps the old value). A subclass either keeps the list drop-down
 * or gives its own picker through {@link #createPopupComponent()}, which calls {@link #pick(Object)}.
 */
public abstract class AbstractComboBox extends JComboBox {
    private Class _type;
    private ConverterContext _converterContext;
    private boolean _customPopup;

    /**
     * @param model       the items of the list drop-down (empty for a picker)
     * @param type        the class of the values
     * @param customPopup true to show {@link #createPopupComponent()} instead of the list
     */
    protected AbstractComboBox(ComboBoxModel model, Class type, boolean customPopup) {
        // A picker has no list items, so a null model becomes an empty one that selection can
        // still be stored into.
        super(model == null ? new DefaultComboBoxModel() : model);
        _type = type;
        _customPopup = customPopup;
        // The JComboBox constructor already called updateUI while _customPopup was still false, so
        // the list UI went in first; calling it again now installs the picker UI.
        if (customPopup) {
            updateUI();
        }
        setEditor(new ConverterEditor());
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // List items show the same converted text as the text field, not their toString.
                return super.getListCellRendererComponent(list, toText(value), index, isSelected, cellHasFocus);
            }
        });
        setEditable(true);
    }

    public void updateUI() {
        if (!_customPopup) {
            super.updateUI();
            return;
        }
        setUI(new BasicComboBoxUI() {
            protected ComboPopup createPopup() {
                return new PickerPopup(comboBox);
            }
        });
    }

    /**
     * Adds an item listener unless it is already added, so an editor that adds itself on every edit
     * is told of a selection once.
     */
    public void addItemListener(ItemListener listener) {
        // Listeners are compared by identity, so two equal but distinct listeners are both added.
        ItemListener[] listeners = getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == listener) {
                return;
            }
        }
        super.addItemListener(listener);
    }

    public Class getType() {
        return _type;
    }

    public ConverterContext getConverterContext() {
        return _converterContext;
    }

    /**
     * Sets the converter context and shows the selected value again with it.
     */
    public void setConverterContext(ConverterContext converterContext) {
        _converterContext = converterContext;
        // Redraws the text of the current value in the new context's format.
        getEditor().setItem(getSelectedItem());
    }

    /**
     * Selects a value; text is converted to the combo box's class first (see {@link #toValue}).
     */
    public void setSelectedItem(Object item) {
        // Conversion comes before selecting, so the model holds a value of the combo box's class,
        // not the typed text.
        super.setSelectedItem(toValue(item));
        // Set again even when the selection did not change, so the text is rewritten in the
        // converter's format.
        getEditor().setItem(getSelectedItem());
    }

    /**
     * Converts a value given to {@link #setSelectedItem} to the class of this combo box. Text is read
     * with the converter; subclasses add other conversions.
     *
     * @param item the value
     * @return the value to select.
     */
    protected Object toValue(Object item) {
        // For String and Object types text is already a valid value and is kept as typed. The
        // editor reads a null result as unreadable text.
        if (item instanceof String && getType() != String.class && getType() != Object.class) {
            return ObjectConverterManager.fromString((String) item, getType(), getConverterContext());
        }
        return item;
    }

    /**
     * Converts a value to the text shown.
     */
    protected String toText(Object value) {
        return ObjectConverterManager.toString(value, getType(), getConverterContext());
    }

    /**
     * Creates the picker shown as drop-down, filled from the selected value. A picker that shows a
     * dialog instead returns null.
     *
     * @return the picker, or null.
     */
    protected JComponent createPopupComponent() {
        return null;
    }

    /**
     * Selects the value chosen in the picker and closes the drop-down.
     *
     * @param value the chosen value
     */
    protected void pick(Object value) {
        setPopupVisible(false);
        setSelectedItem(value);
    }

    /**
     * Creates a button of a picker that picks a value when pressed; it takes no focus, so the combo box
     * keeps it.
     */
    protected JButton createPickButton(String text, Icon icon, final Object value) {
        JButton button = new JButton(text, icon);
        button.setFocusable(false);
        button.setMargin(new Insets(1, 2, 1, 2));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pick(value);
            }
        });
        return button;
    }

    /**
     * The drop-down that shows the picker of {@link #createPopupComponent()} below the combo box.
     */
    private class PickerPopup extends BasicComboPopup {
        PickerPopup(JComboBox comboBox) {
            super(comboBox);
        }

        public void show() {
            JComponent picker = createPopupComponent();
            // A null picker means the subclass opened a dialog itself, so no drop-down is shown.
            if (picker == null) {
                return;
            }
            // Drops the list BasicComboPopup built, or the previous picker. The picker is rebuilt
            // on each showing, so it starts from the current value.
            removeAll();
            setLayout(new BorderLayout());
            add(picker, BorderLayout.CENTER);
            pack();
            // Placed at y = the combo box height, just below it.
            show(comboBox, 0, comboBox.getHeight());
        }
    }

    /**
     * The text field editor that converts between the value and its text.
     */
    private class ConverterEditor extends BasicComboBoxEditor {
        private Object _item;

        public void setItem(Object item) {
            _item = item;
            editor.setText(toText(item));
        }

        /**
         * @return the value last set while its text is unchanged, null for empty text, else the typed
         *         text converted (the value last set when the text cannot be read).
         */
        public Object getItem() {
            String text = editor.getText();
            // Unchanged text returns the stored object itself, so detail the text does not show,
            // such as a Date's time of day, is not lost by reading the text back.
            if (text.equals(toText(_item))) {
                return _item;
            }
            // Blank or whitespace-only text clears the value.
            if (text.trim().length() == 0) {
                return null;
            }
            Object value = toValue(text);
            // Unreadable text keeps the last value rather than clearing it.
            return value != null ? value : _item;
        }
    }
}
