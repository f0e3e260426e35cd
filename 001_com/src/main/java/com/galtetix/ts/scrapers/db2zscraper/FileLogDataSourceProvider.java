/*
 * Log data source that reads a file of records instead of a database. Each readLog call reads the
 * whole file again from its start. It copies every record (a 28-byte prefix, then an 80-byte
 * header and the rest) into one array, drops the single separator byte after each record, and
 * wraps the result in the given log block. The initialization, filter and close calls do nothing,
 * diagnostics and statistics return fixed values, and headOfLog builds a fixed position.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zLogRecordHeaderRegion;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcDiagnostics;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcSetDiagnostics;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcStatistics;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashSet;

public class FileLogDataSourceProvider implements LogDataSourceProvidable {
	
	private final String logFileName;
	/**
	 * Checked only by the assertion after each record, which runs only when assertions are
	 * enabled.
	 */
	private final static int EBCDIC_NEW_LINE = 0x15;

	public FileLogDataSourceProvider(String logFileName) {
		this.logFileName = logFileName;
	}

	@Override
	public void readLog(Db2zLogBlock db2zLogBlock) throws EnvironmentUserException {
		try (RandomAccessFile logFile = new RandomAccessFile(logFileName, "r")) {
			long filePosition = 0L;
			int byteArrayOffset = 0;
			int bytesRead = 0;
			int bytesKept = 0;
			int recordLength = 0;
			// Read the entire log stream.
			long fLength = logFile.length();
			// Sized to the whole file, which leaves room for the separator bytes that are not
			// kept.
			byte[] logStreamBytes = new byte[(int) fLength];
			byte[] header = new byte[80];
			ByteBuffer headerBuffer = ByteBuffer.wrap(header);
			Db2zLogRecordHeaderRegion headerRegion = new Db2zLogRecordHeaderRegion();
			// Example: records whose headers give lengths 100 and 50 span 128 and 78 bytes. With
			// one separator after each, the file is 208 bytes; bytesRead reaches 129, then 208,
			// and the loop stops with 206 bytes kept.
			while (bytesRead < fLength) {
				readHeader(logFile, filePosition, header);
				recordLength = getRecordLength(headerRegion, headerBuffer);
				bytesRead += readRecord(logFile, filePosition, logStreamBytes, byteArrayOffset, recordLength);
				byteArrayOffset += recordLength;
				bytesKept += recordLength;
				filePosition += recordLength;
				// skip the new line character.
				int skippedByte = logFile.read();
				bytesRead += 1;
				filePosition += 1;
				assert skippedByte == EBCDIC_NEW_LINE : "Expected to only skip new line characters";
			}
			byte[] logBytesKept = new byte[bytesKept];
			// Copies out only the record bytes, so the block gets an array exactly bytesKept long.
			System.arraycopy(logStreamBytes, 0, logBytesKept, 0, bytesKept);
			db2zLogBlock.wrap(logBytesKept);
		} catch (IOException e) {
			throw new EnvironmentUserException(e);
		}
	}

	@Override
	public void initLogReading(HashSet<ObjectId> objectIds, CurrentPosition startPosition) {
	}

	@Override
	public StoredProcDiagnostics diagnostics() {
		return new StoredProcDiagnostics("Development", "Unknown", "Unknown");
	}

	@Override
	public StoredProcSetDiagnostics setDiagnostics(StoredProcSetDiagnostics newValue)
			throws EnvironmentUserException {
		return new StoredProcSetDiagnostics(0);
	}

	@Override
	public StoredProcStatistics statistics() {
		return new StoredProcStatistics(0L);
	}
	
	@Override
	public void initialize() throws CdcException {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zFileLogDataSourceProvider [logFileName=");
		builder.append(logFileName);
		builder.append("]");
		return builder.toString();
	}
	
	@Override
	public CurrentPosition headOfLog() throws CdcException {
		Db2zBookmarkBuilder bookmarkBuilder = new Db2zBookmarkBuilder();
		ByteBuffer byteBuffer = ByteBuffer.allocate(bookmarkBuilder.getCurrentPositionValueLength());
		// The ten fixed bytes go at the start of a buffer sized by the bookmark builder; if that
		// buffer is shorter than ten bytes, put throws BufferOverflowException.
		byte[] temp = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
		byteBuffer.rewind();
		byteBuffer.put(temp);
		// Rewinds after the put so the builder reads the position from the start of the buffer.
		byteBuffer.rewind();
		return Db2zBookmarkBuilder.constructCurrentPosition(byteBuffer);
	}
	
	@Override
	public void close() throws CdcException {
	
	}

	private void readHeader(RandomAccessFile raf, long filePosition, byte[] header) throws IOException  {
		// Seeks to the start of the record, skips its 28-byte prefix and reads the 80-byte header
		// into the shared array that headerBuffer wraps.
		raf.seek(filePosition);
		final int skippedIfiHeaderBytes = raf.skipBytes(28);
		assert (skippedIfiHeaderBytes == 28) : "Expected to skip the length of the ifi header";
		final int readHeaderBytes = raf.read(header);
		assert (readHeaderBytes == 80) : "Expected to read the length of the log record header";
	}
	
	private int getRecordLength(Db2zLogRecordHeaderRegion headerRegion, ByteBuffer headerBuffer) {
		// Binds the reused header region to the header just read. The 28 prefix bytes skipped in
		// readHeader are then added to the header's record length, which gives the span copied
		// from the file.
		headerRegion.setRegion(headerBuffer, 0, 80);
		return 28 + headerRegion.getRecordLength();
	}

	
	private int readRecord(RandomAccessFile raf, long filePosition, byte[] logStreamBytes, 
			int byteArrayOffset, int recordLength) throws IOException {
		// Copies the record, prefix included, into logStreamBytes at the running offset; the
		// returned count is added to bytesRead.
		raf.seek(filePosition);
		return raf.read(logStreamBytes, byteArrayOffset, recordLength);
	}
	
}
