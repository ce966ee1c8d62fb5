package kaos.kpat.policyTemplates.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of possible values of which the user selects several; the selected values are kept
 * in a list model whose listeners hear of every change.
 */
public class ListPanel extends JPanel implements ListSelectionListener {

    /** The list of possible values. */
    public JList _list = new JList(new DefaultListModel());

    private DefaultListModel _selected = new DefaultListModel();
    /**
     * Set while this class itself changes the list or the selected model, so valueChanged ignores
     * the selection events those changes fire.
     */
    private boolean _updating;

    public ListPanel() {
        super(new BorderLayout());
        _list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _list.setVisibleRowCount(5);
        _list.addListSelectionListener(this);
        add(new JScrollPane(_list), BorderLayout.CENTER);
    }

    /** The listener hears of changes to the selected values (its event source is their model). */
    public void addListDataListener(ListDataListener l) {
        _selected.addListDataListener(l);
    }

    public void setPossibleValues(List values) {
        // Clearing the model drops the selection and fires selection events; the flag keeps them
        // from emptying _selected.
        _updating = true;
        DefaultListModel model = (DefaultListModel) _list.getModel();
        model.clear();
        for (int i = 0; i < values.size(); i++)
            model.addElement(values.get(i));
        _updating = false;
    }

    /** Shows the possible values with the given ones selected, without notifying listeners. */
    public void setSelectedValues(List selected, List possible) {
        // The possible values are reloaded first, since that clears the selection; the selection
        // is rebuilt after.
        setPossibleValues(possible);
        _updating = true;
        _list.clearSelection();
        _selected.clear();
        for (int i = 0; i < possible.size(); i++)
            if (selected.contains(possible.get(i))) {
                // Row i holds possible.get(i), because the model was just filled from possible in
                // the same order.
                _list.addSelectionInterval(i, i);
                _selected.addElement(possible.get(i));
            }
        _updating = false;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the user is still dragging are skipped; the selection is copied once
        // it settles.
        if (_updating || e.getValueIsAdjusting())
            return;
        List values = _list.getSelectedValuesList();
        // _selected is replaced as a whole: its listeners hear a removal and then an addition,
        // never a difference.
        _updating = true;
        _selected.clear();
        _selected.addAll(values);
        _updating = false;
    }
}
