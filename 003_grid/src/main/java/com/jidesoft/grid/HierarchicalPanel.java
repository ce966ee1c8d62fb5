/*
 * Puts one component in the center of a BorderLayout panel and gives the panel either the supplied
 * border or a default indent. When the wrapped component is resized, the panel keeps its width but
 * takes its own preferred height. The default indent is reapplied on orientation changes so it
 * stays on the leading side.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

@SuppressWarnings({"PublicField"})
public class HierarchicalPanel extends JPanel
{
    private Component component;
    private Border border;

    public HierarchicalPanel(Component comp) {
        this.component = comp;
        initComponents();
    }

    public HierarchicalPanel(Component comp, Border border) {
        this.component = comp;
        this.border = border;
        initComponents();
    }

    // getSize and getPreferredSize here are the enclosing panel's methods.
    class ResizeListener extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e) {
            setSize(getSize().width, getPreferredSize().height);
        }
    }

    // Both constructors set the fields before calling this, since it reads component and border.
    protected void initComponents() {

        setLayout(new BorderLayout());
        add(component, BorderLayout.CENTER);
        component.addComponentListener(new ResizeListener());

        if (border == null)
            applyDefaultBorder();
        else
            this.setBorder(border);
    }

    private void applyDefaultBorder() {
        // the indent goes on the leading side depending on the orientation
        boolean isLTR = getComponentOrientation().isLeftToRight();
        // Left-to-right puts the 14-pixel indent on the left, right-to-left on the right, each
        // with 1 pixel at the bottom.
        if (isLTR)
            this.setBorder(BorderFactory.createEmptyBorder(0, 14, 1, 0));
        else
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 14));
    }

    public void setComponentOrientation(ComponentOrientation o) {
        super.setComponentOrientation(o);
        // A border passed to the constructor is never replaced.
        if (border == null) {
            applyDefaultBorder();
        }
    }
}
