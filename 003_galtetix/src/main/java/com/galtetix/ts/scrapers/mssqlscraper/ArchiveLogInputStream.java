/*
 * Reads backup files through the FileChannel of a FileInputStream. It offers positioned reads that
 * leave the channel position alone, relative reads that advance it, and seek, skip and a running
 * count of bytes read. open must come before read, position, skip or available. The byte count
 * spans every file opened on the instance, because open does not reset it.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.exception.LogIOException;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ArchiveLogInputStream extends LogInputStream implements MssqlConstants {
    private FileInputStream inStream;
    private FileChannel fChannel;
    private String logFileName;
    /**
     * Neither open nor close resets this, so it totals bytes across all files read by this
     * instance.
     */
    private long physicalBytesRead = 0;

    @Override
    public void open(String inLogfileName) throws FileNotFoundException {
        this.logFileName = inLogfileName;
        inStream = new FileInputStream(logFileName);
        fChannel = inStream.getChannel();
    }

    @Override
    public long read(String logfileName, ByteBuffer destBuffer, long startOffset, int size) throws LogIOException, EOFException {
        long bytesRead = 0;

        try {
            ByteBuffer newBuffer = ByteBuffer.allocate(size);
            // A read with an explicit offset does not move the channel position; at end of file it
            // returns -1, and nothing is copied or counted.
            bytesRead = fChannel.read(newBuffer, startOffset);

            if (bytesRead > 0) {
                physicalBytesRead += bytesRead;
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
            // Advances the channel position by the bytes read and returns -1 at end of file;
            // BackupSetReader treats any count below the buffer limit as an error.
            long size = fChannel.read(destBuffer);
            if (size > 0) {
                physicalBytesRead += size;
            }
            return size;
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    @Override
    public void close() throws LogIOException {
        try {
            // The null checks let close run even if open was never called.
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

    public void skip(long numBytes) throws LogIOException {
        // A relative seek: a negative count moves back, and moving past the end is allowed, after
        // which reads return -1.
        position(position() + numBytes);
    }

    public void position(long newPos) throws LogIOException {
        try {
            fChannel.position(newPos);
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    public long position() throws LogIOException {
        long pos = 0;
        try {
            pos = fChannel.position();
        } catch (IOException e) {
            throw new LogIOException(e);
        }
        return pos;
    }

    public String getFileName() {
        return logFileName;
    }

    public long available() throws LogIOException {
        long numBytesToRead = 0;
        try {
            // FileInputStream's estimate of the bytes remaining; it can be an estimate, not an
            // exact count.
            numBytesToRead = inStream.available();
        } catch (IOException e) {
            throw new LogIOException(e);
        }
        return numBytesToRead;
    }

    @Override
    public long getPhysicalBytesRead() {
        return physicalBytesRead;
    }

}
