package kaos.kpat.models;

import java.util.Vector;

/**
 * The ModelAttributes of a policy, allowed and selected alike.
 */
public class ModelAttributeList extends Vector {
}
