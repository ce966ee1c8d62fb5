package com.jidesoft.grid;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A cell editor for editing font names in cells. It shows only available
 * fonts on the computer.
 */
@SuppressWarnings({"PublicField"})
public class FontNameCellEditor extends ListComboBoxCellEditor {
    // Key under which this editor is registered; its name is the only thing shown here that tells
    // it apart from other contexts.
    public static final EditorContext CONTEXT = new EditorContext("FontName");

    /**
     * Creates a font name editor backed by the list of available font family names.
     */
    public FontNameCellEditor() {
        super(new FontNameListModel());
    }

    // Fixed list of family names, loaded once when the model is built; fonts installed later do
    // not appear until a new editor is made.
    private static class FontNameListModel extends AbstractListModel implements ComboBoxModel {
        private String[] fontNames = null;
        private Object selectedItem;

        protected FontNameListModel() {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Get the fontnames
            fontNames = ge.getAvailableFontFamilyNames();

        }

        public void setSelectedItem(Object value) {
            selectedItem = value;
            // Index -1 to -1 is the combo box convention for "the selection changed", not a change
            // to the list.
            fireContentsChanged(this, -1, -1);
        }

        /**
         * Selects the entry whose name equals the font name of the given font.
         *
         * @param font the font to select
         */
        public void setSelectedFont(Font font) {
            // The whole list is scanned without stopping early, so if a name appears twice the
            // last match wins; if none matches, the old selection is kept.
            for (int i = 0; i < fontNames.length; i++) {
                // Compares the font's face name against family names, so a font whose face name
                // differs from its family (a bold face, say) is not found.
                if (font.getFontName().equals(fontNames[i])) {
                    setSelectedItem(getElementAt(i));
                }
			}
			// Listeners are told of a change even when nothing matched.
			fireContentsChanged(this, -1, -1);
        }

        public Object getSelectedItem() {
            return selectedItem;
        }

        public int getSize() {
            return fontNames.length;
        }

        public Object getElementAt(int index) {
            return fontNames[index];
        }
    }
}
