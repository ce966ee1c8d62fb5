package kaos.kpat.applet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows ontology names (URIs) in lists and combo boxes by their short name, with the full name
 * as tooltip.
 */
public class JTPListCellRenderer extends DefaultListCellRenderer {

    /**
     * @return the part of the name after its last '#' (or, without '#', after its last '/');
     * the name itself when it has neither; null for null
     */
    public static String getShortName(String name) {
        if (name == null)
            return null;
        int i = name.lastIndexOf('#');
        if (i < 0)
            i = name.lastIndexOf('/');
        // When neither character is found, i is -1 and substring(0) returns the whole name.
        // "a/b#c" gives "c" and "a/b" gives "b".
        return name.substring(i + 1);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The super call sets the colours, font and default text for the selection state. The
        // branches below only replace the text and tooltip.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof String) {
            setText(getShortName((String) value));
            setToolTipText((String) value);
        }
        else if (value instanceof JLabel) // placeholder entries such as "Select..."
            setText(((JLabel) value).getText());
        return this;
    }
}
