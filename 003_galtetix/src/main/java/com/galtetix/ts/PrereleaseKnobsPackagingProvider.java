/*
 * Chooses packaging from prerelease properties: log shipper wins over log shipper reader, and with
 * neither set the result is IIDR.
 */
package com.galtetix.ts;

public class PrereleaseKnobsPackagingProvider implements CdcPackagingProvidable {

    @Override
    public CdcPackaging detectPackagingType() {
        if (PrereleaseInfo.isLogShipper()) {
            return CdcPackaging.LOG_SHIPPER;
        }
        if (PrereleaseInfo.isLogShipperReader()) {
            return CdcPackaging.LOG_SHIPPER_READER;
        }
        return CdcPackaging.IIDR;
    }
}
