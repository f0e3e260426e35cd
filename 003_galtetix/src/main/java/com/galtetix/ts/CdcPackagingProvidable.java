/*
 * Strategy for choosing packaging: ConstantPackagingProvider reads a file,
 * PrereleaseKnobsPackagingProvider reads system properties.
 */
package com.galtetix.ts;

public interface CdcPackagingProvidable {

    CdcPackaging detectPackagingType();

}
