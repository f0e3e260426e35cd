/*
 * Contract for log streams: open a file by name, read size bytes from an absolute offset into a
 * caller's buffer, and close. getPhysicalBytesRead reports the bytes fetched from the source,
 * which can differ from the bytes copied.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

public interface LogInputStream extends MssqlConstants {

    long getPhysicalBytesRead();

    void open(String logFileName) throws LogIOException, FileNotFoundException,
            EnvironmentUserException;

    long read(String logFileName, ByteBuffer destBuffer, long startOffset, int size) throws LogIOException, EOFException;

    void close() throws LogIOException;

}
