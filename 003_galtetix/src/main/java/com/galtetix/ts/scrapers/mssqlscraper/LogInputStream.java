package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

/**
 * Generic abstract class that reads incoming bytes (from log files); stores them somewhere for later serialization.
 */
public abstract class LogInputStream implements MssqlConstants {
	
	/**
	 * Bytes fetched from the underlying files, which can differ from bytes handed to callers.
	 */
	public abstract long getPhysicalBytesRead();

	public abstract void open(String logfileName) throws LogIOException, FileNotFoundException, EnvironmentUserException;

	/**
	 * Copies bytes starting at startOffset into destBuffer at its current position.
	 */
	public abstract long read(String logfileName, ByteBuffer destBuffer, long startOffset, int size) throws LogIOException, EOFException;

	public abstract void close() throws LogIOException;

}
