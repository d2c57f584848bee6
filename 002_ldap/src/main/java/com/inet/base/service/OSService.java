package com.inet.base.service;

/**
 * Facts about the running platform.
 */
public abstract class OSService {

    /**
     * @return true if the Java specification version is 1.5 or newer
     */
    public static boolean isJava5OrNewer() {
        String version = System.getProperty("java.specification.version", "0");
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        try {
            return Integer.parseInt(version) >= 5;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
