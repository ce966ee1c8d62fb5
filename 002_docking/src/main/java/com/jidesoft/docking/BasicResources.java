/*
 * Loads this package's shared resource bundle once, when the class initializes.
 */
package com.jidesoft.docking;

import java.util.ResourceBundle;

class BasicResources {
    static final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.plaf.basic.basic"); //$NON-NLS-1$
}
