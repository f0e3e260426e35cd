/*
 * Gives each SQL statement used by the SQL Server scraper a typed constant whose text is read once
 * from the sqlstatements resource bundle. Every constant is built during the class's static
 * initialization through the private constructor. The constructor looks its key up in the shared
 * adapter and keeps the resulting text, so callers only call getSqlStatementString and never touch
 * the bundle themselves.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.util.ResourceAdapter;

import java.util.Locale;

/**
 * This class holds the keys for the SQL statements in the resource file.
 */
public class MssqlStatementResourceKey
{
   /**
    * Must stay declared above every constant. Static fields are initialized in textual order, so
    * if the constants came first the constructor would see a null adapter. The locale is fixed to
    * English here rather than taken from the environment.
    */
   public static final ResourceAdapter RESOURCE_ADAPTER = new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements", Locale.ENGLISH);
   
   /**
    * The resource key the text was looked up under; for every constant declared here it equals the
    * constant's own field name.
    */
   private final String keyString;
   /**
    * Assigned once at construction and final, so each call to getSqlStatementString returns the
    * same text for the life of the class.
    */
   private final String statementString;

   /**
    * Private, so only the constants below can exist. Each one runs during class initialization, so
    * any exception thrown by the lookup stops initialization and shows up the first time the class
    * is touched, not when that statement is needed.
    */
   private MssqlStatementResourceKey(String keyString)
   {
      this.keyString = keyString;
      this.statementString = RESOURCE_ADAPTER.get(keyString);
   }

   /**
    * Returns the text cached by the constructor; no resource lookup happens here.
    */
   public String getSqlStatementString() {
      return statementString;
   }

   /**
    * Each constant's argument must match a key in the sqlstatements resource exactly, including
    * case. Renaming a field without changing its string leaves the constant reading the old key.
    */
   public static final MssqlStatementResourceKey CDC_SQL_SELECT_SYSFILES = new MssqlStatementResourceKey("CDC_SQL_SELECT_SYSFILES");
   public static final MssqlStatementResourceKey CDC_SQL_DBCC_LOGINFO = new MssqlStatementResourceKey("CDC_SQL_DBCC_LOGINFO");
   /**
    * The _INDIRECT keys are separate resource entries from their plain counterparts, so the caller
    * decides which of the two to use.
    */
   public static final MssqlStatementResourceKey CDC_SQL_DBCC_LOGINFO_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_DBCC_LOGINFO_INDIRECT");
   public static final MssqlStatementResourceKey CDC_SQL_GET_BACKUP_SET = new MssqlStatementResourceKey("CDC_SQL_GET_BACKUP_SET");
   /**
    * Version-suffixed keys such as this one are also distinct entries; nothing here picks one by
    * server version, so the caller must.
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
   public static final MssqlStatementResourceKey CDC_SQL_SP_SETDBREPLICATIONENABLED = new MssqlStatementResourceKey("CDC_SQL_SP_SETDBREPLICATIONENABLED");
   public static final MssqlStatementResourceKey CDC_SQL_SP_SETDBREPLICATIONENABLED_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_SP_SETDBREPLICATIONENABLED_INDIRECT");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ADDPUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SP_ADDPUBLICATION");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ADDPUBLICATION_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_SP_ADDPUBLICATION_INDIRECT");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ADDARTICLE = new MssqlStatementResourceKey("CDC_SQL_SP_ADDARTICLE");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ARTICLEFILTER = new MssqlStatementResourceKey("CDC_SQL_SP_ARTICLEFILTER");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ARTICLECOLUMN = new MssqlStatementResourceKey("CDC_SQL_SP_ARTICLECOLUMN");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ADDSUBSCRIBER = new MssqlStatementResourceKey("CDC_SQL_SP_ADDSUBSCRIBER");
   public static final MssqlStatementResourceKey CDC_SQL_SP_ADDSUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_SP_ADDSUBSCRIPTION");
   public static final MssqlStatementResourceKey CDC_SQL_IS_EX_LOCK_TABLE = new MssqlStatementResourceKey("CDC_SQL_IS_EX_LOCK_TABLE");
   public static final MssqlStatementResourceKey CDC_SQL_SP_DROPSUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_SP_DROPSUBSCRIPTION");
   public static final MssqlStatementResourceKey CDC_SQL_SP_DROPPUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SP_DROPPUBLICATION");
   public static final MssqlStatementResourceKey CDC_SQL_SP_DROPSUBSCRIBER = new MssqlStatementResourceKey("CDC_SQL_SP_DROPSUBSCRIBER");
   public static final MssqlStatementResourceKey CDC_SQL_SP_DROPSERVER = new MssqlStatementResourceKey("CDC_SQL_SP_DROPSERVER");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPDISTRIBUTOR = new MssqlStatementResourceKey("CDC_SQL_SP_HELPDISTRIBUTOR");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPLOGREADER_AGENT = new MssqlStatementResourceKey("CDC_SQL_SP_HELPLOGREADER_AGENT");
   public static final MssqlStatementResourceKey CDC_SQL_REMOTE_SP_HELPSERVER = new MssqlStatementResourceKey("CDC_SQL_REMOTE_SP_HELPSERVER");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPPUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SP_HELPPUBLICATION");
   public static final MssqlStatementResourceKey CDC_SQL_SELECT_PUBLICATION = new MssqlStatementResourceKey("CDC_SQL_SELECT_PUBLICATION");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPARTICLE = new MssqlStatementResourceKey("CDC_SQL_SP_HELPARTICLE");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPSUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_SP_HELPSUBSCRIPTION");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPSUBSCRIBERINFO = new MssqlStatementResourceKey("CDC_SQL_SP_HELPSUBSCRIBERINFO");
   public static final MssqlStatementResourceKey CDC_SQL_SP_HELPSERVER = new MssqlStatementResourceKey("CDC_SQL_SP_HELPSERVER");
   public static final MssqlStatementResourceKey CDC_SQL_UPDATE_SUBSCRIPTION = new MssqlStatementResourceKey("CDC_SQL_UPDATE_SUBSCRIPTION");
   public static final MssqlStatementResourceKey CDC_SQL_GET_PARTITION_INFO_FOR_TABLE = new MssqlStatementResourceKey("CDC_SQL_GET_PARTITION_INFO_FOR_TABLE");
   public static final MssqlStatementResourceKey CDC_SQL2008_IS_TABLE_ENABLED_FOR_MS_CDC = new MssqlStatementResourceKey("CDC_SQL2008_IS_TABLE_ENABLED_FOR_MS_CDC");
   public static final MssqlStatementResourceKey CDC_SQL2014_IS_DATABASE_DURABILITY_ON = new MssqlStatementResourceKey("CDC_SQL2014_IS_DATABASE_DURABILITY_ON");
   public static final MssqlStatementResourceKey CDC_SQL2014_IS_TABLE_MEMORY_OPTIMIZED = new MssqlStatementResourceKey("CDC_SQL2014_IS_TABLE_MEMORY_OPTIMIZED");
   public static final MssqlStatementResourceKey CDC_SQL_DBCC_DBTABLE = new MssqlStatementResourceKey("CDC_SQL_DBCC_DBTABLE");
   /**
    * A new statement is added by declaring another constant in the same way and adding its key to
    * the resource file.
    */
   public static final MssqlStatementResourceKey CDC_SQL_DBCC_DBTABLE_INDIRECT = new MssqlStatementResourceKey("CDC_SQL_DBCC_DBTABLE_INDIRECT");
}
