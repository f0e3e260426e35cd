/*
 * Integer codes for Informix CDC journal record types, buffer and header sizes, the CDC database
 * name, a timeout setting and Informix error codes. InformixColumnInfo implements this interface
 * to reach the constants unqualified.
 */
package com.galtetix.ts.scrapers.informixscraper;

public interface InformixConstants {
	// Journal record types

	public static final int BEGINTX = 1;
	public static final int COMMTX = 2;
	public static final int RBTX = 3;

	public static final int INSERT = 40;
	public static final int DELETE = 41;
	public static final int UPDBEF = 42;
	public static final int UPDAFT = 43;
	public static final int TRUNCATE = 119;
	
	public static final int DISCARD = 0x3e;
	
	public static final int TABSCHEMA = 200;
	public static final int TIMEOUT = 201;
	public static final int ERROR = 202;
	/**
	 * The _V2 codes sit beside the older commit, rollback and timeout codes as separate values.
	 */
	public static final int COMMTX_V2 = 501;
	public static final int RBTX_V2 = 502;
	public static final int TIMEOUT_V2 = 503;
	

	
	public static final int SIZEOF_COMMON_HEADER = 16;
	public static final int SIZEOF_LOG_BUFFER = 40960;
	/**
	 * Name of the Informix CDC database.
	 */
	public static final String CDCDATABASE = "syscdcv1";
	public static final int LOAGAPITIMEOUT = 2;
	/**
	 * Offset used when mapping a 32bit LSN to a 64bit log unique id.
	 */
	public static final long LSN_MAPTO_LOG_UNIQID = 1L << 32;
	
	public static final int ERROR_TABLE_DOES_NOT_SUPPORT_CAPTURE = -83706;
	public static final int ERROR_DATA_NOT_AVAILABLE = -83713;
	public static final int ERROR_INVALID_SESS_ID = -83721;
	public static final int ERROR_TABLE_NOT_EXIST = -83705;


}
