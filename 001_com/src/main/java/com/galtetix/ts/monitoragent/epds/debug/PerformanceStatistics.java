/*
 * Owns the collector and writer threads that produce per-subscription performance logs and turns
 * them on or off as the stats-collect property changes. Both threads share one bounded queue: the
 * collector puts samples on it and the writer takes them off to write archives under a performance
 * directory. Every public method that reads or changes the thread fields is synchronized on the
 * single instance. The same lock guards the copy methods, which pick archives by the time range
 * parsed from their names and their last-modified time and stream them into a caller's zip.
 * Subscription deletion can also remove that subscription's directory.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.engine.component.PipelineController;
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

/**
 * Singleton manager for the statistics threads.  Once started, the collector thread collects
 * statistics of various kinds and the writer thread logs them.
 */
public class PerformanceStatistics {
   /**
    * Internal signal that a file name does not carry a parseable timestamp; the copy loops catch
    * it and skip that file.
    */
   private static class ArchiveNameFormatException extends Exception {
      private static final long serialVersionUID = 3216061852479276339L;
   }

   /**
    * Created at class initialisation, so the constructor runs, reads the property and may start
    * threads as soon as the class is first used.
    */
   static final PerformanceStatistics instance = new PerformanceStatistics();
   private StatisticsWriterThread statsWriterThread = null;
   private StatisticsCollectorThread statsCollectorThread;
   private static final int STATS_QUEUE_SIZE = 200;
   /**
    * Bounded to 200 entries and shared by whichever collector and writer threads are running; it
    * outlives thread restarts because it belongs to the singleton.
    */
   private final StatisticsQueue collectedStatsQueue = new StatisticsQueue(STATS_QUEUE_SIZE);

   /**
    * Private constructor only used by getInstance()
    */
   private PerformanceStatistics() {

      updateThreads(TsProperties.getStatsCollect());
      TsProperties.addChangeListener(new TsPropertyChangeListener() {
         @Override
         public void propertyChanged(TsPropertyDef aProperty,
            String aSubscription, DbTableName aTableName, Object oldValue,
            Object newValue) throws TsPropertyChangeVetoedException {
            if (aProperty == TsProperties.STATS_COLLECT) {
               // The listener calls the same synchronized method as the constructor, so toggling
               // the property starts or stops both threads under the instance lock.
               updateThreads(newValue.equals(Boolean.TRUE));
            }

         }

      });
   }

   /**
    * Starts each missing thread when enabled; when disabled it clears the thread's flag,
    * interrupts it, waits up to 15 seconds and drops the reference even if the thread has not
    * finished yet.
    */
   synchronized void updateThreads(boolean doCollectStats) {
      if (doCollectStats) {
         if (statsCollectorThread == null) {
            statsCollectorThread = StatisitcsCollectorThreadFactory.getStatisitcsCollectorThread(collectedStatsQueue);
            statsCollectorThread.start();

         }
         if (statsWriterThread == null) {
            this.statsWriterThread = new StatisticsWriterThread(collectedStatsQueue);

            this.statsWriterThread.start();

         }
      }
      else {
         if (statsCollectorThread != null) {
            statsCollectorThread.doCollectStats = false;
            statsCollectorThread.interrupt();

            try {
               statsCollectorThread.join(15000);
            }
            catch (InterruptedException e) {
               Trace.traceAlways(e);
            }
            this.statsCollectorThread = null;
         }
         if (statsWriterThread != null) {
            statsWriterThread.doCollectStats = false;
            statsWriterThread.interrupt();

            try {
               statsWriterThread.join(15000);
            }
            catch (InterruptedException e) {
               Trace.traceAlways(e);
            }
            this.statsWriterThread = null;
         }

      }
   }

   /**
    * The sole external access.
    *
    * @return The instance
    */
   public static PerformanceStatistics getInstance() {
      return instance;
   }

   /**
    * Locks the statistics writer to prevent any files it is writing to from changing out from under the zip stream we are
    * filling. Zips up all the files it can find across all subscriptions that span the provided time range. Does not
    * attempt to restrict individual files within a directory.
    *
    * @param zipOutputStream
    * @param fromTime
    * @param toTime
    */
   public synchronized void copyPerformanceLogs(ZipOutputStream zipOutputStream, Date fromTime, Date toTime) {
      String directoryStr = null;
      if(statsWriterThread!=null) {
         // The writer's returned value replaces toTime as the upper bound of the search.
         toTime = statsWriterThread.closeOpenFilesNeeded(toTime);
         directoryStr = statsWriterThread.perfDirectory;
      }
      // With no running writer, or a writer with no directory set, the default location is
      // searched instead.
      if(directoryStr==null) {
         directoryStr = StatisticsWriterThread.getDefaultPerfDirectory();
      }
      File baseDir = new File(directoryStr);
      if(!baseDir.exists()) {
         return;
      }
      String[] entries = baseDir.list();
      if(entries == null) {
         return;
      }
      for(String subDirectoryName : entries) {
         File subDirectory = new File(baseDir, subDirectoryName);
         // Each entry of the base directory is treated as a subscription directory; plain files
         // list as null and are skipped below.
         String[] zipFiles = subDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
               return name.endsWith(".zip");
            }
         });
         if(zipFiles == null) {
            continue;
         }
         for(String zipFile : zipFiles) {
            FileInputStream fis = null;
            try {
               Date startTime = parseCreateTime(zipFile);
               File zipFilePath = new File(subDirectory, zipFile);
               Date stopTime = new Date(zipFilePath.lastModified());
               // Keeps any archive whose span overlaps the request, from the time in its name to
               // its last-modified time. Example: a request for 10:00 to 12:00 takes an archive
               // named for 11:30 and modified at 13:00, but rejects one modified at 09:59.
               boolean mightContainLogs = startTime.after(toTime)==false && stopTime.before(fromTime)==false;
               if(mightContainLogs) {
                  // Entries are grouped by subscription inside the caller's zip, with the original
                  // modification time kept.
                  ZipEntry zipEntry = new ZipEntry("perf/"+subDirectoryName+"/"+zipFile);
                  zipEntry.setTime(zipFilePath.lastModified());
                  zipOutputStream.putNextEntry(zipEntry);
                  fis = new FileInputStream(zipFilePath);
                  byte bytes[] = new byte[4096];
                  int bytesRead = fis.read(bytes);
                  while(bytesRead != -1) {
                     zipOutputStream.write(bytes,0,bytesRead);
                     bytesRead = fis.read(bytes);
                  }
                  zipOutputStream.closeEntry();
               }
            } catch (ArchiveNameFormatException e) {
               // ZIP file was probably not one
            } catch (IOException e) {

            } finally {
               if(fis != null) {
                  try {
                     fis.close();
                  } catch (IOException e) {
                  }
               }
            }
         }
      }
   }

   /**
    * Locks the statistics writer to prevent any files it is writing to from changing out from under the zip stream we are
    * filling. For each subscription, zips up the files covering the four hours before its most recently modified archive.
    *
    * @param zipOutputStream
    */
   public synchronized void copyRecentPerformanceLogs(ZipOutputStream zipOutputStream) {
      String directoryStr = null;
      if(statsWriterThread!=null) {
         statsWriterThread.closeOpenFilesNeeded(new Date());
         directoryStr = statsWriterThread.perfDirectory;
      }

      if(directoryStr==null) {
         directoryStr = StatisticsWriterThread.getDefaultPerfDirectory();
      }
      File baseDir = new File(directoryStr);
      if(!baseDir.exists()) {
         return;
      }
      String[] entries = baseDir.list();
      if(entries == null) {
         return;
      }
      for(String subDirectoryName : entries) {
         File subDirectory = new File(baseDir, subDirectoryName);
         String[] zipFiles = subDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
               return name.endsWith(".zip");
            }
         });

         // Both bounds stay null when a subdirectory has no archives; in that case the copy loop
         // below has nothing to iterate, so the null dates are never compared.
         Date stopTime = null;
         Date startTime = null;
         //  We just want the most recently modified
         if(zipFiles != null && zipFiles.length>0) {
            File zipFilePath = new File(subDirectory, zipFiles[0]);
            stopTime = new Date(zipFilePath.lastModified());
            // Finds the newest last-modified time among all archives in this subscription,
            // independently for each subdirectory.
            for(int i=0; i<zipFiles.length; ++i) {
               zipFilePath = new File(subDirectory, zipFiles[i]);
               Date checkTime = new Date(zipFilePath.lastModified());
               if(checkTime.after(stopTime)) {
                  stopTime = checkTime;
               }
            }
            // Go back four hours from the most recent archive
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(stopTime);
            dateCalendar.add(Calendar.HOUR, -4);
            startTime = dateCalendar.getTime();
         }
         if(zipFiles != null) {
         for(String zipFile : zipFiles) {
            FileInputStream fis = null;
            try {
               Date startTimeCheck = parseCreateTime(zipFile);
               File zipFilePath = new File(subDirectory, zipFile);
               Date stopTimeCheck = new Date(zipFilePath.lastModified());
               // Same overlap test as in copyPerformanceLogs, using this subscription's own
               // window. Example: newest archive modified at 16:00 gives a window of 12:00 to
               // 16:00, so an archive named for 11:00 and modified at 12:30 is copied.
               boolean mightContainLogs = startTimeCheck.after(stopTime)==false && stopTimeCheck.before(startTime)==false;
               if(mightContainLogs) {
                  ZipEntry zipEntry = new ZipEntry("perf/"+subDirectoryName+"/"+zipFile);
                  zipEntry.setTime(zipFilePath.lastModified());
                  zipOutputStream.putNextEntry(zipEntry);
                  fis = new FileInputStream(zipFilePath);
                  byte bytes[] = new byte[4096];
                  int bytesRead = fis.read(bytes);
                  while(bytesRead != -1) {
                     zipOutputStream.write(bytes,0,bytesRead);
                     bytesRead = fis.read(bytes);
                  }
                  zipOutputStream.closeEntry();
               }
            } catch (ArchiveNameFormatException e) {
               // ZIP file was probably not one
            } catch (IOException e) {

            } finally {
               if(fis != null) {
                  try {
                     fis.close();
                  } catch (IOException e) {
                  }
               }
            }
         }
         }
      }
   }
   /**
    * Reads the timestamp fixed at the end of the name in the default time zone. Example:
    * "db_2021-03-04.05-06-07.zip" has length 26, so offset is 26 - 24 = 2, where the '_' sits, and
    * parsing yields 4 March 2021 05:06:07. Each field is range-checked and each separator matched,
    * and any mismatch throws ArchiveNameFormatException.
    */
   private Date parseCreateTime(String zipFile) throws ArchiveNameFormatException {
      // <zipName>_<YYYY>-<MM>-<DD>.<HH>-<MM>-<SS>.zip
      // position of the _ before the date
      final String formatStr = "_YYYY-MM-DD.HH-MM-SS.zip";
      int offset = zipFile.length()-formatStr.length();
      // Requires at least one character before the underscore; shorter names, or names with
      // another character there, are rejected.
      if(offset<=0 || zipFile.charAt(offset++)!='_') {
         throw new ArchiveNameFormatException();
      }
      int year =    (digitAt(zipFile,offset++)*1000) +
                     (digitAt(zipFile,offset++)*100) +
                     (digitAt(zipFile,offset++)*10) +
                     (digitAt(zipFile,offset++));
      if(year<2010) {
         // No likely date
         throw new ArchiveNameFormatException();
      }
      if(zipFile.charAt(offset++)!='-') {
         throw new ArchiveNameFormatException();
      }
      int month =    (digitAt(zipFile,offset++)*10) +
                     (digitAt(zipFile,offset++));
      if(month>12) {
         throw new ArchiveNameFormatException();
      }
      if(zipFile.charAt(offset++)!='-') {
         throw new ArchiveNameFormatException();
      }
      int day =      (digitAt(zipFile,offset++)*10) +
                     (digitAt(zipFile,offset++));
      if(day>31) {
         throw new ArchiveNameFormatException();
      }
      if(zipFile.charAt(offset++)!='.') {
         throw new ArchiveNameFormatException();
      }
      int hour =     (digitAt(zipFile,offset++)*10) +
                     (digitAt(zipFile,offset++));
      if(hour>24) {
         throw new ArchiveNameFormatException();
      }
      if(zipFile.charAt(offset++)!='-') {
         throw new ArchiveNameFormatException();
      }
      int minute =   (digitAt(zipFile,offset++)*10) +
                     (digitAt(zipFile,offset++));
      if(minute>60) {
         throw new ArchiveNameFormatException();
      }
      if(zipFile.charAt(offset++)!='-') {
         throw new ArchiveNameFormatException();
      }
      int second =   (digitAt(zipFile,offset++)*10) +
                     (digitAt(zipFile,offset++));
      if(second>60) {
         throw new ArchiveNameFormatException();
      }
      Calendar scratchCalendar = Calendar.getInstance();
      // Calendar months start at zero, so the parsed month is reduced by one.
      scratchCalendar.set(year, month-1, day, hour, minute, second);
      return scratchCalendar.getTime();
   }
   /**
    * Converts one character to its digit value; anything outside '0' to '9' becomes a format
    * error.
    */
   private int digitAt(String zipFile, int offset) throws ArchiveNameFormatException {
      int digit = zipFile.charAt(offset)-'0';
      if(digit<0 || digit>9) {
         throw new ArchiveNameFormatException();
      }
      return digit;
   }

   /**
    * Listener registered with the collector to delete a directory when the subscriptions go away.
    *
    * @param role
    * @param subscription
    */
   public synchronized void subscriptionDeleted(SubscriptionRole role, String subscription) {
      // Removes the subscription's directory only when the delete-with-subscription property is
      // on, resolving the directory as the copy methods do.
      if(TsProperties.getStatsDeleteWithSubscription()) {
         String directoryStr = null;
         if(statsWriterThread!=null) {
            directoryStr = statsWriterThread.perfDirectory;
         }
         if(directoryStr==null) {
            directoryStr = StatisticsWriterThread.getDefaultPerfDirectory();
         }
         if(directoryStr!=null) {
            File baseDir = new File(directoryStr, subscription);
            if(baseDir.exists() && baseDir.isDirectory()) {
               TSUtils.deleteDir(baseDir);
            }
         }
      }
   }

   /**
    * Tell the existing collector thread about the Pipeline Controller.
    */
   public synchronized void setPipelineController(PipelineController pipelineController) {
      // Only a running collector is told; a collector started later by updateThreads does not get
      // this controller from here.
      if (this.statsCollectorThread != null) {
         this.statsCollectorThread.setPipelineController(pipelineController);
      }
   }

   /**
    * Method to stop the stats collection, will stop the stats collector thread and the stats writer thread.
    */
   public synchronized void stopStatisticCollection() {
      // The thread fields are left set, so a later updateThreads(true) starts no new threads while
      // these references remain.
      if (statsCollectorThread != null) {
         statsCollectorThread.closeThread();
      }
      if (statsWriterThread != null) {
         statsWriterThread.closeThread();
      }
   }

}
