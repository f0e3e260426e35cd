package com.galtetix.ts.event;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.HashMap;

//Class EventType represents/explains a specific EventMessage.
public final class EventType
{

	// Simple lookup table from event id to event type.
	private static final HashMap<Integer,EventType> idMap = new HashMap<Integer, EventType>();

	/**
	 * These constants are built in textual order after idMap, so idMap already exists while each
	 * one is constructed. Declaring it below them would leave it null during their construction.
	 * Ids in this file are distinct and rise with gaps, for example 1, 16, 19, then 22.
	 */
	public static final EventType W_PLACE_HOLDER_FOR_MISSING_EVENTS = new EventType(
			1,
			ResourceKey.W_PLACE_HOLDER_FOR_MISSING_EVENTS,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.DATA_VALUE}) ;

	/**
	 * A STATUS entry that uses 16, while the STATUS entries at ids 194 and 195 use 4.
	 */
	public static final EventType W_CANNOT_START = new EventType(
			16,
			ResourceKey.W_CANNOT_START,
			EventZone.ENVIRONMENT,
			EventCategory.STATUS,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	public static final EventType W_TABLE_NOT_DESCRIBED = new EventType(
			19,
			ResourceKey.W_TABLE_NOT_DESCRIBED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Ids 22, 23 and 24 share zone, category, fifth argument and parameters. Only the id and the
	 * resource key tell them apart.
	 */
	public static final EventType W_NO_ACTIVE_TABLE_TO_MIRROR = new EventType(
			22,
			ResourceKey.W_NO_ACTIVE_TABLE_TO_MIRROR,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	public static final EventType W_NO_TABLE_TO_MIRROR = new EventType(
			23,
			ResourceKey.W_NO_TABLE_TO_MIRROR,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	public static final EventType W_NO_TABLE_TO_REFRESH = new EventType(
			24,
			ResourceKey.W_NO_TABLE_TO_REFRESH,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Every ERROR and FATAL entry in this file uses 2 as its fifth argument.
	 */
	public static final EventType E_INVALID_TABLE_CHECKSUM = new EventType(
			25,
			ResourceKey.E_INVALID_TABLE_CHECKSUM,
			EventZone.SCRAPE_REFRESH,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	public static final EventType E_TABLE_WILL_NOT_BE_REFRESHED = new EventType(
			27,
			ResourceKey.E_TABLE_WILL_NOT_BE_REFRESHED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Placed in the COMMUNICATIONS zone, as is id 31, although the neighbouring refresh ids are
	 * SCRAPE_REFRESH.
	 */
	public static final EventType E_ENDING_ABNORMAL_REFRESH = new EventType(
			30,
			ResourceKey.E_ENDING_ABNORMAL_REFRESH,
			EventZone.COMMUNICATIONS,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	public static final EventType E_ENDING_ABNORMAL_DESCRIBE = new EventType(
			31,
			ResourceKey.E_ENDING_ABNORMAL_DESCRIBE,
			EventZone.COMMUNICATIONS,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * One of two OPERATIONAL entries, the other being id 105. This one uses 4 and that one uses
	 * 16.
	 */
	public static final EventType I_MIRROR_INITIATED = new EventType(
			44,
			ResourceKey.I_MIRROR_INITIATED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.OPERATIONAL,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Ids 90 and 185 are the FATAL entries in the ENVIRONMENT zone, and both take only
	 * PRODUCT_NAME.
	 */
	public static final EventType E_TARGET_FAILED = new EventType(
			90,
			ResourceKey.E_TARGET_FAILED,
			EventZone.ENVIRONMENT,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	public static final EventType I_START_REPLICATION = new EventType(
			92,
			ResourceKey.I_START_REPLICATION,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	public static final EventType I_STOP_REPLICATION = new EventType(
			93,
			ResourceKey.I_STOP_REPLICATION,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Unlike I_REPLICATION_BEING_STOP, this takes SOURCE_ID before PRODUCT_NAME, so the two
	 * parameter arrays are not interchangeable.
	 */
	public static final EventType I_REPLICATION_BEING_START = new EventType(
			94,
			ResourceKey.I_REPLICATION_BEING_START,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID, EventParameter.PRODUCT_NAME}) ;

	public static final EventType I_REPLICATION_BEING_STOP = new EventType(
			95,
			ResourceKey.I_REPLICATION_BEING_STOP,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * The constructor receives null here, not an empty parameter array, as it does for ids 103 and
	 * 104. Code walking the parameters of these three types has to handle that.
	 */
	public static final EventType E_SQL_ERROR = new EventType(
			102,
			ResourceKey.E_SQL_ERROR,
			EventZone.APPLY,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			null) ;

	public static final EventType E_SQL_AC_EXEC_ERROR = new EventType(
			103,
			ResourceKey.E_SQL_AC_EXEC_ERROR,
			EventZone.APPLY,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			null) ;

	public static final EventType E_SQL_AR_EXEC_ERROR = new EventType(
			104,
			ResourceKey.E_SQL_AR_EXEC_ERROR,
			EventZone.APPLY,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			null) ;

	/**
	 * Takes three parameters with USER_ID first. PRODUCT_NAME appears both alone and combined with
	 * the database name.
	 */
	public static final EventType W_EXEC_SQL_IS_NOT_AUTH = new EventType(
			105,
			ResourceKey.W_EXEC_SQL_IS_NOT_AUTH,
			EventZone.APPLY,
			EventCategory.OPERATIONAL,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.USER_ID,
			EventParameter.PRODUCT_NAME_AND_DATABASE_NAME,
			EventParameter.PRODUCT_NAME}) ;

	/**
	 * Pairs with E_SQL_AR_EXEC_ERROR (104). The first parameter is specific to message 107, while
	 * PRODUCT_NAME is shared with many entries.
	 */
	public static final EventType I_SQL_AR_EXEC = new EventType(
			107,
			ResourceKey.I_SQL_AR_EXEC,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.EventMessage_107_Parameter_0, EventParameter.PRODUCT_NAME}) ;

	/**
	 * Pairs with E_SQL_AC_EXEC_ERROR (103). The first parameter is specific to message 108,
	 * followed by PRODUCT_NAME.
	 */
	public static final EventType I_SQL_AC_EXEC = new EventType(
			108,
			ResourceKey.I_SQL_AC_EXEC,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.EventMessage_108_Parameter_0, EventParameter.PRODUCT_NAME}) ;

	/**
	 * Describe processing has begun for a source.
	 */
	public static final EventType I_DESCRIBE_BEGIN = new EventType(
			110,
			ResourceKey.I_DESCRIBE_BEGIN,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * Describe processing has ended for a source.
	 */
	public static final EventType I_DESCRIBE_END = new EventType(
			111,
			ResourceKey.I_DESCRIBE_END,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * A target table alias was changed
	 */
	public static final EventType I_DESCRIBE_TABLE_ALIAS_CHANGE = new EventType(
			112,
			ResourceKey.I_DESCRIBE_TABLE_ALIAS_CHANGE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME,
			EventParameter.EventMessage_112_Parameter_1}) ;

	/**
	 * A target table alias was changed (variant).
	 */
	public static final EventType I_DESCRIBE_TABLE_ALIAS_CHANGE_1 = new EventType(
			113,
			ResourceKey.I_DESCRIBE_TABLE_ALIAS_CHANGE_1,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME,
			EventParameter.EventMessage_113_Parameter_1}) ;

	/**
	 * A target column alias was changed.
	 */
	public static final EventType I_DESCRIBE_COLUMN_ALIAS_CHANGE = new EventType(
			114,
			ResourceKey.I_DESCRIBE_COLUMN_ALIAS_CHANGE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.EventMessage_114_Parameter_0,
			EventParameter.EventMessage_114_Parameter_1}) ;

	/**
	 * Like the other ids from 112 to 116, this I_ entry uses 16 where most I_ entries use 4.
	 */
	public static final EventType I_MBCS_AUTOMAPPING_DESCRIBE_ALREADY_DONE = new EventType(
			115,
			ResourceKey.I_MBCS_AUTOMAPPING_DESCRIBE_ALREADY_DONE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	public static final EventType I_MBCS_AUTOMAPPING_TARGET_NOT_CAPABLE = new EventType(
			116,
			ResourceKey.I_MBCS_AUTOMAPPING_TARGET_NOT_CAPABLE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * Puts PRODUCT_NAME before SOURCE_ID, the reverse of the order used by ids 150 to 153.
	 */
	public static final EventType I_APPLY_DDL = new EventType(
			117,
			ResourceKey.I_APPLY_DDL,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME,
			EventParameter.SOURCE_ID,
			EventParameter.EventMessage_117_Parameter_2}) ;

	/**
	 * Same parameters as ids 119 and 120, but placed in the APPLY zone rather than ENVIRONMENT.
	 */
	public static final EventType I_INLINE_DESCRIBE = new EventType(
			118,
			ResourceKey.I_INLINE_DESCRIBE,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME,
			EventParameter.FULL_TABLE_NAME}) ;

	public static final EventType I_SEND_DDL = new EventType(
			119,
			ResourceKey.I_SEND_DDL,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME,
			EventParameter.FULL_TABLE_NAME}) ;

	public static final EventType I_SEND_INLINE_DESCRIBE = new EventType(
			120,
			ResourceKey.I_SEND_INLINE_DESCRIBE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME,
			EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Despite the W_ prefix, the category is INFORMATION, as it is for most W_ entries here.
	 */
	public static final EventType W_CAST_ERROR = new EventType(
			122,
			ResourceKey.W_CAST_ERROR,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.COLUMN_NAME,
			EventParameter.FULL_TABLE_NAME,
			EventParameter.EventMessage_122_Parameter_2,
			EventParameter.EventMessage_122_Parameter_3}) ;

	/**
	 * Takes only the first two parameters of W_CAST_ERROR, COLUMN_NAME then FULL_TABLE_NAME.
	 */
	public static final EventType W_CAST_ERROR_WITH_MESSAGE = new EventType(
			123,
			ResourceKey.W_CAST_ERROR_WITH_MESSAGE,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.COLUMN_NAME,
			EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * With five parameters, all specific to message 124, this has the longest list in the file.
	 */
	public static final EventType W_INVALID_DATA = new EventType(
			124,
			ResourceKey.W_INVALID_DATA,
			EventZone.APPLY,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.EventMessage_124_Parameter_0,
			EventParameter.EventMessage_124_Parameter_1,
			EventParameter.EventMessage_124_Parameter_2,
			EventParameter.EventMessage_124_Parameter_3,
			EventParameter.EventMessage_124_Parameter_4}) ;

	/**
	 * Takes SUBSCRIPTION_NAME first, as do the table-count entries 126 to 132.
	 */
	public static final EventType I_RULES_CHANGED = new EventType(
			125,
			ResourceKey.I_RULES_CHANGED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME}) ;

	// The table-count events below share one parameter layout; the third entry is undocumented.
	public static final EventType I_ACTIVE_DDL_AND_DATA_TABLES = new EventType(
			126,
			ResourceKey.I_ACTIVE_DDL_AND_DATA_TABLES,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	/**
	 * Reuses the id 126 parameter constants, including the null third slot, so positions 0, 1 and
	 * 3 line up across ids 126 to 132. Change all seven entries together.
	 */
	public static final EventType I_ACTIVE_DDL_ONLY_TABLES = new EventType(
			127,
			ResourceKey.I_ACTIVE_DDL_ONLY_TABLES,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	public static final EventType I_REFRESH_DIRECT_TABLES = new EventType(
			128,
			ResourceKey.I_REFRESH_DIRECT_TABLES,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	public static final EventType I_REFRESH_DDL_AND_DATA_TABLES = new EventType(
			129,
			ResourceKey.I_REFRESH_DDL_AND_DATA_TABLES,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	/**
	 * The resource key is spelled I_REFRSH_DDL_ONLY_TABLES, so searching for the field name will
	 * not find it.
	 */
	public static final EventType I_REFRESH_DDL_ONLY_TABLES = new EventType(
			130,
			ResourceKey.I_REFRSH_DDL_ONLY_TABLES,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	public static final EventType I_RULES_TABLES_UNCONFIGURED = new EventType(
			131,
			ResourceKey.I_RULES_TABLES_UNCONFIGURED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	public static final EventType I_RULES_TABLES_PARKED = new EventType(
			132,
			ResourceKey.I_RULES_TABLES_PARKED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SUBSCRIPTION_NAME,
			EventParameter.EventMessage_126_Parameter_1,
			null,
			EventParameter.EventMessage_126_Parameter_3}) ;

	public static final EventType I_SUPPLEMENTAL_LOGGING_ENABLED = new EventType(
			150,
			ResourceKey.I_SUPPLEMENTAL_LOGGING_ENABLED,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME}) ;

	/**
	 * Keeps SOURCE_ID and PRODUCT_NAME in the same leading order as ids 150 and 152, and adds
	 * LOG_NAME in third position.
	 */
	public static final EventType I_SUPPLEMENTAL_LOGGING_FOUND = new EventType(
			151,
			ResourceKey.I_SUPPLEMENTAL_LOGGING_FOUND,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME,
			EventParameter.LOG_NAME}) ;

	public static final EventType I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING = new EventType(
			152,
			ResourceKey.I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME}) ;

	public static final EventType I_CAPTURE_OFF = new EventType(
			153,
			ResourceKey.I_CAPTURE_OFF,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME}) ;

	/*
	 * Uses the resource key of TransactionLogMetadataProviderWithRetryBusiness.
	 */
	public static final EventType W_TRANSACTIONLOG_METADATA_EXTRACT = new EventType(
			154,
			ResourceKey.TransactionLogMetadataProviderWithRetryBusiness_WarningsObserved,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	public static final EventType E_MAXIMUM_NUMBER_OF_ERRORS_REACHED = new EventType(
			185,
			ResourceKey.E_MAXIMUM_NUMBER_OF_ERRORS_REACHED,
			EventZone.ENVIRONMENT,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Carries SOURCE_ID and PRODUCT_NAME in the same order as id 195.
	 */
	public static final EventType I_SHUTDOWN_IMMEDIATE = new EventType(
			194,
			ResourceKey.I_SHUTDOWN_IMMEDIATE,
			EventZone.ENVIRONMENT,
			EventCategory.STATUS,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME}) ;

	/**
	 * Source SHUTDOWN ABORT issued
	 */
	public static final EventType I_SOURCE_SHUTDOWN_ABORT = new EventType(
			195,
			ResourceKey.I_SOURCE_SHUTDOWN_ABORT,
			EventZone.ENVIRONMENT,
			EventCategory.STATUS,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME}) ;

	/**
	 * A table refresh failed while the database was in a failover state.
	 */
	public static final EventType I_REFRESH_TABLE_FAILED_FAILOVER = new EventType(
			222,
			ResourceKey.I_REFRESH_TABLE_FAILED_FAILOVER,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;
}
