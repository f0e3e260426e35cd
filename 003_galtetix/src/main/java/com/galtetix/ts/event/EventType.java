/*
 * Builds a fixed registry of event descriptors. Each descriptor pairs a numeric id with a message
 * resource key, a zone, a category, a severity, a visibility and a positional list of parameter
 * descriptions. Every constant goes through the private constructor while the class initializes,
 * in declaration order. The constructor checks that the severity fits the category and records the
 * instance in a shared static id map, so a bad pairing or a reused id stops the class from
 * loading. After that, getEventById resolves ids against the map and getAllEventIds lists them.
 * validateEvent checks one descriptor's parameter list against the {n} placeholders in the English
 * text for its key.
 */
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
     * Shared id-to-instance registry, written only by the constructor. It must stay declared above
     * every constant: static initializers run in text order, so if it were declared after them,
     * the first constructor call would find it still null and class initialization would fail on
     * the put.
     */
    private static final HashMap<Integer, EventType> idMap = new HashMap<Integer, EventType>();

	/**
	 * Id 1, the lowest id used. Its single DATA_VALUE slot means the English text for its key may
	 * use {0} and no other index. getPlaceHolderEvent returns this same instance, and so does
	 * getEventById(1).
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
	 * STATUS falls in the constructor's second branch, where 16 and 4 are the only accepted
	 * severities. The 16 here passes; a 2 would abort class loading with an AssertionError naming
	 * id 16.
	 */
	public static final EventType W_CANNOT_START = new EventType(
			16,
			ResourceKey.W_CANNOT_START,
			EventZone.ENVIRONMENT,
			EventCategory.STATUS,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * One FULL_TABLE_NAME slot. validateEvent accepts text that uses {0} any number of times,
	 * because repeats collapse to one index, but it rejects any other index in the text.
	 */
	public static final EventType W_TABLE_NOT_DESCRIBED = new EventType(
			19,
			ResourceKey.W_TABLE_NOT_DESCRIBED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Shares zone, category, severity and its single PRODUCT_NAME slot with ids 23 and 24. Only
	 * the id and the key tell the three apart, and each id must stay distinct or the constructor
	 * throws during class initialization.
	 */
	public static final EventType W_NO_ACTIVE_TABLE_TO_MIRROR = new EventType(
			22,
			ResourceKey.W_NO_ACTIVE_TABLE_TO_MIRROR,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Differs from id 22 only in id and resource key. validateEvent checks each of the two against
	 * its own message text.
	 */
	public static final EventType W_NO_TABLE_TO_MIRROR = new EventType(
			23,
			ResourceKey.W_NO_TABLE_TO_MIRROR,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Same shape as ids 22 and 23. Its English text must use {0} for the PRODUCT_NAME slot and no
	 * other index.
	 */
	public static final EventType W_NO_TABLE_TO_REFRESH = new EventType(
			24,
			ResourceKey.W_NO_TABLE_TO_REFRESH,
			EventZone.SCRAPE_REFRESH,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * With the ERROR category, the constructor demands severity 2 whenever category.isError()
	 * holds. Any other value here stops the class from initializing.
	 */
	public static final EventType E_INVALID_TABLE_CHECKSUM = new EventType(
			25,
			ResourceKey.E_INVALID_TABLE_CHECKSUM,
			EventZone.SCRAPE_REFRESH,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Same zone, category, severity and slot layout as id 25. The text for its key must use {0}
	 * only.
	 */
	public static final EventType E_TABLE_WILL_NOT_BE_REFRESHED = new EventType(
			27,
			ResourceKey.E_TABLE_WILL_NOT_BE_REFRESHED,
			EventZone.SCRAPE_REFRESH,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * COMMUNICATIONS zone with one SOURCE_ID slot at index 0. ERROR with 2 satisfies the
	 * constructor's first branch.
	 */
	public static final EventType E_ENDING_ABNORMAL_REFRESH = new EventType(
			30,
			ResourceKey.E_ENDING_ABNORMAL_REFRESH,
			EventZone.COMMUNICATIONS,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * Pairs with id 30 and has identical settings apart from id and resource key.
	 */
	public static final EventType E_ENDING_ABNORMAL_DESCRIBE = new EventType(
			31,
			ResourceKey.E_ENDING_ABNORMAL_DESCRIBE,
			EventZone.COMMUNICATIONS,
			EventCategory.ERROR,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * OPERATIONAL is one of the three categories checked for 16 or 4, and severity 4 passes. The
	 * FULL_TABLE_NAME slot documents {0}.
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
	 * FATAL is not among the three categories named in the constructor's second branch, so its
	 * severity is checked only through category.isError(). Every FATAL constant in this class
	 * carries 2 either way.
	 */
	public static final EventType E_TARGET_FAILED = new EventType(
			90,
			ResourceKey.E_TARGET_FAILED,
			EventZone.ENVIRONMENT,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * One PRODUCT_NAME slot. The English text must place it at {0}.
	 */
	public static final EventType I_START_REPLICATION = new EventType(
			92,
			ResourceKey.I_START_REPLICATION,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Mirrors id 92 in every setting except id and key, so the same single-placeholder rule
	 * applies.
	 */
	public static final EventType I_STOP_REPLICATION = new EventType(
			93,
			ResourceKey.I_STOP_REPLICATION,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * Two slots in array order: SOURCE_ID documents {0} and PRODUCT_NAME documents {1}.
	 * validateEvent checks only that each index is present, not which kind of parameter fills it,
	 * so swapping the two entries would still validate.
	 */
	public static final EventType I_REPLICATION_BEING_START = new EventType(
			94,
			ResourceKey.I_REPLICATION_BEING_START,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID, EventParameter.PRODUCT_NAME}) ;

	/**
	 * Unlike id 94, it documents only one slot, so its text must use {0} alone, with no {1}.
	 */
	public static final EventType I_REPLICATION_BEING_STOP = new EventType(
			95,
			ResourceKey.I_REPLICATION_BEING_STOP,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * A null parameter array. validateEvent passes only if the English text for this key has no
	 * {n} placeholder, and it throws the "parameter documentation was not provided" error if the
	 * text has one.
	 */
	public static final EventType E_SQL_ERROR = new EventType(
			102,
			ResourceKey.E_SQL_ERROR,
			EventZone.APPLY,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			null) ;

	/**
	 * Null parameters, as with id 102, so the text for its key must be free of placeholders.
	 */
	public static final EventType E_SQL_AC_EXEC_ERROR = new EventType(
			103,
			ResourceKey.E_SQL_AC_EXEC_ERROR,
			EventZone.APPLY,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			null) ;

	/**
	 * Third of the APPLY-zone FATAL entries with null parameters. The same validation rule applies
	 * as for ids 102 and 103.
	 */
	public static final EventType E_SQL_AR_EXEC_ERROR = new EventType(
			104,
			ResourceKey.E_SQL_AR_EXEC_ERROR,
			EventZone.APPLY,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			null) ;

	/**
	 * Three slots, so the text must use exactly the indices {0}, {1} and {2}. OPERATIONAL with 16
	 * meets the constructor's second-branch check.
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
	 * The EventMessage_107_Parameter_0 entry documents {0} and PRODUCT_NAME documents {1}. The
	 * text needs both indices and nothing higher.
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
	 * Same layout as id 107, with its own EventMessage_108 entry at index 0.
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
	 * One SOURCE_ID slot. Severity 16 is accepted for INFORMATION by the constructor's second
	 * branch.
	 */
	public static final EventType I_MBCS_AUTOMAPPING_DESCRIBE_ALREADY_DONE = new EventType(
			115,
			ResourceKey.I_MBCS_AUTOMAPPING_DESCRIBE_ALREADY_DONE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * Same settings as id 115 except id and resource key.
	 */
	public static final EventType I_MBCS_AUTOMAPPING_TARGET_NOT_CAPABLE = new EventType(
			116,
			ResourceKey.I_MBCS_AUTOMAPPING_TARGET_NOT_CAPABLE,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			16,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID}) ;

	/**
	 * Three slots documenting {0} through {2}, the last taken from the EventMessage_117 set. A
	 * distinct-index count other than 3 in the text fails validation.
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
	 * Two slots: PRODUCT_NAME at {0} and FULL_TABLE_NAME at {1}. APPLY zone with INFORMATION and
	 * 4.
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

	/**
	 * Same two-slot layout as id 118, but in the ENVIRONMENT zone.
	 */
	public static final EventType I_SEND_DDL = new EventType(
			119,
			ResourceKey.I_SEND_DDL,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME,
			EventParameter.FULL_TABLE_NAME}) ;

	/**
	 * Identical to id 119 apart from id and key.
	 */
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
	 * Four slots, so the text needs {0} through {3} with no gaps. A gap in the text would need a
	 * null entry at that position for validateEvent to accept it.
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
	 * Shares its first two slots with id 122 but documents only {0} and {1}, so its text must not
	 * use {2} or {3}.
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
	 * Five slots covering {0} through {4}, all from the EventMessage_124 set. The distinct index
	 * count found in the text must be exactly 5.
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
	 * One SUBSCRIPTION_NAME slot at {0}, in the SCRAPE_REFRESH zone, with INFORMATION and 4.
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
	 * The null at index 2 means the text must use {0}, {1} and {3} but never {2}. That gives three
	 * distinct indices against three non-null entries, so both the count check and the per-slot
	 * check pass.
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

	/**
	 * Same padded layout as id 126, so {2} must be absent from its text while {3} must be present.
	 */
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

	/**
	 * Padded four-slot layout again. Removing the null would shift the last entry to index 2 and
	 * change which placeholder the text is required to contain.
	 */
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
	 * Uses ResourceKey.I_REFRSH_DDL_ONLY_TABLES. validateEvent reads that key's text, which must
	 * follow the padded {0}, {1}, {3} pattern.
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

	/**
	 * Padded layout shared across ids 126 to 132. Each text is validated on its own against the
	 * same array shape.
	 */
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

	/**
	 * Last of the padded group. Like the others, its text must skip {2}.
	 */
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

	/**
	 * SOURCE_ID at {0} and PRODUCT_NAME at {1}, in the ENVIRONMENT zone with INFORMATION and 4.
	 */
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
	 * Three slots, with LOG_NAME documenting {2} after the same first two as id 150.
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

	/**
	 * Same two-slot layout as id 150.
	 */
	public static final EventType I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING = new EventType(
			152,
			ResourceKey.I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING,
			EventZone.ENVIRONMENT,
			EventCategory.INFORMATION,
			4,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.SOURCE_ID,
			EventParameter.PRODUCT_NAME}) ;

	/**
	 * Same two-slot layout as ids 150 and 152.
	 */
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

	/**
	 * FATAL with severity 2 and one PRODUCT_NAME slot. The text for its key must use {0} only.
	 */
	public static final EventType E_MAXIMUM_NUMBER_OF_ERRORS_REACHED = new EventType(
			185,
			ResourceKey.E_MAXIMUM_NUMBER_OF_ERRORS_REACHED,
			EventZone.ENVIRONMENT,
			EventCategory.FATAL,
			2,
			EventVisibility.PRODUCTION,
			new EventParameter[]{EventParameter.PRODUCT_NAME}) ;

	/**
	 * STATUS with severity 4. SOURCE_ID and PRODUCT_NAME document {0} and {1}.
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
     * LOG_POSITION appears twice. Slots are tied to indices, not to parameter kinds, so the text
     * still needs {0}, {1} and {2}. Ids jump from 222 to the 9700 range here; the constructor
     * checks only that an id is new, not that ids ascend.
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
    
    /**
     * Same three-slot layout as id 9720: NUMBER at {0}, then two LOG_POSITION entries at {1} and
     * {2}.
     */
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
    
    /**
     * Two slots, LOG_POSITION then NUMBER, documenting {0} and {1}. No constant uses id 9722, so
     * getEventById(9722) returns null.
     */
    public static final EventType W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE = new EventType(9723, 
		ResourceKey.W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE, 
		EventZone.JOURNAL_LOG,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.LOG_POSITION, 
			EventParameter.NUMBER });
    
    /**
     * FULL_TABLE_NAME at {0} and COLUMN_NAME_SET at {1}. INFORMATION with 16 passes the
     * constructor.
     */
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
     * ERROR with 2 and a null array, so the text for
     * ResourceKey.OracleRedoArchiveLog_invalid_destinationid must contain no placeholder.
     */
    public static final EventType ORACLE_LOGSHIP_INVALID_DESTID = new EventType(9725,
	    ResourceKey.OracleRedoArchiveLog_invalid_destinationid,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    null);
    
    /**
     * Two slots: {0} is documented as a table name and {1} as a log position.
     */
    public static final EventType I_TABLE_CAPTURE_POINT_MARKED = new EventType(9726, 
		ResourceKey.I_TABLE_CAPTURE_POINT_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME, 
			EventParameter.LOG_POSITION });
    
    /**
     * DEBUG visibility with six slots: DATA_VALUE, three NUMBER entries, then two more DATA_VALUE.
     * The text must use {0} through {5}, a distinct count of six.
     */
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
    
    /**
     * Same two-slot layout as id 9726.
     */
    public static final EventType I_TABLE_UNLOAD_START_MARKED = new EventType(9728, 
		ResourceKey.I_TABLE_UNLOAD_START_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.LOG_POSITION });
    
    /**
     * Same as id 9728 apart from id and key.
     */
    public static final EventType I_TABLE_UNLOAD_END_MARKED = new EventType(9729, 
		ResourceKey.I_TABLE_UNLOAD_END_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.LOG_POSITION });
    
    /**
     * One FULL_TABLE_NAME slot, with ERROR and 2.
     */
    public static final EventType E_NO_TABLE_CONTRACT1 = new EventType(9730,
	    ResourceKey.E_NO_TABLE_CONTRACT1,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.FULL_TABLE_NAME
	    });

    /**
     * A TIMESTAMP slot at {0}. ENVIRONMENT zone with INFORMATION and 4.
     */
    public static final EventType I_TRACE_ON_UNTIL = new EventType(9733, 
    	ResourceKey.I_TRACE_ON_UNTIL, 
    	EventZone.ENVIRONMENT, 
    	EventCategory.INFORMATION, 
    	4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.TIMESTAMP
		});

    /**
     * Null parameters, so the text for its key must have no placeholder.
     */
    public static final EventType I_TRACE_OFF = new EventType(9734, 
    		ResourceKey.I_TRACE_OFF, 
    		EventZone.ENVIRONMENT, 
	    	EventCategory.INFORMATION, 
	    	4, 
    		EventVisibility.PRODUCTION,
    		null);
    
    /**
     * DDL_STATEMENT at {0} and LOG_POSITION at {1}. 16 is accepted for INFORMATION.
     */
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
    
    /**
     * TESTING visibility with null parameters. Validation rules do not depend on visibility.
     */
    public static final EventType I_OUT_OF_LINE_LOB = new EventType(9736, 
			ResourceKey.I_OUT_OF_LINE_LOB, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);
    
    /**
     * Same settings as id 9736.
     */
    public static final EventType I_INLINE_LOB = new EventType(9737, 
			ResourceKey.I_INLINE_LOB, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);
    
    /**
     * One LOG_POSITION slot. Ids 9753 and 9754 are declared ahead of 9738, which the constructor
     * allows because it checks only for reuse.
     */
    public static final EventType I_MIRROR_SCHEDULED_END_POSITION_EVENT = new EventType(9753,
        ResourceKey.I_MIRROR_SCHEDULED_END_POSITION_EVENT,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.INFORMATION,
	    4,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.LOG_POSITION
	    });
    
    /**
     * NUMBER at {0}, in the SCRAPE_REFRESH zone.
     */
    public static final EventType I_MIRROR_SCHEDULED_END_TIME_EVENT = new EventType(9754,
            ResourceKey.I_MIRROR_SCHEDULED_END_TIME_EVENT,
            EventZone.SCRAPE_REFRESH,
    	    EventCategory.INFORMATION,
    	    4,
    	    EventVisibility.PRODUCTION,
    	    new EventParameter[] {
    	    		EventParameter.NUMBER
    	    });
    
    /**
     * INFORMATION with severity 4 and null parameters. The constructor's check depends on the
     * category argument, not on the key's name.
     */
    public static final EventType E_PROBLEM_SETTING_ADMIN_MODE_DB2 = new EventType(9738,
		ResourceKey.E_PROBLEM_SETTING_ADMIN_MODE_DB2,
		EventZone.APPLY,
		EventCategory.INFORMATION,
		4,
		EventVisibility.PRODUCTION,
		null);

    /**
     * TESTING visibility with null parameters, the same as id 9737.
     */
    public static final EventType I_INLINE_LOB_NULL = new EventType(9739, 
			ResourceKey.I_INLINE_LOB_NULL, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

    /**
     * TESTING visibility with null parameters. The text must be free of placeholders.
     */
    public static final EventType I_INLINE_LOB_EMPTY = new EventType(9740, 
			ResourceKey.I_INLINE_LOB_EMPTY, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

    /**
     * Last of the TESTING-visibility LOB entries, also with null parameters.
     */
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
    
    /**
     * Three slots from the EventMessage_9751 set, with ERROR and 2. The text must use {0}, {1} and
     * {2}.
     */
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
    
    /**
     * Two slots from the EventMessage_9752 set, documenting {0} and {1}.
     */
    public static final EventType COMMS_CONNECT_FAILURE_JMS= new EventType(9752,
        ResourceKey.COMMS_CONNECT_FAILURE_JMS,
	    EventZone.COMMUNICATIONS,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
    		EventParameter.EventMessage_9752_Parameter_0,
    		EventParameter.EventMessage_9752_Parameter_1});
    
    /**
     * One slot, with ERROR and 2. Id 9755 follows 9752 here because 9753 and 9754 were declared
     * earlier in the file.
     */
    public static final EventType COMMS_POLL_TIMEOUT = new EventType(9755,
        ResourceKey.COMMS_POLL_TIMEOUT,
	        EventZone.COMMUNICATIONS,
	        EventCategory.ERROR,
	        2,
	        EventVisibility.PRODUCTION,
	        new EventParameter[] {
	    	EventParameter.EventMessage_9755_Parameter_0});
    
    /**
     * Two slots, with severity 4 for INFORMATION.
     */
    public static final EventType COMMS_POLL_RESP_EXCEEDS_THRESHOLD = new EventType(9756,
        ResourceKey.COMMS_POLL_RESP_EXCEEDS_THRESHOLD,
	        EventZone.COMMUNICATIONS,
	        EventCategory.INFORMATION,
	        4,
	        EventVisibility.PRODUCTION,
	        new EventParameter[] {
	    	EventParameter.EventMessage_9756_Parameter_0,
	    	EventParameter.EventMessage_9756_Parameter_1});
    
    /**
     * Null parameters, so the text must be free of placeholders.
     */
    public static final EventType COMMS_POLL_RESP_WITHIN_THRESHOLD = new EventType(9757,
        ResourceKey.COMMS_POLL_RESP_WITHIN_THRESHOLD,
	        EventZone.COMMUNICATIONS,
	        EventCategory.INFORMATION,
	        4,
	        EventVisibility.PRODUCTION,
	        null);
    
    /**
     * The key comes from ResourceKey.TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark.
     * Parameters are null.
     */
    public static final EventType W_INTERIM_COMMIT_IGNORED = new EventType(9759,
    	ResourceKey.TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark,
	    EventZone.APPLY,
	    EventCategory.INFORMATION,
	    16,
	    EventVisibility.PRODUCTION,
	    null);
    
    /**
     * DEBUG visibility, with three DATA_VALUE slots for {0} to {2}.
     */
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
    
    /**
     * OPERATIONAL with 16. SUBSCRIPTION_NAME is at {0} and FULL_TABLE_NAME at {1}.
     */
    public static final EventType W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR = new EventType(9761,		 
    	ResourceKey.W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    
    /**
     * Same layout and settings as id 9761, differing only in id and key.
     */
    public static final EventType W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR = new EventType(9762,		 
	    ResourceKey.W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, 
							   EventParameter.FULL_TABLE_NAME });
    
    /**
     * STATUS with 16, in the ENVIRONMENT zone, with two DATA_VALUE slots.
     */
    public static final EventType W_BOOKMARK_QUERY_TIMED_OUT = new EventType(9763, 		 
	    ResourceKey.W_BOOKMARK_QUERY_TIMED_OUT, 
		EventZone.ENVIRONMENT, 
		EventCategory.STATUS, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    /**
     * Same settings as id 9763.
     */
    public static final EventType W_DS_BOOKMARK_TIMED_OUT = new EventType(9764, 		 
    	ResourceKey.W_DS_BOOKMARK_TIMED_OUT, 
    	EventZone.ENVIRONMENT, 
    	EventCategory.STATUS, 
    	16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    /**
     * OPERATIONAL with 16 and the same two-slot layout as id 9761.
     */
    public static final EventType W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED = new EventType(9765,		 
    	ResourceKey.W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    /**
     * Same two-slot layout as ids 9761, 9762 and 9765.
     */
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

    /**
     * Severity 16 with the INFORMATION category, which the constructor's second branch accepts.
     * One DATA_VALUE slot.
     */
    public static final EventType W_NETEZZADR_NPS_EVENT_INFO = new EventType(9801,		 
    	ResourceKey.W_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR with 2, and the same single slot as ids 9800 and 9801.
     */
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

    /**
     * Null parameters, with ERROR and 2.
     */
    public static final EventType KafkaRestExistError = new EventType(9804,
    		ResourceKey.KafkaRestExistError, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);
    
    /**
     * HOST_NAME at {0}, in the COMMUNICATIONS zone.
     */
    public static final EventType KafkaRestConnectError = new EventType(9805,
    		ResourceKey.KafkaRestConnectError, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { 
    			EventParameter.HOST_NAME });
    
    /**
     * The constant name and the key differ: validation reads the text for
     * ResourceKey.KafkaRestError.
     */
    public static final EventType KafkaConversationError = new EventType(9806,
    		ResourceKey.KafkaRestError, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    //
    // Events that the code logs and that had no constant here. Ids from 9810 up are new ones,
    // clear of every id used above and of every EventMessage_ key.
    //

    public static final EventType I_REFRESH_TABLE_START = new EventType(223,
    		ResourceKey.I_REFRESH_TABLE_START, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * FULL_TABLE_NAME at {0}, with ERROR and 2. Ids 223 to 225 reuse the low range; the
     * constructor only requires that none of them is already taken.
     */
    public static final EventType E_REFRESH_TABLE_FAILED = new EventType(224,
    		ResourceKey.E_REFRESH_TABLE_FAILED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Five slots: two DATA_VALUE entries, then three from the EventMessage_225 set.
     */
    public static final EventType I_REFRESH_TABLE_ENDS = new EventType(225,
    		ResourceKey.I_REFRESH_TABLE_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.EventMessage_225_Parameter_2, EventParameter.EventMessage_225_Parameter_3, EventParameter.EventMessage_225_Parameter_4 });

    /**
     * Same five-slot shape as id 225, with EventMessage_229 entries at indices 2 to 4.
     */
    public static final EventType I_FIXUP_REFRESH_TABLE_ENDS = new EventType(229,
    		ResourceKey.I_FIXUP_REFRESH_TABLE_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.EventMessage_229_Parameter_2, EventParameter.EventMessage_229_Parameter_3, EventParameter.EventMessage_229_Parameter_4 });

    /**
     * One FULL_TABLE_NAME slot, with ERROR and 2.
     */
    public static final EventType E_REFRESH_ORDER_BY_NO_KEY = new EventType(230,
    		ResourceKey.E_REFRESH_ORDER_BY_NO_KEY, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Same settings as id 230 apart from id and key.
     */
    public static final EventType E_REFRESH_ORDER_BY_GET_KEY_FAILED = new EventType(231,
    		ResourceKey.E_REFRESH_ORDER_BY_GET_KEY_FAILED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Null parameters, so its text must carry no {n}.
     */
    public static final EventType I_REFRESH_NOT_SUPPORTED_RULE_BASED_MAP = new EventType(232,
    		ResourceKey.I_REFRESH_NOT_SUPPORTED_RULE_BASED_MAP, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three slots: FULL_TABLE_NAME, then two EventMessage_233 entries.
     */
    public static final EventType E_EVAL_ERROR = new EventType(233,
    		ResourceKey.E_EVAL_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.EventMessage_233_Parameter_1, EventParameter.EventMessage_233_Parameter_2 });

    /**
     * Three DATA_VALUE slots, with 16 for INFORMATION.
     */
    public static final EventType W_INVALID_DATA_FOR_UNMAPPED_COLUMN = new EventType(234,
    		ResourceKey.W_INVALID_DATA_FOR_UNMAPPED_COLUMN, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * FULL_TABLE_NAME at {0} and ROW_IDENTIFICATION at {1}.
     */
    public static final EventType E_RECORD_DELETE = new EventType(312,
    		ResourceKey.E_RECORD_DELETE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.ROW_IDENTIFICATION });

    /**
     * Same two-slot layout as id 312.
     */
    public static final EventType E_RECORD_INSERT = new EventType(315,
    		ResourceKey.E_RECORD_INSERT, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.ROW_IDENTIFICATION });

    /**
     * Same two-slot layout as ids 312 and 315.
     */
    public static final EventType E_RECORD_UPDATE = new EventType(317,
    		ResourceKey.E_RECORD_UPDATE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.ROW_IDENTIFICATION });

    /**
     * One FULL_TABLE_NAME slot, with ERROR and 2, in the APPLY zone.
     */
    public static final EventType E_DDL_APPLY = new EventType(319,
    		ResourceKey.E_DDL_APPLY, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Two DATA_VALUE slots, documenting {0} and {1}.
     */
    public static final EventType E_DDL_AUDIT = new EventType(320,
    		ResourceKey.E_DDL_AUDIT, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One FULL_TABLE_NAME slot, with INFORMATION and 4.
     */
    public static final EventType I_ROW_DELETED = new EventType(322,
    		ResourceKey.I_ROW_DELETED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType I_ROW_INSERT_TO_UPDATE = new EventType(323,
    		ResourceKey.I_ROW_INSERT_TO_UPDATE, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 323.
     */
    public static final EventType I_ROW_UPDATE_TO_INSERT = new EventType(324,
    		ResourceKey.I_ROW_UPDATE_TO_INSERT, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * SUBSCRIPTION_NAME at {0}.
     */
    public static final EventType E_DDL_APPLY2 = new EventType(325,
    		ResourceKey.E_DDL_APPLY2, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME });

    /**
     * Six slots, all from the EventMessage_385 set, so the text must use {0} through {5}.
     */
    public static final EventType I_FIXUP_REFRESH_ENDS = new EventType(385,
    		ResourceKey.I_FIXUP_REFRESH_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_385_Parameter_0, EventParameter.EventMessage_385_Parameter_1, EventParameter.EventMessage_385_Parameter_2, EventParameter.EventMessage_385_Parameter_3, EventParameter.EventMessage_385_Parameter_4, EventParameter.EventMessage_385_Parameter_5 });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_FIXUP_REFRESH_LOG_TABLE_CREATED = new EventType(387,
    		ResourceKey.I_FIXUP_REFRESH_LOG_TABLE_CREATED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Null parameters, with ERROR and 2.
     */
    public static final EventType E_SOURCE_SYSTEM_ID_IN_USE = new EventType(459,
    		ResourceKey.E_SOURCE_SYSTEM_ID_IN_USE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FULL_TABLE_NAME at {0} and an EventMessage_566 entry at {1}.
     */
    public static final EventType W_REASSIGN_ROWID_INVALID = new EventType(566,
    		ResourceKey.W_REASSIGN_ROWID_INVALID, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.EventMessage_566_Parameter_1 });

    /**
     * FULL_TABLE_NAME and DATA_VALUE, with 16 for INFORMATION.
     */
    public static final EventType W_REASSIGN_INDEX_NO_LONGER_EXISTS = new EventType(567,
    		ResourceKey.W_REASSIGN_INDEX_NO_LONGER_EXISTS, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType W_REASSIGN_NONE_OF_PREVIOUSLY_SPECIFIED_COLUMNS_LEFT = new EventType(568,
    		ResourceKey.W_REASSIGN_NONE_OF_PREVIOUSLY_SPECIFIED_COLUMNS_LEFT, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Three slots: FULL_TABLE_NAME, DATA_VALUE, then an EventMessage_569 entry.
     */
    public static final EventType W_REASSIGN_COLUMN_MAPPING_CHANGED = new EventType(569,
    		ResourceKey.W_REASSIGN_COLUMN_MAPPING_CHANGED, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE, EventParameter.EventMessage_569_Parameter_2 });

    /**
     * One FULL_TABLE_NAME slot, with 16 for INFORMATION.
     */
    public static final EventType W_REASSIGN_NO_VALID_SC_KEY = new EventType(570,
    		ResourceKey.W_REASSIGN_NO_VALID_SC_KEY, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Five slots, three of them from the EventMessage_571 set.
     */
    public static final EventType W_REASSIGN_VALUE_TRANSLATION_DROPPED = new EventType(571,
    		ResourceKey.W_REASSIGN_VALUE_TRANSLATION_DROPPED, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE, EventParameter.EventMessage_571_Parameter_2, EventParameter.EventMessage_571_Parameter_3, EventParameter.EventMessage_571_Parameter_4 });

    /**
     * One EventMessage_620 slot, in the COMMUNICATIONS zone.
     */
    public static final EventType E_COMM_ERROR = new EventType(620,
    		ResourceKey.E_COMM_ERROR, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_620_Parameter_0 });

    /**
     * Null parameters, with ERROR and 2.
     */
    public static final EventType E_MONITOR_ERROR = new EventType(1095,
    		ResourceKey.E_MONITOR_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FULL_TABLE_NAME and ROW_IDENTIFICATION, the same pair as id 312.
     */
    public static final EventType E_AUDIT_ERROR = new EventType(1340,
    		ResourceKey.E_AUDIT_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.ROW_IDENTIFICATION });

    /**
     * Three slots: two EventMessage_1352 entries, then DATA_VALUE.
     */
    public static final EventType I_LAST_RCVED_LAST_APPLIED = new EventType(1352,
    		ResourceKey.I_LAST_RCVED_LAST_APPLIED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_1352_Parameter_0, EventParameter.EventMessage_1352_Parameter_1, EventParameter.DATA_VALUE });

    /**
     * An EventMessage_1353 entry, then two DATA_VALUE slots.
     */
    public static final EventType I_LAST_RCVED = new EventType(1353,
    		ResourceKey.I_LAST_RCVED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_1353_Parameter_0, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType E_REPLICATION_ENDS_BAD = new EventType(1435,
    		ResourceKey.E_REPLICATION_ENDS_BAD, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType I_RECORDS_SENT = new EventType(1437,
    		ResourceKey.I_RECORDS_SENT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * OPERATIONAL with 4 and one DATA_VALUE slot.
     */
    public static final EventType I_REFRESH_START = new EventType(1460,
    		ResourceKey.I_REFRESH_START, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1460.
     */
    public static final EventType I_REFRESH_ENDS = new EventType(1461,
    		ResourceKey.I_REFRESH_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR with 2 and one DATA_VALUE slot.
     */
    public static final EventType E_REFRESH_ENDS_BAD = new EventType(1462,
    		ResourceKey.E_REFRESH_ENDS_BAD, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot, OPERATIONAL.
     */
    public static final EventType I_MIRROR_START = new EventType(1463,
    		ResourceKey.I_MIRROR_START, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same as id 1463 apart from id and key.
     */
    public static final EventType I_MIRROR_ENDS = new EventType(1464,
    		ResourceKey.I_MIRROR_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR counterpart with the same single slot.
     */
    public static final EventType E_MIRROR_ENDS_BAD = new EventType(1465,
    		ResourceKey.E_MIRROR_ENDS_BAD, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_NETCHANGE_START = new EventType(1466,
    		ResourceKey.I_NETCHANGE_START, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1466.
     */
    public static final EventType I_NETCHANGE_ENDS = new EventType(1467,
    		ResourceKey.I_NETCHANGE_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR with 2, one slot.
     */
    public static final EventType E_NETCHANGE_ENDS_BAD = new EventType(1468,
    		ResourceKey.E_NETCHANGE_ENDS_BAD, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot, OPERATIONAL.
     */
    public static final EventType I_REFRESH_START_T = new EventType(1470,
    		ResourceKey.I_REFRESH_START_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1470.
     */
    public static final EventType I_REFRESH_ENDS_T = new EventType(1471,
    		ResourceKey.I_REFRESH_ENDS_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_MIRROR_START_T = new EventType(1473,
    		ResourceKey.I_MIRROR_START_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1473.
     */
    public static final EventType I_MIRROR_ENDS_T = new EventType(1474,
    		ResourceKey.I_MIRROR_ENDS_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * SUBSCRIPTION_NAME at {0}, APPLY zone.
     */
    public static final EventType E_REPLICATION_ENDS_BAD2 = new EventType(1475,
    		ResourceKey.E_REPLICATION_ENDS_BAD2, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_NETCHANGE_START_T = new EventType(1476,
    		ResourceKey.I_NETCHANGE_START_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1476.
     */
    public static final EventType I_NETCHANGE_ENDS_T = new EventType(1477,
    		ResourceKey.I_NETCHANGE_ENDS_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot, OPERATIONAL.
     */
    public static final EventType I_DESCRIBE_START = new EventType(1487,
    		ResourceKey.I_DESCRIBE_START, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1487.
     */
    public static final EventType I_DESCRIBE_ENDS = new EventType(1488,
    		ResourceKey.I_DESCRIBE_ENDS, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR with 2, one slot.
     */
    public static final EventType E_DESCRIBE_ENDS_BAD = new EventType(1489,
    		ResourceKey.E_DESCRIBE_ENDS_BAD, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_DESCRIBE_MBCS_START = new EventType(1490,
    		ResourceKey.I_DESCRIBE_MBCS_START, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots, COMMUNICATIONS zone.
     */
    public static final EventType I_COMMS_CONTROL_START = new EventType(1520,
    		ResourceKey.I_COMMS_CONTROL_START, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same two-slot layout as id 1520.
     */
    public static final EventType I_COMMS_DATA_START = new EventType(1521,
    		ResourceKey.I_COMMS_DATA_START, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * STATUS with 4, with DATA_VALUE at {0} and PRODUCT_NAME at {1}.
     */
    public static final EventType I_SHUTDOWN_NORMAL = new EventType(1528,
    		ResourceKey.I_SHUTDOWN_NORMAL, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * One DATA_VALUE slot, INFORMATION.
     */
    public static final EventType I_COMMS_CONTROL_T = new EventType(1530,
    		ResourceKey.I_COMMS_CONTROL_T, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1530.
     */
    public static final EventType I_COMMS_DATA_T = new EventType(1531,
    		ResourceKey.I_COMMS_DATA_T, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_DESCRIBE_START_T = new EventType(1536,
    		ResourceKey.I_DESCRIBE_START_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1536.
     */
    public static final EventType I_DESCRIBE_END_T = new EventType(1537,
    		ResourceKey.I_DESCRIBE_END_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot, INFORMATION.
     */
    public static final EventType I_DESCRIBE_TERMINATE = new EventType(1538,
    		ResourceKey.I_DESCRIBE_TERMINATE, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * STATUS with null parameters.
     */
    public static final EventType I_PERSISTENT_STATUS_STOPPED = new EventType(1545,
    		ResourceKey.I_PERSISTENT_STATUS_STOPPED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 1545.
     */
    public static final EventType I_PERSISTENT_STATUS_RUNNING = new EventType(1546,
    		ResourceKey.I_PERSISTENT_STATUS_RUNNING, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * STATUS in the APPLY zone with null parameters.
     */
    public static final EventType I_PERSISTENT_STATUS_TARGET_ERROR = new EventType(1547,
    		ResourceKey.I_PERSISTENT_STATUS_TARGET_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * OPERATIONAL with null parameters.
     */
    public static final EventType I_START_PERSISTENT_SUB = new EventType(1548,
    		ResourceKey.I_START_PERSISTENT_SUB, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * STATUS with one NUMBER slot.
     */
    public static final EventType I_PERSISTENT_SUB_IS_STOPPED = new EventType(1549,
    		ResourceKey.I_PERSISTENT_SUB_IS_STOPPED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.NUMBER });

    /**
     * ERROR with 2 and null parameters.
     */
    public static final EventType E_PERSISTENT_MONITOR_EXCEPTION = new EventType(1550,
    		ResourceKey.E_PERSISTENT_MONITOR_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * STATUS with null parameters, in the ENVIRONMENT zone.
     */
    public static final EventType I_SHUTDOWN_WHILE_STARTING = new EventType(1551,
    		ResourceKey.I_SHUTDOWN_WHILE_STARTING, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * 16 for INFORMATION, with one DATA_VALUE slot.
     */
    public static final EventType W_SHUTDOWN_WHILE_SCHEDULED_END_TIME = new EventType(1552,
    		ResourceKey.W_SHUTDOWN_WHILE_SCHEDULED_END_TIME, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1552.
     */
    public static final EventType W_SHUTDOWN_WHILE_SCHEDULED_END_POSITION = new EventType(1553,
    		ResourceKey.W_SHUTDOWN_WHILE_SCHEDULED_END_POSITION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Four slots: the last two are both ENCODING, so the text must still use {2} and {3}
     * separately.
     */
    public static final EventType I_MBCS_AUTOMAPPING_LOCAL_COLUMN_ENCODING_TRANSLATION = new EventType(1554,
    		ResourceKey.I_MBCS_AUTOMAPPING_LOCAL_COLUMN_ENCODING_TRANSLATION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.SUBSCRIPTION_NAME, EventParameter.ENCODING, EventParameter.ENCODING });

    /**
     * Five slots, the same as id 1554 plus PRODUCT_NAME at {4}.
     */
    public static final EventType I_MBCS_AUTOMAPPING_NO_COLUMN_ENCODING_TRANSLATION = new EventType(1555,
    		ResourceKey.I_MBCS_AUTOMAPPING_NO_COLUMN_ENCODING_TRANSLATION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.SUBSCRIPTION_NAME, EventParameter.ENCODING, EventParameter.ENCODING, EventParameter.PRODUCT_NAME });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType I_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED = new EventType(1558,
    		ResourceKey.I_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * OPERATIONAL with one DATA_VALUE slot.
     */
    public static final EventType I_START_SCHEDULED_END_TIME = new EventType(1564,
    		ResourceKey.I_START_SCHEDULED_END_TIME, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1564.
     */
    public static final EventType I_START_SCHEDULED_END_POSITION = new EventType(1565,
    		ResourceKey.I_START_SCHEDULED_END_POSITION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * STATUS with one DATA_VALUE slot.
     */
    public static final EventType I_SHUTDOWN_SCHEDULED_END_TIME = new EventType(1566,
    		ResourceKey.I_SHUTDOWN_SCHEDULED_END_TIME, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same settings as id 1566.
     */
    public static final EventType I_SHUTDOWN_SCHEDULED_END_POSITION = new EventType(1567,
    		ResourceKey.I_SHUTDOWN_SCHEDULED_END_POSITION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot, APPLY zone.
     */
    public static final EventType I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED = new EventType(1568,
    		ResourceKey.I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType I_SELECT_SPECIAL_COLUMNS_FAILED = new EventType(1569,
    		ResourceKey.I_SELECT_SPECIAL_COLUMNS_FAILED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 1569.
     */
    public static final EventType I_SELECT_SPECIAL_COLUMNS_FAILED_NO_RETRY = new EventType(1570,
    		ResourceKey.I_SELECT_SPECIAL_COLUMNS_FAILED_NO_RETRY, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * STATUS with null parameters.
     */
    public static final EventType I_PERSISTENT_STATUS_SOURCE_ERROR = new EventType(1571,
    		ResourceKey.I_PERSISTENT_STATUS_SOURCE_ERROR, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_ORACLE_XA_TRANSACTION = new EventType(1572,
    		ResourceKey.I_ORACLE_XA_TRANSACTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR with 2 and null parameters.
     */
    public static final EventType E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION = new EventType(1573,
    		ResourceKey.E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three slots: PRODUCT_NAME, FILE_NAME and LOG_POSITION.
     */
    public static final EventType I_MYSQL_BINARY_LOG_START = new EventType(1574,
    		ResourceKey.I_MYSQL_BINARY_LOG_START, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME, EventParameter.LOG_POSITION });

    /**
     * Same three slots as id 1574, but with INFORMATION.
     */
    public static final EventType I_MYSQL_BINARY_LOG_COMPLETE = new EventType(1575,
    		ResourceKey.I_MYSQL_BINARY_LOG_COMPLETE, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME, EventParameter.LOG_POSITION });

    /**
     * PRODUCT_NAME and FILE_NAME.
     */
    public static final EventType I_MySQLLogReader_IncidentEventFound = new EventType(1577,
    		ResourceKey.I_MySQLLogReader_IncidentEventFound, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME });

    /**
     * Same two slots as id 1577.
     */
    public static final EventType I_MySQLLogReader_Statement_Based_Log_Events_Found = new EventType(1578,
    		ResourceKey.I_MySQLLogReader_Statement_Based_Log_Events_Found, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME });

    /**
     * One EventMessage_1711 slot.
     */
    public static final EventType I_EVENTLOG_MSG = new EventType(1711,
    		ResourceKey.I_EVENTLOG_MSG, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_1711_Parameter_0 });

    /**
     * One EventMessage_1712 slot, ENVIRONMENT zone.
     */
    public static final EventType I_EVENTLOG_MSG_T = new EventType(1712,
    		ResourceKey.I_EVENTLOG_MSG_T, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_1712_Parameter_0 });

    /**
     * DATA_VALUE then PRODUCT_NAME, with ERROR and 2.
     */
    public static final EventType E_SHUTDOWN_LOCALERROR = new EventType(1713,
    		ResourceKey.E_SHUTDOWN_LOCALERROR, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * Same two-slot layout as id 1713, APPLY zone.
     */
    public static final EventType E_TARGET_ERROR = new EventType(1714,
    		ResourceKey.E_TARGET_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * STATUS with 4 and the same two slots.
     */
    public static final EventType I_TARGET_SHUTDOWN_ABORT = new EventType(1715,
    		ResourceKey.I_TARGET_SHUTDOWN_ABORT, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType I_TARGET_SHUTDOWN_RECOVERABLE = new EventType(1716,
    		ResourceKey.I_TARGET_SHUTDOWN_RECOVERABLE, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_TARGET_SHUTDOWN_NORMAL = new EventType(1717,
    		ResourceKey.I_TARGET_SHUTDOWN_NORMAL, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * ERROR with 2 and null parameters.
     */
    public static final EventType E_CDC_LOG_READER_EXCEPTION2 = new EventType(2900,
    		ResourceKey.E_CDC_LOG_READER_EXCEPTION2, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 2900.
     */
    public static final EventType E_CDC_LOG_READER_EXCEPTION = new EventType(2901,
    		ResourceKey.E_CDC_LOG_READER_EXCEPTION, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * DATA_VALUE then PRODUCT_NAME.
     */
    public static final EventType E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE = new EventType(2902,
    		ResourceKey.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_CDC_LOG_PARSER_EXCEPTION = new EventType(2903,
    		ResourceKey.E_CDC_LOG_PARSER_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType E_CDC_LOG_CONFIG_EXCEPTION = new EventType(2904,
    		ResourceKey.E_CDC_LOG_CONFIG_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * NUMBER then PRODUCT_NAME.
     */
    public static final EventType E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE = new EventType(2905,
    		ResourceKey.E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.NUMBER, EventParameter.PRODUCT_NAME });

    /**
     * LOG_POSITION then PRODUCT_NAME.
     */
    public static final EventType I_CDC_LOG_READER_RESTART = new EventType(2906,
    		ResourceKey.I_CDC_LOG_READER_RESTART, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.LOG_POSITION, EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_REFRESHER_START = new EventType(6637,
    		ResourceKey.E_REFRESHER_START, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType E_REPORT_TABLE_ID = new EventType(6641,
    		ResourceKey.E_REPORT_TABLE_ID, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * OPERATIONAL with null parameters.
     */
    public static final EventType I_REFRESHER_MODE_JDBC = new EventType(6642,
    		ResourceKey.I_REFRESHER_MODE_JDBC, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType E_REPORT_REQUEST_TRANSLATION = new EventType(6643,
    		ResourceKey.E_REPORT_REQUEST_TRANSLATION, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * OPERATIONAL with one FULL_TABLE_NAME slot.
     */
    public static final EventType I_SLOWER_APPLY_TRIGGERS = new EventType(6644,
    		ResourceKey.I_SLOWER_APPLY_TRIGGERS, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_EXCEPTION = new EventType(6645,
    		ResourceKey.E_EXCEPTION, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType E_FATAL = new EventType(6646,
    		ResourceKey.E_FATAL, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same as id 6644 apart from id and key.
     */
    public static final EventType I_SLOWER_APPLY_SYBASE_FLAG = new EventType(6648,
    		ResourceKey.I_SLOWER_APPLY_SYBASE_FLAG, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Same single FULL_TABLE_NAME slot.
     */
    public static final EventType I_SLOWER_APPLY_OLD_ORA_OCI = new EventType(6649,
    		ResourceKey.I_SLOWER_APPLY_OLD_ORA_OCI, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType E_DATA_FORMAT_REPLY_NOT_RECEIVED = new EventType(6651,
    		ResourceKey.E_DATA_FORMAT_REPLY_NOT_RECEIVED, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType I_COMMITMENT_LEVEL_INFO_1 = new EventType(6673,
    		ResourceKey.I_COMMITMENT_LEVEL_INFO_1, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Same settings as id 6673.
     */
    public static final EventType I_COMMITMENT_LEVEL_INFO_2 = new EventType(6674,
    		ResourceKey.I_COMMITMENT_LEVEL_INFO_2, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_REQUEST_TABLE_DESCRIBE = new EventType(6677,
    		ResourceKey.E_REQUEST_TABLE_DESCRIBE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType E_CONFIRM_END_TABLE_DESCRIBE = new EventType(6678,
    		ResourceKey.E_CONFIRM_END_TABLE_DESCRIBE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Null parameters.
     */
    public static final EventType I_REFRESH_PERF_MON_START = new EventType(6682,
    		ResourceKey.I_REFRESH_PERF_MON_START, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType I_MIRROR_PERF_MON_START = new EventType(6683,
    		ResourceKey.I_MIRROR_PERF_MON_START, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType I_REFRESH_PERF_MON_STOPPED = new EventType(6684,
    		ResourceKey.I_REFRESH_PERF_MON_STOPPED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType I_MIRROR_PERF_MON_STOPPED = new EventType(6685,
    		ResourceKey.I_MIRROR_PERF_MON_STOPPED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FATAL with 2, null parameters.
     */
    public static final EventType E_USER_EXIT_ERROR = new EventType(6686,
    		ResourceKey.E_USER_EXIT_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FATAL with one FILE_NAME slot.
     */
    public static final EventType E_TD_FAST_LOAD_ERR = new EventType(6687,
    		ResourceKey.E_TD_FAST_LOAD_ERR, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FILE_NAME });

    /**
     * FULL_TABLE_NAME appears at both {0} and {1}; the key is
     * ResourceKey.TargetPublisherProxy_ErrorHandlingRequestTranslateMessage.
     */
    public static final EventType E_REQUEST_TRANSLATE_CONFIG_ERROR = new EventType(6688,
    		ResourceKey.TargetPublisherProxy_ErrorHandlingRequestTranslateMessage, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME });

    /**
     * FATAL with one FULL_TABLE_NAME slot.
     */
    public static final EventType E_DB2_LUW_FAST_LOAD_ERROR = new EventType(6689,
    		ResourceKey.E_DB2_LUW_FAST_LOAD_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * OPERATIONAL with null parameters.
     */
    public static final EventType I_REFRESHER_MODE_TD_FASTLOAD = new EventType(6692,
    		ResourceKey.I_REFRESHER_MODE_TD_FASTLOAD, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 6692.
     */
    public static final EventType I_REFRESHER_MODE_UDB_FASTLOAD = new EventType(6693,
    		ResourceKey.I_REFRESHER_MODE_UDB_FASTLOAD, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 6692.
     */
    public static final EventType I_REFRESHER_MODE_ORACLE_FASTLOAD = new EventType(6694,
    		ResourceKey.I_REFRESHER_MODE_ORACLE_FASTLOAD, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 6692.
     */
    public static final EventType I_REFRESHER_MODE_MSSQL_BCP = new EventType(6695,
    		ResourceKey.I_REFRESHER_MODE_MSSQL_BCP, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 6692.
     */
    public static final EventType I_REFRESHER_MODE_SYBASE_BCP = new EventType(6696,
    		ResourceKey.I_REFRESHER_MODE_SYBASE_BCP, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Same settings as id 6692.
     */
    public static final EventType I_REFRESHER_MODE_INFORMIX_FASTAPPLY = new EventType(6698,
    		ResourceKey.I_REFRESHER_MODE_INFORMIX_FASTAPPLY, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FATAL with one FULL_TABLE_NAME slot.
     */
    public static final EventType E_MSSQL_BCP_ERROR = new EventType(6699,
    		ResourceKey.E_MSSQL_BCP_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * FATAL with null parameters.
     */
    public static final EventType E_NETEZZA_LOAD_ERROR = new EventType(6700,
    		ResourceKey.E_NETEZZA_LOAD_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FATAL with null parameters.
     */
    public static final EventType E_MIRROR_BULK_APPLY_ERROR = new EventType(6702,
    		ResourceKey.E_MIRROR_BULK_APPLY_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * SOURCE_ID then JAVA_CLASS_NAME.
     */
    public static final EventType E_USER_EXIT_INIT_ERROR2 = new EventType(6749,
    		ResourceKey.E_USER_EXIT_INIT_ERROR2, 
    		EventZone.APPLY, 
    		EventCategory.FATAL, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SOURCE_ID, EventParameter.JAVA_CLASS_NAME });

    /**
     * Three slots, with FULL_TABLE_NAME at {1} and again at {2}.
     */
    public static final EventType I_XML_REFRESH_TABLE_START_T = new EventType(8002,
    		ResourceKey.I_XML_REFRESH_TABLE_START_T, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SOURCE_ID, EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME });

    /**
     * Same three slots as id 8002.
     */
    public static final EventType I_XML_REFRESH_TABLE_ENDS_T = new EventType(8003,
    		ResourceKey.I_XML_REFRESH_TABLE_ENDS_T, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SOURCE_ID, EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME });

    /**
     * Three null paddings, then two NUMBER entries. The text must use {3} and {4} but none of {0},
     * {1} or {2}; the distinct count of 2 matches the two non-null entries.
     */
    public static final EventType I_XML_REFRESH_STAT = new EventType(8004,
    		ResourceKey.I_XML_REFRESH_STAT, 
    		EventZone.APPLY, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { null, null, null, EventParameter.NUMBER, EventParameter.NUMBER });

    /**
     * Null parameters.
     */
    public static final EventType E_XML_INSERT_OP_NOT_ASSIGNED = new EventType(8007,
    		ResourceKey.E_XML_INSERT_OP_NOT_ASSIGNED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType E_NO_MAPPING = new EventType(9002,
    		ResourceKey.E_NO_MAPPING, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType E_EMPTY_EVENT = new EventType(9003,
    		ResourceKey.E_EMPTY_EVENT, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * One PRODUCT_NAME_AND_DATABASE_NAME slot.
     */
    public static final EventType E_TRANS_ERROR = new EventType(9004,
    		ResourceKey.E_TRANS_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * Same single slot as id 9004.
     */
    public static final EventType E_MQ_NULL = new EventType(9005,
    		ResourceKey.E_MQ_NULL, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * Same single slot as id 9004.
     */
    public static final EventType E_MQ_CONN_NULL = new EventType(9006,
    		ResourceKey.E_MQ_CONN_NULL, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * Same single slot as id 9004.
     */
    public static final EventType E_SENDTOQ = new EventType(9008,
    		ResourceKey.E_SENDTOQ, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * Same single slot as id 9004.
     */
    public static final EventType E_DATA_CONVERT = new EventType(9010,
    		ResourceKey.E_DATA_CONVERT, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * Five slots, with EventMessage_9011 entries at {0} and {3}.
     */
    public static final EventType E_FAIL_SENDMSG = new EventType(9011,
    		ResourceKey.E_FAIL_SENDMSG, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_9011_Parameter_0, EventParameter.NUMBER, EventParameter.FULL_TABLE_NAME, EventParameter.EventMessage_9011_Parameter_3, EventParameter.PRODUCT_NAME });

    /**
     * INFORMATION with 4; three slots.
     */
    public static final EventType E_RETRY_SUCCESS = new EventType(9012,
    		ResourceKey.E_RETRY_SUCCESS, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.EventMessage_9012_Parameter_0, EventParameter.NUMBER, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * One PRODUCT_NAME_AND_DATABASE_NAME slot.
     */
    public static final EventType E_GENERAL_LOAD_TABLE = new EventType(9013,
    		ResourceKey.E_GENERAL_LOAD_TABLE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * INSTANCE_NAME then PRODUCT_NAME_AND_DATABASE_NAME.
     */
    public static final EventType SCRAPER_TERMINATING_ABNORMALLY = new EventType(9030,
    		ResourceKey.SCRAPER_TERMINATING_ABNORMALLY, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.INSTANCE_NAME, EventParameter.PRODUCT_NAME_AND_DATABASE_NAME });

    /**
     * Null parameters.
     */
    public static final EventType DATABASE_CONNECTION_FAILURE = new EventType(9032,
    		ResourceKey.DATABASE_CONNECTION_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * 16 for INFORMATION; one INSTANCE_NAME slot.
     */
    public static final EventType DATABASE_CONNECTION_RETRY = new EventType(9034,
    		ResourceKey.DATABASE_CONNECTION_RETRY, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.INSTANCE_NAME });

    /**
     * Three slots; the key is ResourceKey.ImplicitTransformation_ExecutedWithWarnings.
     */
    public static final EventType IMPLICIT_TRANSFORMATION_EXECUTED_WITH_WARNINGS = new EventType(9035,
    		ResourceKey.ImplicitTransformation_ExecutedWithWarnings, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.COLUMN_NAME, EventParameter.FULL_TABLE_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_TARGET_PIPELINE_STARTUP_FAILED = new EventType(9713,
    		ResourceKey.E_TARGET_PIPELINE_STARTUP_FAILED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType I_TARGET_DISABLE_PARALLEL_PIPELINE = new EventType(9715,
    		ResourceKey.I_TARGET_DISABLE_PARALLEL_PIPELINE, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * DATA_VALUE then PRODUCT_NAME; id 9810 begins the block of higher ids.
     */
    public static final EventType ACTION_FAILURE = new EventType(9810,
    		ResourceKey.ACTION_FAILURE, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType ASSUMPTION_FAILED = new EventType(9811,
    		ResourceKey.ASSUMPTION_FAILED, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType CDC_DESCRIBE_EXCEPTION = new EventType(9812,
    		ResourceKey.CDC_DESCRIBE_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType CDC_MIRRORING_EXCEPTION = new EventType(9813,
    		ResourceKey.CDC_MIRRORING_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType CDC_REFRESH_EXCEPTION = new EventType(9814,
    		ResourceKey.CDC_REFRESH_EXCEPTION, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType COLUMN_NOT_FOUND_FAILURE = new EventType(9815,
    		ResourceKey.COLUMN_NOT_FOUND_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType CONSISTENT_ORACLE_REDO_LOGS = new EventType(9816,
    		ResourceKey.CONSISTENT_ORACLE_REDO_LOGS, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType DATABASE_DELETE_FAILURE = new EventType(9817,
    		ResourceKey.DATABASE_DELETE_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9817.
     */
    public static final EventType DATABASE_DELETE_FAILURE_NO_KEY = new EventType(9818,
    		ResourceKey.DATABASE_DELETE_FAILURE_NO_KEY, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9817.
     */
    public static final EventType DATABASE_INSERT_FAILURE = new EventType(9819,
    		ResourceKey.DATABASE_INSERT_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9817.
     */
    public static final EventType DATABASE_INSERT_FAILURE_NO_KEY = new EventType(9820,
    		ResourceKey.DATABASE_INSERT_FAILURE_NO_KEY, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9817.
     */
    public static final EventType DATABASE_UPDATE_FAILURE = new EventType(9821,
    		ResourceKey.DATABASE_UPDATE_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType DATASTAGE_TARGET_ERROR = new EventType(9822,
    		ResourceKey.DATASTAGE_TARGET_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType DESTINATION_FAILURE = new EventType(9823,
    		ResourceKey.DESTINATION_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * 16 for INFORMATION, null parameters.
     */
    public static final EventType ENGINE_STARTUP_PRODUCED_WARNINGS = new EventType(9824,
    		ResourceKey.ENGINE_STARTUP_PRODUCED_WARNINGS, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType EVENT_ID_EXHAUSTION = new EventType(9825,
    		ResourceKey.EVENT_ID_EXHAUSTION, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * One FILE_NAME slot.
     */
    public static final EventType E_ARCHIVED_LOG_FILE_DOES_NOT_EXIST = new EventType(9826,
    		ResourceKey.E_ARCHIVED_LOG_FILE_DOES_NOT_EXIST, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FILE_NAME });

    /**
     * Same single FILE_NAME slot.
     */
    public static final EventType E_ARCHIVED_LOG_FILE_NO_ACCESS = new EventType(9827,
    		ResourceKey.E_ARCHIVED_LOG_FILE_NO_ACCESS, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FILE_NAME });

    /**
     * FILE_NAME three times, so the text must use {0}, {1} and {2}.
     */
    public static final EventType E_ARCHIVED_LOG_FILE_SIZE_MISSMATCH = new EventType(9828,
    		ResourceKey.E_ARCHIVED_LOG_FILE_SIZE_MISSMATCH, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FILE_NAME, EventParameter.FILE_NAME, EventParameter.FILE_NAME });

    /**
     * FULL_TABLE_NAME then PRODUCT_NAME.
     */
    public static final EventType E_CDC_CRITICAL_DDL = new EventType(9829,
    		ResourceKey.E_CDC_CRITICAL_DDL, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME });

    /**
     * FULL_TABLE_NAME then SUBSCRIPTION_NAME.
     */
    public static final EventType E_CDC_DROP_SUPP_LOG_DDL = new EventType(9830,
    		ResourceKey.E_CDC_DROP_SUPP_LOG_DDL, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.SUBSCRIPTION_NAME });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType E_CDC_JORD_DAEMON_INFO = new EventType(9831,
    		ResourceKey.E_CDC_JORD_DAEMON_INFO, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_CDC_LOG_PARSER_UNEXPECTED = new EventType(9832,
    		ResourceKey.E_CDC_LOG_PARSER_UNEXPECTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three slots, ending with LOG_POSITION.
     */
    public static final EventType E_CDC_SCRAPE_UNPARSABLE_OP = new EventType(9833,
    		ResourceKey.E_CDC_SCRAPE_UNPARSABLE_OP, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME, EventParameter.LOG_POSITION });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType E_CDC_SQL_2005_UNKNOWN_LOG_RECORD_EXCEPTION = new EventType(9834,
    		ResourceKey.E_CDC_SQL_2005_UNKNOWN_LOG_RECORD_EXCEPTION, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * FULL_TABLE_NAME then PRODUCT_NAME.
     */
    public static final EventType E_CDC_UDB_LOAD_NOT_SUPPORTED = new EventType(9835,
    		ResourceKey.E_CDC_UDB_LOAD_NOT_SUPPORTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_COMMIT = new EventType(9836,
    		ResourceKey.E_COMMIT, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType E_CURR_EVALUATION_FATAL_ERROR = new EventType(9837,
    		ResourceKey.E_CURR_EVALUATION_FATAL_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType E_DB2_MQT_MAINTAINANCE = new EventType(9838,
    		ResourceKey.E_DB2_MQT_MAINTAINANCE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType E_DELETE_NO_KEYS = new EventType(9839,
    		ResourceKey.E_DELETE_NO_KEYS, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same as id 9839.
     */
    public static final EventType E_DELETE_NO_VALID_KEYS = new EventType(9840,
    		ResourceKey.E_DELETE_NO_VALID_KEYS, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType E_FAILED_LOAD_SUBSCRIBED_TABLES = new EventType(9841,
    		ResourceKey.E_FAILED_LOAD_SUBSCRIBED_TABLES, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three slots.
     */
    public static final EventType E_FAILED_RECREATE_INDEX = new EventType(9842,
    		ResourceKey.E_FAILED_RECREATE_INDEX, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE, EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_JOURNAL_CLEANUP_RUNNING = new EventType(9843,
    		ResourceKey.E_JOURNAL_CLEANUP_RUNNING, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType E_JOURNAL_MONITOR_FAIL = new EventType(9844,
    		ResourceKey.E_JOURNAL_MONITOR_FAIL, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_JOURNAL_TX_ORDER_RUNNING = new EventType(9845,
    		ResourceKey.E_JOURNAL_TX_ORDER_RUNNING, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType E_MIRRORING_INTERNAL_ERROR = new EventType(9846,
    		ResourceKey.E_MIRRORING_INTERNAL_ERROR, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType E_MSSQL_GENERATE_INDEX_SQL_FAILED = new EventType(9847,
    		ResourceKey.E_MSSQL_GENERATE_INDEX_SQL_FAILED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9847.
     */
    public static final EventType E_MSSQL_SMO_INITIALIZE_FAILED = new EventType(9848,
    		ResourceKey.E_MSSQL_SMO_INITIALIZE_FAILED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType E_SINGLESCRAPE_ERROR = new EventType(9849,
    		ResourceKey.E_SINGLESCRAPE_ERROR, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType E_SINGLESCRAPE_STAGINGSTORE_CLEAR_WHILE_RUNNING = new EventType(9850,
    		ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CLEAR_WHILE_RUNNING, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType E_SINGLESCRAPE_STAGINGSTORE_CORRUPT = new EventType(9851,
    		ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType E_SUBSCRIPTION_USER_EXIT_ERROR = new EventType(9852,
    		ResourceKey.E_SUBSCRIPTION_USER_EXIT_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType E_TRUNCATE_TABLE = new EventType(9853,
    		ResourceKey.E_TRUNCATE_TABLE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Null parameters.
     */
    public static final EventType E_UPDATE_BOOKMARK_ON_REPORT_POSITION = new EventType(9854,
    		ResourceKey.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType E_UPDATE_NO_KEYS = new EventType(9855,
    		ResourceKey.E_UPDATE_NO_KEYS, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same as id 9855.
     */
    public static final EventType E_UPDATE_NO_VALID_KEYS = new EventType(9856,
    		ResourceKey.E_UPDATE_NO_VALID_KEYS, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType E_USER_EXIT_ASSERTION_ERROR = new EventType(9857,
    		ResourceKey.E_USER_EXIT_ASSERTION_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9857.
     */
    public static final EventType E_USER_EXIT_LINKAGE_ERROR = new EventType(9858,
    		ResourceKey.E_USER_EXIT_LINKAGE_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType INCONSISTENT_ORACLE_REDO_LOGS = new EventType(9859,
    		ResourceKey.INCONSISTENT_ORACLE_REDO_LOGS, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * INFORMATION with 4; one PRODUCT_NAME slot.
     */
    public static final EventType I_CDC_JORD_DAEMON_INFO = new EventType(9860,
    		ResourceKey.I_CDC_JORD_DAEMON_INFO, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * FULL_TABLE_NAME twice, then SUBSCRIPTION_NAME.
     */
    public static final EventType I_CDC_STOP_ON_OUT_TO_IN_DDL = new EventType(9861,
    		ResourceKey.I_CDC_STOP_ON_OUT_TO_IN_DDL, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.FULL_TABLE_NAME, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Null parameters.
     */
    public static final EventType I_CONTINUE_ON_ERROR = new EventType(9862,
    		ResourceKey.I_CONTINUE_ON_ERROR, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType I_ECHO_AGENT_MESSAGE_IN_EVENTLOG = new EventType(9863,
    		ResourceKey.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * FULL_TABLE_NAME then DATA_VALUE.
     */
    public static final EventType I_FASTLOAD_DROP_INDEX = new EventType(9864,
    		ResourceKey.I_FASTLOAD_DROP_INDEX, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType I_HISTORY_TABLE_NOT_REFRESHED = new EventType(9865,
    		ResourceKey.I_HISTORY_TABLE_NOT_REFRESHED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType I_LONG_RUNNING_TRANSACTIONS_DETECTED = new EventType(9866,
    		ResourceKey.I_LONG_RUNNING_TRANSACTIONS_DETECTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType I_MAX_EVENTS_REDUCED = new EventType(9867,
    		ResourceKey.I_MAX_EVENTS_REDUCED, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * PRODUCT_NAME, FILE_NAME and LOG_POSITION.
     */
    public static final EventType I_MSSQL_ARCHIVE_LOG_COMPLETE = new EventType(9868,
    		ResourceKey.I_MSSQL_ARCHIVE_LOG_COMPLETE, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME, EventParameter.LOG_POSITION });

    /**
     * Same three slots as id 9868, but OPERATIONAL.
     */
    public static final EventType I_MSSQL_ARCHIVE_LOG_START = new EventType(9869,
    		ResourceKey.I_MSSQL_ARCHIVE_LOG_START, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME, EventParameter.LOG_POSITION });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType I_MSSQL_ARCHIVE_LOG_UNAVAILABLE = new EventType(9870,
    		ResourceKey.I_MSSQL_ARCHIVE_LOG_UNAVAILABLE, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType I_MSSQL_DROP_INDEX = new EventType(9871,
    		ResourceKey.I_MSSQL_DROP_INDEX, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType I_MSSQL_INDEX_RECOVERY_FILE = new EventType(9872,
    		ResourceKey.I_MSSQL_INDEX_RECOVERY_FILE, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same three slots as id 9869.
     */
    public static final EventType I_MSSQL_ONLINE_LOG_START = new EventType(9873,
    		ResourceKey.I_MSSQL_ONLINE_LOG_START, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME, EventParameter.LOG_POSITION });

    /**
     * FULL_TABLE_NAME then SQL_STATEMENT.
     */
    public static final EventType I_NATIVE_APPLY_FINISH_CREATE_INDEX = new EventType(9874,
    		ResourceKey.I_NATIVE_APPLY_FINISH_CREATE_INDEX, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.SQL_STATEMENT });

    /**
     * Same two slots as id 9874, but OPERATIONAL.
     */
    public static final EventType I_NATIVE_APPLY_START_CREATE_INDEX = new EventType(9875,
    		ResourceKey.I_NATIVE_APPLY_START_CREATE_INDEX, 
    		EventZone.APPLY, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.SQL_STATEMENT });

    /**
     * One SUBSCRIPTION_NAME slot.
     */
    public static final EventType I_RANGE_REFRESH_PERFORMED = new EventType(9876,
    		ResourceKey.I_RANGE_REFRESH_PERFORMED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType I_REFRESH_DISABLED = new EventType(9877,
    		ResourceKey.I_REFRESH_DISABLED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_REFRESH_SRC_SELECT_METHOD = new EventType(9878,
    		ResourceKey.I_REFRESH_SRC_SELECT_METHOD, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Four DATA_VALUE slots.
     */
    public static final EventType I_REFRESH_TABLE_ENDS_T = new EventType(9879,
    		ResourceKey.I_REFRESH_TABLE_ENDS_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_REFRESH_TABLE_START_T = new EventType(9880,
    		ResourceKey.I_REFRESH_TABLE_START_T, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * SUBSCRIPTION_NAME at both {0} and {1}.
     */
    public static final EventType I_REFRESH_TEMPORAL_TABLE = new EventType(9881,
    		ResourceKey.I_REFRESH_TEMPORAL_TABLE, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Three slots.
     */
    public static final EventType I_RULES_TABLE_PARKED = new EventType(9882,
    		ResourceKey.I_RULES_TABLE_PARKED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME });

    /**
     * OPERATIONAL with one DATA_VALUE slot.
     */
    public static final EventType I_SHAREDSCRAPE_COMPONENT_STARTED = new EventType(9883,
    		ResourceKey.I_SHAREDSCRAPE_COMPONENT_STARTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Null parameters.
     */
    public static final EventType I_SHAREDSCRAPE_COMPONENT_STARTED_EMPTY = new EventType(9884,
    		ResourceKey.I_SHAREDSCRAPE_COMPONENT_STARTED_EMPTY, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT = new EventType(9885,
    		ResourceKey.I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Four DATA_VALUE slots.
     */
    public static final EventType I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_AHEAD = new EventType(9886,
    		ResourceKey.I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_AHEAD, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9886.
     */
    public static final EventType I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_BEHIND = new EventType(9887,
    		ResourceKey.I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_BEHIND, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Four DATA_VALUE slots, OPERATIONAL.
     */
    public static final EventType I_SHAREDSCRAPE_SUBSCRIPTION_STARTED = new EventType(9888,
    		ResourceKey.I_SHAREDSCRAPE_SUBSCRIPTION_STARTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.OPERATIONAL, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType I_TABLE_DATA_CAPT_TURNED_OFF = new EventType(9889,
    		ResourceKey.I_TABLE_DATA_CAPT_TURNED_OFF, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same as id 9889.
     */
    public static final EventType I_TABLE_DATA_CAPT_TURNED_ON = new EventType(9890,
    		ResourceKey.I_TABLE_DATA_CAPT_TURNED_ON, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType I_TGT_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED = new EventType(9891,
    		ResourceKey.I_TGT_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Three slots, ending with COLUMN_NAME.
     */
    public static final EventType I_UNPARSABLE_COLUMN = new EventType(9892,
    		ResourceKey.I_UNPARSABLE_COLUMN, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.FULL_TABLE_NAME, EventParameter.COLUMN_NAME });

    /**
     * Null parameters.
     */
    public static final EventType I_USER_EXIT = new EventType(9893,
    		ResourceKey.I_USER_EXIT, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType JMS_ACKNOWLEDGE_FAILURE = new EventType(9894,
    		ResourceKey.JMS_ACKNOWLEDGE_FAILURE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType JMS_CONNECTION_FAILURE = new EventType(9895,
    		ResourceKey.JMS_CONNECTION_FAILURE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same as id 9895.
     */
    public static final EventType JMS_GET_MESSAGE_FAILURE = new EventType(9896,
    		ResourceKey.JMS_GET_MESSAGE_FAILURE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * 16 for INFORMATION, null parameters.
     */
    public static final EventType JMS_VERSION_WARNING = new EventType(9897,
    		ResourceKey.JMS_VERSION_WARNING, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType JNDI_INITIAL_FAILURE = new EventType(9898,
    		ResourceKey.JNDI_INITIAL_FAILURE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same as id 9898.
     */
    public static final EventType JNDI_LOOKUP_FAILURE = new EventType(9899,
    		ResourceKey.JNDI_LOOKUP_FAILURE, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType LOG_UNIT_MAP_CONSISTENT = new EventType(9900,
    		ResourceKey.LOG_UNIT_MAP_CONSISTENT, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Same as id 9900.
     */
    public static final EventType LOG_UNIT_MAP_INCONSISTENT = new EventType(9901,
    		ResourceKey.LOG_UNIT_MAP_INCONSISTENT, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Three slots; the key is ResourceKey.MySQLLogReader_DatabaseShutdown.
     */
    public static final EventType MySQLLogReader_DatabaseShutdown = new EventType(9902,
    		ResourceKey.MySQLLogReader_DatabaseShutdown, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME, EventParameter.FILE_NAME, EventParameter.DATA_VALUE });

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType ORACLE_ARCHIVELOG_UNAVAILABLE = new EventType(9903,
    		ResourceKey.ORACLE_ARCHIVELOG_UNAVAILABLE, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Id 9958 is declared between 9903 and 9904; registration does not depend on order, only on
     * uniqueness.
     */
    public static final EventType ORACLE_ARCHIVELOG_UNAVAILABLE_SCN = new EventType(9958,
    		ResourceKey.ORACLE_ARCHIVELOG_UNAVAILABLE_SCN, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType RAC_INSTANCE_INFO_EVENT = new EventType(9904,
    		ResourceKey.RAC_INSTANCE_INFO_EVENT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * 16 for INFORMATION; one slot.
     */
    public static final EventType RETRY_APPLYING_TO_TARGET = new EventType(9905,
    		ResourceKey.RETRY_APPLYING_TO_TARGET, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * STATUS with 4; one PRODUCT_NAME slot.
     */
    public static final EventType S_CDC_JORD_DAEMON_INFO = new EventType(9906,
    		ResourceKey.S_CDC_JORD_DAEMON_INFO, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.STATUS, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * Seven DATA_VALUE slots, {0} through {6}.
     */
    public static final EventType TRANSACTION_FAILURE = new EventType(9907,
    		ResourceKey.TRANSACTION_FAILURE, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Four slots: FULL_TABLE_NAME, LOG_POSITION, ROW_IDENTIFICATION and SUBSCRIPTION_NAME.
     */
    public static final EventType TSE_CDR_CONFLICT_DETECTED_FAIL_SELECT = new EventType(9908,
    		ResourceKey.TSE_CDR_CONFLICT_DETECTED_FAIL_SELECT, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots as id 9908.
     */
    public static final EventType TSE_CDR_DELETE_CONFLICT_DETECTED = new EventType(9909,
    		ResourceKey.TSE_CDR_DELETE_CONFLICT_DETECTED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots.
     */
    public static final EventType TSE_CDR_DELETE_CONFLICT_DETECTED_CHANGED_ROW = new EventType(9910,
    		ResourceKey.TSE_CDR_DELETE_CONFLICT_DETECTED_CHANGED_ROW, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots.
     */
    public static final EventType TSE_CDR_FAIL_APPLY_RESOLVED_ROW = new EventType(9911,
    		ResourceKey.TSE_CDR_FAIL_APPLY_RESOLVED_ROW, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots.
     */
    public static final EventType TSE_CDR_INSERT_CONFLICT_DETECTED = new EventType(9912,
    		ResourceKey.TSE_CDR_INSERT_CONFLICT_DETECTED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots.
     */
    public static final EventType TSE_CDR_INSERT_CONFLICT_DETECTED_FAIL_SELECT = new EventType(9913,
    		ResourceKey.TSE_CDR_INSERT_CONFLICT_DETECTED_FAIL_SELECT, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots.
     */
    public static final EventType TSE_CDR_INTERNAL_ERROR = new EventType(9914,
    		ResourceKey.TSE_CDR_INTERNAL_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots.
     */
    public static final EventType TSE_CDR_UPDATE_CONFLICT_DETECTED = new EventType(9915,
    		ResourceKey.TSE_CDR_UPDATE_CONFLICT_DETECTED, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Same four slots; last of this group.
     */
    public static final EventType TSE_CDR_UPDATE_CONFLICT_DETECTED_CHANGED_ROW = new EventType(9916,
    		ResourceKey.TSE_CDR_UPDATE_CONFLICT_DETECTED_CHANGED_ROW, 
    		EventZone.APPLY, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.LOG_POSITION, EventParameter.ROW_IDENTIFICATION, EventParameter.SUBSCRIPTION_NAME });

    /**
     * Null parameters.
     */
    public static final EventType UE_CLASS_PROCESS_FAILURE = new EventType(9917,
    		ResourceKey.UE_CLASS_PROCESS_FAILURE, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType UNSUPPORTED_ENCODING = new EventType(9918,
    		ResourceKey.UNSUPPORTED_ENCODING, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * 16 for INFORMATION; three slots.
     */
    public static final EventType W_ABOVE_PROBLEM_THRESHOLD = new EventType(9919,
    		ResourceKey.W_ABOVE_PROBLEM_THRESHOLD, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9919.
     */
    public static final EventType W_ABOVE_WARNING_THRESHOLD = new EventType(9920,
    		ResourceKey.W_ABOVE_WARNING_THRESHOLD, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9919.
     */
    public static final EventType W_BELOW_PROBLEM_THRESHOLD = new EventType(9921,
    		ResourceKey.W_BELOW_PROBLEM_THRESHOLD, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * Same layout as id 9919.
     */
    public static final EventType W_BELOW_WARNING_THRESHOLD = new EventType(9922,
    		ResourceKey.W_BELOW_WARNING_THRESHOLD, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * LOG_POSITION twice.
     */
    public static final EventType W_BOOKMARK_UPGRADED = new EventType(9923,
    		ResourceKey.W_BOOKMARK_UPGRADED, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.LOG_POSITION, EventParameter.LOG_POSITION });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType W_CDC_JORD_DAEMON_INFO = new EventType(9924,
    		ResourceKey.W_CDC_JORD_DAEMON_INFO, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * FILE_NAME twice.
     */
    public static final EventType W_CDC_JORD_READER_USE_OF_UNDOCUMENTED_SYSTEM_PARAMETER = new EventType(9925,
    		ResourceKey.W_CDC_JORD_READER_USE_OF_UNDOCUMENTED_SYSTEM_PARAMETER, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FILE_NAME, EventParameter.FILE_NAME });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType W_CDC_UDB_LOAD_EXECUTED = new EventType(9926,
    		ResourceKey.W_CDC_UDB_LOAD_EXECUTED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType W_COMPATIBILITY_MODE = new EventType(9927,
    		ResourceKey.W_COMPATIBILITY_MODE, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType W_CURR_FETCHING_PROBLEM = new EventType(9928,
    		ResourceKey.W_CURR_FETCHING_PROBLEM, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType W_CURR_NO_COLUMN = new EventType(9929,
    		ResourceKey.W_CURR_NO_COLUMN, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType W_CURR_NO_RECORDS = new EventType(9930,
    		ResourceKey.W_CURR_NO_RECORDS, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * SUBSCRIPTION_NAME then FULL_TABLE_NAME.
     */
    public static final EventType W_DB2_RULES_TABLE_PARKED_UDT = new EventType(9931,
    		ResourceKey.W_DB2_RULES_TABLE_PARKED_UDT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.FULL_TABLE_NAME });

    /**
     * Null parameters.
     */
    public static final EventType W_EXTRACT_REDOLOGINFO = new EventType(9932,
    		ResourceKey.W_EXTRACT_REDOLOGINFO, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType W_FIND_NEXT_FILE_TO_READ = new EventType(9933,
    		ResourceKey.W_FIND_NEXT_FILE_TO_READ, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Three DATA_VALUE slots.
     */
    public static final EventType W_GETCOL_CONVERSION_PROBLEM = new EventType(9934,
    		ResourceKey.W_GETCOL_CONVERSION_PROBLEM, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType W_GETCOL_FETCHING_PROBLEM = new EventType(9935,
    		ResourceKey.W_GETCOL_FETCHING_PROBLEM, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType W_GETCOL_NO_COLUMN = new EventType(9936,
    		ResourceKey.W_GETCOL_NO_COLUMN, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType W_GETCOL_NO_KEYS = new EventType(9937,
    		ResourceKey.W_GETCOL_NO_KEYS, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * FULL_TABLE_NAME then PRODUCT_NAME.
     */
    public static final EventType W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE = new EventType(9938,
    		ResourceKey.W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.PRODUCT_NAME });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType W_NEW_VM_ARGUMENTS = new EventType(9939,
    		ResourceKey.W_NEW_VM_ARGUMENTS, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Two DATA_VALUE slots.
     */
    public static final EventType W_NOTIFICATION_HANDLER_ERROR = new EventType(9940,
    		ResourceKey.W_NOTIFICATION_HANDLER_ERROR, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE, EventParameter.DATA_VALUE });

    /**
     * One PRODUCT_NAME slot.
     */
    public static final EventType W_NO_ARCHIVE_MODE = new EventType(9941,
    		ResourceKey.W_NO_ARCHIVE_MODE, 
    		EventZone.JOURNAL_LOG, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.PRODUCT_NAME });

    /**
     * One DATA_VALUE slot.
     */
    public static final EventType W_REPLICATION_ABORT_STOP = new EventType(9942,
    		ResourceKey.W_REPLICATION_ABORT_STOP, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Same as id 9942.
     */
    public static final EventType W_REPLICATION_IMMEDIATE_STOP = new EventType(9943,
    		ResourceKey.W_REPLICATION_IMMEDIATE_STOP, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * One SCHEMA_NAME slot.
     */
    public static final EventType W_SCHEMA_DATA_CAPT_TURNED_OFF = new EventType(9944,
    		ResourceKey.W_SCHEMA_DATA_CAPT_TURNED_OFF, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SCHEMA_NAME });

    /**
     * Null parameters.
     */
    public static final EventType W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED = new EventType(9945,
    		ResourceKey.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED = new EventType(9946,
    		ResourceKey.W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED_INDEPENDENT = new EventType(9947,
    		ResourceKey.W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED_INDEPENDENT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR = new EventType(9948,
    		ResourceKey.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * Null parameters.
     */
    public static final EventType W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR_INDEPENDENT = new EventType(9949,
    		ResourceKey.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR_INDEPENDENT, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		null);

    /**
     * SUBSCRIPTION_NAME then FULL_TABLE_NAME.
     */
    public static final EventType W_TABLE_BEING_REPLICATED_UNCONFIRMED_PARKED_DUE_TO_ERROR = new EventType(9950,
    		ResourceKey.W_TABLE_BEING_REPLICATED_UNCONFIRMED_PARKED_DUE_TO_ERROR, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.FULL_TABLE_NAME });

    /**
     * Same two slots.
     */
    public static final EventType W_TABLE_NEEDS_TO_BE_EXTERNALLY_LOADED = new EventType(9951,
    		ResourceKey.W_TABLE_NEEDS_TO_BE_EXTERNALLY_LOADED, 
    		EventZone.SCRAPE_REFRESH, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.FULL_TABLE_NAME });

    /**
     * SUBSCRIPTION_NAME at both {0} and {1}.
     */
    public static final EventType W_TABLE_PARKED_DUE_TO_TARGET_REQUEST = new EventType(9952,
    		ResourceKey.W_TABLE_PARKED_DUE_TO_TARGET_REQUEST, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, EventParameter.SUBSCRIPTION_NAME });

    /**
     * FULL_TABLE_NAME then DATA_VALUE.
     */
    public static final EventType W_TRUNCATE_NOT_REPLICATED = new EventType(9953,
    		ResourceKey.W_TRUNCATE_NOT_REPLICATED, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE });

    /**
     * Same as id 9953.
     */
    public static final EventType W_TRUNCATE_NOT_REPLICATED_APPLY = new EventType(9954,
    		ResourceKey.W_TRUNCATE_NOT_REPLICATED_APPLY, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.DATA_VALUE });

    /**
     * One FULL_TABLE_NAME slot.
     */
    public static final EventType W_TRUNCATE_TABLE = new EventType(9955,
    		ResourceKey.W_TRUNCATE_TABLE, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME });

    /**
     * FULL_TABLE_NAME then JAVA_CLASS_NAME.
     */
    public static final EventType W_USER_EXIT_ERROR = new EventType(9956,
    		ResourceKey.W_USER_EXIT_ERROR, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		16, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.FULL_TABLE_NAME, EventParameter.JAVA_CLASS_NAME });

    /**
     * Last constant, id 9957; one DATA_VALUE slot.
     */
    public static final EventType KafkaBrokerConfigOverride = new EventType(9957,
    		ResourceKey.KafkaBrokerConfigOverride, 
    		EventZone.APPLY, 
    		EventCategory.INFORMATION, 
    		4, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { EventParameter.DATA_VALUE });

    /**
     * Unique key in idMap; the constructor rejects a second constant with the same value.
     */
    private final int id;
    /**
     * Its key string selects the message text that validateEvent reads from the English bundle.
     */
    private final ResourceKey resourceKey;
    private final EventZone zone;
    private final EventCategory category;
    /**
     * Checked against category in the constructor; every constant here carries 2, 4 or 16.
     */
    private final int severity;
    private final EventVisibility visibility;
    /**
     * Positional: entry i documents placeholder {i}. A null array means no parameters; a null
     * entry marks an index the text skips.
     */
    private final EventParameter[] eventParameters;

    /**
     * Resolves an id against idMap, filled during class initialization; unknown ids yield null.
     */
    public static EventType getEventById(int eventId)
    {
		// HashMap.get returns null for an absent key, e.g. getEventById(2) since no constant uses
		// id 2.
		return idMap.get(eventId);
    }

    /**
     * Package-private list of every registered id, in HashMap iteration order, which is
     * unspecified.
     */
    static int[] getAllEventIds()
    {
    	// Sized from idMap so the loop takes exactly one key per slot.
    	int []res = new int[idMap.size()];
		Iterator<Integer> it = idMap.keySet().iterator();
		for (int i = 0; i < res.length; i++)
		{
			// next() is called exactly res.length times, matching the key count; unboxing stores
			// the int.
			Integer id = it.next();
			res[i] = id;
		}
		
		return res;
    }
    /**
     * Throws NecessityException on any mismatch between the array and the text's placeholders;
     * returns normally only when every index matches.
     */
    public void validateEvent()
    {
		// Matches only a bare index in braces such as {0}; a form like {0,number} is not matched
		// or counted.
		Pattern pattern = Pattern.compile("\\{(\\d+)\\}");
		// Only the English bundle is consulted, so the check is against the English text.
		CdcResourceBundle bundle = TSUtils.getEnglishResourceBundle();
		
		// 1. Check if the message has parameters and, if so, that documentation is provided at all.
		String eventMessage = bundle.getFormatString(getResourceKey().getKeyString());
		// Matcher over the message text; reused for both the presence test and the counting loop.
		Matcher matcher = pattern.matcher(eventMessage);
		// This first find() only tests for presence and advances past the first match.
		if (matcher.find())
		{
			// Rewinds so the loop below counts from the start; without it the first placeholder
			// would be missed.
			matcher.reset();
			// Placeholders present but no documentation array is the first failure case.
			if (eventParameters == null)
			{
				throw new NecessityException("Event id " + id + " is defined with parameters but parameter documentation was not provided. Please fix.");
			}
			else
			{
				// 2. Check if this event id has the correct number of parameters documented.
				Map<Integer, Integer> params = new HashMap<>();
				// Gathers distinct indices; text using {0} twice and {1} once yields two entries.
				while (matcher.find())
				{
					String parameter = matcher.group(1);
					// parseInt throws NumberFormatException for a digit run beyond int range.
					int param = Integer.parseInt(parameter);
					params.put(param, param);
				}
				// Null padding is excluded: id 127's four-entry array with a null at index 2
				// counts as 3.
				int lengthNoNulls = getLengthNoNulls(eventParameters);
				// A count match alone does not prove alignment; the loop below checks each index.
				if (params.size() != lengthNoNulls)
				{
					throw new NecessityException("Event id " + id + " is defined with " + params.size()
							+ " parameters but there are " + lengthNoNulls + " parameters documented. Please fix.");
				}
				
				// 3. Check if this event id has all non null parameters documentations.
				for (int i = 0; i < eventParameters.length; i++) 
				{
					// Null when the text never uses {i}; only presence matters.
					Integer messageParameterIndex = params.get(i);
					EventParameter parameterDocumentation = eventParameters[i];
					if (null == parameterDocumentation)
					{
						// A null slot is legal only as padding for an index the text skips.
						if (null != messageParameterIndex)
						{
							throw new NecessityException("Event id " + id + " is defined with parameter" + i
									+ " but the documentation of this parameter is null. Please fix.");
						}
					}
					else
					{
						// A documented slot with no {i} in the text fails.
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
			// Text without placeholders with any array, even an empty one, fails here.
			throw new NecessityException("Event id " + id
				+ " is defined with no parameters but parameter documentation was provided for " + eventParameters.length + " parameters. Please fix.");
		}
    }

	/**
	 * Counts non-null entries; only called where eventParameters is known non-null.
	 */
	private int getLengthNoNulls(EventParameter[] eventParameters)
	{
		int length = 0;
		for (int i = 0; i < eventParameters.length; i++)
		{
			// Skips null padding entries.
			if (eventParameters[i] != null)
			{
				length++;
			}
		}
		
		return length;
	}

    /**
     * Runs once per constant during class initialization; an AssertionError here leaves the class
     * unusable, with later uses getting NoClassDefFoundError.
     */
    private EventType(int id, 
                      ResourceKey key, 
                      EventZone zone,
                      EventCategory category, 
                      int severity, 
                      EventVisibility visibility, 
                      EventParameter[] parametersDocumentation)
    {
    	// Fields are set first, but registration happens last, so an instance failing a check is
    	// never put in idMap.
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
            // An error-category event given 4 or 16 fails here with its id in the message.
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
            // For these three categories 2 is rejected; other categories get no severity check.
            if ((severity != 16) && (severity != 4)) 
            {
                throw new AssertionError("'EventCategory.INFORMATION', 'EventCategory"
                                                         + ".STATUS' or 'EventCategory.OPERATIONAL' "
                                                         + "categories can only have "
                                                         + "'EventSeverity.WARNING' or 'EventSeverity."
                                                         + "INFO' severity. Wrong event=" + id);
            }
        }

        // put returns the prior mapping, so non-null means another constant already claimed this
        // id.
        Object oldValue = idMap.put(new Integer(id), this);
        if (oldValue != null) 
        {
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

    /**
     * Every constant here carries 2, 4 or 16.
     */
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
     * Returns the stored array itself, not a copy; null for events declared without parameters.
     */
    public EventParameter[] getEventParameters() {
		return eventParameters;
	}
    
    /**
	 * @return returns an EventType placeholder to be used to indicate a missing/unknown EventType
	 */

	public static EventType getPlaceHolderEvent()
	{
		// Same instance as getEventById(1).
		return W_PLACE_HOLDER_FOR_MISSING_EVENTS;
	}
}
