package kaos.core.csi;

/**
 * An environment that hosts agents (an agent container or execution environment), as it is
 * registered with the directory through the common services.
 */
public interface AgentHostingEnvironment {
}
