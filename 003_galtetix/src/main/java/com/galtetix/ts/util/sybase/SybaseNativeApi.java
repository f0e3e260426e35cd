package com.galtetix.ts.util.sybase;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.nio.ByteBuffer;

public class SybaseNativeApi {
	public static final int SUCCESS = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int END_DATA = 3;

	/**
	 * Every message buffer has this size. cvtMessage reads all of it and keeps the text up to the
	 * first zero byte.
	 */
	public static final int ERRMSG_LEN = 1000;
	public static final int NUMERIC_TYPE_LEN = 35;

	// each column:
	// 2 bytes column number
	// 2 bytes type
	// 2 bytes length
	// 2 bytes value follows (1) or not (0)
	// [...since data types like varchar and binary have length that varies from row to row
	// we need extra space in the buffer in order to have "static" column offsets...]
	public static final int COLUMN_HEADER_SIZE = 8;

	public static final short CHAR_TYPE = 0;
	public static final short BINARY_TYPE = 1;
	public static final short LONGCHAR_TYPE = 2;
	public static final short LONGBINARY_TYPE = 3;
	public static final short TEXT_TYPE = 4;
	public static final short IMAGE_TYPE = 5;
	public static final short TINYINT_TYPE = 6;
	public static final short SMALLINT_TYPE = 7;
	public static final short INT_TYPE = 8;
	public static final short REAL_TYPE = 9;
	public static final short FLOAT_TYPE = 10;
	public static final short BIT_TYPE = 11;
	public static final short DATETIME_TYPE = 12;
	public static final short DATETIME4_TYPE = 13;
	public static final short MONEY_TYPE = 14;
	public static final short MONEY4_TYPE = 15;
	public static final short NUMERIC_TYPE = 16;
	public static final short DECIMAL_TYPE = 17;
	public static final short VARCHAR_TYPE = 18;
	public static final short VARBINARY_TYPE = 19;
	public static final short LONG_TYPE = 20;
	public static final short SENSITIVITY_TYPE = 21;
	public static final short BOUNDARY_TYPE = 22;
	public static final short VOID_TYPE = 23;
	public static final short USHORT_TYPE = 24;
	public static final short UNICHAR_TYPE = 25;
	public static final short BLOB_TYPE = 26;
	public static final short DATE_TYPE = 27;
	public static final short TIME_TYPE = 28;
	public static final short UNITEXT_TYPE = 29;
	public static final short BIGINT_TYPE = 30;

	public static final int MAX_BYTES_PER_CHAR = 3;

  static String ocsVersion = "-15_0";
  

	/**
	 * Loads only when an OCS name is set. The library name comes from ocsVersion, not from that
	 * value, so "sybasenative-15_0" maps to libsybasenative-15_0.so on Linux or
	 * sybasenative-15_0.dll on Windows.
	 */
	public static final void loadLibraries(CustomerDatabaseParams params) {
		String ocsName = params.getSybaseOcs();
		String libname;
		if (ocsName != null) {
			libname = "sybasenative" + ocsVersion;
			System.loadLibrary(libname);
		}
	}


	/**
	 * Returns the native context handle. 0 means failure, and in that case the native message is
	 * appended to errorMsg.
	 */
	public static long init(String table, String server, String username, String password, StringBuilder errorMsg, int identityOption) {
		ByteBuffer msgBuffer = ByteBuffer.allocateDirect(ERRMSG_LEN);
		int version = 12;
		if( ocsVersion.equals("-15_0") ) {
			version = 15;
		}
		version = 15;
		long ctx = init(toByteBuffer(table), toByteBuffer(server), toByteBuffer(username), 
				toByteBuffer(password), 
				msgBuffer, identityOption, version);
		if( ctx == 0 ) {
			cvtMessage(msgBuffer, errorMsg);
		}
		return ctx;
	}

	/**
	 * The buffer's current position is passed as the number of filled bytes, so the buffer must
	 * not be flipped before this call.
	 */
	public static int writeRows(long ctx, ByteBuffer buffer, int numColumns) {
		return writeRows(ctx, buffer, buffer.position(), numColumns);
	}

	/**
	 * Splits the value into chunks of buffer.capacity(). With capacity 1000 and valueLen 2500 it
	 * writes 1000, 1000 and 500 bytes. Only ERROR gives false; SUCCESS and WARNING count as
	 * success.
	 */
	public static boolean writeLOB(long ctx, ByteBuffer buffer, byte[] value, int valueLen) {
		// if the value is longer than size of the buffer we need
		// to break it up and write the long value successively.
		int ret = END_DATA;	// Edge case: an empty LOB will make writePartialLOB
												// not to be called and then we won't know if it was a
												// success. Then we set the return status to a success
												// value as initial value.
		for (int offset = 0; offset < valueLen; offset += buffer.capacity()) {
			// Resets the position to 0, so after the put the position equals the chunk length
			// passed below.
			buffer.clear();
			buffer.put(value, offset, Math.min(valueLen - offset, buffer.capacity()));
			ret = writePartialLOB(ctx, buffer, buffer.position());
			if (ret == ERROR || ret == END_DATA) {
				// don't continue writing parts of the value after an error,
				// and don't continue if all data for the value has been sent.
				break;
			}
		}
		// Leaves the buffer empty for the next caller, even after an error.
		buffer.clear();
		return ret != ERROR;
	}


	/**
	 * A negative result means failure and appends the native message to errorMsg. Otherwise the
	 * result is returned unchanged.
	 */
	public static int exit(long ctx, StringBuilder errorMsg) {
		ByteBuffer msgBuffer = ByteBuffer.allocateDirect(ERRMSG_LEN);
		int rows_xfer = exit(ctx, msgBuffer);
		if( rows_xfer < 0 ) {
			cvtMessage(msgBuffer, errorMsg);
		}
		return rows_xfer;
	}

	private static native int exit(long ctx, ByteBuffer msgBuffer) ;
	public static native int commit(long ctx, ByteBuffer msgBuffer) ;
	public static native boolean hasError(long ctx);

	/**
	 * Returns an empty string when the native side reports no bytes. Only the first numBytes bytes
	 * are decoded.
	 */
	public static String getErrorMsg(long ctx) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(ERRMSG_LEN);
		String msg = "";
		int numBytes = getErrorMsg(ctx, buffer);
		if (numBytes > 0) {
			byte[] msgBytes = new byte[numBytes];
			buffer.rewind();
			buffer.get(msgBytes);
			msg += toString(msgBytes);
		}
		return msg;
	}
	private static native int getErrorMsg(long ctx, ByteBuffer msgBuffer);
	private static native long init(ByteBuffer table, ByteBuffer server, ByteBuffer username, ByteBuffer password, ByteBuffer msgBuffer, int identityOption, int version);
	private static native int writeRows(long ctx, ByteBuffer buffer, int position, int numColumns);
	private static native int writePartialLOB(long ctx, ByteBuffer buffer, int position);
	private static void cvtMessage(ByteBuffer msgBuffer, StringBuilder errorMsg) {
		byte[] msgBytes = new byte[ERRMSG_LEN];
		msgBuffer.rewind();
		msgBuffer.get(msgBytes);
		errorMsg.append(toString(msgBytes));
	}

	private static ByteBuffer toByteBuffer(String s) {
		// Sized for at most MAX_BYTES_PER_CHAR encoded bytes per char plus the zero terminator, so
		// "abc" gets 10 bytes.
		ByteBuffer buf = ByteBuffer.allocateDirect(s.length()*MAX_BYTES_PER_CHAR + 1);
		try {
			String currentCustomerDatabaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
			CharsetCharacteristics databaseDefaultCharsetCharacteristics = MetadataManager.getMetadataManager().getDatabaseDefaultCharsetCharacteristics(currentCustomerDatabaseName);
			buf.put(databaseDefaultCharsetCharacteristics.getEncodingConverter().convertToBytes(s));
		} catch (Error e) {
			// If the database charset lookup throws an Error, the platform default charset is used
			// instead.
			buf.put(s.getBytes());
		}
		// Zero terminator, counted in the +1 of the allocation.
		buf.put((byte) 0);
		return buf;
	}

	private static String toString(byte[] b) {
		int len;
		// The text ends at the first zero byte, or at the array end when there is none.
		for (len = 0; len < b.length && b[len] != 0; len++);
		try {
			String currentCustomerDatabaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
			CharsetCharacteristics databaseDefaultCharsetCharacteristics = MetadataManager.getMetadataManager().getDatabaseDefaultCharsetCharacteristics(currentCustomerDatabaseName);
			return databaseDefaultCharsetCharacteristics.getEncodingConverter().convertToString(b, 0, len);
		} catch (Error e) {
			// Same fallback as toByteBuffer: the platform default charset.
			return new String(b, 0, len);
		}
	}
}
