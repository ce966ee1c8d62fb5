package kaos.kpat.policyTemplates;

/**
 * Thrown when a binding would leave a template component without any possible value.
 */
public class IntersectionEmptyXcp extends Exception {
}
