package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.MetadataConstants;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsOracleArchives;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.InvalidJournalNameException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.target.publication.userexit.ArchiveLogPathUserExit;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.SequenceNotFoundException;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class handle the logic of management of the archive log. It will allow
 * to do operation like add, remove etc in the archive log and also will give
 * status of the current archive log during the scrapping.
 */
public class OracleRedoArchiveLogManager implements MetadataConstants
{
    /**
     * Set only when customer database parameters exist; isRac and totalNumberOfActiveNodes depend
     * on it.
     */
    private OracleRedoSystemInfo si;

    /**
     * Error number of the Oracle ORA-00235
     */
    private static final int ORACLE_DB_CONTROLFILE_INCONSISTENT = 235;

    /**
     * Shared lock object
     */
    private static final Object LOCK = new Object();

    /**
     * String with which the RDBMS returns for the standby mode
     */
    private static final String LOG_SHIPPING_STANDBY_MODE = "STANDBY";

    /**
     * SQL statement to find out the Oracle LOG_ARCHIVE_FORMAT
     */
    private static final String GETARCHIVEFORMAT =
            "SELECT VALUE from V$SYSTEM_PARAMETER "
                    + "where NAME = 'log_archive_format'";

    /**
     * SQL statement to find out the maximum sequence # from V$ARCHIVED_LOG
     * for a given thread, both for the given DEST_ID and for the local
     * (non standby) destinations.
     */
    private static final String GETMAXSEQUENCE_FOR_DATA_GUARD =
            "SELECT MAX(SEQUENCE#) as SEQ, 1 as Location "
                    + " from V$ARCHIVED_LOG "
                    + " where THREAD# =? AND DEST_ID =? AND "
                    + " RESETLOGS_CHANGE#=(select RESETLOGS_CHANGE# "
                    + "from v$database_incarnation where status = 'CURRENT') "
                    + " UNION "
                    + "SELECT MAX(SEQUENCE#) as SEQ, 4 as Location  "
                    + " from V$ARCHIVED_LOG "
                    + " where THREAD# = ? AND STANDBY_DEST = 'NO' AND "
                    + " RESETLOGS_CHANGE#=(select RESETLOGS_CHANGE# "
                    + "from v$database_incarnation where status = 'CURRENT') ";

    /**
     * SQL to retrieve the target destination and the destination
     * of the Archive log
     */
    private static final String GETARCHIVELOGDESTINATION =
            "SELECT TARGET, DESTINATION from V$ARCHIVE_DEST where DEST_ID = ?";

    /**
     * SQL to retrieve the Archive log name for the given thread, sequence and
     * dest id.
     */
    private static final String GETARCHIVELOGBYDESTID =
            "SELECT NAME from V$ARCHIVED_LOG "
                    + "where THREAD# =? AND SEQUENCE# = ? "
                    + "AND DEST_ID =? AND STATUS = 'A' AND "
                    + "RESETLOGS_CHANGE#=(select RESETLOGS_CHANGE# "
                    + "from v$database_incarnation where status = 'CURRENT')";

    /**
     * SQL to get the size of the archive log file. The number is calculated by
     * adding 1 to the number of blocks and multiplying it with the block size
     */
    private static final String GETARCHIVELOGSIZE =
            "SELECT (BLOCKS + 1) * BLOCK_SIZE "
                    + "FROM V$ARCHIVED_LOG where SEQUENCE# = ? "
                    + "AND THREAD#=? AND RESETLOGS_CHANGE#=(select "
                    + "RESETLOGS_CHANGE# from v$database_incarnation "
                    + "where status = 'CURRENT')";

    /**
     * SQL to get both the size and the name of the archive log file for given
     * thread and seq # for data guard based config, from the destinations
     * other than the given one.
     */
    private static final String GETARCHIVELOGSIZE_FOR_DATAGUARD =
            "SELECT NAME, (BLOCKS + 1) * BLOCK_SIZE "
                    + "FROM V$ARCHIVED_LOG where THREAD# = ? "
                    + "AND SEQUENCE# = ? AND DEST_ID <> ?";

    /**
     * Regular Expression to get the filename out of the qualified archive log
     * path
     */
    private static final String FILENAMEEXTRACTOR = "^(.+)/([^/]+)$";

    /**
     * Regular Expression to get the filename out of a Windows archive log path
     */
    private static final String WINFILENAMEEXTRACTOR = "^(.+)\\\\([^\\\\]+)$";

    /**
     * Statement to check if the Oracle DB is in the valid State
     */
    private static final String TESTCONNECTIONSTMT = "SELECT 1 FROM DUAL";

    /**
     * SQL statement to find out the resetlogsId of the database.
     */
    private static final String SQL_GET_RESETLOGS_ID =
            "select RESETLOGS_ID from v$database_incarnation "
                    + "where RESETLOGS_CHANGE# = ?";

    /**
     * SQL statement to find out the activation and dbid of the database.
     */
    private static final String SQL_GETACTIVATION_AND_DBID =
            "SELECT ACTIVATION#, DBID from V$DATABASE "
                    + "where RESETLOGS_CHANGE# = ?";

    /**
     * SQL statement to retrieve the archive destination paths from V$archive
     */
    private static final String SQL_GET_ARCHIVE_DEST_PATH_N_ID =
            "SELECT DESTINATION, DEST_ID FROM V$ARCHIVE_DEST "
                    + "WHERE DESTINATION !='null' ";

    /**
     * Maximum sequence before the first gap, per thread id
     */
    private static HashMap<Integer, Integer> beforeGapMaxSequence;

    /**
     * Database dbid value
     */
    private long dbId;

    /**
     * Activation id for this incarnation of the RESETLOGS
     */
    private long activationId;

    /**
     * -1 if the RESETLOGS_ID is not set.
     */
    private long resetLogsId = -1;

    /**
     * LOG_ARCHIVE_FORMAT setting of the database
     */
    private static String log_archive_format = null;

    /**
     * Shared connection to the customer database used for the archive log
     * queries
     */
    private static Connection oracleDbConnection = null;

    /**
     * Parsed once, when the singleton is built.
     */
    private TsOracleRedoProperties ireflectProperties = TsOracleRedoProperties.parseProperties();

    /**
     * This is the configuration mode in which the Oracle Database is
     * configured, read from the properties.
     */
    private static InstanceInfo.ConfigurationMode configMode = InstanceInfo.ConfigurationMode.LOCAL;

    /**
     * Homegrown singleton pattern
     */
    private static final OracleRedoArchiveLogManager singleton = new OracleRedoArchiveLogManager();

    /**
     * Get singleton instance of ArchiveLogManager
     * 
     * @return the single ArchiveLogManager object
     */
    public synchronized static OracleRedoArchiveLogManager getInstance()
    {
        // The instance is built when the class is initialized, so every caller gets the same
        // object; synchronizing here adds no laziness.
        return singleton;
    }

    /**
     * This constructor is private to avoid direct creation of the
     * ArchiveLogManager object. Initializes the meta data and other things
     * needed for the ArchiverLogManager.
     */

    private OracleRedoArchiveLogManager()
    {
        final MetadataModel metadataModel = new MetadataModel();
        try
        {
            // Before doing anything we need to make sure that we have
            // valid customerdb params
            if (null == MetadataManager.getMetadataManager()
                    .getCustomerDatabaseParams())
            {
                Trace.traceAlways("CustomerDatabaseParams not defined");
                // An early return leaves si, log_archive_format and the gap map null and
                // configMode LOCAL.
                return;
            }
            si = new OracleRedoSystemInfo(MetadataManager.getMetadataManager()
                    .getCustomerDatabaseParams());

            // Gap tracking is only set up when not running as the remote
            // reader.
            if (!TSUtils.isRemoteReader())
            {
                // The static gap map is created only here and only outside the remote reader. The
                // methods that read it expect it to exist.
                beforeGapMaxSequence = new HashMap<Integer, Integer>();
                final HashSet<Integer> threadIds = new HashSet<Integer>();
                for (final TsOracleArchives archive : metadataModel
                        .getTsOracleArchivesModel().queryAll())
                {
                    threadIds.add(archive.getThreadid());
                }
                final ArrayList<Integer> threadIdList = new ArrayList<Integer>(
                        threadIds);
                // Sorting affects only the order of the startup trace lines; the map ends up the
                // same in any order.
                Collections.sort(threadIdList);
                for (final int threadId : threadIdList)
                {
                    // Base 0 makes the run start from the lowest recorded sequence of the thread.
                    final int nextGapSequence = this.getNextGapSequence(
                            metadataModel, 0, threadId);
                    beforeGapMaxSequence.put(threadId, nextGapSequence);
                    Trace.traceAlways("beforeGapMaxSequence on startup: "
                            + nextGapSequence);
                }
            }
            // configMode is assigned last, so it reads LOCAL until construction finishes.
            setOracleDbConnection();
            log_archive_format = getOracleLogFormat();
            Trace.traceAlways("log_archive_format: " + log_archive_format);
            configMode = convertConfigurationMode(TsProperties
                    .getOracleConfigMode());
        }
        catch (final Exception e)
        {
            Trace.traceAlways(e);
            // This runs inside the static singleton initializer, so the JVM wraps the exception in
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw new RuntimeException(e);
        }
        finally
        {
            metadataModel.close();
        }
    }

    /**
     * This method handles the addition of a new archive log in case of
     * manual log shipping. The first step is to make sure that the input file
     * exists and is readable, and that its size matches up with the one on
     * the DB side. The file is then registered in the archived log list and
     * an exception is thrown if its sequence lies beyond the gap after the
     * current bookmark.
     *
     * @param metadataModel metadata model to use
     * @param dbFileName
     *            physical path of the archive log file
     * @param threadId
     *            ThreadID of the instance being scrapped, 0 to take it from
     *            the file name
     *
     * @throws AgentException
     *             on System exceptions
     */
    public void addArchiveLogFile(final MetadataModel metadataModel,
            final String dbFileName, int threadId)
            throws AgentException
    {
        // validate the operation in this configuration
        if (configMode == InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING)
        {
            PreparedStatement ps = null;
            ResultSet rs = null;
            Statement stmt = null;
            long sequence = 0;
            try
            {
                String cdcFileName;
                cdcFileName = dbFileName;
                // check if the file exists.
                final String dirName = new File(cdcFileName).getParent();
                // The order of checks decides the message. A missing directory is reported as not
                // shipped, an unreadable directory as a permission problem, and a readable
                // directory without the file as not shipped again.
                boolean exists = new File(cdcFileName).exists();
                if (!exists)
                {
                    boolean dirExists = false;
                    // getParent is null for a bare file name, which is treated as a missing
                    // directory.
                    if (dirName != null)
                    {
                        dirExists = new File(dirName).exists();
                    }
                    // check if the file hasn't been shipped
                    if (!dirExists)
                    {
                        throw new AgentException(new LocalizableString(
                                ResourceKey.OracleRedoArchiveLog_archiveLog_not_shipped,
                                new Object[]
                                { cdcFileName, TransformationServerProduct
                                        .getProductName() }));
                    }
                    // check if the directory can be read
                    boolean dirReadPerm = new File(dirName).canRead();
                    if (!dirReadPerm)
                    {
                        throw new AgentException(
                                new LocalizableString(
                                        ResourceKey.OracleRedoArchiveLog_archiveLogDirectory_doesnot_have_read_permission,
                                        new Object[]
                                        { dirName, cdcFileName,
                                        TransformationServerProduct
                                                .getProductName() }));
                    }
                    throw new AgentException(new LocalizableString(
                            ResourceKey.OracleRedoArchiveLog_archiveLog_not_shipped,
                            new Object[]
                            { cdcFileName, TransformationServerProduct
                                    .getProductName() }));
                }
                // check if the read permission is granted
                boolean fileRead = new File(cdcFileName).canRead();
                if (!fileRead)
                {
                    throw new AgentException(
                            new LocalizableString(
                                    ResourceKey.OracleRedoArchiveLog_archiveLog_doesnot_have_read_permission,
                                    new Object[]
                                    { cdcFileName, TransformationServerProduct
                                            .getProductName() }));
                }
                
                // Sequence and thread are parsed from the bare file name, using the format read at
                // startup.
                String filename = this.getFileFromQualifiedPath(dbFileName);
                sequence = getSequenceFromFileName(log_archive_format, filename);
                // A thread id passed by the caller wins over the one in the file name; 0 means
                // none was passed.
                if (threadId == 0)
                {
                    threadId = getThreadIdFromFileName(log_archive_format,
                            filename);
                }

                // Files not on ASM ('+' prefix) are validated against the
                // size recorded in the DB, otherwise only the sequence gaps
                // are checked.
                if (!dbFileName.startsWith("+"))
                {
                    setOracleDbConnection();
                    ps = oracleDbConnection
                            .prepareStatement("SELECT (BLOCKS + 1) * "
                                    + "BLOCK_SIZE FROM V$ARCHIVED_LOG "
                                    + "where SEQUENCE# = ? AND THREAD#=? "
                                    + "AND RESETLOGS_CHANGE#=(select "
                                    + "RESETLOGS_CHANGE# from "
                                    + "v$database_incarnation where "
                                    + "status = 'CURRENT')");
                    ps.setLong(1, sequence);
                    ps.setInt(2, threadId);

                    // The query is re-executed on an ORA-00235 error code.
                    rs = executeOracleQuery(ps);

                    // -1 remains when V$ARCHIVED_LOG has no row for this sequence and thread. A
                    // file length is never negative, so the size check below then rejects the
                    // file. Example of a recorded size: BLOCKS 2047 and BLOCK_SIZE 512 give (2047
                    // + 1) * 512 = 1048576 bytes.
                    long fileSizeCheck = -1;
                    if ((rs != null) && rs.next())
                    {
                        fileSizeCheck = rs.getLong(1);
                        rs.close();
                    }
                    ps.close();
                    final File fileSize = new File(cdcFileName);
                    if (fileSize.length() != fileSizeCheck)
                    {
                        throw new AgentException(new LocalizableString(
                                ResourceKey.OracleRedoArchiveLog_archiveLog_file_size_mismatch,
                                new Object[]
                                { cdcFileName, Long.toString(fileSize.length()),
                                        dbFileName,
                                        Long.toString(fileSizeCheck) }));
                    }
                }

                // at this point the file is validated, hence if gaps exist
                // in sequence # then the archive log being added is out of
                // sequence.
                final OracleRedoCachedArchivedLogList addLogtoList = OracleRedoCachedArchivedLogList
                        .getInstance();
                // Registration happens before the gap check. If the check below throws, nothing
                // here undoes the registration.
                addLogtoList.registerArchivedLog(sequence, threadId, dbFileName);

                // Validation with the before gap max sequence to make sure
                // log can be added.
                initializeSequenceGapWrtCurrentBookmark(metadataModel, threadId);
                final Integer keyVal = threadId;
                final long gapMaxSequence = beforeGapMaxSequence
                        .containsKey(keyVal) ? beforeGapMaxSequence
                        .get(keyVal) : 0L;
                // Example: a gap maximum of 100 accepts sequence 101 or lower and rejects 102. A
                // value of 0 means no entry or no recorded sequence, and the check is skipped.
                if ((sequence > (gapMaxSequence + 1)) && (gapMaxSequence != 0))
                {
                    throw new AgentException(new LocalizableString(
                            ResourceKey.OracleRedoArchiveLog_out_of_sequence,
                            new Object[]
                            { sequence, gapMaxSequence }));
                }
            }
            catch (final SQLException e)
            {
                throw new AgentException(e);
            }
            catch (final DataParseException e)
            {
                throw new AgentException(e);
            }
            catch (final CustomerDatabaseException e)
            {
                throw new AgentException(e);
            }
            finally
            {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(ps);
                DbUtils.closeStatement(stmt);
            }
            // Only manual log shipping returns normally; every other mode falls through to the
            // exception.
            return;
        }
        // we throw exception here
        throw new AgentException(new LocalizableString(
                ResourceKey.ArchiveLogCommandNotApplicable,
                TransformationServerProduct.getProductName()));
    }

    /**
     * This method handles the removal of an archive log in case of manual
     * log shipping. The thread id and sequence number are retrieved from the
     * filename with the available LOG_ARCHIVE_FORMAT and the log is
     * deregistered from the archived log list.
     *
     * @param metadataModel metadata model to use
     * @param filename
     *            physical file name of the file to be cleaned up
     * @param removeAllBefore
     *            whether the logs before this one are removed as well
     * @throws AgentException
     *             on system exceptions
     */
    public void removeArchiveLogFile(final MetadataModel metadataModel, final String filename,
            final boolean removeAllBefore)
            throws AgentException
    {
        if (configMode == InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING)
        {
            long sequence = 0;
            int threadId;
            try
            {
                // The name is parsed as given; find() locates the format anywhere in it, so a
                // directory part in front is tolerated.
                threadId = getThreadIdFromFileName(log_archive_format, filename);
                sequence = getSequenceFromFileName(log_archive_format, filename);
            }
            catch (final DataParseException e)
            {
                Trace.traceAlways(e);
                throw new AgentException(e);
            }
            final OracleRedoCachedArchivedLogList removeLogfromList = OracleRedoCachedArchivedLogList
                    .getInstance();
            removeLogfromList.deregisterArchivedLog(
                    beforeGapMaxSequence, filename, threadId, sequence,
                    removeAllBefore);
            return;
        }
        throw new AgentException(new LocalizableString(
                ResourceKey.ArchiveLogCommandNotApplicable,
                TransformationServerProduct.getProductName()));
    }

    /**
     * Checks whether the archive log is present or not, in V$ARCHIVED_LOG for
     * data guard configuration and in the archives metadata otherwise.
     *
     * @param filename name of the file to be checked
     * @return boolean value indicating whether archive log  is available
     *         or not
     *
     * @throws SQLException
     *             on database exceptions
     */
    public boolean isArchiveLogAvailable(final String filename)
            throws SQLException
    {
        ResultSet rs = null;
        PreparedStatement ps = null;
        boolean z;
        try
        {
            final long sequence = getSequenceFromFileName(log_archive_format,
                    filename);
            final long threadId = getThreadIdFromFileName(log_archive_format,
                    filename);
            // Data guard asks the database for an available ('A') copy at the configured
            // destination in the current incarnation. Other modes consult only the archives
            // metadata.
            if (InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING == configMode)
            {
                setOracleDbConnection();
                ps = oracleDbConnection
                        .prepareStatement("SELECT NAME from V$ARCHIVED_LOG "
                                + "where THREAD# =? AND SEQUENCE# = ? AND "
                                + "DEST_ID =? AND STATUS = 'A' "
                                + "AND RESETLOGS_CHANGE#=(select "
                                + "RESETLOGS_CHANGE# from "
                                + "v$database_incarnation where "
                                + "status = 'CURRENT')");
                ps.setLong(1, threadId);
                ps.setLong(2, sequence);
                ps.setLong(3, TsProperties.getOracleArchiveDestinationId());
                rs = executeOracleQuery(ps);
                if ((rs != null) && rs.next())
                {
                    // The finally block still closes rs and ps on this early return.
                    return true;
                }
                return false;
            }
            else
            {
                final MetadataModel metadataModel = new MetadataModel();
                String fullPath = null;
                try
                {
                    final ArrayList<TsOracleArchives> rows = metadataModel
                            .getTsOracleArchivesModel().queryBySeqAndThread(
                                    (int) sequence, (int) threadId);
                    if (rows.size() > 0)
                    {
                        final TsOracleArchives row = rows.get(0);
                        fullPath = row.getArchivelog();
                    }
                }
                finally
                {
                    metadataModel.close();
                }
                // A row with a non-null archive log path counts as available.
                z = fullPath != null;
            }
        }
        catch (final DataParseException e)
        {
            Trace.traceAlways(e);
            // A name that does not match the format surfaces as an unchecked exception, not as
            // SQLException.
            throw new RuntimeException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(ps);
        }
        return z;
    }

    /**
     * Gets the sequence number to start reading from for the given thread.
     *
     * @param threadId
     *            unique number of each instance in a RAC system.
     *
     * @return sequence number to start reading from
     *
     * @throws SequenceNotFoundException
     *             when no sequence was found
     * @throws SQLException
     *             on database exceptions
     */
    public long getSequenceNumber(final int threadId)
            throws SequenceNotFoundException, SQLException
    {
        long sequence = 0;

        // For DATAGUARD_LOG_SHIPPING the minimum of the maximum sequences
        // of the destinations is taken, stepping back while the archive log
        // file does not match the size recorded in the DB.
        // Otherwise the maximum sequence before the first gap is used.
        if (InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING == configMode)
        {
            ResultSet rs = null;
            PreparedStatement ps = null;
            try
            {
                setOracleDbConnection();
                ps = oracleDbConnection
                        .prepareStatement(GETMAXSEQUENCE_FOR_DATA_GUARD);
                ps.setLong(1, threadId);
                ps.setLong(2, TsProperties.getOracleArchiveDestinationId());
                ps.setLong(3, threadId);
                rs = executeOracleQuery(ps);
                // The union returns one row per location: the configured destination and the
                // local, non-standby destinations. The smaller of the two maxima is kept, so the
                // result exceeds neither. Example: destination max 120 and local max 118 give 118.
                // MAX over no rows is NULL, which getLong reads as 0; that makes the result 0 and
                // ends in SequenceNotFoundException below.
                if (true == rs.next())
                {
                    sequence = rs.getLong(1);
                    while (rs.next())
                    {
                        if (sequence > rs.getLong(1))
                        {
                            sequence = rs.getLong(1);
                        }
                    }
                }
                else
                {
                    throw new SequenceNotFoundException(new LocalizableString(
                            ResourceKey.OracleRedoArchiveLog_no_log_available,
                            TransformationServerProduct.getProductName()));
                }

                if (0 < sequence)
                {
                    // we need to now get the sequence and the size of the
                    // archive log. That is because we can have files
                    // which are replaced and truncated when the archive log
                    // is still written. Hence we need to be sure that the
                    // archive log for which we return is the correct one
                    // and not the one which was truncated
                    DbUtils.closeStatement(ps);
                    ps = oracleDbConnection
                            .prepareStatement(GETARCHIVELOGSIZE_FOR_DATAGUARD);
                    boolean stopSearching = false;
                    // Walks back one sequence at a time until a file of the size recorded in the
                    // DB is found. Example: start 118; file 118 is shorter than recorded and file
                    // 117 matches, so 117 is returned. The walk ends with 0 when the DB has no
                    // row, no path can be built, the user exit fails, or the walk reaches 0.
                    while (!stopSearching)
                    {
                        ps.setLong(1, threadId);
                        ps.setLong(2, sequence);
                        ps.setLong(3, TsProperties
                                .getOracleArchiveDestinationId());
                        DbUtils.closeResultSet(rs);
                        // If we get the error 235 then we should do query
                        // again
                        rs = executeOracleQuery(ps);
                        // This query reads destinations other than the configured one and has no
                        // status or incarnation filter; only its first row is used.
                        if (rs.next() == true)
                        {
                            String fileName = rs.getString(1);
                            final long fileSizeCheck = rs.getLong(2);
                            try
                            {
                                fileName = getCDCArchiveLogPath(fileName,
                                        threadId);
                                if (null != fileName)
                                {
                                    final File fileSize = new File(fileName);
                                    // A missing file is treated like a size mismatch, and the walk
                                    // moves on to the previous sequence.
                                    if (fileSize.exists())
                                    {
                                        if (fileSize.length() == fileSizeCheck)
                                        {
                                            stopSearching = true;
                                        }
                                        else
                                        {
                                            Trace.traceAlways("File("
                                                    + fileName + ") "
                                                    + "has size "
                                                    + fileSize.length() + " vs. "
                                                    + fileSizeCheck + " "
                                                    + "recorded in metadata");
                                        }

                                    }
                                    else
                                    {
                                        Trace.traceAlways("File " + fileName
                                                + " doesn't exist");
                                    }
                                }
                                else
                                {
                                    Trace.traceAlways("Unable to obtain file "
                                            + "name for " + fileName + " @"
                                            + threadId);
                                    stopSearching = true;
                                    sequence = 0;
                                }
                            }
                            catch (final LocalizableUserExitException e)
                            {
                                Trace.traceAlways("Unable to get archived log "
                                        + "name");
                                stopSearching = true;
                                sequence = 0;
                            }
                        }
                        else
                        {
                            // it means if we do not get any file size then
                            // sequence is not available in the DB
                            stopSearching = true;
                            sequence = 0;
                        }
                        // If the file is missing or doesn't match, look for
                        // the previous sequence.
                        if (stopSearching == false)
                        {
                            --sequence;
                            Trace.traceAlways("File size not matched, "
                                    + "use previous seq:" + sequence);
                            if (sequence <= 0)
                            {
                                stopSearching = true;
                                sequence = 0;
                            }
                        }
                    }
                }
            }
            finally
            {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(ps);
            }
        }
        else
        {
            final Integer keyVal = threadId;
            // Outside data guard the value is the startup or last recomputed gap entry, with no
            // database access. A thread missing from the map gives 0 and thus
            // SequenceNotFoundException.
            sequence = beforeGapMaxSequence.containsKey(keyVal) ? beforeGapMaxSequence
                    .get(keyVal) : 0;
        }
        if (sequence != 0)
        {
            return sequence;
        }
        else
        {
            throw new SequenceNotFoundException(new LocalizableString(
                    ResourceKey.OracleRedoArchiveLog_no_log_available,
                    TransformationServerProduct.getProductName()));
        }
    }

    /**
     * This method returns the sequence number for a given SCN.
     *
     * @param scn
     *            Oracle SCN
     * @param threadId
     *            unique number of each instance in a RAC system.
     * @return sequence#, 0 if not found
     * @throws SQLException
     *             Throws SQL Exception
     */
    public long getSequenceNumberByScn(final long scn, final long threadId)
            throws SQLException
    {
        ResultSet rs = null;
        Statement stmt = null;
        long sequence = 0;
        try
        {
            setOracleDbConnection();
            stmt = oracleDbConnection.createStatement();
            // Newest-first order makes the first row the log with the latest start at or below
            // scn, i.e. the log that contains it. Example: log 10 starts at 100 and log 11 at 200;
            // scn 150 gives 10 and scn 250 gives 11. The result is 0 when no row matches.
            rs = executeOracleQuery(stmt,
                    "SELECT SEQUENCE# from V$ARCHIVED_LOG where FIRST_CHANGE# "
                            + "<=" + scn + "AND THREAD#=" + threadId + " AND "
                            + "RESETLOGS_CHANGE#=" + "(select RESETLOGS_CHANGE# "
                            + "from " + "v$database_incarnation where "
                            + "status = 'CURRENT') " + "ORDER BY FIRST_CHANGE# DESC");

            if ((rs != null) && rs.next())
            {
                sequence = rs.getLong(1);
            }
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
        return sequence;
    }

    /**
     * Returns the path of the archive log. If a log path user exit is
     * configured, it is called to get the directory; otherwise the path is
     * taken from the archives metadata, or, in data guard configuration,
     * built from the archive directory.
     *
     * @param filename
     *            name to be used to calculate the archivelog location
     * @param threadID
     *            threadId of a particular instance which needs the archive log
     *            file
     * @return archive log path for the user location
     * @throws LocalizableUserExitException
     *             if failed to run the user exit function
     */
    public String getCDCArchiveLogPath(final String filename,
            final long threadID) throws LocalizableUserExitException
    {
        final String logPathUserExitName = TsProperties
                .getOracleLogPathUserExit();
        String archiveDirectory = null;
        final boolean logShipping = TsProperties.getOracleLogShipping();
        if (logShipping)
        {
            archiveDirectory = TsProperties.getOracleArchiveDirectory();
        }
        else
        {
            archiveDirectory = ireflectProperties
                    .getStringValue(203);
        }

        if ((null != archiveDirectory) && (archiveDirectory.length() > 0))
        {
            // The trailing separator lets plain concatenation build a path. Example: "/arch"
            // becomes "/arch/", so "1_57.arc" yields "/arch/1_57.arc". An empty directory is left
            // empty.
            if (!(archiveDirectory.endsWith(File.separator)))
            {
                archiveDirectory = archiveDirectory + File.separator;
            }
        }
        String qualifiedPath = null;
        final String extractedFilename = getFileFromQualifiedPath(filename);
        // run the user exit function to ge the proposed location
        try
        {
            if ((logPathUserExitName != null)
                    && (logPathUserExitName.length() > 0))
            {
                // A new user exit instance is created by reflection on every call, so the class
                // needs an accessible no-argument constructor. The directory it returns is joined
                // directly to the file name, so it must end with a separator.
                final ArchiveLogPathUserExit userexit = (ArchiveLogPathUserExit) Class
                        .forName(logPathUserExitName).newInstance();
                qualifiedPath = userexit.getArchiveLogPath(extractedFilename,
                        threadID)
                        + extractedFilename;
            }
            else if (InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING != configMode)
            {
                // The metadata lookup is keyed by sequence and thread, and the path stays null if
                // no row exists. A name that does not match the format is turned into a null
                // result by the DataParseException handler.
                final int sequence = getSequenceFromFileName(log_archive_format,
                        filename);
                final MetadataModel metadataModel = new MetadataModel();
                final ArrayList<TsOracleArchives> rows = metadataModel
                        .getTsOracleArchivesModel().queryBySeqAndThread(
                                sequence, (int) threadID);
                if (rows.size() > 0)
                {
                    final TsOracleArchives row = rows.get(0);
                    qualifiedPath = row.getArchivelog();
                }
                metadataModel.close();
            }
            else
            {
                // In DATAGUARD configuration the path is the archive
                // directory concatenated with the filename, if an archive
                // directory is set.
                if ((archiveDirectory != null)
                        && (archiveDirectory.length() > 0))
                {
                    qualifiedPath = archiveDirectory + extractedFilename;
                }
                else
                {
                    // Without an archive directory the name is returned as given, including any
                    // directory part.
                    qualifiedPath = filename;
                }
            }
        }
        catch (final DataParseException e)
        {
            Trace.traceAlways(e);
            qualifiedPath = null;
        }
        catch (final UserExitException e)
        {
            Trace.traceAlways(e);
            throw new LocalizableUserExitException(new LocalizableString(
                    ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                    new Object[]
                    { TransformationServerProduct.getProductName() },
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (final ClassNotFoundException e)
        {
            Trace.traceAlways(e);
            throw new LocalizableUserExitException(new LocalizableString(
                    ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                    new Object[]
                    { TransformationServerProduct.getProductName() },
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (final RuntimeException e)
        {
            // A RuntimeException from any branch, including the metadata query, is reported as a
            // user exit error.
            Trace.traceAlways(e);
            throw new LocalizableUserExitException(new LocalizableString(
                    ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                    new Object[]
                    { TransformationServerProduct.getProductName() },
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (final LinkageError e)
        {
            Trace.traceAlways(e);
            throw new LocalizableUserExitException(new LocalizableString(
                    ResourceKey.DEDataBuiltInUserFunc_InvalidUserExit,
                    new Object[]
                    { TransformationServerProduct.getProductName() },
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (final IllegalAccessException e)
        {
            // Instantiation failures surface as AssertionError, an Error that handlers catching
            // Exception do not stop.
            throw new AssertionError(e);
        }
        catch (final InstantiationException e)
        {
            throw new AssertionError(e);
        }

        return qualifiedPath;
    }

    /**
     * @return true if Oracle is setup in RAC mode.
     */
    public boolean isRac()
    {
        return si.isRac();
    }

    /**
     * @return number of active nodes in the cluster setup for Oracle.
     */
    public int totalNumberOfActiveNodes()
    {
        return si.totalNumberOfActiveNodes();
    }

    /**
     *
     * @param filename
     *            name to be used to calculate the archivelog location
     * @return the file name without its directory
     */
    private String getFileFromQualifiedPath(final String filename)
    {
        Pattern threadPattern;
        if (TSUtils.isWindows())
        {
            // the back slash separator has to be escaped in the regular
            // expression
            threadPattern = Pattern.compile(WINFILENAMEEXTRACTOR);
        }
        else
        {
            threadPattern = Pattern.compile(FILENAMEEXTRACTOR);

        }
        // The greedy first group takes everything up to the last separator. Example:
        // "/u01/arch/1_57.arc" gives "1_57.arc". A name with no separator, or one ending in a
        // separator, is returned unchanged. On Windows only the backslash counts as a separator.
        final Matcher matcher = threadPattern.matcher(filename);
        if (matcher.find())
        {
            return matcher.group(2).toString();
        }
        return filename;
    }

    /**
     * Return the threadId from the fileName. Checks for the thread ID format
     * specifer supported by Oracle. If the matching ID is not present then it
     * will throw the exception.
     *
     * @param logArchiveFormat
     *            log_archive_format setting
     * @param filename
     *            name of the arhivelog file
     *
     * @return integer value of the threadID obtained from the file format.
     *
     * @throws DataParseException
     *             on the parsing exception.
     */
    protected static int getThreadIdFromFileName(
            final String logArchiveFormat,
            final String filename) throws DataParseException
    {
        String logArchiveFormat1 = logArchiveFormat;
        if ((!logArchiveFormat1.contains("%t"))
                && !(logArchiveFormat1.contains("%T")))
        {
            throw new DataParseException(
                    new LocalizableString(
                            ResourceKey.OracleRedoArchiveLog_missing_threadId_format));
        }
        // replace the string %[tT] with regex to compare it with actual
        // file name
        logArchiveFormat1 = logArchiveFormat1.replaceAll("%[tT]", "(\\\\d+)");
        // Only the thread specifier becomes a capturing group; the other specifiers match digits
        // without capturing, so group(1) is always the thread. Example: format "arch_%t_%s_%r.arc"
        // becomes the pattern arch_(\d+)_\d+_\d+.arc, and "arch_2_57_99.arc" yields thread 2. The
        // format must be non-null; it is the value read at construction.
        logArchiveFormat1 = logArchiveFormat1.replaceAll("%[sSadrR]", "\\\\d+");
        final Pattern threadPattern = Pattern.compile(logArchiveFormat1);
        final Matcher matcher = threadPattern.matcher(filename);
        if (matcher.find())
        {
            // The thread ID is the only capturing group of the regex
            return Integer.parseInt(matcher.group(1));
        }
        throw new DataParseException(new LocalizableString(
                ResourceKey.OracleRedoArchiveLog_wrong_format));
    }

    /**
     * Database dbId and activation id values are required to resolve the %d and
     * %a format strings in the LOG_ARCHIVE_DEST, and log_archive_format. This
     * method queries the DB to retrieve the database dbid, activation id and
     * the resetlogs id.
     *
     * @param resetScn current resetscn
     * @throws CustomerDatabaseException
     *             on DB accessing exceptions
     */
    public void initilizedPatternReplacementInfo(final long resetScn)
            throws CustomerDatabaseException
    {
        PreparedStatement stmtActDbID = null;
        PreparedStatement stmtResetLogId = null;
        ResultSet rs_actId_dbId = null, rs_resetlogs_Id = null;
        try
        {
            setOracleDbConnection();
            // Get the Activation ID and dbid for the database.
            stmtActDbID = oracleDbConnection
                    .prepareStatement(SQL_GETACTIVATION_AND_DBID);
            stmtActDbID.setLong(1, resetScn);
            rs_actId_dbId = stmtActDbID.executeQuery();
            // If several rows match, the last row wins. With no row, dbId and activationId keep
            // their earlier values.
            while (rs_actId_dbId.next())
            {
                dbId = rs_actId_dbId.getLong(2);
                activationId = rs_actId_dbId.getLong(1);
            }
            stmtResetLogId = oracleDbConnection
                    .prepareStatement(SQL_GET_RESETLOGS_ID);
            stmtResetLogId.setLong(1, resetScn);
            rs_resetlogs_Id = stmtResetLogId.executeQuery();
            // With no matching incarnation, resetLogsId keeps its previous value, -1 initially.
            if ((rs_resetlogs_Id != null) && rs_resetlogs_Id.next())
            {
                resetLogsId = rs_resetlogs_Id.getLong(1);
            }
        }
        catch (final SQLException e)
        {
            throw new CustomerDatabaseException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs_actId_dbId);
            DbUtils.closeResultSet(rs_resetlogs_Id);
            DbUtils.closeStatement(stmtResetLogId);
            DbUtils.closeStatement(stmtActDbID);
        }
    }

    /**
     * Replaces the format strings in the file name part of fileName, if any,
     * with the thread, sequence, dbid, activation id and resetlogs id. The
     * dbId and activationId should have been initialized for this instance
     * prior to this method
     *
     * @param fileName
     *            archive destination path
     *
     * @param threadNum
     *            thread number
     *
     * @param sequence
     *            sequence no of this archive file
     * @return archive log path after replacing the modifiers
     */
    public String getPatternReplacedFileName(final String fileName,
            final int threadNum, final long sequence)
    {
        // fileName must contain File.separator; with none, lastIndexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException. Only the last component is expanded, and
        // specifiers in the directory part stay literal. Example: "/arch/arc_%t_%s.log" with
        // thread 1 and sequence 57 gives "/arch/arc_1_57.log".
        int idx = fileName.lastIndexOf(File.separator);
        final String path = fileName.substring(0, idx);
        final String file = fileName.substring(idx + 1, fileName.length());

        return path + File.separator
                + createArchiveLogNameFromLogFormat(file, threadNum, sequence);
    }

    /**
     * Given the Log Format in Oracle's LOG_ARCHIVE_FORMAT style, this method
     * creates the archive log file name by substituting the thread number,
     * sequence#, dbid, activation # and RESETLOGS_ID.
     *
     * @param logFormat
     *            Log format in Oracle's LOG_ARCHIVE_FORMAT style.
     *
     * @param threadNum
     *            value to replace the %t / %T
     * @param sequence
     *            value to replace %s / %S with
     * @return archivelog file name
     */
    public String createArchiveLogNameFromLogFormat(final String logFormat,
            final int threadNum, final long sequence)
    {
        // Oracle substitution string replacement
        String outFile = logFormat.replaceAll("%s", String.valueOf(sequence));
        // padded with 0 to 10 digits for %S
        outFile = outFile.replaceAll("%S",
                String.format("%10s", sequence).replace(' ', '0'));
        // Padding only widens and never truncates. Under %S, sequence 57 becomes "0000000057", and
        // an 11-digit sequence stays 11 digits. Under %T, thread 7 becomes "0007".
        outFile = outFile.replaceAll("%t", String.valueOf(threadNum));
        // padded with 0 to 4 digits for %T
        outFile = outFile.replaceAll("%T",
                String.format("%4s", threadNum).replace(' ', '0'));
        // %d, %a and %r come from initilizedPatternReplacementInfo. Until it runs, dbId and
        // activationId are 0 and resetLogsId is -1. Only the lowercase forms are replaced here.
        outFile = outFile.replaceAll("%d", Long.toString(dbId));
        outFile = outFile.replaceAll("%a", Long.toString(activationId));
        outFile = outFile.replaceAll("%r", String.valueOf(resetLogsId));
        return outFile;
    }

    /**
     * This gives the ARCHIVE LOG FORMAT set in the system.
     *
     * @return the Oracle LOG_ARCHIVE_FORMAT as String if found else null
     * @throws SQLException
     *             on DB access exceptions
     */
    public String getOracleLogFormat() throws SQLException,
            EnvironmentUserException
    {
        // This local shadows the static field; the constructor stores the returned value there.
        // The result is null when the parameter row is absent.
        String log_archive_format = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            setOracleDbConnection();
            stmt = oracleDbConnection.createStatement();
            rs = stmt.executeQuery(GETARCHIVEFORMAT);
            if ((rs != null) && rs.next())
            {
                log_archive_format = rs.getString(1);
            }
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

        return log_archive_format;
    }

    /**
     * This method gets the sequence from the given file name
     *
     * @param logArchiveFormat the LOG_ARCHIVE_FORMAT set in the DB.
     * @param filename
     *            name of the arhivelog file
     * @return the sequence number of the file
     * @throws DataParseException
     *             if the bad data is parsed
     */
    private int getSequenceFromFileName(final String logArchiveFormat,
            final String filename) throws DataParseException
    {
        String logArchiveFormat1 = logArchiveFormat;
        if ((!logArchiveFormat1.contains("%s"))
                && !(logArchiveFormat1.contains("%S")))
        {
            throw new DataParseException(
                    new LocalizableString(
                            ResourceKey.OracleRedoArchiveLog_missing_sequence_format));
        }
        // replace the string %[sS] with regex to compare it with acutal
        // file name
        logArchiveFormat1 = logArchiveFormat1.replaceAll("%[sS]", "(\\\\d+)");
        // for rest like thread ID we need just say that we are looking for the
        // number here
        logArchiveFormat1 = logArchiveFormat1
                .replaceAll("%[tTadrR]", "\\\\d+");
        // Here the sequence specifier is the only capturing group; every other specifier matches
        // digits. Example: "arch_2_57_99.arc" against "arch_%t_%s_%r.arc" yields 57. find()
        // matches anywhere in the name, so a directory part in front does not prevent a match.
        final Pattern threadPattern = Pattern.compile(logArchiveFormat1);
        final Matcher matcher = threadPattern.matcher(filename);
        if (matcher.find())
        {
            // The sequence is the only capturing group of the regex
            return Integer.parseInt(matcher.group(1));
        }
        throw new DataParseException(new LocalizableString(
                ResourceKey.OracleRedoArchiveLog_wrong_format));
    }

    /**
     * This method gets the last sequence before the first gap in the archive
     * logs of the thread, starting at the given sequence.
     *
     * @param metadataModel metadata model to use
     * @param sequence base sequence
     * @param threadId DB instance thread id
     * @return next gap sequence
     * @throws SQLException db error
     */
    public int getNextGapSequence(final MetadataModel metadataModel,
            final int sequence, final int threadId) throws SQLException
    {
        int prevSequence = sequence;
        final ArrayList<Integer> sequences = new ArrayList<Integer>();
        for (final TsOracleArchives archive : metadataModel
                .getTsOracleArchivesModel().queryByThreadId(threadId))
        {
            // Only sequences at or above the base take part; older ones cannot end the run.
            if (archive.getSequence() >= sequence)
            {
                sequences.add((int) archive.getSequence());
            }
        }
        Collections.sort(sequences);
        if (sequences.size() == 0)
        {
            return sequence;
        }
        else if (sequence == 0 || sequence == sequences.get(0))
        {
            prevSequence = sequences.get(0);
            int nextSequence = 0;
            if (sequences.size() == 1)
            {
                return prevSequence;
            }
            for (int i = 1; i < sequences.size(); i++)
            {
                nextSequence = sequences.get(i);
                if (nextSequence != (prevSequence + 1))
                {
                    return prevSequence;
                }
                else
                {
                    prevSequence = nextSequence;
                }
            }
            return prevSequence;
        }
        else
        {
            return sequence;
        }
    }

    /**
     * validates the destinationId. The destination for the configured
     * destination id must be STANDBY, otherwise this method will throw the
     * exception. If not in data guard mode just return.
     *
     * @param subName subscription name
     * @throws CdcConfigurationException
     *             on invalid destination ID
     */

    public void validateDestinationId(final String subName)
            throws CdcConfigurationException
    {
        if (InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING != configMode)
        {
            return;
        }
        PreparedStatement ps = null;
        ResultSet rs = null;

        /*
         * Test the current connection; if it is no longer valid close it so
         * that a new one gets opened.
         */
        try
        {
            // isClosed() reports only explicit closes, so a test query is used to detect a broken
            // connection. Closing it on failure lets setOracleDbConnection open a new one.
            if (oracleDbConnection != null)
            {
                ps = oracleDbConnection
                        .prepareStatement(OracleRedoArchiveLogManager.TESTCONNECTIONSTMT);
                rs = ps.executeQuery();
            }
        }
        catch (final SQLException e)
        {
            Trace.traceAlways("Close previous connection before opening "
                    + "a new DB connection");
            close();
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            rs = null;
            DbUtils.closeStatement(ps);
            ps = null;
        }

        try
        {
            setOracleDbConnection();
            ps = oracleDbConnection
                    .prepareStatement(GETARCHIVELOGDESTINATION);
            // Set the destination_id as the search criteria of
            // the statement
            ps.setLong(1, TsProperties.getOracleArchiveDestinationId());

            rs = executeOracleQuery(ps);
            // A destination id with no row passes. Only a TARGET other than exactly "STANDBY"
            // (case-sensitive) is rejected.
            if (rs.next())
            {
                final String target = rs.getString(1);
                if (target.compareTo(LOG_SHIPPING_STANDBY_MODE) != 0)
                {
                    EventLogger.logSourceEvent(
                            EventType.ORACLE_LOGSHIP_INVALID_DESTID,
                            null, null, subName,
                            this.getClass());
                    throw new CdcConfigurationException(new LocalizableString(
                            ResourceKey.OracleRedoArchiveLog_invalid_destinationid));
                }
            }
        }
        catch (final SQLException e)
        {
            throw new CdcConfigurationException(e);
        }
        finally
        {
            DbUtils.closeStatement(ps);
            DbUtils.closeResultSet(rs);
        }

    }

    /**
     * Initializes the oracleDB connection.
     *
     * @throws SQLException
     *             when the connection cannot be opened
     */
    private void setOracleDbConnection() throws SQLException
    {
        try
        {
            // A new connection is opened only when the field is null or closed. The connection is
            // static, so all callers share it.
            if (oracleDbConnection == null || oracleDbConnection.isClosed())
            {
                // Open a connection to the customer database.
                oracleDbConnection = TsEnvironment.getEnvironment()
                        .openCustomerDatabaseConnection(
                                MetadataManager.getMetadataManager()
                                .getCustomerDatabaseParams(),
                                "archivelogmanager");
            }
        }
        catch (final EnvironmentUserException e)
        {
            // Passed on as an SQLException, which every caller handles. The field keeps its
            // previous value.
            Trace.traceAlways(e);
            throw new SQLException(e);
        }
        catch (final SQLException e)
        {
            // Log error, the connection is attempted again on the next call
            Trace.traceAlways(e);
            throw e;
        }
    }

    /**
     * Closes the shared database connection.
     */
    public synchronized void close()
    {
        // Nulling the shared field makes the next setOracleDbConnection open a new connection.
        if (oracleDbConnection != null)
        {
            DbUtils.closeConnection(oracleDbConnection);
            oracleDbConnection = null;
        }
    }

    /**
     * This checks for the in built oracle errors and prevents the exceptions.
     *
     * In this case it will reattempt with the query if it finds
     * ORA-00235 error (code: ORACLE_DB_CONTROLFILE_INCONSISTENT)
     *
     * @param ps input prepared statement
     * @return the resultset of the executed query
     * @throws SQLException
     *             if the sql error is one another.
     */
    private ResultSet executeOracleQuery(final PreparedStatement ps)
            throws SQLException
    {
        ResultSet rs = null;
        // There is no retry limit or pause. The loop ends only on success or on a different error
        // code, and each retry reuses the same statement and bound parameters.
        while (true)
        {
            try
            {
                rs = ps.executeQuery();
                return rs;
            }
            catch (final SQLException e)
            {
                if (e.getErrorCode() == ORACLE_DB_CONTROLFILE_INCONSISTENT)
                {
                    Trace.traceAlways("Hit ORA-00235, re-executing query again");
                    continue;
                }
                throw e;
            }
        }
    }

    /**
     * This checks for the in built oracle errors and prevents the exceptions.
     *
     * In this case it will reattempt with the query if it finds
     * ORA-00235 error (code: ORACLE_DB_CONTROLFILE_INCONSISTENT)
     *
     * @param stmt statement to be executed
     * @param sql the query to execute
     * @return the resultset of the executed query
     * @throws SQLException if the sql error is one another.
     */
    private ResultSet executeOracleQuery(final Statement stmt,
            final String sql) throws SQLException
    {
        ResultSet rs = null;
        // Same retry rule as the prepared-statement variant: it loops on ORA-00235 with no limit.
        while (true)
        {
            try
            {
                rs = stmt.executeQuery(sql);
                return rs;
            }
            catch (final SQLException e)
            {
                if (e.getErrorCode() == ORACLE_DB_CONTROLFILE_INCONSISTENT)
                {
                    Trace.traceAlways("Hit ORA-00235, re-executing query again");
                    continue;
                }
                throw e;
            }
        }
    }

    /**
     * Determines the sequence of the archive log containing the restart
     * position of the earliest bookmark (or else the minimum online log
     * sequence) and stores the last sequence before the next gap for the
     * thread in beforeGapMaxSequence.
     *
     * @param metadataModel metadata model to use
     * @param threadId
     *            the thread_id of the instance which need to be validated
     * @throws CustomerDatabaseException
     *             on DB read errors
     */
    private void initializeSequenceGapWrtCurrentBookmark(final MetadataModel metadataModel, final int threadId)
            throws CustomerDatabaseException
    {
        Connection dbConn = null;
        ResultSet rs = null;
        Statement stmt = null;
        int journalId;
        try
        {
            // The bookmark is looked up for the journal named "JOURNAL". If that name is unknown,
            // this thread's gap entry stays as it was.
            journalId = ScrapedJournals.getScrapedJournals()
                    .getJournalIdFromUserEnteredName("JOURNAL");
        }
        catch (final InvalidJournalNameException e1)
        {
            Trace.traceAlways(e1);
            // without a journal there is no gap to track
            return;
        }

        final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
        EarliestBookmarkTracker.getInstance().fillEarliestBookmark(
                tempBookmarkContainer);

        final JournalBookmark bookmark = tempBookmarkContainer
                .getJournalBookmark(journalId);

        final RestartPosition restart = bookmark.getRestartPosition();
        try
        {
            setOracleDbConnection();
        }
        catch (final SQLException e)
        {
            throw new CustomerDatabaseException(e);
        }
        final TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment
                .getEnvironment();
        // The reset SCN limits the archived-log query to the current incarnation.
        final long resetScn = oraEnv.getResetScn(oracleDbConnection);
        // The restart position's text is inserted as the SCN. The archived log must cover it, so a
        // restart on a boundary matches two logs and the ascending order picks the earlier one.
        // Example: log 10 covers 100 to 200 and log 11 covers 200 to 300; restart 200 gives 10.
        final String sQueryFirstLog = "SELECT SEQUENCE# from V$ARCHIVED_LOG "
                + "WHERE THREAD# = " + String.valueOf(threadId) + " AND "

                + "STATUS='A' AND STANDBY_DEST='NO' AND "
                + "NEXT_CHANGE# >= " + restart.toString() + " AND "
                + "FIRST_CHANGE# <= " + restart.toString() + " AND "
                + "RESETLOGS_CHANGE#= " + resetScn
                + " ORDER BY SEQUENCE# ASC";

        final String sQueryOnlineMinimumSequence = "SELECT SEQUENCE# "
                + "from V$LOG WHERE "
                + "FIRST_CHANGE# <= " + restart.toString() + " "
                + "ORDER BY SEQUENCE# ASC";

        try
        {
            stmt = oracleDbConnection.createStatement();
            boolean existsFirst = false;
            int sequence = 0;
            rs = stmt.executeQuery(sQueryFirstLog);
            if (rs.next())
            {
                existsFirst = true;
                sequence = rs.getInt(1);
            }
            rs.close();

            // Falls back to the online log: the lowest V$LOG sequence that started at or before
            // the restart position. If neither query finds a row, the sequence stays 0 and
            // getNextGapSequence starts from the lowest recorded sequence.
            if (!existsFirst)
            {
                rs = stmt.executeQuery(sQueryOnlineMinimumSequence);
                if (rs.next())
                {
                    sequence = rs.getInt(1);
                    rs.close();
                }
            }
            stmt.close();
            final int nextGapSequence = getNextGapSequence(metadataModel, sequence, threadId);
            // Overwrites this thread's entry in the shared static map.
            beforeGapMaxSequence.put(threadId, nextGapSequence);
        }
        catch (final SQLException e)
        {
            throw new CustomerDatabaseException(e);
        }
        finally
        {
            if (dbConn != null)
            {
                DbUtils.closeConnection(dbConn);
                dbConn = null;
            }
        }
    }

    /**
     * Translate the string value to a configuration mode enumeration value
     *
     * @param configModeStr
     *            configuration mode string
     *
     * @return configuration mode enumeration value.
     */
    private static InstanceInfo.ConfigurationMode convertConfigurationMode(
            final String configModeStr)
    {
        // Matching is exact and case-sensitive. Unknown values give LOCAL, and a null input throws
        // NullPointerException.
        if (configModeStr.equals("LOCAL"))
        {
            return InstanceInfo.ConfigurationMode.LOCAL;
        }
        else if (configModeStr
                .equals("REMOTE"))
        {
            return InstanceInfo.ConfigurationMode.REMOTE_LOG_READING;
        }
        else if (configModeStr
                .equals("DATAGUARD"))
        {
            return InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING;
        }
        else if (configModeStr
                .equals("MANUAL"))
        {
            return InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING;
        }
        else
        {
            return InstanceInfo.ConfigurationMode.LOCAL;
        }
    }

    /**
     *
     * @return the configuration mode.
     */

    public InstanceInfo.ConfigurationMode getConfigMode()
    {
        return configMode;
    }

    /**
     * Gets archive destination path from V$ARCHIVE_DEST .
     *
     * @param preferredMemberid the destination set by the customer.
     * @return ArrayList of string containing destinations.
     * @throws CustomerDatabaseException
     *             on database errors
     */
    public ArrayList<String> getArchiveDestination(
            final ArrayList<Integer> preferredMemberid)
            throws CustomerDatabaseException
    {
        final ArrayList<String> output = new ArrayList<String>();
        Statement sqlStmt = null;
        ResultSet rs = null;
        String path = null;
        try
        {
            setOracleDbConnection();
            // The query drops destinations equal to the text 'null'. SQL NULL destinations are
            // dropped as well, since a comparison with NULL is never true.
            sqlStmt = oracleDbConnection.createStatement();
            rs = sqlStmt
                    .executeQuery(OracleRedoArchiveLogManager.SQL_GET_ARCHIVE_DEST_PATH_N_ID);
            while (rs.next())
            {
                path = null;
                // An empty preference list takes every destination; otherwise only rows whose
                // DEST_ID is in the list are kept.
                if (preferredMemberid.size() != 0)
                {
                    for (int i = 0; i < preferredMemberid.size(); i++)
                    {
                        if (preferredMemberid.get(i).compareTo(rs.getInt(2)) == 0)
                        {
                            path = rs.getString(1);
                            break;
                        }
                    }
                }
                else
                {
                    path = rs.getString(1);
                }
                if (path != null && path.length() > 0)
                {
                    // Paths without the '+' prefix are kept only if they exist locally as
                    // directories; '+' paths are kept unchecked. Output follows query order, and
                    // each entry ends with a separator.
                    if (!path.startsWith("+"))
                    {
                        final File filePath = new File(path);
                        if (filePath.isDirectory() && filePath.exists())
                        {
                            if (!path.endsWith(File.separator))
                            {
                                path = path + File.separator;
                            }
                            output.add(path);
                        }
                    }
                    else
                    {
                        if (!path.endsWith(File.separator))
                        {
                            path = path + File.separator;
                        }
                        output.add(path);
                    }
                }
            }

        }
        catch (final SQLException e)
        {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(sqlStmt);
        }
        return output;
    }

    /**
     * @return the log_archive_format
     */
    public static String getLogArchiveFormat()
    {
        return log_archive_format;
    }
}
