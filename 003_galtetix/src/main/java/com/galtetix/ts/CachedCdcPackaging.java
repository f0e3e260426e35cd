/*
 * Detects the packaging once, during class initialization, through ConstantPackagingProvider, and
 * returns that same cached value from every getPackaging call, so a detection failure surfaces on
 * first use of the class.
 */
package com.galtetix.ts;

public class CachedCdcPackaging {
    private static final CdcPackaging PACKAGING = detectCdcPackaging();

    private static CdcPackaging detectCdcPackaging() {
        CdcPackagingProvidable cdcPackagingProvidable = new ConstantPackagingProvider();
        CdcPackaging detectPackagingType = cdcPackagingProvidable.detectPackagingType();
        return detectPackagingType;
    }

    public static CdcPackaging getPackaging() {
        return PACKAGING;
    }
}
