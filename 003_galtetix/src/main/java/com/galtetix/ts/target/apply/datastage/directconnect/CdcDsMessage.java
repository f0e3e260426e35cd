package com.galtetix.ts.target.apply.datastage.directconnect;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;

/** 
 * Abstract base class for Apply->DataStage messages. 
 * This class is the base class for all messages sent 
 * between Apply and DataStage.
 */
abstract public class CdcDsMessage implements CdcDsMessageInterface {   
    public static final int CDCDS_SUCCESS = 0;
    public static final int CDCDS_ERROR = 1;
	public static final int CDCDS_UNRECOGNIZED_MESSAGE = 2;

    public abstract byte getMessageId();
    public abstract String getMessageName();
    
    protected CdcDsMessageHeader messageHeader;

    public CdcDsMessageHeader getMessageHeader() {
        return messageHeader;
    }
    
    public void setMessageHeader(CdcDsMessageHeader messageHeader) {
		this.messageHeader = messageHeader;
	}    

    /**
     * Reads the four one-byte header fields in a fixed order: major version, minor version,
     * message type and a reserved byte. Each byte is read signed and cast back to byte, so the
     * original bit pattern is kept.
     */
    static public CdcDsMessageHeader readMessageHeader(DataInputStream input, CdcDsMessage message) throws IOException {    
        CdcDsMessageHeader header = new CdcDsMessageHeader();
        header.setMajorVersion((byte)readArrayLength(input, message, 1));
        header.setMinorVersion((byte)readArrayLength(input, message, 1));
        header.setMessageType((byte)readArrayLength(input, message, 1));
        header.checkReservedByte((byte)readArrayLength(input, message, 1));
        return header;
    }

    /**
     * Writes the 4-byte header as version 1.0, then the message type, then a reserved 0 byte. The
     * field order must match readMessageHeader.
     */
    static public void writeMessageHeader(DataOutputStream output, byte messageType) throws IOException {    
        writeArrayLength(output, 1, 1);
        writeArrayLength(output, 0, 1);
        writeArrayLength(output, messageType, 1);
        writeArrayLength(output, 0, 1);
    }

   /**
    * Creates one message from the stream through the factory, with no retry on a socket timeout.
    */
   static public CdcDsMessage readMessageObject(DataInputStream input, CdcDsMessage message) throws IOException {
		return CdcDsMessageFactory.createMessageObject(input);
	}

	/**
	 *  Read an arbitrary message object.
	 *  A socket timeout is retried until timesToTry attempts have been made.
	 *
	 */
    static public synchronized CdcDsMessage readMessageObject(DataInputStream input, CdcDsMessage message, int timesToTry) throws IOException {

    	// The count goes up before each attempt. With timesToTry of 3, the first two timeouts are
    	// retried and the third is rethrown. A value of 1 or less rethrows the first timeout.
    	// Other IOExceptions are never retried.
    	int count = 0;
		while (true) {
			count++;
			try {
				return CdcDsMessageFactory.createMessageObject(input);
			} catch (SocketTimeoutException timeoutException) {
				if(Trace.isOn()) Trace.traceBinary("Failed to get message. Tried ", count, " times.");
				if(count >= timesToTry) {
					throw timeoutException;
				}

			}
			if(count >= timesToTry)
				throw new NecessityException("This should not happen");
		}
	}
    /**
     * Returns a binary length from an array length prefix.
     * @param is  The data stream to read from
     * @param message  The message containing the length 
     * @param bytes  The number of bytes of length data
     * @return  The "real" length as an integer
     * @throws IOException  
     * @throws EOFException  
     */
    protected final static int readArrayLength(DataInputStream is, 
        CdcDsMessage message, int bytes) throws IOException, EOFException {
        // Values are read signed, so the 1-byte value 0xFF returns -1. Only widths 1, 2 and 4 are
        // accepted here. Any other width raises AssertionError, not IOException.
        int len = 0;
        switch(bytes) {
            case 1:
                len = (int)is.readByte();
                break;
            case 2:
                len = (int)is.readShort();
                break;
            case 4:
                len = is.readInt();
                break;
            default:
                throw new AssertionError(bytes);
        }
        return len;
    }

    /**
     * Writes a binary length prefix from an array length.
     * @param os  The stream to write to.
     * @param length  A length
     * @param bytes  The number of bytes of length
     * @throws IOException  
     */
    protected final static void writeArrayLength(DataOutputStream os, int length,
        int bytes) throws IOException {
        // Width 0 writes nothing. Other widths keep only the low bytes, so 300 written with width
        // 1 comes out as 44.
        switch(bytes) {
            case 0:
                break;
            case 1:
                os.writeByte((byte)length);
                break;
            case 2:
                os.writeShort((short)length);
                break;
            case 4:
                os.writeInt(length);
                break;
            default:
                throw new AssertionError(bytes);
        }
    }

    /**
     * Reads a string from a stream.
     * @param is  The data stream to read from
     * @param lengthBytes  Number of bytes in the string length prefix
     * @return String  The string from the stream.
     */
    protected final static String readString(DataInputStream is, int lengthBytes) throws IOException {
        // The prefix counts UTF-8 bytes, not characters. It is read signed, so a 2-byte prefix
        // above 32767 turns negative and readPrefixedBytes rejects it.
        int utfLen = 0;
        switch(lengthBytes) {
            case 2:
                utfLen = is.readShort();
                break;
            case 4:
                utfLen = is.readInt();
                break;
            default:
                throw new AssertionError(lengthBytes);
        }
        byte[] bytearr = readPrefixedBytes(is, utfLen);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytearr);
        InputStreamReader isr = new InputStreamReader(bais, "UTF-8");
        // Each UTF-8 byte decodes to at most one char, so a buffer sized to the byte count is
        // large enough. A 0 prefix gives an empty string.
        char[] chararr = new char[utfLen];
        int strlen = isr.read(chararr, 0, utfLen);
        return new String(chararr, 0, strlen);

    }

    /**
     * Writes a string object.
     * @param os  The stream to write to.
     * @param str  The string to write.
     * @param lengthBytes  Number of bytes to write length
     */
    protected final static void writeString(DataOutputStream os, String str, int lengthBytes) throws IOException {
        // Width 2 uses writeUTF, which fails with UTFDataFormatException above 65535 encoded
        // bytes. A null string throws NullPointerException for either width.
        switch(lengthBytes) {
            case 2:
                os.writeUTF(str);
                break;
            case 4:
                writeBigUTF(str, os);
                break;
            default:
                throw new AssertionError(lengthBytes);
        }
	}

    /**
     * Private helper used by writeString: writes a 4-byte length followed by UTF-8 bytes.
     */
    private final static void writeBigUTF(String str, DataOutput out) throws IOException {
        
        final int strlen = str.length();            
            
        // The buffer is presized to 3 bytes per char, the most UTF-8 needs for one UTF-16 char.
        // The stream still grows if that is too small.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(strlen*3);
        final OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
        osw.write(str);
        // Flush pushes the encoded bytes into baos; without it, toByteArray can miss buffered
        // output.
        osw.flush();
        
        final byte[] utf8 = baos.toByteArray();
        final int utflen = utf8.length;
        
        // The prefix is the byte count, so "héllo" writes 6, not 5.
        out.writeInt(utflen);
        out.write(utf8);
    }

    /**
     * Reads a regular number.
     * @param is  The data stream to read from
     * @param lengthBytes  Number of bytes in the number to read
     * @return int  int value of the number
     */
    public final static int readNumber(DataInputStream is, int lengthBytes) throws IOException {
        // Values are read signed. A waitSeconds of 40000 written as 2 bytes reads back as -25536.
        int retval = 0;
        switch(lengthBytes) {
            case 1:
			retval = is.readByte();
			break;
            case 2:
                retval = is.readShort();
                break;
            case 4:
                retval = is.readInt();
                break;
            default:
                throw new AssertionError(lengthBytes);
        }
        return retval;
    }

    /**
     * Writes a regular 1,2 or 4 byte number to a stream.
     * @param os  The stream to write to.
     * @param b  The bytes to write
     * @param lengthBytes  The number of bytes from the end to write.
     */
    protected final static void writeNumber(DataOutputStream os, int b,
        int lengthBytes) throws IOException {
        // writeByte and writeShort keep only the low 8 or 16 bits of the value.
        switch(lengthBytes) {
            case 1:
                os.writeByte(b);
                break;
            case 2:
                os.writeShort(b);
                break;
            case 4:
                os.writeInt(b);
                break;
            default:
                throw new AssertionError(lengthBytes);
        }
    }

    /**
     * Reads binary data.
     * @param is  The data stream to read from
     * @param lengthBytes  The number of bytes to determine the length.
     * @return  The bytes read from the stream.
     */
    protected final static byte[] readBinary(DataInputStream is, int lengthBytes) throws IOException {
        // Prefixes are read signed, so a 2-byte length above 32767 is rejected as negative.
        int len = 0;
        switch(lengthBytes) {
            case 0:
            // No length prefix: a fixed 9 bytes are read
            len = 9;
            break;
            case 2:
                len = is.readShort();
                break;
            case 4:
                len = is.readInt();
                break;
            default:
                throw new AssertionError(lengthBytes);
        }
        return readPrefixedBytes(is, len);
    }

    /**
     * Reads the given number of bytes, growing the buffer only as data arrives.
     */
    private static byte[] readPrefixedBytes(DataInputStream is, int len) throws IOException {
        // A negative length is rejected before any buffer is allocated.
        if (len < 0) {
            throw new IOException("Invalid length prefix: " + len);
        }
        final int chunk = 8192;
        // Lengths up to 8192 are read into one exact buffer. Larger lengths are copied in chunks,
        // so a huge prefix on a short stream ends in EOFException instead of one up-front
        // allocation. For example, 20000 is read as 8192, 8192 and 3616.
        if (len <= chunk) {
            byte[] result = new byte[len];
            is.readFully(result);
            return result;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk);
            is.readFully(buf, 0, n);
            baos.write(buf, 0, n);
            remaining -= n;
        }
        return baos.toByteArray();
    }

    /**
     * There is no prefix; exactly bytesToRead bytes are read. A negative count throws
     * NegativeArraySizeException.
     */
    protected final static byte[] readBinaryFixedLength(DataInputStream is, int bytesToRead) throws IOException {
        byte[] result = new byte[bytesToRead];
        is.readFully(result);
        return result;
    }

    /**
     * Write binary data to a stream.
     * @param os  The stream to write to.
     * @param b  The data to write.
     * @param lengthBytes  Number of bytes to use to write data length.
     */
    public final static void writeBinary(DataOutputStream os, byte[] b, int lengthBytes) throws IOException {
        // Width 0 writes the raw bytes only, so the reader must already know the length. Width 2
        // keeps only the low 16 bits of b.length. A null array throws NullPointerException.
        switch(lengthBytes) {
            case 0:
                // No length prefix is written
                break;
            case 2:
                os.writeShort(b.length);
                break;
            case 4:
                os.writeInt(b.length);
                break;
            default:
                throw new AssertionError(lengthBytes);
        }
        os.write(b);
    }
    
    /**
	 * Used to escape XML markup characters. 
	 */
	final static protected String escapeXml(String str) {
		// Escapes the five predefined XML entities. CR and LF become numeric references so
		// attribute-value normalization does not turn them into spaces. Other control characters
		// pass through unchanged.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++){
			char ch = str.charAt(i);
			switch(ch) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\r':
					sb.append("&#xD;");
					break;
				case '\n':
					sb.append("&#xA;");
					break;
				default:
					sb.append(ch);
			}
		}
		return sb.toString();
	}

    
}
