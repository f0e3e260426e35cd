/*
 * Finds the license type by which marker file exists in an iso-swid directory, resolved against
 * the process's working directory, and fails when none does.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CdcLicenseType;

import java.io.File;

public class CdcLicense implements Licensable
{
  private final CdcLicenseType licenseType;

  private CdcLicense(CdcLicenseType licenseType)
  {
    this.licenseType = licenseType;
  }

  public static Licensable readLicense()
  {
    CdcLicenseType workLicense = null;

    // Checks types in enum declaration order and stops at the first marker found, so when several
    // marker files exist the earliest declared type wins.
    for (CdcLicenseType currentLisenseType : CdcLicenseType.values())
    {
      if (new File("iso-swid" + File.separator + currentLisenseType.getIlmtMarker()).exists())
      {
        workLicense = currentLisenseType;
        break;
      }
    }

    if (workLicense == null)
    {
      throw new RuntimeException("No ILMT marker file found.");
    }

    return new CdcLicense(workLicense);
  }

  @Override
  public CdcLicenseType getLicenseType() {
    return licenseType;
  }

}
