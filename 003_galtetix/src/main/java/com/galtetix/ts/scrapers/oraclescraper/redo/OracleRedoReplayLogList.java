package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The <code>OracleRedoReplayLogList</code> class provides methods for reading
 * a list of source redo logs from a file.  This may be used for actions such
 * as data refreshes and log replays.
 */
public class OracleRedoReplayLogList extends OracleRedoOnlineArchivedLogInformation
{
    /**
     * Stays null when no replay list file is configured; the log list then stays empty and every
     * request returns a log with a null name.
     */
    private String replayLogListName = null;
    private ArrayList<String> redoLogList = new ArrayList<String>();
    private int currentLogIndex = 0;
    
    /**
     * Reads the file once. The first line is the log archive format and every later line is a log
     * name. A threadId of 0 keeps logs from all threads. Read and parse failures are only traced,
     * and any names added before the failure are kept.
     */
    protected OracleRedoReplayLogList(int threadId)
    {
        // obtain the name of the file containing the list of replay logs
        replayLogListName = TsProperties.getReplayLogListName();
        if (null != replayLogListName)
        {
            // read the file
            redoLogList.clear();
            currentLogIndex = 0;
            
            try (BufferedReader bufferReader = new BufferedReader(new FileReader(replayLogListName)))
            {
                // read in the file and add entries to the list
                String logArchiveFormat = bufferReader.readLine();
                boolean moreEntries = true;
                
                while(moreEntries)
                {
                    String redoFileName = bufferReader.readLine();
                    if (null == redoFileName)
                    {
                        moreEntries = false;
                    }
                    else
                    {
                        // only add entries if the entry is in the specified
                        // thread, or if all threads are to be used
                        int thread = OracleRedoArchiveLogManager.getThreadIdFromFileName(logArchiveFormat, redoFileName);
                        // Zero means all threads, so no log is filtered out.
                        if ((0 == threadId) || (thread == threadId))
                        {
                            redoLogList.add(redoFileName);
                        }
                    }
                }
                
            }
            catch (FileNotFoundException e)
            {
                Trace.traceAlways("Unable to access replay log list file " + replayLogListName + ":", e);
            }
            catch (IOException e)
            {
                Trace.traceAlways("Exception reading entry from replay log list file:", e);
            }
            catch (DataParseException e)
            {
                // A name that cannot be parsed stops the whole read, so later lines in the file
                // are not loaded.
                Trace.traceAlways("Exception parsing replay redo log name:", e);
            }            
        }
    }
    
    /**
     * Returns the name of the next redo log containing the data with the 
     * specified SCN.
     * 
     * @param currentScn the SCN for which a log is to be
     *   obtained
     * @param threadId the thread for which a log is to be obtained
     * @return an <code>OracleRedologFileInfo</code> object describing
     *   the log, with a null log name when no further logs remain
     */
    @Override
    public OracleRedologFileInfo getNextRedoLogFileByScn(long currentScn, int threadId)
    {
        // Sets the inherited logEntryExists flag before handing out the next listed log. The SCN
        // and thread arguments are not used.
        logEntryExists = true;
        return getNextRedoLogFromList();
    }
    
    /**
     * Returns the name of the next redo log containing the data with the 
     * specified sequence number.
     * 
     * @param currentSequence the sequence for which a log is to be
     *   obtained
     * @param threadId the thread for which a log is to be obtained
     * @return an <code>OracleRedologFileInfo</code> object describing
     *   the log, with a null log name when no further logs remain
     */
    @Override
    public OracleRedologFileInfo getNextRedoLogFileBySequence(long currentSequence, int threadId)
    {
        // Shares one cursor with the SCN path, so each call on either path moves past one log.
        return getNextRedoLogFromList();
    }
    
    /**
     * Provides the logic for obtaining the next log from the list.  The
     * list should have already been populated in the constructor.
     * 
     * @return an <code>OracleRedologFileInfo</code> for the next log, with
     *   a null log name when no more logs remain
     */
    private OracleRedologFileInfo getNextRedoLogFromList()
    {
        String redoLog = null;
        // The index is never reset, so each instance hands out the list only once. After that it
        // returns an info object with a null name, never null itself.
        if (currentLogIndex < redoLogList.size())
        {
            redoLog = redoLogList.get(currentLogIndex);
            currentLogIndex++;
        }
        // Only the name comes from the list. The other fields are fixed zeros, nulls and trues.
        return new OracleRedologFileInfo(redoLog, 0, 0, 0L, 0L, null, 0L, null, null, true, true, 0L, null);
    }
    
    /**
     * Returns a list of redo log files with the specified sequence.
     * In this extended class, instead of returning the valid list of redo
     * logs, the array list of logs set up in the constructor is returned
     * instead.
     * 
     * @param currentSequence ignored
     * @param threadId ignored
     * @return a list of <code>OracleRedologFileInfo</code> objects
     *   for all replay logs
     */
    @Override
    public ArrayList<OracleRedologFileInfo> getRedoLogFilesBySequence(long currentSequence, int threadId)
    {
        // return all entries in the array list and ignore the current
        // sequence. 
        return exportReplayList();
    }
    
    /**
     * Returns a list of redo log files with the SCN.
     * In this extended class, instead of returning the valid list of redo
     * logs, the array list of logs set up in the constructor is returned
     * instead.
     * 
     * @param currentScn ignored
     * @param threadId ignored
     * @return a list of <code>OracleRedologFileInfo</code> objects
     *   for all replay logs
     */
    @Override
    public ArrayList<OracleRedologFileInfo> getRedoLogFilesByScn(long currentScn, int threadId)
    {
        // return all entries in the array list and ignore the current
        // SCN. 
        return exportReplayList();
    }
    
    /**
     * Provides the logic to export the logs in a format
     * that is used by the rest of this class.
     * 
     * @return a list with the replay logs
     */
    private ArrayList<OracleRedologFileInfo> exportReplayList()
    {
        // Builds a new list on every call from all loaded logs, including ones already handed out.
        // It does not move currentLogIndex.
        ArrayList<OracleRedologFileInfo> output = new ArrayList<OracleRedologFileInfo>();
        
        for (String redoLog : redoLogList)
        {
            output.add(new OracleRedologFileInfo(redoLog, 0, 0, 0L, 0L, null, 0L, null, null, true, true, 0L, null));
        }

        return output;
    }
}
