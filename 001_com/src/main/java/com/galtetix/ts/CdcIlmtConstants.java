/*
 * Holds the swidtag file names that mark each licensed CDC product in an ILMT tag collection, and
 * CdcLicenseType wraps each one as its marker. All six share the ibm.com_ prefix and the
 * -11.4.0.swidtag suffix, so a match must use the full name rather than a prefix or suffix alone.
 */
package com.galtetix.ts;

/**
 * CdcIlmtConstants lists all constants to be used by the ILMT tag collection utility 
 */
public class CdcIlmtConstants {
	
	// Signatures of CDC Licence files
	
	public final static String ILMT_ID_IIDR_INVENTORY_SIGNATURE = "ibm.com_IBM_InfoSphere_Data_Replication-11.4.0.swidtag";
	
	public final static String ILMT_ID_CDD_INVENTORY_SIGNATURE = "ibm.com_IBM_InfoSphere_Change_Data_Delivery-11.4.0.swidtag";

	public final static String ILMT_ID_CDDPUREDATASYSTEMFORANALYTICS_INVENTORY_SIGNATURE = "ibm.com_IBM_InfoSphere_Change_Data_Delivery_for_PureData_System_for_Analytics-11.4.0.swidtag";
	
	public final static String ILMT_ID_IDR_INVENTORY_SIGNATURE = "ibm.com_IBM_Data_Replication-11.4.0.swidtag";
	
	public final static String ILMT_ID_IDRZ_INVENTORY_SIGNATURE = "ibm.com_IBM_Data_Replication_Targets_for_zOS_Sources-11.4.0.swidtag";
	
	public final static String ILMT_ID_IIDRNR_INVENTORY_SIGNATURE = "ibm.com_IBM_InfoSphere_Data_Replication_for_Non-RDBMS_Targets-11.4.0.swidtag";

}
