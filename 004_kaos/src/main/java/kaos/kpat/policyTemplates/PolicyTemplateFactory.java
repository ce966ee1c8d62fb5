package kaos.kpat.policyTemplates;

import java.util.Set;

/**
 * Makes policy templates by name.
 */
public interface PolicyTemplateFactory {

    /**
     * Throws PolicyTemplateInstantiationException for a name it cannot make.
     */
    PolicyTemplate newPolicyTemplate(String templateName) throws PolicyTemplateInstantiationException;

    /** @return the names newPolicyTemplate accepts */
    Set getPolicyTemplateNames();
}
