/*
 * Defines a fixed catalogue of shared ModuleEventType instances as public static final fields, so
 * callers name an event by its field instead of building one. Java creates each instance once,
 * when the class is initialised, in the order the fields are written. Every entry is wired only to
 * constants from EventZone, EventCategory, EventVisibility, EventParameter and ResourceKey, and
 * every entry uses EventVisibility.PRODUCTION. Ids are written in hexadecimal and no two fields
 * here share one, so a new entry needs an id not already used in this class.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.i18n.ResourceKey;

// Event type constants, each built from an id, a resource key, a zone, a category, a
// severity level, a visibility and an optional list of parameters.
public final class EventType
{
   /**
    * Written first although its id, 0x1A5D (6749 decimal), is higher than those of the entries
    * after it, so field order is not id order and a new entry cannot be placed by scanning for the
    * last id. The FATAL category is paired with level 2, as for every FATAL and ERROR entry in
    * this class.
    */
   public final static ModuleEventType E_USER_EXIT_INIT_ERROR2 = new ModuleEventType(0x1A5D, ResourceKey.E_USER_EXIT_INIT_ERROR2, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.SOURCE_ID,EventParameter.JAVA_CLASS_NAME});
  
   /**
    * A null parameter array is how an entry with no parameter descriptors is declared here; the
    * class never passes an empty array. Code that reads the parameters must therefore expect null
    * for entries such as this one.
    */
   public final static ModuleEventType E_REFRESHER_START = new ModuleEventType(0x19ED, ResourceKey.E_REFRESHER_START, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      null);
  
   /**
    * Filed under the COMMUNICATIONS zone rather than APPLY, so grouping by zone separates it from
    * the refresher entries around it even though the ids are close.
    */
   public final static ModuleEventType E_REPORT_TABLE_ID = new ModuleEventType(0x19F1, ResourceKey.E_REPORT_TABLE_ID, EventZone.COMMUNICATIONS, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   /**
    * The level argument is set by hand next to the category: OPERATIONAL, INFORMATION and STATUS
    * entries mostly use 4, while ERROR and FATAL entries use 2. Nothing in this class derives one
    * from the other, so a changed category needs its level checked separately.
    */
   public final static ModuleEventType I_REFRESHER_MODE_JDBC = new ModuleEventType(0x19F2, ResourceKey.I_REFRESHER_MODE_JDBC, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_REPORT_REQUEST_TRANSLATION = new ModuleEventType(0x19F3, ResourceKey.E_REPORT_REQUEST_TRANSLATION, EventZone.COMMUNICATIONS, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   public final static ModuleEventType I_SLOWER_APPLY_TRIGGERS = new ModuleEventType(0x19F4, ResourceKey.I_SLOWER_APPLY_TRIGGERS, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   /**
    * Unlike the neighbouring entries, this one sits in the ENVIRONMENT zone while keeping the
    * usual ERROR category and level 2.
    */
   public final static ModuleEventType E_EXCEPTION = new ModuleEventType(0x19F5, ResourceKey.E_EXCEPTION, EventZone.ENVIRONMENT, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      null);
  
   /**
    * Despite its name, this entry is filed under EventCategory.ERROR and not FATAL, so a filter on
    * the FATAL category will not include it.
    */
   public final static ModuleEventType E_FATAL = new ModuleEventType(0x19F6, ResourceKey.E_FATAL, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      null);
  
   /**
    * The id steps from 0x19F6 to 0x19F8; 0x19F7 is not used by any field in this class.
    */
   public final static ModuleEventType I_SLOWER_APPLY_SYBASE_FLAG = new ModuleEventType(0x19F8, ResourceKey.I_SLOWER_APPLY_SYBASE_FLAG, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   public final static ModuleEventType I_SLOWER_APPLY_OLD_ORA_OCI = new ModuleEventType(0x19F9, ResourceKey.I_SLOWER_APPLY_OLD_ORA_OCI, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   /**
    * The parameter order here is FULL_TABLE_NAME then SOURCE_ID, the reverse of the XML refresh
    * entries further down. Each array keeps its own order, so no common ordering can be assumed
    * across entries.
    */
   public final static ModuleEventType TSE_CU_SC_KEY_NOT_DEFINED = new ModuleEventType(0x19FA, ResourceKey.TSE_CU_SC_KEY_NOT_DEFINED, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME, EventParameter.SOURCE_ID});
  
   public final static ModuleEventType E_DATA_FORMAT_REPLY_NOT_RECEIVED = new ModuleEventType(0x19FB, ResourceKey.E_DATA_FORMAT_REPLY_NOT_RECEIVED, EventZone.COMMUNICATIONS, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   public final static ModuleEventType TSE_CU_NON_NUMERIC_ASSG_FOR_SUM = new ModuleEventType(0x1A03, ResourceKey.TSE_CU_NON_NUMERIC_ASSG_FOR_SUM, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.COLUMN_NAME});
  
   /**
    * This entry and the next have consecutive ids, 0x1A11 and 0x1A12, and identical settings apart
    * from the resource key. Readers must use the id or the key to tell them apart.
    */
   public final static ModuleEventType I_COMMITMENT_LEVEL_INFO_1 = new ModuleEventType(0x1A11, ResourceKey.I_COMMITMENT_LEVEL_INFO_1, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME});
  
   public final static ModuleEventType I_COMMITMENT_LEVEL_INFO_2 = new ModuleEventType(0x1A12, ResourceKey.I_COMMITMENT_LEVEL_INFO_2, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME});
  
   public final static ModuleEventType E_REQUEST_TABLE_DESCRIBE = new ModuleEventType(0x1A15, ResourceKey.E_REQUEST_TABLE_DESCRIBE, EventZone.COMMUNICATIONS, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_CONFIRM_END_TABLE_DESCRIBE = new ModuleEventType(0x1A16, ResourceKey.E_CONFIRM_END_TABLE_DESCRIBE, EventZone.COMMUNICATIONS, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   /**
    * The four performance-monitor entries from 0x1A1A to 0x1A1D share zone, category, level and a
    * null parameter array. Only the id and the resource key distinguish them.
    */
   public final static ModuleEventType I_REFRESH_PERF_MON_START = new ModuleEventType(0x1A1A, ResourceKey.I_REFRESH_PERF_MON_START, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_MIRROR_PERF_MON_START = new ModuleEventType(0x1A1B, ResourceKey.I_MIRROR_PERF_MON_START, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_REFRESH_PERF_MON_STOPPED = new ModuleEventType(0x1A1C, ResourceKey.I_REFRESH_PERF_MON_STOPPED, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_MIRROR_PERF_MON_STOPPED = new ModuleEventType(0x1A1D, ResourceKey.I_MIRROR_PERF_MON_STOPPED, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_USER_EXIT_ERROR = new ModuleEventType(0x1A1E, ResourceKey.E_USER_EXIT_ERROR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_TD_FAST_LOAD_ERR = new ModuleEventType(0x1A1F, ResourceKey.E_TD_FAST_LOAD_ERR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FILE_NAME});
  
   /**
    * The resource key does not follow the field name, so renaming the field does not rename the
    * message key, and the reverse also holds. The array has three slots and repeats
    * FULL_TABLE_NAME in the first two, so the same descriptor may occupy more than one position.
    */
   public final static ModuleEventType E_REQUEST_TRANSLATE_CONFIG_ERROR = new ModuleEventType(0x1A20, ResourceKey.TargetPublisherProxy_ErrorHandlingRequestTranslateMessage, EventZone.COMMUNICATIONS, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME});
  
   public final static ModuleEventType E_DB2_LUW_FAST_LOAD_ERROR = new ModuleEventType(0x1A21, ResourceKey.E_DB2_LUW_FAST_LOAD_ERROR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   public final static ModuleEventType E_DB2_LUW_SET_INTEGRITY_ERROR = new ModuleEventType(0x1A22, ResourceKey.E_DB2_LUW_SET_INTEGRITY_ERROR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME, EventParameter.FULL_TABLE_NAME});
  
   /**
    * The refresher-mode entries from 0x1A24 to 0x1A2A all take no parameters and share OPERATIONAL
    * with level 4. Id 0x1A29 is skipped between the Sybase and Informix entries.
    */
   public final static ModuleEventType I_REFRESHER_MODE_TD_FASTLOAD = new ModuleEventType(0x1A24, ResourceKey.I_REFRESHER_MODE_TD_FASTLOAD, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_REFRESHER_MODE_UDB_FASTLOAD = new ModuleEventType(0x1A25, ResourceKey.I_REFRESHER_MODE_UDB_FASTLOAD, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_REFRESHER_MODE_ORACLE_FASTLOAD = new ModuleEventType(0x1A26, ResourceKey.I_REFRESHER_MODE_ORACLE_FASTLOAD, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_REFRESHER_MODE_MSSQL_BCP = new ModuleEventType(0x1A27, ResourceKey.I_REFRESHER_MODE_MSSQL_BCP, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_REFRESHER_MODE_SYBASE_BCP = new ModuleEventType(0x1A28, ResourceKey.I_REFRESHER_MODE_SYBASE_BCP, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType I_REFRESHER_MODE_INFORMIX_FASTAPPLY = new ModuleEventType(0x1A2A, ResourceKey.I_REFRESHER_MODE_INFORMIX_FASTAPPLY, EventZone.APPLY, EventCategory.OPERATIONAL, 4, EventVisibility.PRODUCTION,
      null);
  
   /**
    * From here to 0x1A2E the load and apply failures are FATAL with level 2 and the APPLY zone.
    * Some of them pass FULL_TABLE_NAME and some pass null.
    */
   public final static ModuleEventType E_MSSQL_BCP_ERROR = new ModuleEventType(0x1A2B, ResourceKey.E_MSSQL_BCP_ERROR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.FULL_TABLE_NAME});
  
   public final static ModuleEventType E_NETEZZA_LOAD_ERROR = new ModuleEventType(0x1A2C, ResourceKey.E_NETEZZA_LOAD_ERROR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_FAILED_TO_LOAD_CONSISTENT_BOOKMARK = new ModuleEventType(0x1A2D, ResourceKey.E_FAILED_TO_LOAD_CONSISTENT_BOOKMARK, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_MIRROR_BULK_APPLY_ERROR = new ModuleEventType(0x1A2E, ResourceKey.E_MIRROR_BULK_APPLY_ERROR, EventZone.APPLY, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      null);
  
   /**
    * 0x1F42 is 8002 in decimal, so the XML entries open a separate id range from the 0x19xx and
    * 0x1Axx entries above. Like the translate-config entry, this one repeats FULL_TABLE_NAME in
    * two of its three slots.
    */
   public final static ModuleEventType I_XML_REFRESH_TABLE_START_T = new ModuleEventType(0x1F42, ResourceKey.I_XML_REFRESH_TABLE_START_T, EventZone.APPLY, EventCategory.STATUS, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.SOURCE_ID, EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME});
  
   public final static ModuleEventType I_XML_REFRESH_TABLE_ENDS_T = new ModuleEventType(0x1F43, ResourceKey.I_XML_REFRESH_TABLE_ENDS_T, EventZone.APPLY, EventCategory.STATUS, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.SOURCE_ID, EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME});
  
   /**
    * The first three slots hold null and the two NUMBER descriptors sit at indexes 3 and 4. The
    * array length is five, not two, and a position may be present yet have no descriptor.
    */
   public final static ModuleEventType I_XML_REFRESH_STAT = new ModuleEventType(0x1F44, ResourceKey.I_XML_REFRESH_STAT, EventZone.APPLY, EventCategory.STATUS, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {null,null,null, EventParameter.NUMBER, EventParameter.NUMBER});
  
   public final static ModuleEventType E_XML_INSERT_OP_NOT_ASSIGNED = new ModuleEventType(0x1F47, ResourceKey.E_XML_INSERT_OP_NOT_ASSIGNED, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      null);
  
   /**
    * Despite the W_ prefix, this entry is filed as INFORMATION, and it uses level 16 rather than
    * the 4 most INFORMATION entries carry.
    */
   public final static ModuleEventType W_TARGET_RECEIVED_CLEAR_OP = new ModuleEventType(0x1F48, ResourceKey.W_TARGET_RECEIVED_CLEAR_OP, EventZone.APPLY, EventCategory.INFORMATION, 16, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME, EventParameter.FULL_TABLE_NAME});
  
   /**
    * 0x232A is 9002 in decimal, the start of a third id range. Most entries from here on take
    * PRODUCT_NAME_AND_DATABASE_NAME as their single parameter.
    */
   public final static ModuleEventType E_NO_MAPPING = new ModuleEventType(0x232A, ResourceKey.E_NO_MAPPING, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      null);
  
   public final static ModuleEventType E_EMPTY_EVENT = new ModuleEventType(0x232B, ResourceKey.E_EMPTY_EVENT, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME});
  
   public final static ModuleEventType E_TRANS_ERROR = new ModuleEventType(0x232C, ResourceKey.E_TRANS_ERROR, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   public final static ModuleEventType E_MQ_NULL = new ModuleEventType(0x232D, ResourceKey.E_MQ_NULL, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   public final static ModuleEventType E_MQ_CONN_NULL = new ModuleEventType(0x232E, ResourceKey.E_MQ_CONN_NULL, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   public final static ModuleEventType E_SENDTOQ = new ModuleEventType(0x2330, ResourceKey.E_SENDTOQ, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * Its id, 0x2335, is larger than those of the next three fields (0x2332 to 0x2334). Field order
    * and id order differ here too.
    */
   public final static ModuleEventType E_GENERAL_LOAD_TABLE = new ModuleEventType(0x2335, ResourceKey.E_GENERAL_LOAD_TABLE, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   public final static ModuleEventType E_DATA_CONVERT = new ModuleEventType(0x2332, ResourceKey.E_DATA_CONVERT, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * 0x2333 is 9011 in decimal, the number embedded in the EventMessage_9011 parameter names. This
    * five-slot array mixes those entry-specific descriptors with the shared NUMBER,
    * FULL_TABLE_NAME and PRODUCT_NAME ones.
    */
   public final static ModuleEventType E_FAIL_SENDMSG = new ModuleEventType(0x2333, ResourceKey.E_FAIL_SENDMSG, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.EventMessage_9011_Parameter_0, EventParameter.NUMBER, EventParameter.FULL_TABLE_NAME, EventParameter.EventMessage_9011_Parameter_3, EventParameter.PRODUCT_NAME});
  
   /**
    * 0x2334 is 9012 in decimal, matching the EventMessage_9012 parameter. Despite the E_ prefix,
    * the category is INFORMATION with level 4, so filters on the prefix and on the category give
    * different results.
    */
   public final static ModuleEventType E_RETRY_SUCCESS = new ModuleEventType(0x2334, ResourceKey.E_RETRY_SUCCESS, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.EventMessage_9012_Parameter_0, EventParameter.NUMBER, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * This is the only entry in the 0x23xx range that is FATAL, and it uses the ENVIRONMENT zone.
    */
   public final static ModuleEventType E_TSES_NO_JMS_PROVIDER = new ModuleEventType(0x2336, ResourceKey.E_TSES_NO_JMS_PROVIDER, EventZone.ENVIRONMENT, EventCategory.FATAL, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * The scraper entries take INSTANCE_NAME followed by PRODUCT_NAME_AND_DATABASE_NAME. Starting
    * and running are STATUS, normal termination is INFORMATION and abnormal termination is ERROR.
    */
   public final static ModuleEventType SCRAPER_STARTING = new ModuleEventType(0x2338, ResourceKey.SCRAPER_STARTING, EventZone.COMMUNICATIONS, EventCategory.STATUS, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.INSTANCE_NAME, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   public final static ModuleEventType SCRAPER_RUNNING = new ModuleEventType(0x2339, ResourceKey.SCRAPER_RUNNING, EventZone.COMMUNICATIONS, EventCategory.STATUS, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.INSTANCE_NAME, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * 0x233B is 9019 in decimal, the number in all four EventMessage_9019 parameter names. Each of
    * the four slots has its own entry-specific descriptor.
    */
   public final static ModuleEventType STATUS_EVENT = new ModuleEventType(0x233B, ResourceKey.STATUS_EVENT, EventZone.ENVIRONMENT, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.EventMessage_9019_Parameter_0,EventParameter.EventMessage_9019_Parameter_1,EventParameter.EventMessage_9019_Parameter_2,EventParameter.EventMessage_9019_Parameter_3});
  
   public final static ModuleEventType SCRAPER_TERMINATING_NORMALLY = new ModuleEventType(0x233F, ResourceKey.SCRAPER_TERMINATING_NORMALLY, EventZone.COMMUNICATIONS, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.INSTANCE_NAME, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * Ids jump from 0x233F to 0x2346 here; 0x2340 to 0x2345 are not used in this class.
    */
   public final static ModuleEventType SCRAPER_TERMINATING_ABNORMALLY = new ModuleEventType(0x2346, ResourceKey.SCRAPER_TERMINATING_ABNORMALLY, EventZone.COMMUNICATIONS, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.INSTANCE_NAME, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME});
  
   /**
    * The connection success, failure and no-database entries share the DATABASE_NAME parameter.
    * They differ in category and level: INFORMATION with 4 for success, ERROR with 2 for the other
    * two.
    */
   public final static ModuleEventType DATABASE_CONNECTION_SUCCESS = new ModuleEventType(0x2347, ResourceKey.DATABASE_CONNECTION_SUCCESS, EventZone.APPLY, EventCategory.INFORMATION, 4, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.DATABASE_NAME});
  
   public final static ModuleEventType DATABASE_CONNECTION_FAILURE = new ModuleEventType(0x2348, ResourceKey.DATABASE_CONNECTION_FAILURE, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.DATABASE_NAME});
  
   public final static ModuleEventType DATABASE_CONNECTION_NODB = new ModuleEventType(0x2349, ResourceKey.DATABASE_CONNECTION_NODB, EventZone.APPLY, EventCategory.ERROR, 2, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.DATABASE_NAME});
  
   /**
    * The retry entry takes INSTANCE_NAME rather than DATABASE_NAME, and it uses level 16 with the
    * INFORMATION category.
    */
   public final static ModuleEventType DATABASE_CONNECTION_RETRY = new ModuleEventType(0x234A, ResourceKey.DATABASE_CONNECTION_RETRY, EventZone.APPLY, EventCategory.INFORMATION, 16, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.INSTANCE_NAME});
  
   /**
    * The resource key is named separately from the field, as with the translate-config entry.
    * Level 16 pairs with INFORMATION, and the parameter order is product, column, then table.
    */
   public final static ModuleEventType IMPLICIT_TRANSFORMATION_EXECUTED_WITH_WARNINGS = new ModuleEventType(0x234B, ResourceKey.ImplicitTransformation_ExecutedWithWarnings, EventZone.APPLY, EventCategory.INFORMATION, 16, EventVisibility.PRODUCTION,
      new ModuleEventParameter[] {EventParameter.PRODUCT_NAME, EventParameter.COLUMN_NAME, EventParameter.FULL_TABLE_NAME});
  
}
