package com.galtetix.ts.client.model;

/**
 * This interface holds only constants and one nested enum. Classes that implement it can use the
 * names unqualified. Values that share a group header are meant to be compared only with each
 * other, since numbers repeat across groups.
 */
public interface ModelConstants
{

    /*
     * Events Options
     */

    public static final byte EVENTS_RELATIVE_TO_STARTING_POINT = 0;
    public static final byte EVENTS_OFFSET_FROM_TOP = 1;
    public static final byte EVENTS_OFFSET_FROM_BOTTOM = 2;

    /**
     * Fields in an interface are implicitly public static final, so these are constants even
     * without final. Each is a single bit from 0x01 to 0x20, so several types can be ORed into a
     * filter mask.
     */
    public static int        EVENT_TYPE_DIAGNOSTIC              = 0x00000001;
    public static int        EVENT_TYPE_ERROR                   = 0x00000002;
    public static int        EVENT_TYPE_INFORMATION             = 0x00000004;
    public static int        EVENT_TYPE_ESCAPE                  = 0x00000008;
    public static int        EVENT_TYPE_WARNING                 = 0x00000010;
    public static int        EVENT_TYPE_NOTICE                  = 0x00000020;

    /**
     * CLEAR_ALL is 0 and CLEAR_BEFORE is 1, so a zero byte selects clearing everything.
     */
    public static final byte EVENT_CLEAR_ALL     = 0;
    public static final byte EVENT_CLEAR_BEFORE  = 1;

    /**
     * These are built with new Integer, so each is its own instance and never identical to an
     * autoboxed value. Compare them with equals, not ==.
     */
    public static final Integer ITEM_NEW = new Integer( 0 );
    public static final Integer ITEM_MODIFIED = new Integer( 1 );
    public static final Integer ITEM_DELETED = new Integer( 2 );

    /**
     * Journal Control Field Enter Type
     */
    public static final String JCF_CCID = "&CCID";
    public static final String JCF_CNTRRN = "&CNTRRN";
    public static final String JCF_CODE = "&CODE";
    public static final String JCF_ENTTYP = "&ENTTYP";
    public static final String JCF_JOB = "&JOB";
    public static final String JCF_JOBNO = "&JOBNO";
    public static final String JCF_JOBUSER = "&JOBUSER";
    public static final String JCF_JOURNAL = "&JOURNAL";
    public static final String JCF_LIBRARY = "&LIBRARY";
    public static final String JCF_MEMBER = "&MEMBER";
    public static final String JCF_OBJECT = "&OBJECT";
    public static final String JCF_PROGRAM = "&PROGRAM";
    public static final String JCF_SEQNO = "&SEQNO";
    public static final String JCF_SYSTEM = "&SYSTEM";
    public static final String JCF_TIMSTAMP = "&TIMSTAMP";
    public static final String JCF_USER = "&USER";

    /**
     * Monitoring Mode
     */
    public static final int MONITORING_LEVEL_EA = 0;
    public static final int MONITORING_LEVEL_65 = 1;

    /**
    * Journal control fields used for fast path
    */
    public static final String[] FAST_PATH_JOURNAL_CONTROL_FIELDS = 
    {
        JCF_ENTTYP,
        JCF_TIMSTAMP,
        JCF_CCID,
        JCF_USER
    };

    /**
     * Column Mapping Rules
     */
    public static final int    MAP_TO_NULL             =  0;
    public static final int    MAP_TO_ZERO             =  1;
    public static final int    MAP_TO_BLANK            =  2;
    public static final int    MAP_TO_CONSTANT         =  3;
    public static final int    MAP_TO_CURRENT_DATE     =  4;
    public static final int    MAP_TO_DEFAULT          =  5;
    public static final int    MAP_TO_SOURCE_COLUMN    =  6;
    public static final int    MAP_TO_EXPRESSION       =  7;
    public static final int    MAP_TO_READONLY         =  8;
     
    /**
     * Operating Systems
     */
    public static final int    OS_AS400_ID       =  0x0;
    public static final int    OS_WINNT_ID       =  0x01;
    public static final int    OS_RS6000_ID      =  0x02;
    public static final int    OS_SUN_ID         =  0x03;
    public static final int    OS_HP9000_ID      =  0x04;
    public static final int    OS_DIGITAL_ID     =  0x05;
    public static final int    OS_MVS_ID         =  0x06;
    public static final int    OS_UNIX_ID        =  0x07;
    public static final int    OS_LINUX_ID       =  0x08;
    public static final int    OS_JAVA_VM_ID     =  0x09;
    
    /**
     * These names are listed alphabetically, not in the order of the OS IDs above. Nothing here
     * links a name to an ID by position.
     */
    public static final String OS_AIX_NAME       =  "AIX";
    public static final String OS_AS_400_NAME    =  "AS/400";
    public static final String OS_DEC_UNIX_NAME  =  "DEC Unix";
    public static final String OS_HP_UX_NAME     =  "HP UX";
    public static final String OS_JAVA_VM_NAME   =  "Java VM";
    public static final String OS_LINUX_NAME     =  "Linux";
    public static final String OS_MVS_NAME       =  "MVS";
    public static final String OS_SUN_OS_NAME    =  "SUN OS";
    public static final String OS_UNIX_NAME      =  "UNIX";
    public static final String OS_WINDOWS_NAME   =  "Windows NT"; 
    
    /**
     * PRERELEASE_ and TLS_ share the same 0 to 2 layout: not applicable, supported, then supported
     * and enabled.
     */
    public static final int    PRERELEASE_NOT_APPLICABLE         = 0;
    public static final int    PRERELEASE_SUPPORTED              = 1;
    public static final int    PRERELEASE_SUPPORTED_AND_ENABLED  = 2;
    
    public static final int    TLS_NOT_APPLICABLE                = 0;
    public static final int    TLS_SUPPORTED                     = 1;
    public static final int    TLS_SUPPORTED_AND_ENABLED         = 2;
    
    /**
     * Replication Flag To Prepare
     */
    public static final byte REPLICATION_FLAG_REFRESH                             =  1;
    public static final byte REPLICATION_FLAG_MIRRORING                           =  2;
    public static final byte REPLICATION_FLAG_NET_CHANGE_MIRRORING                =  3;
    public static final byte REPLICATION_FLAG_MIRROR_TO_COMMIT_BOUNDARY           =  4;
    
    /**
     * This shares the value 5 with REPLICATION_TAG_END_SCHEDULED_65 below, but the two belong to
     * different sets.
     */
    public static final byte REPLICATION_FLAG_END_SCHEDULED_65                    =  5;
    
    /**
     * Replication Method
     */
    public static final int    REPLICATION_METHOD_MIRROR  = 1;
    public static final int    REPLICATION_METHOD_REFRESH = 2;
    
    /**
     * Replication Status
     */
    public static final int    REPLICATION_STATUS_IDLE                         = 0x00;
    public static final int    REPLICATION_STATUS_REFRESH                      = 0x01;
    public static final int    REPLICATION_STATUS_ACTIVE                       = 0x02;
    public static final int    REPLICATION_STATUS_ACTIVE_FULLY                 = 0x03;
    public static final int    REPLICATION_STATUS_ACTIVE_IGNORE                = 0x04;
    
    public static final int    REPLICATION_STATUS_AT_MEMBER_LEVEL              = 0x05;
    public static final int    REPLICATION_STATUS_NO_MEMBER                    = 0x06;
    public static final int    REPLICATION_STATUS_FIX_UP_REFRESH_ONLY          = 0x07;
    public static final int    REPLICATION_STATUS_FIX_UP_REFRESH_WITH_LOG      = 0x08;
    public static final int    REPLICATION_STATUS_FIX_UP_REFRESH_LOG_ONLY      = 0x09;
    
    public static final int    REPLICATION_STATUS_EXTERNAL_REFRESH             = 0x0A;
    
    public static final int    REPLICATION_STATUS_SPILLING                     = 0x0B;
    public static final int    REPLICATION_STATUS_DRAINING                     = 0x0C;
    
    /**
     * Replication Tags
     */
    public static final byte REPLICATION_TAG_START_ALL             =  1;
    public static final byte REPLICATION_TAG_START_FLAGGED         =  2;
    public static final byte REPLICATION_TAG_END_IMMEDIATE         =  3;
    public static final byte REPLICATION_TAG_END_CONTROLLED        =  4;
    
    public static final byte REPLICATION_TAG_END_SCHEDULED_65      =  5;
    public static final byte REPLICATION_TAG_END_NORMAL_65         =  6;
    public static final byte REPLICATION_TAG_END_IMMEDIATE_65      =  7;
    public static final byte REPLICATION_TAG_END_ABORT_65          =  8;
    
    /**
     * Replication Scheduled End Type
     */
    public static final byte SCHEDULED_END_VALUE_TYPE_NOT_SPECIFIED     = 0;
    public static final byte SCHEDULED_END_VALUE_TYPE_LOG_POSITION      = 1;
    public static final byte SCHEDULED_END_VALUE_TYPE_SOURCE_LOCAL_TIME = 2;
    public static final byte SCHEDULED_END_VALUE_TYPE_NOW               = 4;
    
    /**
     * Security Roles
     */
    public static final int ROLE_UNDEFINED            = 0;
    public static final int ROLE_MONITOR              = 1;
    public static final int ROLE_OPERATOR             = 2;
    public static final int ROLE_ADMINISTRATOR        = 3;
    public static final int ROLE_SYSTEM_ADMINISTRATOR = 4;
    
    /**
     * Row Mapping Rules
     */
    public static final int ROW_SELECTION_NONE     = 0;
    public static final int ROW_SELECTION_SELECT   = 1;
    public static final int ROW_SELECTION_OMIT     = 2;
    
    /**
     * Rule CallBack
     */
    public static final int RULE_DATABASE_PREVIEW_REQUEST = 0;
    public static final int RULE_LOG_PREVIEW_REQUEST      = 1;
    public static final int RULE_REFRESH_PREVIEW_REQUEST  = 2;
    
    public static final int SOURCE_ID_MAX_LEN = 8;
    
    /**
     * Subscription Operation Values
     */
    public static final int SUBSCRIPTION_ACTIVITY_IDLE        = 1;
    public static final int SUBSCRIPTION_ACTIVITY_DESCRIBE    = 2;
    public static final int SUBSCRIPTION_ACTIVITY_REFRESH     = 3;
    public static final int SUBSCRIPTION_ACTIVITY_MIRROR      = 4;
    public static final int SUBSCRIPTION_ACTIVITY_NET_CHANGE  = 5;
    
    /**
     * These activity-status codes start at 1, so 0 is not one of them.
     */
    public static final int SUBSCRIPTION_STATUS_IDLE       = 1;
    public static final int SUBSCRIPTION_STATUS_BLOCKED    = 2;
    public static final int SUBSCRIPTION_STATUS_ACTIVE     = 3;
    public static final int SUBSCRIPTION_STATUS_START      = 4;
    public static final int SUBSCRIPTION_STATUS_WAIT       = 5;
    public static final int SUBSCRIPTION_STATUS_RECOVERY   = 6;
    
    /**
     * Subscription State Values
     */
    public static final int SUBSCRIPTION_STATE_UNKNOWN                         = -1;
    public static final int SUBSCRIPTION_STATE_UNDETERMINED                    =  0;
    public static final int SUBSCRIPTION_STATE_INACTIVE                        =  1;
    public static final int SUBSCRIPTION_STATE_STARTING                        =  2;
    public static final int SUBSCRIPTION_STATE_ACTIVE                          =  3;
    public static final int SUBSCRIPTION_STATE_ENDING                          =  4;
    public static final int SUBSCRIPTION_STATE_DS_STARTING_JOB                 =  7;
    public static final int SUBSCRIPTION_STATE_DS_WAITING_FOR_JOB_TO_START     =  8;
    public static final int SUBSCRIPTION_STATE_DS_CONNECTING_WITH_TARGET       =  9;
    public static final int SUBSCRIPTION_STATE_DS_JOB_ENDING                   = 10;
    
    /**
     * Subscription Status Values
     */
    public static final int SUBSCRIPTION_STATUS_UNKNOWN                = -1;
    public static final int SUBSCRIPTION_STATUS_UNDETERMINED           =  0;
    public static final int SUBSCRIPTION_STATUS_NORMAL                 =  1;
    public static final int SUBSCRIPTION_STATUS_ERROR                  =  2;
    public static final int SUBSCRIPTION_STATUS_DESCRIBE               =  4;
    public static final int SUBSCRIPTION_STATUS_REFRESH                =  8;
    public static final int SUBSCRIPTION_STATUS_REFRESH_BEFORE_MIRROR  = 16;
    public static final int SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS      = 32;
    public static final int SUBSCRIPTION_STATUS_MIRROR_NETCHANGE       = 64;
    
    /**
     * Calculation Types
     */
    public static final int SUMMARIZATION_NOT_SUPPORTED = 0;
    public static final int SUMMARIZATION_NONE          = 1;
    public static final int SUMMARIZATION_ACCUMULATION  = 2;
    public static final int SUMMARIZATION_DEDUCTION     = 3;
    
    /**
     * System Parameters Role
     */
    public static final int SYSTEM_PARAMETER_SOURCE_ROLE = 0;
    public static final int SYSTEM_PARAMETER_TARGET_ROLE = 1;
    
    /**
     * System UDT Values
     */
    public static final int SUBSCRIPTION_CONNECTION_NORMAL       = 0;
    public static final int SUBSCRIPTION_CONNECTION_SOURCE_ONLY  = 1;
    public static final int SUBSCRIPTION_CONNECTION_TARGET_ONLY  = 2;
    
    /**
     * UNLOCK is 0, so a zero byte means unlocked. UNLOCK_FORCED is a separate value (2), not a
     * flag added onto UNLOCK.
     */
    public static final byte SUBSCRIPTION_UNLOCK        =  0;
    public static final byte SUBSCRIPTION_LOCK          =  1;
    public static final byte SUBSCRIPTION_UNLOCK_FORCED =  2;  
    
    public static final byte SUBSCRIPTION_ERROR_HANDLING_USE_DEFAULT          = 0;
    public static final byte SUBSCRIPTION_ERROR_HANDLING_END_ON_ERROR         = 1;
    public static final byte SUBSCRIPTION_ERROR_HANDLING_CONTINUE_ON_ERROR    = 2;
    
    public static final byte SUBSCRIPTION_TRANSFERABLE_WORK_SOURCE  = 1;
    public static final byte SUBSCRIPTION_TRANSFERABLE_WORK_TARGET  = 2;
    
    public static final byte SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_OFF  = 0;
    public static final byte SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_ON   = 1;
    
    public static final byte SUBSCRIPTION_MBCS_STATE_UNKNOWN                       = 0;
    public static final byte SUBSCRIPTION_MBCS_STATE_UPGRADE_AVAILABLE             = 1;
    public static final byte SUBSCRITPION_MBCS_STATE_UPGRADE_NOT_AVAILABLE         = 2;
    
    public static final byte SUBSCRIPTION_TEMPORAL_TABLES_NOT_SUPPORTED  = 0;
    public static final byte SUBSCRIPTION_TEMPORAL_TABLES_SOURCE         = 1;
    public static final byte SUBSCRIPTION_TEMPORAL_TABLES_TARGET         = 2;
    
    public static final byte SUBSCRIPTION_AVAILABILITY_NOT_SUPPORTED         = 0;
    public static final byte SUBSCRIPTION_AVAILABILITY_DDL_ONLY_SUPPORTED    = 1;
    public static final byte SUBSCRIPTION_AVAILABILITY_DML_ONLY_SUPPORTED    = 2;
    /**
     * This equals DDL_ONLY | DML_ONLY (1 | 2 = 3).
     */
    public static final byte SUBSCRIPTION_AVAILABILITY_DDL_DML_SUPPORTED     = 3;
    /**
     * The AVAILABILITY_STRUCTURE_ values are a separate set that starts at 1 and overlaps the byte
     * values of the availability constants just above.
     */
    public static final byte AVAILABILITY_STRUCTURE_CHANGE_TARGET            = 1;
    public static final byte AVAILABILITY_STRUCTURE_CONTINUE_WITHOUT_CHANGE  = 2;
    public static final byte AVAILABILITY_STRUCTURE_PARK_TABLE               = 3;
    public static final byte AVAILABILITY_STRUCTURE_STOP_SUBSCRIPTION        = 4;
    
    /**
     * The structure-change and DML-change error sets use the same values: 0 is not applicable, 1
     * parks the table and 2 stops replication.
     */
    public static final byte AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_NOT_APPLICABLE      = 0;
    public static final byte AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_PARK_TABLE          = 1;
    public static final byte AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_STOP_REPLICATION    = 2;
    
    public static final byte AVAILABILITY_ON_DML_CHANGE_ERROR_NOT_APPLICABLE      = 0;
    public static final byte AVAILABILITY_ON_DML_CHANGE_ERROR_PARK_TABLE          = 1;
    public static final byte AVAILABILITY_ON_DML_CHANGE_ERROR_STOP_REPLICATION    = 2;
    
    public static final int SERVICE_TYPE_CONFLUENT_REST_SERVER     = 1;
    public static final int SERVICE_TYPE_SCHEMA_REGISTRY           = 2;
    public static final int SERVICE_TYPE_IBM_GOVERNANCE_CATALOG    = 3;
    public static final int SERVICE_TYPE_ZOOKEEPER                 = 4;
    
    public static final String KAFKA_TARGET_USER = "CUST";
    public static final String KAFKA_TARGET_TABLE = "TS_KAFKA";
  
    /*
     * TERADATA Target Definitions
     */
    public static final String TERADATA_INDEX_LIBRARY_NO_NAME = "<null>";
    
    /**
     * Threshold Definitions
     */
    public static final int THRESHOLD_NOT_APPLICABLE = 0;
    public static final int THRESHOLD_NORMAL         = 1;
    public static final int THRESHOLD_WARNING        = 2;
    public static final int THRESHOLD_PROBLEM        = 3;
    
    /**
     * Unlike the other NOT_APPLICABLE constants this set starts at 1, so 0 matches none of its
     * values.
     */
    public static final int UNICODE_NOT_APPLICABLE    = 1;
    public static final int UNICODE_USE_SYSTEM_DEFAULT  = 2;
    public static final int UNICODE_AS_CHAR             = 3;
    public static final int UNICODE_AS_ALTCHAR          = 4;
    public static final int UNICODE_AS_UNICODE          = 5;
    
    /**
     * User exit function type definition
     */
    public static final int USER_EXIT_STANDARD_FUNCTION_TYPE                = 0;
    public static final int USER_EXIT_COM_C_FUNCTION_TYPE                   = 1;
    public static final int USER_EXIT_VB_COM_DLL_FUNCTION_TYPE              = 2;
    public static final int USER_EXIT_STORED_PROCEDURE_FUNCTION_TYPE       = 3;
    public static final int USER_EXIT_JAVA_FUNCTION_TYPE                    = 4;
    public static final int USER_EXIT_JAVA_STORED_PROCEDURE_FUNCTION_TYPE   = 5;
    
    public static final String N_VALUE = "N";
    public static final String Y_VALUE = "Y";
    
    public static final String A_VALUE = "A";
    public static final String B_VALUE = "B";
    public static final String I_VALUE = "I";
    public static final String D_VALUE = "D";
    public static final String U_VALUE = "U";
    
    /**
     * All the constants in this group and the next four are distinct powers of two, from 1 to
     * 16384, so any mix of them fits in one int mask. ENABLE_STANDARD_OPERATION is 0, meaning no
     * bit is set. For example, disabling standard insert while auditing inserts gives 4 | 1024 =
     * 1028.
     */
    public static final int ENABLE_STANDARD_OPERATION   = 0;
    public static final int DISABLE_STANDARD_CLEAR      = 1;
    public static final int DISABLE_STANDARD_DELETE     = 2;
    public static final int DISABLE_STANDARD_INSERT     = 4;
    public static final int DISABLE_STANDARD_UPDATE     = 8;
    
    public static final int ENABLE_AUDIT_CLEAR                  = 256;
    public static final int ENABLE_AUDIT_DELETE                 = 512;
    public static final int ENABLE_AUDIT_INSERT                 = 1024;
    public static final int ENABLE_AUDIT_AFTER_UPDATE           = 2048;
    public static final int ENABLE_AUDIT_BEFORE_AFTER_UPDATE    = 4096;
    
    public static final int ENABLE_NONE_DELETE_FOR_DELETE       = 16;
    public static final int ENABLE_INSERT_UPDATE_FOR_DELETE     = 32;
    
    public static final int ENABLE_INSERT_UPDATE_FOR_INSERT     = 64;
    public static final int ENABLE_INSERT_UPDATE_FOR_UPDATE     = 128;
    
    public static final int ENABLE_NONE_UPDATE_FOR_INSERT       = 8192;
    public static final int ENABLE_NONE_UPDATE_FOR_UPDATE       = 16384;
    
    /**
     * These are written in hex but run in sequence from 1 to 12. They are not bits, so ORing two
     * of them yields another entry point rather than a set. For example, BEFORE_CLEAR |
     * AFTER_CLEAR is 3, which is BEFORE_DELETE.
     */
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_CLEAR         = 0x0001;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_CLEAR          = 0x0002;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_DELETE        = 0x0003;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_DELETE         = 0x0004;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_INSERT        = 0x0005;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_INSERT         = 0x0006;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_UPDATE        = 0x0007;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_UPDATE         = 0x0008;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_REFRESH       = 0x0009;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_REFRESH        = 0x000A;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_STARTUP       = 0x000B;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_STARTUP        = 0x000C;
    
    public static final int USER_EXIT_AFTER_TRUNCATE_SQL        = 1;
    public static final int USER_EXIT_AFTER_REFRESH_SQL         = 2;
    
    /**
     * XML Values
     */
    public  static final int      XML_EVENT_OPERATION_INSERT                  = 0x01;
    public  static final int      XML_EVENT_OPERATION_UPDATE                  = 0x02;
    public  static final int      XML_EVENT_OPERATION_DELETE                  = 0x04;
    public  static final int      XML_OUTPUT_ALWAYS                           = 0;
    public  static final int      XML_OUTPUT_OPTIONAL_WHEN_EMPTY_OR_NULL      = 1;
    public  static final int      XML_OUTPUT_OPTIONAL_WHEN_NULL               = 2;
    
    /**
     * Each text matches the XML_OUTPUT_ code of the same name above: ALWAYS is 0, OPTIONAL is 1
     * and OPTIONALWHENNULL is 2.
     */
    public static final String    XML_OUTPUT_ALWAYS_TEXT                      = "ALWAYS";
    public static final String    XML_OUTPUT_OPTIONAL_WHEN_EMPTY_OR_NULL_TEXT = "OPTIONAL";
    public static final String    XML_OUTPUT_OPTIONAL_WHEN_NULL_TEXT          = "OPTIONALWHENNULL";
    
    /**
     * These are the strings "true" and "false", not booleans. GROUP and ASCENDING share the text
     * "true", so the text alone doesn't say which setting it came from.
     */
    public static final String    XML_ELEMENT_GROUP                           = "true";
    public static final String    XML_ELEMENT_NO_GROUP                        = "false";
    
    public static final String    XML_ELEMENT_ASCENDING                       = "true";
    public static final String    XML_ELEMENT_DESCENDING                      = "false";
    
    /*
     *  User Code Generator
     */
    public static final String  USER_EXIT_C_SHARED_LIB_DEFAULT_PARAMETER  = "__DMENABLED__";
    
    /*
     * Default version of the agent for datastores
     */
    
    public static final String  AGENT_VERSION_NAME                        = "AUTO";
    public static final int     DEFAULT_DATASTORE_OBJECT_LEVEL            = 2;
    
    /*
     * Client API event connection constants
     */
    public static final int EVENT_CLIENT_API_GENERIC                      = 8100;  // Generic client API event (no data)
    public static final int EVENT_START_MIRRORING_CONTINUOUS              = 8101;  // Start continuous mirroring
    public static final int EVENT_START_MIRRORING_SCHEDULED_NOW           = 8102;  // Start scheduled mirroring immediately
    public static final int EVENT_START_MIRRORING_SCHEDULED_TIME          = 8103;  // Start scheduled mirroring at time (any of format)
    public static final int EVENT_START_MIRRORING_SCHEDULED_LOG           = 8104;  // Start scheduled mirroring at log position (any of format)
    public static final int EVENT_START_MIRRORING_SCHEDULED_NET_CHANGE    = 8105;  // Start scheduled mirroring net change
    public static final int EVENT_END_REPLICATION_NORMAL                  = 8106;  // End normal (end of in-flight)
    public static final int EVENT_END_REPLICATION_IMMEDIATE               = 8107;  // End replication immediate (also aborts net change)
    public static final int EVENT_END_REPLICATION_ABORT                   = 8108;  // End replication abort
    public static final int EVENT_END_REPLICATION_SCHEDULED_NOW           = 8109;  // End scheduled replication immediately
    public static final int EVENT_END_REPLICATION_SCHEDULED_TIME          = 8110;  // End scheduled replication at time (any format)
    public static final int EVENT_END_REPLICATION_SCHEDULED_LOG           = 8111;  // End scheduled replication at log position (any format)
    public static final int EVENT_START_REFRESH                           = 8112;  // Start refresh (target)
    public static final int EVENT_MARK_TABLE_CAPTURE_POINT                = 8113;  // Mark table
    public static final int EVENT_PARK_TABLE                              = 8114;  // Park table
    public static final int EVENT_FLAG_REFRESH_STANDARD                   = 8115;  // Flag for Standard refresh
    public static final int EVENT_FLAG_REFRESH_STANDARD_PARTITION         = 8116;  // Partition for standard refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP         = 8117;  // Flag for differential fix-up refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP_PARTITION       = 8118; // Partition for differential fix-up refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP_LOG             = 8119; // Flag for differential fix-up log refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP_LOG_PARTITION   = 8120; // Partition for differential fix-up log refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_LOG                   = 8121; // Flag for differential/net-change log refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_LOG_PARTITION         = 8122; // Partition for differential/net-change log refresh
    
    public static final String RESULT_STATUS        = "RESULT_STATUS";
    public static final String RESULT_INFO          = "RESULT_INFO";
    public static final String RESULT_DATASTORE     = "RESULT_DATASTORE";
    public static final String RESULT_CONTEXT       = "RESULT_CONTEXT";
    public static final String REQUEST_OBJECT       = "REQUEST_ONJECT";
    public static final String REQUEST_TYPE         = "REQUEST_TYPE";
    
    /**
     * These are also separate instances made with new Integer, so test a result against them with
     * equals. For example, Integer.valueOf(0) == RESULT_SUCCESS is false.
     */
    public static final Integer RESULT_SUCCESS                      = new Integer( 0 );
    public static final Integer RESULT_FAILED                       = new Integer( 1 );
    public static final Integer RESULT_PASSWORD_EXPIRED             = new Integer( 2 );
    public static final Integer RESULT_DATASTORE_UNAVAILABLE        = new Integer( 3 );
    public static final Integer RESULT_PASSWORD_COMPLEXITY_ERROR    = new Integer( 4);
    public static final Integer RESULT_LOGIN_MISSING_INFO           = new Integer (5);
    public static final Integer RESULT_CANNOT_ACTIVATE_MONITORING   = new Integer( 6 );
    
    public enum EVENT_ACTIVATION_OPERATION
    {
        /**
         * The values are distinct single bits from 0x01 to 0x200 so they can be ORed into one
         * activation mask. A new operation needs the next free bit (0x400), because isEnabled
         * relies on no two constants sharing a bit.
         */
        BEFORE_INSERT (0x01),
        BEFORE_UPDATE (0x02),
        BEFORE_DELETE (0x04),
        BEFORE_REFRESH (0x08),
    	BEFORE_TRUNCATE (0x10),
        AFTER_INSERT (0x20),
        AFTER_UPDATE (0x40),
        AFTER_DELETE (0x80),
        AFTER_REFRESH (0x100),
        AFTER_TRUNCATE (0x200);
        
        private int value;
        private EVENT_ACTIVATION_OPERATION(int value)
        {
            this.value = value;
        }
        
        // An activation mask of 0 enables every operation
        public boolean isEnabled(int activation)
        {
            if (activation == 0)
            {
                return true;
            }
                    
            // Each constant holds a single bit, so this tests that bit in the mask. For example,
            // activation 0x21 enables BEFORE_INSERT (0x01) and AFTER_INSERT (0x20) but not
            // BEFORE_UPDATE (0x02).
            if (( activation & this.value) == this.value )
            {
                return true;
            }
           
            return false;
        }
       
    };
}
