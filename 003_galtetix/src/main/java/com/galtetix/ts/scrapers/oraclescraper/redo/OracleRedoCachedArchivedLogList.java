/*
 * Keeps a per-thread, in-memory index of Oracle archived redo log sequences and their SCN ranges,
 * backed by the TS_ORACLE_ARCHIVES metadata table, and answers lookups of redo files by sequence
 * or by SCN. A lookup first checks the index; on a hit the file rows come from the metadata table,
 * and on a miss the customer database is queried with caller-supplied SQL, and every new archive
 * row found is written to both the table and the index. The index holds one resetlogs SCN at a
 * time and is rebuilt through checkResetScn when a call names a different one. The single
 * instance, built at class load, also maps archive destination ids to local directories so file
 * names can be generated when the database returns none. The index is changed only while holding
 * the static lock, and the public entry points that change it are synchronized on the instance.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataConstants;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsOracleArchives;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * OracleRedoCachedArchivedLogList retrieves the redo and archive from the
 * Oracle database, and buffers the objects so that subsequent re-reads are
 * faster.
 */
public class OracleRedoCachedArchivedLogList implements MetadataConstants
{
    /**
     * Read once by the constructor to fill archiveDirectory; column 1 is the destination id and
     * column 2 its path.
     */
    private static final String SQL_GET_ARCHIVE_DEST =
            "SELECT DEST_ID, DESTINATION FROM V$ARCHIVE_DEST";

    /**
     * These static fields are assigned by the constructor; because only the singleton is ever
     * constructed, each is set once at class load.
     */
    private static TsOracleRedoEnvironment oraEnv = null;
    private static CustomerDatabaseParams custDbParm = null;
    private static OracleRedoArchiveLogManager archiveMgr;
    private static OracleRedoOnlineArchivedLogInformation logInfo = null;
    /**
     * -1 means getRedoFileBySequence returns cached rows from every destination; any other value
     * restricts those rows to that destination id.
     */
    private int transportId = -1;

    // if you need to restrict to specific destination ids enter the ids
    // (comma separated) in this parameter.
    protected static String preferredDestId = null;
    /**
     * Parsed from preferredDestId in the constructor; an empty list means every destination is
     * accepted, both when filling archiveDirectory and when generating archive names in
     * queryDbForRedoLogFiles.
     */
    protected static ArrayList<Integer> preferredMemberid = new ArrayList<Integer>();

    /**
     * Resetlogs SCN whose archives are loaded in sequenceScnSet; it starts at 0, so the first
     * initializeCacheList call with any nonzero value loads the table.
     */
    private long resetScn = 0L;

    // Pre-format the string representation of the log file name format
    private static String logNameFormat;
    /**
     * Destination id to directory path, holding only destinations whose path exists as a local
     * directory and does not begin with "+".
     */
    private static HashMap<Integer, String> archiveDirectory = null;

    /**
     * Total number of executions queryDbForRedoLogFiles makes when the query keeps returning no
     * rows.
     */
    private static final int QUERY_RETRY_COUNT = 3;

    /**
     * Guards sequenceScnSet and the metadata-table writes that go with it; public methods first
     * take the instance monitor and then this lock, so keep that order when adding code.
     */
    protected static final Object lock = new Object();

    /**
     * Created eagerly; the constructor opens a database connection, so a failure there surfaces as
     * a class initialization error rather than from getInstance.
     */
    private static final OracleRedoCachedArchivedLogList singleton = new OracleRedoCachedArchivedLogList();

    /**
     * Incremented once per queryDbForRedoLogFiles call that has a non-null query, not once per
     * retry.
     */
    @TsStatistic
    public volatile long dbQueryCount = 0L;

    /**
     * Milliseconds spent executing and reading customer-database queries; time spent inside
     * addKeySet is left out by stopping and restarting the timer around it.
     */
    @TsStatistic
    public volatile long dbQueryElapsedTime = 0L;

    /**
     * Incremented once per cache hit in getRedoFileBySequence, each of which reads the metadata
     * table.
     */
    @TsStatistic
    public volatile long pbQueryCount = 0L;

    /**
     * Milliseconds spent on those metadata reads and the conversion of their rows.
     */
    @TsStatistic
    public volatile long pbQueryElapsedTime = 0L;

    public synchronized static OracleRedoCachedArchivedLogList getInstance()
    {
        return singleton;
    }

    /**
     * Order matters: environment and parameters are needed to open the connection, the cache is
     * loaded for the database's current resetlogs SCN before the destinations are read, and the
     * archive name format is fetched last.
     */
    private OracleRedoCachedArchivedLogList()
    {
        oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        custDbParm = MetadataManager.getMetadataManager()
                .getCustomerDatabaseParams();
        archiveMgr = OracleRedoArchiveLogManager.getInstance();
        archiveDirectory = new HashMap<Integer, String>();
        preferredDestId = TsProperties.getOraclePreferredArchiveDestinationId();

        transportId = TsProperties.getOracleArchiveDestinationId();

        // Tokens are parsed as they stand, so the property must hold bare integers such as 1,3; a
        // token with spaces or letters throws NumberFormatException out of the constructor.
        if (null != preferredDestId && preferredDestId.length() > 0)
        {
            // The list is static, so it is cleared before being refilled.
            preferredMemberid.clear();
            String[] tokens = preferredDestId.split(",");
            for (String id : tokens)
                preferredMemberid.add(Integer.parseInt(id));
        }

        Connection dbCon = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            logInfo = OracleRedoOnlineArchivedLogInformation.
                    getRedoLogInformationController(-1);
            // The connection is opened for this setup only and closed in the finally block.
            dbCon = oraEnv.openCustomerDatabaseConnection(custDbParm,
                    "getArchiveDest", Connection.TRANSACTION_READ_UNCOMMITTED);

            // Loads the index for the resetlogs SCN the database currently reports.
            initializeCacheList(oraEnv.getResetScn(dbCon));

            stmt = dbCon.createStatement();

            rs = stmt.executeQuery(SQL_GET_ARCHIVE_DEST);

            while (rs.next())
            {
                int destId = 0;
                String archiveDir = null;
                // With preferred ids set, a row whose DEST_ID is not listed leaves archiveDir null
                // and is dropped; for example preferred [2] skips (1, /arch1) and keeps (2,
                // /arch2) if that directory exists.
                if (preferredMemberid.size() != 0)
                {
                    for (int i = 0; i < preferredMemberid.size(); i++)
                    {
                        if (preferredMemberid.get(i).compareTo(rs.getInt(1)) == 0)
                        {
                            destId = rs.getInt(1);
                            archiveDir = rs.getString(2);
                            break;
                        }
                    }
                }
                else
                {
                    destId = rs.getInt(1);
                    archiveDir = rs.getString(2);
                }

                // Paths beginning with "+" (Oracle ASM disk group notation) and paths that are not
                // existing directories are left out, so generateArchivedLogName only prefixes
                // directories present on this host.
                if (null != archiveDir && archiveDir.length() > 0 &&
                        !archiveDir.startsWith("+"))
                {
                    File checkDir = new File(archiveDir);
                    if (checkDir.isDirectory() && checkDir.exists())
                    {
                        archiveDirectory.put(destId, archiveDir);
                    }
                }
            }

            // Fetched once and reused for every generated archive name.
            logNameFormat = OracleRedoArchiveLogManager.getLogArchiveFormat();
        }
        catch (Exception e)
        {
            // Any failure aborts construction, and with it class initialization, since the
            // singleton is built in a static initializer.
            Trace.traceAlways(e);
            throw new RuntimeException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbCon);
        }
    }

    // Keep only the archive logs cached. Its important to keep the start scn,
    // end scn and sequence together.
    private class SequenceScnRange
    {
        /**
         * sequence is the ordering key in the tree; firstScn is inclusive and nextScn exclusive in
         * compareWithScn.
         */
        private long sequence;
        private long firstScn;
        private long nextScn;

        SequenceScnRange(long sequence, long firstScn, long nextScn)
        {
            this.sequence = sequence;
            this.firstScn = firstScn;
            this.nextScn = nextScn;
        }

        /**
         * This method checks whether the specified searchScn is larger,
         * smaller, or equal to this SequenceScnRange instance.
         * 
         * @param searchScn
         * @return -1 if searchScn is smaller, 1 if searchScn is larger, 0 if
         *         searchScn is within range
         */
        protected int compareWithScn(long searchScn)
        {
            // With firstScn 100 and nextScn 200: 99 gives -1, 100 and 199 give 0, and 200 gives 1.
            if (searchScn < firstScn)
                return -1;
            if (searchScn >= nextScn)
                return 1;
            return 0;
        }

        protected long getSequence()
        {
            return sequence;
        }
    }

    // Map of set that holds data in thread->set<sequence, fscn, lscn> format.
    // use a tree set where object is one of the range
    private HashMap<Integer, TreeSet<SequenceScnRange>> sequenceScnSet =
            new HashMap<Integer, TreeSet<SequenceScnRange>>();

    /**
     * Orders by sequence alone, so a TreeSet treats two ranges with the same sequence as equal and
     * keeps the first one added; a later add never replaces its SCN range.
     */
    private class SequenceScnRangeComparator
            implements Comparator<SequenceScnRange>
    {
        @Override
        public int compare(SequenceScnRange e1, SequenceScnRange e2)
        {
            // Ascending by sequence, so descendingIterator visits the highest sequence first.
            if (e1.getSequence() < e2.getSequence())
                return -1;
            else if (e1.getSequence() > e2.getSequence())
                return 1;
            else
                return 0;
        }
    }

    // add sequence coupled with scn range to map. Make sure to lock the map
    // before making readonly checks
    private void addKeySet(OracleRedologFileInfo fileInfo)
    {
        // The table insert and the index update happen together under the lock, so readers that
        // also take the lock see both or neither; each call inserts a table row, so a sequence
        // archived to two destinations gets two rows but one tree entry.
        synchronized (lock)
        {
            MetadataModel metadataModel = new MetadataModel();
            TsOracleArchives row = convetToTsOracleArchives(fileInfo);
            metadataModel.getTsOracleArchivesModel().insert(row);
            metadataModel.commit();

            Integer key = fileInfo.getThreadId();
            TreeSet<SequenceScnRange> valueList = sequenceScnSet.get(key);

            // A thread's set is created on first use; the put below stores it, and is a no-op
            // re-put for an existing set.
            if (null == valueList)
                valueList = new TreeSet<SequenceScnRange>(
                        new SequenceScnRangeComparator());

            SequenceScnRange value = new SequenceScnRange(
                    fileInfo.getSequence(),
                    fileInfo.getFirstScn(),
                    fileInfo.getNextScn());
            valueList.add(value);
            sequenceScnSet.put(key, valueList);
        }
    }

    // remove the given sequence form the set. Only remove if the key and object
    // with
    // value of the parameter matches.
    private void removeKeySet(int threadId, long searchSequence)
    {
        // Removes only the first range with that sequence, through the iterator so the set can be
        // changed while walking it, then deletes every table row for that sequence, thread and the
        // currently loaded resetScn; an unknown thread or sequence changes nothing.
        synchronized (lock)
        {
            Integer key = threadId;
            TreeSet<SequenceScnRange> valueList = sequenceScnSet.get(key);

            if (null != valueList)
            {
                Iterator<SequenceScnRange> list = valueList.iterator();
                while (list.hasNext())
                {
                    SequenceScnRange value = list.next();
                    if (value.getSequence() == searchSequence)
                    {
                        list.remove();
                        MetadataModel metadataModel = new MetadataModel();
                        metadataModel.getTsOracleArchivesModel().deleteBySeqThreadAndResetlogChange(searchSequence, threadId, resetScn);
                        metadataModel.commit();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The resetlogs change is taken from the loaded resetScn, not from fileInfo, so rows are
     * always written under the cache's current resetlogs SCN.
     */
    private TsOracleArchives convetToTsOracleArchives(OracleRedologFileInfo fileInfo)
    {
        TsOracleArchives row = new TsOracleArchives();
        // A null archive log name is stored as an explicit column null rather than passed to
        // setArchivelog.
        if (fileInfo.getArchiveLogName() == null)
            row.setArchivelogNull();
        else
            row.setArchivelog(fileInfo.getArchiveLogName());
        row.setFirstChange(fileInfo.getFirstScn());
        row.setFirstTime(fileInfo.getFirstTime());
        row.setNextChange(fileInfo.getNextScn());
        row.setNextTime(fileInfo.getNextTime());
        row.setResetlogChange(resetScn);
        row.setSequence(fileInfo.getSequence());
        row.setThreadid(fileInfo.getThreadId());
        row.setDestId(fileInfo.getMemberId());
        row.setStatus(fileInfo.getStatus());
        row.setName(fileInfo.getRedoFileName());
        row.setFileSize(fileInfo.getFileSize());
        row.setCompletionTime(fileInfo.getCompletionTime());
        return row;
    }

    /**
     * Rebuilds file entries from table rows: the tenth constructor argument is always true, the
     * eleventh is true only for status "A", and the archive log name is copied only when the
     * column is not null.
     */
    private ArrayList<OracleRedologFileInfo> convetToOracleRedologFileInfo(ArrayList<TsOracleArchives> rows)
    {
        ArrayList<OracleRedologFileInfo> fileList = new ArrayList<>();
        for (TsOracleArchives eachRow : rows)
        {
            OracleRedologFileInfo newFile = new OracleRedologFileInfo(
                    eachRow.getName(),
                    eachRow.getDestId(),
                    eachRow.getThreadid(),
                    eachRow.getSequence(),
                    eachRow.getFirstChange(),
                    eachRow.getFirstTime(),
                    eachRow.getNextChange(),
                    eachRow.getNextTime(),
                    eachRow.getCompletionTime(),
                    true,
                    "A".equals(eachRow.getStatus()),
                    eachRow.getFileSize(),
                    eachRow.getStatus());
            if (!eachRow.isArchivelogNull())
                newFile.setArchiveLogname(eachRow.getArchivelog());
            fileList.add(newFile);
        }
        return fileList;
    }

    /**
     * Search the cache for the given scn, and return the associated sequence.
     * Returns -1 if the sequence doesn't exist or is not valid.
     * 
     * @param threadId
     * @param searchScn
     * @return Corresponding sequence of the given scn, or -1 if not found
     */
    public long searchCachedSequenceByScn(int threadId,
                                          long searchScn)
    {
        // Walks ranges from the highest sequence down. Given 10:[100,200), 11:[200,300),
        // 13:[400,500): 250 returns 11; 350 returns -1 because the remembered 13 is not 11+1; 600
        // returns -1; 50 returns 10, the lowest sequence, since every range lay above it. An SCN
        // in a gap between adjacent sequences returns the higher one.
        Integer key = threadId;

        // Stays -1 when the thread has no set or the set is empty.
        long lastSequence = -1L;

        synchronized (lock)
        {
            TreeSet<SequenceScnRange> valueList = sequenceScnSet.get(key);
            if (null != valueList)
            {
                Iterator<SequenceScnRange> scnList = valueList.descendingIterator();
                SequenceScnRange scnVal = null;
                while (scnList.hasNext())
                {
                    scnVal = scnList.next();
                    int comp = scnVal.compareWithScn(searchScn);
                    // Traces every range visited, so trace volume grows with the number of cached
                    // sequences.
                    Trace.traceAlways("scnVal: F:" + scnVal.firstScn + " N:"
                            + scnVal.nextScn
                            + " S:" + scnVal.sequence);
                    if (0 == comp)
                    {
                        lastSequence = scnVal.getSequence();
                        break;
                    }
                    else if (-1 == comp)
                    {
                        lastSequence = scnVal.getSequence();
                        continue;
                    }
                    else
                    {
                        // searchScn is greater than this range, test the
                        // closeness to lastSequence + 1
                        if (lastSequence != (scnVal.getSequence() + 1))
                            lastSequence = -1L;
                        break;
                    }
                }
                // the set may be empty after entries were removed
                if (null != scnVal)
                {
                    Trace.traceAlways("scnVal: " + scnVal.getSequence() + ":"
                            + scnVal.firstScn
                            + ":"
                            + scnVal.nextScn + " searchScn: " + searchScn
                            + " lastSequence:"
                            + lastSequence);
                }
            }
        }
        return lastSequence;
    }

    /**
     * Loads the current resetScn archive logs from TS_ORACLE_ARCHIVES table to
     * memory hash maps.
     * 
     * @param resetScn
     */
    public synchronized void initializeCacheList(long resetScn)
    {
        // Returns without touching the index when the same resetlogs SCN is already loaded;
        // otherwise every thread's set is discarded and rebuilt from the table.
        if (this.resetScn == resetScn)
            return; // already initialized

        synchronized (lock)
        {
            MetadataModel metadataModel = new MetadataModel();
            this.resetScn = resetScn;
            sequenceScnSet.clear();
            // Reads the whole table and keeps only rows for this resetlogs SCN, so the rebuild
            // cost grows with all stored archives.
            for (TsOracleArchives archive : metadataModel.getTsOracleArchivesModel().queryAll())
            {
                if (archive.getResetlogChange() != resetScn)
                    continue;
                long sequence = archive.getSequence();
                TreeSet<SequenceScnRange> valueList = sequenceScnSet.get(archive.getThreadid());
                boolean addToList = true;
                // A sequence already in the thread's set, for example the same sequence stored
                // once per destination, is added only once.
                if (null != valueList)
                {
                    Iterator<SequenceScnRange> search = valueList.descendingIterator();
                    while (search.hasNext())
                    {
                        SequenceScnRange value = search.next();
                        if (value.getSequence() == sequence)
                        {
                            addToList = false;
                            break;
                        }
                    }
                }
                else
                {
                    valueList = new TreeSet<SequenceScnRange>(
                            new SequenceScnRangeComparator());
                }
                if (addToList)
                {
                    SequenceScnRange newVal = new SequenceScnRange(
                                sequence,
                                archive.getFirstChange(),
                                archive.getNextChange());
                    valueList.add(newVal);
                }
                // put the list back the map
                sequenceScnSet.put(archive.getThreadid(), valueList);
            }
            // Read-only use, so the model is closed without a commit.
            metadataModel.close();
        }
    }

    /**
     * For the given sequence id passed in, this method will return the list of
     * files.
     * This is used in case of both archived and non archived log.
     * 
     * @param sequence
     * @param threadId
     * @param resetScn Used for read the redo log file
     * @param sqlQuery
     * @return ArrayList<OracleRedologFileInfo>
     * @throws CustomerDatabaseException
     */
    public synchronized ArrayList<OracleRedologFileInfo> getRedoFileBySequence(long sequence,
                                                                               int threadId,
                                                                               long resetScn,
                                                                               String sqlQuery)
            throws CustomerDatabaseException
    {

        // Initialize the cache if it is from another reset_scn.
        checkResetScn(resetScn);

        // Stays empty for a sequence of 1 that is not cached: no query is run in that case.
        ArrayList<OracleRedologFileInfo> fileList = new ArrayList<>();

        // Search the cache first for the given sequence
        boolean sequenceCached = isSequenceCached(threadId, sequence);

        // A hit is answered from the metadata table, which can return several rows for one
        // sequence, one per destination, unless transportId narrows them.
        if (sequenceCached)
        {
            synchronized (lock)
            {
                MetadataModel metadataModel = new MetadataModel();
                ArrayList<TsOracleArchives> rows;
                pbQueryCount++;
                long startTime = System.currentTimeMillis();
                
                // -1 returns rows from all destinations.
                if(transportId == -1)
                {
                    rows = metadataModel.getTsOracleArchivesModel().queryBySeqThreadAndResetlogChange(sequence, threadId, resetScn);
                }
                else
                {
                	rows = metadataModel.getTsOracleArchivesModel().queryBySeqThreadResetlogAndDestId(sequence, threadId, resetScn, transportId);
                }
                
                // Cached rows always come back flagged as archived, since the conversion sets that
                // flag for every row.
                fileList = convetToOracleRedologFileInfo(rows);
                pbQueryElapsedTime += (System.currentTimeMillis()
                        - startTime);
                metadataModel.close();
                Trace.traceAlways("pbQueryCount=" + pbQueryCount
                        + ";pbQueryElapsedTime="
                        + pbQueryElapsedTime);
            }
        }
        else
        {
            // If a sequence is not cached yet, then retrieve the sequences
            // that contain this sequence.
            if (1 != sequence)
            {
                // query db for any redo log files
                fileList = queryDbForRedoLogFiles(threadId,
                        sequence,
                        resetScn,
                        sqlQuery,
                        false);
            }
        }
        return fileList;
    }

    /**
     * Returns only the last entry of getRedoFileBySequence's list, whose order is that of the
     * table rows or query rows; an empty list gives an empty result.
     */
    public synchronized ArrayList<OracleRedologFileInfo> getNextRedoFileBySequence(long sequence, int threadId, long resetScn, String sqlQuery) throws CustomerDatabaseException
    {
        ArrayList<OracleRedologFileInfo> fileList = getRedoFileBySequence(sequence, threadId, resetScn, sqlQuery);
        ArrayList<OracleRedologFileInfo> nextFileInfo = new ArrayList<OracleRedologFileInfo>();
        if(!fileList.isEmpty())
        {
            nextFileInfo.add(fileList.get(fileList.size() - 1));
        }
        Trace.traceAlways("nextFileInfo: " + nextFileInfo.toString());
        return nextFileInfo;
    }

    /**
     * A cached sequence greater than 0 is served through getRedoFileBySequence; -1 from the
     * search, or 0, falls back to the database query in SCN mode.
     */
    public synchronized ArrayList<OracleRedologFileInfo> getRedoFileByScn(int threadId,
                                                                          long searchScn,
                                                                          long resetScn,
                                                                          String sqlQuery)
            throws CustomerDatabaseException
    {

        // Initialize the cache if it is from another reset_scn.
        checkResetScn(resetScn);
        ArrayList<OracleRedologFileInfo> fileList = new ArrayList<>();

        // Search the cache for the scn
        long sequence = searchCachedSequenceByScn(threadId, searchScn);

        if (sequence > 0)
        {
            fileList = getRedoFileBySequence(sequence,
                    threadId,
                    resetScn,
                    sqlQuery);
        }
        else
        {
            // query db for any redo log files
            fileList = queryDbForRedoLogFiles(threadId,
                    searchScn,
                    resetScn,
                    sqlQuery,
                    true);
        }
        return fileList;
    }

    /**
     * Same reduction as getNextRedoFileBySequence, applied to getRedoFileByScn's list.
     */
    public synchronized ArrayList<OracleRedologFileInfo> getNextRedoFileByScn(int threadId, long searchScn,
            long resetScn, String sqlQuery) throws CustomerDatabaseException
    {
        ArrayList<OracleRedologFileInfo> fileList = getRedoFileByScn(threadId, searchScn, resetScn, sqlQuery);
        ArrayList<OracleRedologFileInfo> nextFileInfo = new ArrayList<OracleRedologFileInfo>();
        if (!fileList.isEmpty())
        {
            nextFileInfo.add(fileList.get(fileList.size() - 1));
        }
        Trace.traceAlways("nextFileInfo: " + nextFileInfo.toString());
        return nextFileInfo;
    }

    /**
     * Checks whether the specified threadid and sequence is present in the
     * cache.
     * 
     * @param threadId
     * @param searchSequence
     * @return true if the sequence is cached
     */
    private boolean isSequenceCached(int threadId,
                                     long searchSequence)
    {
        // Linear scan from the highest sequence, so recently added sequences are found after few
        // steps.
        Integer key = threadId;

        boolean matchFound = false;

        synchronized (lock)
        {
            TreeSet<SequenceScnRange> valueList = sequenceScnSet.get(key);
            if (null != valueList)
            {
                // search the value list for matching sequence.
                Iterator<SequenceScnRange> sqnList = valueList.descendingIterator();
                while (sqnList.hasNext())
                {
                    SequenceScnRange sqnVal = sqnList.next();
                    if (sqnVal.getSequence() == searchSequence)
                    {
                        matchFound = true;
                        break;
                    }
                }
            }
        }
        return matchFound;
    }

    /**
     * Queries the database for the redo log files of the specified threadid
     * and resetlogScn; returns an empty list if none are found.
     * 
     * The isQueryByScn argument is used to differentiate two sql queries.
     * Start scn is compared with the input searchKey, so that the redo log in
     * range is return.
     * 
     * @param resetScn
     * @throws CustomerDatabaseException
     */
    private ArrayList<OracleRedologFileInfo> queryDbForRedoLogFiles(int threadId,
                                                                    long searchKey,
                                                                    long resetScn,
                                                                    String sqlQuery,
                                                                    boolean isQueryByScn)
            throws CustomerDatabaseException
    {
        // Returned empty when sqlQuery is null, without touching the database or the counters.
        ArrayList<OracleRedologFileInfo> fileList = new ArrayList<>();
        
        if (sqlQuery != null)
        {
            Connection dbCon = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;

            dbQueryCount++;
            try
            {
                long startTime = System.currentTimeMillis();

                dbCon = oraEnv.openCustomerDatabaseConnection(
                        custDbParm,
                        "queryDbForRedoLogFiles",
                        Connection.TRANSACTION_READ_UNCOMMITTED);

                stmt = dbCon.prepareStatement(sqlQuery);

                // Placeholder positions are fixed: the SCN form binds thread, thread, resetScn,
                // searchKey, resetScn, thread; the sequence form binds thread, searchKey, thread,
                // searchKey, resetScn, matching the query built in registerArchivedLog. Columns
                // read are 1 thread, 2 sequence, 4 name, 5 first SCN, 6 first time, 7 next SCN, 8
                // next time, 9 archive flag, 10 dest id, 11 status, 12 size, 13 completion time.
                if (isQueryByScn)
                {
                    stmt.setInt(1, threadId);
                    stmt.setInt(2, threadId);
                    stmt.setLong(3, resetScn);
                    stmt.setLong(4, searchKey);
                    stmt.setLong(5, resetScn);
                    stmt.setInt(6, threadId);
                }
                else
                {
                	stmt.setInt(1, threadId);
                    stmt.setLong(2, searchKey);
                    stmt.setInt(3, threadId);
                    stmt.setLong(4, searchKey);
                    stmt.setLong(5, resetScn);
                }

                // stop reading rows once an online redo log covering the
                // search key has been found

                boolean keepLooping = true;
                int loopCount = 0;
                ArrayList<String> generatedFileName = new ArrayList<String>();
                boolean gotOnlineLogFileToProcess = false;
                
                while (keepLooping)
                {
                    long lastSequence = -1;
                    boolean sequenceCached = false;
                    generatedFileName.clear();
                    rs = stmt.executeQuery();
                    // gotOnlineLogFileToProcess is never reset, but a rerun only happens when no
                    // row was read, so it is still false then.
                    while (rs.next() && !gotOnlineLogFileToProcess)
                    {
                        if (keepLooping == true)
                            keepLooping = false;

                        boolean isArchive = false;
                        // Column 9 equal to 1 marks an archived log; in archive-only mode online
                        // rows are skipped, yet they have already cleared keepLooping, so a result
                        // of only online rows is not retried.
                        if (1 == rs.getInt(9))
                            isArchive = true;
                        
                        // in archive-only mode online logs are skipped
                        else if (TsProperties.getOracleArchiveLogsOnly()) {
                            continue;
                        }

                        int threadNum  = rs.getInt(1);
                        String fileName = rs.getString(4);
                        long sequence = rs.getLong(2);
                        long firstScn = rs.getLong(5);
                        Timestamp firstTime = rs.getTimestamp(6);

                        long nextScn = 0l;
                        Timestamp nextTime = null;
                        Timestamp completionTime = null;
                        String status = null;
                        // A null column 7 leaves nextScn at 0 and next time, completion time and
                        // status null, so the "A" status check yields false.
                        if (null != rs.getObject(7))
                        {
                            nextScn = rs.getLong(7);
                            nextTime = rs.getTimestamp(8);
                            completionTime = rs.getTimestamp(13);
                            status = rs.getString(11);
                        }
                        int destId = rs.getInt(10);
                        long fileSize = rs.getLong(12);
                        OracleRedologFileInfo fileInfo = null;

                        // Check if the sequence for this record is cached
                        // already -- isSquenceCached is an expensive call.
                        if (sequence != lastSequence)
                        {
                            // Whether the sequence was cached is decided once per sequence group,
                            // so every file of a new sequence is inserted, not just the first.
                            sequenceCached = isSequenceCached(threadNum, sequence);
                            fileList.clear();
                            generatedFileName.clear();
                            lastSequence = sequence;
                        }
                        // An online row whose column 5 is at or below searchKey, e.g. 900 against
                        // 950, is still processed, and the while condition then stops before
                        // reading the next row.
                        if (!isArchive && (firstScn <= searchKey))
                        {
                            gotOnlineLogFileToProcess = true;
                            Trace.traceAlways("got online log to process: " + fileName);
                        }

                        // A name from the database is used as is; archive rows without one get a
                        // generated name, and online rows without one produce no entry.
                        if (null != fileName && fileName.length() > 0)
                        {
                            fileInfo = new OracleRedologFileInfo(
                                    fileName,
                                    destId,
                                    threadNum,
                                    sequence,
                                    firstScn,
                                    firstTime,
                                    nextScn,
                                    nextTime,
                                    completionTime,
                                    isArchive,
                                    "A".equals(status),
                                    fileSize,
                                    status);

                            fileList.add(fileInfo);
                        }
                        else
                        {
                            if (isArchive)
                            {
                                String fullArchiveName = generateArchivedLogName(
                                        threadId,
                                        sequence,
                                        resetScn,
                                        destId,
                                        logNameFormat);
                                // Generated names are deduplicated within one sequence: two
                                // destinations with no entry in archiveDirectory yield the same
                                // bare name, so only the first is kept.
                                if (!generatedFileName.contains(fullArchiveName))
                                {
                                    generatedFileName.add(fullArchiveName);
                                    
                                    // The preferred-destination filter applies only to generated
                                    // names; rows that came with a database name are not filtered
                                    // by it.
                                    if (preferredMemberid.size() == 0)
                                    {
                                        fileInfo = new OracleRedologFileInfo(
                                                fullArchiveName,
                                                destId,
                                                threadNum,
                                                sequence,
                                                firstScn,
                                                firstTime,
                                                nextScn,
                                                nextTime,
                                                completionTime,
                                                true,
                                                false,
                                                fileSize,
                                                status);

                                        fileList.add(fileInfo);
                                    }
                                    else
                                    {
                                        for (int i = 0; i < preferredMemberid.size(); i++)
                                        {

                                            if (preferredMemberid.get(i) == destId)
                                            {
                                                fileInfo = new OracleRedologFileInfo(
                                                        fullArchiveName,
                                                        destId,
                                                        threadNum,
                                                        sequence,
                                                        firstScn,
                                                        firstTime,
                                                        nextScn,
                                                        nextTime,
                                                        completionTime,
                                                        true,
                                                        false,
                                                        fileSize,
                                                        status);

                                                fileList.add(fileInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // check if sequence is cached, add it to the list
                        // if it is not not.
                        if (!sequenceCached && isArchive &&
                                null != fileInfo)
                        {
                            // The elapsed clock is stopped before addKeySet and restarted after
                            // it, so metadata writes are not counted as query time.
                            dbQueryElapsedTime += (System.currentTimeMillis()
                                    - startTime);
                            addKeySet(fileInfo);
                            startTime = System.currentTimeMillis();
                        }
                    }
                    
                    
                    // The result set is closed before a possible rerun of the same prepared
                    // statement.
                    rs.close();
                    dbQueryElapsedTime += (System.currentTimeMillis() - startTime);

                    if (keepLooping)
                    {
                        try
                        {
                            Trace.traceAlways("Query returning no row, sleep a bit "
                                    + "and re-execute again for "
                                    + "count " + loopCount);
                            // A 100 ms pause between reruns; an interrupt only cuts this pause
                            // short and the retry continues.
                            Thread.sleep(100);
                        }
                        catch (InterruptedException ie)
                        {
                        }

                        // Example: three empty executions raise loopCount to 1, 2 and 3, and the
                        // third ends the loop with an empty list.
                        if (++loopCount >= QUERY_RETRY_COUNT)
                        {
                            keepLooping = false;
                        }
                    }
                    startTime = System.currentTimeMillis();
                    // else if no row found return this partial/empty data
                }

                dbQueryElapsedTime += (System.currentTimeMillis() - startTime);
                Trace.traceAlways("dbQueryCount=" + dbQueryCount
                            + ";dbQueryElapsedTime="
                            + dbQueryElapsedTime);
            }
            catch (SQLException e)
            {
                // SQL failures are rethrown as CustomerDatabaseException; the finally block still
                // closes the result set, statement and connection.
                Trace.traceAlways(e);
                throw new CustomerDatabaseException(e);
            }
            catch (EnvironmentUserException e)
            {
                // Failures opening the connection are rethrown the same way.
                Trace.traceAlways(e);
                throw new CustomerDatabaseException(e);
            }
            finally
            {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(dbCon);
            }
        }
        else
            Trace.traceAlways("This is the case of Manual Log Shipping "
                    + "so we don't have to query to DB.");

        return fileList;
    }

    public String generateArchivedLogName(int threadId,
                                          long sequence,
                                          long resetScn,
                                          int destId,
                                          String archiveNameFormat)
            throws CustomerDatabaseException
    {

        // Builds the bare file name from the archive format, thread and sequence.
        String fileName = archiveMgr.createArchiveLogNameFromLogFormat(archiveNameFormat,
                threadId,
                sequence);

        String directory = archiveDirectory.get(destId);

        // A known destination prefixes its directory, adding a separator if missing: "/u01/arch"
        // becomes "/u01/arch/" plus the name; an unknown destination leaves the bare name.
        if (null != directory)
        {
            if (!directory.endsWith(File.separator))
                directory = directory + File.separator;

            fileName = directory + fileName;
        }

        // The result is passed through logInfo's mapping, which takes the thread and sequence as
        // well as the name.
        fileName = logInfo.getMappedRedoLogFileName(fileName,
                threadId,
                sequence);
        return fileName;
    }

    // make sure cache is ready for the given resetScn.
    private void checkResetScn(long resetScn)
    {
        // Reloads the index only when the resetlogs SCN differs from the one loaded; callers hold
        // the instance monitor, and initializeCacheList then takes the lock.
        if (this.resetScn != resetScn)
            initializeCacheList(resetScn);
    }

    /**
     * Removes the cached sequence that contains the given searchScn, using
     * the current resetScn. The entry is removed from both tree and cache
     * table.
     * 
     * @param threadId
     * @param searchScn
     */
    public synchronized void removeArchiveLogListByScn(int threadId,
                                                       long searchScn)
    {
        // Passes the loaded resetScn, so the overload's reset check never reloads.
        removeArchiveLogListByScn(threadId, searchScn, resetScn);
    }

    /**
     * Removes the cached sequence that contains the given searchScn.
     * The entry is removed from both tree and cache table.
     * If the given scn is not cached, nothing is removed.
     * 
     * @param threadId
     * @param searchScn
     * @param resetScn
     */
    public synchronized void removeArchiveLogListByScn(int threadId,
                                                       long searchScn,
                                                       long resetScn)
    {
        // Initialize the cache if it is from another reset_scn.
        checkResetScn(resetScn);

        // Search the cache first for the given scn
        long matchingSequence = searchCachedSequenceByScn(threadId, searchScn);

        // -1 from the search removes nothing; note an SCN below every cached range resolves to the
        // lowest cached sequence, and that sequence is then removed.
        if (matchingSequence > 0)
            removeKeySet(threadId, matchingSequence);
    }

    /**
     * Removes the given sequence from both tree and cache table.
     * 
     * @param threadId
     * @param searchSequence
     * @param resetScn
     */
    public synchronized void removeArchiveLogListBySequence(int threadId,
                                                            long searchSequence,
                                                            long resetScn)
    {
        // Initialize the cache if it is from another reset_scn.
        checkResetScn(resetScn);

        // A sequence that is not cached leaves the index and table unchanged.
        removeKeySet(threadId, searchSequence);
    }

    /**
     * To register archive log from a different source (TsOracleLogShipper
     * upon archive completion),
     * we need to make sure a TsOracleArchives record with the specified
     * sequenced exists, and then
     * update the archive file name.
     * 
     * @param sequence
     * @param threadId
     * @param dbFileName
     * @throws CustomerDatabaseException
     */
    public synchronized void registerArchivedLog(long sequence,
                                                 int threadId,
                                                 String dbFileName)
            throws CustomerDatabaseException
    {
        // Does not check the resetlogs SCN; the query and update both use the loaded resetScn.
        if (isSequenceCached(threadId, sequence))
        {
            // update file name with dbFileName
            updateTsOracleArchives(sequence, threadId, dbFileName);
        }
        else
        {
            // read db, to put online/archive into cached
            String redoOnlineArchiveLogInfo = logInfo.replaceOnlineLogName(
                    "(SELECT l.thread# threadnum, l.sequence# seqnum,  ROW_NUMBER() OVER (ORDER BY lf.member) memberid,  lf.member name, l.first_change# firstscn, l.first_time,  <online_next_change>, NULL, 0 isarchive, 0 dest_id, 'A' status, 0 fileSize, NULL  FROM v$log l, v$logfile lf WHERE l.thread# = ?  AND l.sequence# >= ?  AND l.group# = lf.group#  AND lf.status is NULL)  UNION (SELECT thread# threadnum, sequence# seqnum, rownum memberid,  name, first_change# firstscn, first_time,  next_change# nextscn, next_time, 1 isarchive, dest_id, status, ((blocks+1)*block_size) fileSize, completion_time  FROM v$archived_log  WHERE thread# = ?  AND sequence# >= ?  AND standby_dest <> 'YES'  AND resetlogs_change#= ?)  ORDER BY isarchive ASC, dest_id ASC, seqnum DESC");
            // Run only to load the sequence and later ones into the table and index; the returned
            // list is discarded.
            queryDbForRedoLogFiles(threadId,
                    sequence,
                    resetScn,
                    redoOnlineArchiveLogInfo,
                    false);
            // update file name with dbFileName also
            updateTsOracleArchives(sequence, threadId, dbFileName);
        }
    }

    /**
     * Reverse the effect of archive log identification. When such a failure
     * occurs, deregistering
     * an existing log file progresses archive gap detection to the point that
     * the failed sequence
     * number is once again identified as a gap.
     * 
     * @param threadId
     * @param sequence
     * @param resetScn
     */
    public synchronized void deregisterArchivedLog(int threadId,
                                                   long sequence,
                                                   long resetScn)
    {
        // Initialize the cache if it is from another reset_scn.
        checkResetScn(resetScn);

        // Search the cache first for the given sequence
        boolean sequenceCached = isSequenceCached(threadId, sequence);

        // Clears the archive name on every table row for the sequence but keeps the index entry,
        // so the sequence still counts as cached afterwards; an uncached sequence changes nothing.
        if (sequenceCached)
        {
            synchronized (lock)
            {
                MetadataModel metadataModel = new MetadataModel();
                ArrayList<TsOracleArchives> rows = metadataModel.getTsOracleArchivesModel().queryBySeqThreadAndResetlogChange(sequence, threadId, this.resetScn);
                for (TsOracleArchives row : rows)
                {
                    row.setArchivelogNull();
                    metadataModel.getTsOracleArchivesModel().update(row);
                }
                metadataModel.commit();
            }
        }
    }

    /**
     * @param beforeGapMaxSequence
     * @param filename
     * @param threadId
     * @param sequence
     * @param removeAllBefore
     * @throws AgentException
     */
    public void deregisterArchivedLog(HashMap<Integer, Integer> beforeGapMaxSequence,
                                      String filename,
                                      int threadId,
                                      long sequence,
                                      boolean removeAllBefore)
            throws AgentException
    {
        // Not synchronized itself, but each deregistration goes through the synchronized overload,
        // passing OracleRedoOnlineArchivedLogInformation.resetScn, which may reload the index.
        OracleRedoArchiveLogManager oracleRedoArchiveLogManager = OracleRedoArchiveLogManager.getInstance();
        MetadataModel metadataModel = new MetadataModel();
        // Rows are read under OracleRedoOnlineArchivedLogInformation.resetScn; no rows means
        // nothing is deregistered and beforeGapMaxSequence is left untouched.
        ArrayList<TsOracleArchives> rows = metadataModel.getTsOracleArchivesModel().queryBySeqThreadAndResetlogChange(sequence, threadId, OracleRedoOnlineArchivedLogInformation.resetScn);
        for (TsOracleArchives archive : rows)
        {
            // The first row with no archive name stops the whole call with an AgentException.
            if (archive.isArchivelogNull())
            {
                Trace.traceAlways("Record " + filename + " not found");
                throw new AgentException(
                        new LocalizableString(ResourceKey.OracleRedoArchiveLog_archivelog_not_in_CDC,
                                filename,
                                TransformationServerProduct.getProductName()));
            }
            else
            {
                if (removeAllBefore)
                {
                    // Scans every table row, of any thread or resetlogs SCN, with a sequence at or
                    // below the target; for target 50, rows 48, 49 and 50 are deregistered for
                    // threadId, once per matching row.
                    for (TsOracleArchives currentArchive : metadataModel.getTsOracleArchivesModel().queryAll())
                    {
                        if (currentArchive.getSequence() <= archive.getSequence())
                            deregisterArchivedLog(threadId,
                                    currentArchive.getSequence(),
                                    OracleRedoOnlineArchivedLogInformation.resetScn);
                    }
                }
                else
                {
                    deregisterArchivedLog(threadId,
                            archive.getSequence(),
                            OracleRedoOnlineArchivedLogInformation.resetScn);
                }
            }
            // Commits this model, then recomputes the next gap sequence for threadId from it and
            // stores that in beforeGapMaxSequence; this runs once per row read above.
            metadataModel.commit();
            try
            {
                beforeGapMaxSequence.put(threadId,
                        oracleRedoArchiveLogManager.getNextGapSequence(metadataModel, 0, threadId));
            }
            catch (SQLException e)
            {
                Trace.traceAlways(e);
                throw new AgentException(e);
            }
        }
    }

    /**
     * This method update TS_ORACLE_ARCHIVES table with new archived file name.
     * 
     * @param sequence
     * @param threadId
     * @param dbFileName
     */
    public void updateTsOracleArchives(long sequence, int threadId,
            String dbFileName)
    {
        // Sets the name on every row for the sequence and thread at the loaded resetScn; no
        // matching rows means nothing changes, though the commit still runs.
        MetadataModel metadataModel = new MetadataModel();
        synchronized (lock)
        {
            ArrayList<TsOracleArchives> rows = metadataModel.getTsOracleArchivesModel().queryBySeqThreadAndResetlogChange(sequence, threadId, resetScn);
            for (TsOracleArchives row : rows)
            {
                row.setArchivelog(dbFileName);
                metadataModel.getTsOracleArchivesModel().update(row);
            }
            metadataModel.commit();
        }
    }
}
