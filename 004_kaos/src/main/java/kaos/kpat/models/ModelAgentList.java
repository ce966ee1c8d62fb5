package kaos.kpat.models;

import java.util.Vector;

/**
 * The ModelAgents of a tree level, in order.
 */
public class ModelAgentList extends Vector {
}
