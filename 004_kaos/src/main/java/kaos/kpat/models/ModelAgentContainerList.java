package kaos.kpat.models;

import java.util.Vector;

/**
 * The ModelAgentContainers of a tree level, in order.
 */
public class ModelAgentContainerList extends Vector {
}
