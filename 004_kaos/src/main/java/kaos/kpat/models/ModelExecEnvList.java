package kaos.kpat.models;

import java.util.Vector;

/**
 * The ModelExecEnvs of a tree level, in order.
 */
public class ModelExecEnvList extends Vector {
}
