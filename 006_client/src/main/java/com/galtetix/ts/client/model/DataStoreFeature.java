/*
 * Holds one data store feature as an identifier paired with an untyped value, and also serves as a
 * static catalog of expression functions: argument counts, placeholder parameter names and
 * category groupings for row-selection, source-derived, XPath, transform, Java-extension and
 * operator tokens. The catalog lives in three shared static HashMaps and one ArrayList, which the
 * constructor fills when the count map is still empty, that is, on first construction. The static
 * lookups read those collections directly, so until some instance has been created they give 0,
 * null or an empty array. Feature values arrive as plain Objects, and getIntValue turns a String
 * value into an int with 0 as the fallback. The many String constants are the exact keys used for
 * feature identifiers and function tokens.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represent a data store feature defined as a feature ID and its value. The feature can be enabled(true), or disabled(false),
 * or be set as numeric value, or a string.
 */
public class DataStoreFeature {
	
	//
	// Feature IDs (Generic)
	//
	public static final String AVAILABILITY_DML_SUPPORTED				= "availabilityDMLSupported"; //$NON-NLS-1$
	/**
	 * Generic feature identifiers. Each string is compared as the featureId of a DataStoreFeature,
	 * so only the exact spelling and case match. The value paired with an identifier is kept as an
	 * untyped Object, so the same class carries switch, numeric and text features alike.
	 */
	public static final String AVAILABILITY_DDL_SUPPORTED				= "availabilityDDLSupported"; //$NON-NLS-1$
	public static final String ASSIGNED_TABLE_INDEX_SUPPORTED			= "assignedTableIndexSupported"; //$NON-NLS-1$
	public static final String AUTO_CREATE_TABLES_SUPPORTED				= "autoCreateTablesSupported"; //$NON-NLS-1$
	public static final String CLASSIC_HOMOGENEOUS_REPLICATION			= "classicHomogeneousReplication"; //$NON-NLS-1$
	public static final String CONFLUENT_PLATFORM_SUPPORTED			    = "confluentPlatformSupported"; //$NON-NLS-1$
	public static final String GET_BOOKMARK_SUPPORTED					= "getBookmarkSupported"; //$NON-NLS-1$
	public static final String SET_BOOKMARK_SUPPORTED					= "setBookmarkSupported"; //$NON-NLS-1$
	public static final String CLASSIC_EVENT_PUBLISHING_SUPPORTED		= "classicEventPublishingSupported"; //$NON-NLS-1$
	public static final String COLUMN_MBCS_HANDLING_SUPPORTED			= "columnMBCSHandlingSupported"; //$NON-NLS-1$
	public static final String COLUMN_UNICODE_HANDLING_SUPPORTED		= "columnUnicodeHandlingSupported"; //$NON-NLS-1$
	public static final String COMMAND_LINE_PROCESSOR_SUPPORTED			= "commandLineProcessorSupported"; //$NON-NLS-1$
	public static final String CONFLICT_RESOLUTION_SUPPORTED			= "conflictResolutionSupported"; //$NON-NLS-1$
	public static final String CREATE_TABLE_INDEX_NAME_NOT_REQUIRED		= "createTableIndexNameNotRequired"; //$NON-NLS-1$
	public static final String CREATE_TABLE_UPPER_CASE					= "createTableUpperCase"; //$NON-NLS-1$
	public static final String CREATE_TABLE_SCHEMA						= "createTableSchema"; //$NON-NLS-1$
	public static final String CREATE_TABLE_NOT_SUPPORTED				= "createTableNotSupported"; //$NON-NLS-1$
	public static final String DATASTORE_CHANGE_JOURNAL_SUPPORTED		= "dataStoreChangeJournalSupported"; //$NON-NLS-1$
	public static final String DATASTORE_DIAGNOSTICS_LEVEL				= "dataStoreDiagnosticsLevel"; //$NON-NLS-1$
	public static final String DATASTORE_FILE_SEPARATOR					= "dataStoreFileSeparator"; //$NON-NLS-1$
	public static final String DATASTORE_INSTALL_DIRECTORY				= "dataStoreInstallDirectory"; //$NON-NLS-1$
	public static final String DATASTORE_LATENCY_ALERTS_SUPPORTED		= "dataStoreLatencyAlertsSupported";        //$NON-NLS-1$    
	public static final String DATASTORE_JMS_SUPPORTED					= "dataStoreJMSSupported";                  //$NON-NLS-1$
	public static final String DATASTORE_OBJECT_CASE					= "dataStoreObjectCase"; //$NON-NLS-1$
	public static final String DATASTORE_OBJECT_LEVEL					= "dataStoreObjectLevel"; //$NON-NLS-1$
	public static final String DATASTORE_PRERELEASE						= "dataStorePrerelease"; //$NON-NLS-1$
	public static final String DATASTORE_PRODUCT_SHORT_NAME				= "dataStoreProductShortName"; //$NON-NLS-1$
	public static final String DATASTORE_RECURSIVE_PREVENTION 			= "dataStoreRecursivePrevention"; //$NON-NLS-1$
	public static final String DATASTORE_ROW_SELECTION_FUNCTIONS		= "dataStoreRowSelectionFunctions"; //$NON-NLS-1$
	public static final String DATASTORE_SOURCE_DERIVED_FUNCTIONS		= "dataStoreSourceDerivedFunctions"; //$NON-NLS-1$
	public static final String DATASTORE_DATASTAGE_MESSAGING_SUPPORT	= "dataStoreDatastageMessagingSupport"; //$NON-NLS-1$
	public static final String DATASTORE_DATASTAGE_SUPPORTED	        = "dataStoreDatastageFlatfileSupported"; //$NON-NLS-1$
	public static final String DATASTORE_SYSTEM_PARAMETERS				= "dataStoreSystemParameters"; //$NON-NLS-1$
	public static final String DATASTORE_TABLE_CREATE_SQL_DISABLED		= "dataStoreTableCreateSqlDisabled"; //$NON-NLS-1$
	public static final String DATASTORE_TABLE_INDEX_LIBRARY_SUPPORTED	= "dataStoreTableIndexLibrarySupported"; //$NON-NLS-1$
	public static final String DATASTORE_TABLE_OWNER					= "dataStoreTableOwner"; //$NON-NLS-1$
	public static final String DATASTORE_TEMPORAL_TABLES_SUPPORTED_SOURCE = "dataStoreTemporalTablesSupportedSource"; //$NON-NLS-1$
	public static final String DATASTORE_TEMPORAL_TABLES_SUPPORTED_TARGET = "dataStoreTemporalTablesSupportedTarget"; //$NON-NLS-1$
	public static final String DATASTORE_DB_TEMPORAL_TABLES_SUPPORTED   = "dataStoreDbTemporalTablesSupported"; //$NON-NLS-1$
	public static final String DATASTORE_TABLE_SPACE_SUPPORTED			= "dataStoreTableSpaceSupported"; //$NON-NLS-1$
	public static final String DATASTORE_TABLE_UNIQUE_INDEX_REQUIRED	= "dataStoreTableUniqueIndexRequired"; //$NON-NLS-1$
	public static final String DATASTORE_TARGET_EXPRESSION_FUNCTIONS	= "dataStoreTargetExpressionFunctions"; //$NON-NLS-1$
	public static final String DATASTORE_TEMPORARY_INSTANCE_DIRECTORY	= "dataStoreTemporaryInstanceDirectory"; //$NON-NLS-1$
	public static final String DATASTORE_TLS							= "dataStoreTls";
	
	/**
	 * Database host, type and name identifiers are separate from the generic group but are used
	 * the same way, as exact featureId strings.
	 */
	public static final String DATASTORE_DATABASE_HOSTSYSTEM            = "dataStoreDatabaseHostSystem"; //$NON-NLS-1$
	public static final String DATASTORE_DATABASE_TYPE                  = "dataStoreDatabaseType"; //$NON-NLS-1$
	public static final String DATASTORE_DATABASE_NAME                  = "dataStoreDatabaseName"; //$NON-NLS-1$
        
    public static final String BLOCKING_DESCRIBE_SUPPORTED              = "blockingDescribeSupported"; //$NON-NLS-1$              
	public static final String DELETE_SYSTEM_ID_SUPPORTED				= "deleteSystemIdSupported"; //$NON-NLS-1$
	public static final String DYNAMIC_SUBSCRIPTION_SUPPORTED			= "dynamicSubscriptionSupported";	//$NON-NLS-1$
	public static final String DYNAMIC_SUBSCRIPTION_NO_MIX_TABLES_AND_RULES	= "dynamicSubscriptionNoMixTablesAndRules"; //$NON-NLS-1$
	public static final String BOTTLENECK_LATENCY_THRESHOLD				= "bottleneckLatencyThreshold";		//$NON-NLS-1$
	public static final String ENHANCED_EVENT_SUPPORT					= "enhancedEventSupport"; //$NON-NLS-1$
	public static final String EVENT_LOG_OBJECTS						= "eventLogObjects"; //$NON-NLS-1$
	public static final String EXTENDED_TYPE_INFO_SUPPORTED				= "extendedTypeInfoSupported"; //$NON-NLS-1$
	public static final String FIX_UP_REFRESH_SUPPORTED					= "fixupRefreshSupported"; //$NON-NLS-1$
	public static final String MAP_DATABASE_DEFAULT_SUPPORTED			= "mapDatabaseDefaultSupported"; //$NON-NLS-1$
	public static final String MAP_READONLY_COLUMN_SUPPORTED			= "mapReadonlyColumnSupported"; //$NON-NLS-1$
	public static final String MBCS_AUTOMAPPING_SUPPORTED				= "mbcsAutoMappingSupported"; //$NON-NLS-1$
	public static final String MEMBER_IDS_NOT_SUPPORTED					= "memberIdsNotSupported"; //$NON-NLS-1$
	public static final String MIRROR_TO_COMMIT_BOUNDARY_SUPPORTED		= "mirrorToCommitBoundarySupported"; //$NON-NLS-1$
	public static final String MINIMIZE_NETWORK_LOAD_SUPPORTED			= "minimizeNetworkLoadSupported";	//$NON-NLS-1$
	public static final String MONITORING_LEVEL							= "monitoringLevel"; //$NON-NLS-1$
	public static final String HISTORIC_MONITORING_SUPPORTED			= "historicMonitoringSupported"; //$NON-NLS-1$
	public static final String PARTITION_REFRESH_SUPPORTED				= "partitionRefreshSupported"; //$NON-NLS-1$
	public static final String PROPAGATE_MULTIPLE_SUBSCRIPTIONS_SUPPORTED = "propagateMultipleSubscriptionsSupported"; //$NON-NLS-1$
	public static final String RENAME_SUBSCRIPTION_SUPPORTED			= "renameSubscriptionSupported"; //$NON-NLS-1$
	public static final String REFRESH_ORDER_SUPPORTED					= "refreshOrderSupported"; //$NON-NLS-1$
	public static final String SCHEDULED_END_LOG_POSITION_LABEL			= "scheduledEndLogPositionLabel"; //$NON-NLS-1$
	public static final String SHUTDOWN_ABORT_SUPPORTED					= "shutdownAbortSupported";			//$NON-NLS-1$
	public static final String SPECIFY_KEY_COLUMNS_SUPPORTED			= "specifyKeyColumnsSupported"; //$NON-NLS-1$
	public static final String STATIC_SQL_SUPPORTED						= "staticSQLSupported"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_LOCK_SUPPORTED				= "subscriptionLockSupported";	//$NON-NLS-1$
	public static final String SUBSCRIPTION_PERSISTENCY     			= "subscriptionPersistency";	//$NON-NLS-1$
	public static final String SUBSCRIPTION_CONTINUE_ON_ERROR  			= "subscriptionContinueOnError";	//$NON-NLS-1$
	/**
	 * Length limits like these can be read through getIntValue only when the value was supplied as
	 * a String. An Integer value reads back as 0 through that method and must be taken from
	 * getValue instead.
	 */
	public static final String SUBSCRIPTION_ID_MAX_LENGTH				= "subscriptionIdMaxLength"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_NAME_MAX_LENGTH				= "subscriptionNameMaxLength"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_USER_EXIT_SUPPORTED			= "subscriptionUserExitSupported"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_USER_EXIT_FUNCTION_TYPE_SUPPORTED = "subscriptionUserExitFunctionTypeSupported"; //$NON-NLS-1$
	public static final String TABLE_ASSIGN_INDEX_SUPPORTED			    = "tableAssignIndexSupported"; //$NON-NLS-1$
	public static final String TIMEZONE									= "timezone"; //$NON-NLS-1$
	public static final String USER_EXIT_FUNCTION_TYPE_SUPPORTED		= "userExitFunctionTypeSupported"; //$NON-NLS-1$
	public static final String USER_EXIT_OPTIONAL_EXIT_POINT			= "userExitOptionalExitPoint"; //$NON-NLS-1$
	public static final String USER_EXIT_UPDATE_ALL_COLUMNS				= "userExitUpdateAllColumns"; //$NON-NLS-1$
	public static final String USER_EXIT_USE_TARGET_IMAGE				= "userExitUseTargetImage"; //$NON-NLS-1$
	public static final String USER_EXIT_INSERT_NO_ACTION				= "userExitInsertNoAction"; //$NON-NLS-1$
	public static final String USER_EXIT_DELETE_NO_ACTION				= "userExitDeleteNoAction"; //$NON-NLS-1$
	public static final String USER_EXIT_AUDIT_DELETE_NO_ACTION			= "userExitAuditDeleteNoAction"; //$NON-NLS-1$
	public static final String USER_EXIT_UPDATE_NO_ACTION				= "userExitUpdateNoAction"; //$NON-NLS-1$
	public static final String USER_EXIT_SHOW_LOG_CHANGE				= "userExitShowLogChange"; //$NON-NLS-1$
	public static final String USER_EXIT_EVENT_ACTIVATION               = "userExitEventActivation"; //$NON-NLS-1$
    public static final String TABLE_MAPPING_SUMMARIZATION_SUPPORTED    = "tableMappingSummarizationSupported"; //$NON-NLS-1$
    public static final String TABLE_MAPPING_CONSOLIDATION_ONE_TO_ONE_SUPPORTED    = "tableMappingConsolidationOneToOneSupported"; //$NON-NLS-1$ 
    public static final String TABLE_MAPPING_CONSOLIDATION_ONE_TO_MANY_SUPPORTED    = "tableMappingConsolidationOneToManySupported"; //$NON-NLS-1$ 

	//
	// Row selection functions
	//
	public static final String ROW_SELECT_FUNCTION_BEFORE		= "%BEFORE"; //$NON-NLS-1$
	/**
	 * Row-selection function names include the leading percent sign, and the same literals are the
	 * keys in FUNCTION_PARAMETERS and PARAMETER_NAMES. A lookup must therefore pass the full
	 * token, such as %UPPER, not UPPER.
	 */
	public static final String ROW_SELECT_FUNCTION_CENTURY		= "%CENTURY"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_CONTACT	    = "%CONTACT"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_CURR			= "%CURR"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_GETCOL		= "%GETCOL"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_IF			= "%IF"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_LOWER		= "%LOWER"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_LTRIM		= "%LTRIM"; //$NON-NLS-1$	
	public static final String ROW_SELECT_FUNCTION_PROPER		= "%PROPER"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_REPLACE		= "%REPLACE"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_RTRIM		= "%RTRIM"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_STPROC		= "%STPROC"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_SUBSTRING 	= "%SUBSTRING"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_TOCHAR		= "%TOCHAR"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_TODATE 		= "%TODATE"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_TODATETIME	= "%TODATETIME"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_TONUMBER		= "%TONUMBER"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_TOTIME		= "%TOTIME"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_UPPER		= "%UPPER"; //$NON-NLS-1$	
	public static final String ROW_SELECT_FUNCTION_USER			= "%USER"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_VAR			= "%VAR"; //$NON-NLS-1$
	/**
	 * In the catalog, the current date, time and timestamp functions each take one argument, named
	 * #timezone#.
	 */
	public static final String ROW_SELECT_FUNCTION_CURDATE	    = "%CURDATE"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_CURTIME	    = "%CURTIME"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_CURTMSTP	    = "%CURTMSTP"; //$NON-NLS-1$	
	public static final String ROW_SELECT_FUNCTION_USERFUNC	    = "%USERFUNC"; //$NON-NLS-1$
	public static final String ROW_SELECT_FUNCTION_TOCHARFORMAT = "%TOCHARFORMAT"; //$NON-NLS-1$

	
	//
	// Source derived column functions
	//
	public static final String DERIVED_FUNCTION_BEFORE		= "%BEFORE"; //$NON-NLS-1$
	/**
	 * Each derived-function constant has the same text as its row-selection counterpart, so
	 * DERIVED_FUNCTION_IF and ROW_SELECT_FUNCTION_IF both find the single %IF entry with count 3.
	 * The initializer registers the shared entries under the ROW_SELECT_FUNCTION_ names, so
	 * changing the text of a derived constant would leave it with no catalog entry. Only %SELECT,
	 * %TODIFFERENTTIMEZONE, %ORDERTAB and %ORDERSUBSEQ are unique to this group.
	 */
	public static final String DERIVED_FUNCTION_CENTURY		= "%CENTURY"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_CONTACT	    = "%CONTACT"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_CURR		= "%CURR"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_GETCOL		= "%GETCOL"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_IF			= "%IF"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_LOWER		= "%LOWER"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_LTRIM		= "%LTRIM"; //$NON-NLS-1$	
	public static final String DERIVED_FUNCTION_PROPER		= "%PROPER"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_REPLACE		= "%REPLACE"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_RTRIM		= "%RTRIM"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_STPROC		= "%STPROC"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_SUBSTRING 	= "%SUBSTRING"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TOCHAR		= "%TOCHAR"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TODATE 		= "%TODATE"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TODATETIME	= "%TODATETIME"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TONUMBER	= "%TONUMBER"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TOTIME		= "%TOTIME"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_UPPER		= "%UPPER"; //$NON-NLS-1$	
	public static final String DERIVED_FUNCTION_USER		= "%USER"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_VAR			= "%VAR"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_SELECT		= "%SELECT"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_CURDATE	    = "%CURDATE"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_CURTIME	    = "%CURTIME"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_CURTMSTP	= "%CURTMSTP"; //$NON-NLS-1$	
	public static final String DERIVED_FUNCTION_USERFUNC	= "%USERFUNC"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TOCHARFORMAT  = "%TOCHARFORMAT"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_TODIFFERENTTIMEZONE = "%TODIFFERENTTIMEZONE"; //$NON-NLS-1$
	public static final String DERIVED_FUNCTION_ORDERTAB    = "%ORDERTAB"; //$NON-NLS-1$
    public static final String DERIVED_FUNCTION_ORDERSUBSEQ = "%ORDERSUBSEQ"; //$NON-NLS-1$
	
	//
	// System Parameter types
	//
	public static final String SYSTEM_PARAMETER_READONLY		= "R"; //$NON-NLS-1$
	public static final String SYSTEM_PARAMETER_WRITABLE		= "WR"; //$NON-NLS-1$

	//
	// Function Parameter names
	//
	public static final HashMap PARAMETER_NAMES 	= new HashMap();
	/**
	 * Maps a token to an Integer argument count. The constructor treats an empty map as the signal
	 * to run the one-time fill. If this map were cleared, the next construction would refill all
	 * four collections, and CATEGORY_NAMES would gain duplicate labels because ArrayList.add never
	 * rejects an existing element.
	 */
	public static final HashMap FUNCTION_PARAMETERS = new HashMap();
	/**
	 * Maps a category label taken from Messages to the String[] of tokens listed under that
	 * category.
	 */
	public static final HashMap CATEGORY_FUNCTIONS = new HashMap();
	/**
	 * Ordered list of category labels. The order of the add calls in the initializer is the order
	 * that getFunctionCategories returns.
	 */
	public static final ArrayList CATEGORY_NAMES = new ArrayList();
    
	/** 
	 * Instance variables.
	 */
	private String featureId;
	/**
	 * Kept as a plain Object with no conversion at construction. getValue returns it as stored,
	 * and getIntValue interprets only String contents.
	 */
	private Object value;
	
	//
	// The Data Store object case
	//
	public static final int OBJ_CASE_UPPER_ONLY = 1;
	public static final int OBJ_CASE_LOWER_ONLY = 2;
	public static final int OBJ_CASE_SENSITIVE = 3;
	/**
	 * The diagnostic level codes reuse 1 and 2, the same numbers as two of the case codes, so such
	 * an int is only meaningful alongside the feature it came from.
	 */
	public static final int DIAGNOSTIC_LEVEL_SUPPORTS_STANDARD_AND_FULL = 1;
	public static final int DIAGNOSTIC_LEVEL_SUPPORTS_STANDARD_ONLY = 2;

	/**
	 * Creates a new <code>DataStoreFeature<code> object.
	 * 
	 * @param String featureId Identifier of this feature.
	 * @param Object value Value of this feature.
	 */
	public DataStoreFeature(String featureId, Object value) {
		// No validation is done. A null featureId or value is accepted and appears as null in
		// toString.
		this.featureId = featureId;
		this.value = value;
		// Fills the static catalog on first construction. Once the count map holds entries, later
		// constructions skip the fill, so the maps are built once rather than per instance.
		if (FUNCTION_PARAMETERS.size() == 0) initializeFunctionParameters();
	}
	
	/**
	 * Accesses the identifier of this DataStore feature.
	 * 
	 * @return String Identifier of this feature.
	 */
	public String getFeatureId() {
		return this.featureId;
	}

	/**
	 * Accesses the value of this DataStore feature.
	 * 
	 * @return Object Value of this feature.
	 */
	public Object getValue() {
		// Returns the same reference that was passed to the constructor. The class offers no
		// setter, so the pair is fixed once built.
		return this.value;
	}
	
	/**
	 * Accesses the value of this DataStore feature as an integer.
	 * 
	 * @return int Value of this feature.
	 */
	public int getIntValue() {
		// Only a String value is parsed. Any other type, such as an Integer or Boolean, and a null
		// value skip the parse and return the initial 0. For example, "42" gives 42 and "-7" gives
		// -7, while Integer 42 gives 0.
		int result = 0;
		try {
			if (value instanceof String) {
				result = Integer.parseInt((String)value);
			}
		} catch (NumberFormatException e) {
			// A malformed or out-of-range string is traced only when tracing is enabled and then
			// reported as 0. For example, " 42" with a leading space and "2147483648", which is
			// beyond int range, both throw inside parseInt and return 0. A returned 0 therefore
			// cannot tell a real zero from a failed parse.
			if (Trace.isTraceEnabled()) {
				 Trace.trace(Trace.ERROR,e.getMessage(),null,e);
			}
			result = 0;
		}
		return result;
	}
	
	/**
	 * Accesses the number of parameters for the function function.
	 * 
	 * @param function    Name of function.
	 * 
	 * @return int Number of parameters for function.
	 */
	public static int getFunctionParameterCount(String function) {
		// Zero is returned both for an unknown name and for entries registered with count 0, such
		// as true or sxt:getSysDate, so 0 cannot be used to test membership. A count of -1 marks a
		// variable number of arguments, as for %GETCOL or the + operator. Lookup is by exact
		// string, so %if or " %IF" find nothing.
		int result = 0;
		// The cast relies on every value in the map being an Integer, which holds for every put in
		// the initializer.
		Integer count = (Integer)FUNCTION_PARAMETERS.get(function);
		if (count != null) {
			result = count.intValue();
		}
		
		return result;
	}	
	
	/**
	 * Accesses the names of the parameters for the function function.
	 * 
	 * @param function    Name of function.
	 * 
	 * @return String[] Names of parameters for function.
	 */
	public static String[] getFunctionParameterNames(String function) {
		// Returns null for unknown names and for entries explicitly registered with null. It
		// returns an empty array for %ORDER, %ORDERTAB and %ORDERSUBSEQ. The placeholder #...#
		// marks where further arguments may follow the named ones.
		String[] results = null;
		// HashMap.get hands back the array stored in the map, not a copy, so writing into the
		// returned array changes what every later caller sees.
		results = (String[])PARAMETER_NAMES.get(function);		
		
		return results;
	}
    
    /**
     * Only three labels are added to CATEGORY_NAMES, so the operators category stored in
     * CATEGORY_FUNCTIONS does not appear here. It is reachable only by passing its Messages label
     * to getFunctionNames.
     */
    public static String[] getFunctionCategories() {
        if (CATEGORY_NAMES == null)
            initializeFunctionParameters();
        // Sizing the array to the list lets toArray fill and return that same array without
        // allocating another. Because the array is freshly built on each call, callers may change
        // it without affecting the list.
        String[] names = new String[CATEGORY_NAMES.size()];
        return (String[])CATEGORY_NAMES.toArray(names);
    }
    
    /**
     * Returns the stored token array for a category label, or null when the label is unknown. As
     * with the parameter names, the array is shared, not copied. Labels are matched with equals
     * against the Messages strings, so any other text must match them exactly.
     */
    public static String[] getFunctionNames(String category) {
        if (CATEGORY_FUNCTIONS == null)
            initializeFunctionParameters();
        return (String[])CATEGORY_FUNCTIONS.get(category);
    }
	
	/**
	 * initialize the array of functions.
	 */
	private static void initializeFunctionParameters() {

		// Functions (-1 means a variable number of parameters)
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_BEFORE, new Integer(1));
		// Registration runs once. A put with a key already present replaces the old value, so a
		// later duplicate put for the same token would override an earlier one without notice.
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_CENTURY, new Integer(3));
		// %CONCAT is registered by its literal text rather than through a constant. It gets count
		// -1 here and a name entry below.
		FUNCTION_PARAMETERS.put("%CONCAT", new Integer(-1)); //$NON-NLS-1$
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_CURR, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_GETCOL, new Integer(-1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_IF, new Integer(3));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_LOWER, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_LTRIM, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_PROPER, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_REPLACE, new Integer(4));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_RTRIM, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_STPROC, new Integer(-1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_SUBSTRING, new Integer(3));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_TOCHAR, new Integer(-1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_TODATE, new Integer(2));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_TODATETIME, new Integer(3));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_TONUMBER, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_TOTIME, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_UPPER, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_USER, new Integer(-1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_VAR, new Integer(1));
		// %SELECT is registered under the derived constant because no row-selection constant has
		// that text.
		FUNCTION_PARAMETERS.put(DERIVED_FUNCTION_SELECT, new Integer(2));		
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_CURDATE, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_CURTIME, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_CURTMSTP, new Integer(1));
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_USERFUNC, new Integer(-1));		
		FUNCTION_PARAMETERS.put(ROW_SELECT_FUNCTION_TOCHARFORMAT, new Integer(1));	
		// These last three entries exist only in the derived group. The two ordering tokens take a
		// variable count, and further down they get an empty parameter name array.
		FUNCTION_PARAMETERS.put(DERIVED_FUNCTION_TODIFFERENTTIMEZONE, new Integer(3));
		FUNCTION_PARAMETERS.put(DERIVED_FUNCTION_ORDERTAB, new Integer(-1));
        FUNCTION_PARAMETERS.put(DERIVED_FUNCTION_ORDERSUBSEQ, new Integer(-1));
		
		// Parameter name arrays hold placeholders in #name# form. They are filled separately from
		// the counts, so adding a function means adding it to both maps, or the two lookups will
		// disagree about whether it exists.
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_BEFORE, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_CENTURY, new String[] {"#parm#", "#type#", "#centuryline#"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PARAMETER_NAMES.put("%CONCAT", new String[] {"#parm1#", "#...#"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_CURR, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_GETCOL, new String[] {"#...#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_IF, new String[] {"#conditional#", "#expressionIfTrue#", "#expressionIfFalse#"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_LOWER, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_LTRIM, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_PROPER, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_REPLACE, new String[] {"#parm#", "#type#", "#str1#", "#str2#"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_RTRIM, new String[] {"#parm#"}); //$NON-NLS-1$
		// %STPROC shows the pattern used for variable functions: named leading slots, here
		// #stpName# and #arg1#, followed by the #...# marker.
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_STPROC, new String[] {"#stpName#", "#arg1#", "#...#"}); //$NON-NLS-1$ //$NON-NLS-2$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_SUBSTRING, new String[] {"#parm#", "#n1#", "#n2#"}); //$NON-NLS-1$ //$NON-NLS-2$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_TOCHAR, new String[] {"#...#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_TODATE, new String[] {"#parm#", "#type#"}); //$NON-NLS-1$ //$NON-NLS-2$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_TODATETIME, new String[] {"#parm#", "#dateType#", "#timeField#"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_TONUMBER, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_TOTIME, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_UPPER, new String[] {"#parm#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_USER, new String[] {"#...#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_VAR, new String[] {"#variableName#", "#expression#"}); //$NON-NLS-1$ //$NON-NLS-2$
		PARAMETER_NAMES.put(DERIVED_FUNCTION_SELECT, new String[] {"#...#"});  //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_CURDATE, new String[] {"#timezone#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_CURTIME, new String[] {"#timezone#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_CURTMSTP, new String[] {"#timezone#"});	 //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_USERFUNC, new String[] {"#...#"}); //$NON-NLS-1$
		PARAMETER_NAMES.put(ROW_SELECT_FUNCTION_TOCHARFORMAT, new String[] {"#parm#", "#format#"});  //$NON-NLS-1$ //$NON-NLS-2$
		// %ORDER has a name entry but no count entry. getFunctionParameterCount therefore reports
		// 0 for it, while getFunctionParameterNames returns an empty array.
		PARAMETER_NAMES.put("%ORDER",new String[]{});  //$NON-NLS-1$
        PARAMETER_NAMES.put(DERIVED_FUNCTION_TODIFFERENTTIMEZONE, new String[]{"#timestampColumn#", "#timeZone#", "#...#"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        PARAMETER_NAMES.put(DERIVED_FUNCTION_ORDERTAB, new String[]{}); 
        PARAMETER_NAMES.put(DERIVED_FUNCTION_ORDERSUBSEQ, new String[]{});
		
    	// XPath Expression functions
    	CATEGORY_NAMES.add(Messages.XML_EXPRESSION_XPATH_FUNCTIONS);
    	// The three category labels are added in the order XPath, transform, Java objects, and
    	// that is the order getFunctionCategories returns.
    	CATEGORY_NAMES.add(Messages.XML_EXPRESSION_TRANSFORM_FUNCTIONS);
    	CATEGORY_NAMES.add(Messages.XML_EXPRESSION_JAVA_OBJECTS);
		// XPath core function names carry no prefix and no percent sign. That keeps substring and
		// concat as keys distinct from %SUBSTRING and %CONCAT, because the shared maps compare
		// whole strings case-sensitively.
		CATEGORY_FUNCTIONS.put(Messages.XML_EXPRESSION_XPATH_FUNCTIONS,
				new String[] { "ceiling", "concat", "contains", "false", "floor", "format-number",
						"normalize-space", "not", "number", "position", "round", "starts-with", "string",
						"string-length", "substring", "substring-after", "substring-before", "sum",
                "translate", "true" });
		
    	// A count of 0 marks functions called with empty parentheses, such as true(). Their name
    	// entries below are null rather than an empty array.
    	FUNCTION_PARAMETERS.put("ceiling", new Integer(1));
    	FUNCTION_PARAMETERS.put("concat", new Integer(-1));
    	FUNCTION_PARAMETERS.put("contains", new Integer(2));
    	FUNCTION_PARAMETERS.put("false", new Integer(0));
    	FUNCTION_PARAMETERS.put("floor", new Integer(1));
    	FUNCTION_PARAMETERS.put("format-number", new Integer(2));
    	FUNCTION_PARAMETERS.put("normalize-space", new Integer(1));
    	FUNCTION_PARAMETERS.put("not", new Integer(1));
    	FUNCTION_PARAMETERS.put("number", new Integer(1));
    	FUNCTION_PARAMETERS.put("position", new Integer(0));
    	FUNCTION_PARAMETERS.put("round", new Integer(1));
    	FUNCTION_PARAMETERS.put("starts-with", new Integer(2));
    	FUNCTION_PARAMETERS.put("string", new Integer(1));
    	FUNCTION_PARAMETERS.put("string-length", new Integer(1));
    	FUNCTION_PARAMETERS.put("substring", new Integer(3));
    	FUNCTION_PARAMETERS.put("substring-after", new Integer(2));
    	FUNCTION_PARAMETERS.put("substring-before", new Integer(2));
    	FUNCTION_PARAMETERS.put("sum", new Integer(1));
    	FUNCTION_PARAMETERS.put("translate", new Integer(3));
    	FUNCTION_PARAMETERS.put("true", new Integer(0));    	

    	PARAMETER_NAMES.put("ceiling", new String[]{"#value#"});
    	PARAMETER_NAMES.put("concat", new String[]{"#value1#", "#...#"});
    	PARAMETER_NAMES.put("contains", new String[]{"#value1#", "#value2#"});
    	// The null is stored explicitly, so PARAMETER_NAMES.containsKey is true for false even
    	// though get returns null, just as it does for an unknown name.
    	PARAMETER_NAMES.put("false", null);
    	PARAMETER_NAMES.put("floor", new String[]{"#value#"});
    	PARAMETER_NAMES.put("format-number", new String[]{"#value#", "#formatPattern#"});
    	PARAMETER_NAMES.put("normalize-space", new String[]{"#value#"});
    	PARAMETER_NAMES.put("not", new String[]{"#value#"});
    	PARAMETER_NAMES.put("number", new String[]{"#value#"});
    	PARAMETER_NAMES.put("position", null);
    	PARAMETER_NAMES.put("round", new String[]{"#value#"});
    	PARAMETER_NAMES.put("starts-with", new String[]{"#value1#", "#value2#"});
    	PARAMETER_NAMES.put("string", new String[]{"#value#"});
    	PARAMETER_NAMES.put("string-length", new String[]{"#value#"});
    	PARAMETER_NAMES.put("substring", new String[]{"#value#", "#beginIndex#", "#endIndex#"});
    	PARAMETER_NAMES.put("substring-after", new String[]{"#value#", "#searchSubstring#"});
    	PARAMETER_NAMES.put("substring-before", new String[]{"#value#", "#searchSubstring#"});
    	PARAMETER_NAMES.put("sum", new String[]{"#nodeSet#"});
    	PARAMETER_NAMES.put("translate", new String[]{"#value#", "#from#", "#to#"});
    	PARAMETER_NAMES.put("true", null);
    	
    	// Transform Functions
    	CATEGORY_FUNCTIONS.put(Messages.XML_EXPRESSION_TRANSFORM_FUNCTIONS,
				new String[] { "sxt:add", "sxt:db-lookup", "sxt:divide", "sxt:filter", "sxt:formatDate",
						"sxt:getSequentialNum", "sxt:getSubField", "sxt:getSysDate", "sxt:getSysDateTime",
						"sxt:getSysTime", "sxt:groupConcat", "sxt:if-exist", "sxt:if-return", "sxt:is-equal",
						"sxt:multiply", "sxt:nodeConcat", "sxt:pad-left", "sxt:pad-right", "sxt:proper",
						"sxt:setDefault", "sxt:subtract", "sxt:toLowerCase", "sxt:toUpperCase", "sxt:trim" });
    	
    	// Transform function keys include the sxt: prefix, so lookups must include it too. For
    	// example, sxt:trim gives count 1, while trim alone finds nothing.
    	FUNCTION_PARAMETERS.put("sxt:add", new Integer(-1));
    	FUNCTION_PARAMETERS.put("sxt:db-lookup", new Integer(5));
    	FUNCTION_PARAMETERS.put("sxt:divide", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:filter", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:formatDate", new Integer(3));
    	FUNCTION_PARAMETERS.put("sxt:getSequentialNum", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:getSubField", new Integer(3));
    	// The three system date and time getters take no arguments, and they pair with null name
    	// arrays below.
    	FUNCTION_PARAMETERS.put("sxt:getSysDate", new Integer(0));
    	FUNCTION_PARAMETERS.put("sxt:getSysDateTime", new Integer(0));
    	FUNCTION_PARAMETERS.put("sxt:getSysTime", new Integer(0));
    	FUNCTION_PARAMETERS.put("sxt:groupConcat", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:if-exist", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:if-return", new Integer(3));
    	FUNCTION_PARAMETERS.put("sxt:is-equal", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:multiply", new Integer(-1));
    	FUNCTION_PARAMETERS.put("sxt:nodeConcat", new Integer(3));
    	FUNCTION_PARAMETERS.put("sxt:pad-left", new Integer(3));
    	FUNCTION_PARAMETERS.put("sxt:pad-right", new Integer(3));
    	FUNCTION_PARAMETERS.put("sxt:proper", new Integer(1));
    	FUNCTION_PARAMETERS.put("sxt:setDefault", new Integer(2));
    	FUNCTION_PARAMETERS.put("sxt:subtract", new Integer(-1));
    	FUNCTION_PARAMETERS.put("sxt:toLowerCase", new Integer(1));
    	FUNCTION_PARAMETERS.put("sxt:toUpperCase", new Integer(1));
    	FUNCTION_PARAMETERS.put("sxt:trim", new Integer(1)); 
    	
    	// Variable-count arithmetic functions list two named operands before #...#, so the name
    	// array length of 3 does not give the argument count. Only the -1 count marks them as
    	// open-ended.
    	PARAMETER_NAMES.put("sxt:add", new String[]{"#value1#", "#value2#", "#...#"});
    	PARAMETER_NAMES.put("sxt:db-lookup", new String[]{"#jdbcDriver#", "#url#", "#userName#", "#password#", "#sql#"});
    	PARAMETER_NAMES.put("sxt:divide", new String[]{"#value1#", "#value2#"});
    	PARAMETER_NAMES.put("sxt:filter", new String[]{"#node_set#", "#condition#"});
    	PARAMETER_NAMES.put("sxt:formatDate", new String[]{"#value#", "#originalFormatPattern#", "#toFormatPattern#"});
    	PARAMETER_NAMES.put("sxt:getSequentialNum", new String[]{"#seed#", "#increment#"});
    	PARAMETER_NAMES.put("sxt:getSubField", new String[]{"#value#", "#delimiter#", "#subFieldIndex#"});
    	PARAMETER_NAMES.put("sxt:getSysDate", null);
    	PARAMETER_NAMES.put("sxt:getSysDateTime", null);
    	PARAMETER_NAMES.put("sxt:getSysTime", null);
    	PARAMETER_NAMES.put("sxt:groupConcat", new String[]{"#nodeToConcat#", "#delimiter#"});
    	PARAMETER_NAMES.put("sxt:if-exist", new String[]{"#nodeOrExpr1#", "#nodeOrExpr2#"});
    	PARAMETER_NAMES.put("sxt:if-return", new String[]{"#testCondition#", "#valueForTrue#", "#valueForFalse#"});
    	PARAMETER_NAMES.put("sxt:is-equal", new String[]{"#nodeOrExpr#", "#valueToTestAgainst#"});
    	PARAMETER_NAMES.put("sxt:multiply", new String[]{"#value1#", "#value2", "#...#"});
    	PARAMETER_NAMES.put("sxt:nodeConcat", new String[]{"#flag#", "#nodeToConcat", "#delimiter#"});
    	PARAMETER_NAMES.put("sxt:pad-left", new String[]{"#stringToPad#", "#value#", "#stringToFill#"});
    	PARAMETER_NAMES.put("sxt:pad-right", new String[]{"#stringToPad#", "#value#", "#stringToFill#"});
    	PARAMETER_NAMES.put("sxt:proper", new String[]{"#string#"});
    	PARAMETER_NAMES.put("sxt:setDefault", new String[]{"#nodeOrExpr#", "#defaultValue#"});
    	PARAMETER_NAMES.put("sxt:subtract", new String[]{"#value1#", "#value2#", "#...#"});
    	PARAMETER_NAMES.put("sxt:toLowerCase", new String[]{"#value#"});
    	PARAMETER_NAMES.put("sxt:toUpperCase", new String[]{"#value#"});
    	PARAMETER_NAMES.put("sxt:trim", new String[]{"#value#"});    	
    	
		// Java extension entries use the literal text ClassName.methodName as a template token.
		// The java:, javas: and javax: prefixes each select a different placeholder set below:
		// objects, strings and XObjects.
		CATEGORY_FUNCTIONS.put(Messages.XML_EXPRESSION_JAVA_OBJECTS,
				new String[] { "java:ClassName.methodName", "javas:ClassName.methodName", "javax:ClassName.methodName" });

		// All three Java extension templates take -1, meaning any number of arguments.
		FUNCTION_PARAMETERS.put("java:ClassName.methodName", new Integer(-1));
		FUNCTION_PARAMETERS.put("javas:ClassName.methodName", new Integer(-1));
		FUNCTION_PARAMETERS.put("javax:ClassName.methodName", new Integer(-1));
		
		PARAMETER_NAMES.put("java:ClassName.methodName", new String[] {"#object1#", "#object2#", "#...#"});
		PARAMETER_NAMES.put("javas:ClassName.methodName", new String[] {"#string1#", "#string2#", "#...#"});
		PARAMETER_NAMES.put("javax:ClassName.methodName", new String[] {"#XObject1#", "#XObject2#", "#...#"});
		
		// Operators
		CATEGORY_FUNCTIONS.put(Messages.XML_EXPRESSION_OPERATORS,
			new String[]{"+","-","*", "div", "mod", "=","!=",">",">=","<","<=","or","and","()","@","/","//","[]"});
		
		// Operators are registered with counts but get no PARAMETER_NAMES entries, so
		// getFunctionParameterNames returns null for any of them. The grouping () and predicate []
		// are the only operators with count 1; every other operator is -1.
		FUNCTION_PARAMETERS.put("+", new Integer(-1));
		FUNCTION_PARAMETERS.put("-", new Integer(-1));
		FUNCTION_PARAMETERS.put("*", new Integer(-1));
		FUNCTION_PARAMETERS.put("div", new Integer(-1));
		FUNCTION_PARAMETERS.put("mod", new Integer(-1));
		FUNCTION_PARAMETERS.put("=", new Integer(-1));
		FUNCTION_PARAMETERS.put("!=", new Integer(-1));
		FUNCTION_PARAMETERS.put(">", new Integer(-1));
		FUNCTION_PARAMETERS.put(">=", new Integer(-1));
		FUNCTION_PARAMETERS.put("<", new Integer(-1));
		FUNCTION_PARAMETERS.put("<=", new Integer(-1));
		FUNCTION_PARAMETERS.put("or", new Integer(-1));
		FUNCTION_PARAMETERS.put("and", new Integer(-1));
		FUNCTION_PARAMETERS.put("()", new Integer(1));
		FUNCTION_PARAMETERS.put("@", new Integer(-1));
		FUNCTION_PARAMETERS.put("/", new Integer(-1));
		FUNCTION_PARAMETERS.put("//", new Integer(-1));
		FUNCTION_PARAMETERS.put("[]", new Integer(1));
	}

	/**
	 * Builds text such as "Feature [FeatureID: timezone Value: UTC]". A null identifier or value
	 * is appended as the word null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Feature "); //$NON-NLS-1$
		sb.append("[FeatureID: ").append( //$NON-NLS-1$
			featureId).append(" Value: ").append(value).append("]");  //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
}
