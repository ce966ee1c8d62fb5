/*
 * Adds value bindings to a radio button component and checks that its possible values are the
 * intersection of every binding's values. A binding that would leave that intersection empty must
 * be refused.
 */
package kaos.kpat.policyTemplates.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import kaos.kpat.policyTemplates.IntersectionEmptyXcp;
import kaos.kpat.policyTemplates.TemplateComponentBinding;

/**
 * A template component bound to several places of a template offers the values they share.
 */
public class ReferenceableTemplateComponentTest {

	@Test
	public void aBindingIsKeptWhileThePlacesShareValues() throws Exception {
		RadioButtonTC component = new RadioButtonTC();
		component.addBinding(new TemplateComponentBinding(null, Arrays.asList("a", "b")));
		component.addBinding(new TemplateComponentBinding(null, Arrays.asList("b", "c")));
		// {a, b} and {b, c} share only b.
		assertEquals(Arrays.asList("b"), component.getPossibleValuesIgnoringFilter());
		try {
			// {c} shares nothing with {b}, so the binding is refused with IntersectionEmptyXcp.
			component.addBinding(new TemplateComponentBinding(null, Arrays.asList("c")));
			fail("a place sharing no value with the others must be refused");
		} catch (IntersectionEmptyXcp expected) {
		}
		// The refused binding leaves the values as they were.
		assertEquals(Arrays.asList("b"), component.getPossibleValuesIgnoringFilter());
	}
}
