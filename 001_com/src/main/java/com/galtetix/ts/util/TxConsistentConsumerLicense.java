/*
 * Supplies a fixed IIDR license type through the Licensable interface, whatever the caller.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CdcLicenseType;

public class TxConsistentConsumerLicense implements Licensable {
    @Override
    public CdcLicenseType getLicenseType() {
        return CdcLicenseType.IIDR;
    }
}
