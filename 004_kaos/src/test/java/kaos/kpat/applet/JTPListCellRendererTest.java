package kaos.kpat.applet;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

/**
 * The policy editor's action box holds a placeholder label ("Select...") before the action
 * classes; the renderer must show the label's text, not the label's description, or the box
 * grows wide enough to push the editor's subject row out of view.
 */
public class JTPListCellRendererTest {

    @Test
    public void placeholderLabelShowsItsTextAndNamesTheirShortName() {
        JTPListCellRenderer renderer = new JTPListCellRenderer();
        JList list = new JList();
        // A JLabel item shows its text, not its toString.
        assertEquals("Select...", ((JLabel) renderer.getListCellRendererComponent(
            list, new JLabel("Select..."), 0, false, false)).getText());
        // A URI string shows only the part after '#'.
        assertEquals("CommunicationAction", ((JLabel) renderer.getListCellRendererComponent(
            list, "http://ontology.ihmc.us/Action.owl#CommunicationAction", 1, false, false)).getText());
    }
}
