/*
 * Pairs each licensed product variant with its inventory signature from CdcIlmtConstants and a
 * display name, which callers read through the two getters.
 */
package com.galtetix.ts;

public enum CdcLicenseType {
    IIDR(CdcIlmtConstants.ILMT_ID_IIDR_INVENTORY_SIGNATURE, "IBM InfoSphere Data Replication"),
    IIDRHADOOP(CdcIlmtConstants.ILMT_ID_IIDRHADOOP_INVENTORY_SIGNATURE, "IBM InfoSphere Data Replication for Apache Hadoop"),
    IIDRDBMIGRATION(CdcIlmtConstants.ILMT_ID_IIDRDBMIGRATION_INVENTORY_SIGNATURE, "IBM InfoSphere Data Replication for Database Migration"),
    CDD(CdcIlmtConstants.ILMT_ID_CDD_INVENTORY_SIGNATURE, "IBM InfoSphere Change Data Delivery"),
    CDDIS(CdcIlmtConstants.ILMT_ID_CDDIS_INVENTORY_SIGNATURE, "IBM InfoSphere Change Data Delivery for Information Server"),
    /**
     * CDDPDSA has the same product name as CDD, and CDDISPDSA the same as CDDIS, so the name alone
     * cannot tell these pairs apart; only getIlmtMarker can.
     */
    CDDPDSA(CdcIlmtConstants.ILMT_ID_CDDPUREDATASYSTEMFORANALYTICS_INVENTORY_SIGNATURE, "IBM InfoSphere Change Data Delivery"),
    CDDISPDSA(CdcIlmtConstants.ILMT_ID_CDDISPUREDATASYSTEMFORANALYTICS_INVENTORY_SIGNATURE, "IBM InfoSphere Change Data Delivery for Information Server");

    /**
     * Different for each constant, since each takes a different CdcIlmtConstants field.
     */
    private final String ilmtMarker;
    private final String productName;

    CdcLicenseType(String ilmtMarker, String productName){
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
