/*
 * Locates Oracle redo and archived log files for a log reader. A static factory does one-time
 * shared setup: customer database parameters, reset SCN, archive manager, cached archive list,
 * mount point overrides and ASM login availability. It then returns the subclass that matches
 * replay, archive-only, log-shipping or standard mode. Subclasses implement the four abstract
 * lookups on top of shared helpers that fill the per-instance redoFiles list from the cached
 * archive list and reorder it. Callers then walk the candidates with getNextMember. All static
 * state is written under LOCK, so getRedoLogInformationController must run before any lookup.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for all redo log controllers; the static fields are shared by every instance, while
 * redoFiles, currMemberId and lastBadMemberId belong to one controller.
 */
public abstract class OracleRedoOnlineArchivedLogInformation
{
    /**
     * Mode values are chosen so that 2, 6 and 10 all have the bit with value 2 set, which
     * isArchivedOnly tests; 1 and 16 do not have it.
     */
    protected final static int REDOLOG_MODE_STANDARD = 1;
    protected final static int REDOLOG_MODE_ARCHIVED_LOG_ONLY = 2;
    protected final static int REDOLOG_MODE_MANUAL_LOG_SHIPPING = 6;
    protected final static int REDOLOG_MODE_DATAGUARD_LOG_SHIPPING = 10;
    protected final static int REDOLOG_MODE_REPLAY = 16;

    protected final static String filePathSeparator = System.getProperty("file.separator");

    protected final static int SCN_GAP_SLEEP_TIME_IN_MILLIS = 15000;

    /**
     * Selectors passed to getRedoFileNameByMethod to pick the SQL text and the cached-archive
     * lookup.
     */
    protected final static int REDOLOG_NEXT_FILE_QUERY_BY_SCN = 1;
    protected final static int REDOLOG_NEXT_FILE_QUERY_BY_SEQUENCE = 2;
    protected final static int REDOLOG_ALL_FILES_QUERY_BY_SCN = 3;
    protected final static int REDOLOG_ALL_FILES_QUERY_BY_SEQUENCE = 4;

    protected final static int QUERY_RETRY_COUNT = 3;

    /**
     * Text substituted for ONLINE_LOG_NEXT_CHANGE_NUMBER_SUB in the online-log half of the detail
     * queries: older databases always get NULL, newer ones map the listed sentinel value to NULL
     * and otherwise keep next_change#.
     */
    protected final static String ONLINE_LOG_NEXT_CHANGE_NUMBER = "NULL nextscn";
    protected final static String ONLINE_LOG_NEXT_CHANGE_NUMBER_11GR2_AND_ABOVE = "CASE next_change# " +
        "WHEN 281474976710655 THEN NULL " +
        "ELSE next_change# END nextscn";

    /**
     * Placeholder in the detail queries; replaceOnlineLogName swaps it for one of the two
     * expressions above before the query is run.
     */
    protected final static String ONLINE_LOG_NEXT_CHANGE_NUMBER_SUB = "<online_next_change>";
    
    /**
     * Set only inside initialize and only when ASM credentials are configured; checkRedoFileAccess
     * combines it with REMOTE_LOG_READING mode to reject ASM files.
     */
    protected static boolean isExaDataSource = false;

    /**
     * Online members of the thread come first (isarchive 0), then archived copies ordered by
     * dest_id, newest sequence first. Archived rows start at the highest sequence whose
     * first_change# is at or below the search SCN. Bind order is thread, thread, reset SCN, SCN,
     * reset SCN, thread. Online rows report fileSize 0, so checkRedoFileAccess skips the size
     * comparison for them.
     */
    protected final static String SQL_GET_REDO_LOG_DETAIL_BY_SCN =
        "(SELECT l.thread# threadnum, l.sequence# seqnum,        ROW_NUMBER() OVER (ORDER BY lf.member) memberid,        " +
        "lf.member name, l.first_change# firstscn, l.first_time,       " +
        OracleRedoOnlineArchivedLogInformation.ONLINE_LOG_NEXT_CHANGE_NUMBER_SUB + ",       NULL, 0 isarchive, 0 dest_id, 'A' status, 0 fileSize, NULL   FROM v$log l, v$logfile lf " +
        "WHERE l.thread# = ?    AND l.group# = lf.group#    AND lf.status is NULL    AND l.status in ('CURRENT', 'ACTIVE', 'INACTIVE'))  " +
        "UNION (SELECT thread# threadnum, sequence# seqnum, rownum memberid,        name, first_change# firstscn, first_time,        " +
        "next_change# nextscn, next_time, 1 isarchive, dest_id, status,        ((blocks+1)*block_size) fileSize, completion_time   FROM v$archived_log  " +
        "WHERE thread# = ?    AND standby_dest <> 'YES'    AND resetlogs_change#= ?    AND sequence# >=  " +
        "(SELECT MAX(SEQUENCE#) " +
        "    FROM v$archived_log " +
        "   WHERE first_change# <= ? " +
        "     AND resetlogs_change# = ? " +
        "     AND thread# = ? )) " +
        " ORDER BY isarchive ASC, dest_id ASC, seqnum DESC";

    /**
     * Same columns and ordering as the SCN query, but both halves keep every log with sequence at
     * or above the search value; bind order is thread, sequence, thread, sequence, reset SCN.
     */
    protected final static String SQL_GET_REDO_LOG_DETAIL_BY_SEQUENCE =
        "(SELECT l.thread# threadnum, l.sequence# seqnum,  ROW_NUMBER() OVER (ORDER BY lf.member) memberid,  " +
        "lf.member name, l.first_change# firstscn, l.first_time,  " +
        OracleRedoOnlineArchivedLogInformation.ONLINE_LOG_NEXT_CHANGE_NUMBER_SUB + ", NULL, 0 isarchive, 0 dest_id, 'A' status, 0 fileSize, NULL  " +
        "FROM v$log l, v$logfile lf WHERE l.thread# = ?  AND l.sequence# >= ?  AND l.group# = lf.group#  AND lf.status is NULL)  " +
        "UNION (SELECT thread# threadnum, sequence# seqnum, rownum memberid,  name, first_change# firstscn, first_time,  " +
        "next_change# nextscn, next_time, 1 isarchive, dest_id, status, ((blocks+1)*block_size) fileSize, completion_time  " +
        "FROM v$archived_log  WHERE thread# = ?  AND sequence# >= ?  AND standby_dest <> 'YES'  AND resetlogs_change#= ?)  " +
        "ORDER BY isarchive ASC, dest_id ASC, seqnum DESC";

    protected final static String SQL_CHECK_ARCHIVER_PROCESS_FOR_SEQUENCE =
        "SELECT process, log_sequence   FROM v$archive_processes  WHERE state = 'BUSY'    AND log_sequence = ?";

    protected final static String SQL_GET_DEST_ID_USE_ASM =
        "SELECT distinct dest_id   FROM v$archived_log  WHERE name like '+%'";

    /**
     * Returns candidate sequences for an SCN from both online and archived logs; getSequenceByScn
     * keeps the largest one.
     */
    protected final static String SQL_GET_SEQ_BY_SCN =
        "(SELECT sequence#, 1 as LogMode " +
        "  FROM v$log " +
        " WHERE first_change# <= ? " +
        "   AND thread# = ?) " +
        "UNION " +
        "(SELECT sequence#, 2 as LogMode " +
        "  FROM v$archived_log " +
        " WHERE ? between first_change# and next_change# " +
        "   AND thread# = ? " +
        "   AND resetlogs_change# = ?)";

    protected final static String SQL_CHECK_ARCHIVED_LOGS_BY_SEQ =
        "SELECT count(1) " +
        "  FROM v$archived_log " +
        " WHERE thread# = ? " +
        "   AND sequence# = ? " +
        "   AND resetlogs_change# = ?";

    /**
     * nvl turns "no archived logs for this thread and incarnation" into 0, which
     * isSearchScnEarlierThanEarliestEntry treats as not earlier.
     */
    protected final static String SQL_CHECK_SEARCH_SCN_EARLIER_THAN_EARLIEST =
        "SELECT nvl(min(first_change#),0) from v$archived_log " +
        "where thread# = ? " +
        " and resetlogs_change# = ?";

    /**
     * Written on every call to getRedoLogInformationController, so the mode queries report the
     * most recently created controller's mode for all instances.
     */
    protected static int redoLogMode = REDOLOG_MODE_STANDARD;

    protected static CustomerDatabaseParams custDbParm = null;
    protected static TsOracleRedoEnvironment oraEnv = null;
    protected static OracleRedoSystemInfo oraSI = null;
    protected static OracleRedoArchiveLogManager archiveMgr = null;
    protected static OracleRedoCachedArchivedLogList cachedArchives = null;
    /**
     * -1 means not yet read; initialize loads it once from the database, and reInializeResetScn
     * can overwrite it later for all instances.
     */
    protected static long resetScn = -1;
    protected static String replaceFileNamePattern = null;

    protected static String physicalStandbyTnsName = null;
    protected static String physicalStandbyOracleHomeDir = null;

    protected static boolean asmLoginInfoAvailable = false;

    /**
     * Filled from the archive manager only when no replace-pattern property is set;
     * generateArchiveLogFileFromKeyInfo joins each non-ASM entry with a generated file name.
     */
    protected static ArrayList<String> archiveDirectory = new ArrayList<String>();
    protected static String preferredDestId = null;
    protected static String asmDestId = "";
    /**
     * Parsed from the preferred archive destination property and compared with member ids in
     * sortRedoFileMembers to move matching files to the front.
     */
    protected static ArrayList<Integer> preferredMemberid = new ArrayList<Integer>();

    protected boolean logEntryExists = false;

    /**
     * Per-controller cursor state; lastBadMemberId is an index into redoFiles moved to the end on
     * the next sort, and currMemberId is the index getNextMember advances from.
     */
    protected long currentSequence = -1; // Use to track Next log to fetch
    protected long currentScn = -1;
    protected int lastGoodDestId = 0;
    protected int lastBadMemberId = -1;
    protected int currMemberId = 0;

    /**
     * Guards the double-checked initialization in getRedoLogInformationController; it stays false
     * if initialize throws, so the next call retries.
     */
    private static boolean isInitialized = false;
    private static final Object LOCK = new Object();

    // Mapping Configuration
    protected static String mappedArchivedLogDir = null;
    protected static String mappedRedoUserExit = null;
    /**
     * Parallel lists loaded from the mount point override table: entry i of mountPointOverrides
     * replaces entry i of mountPoints in getMappedRedoLogFileName.
     */
    protected static ArrayList<String> mountPoints = new ArrayList<String>();
    protected static ArrayList<String> mountPointOverrides = new ArrayList<String>();

    protected Map<String, Integer> listOfArchivefilesToBeAdded = new HashMap<String, Integer>();

    /**
     * Candidate files for the current lookup, replaced on each getRedoFileNameByMethod call and
     * then reordered in place.
     */
    protected ArrayList<OracleRedologFileInfo> redoFiles = new ArrayList<OracleRedologFileInfo>();

    // Metadata Model
    protected final static MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    protected final static Object MD_LOCK = new Object();

    /**
     * Each shared object is created only while still null, so a retry after an exception keeps
     * what was already built. The reset SCN must be read before the archive manager is initialised
     * with it. Properties are read again on every run, and mount point rows are appended, not
     * cleared. Reentering LOCK from the factory is allowed because Java monitors are reentrant.
     */
    private static void initialize() throws CustomerDatabaseException
    {
        synchronized (LOCK)
        {
            if (null == custDbParm)
            {
                custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            }

            if (null == oraEnv)
            {
                oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
            }

            if (null == oraSI)
            {
                try
                {
                    // A failure here is only traced, leaving oraSI null and letting the rest of
                    // setup go on.
                    oraSI = new OracleRedoSystemInfo(custDbParm);
                }
                catch (EnvironmentUserException e)
                {
                    Trace.traceAlways("Error creating SysInfo for JORD:" + e.getLocalizedMessage());
                }
            }

            if (-1 == resetScn)
            {
                Connection dbConnection = null;
                try
                {
                    dbConnection = oraEnv.openCustomerDatabaseConnection(custDbParm,
                        "get_reset_scn");
                    resetScn = oraEnv.getResetScn(dbConnection);
                }
                catch (EnvironmentUserException e)
                {
                    throw new CustomerDatabaseException(e);
                }
                catch (SQLException e)
                {
                    throw new CustomerDatabaseException(e);
                }
                finally
                {
                    // Closed in finally so the short-lived connection is released even when
                    // reading the reset SCN fails.
                    DbUtils.closeConnection(dbConnection);
                }
            }

            if (null == archiveMgr)
            {
                archiveMgr = OracleRedoArchiveLogManager.getInstance();
                archiveMgr.initilizedPatternReplacementInfo(resetScn);
            }

            if (null == cachedArchives)
            {
                cachedArchives = OracleRedoCachedArchivedLogList.getInstance();
            }

            preferredDestId = TsProperties.getOraclePreferredArchiveDestinationId();
            // A list such as "1,3" gives [1, 3]; tokens are not trimmed, so each one must parse as
            // a bare integer.
            if (null != preferredDestId && preferredDestId.length() > 0)
            {
                preferredMemberid.clear();
                String[] tokens = preferredDestId.split(",");
                for (String id : tokens)
                {
                    preferredMemberid.add(Integer.parseInt(id));
                }
            }

            replaceFileNamePattern = TsProperties.getOracleRedoFileReplacePattern();
            // Without an explicit pattern, the log format and archive destinations come from the
            // archive manager; any failure leaves the pattern null and archiveDirectory as it was.
            if (null == replaceFileNamePattern || replaceFileNamePattern.length() == 0)
            {
                try
                {
                    replaceFileNamePattern = archiveMgr.getOracleLogFormat();
                    archiveDirectory = archiveMgr.getArchiveDestination(preferredMemberid);
                }
                catch (Exception e)
                {
                    replaceFileNamePattern = null;
                    Trace.traceAlways(e);
                }
            }

            physicalStandbyTnsName = TsProperties.getOraclePhysicalStandbyTnsName();
            // Empty standby settings are turned into null so the factory's null checks treat them
            // as not configured.
            if (physicalStandbyTnsName != null && physicalStandbyTnsName.length() == 0)
            {
                physicalStandbyTnsName = null;
            }

            physicalStandbyOracleHomeDir = TsProperties.getOraclePhysicalStandbyDbInstallDir();
            if (physicalStandbyOracleHomeDir != null && physicalStandbyOracleHomeDir.length() == 0)
            {
                physicalStandbyOracleHomeDir = null;
            }

            try
            {
                ResultSet rs = pbMetadataModelNotSynch.getMountPointOverrideModel().rawQueryAll();
                while (rs.next())
                {
                    // Column 1 is the mount point and column 2 its override, kept at the same
                    // index in the two lists.
                    mountPoints.add(rs.getString(1));
                    mountPointOverrides.add(rs.getString(2));
                }
                rs.close();
            }
            catch (SQLException e)
            {
                Trace.traceAlways(e);
                Necessity.sourceNecessity(false);
            }

            mappedArchivedLogDir = TsProperties.getOracleArchiveDirectory();
            // Ensures a trailing separator, so "/arch" becomes "/arch/" on a system whose
            // separator is "/".
            if (null != mappedArchivedLogDir && !mappedArchivedLogDir.endsWith(OracleRedoOnlineArchivedLogInformation.filePathSeparator))
            {
                mappedArchivedLogDir = mappedArchivedLogDir + OracleRedoOnlineArchivedLogInformation.filePathSeparator;
            }
            mappedRedoUserExit = TsProperties.getOracleLogPathUserExit();

            String asmUser = TsProperties.getOracleAsmUser();
            String asmPwd = TsProperties.getOracleAsmPassword();
            // ASM files count as readable only when both user and password are non-empty; the
            // Exadata check is made only in that case and its failure is traced, not thrown.
            if (null != asmUser && asmUser.length() > 0 &&
                null != asmPwd && asmPwd.length() > 0)
            {
                asmLoginInfoAvailable = true;
                try
                {
                    isExaDataSource = OracleRedoASMDbConnection.isExaDataSource();
                }
                catch (CustomerDatabaseException e)
                {
                    Trace.traceAlways("Error checking if source db uses exadata or not",e);
                }
            }
            Trace.traceAlways("OracleRedoOnlineArchivedLogInformation is initialized");
        }
    }

    /**
     * Replaces the shared reset SCN for all controllers; a null argument would fail on unboxing.
     */
    public static void reInializeResetScn(Long resetScnValue)
    {
        resetScn = resetScnValue;
    }
    
    public long getResetScn()
    {
        return resetScn;
    }

    /**
     * Runs shared setup once, then picks the subclass: replay property first, then archive-only
     * mode split by configuration into physical standby (both standby settings present), Data
     * Guard, manual shipping or plain archive-only; otherwise standard online plus archived
     * reading. A new controller is built on every call, but redoLogMode is static and shared.
     */
    public static OracleRedoOnlineArchivedLogInformation getRedoLogInformationController(int threadId) throws CustomerDatabaseException
    {
        OracleRedoOnlineArchivedLogInformation redoLogController = null;

        if (false == isInitialized)
        {
            synchronized (LOCK)
            {
                if (false == isInitialized)
                {
                    initialize();
                    isInitialized = true;
                }
            }
        }

        if (TsProperties.isReplayingLogs())
        {
            redoLogController = new OracleRedoReplayLogList(threadId);
            redoLogMode = REDOLOG_MODE_REPLAY;
        }
        else if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getArchiveOnlyMode())
        {
            InstanceInfo.ConfigurationMode configMode = archiveMgr.getConfigMode();
            if (InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING == configMode)
            {
                if (physicalStandbyTnsName != null && physicalStandbyOracleHomeDir != null)
                {
                    redoLogController = new OracleRedoPhysicalStandbyLogShipping();
                }
                else
                {
                    redoLogController = new OracleRedoDataguardLogShipping();
                }
                redoLogMode = REDOLOG_MODE_DATAGUARD_LOG_SHIPPING;
            }
            else if (InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING == configMode)
            {
                redoLogController = new OracleRedoManualLogShipping();
                redoLogMode = REDOLOG_MODE_MANUAL_LOG_SHIPPING;
            }
            else
            {
                redoLogController = new OracleRedoArchivedLogOnly();
                redoLogMode = REDOLOG_MODE_ARCHIVED_LOG_ONLY;
            }
        }
        else
        {
            redoLogController = new OracleRedoOnlineArchivedLog();
            redoLogMode = REDOLOG_MODE_STANDARD;
        }

        return redoLogController;
    }

    abstract public OracleRedologFileInfo getNextRedoLogFileBySequence(long sequence, int threadId) throws CustomerDatabaseException;
    abstract public OracleRedologFileInfo getNextRedoLogFileByScn(long scn, int threadId) throws CustomerDatabaseException;
    abstract public ArrayList<OracleRedologFileInfo> getRedoLogFilesBySequence(long sequence, int threadId) throws CustomerDatabaseException;
    abstract public ArrayList<OracleRedologFileInfo> getRedoLogFilesByScn(long scn, int threadId) throws CustomerDatabaseException;

    /**
     * Returns the next readable candidate after currMemberId, or null when none remain or the list
     * is empty. A lookup leaves currMemberId at 0, so the first call here starts at index 1;
     * unreadable entries are passed over and currMemberId is left on the returned one.
     */
    public OracleRedologFileInfo getNextMember()
    {
        OracleRedologFileInfo nextFile = null;

        if (redoFiles.size() > 0)
        {
            currMemberId ++;

            while (currMemberId < redoFiles.size())
            {
                if (checkRedoFileAccess(redoFiles.get(currMemberId)))
                {
                    nextFile = redoFiles.get(currMemberId);
                    break;
                }
                currMemberId ++;
            }
        }

        return nextFile;
    }

    /***
     *
     * @param inName - input name
     * @param threadId
     * @param sequence
     * @return Mapped file name
     */
    public String getMappedRedoLogFileName(String inName, int threadId, long sequence)
        throws CustomerDatabaseException
    {
        String fileName = inName;

        // Names starting with "+" and null names are returned unchanged.
        if (null != inName && !inName.startsWith("+"))
        {
            // For a full path, every matching mount point rewrites the original inName, so when
            // several match the last one in the list decides; with no match the name is kept.
            if (inName.contains(File.separator))
            {
                //Looks like the name is full path name,let's check if it is the same as mountpoint
                for (int i = 0; i < mountPoints.size(); i++)
                {
                    if (inName.startsWith(mountPoints.get(i)))
                    {
                        //perform mapping
                        String mountOverride = mountPointOverrides.get(i);

                        // replaceFirst reads its first argument as a regular expression and its
                        // second as a replacement string, where a backslash is an escape, so each
                        // backslash is doubled; "C:\arch" becomes "C:\\arch" and is then matched
                        // as one literal backslash.
                        if (mountOverride.contains("\\"))
                        {
                            mountOverride = mountOverride.replaceAll("\\\\", "\\\\\\\\");
                        }

                        //If windows then special backslash need to be escaped for replaceFirst
                        String mountPointPath = mountPoints.get(i);
                        if (mountPointPath.contains("\\"))
                        {
                            mountPointPath = mountPointPath.replaceAll("\\\\", "\\\\\\\\");
                        }

                        // For example, mount point "/oradata" with override "/mnt/src" turns
                        // "/oradata/arch/1.arc" into "/mnt/src/arch/1.arc".
                        fileName = inName.replaceFirst(mountPointPath, mountOverride);
                    }
                }
            }
            else
            {
                //just a filename apply mount point override if available
                for (int i = 0; i < mountPoints.size(); i++)
                {
                    String mountOverride = mountPointOverrides.get(i);

                    if (mountOverride.contains("\\"))
                    {
                        mountOverride = mountOverride.replaceAll("\\\\", "\\\\\\\\");
                    }

                    // Each pass overwrites fileName, so a bare name gets only the last override
                    // prefixed; with no overrides it stays unchanged.
                    fileName = mountOverride + inName;
                }
            }
        }

        return fileName;
    }

    /**
     * Compares the search SCN with the earliest archived first_change# for this thread and reset
     * SCN. With an earliest value of 5000, a search of 4000 gives true and 6000 gives false. No
     * archives (0) gives false, and a database or environment error falls through to true. A
     * positive SCN is required, checked through Necessity.
     */
    public boolean isSearchScnEarlierThanEarliestEntry(long searchScn, int threadId)
    {
        Necessity.sourceNecessity(searchScn > 0);
        Connection dbCon = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            dbCon = oraEnv.openCustomerDatabaseConnection(custDbParm, "CheckIfSearchScnEarlierThanEarliest", 1);
            stmt = dbCon.prepareStatement(OracleRedoOnlineArchivedLogInformation.SQL_CHECK_SEARCH_SCN_EARLIER_THAN_EARLIEST);
            stmt.setInt(1, threadId);
            stmt.setLong(2, resetScn);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                long scn = rs.getLong(1);
                if (scn != 0 && searchScn >= scn)
                {
                    return false;
                }
                else if (scn != 0 && searchScn < scn)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            return false;
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
        }
        catch (EnvironmentUserException e)
        {
            Trace.traceAlways(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbCon);
        }
        return true;
    }

    protected ArrayList<OracleRedologFileInfo> getRedoFileNameByFirstScn(long searchScn, int threadId) throws CustomerDatabaseException
    {
        return getRedoFileNameByMethod(searchScn, threadId, REDOLOG_NEXT_FILE_QUERY_BY_SCN);
    }

    protected ArrayList<OracleRedologFileInfo> getRedoFileNameBySequence(long searchSequence, int threadId) throws CustomerDatabaseException
    {
        return getRedoFileNameByMethod(searchSequence, threadId, REDOLOG_NEXT_FILE_QUERY_BY_SEQUENCE);
    }

    protected ArrayList<OracleRedologFileInfo> getAllRedoFileNameByFirstScn(long searchScn, int threadId) throws CustomerDatabaseException
    {
        return getRedoFileNameByMethod(searchScn, threadId, REDOLOG_ALL_FILES_QUERY_BY_SCN);
    }

    protected ArrayList<OracleRedologFileInfo> getAllRedoFileNameBySequence(long searchSequence, int threadId) throws CustomerDatabaseException
    {
        return getRedoFileNameByMethod(searchSequence, threadId, REDOLOG_ALL_FILES_QUERY_BY_SEQUENCE);
    }

    /**
     * Clears the previous candidates and resets currMemberId before asking the cached archive
     * list. The SQL is passed along with its version-dependent placeholder already filled, so the
     * cache can run it when needed. An unknown queryType throws AssertionError. Every path ends
     * with sortRedoFileMembers, so callers always see preferred members first and the last bad
     * member last.
     */
    private ArrayList<OracleRedologFileInfo> getRedoFileNameByMethod(long searchKey, int threadId, int queryType) throws CustomerDatabaseException
    {
        redoFiles.clear();
        currMemberId = 0;
        String sqlQuery;
        switch (queryType)
        {
            case REDOLOG_NEXT_FILE_QUERY_BY_SCN:
                sqlQuery = replaceOnlineLogName(OracleRedoOnlineArchivedLogInformation.SQL_GET_REDO_LOG_DETAIL_BY_SCN);

                redoFiles = cachedArchives.getNextRedoFileByScn(threadId, searchKey, resetScn, sqlQuery);
                break;
            case REDOLOG_NEXT_FILE_QUERY_BY_SEQUENCE:
                sqlQuery = replaceOnlineLogName(OracleRedoOnlineArchivedLogInformation.SQL_GET_REDO_LOG_DETAIL_BY_SEQUENCE);

                redoFiles = cachedArchives.getNextRedoFileBySequence(searchKey, threadId, resetScn, sqlQuery);
                break;
            case REDOLOG_ALL_FILES_QUERY_BY_SCN:
                sqlQuery = replaceOnlineLogName(OracleRedoOnlineArchivedLogInformation.SQL_GET_REDO_LOG_DETAIL_BY_SCN);

                redoFiles = cachedArchives.getRedoFileByScn(threadId, searchKey, resetScn, sqlQuery);
                break;
            case REDOLOG_ALL_FILES_QUERY_BY_SEQUENCE:
                sqlQuery = replaceOnlineLogName(OracleRedoOnlineArchivedLogInformation.SQL_GET_REDO_LOG_DETAIL_BY_SEQUENCE);

                redoFiles = cachedArchives.getRedoFileBySequence(searchKey, threadId, resetScn, sqlQuery);
                break;
            default:
                Trace.traceAlways("Invaild queryType");
                throw new AssertionError();
        }

        sortRedoFileMembers();

        Trace.traceAlways("redoFiles: " + redoFiles.toString());
        return redoFiles;
    }

    /**
     * Only the first occurrence is replaced; each detail query holds the placeholder once.
     */
    protected String replaceOnlineLogName(String sqlQuery)
    {
        String sqlReplacedQuery;
        if (oraEnv.isVersionLowerThan11gr2())
        {
            sqlReplacedQuery = sqlQuery.replaceFirst(OracleRedoOnlineArchivedLogInformation.ONLINE_LOG_NEXT_CHANGE_NUMBER_SUB,
                                                    OracleRedoOnlineArchivedLogInformation.ONLINE_LOG_NEXT_CHANGE_NUMBER);
        }
        else
        {
            sqlReplacedQuery = sqlQuery.replaceFirst(OracleRedoOnlineArchivedLogInformation.ONLINE_LOG_NEXT_CHANGE_NUMBER_SUB, OracleRedoOnlineArchivedLogInformation.ONLINE_LOG_NEXT_CHANGE_NUMBER_11GR2_AND_ABOVE);
        }
        return sqlReplacedQuery;
    }

    /**
     * Builds a name from the log format, for example "arch_1_42.log", and joins it to each non-ASM
     * archive directory, adding a separator when missing, so ["/u01/arch", "+DATA"] gives
     * ["/u01/arch/arch_1_42.log"]. When no path is produced, the bare name is returned alone, even
     * if it is null or empty. Every result then goes through mount point mapping.
     */
    protected ArrayList<String> generateArchiveLogFileFromKeyInfo(int threadId, long sequence) throws CustomerDatabaseException
    {
        String fileName =
            archiveMgr.createArchiveLogNameFromLogFormat(replaceFileNamePattern, threadId, sequence);
        ArrayList<String> fullArchiveName = new ArrayList<String>();

        if (Trace.isOn())
            Trace.traceAlways("generated archived log file name based on Oracle's log_name_format, Filename is :" +
                fileName);

        if (fileName != null && fileName.length() > 0)
        {
            for (String path : archiveDirectory)
            {
                if (path.startsWith("+"))
                {
                    continue;
                }

                if (!path.endsWith(File.separator))
                {
                    path += File.separator;
                }

                path += fileName;

                fullArchiveName.add(path);
            }
        }
        else
        {
            Trace.traceAlways("This shouldn't happen .. ");
        }

        if (fullArchiveName.size() == 0)
        {
            fullArchiveName.add(fileName);
        }

        //Perform File Name Mapping
        for (int i = 0; i < fullArchiveName.size(); i++)
        {
            fullArchiveName.set(i, getMappedRedoLogFileName(fullArchiveName.get(i), threadId, sequence));
        }

        return fullArchiveName;
    }

    /**
     * For each preferred id at position i, entries from index i onward with that member id are
     * moved to index i. With preferred [2] and member ids [1, 2, 3], the order becomes [2, 1, 3].
     * A lastBadMemberId of 0 then moves the first entry to the end, giving [1, 3, 2]. Out-of-range
     * values of lastBadMemberId are ignored.
     */
    protected void sortRedoFileMembers()
    {
        if (redoFiles.size() > 0)
        {
            OracleRedologFileInfo fileInfo = null;

            //move preferred members to top
            for( int i=0;i<preferredMemberid.size(); i++ )
            {
                int id = preferredMemberid.get(i);  //id is the preferred ID
                for (int j=i;j<redoFiles.size();j++)
                {
                    if ( redoFiles.get(j).getMemberId() == id  )
                    {  //found it ..
                        fileInfo = redoFiles.remove(j);  // remove it
                        redoFiles.add(i,fileInfo);  //move it to top
                    }
                }
            }

            //move last failed dest to the end
            if ( lastBadMemberId >= 0 && lastBadMemberId < redoFiles.size() ){
                fileInfo = redoFiles.remove(lastBadMemberId);
                redoFiles.add(fileInfo);
            }

            long sequence = -1;
            long firstScn = -1;
            // Traces each candidate in its final order.
            for(OracleRedologFileInfo redoFile : redoFiles)
            {
                sequence = redoFile.getSequence();
                firstScn = redoFile.getFirstScn();
                Trace.trace(redoFile.toString());
                Necessity.sourceNecessity(sequence == redoFile.getSequence() && firstScn == redoFile.getFirstScn());
            }

        }

    }

    /**
     * Local files must exist and be readable. When the metadata gives a size above zero, the file
     * length must equal it, otherwise a size-mismatch event is logged. A size of 0, as online logs
     * report, skips that comparison. Missing or unreadable files log their own events. Names
     * beginning with "+" are not checked on disk: they count as accessible only when ASM login
     * properties are set, and not on Exadata in REMOTE_LOG_READING mode.
     */
    protected boolean checkRedoFileAccess(OracleRedologFileInfo redoFile)
    {
        boolean accessible = false;

        if (null != redoFile)
        {
            String fileName = redoFile.getRedoFileName();

            if (!fileName.startsWith("+"))
            {
                File file = new File(fileName);

                if (file != null && file.exists() && file.canRead())
                {
                    if (redoFile.getFileSize() > 0)
                    {
                        if (redoFile.getFileSize() == file.length())
                        {
                            accessible = true;
                        }
                        else
                        {
                            accessible = false;
                            EventLogger.logEvent(EventType.E_ARCHIVED_LOG_FILE_SIZE_MISSMATCH, new Object[]{fileName, file.length(), redoFile.getFileSize()}, null, EventAgentType.SOURCE, "SHAREDSCRAPE",
                                this.getClass());
                            Trace.traceAlways("File size mismatch: got " + file.length() + " against metadata " +
                                redoFile.getFileSize());
                        }
                    }
                    else
                    {
                        accessible = true;
                        Trace.traceAlways("File size is not available for file : " + redoFile.getRedoFileName());
                    }
                }
                else if (file != null)
                {
                    if (!file.exists())
                    {
                        accessible = false;
                        EventLogger.logEvent(EventType.E_ARCHIVED_LOG_FILE_DOES_NOT_EXIST, new Object[]{fileName}, null, EventAgentType.SOURCE, "SHAREDSCRAPE",
                            this.getClass());
                        Trace.traceAlways("File: " + fileName + " doesn't exist.");
                    }
                    else if (!file.canRead())
                    {
                        accessible = false;
                        EventLogger.logEvent(EventType.E_ARCHIVED_LOG_FILE_NO_ACCESS, new Object[]{fileName}, null, EventAgentType.SOURCE, "SHAREDSCRAPE",
                            this.getClass());
                        Trace.traceAlways("File: " + fileName + " can't read.");
                    }
                }
                else
                {
                    Trace.traceAlways("File handler for " + fileName + " is null");
                }
            }
            else
            {
                if (!asmLoginInfoAvailable)
                {
                    accessible = false;
                }
                else if (isExaDataSource && archiveMgr.getConfigMode() == InstanceInfo.ConfigurationMode.REMOTE_LOG_READING)
                {
                    accessible = false;
                }
                else
                {
                    accessible = true;
                }
            }
        }

        return accessible;
    }

    public long getCurrentSequence()
    {
        return currentSequence;
    }

    public boolean isReplayLog()
    {
        return redoLogMode == REDOLOG_MODE_REPLAY;
    }

    public boolean isStandard()
    {
        return redoLogMode == REDOLOG_MODE_STANDARD;
    }

    /**
     * The mask test is true for archive-only (2), manual shipping (6) and Data Guard shipping
     * (10), and false for standard (1) and replay (16).
     */
    public boolean isArchivedOnly()
    {
        return (redoLogMode & REDOLOG_MODE_ARCHIVED_LOG_ONLY) == REDOLOG_MODE_ARCHIVED_LOG_ONLY;
    }

    public boolean isFailoverRecovery()
    {
        return TsProperties.getOracleFailoverRecovery();
    }

    /**
     * Interpreted as an index into redoFiles by the next sortRedoFileMembers call, which moves
     * that entry to the end.
     */
    public void setLastBadMemberId(int lastBadMemberId)
    {
        this.lastBadMemberId = lastBadMemberId;
    }

    public boolean isLogShipping()
    {
        return (redoLogMode == REDOLOG_MODE_DATAGUARD_LOG_SHIPPING)
            || (redoLogMode == REDOLOG_MODE_MANUAL_LOG_SHIPPING);
    }

    public boolean isLogEntryExists()
    {
        return logEntryExists;
    }

    /**
     * Binds the SCN and thread for both halves of the union, then the reset SCN for the archived
     * half. It returns the largest sequence found, or 0 when no row matches. Any failure,
     * including opening the connection, is traced and rethrown as CustomerDatabaseException.
     */
    public long getSequenceByScn(long scn, int threadId)
        throws CustomerDatabaseException
    {
        long sequence = 0;
        Connection dbCon = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            dbCon = oraEnv.openCustomerDatabaseConnection(custDbParm, "GetSeqByScn", 1);
            stmt =
                dbCon.prepareStatement(OracleRedoOnlineArchivedLogInformation.SQL_GET_SEQ_BY_SCN);
            stmt.setLong(1, scn);
            stmt.setInt(2, threadId);
            stmt.setLong(3, scn);
            stmt.setInt(4, threadId);
            stmt.setLong(5, resetScn);

            rs = stmt.executeQuery();
            // The rows come unordered and older online logs also start before the SCN, so the
            // highest sequence is the one that holds it.
            while (rs.next())
            {
                sequence = Math.max(sequence, rs.getLong(1));
            }
        }
        catch (Exception e)
        {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbCon);
        }

        return sequence;
    }

    public void setLogEntryExists(boolean logEntryExists)
    {
        this.logEntryExists = logEntryExists;
    }

    /**
     * True when at least one archived log row exists for this thread, sequence and reset SCN. Only
     * the single count row is read, and failures are rethrown as CustomerDatabaseException after
     * tracing.
     */
    public boolean isSequenceArchived(int threadId, long searchSeq) throws
        CustomerDatabaseException
    {
        Connection dbCon = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int rowCount = 0;

        try
        {
            dbCon = oraEnv.openCustomerDatabaseConnection(custDbParm, "CheckArchivedSeq", 1);
            stmt =
                dbCon.prepareStatement(
                    OracleRedoOnlineArchivedLogInformation.SQL_CHECK_ARCHIVED_LOGS_BY_SEQ);
            stmt.setInt(1, threadId);
            stmt.setLong(2, searchSeq);
            stmt.setLong(3, resetScn);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                rowCount = rs.getInt(1);
                break;
            }
        }
        catch (Exception e)
        {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbCon);
        }

        if (rowCount > 0)
        {
            return true;
        }

        return false;

    }

}
