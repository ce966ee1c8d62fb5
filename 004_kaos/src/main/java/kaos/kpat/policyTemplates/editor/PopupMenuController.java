package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Gives a component a popup menu of commands (each item's text is its action command) sent to a
 * listener; a double click sends the first command.
 */
public class PopupMenuController extends MouseAdapter {

    private final Component _comp;
    private final ActionListener _listener;
    private String[] _items;

    public PopupMenuController(Component comp, ActionListener listener, String[] items) {
        _comp = comp;
        _listener = listener;
        _items = items;
        comp.addMouseListener(this);
    }

    /** Replaces the commands offered. */
    public void setMenuItems(String[] items) {
        _items = items;
    }

    /**
     * Both press and release are checked, because the popup trigger comes on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) { maybeShow(e); }

    public void mouseReleased(MouseEvent e) { maybeShow(e); }

    public void mouseClicked(MouseEvent e) {
        // Sends the first command as if its menu item were chosen; with no commands a double click
        // does nothing.
        if (e.getClickCount() == 2 && _items.length > 0)
            _listener.actionPerformed(new ActionEvent(_comp, ActionEvent.ACTION_PERFORMED, _items[0]));
    }

    private void maybeShow(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        // A new menu is built each time, so commands set by setMenuItems show at the next popup.
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < _items.length; i++) {
            JMenuItem item = new JMenuItem(_items[i]);
            // A JMenuItem's action command defaults to its text, so the listener receives the
            // item's text.
            item.addActionListener(_listener);
            menu.add(item);
        }
        menu.show(_comp, e.getX(), e.getY());
    }
}
