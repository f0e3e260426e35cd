/*
 * Wraps a native Sybase library behind static Java methods: the library is loaded first, init
 * opens a native context handle, rows and LOB chunks are written through direct ByteBuffers
 * against that handle, and exit closes it and returns a count that is negative on failure. Strings
 * go to native code as NUL-terminated bytes in the current customer database's default charset,
 * and message bytes coming back are decoded the same way up to the first zero byte. Every native
 * call after init takes the same ctx handle.
 */
package com.galtetix.ts.util.sybase;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.nio.ByteBuffer;

/**
 * This class provides a list of constants and native method declarations that are
 * used to map the Sybase native API.
 */
public class SybaseNativeApi {

	// Sybase native function return value constants
	public static final int SUCCESS = 0;
	/**
	 * writeLOB checks writePartialLOB results against ERROR and END_DATA; any other value keeps
	 * its loop going.
	 */
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int END_DATA = 3;
	
	// Buffer size for a single error message string
    public static final int ERRMSG_LEN   = 1000;
	
	public static final int NUMERIC_TYPE_LEN = 35;
	public static final int COLUMN_HEADER_SIZE = 8;
	
	// Sybase native column data types constants
    public static final short CHAR_TYPE          =  0;
    public static final short BINARY_TYPE        =  1;
    public static final short LONGCHAR_TYPE      =  2;
    public static final short LONGBINARY_TYPE    =  3;
    public static final short TEXT_TYPE          =  4;
    public static final short IMAGE_TYPE         =  5;
    public static final short TINYINT_TYPE       =  6;
    public static final short SMALLINT_TYPE      =  7;
    public static final short INT_TYPE           =  8;
    public static final short REAL_TYPE          =  9;
	public static final short FLOAT_TYPE         = 10;
    public static final short BIT_TYPE           = 11;
    public static final short DATETIME_TYPE      = 12;
    public static final short DATETIME4_TYPE     = 13;
    public static final short MONEY_TYPE         = 14;
	public static final short MONEY4_TYPE        = 15;
    public static final short NUMERIC_TYPE       = 16;
    public static final short DECIMAL_TYPE       = 17;
    public static final short VARCHAR_TYPE       = 18;
    public static final short VARBINARY_TYPE     = 19;
    public static final short LONG_TYPE          = 20;
	public static final short SENSITIVITY_TYPE   = 21;
    public static final short BOUNDARY_TYPE      = 22;
    public static final short VOID_TYPE          = 23;
	public static final short USHORT_TYPE	 	 = 24;
    public static final short UNICHAR_TYPE       = 25;
    public static final short BLOB_TYPE          = 26;
    public static final short DATE_TYPE          = 27;
    public static final short TIME_TYPE          = 28;
    public static final short UNITEXT_TYPE       = 29;	
	public static final short BIGINT_TYPE        = 30;
	
	// UTF-8 maximum bytes per character size.
     public static final int MAX_BYTES_PER_CHAR = 3;
	 
	/**
	 * Suffix appended to the library base name, so loadLibraries asks System.loadLibrary for
	 * sybasenative-15_0, which maps to a platform file such as libsybasenative-15_0.so on Linux.
	 */
	static String ocsVersion = "-15_0";
     	 
	public static final void loadLibraries(CustomerDatabaseParams params)  {
		String ocsName = params.getSybaseOcs();

		// Only whether an OCS name is configured matters here; its value does not choose the
		// library.
		if (ocsName != null){
			 
			String libname = "sybasenative" + ocsVersion;
			System.loadLibrary(libname);
		}
	}

	public static long init(String table, String server, String username, String password, 
                        StringBuilder errorMsg, int identityOption) {
        	
		// Direct buffer that native init fills with a message when it fails.
		ByteBuffer msgBuffer = ByteBuffer.allocateDirect(ERRMSG_LEN);
        	
        	int version = 12;
        	if (ocsVersion.equals("-15_0")) { version = 15; }		//hardcode 15 
       		
        version = 15;   
        	long ctx = init(toByteBuffer(table), toByteBuffer(server), toByteBuffer(username),
                     toByteBuffer(password), msgBuffer, identityOption, version);

        // A zero handle signals failure; the caller gets 0 back with the decoded message appended
        // to errorMsg.
        if (ctx == 0) {
            cvtMessage(msgBuffer, errorMsg);
        }

		return ctx;
	}
	
	public static int writeRows(long ctx, ByteBuffer buffer, int numColumns) {
		// The buffer's position is passed as the number of filled bytes, so callers must leave it
		// at the end of the written rows rather than flipping it.
		return writeRows(ctx, buffer, buffer.position(), numColumns);
	}

	public static boolean writeLOB(long ctx, ByteBuffer buffer, byte[] value, int valueLen) {
	
		boolean success = true;
	
		// Write one buffer's capacity per iteration
		int offset = 0;
		// Starting at END_DATA means an empty value (valueLen 0) skips the loop and returns true.
		int ret = SybaseNativeApi.END_DATA; 
		
		while (offset < valueLen) {

			buffer.clear();
			// Example with capacity 1000 and valueLen 2500: chunks of 1000, 1000 and 500 bytes
			// from offsets 0, 1000 and 2000; the position after put is the chunk length handed to
			// the native call.
			buffer.put(value, offset, Math.min(valueLen - offset, buffer.capacity()));
			
			ret = writePartialLOB(ctx, buffer, buffer.position());

			if (ret == SybaseNativeApi.ERROR || ret == SybaseNativeApi.END_DATA) { break; }
			
			// Advancing by capacity matches the chunk size for all but the last chunk, after which
			// offset reaches or passes valueLen and the loop ends.
			offset = offset + buffer.capacity();
		}
		
		// Leaves the caller's buffer empty for its next use.
		buffer.clear();
		

		// Only an ERROR result counts as a failure; END_DATA marks the end of the LOB.
		if (ret == SybaseNativeApi.ERROR) {
			success = false;
		}
		
		return success; 
	}
	
	public static int exit(long ctx, StringBuilder errorMsg) {

		 ByteBuffer msgBuffer = ByteBuffer.allocateDirect(ERRMSG_LEN);
         int rows_xfer = exit(ctx, msgBuffer);

		// A negative count means native exit failed and filled msgBuffer.
		if (rows_xfer < 0) { 
			cvtMessage(msgBuffer, errorMsg);  
		}
						
		return rows_xfer;
		
	}
	
	
	private static native int exit(long ctx, ByteBuffer msgBuffer);
	public static native int commit(long ctx, ByteBuffer msgBuffer);
	public static native boolean hasError(long ctx);
	

	public static String getErrorMsg(long ctx) {

		String msg = "";

		ByteBuffer buffer = ByteBuffer.allocateDirect(ERRMSG_LEN);
					
		int numBytes = getErrorMsg(ctx, buffer);
		
		// numBytes is the count the native side wrote; those bytes are read from the buffer start,
		// and zero or a negative count leaves the empty string.
		if (numBytes > 0) {
			
			byte[] msgBytes = new byte[numBytes];
			buffer.rewind();
			buffer.get(msgBytes);
			msg = msg + toString(msgBytes);
			
		}	
		
		return msg;
		
	}	
	
	private static native int getErrorMsg(long ctx, ByteBuffer buffer);
	


	
	private static native long init(ByteBuffer table, ByteBuffer server, ByteBuffer username,
									ByteBuffer password, 
									ByteBuffer msgBuffer,
                                    int identityOption, int version);

	private static native int writeRows(long ctx, ByteBuffer buffer, int position, int numColumns);

	private static native int writePartialLOB(long ctx, ByteBuffer buffer, int position);
	
    private static void cvtMessage(ByteBuffer msgBuffer, StringBuilder errorMsg) {
        // Reads the whole buffer; toString then cuts the text at the first zero byte.
        byte[] msgBytes = new byte[ERRMSG_LEN];
        msgBuffer.rewind();
        msgBuffer.get(msgBytes);
        errorMsg.append(toString(msgBytes));
    }


	private static ByteBuffer toByteBuffer(String s) {
		// Room for three encoded bytes per char plus the terminator, e.g. 10 bytes for "abc"; an
		// encoding that needs more makes put throw BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocateDirect(s.length() * MAX_BYTES_PER_CHAR + 1);
		// The charset comes from the current customer database, so the metadata manager must
		// already know which database is current.
		String currentCustomerDatabaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
		CharsetCharacteristics databaseDefaultCharsetCharacteristics = MetadataManager.getMetadataManager().getDatabaseDefaultCharsetCharacteristics(currentCustomerDatabaseName);
		buf.put(databaseDefaultCharsetCharacteristics.getEncodingConverter().convertToBytes(s));
		buf.put((byte) 0);	// null terminate
		
		return buf;
	}

	private static String toString(byte[] b) {
		int len = 0;
		// len ends at the first zero byte, or at the array length if there is none.
		while (len < b.length && b[len] != 0) { len++; }
		
		String currentCustomerDatabaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
		CharsetCharacteristics databaseDefaultCharsetCharacteristics = MetadataManager.getMetadataManager().getDatabaseDefaultCharsetCharacteristics(currentCustomerDatabaseName);
		return databaseDefaultCharsetCharacteristics.getEncodingConverter().convertToString(b, 0, len);
	}

}
