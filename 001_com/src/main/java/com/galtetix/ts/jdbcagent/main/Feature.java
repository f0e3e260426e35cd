/*
 * Describes one capability setting that the agent reports, and holds the numeric ids for every
 * known setting as public constants packed as group * 1000 + number within the group. The
 * constructor splits a packed id into a group part and a feature part with integer division and
 * remainder, and keeps the value as a string. toMessage copies the two parts and the value into a
 * fresh AgentMessage as three typed fields, and toString renders the same three items as text.
 * Only the value can change after construction, through setFeatureValue, and later calls to
 * toMessage or toString show the new value.
 */
package com.galtetix.ts.jdbcagent.main;

import java.sql.Types;

import com.galtetix.ts.jdbcagent.message.AgentMessage;

/**
 * A feature (capability) setting. Feature ids are built as
 * group id * OFFSET + feature id within the group.
 */

public class Feature {

	/**
	 * The packing only round-trips while the number within a group stays below 1000; a constant
	 * such as 2999 still splits cleanly into group 2 and feature 999, but 1000 or more would spill
	 * into the next group number when divided.
	 */
	private static final int OFFSET = 1000; // multiplier that separates the group id from the feature id

	/**
	 * Values travel as strings, not booleans, so that features such as the rules-and-tables
	 * mapping can carry more than two states through the same field.
	 */
	public static final String NOT_SUPPORTED = "0";
	public static final String SUPPORTED     = "1";
	/**
	 * ENABLED_BY_DEFAULT and NOT_SUPPORTED share "0", and DISABLED and SUPPORTED share "1", so a
	 * stored value alone does not say which pair of meanings applies; that depends on the feature
	 * id it is attached to.
	 */
	public static final String ENABLED_BY_DEFAULT = "0";
	public static final String DISABLED           = "1";

	/**
	 * Group ids 1 to 10 below each own the packed range group * 1000 + 1 upward; for example
	 * FID_GENERIC__EVENT_SUPPORT = 1016 splits into group 1 and feature 16.
	 */
	public static final int GRP_GENERIC                                       = 1;
	public static final int FID_GENERIC__CHANGE_SYSTEM_VALUE                  = 1001;
	public static final int FID_GENERIC__GROUP_MESSAGE                        = 1002;
	public static final int FID_GENERIC__RRN_UPDATE                           = 1003;
	public static final int FID_GENERIC__EVENTLOG_READING_DIRECTION           = 1004;
	public static final int FID_GENERIC__SYSTEM_PARAMETER                     = 1005;
	public static final int FID_GENERIC__UNIQUE_INDEX_CREATE_TABLE            = 1006;
	public static final int FID_GENERIC__EXTENDED_DATATYPE_INFO               = 1007;
	/**
	 * Numbering in this group goes from 1007 straight to 1009, so no constant splits into group 1
	 * and feature 8.
	 */
	public static final int FID_GENERIC__SUPPORT_TABLE_INDEX_COLUMNS          = 1009;
	public static final int FID_GENERIC__TS_PRODUCT_SHORT_NAME                = 1010;
	public static final int FID_GENERIC__FILE_SEPARATOR                       = 1011;
	public static final int FID_GENERIC__INSTALL_DIRECTORY                    = 1012;
	public static final int FID_GENERIC__INSTANCE_TEMPORARY_DIRECTORY         = 1013;
	public static final int FID_GENERIC__SUPPORT_FIX_UP_REFRESH               = 1014;
	public static final int FID_GENERIC__ENCERYPTION_LEVEL                    = 1015;
	public static final int FID_GENERIC__EVENT_SUPPORT                        = 1016;
	public static final int FID_GENERIC__DIAGNOSTIC_SUPPORT_LEVEL             = 1017;
	public static final int FID_GENERIC__SUPPORT_EDIT_LOCK                    = 1018;
	public static final int FID_GENERIC__SUPPORT_PARTITION_REFRESH            = 1019;
	public static final int FID_GENERIC__EVENT_LOG_OBJECT                     = 1020;
	public static final int FID_GENERIC__MBCS_AUTO_MAPPING                    = 1021;
	public static final int FID_GENERIC__TIMEZONE_HINT                        = 1022;
	public static final int FID_GENERIC__MONITORING_LEVEL                     = 1023;
	public static final int FID_GENERIC__INSTANCE_NAME                        = 1024;
	public static final int FID_GENERIC__RULES_AND_TABLE_MAPPINGS             = 1025;
	/**
	 * The three strings from here to RULES_ONLY are the value choices for
	 * FID_GENERIC__RULES_AND_TABLE_MAPPINGS declared just above; a Feature built with that id
	 * would hold one of them as its value.
	 */
	public static final String TABLES_ONLY                                    = "0";
	public static final String RULES_AND_TABLES                               = "1";
	public static final String RULES_ONLY                                     = "2";
	public static final int FID_GENERIC__RULES_SCOPE                          = 1026;
	/**
	 * SCHEMA_RULES and DATABASE_RULES are the value choices for FID_GENERIC__RULES_SCOPE declared
	 * just above, using the same "0"/"1" strings as the generic constants but with their own
	 * meanings.
	 */
	public static final String SCHEMA_RULES                                   = "0";
	public static final String DATABASE_RULES                                 = "1";
	public static final int FID_GENERIC__NETEZZA_ONLY                         = 1027;
	public static final int FID_GENERIC__LOG_CLIENT_EVENTS                    = 1028;
	public static final int FID_GENERIC__SUPPORT_TEMPORAL_TABLES_SOURCE       = 1029;
	public static final int FID_GENERIC__SUPPORT_TEMPORAL_TABLES_TARGET       = 1030;
	public static final int FID_GENERIC__SUPPORT_JMS                          = 1031;
	public static final int FID_GENERIC__CREATE_TABLE_SCHEMA                  = 1032;
	public static final int FID_GENERIC__SUPPORT_SCRIPTING                    = 1033;
	/**
	 * From here the names use a single underscore after GENERIC instead of a double one, but the
	 * values still follow the same 1000-based packing in group 1.
	 */
	public static final int FID_GENERIC_DATABASE_SUPPORT_TEMPORAL_TABLES      = 1034;
	public static final int FID_GENERIC_DYNAMIC_SUBS_RULES_ONLY               = 1035;
	public static final int FID_GENERIC_CREATE_TABLE_NOT_SUPPORTED            = 1036;
	public static final int FID_GENERIC__SUPPORT_MINIMIZE_NETWORK_LOAD        = 1037;
	public static final int FID_GENERIC__SUPPORT_DML_AVAILABILITY             = 1038;
	public static final int FID_GENERIC__SUPPORT_DDL_AVAILABILITY             = 1039;
	public static final int FID_GENERIC__SUPPORT_PRERELEASE                   = 1040;

	/**
	 * Source-side settings; ids run from 2001 to 2032 without a gap, then the next constant is
	 * 2036.
	 */
	public static final int GRP_SRC_GENERIC                                   = 2;
	public static final int FID_SRC_GENERIC__SNA_SUPPORT                      = 2001;
	public static final int FID_SRC_GENERIC__READD_TABLE                      = 2002;
	public static final int FID_SRC_GENERIC__CHANGE_JOURNAL                   = 2003;
	public static final int FID_SRC_GENERIC__CHARGABLE                        = 2004;
	public static final int FID_SRC_GENERIC__JOIN_AT_SOURCE                   = 2005;
	public static final int FID_SRC_GENERIC__CHOOSE_PORT_NUMBER               = 2006;
	public static final int FID_SRC_GENERIC__RECURSIVE_PREVENTION             = 2007;
	public static final int FID_SRC_GENERIC__TARGET_RENAME                    = 2008;
	public static final int FID_SRC_GENERIC__PUBLISHED_TABLE_EXTENT           = 2009;
	public static final int FID_SRC_GENERIC__DISABLE_ALIAS_SUPPORT            = 2010;
	public static final int FID_SRC_GENERIC__DISABLE_TARGET_STATUS_SUPPORT    = 2011;
	public static final int FID_SRC_GENERIC__AUTO_RECOVERY                    = 2012;
	public static final int FID_SRC_GENERIC__AUTO_RECOVERY_ALERT_ZONE         = 2013;
	public static final int FID_SRC_GENERIC__ALARM_AND_ALERT                  = 2014;
	public static final int FID_SRC_GENERIC__CHOOSE_PUBLISHER_HOST            = 2015;
	public static final int FID_SRC_GENERIC__REFRESH_ORDER_ON_SRC             = 2016;
	public static final int FID_SRC_GENERIC__AUTO_VERSION_ENABLED			  = 2017;
	public static final int FID_SRC_GENERIC__ALIAS_LENGTH                     = 2018;
	public static final int FID_SRC_GENERIC__DYNAMIC_SUBS                     = 2019;
	public static final int FID_SRC_GENERIC__UNICODE_HANDLING                 = 2020;
	public static final int FID_SRC_GENERIC__MBCS_HANDLING                    = 2021;
	public static final int FID_SRC_GENERIC__SUPPORT_MIRROR_TO_COMMIT_BOUNDARY = 2022;
	public static final int FID_SRC_GENERIC__SUPPORT_SET_BOOKMARK             = 2023;
	public static final int FID_SRC_GENERIC__RECURSION_PREVENTION_MULTI_SELECT = 2024;
	public static final int FID_SRC_GENERIC__SUPPORT_IMPROVED_SHUTDOWN       = 2025;
    public static final int FID_SRC_GENERIC__SUBSCRIPTION_PERSISTENCY= 2026;
    public static final int FID_SRC_GENERIC__SUBSCRIPTION_CONTINUE_ON_ERROR= 2027;
    public static final int FID_SRC_GENERIC__SCHEDULED_END_LOG_POSITION_LABEL= 2028;
    public static final int FID_SRC_GENERIC__DATABASE_HOSTSYSTEM= 2029;
    public static final int FID_SRC_GENERIC__DATABASE_TYPE= 2030;
    public static final int FID_SRC_GENERIC__DATABASE_NAME= 2031;
    public static final int FID_SRC_GENERIC__SUPPORT_BLOCKING_DESCRIBE= 2032;
	/**
	 * 2036 splits into group 2 and feature 36; nothing in this class declares 2033 to 2035.
	 */
	public static final int FID_SRC_GENERIC__UNIFIED_DATA_LAYER_SOURCE        = 2036;

	/**
	 * Target-side settings, packed in group 3, from 3001 to 3026 with no gaps.
	 */
	public static final int GRP_TGT_GENERIC                                   = 3;
	public static final int FID_TGT_GENERIC__TYPE_EVENTLOG                    = 3001;
	public static final int FID_TGT_GENERIC__MAP_DATABASE_DEFAULT             = 3002;
	public static final int FID_TGT_GENERIC__VALID_VALUE_TRANSLATION          = 3003;
	public static final int FID_TGT_GENERIC__DISABLE_SUPPORT_SQL_CREATE       = 3004;
	public static final int FID_TGT_GENERIC__USE_INDEXLIB_NAME                = 3005;
	public static final int FID_TGT_GENERIC__ALARM_AND_ALERT                  = 3006;
	public static final int FID_TGT_GENERIC__SUPPORT_AUDIT                    = 3007;
	public static final int FID_TGT_GENERIC__IS_TS_FOR_XML                    = 3008;
	public static final int FID_TGT_GENERIC__INDEX_SUPPORT_DURING_TABLE_ASSIGN = 3009;
	public static final int FID_TGT_GENERIC__SUPPORT_COMPLEX_UPDATES          = 3010;
	public static final int FID_TGT_GENERIC__SUPPORT_DELETE_SYSTEM_ID         = 3011;
	public static final int FID_TGT_GENERIC__SUPPORT_LATENCY_ALERTS           = 3012;
	public static final int FID_TGT_GENERIC__SUPPORT_CONFLICT_RESOLUTION      = 3013;
	public static final int FID_TGT_GENERIC__SUPPORT_SPECIFY_KEY_COLUMNS      = 3014;
	public static final int FID_TGT_GENERIC__SUPPORT_ASSIGNED_TABLE_INDEX     = 3015;
	public static final int FID_TGT_GENERIC__MEMBER_IDS_NOT_SUPPORTED         = 3016;
	public static final int FID_TGT_GENERIC__SUPPORT_GET_BOOKMARK		      = 3017;
	public static final int FID_TGT_GENERIC__SUPPORT_DATASTAGE                = 3018;
	public static final int FID_TGT_GENERIC__SUPPORT_SUBSCRIPTION_USER_EXIT   = 3019;
	public static final int FID_TGT_GENERIC__MAP_READ_ONLY                    = 3020;
	public static final int FID_TGT_GENERIC__DATASTAGE_MESSAGING_SUPPORT      = 3021;
	public static final int FID_TGT_GENERIC__SUPPORT_SUMMARIZATION            = 3022;
	public static final int FID_TGT_GENERIC__SUPPORT_CONSOLIDATION_ONE_TO_ONE = 3023;
	public static final int FID_TGT_GENERIC__SUPPORT_CONSOLIDATION_ONE_TO_MANY = 3024;
	public static final int FID_TGT_GENERIC__SUPPORT_SUPPORT_CHANGE_ASSIGN_TYPE = 3025;
	public static final int FID_TGT_GENERIC__SUPPORT_FAST_APPLY               = 3026;

	/**
	 * Groups 4, 5 and 6 repeat the same list of function names with the same low numbers, so UPPER
	 * is 4019, 5019 and 6019 and each gives getFeatureID() == 19; only the group part tells the
	 * three apart.
	 */
	public static final int GRP_ROW_SELECT_FXN                                = 4;
	public static final int FID_ROW_SELECT_FXN__BEFORE                        = 4001;
    public static final int FID_ROW_SELECT_FXN__CENTURY                       = 4002;
	public static final int FID_ROW_SELECT_FXN__CONTACT                       = 4003;
	public static final int FID_ROW_SELECT_FXN__CURR                          = 4004;
	public static final int FID_ROW_SELECT_FXN__GETCOL                        = 4005;
	public static final int FID_ROW_SELECT_FXN__IF                            = 4006;
	public static final int FID_ROW_SELECT_FXN__LOWER                         = 4007;
	public static final int FID_ROW_SELECT_FXN__LTRIM                         = 4008;
	public static final int FID_ROW_SELECT_FXN__PROPER		                  = 4009;
	public static final int FID_ROW_SELECT_FXN__REPLACE                       = 4010;
	public static final int FID_ROW_SELECT_FXN__RTRIM                         = 4011;
	public static final int FID_ROW_SELECT_FXN__STPROC                        = 4012;
	public static final int FID_ROW_SELECT_FXN__SUBSTRING                     = 4013;
	public static final int FID_ROW_SELECT_FXN__TOCHAR                        = 4014;
	public static final int FID_ROW_SELECT_FXN__TODATE                        = 4015;
	public static final int FID_ROW_SELECT_FXN__TODATETIME                    = 4016;
	public static final int FID_ROW_SELECT_FXN__TONUMBER                      = 4017;
	public static final int FID_ROW_SELECT_FXN__TOTIME                        = 4018;
	public static final int FID_ROW_SELECT_FXN__UPPER                         = 4019;
	public static final int FID_ROW_SELECT_FXN__USER                          = 4020;
	public static final int FID_ROW_SELECT_FXN__VAR                           = 4021;
	/**
	 * Each of groups 4, 5 and 6 jumps from 21 to 23, so none of them has a constant whose feature
	 * part is 22.
	 */
	public static final int FID_ROW_SELECT_FXN__CURDATE                       = 4023;
	public static final int FID_ROW_SELECT_FXN__CURTIME                       = 4024;
	public static final int FID_ROW_SELECT_FXN__CURTMSTP                      = 4025;
	public static final int FID_ROW_SELECT_FXN__USERFUNC                      = 4026;
	public static final int FID_ROW_SELECT_FXN__TOCHARFORMAT                  = 4027;
	public static final int FID_ROW_SELECT_FXN__ORDER                         = 4028;

	public static final int GRP_SRC_DER_FXN                                   = 5;
	public static final int FID_SRC_DER_FXN__BEFORE                           = 5001;
	public static final int FID_SRC_DER_FXN__CENTURY                          = 5002;
	public static final int FID_SRC_DER_FXN__CONTACT                          = 5003;
	public static final int FID_SRC_DER_FXN__CURR                             = 5004;
	public static final int FID_SRC_DER_FXN__GETCOL                           = 5005;
	public static final int FID_SRC_DER_FXN__IF                               = 5006;
	public static final int FID_SRC_DER_FXN__LOWER                            = 5007;
	public static final int FID_SRC_DER_FXN__LTRIM                            = 5008;
	public static final int FID_SRC_DER_FXN__PROPER			                  = 5009;
	public static final int FID_SRC_DER_FXN__REPLACE                          = 5010;
	public static final int FID_SRC_DER_FXN__RTRIM                            = 5011;
	public static final int FID_SRC_DER_FXN__STPROC                           = 5012;
	public static final int FID_SRC_DER_FXN__SUBSTRING                        = 5013;
	public static final int FID_SRC_DER_FXN__TOCHAR                           = 5014;
	public static final int FID_SRC_DER_FXN__TODATE                           = 5015;
	public static final int FID_SRC_DER_FXN__TODATETIME                       = 5016;
	public static final int FID_SRC_DER_FXN__TONUMBER                         = 5017;
	public static final int FID_SRC_DER_FXN__TOTIME                           = 5018;
	public static final int FID_SRC_DER_FXN__UPPER                            = 5019;
	public static final int FID_SRC_DER_FXN__USER                             = 5020;
	public static final int FID_SRC_DER_FXN__VAR                              = 5021;
	public static final int FID_SRC_DER_FXN__CURDATE                          = 5023;
	public static final int FID_SRC_DER_FXN__CURTIME                          = 5024;
	public static final int FID_SRC_DER_FXN__CURTMSTP                         = 5025;
	public static final int FID_SRC_DER_FXN__USERFUNC                         = 5026;
	public static final int FID_SRC_DER_FXN__TOCHARFORMAT                     = 5027;
	public static final int FID_SRC_DER_FXN__ORDER                            = 5028;
	/**
	 * Groups 5 and 6 end with TODIFFERENTTIMEZONE at feature 29, which group 4 does not have;
	 * group 4 stops at 4028.
	 */
	public static final int FID_SRC_DER_FXN__TODIFFERENTTIMEZONE              = 5029;

	public static final int GRP_TGT_DER_FXN                                   = 6;
	public static final int FID_TGT_DER_FXN__BEFORE                           = 6001;
	public static final int FID_TGT_DER_FXN__CENTURY                          = 6002;
	public static final int FID_TGT_DER_FXN__CONTACT                          = 6003;
	public static final int FID_TGT_DER_FXN__CURR                             = 6004;
	public static final int FID_TGT_DER_FXN__GETCOL                           = 6005;
	public static final int FID_TGT_DER_FXN__IF                               = 6006;
	public static final int FID_TGT_DER_FXN__LOWER                            = 6007;
	public static final int FID_TGT_DER_FXN__LTRIM                            = 6008;
	public static final int FID_TGT_DER_FXN__PROPER			                  = 6009;
	public static final int FID_TGT_DER_FXN__REPLACE                          = 6010;
	public static final int FID_TGT_DER_FXN__RTRIM                            = 6011;
	public static final int FID_TGT_DER_FXN__STPROC                           = 6012;
	public static final int FID_TGT_DER_FXN__SUBSTRING                        = 6013;
	public static final int FID_TGT_DER_FXN__TOCHAR                           = 6014;
	public static final int FID_TGT_DER_FXN__TODATE                           = 6015;
	public static final int FID_TGT_DER_FXN__TODATETIME                       = 6016;
	public static final int FID_TGT_DER_FXN__TONUMBER                         = 6017;
	public static final int FID_TGT_DER_FXN__TOTIME                           = 6018;
	public static final int FID_TGT_DER_FXN__UPPER                            = 6019;
	public static final int FID_TGT_DER_FXN__USER                             = 6020;
	public static final int FID_TGT_DER_FXN__VAR                              = 6021;
	public static final int FID_TGT_DER_FXN__CURDATE                          = 6023;
	public static final int FID_TGT_DER_FXN__CURTIME                          = 6024;
	public static final int FID_TGT_DER_FXN__CURTMSTP                         = 6025;
	public static final int FID_TGT_DER_FXN__USERFUNC                         = 6026;
	public static final int FID_TGT_DER_FXN__TOCHARFORMAT                     = 6027;
	public static final int FID_TGT_DER_FXN__ORDER                            = 6028;
	public static final int FID_TGT_DER_FXN__TODIFFERENTTIMEZONE              = 6029;

	/**
	 * Database-level settings in group 7, feature parts 1 to 8.
	 */
	public static final int GRP_DATABASE                                      = 7;
	public static final int FID_DATABASE__OBJ_LEVEL                           = 7001;
	public static final int FID_DATABASE__TABLE_OWNER                         = 7002;
	public static final int FID_DATABASE__DBTYPE                              = 7003;
	public static final int FID_DATABASE__OBJ_CASE                            = 7004;
	public static final int FID_DATABASE__TABLE_SPACE                         = 7005;
	public static final int FID_DATABASE__MULTI_JOURNAL                       = 7006;
	public static final int FID_DATABASE__ALIAS_SEPARATOR					  = 7007;
	public static final int FID_DATABASE__SUPPORT_EXTENDED_DB_INFO			  = 7008;

	/**
	 * Target user exit settings in group 8, feature parts 1 to 11.
	 */
	public static final int GRP_TGT_USER_EXIT                                 = 8;
	public static final int FID_TGT_USER_EXIT__FUNCTION_TYPE                  = 8001;
	public static final int FID_TGT_USER_EXIT__USE_TARGET_IMAGE               = 8002;
	public static final int FID_TGT_USER_EXIT__UPDATE_ALL_COLUMNS             = 8003;
	public static final int FID_TGT_USER_EXIT__OPTIONAL_EXIT_POINT            = 8004;
	public static final int FID_TGT_USER_EXIT__SP_USE_TABLE_IMAGE			  = 8005;
	public static final int FID_TGT_USER_EXIT__INSERT_NO_ACTION				  = 8006;
	public static final int FID_TGT_USER_EXIT__DELETE_NO_ACTION				  = 8007;
	public static final int FID_TGT_USER_EXIT__UPDATE_NO_ACTION				  = 8008;
	public static final int FID_TGT_USER_EXIT__SUPPORT_LOGGING				  = 8009;
	public static final int FID_TGT_USER_EXIT__EVENT_ACTIVATION				  = 8010;
	public static final int FID_TGT_USER_EXIT__AUDIT_DELETE_NO_ACTION		  = 8011;

	/**
	 * Group 9 holds only two constants, 9001 and 9002.
	 */
	public static final int GRP_TGT_XML                                       = 9;
	public static final int FID_TGT_XML__TGT_XML_MAP_FILE                     = 9001;
	public static final int FID_TGT_XML__TGT_XML_MQ                           = 9002;

	/**
	 * Group 10 needs five digits: 10001 / 1000 = 10 and 10001 % 1000 = 1, so the split still
	 * yields group 10 and feature 1.
	 */
	public static final int GRP_TGT_SUB_USER_EXIT                             = 10;
	public static final int FID_TGT_SUB_USER_EXIT__FUNCTION_TYPE			  = 10001;

	/**
	 * A plain number, not a packed feature id; if passed to the constructor it would split into
	 * group 0 and feature 1, since 1 / 1000 is 0.
	 */
	public static final int MAX_ENCRYPTION_LEVEL = 1;


	/**
	 * Set once by the constructor from the packed id and never changed; no setter exists for this
	 * or m_FeatureID.
	 */
	private int m_GroupID;
	/**
	 * Holds only the remainder part of the packed id, so it is not unique across groups and must
	 * be read together with m_GroupID.
	 */
	private int m_FeatureID;
	/**
	 * The only mutable field; it is stored as given, with no check for null or for membership in
	 * the value constants above.
	 */
	private String m_FeatureValue;

	/**
	 * Splits a packed id with Java integer division and remainder: 3017 gives group 3 and feature
	 * 17, 42 gives group 0 and feature 42, and a negative id such as -1001 gives group -1 and
	 * feature -1 because both operators truncate toward zero.
	 */
	public Feature(int featureID, String featureValue) {
		m_GroupID = featureID / OFFSET;
		m_FeatureID = featureID % OFFSET;
		m_FeatureValue = featureValue;
	}

    /**
     * Applies the same remainder as the constructor to a packed id without building an object, so
     * 4019, 5019 and 6019 all return 19; the group is discarded, and callers who need it must
     * divide by 1000 themselves.
     */
    public static int getFeatureId(int offsetBasedFeatureId) {
        return offsetBasedFeatureId % OFFSET;
    }

	/**
	 * Builds a new AgentMessage on every call rather than caching one, so a value changed through
	 * setFeatureValue is picked up by the next call.
	 */
	public AgentMessage toMessage() {
		AgentMessage msgOut = new AgentMessage();
		// The group and feature parts go out as two separate INTEGER fields instead of the packed
		// id, so a receiver has to recombine them if it wants the constant's value back.
		msgOut.addField("groupID", Types.INTEGER, Integer.valueOf(m_GroupID));
		msgOut.addField("featureID", Types.INTEGER, Integer.valueOf(m_FeatureID));
		// The value is sent as a VARCHAR field exactly as stored, including a null if the
		// constructor or setFeatureValue was given one.
		msgOut.addField("featureValue", Types.VARCHAR, m_FeatureValue);
		return msgOut;
	}

	@Override
	public String toString() {
		// For new Feature(2005, "1") this yields "GroupID: 2 FeatureID: 5 FeatureValue: 1"; a null
		// value prints as the text null through string concatenation.
		return "GroupID: " + m_GroupID + " FeatureID: " + m_FeatureID + " FeatureValue: " + m_FeatureValue;
	}

	/**
	 * Returns the quotient part of the id passed to the constructor, for example 7 for
	 * FID_DATABASE__DBTYPE.
	 */
	public int getGroupID() {
	    return m_GroupID;
	}

	/**
	 * Returns only the remainder part, for example 3 for FID_DATABASE__DBTYPE (7003); compare it
	 * together with getGroupID() to identify a feature.
	 */
	public int getFeatureID() {
	    return m_FeatureID;
	}

	/**
	 * Returns the stored string, which may be "0", "1", another feature-specific string, or null,
	 * depending on what was last set.
	 */
	public String getValue() {
	    return m_FeatureValue;
	}

	/**
	 * Replaces the value in place without touching the group or feature parts; later toMessage and
	 * toString calls report the new value.
	 */
	public void setFeatureValue(String p_Value) {
	    m_FeatureValue = p_Value;
	}
}
