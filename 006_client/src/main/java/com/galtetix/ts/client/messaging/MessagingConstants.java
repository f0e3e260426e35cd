/*
 * Shared codes for the client messaging classes: agent return codes, source and target indexes,
 * flag bytes for alarms, columns, events, conflict resolution and replication, one-character byte
 * codes for column mapping, role names, and yes/no bytes. As interface fields they are implicitly
 * public, static and final, so a class can read them qualified or implement the interface to use
 * them unqualified.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Query;

/** Constants used by the TS Client Messaging classes. */
public interface MessagingConstants {
	/**
	 * Of the return codes, AGENT_SUCCESS is zero and AGENT_ERROR and AGENT_CONFIRMATION are
	 * positive, while every code from AGENT_INVALID_INPUT down is negative.
	 */
	public static final int AGENT_SUCCESS = 0;
	public static final int AGENT_ERROR = 1;
	public static final int AGENT_CONFIRMATION = 4;
	public static final int AGENT_INVALID_INPUT = -5;
	public static final int AGENT_PASSWORD_EXPIRED = -8;
	public static final int ACCESS_SERVER_TIMEOUT = -15;
	public static final int PASSWORD_COMPLEXITY_ERROR = -22;
	public static final int AGENT_MONITOR_CONNECTION_ERROR = -23;
	public static final int TIMEOUT_DICONNECT_RETURN = -7002;
	/**
	 * Takes its value from Query.MSG_FORMAT_VERSION, so the client constant always matches the one
	 * declared there.
	 */
	public static final int MSG_FORMAT_VERSION = Query.MSG_FORMAT_VERSION;
	public static final int SOURCE = 0;
	public static final int TARGET = 1;
	public static final String AGENT_ID = "agentId"; //$NON-NLS-1$
	public static final byte ALARM_FILTER_INCLUDE = 1;
	public static final byte ALARM_FILTER_EXCLUDE = 2;
	public static final int CATALOG_TABLE_END_JOURNALING_ON = 1;
	public static final int CATALOG_TABLE_END_JOURNALING_OFF = 0;
	public static final byte COLUMN_SELECTION_DESELECTED = 0;
	public static final byte COLUMN_SELECTION_SELECTED = 1;
	public static final byte COLUMN_SELECTION_CRITICAL = 2;
	public static final byte COLUMN_SELECTION_DERIVED = 4;	
	public static final String EVALUATION_FREQUENCY_AFT = "*AFT"; //$NON-NLS-1$
	/**
	 * Each event type is a distinct power of two from 1 to 32, so several fit in one byte with
	 * bitwise OR; for example, 5 is diagnostic plus information.
	 */
	public static final byte EVENT_TYPE_DIAGNOSTIC = 1;
	public static final byte EVENT_TYPE_ERROR = 2;
	public static final byte EVENT_TYPE_INFORMATION = 4;
	public static final byte EVENT_TYPE_ESCAPE = 8;
	public static final byte EVENT_TYPE_WARNING = 16;
	public static final byte EVENT_TYPE_NOTICE = 32;
	/**
	 * Mapping codes are ASCII characters stored as bytes. MAP_TO_OTHER is the digit '0', which is
	 * a different byte from the letter 'O' used by MAP_TO_STRING_CONSTANT.
	 */
	public static final byte MAP_TO_NULL = 'N';
	public static final byte MAP_TO_ZERO = 'Z';
	public static final byte MAP_TO_BLANK = 'B';
	public static final byte MAP_TO_STRING_CONSTANT = 'O';
	public static final byte MAP_TO_CURRENT_DATE = 'C';
	public static final byte MAP_TO_DEFAULT = 'D';
	public static final byte MAP_TO_OTHER = '0';
	public static final byte MAP_TO_READONLY = 'R';
	public static final byte NATIVE_DATATYPE_VARIABLE_SCALE = 1;
	public static final byte NATIVE_DATATYPE_RESTRICT_SCALE = 2;
	public static final byte CR_METHOD_PUBLISHER_WINS = 1;
	public static final byte CR_METHOD_SUBSCRIBER_WINS = 2;
	public static final byte CR_METHOD_LARGEST_VALUE_WINS = 3;
	public static final byte CR_METHOD_SMALLEST_VALUE_WINS = 4;
	public static final byte CR_METHOD_USER_EXIT = 5;
	public static final byte CR_METHOD_NONE = 6;
	/**
	 * Replication methods are also single bits from 1 to 16. UPDATE_METHOD_RRN below reuses the
	 * value 4, so a bare value only has meaning together with the field it came from.
	 */
	public static final byte REPLICATION_METHOD_MIRROR = 1;
	public static final byte REPLICATION_METHOD_REFRESH = 2;
	public static final byte REPLICATION_METHOD_PRIMARY_KEY_UPDATE = 4;
	public static final byte REPLICATION_METHOD_RRN_UPDATE = 8;
	public static final byte REPLICATION_METHOD_RECURSIVE_PREVENTION = 16;
	public static final String TS_SYSTEM_ADMINISTRATOR = "TS System Administrator";
	public static final String TS_ADMINISTRATOR = "TS Administrator";
	public static final String TS_OPERATOR = "TS Operator";
	public static final String TS_MONITOR = "TS Monitor";
	public static final byte TABLE_REDESCRIBE = 1;
	public static final byte TABLE_MULTIMEMBER = 2;
	public static final String USER_EXIT_FUNCTION_PATH_NOT_APPLICABLE = "N/A"; //$NON-NLS-1$	
	public static final byte UPDATE_METHOD_RRN = 4;
	public static final byte UPDATE_METHOD_PRIMARY_KEY = 5;
	/**
	 * NO has the same byte value as MAP_TO_NULL ('N'), so the field being read decides which
	 * meaning applies.
	 */
	public static final byte NO = 'N';
	public static final byte YES = 'Y';
}
