/*
 * Adds sequential access to the log stream: a relative read at the current position, explicit
 * positioning and skipping, plus the file name and size.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.exception.LogIOException;

import java.nio.ByteBuffer;

public interface RandomAccessLogInputStream extends LogInputStream {

    long read(ByteBuffer destBuffer) throws LogIOException;

    public void skip(long numBytes) throws LogIOException;

    public void position(long newPos) throws LogIOException;

    public long position() throws LogIOException;

    String getFileName();

    long getSize() throws LogIOException;

}
