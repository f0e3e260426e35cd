/*
 * Manages rotating trace log files in three fixed directories, each served by one static instance
 * with its own total quota and expected data rate. Callers get a stream from getOutputStream,
 * write to it, and call releaseOutputStream. That call closes the stream once it reaches the
 * per-file quota or a setting has changed, and the next getOutputStream then opens a fresh
 * numbered file. Before opening a file the instance prunes old files whenever its cleanup interval
 * has passed, deleting oldest first down to 80% of the total quota. A process number shared by all
 * instances is reserved once by creating a .proc marker with that number in each of the three
 * directories. LOCK guards per-instance file state and STATIC_LOCK guards that shared number.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.UserFolder;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class TraceFileManager {

  /**
   * MIN_TOTAL_QUOTA works out to 5 * 100,000 = 500,000 bytes; setLogQuotas uses these values as
   * floors and as the minimum file count.
   */
  private static final int MIN_LOG_FILES = 5;
  private static final long MIN_LOG_FILE_SIZE = 100000;
  private static final long MIN_TOTAL_QUOTA = MIN_LOG_FILES * MIN_LOG_FILE_SIZE;
  private static final String LOG_FILE_SUFFIX = ".log";
  private static final String ZIP_LOG_FILE_SUFFIX = ".log.zip";
  private static final String ZIP_IN_PROGRESS_FILE_SUFFIX = ".inprogress";
  private static final String PROC_FILE_SUFFIX = ".proc";
  /**
   * Name of a preallocated file that traceErrorAndExit overwrites and renames to
   * TRACE_ERROR_MESSAGE_FILE; files whose names contain it are never removed by the empty-file
   * sweep.
   */
  private static final String TRACE_ERROR_PLACEHOLDER_FILE = "tmpxxxxxxxxxxxx";
  private static final String TRACE_ERROR_MESSAGE_FILE = "trace_error.log";
  private static final String TRACE_ERROR_MESSAGE = "Trace facility encountered trace error."
          +" The process will terminate. Error message is: ";
  private static final int TRACE_ERROR_MESSAGE_MAX_LENGTH = 4096;
  private static final String LOG_DIRECTORY = "log";
  private static final String LOG_ON_DIRECTORY = "log/on";
  private static final String COMMS_LOG_DIRECTORY = "log/comms";

  /**
   * Total quotas are 500,000 * 20 = 10,000,000 bytes for the log and comms directories and 500,000
   * * 100 = 50,000,000 for log/on; the last argument is the expected data rate that divides the
   * cleanup interval.
   */
  protected static final TraceFileManager traceAlwaysFileManager =
      new TraceFileManager(MIN_TOTAL_QUOTA * 20, new UserFolder(LOG_DIRECTORY).getAbsolutePath(), 10);
  protected static final TraceFileManager traceOnFileManager =
      new TraceFileManager(MIN_TOTAL_QUOTA * 100, new UserFolder(LOG_ON_DIRECTORY).getAbsolutePath(), 20000);
  protected static final TraceFileManager commsTraceAlwaysFileManager =
      new TraceFileManager(MIN_TOTAL_QUOTA * 20, new UserFolder(COMMS_LOG_DIRECTORY).getAbsolutePath(), 10);

  /**
   * Process number embedded in every file name of all three managers; zero means not yet reserved,
   * and it is assigned under STATIC_LOCK.
   */
  private static int procSequence = 0;
  private static final Object STATIC_LOCK = new Object();

  private final Object LOCK = new Object();
  /**
   * Divisor of the cleanup interval, so a larger value makes cleanup run more often.
   */
  private final int expectedUncompressedDataFlow;
  
  /**
   * Set after a change of directory, prefix or compression, or after a rotation; getOutputStream
   * then closes any open stream and clears the flag, so the next stream goes to a new file.
   */
  private boolean changePending = false;
  private File logDir;
  private String logFilePrefix = "trace";
  private long totalQuota;
  /**
   * Bytes after which releaseOutputStream rotates; cleanup also adds it to the deletion target, so
   * room for one more full file is freed.
   */
  private int fileQuota = 1000000;
  /**
   * Next per-process file number; zero means this instance has not opened a file yet, which
   * triggers reservation of the process number.
   */
  private int logFileSequence = 0;
  /**
   * Starts at construction time, so the first cleanup waits one full interval.
   */
  private long lastCleanupTime = 0;
  private boolean compress = false;
  private TraceOutputStream traceOutputStream = null;
  /**
   * In compressed mode the stream is built over logFile and a zip stream into tmpZipFile;
   * closeOutputStream renames tmpZipFile to zipFile and then deletes logFile.
   */
  private File logFile;
  private File zipFile;
  private File tmpZipFile;

  private TraceFileManager(long aTotalQuota, String log, int traceFlow) {
    totalQuota = aTotalQuota;
    expectedUncompressedDataFlow = traceFlow;
    logDir = new File(log);
    lastCleanupTime = System.currentTimeMillis();
  }

  /**
   * Writes 4096 zero bytes once, so the error file already occupies that space before any error
   * occurs; an existing placeholder is left as it is.
   */
  private void createPlaceholderForTraceErrorFile() throws IOException {
    File placeholderFile = new File(logDir, TRACE_ERROR_PLACEHOLDER_FILE);
    if (!placeholderFile.exists()) {
      FileOutputStream fileOutputStream = new FileOutputStream(placeholderFile);
      try {
        byte[] bytes = new byte[TRACE_ERROR_MESSAGE_MAX_LENGTH];
        Arrays.fill(bytes, (byte) 0);
        fileOutputStream.write(bytes);
      } finally {
        fileOutputStream.close();
      }
    }
  }

  /**
   * Overwrites the start of the placeholder with the message in rws mode, truncates the file to
   * the written length, and replaces trace_error.log by renaming the placeholder. The message is
   * cut at 4096 bytes, and the finally block ends the process with status 17 even if writing or
   * renaming fails.
   */
  protected void traceErrorAndExit(Throwable exception) {
    try {
      exception.printStackTrace();
      synchronized (LOCK) {
        File placeholderFile = new File(logDir, TRACE_ERROR_PLACEHOLDER_FILE);
        try {
          RandomAccessFile fileIo = new RandomAccessFile(placeholderFile, "rws");
          byte[] msg = (TRACE_ERROR_MESSAGE + exception.toString()).getBytes(Charsets.UTF8);
          int newLength = Math.min(msg.length, TRACE_ERROR_MESSAGE_MAX_LENGTH);
          fileIo.write(msg, 0, newLength);
          fileIo.setLength(newLength);
          fileIo.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        File messageFile = new File(logDir, TRACE_ERROR_MESSAGE_FILE);
        new FileAction(messageFile).delete();
        new FileAction(placeholderFile).renameTo(messageFile);
      }
    } finally {
      System.exit(17);
    }
  }

  /**
   * Rate-limited pruning. For traceAlwaysFileManager, 10,000,000 * 20 / 100 / 10 = 200,000 ms
   * between runs, or 2,000,000 ms with compression; for traceOnFileManager, 50,000,000 * 20 / 100
   * / 20000 = 500 ms.
   */
  private void cleanup() {
    long minCleanupInterval = (totalQuota * 20) / 100 / expectedUncompressedDataFlow;
    if (compress) {
      minCleanupInterval *= 10;
    }

    if (Clock.currentTimeMillis() < lastCleanupTime + minCleanupInterval) {
      return;
    }

    findAndDeleteEmptyFiles();

    long totalLogSize = calculateTotalLogSize();
    long effectiveQuota = (totalQuota * 80) / 100;

    // Example: a quota of 10,000,000 gives an effective quota of 8,000,000; with 8,500,000 bytes
    // on disk and a fileQuota of 1,000,000, the oldest files are removed until at least 1,500,000
    // bytes are gone.
    if (totalLogSize > effectiveQuota) {
      findAndDeleteOldestFile(totalLogSize - effectiveQuota + fileQuota);
    }

    // The timestamp is taken after the work, so the interval counts from the end of this run.
    lastCleanupTime = Clock.currentTimeMillis();
  }

  /**
   * Deletes every zero-length file older than two days, whatever its suffix; for such a .log file
   * whose name contains _dmts_, the companion .inprogress path is deleted too.
   */
  private void findAndDeleteEmptyFiles() {
    File[] files = listTraceFilesToDelete();
    String dmtsCommandName = "_dmts_";
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.getName().contains(dmtsCommandName) && file.getName().endsWith(LOG_FILE_SUFFIX)) {
        findAndDeleteInProgressFile(file);
      }
      new FileAction(file).delete();
    }
  }

  private File[] listTraceFilesToDelete() {
    return logDir.listFiles(new FileFilter() {
      public boolean accept(File file) {
        final long oneDay = 24 * 60 * 60 * 1000;
        final long twoDays = 2 * oneDay;
        boolean twoDaysOld = Clock.currentTimeMillis() - file.lastModified() > twoDays;
        return !file.getName().contains(TRACE_ERROR_PLACEHOLDER_FILE) && file.length() == 0 && twoDaysOld;
      }
    });
  }

  private void findAndDeleteInProgressFile(File file) {
    File inProgressFile = new File(findInProgressFilePath(file));
    new FileAction(inProgressFile).delete();
  }

  /**
   * Replaces everything after the last dot, so /d/trace_3_000001.log becomes
   * /d/trace_3_000001.inprogress, which is the same name getLogFile gives the temporary zip.
   */
  private String findInProgressFilePath(File file) {
    String logFilePath = file.getAbsolutePath();
    int suffixStartIndex = logFilePath.lastIndexOf(".");
    return logFilePath.substring(0, suffixStartIndex) + ".inprogress";
  }

  /**
   * Walks the files oldest first and counts only files actually deleted against bytesToDelete,
   * stopping once that reaches zero or below; because it uses the full list, .inprogress and .proc
   * files can be removed as well.
   */
  private void findAndDeleteOldestFile(long bytesToDelete) {
    Collection<File> files = getSortedTraceFiles(true);
    Iterator<File> iter = files.iterator();
    while (iter.hasNext()) {
      File file = iter.next();
      long length = file.length();
      if (file.delete()) {
        bytesToDelete -= length;
        if (bytesToDelete <= 0) {
          break;
        }
      }
    }
  }

  /**
   * Groups files by lastModified in a TreeMap so the result runs from oldest to newest; files with
   * equal times keep their listFiles order. The result is an empty list when the directory cannot
   * be listed.
   */
  protected Collection<File> getSortedTraceFiles(boolean all) {
    synchronized (LOCK) {
      SortedMap<Long, List<File>> fileList = new TreeMap<Long, List<File>>();
      File[] files = listTraceFiles(all);
      if (null != files) {
        for (int i = 0; i < files.length; ++i) {
          File file = files[i];
          long modified = file.lastModified();
          fileList.computeIfAbsent(modified, k -> new ArrayList<File>()).add(file);
        }
      }
      List<File> sorted = new ArrayList<File>();
      for (List<File> sameTime : fileList.values()) {
        sorted.addAll(sameTime);
      }
      return sorted;
    }
  }

  private File[] listTraceFiles(boolean all) {
    return logDir.listFiles(new FileFilter() {
      public boolean accept(File file) {
        // With all set, in-progress zips and .proc markers join the .log and .log.zip files; size
        // calculation and deletion use this wider set.
        if (all) {
          return file.getName().endsWith(LOG_FILE_SUFFIX) || file.getName().endsWith(ZIP_LOG_FILE_SUFFIX)
                  || file.getName().endsWith(ZIP_IN_PROGRESS_FILE_SUFFIX) || file.getName().endsWith(PROC_FILE_SUFFIX);
        }
        return file.getName().endsWith(LOG_FILE_SUFFIX) || file.getName().endsWith(ZIP_LOG_FILE_SUFFIX);
      }
    });
  }

  private long calculateTotalLogSize() {
    long size = 0;
    File[] files = listTraceFiles(true);
    if (null != files) {
      for (int i = 0; i < files.length; ++i) {
        File file = files[i];
        size += file.length();
      }
    }
    return size;
  }

  /**
   * The new directory takes effect at the next getOutputStream, which closes the current stream
   * first.
   */
  protected void setLogDir(File dir) {
    synchronized (LOCK) {
      if (logDir.equals(dir)) {
        return;
      }
      changePending = true;
      logDir = dir;
    }
  }

  protected void setLogFilePrefix(String prefix) {
    synchronized (LOCK) {
      if (logFilePrefix.equals(prefix)) {
        return;
      }
      changePending = true;
      logFilePrefix = prefix;
    }
  }

  /**
   * Clamps in this order: the total to at least 500,000, the file quota to between 100,000 and
   * Integer.MAX_VALUE, then the file quota to at most a fifth of the total. For example, a total
   * of 1,000,000 and a file quota of 300,000 give a file quota of 200,000. The final int cast fits
   * because of the earlier upper clamp.
   */
  protected void setLogQuotas(long totalQuota, long fileQuota) {
    synchronized (LOCK) {
      if (totalQuota < MIN_TOTAL_QUOTA) {
        totalQuota = MIN_TOTAL_QUOTA;
        System.err.println("Total log quota must be at least " + MIN_TOTAL_QUOTA + " bytes");
        System.err.println("Total log quota is set to " + MIN_TOTAL_QUOTA + " bytes");
      }

      if (fileQuota < MIN_LOG_FILE_SIZE) {
        fileQuota = MIN_LOG_FILE_SIZE;
        System.err.println("Quota for individual log files must be at least " + MIN_LOG_FILE_SIZE + " bytes");
        System.err.println("Quota for individual log files is set to " + MIN_LOG_FILE_SIZE + " bytes");
      }

      if (fileQuota > Integer.MAX_VALUE) {
        fileQuota = Integer.MAX_VALUE;
        System.err.println("Quota for individual log files must be not more than " + Integer.MAX_VALUE
                +" bytes");
        System.err.println("Quota for individual log files is set to " + Integer.MAX_VALUE + " bytes");
      }

      long maxFileQuota = totalQuota / MIN_LOG_FILES;

      if (fileQuota > maxFileQuota) {
        System.err.println("Total log quota must allow for at least "+MIN_LOG_FILES
                +" files");
        System.err.println("Quota for individual log files is set to "+maxFileQuota +" bytes.");
        fileQuota = maxFileQuota;
      }

      this.totalQuota = totalQuota;
      this.fileQuota = (int) fileQuota;
    }
  }

  /**
   * Returns the open stream or creates the next file. A new file needs, in this order, the
   * directory, a cleanup pass, a reserved process number on this instance's first file, the error
   * placeholder, and a log name not yet on disk; an IO failure ends the process through
   * traceErrorAndExit.
   */
  protected TraceOutputStream getOutputStream() {
    if (changePending) {
      closeOutputStream();
      changePending = false;
    }
    
    if (traceOutputStream == null) {
      synchronized (LOCK) {
        if (!logDir.exists())
          new FileAction(logDir).mkdirs();
        cleanup();

        // The first file of any instance reserves the process number for all three: the search
        // starts from the highest number found in any of the directories, and each number is tried
        // until its .proc marker can be created in all three.
        if (logFileSequence == 0) {
          synchronized (STATIC_LOCK) {
            if (procSequence == 0) {
              traceAlwaysFileManager.findHighestProcSequence();
              traceOnFileManager.findHighestProcSequence();
              commsTraceAlwaysFileManager.findHighestProcSequence();

              try {
                do {
                  procSequence++;
                } while (!reserveDirectories());
              } catch (IOException e) {
                traceAlwaysFileManager.traceErrorAndExit(e);
              }
            }
          }
        }
        try {
          createPlaceholderForTraceErrorFile();
          // Skips sequence numbers whose .log file already exists; logFileSequence ends one past
          // the created file, hence the - 1 below.
          do {
            logFile = getLogFile(logFileSequence++, LOG_FILE_SUFFIX);
          } while (!logFile.createNewFile());

          if (compress) {
            tmpZipFile = getLogFile(logFileSequence - 1, ZIP_IN_PROGRESS_FILE_SUFFIX);
            zipFile = getLogFile(logFileSequence - 1, ZIP_LOG_FILE_SUFFIX);

            ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(tmpZipFile));
            // The zip entry carries the plain .log name of the same sequence.
            zipStream.putNextEntry(new ZipEntry(getLogFileName(logFileSequence - 1, LOG_FILE_SUFFIX)));
            traceOutputStream = new TraceOutputStream(new FileOutputStream(logFile), zipStream);
          } else {
            tmpZipFile = null;
            zipFile = null;
            traceOutputStream = new TraceOutputStream(new FileOutputStream(logFile), null);
          }
        } catch (IOException e) {
          traceAlwaysFileManager.traceErrorAndExit(e);
        }
      }
    }
    
    return traceOutputStream;
  }

  private File getLogFile(int logFileSequence, String suffix) {
    String fileName = getLogFileName(logFileSequence, suffix);
    return new File(logDir, fileName);
  }
  
  /**
   * Pads the sequence to six digits, so prefix trace, process 3 and sequence 42 give
   * trace_3_000042.log; sequences longer than six digits are used unpadded.
   */
  private String getLogFileName(int logFileSequence, String suffix){
    String logSequenceStr = String.valueOf(logFileSequence);
    StringBuilder logSequenceBuilder = new StringBuilder();
    for(int i = 0; i < 6 - logSequenceStr.length(); i++){
      logSequenceBuilder.append("0");
    }
    logSequenceBuilder.append(logSequenceStr);
    return (logFilePrefix + "_" + procSequence + "_" + logSequenceBuilder + suffix);
  }

  /**
   * createNewFile returns false when the marker exists, and && stops at the first failure, so
   * markers already created for a rejected number stay on disk while the next number is tried.
   */
  private boolean reserveDirectories() throws IOException {
    return new File(traceAlwaysFileManager.logDir, "" + (procSequence) + PROC_FILE_SUFFIX).createNewFile()
            &&new File(traceOnFileManager.logDir, "" + (procSequence) + PROC_FILE_SUFFIX).createNewFile()
            &&new File(commsTraceAlwaysFileManager.logDir, "" + (procSequence) + PROC_FILE_SUFFIX).createNewFile();
  }

  /**
   * Raises the shared procSequence to the largest middle number in names like trace_3_000042.log;
   * bare markers such as 3.proc do not match the pattern and are checked only by
   * reserveDirectories.
   */
  private void findHighestProcSequence() {
    if (!logDir.exists()) {
      new FileAction(logDir).mkdirs();
    }

    Pattern p = Pattern.compile(".*_([0-9]+)_[0-9]+\\..*");

    File[] files = listTraceFiles(true);

    if (null != files) {
      for (File file : files) {
        Matcher matcher = p.matcher(file.getName());

        if (matcher.matches()) {
          procSequence = Math.max(procSequence, Integer.parseInt(matcher.group(1)));
        }
      }
    }
  }

  /**
   * Rotation point to call after getOutputStream, since it reads the current stream; once the
   * stream has written fileQuota bytes it is closed, and changePending makes the next
   * getOutputStream open a new file.
   */
  protected void releaseOutputStream() {
    if (changePending || traceOutputStream.getTotalBytesWritten() >= fileQuota) {
      closeOutputStream();
      changePending = true;
    }
  }

  /**
   * A failed close is only printed. In compressed mode the plain .log copy is deleted only when
   * the temporary zip was renamed to its final .log.zip name; otherwise both stay on disk.
   */
  private void closeOutputStream() {
    if (traceOutputStream != null) {
      try {
        traceOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      traceOutputStream = null;
      synchronized (LOCK) {
        if ((tmpZipFile != null) && tmpZipFile.renameTo(zipFile)) {
          new FileAction(logFile).delete();
        }
      }
    }
  }

  /**
   * Marks a change even when the value is the same, so the next getOutputStream starts a new file
   * in the chosen mode.
   */
  public void setCompress(boolean compress) {
    synchronized (LOCK) {
      this.compress = compress;
      changePending = true;
    }
  }
}
