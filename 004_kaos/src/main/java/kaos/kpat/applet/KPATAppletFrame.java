/*
 * Runs the KPAT applet inside a Swing frame rather than a browser. startApplet builds the frame,
 * hands the arguments to the applet before init, sizes the frame to the applet's size, and on a
 * close request asks the user before ending the whole JVM.
 */
package kaos.kpat.applet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
* This class is used to embed and run KPAT applet.
*/
public class KPATAppletFrame extends javax.swing.JFrame {
    
    /**
    * Starts the applet.
    */
    
    public static void startApplet(java.lang.String title, java.lang.String[] args, Point location) {
        final
		KPATApplet applet = new KPATApplet();
        KPATAppletFrame kpeaf = new KPATAppletFrame(title);
        kpeaf.getContentPane().add("Center", applet);
        // Arguments are set before init() so that init can read them.
        applet.setArgs(args);
        applet.init();
        Dimension appletSize = applet.getSize();
        // pack() lays out the frame first, then setSize replaces the packed size with the size the
        // applet reports after init.
        kpeaf.pack();
        kpeaf.setSize(appletSize);
        kpeaf.setLocation(location);
        // The window stays open on close; only the confirming listener below can end the program.
        kpeaf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        kpeaf.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                int result = JOptionPane.showConfirmDialog(null, "Do you really want to quit?", "Quit?", JOptionPane.YES_NO_OPTION);
                // Zero is JOptionPane.YES_OPTION, so No or dismissing the prompt leaves the frame
                // running.
                if (result == 0) {
                    System.out.println();                    
                    System.out.println("KPAT shutting down by user request!");
                    System.out.println();
                    // Exits the JVM with status 100 after the shutdown message.
                    System.exit(100);
                }
            }
        });
        kpeaf.show();
    }
    
    
    public KPATAppletFrame(java.lang.String name) {
        super(name);
    }
}
