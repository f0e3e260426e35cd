/*
 * Turns a binary trace record back into text by reading a one-byte type tag, then a value of that
 * type, repeatedly until the given byte range is used up. Strings and numbers are appended as they
 * are, byte arrays as hex, and two-byte values as a char.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.common.util.Utils;

public final class SimpleBinaryTraceDecoder extends BinaryTraceDecoder {
	/**
	 * UTF-8 bytes of this class's fully qualified name.
	 */
	static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(
			SimpleBinaryTraceDecoder.class.getName());

	protected static final int STRING = 0;
	protected static final int NUMBER = 1;
	protected static final int BYTES = 2;
	protected static final int CHAR = 3;
	
	@Override
	public String decode(final byte[] bytes, final int start, final int length) {
		StringBuilder sb = new StringBuilder();
		Offset offset = new Offset(start);
		// The loop ends only because each inherited read moves the shared Offset forward past what
		// it consumed.
		while (offset.getIndex() < start + length)
		{
			int type = readByte(bytes, offset);
			append(sb, type, bytes, offset);
		}
		return sb.toString();
	}
	
	private void append(
			StringBuilder sb,
			int type,
			final byte[] bytes,
			Offset offset) {
		switch (type) {
	    case STRING:
	    	sb.append(readString(bytes, offset));
	        break;
	    case NUMBER:
	    	sb.append(readLong(bytes, offset));
	        break;
	    case BYTES:
	    	sb.append(Utils.bytesToHexString(readByteArray(bytes, offset)));
	        break;
	    case CHAR:
	    	sb.append((char) readShort(bytes, offset));
    	    break;
	    default:
			// A tag outside 0 to 3 stops decoding with an AssertionError that carries the tag
			// value.
			throw new AssertionError(type);
		}
	}
}
