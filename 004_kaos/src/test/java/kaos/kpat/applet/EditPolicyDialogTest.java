/*
 * Opens a policy dialog on a policy holding one attribute, speed = 5, and finds its attribute list
 * and Edit button by walking the component tree. It checks that Edit is enabled only while an
 * attribute is selected. An attribute editor is then opened on speed and is expected to report the
 * value typed into its field. Needs a display, so the test is skipped when headless.
 */
package kaos.kpat.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Assume;
import org.junit.Test;

import kaos.kpat.models.ModelAttribute;
import kaos.kpat.models.ModelAttributeList;
import kaos.kpat.models.ModelPolicy;

/**
 * J18: a policy's attributes in the policy dialog; the buttons follow the chosen attribute and
 * an edited value is the one kept.
 */
public class EditPolicyDialogTest {

	/**
	 * Depth-first walk that adds each component of the given type in component order, including
	 * matches nested inside any container.
	 */
	private static void collect(Container in, Class type, List found) {
		Component[] children = in.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				found.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container) children[i], type, found);
		}
	}

	@Test
	public void buttonsFollowTheSelectionAndAnEditKeepsTheTypedValue() {
		// The dialogs need a real screen; under headless the test is skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ModelAttribute speed = new ModelAttribute("speed", "5", false);
		ModelAttributeList attributes = new ModelAttributeList();
		attributes.add(speed);
		EditPolicyDialog dialog = new EditPolicyDialog(null, new ModelPolicy("urn:KAoS#p", "p", "", "", "", "", "",
				"", "", false, false, false, attributes), null);
		List lists = new Vector();
		collect(dialog.getContentPane(), JList.class, lists);
		// The first list in the tree is taken as the list of the policy's attributes.
		JList allowed = (JList) lists.get(0);
		List buttons = new Vector();
		collect(dialog.getContentPane(), AbstractButton.class, buttons);
		AbstractButton edit = null;
		// If several buttons start with "Edit", the last one found is kept.
		for (int i = 0; i < buttons.size(); i++)
			if (((AbstractButton) buttons.get(i)).getText().startsWith("Edit"))
				edit = (AbstractButton) buttons.get(i);

		allowed.setSelectedIndex(0);
		assertTrue(edit.isEnabled());
		allowed.clearSelection();
		assertFalse(edit.isEnabled());

		EditPolicyDialog.EditAttributeDialog editor = dialog.new EditAttributeDialog(dialog, speed, null);
		assertEquals("5", editor.getAttribute().getValue());
		// Typing into the field without confirming is expected to change the attribute value read
		// back.
		editor._valueFld.setText("7");
		assertEquals("7", editor.getAttribute().getValue());
		editor.dispose();
		dialog.dispose();
	}
}
