package com.galtetix.ts.enginemsg;

/**
 * All TSEngine message field values.
 */
public interface FieldValueConstants
{
    /**
     * Indicates if an operation is ok.
     */
    byte ACKNOWLEDGE_OK = 1;


    /**
     * Indicates if an operation is NOT ok.
     */
    byte ACKNOWLEDGE_NOT_OK = 0;


    /**
     * Indicates if an operation is ok, but something may not be.
     * <br>Typically put in an acknowledge to indicate something that the
     * receiver of the acknowledge should be aware about.
     */
    byte ACKNOWLEDGE_OK_BUT = 2;


    /**
     * Field generic true flag which is used when a field takes only zero or not zero flag.
     */
    byte FIELD_GENERIC_TRUE = 1;


    /**
     * Field generic false flag which is used when a field takes only zero or not zero flag.
     */
    byte FIELD_GENERIC_FALSE = 0;

    /**
     * Value of byte order big endian.
     */
    byte BYTE_ORDER_BIG_ENDIAN = 1;

    /**
     * Value of byte order little endian.
     */
    byte BYTE_ORDER_LITTLE_ENDIAN = 0;

    /**
     * Bit flags for Column flags fields.
     *
     * Mask of before data.
     */
    byte COLUMN_FLAGS_BEFORE_IMAGE_SENT = 1;

    /**
     * Mask of before data fragmented.
     */
    byte COLUMN_FLAGS_BEFORE_IMAGE_FRAGM = 2;

    /**
     * Mask of after data.
     */
    byte COLUMN_FLAGS_AFTER_IMAGE_SENT = 4;

    /**
     * Mask of after data fragmented.
     */
    byte COLUMN_FLAGS_AFTER_IMAGE_FRAGM = 8;

    /**
     * Mask of Before = After flag.
     */
    byte COLUMN_FLAGS_BEFORE_EQ_AFTER = 16;


    /**
     * When Finish Update is issued, ignore any outstanding things.
     */
    byte FINISH_UPDATE_IGNORE_OUTSTANDING = 0;

    /**
     * When Finish Update is issued, process any outstanding things.
     */
    byte FINISH_UPDATE_PROCESS_OUTSTANDING = 1;

    /**
     * The activeRefresh flag is not changed.
     */
    byte ACTIVE_REFRESH_FLAG_CHANGE_NOT_MADE = 0;

    /**
     * The activeRefresh flag has been changed.
     */
    byte ACTIVE_REFRESH_FLAG_CHANGE_MADE = 1;

    /**
     * Kind of mapping is refresh.
     */
    byte REPLICATION_TYPE_REFRESH = 1;

    /**
     * Kind of mapping is Continuous Mirroring.
     */
    byte REPLICATION_TYPE_CONTINUOUS_MIRRORING = 2;

    /**
     * Kind of mapping is Net-change Mirror (all timing).
     */
    byte REPLICATION_TYPE_NET_CHANGE_MIRRORING = 3;

    /**
     * Kind of mapping is timed net-change
     */
    byte REPLICATION_TYPE_TIMED_NET_CHANGE = 4;


    /**
     * Describe failed, we send Shutdown message
     */
    byte DESCRIBE_FAILED = 0x6F;


    /**
     * Immediate shutdown flag
     */
    byte SHUTDOWN_IMMEDIATE = 1;

    /**
     * Controlled shutdown flag
     */
    byte SHUTDOWN_CONTROLLED = 2;

    /**
     * Reason for shutdown. Error on target side.
     */
    byte SHUTDOWN_REASON_ERROR = 1;


    /**
     * Reason for shutdown. Shutdown issued by user.
     */
    byte SHUTDOWN_REASON_USER = 2;

    /**
     * Reason for shutdown. Error on source side.
     */
    byte SHUTDOWN_REASON_SOURCE_REQUEST = 3;

    /**
     * Reason for shutdown. Batch complete.
     */
    byte SHUTDOWN_REASON_COMPLETE = 4;

    /**
     * Reason for shutdown. Target database connection failure.
     */
    byte SHUTDOWN_REASON_DATABASE_CONNECTION = 5;

    /**
     * Text for insert in repl log
     */
    String REPL_INSERT_TEXT = "PT";

    /**
     * Text for update after in repl log
     */
    String REPL_UPDATE_AFTER_TEXT = "UP";

    /**
     * Text for update before in repl log
     */
    String REPL_UPDATE_BEFORE_TEXT = "UB";

    /**
     * Text for delete in repl log
     */
    String REPL_DELETE_TEXT = "DL";


    /**
     * Text for filtered delete in repl log
     */
    String REPL_FILTERED_DELETE_TEXT = "FD";


    /**
     * Text for filtered insert in repl log
     */
    String REPL_FILTERED_INSERT_TEXT = "FI";


    /**
     * Text for refresh clear file in repl log
     */
    String REPL_CLEAR_FILE_TEXT = "CR";

    /**
     * Text for marking start of table refresh in repl table
     */
    String REPL_REFRESHSTARTS_TEXT = "RS";

    /**
     * Text for marking End of table refresh in repl table
     */
    String REPL_REFRESHENDS_TEXT = "RE";

    /**
     * Text for second entry on one line for refresh.
     */
    String REPL_REFRESHENTRY_TEXT = "RR";


    /**
     * Conversation code page conversion.
     */
    byte CODE_PAGE_TYPE_CONVERSATION = 0;

    /**
     * Data code page conversion.
     */
    byte CODE_PAGE_TYPE_DATA = 1;

    /**
     * Column name code page conversion.
     */
    byte CODE_PAGE_TYPE_COLUMN = 2;


    /**
     * data stream NOT_REQUIRED value
     */
    byte NOT_REQUIRED = 0;
    /**
     * REQUIRED_ON_* are bit flags that can be ORed together, with NOT_REQUIRED as the empty set.
     * For example, insert plus update is 0x5. These values go into message fields, so both ends
     * must agree on them.
     */
    byte REQUIRED_ON_INSERT = 0x1;
    byte REQUIRED_ON_DELETE = 0x2;
    byte REQUIRED_ON_UPDATE = 0x4;


    /**
     * Table states are exclusive codes rather than flags, so compare them by equality. As
     * interface constants they are inlined into callers at compile time, so a change here needs
     * those callers recompiled.
     */
    byte TABLE_STATE_IDLE = 0;
    byte TABLE_STATE_ACTIVE = 1;
    byte TABLE_STATE_EXTERNAL_LOAD = 2;
    byte TABLE_STATE_INTERNAL_LOAD_TARGET = 3;
    byte TABLE_STATE_INTERNAL_LOAD_SOURCE = 4;

    /**
     * An exclusive choice between copying and moving a table; only 0 and 1 are defined.
     */
    byte COPY_TABLE = 0;
    byte MOVE_TABLE = 1;
}
