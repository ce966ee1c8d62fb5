/*
 * Builds the title bar of a dockable frame as a panel. A bold label with the frame's title and
 * icon fills the centre, and a right-aligned row of borderless, unfocusable buttons, one per title
 * bar action, sits on the east. The constructor hooks a listener on the frame's "title" property
 * that refreshes the label, and uninstall removes that same listener, so the two go in pairs. The
 * static createButtonIcon draws 12x12 icons for such buttons and picks the shape from an int kind.
 */
package com.jidesoft.plaf.basic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.jidesoft.docking.DockableFrame;

/**
 * The title bar of a dockable frame: its icon and title, and a button for each of the frame's title bar actions. The
 * label follows the frame's "title" property.
 */
public class BasicDockableFrameTitlePane extends JPanel {
    /**
     * Icon kinds of {@link #createButtonIcon}.
     */
    public static final int ICON_FLOAT = 0;

    public static final int ICON_DOCK = 1;

    public static final int ICON_AUTOHIDE = 2;

    public static final int ICON_HIDE = 3;

    /**
     * Kept for the listener, which reads the current title from it, and for uninstall.
     */
    private DockableFrame _frame;

    private JLabel _label;

    /**
     * Held so uninstall can remove the exact instance registered in the constructor.
     */
    private PropertyChangeListener _titleListener;

    public BasicDockableFrameTitlePane(DockableFrame frame) {
        super(new BorderLayout());
        _frame = frame;
        Color background = UIManager.getColor("InternalFrame.activeTitleBackground");
        // Falls back to a fixed color when the look and feel defines no active title background.
        setBackground(background == null ? new Color(0xB8CFE5) : background);
        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
        // The icon is read only here, so later changes of the frame's icon do not reach the label.
        _label = new JLabel(frame.getTitle(), frame.getIcon(), JLabel.LEADING);
        _label.setFont(_label.getFont().deriveFont(Font.BOLD));
        add(_label, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
        buttons.setOpaque(false);
        // The action list is read once, so the buttons match the actions the frame has at
        // construction.
        Action[] actions = frame.getTitleBarActions();
        for (int i = 0; i < actions.length; i++) {
            JButton button = new JButton(actions[i]);
            button.setHideActionText(true);
            // Not focusable, so clicking a title button leaves keyboard focus where it was.
            button.setFocusable(false);
            button.setMargin(new Insets(1, 1, 1, 1));
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            buttons.add(button);
        }
        add(buttons, BorderLayout.EAST);
        _titleListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Reads the title from the frame rather than from the event, so the label shows
                // the frame's value at the time of the call.
                _label.setText(_frame.getTitle());
            }
        };
        frame.addPropertyChangeListener("title", _titleListener);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Keeps the bar at least 20 pixels tall: a content height of 16 yields 20, while one of 24
        // stays 24.
        return new Dimension(d.width, Math.max(d.height, 20));
    }

    /**
     * Stops following the frame.
     */
    public void uninstall() {
        // After this the label no longer tracks title changes.
        _frame.removePropertyChangeListener("title", _titleListener);
    }

    /**
     * Creates a 12x12 icon of the given kind, drawn in the component's foreground.
     *
     * @param kind one of the ICON_ constants
     * @return the icon
     */
    public static Icon createButtonIcon(final int kind) {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Disabled buttons get a gray glyph, so their state shows without a separate
                // disabled icon.
                g.setColor(c.isEnabled() ? Color.BLACK : Color.GRAY);
                switch (kind) {
                    case ICON_FLOAT:
                        // a small window with a title bar
                        g.drawRect(x + 1, y + 2, 10, 8);
                        g.fillRect(x + 1, y + 2, 10, 3);
                        break;
                    case ICON_DOCK:
                        // a frame sitting on the bottom edge
                        g.drawRect(x + 1, y + 1, 10, 10);
                        g.fillRect(x + 1, y + 7, 10, 4);
                        break;
                    case ICON_AUTOHIDE:
                        // a pin
                        g.drawRect(x + 4, y + 1, 4, 5);
                        g.drawLine(x + 2, y + 6, x + 10, y + 6);
                        g.drawLine(x + 6, y + 6, x + 6, y + 11);
                        break;
                    // Covers ICON_HIDE and also any unknown kind, which therefore draws a cross.
                    default:
                        // a cross
                        g.drawLine(x + 2, y + 2, x + 9, y + 9);
                        g.drawLine(x + 3, y + 2, x + 10, y + 9);
                        g.drawLine(x + 9, y + 2, x + 2, y + 9);
                        g.drawLine(x + 10, y + 2, x + 3, y + 9);
                        break;
                }
            }

            public int getIconWidth() {
                return 12;
            }

            public int getIconHeight() {
                return 12;
            }
        };
    }
}
