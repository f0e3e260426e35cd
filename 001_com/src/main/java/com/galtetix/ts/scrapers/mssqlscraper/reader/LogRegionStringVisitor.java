/*
 * Writes a readable text trace of log structures to two output files as a chained visitor.
 * LogUnitInfo text framed by blank lines, and each sector group header prefixed with the current
 * block offset in hex, go to the block file. Each log record region goes to the region file as one
 * line with its position and a running count. Visits of LogUnitBlock and LogUnitInfo only store
 * state that later header and record visits read, so both must happen before those visits.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommitLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommonLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.HobtDdlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupSlotArrayRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextInfoLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextValueLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * This visitor creates a single line String in "human-readable" format out of log records for later analyzing.
 * 
 *
 */
public class LogRegionStringVisitor extends
		ChainableLogRegionVisitor {

	private FileChunker  logBlockFile;
	private FileChunker logRegionFile;
	private static final String LOG_BLOCK_FILE_SUFFIX = "_logBlocksHeaders"; //$NON-NLS-1$
	private static final String LOG_REGION_FILE_SUFFIX = "_logRegionHeaders"; //$NON-NLS-1$
	private static final String FILE_EXTENSION = ".txt"; //$NON-NLS-1$
	private LogUnitBlock currentLogUnitBlock;
	private LogUnitInfo currentLogUnitInfo;
	/**
	 * Running 1-based number of records written; it is never reset, so it counts across all blocks
	 * and log units for the life of this visitor.
	 */
	private long logRecordCount;

	public LogRegionStringVisitor(File trnLogFile, LogRegionVisitorMetadata metadata) throws FileNotFoundException {
		this.logBlockFile = new FileChunker(trnLogFile + LOG_BLOCK_FILE_SUFFIX + "_" + metadata.getIdentifier() + "_", FILE_EXTENSION, metadata.getMaxFileSize()); //$NON-NLS-1$, $NON-NLS-2$, $NON-NLS-3$
		this.logRegionFile = new FileChunker(trnLogFile + LOG_REGION_FILE_SUFFIX + "_" + metadata.getIdentifier() + "_", FILE_EXTENSION, metadata.getMaxFileSize()); //$NON-NLS-1$, $NON-NLS-2$, $NON-NLS-3$
		this.logRecordCount = 1;
	}

	@Override
	protected final void doVisit(LogUnitBlock logUnitBlock) {
		this.currentLogUnitBlock = logUnitBlock;
	}
	
	@Override
	protected final void doVisit(LogUnitInfo logUnitInfo) {
		// Stored for the virtual log file number used when building each record's position.
		this.currentLogUnitInfo = logUnitInfo;
		logBlockFile.println();
		logBlockFile.println(logUnitInfo.toString());
		logBlockFile.println();
	}

	@Override
	protected final void doVisit(SectorGroupRegion sectorGroupRegion) {
	}

	@Override
	protected final void doVisit(SectorGroupSlotArrayRegion sectorGroupSlotArrayRegion) {
	}
	
	@Override
	protected final void doVisit(SectorGroupHeaderRegion sectorGroupHeaderRegion) {
		// The header's own text follows the hex offset with no separator, e.g. offset 4096 gives
		// "1000" directly followed by the header text.
		logBlockFile.println(Long.toHexString(currentLogUnitBlock.getCurrentFileBasedAbsoluteOffset()) + sectorGroupHeaderRegion.toString());
	}

	@Override
	protected final void doVisit(CommitLogRecordRegion commitLogRecordRegion) {
		printLogRegion(commitLogRecordRegion);		
	}

	@Override
	protected final void doVisit(CommonLogRecordRegion commonLogRecordRegion) {
		printLogRegion(commonLogRecordRegion);		
	}
	
	@Override
	protected final void doVisit(HobtDdlLogRecordRegion hobtDdlLogRecordRegion) {
		printLogRegion(hobtDdlLogRecordRegion);		
	}

	@Override
	protected final void doVisit(TextInfoLogRecordRegion textInfoLogRecordRegion) {
		printLogRegion(textInfoLogRecordRegion);		
	}

	@Override
	protected final void doVisit(TextValueLogRecordRegion textValueLogRecordRegion) {
		printLogRegion(textValueLogRecordRegion);		
	}

	@Override
	public final void close() {
		if (logBlockFile != null) {
			logBlockFile.close();
		}
		if (logRegionFile != null) {
			logRegionFile.close();
		}
	}
	
	private void printLogRegion(MssqlLogRecordRegion mssqlLogRecordRegion) {
		// The position combines three parts: the virtual log file number from the last
		// LogUnitInfo, the sector number relative to the log unit from the last LogUnitBlock, and
		// the record's slot id, so both earlier visits must have happened.
		long relativeSectorNumber = currentLogUnitBlock.getCurrentLogUnitRelativeSectorNumber();
		int recordSlotId = mssqlLogRecordRegion.getLogRecordSlotId();
		CurrentPosition currentPosition = MssqlBookmarkBuilder.constructCurrentPosition(currentLogUnitInfo.getVirtualLogFileNo(), relativeSectorNumber, recordSlotId);
		// Line layout is position, space, tab, record text, space, count; e.g. the first record
		// line ends with " 1".
		logRegionFile.println(currentPosition.toString() + " " +
		"\t" +
		mssqlLogRecordRegion.toString() + " " + logRecordCount);
		logRecordCount++;
	}
}
