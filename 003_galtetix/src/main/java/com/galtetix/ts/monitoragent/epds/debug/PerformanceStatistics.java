package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
* Class to manage the starting and stopping of the
 * statistics collectors
 */
/**
 * the class is used to record the status of the replication process (performance)
 * 1. collect information of sources and targets including memory usuage, cpu usage
 * 2. save the information into files
 * 3. get the information from files
 *
 */
public class PerformanceStatistics {
    /**
     * Created eagerly when the class is initialized, so the constructor can start the collector
     * and writer threads as soon as this class is first used.
     */
    static final PerformanceStatistics instance = new PerformanceStatistics();
    
    private class ArchiveNameFormatException extends Exception {
        private static final long serialVersionUID = 3216061852479276339L;
    }

    private StatisticsWriterThread statsWriterThread = null;
    private StatisticsCollectorThread statsCollectorThread;
    private static final int STATS_QUEUE_SIZE = 200;
    /**
     * Bounded hand-off from collector to writer. put() blocks once 200 samples are waiting, which
     * stalls the collector until the writer catches up.
     */
    private final StatisticsQueue collectedStatsQueue = new StatisticsQueue(STATS_QUEUE_SIZE);

    private PerformanceStatistics() {
        // Threads are started from the current property value before the listener is registered.
        // Both paths go through the synchronized updateThreads, so they never run at the same
        // time.
        updateThreads(TsProperties.getStatsCollect());
        TsProperties.addChangeListener(new TsPropertyChangeListener() {
            public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue,
                    Object newValue) throws TsPropertyChangeVetoedException {
                if (propertyDef == TsProperties.STATS_COLLECT) {
                    // This is a reference comparison. Only the Boolean.TRUE instance starts the
                    // threads; any other value, including null, stops them.
                    updateThreads(newValue == Boolean.TRUE);
                }
            }
        });
    }

/*
 * Start or Stop the statist threads to coinside with the 
 * stats_collect property
 */
    synchronized void updateThreads(boolean doCollectStats) {
        // Idempotent: only missing threads are started, and only existing ones are stopped. The
        // collector is stopped before the writer, so nothing new is queued while the writer shuts
        // down. Each join runs while holding this monitor, so a stop can block the other
        // synchronized methods for up to 30 s.
        if (doCollectStats) {
            if (statsCollectorThread == null) {
                statsCollectorThread = new StatisticsCollectorThread(collectedStatsQueue);
                statsCollectorThread.start();
            }
            if (statsWriterThread == null) {
                statsWriterThread = new StatisticsWriterThread(collectedStatsQueue);
                statsWriterThread.start();
            }
        } else {
            if (statsCollectorThread != null) {
                // The flag must be cleared before the interrupt, so that the woken thread sees
                // false and leaves its loop instead of sleeping again.
                statsCollectorThread.doCollectStats = false;
                statsCollectorThread.interrupt();
                try {
                    // Waits at most 15 s. The reference is dropped whether or not the thread has
                    // ended.
                    statsCollectorThread.join(15000);
                } catch (InterruptedException e) {
                    Trace.traceAlways(e);
                }
                statsCollectorThread = null;
            }
            if (statsWriterThread != null) {
                statsWriterThread.doCollectStats = false;
                statsWriterThread.interrupt();
                try {
                    statsWriterThread.join(15000);
                } catch (InterruptedException e) {
                    Trace.traceAlways(e);
                }
                statsWriterThread = null;
            }
        }
    }

    /**
     * Get instance of this object
     */
    public static PerformanceStatistics getInstance() {
        return instance;
    }

    /**
     * Copy performance logs from a time interval into an existing ZipOutputStream.
     * @param zipOutputStream
     * @param fromTime time of earliest log entries needed
     * @param toTime time of latest log entries needed
     */
    public synchronized void copyPerformanceLogs(ZipOutputStream zipOutputStream, final Date fromTime, Date toTime) {
        String perfDirName = null;
        if (statsWriterThread != null) {
            
            //  Force any open statistics output files to be closed as needed to write out any pending statistics
            toTime = statsWriterThread.closeOpenFilesNeeded(toTime);
            perfDirName = statsWriterThread.perfDirectory;
        }
        // Used when the writer is not running or has no directory, so logs from an earlier run can
        // still be copied.
        if (perfDirName == null) {
            perfDirName = StatisticsWriterThread.getDefaultPerfDirectory();
        }
        
        // traverse the directory
        File perfDir = new File(perfDirName);
        if (!perfDir.exists()) {
            return;
        }
        String[] subDirNames = perfDir.list();
        for (String subDirName : subDirNames) {
            File subDir = new File(perfDir, subDirName);
            // Each subdirectory is named after a subscription (see subscriptionDeleted), and only
            // its .zip files are considered.
            String[] archiveNames = subDir.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".zip");
                }
            });
            // skip entries that are not directories
            if (archiveNames == null) {
                continue;
            }
            
            for (String zipName : archiveNames) {
                FileInputStream fis = null;
                try {
                    
                    //  Parse archive creation time from the name of the zip file
                    Date archiveCreateDate = parseCreateTime(zipName);
                    File archiveFile = new File(subDir, zipName);
                    
                    // Determine the archive close time from the zip file last modification date
                    Date archiveCloseDate = new Date(archiveFile.lastModified());
                    
                    //  If there may be entries in this archive that overlap the time of interest, then
                    //  add this archive to the zip output stream
                    boolean shouldAdd = !archiveCreateDate.after(toTime) && !archiveCloseDate.before(fromTime);
                    // Keep archives whose lifetime overlaps [fromTime, toTime]. Example: for
                    // 10:00–11:00, an archive created 09:30 and last modified 10:15 is kept; one
                    // last modified 09:59 is skipped.
                    if (shouldAdd) {
                        // The subdirectory is kept in the entry path so that same-named archives
                        // from different subscriptions do not collide.
                        ZipEntry zipEntry = new ZipEntry("perf/" + subDirName + "/" + zipName);
                        zipEntry.setTime(archiveFile.lastModified());
                        zipOutputStream.putNextEntry(zipEntry);
                        fis = new FileInputStream(archiveFile);
                        byte bytes[] = new byte[4096];
                        for (int bytesRead = fis.read(bytes); bytesRead != -1; bytesRead = fis.read(bytes)) {
                            zipOutputStream.write(bytes, 0, bytesRead);
                        }
                        zipOutputStream.closeEntry();
                    }
                } catch (ArchiveNameFormatException | IOException e) {
                } finally {
                    // Runs on success and on failure, so the source file is closed even if copying
                    // stops partway.
                    closeQuietly(fis);
                }
            }
        }

    }
    /**
     * Copy recent performance logs into an existing ZipOutputStream.
     * @param zipOutputStream
     */
    public synchronized void copyRecentPerformanceLogs(ZipOutputStream zipOutputStream) {
        String perfDirName = null;
        if (statsWriterThread != null) {
            
            // Request that files be closed if needed as of current time, to ensure all pending
            // statistics are written out.
            statsWriterThread.closeOpenFilesNeeded(new Date());
            perfDirName = statsWriterThread.perfDirectory;
        }
        if (perfDirName == null) {
            perfDirName = StatisticsWriterThread.getDefaultPerfDirectory();
        }
        
        // traverse the directory
        File perfDir = new File(perfDirName);
        if (!perfDir.exists()) {
            return;
        }
        String[] subDirNames = perfDir.list();
        for (String subDirName : subDirNames) {
            File subDir = new File(perfDir, subDirName);
            String[] archiveNames = subDir.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".zip");
                }
            });
            // The window is computed separately for each subdirectory.
            Date fromTime = null;
            Date toTime = null;
            // Estimate the time range of most recent entries by finding the latest archive
            // ending time and set fromTime 4 hours earlier.
            if (archiveNames != null && archiveNames.length > 0) {
                String zipName = archiveNames[0];
                File archiveFile = new File(subDir, zipName);
                toTime = new Date(archiveFile.lastModified());
                for (int i = 0; i < archiveNames.length; i++) {
                    archiveFile = new File(subDir, archiveNames[i]);
                    Date test = new Date(archiveFile.lastModified());
                    if (test.after(toTime)) {
                        toTime = test;
                    }
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(toTime);
                // Example: the newest archive was modified at 14:30, so fromTime is 10:30.
                calendar.add(Calendar.HOUR, -4);
                fromTime = calendar.getTime();
            }
            // fromTime and toTime stay null only when there are no archives, and then this loop
            // has nothing to compare.
            if (null != archiveNames) {
                for (String zipName : archiveNames ) {
                    FileInputStream fis = null;
                    try {
                        
                        //  Parse archive creation time from the name of the zip file
                        Date archiveCreateDate = parseCreateTime(zipName);
                        File archiveFile = new File(subDir, zipName);
                        
                        // Determine the archive close time from the zip file last modification date
                        Date archiveCloseDate = new Date(archiveFile.lastModified());
                        
                        //  If there may be entries in this archive that overlap the time of interest, then
                        //  add this archive to the zip output stream
                        boolean shouldAdd = !archiveCreateDate.after(toTime) && !archiveCloseDate.before(fromTime);
                        if (shouldAdd) {
                            ZipEntry zipEntry = new ZipEntry("perf/" + subDirName + "/" + zipName);
                            zipEntry.setTime(archiveFile.lastModified());
                            zipOutputStream.putNextEntry(zipEntry);
                            fis = new FileInputStream(archiveFile);
                            byte bytes[] = new byte[4096];
                            for (int bytesRead = fis.read(bytes); bytesRead != -1; bytesRead = fis.read(bytes)) {
                                zipOutputStream.write(bytes, 0, bytesRead);
                            }
                            zipOutputStream.closeEntry();
                        }
                    } catch (ArchiveNameFormatException | IOException e) {
                        // ignore files whose names don't parse as archive names, and I/O errors
                    } finally {
                        closeQuietly(fis);
                    }
                }
            }
        }
    }
    
    /**
     * Close a file input stream, ignoring errors.
     * @param fis
     */
    private void closeQuietly(FileInputStream fis) {
        if (fis != null) {
            try { fis.close(); } catch (IOException e) {}
        }
    }

    /**
     * Parse the creation timestamp from a statistics archive file name.
     * @param zipName
     * @return creation datetime for the statistics archive.
     * @throws ArchiveNameFormatException
     */
    private Date parseCreateTime(String zipName) throws ArchiveNameFormatException {
        // The suffix is 24 characters long. For "S1_2015-03-07.14-05-09.zip" (26 characters),
        // offset is 2 and points at the '_'. offset > 0 requires at least one character before the
        // suffix, which also keeps every later charAt in range.
        int offset = zipName.length() - "_YYYY-MM-DD.HH-MM-SS.zip".length(); 
        if (offset > 0 && zipName.charAt(offset++) == '_') {
            // Years before 2010 are rejected.
            int year = digitAt(zipName, offset++) * 1000 + digitAt(zipName, offset++) * 100 + digitAt(zipName, offset++) * 10 + digitAt(zipName, offset++);
            if (year < 2010) {
                throw new ArchiveNameFormatException();
            }
            if (zipName.charAt(offset++) != '-') {
                throw new ArchiveNameFormatException();
            }
            int month = digitAt(zipName, offset++) * 10 + digitAt(zipName, offset++);
            // Only upper bounds are checked for each field. Calendar.getInstance() is lenient by
            // default, so values such as hour 24 or second 60 roll into the next unit instead of
            // failing.
            if (month > 12) {
                throw new ArchiveNameFormatException();
            }
            if (zipName.charAt(offset++) != '-') {
                throw new ArchiveNameFormatException();
            }
            int day = digitAt(zipName, offset++) * 10 + digitAt(zipName, offset++);
            if (day > 31) {
                throw new ArchiveNameFormatException();
            }
            if (zipName.charAt(offset++) != '.') {
                throw new ArchiveNameFormatException();
            }
            int hour = digitAt(zipName, offset++) * 10 + digitAt(zipName, offset++);
            if (hour > 24) {
                throw new ArchiveNameFormatException();
            }
            if (zipName.charAt(offset++) != '-') {
                throw new ArchiveNameFormatException();
            }
            int minute = digitAt(zipName, offset++) * 10 + digitAt(zipName, offset++);
            if (minute > 60) {
                throw new ArchiveNameFormatException();
            }
            if (zipName.charAt(offset++) != '-') {
                throw new ArchiveNameFormatException();
            }
            int second = digitAt(zipName, offset++) * 10 + digitAt(zipName, offset++);
            if (second > 60) {
                throw new ArchiveNameFormatException();
            }
            // The name is read as local time in the default time zone. The milliseconds are not
            // reset, so the result carries the current millisecond.
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based.
            calendar.set(year, month-1, day, hour, minute, second);
            return calendar.getTime();
        } else {
            throw new ArchiveNameFormatException();
        }
    }
    
    /**
     * Parse an ascii digit (0 - 9) at the specified offset in a string.
     * @param s the string to parse.
     * @param pos the offset in the string containing the digit.
     * @return the value of the digit.
     * @throws ArchiveNameFormatException if the indicated digit is not 0-9.
     */
    private int digitAt(String s, int pos) throws ArchiveNameFormatException {
        // Any non-digit gives a difference outside 0–9. For example, 'A' - '0' is 17.
        int result = s.charAt(pos) - '0';
        if (result < 0 || result > 9) {
            throw new ArchiveNameFormatException();
        }
        return result;
    }

    /**
     * Delete the performance measurement files for a dropped subscription.
     * @param role is the subscription a source or target.
     * @param subscription is the subscription name.
     */
    public synchronized void subscriptionDeleted(SubscriptionRole role, String subscription) {
        // Nothing is deleted unless the delete-with-subscription property is enabled. The role is
        // not consulted.
        if (TsProperties.getStatsDeleteWithSubscription()) {
            String perfDirName = null;
            if (statsWriterThread != null) {
                perfDirName = statsWriterThread.perfDirectory;
            }
            if (perfDirName == null) {
                perfDirName = StatisticsWriterThread.getDefaultPerfDirectory();
            }
            if (perfDirName != null) {
                // Deletes the subdirectory named after the subscription, the same one that
                // copyPerformanceLogs reads.
                File subDir = new File(perfDirName, subscription);
                if (subDir.exists() && subDir.isDirectory()) {
                    TSUtils.deleteDir(subDir);
                }
            }
        }
    }
}
