package com.galtetix.ts.data.operation.lob;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;

/**
 * A BLOB is modelled as a wrapper for a stream of bytes.
 * 
 */
public class BlobData extends LobData {

	public BlobData() {

	}

	/**
	 * Constructor
	 * 
	 * @param maxSize
	 *            The max size to which this BLOB is truncated
	 */
	public BlobData(int maxSize) {
		// A non-positive maxSize is ignored, keeping the inherited maxInlineSize.
		if (maxSize > 0) {
			maxInlineSize = maxSize;
		}
	}

	/**
	 * Materializes at most maxInlineSize bytes and then rewinds the stream, so repeated calls
	 * return the same data. Any stream other than a ColumnFragmentInputStream throws
	 * NecessityException.
	 */
	public byte[] asBytes() {
		byte[] rawData = null;

		if (inputStream instanceof ColumnFragmentInputStream) {
			rawData = getTruncatedStream((ColumnFragmentInputStream) inputStream, maxInlineSize);

			// Arrays over 131072 bytes (128 KiB) are logged as errors but still returned.
			if (rawData.length > 131072) {
				Trace.traceErrorAlways("Materialized byte array: " + rawData.length);
			}
		} else {
			throw new NecessityException("This method can only be called on the target");
		}

		return rawData;
	}

	@Override
	public String asString() {
		byte[] data = this.asBytes();
		return MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(null).byteToString(data);
	}

	@Override
	public Object asObject() {
		return this.asBytes();
	}

	/**
	 * Used to get the stream truncated with an offset
	 * 
	 * @param inputStream
	 *            The stream to be truncated
	 * @param maxSize
	 *            The new length of the stream
	 * @return The truncated source bytes
	 */
	private byte[] getTruncatedStream(ColumnFragmentInputStream inputStream, int maxSize) {
		assert inputStream != null;

		ColumnFragmentInputStream columnFragmentInputStream = inputStream;

		// The array is sized to the smaller of the limit and the total length. For example, a
		// limit of 100000 with 70000 bytes gives 70000, read as 65536 and then 4464.
		final int truncatedSize = Math.min(maxSize, columnFragmentInputStream.getTotalLength());

		byte[] truncatedBytes = new byte[truncatedSize];
		byte[] tmpBuffer = new byte[65536];

		try {

			// Number of bytes that have already been read
			int totalBytesRead = 0;

			int toReadBytes;

			int whatsLeft = truncatedSize;

			while (totalBytesRead < truncatedSize) {

				toReadBytes = Math.min(whatsLeft, 65536);

				// The last partial chunk gets a buffer of exactly toReadBytes. The read is bounded
				// by toReadBytes in either case.
				if (toReadBytes != 65536) {
					tmpBuffer = new byte[toReadBytes];
				}

				final int nrBytesRead = inputStream.read(tmpBuffer, 0, toReadBytes);

				// If the stream ends early, the loop stops and the remaining array slots stay
				// zero. The array length is still truncatedSize.
				if (nrBytesRead == -1) {
					// May happen (for example if the stream only contains 23
					// bytes and we request 25)
					break;
				}
				System.arraycopy(tmpBuffer, 0, truncatedBytes, totalBytesRead, nrBytesRead);
				totalBytesRead += nrBytesRead;
				whatsLeft = truncatedSize - totalBytesRead;
			}

			inputStream.reset();
		} catch (InternalIOException e) {
			// Read and reset failures are traced and rethrown as AssertionError.
			Trace.traceAlways(e.getCdcException());
			throw new AssertionError(e.getCdcException().getLocalizableMessage().getEnglishString());
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new AssertionError(e);
		}

		return truncatedBytes;

	}

}
