package kaos.kpat.models;

import java.util.Vector;

/**
 * The ModelDomains of a tree level, in order.
 */
public class ModelDomainList extends Vector {
}
