/*
 * Shared constants for parsing SQL Server log data. They cover byte order, log operation codes,
 * lock context codes, column type ids and the masks of the record flags byte. They also give sizes
 * and byte offsets for pages, log sectors, record headers and log backup structures. Interface
 * fields are implicitly public static final, so users reference them directly.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.nio.ByteOrder;

/**
 * The type declares only constants and no methods.
 */
@SuppressWarnings("PMD.MissingStaticMethodInNonInstantiatableClass")
public interface MssqlConstants {

    /**
     * Multi-byte fields are read little-endian, so the bytes 01 00 read as a short give 1.
     */
    static final ByteOrder WINDOWS_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /**
     * Identifier length is counted in characters, 128 being the sysname limit.
     */
    static final int MAX_IDENTIFIER_LENGTH = 128;

    // LOP operators
    static final int LOP_FORMAT_PAGE = 1;
    /**
     * The codes are not contiguous: 8, 14 and 15, for example, have no constant.
     */
    static final int LOP_INSERT_ROWS = 2;
    static final int LOP_DELETE_ROWS = 3;
    static final int LOP_MODIFY_ROW = 4;
    static final int LOP_MODIFY_HEADER = 5;
    static final int LOP_MODIFY_COLUMNS = 6;
    static final int LOP_SET_BITS = 7;
    static final int LOP_DELTA_SYSIND = 9;
    static final int LOP_SET_FREE_SPACE = 10;
    static final int LOP_DELETE_SPLIT = 11;
    static final int LOP_UNDO_DELETE_SPLIT = 12;
    static final int LOP_EXPUNGE_ROWS = 13;
    static final int LOP_FILE_HDR_MODIFY = 16;
    static final int LOP_CLEAR_GAM_BITS = 17;
    static final int LOP_COUNT_DELTA = 18;
    static final int LOP_ROOT_CHANGE = 19;
    static final int LOP_COMPRESSION_INFO = 20;
    static final int LOP_INSYSXACT = 22;
    static final int LOP_REMOVE_VERSION_INFO = 126;
    /**
     * Codes of 128 and up exceed a signed Java byte. A raw byte holding 128 compares as -128
     * unless it is masked with 0xFF first.
     */
    static final int LOP_BEGIN_XACT = 128;
    static final int LOP_COMMIT_XACT = 129;
    static final int LOP_ABORT_XACT = 130;
    static final int LOP_PREP_XACT = 131;
    static final int LOP_MARK_SAVEPOINT = 132;
    static final int LOP_FORGET_XACT = 133;
    static final int LOP_CREATE_FILE = 134;
    static final int LOP_DROP_FILE = 135;
    static final int LOP_MARK_DDL = 136;
    static final int LOP_HOBT_DDL = 137;
    static final int LOP_IDENT_NEWVAL = 138;
    static final int LOP_IDENT_SENTVAL = 139;
    static final int LOP_HOBT_DELTA = 140;
    static final int LOP_LOCK_XACT = 141;
    static final int LOP_CREATE_STREAMFILE = 142;
    static final int LOP_MIGRATE_LOCKS = 143;
    static final int LOP_DROP_STREAMFILE = 144;
    static final int LOP_FS_DOWNLEVEL_OP = 145;
    static final int LOP_MODIFY_STREAMFILE_HDR = 146;
    static final int LOP_BP_DBVER = 148;
    static final int LOP_COPY_VERSION_INFO = 149;
    static final int LOP_BEGIN_CKPT = 150;
    static final int LOP_XACT_CKPT = 152;
    static final int LOP_END_CKPT = 153;
    static final int LOP_BUF_WRITE = 154;
    static final int LOP_CREATE_ALLOCCHAIN = 176;
    static final int LOP_CREATE_FTCAT = 180;
    static final int LOP_DROP_FTCAT = 181;
    static final int LOP_REPL_COMMAND = 200;
    static final int LOP_BEGIN_UPDATE = 201;
    static final int LOP_END_UPDATE = 202;
    static final int LOP_TEXT_POINTER = 203;
    static final int LOP_TEXT_INFO_BEGIN = 204;
    static final int LOP_TEXT_INFO_END = 205;
    static final int LOP_REPL_NOOP = 206;
    static final int LOP_TEXT_VALUE = 207;
    static final int LOP_SHRINK_NOOP = 211;
    static final int LOP_FILESTREAM_INFO_BEGIN = 212;
    static final int LOP_FILESTREAM_INFO_END = 213;
    static final int LOP_BULK_EXT_ALLOCATION = 214;
    static final int LOP_SECURITY_OP = 215;
    static final int LOP_RANGE_INSERT = 220;
    static final int LOP_INVALIDATE_CACHE = 221;
    static final int LOP_CSI_ROWGROUP = 223;

    // LCX lock contexts
    static final int LCX_NULL = 0x0;
    static final int LCX_HEAP = 0x01;
    static final int LCX_CLUSTERED = 0x02;
    static final int LCX_TEXT_MIX = 0x05;
    static final int LCX_MARK_AS_GHOST = 0x13;

    /**
     * These contexts are listed apart from the group above, not in numeric order.
     */
    static final int LCX_INDEX_LEAF = 0x03;
    static final int LCX_DIAGNOSTICS = 0x07;
    static final int LCX_GAM = 0x08;
    static final int LCX_IAM = 0x0a;
    static final int LCX_PFS = 0x0b;
    static final int LCX_BOOT_PAGE = 0x14;

    // Data type IDs (xtype)
    static final int DB_XTYPE_BIGINT = 0x7f;
    static final int DB_XTYPE_BINARY = 0xad;
    static final int DB_XTYPE_BIT = 0x68;
    static final int DB_XTYPE_CHAR = 0xaf;
    static final int DB_XTYPE_CLR = 0xf0;
    static final int DB_XTYPE_DATE = 0x28;
    static final int DB_XTYPE_DATETIME = 0x3d;
    static final int DB_XTYPE_DATETIME2 = 0x2a;
    static final int DB_XTYPE_DATETIMEOFFSET = 0x2b;
    static final int DB_XTYPE_DECIMAL = 0x6a;
    static final int DB_XTYPE_FLOAT = 0x3e;
    static final int DB_XTYPE_IMAGE = 0x22;
    static final int DB_XTYPE_INT = 0x38;
    static final int DB_XTYPE_MONEY = 0x3c;
    static final int DB_XTYPE_NCHAR = 0xef;
    static final int DB_XTYPE_NTEXT = 0x63;
    static final int DB_XTYPE_NUMERIC = 0x6c;
    static final int DB_XTYPE_NVARCHAR = 0xe7;
    static final int DB_XTYPE_REAL = 0x3b;
    static final int DB_XTYPE_SMALLDATETIME = 0x3a;
    static final int DB_XTYPE_SMALLINT = 0x34;
    static final int DB_XTYPE_SMALLMONEY = 0x7a;
    static final int DB_XTYPE_SQL_VARIANT = 0x62;
    static final int DB_XTYPE_TEXT = 0x23;
    static final int DB_XTYPE_TIME = 0x29;
    static final int DB_XTYPE_TIMESTAMP = 0xbd;
    static final int DB_XTYPE_TINYINT = 0x30;
    static final int DB_XTYPE_UNIQUEIDENTIFIER = 0x24;
    static final int DB_XTYPE_VARBINARY = 0xa5;
    static final int DB_XTYPE_VARCHAR = 0xa7;
    static final int DB_XTYPE_XML = 0xf1;
    // Pseudo xtypes for the (MAX) length variants of NVARCHAR, VARCHAR and VARBINARY
    static final int DB_XTYPE_FAKED_NVARCHAR_MAX = 0xe8;
    static final int DB_XTYPE_FAKED_VARCHAR_MAX = 0xa8;
    static final int DB_XTYPE_FAKED_VARBINARY_MAX = 0xa6;

    // Masks and record types of the TagA flags byte
    static final int TAGA_VERSIONING_MASK = 0x01;
    /**
     * The mask covers bits 1 to 3. Trace for a flags byte of 0x30: 0x30 & 0x0e = 0x00, a primary
     * record; 0x30 & 0x10 sets the null bitmap flag; 0x30 & 0x20 sets the variable columns flag.
     */
    static final int TAGA_RECORD_TYPE_MASK = 0x0e;
    static final int TAGA_HAS_NULL_BITMAP_MASK = 0x10;
    static final int TAGA_HAS_VARIABLE_COLUMNS_MASK = 0x20;
    static final int TAGA_HAS_ROW_VERSIONING_MASK = 0x40;
    /**
     * The record types are already shifted into bits 1 to 3. They are compared directly with the
     * byte masked by TAGA_RECORD_TYPE_MASK, with no shift.
     */
    static final int TAGA_RECORD_TYPE_PRIMARY = 0x00;
    static final int TAGA_RECORD_TYPE_FORWARDED = 0x02;
    static final int TAGA_RECORD_TYPE_FORWARDING_STUB = 0x04;
    static final int TAGA_RECORD_TYPE_INDEX = 0x06;
    static final int TAGA_RECORD_TYPE_FRAGMENT = 0x08;
    static final int TAGA_RECORD_TYPE_GHOST_INDEX = 0x0a;
    static final int TAGA_RECORD_TYPE_GHOST_DATA = 0x0c;

    static final int MSSQL_PAGE_SIZE = 8192;
    /**
     * 65536 bytes, which is eight 8192-byte pages.
     */
    static final int MSSQL_EXTENT_SIZE = 64 * 1024;
    /**
     * A page holds 8192/512 = 16 log sectors.
     */
    static final int LOG_SECTOR_SIZE = 512;

    /**
     * Sizes in bytes of a plain log record header and of a DML record header.
     */
    static final int LOG_RECORD_HEADER_SIZE = 24;
    static final int LOG_DML_RECORD_HEADER_SIZE = 32;

    /**
     * 8192/16 = 512 bytes, one log sector.
     */
    static final int MIN_LOG_BACKUP_HEADER_SIZE = MSSQL_PAGE_SIZE / 16;
    /**
     * 8192/8 = 1024 bytes, the same size as the footer below.
     */
    static final int LOG_BACKUP_VLF_HEADER_SIZE = MSSQL_PAGE_SIZE / 8;
    static final int LOG_BACKUP_VLF_FOOTER_SIZE = MSSQL_PAGE_SIZE / 8;

    /**
     * 512*2/8 = 128 bytes.
     */
    static final int LOG_BACKUP_VLF_MSTL_OFFSET = LOG_SECTOR_SIZE * 2 / 8;
    static final int LOG_BACKUP_VLF_MSTL_OFFSET_SQL2008 = 592;
    /**
     * 592+4 = 596.
     */
    static final int LOG_BACKUP_VLF_MSTL_OFFSET_SQL2012_UP = LOG_BACKUP_VLF_MSTL_OFFSET_SQL2008 + 4;

    static final int LOG_BACKUP_HEADER_FIRST_LSN_OFFSET = 110;

    // APAD offsets in log backups
    static final int LOG_BACKUP_APAD_ACTIVE_FILE_NO_OFFSET = 36;
    static final int LOG_BACKUP_APAD_LOG_FILE_NO_OFFSET = 76;

    static final int LOG_BACKUP_APAD_FILE_SEQ_NO_OFFSET = 92;
    static final int LOG_BACKUP_APAD_NO_EXTENTS_OFFSET = 1010;

    /**
     * Sector group header sizes in bytes, one per server version named: 28, 40 and 48.
     */
    static final int SQL2005_LOG_SECTOR_GROUP_HEADER_SIZE = 28;
    static final int SQL2008_LOG_SECTOR_GROUP_HEADER_SIZE = 40;
    static final int SQL2012_LOG_SECTOR_GROUP_HEADER_SIZE = 48;
}
