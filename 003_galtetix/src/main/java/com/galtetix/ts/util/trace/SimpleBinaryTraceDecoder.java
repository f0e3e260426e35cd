package com.galtetix.ts.util.trace;

import com.galtetix.common.util.Utils;

/*
 * This class decodes a set of trace records prducing a string.
 */
public final class SimpleBinaryTraceDecoder extends BinaryTraceDecoder {
	
	/*
	 * UTF-8 bytes of this decoder's class name.
	 */
	protected static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(SimpleBinaryTraceDecoder.class.getName());
	
	/**
	 * Tags are written as one byte before each value and must match SimpleBinaryTraceData.write.
	 */
	protected static final int STRING = 0;
	protected static final int NUMBER = 1;
	protected static final int BYTES = 2;
	protected static final int CHAR = 3;
	
	
	@Override
	public String decode(byte[] bytes, int start, int length) {
		
		StringBuilder sb = new StringBuilder();
		Offset offset = new Offset(start);
		
		// A value that starts before start + length is read whole, even if it runs past that end.
		while (offset.getIndex() < (start + length)) {
			int type = readByte(bytes, offset);
			append(sb, type, bytes, offset);
		}		
		return sb.toString();
	}
	
	
	private void append(StringBuilder sb, int type, byte[] bytes, Offset offset) {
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
			sb.append((char)readShort(bytes, offset));
			break;
		// AssertionError is an Error, so catch (Exception) blocks do not stop it.
		default:
			// This catches badly formatted data (bad type value)
			throw new AssertionError(type);
		}
	}

}
