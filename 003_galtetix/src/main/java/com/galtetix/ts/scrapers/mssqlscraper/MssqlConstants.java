/*
 * Shared numeric constants for reading SQL Server transaction log bytes: the byte order, operation
 * (LOP) and context (LCX) codes, column type codes, bit masks for a row's status byte, and fixed
 * sizes and offsets of log sectors, log records and log backups. The interface holds no methods,
 * so any class that implements it can use these names without qualification. Every value is a
 * compile-time constant, so a change here takes effect in other classes only when they are
 * recompiled.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.nio.ByteOrder;


public interface MssqlConstants {
	/*
	
	Constants which are used to parse raw log records -- formed of OPs, LCXs and FlagBits
	
	*/

	public static final ByteOrder WINDOWS_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
	/**
	 * Longest identifier in characters; 128 matches the length of SQL Server's sysname type.
	 */
	public static final int MAX_IDENTIFIER_LENGTH = 128;

	/* Operations */
	public static final int LOP_FORMAT_PAGE = 0x01;
	/**
	 * Operation codes are one-byte values. Gaps in the numbering, such as 0x08, 0x0E or 0x15, are
	 * codes with no constant here, so a byte that matches none of these has no name in this table.
	 */
	public static final int LOP_INSERT_ROWS = 0x02;
	public static final int LOP_DELETE_ROWS = 0x03;
	public static final int LOP_MODIFY_ROW = 0x04;
	public static final int LOP_MODIFY_HEADER = 0x05;
	public static final int LOP_MODIFY_COLUMNS = 0x06;
	public static final int LOP_SET_BITS = 0x07;
	public static final int LOP_DELTA_SYSIND = 0x09;
	public static final int LOP_SET_FREE_SPACE = 0x0A;
	public static final int LOP_DELETE_SPLIT = 0x0B;
	public static final int LOP_UNDO_DELETE_SPLIT = 0x0C;
	public static final int LOP_EXPUNGE_ROWS = 0x0D;
	public static final int LOP_FILE_HDR_MODIFY = 0x10;
	public static final int LOP_CLEAR_GAM_BITS = 0x11;
	public static final int LOP_COUNT_DELTA = 0x12;
	public static final int LOP_ROOT_CHANGE = 0x13;
    public static final int LOP_COMPRESSION_INFO = 0x14;
	public static final int LOP_INSYSXACT = 0x16;

	public static final int LOP_REMOVE_VERSION_INFO = 0x7E;
	/**
	 * Codes from 0x80 up do not fit a signed Java byte: (byte) 0x80 is -128, so a raw byte must be
	 * masked with 0xFF before it is compared with LOP_BEGIN_XACT (128).
	 */
	public static final int LOP_BEGIN_XACT = 0x80;
	public static final int LOP_COMMIT_XACT = 0x81;
	public static final int LOP_ABORT_XACT = 0x82;
	public static final int LOP_PREP_XACT = 0x83;
	public static final int LOP_MARK_SAVEPOINT = 0x84;
	public static final int LOP_FORGET_XACT = 0x85;
	public static final int LOP_CREATE_FILE = 0x86;
	public static final int LOP_DROP_FILE = 0x87;
	public static final int LOP_MARK_DDL = 0x88;
	public static final int LOP_HOBT_DDL = 0x89;
	public static final int LOP_IDENT_NEWVAL = 0x8A;
	public static final int LOP_IDENT_SENTVAL = 0x8B;
	public static final int LOP_HOBT_DELTA = 0x8C;
	public static final int LOP_LOCK_XACT = 0x8D;
	public static final int LOP_CREATE_STREAMFILE = 0x8E;
	public static final int LOP_MIGRATE_LOCKS = 0x8F;
	public static final int LOP_DROP_STREAMFILE = 0x90;

	public static final int LOP_FS_DOWNLEVEL_OP = 0x91;
	public static final int LOP_BP_DBVER = 0x94;
	public static final int LOP_COPY_VERSION_INFO = 0x95;
	public static final int LOP_BEGIN_CKPT = 0x96;
	public static final int LOP_XACT_CKPT       = 0x98;
	public static final int LOP_END_CKPT = 0x99;
	public static final int LOP_BUF_WRITE       = 0x9A;
	public static final int LOP_CREATE_ALLOCCHAIN = 0xB0;

	public static final int LOP_CREATE_FTCAT    = 0xB4;
	public static final int LOP_DROP_FTCAT      = 0xB5;
	public static final int LOP_REPL_COMMAND = 0xC8;
	public static final int LOP_BEGIN_UPDATE = 0xC9;
	public static final int LOP_END_UPDATE = 0xCA;
	public static final int LOP_TEXT_POINTER = 0xCB;
	public static final int LOP_TEXT_INFO_BEGIN = 0xCC;
	public static final int LOP_TEXT_INFO_END = 0xCD;
	public static final int LOP_REPL_NOOP = 0xCE;
	public static final int LOP_TEXT_VALUE = 0xCF;
	public static final int LOP_SHRINK_NOOP = 0xD3;

	public static final int LOP_BULK_EXT_ALLOCATION = 0xD6;
	public static final int LOP_SECURITY_OP = 0xD7;

	public static final int LOP_RANGE_INSERT = 0xDC;
	public static final int LOP_INVALIDATE_CACHE = 0xDD;

	public static final int LOP_CSI_ROWGROUP = 0xDF;


	/* Context Byte */
	public static final int LCX_NULL           = 0x00; /* For non-data pages, or when not needed */
	/**
	 * Context codes are not listed in numeric order (0x13 sits between 0x05 and 0x03), so look
	 * them up by value, not by position.
	 */
	public static final int LCX_HEAP           = 0x01; /* Heap (PFS) data page */
	public static final int LCX_CLUSTERED      = 0x02; /* BTree (index root to leaf) */
	public static final int LCX_TEXT_MIX       = 0x05; /* Text etc (IAM) data page */
	public static final int LCX_MARK_AS_GHOST  = 0x13; /* Change row flags storage type to ghost */
	public static final int LCX_INDEX_LEAF     = 0x03; /* BTree leaf - index */
	public static final int LCX_DIAGNOSTICS    = 0x07; /* DBCC Diagnostics page */
	public static final int LCX_GAM            = 0x08; /* GAM page */
	public static final int LCX_IAM            = 0x0A; /* IAM page */
	public static final int LCX_PFS            = 0x0B; /* PFS page                     */
	public static final int LCX_BOOT_PAGE      = 0x14; /* Page 9/Boot Page             */


	/* NOTE - this list is most easily accessed by issuing
	 * SELECT cast(xtype AS varchar(16)) + ' ' + cast(xtype as int) + ', ' FROM master.sys.types
	 */
	public static final int DB_XTYPE_BIGINT             = 127;
	/**
	 * Several of these type codes exceed 127 (for example NVARCHAR is 231), so a type read from a
	 * single byte needs the same 0xFF mask as the operation codes.
	 */
	public static final int DB_XTYPE_BINARY             = 173;
	public static final int DB_XTYPE_BIT                = 104;
	public static final int DB_XTYPE_CHAR               = 175;
	public static final int DB_XTYPE_CLR                = 240;
	public static final int DB_XTYPE_DATE               = 40;
	public static final int DB_XTYPE_DATETIME           = 61;
	public static final int DB_XTYPE_DATETIME2          = 42;
	public static final int DB_XTYPE_DATETIMEOFFSET     = 43;
	public static final int DB_XTYPE_DECIMAL            = 106;
	public static final int DB_XTYPE_FLOAT              = 62;
	public static final int DB_XTYPE_IMAGE              = 34;
	public static final int DB_XTYPE_INT                = 56;
	public static final int DB_XTYPE_MONEY              = 60;
	public static final int DB_XTYPE_NCHAR              = 239;
	public static final int DB_XTYPE_NTEXT              = 99;
	public static final int DB_XTYPE_NUMERIC            = 108;
	public static final int DB_XTYPE_NVARCHAR           = 231;
	public static final int DB_XTYPE_REAL               = 59;
	public static final int DB_XTYPE_SMALLDATETIME      = 58;
	public static final int DB_XTYPE_SMALLINT           = 52;
	public static final int DB_XTYPE_SMALLMONEY         = 122;
	public static final int DB_XTYPE_SQL_VARIANT        = 98;
	public static final int DB_XTYPE_TEXT               = 35;
	public static final int DB_XTYPE_TIME               = 41;
	public static final int DB_XTYPE_TIMESTAMP          = 189;
	public static final int DB_XTYPE_TINYINT            = 48;
	public static final int DB_XTYPE_UNIQUEIDENTIFIER   = 36;
	public static final int DB_XTYPE_VARBINARY          = 165;
	public static final int DB_XTYPE_VARCHAR            = 167;
	public static final int DB_XTYPE_XML                = 241;

	/**
	 * Each faked code is one above its plain counterpart (231 to 232, 167 to 168, 165 to 166), and
	 * none of the three clashes with a code in the list above.
	 */
	public static final int DB_XTYPE_FAKED_NVARCHAR_MAX    = 232; //NVARCHAR(MAX) and NTEXT types are internally
	public static final int DB_XTYPE_FAKED_VARCHAR_MAX     = 168; //VARCHAR(MAX) and TEXT types are internally
	public static final int DB_XTYPE_FAKED_VARBINARY_MAX   = 166; //VARBINARY(MAX) and IMAGE types are internally

	/**
	 * Table A length mask
	 */
	public static final int TAGA_VERSIONING_MASK              = 0x01;
	/**
	 * Record type occupies bits 1 to 3. The TAGA_RECORD_TYPE_* values below are already shifted
	 * into that position, so status & 0x0E is compared with them directly, without shifting.
	 */
	public static final int TAGA_RECORD_TYPE_MASK             = 0x0E;
	public static final int TAGA_HAS_NULL_BITMAP_MASK         = 0x10;
	public static final int TAGA_HAS_VARIABLE_COLUMNS_MASK    = 0x20;
	public static final int TAGA_HAS_ROW_VERSIONING_MASK      = 0x40;

	/**
	 * Worked example: status byte 0x30 gives 0x30 & 0x0E = 0x00, a primary record; 0x30 & 0x10 is
	 * non-zero, so it has a null bitmap; 0x30 & 0x20 is non-zero, so it has variable-length
	 * columns; 0x30 & 0x01 is zero, so versioning is off.
	 */
	public static final int TAGA_RECORD_TYPE_PRIMARY           = 0x00;
	public static final int TAGA_RECORD_TYPE_FORWARDED         = 0x02;
	public static final int TAGA_RECORD_TYPE_FORWARDING_STUB   = 0x04;
	public static final int TAGA_RECORD_TYPE_INDEX             = 0x06;
	public static final int TAGA_RECORD_TYPE_FRAGMENT          = 0x08;
	public static final int TAGA_RECORD_TYPE_GHOST_INDEX       = 0x0A;
	public static final int TAGA_RECORD_TYPE_GHOST_DATA        = 0x0C;

	public static final int MSSQL_PAGE_SIZE = 8192;
	/**
	 * One extent is 65536 / 8192 = 8 pages.
	 */
	public static final int MSSQL_EXTENT_SIZE = 65536;

	public static final int LOG_SECTOR_SIZE = 512;
	/**
	 * A log record header is 0x18 = 24 bytes; a DML record header, below, is 0x20 = 32 bytes.
	 */
	public static final int LOG_RECORD_HEADER_SIZE = 0x18;

	public static final int LOG_DML_RECORD_HEADER_SIZE = 0x20;

	public static final int MIN_LOG_BACKUP_HEADER_SIZE = 512;
	public static final int LOG_BACKUP_VLF_HEADER_SIZE = 1024;
	public static final int LOG_BACKUP_VLF_FOOTER_SIZE = 1024;
	public static final int LOG_BACKUP_VLF_MSTL_OFFSET = 128;
	/**
	 * The offset depends on the server version; 2008 and 2012-and-later differ by only 4 bytes
	 * (592 against 596), so picking the wrong one misreads the field without any error.
	 */
	public static final int LOG_BACKUP_VLF_MSTL_OFFSET_SQL2008 = 592;
	public static final int LOG_BACKUP_VLF_MSTL_OFFSET_SQL2012_UP = 596;

	/**
	 * 0x6E is byte offset 110 from the start of the backup header.
	 */
	public static final int LOG_BACKUP_HEADER_FIRST_LSN_OFFSET = 0x6E;

	public static final int LOG_BACKUP_APAD_ACTIVE_FILE_NO_OFFSET = 0x24;
	public static final int LOG_BACKUP_APAD_LOG_FILE_NO_OFFSET = 0x4C;
	public static final int LOG_BACKUP_APAD_FILE_SEQ_NO_OFFSET = 0x5C;
	public static final int LOG_BACKUP_APAD_NO_EXTENTS_OFFSET = 0x3F2;

	/**
	 * Group header size grows with the server version (28, 40, then 48 bytes), so the version must
	 * be known before the first record in a sector group can be located.
	 */
	public static final int SQL2005_LOG_SECTOR_GROUP_HEADER_SIZE = 28;
	public static final int SQL2008_LOG_SECTOR_GROUP_HEADER_SIZE = 40;
	public static final int SQL2012_LOG_SECTOR_GROUP_HEADER_SIZE = 48;
}
