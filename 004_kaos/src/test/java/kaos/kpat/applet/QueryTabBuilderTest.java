package kaos.kpat.applet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPopupMenu;

import org.junit.Test;

import kaos.kpat.tunnel.TunnelClient;

/**
 * J19 Query tab: a range picked from a Ranges menu is queried by its full name.
 */
public class QueryTabBuilderTest {

    /** An ontology where class urn:t#C has the instance i1 and the subclass Sub. */
    static class OntologyClient extends TunnelClient {
        OntologyClient() throws Exception {
            super(new File(System.getProperty("java.io.tmpdir")).toURI().toString());
        }

        /**
         * Both answers ignore the class name, so every queried class gets the same two range
         * entries.
         */
        public Set getInstancesOf(String className) { return new HashSet(Arrays.asList("urn:t#i1")); }

        public Set getSubClassesOf(String className) { return new HashSet(Arrays.asList("urn:t#Sub")); }
    }

    @Test
    public void rangeMenuChoicesMapBackToFullNames() throws Exception {
        QueryTabBuilder builder = new QueryTabBuilder(new OntologyClient());
        builder.getRangeMenus("urn:t#C", new JPopupMenu());
        // Menu entries are the local name after '#' prefixed with '*'; this table maps each entry
        // back to its full URI.
        assertEquals("urn:t#i1", builder._infoMenuRangeHT.get("*i1"));
        assertEquals("urn:t#Sub", builder._infoMenuRangeHT.get("*Sub"));
    }
}
