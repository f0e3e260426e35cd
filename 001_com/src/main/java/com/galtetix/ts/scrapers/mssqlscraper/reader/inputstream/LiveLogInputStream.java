/*
 * Reads the live log files of a running SQL Server process in 8192-byte pages through native
 * calls, keeping one native handle per file name. setOnlineFileInfoSet supplies the file set and
 * opens handles for new files, and open looks each file's server handle up in that set, so the set
 * must come first. read keeps the last page it fetched and serves a read that starts in that page
 * from memory. close releases every native handle.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.mssql.MssqlNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.TreeMap;

public class LiveLogInputStream implements LogInputStream, MssqlConstants, OnlineFileInfoSetContainer {

    /**
     * The native page read fills this buffer, and the page starts at the offset the call reports,
     * not necessarily at zero.
     */
    private ByteBuffer buffer;
    private OnlineFileInfoSet onlineFileInfoSet;
    /**
     * Maps each log file name to the handle returned by nativeOpen; read looks handles up here and
     * close empties it.
     */
    private TreeMap<String, Long> tsFileHandleMap;
    /**
     * curKey, curPageInFile and curByteArray together cache the last page read: its file name, its
     * page index and its 8192 bytes. A null curKey turns the cache off.
     */
    private String curKey;
    private long curPageInFile;
    private byte[] curByteArray;
    private int mssqlProcessId;
    /**
     * One-element out parameter through which native calls return error text; every call shares it
     * and overwrites it.
     */
    private String[] errorInfo;
    private long physicalBytesRead = 0;

    public LiveLogInputStream(int mssqlProcessId) throws EnvironmentUserException {
        this.buffer = ByteBuffer.allocateDirect(16384);
        buffer.order(WINDOWS_BYTE_ORDER);

        this.mssqlProcessId = mssqlProcessId;
        this.tsFileHandleMap = new TreeMap<String, Long>();
        this.curKey = null;
        this.curByteArray = new byte[8192];
        errorInfo = new String[1];
        errorInfo[0] = "";
    }

    @Override
    public void setOnlineFileInfoSet(OnlineFileInfoSet onlineFileInfoSet) throws EnvironmentUserException {
        OnlineFileInfoSet filesToOpen = null;
        if (this.onlineFileInfoSet == null) {
            filesToOpen = onlineFileInfoSet;
        } else {
            // Only the files that nonOverLap returns are opened here, and open also skips names
            // already in the handle map.
            filesToOpen = this.onlineFileInfoSet.nonOverLap(onlineFileInfoSet);
        }
        this.onlineFileInfoSet = onlineFileInfoSet;
        if (!filesToOpen.isEmpty()) {
            openFiles(filesToOpen);
        }
    }

    private void openFiles(OnlineFileInfoSet filesToOpen) throws EnvironmentUserException {
        Set<OnlineFileInfo> asSet = filesToOpen.asSet();
        for (OnlineFileInfo fileInfo : asSet) {
            open(fileInfo.getName());
        }
    }

    @Override
    public OnlineFileInfoSet getOnlineFileInfoSet() {
        return onlineFileInfoSet;
    }

    private long getSystemFileHandler(String logFileName) throws EnvironmentUserException {
        OnlineFileInfo fileInfo = onlineFileInfoSet.findByName(logFileName);
        if (fileInfo == null) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.LiveLogInputStream_failedLoadFileHandler, new String[]{TransformationServerProduct.getProductName(), logFileName}));
        }
        return fileInfo.getHandle();
    }

    @Override
    public void open(String logfileName) throws EnvironmentUserException {
        if (tsFileHandleMap.containsKey(logfileName)) {
            return;
        }

        long[] fileHandle = new long[1];
        try {
            final long mssqlFileHandle = getSystemFileHandler(logfileName);
            // Turns the server's handle for this file into a handle in fileHandle[0]; a non-zero
            // return code indexes the error message table.
            int retCode = MssqlNativeApi.nativeOpen(mssqlProcessId, mssqlFileHandle, fileHandle, errorInfo);
            if (retCode != 0) {
                ResourceKey rkey = MssqlNativeApi.ERROR_MESSAGES[retCode];
                Object[] parms = {logfileName, fileHandle[0], errorInfo[0]};
                LocalizableString ls = new LocalizableString(rkey, parms);
                throw new EnvironmentUserException(ls);
            }
            tsFileHandleMap.put(logfileName, new Long(fileHandle[0]));
        } catch (EnvironmentUserException e) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.LiveLogInputStream_nullFileHandle, new Object[]{logfileName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    @Override
    public long read(String logfileName, ByteBuffer destBuffer, long startOffset, int size) throws LogIOException, EOFException {
        String key = logfileName;
        long curPos = startOffset;
        long pageNum = 0;
        final long endOffset = startOffset + size;
        // Example: startOffset 10000 and size 100 give page 1, pageOffset 1808 and endOffset
        // 10100.
        int pageOffset = (int) (startOffset % 8192L);

        int pageReaderReturnVal = 0;
        Long fileHandle = tsFileHandleMap.get(key);
        int[] offsetInBuffer = new int[1];

        // reuse the cached page when the read starts in the last page fetched
        if (key.equals(curKey) && (startOffset / 8192L == curPageInFile)) {
            pageNum = curPageInFile;
            final int cachedLen = Math.min(size, 8192 - pageOffset);
            try {
                destBuffer.put(curByteArray, pageOffset, cachedLen);
            } catch (BufferOverflowException e) {
                // trace details when the last position is taken from the online log
                if (TsProperties.getMssqlLastPositionMode().isFromOnlineLog()) {
                    Trace.traceAlways("destBuffer " + destBuffer + "curByteArray length " + curByteArray.length + " pageOffset " + pageOffset);
                }
                throw e;
            }
            curPos += cachedLen;
            if ((endOffset / 8192L) == curPageInFile) {
                return size;
            }
        }

        while (curPos < endOffset) {
            pageNum = curPos / 8192L;
            pageOffset = (int) (curPos % 8192L);
            // fetch each page of the file sequentially, one page per native call
            pageReaderReturnVal = MssqlNativeApi.nativeReadPage(fileHandle.longValue(), pageNum, 1, buffer, offsetInBuffer, errorInfo);
            // Code 6 becomes an EOFException, apart from the LogIOException used for every other
            // non-zero code.
            if(pageReaderReturnVal==6){
                String errorMessage = "Error: \nfile name: "+logfileName+" handle: "+fileHandle.longValue() +" page number: "+pageNum+" native error: "+errorInfo[0];
                throw new EOFException(MssqlNativeApi.ERROR_MESSAGES[pageReaderReturnVal]+" "+errorMessage);
            }else if (pageReaderReturnVal != 0) {
                Trace.traceErrorAlways("Return code:{" + pageReaderReturnVal + "}");
                ResourceKey rkey = MssqlNativeApi.ERROR_MESSAGES[pageReaderReturnVal];
                Object[] parms = {logfileName, fileHandle, errorInfo[0]};
                LocalizableString ls = new LocalizableString(rkey, parms);
                throw new LogIOException(ls);
            }
            // The whole page is counted even when only part of it is copied.
            this.physicalBytesRead += 8192L;
            buffer.position(offsetInBuffer[0]);

            buffer.get(curByteArray, 0, 8192);
            // In the last page only the bytes up to endOffset are copied: 10100%8192=1908, minus
            // pageOffset 1808, gives 100. When endOffset falls exactly on a page boundary, the
            // loop ends on curPos instead.
            if ((endOffset / 8192L == pageNum)) {
                destBuffer = destBuffer.put(curByteArray, pageOffset, (int) (endOffset % 8192L) - pageOffset);
                break;
            } else {
                destBuffer = destBuffer.put(curByteArray, pageOffset, 8192 - pageOffset);
            }
            curPos = (pageNum + 1) * 8192L;
        }

        // Records the last page fetched, or the cached page, for the next read. The return is
        // always size.
        curKey = key;
        curPageInFile = pageNum;
        return size;
    }

    @Override
    public void close() throws LogIOException {
        int result;
        boolean hasException = false;

        if (tsFileHandleMap != null) {
            // Each entry is removed before it is closed, so one failed close does not stop the
            // rest. The message thrown carries only the error text left by the last native call.
            while (!tsFileHandleMap.isEmpty()) {
                String key = tsFileHandleMap.firstKey();
                Long fileHandle = tsFileHandleMap.remove(key);
                result = MssqlNativeApi.nativeClose(fileHandle.longValue(), errorInfo);
                if (result != 0) {
                    hasException = true;
                }
            }
        }

        if (hasException) {
            ResourceKey rkey = ResourceKey.LiveLogInputStream_closeFileHandle;
            Object[] parms = {errorInfo[0]};
            LocalizableString ls = new LocalizableString(rkey, parms);
            throw new LogIOException(ls);
        }
    }

    /**
     * Makes the next read fetch from the native layer even if it starts in the cached page.
     */
    public void cleanupCache() {
        curKey = null;
    }

    public long getPhysicalBytesRead() {
        return this.physicalBytesRead;
    }
}
