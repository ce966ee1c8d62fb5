package kaos.vlik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An observation translator made of entries, one per update type: each update goes to the
 * entries whose trigger is its type.
 */
public class GenericTranslator implements ObservationTranslator {

    private List _entries;

    /**
     * @param entries the {@link ObservationTranslationEntry}s
     */
    public GenericTranslator(List entries) {
        // Copied, so later changes to the caller's list do not change which entries run.
        _entries = new ArrayList(entries);
    }

    public List getUpdateTypes() {
        List types = new ArrayList();
        for (Iterator it = _entries.iterator(); it.hasNext();) {
            String trigger = ((ObservationTranslationEntry) it.next()).getTrigger();
            // Several entries may share a trigger, but each type is listed once, in first-seen
            // order.
            if (!types.contains(trigger))
                types.add(trigger);
        }
        return types;
    }

    public void update(String observableID, String updateType, Object update) {
        for (Iterator it = _entries.iterator(); it.hasNext();) {
            ObservationTranslationEntry entry = (ObservationTranslationEntry) it.next();
            // Every matching entry runs, in list order. A null updateType matches none.
            if (entry.getTrigger().equals(updateType))
                entry.update(observableID, updateType, update);
        }
    }
}
