/*
 * Holds one inventory signature string per product variant, and CdcLicenseType reads each of them
 * as a constant's marker.
 */
package com.galtetix.ts;

/**
 * Only constants here: every value starts with the same prefix, ends with the same trailing
 * segment and .swidtag, and differs only in the product part in the middle.
 */
public class CdcIlmtConstants {
    public static final String ILMT_ID_IIDR_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Data_Replication-11.3.3.swidtag";
    public static final String ILMT_ID_IIDRHADOOP_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Data_Replication_for_Apache_Hadoop-11.3.3.swidtag";
    public static final String ILMT_ID_IIDRDBMIGRATION_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Data_Replication_for_Database_Migration-11.3.3.swidtag";
    public static final String ILMT_ID_CDD_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Change_Data_Delivery-11.3.3.swidtag";
    public static final String ILMT_ID_CDDIS_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Change_Data_Delivery_for_Information_Server-11.3.3.swidtag";
    public static final String ILMT_ID_CDDPUREDATASYSTEMFORANALYTICS_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Change_Data_Delivery_for_PureData_System_for_Analytics-11.3.3.swidtag";
    /**
     * Combines the Information Server and analytics segments in one string;
     * CdcLicenseType.CDDISPDSA is the constant that uses it.
     */
    public static final String ILMT_ID_CDDISPUREDATASYSTEMFORANALYTICS_INVENTORY_SIGNATURE = "1986-03.com.ibm_IBM_InfoSphere_Change_Data_Delivery_for_Information_Server_for_PureData_System_for_Analytics-11.3.3.swidtag";
}
