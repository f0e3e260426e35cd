package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;

public interface EAMessagesConstants
{

	/// Replication modes
	public static final int REPL_REFRESH = 1;
	public static final int REPL_CONTINUOUS = 2;
	public static final int REPL_PERIODIC = 3;
	public static final int REPL_COMMIT_BOUNDARY = 4;
	public static final int REPL_SCHEDULED_END = 5;
	/**
	 * Values are unique only within a group: these share 1 with REPL_REFRESH, so compare a value
	 * only against constants of its own group.
	 */
	public static final int COMPLETE_BEFORE_RETURNING = 1;
	public static final int REFRESH_STATUS_ALL = 1;
	public static final int REFRESH_STATUS_FLAG = 2;

	/// Replication end types
	public static final int REPL_END_IMMEDIATE_V6R3 = 3;
	public static final int REPL_END_CONTROLLED_V6R3 = 4;
	public static final int REPL_END_SCHEDULED_END = 5;
	public static final int REPL_END_NORMAL = 6;
	public static final int REPL_END_IMMEDIATE = 7;
	public static final int REPL_END_ABORT = 8;

	/// Table replication type flags
	public static final int TABLE_REPL_TYPE_REFRESH = 0x02;
	public static final int TABLE_REPL_TYPE_MIRROR = 0x01;
	public static final int TABLE_REPL_TYPE_PREVENT_RECURSION = 0x10;
	/**
	 * These are selectors, not flags: source is 0 and target is 1.
	 */
	public static final int CLEAR_SOURCE_AGENT_LOG = 0;
	public static final int CLEAR_TARGET_AGENT_LOG = 1;

	// Index modes
	public static final int INDEX_MODE_INDEX_NAME = 1;
	public static final int INDEX_MODE_ALL_SEARCHABLE = 2;
	public static final int INDEX_MODE_USER_SPECIFIED = 3;

	// Scheduled end value types
	public static final int SCHEDULED_END_VALUE_TYPE_NOT_SET = 0;
	public static final int SCHEDULED_END_VALUE_TYPE_LOG_POSITION = 1;
	public static final int SCHEDULED_END_VALUE_TYPE_LOCAL_TIME = 2;
	public static final int SCHEDULED_END_VALUE_TYPE_UTC_TIME = 3;
	public static final int SCHEDULED_END_VALUE_TYPE_NOW = 4;

	/// Mapping set column types
	/////Column is set to 0
	public static final char MAPPING_SET_TO_ZERO = 'Z';
	/////Column is set to NULL
	public static final char MAPPING_SET_TO_NULL = 'N';
	/////Column is set to blank
	public static final char MAPPING_SET_TO_BLANK = 'B';
	/////Column is set to current date
	public static final char MAPPING_SET_TO_CURDATE = 'C';
	/////Column is set to system default value
	public static final char MAPPING_SET_TO_DEFAULT = 'D';
	/////Column is set to a string constant
	public static final char MAPPING_SET_TO_STRING_CONSTANT = 'O';
	/////Column value is taken from a source column
	public static final char MAPPING_SET_TO_SOURCE_COLUMN = '1';
	/////Column is set to a calculated value
	public static final char MAPPING_SET_TO_DERIVED_EXPRESSION = 'E';
	/////Column is set to a journal control field
	public static final char MAPPING_SET_TO_JOURNAL_CONTROL_FIELD = 'J';
	/////Column is read only in the table map
	public static final char MAPPING_SET_TO_READ_ONLY = 'R';

	/// Target Assignment Types
	/////Unassigned
	public static final byte ASSIGNMENT_UNASSIGNED = (byte)1;
	/////Standard
	public static final byte ASSIGNMENT_STANDARD = (byte)2;
	/////Audit
	public static final byte ASSIGNMENT_AUDIT = (byte)3;
	/////Summarization
	public static final byte ASSIGNMENT_SUMMARIZATION = (byte)4;
	/////Consolidation mapped one to one
	public static final byte ASSIGNMENT_CONSOLIDATION_ONE_TO_ONE = (byte)5;
	/////Consolidation mapped one to many
	public static final byte ASSIGNMENT_CONSOLIDATION_ONE_TO_MANY = (byte)6;
	/////Input to a Adaptive Apply Mapping
	public static final byte ASSIGNMENT_ADAPTIVE_APPLY = (byte)7;

	/// Conflict detection resolution methods
	public static final byte CDR_METHOD_PUBLISHER_WINS = (byte)1;
	public static final byte CDR_METHOD_SUBSCRIBER_WINS = (byte)2;
	public static final byte CDR_METHOD_LARGEST_VALUE_WINS = (byte)3;
	public static final byte CDR_METHOD_SMALLEST_VALUE_WINS = (byte)4;
	public static final byte CDR_METHOD_USER_EXIT = (byte)5;
	public static final byte CDR_METHOD_NONE = (byte)6;

	/**
	 * Each status carries an explicit byte code from 0 to 9. Reordering the constants changes
	 * their ordinals but not the codes.
	 */
	public enum TableReplicationStatus
	{
		TABLE_REPL_STATUS_IDLE(0),
		TABLE_REPL_STATUS_REFRESH(1),
		TABLE_REPL_STATUS_REQUEST_ACTIVE(2),
		TABLE_REPL_STATUS_ACTIVE(3),
		TABLE_REPL_STATUS_REFRESH_EXTERNAL(4),
		TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL(5),
		TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE(6),
		TABLE_REPL_STATUS_FIXUP_REFRESH(7),			///Fixup refresh without refresh log detail
		TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG(8),	///Fixup refresh with refresh log detail
		TABLE_REPL_STATUS_REFRESH_ONLY_LOG(9);			///Capture side only refresh additional mode

		private final byte value;

		TableReplicationStatus(int value)
		{
			this.value = (byte) value;
		}

		public byte getValue()
		{
			return value;
		}

		public boolean isIdle()
		{
			// The instance and static predicates repeat the same case lists. A new status must be
			// added to both and to getTableReplicationStatus.
			switch (value)
			{
				case 0:
					return true;
				default:
					return false;
			}
		}

		public boolean isActive()
		{
			switch (value)
			{
				case 2: //TABLE_REPL_STATUS_REQUEST_ACTIVE
				case 3: //TABLE_REPL_STATUS_ACTIVE
					return true;
				default:
					return false;
			}
		}

		public boolean isRefresh()
		{
			switch (value)
			{
				// Every status except idle, request active and active counts as a refresh,
				// including the fixup and refresh-only-log statuses.
				case 1: //TABLE_REPL_STATUS_REFRESH
				case 4: //TABLE_REPL_STATUS_REFRESH_EXTERNAL
				case 5: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
				case 6: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
				case 7: //TABLE_REPL_STATUS_FIXUP_REFRESH
				case 8: //TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG
				case 9: //TABLE_REPL_STATUS_REFRESH_ONLY_LOG
					return true;
				default:
					return false;
			}
		}

		public boolean isRefreshWhileMirror()
		{
			switch (value)
			{
				case 5: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
				case 6: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
					return true;
				default:
					return false;
			}
		}

		/**
		 * Covers external refresh and both refresh-while-mirror statuses, but not the plain
		 * refresh (1).
		 */
		public boolean isRefreshWhileMirrorOrExtRefresh()
		{
			switch (value)
			{
				case 4: //TABLE_REPL_STATUS_REFRESH_EXTERNAL
				case 5: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
				case 6: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
					return true;
				default:
					return false;
			}
		}

		public boolean isRefreshFixup()
		{
			switch (value)
			{
				// REFRESH_ONLY_LOG is treated as a fixup here, although its name does not say so.
				case 7: //TABLE_REPL_STATUS_FIXUP_REFRESH
				case 8: //TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG
				case 9: //TABLE_REPL_STATUS_REFRESH_ONLY_LOG
					return true;
				default:
					return false;
			}
		}

		/**
		 * The static forms test a raw byte directly, so an unknown code returns false instead of
		 * throwing.
		 */
		public static boolean isIdle(byte value)
		{
			switch (value)
			{
				case 0:
					return true;
				default:
					return false;
			}
		}

		public static boolean isActive(byte value)
		{
			switch (value)
			{
				case 2: //TABLE_REPL_STATUS_REQUEST_ACTIVE
				case 3: //TABLE_REPL_STATUS_ACTIVE
					return true;
				default:
					return false;
			}
		}

		public static boolean isRefresh(byte value)
		{
			switch (value)
			{
				case 1: //TABLE_REPL_STATUS_REFRESH
				case 4: //TABLE_REPL_STATUS_REFRESH_EXTERNAL
				case 5: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
				case 6: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
				case 7: //TABLE_REPL_STATUS_FIXUP_REFRESH
				case 8: //TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG
				case 9: //TABLE_REPL_STATUS_REFRESH_ONLY_LOG
					return true;
				default:
					return false;
			}
		}

		public static boolean isRefreshWhileMirrorOrExtRefresh(byte value)
		{
			switch (value)
			{
				case 4: //TABLE_REPL_STATUS_REFRESH_EXTERNAL
				case 5: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
				case 6: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
					return true;
				default:
					return false;
			}
		}

		public static boolean isRefreshWhileMirror(byte value)
		{
			switch (value)
			{
				case 5: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
				case 6: //TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
					return true;
				default:
					return false;
			}
		}

		public static boolean isRefreshFixup(byte value)
		{
			switch (value)
			{
				case 7: //TABLE_REPL_STATUS_FIXUP_REFRESH
				case 8: //TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG
				case 9: //TABLE_REPL_STATUS_REFRESH_ONLY_LOG
					return true;
				default:
					return false;
			}
		}

		/**
		 * Any byte outside 0 to 9, including negative ones, throws NecessityException.
		 */
		public static TableReplicationStatus getTableReplicationStatus(byte value)
		{
			switch (value)
			{
				case 0: return(TABLE_REPL_STATUS_IDLE);
				case 1: return(TABLE_REPL_STATUS_REFRESH);
				case 2: return(TABLE_REPL_STATUS_REQUEST_ACTIVE);
				case 3: return(TABLE_REPL_STATUS_ACTIVE);
				case 4: return(TABLE_REPL_STATUS_REFRESH_EXTERNAL);
				case 5: return(TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL);
				case 6: return(TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE);
				case 7: return(TABLE_REPL_STATUS_FIXUP_REFRESH);
				case 8: return(TABLE_REPL_STATUS_FIXUP_REFRESH_WITH_LOG);
				case 9: return(TABLE_REPL_STATUS_REFRESH_ONLY_LOG);
			}
			throw new NecessityException(value);
		}
	}
}
