/*
 * Pairs each CDC license type with two fixed values: the swidtag file name from CdcIlmtConstants
 * that marks it in an ILMT report, and a display product name. Both are set when the enum is
 * constructed and are only read through the getters.
 */
package com.galtetix.ts;

public enum CdcLicenseType {

	IIDR(CdcIlmtConstants.ILMT_ID_IIDR_INVENTORY_SIGNATURE, "IBM InfoSphere Data Replication"),
	CDD(CdcIlmtConstants.ILMT_ID_CDD_INVENTORY_SIGNATURE, "IBM InfoSphere Change Data Delivery"),
	/**
	 * Shares its product name with CDD, so only the ILMT marker tells these two apart.
	 */
	CDDPDSA(CdcIlmtConstants.ILMT_ID_CDDPUREDATASYSTEMFORANALYTICS_INVENTORY_SIGNATURE, "IBM InfoSphere Change Data Delivery"),
	IDR(CdcIlmtConstants.ILMT_ID_IDR_INVENTORY_SIGNATURE, "IBM Data Replication"),
	IDRZ(CdcIlmtConstants.ILMT_ID_IDRZ_INVENTORY_SIGNATURE, "IBM Data Replication Targets for z/OS Sources"),
	IIDRNR(CdcIlmtConstants.ILMT_ID_IIDRNR_INVENTORY_SIGNATURE, "IBM InfoSphere Data Replication Non-RDBMS Targets");

	// The string used through the  ibm.com_IBM_[...]-11.4.0.swidtag filenames to mark a license type in the ILMT report
	private final String ilmtMarker; 
	private final String productName;

	private CdcLicenseType(String ilmtMarker, String productName) {
		this.ilmtMarker = ilmtMarker;
		this.productName = productName;
	}

	public String getIlmtMarker() {
		return ilmtMarker;
	}
	
	public String getProductName() {
		return productName;
	}
}
