/*
 * An ArrayList subtype that adds no behavior of its own.
 */
package com.jidesoft.docking;

import java.util.ArrayList;

class DockableList extends ArrayList {
}
