/*
 * Reads the value of one large-object column in the current result-set row and hands it out either
 * whole from memory or in fragments. The caller first picks a prefetch method. prefetchNotNullLob
 * reads up to a threshold, prefetchNullLobAlways treats a missing stream as null, and
 * prefetchDefaultLob marks an empty value. When fullyLoaded is true, getLength and copyData serve
 * the bytes in memory; otherwise getNextFragment is called repeatedly until it returns true. Bytes
 * read ahead to detect the end of the stream are kept in inMemoryBytes and carried into the next
 * fragment.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.LargeObjectDataExtractor;
import com.galtetix.ts.data.LobDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Lob {

    /**
     * Number of bytes read past a chunk to learn whether the stream holds more; prefetch arrays
     * are sized threshold plus this so the look-ahead always fits.
     */
    private static final int CHECK_AVAILABLE_SIZE = 2;

    private final ResultSet resultSet;

    private final SubscribedDbColumn column;

    private final LobDataNetworkConverter networkConverter;

    private final LargeObjectDataExtractor dataExtractor;

    private final ReusableDataWrapper largeObjectDataWrapper;

    private final int columnIndexInResultSet;

    /**
     * Opened lazily by openInputStream; prefetchNullLobAlways treats a null stream as a null
     * value.
     */
    private InputStream inputStream;

    private boolean fullyLoaded;

    /**
     * Holds either prefetched data or the look-ahead bytes read after the last fragment; these are
     * copied to the front of the next fragment so no byte is lost.
     */
    private byte[] inMemoryBytes;

    /**
     * Count of valid bytes in inMemoryBytes; -1 marks a null value, and getLength returns it as
     * is.
     */
    private int inMemoryBytesCount;

    private boolean defaultLob;

    /**
     * Returns 0 when the wrapper is neither the clob nor the blob kind.
     */
    public long getBytesTranslated() {
    	if (largeObjectDataWrapper instanceof ClobDataWrapper) {
    		return ((ClobDataWrapper) largeObjectDataWrapper).getNumBytesTranslated();
    	} else if (largeObjectDataWrapper instanceof BlobDataWrapper) {
    		return ((BlobDataWrapper)largeObjectDataWrapper).getNumBytesTranslated();
    	} else {
    		return 0;
    	}
    }
    
    public Lob(
            ResultSet rs,
            SubscribedDbColumn column,
            int columnIndexInResultSet,
            LobDataNetworkConverter networkConverter,
            LargeObjectDataExtractor dataExtractor,
            ReusableDataWrapper dataWrapper) {

        assert (null != rs);
        resultSet = rs;

        this.column = column;
        this.columnIndexInResultSet = columnIndexInResultSet;

        this.networkConverter = networkConverter;
        this.dataExtractor = dataExtractor;
        largeObjectDataWrapper = dataWrapper;
    }

    public SubscribedDbColumn getColumn() {
        return column;
    }

    /**
     * Returns true for the last fragment. Example, if each read fills its request: a 60,000-byte
     * value with nothing prefetched first gives a 50,000-byte region and keeps 2 look-ahead bytes
     * (false), then gives those 2 plus the remaining 9,998 (true).
     */
    public boolean getNextFragment(ByteArrayRegion region) throws SQLException, IOException {
        if (fullyLoaded) {
            throw new NecessityException();
        }
        // The region keeps pointing at this array, so the field is cleared and later look-ahead
        // bytes go into a fresh array instead of overwriting it; false makes the caller ask again
        // for the rest of the stream.
        if (inMemoryBytesCount > 30000) {
            // large prefetched data is handed out as a single region
            region.setRegion(inMemoryBytes, 0, inMemoryBytesCount);
            inMemoryBytesCount = 0;
            inMemoryBytes = null;
            return false;
        }
        byte[] bytes = new byte[50000];
        int offset = 0;
        // Opened here when no prefetch opened it.
        if (inputStream == null) {
            openInputStream();
        }
        if (inputStream == null) {
            throw new NecessityException("Lob input stream must not be null.");
        }
        // Pending bytes are copied first so they lead the fragment, which frees inMemoryBytes for
        // the next look-ahead.
        if (inMemoryBytesCount > 0) {
            System.arraycopy(inMemoryBytes, 0, bytes, 0, inMemoryBytesCount);
            offset = inMemoryBytesCount;
            inMemoryBytesCount = 0;
        }
        int bytesRead = inputStream.read(bytes, offset, bytes.length - offset);
        if (bytesRead > 0) {
            region.setRegion(bytes, 0, offset + bytesRead);
            // try to read more with a separate buffer to determine whether it's last
            if (null == inMemoryBytes) {
                inMemoryBytes = new byte[30000];
            }

            // The look-ahead goes into inMemoryBytes, a different array from the buffer just
            // handed out, so the returned fragment is untouched.
            int bytesReadForCheckAvailable = inputStream.read(inMemoryBytes, 0, CHECK_AVAILABLE_SIZE);
            if (bytesReadForCheckAvailable > 0) {
                inMemoryBytesCount = bytesReadForCheckAvailable;
                // not final yet
                return false;
            }
            else {
                // final fragment
                return true;
            }
        }
        else {
            // nothing more read from the stream; hand out what was kept
            region.setRegion(bytes, 0, offset);
            return true;
        }
    }

    /**
     * Close errors are only traced. The wrapper is cleared only when the stream closed without an
     * IOException, and closeLob on the extractor runs even if no stream was opened.
     */
    public void close() {
        if (inputStream != null) {
            try {
                if (inputStream instanceof ColumnFragmentInputStream) {
                    ((ColumnFragmentInputStream) inputStream).close(true);
                }
                else {
                    inputStream.close();
                }
                largeObjectDataWrapper.clearWrapper();
            }
            catch (IOException e) {
                Trace.traceAlways(e);
            }
        }
        if (null != dataExtractor)
            dataExtractor.closeLob();
    }

    public boolean fullyLoaded() {
        return fullyLoaded;
    }

    /**
     * Needs the stream already open. Example: with threshold 100, a 60-byte value reads 60 bytes,
     * the look-ahead hits end of stream, so fullyLoaded is true and getLength is 60; a 200-byte
     * value keeps 102 bytes with fullyLoaded false.
     */
    public void prefetchNotNullLob(int threshold) throws SQLException, IOException {
        if (inputStream == null) {
            throw new NecessityException("Lob input stream must not be null when fetching lob data.");
        }

        inMemoryBytes = new byte[threshold + CHECK_AVAILABLE_SIZE];
        inMemoryBytesCount = inputStream.read(inMemoryBytes, 0, threshold);
        // A read at end of stream returns -1; resetting to 0 keeps the look-ahead offset valid.
        if (inMemoryBytesCount < 0) {
            inMemoryBytesCount = 0;
        }

        int bytesReadForCheckAvailable = inputStream.read(inMemoryBytes, inMemoryBytesCount, CHECK_AVAILABLE_SIZE);
        if (bytesReadForCheckAvailable > 0) {
            fullyLoaded = false;
            inMemoryBytesCount += bytesReadForCheckAvailable;
        }
        else {
            fullyLoaded = true;
        }
    }

    /**
     * With no stream the value counts as null with length -1; otherwise nothing is read and the
     * data must come through getNextFragment.
     */
    public void prefetchNullLobAlways() {
        if (inputStream == null) {
            inMemoryBytes = null;
            inMemoryBytesCount = -1;
            fullyLoaded = true;
        }
        else {
            fullyLoaded = false;
        }
    }

    /**
     * An empty value, fully loaded with length 0; isDefaultLob reports the flag set here.
     */
    public void prefetchDefaultLob() {
        inMemoryBytes = new byte[0];
        inMemoryBytesCount = 0;
        defaultLob = true;
        fullyLoaded = true;
    }

    /**
     * The extractor fills the wrapper from the current row before opening its stream on the
     * statement's connection; the converter then builds the stream from that filled wrapper.
     */
    public void openInputStream() throws SQLException, IOException {
        dataExtractor.populateDataFromResultSet(largeObjectDataWrapper, resultSet, columnIndexInResultSet);
        dataExtractor.openDataInputStream(resultSet.getStatement().getConnection());
        inputStream = networkConverter.getNetworkDataStream(largeObjectDataWrapper);
    }

    /**
     * Valid only once the whole value is in memory.
     */
    public int getLength() {
        if (!fullyLoaded) {
            throw new NecessityException();
        }
        return inMemoryBytesCount;
    }

    /**
     * Drops the stream reference without closing it and discards pending bytes, so the next
     * getNextFragment opens a new stream through openInputStream.
     */
    public void invalidateInputStream() {
        inputStream = null;
        inMemoryBytesCount = 0;
    }

    /**
     * dest must have room for getLength bytes starting at pos.
     */
    public void copyData(byte[] dest, int pos) {
        if (!fullyLoaded) {
            throw new NecessityException();
        }
        System.arraycopy(inMemoryBytes, 0, dest, pos, inMemoryBytesCount);
    }

    public boolean isDefaultLob() {
        return defaultLob;
    }
}
