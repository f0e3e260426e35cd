package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.assertion.CdcCheckedAsUncheckedException;
import com.galtetix.ts.util.Charsets;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Write to multiple files, which are chunked after the file size exceeds an allowed max size.
 *
 */
public class FileChunker implements AutoCloseable

{
    /**
     * Limit on the bytes counted for one file. A single write larger than this still goes, alone,
     * into a fresh file.
     */
    private final long maxBytes;
    private long bytesWritten;
    private String filePrefix;
    private String fileSuffix;
    private int fileNumber;

    PrintStream stream;

    /**
     * Creates a new {@link FileChunker}.
     *  @param filePrefix The file prefix including the directory, e.g. /tmp/mssql_scraper_
     * @param fileSuffix the file extension, e.g. .txt
     * @param maxBytes the maximum number of bytes written to a single file
     */
    public FileChunker(String filePrefix, String fileSuffix, long maxBytes)
    {
        this.filePrefix = filePrefix;
        this.fileSuffix = fileSuffix;
        // File numbering starts at 0, e.g. /tmp/mssql_scraper_0.txt for the documented prefix and
        // suffix.
        this.fileNumber = 0;

        this.maxBytes = maxBytes;
        initPrintStream(filePrefix, fileNumber, fileSuffix);
    }

    public void println()
    {
        ensureCapacity(1);
        stream.println();
    }

    public void println(String s)
    {
        byte[] bytes = s.getBytes(Charsets.UTF8);
        ensureCapacity(bytes.length);

        try
        {
            stream.write(bytes);
        }
        catch (IOException e)
        {
            // The checked IOException is rethrown unchecked so the println methods declare no
            // exceptions.
            throw new CdcCheckedAsUncheckedException(e);
        }
        println();
    }
    public void println(Object obj)
    {
        String s = String.valueOf(obj);
        println(s);
    }

    @Override
    public void close()
    {
        stream.close();
    }

    void initPrintStream(String filePrefix, int filePart, String fileSuffix)
    {
        String filename = filePrefix + filePart + fileSuffix;
        this.stream = createPrintStream(filename);
    }

    /**
     * Not private, so a subclass in this package can override where output goes.
     */
    PrintStream createPrintStream(String filename)
    {
        try
        {
            return new PrintStream(filename);
        }
        catch (FileNotFoundException e)
        {
            throw new CdcCheckedAsUncheckedException(e);
        }
    }

    /**
     * Rolls over before a write that would push the count past maxBytes; the new file's count
     * starts at that write. Example with maxBytes 10 and 6 bytes written: println("abcd") counts 4
     * bytes (10, same file), and its newline counts 1 (11 > 10), so the newline opens the next
     * file.
     */
    private void ensureCapacity(int numBytes)
    {
        long newBytesWritten = this.bytesWritten + numBytes;
        if (newBytesWritten > maxBytes)
        {
            close();
            fileNumber++;
            initPrintStream(filePrefix, fileNumber, fileSuffix);
            newBytesWritten = numBytes;
        }

        bytesWritten = newBytesWritten;
    }
}
