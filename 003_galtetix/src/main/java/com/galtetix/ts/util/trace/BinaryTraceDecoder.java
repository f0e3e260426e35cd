/*
 * Static readers decode big-endian primitives, length-prefixed byte arrays, UTF-16BE strings and
 * short arrays from a trace record, and subclasses implement decode to turn a byte range into
 * text. Each reader reads at the shared Offset and advances it past what it consumed.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

/*
 * This class decodes a set of trace records prducing a string.
 */
public abstract class BinaryTraceDecoder {
	
	
	/*
	 * Stores the byte array offset.
	 */
	public static class Offset {
				
		/**
		 * Position of the next unread byte; the static readers update it directly, so one Offset
		 * passed to successive calls walks a record in order.
		 */
		private int index;
		
		public Offset(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	
	public abstract String decode(byte[] bytes, int start, int length);
	
	

	public static final byte readByte(byte[] bytes, Offset offset) {
		return bytes[offset.index++];
	}
	
	
	/**
	 * The first byte is not masked, so its sign becomes the sign of the result: bytes 00 00 01 02
	 * give 258, and FF FF FF FF give -1.
	 */
	public static final int readInt(byte[] bytes, Offset offset) {
		return (bytes[offset.index++] << 24) |
			((bytes[offset.index++] & 0xFF) << 16) |
			((bytes[offset.index++] & 0xFF) << 8) |
			(bytes[offset.index++] & 0xFF);
	}
	
	
	public static final short readShort(byte[] bytes, Offset offset) {
		return (short)((bytes[offset.index++] << 8) |
			(bytes[offset.index++] & 0xFF));
	}
	
	
	/**
	 * Each byte is masked to 0..255 before shifting, so sign bits cannot spill into higher bytes;
	 * the first byte read is the most significant.
	 */
	public static final long readLong(byte[] bytes, Offset offset) {
		long b7 = bytes[offset.index++] & 0xFF;
		long b6 = bytes[offset.index++] & 0xFF;
		long b5 = bytes[offset.index++] & 0xFF;
		long b4 = bytes[offset.index++] & 0xFF;
		long b3 = bytes[offset.index++] & 0xFF;
		long b2 = bytes[offset.index++] & 0xFF;
		long b1 = bytes[offset.index++] & 0xFF;
		long b0 = bytes[offset.index++] & 0xFF;
		
		return (b7 << 56) | (b6 << 48) | (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0);
	}
	

	
	/**
	 * Reads an int length followed by that many bytes; a length of -1 yields null.
	 */
	public static final byte[] readByteArray(byte[] bytes, Offset offset) {
		int len = readInt(bytes, offset);
		if (len == -1) {
			return null;
		}
		
		byte[] res = new byte[len];
		
		System.arraycopy(bytes, offset.index, res, 0, len);
		offset.index += len;
		
		return res;
	}
	
	/**
	 * Reads a length-prefixed UTF-16BE string.
	 */
	public static final String readString(byte[] bytes, Offset offset) {
		return EncodingConversionService.utf16BeBytesToChar(readByteArray(bytes, offset));
	}
	

	public static final short[] readShortArray(byte[] bytes, Offset offset) {
		int length = readInt(bytes, offset);
		short[] result = new short[length];
		for (int i = 0; i < length; i++) {
			result[i] = readShort(bytes, offset);
		}
		return result;
	}

}
