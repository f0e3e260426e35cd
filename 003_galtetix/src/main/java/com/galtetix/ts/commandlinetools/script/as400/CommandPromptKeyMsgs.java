/*
 * Lists the message identifiers that legacy command source uses for its prompt text, so the text
 * itself lives in a message file rather than in this code. The identifiers fall into two ranges.
 * The DMU10xx ids label individual parameters. The DMU12xx ids are whole-command titles, used as
 * the CMD PROMPT value that LegacyCommand.formatLegacyCmdSource writes first. As in the other
 * mapping classes, the fields are instance members that are read through the shared
 * Constants.COMMAND_PROMPT_KEYS object.
 */
package com.galtetix.ts.commandlinetools.script.as400;

public class CommandPromptKeyMsgs {
    
    /**
     * Parameter prompt ids run in sequence from DMU1001. Each new parameter prompt should take an
     * id that is not yet used in this block, because two fields with the same id would show the
     * same prompt text.
     */
    public final String SUBSCRIPTION_NAME = "DMU1001";
    public final String INSTANCE_NAME = "DMU1002";
    public final String TABLE_NAME = "DMU1003";
    public final String LOCATION = "DMU1004";
    public final String END_TYPE = "DMU1005";
    public final String OUTPUT_TO = "DMU1006";
    public final String BOOKMARK = "DMU1007";
    public final String REPLICATION_METHOD = "DMU1008";
    public final String SOURCE_SUBSCRIPTION = "DMU1009";
    public final String TARGET_SUBSCRIPTION = "DMU1010";
    public final String DETAIL = "DMU1011";
    public final String TABLES = "DMU1012";
    public final String USER ="DMU1013";
    public final String PASSWORD ="DMU1014";
    public final String OPTION ="DMU1015";
    public final String MAXIMUM_EVENTS = "DMU1016";
    public final String ALL_SUBSCRIPTIONS = "DMU1017";
    public final String JOURNAL = "DMU1018";
    public final String STARTING_JOURNAL_RECEIVER = "DMU1019";
    public final String STARTING_SEQUENCE_NUMBER = "DMU1020";
    public final String STARTING_DATE = "DMU1021";
    public final String STARTING_TIME = "DMU1022";
    public final String RESET_ALL_POSITIONS = "DMU1023";
    /**
     * LegacyCommand.addQualDefinition reads this id to prompt for the library part of a qualified
     * name. Changing it therefore changes the prompt on every qualified parameter that is
     * generated.
     */
    public final String LIBRARY_NAME = "DMU1024";
    public final String VERBOSE = "DMU1025";
    public final String POSITION_TYPE = "DMU1026";
    public final String LOCALE = "DMU1027";
    public final String OUTPUT_STREAM_FILE = "DMU1028";
    public final String BOOKMARK_INPUT_FILE = "DMU1029";
    public final String BOOKMARK_IN_HEX = "DMU1030";
    public final String BOOKMARK_TIMESTAMP = "DMU1031";
    public final String POSITION_RETURN_VARIABLE = "DMU1032";
    public final String SOURCE_ID = "DMU1033";
    public final String SCHEMA = "DMU1034";
    public final String TABLE = "DMU1035";
    public final String CLEAR = "DMU1036";
    public final String END_TIME = "DMU1037";
    public final String END_POSITION = "DMU1038";
    public final String WAIT = "DMU1039";
    public final String UPGRADE = "DMU1040";
    public final String DISPLAY = "DMU1041";
    public final String RESET_SCN = "DMU1042";
     
    /**
     * Command title ids start at DMU1201. A caller passes one of these as
     * legacyCmdPromptMessageId, and it ends up in the "CMD PROMPT(...)" line at the top of the
     * generated source.
     */
    public final String TITLE_BACKUP_METADATA = "DMU1201";
    public final String TITLE_CLEAR_CHANGE_LOG = "DMU1202";
    public final String TITLE_CLEAR_EVENT_LOG = "DMU1203";
    public final String TITLE_DESCRIBE = "DMU1204";
    public final String TITLE_END_REPLICATION = "DMU1205";
    public final String TITLE_FLAG_FOR_REFRESH = "DMU1206";
    public final String TITLE_GET_SUBSCRIPTION_STATUS = "DMU1207";
    public final String TITLE_PARK = "DMU1208";
    public final String TITLE_READD_TABLE = "DMU1209";
    public final String TITLE_REASSIGGN_TABLE = "DMU1210";
    public final String TITLE_REFRESH = "DMU1211";
    public final String TITLE_SET_JOURNAL_POSITION = "DMU1213";
    public final String TITLE_MARK_TABLE_ACTIVE = "DMU1214";
    public final String TITLE_SET_PROPERTY = "DMU1215";
    public final String TITLE_SET_REPL_METHOD = "DMU1216";
    public final String TITLE_SHOW_BOOKMARK = "DMU1217";
    public final String TITLE_SHOW_EVENTS = "DMU1218";
    public final String TITLE_SHOW_CDC_POSITION = "DMU1219";
    public final String TITLE_SHOW_VERSION = "DMU1220";
    public final String TITLE_SHUTDOWN = "DMU1221";
    public final String TITLE_START_MIRROR = "DMU1222";
    public final String TITLE_START_PB_COMMANDER = "DMU1223";
    public final String TITLE_START_UP = "DMU1224";
    public final String TITLE_EXPORT_CONFIG = "DMU1225";
    public final String TITLE_IMPORT_CONFIG = "DMU1226";
    public final String TITLE_CONFIGURATION_TOOL = "DMU1227";
    
    /**
     * The titles continue the same DMU12xx sequence, one id per command, and match commands in
     * CommandNameMapping such as SET_BOOKMARK and DECODE_BOOKMARK.
     */
    public final String TITLE_SET_BOOKMARK = "DMU1228";
    public final String TITLE_DECODE_BOOKMARK = "DMU1229";
    public final String TITLE_RETRIEVE_CDC_POSITION = "DMU1230";
    public final String TITLE_VIEW_REPAIR_SQL = "DMU1231";
    public final String TITLE_RUN_REPAIR_SQL = "DMU1232";
    public final String TITLE_DECODE_TRACE = "DMU1233";
    public final String TITLE_SUPPL_LOG_EVAL = "DMU1234";

}
