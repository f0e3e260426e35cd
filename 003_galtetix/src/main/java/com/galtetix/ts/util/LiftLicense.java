/*
 * Licensable implementation that always reports CdcLicenseType.IIDR.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CdcLicenseType;

public class LiftLicense implements Licensable
{
    @Override
    public CdcLicenseType getLicenseType()
    {
        return CdcLicenseType.IIDR;
    }
}
