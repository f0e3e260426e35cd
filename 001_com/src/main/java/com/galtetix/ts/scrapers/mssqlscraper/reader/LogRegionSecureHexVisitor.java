/*
 * Writes hex dumps of log structures into two output files as a chained visitor. Sector group,
 * slot array and block header bytes go to the block file, and the header part of each log record
 * region goes to the region file. A LogUnitBlock visit only records the block, and that block's
 * current file offset then prefixes each sector group entry, so the block visit must come before
 * the sector group visits. Every dump goes through the same converter call with one fixed marker
 * byte array, and close releases both files.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommitLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommonLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.HobtDdlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupSlotArrayRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextInfoLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextValueLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.util.Charsets;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * This visitor writes secured hex-format log region headers after visit.
 *
 */
public class LogRegionSecureHexVisitor  extends ChainableLogRegionVisitor {

	/**
	 * Marker bytes handed to the converter on every hex call; ASCII encoding makes its byte count
	 * equal its character count.
	 */
	private static final byte[] DELETED_BYTES =	"!DELETEDELETED!".getBytes(Charsets.ASCII);
	private FileChunker  logBlockFile;
	private FileChunker logRegionFile;
	private static final String LOG_BLOCK_FILE_SUFFIX = "_logBlockHeadersHex"; //$NON-NLS-1$
	private static final String LOG_REGION_FILE_SUFFIX = "_logRegionHeadersHex"; //$NON-NLS-1$
	private static final String FILE_EXTENSION = ".txt"; //$NON-NLS-1$
	private LogUnitBlock currrentLogUnitBlock;
	private final ByteArrayConverter byteArrayConverter;
		
	public LogRegionSecureHexVisitor(File file, LogRegionVisitorMetadata metadata) throws FileNotFoundException {
		// Output names are the input file path plus suffix, the metadata identifier and a trailing
		// underscore, e.g. "x.ldf_logBlockHeadersHex_42_" with ".txt"; the max size comes from the
		// same metadata, so both files share one identifier.
		this.logBlockFile = new FileChunker(file + LOG_BLOCK_FILE_SUFFIX + "_" + metadata.getIdentifier() + "_", FILE_EXTENSION, metadata.getMaxFileSize()); //$NON-NLS-1$, $NON-NLS-2$, $NON-NLS-3$
		this.logRegionFile = new FileChunker(file + LOG_REGION_FILE_SUFFIX + "_" + metadata.getIdentifier() + "_", FILE_EXTENSION, metadata.getMaxFileSize()); //$NON-NLS-1$, $NON-NLS-2$, $NON-NLS-3$
		this.byteArrayConverter = new ByteArrayConverter();
	}

	@Override
	protected final void doVisit(LogUnitBlock logUnitBlock) {
		// Kept only so later sector group visits can print this block's current absolute file
		// offset.
		currrentLogUnitBlock = logUnitBlock;
	}
	
	@Override
	protected final void doVisit(LogUnitInfo logUnitInfo) {
	}

	@Override
	protected final void doVisit(SectorGroupRegion sectorGroupRegion) {
		// The offset is printed in hex without padding, e.g. 8192 gives "2000 Sector group"; a
		// LogUnitBlock must have been visited first, or the field is still null here.
		logBlockFile.println(Long.toHexString(currrentLogUnitBlock.getCurrentFileBasedAbsoluteOffset()) + " Sector group"); //$NON-NLS-1$
		logBlockFile.println("Parity bytes:"); //$NON-NLS-1$
		logBlockFile.println(hexSecure(sectorGroupRegion.getParityBytes()));
	}

	@Override
	protected final void doVisit(SectorGroupSlotArrayRegion sectorGroupSlotArrayRegion) {
		logBlockFile.println("Slot Array Region:"); //$NON-NLS-1$
		logBlockFile.println(hexSecure(sectorGroupSlotArrayRegion.offsetBytes()));
	}
	
	@Override
	protected final void doVisit(SectorGroupHeaderRegion sectorGroupHeaderRegion) {
		logBlockFile.println("Log Block Header:"); //$NON-NLS-1$
		// Only the first 48 bytes of the header region are passed as length, unlike the parity and
		// slot array dumps, which use the whole array.
		logBlockFile.println(hexSecure(sectorGroupHeaderRegion.getBytes(), 48));
	}

	@Override
	protected final void doVisit(CommitLogRecordRegion commitLogRecordRegion) {
		// Record regions pass only their header length, so the bytes after the header are not
		// handed to the converter.
		logRegionFile.println(hexSecure(commitLogRecordRegion.getBytes(), commitLogRecordRegion.getHeaderLength()));		
	}

	@Override
	protected final void doVisit(CommonLogRecordRegion commonLogRecordRegion) {
		logRegionFile.println(hexSecure(commonLogRecordRegion.getBytes(), commonLogRecordRegion.getHeaderLength()));		
	}
	
	@Override
	protected final void doVisit(HobtDdlLogRecordRegion hobtDdlLogRecordRegion) {
		logRegionFile.println(hexSecure(hobtDdlLogRecordRegion.getBytes(), hobtDdlLogRecordRegion.getHeaderLength()));		
	}

	@Override
	protected final void doVisit(TextInfoLogRecordRegion textInfoLogRecordRegion) {
		logRegionFile.println(hexSecure(textInfoLogRecordRegion.getBytes(), textInfoLogRecordRegion.getHeaderLength()));
	}

	@Override
	protected final void doVisit(TextValueLogRecordRegion textValueLogRecordRegion) {
		logRegionFile.println(hexSecure(textValueLogRecordRegion.getBytes(), textValueLogRecordRegion.getHeaderLength()));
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
	
	private String hexSecure(byte[] bytes) {
		return hexSecure(bytes, bytes.length);
	}
	
	private String hexSecure(byte[] bytes, int length) {
		return byteArrayConverter.hexSecure(bytes, length, DELETED_BYTES);
	}
}
