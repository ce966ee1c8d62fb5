package kaos.kpat.applet;

/**
 * List renderer for names coming from the ontology model; shows them by their short name, like
 * {@link JTPListCellRenderer}.
 */
public class JenaListCellRenderer extends JTPListCellRenderer {
}
