/*
 * Defines the numeric keys used to look up agent capabilities: each feature is addressed by a
 * group ID (the GID_ constants) plus a feature ID (the FID_ constants) that is unique only inside
 * its group, and an instance carries one such pair with its string value. AgentMessageCapabilities
 * scans an array of these instances for a matching pair. For the three function groups it walks
 * ROW_SELECTION_FUNCTIONS or DERIVED_FUNCTIONS, treats a value of 1 as supported and maps each
 * supported FID through FUNCTION_NAMES to a display name. The function FID constants, the two
 * lists and FUNCTION_NAMES must therefore stay aligned by number.
 */
package com.galtetix.ts.client.messaging;

/**
 * Adds no state of its own beyond the constructor; the group, feature and value go to
 * GenericFeature and are read back through getGroupId, getFeatureId and getValue when
 * AgentMessageCapabilities matches a lookup.
 */
public class AgentFeature extends GenericFeature
{

    /**
     * Declared without final, unlike the ID constants in this class, so any code can reassign it.
     */
    public static int NUMBER_OF_GROUPS = 8;       
    
    //Group
    public static final int GID_GENERIC            = 1;

	//Generic Features
	public static final int FID_CHANGE_SYSTEM_VALUE            =  1;
	/**
	 * Feature IDs restart at 1 in each group, so this 2 equals FID_READD_TABLE and
	 * FID_MAP_DATABASE_DEFAULT numerically; passing an FID with the wrong GID compiles and
	 * silently finds a different feature or none.
	 */
	public static final int FID_SUPPORT_GROUP_MESSAGE          =  2;
	public static final int FID_RRN_UPDATE                     =  3;
	public static final int FID_EVENTLOG_READING_DIRECTION     =  4;
    public static final int FID_SYSTEM_PARAMETER	           =  5;
	public static final int FID_UNIQUE_INDEX_CREATE_TABLE	   =  6;
	public static final int FID_EXTENDED_DATATYPE_INFO         =  7;
	public static final int FID_SUPPORT_STATIC_SQL             =  8;
	public static final int FID_SUPPORT_TABLE_INDEX_COLUMNS    =  9;
	public static final int FID_TS_PRODUCT_SHORT_NAME		   = 10;
	public static final int FID_FILE_SEPARATOR				   = 11;
	public static final int FID_INSTALL_DIRECTORY			   = 12;
	public static final int FID_TEMPORARY_INSTANCE_DIRECTORY   = 13; 
	public static final int FID_SUPPORT_FIX_UP_REFRESH         = 14;  
	public static final int FID_SUPPORT_DES_PROTOCOL           = 15;   
	public static final int FID_EVENT_SUPPORT                  = 16;   
    public static final int FID_DIAGNOSTICS_SUPPORT_LEVEL	   = 17;    
    public static final int FID_SUPPORT_EDIT_LOCK              = 18; 
    public static final int FID_SUPPORT_PARTITION_REFRESH      = 19;    
    public static final int FID_EVENT_LOG_OBJECTS              = 20;
    public static final int FID_SUPPORT_MBCS_AUTOMAPPING       = 21;      
	
    public static final int FID_TIMEZONE                       = 22;

	public static final int FID_MONITORING_LEVEL  			   = 23;
    /**
     * No constant in the generic group takes 24 or 28; each value is part of a lookup key, so
     * renumbering an existing constant changes which feature it matches.
     */
    public static final int FID_SUPPORT_DDL_REPLICATION        = 25;
    public static final int FID_BOTTLENECK_LATENCY_THRESHOLD   = 26;
    public static final int FID_LOG_CLIENT_EVENTS    		   = 27;    

	/* Tells the source agent that the target agent understands temporal tables.
	 */
    public static final int FID_AGENT_SUPPORT_TEMPORAL_TABLES_SOURCE  = 29;

    /* Tells the target agent that the source agent understands temporal tables.
     */
    public static final int FID_AGENT_SUPPORT_TEMPORAL_TABLES_TARGET  = 30;
    
    public static final int FID_SUPPORT_JMS                           = 31;
    
    public static final int FID_CREATE_TABLE_SCHEMA                   = 32;
    
    public static final int FID_SUPPORT_SCRIPTING                     = 33;
    
    /* Tells source & target agents whether the database supports temporal table handling */
    public static final int FID_DATABASE_SUPPORT_TEMPORAL_TABLES     = 34;

    // Identifies a source that sends only DDL events
    public static final int FID_SUPPORT_DDL_REPLICATION_ONLY         = 35;

    public static final int FID_CREATE_TABLE_NOT_SUPPORTED   	     = 36;

    //Enables minimizing network round trips during mirroring
    public static final int FID_SUPPORT_MINIMIZE_NETWORK_LOAD        = 37;
    
    public static final int FID_SUPPORT_DML_AVAILABILITY             = 38;
    public static final int FID_SUPPORT_DDL_AVAILABILITY             = 39;
    public static final int FID_SUPPORT_PRERELEASE                   = 40;

    public static final int FID_SUPPORT_CONNECTION_INTENT            = 41;	// Support connection intent
    public static final int FID_SUPPORT_TLS                          = 42;

    /**
     * Source-agent group; its FIDs below start again at 1 and are meaningful only together with
     * this GID.
     */
    public static final int GID_SRC_GENERIC          =            2;

	//Source Agent Specific Features
	public static final int FID_SNA_SUPPORT                    = 1;
	public static final int FID_READD_TABLE                    = 2;
	public static final int FID_CHANGE_JOURNAL	               = 3;
	public static final int FID_CHARGEABLE		               = 4;
	public static final int FID_JOIN_AT_SOURCE		           = 5; 
	public static final int FID_CHOOSE_PORT_NUMBER		       = 6;   
	public static final int FID_RECURSIVE_PREVENTION		   = 7;  
	public static final int FID_TARGET_RENAME				   = 8;  
	public static final int FID_PUBLISHED_TABLE_EXTENT         = 9;
    public static final int	FID_DISABLE_ALIAS_SUPPORT          = 10;
    public static final int FID_DISABLE_TARGET_STATUS_SUPPORT  = 11;
    public static final int FID_AUTO_RECOVERY                  = 12;
	public static final int FID_AUTO_RECOVERY_ALERT_ZONE       = 13;
    public static final int FID_SRC_ALARM_ALERT				   = 14;
	public static final int FID_CHOOSE_PUBLISHER_HOST          = 15; 
	public static final int FID_REFRESH_ORDER_ON_SRC		   = 16;
	public static final int FID_AUTO_VERSION_ENABLED           = 17;
	public static final int FID_ALIAS_LENGTH                   = 18;
    
    public static final int FID_SUPPORT_DYNAMIC_SUBS           = 19;
    public static final int FID_SUPPORT_UNICODE_HANDLING       = 20;
    public static final int FID_SUPPORT_MBCS_HANDLING       	  = 21;

    public static final int FID_SUPPORT_MIRROR_TO_COMMIT_BOUNDARY = 22;	
    public static final int FID_SUPPORT_SET_BOOKMARK           = 23;
	
	public static final int FID_PROPAGATE_MULTI_SUBSCRIPTION  = 24;
	public static final int	FID_SUPPORT_SHUTDOWN_ABORT        = 25;
	public static final int FID_SUBSCRIPTION_PERSISTENCY      = 26; 
	public static final int FID_SUBSCRIPTION_CONTINUE_ON_ERROR = 27; 	
	public static final int FID_SCHEDULED_END_LOG_POSITION_LABEL = 28; 	
	
	// Agent startup information
	public static final int FID_DATABASE_HOSTSYSTEM           = 29;
	public static final int FID_DATABASE_TYPE                 = 30;
	public static final int FID_DATABASE_NAME                 = 31;
	
	public static final int FID_SUPPORT_BLOCKING_DESCRIBE     = 32;	
	
	public static final int FID_SUPPORT_CLASSIC_EVENT_PUBLISHING        = 33;
	public static final int FID_SUPPORT_SET_EXTERNAL_UNLOAD_LOG_RANGE   = 34;
	public static final int FID_SUBSCRIPTION_NAME_MAX_LENGTH            = 35;

	public static final int FID_SUPPORT_UNIFIED_DATA_LAYER	= 36;
    
	//Target Agent Specific Features
	public static final int GID_TGT_GENERIC          =            3;

	/**
	 * Target-agent group 3; its IDs run from 1 to 25 and then 27, with no constant at 26.
	 */
	public static final int FID_TYPE_EVENTLOG                  = 1;
	public static final int	FID_MAP_DATABASE_DEFAULT           = 2; 
	public static final int FID_VALID_VALUE_TRANSLATION	   = 3;
	public static final int FID_DISABLE_SUPPORT_SQL_CREATE = 4;
	public static final int	FID_USE_INDEXLIB_NAME              = 5;
	public static final int FID_TGT_ALARM_ALERT	           	   = 6;
	public static final int FID_SUPPORT_AUDIT	           	   = 7;
	public static final int FID_IS_TS_FOR_XML	          	   = 8;
	public static final int FID_INDEX_SUPPORT_DURING_TABLE_ASSIGN = 9;
	public static final int FID_SUPPORT_COMPLEX_UPDATES           = 10;
	public static final int FID_SUPPORT_DELETE_SYSTEM_ID          = 11;
	public static final int FID_SUPPORT_LATENCY_ALERTS            = 12;
	public static final int FID_SUPPORT_CONFLICT_RESOLUTION		  = 13;

	public static final int FID_SUPPORT_SPECIFY_KEY_COLUMNS    = 14;
	public static final int FID_SUPPORT_ASSIGNED_TABLE_INDEX   = 15;
	public static final int FID_MEMBER_IDS_NOT_SUPPORTED       = 16;	// MemberIds/Parallelization is not supported
	
	public static final int FID_SUPPORT_GET_BOOKMARK        = 17;

	public static final int FID_SUPPORT_DATASTAGE                 = 18;	
	
	public static final int FID_SUPPORT_SUBSCRIPTION_USER_EXITS = 19;
	
	public static final int FID_SUPPORT_MAP_READONLY = 20;
	
	public static final int FID_DATASTAGE_MESSAGING_SUPPORT = 21;
	
	public static final int FID_SUPPORT_SUMMARIZATION = 22;
	public static final int FID_SUPPORT_CONSOLIDATION_ONE_TO_ONE = 23;
	public static final int FID_SUPPORT_CONSOLIDATION_ONE_TO_MANY = 24;
	public static final int FID_SUPPORT_CHANGE_ASSIGN_TYPE = 25;

	public static final int FID_SUBSCRIPTION_ID_MAX_LENGTH = 27; 
	
	/**
	 * Groups 4, 5 and 6 share one function FID numbering: AgentMessageCapabilities queries group 4
	 * with ROW_SELECTION_FUNCTIONS and groups 5 and 6 with DERIVED_FUNCTIONS, so the same FID, say
	 * FID_IF = 6, is a separate feature in each group.
	 */
	public static final int GID_ROW_SELECT_FXN       =            4;

	public static final int GID_SRC_DER_FXN          =            5;

	public static final int GID_TGT_DER_FXN          =            6;

	//Common Transformation Functions
	public static final int FID_BEFORE             = 1;
	/**
	 * Each function FID doubles as an index into FUNCTION_NAMES, which keeps an empty entry at 0;
	 * for example FID_CURDATE = 23 yields FUNCTION_NAMES[23], "%CURDATE". Adding a function means
	 * declaring the constant, placing its name at the same index and adding the FID to each list
	 * that should query it.
	 */
	public static final int FID_CENTURY            = 2;
	public static final int FID_CONCAT             = 3;
	public static final int FID_CURR               = 4;
	public static final int FID_GETCOL             = 5;
	public static final int FID_IF                 = 6;
	public static final int FID_LOWER              = 7;
	public static final int FID_LTRIM              = 8;
	public static final int FID_PROPER             = 9;
	public static final int FID_REPLACE            = 10;
	public static final int FID_RTRIM              = 11;
	public static final int FID_STPROC             = 12;
	public static final int FID_SUBSTRING          = 13;
	public static final int FID_TOCHAR             = 14;
	public static final int FID_TODATE             = 15;
	public static final int FID_TODATETIME         = 16;
	public static final int FID_TONUMBER           = 17;
	public static final int FID_TOTIME             = 18;
	public static final int FID_UPPER              = 19;
	public static final int FID_USER               = 20;
	public static final int FID_VAR                = 21;
	public static final int FID_SELECT 		       = 22;
	
	public static final int FID_CURDATE			   = 23;
	public static final int FID_CURTIME			   = 24;
	public static final int FID_CURTMSTP		   = 25;
	public static final int FID_USERFUNC		   = 26;
	public static final int FID_TOCHARFORMAT		= 27;
	public static final int FID_ORDER		= 28;
	public static final int FID_TODIFFERENTTIMEZONE		= 29;
	public static final int FID_ORDERTAB  = 30;
	public static final int FID_ORDERSUBSEQ = 31;
	
	
	// Used to split up different applicabilities
	public static final int[] ROW_SELECTION_FUNCTIONS =
	{
		FID_BEFORE,
		FID_CENTURY,
		FID_CONCAT,
		FID_CURR, 
		FID_GETCOL,
		FID_IF,			
		FID_LOWER,  
		FID_LTRIM,   
		FID_PROPER,
		FID_REPLACE,
		FID_RTRIM,
		FID_STPROC,
		FID_SUBSTRING,
		FID_TOCHAR,
		FID_TODATE,
		FID_TODATETIME,
		FID_TONUMBER,
		FID_TOTIME,
		FID_UPPER,
		FID_USER,
		FID_VAR,
		FID_CURDATE,
		FID_CURTIME,
		FID_CURTMSTP,
		FID_USERFUNC,
		FID_TOCHARFORMAT
	};

	/**
	 * Covers every function FID from 1 to 31, whereas ROW_SELECTION_FUNCTIONS holds 26 of them,
	 * leaving out FID_SELECT, FID_ORDER, FID_TODIFFERENTTIMEZONE, FID_ORDERTAB and
	 * FID_ORDERSUBSEQ. getSupportedFunctions keeps this array's order, so if only FID_UPPER and
	 * FID_CONCAT report 1 the result is {"%CONCAT", "%UPPER"}.
	 */
	public static final int[] DERIVED_FUNCTIONS =
	{
		FID_BEFORE,
		FID_CENTURY,
		FID_CONCAT,
		FID_CURR, 
		FID_GETCOL,
		FID_IF,			
		FID_LOWER,  
		FID_LTRIM,   
		FID_PROPER,
		FID_REPLACE,
		FID_RTRIM,
		FID_STPROC,
		FID_SUBSTRING,
		FID_TOCHAR,
		FID_TODATE,
		FID_TODATETIME,
		FID_TONUMBER,
		FID_TOTIME,
		FID_UPPER,
		FID_USER,
		FID_VAR,
		FID_SELECT,
		FID_CURDATE,
		FID_CURTIME,
		FID_CURTMSTP,
		FID_USERFUNC,
		FID_TOCHARFORMAT,
		FID_ORDER,
		FID_TODIFFERENTTIMEZONE,
		FID_ORDERTAB, 
		FID_ORDERSUBSEQ
	};
	
	// Indexed by function FID
	public static final String[] FUNCTION_NAMES = 
	{
		"", //FID 0 -> doesnt exist
		"%BEFORE", //1
		"%CENTURY",
		"%CONCAT",
		"%CURR",
		"%GETCOL",
		"%IF",
		"%LOWER",
		"%LTRIM",
		"%PROPER",
		"%REPLACE",
		"%RTRIM",
		"%STPROC",
		"%SUBSTRING",
		"%TOCHAR",
		"%TODATE",
		"%TODATETIME",
		"%TONUMBER",
		"%TOTIME",
		"%UPPER",
		"%USER",
		"%VAR",
		"%SELECT",
		"%CURDATE",
		"%CURTIME",
		"%CURTMSTP",
		"%USERFUNC",
		"%TOCHARFORMAT",
		"%ORDER",
		"%TODIFFERENTTIMEZONE",
		"%ORDERTAB",
		"%ORDERSUBSEQ"
	};
    

	// DATABASE LEVEL    
	public static final int GID_DATABASE =			  7;
	/**
	 * Database group 7; no constant takes FID 6, so FID_ALIAS_SEPARATOR is 7 rather than the
	 * number after FID_TABLE_SPACE.
	 */
	public static final int FID_OBJ_LEVEL             = 1;
	public static final int FID_TABLE_OWNER           = 2;
	public static final int FID_DBTYPE                = 3;
	public static final int FID_OBJ_CASE              = 4;
	public static final int FID_TABLE_SPACE	          = 5;
	public static final int FID_ALIAS_SEPARATOR	      = 7;
	public static final int FID_EXTENDED_DB_INFO      = 8;

	//***********************************************
	// User Exit specific Features (GID_TGT_USER_EXIT)
	//***********************************************	    
	public static final int GID_TGT_USER_EXIT           = 8;
	/**
	 * Group IDs declared after 7 are 8, 9, 10 and 13; user-exit FIDs again restart at 1.
	 */
	public static final int FID_FUNCTION_TYPE           = 1;
	public static final int FID_USE_TARGET_IMAGE        = 2;
	public static final int FID_UPDATE_ALL_COLUMNS      = 3;
	public static final int FID_OPTIONAL_EXIT_POINT     = 4;
	public static final int FID_SP_USE_TABLE_IMAGE      = 5;
	public static final int FID_INSERT_NO_ACTION        = 6;
	public static final int FID_DELETE_NO_ACTION        = 7;
	public static final int	FID_UPDATE_NO_ACTION        = 8;
	public static final int FID_SUPPORT_LOGGING         = 9; 	
	public static final int FID_EVENT_ACTIVATION        = 10;
	public static final int FID_AUDIT_DELETE_NO_ACTION	= 11; 

	// XML target features
	public static final int GID_TGT_XML					= 9;
	/**
	 * XML target group 9 declares only these two features.
	 */
	public static final int FID_XML_MAP_FILE			= 1;
	public static final int FID_XML_MQ					= 2;

	// Subscription level user exit features
	public static final int GID_TGT_SUB_USER_EXIT             = 10;
	/**
	 * Group 10 has a single feature; its ID 1 equals FID_FUNCTION_TYPE numerically, but that one
	 * lives in group 8, so the GID decides which is read.
	 */
	public static final int FID_SUB_EXIT_FUNCTION_TYPE        = 1;
	
	//***********************************************
	//	Classic specific Features
	//***********************************************	    
	public static final int GID_CLASSIC_SPECIFIC         = 13;
	/**
	 * Group 13 is the highest group ID declared here; its FIDs run from 1 to 8, including the two
	 * commented constants below.
	 */
	public static final int FID_IMS_SRC					 = 1;
	public static final int FID_IMS_TGT					 = 2;
	public static final int FID_CDC_IMS_SRC				 = 3;
	public static final int FID_VSAM_SRC				 = 4;
	public static final int FID_VSAM_TGT				 = 5;
	public static final int FID_CDC_VSAM_SRC			 = 6;
	
	// Tells if Feature (Subs Layer) Scheduled end is supported
	public static final int FID_FEATURE_SCHED_END		 = 7;
	
	// Tells if Feature (Subs Layer) User Exit is supported
	public static final int FID_FEATURE_APPLY_EXIT		 = 8;
	
	/**
	 * Constructor
	 */
    public AgentFeature(int groupId, int featureId, String value)
	{
		// The value stays a string; AgentMessageCapabilities.getFeatureIntValue parses it with
		// Integer.parseInt, so a missing or non-numeric value reads as 0, and only a value parsing
		// to 1 marks a function as supported.
		super(groupId, featureId, value);
	}
}
