/*
 * Holds the command-name strings that the utilities return from getJavaCmdName, one public
 * constant per command. Most values are the command name followed by trailing spaces, but several
 * of the longer names carry no padding and DUMP_THREADS is padded with tab characters before its
 * spaces. Any code that compares these values or uses them as keys sees the exact strings, padding
 * included. The class has no methods and no state beyond these constants.
 */
package com.galtetix.ts.commandlinetools.script;

/**
 * This mapping is a helper class that Java uses to get the right arguments for its commands
 */

public class CommandToArgsMapping {
    /**
     * Values are kept verbatim with their whitespace; changing the padding changes what every
     * getJavaCmdName caller receives.
     */
    public static final String START_MIRROR                     = "dmstartmirror                 ";
    public static final String BACKUP_METADATA                  = "dmbackupmd                    ";
    public static final String CLEAR_CHANGE_LOG                 = "dmclearstagingstore           ";
    public static final String CLEAR_LOG                        = "dmclearlog                    ";
    public static final String RUN_REPAIR_SQL                   = "dmrunrepairsql                ";
    public static final String DESCRIBE                         = "dmdescribe                    ";
    public static final String END_REPLICATION                  = "dmendreplication              ";
    public static final String GET_SUBSCRIPTION_STATUS          = "dmgetsubscriptionstatus       ";
    public static final String RE_ADD_TABLE                     = "dmreaddtable                  ";
    public static final String RE_ASSIGN_TABLE                  = "dmreassigntable               ";
    public static final String REFRESH                          = "dmrefresh                     ";
    public static final String SET_BOOKMARK                     = "dmsetbookmark                 ";
    public static final String MARK_TABLE_CAPTURE_POINT         = "dmmarktablecapturepoint       ";
    public static final String SET_REPLICATION_METHOD           = "dmsetreplicationmethod        ";
    public static final String SHOW_BOOKMARK                    = "dmshowbookmark                ";
    public static final String SUPPLEMENTALLOGEVALLIST          = "dmsupplementallogevallist     ";
    public static final String VIEW_REPAIR_SQL                  = "dmviewrepairsql               ";
    public static final String DECODE_BOOKMARK                  = "dmdecodebookmark              ";
    public static final String SHOW_VERSION                     = "dmshowversion                 ";
    public static final String SHUT_DOWN                        = "dmshutdown                    ";
    public static final String START_UP32                       = "dmts32                        ";
    public static final String START_UP64                       = "dmts64                        ";
    public static final String SET_ACCESS_SERVER_PRMS           = "dmsetaccessserverparams       ";
    public static final String SHOW_EVENTS                      = "dmshowevents                  ";
    public static final String SHOW_LOG_DEPENDENCY              = "dmshowlogdependency           ";
    public static final String RETRIEVE_LOG_DEPENDENCY          = "dmretrievelogdependency       ";
    public static final String START_PB_COMMANDER               = "dmmdcommander                 ";
    public static final String START_PB_CONSOLE                 = "dmmdconsole                   ";
    public static final String FLAG_FOR_REFRESH                 = "dmflagforrefresh              ";
    public static final String PARK                             = "dmpark                        ";
    public static final String TS_EXPORT_CONFIG                 = "dmexportconfiguration         ";
    public static final String TS_IMPORT_CONFIG                 = "dmimportconfiguration         ";
    public static final String SET_PROPERTY                     = "dmset                         ";
    public static final String CONFIGURATION_TOOL               = "dmconfigurets                 ";
    public static final String TERMINATE                        = "dmterminate                   ";
    public static final String SUPPORT_INFO                     = "dmsupportinfo                 ";
	public static final String ENABLE_CONTINUOUS_CAPTURE		= "dmenablecontinuouscapture     ";
	public static final String DISABLE_CONTINUOUS_CAPTURE		= "dmdisablecontinuouscapture    ";
	public static final String FLUSH_ARCHIVE_HISTORY			= "dmflusharchivehistory         ";
	public static final String GET_STAGING_STORE_STATUS			= "dmgetstagingstorestatus       ";
	public static final String ARCHIVE_LOG_AVAILABLE			= "dmarchivelogavailable         ";
	public static final String ARCHIVE_LOG_REMOVED				= "dmarchivelogremoved           ";
    public static final String CREATE_CLUSTER_SERVICE           = "dmcreateclusterservice        ";
    /**
     * Unlike most entries, this name and the next two have no trailing padding.
     */
    public static final String SHOW_SUP_LOG_DEPENDENCY          = "dmshowsupplementalloggingdependency";
    public static final String REDUCE_SUP_LOG_DEPENDENCY        = "dmreducesupplementalloggingdependency";
    public static final String WRITE_STAGING_STORE_TO_DISK      = "dmwritestagingstoretodisk";
	public static final String DECODE_TRACE						= "dmdecodetrace                 ";
	public static final String MARK_EXTERNAL_UNLOAD_START		= "dmmarkexternalunloadstart     ";
	public static final String MARK_EXTERNAL_UNLOAD_END			= "dmmarkexternalunloadend       ";
    public static final String CHANGE_TABLE_STATE               = "dmchangetablestate            ";
	/**
	 * Padded with four tab characters followed by spaces, not with spaces alone.
	 */
	public static final String DUMP_THREADS						= "dmdumpthreads\t\t\t\t     ";
    public static final String FAILOVER_RECOVERY                = "dmfailoverrecovery            ";
	public static final String WAIT_FOR_LOG_POSITION			= "dmwaitforlogposition          ";

}
