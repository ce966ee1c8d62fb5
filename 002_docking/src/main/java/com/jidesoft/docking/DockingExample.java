package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Opens a window with a text workspace and four dockable frames: "Project" and "Structure" tabbed on the left,
 * "Properties" on the right, "Output" at the bottom. Drag a title bar or tab to another side or into another container
 * (hold ctrl to float only), use the title buttons to float/dock, auto hide/dock or hide, double-click a title to float
 * or dock, right-click for the menu. The Window menu shows hidden frames again and prints the layout.
 */
public class DockingExample {
    public static void main(String[] args) {
        // Swing components are created and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShow();
            }
        });
    }

    static DockingManager createAndShow() {
        JFrame window = new JFrame("Docking example");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The manager sets the content pane's layout to a BorderLayout and fills it with the
        // docked area and the four side bars.
        final DockingManager manager = new DockingManager(window, window.getContentPane());
        manager.getWorkspace().add(new JScrollPane(new JTextArea("Workspace: the frames dock around this area.\n")), BorderLayout.CENTER);
        // Project and Structure both use side 8 and index 0, so Structure becomes a second tab in
        // Project's container rather than a new pane.
        manager.addFrame(createFrame("Project", 8, 0, new JScrollPane(new JTree())));
        manager.addFrame(createFrame("Structure", 8, 0, new JScrollPane(new JList(new Object[]{"main(String[])", "createAndShow()", "createFrame(...)"}))));
        manager.addFrame(createFrame("Properties", 4, 0, new JScrollPane(new JTable(new Object[][]{{"title", "Docking example"}, {"frames", "4"}},
                new Object[]{"Name", "Value"}))));
        manager.addFrame(createFrame("Output", 2, 0, new JScrollPane(new JTextArea("Output frame\n"))));

        JMenu menu = new JMenu("Window");
        // There is one Show item per frame. showFrame does nothing unless the frame is hidden.
        for (int i = 0; i < manager.getFrames().size(); i++) {
            final DockableFrame frame = (DockableFrame) manager.getFrames().get(i);
            JMenuItem item = new JMenuItem("Show " + frame.getTitle());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    manager.showFrame(frame);
                }
            });
            menu.add(item);
        }
        JMenuItem print = new JMenuItem("Print layout");
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The cast holds because getDockedFrameContainer returns the DockFloatingGroup
                // that the manager created.
                DockingUtilities.printFloatingContainer((DockFloatingGroup) manager.getDockedFrameContainer(), 0);
            }
        });
        menu.addSeparator();
        menu.add(print);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        window.setJMenuBar(menuBar);
        window.setSize(900, 650);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
        return manager;
    }

    private static DockableFrame createFrame(String title, int side, int index, java.awt.Component content) {
        DockableFrame frame = new DockableFrame(title);
        // Side 8 is the left side bar, 4 the right and 2 the bottom, following the order in which
        // the manager places its side bars.
        frame.getContext().setInitSide(side);
        frame.getContext().setInitIndex(index);
        frame.getContentPane().add(content, BorderLayout.CENTER);
        return frame;
    }
}
