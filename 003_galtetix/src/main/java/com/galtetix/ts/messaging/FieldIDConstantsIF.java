/*
 * Defines the numeric field identifiers as int constants, plus three byte code-page type values;
 * the interface has no methods. The int values run from 1 to 254 with gaps, so each fits in one
 * unsigned byte. Every member is a compile-time constant, so javac copies its value into each
 * class that reads it. Changing a value therefore means recompiling those classes as well.
 */
package com.galtetix.ts.messaging;

/**
 * A class may implement this interface to use the names unqualified, or refer to them as
 * FieldIDConstantsIF.NAME. Fields of an interface are implicitly public, static and final, so the
 * modifiers written here change nothing.
 */
public interface FieldIDConstantsIF {
	/**
	 * Ids 1 through 99 follow without a skip, up to RRN_ARRAY_ID. When adding a field, pick a
	 * value no other constant here holds, because a switch over these ints cannot have two case
	 * labels of the same value and fails to compile if it does.
	 */
	public static final int ACKNOWLEDGEMENT_ID=1;
	public static final int AS400_JOURNAL_IMAGE_ID=2;
	public static final int AFTER_IMAGE_ID=3;
	public static final int AUDIT_FLAG=4;
	public static final int BEFORE_IMAGE_ID=5;
	public static final int BEFORE_IMAGE_FLAG_ID=6;
	public static final int BOOKMARK_ID=7;
	public static final int BYTE_ORDER_ID=8;
	public static final int CAPS_NAMES_ID=9;
	public static final int CAPS_VALUES_ID=10;
	public static final int CODE_TYPE_ID=11;
	public static final int CODE_PAGE_ID=12;
	public static final int CODE_PAGE_TYPE_ID=13;
	public static final int COLUMN_DESCRIPTION_ID=14;
	public static final int COLUMN_NAME_ID=15;
	public static final int COLUMN_POSITION_ID=16;
	public static final int COLUMN_FLAGS_ID=17;
	public static final int COLUMN_LENGTH_KNOWN=18;
	public static final int COMMIT_CYCLE_ID=19;
	public static final int CURRENT_DATE_ID=20;
	public static final int DATABASE_ID=21;
	public static final int DATABASE_PASSWORD_ID=22;
	public static final int DATABASE_TYPE_ID=23;
	public static final int DATA_TYPE_ID=24;
	public static final int DATABASE_USER_ID=25;
	public static final int DATE_TIME_SEPARATOR=26;
	public static final int END_FRAGMENT_ID=27;
	public static final int JOURNAL_ENTRY_TYPE_ID=28;
	public static final int JOURNAL_ENTRY_TYPE_BEFORE=29;
	public static final int ERROR_NUMBER_ID=30;
	public static final int FRAGMENT_DATA_ID=31;
	public static final int FRAGMENT_COLUMN_ID=32;
	public static final int FRAGMENT_ID=33;
	public static final int IMAGE_TYPE=34;
	public static final int INSTALLATION_ID_ID=35;
	public static final int JOBNAME_ID=36;
	public static final int JOB_TYPE_ID=37;
	public static final int JOB_NUMBER_ID=38;
	public static final int JOURNAL_ID=39;
	public static final int JOURNAL_SEQ_NUMBER_ID=40;
	public static final int JOURNAL_RECEIVER_ID=41;
	public static final int JOURNAL_RECEIVER_GROUP=42;
	public static final int LENGTH_ID=43;
	public static final int MEMBER_NAME_ID=44;
	public static final int MESSAGE_FRAGMENT_ID=45;
	public static final int MESSAGE_IND_ID=46;
	public static final int MESSAGE_TEXT_ID=47;
	public static final int MESSAGES_ID=48;
	public static final int MULTI_MEMBER_FLAG_ID=49;
	public static final int NATIVE_TYPE_ID=50;
	public static final int NULLABLE_ID=51;
	public static final int PARAMETER_LIST_ID=52;
	public static final int PENDING_ID=53;
	public static final int PRECISION_ID=54;
	public static final int PROGRAM_NAME_ID=55;
	public static final int PUBLISHER_TABLE_ROWS_ID=56;
	public static final int REFRESH_ROW_APPLIED=57;
	public static final int REFRESH_ROW_FAILED=58;
	public static final int REFRESH_ROW_RECEIVED=59;
	public static final int ACTIVE_REFRESH_FLAG_ID=60;
	public static final int RRN_ID=61;
	public static final int REPLICATION_METHOD_ID=62;
	public static final int REPLICATION_TYPE_ID=63;
	public static final int SCALE_ID=64;
	public static final int SERIAL_NUMBER_ID=65;
	public static final int FINISH_UPDATE_ID=66;
	public static final int SHUTDOWN_TYPE=67;
	public static final int SOURCE_SYSTEM_DESC_ID=68;
	public static final int SOURCE_SYSTEM_ID=69;
	public static final int STATUS_TYPE_ID=70;
	public static final int STATUS_VALUE_ID=71;
	public static final int SOURCE_NAME_ID=72;
	public static final int TABLE_DESC_ID=73;
	public static final int TABLE_ID=74;
	public static final int TABLE_NAME_ID=75;
	public static final int TABLE_NAME_LIST_ID=76;
	public static final int TABLE_PATH_ID=77;
	public static final int TABLE_PATH_LIST_ID=78;
	public static final int CHECKSUM_ID=79;
	public static final int CHECKSUM_LIST_ID=80;
	public static final int TIMESTAMP_ID=81;
	public static final int TOTAL_COLUMN_LENGTH=82;
	public static final int OS_USER_ID=83;
	public static final int USER_PROFILE_ID=84;
	public static final int USER_MESSAGE_BODY_ID=85;
	public static final int UTC_TIME_OFFSET_ID=85;
	public static final int USER_MESSAGE_ID=86;
	public static final int LOGFILE_NAME_LIST_ID=87;
	public static final int NUM_RECORDS_ID=88;
	public static final int REASON_ID=89;
	public static final int RESULT_ID=90;
	public static final int PUB_SUB_INDICATOR_ID=91;
	public static final int PUB_SUB_NAME_ID=92;
	public static final int SUBSCRIPTION_STATE_ID=93;
	public static final int SUBSCRIPTION_STATUS_ID=94;
	public static final int SCRAPE_APPLY_STATE_LIST_ID=95;
	public static final int SCRAPE_APPLY_STATUS_LIST_ID=96;
	public static final int UTC_TIMESTAMP_ID=97;
	public static final int AFTER_IMAGE_ARRAY_ID=98;
	public static final int RRN_ARRAY_ID=99;
	/**
	 * FRAGMENT_CHAR_DATA_ID begins a run from 100 to 138 that again has no skip.
	 */
	public static final int FRAGMENT_CHAR_DATA_ID=100;
	public static final int SOURCE_DATABASE_TYPE_ID=101;
	public static final int SYSTEM_TYPE_ID=102;
	public static final int JOURNAL_NO_ID=103;
	public static final int LOB_DATA_LENGTH_ID=104;
	public static final int DDL_STATEMENT_ID=105;
	public static final int CURRENT_OPERATION_ID=106;
	public static final int OPERATION_COUNTER_ID=107;
	public static final int TGT_TABLE_NAME_ID=108;
	public static final int TGT_TABLE_PATH_ID=109;
	public static final int SHUTDOWN_REASON_ID=110;
	public static final int ENCODING_NAME_ID=111;
	public static final int JOURNAL_SEQUENCE_NUMBER_BEFORE_ID=112;
	public static final int TIMESTAMP_BEFORE=113;
	public static final int COLUMN_NAMES=114;
	public static final int COLUMN_ORDER=115;
	public static final int REFRESH_TYPE=116;
	public static final int MIRROR_ENDONERROR=117;
	public static final int REFRESH_ENDONERROR=118;
	public static final int ENCRYPTION_LEVEL=119;
	public static final int REQUEST_ID=120;
	public static final int COLUMN_ARRAY_SIZE_ID=121;
	/**
	 * From COLUMN_ARRAY_SIZE_ID at 121 to COLUMN_ENCODING_NAME_ARRAY_ID at 136 the names end in
	 * ARRAY, except RANGE_TARGET_SQL and PERFORM_MOVE at 126 and 127, which sit inside that run.
	 */
	public static final int COLUMN_DESCRIPTION_ARRAY_ID=122;
	public static final int COLUMN_NAME_ARRAY_ID=123;
	public static final int COLUMN_POSITION_ARRAY_ID=124;
	public static final int COLUMN_CP_ARRAY_ID=125;
	public static final int RANGE_TARGET_SQL=126;
	public static final int PERFORM_MOVE=127;
	public static final int COLUMN_DATA_TYPE_ARRAY_ID=128;
	public static final int COLUMN_LENGTH_ARRAY_ID=129;
	public static final int COLUMN_NULLABLE_ARRAY_ID=130;
	public static final int COLUMN_PRECISION_ARRAY_ID=131;
	public static final int COLUMN_SCALE_ARRAY_ID=132;
	public static final int COLUMN_LENGTH_KNOWN_ARRAY_ID=133;
	public static final int COLUMN_DATETIME_SEP_ARRAY_ID=134;
	public static final int COLUMN_NATIVE_TYPE_ARRAY_ID=135;
	public static final int COLUMN_ENCODING_NAME_ARRAY_ID=136;
	public static final int DDL_STATEMENT_TYPE_ID=137;
	public static final int DDL_DEFAULT_SCHEMA_ID=138;
	/**
	 * Numbering skips 139, so DDL_TABLE_SCHEMA_ID is 140, and the run then continues without a gap
	 * to 150.
	 */
	public static final int DDL_TABLE_SCHEMA_ID=140;
	public static final int DDL_TABLE_NAME_ID=141;
	public static final int TARGET_DS_JOB_STATUS_ID=142;
	public static final int WORKLOAD=143;
	public static final int CRC=144;
	public static final int CONFIRM_CRC=145;
	public static final int IANA_ENCODING_ARRAY=146;
	public static final int COLUMN_MAPPING_ARRAY=147;
	public static final int COLUMN_ID_ARRAY=148;
	public static final int DDL_ENTRY_TYPE_ID=149;
	public static final int MBCS_STATE=150;
	/**
	 * No constant takes 151; values run on from 152 to 160.
	 */
	public static final int TX_SIZE=152;
	public static final int DDL_CHECKSUM=153;
	public static final int TABLE_FLAGS_ID=154;
	public static final int REPL_HIST=155;
	public static final int HISTORY_TABLE_IDENTIFIER=156;
	public static final int HISTORY_TABLE_NAME=157;
	public static final int HISTORY_TABLE_PATH=158;
	public static final int COLUMN_SUB_TYPE=159;
	public static final int SOURCE_TABLE_TYPE=160;
	/**
	 * TABLE_STATE and DDL_TYPE stand alone at 165 and 172; no constant in this interface takes 161
	 * to 164 or 166 to 171.
	 */
	public static final int TABLE_STATE=165;
	public static final int DDL_TYPE=172;
	/**
	 * The four stop constants sit together at 251 to 254, just under 255, the top of the unsigned
	 * byte range. STOP_BOOKMARK is the largest int id here.
	 */
	public static final int STOP_MODE=251;
	public static final int STOP_SPECIFIC=252;
	public static final int STOP_TIME=253;
	public static final int STOP_BOOKMARK=254;
	//code page types:
	public static final byte CODE_PAGE_TYPE_CONVERSATION=0;
	/**
	 * The code-page type values are declared as byte and numbered from 0 on their own. As plain
	 * numbers, 1 and 2 equal ACKNOWLEDGEMENT_ID and AS400_JOURNAL_IMAGE_ID, so a field id and a
	 * code-page type cannot be told apart by number alone.
	 */
	public static final byte CODE_PAGE_TYPE_DATA=1;
	public static final byte CODE_PAGE_TYPE_COLUMN=2;
}
