package kaos.kpat.applet;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JMenu;

/**
 * Fills the query editor's subject menus in the background: "Variables" with the variables in
 * use, "Namespaces" with one submenu per namespace holding the properties it defines (for the
 * first element of a triple). Each short name shown is remembered with its full name in
 * _infoMenuHashtable. Stops the progress feedback when done.
 */
class QueryTabBuilderClosure27 extends SwingWorker {

    protected final QueryTabBuilder owner;

    QueryTabBuilderClosure27(QueryTabBuilder owner) {
        this.owner = owner;
    }

    /** @return the concepts of the namespace to offer */
    protected Set concepts(String namespace) throws Exception {
        return owner._tunnelClient.getPropertiesDefInNamespace(namespace);
    }

    /** @return the table of short to full names the menus fill */
    protected java.util.Hashtable names() {
        return owner._infoMenuHashtable;
    }

    /** Asks the directory for the namespaces and their concepts; namespace to sorted full names. */
    public Object construct() {
        // TreeMap orders the namespace submenus by name, and each TreeSet sorts that namespace's
        // full names and drops duplicates.
        Map result = new TreeMap();
        try {
            Iterator nss = owner._tunnelClient.getAllNamespaces().iterator();
            while (nss.hasNext()) {
                String ns = (String) nss.next();
                result.put(ns, new TreeSet(concepts(ns)));
            }
        }
        catch (Exception xcp) {
            xcp.printStackTrace();
        }
        return result;
    }

    /** Builds the menus on the event thread and stops the progress feedback. */
    public void finished() {
        Enumeration vars = owner._variablesVector.elements();
        while (vars.hasMoreElements())
            owner._varMenu.add(new QueryTabBuilder.SubjectMenuItem(owner, (String) vars.nextElement()));
        Iterator nss = ((Map) getValue()).entrySet().iterator();
        while (nss.hasNext()) {
            Map.Entry e = (Map.Entry) nss.next();
            JMenu nsMenu = new JMenu((String) e.getKey());
            Iterator it = ((Set) e.getValue()).iterator();
            while (it.hasNext()) {
                String full = (String) it.next();
                String shortName = owner.getShortName(full);
                // A short name seen in more than one namespace keeps only the full name added
                // last.
                names().put(shortName, full);
                nsMenu.add(new QueryTabBuilder.SubjectMenuItem(owner, shortName));
            }
            owner._namespMenu.add(nsMenu);
        }
        // Reached on every completion, failed queries included, so the progress feedback never
        // stays open.
        owner._timer.stop();
        owner._progressMonitor.close();
    }
}
