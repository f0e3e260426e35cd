/*
 * Declares the Java side of a native interface with three parts: fixed ids and names for a log
 * node and a log set, buffer sizes and error codes shared with the nznative library, and three
 * static native methods. loadLibraries must run before any native method is called, otherwise the
 * JVM throws UnsatisfiedLinkError. ptsOpenApply returns a long, which is the same type as the hLog
 * argument taken by ptsGetNextTx and ptsClose. Each call that reports errors takes a
 * caller-supplied ByteBuffer for them.
 */
package com.galtetix.ts.util.netezza;

import java.nio.ByteBuffer;

public class NetezzaNativeApi {

	static public final int LOG_NODE_ID = 1;
	static public final String LOG_NODE_NAME = "LOG";

	static public final int LOG_SET_ID = 1;
	static public final String LOG_SET_NAME = "LOG";

	// the native methods below are provided by the nznative library
	public static void loadLibraries() {
		System.loadLibrary("nznative");
	}

	// sizes and error codes shared with the native library
	public static final int SIZEOF_PTSERRNUM = 4;
	public static final int PTSERROR_TEXT_LEN = 1024;
	/**
	 * An error record is a 4-byte number followed by 1024 bytes of text, 1028 bytes in all.
	 */
	public static final int SIZEOF_PTSERR = SIZEOF_PTSERRNUM + PTSERROR_TEXT_LEN;
	/**
	 * 1024 * 1024 is 1,048,576 bytes. The SQL size on the next line is 10 * 1024 * 1024, which is
	 * 10,485,760 bytes.
	 */
	public static final int INITIAL_SIZEOF_CHEADER = 1024 * 1024;
	public static final int INITIAL_SIZEOF_SQL = 10 * 1024 * 1024;

	/**
	 * Eighteen codes, numbered contiguously from 0 through 17.
	 */
	public static final int PTSERROR_UNKNOWN = 0;
	public static final int PTSERROR_INVALID_REPLSET = 1;
	public static final int PTSERROR_INVALID_REPLSOURCE = 2;
	public static final int PTSERROR_INVALID_REPLTX = 3;
	public static final int PTSERROR_INVALID_REPLDATATYPE = 4;
	public static final int PTSERROR_MEMORY = 5;
	public static final int PTSERROR_INVALID_PTSBASE = 6;
	public static final int PTSERROR_INVALID_VERSION = 7;
	public static final int PTSERROR_INVALID_TARGET = 8;
	public static final int PTSERROR_INVALID_HANDLE = 9;
	public static final int PTSERROR_WRITESQL_FAILURE = 10;
	public static final int PTSERROR_INVALID_DATA = 11;
	public static final int PTSERROR_INVALID_CSN = 12;
	public static final int PTSERROR_CL_NOT_FOUND = 13;
	public static final int PTSERROR_CL_READ_ERROR = 14;
	public static final int PTSERROR_SQL_NOT_FOUND = 15;
	public static final int PTSERROR_SQL_READ_ERROR = 16;
	public static final int PTSERROR_CL_INVALID = 17;

	public static native long ptsOpenApply(long startCSN, ByteBuffer pError);

	public static native boolean ptsGetNextTx(long hLog, long lastCSN, long startTime, ByteBuffer sqlBuffer,
			ByteBuffer clBufer, ByteBuffer pError);

	public static native boolean ptsClose(long hLog);
}
