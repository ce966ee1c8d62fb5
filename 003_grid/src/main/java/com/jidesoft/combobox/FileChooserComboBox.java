package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * A combo box that holds a file path as a String: the path can be typed, and the drop-down button
 * opens a file chooser at the current path.
 */
public class FileChooserComboBox extends AbstractComboBox {
    public FileChooserComboBox() {
        super(null, String.class, true);
    }

    /**
     * Opens the file chooser after the button press is over; returns null as no drop-down is shown.
     */
    protected JComponent createPopupComponent() {
        // Deferred so the dialog opens after the button press is handled. The null return keeps
        // the drop-down from showing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooseFile();
            }
        });
        return null;
    }

    private void chooseFile() {
        Object item = getSelectedItem();
        JFileChooser chooser = new JFileChooser();
        // With no path the chooser opens at its default directory.
        if (item != null && item.toString().length() > 0) {
            // Made absolute so a relative path resolves against the working directory.
            chooser.setSelectedFile(new File(item.toString()).getAbsoluteFile());
        }
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (chooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
            // Stored as a String path, since the combo box's type is String.
            pick(chooser.getSelectedFile().getPath());
        }
    }
}
