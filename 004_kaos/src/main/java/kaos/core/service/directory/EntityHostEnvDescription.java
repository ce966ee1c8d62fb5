package kaos.core.service.directory;

/**
 * Description of an environment that hosts entities (a virtual machine or a container), as
 * registered through the registration interface.
 */
public interface EntityHostEnvDescription extends KAoSEntityDescription {
}
