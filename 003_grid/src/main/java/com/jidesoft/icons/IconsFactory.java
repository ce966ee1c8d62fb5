package com.jidesoft.icons;

import java.io.File;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

/**
 * Loads and caches icons that lie beside a class, and lists them as HTML.
 */
public class IconsFactory {
    /**
     * Loaded icons keyed by the resource URL.
     */
    private static final Hashtable _icons = new Hashtable();

    private IconsFactory() {
    }

    /**
     * Gets the icon of an image file that lies beside a class (a name relative to the class's
     * package, e.g. "icons/sort_ascending.png").
     *
     * @param clazz    the class whose package holds the image
     * @param fileName the image file name relative to the package
     * @return the icon, or null when there is no such file.
     */
    public static ImageIcon getImageIcon(Class clazz, String fileName) {
        URL url = clazz.getResource(fileName);
        if (url == null) {
            // A missing file only prints a note; callers get null and must handle it.
            System.err.println("Icon not found: " + fileName + " beside " + clazz.getName());
            return null;
        }
        // The key is the resolved URL, so one file reached through two classes of a package is
        // loaded once.
        ImageIcon icon = (ImageIcon) _icons.get(url.toString());
        if (icon == null) {
            icon = new ImageIcon(url);
            _icons.put(url.toString(), icon);
        }
        return icon;
    }

    /**
     * Prints on System.out an HTML page that shows every image (gif, png, jpg) lying in the package of
     * the class or below it, with its name and size, so that one can see which icons exist.
     *
     * @param clazz the class whose package is listed
     */
    public static void generateHTML(Class clazz) {
        generateHTML(clazz, System.out);
    }

    /**
     * Writes the icon listing of {@link #generateHTML(Class)} to a stream.
     *
     * @param clazz the class whose package is listed
     * @param out   where the HTML goes
     */
    public static void generateHTML(Class clazz, PrintStream out) {
        TreeSet names = findImages(clazz);
        // A class without a package gets an empty name.
        String packageName = clazz.getPackage() == null ? "" : clazz.getPackage().getName();
        out.println("<html><head><title>Icons of " + packageName + "</title></head><body>");
        out.println("<h1>Icons of " + packageName + " (" + names.size() + ")</h1>");
        out.println("<table border=\"1\"><tr><th>Icon</th><th>Name</th><th>Size</th></tr>");
        for (java.util.Iterator it = names.iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            ImageIcon icon = getImageIcon(clazz, name);
            // A null icon still gets a row, with size "?".
            String size = icon == null ? "?" : icon.getIconWidth() + " x " + icon.getIconHeight();
            out.println("<tr><td><img src=\"" + clazz.getResource(name) + "\"></td><td>" + name + "</td><td>" + size + "</td></tr>");
        }
        out.println("</table></body></html>");
        out.flush();
    }

    /**
     * Finds the image files in the class's package, from a class folder or a jar.
     */
    private static TreeSet findImages(Class clazz) {
        TreeSet names = new TreeSet();
        try {
            // Package path with a trailing slash: com.jidesoft.grid.SortTableHeaderRenderer gives
            // "com/jidesoft/grid/". Names are made relative to it.
            String packagePath = clazz.getName().substring(0, clazz.getName().lastIndexOf('.') + 1).replace('.', '/');
            // Every folder and jar holding this package is searched, and their names merge into
            // one sorted set. A class with no class loader throws here, and the catch below then
            // gives an empty listing.
            Enumeration roots = clazz.getClassLoader().getResources(packagePath);
            while (roots.hasMoreElements()) {
                URL root = (URL) roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    collect(new File(root.toURI()), "", names);
                }
                else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = ((JarEntry) entries.nextElement()).getName();
                        // A jar lists all its entries, so only those under the package path are
                        // kept; subfolders show as "icons/x.png".
                        if (name.startsWith(packagePath) && isImage(name)) {
                            names.add(name.substring(packagePath.length()));
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure keeps the names found so far, and the listing goes on with them.
            System.err.println("Cannot list icons beside " + clazz.getName() + ": " + e);
        }
        return names;
    }

    private static void collect(File dir, String prefix, TreeSet names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read, which then lists as empty.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], prefix + files[i].getName() + "/", names);
            }
            else if (isImage(files[i].getName())) {
                names.add(prefix + files[i].getName());
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        // The check ignores case, so ".PNG" counts; ".jpeg" does not.
        return lower.endsWith(".gif") || lower.endsWith(".png") || lower.endsWith(".jpg");
    }
}
