/*
 * Lets a component report which CdcLicenseType it is licensed under.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CdcLicenseType;

public interface Licensable
{
    /**
     * Return the type. GalteTix, IIDR, etc.
     */
    CdcLicenseType getLicenseType();
}
