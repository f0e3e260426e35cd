/*
 * Output stream wrapper that copies every byte to an optional zip entry and keeps byte counts for
 * the whole file and the current line. setEncodingOn switches escaping, and resetLineByteCount
 * alone clears the line count. The stream never detects line ends itself, so its caller must make
 * both calls at the right points.
 */
package com.galtetix.ts.util.trace;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * The stream a trace file is written through. It counts the bytes of the whole file and of the
 * current line, can write each byte to a zip entry as well, and while encoding is on escapes the
 * payload bytes so that they hold no tab, line end or other control byte of the line format.
 * <p>
 * Encoding (reversed by TraceFormatter.unescapeByte): bytes 0x00 to 0x0F are written as
 * b ^ 143 (0x8F to 0x80); bytes 0x80 to 0x8F as the escape character followed by
 * '0' + (b ^ 143); the escape character itself as two escape characters; 127 as the escape
 * character followed by '+'. Every other byte is written as it is.
 */
final class TraceOutputStream extends OutputStream
{
    private final OutputStream out;

    /** Null when the trace file is not compressed. */
    private final ZipOutputStream zipStream;

    private boolean encodingOn = false;

    /**
     * Counts bytes as written to out after escaping, so an escaped byte adds 2. The zip copy is
     * not counted separately.
     */
    private long totalBytesWritten = 0;

    /**
     * Keeps the same raw count per line; atBeginning tests it for zero.
     */
    private int lineBytesWritten = 0;

    TraceOutputStream(OutputStream out, ZipOutputStream zipStream)
    {
        this.out = out;
        this.zipStream = zipStream;
    }

    /**
     * @param encodingOn true to escape the bytes written from now on.
     */
    void setEncodingOn(boolean encodingOn)
    {
        this.encodingOn = encodingOn;
    }

    /**
     * @return true if nothing has been written on the current line.
     */
    boolean atBeginning()
    {
        return lineBytesWritten == 0;
    }

    /**
     * Starts counting a new line; called after a line separator was written.
     */
    void resetLineByteCount()
    {
        lineBytesWritten = 0;
    }

    int getLineBytesWritten()
    {
        return lineBytesWritten;
    }

    long getTotalBytesWritten()
    {
        return totalBytesWritten;
    }

    @Override
    public void write(int b) throws IOException
    {
        if (encodingOn)
        {
            // Masking undoes sign extension: byte 0x85 arrives from the array loop as -123 and
            // becomes 133.
            int unsigned = b & 0xFF;
            if (unsigned <= 15)
            {
                // Moves control bytes into the 0x80 to 0x8F range; a line feed, 10, becomes 10 ^
                // 143 = 133. Because that range now carries control bytes, real bytes in it must
                // be escaped in the next branch.
                writeRaw(unsigned ^ 143);
            }
            else if ((unsigned & 240) == 128)
            {
                writeRaw(EncodingConstants.ESCAPE);
                // Flips the low nibble: byte 0x85 gives 133 ^ 143 = 10, so the escape character is
                // followed by OFFSET + 10. Each such byte costs two output bytes.
                writeRaw(EncodingConstants.OFFSET + (unsigned ^ 143));
            }
            else if (unsigned == EncodingConstants.ESCAPE)
            {
                // This branch comes after the two range checks, so it applies only when ESCAPE
                // lies outside 0x00 to 0x0F and 0x80 to 0x8F.
                writeRaw(EncodingConstants.ESCAPE);
                writeRaw(EncodingConstants.ESCAPE);
            }
            else if (unsigned == 127)
            {
                writeRaw(EncodingConstants.ESCAPE);
                writeRaw(EncodingConstants._127);
            }
            else
            {
                writeRaw(unsigned);
            }
        }
        else
        {
            // Without encoding the int goes straight to out.write, which keeps only its low 8
            // bits.
            writeRaw(b);
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException
    {
        if (encodingOn)
        {
            // Sends each byte through write(int), so each one is escaped and counted on its own.
            for (int i = offset; i < offset + length; i++)
            {
                write(bytes[i]);
            }
        }
        else
        {
            // The unencoded bulk path writes the whole range in one call to each stream. It then
            // adds the length to both counters, matching the per-byte counts of writeRaw.
            out.write(bytes, offset, length);
            if (zipStream != null)
            {
                zipStream.write(bytes, offset, length);
            }
            totalBytesWritten += length;
            lineBytesWritten += length;
        }
    }

    private void writeRaw(int b) throws IOException
    {
        // Every encoded output byte passes through here, so out and the zip copy receive the same
        // bytes and the two counters move in step.
        out.write(b);
        if (zipStream != null)
        {
            zipStream.write(b);
        }
        totalBytesWritten++;
        lineBytesWritten++;
    }

    @Override
    public void flush() throws IOException
    {
        // Flushes out before the zip stream; if flushing out fails, the zip flush is skipped.
        out.flush();
        if (zipStream != null)
        {
            zipStream.flush();
        }
    }

    @Override
    public void close() throws IOException
    {
        try
        {
            // out is closed inside try so that the finally block still closes the zip entry and
            // stream when out.close throws.
            out.close();
        }
        finally
        {
            if (zipStream != null)
            {
                zipStream.closeEntry();
                zipStream.close();
            }
        }
    }
}
