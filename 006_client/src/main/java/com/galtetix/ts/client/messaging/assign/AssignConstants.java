package com.galtetix.ts.client.messaging.assign;

/**
 * These constants are used for controlling various processes in the assignments
 * area.
 */
public interface AssignConstants
{

    /**
     * This is the value for the mapping mode used to indicate that after the
     * user selects the source and target objects, the TS console should try to map
     * both the source and the target.
     */
    public static final int MAPPING_MODE_MAP_SOURCE_AND_TARGET = 0;

    /**
     * This is the value for the mapping mode used to indicate that after the
     * user selects the source and target objects, the TS console should try to map
     * only the source.
     */
    public static final int MAPPING_MODE_MAP_SOURCE_ONLY = 1;

    /**
     * This is the value for the mapping mode used to indicate that after the
     * user selects the source and target objects, the TS console should try to map
     * only the target.
     */
    public static final int MAPPING_MODE_MAP_TARGET_ONLY = 2;

    /**
     * This is the value for the mapping mode used to indicate that the source
     * is to be remapped.
     */
    public static final int MAPPING_MODE_REMAP_SOURCE = 3;

    /**
     * This value is used in the initial target message subset to indicate that
     * the destination message is the same as the source.
     */
    public static final int ASSIGN_MSG_DESTINATION_USE_SOURCE_TABLE = 0;

    /**
     * This value is used in the initial target message subset to indicate that
     * the destination will be based on a selected schema.
     */
    public static final int ASSIGN_MSG_DESTINATION_USE_IMPORT_SCHEMA = 1;

    /**
     * This value is used in the initial target message subset to indicate that
     * the destination will be based on a selected project.
     */
    public static final int ASSIGN_MSG_DESTINATION_USE_IMPORT_PROJECT = 2;

    /**
     * This value is used in the initial target message subset to indicate that
     * the destination will be based on an XML message.
     */
    public static final int ASSIGN_MSG_DESTINATION_USE_IMPORT_XML = 3;

    /**
     * This value is used in the initial target message subset to indicate that
     * the destination will use an empty message.
     */
    public static final int ASSIGN_MSG_DESTINATION_USE_EMPTY_MESSAGE = 4;

    /**
     * This value indicates that no index is to be used.
     */
    public static final int TABLE_INDEX_MODE_NONE = 0;

    /**
     * This value indicates that a user selected index is to be used.
     */
    public static final int TABLE_INDEX_MODE_INDEX_LIBRARY = 1;

    /**
     * This value indicates that an index will be generated for all searchable
     * columns.
     */
    public static final int TABLE_INDEX_MODE_ALL_SEARCHABLE_COLUMNS = 2;

    /**
     * This value indicates that the user selected columns are to be used when
     * creating the index for the table.
     */
    public static final int TABLE_INDEX_MODE_INDEX_COLUMNS = 3;


}
