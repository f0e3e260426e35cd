package com.galtetix.ts.data.operation.lob;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The CLOB is held as bytes in encodingName and decoded into at most maxInlineSize characters when
 * read.
 */
public class ClobData extends LobData {

	/**
	 * Adds one object reference's size to every memory estimate.
	 */
	private static final int actualDataFixedEstimate = memoryEstimater.getObjectReferenceSize();
	private String encodingName;

	public ClobData() {
		// With no encoding, asString, asBytes and convertToTargetEncodingIfNecessary cannot work,
		// since each needs encodingName for a charset lookup or comparison.
		encodingName = null;
	}

	public ClobData(String encodingName) {
		this.encodingName = encodingName;
	}

	public ClobData(String encodingName, int maxSize) {
		this.encodingName = encodingName;
		// A non-positive maxSize is ignored, keeping the inherited maxInlineSize.
		if (maxSize > 0) {
			maxInlineSize = maxSize;
		}
	}

	public final String getEncodingName() {
		return encodingName;
	}

	@Override
	public String asString() {
		return truncate();
	}

	@Override
	public Object asObject() {
		return asString();
	}

	public byte[] asBytes() {
		try {
			// The truncated characters are re-encoded, so the byte count can exceed the character
			// count when the encoding is multibyte.
			return truncate().getBytes(encodingName);
		} catch (UnsupportedEncodingException uee) {
			throw new NecessityException(
					"Exception occurred when converting clob string data to bytes: " + uee);
		}
	}

	/**
	 * If the {@link #encodingName} is not equal to the given
	 * targetEncodingName, the contents of inputStream and encodingName are
	 * replaced with a stream in the given targetEncodingName that contains the
	 * re-encoded contents and with the targetEncodingName, respectively.
	 * 
	 * @param targetEncodingName The encoding that <code>this.inputStream</code> should
	 *            be converted to.
	 * @return the number of bytes stored by the converted inputstream, or 0 if
	 *         no conversion was neccessary.
	 * @throws IOException
	 */
	public long convertToTargetEncodingIfNecessary(String targetEncodingName) throws IOException {
		long numBytesTranslated = 0;
		// The encoding names are compared as exact strings, so two names for the same charset
		// still trigger a conversion.
		if (!encodingName.equals(targetEncodingName)) {
			CharsetConvertingInputStream ccis = new CharsetConvertingInputStream(inputStream, encodingName,
					targetEncodingName);
			// The converter is closed only after the new ColumnFragmentInputStream has been built
			// over it and the count taken. Swapping the stream and encodingName together keeps
			// later decoding consistent.
			ColumnFragmentInputStream cfis = new ColumnFragmentInputStream(ccis);
			numBytesTranslated = ccis.getNumBytesTranslated();
			ccis.close();

			setInputStream(cfis);
			encodingName = targetEncodingName;
		}
		return numBytesTranslated;
	}

	/**
	 * Truncates the CLOB
	 * 
	 * @return The truncated CLOB
	 */
	private String truncate() {
		InputStreamReader inputStreamReader;
		try {
			// Decodes with the current encodingName and rewinds the stream afterwards, so repeated
			// calls return the same text.
			inputStreamReader = new InputStreamReader(inputStream, encodingName);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		String charData = getTruncatedChars(inputStreamReader, maxInlineSize);

		// Strings over 131072 characters are logged as errors but still returned.
		if (charData.length() > 131072) {
			Trace.traceErrorAlways("Materialized String length " + charData.length());
		}

		try {
			inputStream.reset();
			return charData;
		}
		catch (InternalIOException e) {
			Trace.traceAlways(e.getCdcException());
			throw new AssertionError(TSUtils.getRecursiveLocalizedString(new LocalizableString(
					ResourceKey.LargeObjectData_CantResetLOBStream, e.getCdcException().getLocalizableMessage()),
					Locale.ENGLISH));
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new AssertionError(new LocalizableString(ResourceKey.LargeObjectData_CantResetLOBStream).getEnglishString());
		}
	}

	/**
	 * Reads at most the given amount of characters from the reader
	 * 
	 * @param reader
	 *            The reader that is getting its length truncated
	 * @param maxSize
	 *            The new truncated size
	 * @return The truncated CLOB
	 */
	private String getTruncatedChars(InputStreamReader reader, int maxSize) {

		assert reader != null;

		char[] tmpBuffer = new char[65536];

		StringBuilder truncatedString = new StringBuilder();

		try {
			// Number of characters that have already been read
			int totalCharactersRead = 0;

			int nrCharactersRead;

			// maxSize counts characters, not bytes. Each read is bounded by what is left; for
			// example, 70000 reads as 65536 and then 4464. A non-positive maxSize yields an empty
			// string.
			while (totalCharactersRead < maxSize) {
				nrCharactersRead = reader.read(tmpBuffer, 0, Math.min(65536, maxSize - totalCharactersRead));

				// If the stream ends before the limit, the shorter text is returned.
				if (nrCharactersRead == -1) {

					break;
				}
				truncatedString.append(tmpBuffer, 0, nrCharactersRead);
				totalCharactersRead += nrCharactersRead;
			}
			return truncatedString.toString();
		} catch (InternalIOException e) {
			Trace.traceAlways(e.getCdcException());
			throw new AssertionError(e.getCdcException().getLocalizableMessage().getEnglishString());
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new AssertionError(e);
		}

	}

	@Override
	public long getMemoryEstimate() {
		// -1 means the estimate has not been computed yet
		if (memoryEstimate == -1) {
			// The estimate is computed once and cached. It is the base estimate plus one reference
			// plus the encoding name string, then rounded.
			int computedSize = (int) super.getMemoryEstimate();
			computedSize += actualDataFixedEstimate;
			if (encodingName != null) {
				computedSize += memoryEstimater.getStringMemoryEstimate(encodingName.length());
			}
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}

	/**
	 * An InputStream that takes the bytes of the inputStream passed into the
	 * constructor that are in the fromEncoding, and reencodes it in toEncoding.
	 * <code>Reset()</code> just resets the inputStream passed into the
	 * constructor.
	 */
	private class CharsetConvertingInputStream extends InputStream {

		private final InputStream baseStream;
		private final InputStreamReader reader;
		private final OutputStreamWriter writer;

		private final char[] charBuffer = new char[1024];
		// UTF-16 could use at most 4 bytes per character, so make it 10.
		private final byte[] byteBuffer = new byte[charBuffer.length * 10];

		private int position = 0;
		private int numBytesInByteBuffer = 0;
		private long numBytesTranslated = 0;

		private final class BufferOutputStream extends OutputStream {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Every encoded byte is appended at numBytesInByteBuffer, so one refill's output
				// must fit in byteBuffer or arraycopy throws.
				System.arraycopy(b, off, byteBuffer, numBytesInByteBuffer, len);
				numBytesInByteBuffer += len;
				numBytesTranslated += numBytesInByteBuffer;
			}

			@Override
			public void write(int b) {
				byteBuffer[numBytesInByteBuffer++] = (byte) b;
				numBytesTranslated += numBytesInByteBuffer;
			}
		}

		CharsetConvertingInputStream(InputStream baseStream, String fromEncoding, String toEncoding)
				throws UnsupportedEncodingException {

			this.baseStream = baseStream;
			this.reader = new InputStreamReader(baseStream, fromEncoding);
			this.writer = new OutputStreamWriter(new BufferOutputStream(), toEncoding);
		}

		@Override
		public int read() throws IOException {

			// When the buffer is drained, read refills and retries. It returns -1 at end of input,
			// or 0 if the reader returned 0 characters.
			if (position < numBytesInByteBuffer) {
				return byteBuffer[position++] & 0xFF;
			} else {
				int charsTransfered = refill();
				if (charsTransfered > 0) {
					return this.read();
				} else {
					return charsTransfered;
				}
			}

		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {

			// Returns at most the bytes left in the current buffer even when len is larger, so
			// callers must loop.
			int bytesAvailable = numBytesInByteBuffer - position;

			if (bytesAvailable > 0) {
				int bytesReturned = Math.min(bytesAvailable, len);
				System.arraycopy(byteBuffer, position, b, off, bytesReturned);
				position += bytesReturned;
				return bytesReturned;
			} else {
				int charsTransfered = refill();
				if (charsTransfered > 0) {
					return this.read(b, off, len);
				} else {
					return charsTransfered;
				}
			}

		}

		private int refill() throws IOException {
			int charsRead = reader.read(charBuffer);
			// Position and count are cleared only when characters arrive. The flush pushes the
			// encoder's output into byteBuffer before read continues.
			if (charsRead != -1 && charsRead != 0) {
				numBytesInByteBuffer = 0;
				position = 0;
				writer.write(charBuffer, 0, charsRead);
				writer.flush();

				return charsRead;
			} else {
				return charsRead;
			}
		}
		
		/**
		 * This rewinds the enclosing ClobData's current inputStream. position and byteBuffer are
		 * left unchanged.
		 */
		@Override
		public void reset() throws IOException {
			inputStream.reset();
		}

		@Override
		public void close() throws IOException {
			// A ColumnFragmentInputStream base is closed with close(true). Any other stream is
			// closed normally.
			if (baseStream instanceof ColumnFragmentInputStream) {
				// If the base stream is a ColumnFragmentInputStream, notify it
				// that this column fragment input stream was closed.
				((ColumnFragmentInputStream) baseStream).close(true);
			} else {
				baseStream.close();
			}

		}

		public long getNumBytesTranslated() {
			return numBytesTranslated;
		}
	}
	
}
