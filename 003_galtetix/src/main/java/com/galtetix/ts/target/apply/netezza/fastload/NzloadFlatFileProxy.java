/*
 * Writes rows for an external table into a flat file that Netezza then loads by its path. The
 * constructor creates the file and opens its stream and channel, so open() has nothing to do.
 * close, delete and releaseResources all close the channel and the stream, and delete also removes
 * the file.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * External table proxy that writes the rows to a flat file.
 * 
 */
public class NzloadFlatFileProxy extends NzloadExternalTableAbstractProxy
		implements FastLoadOperation {

	private FileChannel outChannel;
	private FileOutputStream outputStream;
	private File nzLoadFlatFile;

	/**
	 * If createNewFile returns false the file already exists; the FileOutputStream below truncates
	 * it, and only an error trace records that.
	 */
	public NzloadFlatFileProxy(String flatFileName) throws IOException {
		nzLoadFlatFile = new File(flatFileName);
		boolean createdSuccessfully = nzLoadFlatFile.createNewFile();
		if (!createdSuccessfully) {
			Trace.traceErrorAlways("Netezza flatfile for loading already existed. "
					+ "This could overwrite some other instance/subscription data.");
		}

		outputStream = new FileOutputStream(nzLoadFlatFile);
		outChannel = outputStream.getChannel();
	}

	@Override
	public void close() {
		try {
			// Each close is wrapped separately, so a failure on the channel still lets the stream
			// close.
			outChannel.close();
		} catch (IOException e) {
			Trace.traceAlways(e);
		}

		try {
			outputStream.close();
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	@Override
	public boolean delete() {
		// Closes first so the file is no longer held open when it is removed.
		close();
		return nzLoadFlatFile.delete();
	}

	@Override
	public void open() throws IOException {
		// The file is opened in the constructor
	}

	@Override
	public void write(ByteBuffer aRow) throws IOException {
		// A single channel write may take only part of the buffer, so it loops until the buffer is
		// drained.
		while (aRow.hasRemaining()) {
			outChannel.write(aRow);
		}
	}

	@Override
	public void flush() throws IOException {
		// Forces the file content and metadata to storage before Netezza reads the file.
		outChannel.force(true);
	}

	@Override
	public String getAbsolutePath() {
		return nzLoadFlatFile.getAbsolutePath();
	}

	@Override
	public ExternalTableType getExternalTableType() {
		return ExternalTableType.FLAT_FILE;
	}

	@Override
	public void releaseResources() {
		close();
	}
}
