package kaos.kpat.models;

import java.util.Vector;

/**
 * The ModelHosts of a tree level, in order.
 */
public class ModelHostList extends Vector {
}
