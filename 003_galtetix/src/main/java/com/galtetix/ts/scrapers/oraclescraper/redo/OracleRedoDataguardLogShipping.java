/*
 * Finds archived redo log files for a Data Guard standby source and turns the names the database
 * records into local paths that can be opened. getRedoFileNameByFirstScn asks the shared archive
 * cache for the logs that cover an SCN, and builds a SQL query only when the cache misses. It maps
 * each name through getMappedRedoLogFileName and keeps only files that pass an ASM or size check.
 * Mapping runs in a fixed order: a user exit class or a mapped directory, then an optional name
 * replacement, then the archive log manager's pattern replacement.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.ArchiveLogPathUserExit;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.util.ArrayList;

public class OracleRedoDataguardLogShipping extends OracleRedoArchivedLogOnly {

    private static final String LOG_SHIPPING_STANDBY_MODE = "STANDBY";

    /**
     * The query is split in two so the transport delay in seconds can sit inside the INTERVAL
     * literal. With a delay of 30 the text reads INTERVAL '30' SECOND(3), so only logs that
     * completed more than 30 seconds ago are returned. fileSize is (blocks+1)*block_size, so 9
     * blocks of 512 bytes give 5120, which checkLogFileSize compares with the length on disk.
     */
    protected static final String SQL_GETARCHIVELOGS_DETAILS_BY_SCN_FOR_DATAGUARD_part1 = "SELECT thread# threadnum, "
            + "sequence# seqnum, " + "rownum memberid, "
            + "       name, first_change# firstscn, first_time, "
            + "       next_change# nextscn, next_time, 1 isarchive, dest_id, status,       ((blocks+1)*block_size) fileSize, completion_time "
            + "  FROM v$archived_log " + " WHERE thread# = ? " + "   AND thread# = ? "
            + "  AND RESETLOGS_CHANGE# = ? " + " AND SYSDATE > (COMPLETION_TIME + INTERVAL '";

    /**
     * The subquery finds the highest sequence whose first SCN is at or below the search SCN, so
     * the log holding that SCN and every later one match.
     */
    protected static final String SQL_GETARCHIVELOGS_DETAILS_BY_SCN_FOR_DATAGUARD_part2 = "' "
            + "SECOND(3) ) " + "   AND SEQUENCE# >=  (SELECT MAX(SEQUENCE#) "
            + "    FROM v$archived_log " + "   WHERE first_change# <= ? " + "     AND resetlogs_change# = ? "
            + "     AND thread# = ? ) " + " ORDER BY dest_id ASC, seqnum DESC";

    protected OracleRedoDataguardLogShipping() {
        super();
    }

    @Override
    protected ArrayList<OracleRedologFileInfo> getRedoFileNameByFirstScn(long searchScn, int threadId)
            throws CustomerDatabaseException {

        // redoFiles and currMemberId are inherited state; resetting them here empties the list an
        // earlier call returned and refills it.
        redoFiles.clear();
        currMemberId = 0;
        ArrayList<OracleRedologFileInfo> logFiles = new ArrayList<>();

        // Check whether the scn is found in cached list
        String queryStr = null;
        // A positive sequence means the cache already covers this SCN, so queryStr stays null and
        // no SQL is built.
        Long maxSeq = cachedArchives.searchCachedSequenceByScn(threadId, searchScn);
        if (maxSeq <= 0) { // Cached list does not contains given scn,
                           // get the information from database.
            int dgRedoLogTransPortDelayInSeconds = TsProperties.getDataGuardLogTransPortDelay();
            // building the complete query
            queryStr = SQL_GETARCHIVELOGS_DETAILS_BY_SCN_FOR_DATAGUARD_part1
                    + Integer.toString(dgRedoLogTransPortDelayInSeconds)
                    + SQL_GETARCHIVELOGS_DETAILS_BY_SCN_FOR_DATAGUARD_part2;
        }

        // get redo file list
        logFiles = cachedArchives.getNextRedoFileByScn(threadId, searchScn, resetScn, queryStr);

        // Doing Pattern replacement for each of them.
        String fileName;
        for (OracleRedologFileInfo file : logFiles) {
            fileName = getMappedRedoLogFileName(file.getRedoFileName(), file.getThreadId(), file.getSequence());
            if ((null != fileName) && (fileName.length() > 0)) {
                file.changeToMappedFileName(fileName);

                // do not verify the filesize for ASM files
                if (fileName.startsWith("+")) {
                    // only add ASM redo files if ASM login info is available
                    if (asmLoginInfoAvailable) {
                        redoFiles.add(file);
                    }
                } else {
                    // File.length reports 0 for a missing file, so a missing file fails this check
                    // just as a size mismatch does.
                    if (checkLogFileSize(fileName, file.getFileSize())) {
                        redoFiles.add(file);
                    }
                }
            }
        }

        sortRedoFileMembers();

        return redoFiles;
    }

    /**
     * Accepts a file only if its length on disk is non-zero and equals the metadata size. For
     * example, 5120 recorded and 5120 found passes, while 4608 found is traced and rejected.
     */
    private boolean checkLogFileSize(String archivedFileName, long fileSizeFromMD) {

        File fileSize = new File(archivedFileName);

        if ((fileSize.length() != fileSizeFromMD) || (fileSize.length() == 0)) {
            Trace.traceAlways(
                    "File(" + archivedFileName + ") has size " + fileSize.length() + " vs. " + fileSizeFromMD + " recorded in metadata");
            return false;
        }

        return true;
    }

    @Override
    public String getMappedRedoLogFileName(String inName, int threadId, long sequence)
            throws CustomerDatabaseException {

        // If the user exit fails, the exception is only traced and fileName keeps the database
        // name, so the later replacements start from the unmapped path.
        String fileName = inName; // Just get the name returned by the
                                  // database
        OracleRedoArchiveLogManager logManager = OracleRedoArchiveLogManager.getInstance();
        try {
            // The user exit gets the mapped file name as it finds the file
            fileName = getMappedArchivedRedoLogFile(inName, threadId);
        } catch (LocalizableUserExitException e) {
            Trace.traceAlways(e);
        }
        if (null != fileName) {
            if (null != replaceFileNamePattern) {
                fileName = getFileNameAfterReplaceFileNamePattern(fileName);
            }
            // Pattern replacement info is reinitialized with the current resetScn on every call
            // before the manager rewrites the name using the thread and sequence.
            logManager.initilizedPatternReplacementInfo(resetScn);
            fileName = logManager.getPatternReplacedFileName(fileName, threadId, sequence);
        }
        return fileName;
    }

    /**
     * Keeps the directory of fileName and swaps its last component for replaceFileNamePattern, so
     * /arch/1_42.arc with pattern x.arc becomes /arch/x.arc. The name is expected to contain
     * File.separator.
     */
    protected String getFileNameAfterReplaceFileNamePattern(String fileName) {
        int idx = fileName.lastIndexOf(File.separator);
        String path = fileName.substring(0, idx);
        String file = replaceFileNamePattern;
        fileName = path + File.separator + file;
        return fileName;
    }

    /**
     * Reduces inFileName to the part after the last separator, or the whole name if it has none.
     * With mappedArchivedLogDir /arch/ and input /u01/log/1_42.arc the result is /arch/1_42.arc.
     * No separator is inserted, so the directory or the path the user exit returns must end with
     * one. With neither configured, the input comes back unchanged.
     */
    private String getMappedArchivedRedoLogFile(String inFileName, int threadId) throws LocalizableUserExitException {
        String outFileName = inFileName;
        int idx = -1;
        String extractedFilename = "";

        if (null != inFileName) {
            idx = inFileName.lastIndexOf(File.separator);
            extractedFilename = inFileName.substring(idx + 1, inFileName.length());

        }

        if (null != mappedRedoUserExit && mappedRedoUserExit.length() > 0) {

            try {
                // instantiate the user exit by name
                Class userExitClass;

                // The user exit class is loaded and instantiated on every call. A class that does
                // not implement ArchiveLogPathUserExit fails the cast with a RuntimeException and
                // is reported like other runtime failures.
                userExitClass = Class.forName(mappedRedoUserExit);
                ArchiveLogPathUserExit userexit = (ArchiveLogPathUserExit) userExitClass.newInstance();
                outFileName = userexit.getArchiveLogPath(extractedFilename, threadId) + extractedFilename;
            } catch (UserExitException e) {
                Trace.traceAlways(e);
                throw new LocalizableUserExitException(
                        new LocalizableString(ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                                new Object[]{TransformationServerProduct.getProductName()},
                                TSUtils.getLocalizableExceptionMessage(e)),
                        e);
            } catch (ClassNotFoundException e) {
                Trace.traceAlways(e);
                throw new LocalizableUserExitException(
                        new LocalizableString(ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                                new Object[]{TransformationServerProduct.getProductName()},
                                TSUtils.getLocalizableExceptionMessage(e)),
                        e);
            } catch (RuntimeException e) {
                Trace.traceAlways(e);
                throw new LocalizableUserExitException(
                        new LocalizableString(ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                                new Object[]{TransformationServerProduct.getProductName()},
                                TSUtils.getLocalizableExceptionMessage(e)),
                        e);
            } catch (LinkageError e) {
                Trace.traceAlways(e);
                throw new LocalizableUserExitException(
                        new LocalizableString(ResourceKey.DEDataBuiltInUserFunc_InvalidUserExit,
                                new Object[]{TransformationServerProduct.getProductName()},
                                TSUtils.getLocalizableExceptionMessage(e)),
                        e);
            } catch (IllegalAccessException e) {
                // Access and instantiation failures become AssertionError rather than the
                // localized exception, so getMappedRedoLogFileName's catch does not absorb them.
                throw new AssertionError(e);
            } catch (InstantiationException e) {
                throw new AssertionError(e);
            }
        } else if (null != mappedArchivedLogDir) {
            outFileName = mappedArchivedLogDir + extractedFilename;
        }
        return outFileName;
    }
}
