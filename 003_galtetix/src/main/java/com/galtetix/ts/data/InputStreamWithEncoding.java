/*
 * Pairs an InputStream with the name of its character encoding. It can expose the stream as a
 * Reader, or as a byte stream re-encoded into another charset. Re-encoding is done by an inner
 * stream that decodes the source through a reader, one block of characters at a time. It then
 * encodes that block through a writer into an internal byte buffer, and reads are served from that
 * buffer until it is used up and refilled.
 */
package com.galtetix.ts.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class InputStreamWithEncoding
{
    private final InputStream inputStream;
    private final String encoding;

	public InputStreamWithEncoding(InputStream inputStream, String encoding)
	{
		this.inputStream = inputStream;
		this.encoding = encoding;
    }

    public final String getEncoding() {
	    return encoding;
    }

    public final InputStream getInputStream() {
	    return inputStream;
    }

    public final Reader asReader()
    {
    	try {
			return new InputStreamReader(inputStream, encoding);
		} catch (UnsupportedEncodingException e) {
			// The encoding name was accepted when this object was built, so an unsupported name
			// here is treated as a fatal AssertionError rather than as a checked exception.
			throw new AssertionError(encoding);
		}
    }

    public void close() throws IOException {
        inputStream.close();
    }

	public InputStream getInputStream(String newEncoding) {
		// When the names are equal, the original stream is returned itself, with no copy and no
		// conversion layer.
		if (encoding.equals(newEncoding))
		{
			return inputStream; // No need to convert
		}
		try
		{
			return new CharsetConvertingInputStream(inputStream, encoding, newEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Converts the data of the wrapped stream from one character set to another. Because the number of
	 * bytes each character produces can't be predicted, the converted data goes through an internal buffer.
	 */
	private class CharsetConvertingInputStream extends InputStream {
		private final InputStreamReader reader;
		private final OutputStreamWriter writer;
		private final char charBuffer[] = new char[1024];
		/**
		 * Each refill encodes at most 1024 characters, and this buffer allows up to 10 bytes for
		 * each one.
		 */
		private final byte byteBuffer[] = new byte[charBuffer.length * 10]; // Room for up to 10 bytes per character
		private int position = 0;
		private int dataLength = 0;
		
		private final class BufferOutputStream extends OutputStream
		{
			@Override
			public void write(byte[] b, int off, int len) throws IOException 
			{
				// The writer's flushed output is appended at dataLength. Because refill resets
				// dataLength to 0 before writing, the buffer holds the output of one block at a
				// time.
				System.arraycopy(b, off, byteBuffer, dataLength, len);
				dataLength += len;
			}

			@Override
			public void write(int b) 
			{
				byteBuffer[dataLength++] = (byte)b;
			}
		}
		
		CharsetConvertingInputStream(InputStream baseStream, String fromEncoding, String toEncoding) throws UnsupportedEncodingException
		{
			reader = new InputStreamReader(baseStream, fromEncoding);
			writer = new OutputStreamWriter(new BufferOutputStream(), toEncoding);
		}

		@Override
		public int read() throws IOException 
		{
			if (position < dataLength)
			{
				// The mask turns the signed byte into the 0–255 range that InputStream.read
				// promises.
				return byteBuffer[position++] & 0xFF;
			}
			final int charsTransfered = refill();
			if (charsTransfered > 0)
			{
				// After a successful refill the buffer has data, so this recursive call returns
				// its first byte.
				return read();				
			}
			// End of input is passed on as the reader's -1.
			return charsTransfered;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException 
		{
			final int bytesAvailable = dataLength - position;
			if (bytesAvailable > 0)
			{
				// A read returns only bytes already buffered, so it may return fewer than len even
				// when more input remains.
				final int bytesReturned = Math.min(bytesAvailable, len);
				System.arraycopy(byteBuffer, position, b, off, bytesReturned);
				position += bytesReturned;
				return bytesReturned;
			}
			final int charsTransfered = refill();
			if (charsTransfered > 0)
			{
				return read(b, off, len);				
			}
			return charsTransfered;
		}

		private int refill() throws IOException
		{
			// The reader's -1 (end of input) or 0 is returned as it is, and the buffer is left
			// untouched in that case.
			final int charsRead = reader.read(charBuffer);
			if (charsRead == -1 || charsRead == 0)
			{
				return charsRead;
			}
			dataLength = 0;
			position = 0;
			writer.write(charBuffer, 0, charsRead);
			// The flush pushes the encoded bytes through to BufferOutputStream, so they are in
			// byteBuffer before the read methods use them.
			writer.flush();
			return charsRead;
		}
		
		@Override
		public void reset() throws IOException 
		{
			inputStream.reset();
		}
	}
}
