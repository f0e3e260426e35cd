/*
 * Command-line benchmark for reading transaction log backups. It takes every .trn file in a
 * directory and times two phases per file: extracting the set of log units from the backup, then
 * positioning at each unit's first position and walking its regions with a counting visitor. It
 * prints one throughput line per file, followed by totals and overall rates. The totals are local
 * counters updated inside the loop, and a fresh visitor is built for each file.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommitLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommonLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.HobtDdlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogRegionVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupSlotArrayRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextInfoLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextValueLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.ArchiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TranBackupPerformanceAnalyser {

	public static void main(String[] args) {
		// The directory path is the only argument used; any further arguments are ignored.
		if (args.length < 1) {
			System.out.println("Missing required argument <path to directory>.");
			return;
		}
		
		try {
		  TranBackupPerformanceAnalyser test = new TranBackupPerformanceAnalyser();
		  test.readLogEntriesForAllFiles(args[0]);
		}
		catch (IOException | LogIOException | EnvironmentUserException e) {
			e.printStackTrace();
		}
	}
	
	private void readLogEntriesForAllFiles(String directoryName) throws FileNotFoundException, LogIOException, EnvironmentUserException {
		File dir = new File(directoryName);
		if (!dir.exists()) {
			System.out.println(directoryName + " does not exist.");
			return;
		}
		
		// Keeps only regular files whose name ends in .trn in any letter case, so BACKUP.TRN is
		// included.
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile() && pathname.getName().toLowerCase().endsWith(".trn");
			}
		});
		// listFiles returns null when the path is not a directory or cannot be listed, so a path
		// to a plain file reaches this message.
		if ((!dir.isDirectory()) || (files == null)) {
			System.out.println(directoryName + " is not a directory.");
			return;
		}
		
		long filesRead = 0L;
		long logRecordsRead = 0L;
		
		long fileSizeRead = 0L;
		long recordSizeRead = 0L;
		
		long logUnitReadTime = 0L;
		long logRecordReadTime = 0L;
		
		// The factory and extractor are built once and reused for every file. The extractor opens
		// its own stream, separate from the one used for record reading.
		LogUnitInfoFactory logUnitInfoFactory = new LogUnitInfoFactory(true);
		
		ArchiveLogInputStream archiveLogInputStream = new ArchiveLogInputStream();
		TransactionLogBackupLogUnitExtractor archivedTransactionLogLogUnitExtractor = new TransactionLogBackupLogUnitExtractor(logUnitInfoFactory, LogReaderAPIMode.DYNAMIC, archiveLogInputStream);

		// The order of listFiles is not specified, so the per-file lines may appear in any order.
		for (File file : files) {
			String transactionLogBackupFileName = file.getAbsolutePath();
			
			long t1 = System.currentTimeMillis();
			LogUnitInfoSet logUnitInfoSet = archivedTransactionLogLogUnitExtractor.extractFromTransactionLog(transactionLogBackupFileName);
			long t2 = System.currentTimeMillis();
			LogRegionCountVisitor visitor = new LogRegionCountVisitor();
			this.readLogEntriesForAllLogUnits(transactionLogBackupFileName, logUnitInfoSet, visitor);
			long t3 = System.currentTimeMillis();

			// The interval t1 to t2 covers log unit extraction, and t2 to t3 covers record
			// reading; the two are added to separate totals.
			long fileLogUnitReadTime = (t2-t1);
			long fileLogRecordReadTime = (t3-t2);
			long fileLength = file.length();
			filesRead += 1;
			logUnitReadTime += fileLogUnitReadTime;
			logRecordReadTime += fileLogRecordReadTime;
			fileSizeRead += fileLength; 
			logRecordsRead += visitor.logRecordCount;
			recordSizeRead += visitor.byteCount;
			
			long fileTime = fileLogRecordReadTime + fileLogUnitReadTime;
			// Rate example: a 10 MiB file read in 50 ms gives 10485760 / 50 = 209715.2 bytes/ms,
			// which divided by 1048576 and multiplied by 1000 prints 200 MB/s. A fileTime of 0
			// gives Infinity, or NaN for an empty file, instead of an exception.
			double fileBytesPerMillisecond = ((double) fileLength) / fileTime;
			System.out.println("" + ((fileBytesPerMillisecond / (1024 * 1024)) * 1000) + " MB/s " + fileLogUnitReadTime + " ms " + fileLogRecordReadTime +" ms " +file.getName());
		}
		
		System.out.println("Log unit extraction (ms): " + logUnitReadTime);
		System.out.println("Log record reading (ms): " + logRecordReadTime);
		System.out.println("Combined file size (bytes): " + fileSizeRead);
		System.out.println("Combined record size (bytes): " + recordSizeRead);
		System.out.println("Number of log records: " + logRecordsRead);
		System.out.println("Number of files: " + filesRead);
		
		// Skips all rates when the combined time is zero, for example when no file matched, which
		// avoids dividing by zero.
		long importantTime = logUnitReadTime + logRecordReadTime;
		if (importantTime > 0) {
			double bytesPerMillisecond = ((double) fileSizeRead) / importantTime;
			
			System.out.println("Rate (MB/s): " + ((bytesPerMillisecond / (1024 * 1024)) * 1000));
			
			// Bytes per millisecond divided by 2^30 and multiplied by 3,600,000 ms per hour. For
			// example, 200 MB/s is 0.1953125 GiB/s, which is 703.125 GB/h.
			double gigaBytesPerHour = ((bytesPerMillisecond / (1024 * 1024 * 1024)) * (1000 * 60 * 60));
			System.out.println("Rate (GB/h): " + gigaBytesPerHour);

			double recordsPerMillisecond = ((double) logRecordsRead) / importantTime;
			// Records per millisecond multiplied by 1000 gives records per second.
			System.out.println("Rate (# records/s): " + (recordsPerMillisecond * 1000));
		}
	}

	/**
	 * Opens its own archive stream on the backup file, and try-with-resources closes it even when
	 * positioning or visiting a unit fails.
	 */
	private void readLogEntriesForAllLogUnits(String transactionLogBackupFileName, LogUnitInfoSet logUnitInfoSet, LogRegionVisitor visitor) throws FileNotFoundException, LogIOException, EnvironmentUserException {
		try (ArchiveLogInputStream archiveInputStream = new ArchiveLogInputStream();) {
			archiveInputStream.open(transactionLogBackupFileName);
			
			for (LogUnitInfo logUnitInfo : logUnitInfoSet.getEntries()) {
				// Each unit gets a new block, positioned inclusively at the unit's first position
				// so that the first record of the unit is counted.
				LogUnitBlock logUnitBlock = new LogUnitBlock();
				CurrentPosition firstPosition = logUnitInfo.getFirstPosition();
				logUnitBlock.position(archiveInputStream, logUnitInfo, new CurrentPositionInfo(firstPosition, CurrentPositionInclusiveness.INCLUSIVE));
				logUnitBlock.accept(visitor);
			}
		}
	}
	
	/**
	 * Counts only log-record regions. Blocks, unit info, sector groups, slot arrays and headers
	 * are ignored, so byteCount is the sum of record lengths rather than file bytes, which makes
	 * the printed record size differ from the file size.
	 */
	private static class LogRegionCountVisitor extends ChainableLogRegionVisitor{
		private long logRecordCount;
		private long byteCount;
		
		public LogRegionCountVisitor() {
		}

		@Override
		public void doVisit(LogUnitBlock logUnitBlock) {
			// ignore
		}

		@Override
		public void doVisit(LogUnitInfo logUnitInfo) {
			// ignore
		}

		@Override
		public void doVisit(SectorGroupRegion sectorGroupRegion) {
			// ignore
		}

		@Override
		public void doVisit(SectorGroupSlotArrayRegion sectorGroupSlotArrayRegion) {
			// ignore
		}

		@Override
		public void doVisit(SectorGroupHeaderRegion sectorGroupHeaderRegion) {
			// ignore
		}

		@Override
		public void doVisit(CommitLogRecordRegion commitLogRecordRegion) {
			visitRecord(commitLogRecordRegion);
		}

		@Override
		public void doVisit(CommonLogRecordRegion commonLogRecordRegion) {
			visitRecord(commonLogRecordRegion);
		}

		@Override
		public void doVisit(HobtDdlLogRecordRegion hobtDdlLogRecordRegion) {
			visitRecord(hobtDdlLogRecordRegion);
		}

		@Override
		public void doVisit(TextInfoLogRecordRegion textInfoLogRecordRegion) {
			visitRecord(textInfoLogRecordRegion);
		}

		@Override
		public void doVisit(TextValueLogRecordRegion textValueLogRecordRegion) {
			visitRecord(textValueLogRecordRegion);
		}

		/**
		 * Each record region adds one to the count and adds its getLength value to the byte total.
		 */
		private void visitRecord(MssqlLogRecordRegion mssqlLogRecordRegion) {
			logRecordCount += 1;
			byteCount += mssqlLogRecordRegion.getLength();
		}

		/**
		 * The visitor holds no resources, so there is nothing to release.
		 */
		@Override
		public void close() {
			// nothing to do.
		}
	}
}
