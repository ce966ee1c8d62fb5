package kaos.kpat.policyTemplates;

/**
 * A value a template component can take (a class, an instance...).
 */
public interface TemplateComponentValue {

    /** @return the text shown to the user for this value */
    String getUserFriendlyString();
}
