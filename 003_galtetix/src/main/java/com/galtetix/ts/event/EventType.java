package com.galtetix.ts.event;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.HashMap;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.util.TSUtils;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Class EventType represents/explains a specific EventMessage.
public final class EventType
{
    /**
     * This map must be declared before every constant below. Static fields initialise in source
     * order, and each constructor registers itself here, so a constant placed above this line
     * would hit a null map.
     */
    private static final HashMap<Integer, EventType> idMap = new HashMap<Integer, EventType>();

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

	/**
	 * Fixed registry of event types. Each constant registers itself in idMap by its numeric id when
	 * the class initialises. Ids need not be in order, but they must be unique.
	 */
    
    /**
     * Position i in each parameter array documents placeholder {i} of the message for the resource
     * key. A null array means the message has no placeholders. validateEvent checks both rules.
     */
    public static final EventType W_BOOKMARK_UPGRADED_1 = new EventType(9720, 
    	ResourceKey.W_BOOKMARK_UPGRADED_1, 
    	EventZone.JOURNAL_LOG,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.NUMBER, 
			EventParameter.LOG_POSITION, 
			EventParameter.LOG_POSITION });
    
    public static final EventType W_BOOKMARK_UPGRADED_2 = new EventType(9721, 
	    ResourceKey.W_BOOKMARK_UPGRADED_2, 
	    EventZone.JOURNAL_LOG,
	    EventCategory.INFORMATION, 
	    16, 
	    EventVisibility.PRODUCTION,
	    new EventParameter[] { 
	    		EventParameter.NUMBER, 
	    		EventParameter.LOG_POSITION, 
	    		EventParameter.LOG_POSITION });
    
    public static final EventType W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE = new EventType(9723, 
		ResourceKey.W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE, 
		EventZone.JOURNAL_LOG,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.LOG_POSITION, 
			EventParameter.NUMBER });
    
    public static final EventType W_KEY_COLUMN_CODEPAGE_OVERWRITE = new EventType(9724, 
		ResourceKey.W_KEY_COLUMN_CODEPAGE_OVERWRITE, 
		EventZone.APPLY,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.COLUMN_NAME_SET });
   			
    /**
     * A null parameter array is only valid if the message text contains no {n} placeholder.
     */
    public static final EventType ORACLE_LOGSHIP_INVALID_DESTID = new EventType(9725,
	    ResourceKey.OracleRedoArchiveLog_invalid_destinationid,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    null);
    
    public static final EventType I_TABLE_CAPTURE_POINT_MARKED = new EventType(9726, 
		ResourceKey.I_TABLE_CAPTURE_POINT_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME, 
			EventParameter.LOG_POSITION });
    
    public static final EventType I_BULK_APPLY_PERFORMANCE_INFO = new EventType(9727, 
		ResourceKey.I_BULK_APPLY_PERFORMANCE_INFO, 
		EventZone.APPLY,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.DEBUG,
		new EventParameter[] { 
			EventParameter.DATA_VALUE,
			EventParameter.NUMBER, 
			EventParameter.NUMBER, 
			EventParameter.NUMBER,
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    public static final EventType I_TABLE_UNLOAD_START_MARKED = new EventType(9728, 
		ResourceKey.I_TABLE_UNLOAD_START_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.LOG_POSITION });
    
    public static final EventType I_TABLE_UNLOAD_END_MARKED = new EventType(9729, 
		ResourceKey.I_TABLE_UNLOAD_END_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.LOG_POSITION });
    
    public static final EventType E_NO_TABLE_CONTRACT1 = new EventType(9730,
	    ResourceKey.E_NO_TABLE_CONTRACT1,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.FULL_TABLE_NAME
	    });

    public static final EventType I_TRACE_ON_UNTIL = new EventType(9733, 
    	ResourceKey.I_TRACE_ON_UNTIL, 
    	EventZone.ENVIRONMENT, 
    	EventCategory.INFORMATION, 
    	4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.TIMESTAMP
		});

    public static final EventType I_TRACE_OFF = new EventType(9734, 
    		ResourceKey.I_TRACE_OFF, 
    		EventZone.ENVIRONMENT, 
	    	EventCategory.INFORMATION, 
	    	4, 
    		EventVisibility.PRODUCTION,
    		null);
    
    public static final EventType W_CDC_LOG_PARSER_SKIP_TRUNCATE = new EventType(9735, 
			ResourceKey.W_CDC_LOG_PARSER_SKIP_TRUNCATE, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			16, 
			EventVisibility.PRODUCTION,
			new EventParameter[] { 
				EventParameter.DDL_STATEMENT, 
				EventParameter.LOG_POSITION
			});
    
    public static final EventType I_OUT_OF_LINE_LOB = new EventType(9736, 
			ResourceKey.I_OUT_OF_LINE_LOB, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);
    
    public static final EventType I_INLINE_LOB = new EventType(9737, 
			ResourceKey.I_INLINE_LOB, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);
    
    public static final EventType I_MIRROR_SCHEDULED_END_POSITION_EVENT = new EventType(9753,
        ResourceKey.I_MIRROR_SCHEDULED_END_POSITION_EVENT,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.INFORMATION,
	    4,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.LOG_POSITION
	    });
    
    public static final EventType I_MIRROR_SCHEDULED_END_TIME_EVENT = new EventType(9754,
            ResourceKey.I_MIRROR_SCHEDULED_END_TIME_EVENT,
            EventZone.SCRAPE_REFRESH,
    	    EventCategory.INFORMATION,
    	    4,
    	    EventVisibility.PRODUCTION,
    	    new EventParameter[] {
    	    		EventParameter.NUMBER
    	    });
    
    public static final EventType E_PROBLEM_SETTING_ADMIN_MODE_DB2 = new EventType(9738,
		ResourceKey.E_PROBLEM_SETTING_ADMIN_MODE_DB2,
		EventZone.APPLY,
		EventCategory.INFORMATION,
		4,
		EventVisibility.PRODUCTION,
		null);

    public static final EventType I_INLINE_LOB_NULL = new EventType(9739, 
			ResourceKey.I_INLINE_LOB_NULL, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

    public static final EventType I_INLINE_LOB_EMPTY = new EventType(9740, 
			ResourceKey.I_INLINE_LOB_EMPTY, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

    public static final EventType I_LOB_NOT_CHANGED = new EventType(9741, 
			ResourceKey.I_LOB_NOT_CHANGED, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

	//
	//Communication Events
	//
    
    public static final EventType COMMS_CONNECT_SUCCESS = new EventType(9750,
        ResourceKey.COMMS_CONNECT_SUCCESS,
	    EventZone.COMMUNICATIONS,
	    EventCategory.INFORMATION,
	    4,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.EventMessage_9750_Parameter_0,
	    	EventParameter.EventMessage_9750_Parameter_1});
    
    public static final EventType COMMS_CONNECT_FAILURE = new EventType(9751,
        ResourceKey.COMMS_CONNECT_FAILURE,
	    EventZone.COMMUNICATIONS,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
    		EventParameter.EventMessage_9751_Parameter_0,
    		EventParameter.EventMessage_9751_Parameter_1,
    		EventParameter.EventMessage_9751_Parameter_2});
    
    public static final EventType COMMS_CONNECT_FAILURE_JMS= new EventType(9752,
        ResourceKey.COMMS_CONNECT_FAILURE_JMS,
	    EventZone.COMMUNICATIONS,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
    		EventParameter.EventMessage_9752_Parameter_0,
    		EventParameter.EventMessage_9752_Parameter_1});
    
    public static final EventType COMMS_POLL_TIMEOUT = new EventType(9755,
        ResourceKey.COMMS_POLL_TIMEOUT,
	        EventZone.COMMUNICATIONS,
	        EventCategory.ERROR,
	        2,
	        EventVisibility.PRODUCTION,
	        new EventParameter[] {
	    	EventParameter.EventMessage_9755_Parameter_0});
    
    public static final EventType COMMS_POLL_RESP_EXCEEDS_THRESHOLD = new EventType(9756,
        ResourceKey.COMMS_POLL_RESP_EXCEEDS_THRESHOLD,
	        EventZone.COMMUNICATIONS,
	        EventCategory.INFORMATION,
	        4,
	        EventVisibility.PRODUCTION,
	        new EventParameter[] {
	    	EventParameter.EventMessage_9756_Parameter_0,
	    	EventParameter.EventMessage_9756_Parameter_1});
    
    public static final EventType COMMS_POLL_RESP_WITHIN_THRESHOLD = new EventType(9757,
        ResourceKey.COMMS_POLL_RESP_WITHIN_THRESHOLD,
	        EventZone.COMMUNICATIONS,
	        EventCategory.INFORMATION,
	        4,
	        EventVisibility.PRODUCTION,
	        null);
    
    public static final EventType W_INTERIM_COMMIT_IGNORED = new EventType(9759,
    	ResourceKey.TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark,
	    EventZone.APPLY,
	    EventCategory.INFORMATION,
	    16,
	    EventVisibility.PRODUCTION,
	    null);
    
    public static final EventType DEBUG_UNIT_OF_WORK_HAD_COMMIT_UPDATED_BY_REPORT_POSITION = new EventType(9760,
        ResourceKey.I_UNIT_OF_WORK_HAD_COMMIT_UPDATED_BY_REPORT_POSITION,
        EventZone.APPLY,
        EventCategory.INFORMATION,
        4,
        EventVisibility.DEBUG,
        new EventParameter[] {
         EventParameter.DATA_VALUE,
         EventParameter.DATA_VALUE,
         EventParameter.DATA_VALUE});
    
    public static final EventType W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR = new EventType(9761,		 
    	ResourceKey.W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    
    public static final EventType W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR = new EventType(9762,		 
	    ResourceKey.W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, 
							   EventParameter.FULL_TABLE_NAME });
    
    public static final EventType W_BOOKMARK_QUERY_TIMED_OUT = new EventType(9763, 		 
	    ResourceKey.W_BOOKMARK_QUERY_TIMED_OUT, 
		EventZone.ENVIRONMENT, 
		EventCategory.STATUS, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    public static final EventType W_DS_BOOKMARK_TIMED_OUT = new EventType(9764, 		 
    	ResourceKey.W_DS_BOOKMARK_TIMED_OUT, 
    	EventZone.ENVIRONMENT, 
    	EventCategory.STATUS, 
    	16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    public static final EventType W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED = new EventType(9765,		 
    	ResourceKey.W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    public static final EventType W_TABLE_BEING_LOADED_PARKED_DUE_TO_DDL = new EventType(9766,		 
    	ResourceKey.W_TABLE_BEING_LOADED_PARKED_DUE_TO_DDL, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    //
    //Netezza Dynamic Replication Event messages
    //
    
    public static final EventType I_NETEZZADR_NPS_EVENT_INFO = new EventType(9800,		 
    	ResourceKey.I_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    public static final EventType W_NETEZZADR_NPS_EVENT_INFO = new EventType(9801,		 
    	ResourceKey.W_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    public static final EventType E_NETEZZADR_NPS_EVENT_INFO = new EventType(9802,		 
    	ResourceKey.E_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.ERROR, 
		2, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    //
    //Table warnings
    //
    public static final EventType TABLE_WARNING = new EventType(9803,		 
	    	ResourceKey.TABLE_WARNING, 
			EventZone.ENVIRONMENT, 
			EventCategory.INFORMATION, 
			16, 
			EventVisibility.PRODUCTION,
			new EventParameter[] { 
				EventParameter.PRODUCT_NAME,
				EventParameter.FULL_TABLE_NAME });

    public static final EventType KafkaRestExistError = new EventType(9804,
    		ResourceKey.KafkaRestExistError, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);
    
    public static final EventType KafkaRestConnectError = new EventType(9805,
    		ResourceKey.KafkaRestConnectError, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { 
    			EventParameter.HOST_NAME });
    
    public static final EventType KafkaConversationError = new EventType(9806,
    		ResourceKey.KafkaRestError, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    private final int id;
    private final ResourceKey resourceKey;
    private final EventZone zone;
    private final EventCategory category;
    private final int severity;
    private final EventVisibility visibility;
    private final EventParameter[] eventParameters;

    /**
     * Returns null for an id that no constant registered.
     */
    public static EventType getEventById(int eventId)
    {
		return (EventType) idMap.get(eventId);
    }

    /**
     * Returns the ids in HashMap iteration order, not sorted and not in declaration order.
     */
    static int[] getAllEventIds()
    {
    	int []res = new int[idMap.size()];
		// The loop runs exactly size() times, so next() never runs past the end of the key set.
		Iterator<Integer> it = idMap.keySet().iterator();
		for (int i = 0; i < res.length; i++)
		{
			Integer id = (Integer) it.next();
			res[i] = id;
		}
		
		return res;
    }
    /**
     * Checks that the English message for this event agrees with its parameter documentation. It
     * throws NecessityException on the first mismatch. Example: the message "{0} moved to {2}"
     * needs an array of length 3 with a null in slot 1, such as {FULL_TABLE_NAME, null,
     * LOG_POSITION}.
     */
    public void validateEvent()
    {
		// Only plain "{n}" placeholders are matched. A placeholder with a format type, such as
		// "{0,number}", does not match this pattern and is not counted.
		Pattern pattern = Pattern.compile("\\{(\\d+)\\}");
		CdcResourceBundle bundle = TSUtils.getEnglishResourceBundle();
		
		// 1. Check if the message has parameters and, if so, that documentation is provided at all.
		String eventMessage = bundle.getFormatString(getResourceKey().getKeyString());
		Matcher matcher = pattern.matcher(eventMessage);
		if (matcher.find())
		{
			// The find() above consumed the first match. Resetting lets the loop below see it
			// again, so placeholder {0} is not lost from the count.
			matcher.reset();
			if (eventParameters == null)
			{
				throw new NecessityException("Event id " + id + " is defined with parameters but parameter documentation was not provided. Please fix.");
			}
			else
			{
				// 2. Check if this event id has the correct number of parameters documented.
				Map<Integer, Integer> params = new HashMap<>();
				// Keying by index collapses repeats, so "{0} and {0}" counts as one parameter. A
				// digit run too large for an int makes parseInt throw NumberFormatException.
				while (matcher.find())
				{
					String parameter = matcher.group(1);
					int param = Integer.parseInt(parameter);
					params.put(param, param);
				}
				// Null entries are padding for unused indexes, so only non-null entries count.
				// Example: {A, null, B} gives 2, which matches a message using {0} and {2}.
				int lengthNoNulls = getLengthNoNulls(eventParameters);
				// Equal counts alone do not prove the indexes line up. The loop below checks each
				// slot.
				if (params.size() != lengthNoNulls)
				{
					throw new NecessityException("Event id " + id + " is defined with " + params.size()
							+ " parameters but there are " + lengthNoNulls + " parameters documented. Please fix.");
				}
				
				// 3. Check if this event id has all non null parameters documentations.
				for (int i = 0; i < eventParameters.length; i++) 
				{
					// Only indexes below the array length are visited. A placeholder beyond the
					// array is caught either by the count check above or by a non-null slot that
					// has no placeholder.
					Integer messageParameterIndex = params.get(i);
					EventParameter parameterDocumentation = eventParameters[i];
					// A null slot is allowed only where the message has no placeholder with that
					// index.
					if (null == parameterDocumentation)
					{
						if (null != messageParameterIndex)
						{
							throw new NecessityException("Event id " + id + " is defined with parameter" + i
									+ " but the documentation of this parameter is null. Please fix.");
						}
					}
					else
					{
						// A documented slot whose index the message never uses means the padding
						// is misplaced.
						if (messageParameterIndex == null)
						{
							throw new NecessityException("Event id " + id + " does not have parameter " + i
									+ " but no padding null has been set to pad to correct parameter value. Please fix. Add a null as documentation for parameter " + i);
						}
					}
				}
			}
		}
		else if (null != eventParameters)
		{
			// An empty non-null array is also rejected here, because any non-null array counts as
			// documentation.
			throw new NecessityException("Event id " + id
				+ " is defined with no parameters but parameter documentation was provided for " + eventParameters.length + " parameters. Please fix.");
		}
    }

	/**
	 * Counts the non-null entries. An array of only nulls gives 0.
	 */
	private int getLengthNoNulls(EventParameter[] eventParameters)
	{
		int length = 0;
		for (int i = 0; i < eventParameters.length; i++)
		{
			if (eventParameters[i] != null)
			{
				length++;
			}
		}
		
		return length;
	}

    /**
     * Runs during class initialisation for each constant. Any AssertionError thrown here fails the
     * whole class with ExceptionInInitializerError, so no event type can be used until the
     * definition is corrected. A null category throws NullPointerException at the isError() call.
     */
    private EventType(int id, 
                      ResourceKey key, 
                      EventZone zone,
                      EventCategory category, 
                      int severity, 
                      EventVisibility visibility, 
                      EventParameter[] parametersDocumentation)
    {
    	// All fields are assigned before the severity checks and before registration. The map
    	// therefore never holds a partly initialised instance.
    	this.resourceKey = key;
		this.zone = zone;
		this.category = category;
		this.severity = severity;
		this.id = id;
		this.visibility = visibility;
		this.eventParameters = parametersDocumentation;
		
        // Severity values: 2 = error, 4 = info, 16 = warning
        if (category.isError()) 
        {
            // Error categories accept only severity 2.
            if (severity != 2) 
            {
                throw new AssertionError("An event with category 'EventCategory."
                                                         + "FATAL' or 'EventCategory.ERROR' can "
                                                         + "only have the severity 'EventSeverity."
                                                         + "ERROR'. Wrong event=" + id);
            }
        }
        else if ((category.equals(EventCategory.INFORMATION))
              || (category.equals(EventCategory.STATUS))
              || (category.equals(EventCategory.OPERATIONAL))) 
        {
            // Categories other than error and these three are not checked, so any severity passes
            // for them.
            if ((severity != 16) && (severity != 4)) 
            {
                throw new AssertionError("'EventCategory.INFORMATION', 'EventCategory"
                                                         + ".STATUS' or 'EventCategory.OPERATIONAL' "
                                                         + "categories can only have "
                                                         + "'EventSeverity.WARNING' or 'EventSeverity."
                                                         + "INFO' severity. Wrong event=" + id);
            }
        }

        // Registration comes last, so an event that fails a severity check is never put in the
        // map. put() returns the previous entry for the id, which detects duplicates.
        Object oldValue = idMap.put(new Integer(id), this);
        if (oldValue != null) 
        {
            // The duplicate has already replaced the earlier entry in idMap when this is thrown.
            throw new AssertionError("An event with the id =" + id
                                                     + " already exists. Please select a different "
                                                     + "if for the newly added event.");
        }
    }


    public EventCategory getCategory()
    {
        return category;
    }

    public ResourceKey getResourceKey()
    {
        return resourceKey;
    }


    public int getId()
    {
        return id;
    }

    public int getSeverity() 
    {
    	return severity;
    }

    public EventZone getZone() 
    {
    	return zone;
    }

    public EventVisibility getVisibility() 
    {
    	return visibility;
    }
    
    /**
     * Returns the internal array itself, which may be null. Changes a caller makes to it affect
     * this shared constant and later validateEvent results.
     */
    public EventParameter[] getEventParameters() {
		return eventParameters;
	}
    
    /**
	 * @return returns an EventType placeholder to be used to indicate a missing/unknown EventType
	 */

	public static EventType getPlaceHolderEvent()
	{
		return W_PLACE_HOLDER_FOR_MISSING_EVENTS;
	}
}
