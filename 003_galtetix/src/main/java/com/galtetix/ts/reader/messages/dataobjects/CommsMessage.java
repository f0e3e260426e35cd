package com.galtetix.ts.reader.messages.dataobjects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Base for messages that write and read their own request and response bodies. The static helpers
 * give length-prefixed fields, and a reader must use the same prefix width the writer used.
 */
public abstract class CommsMessage
{
    private CommsMessageHeader requestMessageHeader ;

    /**
     * @return the request message header
     */
    public CommsMessageHeader getRequestMessageHeader() {
        return requestMessageHeader;
    }

	/**
	 * Sets the request message header.
     * @param messageHeader the message header
	 */
	public void setRequestMessageHeader(CommsMessageHeader messageHeader) {
		this.requestMessageHeader = messageHeader;
	}
	
    /**
     * @return the CDC comms ID for the message.
     */
    public abstract int getMessageId() ;
	public abstract void writeRequestBinary(DataOutputStream os) throws IOException ;
	public abstract void readRequestBinary(DataInputStream is) throws IOException ;
	public abstract void writeResponseBinary(DataOutputStream os) throws IOException ;
	public abstract void readResponseBinary(DataInputStream is) throws IOException ;

	/**
	 * bytes is the width of the big-endian length prefix; 0 means no prefix and a length of 0.
	 * Values are signed, so a 1-byte prefix of 0xFF reads as -1.
	 */
	protected static final int readArrayLength(DataInputStream is, final int bytes) throws IOException
	{
		switch (bytes)
		{
			case 4: return is.readInt() ;
			case 2: return is.readShort() ;
			case 1: return is.readByte() ;
			case 0: return 0 ;
			// Any other width is a coding error, so it is not reported as an IOException.
			default: throw new AssertionError(bytes) ;  
		}
	}
	/**
	 * The narrowing casts keep only the low bits: 300 written with width 1 comes back as 44.
	 */
	protected static final void writeArrayLength(DataOutputStream os, int length, final int bytes) throws IOException
	{
		switch (bytes)
		{
			case 4: os.writeInt(length) ; break ;
			case 2: os.writeShort((short)length) ; break ;
			case 1: os.writeByte((byte)length) ; break ;
			case 0: break ;
			default: throw new AssertionError(bytes) ;  
		}
	}
	
	/**
	 * Read a String from binary data which is legal UTF8 but may be larger than 65535 bytes and thus the Sun class DataInputStream.readUTF cannot.
	 * @param is the stream to read from
	 * @param lengthBytes the number of bytes holding the length (2 or 4)
	 * @return The read string.
	 * @throws IOException
	 */
    protected static final String readString(DataInputStream is, final int lengthBytes) throws IOException
	{
		// Width 2 is the DataInputStream modified UTF-8 form. Width 4 is plain UTF-8 with an int
		// byte count, for strings over 65535 bytes.
		switch (lengthBytes)
		{
			case 2:
				return is.readUTF() ;
			case 4:
				return readBigUTF(is) ;
			default: throw new AssertionError(lengthBytes) ;  
		}
	}
	private static final String readBigUTF(DataInput in) throws IOException
	{
		int utflen;

		utflen = in.readInt();
		byte bytearr [] = readBytes(in, utflen);

		ByteArrayInputStream bais = new ByteArrayInputStream(bytearr);
		InputStreamReader isr = new InputStreamReader(bais, "UTF-8");
		// UTF-8 never gives more chars than bytes, so utflen chars is enough room.
		char chararr[] = new char[utflen];
		int strlen = isr.read(chararr, 0, utflen);
		return new String(chararr, 0, strlen);
	}
	private static byte[] readBytes(DataInput in, final int len) throws IOException
	{
		if (len < 0)
			throw new IOException("Invalid length " + len) ;
		// Longer data is read in 8192-byte chunks, so a large declared length does not allocate
		// its full buffer before the bytes arrive. A short stream ends with EOFException.
		final int chunk = 8192 ;
		if (len <= chunk)
		{
			final byte[] b = new byte[len] ;
			in.readFully(b) ;
			return b ;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk) ;
		final byte[] buf = new byte[chunk] ;
		int remaining = len ;
		while (remaining > 0)
		{
			final int n = Math.min(remaining, chunk) ;
			in.readFully(buf, 0, n) ;
			baos.write(buf, 0, n) ;
			remaining -= n ;
		}
		return baos.toByteArray() ;
	}
	/**
	 * Writes a string to a binary stream. The string will be encoded as legal UTF8 (with no embedded 0s) and its length may be in excess of
	 * the limit of the Sun DataOutputStream.writeUTF method.
	 * @param os the stream to write to
	 * @param str the string to write
	 * @param lengthBytes the number of bytes holding the length (2 or 4)
	 * @throws IOException
	 */
    protected static final void writeString(DataOutputStream os, final String str, final int lengthBytes) throws IOException
	{
		switch (lengthBytes)
		{
			case 2:
				os.writeUTF(str) ;
				break ;
			case 4:
				writeBigUTF(str, os);
				break ;
			default: throw new AssertionError(lengthBytes) ;  
		}
	}
	private static final void writeBigUTF(String str, DataOutput out) throws IOException
	{
		final int strlen = str.length();

		// Three bytes per char is the UTF-8 worst case, so the buffer does not have to grow.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(strlen * 3);
		OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
		osw.write(str);
		// Without the flush, bytes still buffered in the writer would be missing from the array.
		osw.flush();
		byte[] utf8 = baos.toByteArray();
		final int utflen = utf8.length;
		// The prefix counts UTF-8 bytes, not chars: "é" writes 2.
		out.writeInt(utflen);
		out.write(utf8);
	}
    protected static final byte[] readBinary(DataInputStream is, final int lengthBytes) throws IOException
    {
        final int len ;
        switch (lengthBytes)
        {
        	// readShort is signed, so lengths above 32767 come back negative and readBytes rejects
        	// them.
        	case 2: len = is.readShort() ; break ;
        	case 4: len = is.readInt() ; break ;
        	default: throw new AssertionError(lengthBytes) ;
        }
        return readBytes(is, len) ;
    }
    
    protected static final void writeBinary(DataOutputStream os, final byte[] b, final int lengthBytes) throws IOException
    {
        switch (lengthBytes)
        {
            // writeShort keeps only the low 16 bits of the length.
            case 2: os.writeShort(b.length) ; break ;
            case 4: os.writeInt(b.length) ; break ;
            default: throw new AssertionError(lengthBytes) ;
        }
        os.write(b) ;        
    }
}
