/*
 * Static feature switches that all return true, so every check a caller makes passes; each method
 * stands alone and none holds state.
 */
package com.galtetix.ea.api;

/**
 * The optional features this client carries. The console announces them to the data stores it
 * connects to and uses TLS towards the access server when the server agrees.
 */
public class TsFeatureSet {

    /**
     * Each answer is a constant, so changing one to false turns that feature off for every caller
     * at once; no instance or setting is consulted.
     */
    public static boolean isTlsSupported() {
        return true;
    }

    public static boolean isKafkaSourceSupported() {
        return true;
    }

    public static boolean isKafkaTargetSupported() {
        return true;
    }

    public static boolean isDb2zOSJavaSourceSupported() {
        return true;
    }

    public static boolean isPostgreSQLSourceSupported() {
        return true;
    }

    public static boolean isMySQLSourceSupported() {
        return true;
    }

    public static boolean isOracleXStreamSupported() {
        return true;
    }

    public static boolean isPostgreSQLTargetSupported() {
        return true;
    }

    public static boolean isMariaDbSourceSupported() {
        return true;
    }
}
