/*
 * Reads archived log files from disk through a FileChannel that open creates, so open must run
 * before any read, positioning or size call. The four-argument read fetches from an absolute
 * offset and leaves the channel position where it was. read(ByteBuffer), skip and position all
 * work on the channel's own position. Both reads add the bytes they get to a running total that
 * providers report as physical bytes read.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ArchiveLogInputStream implements RandomAccessLogInputStream,
        MssqlConstants, AutoCloseable {
    private FileInputStream inStream;
    private FileChannel fChannel;
    private String logFileName;
    private long physicalBytesRead = 0;

    public void open(String inLogfileName) throws FileNotFoundException,
            LogIOException, EnvironmentUserException {
        logFileName = inLogfileName;
        inStream = new FileInputStream(logFileName);
        fChannel = inStream.getChannel();
    }

    /**
     * The logfileName argument is not used, so the read always goes to the file opened last. At or
     * past end of file the channel returns -1, and then nothing is copied or counted.
     */
    public long read(String logfileName, ByteBuffer destBuffer, long startOffset, int size) throws LogIOException, EOFException {
        long bytesRead = 0;
        try {
            ByteBuffer newBuffer = ByteBuffer.allocate(size);
            bytesRead = fChannel.read(newBuffer, startOffset);
            if (bytesRead > 0) {
                physicalBytesRead += bytesRead;
                // All size bytes of the temporary array are copied, so destBuffer must have at
                // least size bytes remaining or put throws BufferOverflowException.
                destBuffer.put(newBuffer.array());
            }
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new LogIOException(e);
        }
        return bytesRead;
    }


    public long read(ByteBuffer destBuffer) throws LogIOException {
        try {
            long size = fChannel.read(destBuffer);
            // the channel returns -1 at end of file
            if (size > 0) {
                physicalBytesRead += size;
            }
            return size;
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    public void close() throws LogIOException {
        try {
            if (fChannel != null) {
                fChannel.close();
            }

            if (inStream != null) {
                inStream.close();
            }
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    @Override
    public void skip(long numBytes) throws LogIOException {
        // Moves relative to the current channel position: at position 100, skip(50) sets it to
        // 150.
        position(position() + numBytes);
    }

    @Override
    public void position(long newPos) throws LogIOException {
        try {
            fChannel.position(newPos);
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    @Override
    public long position() throws LogIOException {
        long pos = 0;
        try {
            pos = fChannel.position();
        } catch (IOException e) {
            throw new LogIOException(e);
        }
        return pos;
    }

    @Override
    public String getFileName() {
        return logFileName;
    }

    public long getPhysicalBytesRead() {
        return physicalBytesRead;
    }

    public long getSize() throws LogIOException {
        try {
            return fChannel.size();
        } catch (IOException ex) {
            throw new LogIOException(ex);
        }
    }
}
