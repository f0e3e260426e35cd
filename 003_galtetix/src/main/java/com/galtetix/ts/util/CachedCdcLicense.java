/*
 * Works out the license type once, when the class is first initialized, and getLicenseType then
 * returns that same result for the life of the JVM without checking again.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcLicenseType;

public class CachedCdcLicense
{
  private static final Licensable licensable = detectLicense();

  public static CdcLicenseType getLicenseType() {
    return licensable.getLicenseType();
  }

  private static Licensable detectLicense()
  {
    String val = System.getProperty("com.galtetix.ts.util.build", "");
    // Only the exact value "true" picks the build license; a missing property falls back to the
    // empty string, so val is never null.
    boolean isBuildPhase = val.equals("true");

    Licensable licensable = null;
    if (isBuildPhase)
    {
      licensable = new BuildLicense();
    }
    else if (CachedCdcPackaging.getPackaging().isCloudPackaging())
    {
      licensable = new LiftLicense();
    }
    else
    {
      // readLicense throws when no marker file is found; during static initialization that
      // surfaces as an ExceptionInInitializerError.
      licensable = CdcLicense.readLicense();
    }
    return licensable;
  }
}
