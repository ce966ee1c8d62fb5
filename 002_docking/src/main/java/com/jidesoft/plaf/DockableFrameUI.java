package com.jidesoft.plaf;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

/**
 * UI of a {@link DockableFrame}: a title pane on top of the frame's content pane.
 */
public class DockableFrameUI extends ComponentUI {
    protected DockableFrame _frame;

    protected BasicDockableFrameTitlePane _titlePane;

    public static ComponentUI createUI(JComponent c) {
        return new DockableFrameUI();
    }

    /**
     * @return the title pane; presses on it drag the frame
     */
    public Component getTitlePane() {
        return _titlePane;
    }

    public void installUI(JComponent c) {
        // Throws ClassCastException for any component that is not a DockableFrame.
        _frame = (DockableFrame) c;
        _titlePane = new BasicDockableFrameTitlePane(_frame);
        _frame.setLayout(new BorderLayout());
        _frame.add(_titlePane, BorderLayout.NORTH);
        // The content pane sits in the center, so it takes all space below the title pane.
        _frame.add(_frame.getContentPane(), BorderLayout.CENTER);
    }

    public void uninstallUI(JComponent c) {
        // Uninstalled first, while the title pane is still a child of the frame.
        _titlePane.uninstall();
        _frame.remove(_titlePane);
        _frame.remove(_frame.getContentPane());
        // Cleared so this UI no longer holds the frame and a later installUI starts fresh.
        _titlePane = null;
        _frame = null;
    }
}
