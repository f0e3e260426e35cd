/*
 * Maps symbolic keys to SQL statement text loaded from the sqlstatements resource bundle through
 * one shared ResourceAdapter with an explicit Locale.ENGLISH. Each constant reads its statement
 * once, while the class is initialized, and callers then take the text from getSqlStatementString
 * instead of looking the key up again. The statement providers in this package read several of
 * these constants, and they use the _INDIRECT ones as MessageFormat patterns.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.util.ResourceAdapter;

import java.util.Locale;

public class MssqlStatementResourceKey {

	/**
	 * This must stay declared above every constant. Static fields initialize in textual order, so
	 * a constant placed before it would call get on a still-null adapter and class initialization
	 * would fail. The locale is passed explicitly rather than taken from the JVM default.
	 */
	public static final ResourceAdapter RESOURCE_ADAPTER = new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements",Locale.ENGLISH);
	

	/**
	 * The bundle key this constant was built from. In every declaration below it equals the
	 * constant's own field name.
	 */
	private final String keyString;
	/**
	 * Statement text resolved from RESOURCE_ADAPTER at construction; being final, it is never
	 * re-read afterwards.
	 */
	private final String statementString;
	
	/**
	 * The constructor is private, so the set of keys is closed to the constants declared here, and
	 * each one does its bundle lookup immediately.
	 */
	private MssqlStatementResourceKey(String keyString) {
		this.keyString = keyString;
		this.statementString = RESOURCE_ADAPTER.get(keyString);
	}
	
	public String getKeyString() {
		return keyString;
	}

	/**
	 * Returns the text exactly as loaded. The _INDIRECT entries are patterns, so callers must
	 * still pass them through MessageFormat, and any literal single quote in them has to be
	 * doubled in the bundle.
	 */
	public String getSqlStatementString() {
		return statementString;
	}

	/**
	 * Public constants can be used from other packages. The ones with no modifier are
	 * package-private and reachable only from this package.
	 */
	public static final MssqlStatementResourceKey CDC_SQL_SELECT_SYSFILES = new MssqlStatementResourceKey("CDC_SQL_SELECT_SYSFILES");
	/**
	 * Package-private, like the other DBCC and replication-setup keys below;
	 * SysAdminDatabaseStatementProvider reads the _INDIRECT variant.
	 */
	static final MssqlStatementResourceKey CDC_SQL_DBCC_LOGINFO = new MssqlStatementResourceKey("CDC_SQL_DBCC_LOGINFO");
	static final MssqlStatementResourceKey CDC_SQL_DBCC_LOGINFO_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_DBCC_LOGINFO_INDIRECT");
	public static final MssqlStatementResourceKey CDC_SQL_GET_BACKUP_SET = new MssqlStatementResourceKey("CDC_SQL_GET_BACKUP_SET");
	/**
	 * Kept as a separate key next to CDC_SQL_GET_BACKUP_SET; nothing in this class chooses between
	 * the two.
	 */
	public static final MssqlStatementResourceKey CDC_SQL_GET_BACKUP_SET_2014 = new MssqlStatementResourceKey("CDC_SQL_GET_BACKUP_SET_2014");
	public static final MssqlStatementResourceKey CDC_SQL_SELECT_BACKUPMEDIA_BY_DATE = new MssqlStatementResourceKey("CDC_SQL_SELECT_BACKUPMEDIA_BY_DATE");
	public static final MssqlStatementResourceKey CDC_SQL_PROCESSID = new MssqlStatementResourceKey("CDC_SQL_PROCESSID");
	public static final MssqlStatementResourceKey CDC_SQL_GET_LOB_COLUMNS = new MssqlStatementResourceKey("CDC_SQL_GET_LOB_COLUMNS");
	public static final MssqlStatementResourceKey CDC_SQL_CHECK_TABLEEXIST = new MssqlStatementResourceKey("CDC_SQL_CHECK_TABLEEXIST");
	public static final MssqlStatementResourceKey CDC_SQL2005_GET_USERNAME = new MssqlStatementResourceKey("CDC_SQL2005_GET_USERNAME");
	public static final MssqlStatementResourceKey CDC_SQL2005_GETCOLINFO = new MssqlStatementResourceKey("CDC_SQL2005_GETCOLINFO");
	public static final MssqlStatementResourceKey CDC_SQL2005_GET_OVERFLOW_COLUMN = new MssqlStatementResourceKey("CDC_SQL2005_GET_OVERFLOW_COLUMN");
	public static final MssqlStatementResourceKey CDC_SQL2005_GET_OBJID_FROM_PARTITION_ID = new MssqlStatementResourceKey("CDC_SQL2005_GET_OBJID_FROM_PARTITION_ID");
	public static final MssqlStatementResourceKey CDC_SQL2005_GETCOMPCOLINFO = new MssqlStatementResourceKey("CDC_SQL2005_GETCOMPCOLINFO");
	public static final MssqlStatementResourceKey CDC_SQL_SP_GETDBREPLICATIONENABLED = new MssqlStatementResourceKey("CDC_SQL_SP_GETDBREPLICATIONENABLED");
	static final MssqlStatementResourceKey CDC_SQL_SP_SETDBREPLICATIONENABLED = new MssqlStatementResourceKey("CDC_SQL_SP_SETDBREPLICATIONENABLED");
	static final MssqlStatementResourceKey CDC_SQL_SP_SETDBREPLICATIONENABLED_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_SP_SETDBREPLICATIONENABLED_INDIRECT");
	/**
	 * SysAdminExternalStatementProvider returns this plain form, while
	 * SysAdminDatabaseStatementProvider formats the _INDIRECT form below.
	 */
	static final MssqlStatementResourceKey CDC_SQL_SP_ADDPUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SP_ADDPUBLICATION");
	static final MssqlStatementResourceKey CDC_SQL_SP_ADDPUBLICATION_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_SP_ADDPUBLICATION_INDIRECT");
	public static final MssqlStatementResourceKey CDC_SQL_SP_ADDARTICLE = new MssqlStatementResourceKey("CDC_SQL_SP_ADDARTICLE");
	public static final MssqlStatementResourceKey CDC_SQL_SP_ARTICLEFILTER = new MssqlStatementResourceKey("CDC_SQL_SP_ARTICLEFILTER");
	public static final MssqlStatementResourceKey CDC_SQL_SP_ARTICLECOLUMN = new MssqlStatementResourceKey("CDC_SQL_SP_ARTICLECOLUMN");
	public static final MssqlStatementResourceKey CDC_SQL_SP_ADDSUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_SP_ADDSUBSCRIPTION");
	public static final MssqlStatementResourceKey CDC_SQL_IS_EX_LOCK_TABLE = new MssqlStatementResourceKey("CDC_SQL_IS_EX_LOCK_TABLE");
	public static final MssqlStatementResourceKey CDC_SQL_SP_DROPSUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_SP_DROPSUBSCRIPTION");
	public static final MssqlStatementResourceKey CDC_SQL_SP_DROPPUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SP_DROPPUBLICATION");
	public static final MssqlStatementResourceKey CDC_SQL_SP_DROPSUBSCRIBER = new MssqlStatementResourceKey("CDC_SQL_SP_DROPSUBSCRIBER");
	public static final MssqlStatementResourceKey CDC_SQL_SP_DROPSERVER = new MssqlStatementResourceKey("CDC_SQL_SP_DROPSERVER");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPDISTRIBUTOR = new MssqlStatementResourceKey("CDC_SQL_SP_HELPDISTRIBUTOR");
	public static final MssqlStatementResourceKey CDC_SQL_REMOTE_SP_HELPSERVER = new MssqlStatementResourceKey("CDC_SQL_REMOTE_SP_HELPSERVER");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPPUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SP_HELPPUBLICATION");
	public static final MssqlStatementResourceKey CDC_SQL_SELECT_PUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SELECT_PUBLICATION");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPARTICLE = new MssqlStatementResourceKey("CDC_SQL_SP_HELPARTICLE");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPSUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_SP_HELPSUBSCRIPTION");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPSUBSCRIBERINFO = new MssqlStatementResourceKey("CDC_SQL_SP_HELPSUBSCRIBERINFO");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPSERVER = new MssqlStatementResourceKey("CDC_SQL_SP_HELPSERVER");
	public static final MssqlStatementResourceKey CDC_SQL_SP_HELPLOGREADER_AGENT = new MssqlStatementResourceKey("CDC_SQL_SP_HELPLOGREADER_AGENT");
	public static final MssqlStatementResourceKey CDC_SQL_UPDATE_SUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_UPDATE_SUBSCRIPTION");
	public static final MssqlStatementResourceKey CDC_SQL_GET_PARTITION_INFO_FOR_TABLE = new MssqlStatementResourceKey("CDC_SQL_GET_PARTITION_INFO_FOR_TABLE");
	public static final MssqlStatementResourceKey CDC_SQL2008_IS_TABLE_ENABLED_FOR_MS_CDC = new MssqlStatementResourceKey("CDC_SQL2008_IS_TABLE_ENABLED_FOR_MS_CDC");
	public static final MssqlStatementResourceKey CDC_SQL2014_IS_DATABASE_DURABILITY_ON = new MssqlStatementResourceKey("CDC_SQL2014_IS_DATABASE_DURABILITY_ON");
	public static final MssqlStatementResourceKey CDC_SQL2014_IS_TABLE_MEMORY_OPTIMIZED = new MssqlStatementResourceKey("CDC_SQL2014_IS_TABLE_MEMORY_OPTIMIZED");
	/**
	 * A package-private pair. SysAdminDatabaseStatementProvider formats the _INDIRECT entry with
	 * the trusted database, schema and procedure names.
	 */
	static final MssqlStatementResourceKey CDC_SQL_DBCC_DBTABLE = new MssqlStatementResourceKey("CDC_SQL_DBCC_DBTABLE");
	static final MssqlStatementResourceKey CDC_SQL_DBCC_DBTABLE_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_DBCC_DBTABLE_INDIRECT");
	public static final MssqlStatementResourceKey CDC_SQL_SELECT_HAS_PERMS_BY_NAME = new MssqlStatementResourceKey("CDC_SQL_SELECT_HAS_PERMS_BY_NAME");
}
