/*
 * Reports a fixed IIDR license type through the Licensable interface.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CdcLicenseType;

public class BuildLicense implements Licensable
	 {

	@Override
	public CdcLicenseType getLicenseType()
		 {
		return  CdcLicenseType.IIDR;
	}

}
