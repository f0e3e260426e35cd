/*
 * Reads one large-object column of the current result-set row, either holding it whole in memory
 * or streaming it out in fragments. openInputStream has the extractor fill the data wrapper from
 * the row and gets a network-format stream from the converter. A prefetch method then sets
 * fullyLoaded: when it is true, getLength and copyData serve the in-memory bytes, and when it is
 * false, getNextFragment streams the value. The end of the stream is found by reading up to
 * CHECK_AVAILABLE_SIZE extra bytes, which are kept and put at the front of the next fragment.
 * close releases the stream and the extractor's lob.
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

public class Lob
{
    /**
     * Number of bytes read ahead to detect whether more data remains in the stream. If that read
     * returns no bytes, there is no more data.
     */
    private static final int CHECK_AVAILABLE_SIZE = 2;

    private final ResultSet resultSet;
    private final SubscribedDbColumn column;
    private final LobDataNetworkConverter networkConverter;
    private final LargeObjectDataExtractor dataExtractor;
    private final ReusableDataWrapper largeObjectDataWrapper;
    private final int columnIndexInResultSet;
    private InputStream inputStream;

    private boolean fullyLoaded;
    private byte[] inMemoryBytes; // lob bytes already read and kept in memory
    /**
     * Holds -1 for a null lob; otherwise the number of valid bytes in inMemoryBytes, which are
     * either prefetched data or look-ahead bytes that are still owed to the next fragment.
     */
    private int inMemoryBytesCount;
    private boolean defaultLob;

    public long getBytesTranslated()
    {
        if (largeObjectDataWrapper instanceof ClobDataWrapper)
        {
            return ((ClobDataWrapper) largeObjectDataWrapper).getNumBytesTranslated();
        } else if (largeObjectDataWrapper instanceof BlobDataWrapper)
        {
            return ((BlobDataWrapper) largeObjectDataWrapper).getNumBytesTranslated();
        }
        // Wrappers that are neither Clob nor Blob report 0.
        return 0;
    }

    /**
     * @param dataExtractor
     *            opens the data input stream and closes the lob
     */
    public Lob(ResultSet resultSet, SubscribedDbColumn column, int columnIndexInResultSet,
            LobDataNetworkConverter networkConverter, LargeObjectDataExtractor dataExtractor,
            ReusableDataWrapper data)
    {
        assert resultSet != null;

        this.resultSet = resultSet;
        this.column = column;
        this.columnIndexInResultSet = columnIndexInResultSet;
        this.networkConverter = networkConverter;
        this.dataExtractor = dataExtractor;
        largeObjectDataWrapper = data;
    }


    public SubscribedDbColumn getColumn()
    {
        return column;
    }

    /**
     * Returns true when the fragment just set is the last one. Prefetched bytes over 30000 are
     * handed out alone as the first fragment. Otherwise carried bytes fill the front of a
     * 50000-byte buffer and the stream fills the rest. For example, a prefetch of 100 plus 2
     * look-ahead bytes leaves 102 carried bytes, and a read of up to 49898 more follows.
     */
    public boolean getNextFragment(ByteArrayRegion byteArrayRegion) throws SQLException, IOException
    {
        if (fullyLoaded)
        {
            throw new NecessityException();
        }
        // The region points at inMemoryBytes itself, so the field is dropped rather than reused
        // for the next look-ahead.
        if (inMemoryBytesCount > 30000)
        {
            byteArrayRegion.setRegion(inMemoryBytes, 0, inMemoryBytesCount);
            inMemoryBytesCount = 0;
            inMemoryBytes = null;
            return false;
        }

        byte[] fragment = new byte[50000];
        if (inputStream == null)
        {
            openInputStream();
        }

        if (inputStream == null)
        {
            throw new NecessityException("Lob input stream must not be null.");
        }

        int offset = 0;
        if (inMemoryBytesCount > 0)
        {
            System.arraycopy(inMemoryBytes, 0, fragment, 0, inMemoryBytesCount);
            offset = inMemoryBytesCount;
            inMemoryBytesCount = 0;
        }

        int read = inputStream.read(fragment, offset, fragment.length - offset);
        if (read > 0)
        {
            byteArrayRegion.setRegion(fragment, 0, offset + read);
            if (inMemoryBytes == null)
            {
                inMemoryBytes = new byte[30000];
            }
            // Reads into the front of inMemoryBytes; any bytes read become the carried prefix of
            // the next call.
            int availableBytes = inputStream.read(inMemoryBytes, 0, CHECK_AVAILABLE_SIZE);
            if (availableBytes > 0)
            {
                inMemoryBytesCount = availableBytes;
                return false;
            } else
            {
                return true;
            }
        } else
        {
            // When the stream is exhausted, only the carried bytes (possibly none) form the final
            // fragment.
            byteArrayRegion.setRegion(fragment, 0, offset);
            return true;
        }
    }

    public void close()
    {
        if (inputStream != null)
        {
            try
            {
                if (inputStream instanceof ColumnFragmentInputStream)
                {
                    ((ColumnFragmentInputStream) inputStream).close(true);
                } else
                {
                    inputStream.close();
                }
                // Runs only if the close did not throw; the extractor's lob is closed either way.
                largeObjectDataWrapper.clearWrapper();
            } catch (IOException e)
            {
                Trace.traceAlways(e);
            }
        }
        if (null != dataExtractor)
        {
            dataExtractor.closeLob();
        }
    }

    public boolean fullyLoaded()
    {
        return fullyLoaded;
    }

    /**
     * @param maxSize
     *            max bytes to be read from lob stream
     *
     *            Note that we read maxSize + CHECK_AVAILABLE_SIZE in order to detect if there are
     *            remaining bytes in the inputStream
     */
    public void prefetchNotNullLob(int maxSize) throws SQLException, IOException
    {
        if (inputStream == null)
        {
            throw new NecessityException("Lob input stream must not be null when fetching lob data.");
        }
        // The extra CHECK_AVAILABLE_SIZE slots give the look-ahead read room after maxSize bytes.
        // With maxSize 10 and a 12-byte stream, the count ends at 12 and fullyLoaded is false;
        // with a 10-byte stream, the look-ahead gets nothing and fullyLoaded is true.
        inMemoryBytes = new byte[maxSize + CHECK_AVAILABLE_SIZE];
        inMemoryBytesCount = inputStream.read(inMemoryBytes, 0, maxSize);

        // inputStream.read(buffer, off, len) may return -1 if length is 0
        // set inMemoryBytesCount to 0
        if (inMemoryBytesCount < 0)
        {
            inMemoryBytesCount = 0;
        }

        int availableBytes =
                inputStream.read(inMemoryBytes, inMemoryBytesCount, CHECK_AVAILABLE_SIZE);
        if (availableBytes > 0)
        {
            fullyLoaded = false;
            inMemoryBytesCount += availableBytes;
        } else
        {
            fullyLoaded = true;
        }
    }

    /**
     * With no open stream, the value is marked as a fully loaded null lob, so getLength returns
     * -1; with an open stream, it is left to be streamed.
     */
    public void prefetchNullLobAlways()
    {
        if (inputStream == null)
        {
            inMemoryBytes = null;
            inMemoryBytesCount = -1;
            fullyLoaded = true;
        }
        else
        {
            fullyLoaded = false;
        }
    }

    /**
     * A zero-length, fully loaded value flagged so that isDefaultLob reports true.
     */
    public void prefetchDefaultLob()
    {
        inMemoryBytes = new byte[0];
        inMemoryBytesCount = 0;
        defaultLob = true;
        fullyLoaded = true;
    }

    public void openInputStream() throws SQLException, IOException
    {
        dataExtractor.populateDataFromResultSet(largeObjectDataWrapper, resultSet,
                columnIndexInResultSet);
        dataExtractor.openDataInputStream(resultSet.getStatement().getConnection());
        inputStream = networkConverter.getNetworkDataStream(largeObjectDataWrapper);
    }

    /**
     * Only valid after a prefetch has set fullyLoaded.
     */
    public int getLength()
    {
        if (!fullyLoaded)
        {
            throw new NecessityException();
        }
        return inMemoryBytesCount;
    }

    /**
     * The next getNextFragment then reopens the stream through openInputStream; a
     * ColumnFragmentInputStream is kept together with its carried bytes.
     */
    public void invalidateInputStream()
    {
        if (inputStream != null && !(inputStream instanceof ColumnFragmentInputStream))
        {
            inputStream = null;
            inMemoryBytesCount = 0;
        }
    }

    /**
     * Copies getLength bytes, so byteArray must have that much room from offset.
     */
    public void copyData(byte[] byteArray, int offset)
    {
        if (!fullyLoaded)
        {
            throw new NecessityException();
        }
        System.arraycopy(inMemoryBytes, 0, byteArray, offset, inMemoryBytesCount);
    }

    public boolean isDefaultLob()
    {
        return defaultLob;
    }
}
