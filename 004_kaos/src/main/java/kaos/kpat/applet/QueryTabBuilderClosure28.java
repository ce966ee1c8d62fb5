package kaos.kpat.applet;

import java.util.Hashtable;
import java.util.Set;

/**
 * Like {@link QueryTabBuilderClosure27}, but offers the classes of each namespace (for the
 * second and third elements of a triple), remembered in _infoMenu2Hashtable.
 */
class QueryTabBuilderClosure28 extends QueryTabBuilderClosure27 {

    QueryTabBuilderClosure28(QueryTabBuilder owner) {
        super(owner);
    }

    /**
     * Only the source of names changes; construct and finished are inherited unchanged.
     */
    protected Set concepts(String namespace) throws Exception {
        return owner._tunnelClient.getClassesDefInNamespace(namespace);
    }

    /**
     * Kept apart from _infoMenuHashtable so class short names never overwrite property short
     * names.
     */
    protected Hashtable names() {
        return owner._infoMenu2Hashtable;
    }
}
