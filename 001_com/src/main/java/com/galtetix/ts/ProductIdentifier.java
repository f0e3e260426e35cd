/*
 * Gives each product a distinct int code as a constant, with codes running from 1 to 22 without
 * gaps.
 */
package com.galtetix.ts;

public class ProductIdentifier {
	/**
	 * Negative and far outside the 1 to 22 range, so it collides with no other code here; a new
	 * constant needs a value unused by all the listed ones.
	 */
	public static final int TSNEWPRODUCT= -999;
	public static final int TSUDB= 1;
	public static final int TSPB= 2;
	public static final int TSTERADATA= 3;
	public static final int TSMSSQL= 4;
	public static final int TSES= 5;
	public static final int TSORACLE_TRIGGER= 6;
	public static final int TSSYBASE= 7;
	public static final int TSORACLE_REDO= 8;
	public static final int TSJ400= 9;
	public static final int TSDS= 10;
	public static final int TSINFORMIX= 11;
	public static final int TSSOLID= 12;
	public static final int TSDB2Z= 13;
	public static final int TsZClassic= 14;
	public static final int NetezzaCDC= 15;
	public static final int TSSQL92= 16;
	public static final int IIDRQrep= 17;
	public static final int NetezzaDR= 18;
	public static final int TSKAFKA= 19;
	public static final int KAFKATXCONSISTENTCONSUMER= 20;
	public static final int TSPOSTGRESQL = 21;
	public static final int TSMYSQL= 22;
}
