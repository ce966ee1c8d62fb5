package kaos.core.util;

/**
 * Makes names usable as URIs of the knowledge base: names of agents, domains, classes and
 * instances are written into RDF, where a URI may not hold spaces and some other characters.
 */
public final class NamespaceValidator {

    /**
     * Unsafe characters besides the control characters. '%' is not among them, so an existing
     * escape such as %20 stays as it is.
     */
    private static final String UNSAFE = " <>\"{}|\\^`";

    private NamespaceValidator() {
    }

    /**
     * Returns the name with every character that a URI may not hold percent-encoded; a valid
     * URI, e.g. "urn:KAoS#AgentA", comes back unchanged, and so does null.
     */
    public static String validateURI(String name) {
        if (name == null)
            return null;
        // The buffer is made only at the first unsafe character; a name without one comes back as
        // the same object.
        StringBuffer buf = null;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Each unsafe character becomes % plus two upper-case hex digits: a space (0x20)
            // becomes %20. All escaped characters are below 0x80, so two digits always suffice.
            if (UNSAFE.indexOf(c) >= 0 || c < 0x20 || c == 0x7f) {
                if (buf == null)
                    buf = new StringBuffer(name.substring(0, i));
                buf.append('%');
                buf.append(Character.toUpperCase(Character.forDigit(c >> 4 & 0xf, 16)));
                buf.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            } else if (buf != null) {
                buf.append(c);
            }
        }
        return buf == null ? name : buf.toString();
    }
}
