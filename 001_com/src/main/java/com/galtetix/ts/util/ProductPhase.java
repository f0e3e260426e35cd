/*
 * Reads the com.galtetix.ts.util.build system property once when the class loads and caches
 * whether it is true.
 */
package com.galtetix.ts.util;

/**
 * Use {@link ProductPhase#isBuildPhase()} to check whether the build phase
 * system property is set to true.
 * */
public class ProductPhase {
    private static final boolean isBuildPhase;
    static {
        String val = System.getProperty("com.galtetix.ts.util.build", "");
        // A missing property defaults to empty, giving false; the match is case-sensitive, so
        // "TRUE" also gives false.
        isBuildPhase = val.equals("true");
    }
    
    public static boolean isBuildPhase() {
        return isBuildPhase;
    }
}
