/*
 * Builds redo log metadata for replay mode from a UTF-8 text list file instead of querying a
 * database. extractMetadata reads the first line as the archive name format, then turns each later
 * line into a placeholder file entry. Each entry's thread id is parsed from its name by that
 * format, and only entries for the requested thread are kept. The member-preference methods only
 * write trace output and keep no state, so marking a member or setting a preference has no effect
 * on later extractMetadata results.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogStatus;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileLogReplayInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.OracleLogArchiveFormat;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepare metadata when replaying logs from a log replay list file 
 *
 */
public class OracleLogMetadataLogReplayDAO implements OracleLogMetadataDAOable {
    /**
     * Path of the list file. It is opened anew on each extractMetadata call, so changes made to
     * the file between calls show up in the next result.
     */
    private final String replayLogListFileName;
    
    /**
     * The assert only rejects null when the JVM runs with assertions enabled; otherwise a null
     * name is stored as given.
     */
    OracleLogMetadataLogReplayDAO(String replayLogListFileName) {
        assert replayLogListFileName != null : "replayLogListFileName can not be null when replaying logs";
        this.replayLogListFileName = replayLogListFileName;
    }

    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException {
        List<OracleRedoFileInfo> entries = new ArrayList<>();
        BufferedReader bufferReader = null;

        try {
            bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(replayLogListFileName), Charsets.UTF8));
                        
            //read off the first line with the name of the log format
            String logArchiveFormat = bufferReader.readLine();
            // The first line fixes the naming pattern for every following line. Each later line
            // must be a redo file name this format can parse, or the DataParseException is
            // rethrown as a NecessityException naming the list file.
            OracleLogArchiveFormat format = new OracleLogArchiveFormat(logArchiveFormat);
            boolean moreEntries = true;
             
            while (moreEntries) {
                String redoFileName  = bufferReader.readLine();
                // readLine returns null only at end of stream, so blank lines are not skipped and
                // reach parseThreadId like any other name.
                if (null == redoFileName) {
                    //end of replay list file
                    moreEntries = false;
                    continue;
                } 
                
                int thread = format.parseThreadId(redoFileName);
                     
                int threadId = searchCriteria.getThreadId();
                // A criteria thread id of 0 means all threads: with 0 every line is kept, while
                // with 2 a name parsed as thread 1 is dropped. Entries keep the order of the list
                // file.
                if (0 == threadId || thread == threadId) {
                    entries.add(mockOracleRedoFileName(redoFileName, thread));
                }
            }
            
            return new OracleRedologFileLogReplayInfoSet(entries);
        } catch (FileNotFoundException e) {
            throw new NecessityException("Unable to access replay log list file: "+replayLogListFileName+":", e);
        } catch (IOException e) {
            throw new NecessityException("Exception reading entry from replay log list file:"+replayLogListFileName+":", e);
        } catch (DataParseException e) {
            throw new NecessityException("Exception parsing replay redo log name:"+replayLogListFileName+":", e);
        } finally {
            // Runs on success and on every failure path, so the reader is released even when a
            // parse error stops the loop part way.
            close(bufferReader);
        }
    }    
    
    /**
     * Only the name, thread id and on-disk size come from real data. The status is AVAILABLE,
     * every SCN value is 1 and all timestamps are the epoch. File.length() gives 0 for a file that
     * does not exist, so a missing log still produces an entry here rather than an error.
     */
    private OracleRedologFileInfo mockOracleRedoFileName(String redoFileName, int threadId) {
        File file = new File(redoFileName);
        Timestamp defaultTs = new Timestamp(0);
        return new OracleRedologFileInfo(redoFileName, true, OracleRedoLogStatus.AVAILABLE, threadId, 0, /*lowestSCN */1, /* highestScn */1, defaultTs, /*firstScn*/ 1, defaultTs, file.length(), defaultTs);
    }

    
    /**
     * Close failures are only traced, so they never replace the returned result or an exception
     * already leaving extractMetadata.
     */
    private void close(BufferedReader bufferReader) {
        if (bufferReader != null) {
            try {
                bufferReader.close();
            } catch(IOException e) {
                Trace.traceAlways(e);
            }
        }
    }    

    @Override
    public RedoLogMode getRedoLogMode() {
       return RedoLogMode.REPLAY;
    }

    @Override
    public void markAsLeastPreferredMember(int memberId) {
        Trace.traceAlways("A member is marked as least preferred. MemberId " + memberId);
    }

    @Override
    public boolean containsMultiMemberPreference() {
        Trace.traceAlways("A test for multi-member preference");
        // Always false, since this DAO holds no preferred member set.
        return false;
    }

    @Override
    public void setMultiMemberPreference(PreferredMemberSet preferredMemberSet) {
        Trace.traceAlways(" setting a new preferred member set " + preferredMemberSet);
    }
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
