/*
 * Gathers the shared constants of the scraper: page and record sizes, log record type codes,
 * status bit masks, row image codes, system object IDs, datatype codes, a charset query and
 * supplemental logging modes. Interface fields are implicitly public static final, so any
 * implementing class, such as ColumnInfo, can use them unqualified. Most values are compile-time
 * int constants, so compiled code that uses them keeps the literal values.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.util.ResourceAdapter;

public interface SybaseConstants {
	
	/**
	 * This limit is held as a character count of 30.
	 */
	public static final int MAX_IDENTIFIER_LENGTH = 30;

	/**
	 * This is the one field that is not a compile-time constant. It is built once when the
	 * interface is initialized and shared by every user.
	 */
	public static final ResourceAdapter SQL_STATEMENTS = new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements");
	
	/**
	 * With a 32-byte page header, a 2048-byte page has 2016 bytes left after it.
	 */
	public static final int SYB_PAGE_SIZE = 2048;
	public static final int PAGE_HEADER_SIZE = 32;
	public static final int RECORD_HEADER_SIZE = 14;
	/**
	 * The product 512 * 1024 is folded at compile time to 524288.
	 */
	public static final int OAM_OFFSET = 512 * 1024;
	
	// Log Records
	public static final int BEGINXACT = 0;  // Begin xact log record (begin a transaction)
	/**
	 * Every log record code is distinct, so a switch on a record type can give each code its own
	 * case. The codes are not contiguous.
	 */
	public static final int APL_INSERT = 4;
	public static final int APL_DELETE = 5;
	public static final int INSIND = 6;
	public static final int IINSERT = 7;
	public static final int APL_UPDATE = 9;
	public static final int INOOP = 11;
	public static final int DNOOP = 12;
	public static final int ALLOC = 13;
	public static final int CHECKPOINT = 17;
	public static final int SAVEXACT = 18; // Save xact log record
	public static final int DEALLOC = 21;
	public static final int PGCHGSYSIND = 25;
	public static final int CLR = 26;
	public static final int ENDXACT = 30; // End Xact log record (commit/rollback)
	public static final int TEXTINSERT = 32;  // Text insert
	public static final int TEXTDELETE = 36; // Text delete
	public static final int EXECBEGIN = 43;  // Begin of SPROC execute
	public static final int EXECEND = 44; // End of SPROC execute
    public static final int TRUNCATE_TABLE = 46; // TRUNCATE TABLE	
	public static final int ROWIMAGE = 49;
	public static final int LOGDEALLOC = 54;
    public static final int OBJINFO = 58;
	public static final int PREPARE = 60; // Prepare Xact log record (PREPARE TRANSACTION) 
	public static final int DOL_INSERT = 63; // Data-only-lock LogRecord Insert
	public static final int DOL_INSIND = 64;
	public static final int DOL_UPDATE = 65; // Data-only-lock LogRecord Update
	public static final int DOL_DELETE = 66; // Data-only-lock LogRecord Delete
	public static final int DOL_UNOOP = 68;
	public static final int DOL_DNOOP = 70;
	public static final int BT_INSERT = 71;
	public static final int BT_DELETE = 72;
	/**
	 * The value -1 lies outside every real record code above, so it cannot clash with any of them.
	 */
	public static final int NO_OP = -1; // Unknown operation 
	
	/**
	 * ENDSTAT_ABORT is 0, so an end status with no bits set matches the abort code.
	 */
	public static final int ENDSTAT_COMMIT = 2;
	public static final int ENDSTAT_ABORT = 0;
	
	public static final int XSTAT_DOL_TWINLOG = 0x4000;
	/**
	 * 0xFFFF8000 is the int -32768. That is the value a 16-bit field with only its top bit set
	 * takes once it is sign-extended to int.
	 */
	public static final int REPLICATION_FLAG = 0xFFFF8000; // Replication flag set for record 
	
	public static final int DOL_ROW_HAS_ADDR = 0x1;
	public static final int XSTAT_XUPDATE = 0x4;
	
	public static final int APL_FLAG = 0x2000;
	/**
	 * These masks are tested with bitwise AND, in the same way as ColumnInfo tests 0x8 against
	 * status.
	 */
	public static final int LHSR_DO_NOT_UNDO = 0x100;
	public static final int LHSR_DO_NOT_REDO = 0x80;
	public static final int XSTAT_LOG_HAS_ADDRESS = 0x200;
	public static final int DOL_ROW_HAS_ADDRESS = 0x1;
	/**
	 * Several masks share a bit: this one and XSTAT_DOL_TWINLOG are both 0x4000, and
	 * XSTAT_FAKE_REC, XSTAT_NOOP_FORWARDED_RID and LHSR_DO_NOT_REDO are all 0x80. Each mask
	 * therefore means something only against the field it is tested on.
	 */
	public static final int TEXTDELETE_GROUP_FLAG = 0x4000;

	// TEXTINSERT
	public static final int XTX_XLAST_GRP = 0x24;
	
	// TEXTDELETE
	public static final int XTX_XFIRST_GRP = 0x10;
	/**
	 * These two are separate bits, so a record can carry both at once, which is 0x3.
	 */
	public static final int XTX_FIRSTONPAGE = 0x2;
	public static final int XTX_LASTONPAGE = 0x1;
	
	// TEXTDELETE/TEXTFIRST
	public static final int XTX_FIRSTEXT = 0x4;
	
	public static final int XSTAT_FAKE_REC = 0x80;
	public static final int XSTAT_FAKE_DOLREC = 0x400;
			
	public static final int LHSC_REPLICATE = 0x08;
	
	public static final int XSTAT_NOOP_FORWARDED_RID = 0x80;
	
	public static final int XSTAT_DOL_XUPDATE = 0x4;
	
	public static final int XSTAT_DOL_DUP_IMAGE = 0x8;
	
	/**
	 * These are distinct bits, 0x1000 and 0x800, so both can be tested on the same status value.
	 */
	public static final int XSTAT_DOL_EXROW = 0x1000;
	public static final int XSTAT_DOL_EXPAGE = 0x800;
	
	// ROWIMAGE
	public static final int ROWIMAGE_APL_UPDATE_BEFORE_IMAGE = 0x21;
	/**
	 * Each DOL image code equals its APL counterpart plus 0x40. For example, 0x21 becomes 0x61,
	 * 0x11 becomes 0x51 and 0x12 becomes 0x52.
	 */
	public static final int ROWIMAGE_APL_UPDATE_AFTER_IMAGE = 0x11;
	public static final int ROWIMAGE_APL_INSERT_AFTER_IMAGE = 0x12;
	public static final int ROWIMAGE_DOL_INSERT_AFTER_IMAGE = 0x52;
	public static final int ROWIMAGE_DOL_UPDATE_BEFORE_IMAGE = 0x61;
	public static final int ROWIMAGE_DOL_UPDATE_AFTER_IMAGE = 0x51;
	public static final int ROWIMAGE_DOL_LOGGED_WRITETEXT_IMAGE = 0x1C;
	public static final int ROWIMAGE_DOL_NON_LOGGED_IMAGE = 0x14;
	
	// The syscolumns object ID
	public static final int SYSCOLUMNS_OBJID = 3;
	
	// The sysdepends object ID
	public static final int SYSDEPENDS_OBJID = 12;
	
	// Data Types
	public static final int DATATYPE_IMAGE = 34;
	/**
	 * All datatype codes are distinct, so a switch on a datatype value can give each type one
	 * case.
	 */
	public static final int DATATYPE_TEXT = 35;
	public static final int DATATYPE_EXTENDED_TYPE = 36;
	public static final int DATATYPE_VARBINARY = 37;
	public static final int DATATYPE_INTN = 38;
	public static final int DATATYPE_VARCHAR = 39;
	public static final int DATATYPE_BINARY = 45;
	public static final int DATATYPE_CHAR = 47;
	public static final int DATATYPE_TINYINT = 48;
	public static final int DATATYPE_DATE = 49;
	public static final int DATATYPE_BIT = 50;
	public static final int DATATYPE_TIME = 51;
	public static final int DATATYPE_SMALLINT = 52;
	public static final int DATATYPE_DECIMAL = 55;
	public static final int DATATYPE_INT = 56;
	public static final int DATATYPE_SMALLDATETIME = 58;
	public static final int DATATYPE_REAL = 59;
	public static final int DATATYPE_MONEY = 60;
	public static final int DATATYPE_DATETIME = 61;
	public static final int DATATYPE_FLOAT = 62;
	public static final int DATATYPE_NUMERIC = 63;
	public static final int DATATYPE_USMALLINT = 65;
	public static final int DATATYPE_NINT = 66;
	public static final int DATATYPE_NBIGINT = 67;
	public static final int DATATYPE_NINTN = 68;
	public static final int DATATYPE_DECIMALN = 106;
	public static final int DATATYPE_NUMERICN = 108;
	public static final int DATATYPE_FLOATN = 109;
	public static final int DATATYPE_MONEYN = 110;
	public static final int DATATYPE_DATETIMN = 111;
	public static final int DATATYPE_SMALLMONEY = 122;
	public static final int DATATYPE_DATEN = 123;
	public static final int DATATYPE_UNICHAR = 135;
	public static final int DATATYPE_TIMEN = 147;
	public static final int DATATYPE_UNIVARCHAR = 155;
	public static final int DATATYPE_UNITEXT = 174;
	
	/**
	 * These codes are listed out of numeric order, with 191 before 189 and 190. The order of
	 * declaration has no effect on their values.
	 */
	public static final int DATATYPE_BIGINT = 191;
	public static final int DATATYPE_BIGDATETIME = 189;
	public static final int DATATYPE_BIGTIME = 190;
	
	/**
	 * SQL Select Statement used to determine the 
	 * Sybase database charset
	 */
	public static final String GET_DB_CHARSET =
		"SELECT ch.name " +						
		"   FROM master.dbo.syscharsets AS ch " +
		"   INNER JOIN master.dbo.syscurconfigs conf on ch.id = conf.value " +
		"  where conf.config = 131";
	
	// Sybase supplemental_logging mode 
	public static final int SUPPLEMENTAL_LOGGING_AUTO = 1; // Auto mode
	/**
	 * The supplemental logging modes run from 1 to 3, and no mode uses 0.
	 */
	public static final int SUPPLEMENTAL_LOGGING_BY_TRIGGER = 2; // By trigger mode
	public static final int SUPPLEMENTAL_LOGGING_BY_REP_FLAG = 3; // REPLICATION FLAG mode 

}
