package com.jidesoft.utils;

/**
 * Facts about the running Java platform.
 */
public class SystemInfo {
    private SystemInfo() {
    }

    /**
     * Gets the major version of the running Java: 4 for "1.4", 17 for "17".
     *
     * @return the major version.
     */
    public static int getJavaMajorVersion() {
        String version = System.getProperty("java.specification.version", "1.0");
        // Old versions read "1.x", so "1.8" gives 8; newer ones have no prefix, so "17" gives 17.
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        int dot = version.indexOf('.');
        try {
            return Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
        }
        catch (NumberFormatException e) {
            // Text that cannot be parsed gives 0, which counts as older than 1.4.
            return 0;
        }
    }

    /**
     * Checks whether the running Java is 1.4 or newer.
     *
     * @return true on JDK 1.4 and above.
     */
    public static boolean isJdk14Above() {
        return getJavaMajorVersion() >= 4;
    }
}
