package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.mssql.MssqlNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reads incoming bytes from the specified log file; stores them in a byte array, for instance, such that they can be serialized later.
 */
public class LiveLogInputStream extends LogInputStream implements MssqlConstants {
	private ByteBuffer buffer;
	private OnlineFileInfoSet onlineFileInfoSet;
	private TreeMap tsFileHandleMap;
	private String currentFileKey; // physical log name
	private byte [] currentPageCache;
	private long currentStartingPageNumber;
	private int mssqlProcessId;
	private String [] errorInfo;
	private long physicalBytesRead = 0;

	public LiveLogInputStream(int mssqlProcessId) throws EnvironmentUserException {
		// Holds two 8192-byte pages; nativeReadPage reports through offsetInBuffer where inside
		// this buffer the page it read begins.
		buffer = ByteBuffer.allocateDirect(16384);
		buffer.order(MssqlConstants.WINDOWS_BYTE_ORDER);
		this.mssqlProcessId = mssqlProcessId;
		tsFileHandleMap = new TreeMap();
		currentFileKey = null; // TODO: invoke cleanCache ()?
		// One-page cache; currentFileKey and currentStartingPageNumber say which file and page it
		// holds, and a null key means it is empty.
		currentPageCache = new byte[8192];
		// One-element out parameter shared by every native call, so it keeps only the most recent
		// error text.
		errorInfo = new String[1]; // filled by the MssqlNativeApi calls
		errorInfo[0] = "";
	}

	/**
	 * Takes the given set of online files and opens those of them which are not already open.
	 */
	public void init(OnlineFileInfoSet onlineFileInfoSet) throws EnvironmentUserException {
		OnlineFileInfoSet filesToOpen = null;
		if (this.onlineFileInfoSet == null) {
			filesToOpen = onlineFileInfoSet;
		} else {
			// Only files returned by nonOverLap are opened; files dropped from the set stay open
			// in tsFileHandleMap until close().
			filesToOpen = this.onlineFileInfoSet.nonOverLap(onlineFileInfoSet);
		}
		
		// Must be replaced before openFiles, because open() looks up each native handle in this
		// field through getSystemFileHandler.
		this.onlineFileInfoSet = onlineFileInfoSet;
		
		if (!filesToOpen.isEmpty()) {
			openFiles(filesToOpen);
		}
	}
	
	private void openFiles(OnlineFileInfoSet filesToOpen) throws EnvironmentUserException {
		
		Set<OnlineFileInfo> asSet = filesToOpen.asSet();

		for (OnlineFileInfo fileInfo : asSet) {
			// opens file using MS SQL native API
			open(fileInfo.getName());
		}
	}
	
	public OnlineFileInfoSet getOnlineFileInfoSet() {
		return onlineFileInfoSet;
	}
	
	/**
	 * Fails for any name not in the current online file set, so a file must be in the set passed
	 * to init before it can be opened.
	 */
	private long getSystemFileHandler(String logFileName) throws EnvironmentUserException {
		OnlineFileInfo fileInfo = onlineFileInfoSet.findByName(logFileName);
		if (fileInfo == null) {
			ResourceKey rkey = ResourceKey.LiveLogInputStream_failedLoadFileHandler;
			String[] parms = {TransformationServerProduct.getProductName(), logFileName};
			LocalizableString ls = new LocalizableString(rkey, parms);
			throw new EnvironmentUserException(ls);
		}
		
		return fileInfo.getHandle();
	}

	/**
	 * Opens the log file through the native API and remembers its native handle.
	 */
	@Override
	public void open(String logfileName) throws EnvironmentUserException {

		// if this log file is already open move on to the next one
		if (tsFileHandleMap.containsKey(logfileName)) {
			// Already open, so calling init again with the same files does not reopen them.
			return;
		}
		long[] fileHandle = new long[1];

		try {
			// NOTE:: mssql native api will need the handle returned from the SQL open file
			long mssqlFileHandle = getSystemFileHandler(logfileName);
			int retCode = MssqlNativeApi.nativeOpen(mssqlProcessId, mssqlFileHandle, fileHandle, errorInfo);
			if (retCode != 0) {
				// A nonzero return code indexes ERROR_MESSAGES to pick the message.
				ResourceKey rkey = MssqlNativeApi.ERROR_MESSAGES[retCode];
				Object[] parms = {logfileName, new Long(fileHandle[0]), errorInfo[0]};
				LocalizableString ls = new LocalizableString(rkey, parms);
				throw new EnvironmentUserException(ls);
			} else {
				// A handle is recorded only on success, so a failed open can be retried.
				tsFileHandleMap.put(logfileName, new Long(fileHandle[0]));
			}
		} catch (EnvironmentUserException e) {
			// the exception message is wrapped into a new message, otherwise it will be lost during serialization
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.LiveLogInputStream_nullFileHandle, new Object[] {
			    logfileName}, TSUtils.getLocalizableExceptionMessage(e)), e);
		}

	}

	/**
	 * Calculates pages of the file that needs to be read and copies the requested bytes into destBuffer. Uses the MS SQL Native
	 * API nativeReadPage (). To reduce size of the internal buffer we read data page by page using array of local page internally for caching of a page.
	 */
	@Override
	public long read(String logfileName, ByteBuffer destBuffer, long startOffset, int size) throws LogIOException, EOFException {
		// NOTE: fileHandle values are converted to long to avoid further conversions when used with nativecalls.
		String key = logfileName;
		long curPos = startOffset;
		long pageNum = 0;
		long endOffset = startOffset + size;
		// Offset inside the 8192-byte page, e.g. startOffset 20000 lies on page 2 at offset 3616.
		int pageOffset = (int) (startOffset % 8192L);
		int pageReaderReturnVal = 0;
		// Null when the file was never opened.
		Long fileHandle = (Long) tsFileHandleMap.get(key);
		int[] offsetInBuffer = new int[1];

		// Read from MsSqlLog file

		// check to see if we already have buffer cache for this file
		// use it if startOffset falls into the cache
		// always read data fully aligned by pages length
		if (key.equals(currentFileKey) && (startOffset / 8192L) == currentStartingPageNumber) {
			// we have all what we need - no more read from native file will be done
			if ((endOffset / 8192L) == currentStartingPageNumber) {
				// Whole request inside the cached page, e.g. startOffset 20000 and size 100 copy
				// bytes 3616 to 3715 of page 2.
				destBuffer.put(currentPageCache, pageOffset, (int) (endOffset % 8192L) - pageOffset);
				return size;
			}

			// flush cache to the target buffer
			destBuffer.put(currentPageCache, pageOffset, 8192 - pageOffset);
			// Moves curPos to the start of the next page.
			curPos += 8192 - pageOffset;
			pageNum = currentStartingPageNumber;
		} // otherwise read from the file
		while (curPos < endOffset) {
			// page containing curPos
			pageNum = curPos / 8192L;
			pageOffset = (int) (curPos % 8192L);

			// This native API (nativeReadPage) returns zero on success or an error code indexing MssqlNativeApi.ERROR_MESSAGES
			pageReaderReturnVal = MssqlNativeApi.nativeReadPage(fileHandle, pageNum, 1, buffer, offsetInBuffer, errorInfo);
			
			// Return code 6 is reported as EOFException, so callers can tell it apart from the
			// LogIOException used for other codes.
			if (pageReaderReturnVal == 6) {
				String errorMessage = "Error: \nfile name: " + logfileName 
				+ " handle: "
				+ fileHandle.longValue()
				+ " page number: "
				+ pageNum
				+ " native error: "
				+ errorInfo[0];
				throw new EOFException(MssqlNativeApi.ERROR_MESSAGES[pageReaderReturnVal] + " " + errorMessage );
			} else if (pageReaderReturnVal != 0) {
				Trace.traceErrorAlways("Return code:{" + pageReaderReturnVal + "}");
				ResourceKey rkey = MssqlNativeApi.ERROR_MESSAGES[pageReaderReturnVal];
				Object[] parms = {logfileName, fileHandle, errorInfo[0]};
				LocalizableString ls = new LocalizableString(rkey, parms);
				throw new LogIOException(ls);
			}
			
			// Counts whole pages read natively, not bytes requested; cache hits add nothing.
			physicalBytesRead += 8192;

			// read is successful: set current buffer and its parameters
			
			buffer.position(offsetInBuffer[0]);
			// The page is copied from where nativeReadPage placed it, not from position 0.
			buffer.get(currentPageCache, 0, 8192); // copy read data into the cache
			
			if (endOffset / 8192L == pageNum) {
				// the rest of the data is in the cache - flush them to the destination buffer and exit
				
				// data between [pageOffset, endOffset - pageNum * 8192], they might not fill the whole buffer
				destBuffer = destBuffer.put(currentPageCache, pageOffset, (int) (endOffset % 8192L) - pageOffset);
				break;
			} else {
				// copy all data from this page to throw away
				// (the other option - not to copy but call repeatedly nativeReadPage )
				destBuffer = destBuffer.put(currentPageCache, pageOffset, 8192 - pageOffset);
				curPos += 8192 - pageOffset;
			}
		}

		// Cache now describes the last page read; an early return on a cache hit leaves it
		// unchanged.
		currentFileKey = key;
		currentStartingPageNumber = pageNum;

		// Returns the requested size, not a count of bytes copied.
		return size;
	}

	/** 
	 * loops through the tsFileHandleMap calling nativeClose on all native file handles. 
	 */
	@Override
	public void close() throws LogIOException {
		// if a native close fails, continue with the rest of the handlers
		boolean hasException = false;
		// Each entry is removed before its native close, so a failed handle is not retried and the
		// map always ends empty.
		if (tsFileHandleMap != null) {
			while (!tsFileHandleMap.isEmpty()) {
				String key = (String) tsFileHandleMap.firstKey();
				Long fileHandle = (Long) tsFileHandleMap.remove(key);
				
				int result = MssqlNativeApi.nativeClose(fileHandle, errorInfo);
				if (result != 0) {
					hasException = true;
				}
			}
		}

		// Only the last native error text is reported, even when several closes failed.
		if (hasException) {
			ResourceKey rkey = ResourceKey.LiveLogInputStream_closeFileHandle;
			Object[] parms = {errorInfo[0]};
			LocalizableString ls = new LocalizableString(rkey, parms);
			throw new LogIOException(ls);
		}
	}

	/**
	 * Cleans cached data; doesn't deallocate the internal buffer. The read API caches the last read page in memory,
	 * so the cache has to be invalidated explicitly.
	 */
	public void cleanupCache() {
		// The next read of any file goes to the native API; buffers are kept.
		currentFileKey = null;
	}
	
	@Override
	public long getPhysicalBytesRead() {
		// Cumulative over the stream's lifetime; never reset.
		return physicalBytesRead;
	}

}
