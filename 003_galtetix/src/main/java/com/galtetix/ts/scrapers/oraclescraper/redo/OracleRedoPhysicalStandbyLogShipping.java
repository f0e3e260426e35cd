/*
 * Finds archived redo logs on an Oracle physical standby through native bequeath-connection calls
 * instead of JDBC. Each lookup does the same steps. It opens a connection, which builds a fresh
 * OhBequeathDbQueryStruct. It writes the thread, reset SCN, search key and SQL text into that
 * struct and runs one native query. It reads the results back from the same struct, then
 * disconnects in a finally block. getRedoLogFilesByScn first turns an SCN into the first change
 * number of the archived log that covers it, using getMaxSequence with its own connect/disconnect
 * cycle. It then fetches that log's file entry into the inherited redoFiles list. Connection state
 * lives in instance fields, and a static lock guards only connect and disconnect.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcDatabaseConnectionException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.oracle.OhBequeathDbQueryStruct;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Relies on inherited state: resetScn picks the database incarnation, redoFiles collects results,
 * and currentSequence/currentScn record the positioned log.
 */
public class OracleRedoPhysicalStandbyLogShipping extends OracleRedoDataguardLogShipping {

	private static final String LOG_SHIPPING_STANDBY_MODE = "PHYSICAL_STANDBY";
	/**
	 * The first branch gives the highest archived sequence for the thread and incarnation, tagged
	 * Location 1. The second gives the low sequence of any V$ARCHIVE_GAP row, tagged Location 3,
	 * whose range holds the lowest sequence whose change range covers the search SCN. The inputs
	 * getMaxSequence supplies are thread, resetScn and the search SCN.
	 */
	private static final String SQL_GETMAXSEQUENCE_FOR_PHYSICAL_STANDBY = "SELECT MAX(SEQUENCE#) as SEQ, 1 as Location " +
               "  from V$ARCHIVED_LOG  where THREAD# = :1 " +
               "   AND RESETLOGS_CHANGE# = :2 " +
                "UNION " +
                "SELECT LOW_SEQUENCE# as SEQ, 3 as Location from V$ARCHIVE_GAP " +
                "where THREAD# = :3 AND (select min(sequence#) from v$archived_log where :4 " +
                "between first_change# and next_change# and thread#=:5 and RESETLOGS_CHANGE#=:6 ) " +
                "between  low_sequence# and high_sequence#";
    
    /**
     * Lists the thread's logs from the newest one starting at or before the search SCN (:4) up to
     * the sequence cap (:3), newest first. getArchivedLogFirstChangeNumberByScn walks these rows
     * in that order.
     */
    protected static final String SQL_GETARCHIVELOGS_FIRST_CHANGE_NUMBER_BY_SCN_FOR_PHYSICAL_STANDBY = 
                "SELECT thread#, sequence#, first_change#, first_time, " +
                "       next_change#, next_time nextTime, status " +
                " FROM v$archived_log  WHERE thread# = :1 " +
                "   AND RESETLOGS_CHANGE# = :2 " +
                "   AND SEQUENCE# <= :3 " +
                "   AND SEQUENCE# >=  (SELECT MAX(SEQUENCE#)  " +
                "   FROM v$archived_log    " +
                "WHERE first_change# <= :4  " +
                "    AND resetlogs_change# = :5 " +
                "     AND thread# = :6 ) " +
                " ORDER BY FIRST_CHANGE# DESC";

    /**
     * Reports file size as (blocks+1)*block_size; for example, 1000 blocks of 512 bytes gives
     * 1001*512 = 512512 bytes. Because isarchive is the constant 1, ordering effectively falls to
     * rownum.
     */
    protected static final String SQL_GET_REDO_LOG_NAME_BY_FIRST_CHANGE_NUMBER_FOR_PHYSICAL_STANDBY = 
            "SELECT thread# threadnum, sequence# seqnum, rownum memberid, " +
            "       name, first_change# firstscn, first_time, " +
            "       next_change# nextscn, next_time, 1 isarchive, dest_id, status, " +
            "       ((blocks+1)*block_size) fileSize " +
            "  FROM v$archived_log " +
            " WHERE thread# = :1 " +
            "   AND first_change# = :2 " +
            "   AND resetlogs_change#= :3 " +
            " ORDER BY isarchive DESC, memberid ASC";

    /**
     * Same columns as the first-change lookup, but keyed on sequence and with dest_id as a final
     * tie-breaker.
     */
    protected static final String SQL_GET_REDO_LOG_NAME_BY_SEQUENCE_FOR_PHYSICAL_STANDBY = 
        "SELECT thread# threadnum, sequence# seqnum, rownum memberid, " +
        "       name, first_change# firstscn, first_time, " +
        "       next_change# nextscn, next_time, 1 isarchive, dest_id, status, ((blocks+1)*block_size) fileSize " +
        "  FROM v$archived_log " +
        " WHERE thread# = :1 " +
        "   AND sequence# = :2 " +
        "   AND resetlogs_change#= :3 " +
        " ORDER BY isarchive DESC, memberid ASC, dest_id ASC";
    /**
     * Supplies the name and expected byte size that getMaxSequence compares with the file's length
     * on disk.
     */
    private static final String SQL_GET_FILE_SIZE_PHYSICAL_STANDBY = "SELECT NAME, (BLOCKS + 1) * BLOCK_SIZE " +
    		"  from V$ARCHIVED_LOG  where THREAD# = :1 " +
                "   AND SEQUENCE# = :2 " +
                "   AND RESETLOGS_CHANGE# = :3 ";

    /**
     * NVL turns "no archived logs for this thread and incarnation" into 0, which the caller reads
     * as "not earlier".
     */
    private static final String SQL_CHECK_SCN_EARLIER_THAN_EARLIEST = "SELECT NVL(MIN(FIRST_CHANGE#),0) from V$ARCHIVED_LOG where THREAD# = :1  AND RESETLOGS_CHANGE# = :2 ";
    
    /**
     * Created in init; every connect, query and disconnect goes through it.
     */
    private OracleRedoNativeApi nativeApi = null;
    private static final int NUM_RETRIES = 3;
    /**
     * Set to 1 by the constructor and passed as the destination id for the SCN positioning query.
     */
    private int transportId = -1;
    /**
     * Replaced on each connect, so inputs set before a connect are lost; callers set every input
     * after connecting.
     */
    private OhBequeathDbQueryStruct queryData = null;
    private boolean isConnected = false;
    /**
     * Static, so connect and disconnect are serialized across all instances, not just this one.
     */
    private static Object lock = new Object();
	
    /**
     * Fixes the transport id before init, which needs the metadata manager and environment to be
     * ready.
     */
    protected OracleRedoPhysicalStandbyLogShipping() throws CustomerDatabaseException {
        transportId = 1;
        init();
    }
    
    /**
     * Returns true only when the native connect succeeds; on failure isConnected stays false and
     * queryData holds the error message that callers trace and wrap.
     */
    private boolean connectToPhysicalStandyDB() {
        boolean result = false;
        
        synchronized(lock) {
            ByteBuffer oracleSIDBuffer = null;
            ByteBuffer oracleHomeBuffer = null;
            // Cleared first so a failed attempt leaves disconnectPhysicalStandbyDb as a no-op.
            isConnected = false;
            
            queryData = new OhBequeathDbQueryStruct();
            String oracleSID = TsProperties.getOraclePhysicalStandbyTnsName();
            
            if(null == oracleSIDBuffer) {
                // Fixed 65-byte direct buffer for the TNS name passed to native code.
                oracleSIDBuffer = ByteBuffer.allocateDirect(65);
            }
            
            oracleSIDBuffer.rewind();
            ByteBufferUtility.putString(oracleSIDBuffer, oracleSID);
            
            // Installation directory
            String oracleHome = TsProperties.getOraclePhysicalStandbyDbInstallDir();
            
            if(null == oracleHomeBuffer) {
                // Sized at three bytes per character plus one; for example, a 20-character home
                // gets 61 bytes.
                oracleHomeBuffer = ByteBuffer.allocateDirect((oracleHome.length() * 3) + 1);
            }
            
            oracleHomeBuffer.rewind();
            ByteBufferUtility.putString(oracleHomeBuffer, oracleHome);
            
            if(Trace.isOn()) {
                Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to connect initiated " + oracleHome + " SID " + oracleSID);
            }
            
            // The native side writes the connection handle and any error text into queryData's
            // buffer at the given alignment offset.
            result = nativeApi.getBequeathDbConnection(oracleSIDBuffer, oracleHomeBuffer, queryData.getDataBuffer(),queryData.getAlignmentOffset());
            
            if (!result) {
                Trace.traceAlways("Error connecting to the physical standby using bequeath connection. Check physical standby credentials: Oracle home : " + oracleHome + " Oracle SID : " + oracleSID);
                return result;
            }
            
            isConnected = true;
        }
        
        return result;
    }
    
    /**
     * Returns false without a native call when there is no open connection. This lets every
     * finally block call it whether or not the connect succeeded.
     */
    private boolean disconnectPhysicalStandbyDb() {
        boolean result = false;
        
        synchronized(lock) {
            if(isConnected) {
                result = nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(),queryData.getAlignmentOffset());
                isConnected = false;
            }
        }
        
        return result;
    }
    
    /**
     * Detects the customer database encoding and stores it in TsProperties before creating the
     * native API. Each of the three checked failures is traced and rethrown as
     * CustomerDatabaseException.
     */
    private void init() throws CustomerDatabaseException {
        try {
            TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
            ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();
            String dbEncoding = oraEnv.getDbEncoding(
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                    warnings);
            
            TsProperties.setDetectedDatabaseDefaultEncoding(dbEncoding);
            nativeApi = new OracleRedoNativeApi(null);
        }
        catch (EnvironmentUserException e) {
            Trace.traceAlways("Exception while getting RESETLOGS_ID from V$DATABASE_INCARNATION");
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        }
        catch (TsPropertyException e) {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        }
        catch (ForcefulTerminationException e) {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        }
    }
	
	/**
	 * Connects, asks for the maximum sequence, then walks down from it until a log's on-disk
	 * length equals the size recorded in V$ARCHIVED_LOG. For example, if sequence 120 is 40960
	 * bytes on disk but 51712 recorded, it tries 119 and returns 119 if that matches. It returns
	 * -1 when the first query fails, when a size query fails, or when the walk drops below 1. A
	 * first result of 0 or less is returned unchanged.
	 */
	long getMaxSequence(long searchScn, int  threadId) throws  CustomerDatabaseException {
	   
	    boolean result = false;
	    long maxSeq = (long) -1;
	    
	    try {
	        result = connectToPhysicalStandyDB();
	        
	        if(!result) {
	            Trace.traceAlways("Unable to connect to physical standby database") ;
	            Trace.traceAlways(queryData.getErrorMsg());
        
	            // Caught below and wrapped as CustomerDatabaseException; the finally block still
	            // runs but does nothing, since no connection is open.
	            throw new CdcDatabaseConnectionException(new LocalizableString(ResourceKey.failed_to_connect_standby, queryData.getErrorMsg()));
	        }
	        
	        // Set after connecting because the connect replaced queryData.
	        queryData.setThreadId(threadId);
	        queryData.setResetScn(resetScn);
	        queryData.setFirstChangeNumber(searchScn);
	        queryData.setSqlText(SQL_GETMAXSEQUENCE_FOR_PHYSICAL_STANDBY);
	        
	        result =  nativeApi.bequeathDbQueryMaxSeqNum(queryData.getDataBuffer(), queryData.getAlignmentOffset());
	        
	        if (!result) {
	            Trace.traceAlways("Unable to obtain Max sequence number ");
	            Trace.traceAlways(queryData.getErrorMsg());
	            
	            return maxSeq;
	        }
	        
	        maxSeq = queryData.getMaxSequenceNumber();
	        
	        if(Trace.isOn()) {
	            Trace.traceAlways("Max Sequence number " + maxSeq);
	        }
	        
	        // Only positive sequences are checked against the files; the walk needs a real
	        // sequence to step down from.
	        if(maxSeq > 0) {
	            boolean stopSearching = false;
	            
	            while(!stopSearching) {
	                queryData.setThreadId(threadId);
	                queryData.setResetScn(resetScn);
	                queryData.setSequenceNumber(maxSeq);
	                queryData.setSqlText(SQL_GET_FILE_SIZE_PHYSICAL_STANDBY);
                        
	                result =  nativeApi.bequeathDbQueryFileSize(queryData.getDataBuffer(), queryData.getAlignmentOffset());
                            
	                if(result) {
	                    String fileName = queryData.getLogName();
	                    long fileSizeCheck = queryData.getFileSize();
                            
	                    if(Trace.isOn()) {
	                        Trace.traceAlways("Log file name of the max seq numnber " + fileName + " file size " + fileSizeCheck);
	                    }
                            
	                    // Maps the standby's recorded path to a locally readable name. A null
	                    // result skips the size check, so that sequence counts as a mismatch.
	                    fileName = getMappedRedoLogFileName(fileName, threadId, maxSeq);
	                    
	                    if(null != fileName) {
	                        File fileSize = new File(fileName);
	                        
	                        // A missing file reports length 0, so it never matches a nonzero
	                        // recorded size, and the search moves to the previous sequence.
	                        if(fileSize.length() == fileSizeCheck) {
	                            stopSearching = true;
	                        } else {
	                            Trace.traceAlways("File(" + fileName + ") has size " + fileSize.length() + " vs. " + fileSizeCheck + " recorded in metadata");
	                        }
	                    }
	                } else {
	                    // A failed size query ends the search with -1 rather than trying older
	                    // sequences.
	                    stopSearching = true;
	                    maxSeq = -1;
	                }
                        
	                if (!stopSearching) {
	                    maxSeq = maxSeq - 1;
                            
	                    Trace.traceAlways("File size not matched, use previous seq:" + maxSeq);
	                    // Stops once sequence 1 has also failed, so the method never returns 0 or
	                    // a negative sequence other than -1.
	                    if(maxSeq < 1) {
	                        stopSearching = true;
	                        maxSeq = -1;
	                    }
	                }
	            } // end while
	        } // end if
	    } catch(CdcDatabaseConnectionException e) {
	        Trace.traceAlways("Exception getting max seq: ");
	        Trace.traceAlways(e);
	        
	        throw new CustomerDatabaseException(e);
	    }  finally {
	        disconnectPhysicalStandbyDb();
	    }
	   
        return maxSeq; 
	}
	
	/**
	 * Returns true when searchScn is below the lowest first change number archived for this thread
	 * and incarnation. For example, with a minimum of 5000, 4200 gives true and 5000 gives false.
	 * A failed query or an empty result gives false, but a failed connection gives true.
	 */
	@Override
	public boolean isSearchScnEarlierThanEarliestEntry(long searchScn, int  threadId) {

	    boolean result = false;  	        
	    long minFirstChange = -1;
	    boolean rc = false;
	    
	    try {
	        result = connectToPhysicalStandyDB();
	        
	        if(!result) {
	            Trace.traceAlways("Unable to connect to physical standby database") ;
	            Trace.traceAlways(queryData.getErrorMsg());
        
	            throw new CdcDatabaseConnectionException(new LocalizableString(ResourceKey.failed_to_connect_standby, queryData.getErrorMsg()));
	        }
	        
	        queryData.setThreadId(threadId);
	        queryData.setResetScn(resetScn);
	        queryData.setSqlText(SQL_CHECK_SCN_EARLIER_THAN_EARLIEST);
	        
	        result =  nativeApi.bequeathDbQueryCheckIfScnEarlier(queryData.getDataBuffer(), queryData.getAlignmentOffset());
	        
	        if (!result) {
	            Trace.traceAlways("Unable to obtain minimum first change number ");
	            Trace.traceAlways(queryData.getErrorMsg());
	            
	            return false;
	        }
	        
	        minFirstChange = queryData.getFirstChangeNumber();
	        
	        // Zero comes from the NVL in the query and means no rows, so no SCN can be judged
	        // earlier.
	        if(minFirstChange == 0) {
	            return false;
	        }
	        
	        if (Trace.isOn()) {
	            Trace.traceAlways("Min First change number: " + minFirstChange);
	        }
	
	        if (searchScn < minFirstChange) {
	            rc = true;
	        } else {
	            rc = false;
	        }

	    } catch(CdcDatabaseConnectionException e) {
	        Trace.traceAlways("Exception getting the minimun of scn ");
	        Trace.traceAlways(e);
	        // A connection failure is reported as "earlier" instead of being thrown; this method
	        // declares no checked exception.
	        rc = true;
	    } finally {
	        disconnectPhysicalStandbyDb();
	    }
	    return rc;
	}
	
	/**
	 * Fetches one archived-log entry by first change number (queryType 1) or by sequence (any
	 * other value) and returns redoFiles. Native code -1, 3 or 1 returns the cleared list at once,
	 * and those early returns skip sorting. Code 2 is retried, up to three attempts in all. Only
	 * the first row is read, since no next-record call follows. A date parse failure is traced and
	 * leaves the list empty.
	 */
	protected ArrayList<OracleRedologFileInfo> getRedoFileNameByMethod(long searchKey, int threadId, int queryType)
            throws CustomerDatabaseException {
        boolean result = false;
        int resultCode = -1;
        String sqlString = null;
        boolean entryExists = false;
        boolean fileIsArchived = false;
        long savedSequence = 0;
        long savedFirstScn = 0;
        long savedNextScn = 0;
        long savedFileSize = 0;
        int savedThreadNum = 0;
        int savedDestId = 0;
        int archiveLogCount = 0;
        
        Timestamp savedFirstTime = null;
        Timestamp savedNextTime = null;
        
        // The list is inherited and reused, so it is cleared first; results from an earlier lookup
        // are never returned again.
        redoFiles.clear();
        currMemberId = 0;
        
        try {
            result = connectToPhysicalStandyDB();
            
            if(!result) {
                Trace.traceAlways("Unable to connect to physical standby database") ;
                Trace.traceAlways(queryData.getErrorMsg());
        
                throw new CdcDatabaseConnectionException(new LocalizableString(ResourceKey.failed_to_connect_standby, queryData.getErrorMsg()));
            }
            
            if (1 == queryType) {
                sqlString = SQL_GET_REDO_LOG_NAME_BY_FIRST_CHANGE_NUMBER_FOR_PHYSICAL_STANDBY;
            }
            else {
                sqlString = SQL_GET_REDO_LOG_NAME_BY_SEQUENCE_FOR_PHYSICAL_STANDBY;
            }
            
            if(Trace.isOn()) {
                Trace.traceAlways("First Search SCN/Sequence " + searchKey +" Thread id " + threadId + " reset Scn " + resetScn);
            }
            
            // The search key always goes into the first-change field, even for a sequence lookup,
            // since that is the only key input set here.
            queryData.setFirstChangeNumber(searchKey);
            queryData.setResetScn(resetScn);
            queryData.setThreadId(threadId);
            queryData.setSqlText(sqlString);
            
            // Success (0) breaks out of the loop. A code the branches do not name repeats the
            // query, and after the third such attempt the loop falls through to read whatever the
            // struct holds.
            for (int i = 0; i < NUM_RETRIES; i++) {
                resultCode = nativeApi.bequeathDbQueryLogNamebyFirstChangeNumber(queryData.getDataBuffer(), queryData.getAlignmentOffset());
                
                if (resultCode == -1) {
                    Trace.traceAlways("Error obtaining the log name based on SCN/Squence No. " + searchKey);
                    Trace.traceAlways(queryData.getErrorMsg());
                    
                    return redoFiles;
                } else if (resultCode == 3) {
                    Trace.traceAlways("DB Connection has been terminated ");
                    Trace.traceAlways(queryData.getErrorMsg());
                    
                    return redoFiles;
                } else if (resultCode == 2) {
                    Trace.traceAlways("Mostly a concurrent update of the control file. Hence retrying the query");
                    
                    // i == 2 is the third attempt, so a concurrent-update result three times in a
                    // row returns the empty list.
                    if (i == 2) {
                        Trace.traceAlways("v$archived log concurrently updated even after retries and hence returning ");
                        Trace.traceAlways(queryData.getErrorMsg());
                        
                        return redoFiles;
                    }
                } else if(resultCode == 1) {
                    Trace.traceAlways("Could not find the log name corresponding to the scn/Sequence no. " + searchKey);
                    return redoFiles;
                } else if (resultCode == 0){
                    break;
                }
            }
            
            // Reads the single row the native query left in queryData.
            int threadNum = queryData.getThreadId();
            String fileName = queryData.getLogName();
            long sequence = queryData.getSequenceNumber();
            
            long firstScn = queryData.getFirstChangeNumber();
            String firstTime = queryData.getFirstTimeStr();
            
            long nextScn = queryData.getNextChangeNumber();
            String nextTime = queryData.getNextTimeStr();
            
            int destId = queryData.getDestId();
            long fileSize = queryData.getFileSize();;
            String status = queryData.getStatus();;
            
            if (0 != queryData.getIsArchived()) {
                fileIsArchived = true;
            }
            
            // Only day precision survives, because "dd-MMM-yy" has no time fields. Month names are
            // parsed with the default locale, so a mismatch raises ParseException and yields an
            // empty list.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
            Date date = sdf.parse(firstTime); 
            Timestamp firstTimestamp = new Timestamp(date.getTime());;
            
            date = sdf.parse(nextTime);
            Timestamp nextTimestamp = new Timestamp(date.getTime());
            
            if (Trace.isOn()) {
                Trace.traceAlways("Value of thread id " + queryData.getThreadId());
                Trace.traceAlways("Value of sequence number " + queryData.getSequenceNumber());
            }
            
            // Keeps the archived row's key values for the fallback below; this block runs after
            // both dates parsed, so a parse failure saves nothing.
            if (!entryExists) {
                if (fileIsArchived) {
                    savedThreadNum = threadNum;
                    savedSequence = sequence;
                    savedFirstScn = firstScn;
                    savedFirstTime = firstTimestamp;
                    savedNextScn = nextScn;
                    savedNextTime = nextTimestamp;
                    savedFileSize = fileSize;
                    entryExists = true;
                }
            }
                        
            // handle log directory mapping on physical standby
            fileName = getMappedRedoLogFileName(fileName, threadNum, sequence);
            
            // The boolean after the archived flag is true only when the status column is exactly
            // "A".
            OracleRedologFileInfo fileInfo =                 
                    new OracleRedologFileInfo(fileName, destId, threadNum, sequence, firstScn, 
                            firstTimestamp, nextScn, nextTimestamp, null, fileIsArchived,
                            "A".equals(status), fileSize, status);
            
            if (fileIsArchived) {
                archiveLogCount++;
            }
            
            redoFiles.add(fileInfo);
        } catch (ParseException e) {
            Trace.traceAlways(e);
        } catch (CdcDatabaseConnectionException e) {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        } finally {
            disconnectPhysicalStandbyDb();
        }
        
        // The fallback only adds an entry when key values from an archived row were saved.
        if ((redoFiles.isEmpty()) ||
                (fileIsArchived && archiveLogCount < 1)) {
            if (entryExists) {
                generateArchiveLogFileFromKeyInfo(threadId, 
                        savedSequence, 
                        savedFirstScn, 
                        savedNextScn, 
                        savedFileSize,
                        savedThreadNum, 
                        savedDestId, 
                        savedFirstTime, 
                        savedNextTime);
            }
        }
        
        // Runs on every path that reaches the end, including after a caught ParseException.
        sortRedoFileMembers();
        
        return redoFiles;
    }
	
	/**
	 * Builds an entry without a catalog row: it forms the file name from the archive log format
	 * for this thread and sequence, then prefixes the configured archive directory. For example,
	 * "/u01/arch" and "t1_s120.arc" become "/u01/arch/t1_s120.arc". A null or empty name adds
	 * nothing. The entry is marked archived with both flags true and a null status.
	 */
	protected void generateArchiveLogFileFromKeyInfo(int threadId, long savedSequence, long savedFirstScn, long savedNextScn,
	        long savedFileSize, int savedThreadNum, int savedDestId, Timestamp savedFirstTime, Timestamp savedNextTime) {
	    String fileName = archiveMgr.createArchiveLogNameFromLogFormat(replaceFileNamePattern, threadId, savedSequence);
	    
	    if (fileName != null && fileName.length() > 0) {
            String path = TsProperties.getOracleArchiveDirectory();
            // Adds a separator only when missing, so a directory given with or without a trailing
            // separator yields the same path.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            path = path+fileName;
            
            OracleRedologFileInfo fileInfo = new OracleRedologFileInfo(path, savedDestId, savedThreadNum, savedSequence,                 
                    savedFirstScn, savedFirstTime, savedNextScn, savedNextTime, null, true, true, savedFileSize, null);

	        redoFiles.add(fileInfo);
	    }
	}
	
	/**
	 * Returns the first change number of the archived log whose range covers searchScn, or -1. For
	 * example, with search 1500 and rows seq 12 (1800..2100) then seq 11 (1400..1800), it
	 * remembers 12 and returns 1400 with currentSequence 11. If instead seq 11 ends at 1400, that
	 * is only an SCN gap because 12 directly follows 11, and it returns 1800 with sequence 12. If
	 * seq 12 were missing, it sleeps 15 seconds and reruns the query once.
	 */
	protected long getArchivedLogFirstChangeNumberByScn(long searchScn, int threadId)
            throws CustomerDatabaseException {
        boolean result = false;
        int resultCode = -1;
        long firstChangeNumber = -1;
        long lastFirstScn = -1;
        long lastSequence = -1;
        boolean retry = true;
        boolean sleepForScnGap = false;
        boolean executeQuery = true;
        boolean isNextRowAvailable = true;
        
        try {
            // Opens and closes its own connection, so it must finish before this method connects.
            long maxSeq = getMaxSequence(searchScn, threadId);
            
            if(maxSeq == -1) {
                Trace.traceAlways("Error in obtaining the max sequence and hence unable to position scn " + searchScn + " threadId " + threadId);
                return firstChangeNumber;
            }
            
            result = connectToPhysicalStandyDB();
            
            if(!result) {
                Trace.traceAlways("Unable to connect to physical standby database") ;
                Trace.traceAlways(queryData.getErrorMsg());
        
                throw new CdcDatabaseConnectionException(new LocalizableString(ResourceKey.failed_to_connect_standby, queryData.getErrorMsg()));
            }
            
            if (Trace.isOn()) {
                Trace.traceAlways("Search SCN " + searchScn + " Thread id " + threadId + " reset Scn " + resetScn);
            }
            
            queryData.setResetScn(resetScn);
            queryData.setSqlText(SQL_GETARCHIVELOGS_FIRST_CHANGE_NUMBER_BY_SCN_FOR_PHYSICAL_STANDBY);
            // The search SCN goes in through the next-change field, and maxSeq caps the sequence
            // range of the query.
            queryData.setNextChangeNumber(searchScn);
            queryData.setDestId(transportId);
            queryData.setSequenceNumber(maxSeq);
            queryData.setThreadId(threadId);
            
            // Usually a single pass: retry and executeQuery are cleared on the first row, and
            // reruns for code 2 happen in the inner while loop.
            for (int i = 0; i < NUM_RETRIES && retry; i++) {
                boolean firstTime = true;

                while (executeQuery) {
                    isNextRowAvailable = true;

                    firstTime = true;

                    // The first pass executes the query and later passes fetch the next row; any
                    // break exits the row loop, and whether the query runs again depends on
                    // executeQuery.
                    while (isNextRowAvailable) {
                        executeQuery = false;
                        retry = false;
                        isNextRowAvailable = false;
                        
                        if (firstTime) {
                            resultCode =  nativeApi.bequeathDbQueryLogsFirstChangeNumberByScn(queryData.getDataBuffer(), queryData.getAlignmentOffset());
                            firstTime = false;
                        } else {
                            resultCode =  nativeApi.bequeathDbQueryNextRecord(queryData.getDataBuffer(), queryData.getAlignmentOffset());
                        }
                        
                        if (resultCode == -1) {
                            Trace.traceAlways("Error obtaining the log name based on first change number " + searchScn);
                            Trace.traceAlways(queryData.getErrorMsg());
                            
                            break;
                        }
                        
                        if (resultCode == 3) {
                            Trace.traceAlways("DB Connection has been terminated ");
                            Trace.traceAlways(queryData.getErrorMsg());
                            
                            break;
                        }
                        
                        if (resultCode == 2) {
                            Trace.traceAlways("Mostly a concurrent update of the control file. Hence retrying the query");
                            
                            if (i == 2) {
                                Trace.traceAlways("v$archived log concurrently updated even after retries and hence returning ");
                                Trace.traceAlways(queryData.getErrorMsg());
                                
                                break;
                            }
                            // Counts the retry here, so with code 2 at i=0 and i=1 the query runs
                            // a third time at i=2 and then gives up: three attempts at most.
                            i++;
                            executeQuery = true;
                            retry = true;
                            break;
                        }
                        
                        // no more rows
                        if(resultCode == 1) {
                            Trace.traceAlways("All rows processed ");
                            break;
                        }
    
                        isNextRowAvailable = true;

                        long sequence = queryData.getSequenceNumber();
                        long firstScn = queryData.getFirstChangeNumber();
                        long nextScn = queryData.getNextChangeNumber();
                                                
                        if (Trace.isOn()) {
                            Trace.traceAlways("Value of sequence number " + queryData.getSequenceNumber());
                            Trace.traceAlways("Value of thread ID :" + queryData.getThreadId());
                        }
                        
                        // This log starts after the search SCN, so it is remembered as the nearest
                        // later log before older rows are checked.
                        if (firstScn > searchScn) {
                            lastFirstScn = firstScn;
                            lastSequence = sequence;
                        } else if (nextScn > searchScn) {
                            firstChangeNumber = firstScn;
                            currentSequence = sequence;
                            currentScn = firstScn;
                            
                            break;
                        } else {
                            // This log ends at or before the search SCN and a later log exists, so
                            // the SCN falls in a gap between the two.
                            if (lastFirstScn > 0) {
                                if ((lastSequence - 1) == sequence)    {
                                    if (Trace.isOn()) {
                                        Trace.traceAlways("No sequence gap only scn gap, ok to use this one.");
                                    }
                                    firstChangeNumber = lastFirstScn;
                                    currentSequence = lastSequence;
                                    sleepForScnGap = false;
                                } else if (sleepForScnGap == false) {
                                    executeQuery = true;
                                    sleepForScnGap = true;
                                }
                                
                                if (sleepForScnGap) {
                                    try {
                                        TsThread.sleep(15000);
                                    } catch (InterruptedException e) {
                                        // do nothing
                                    }
                                }
                                
                                break;
                            } else {
                                // With no later log seen, the log that ends before the search SCN
                                // is taken only on RAC when not in archived-only mode.
                                if (isArchivedOnly() == false && oraSI.isRac() == true) {
                                    firstChangeNumber = firstScn;
                                    currentSequence = sequence;
                                } 
                            }
                        }
                    }
                }
            
                if(Trace.isOn()) {
                    Trace.traceAlways("Value of first scn " + queryData.getFirstChangeNumber());
                }
            }
        } catch(CdcDatabaseConnectionException e) {
            Trace.traceAlways(e);
            throw new CustomerDatabaseException(e);
        } finally {
            disconnectPhysicalStandbyDb();
        }
        
        return firstChangeNumber;
	}
	
    @Override
    public ArrayList<OracleRedologFileInfo> getRedoLogFilesBySequence(long currentSequence, int threadId) throws CustomerDatabaseException {
        return getRedoFileNameBySequence(currentSequence, threadId);
    }
    
    @Override
    public ArrayList<OracleRedologFileInfo> getRedoLogFilesByScn(long currentScn, int threadId) 
        throws CustomerDatabaseException {

        // A -1 from positioning is passed on unchanged as the first-change key for the lookup that
        // follows.
        long firstScn = getArchivedLogFirstChangeNumberByScn(currentScn, threadId);

        return getRedoFileNameByFirstScn(firstScn, threadId);
    }
    
	@Override
	protected ArrayList<OracleRedologFileInfo> getRedoFileNameBySequence(long searchSequence, int threadId)
	        throws CustomerDatabaseException {
	    // Query type 2 selects the by-sequence SQL in getRedoFileNameByMethod.
	    return getRedoFileNameByMethod(searchSequence, threadId, 2);
	}

	@Override
	protected ArrayList<OracleRedologFileInfo> getRedoFileNameByFirstScn(long searchScn, int threadId)
	        throws CustomerDatabaseException {
	    // Query type 1 selects the by-first-change SQL in getRedoFileNameByMethod.
	    return getRedoFileNameByMethod(searchScn, threadId, 1);
	}

}
