package com.jidesoft.utils;

import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Licence check of the component products. No licence key is installed with this project, so every
 * product answers "not purchased"; the components still work and only the notice is shown.
 */
public class Lm {
    /**
     * Product code of the grid components, as passed to {@link #showInvalidProductMessage}.
     */
    public static final int PRODUCT_GRID = 4;

    /**
     * Products whose notice window was already shown, so each product opens it at most once.
     */
    private static final Hashtable _shown = new Hashtable();

    private Lm() {
    }

    /**
     * Checks whether the grid product is purchased. No licence key is installed, so this is false.
     *
     * @return false.
     */
    public static boolean isGridProductPurchased() {
        return false;
    }

    /**
     * Tells the user that a class of an unpurchased product is in use. The notice is printed on
     * System.err for every class; with a display, a non-modal message window is also shown once per
     * product. The caller goes on working.
     *
     * @param className the class that was loaded
     * @param product   the product code, e.g. {@link #PRODUCT_GRID}
     */
    public static void showInvalidProductMessage(String className, int product) {
        final String message = getProductName(product) + " is not purchased: " + className
                + " runs for evaluation only.";
        System.err.println(message);
        // put returns the earlier value, so only the first call per product gets past; the test
        // also marks the product. In a headless run no window opens and nothing is marked.
        if (GraphicsEnvironment.isHeadless() || _shown.put(new Integer(product), Boolean.TRUE) != null) {
            return;
        }
        // The dialog is built on the event thread, so this method may be called from any thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                javax.swing.JDialog dialog = new JOptionPane(message, JOptionPane.WARNING_MESSAGE).createDialog("Licence");
                // Non-modal, so the caller's windows stay usable.
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        });
    }

    static String getProductName(int product) {
        // Unknown codes show as "Product 7".
        return product == PRODUCT_GRID ? "The grid product" : "Product " + product;
    }
}
