/*
 * Holds command-line utility names as public final String instance fields, one per command, for
 * other code to read by field name. Because the fields are not static, the values are reached
 * through an instance of the class. Most values carry trailing whitespace after the name, so a
 * reader of a field receives the padded string, not just the visible command name. Only three
 * values have no trailing whitespace at all.
 */
package com.galtetix.ts.commandlinetools.script;

/**
* This class contains mapping from the legacy utilities/commands to the Solution Server utility names.
 *
 */
@SuppressWarnings("nls")
public class CommandToArgsMapping {
    /**
     * The value is the command name followed by spaces, so a plain equals against the bare name
     * dmstartmirror does not match, while a trimmed copy does.
     */
    public final String START_MIRROR = "dmstartmirror                 ";
    public final String BACKUP_METADATA = "dmbackupmd                    ";
    public final String CLEAR_CHANGE_LOG = "dmclearstagingstore           ";
    public final String CLEAR_LOG = "dmclearlog                    ";
    public final String RUN_REPAIR_SQL = "dmrunrepairsql                ";
    public final String DESCRIBE = "dmdescribe                    ";
    public final String END_REPLICATION = "dmendreplication              ";
    public final String GET_SUBSCRIPTION_STATUS = "dmgetsubscriptionstatus       ";
    public final String RE_ADD_TABLE = "dmreaddtable                  ";
    public final String RE_ASSIGN_TABLE = "dmreassigntable               ";
    public final String REFRESH = "dmrefresh                     ";
    public final String SET_BOOKMARK = "dmsetbookmark                 ";
    public final String MARK_TABLE_CAPTURE_POINT = "dmmarktablecapturepoint       ";
    public final String SET_REPLICATION_METHOD = "dmsetreplicationmethod        ";
    public final String SHOW_BOOKMARK = "dmshowbookmark                ";
    public final String SUPPLEMENTALLOGEVALLIST = "dmsupplementallogevallist     ";
    public final String VIEW_REPAIR_SQL = "dmviewrepairsql               ";
    public final String DECODE_BOOKMARK = "dmdecodebookmark              ";
    public final String SHOW_VERSION = "dmshowversion                 ";
    public final String SHUT_DOWN = "dmshutdown                    ";
    public final String START_UP32 = "dmts32                        ";
    public final String START_UP64 = "dmts64                        ";
    public final String SET_ACCESS_SERVER_PRMS = "dmsetaccessserverparams       ";
    public final String SHOW_EVENTS = "dmshowevents                  ";
    public final String SHOW_LOG_DEPENDENCY = "dmshowlogdependency           ";
    public final String RETRIEVE_LOG_DEPENDENCY = "dmretrievelogdependency       ";
    public final String START_PB_COMMANDER = "dmmdcommander                 ";
    public final String START_PB_CONSOLE = "dmmdconsole                   ";
    public final String FLAG_FOR_REFRESH = "dmflagforrefresh              ";
    public final String PARK = "dmpark                        ";
    public final String TS_EXPORT_CONFIG = "dmexportconfiguration         ";
    public final String TS_IMPORT_CONFIG = "dmimportconfiguration         ";
    public final String SET_PROPERTY = "dmset                         ";
    public final String CONFIGURATION_TOOL = "dmconfigurets                 ";
    public final String TERMINATE = "dmterminate                   ";
    /**
     * SUPPORT_INFO is the field name that CollectSupportInfo.getJavaCmdName reads.
     */
    public final String SUPPORT_INFO = "dmsupportinfo                 ";
    public final String ENABLE_CONTINUOUS_CAPTURE = "dmenablecontinuouscapture     ";
    public final String DISABLE_CONTINUOUS_CAPTURE = "dmdisablecontinuouscapture    ";
    public final String FLUSH_ARCHIVE_HISTORY = "dmflusharchivehistory         ";
    public final String GET_STAGING_STORE_STATUS = "dmgetstagingstorestatus       ";
    public final String ARCHIVE_LOG_AVAILABLE = "dmarchivelogavailable         ";
    public final String ARCHIVE_LOG_REMOVED = "dmarchivelogremoved           ";
    /**
     * CREATE_CLUSTER_SERVICE is the field name that CreateClusterService.getJavaCmdName reads.
     */
    public final String CREATE_CLUSTER_SERVICE = "dmcreateclusterservice        ";
    /**
     * Unlike most fields, this value and the next two have no trailing whitespace, so each is
     * exactly the command name.
     */
    public final String SHOW_SUP_LOG_DEPENDENCY = "dmshowsupplementalloggingdependency";
    public final String REDUCE_SUP_LOG_DEPENDENCY = "dmreducesupplementalloggingdependency";
    public final String WRITE_STAGING_STORE_TO_DISK = "dmwritestagingstoretodisk";
    public final String DECODE_TRACE = "dmdecodetrace                 ";
    public final String MARK_EXTERNAL_UNLOAD_START = "dmmarkexternalunloadstart     ";
    public final String MARK_EXTERNAL_UNLOAD_END = "dmmarkexternalunloadend       ";
    public final String CHANGE_TABLE_STATE = "dmchangetablestate            ";
    /**
     * The padding here starts with tab characters and ends with spaces; String.trim removes both
     * and leaves dmdumpthreads.
     */
    public final String DUMP_THREADS = "dmdumpthreads\t\t\t\t     ";
    public final String FAILOVER_RECOVERY = "dmfailoverrecovery            ";

}
