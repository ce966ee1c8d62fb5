/*
 * A combo box whose value is a Color, using the picker drop-down of AbstractComboBox. Each time
 * the drop-down opens, PickerPopup calls createPopupComponent, so the palette is built fresh. A
 * palette button selects its color through pick. The "More..." button closes the drop-down and
 * opens a color chooser dialog, then picks the returned color.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A combo box that picks a Color: the drop-down is a palette of colors and a "More..." button that
 * opens the color chooser; the text field takes "r, g, b" or "#rrggbb".
 */
public class ColorComboBox extends AbstractComboBox {
    /**
     * 24 colors, laid out by the 8-column grid below as three rows of eight.
     */
    private static final Color[] PALETTE = {
            Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128),
            Color.red, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, Color.pink,
            new Color(255, 204, 204), new Color(255, 229, 204), new Color(255, 255, 204), new Color(204, 255, 204), new Color(204, 255, 255), new Color(204, 204, 255), new Color(229, 204, 255), new Color(128, 128, 0)};

    public ColorComboBox() {
        // A null model becomes an empty model in the base class, and true switches the UI to the
        // picker drop-down.
        super(null, Color.class, true);
    }

    /**
     * @return the selected color, null when none.
     */
    public Color getSelectedColor() {
        Object item = getSelectedItem();
        return item instanceof Color ? (Color) item : null;
    }

    protected JComponent createPopupComponent() {
        // Zero rows lets GridLayout add rows as needed, so 24 buttons in 8 columns give 3 rows.
        JPanel palette = new JPanel(new GridLayout(0, 8, 2, 2));
        for (int i = 0; i < PALETTE.length; i++) {
            JButton button = createPickButton(null, new ColorIcon(PALETTE[i]), PALETTE[i]);
            // The tooltip uses the same converter text that the field shows for that color.
            button.setToolTipText(toText(PALETTE[i]));
            palette.add(button);
        }
        JButton more = new JButton("More...");
        more.setFocusable(false);
        more.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The drop-down is hidden before the modal dialog opens, so it is not left showing
                // behind it.
                setPopupVisible(false);
                Color color = JColorChooser.showDialog(ColorComboBox.this, "Color", getSelectedColor());
                // showDialog returns null when the dialog is cancelled, and the selection then
                // stays as it was.
                if (color != null) {
                    pick(color);
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout(2, 2));
        panel.add(palette, BorderLayout.CENTER);
        panel.add(more, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * A 12 x 12 square of a color.
     */
    static class ColorIcon implements Icon {
        private Color _color;

        ColorIcon(Color color) {
            _color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(_color);
            g.fillRect(x, y, 12, 12);
            g.setColor(Color.gray);
            // drawRect covers width plus one pixel, so 11 keeps the border inside the 12 x 12
            // square.
            g.drawRect(x, y, 11, 11);
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}
