package com.jidesoft.grid;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

class GridIcons {

    // just a convenience method to load ImageIcon based on images under the directory com.jidesoft.grid.
    public static ImageIcon getImageIcon(String filename) {
        // A null filename returns null before the icon factory is touched.
        if (filename == null) {
            return null;
        }
        // The Class is looked up on first use and cached; icon files are resolved against this
        // class's package.
        return IconsFactory.getImageIcon(classCache != null ? classCache : (classCache = loadClass("com.jidesoft.grid.GridIcons")), filename);
    }

    static Class classCache;

    // main method is used to generate an HTML file listing the icons
    public static void main(String[] argv) {
        IconsFactory.generateHTML(classCache != null ? classCache : (classCache = loadClass("com.jidesoft.grid.GridIcons")));
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // The checked exception is turned into an unchecked error, and the original cause is
            // kept.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
