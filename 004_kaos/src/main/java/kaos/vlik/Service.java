package kaos.vlik;

/**
 * Marks the services a runner is built from (observation, command, agent life).
 */
public interface Service {
}
