package com.jidesoft.combobox;

import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A combo box that edits an array of strings: the text field shows the items joined by "; ", and the
 * drop-down button opens a dialog with one item per line.
 */
public class StringArrayComboBox extends AbstractComboBox {
    public StringArrayComboBox() {
        super(null, String[].class, true);
    }

    /**
     * @return the selected array, null when none.
     */
    public String[] getArray() {
        Object item = getSelectedItem();
        return item instanceof String[] ? (String[]) item : null;
    }

    public void setArray(String[] array) {
        setSelectedItem(array);
    }

    /**
     * Opens the line editor after the button press is over; returns null as no drop-down is shown.
     */
    protected JComponent createPopupComponent() {
        // Deferred so the dialog opens after the button press is handled. The null return keeps
        // the drop-down from showing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                editLines();
            }
        });
        return null;
    }

    private void editLines() {
        String[] array = getArray();
        StringBuffer text = new StringBuffer();
        // A null array starts the dialog with empty text.
        for (int i = 0; array != null && i < array.length; i++) {
            text.append(array[i]).append('\n');
        }
        JTextArea area = new JTextArea(text.toString(), 8, 24);
        int answer = JOptionPane.showConfirmDialog(this, new JScrollPane(area), "One item per line", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            // StringTokenizer skips empty lines, so blank lines are dropped. A line of only spaces
            // still counts and is trimmed to "".
            StringTokenizer lines = new StringTokenizer(area.getText(), "\n");
            String[] result = new String[lines.countTokens()];
            for (int i = 0; i < result.length; i++) {
                result[i] = lines.nextToken().trim();
            }
            // OK with no lines picks an empty array, not null. Cancel keeps the old value.
            pick(result);
        }
    }
}
