package com.galtetix.ts.util.oracle;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;

/**
 * JNI entry points of the Oracle native library. Most functions take a ByteBuffer together with the length of the
 * valid data in it.
 */
public class OracleNativeApi {

    /**
     * Passed to {@link #convertCharset(ByteBuffer, short[], short)}
     */
    public static final short CHARSET_ID_TO_IANA_CHARSET_NAME = 1;

    /**
     * Passed to {@link #convertCharset(ByteBuffer, short[], short)}
     */
    public static final short IANA_CHARSET_NAME_TO_CHARSET_ID = 2;

    /**
     * Not read by any code in this class; changing it affects only callers elsewhere.
     */
    public static final int ALIGNMENT = 8;

    private static final String DIRECT_PATH_LIBRARY = "oraclenativeapi";

    private static final String DIRECT_PATH_LIBRARY_ORACLE_8I = "oraclenativeapifor8i";

    /**
     * @return The encoding to use to pass string arguments to the JNI functions in this class
     */
    public static String getOCIEnvCharSet() {
        // String arguments to the JNI functions must be encoded in this charset before they are
        // placed in their ByteBuffers.
        final String OCIEnvCharSet;
        if (TsProperties.getRefreshInUnicode()) {
            // In Unicode mode the text is UTF-16 in the platform's own byte order, so the native
            // side can read the code units directly.
            if (Utils.isBigEndian()) {
                OCIEnvCharSet = "UTF-16BE";
            } else {
                OCIEnvCharSet = "UTF-16LE";
            }
        } else {
            OCIEnvCharSet = ByteBufferUtility.charsetName;
        }
        return OCIEnvCharSet;
    }

    /**
     * Load the appropriate native library. Depending on the Oracle version, we load one library or another.
     */
    public static void loadLibrary() {
        TsEnvironment environment = TsEnvironment.getEnvironment();
        // Only valid in an Oracle run: any other environment type makes this cast throw
        // ClassCastException.
        TsOracleEnvironment oraEnv = (TsOracleEnvironment) environment;

        // Must run before any native method of this class is called, or those calls throw
        // UnsatisfiedLinkError. System.loadLibrary adds the platform prefix and suffix to the bare
        // name.
        if (oraEnv.isVersionHigherThan8()) {
            System.loadLibrary(DIRECT_PATH_LIBRARY);
        } else {
            System.loadLibrary(DIRECT_PATH_LIBRARY_ORACLE_8I);
        }
    }

    /**
     * Static synchronized, so concurrent calls serialize on the OracleNativeApi class object.
     */
    public native static synchronized void initializeGlobals();

    public native static void connectToServer(ByteBuffer userName, int userNameLength, ByteBuffer oraSid,
            int oraSidLength, ByteBuffer serverName, int serverNameLength, ByteBuffer clientNCharCharsetBuffer,
            int clientNCharCharsetBufferLength, ByteBuffer clientCharCharsetBuffer, int clientCharCharsetBufferLength,
            boolean allowHighPrivsDPLOAD);

    public native static void initDirectPath(ByteBuffer userName, int userNameLength, ByteBuffer oraSid,
            int oraSidLength, ByteBuffer serverName, int serverNameLength, ByteBuffer tableName, int tableNameLength,
            short preserve);

    public native static void initColumnArray(ByteBuffer colFlags, int colCount, short pad);

    public native static void setRowData(ByteBuffer rows, int rowOffset, ByteBuffer cols, int colOffset);

    public native static void saveData(ByteBuffer cols, int rowCount);

    public native static void endDirectPath(ByteBuffer cols, int rowCount);

    public native static void disconnectFromServer(ByteBuffer dbsErrorMsg, int errorMsgOffset);

    public native static int getBufferOffset(ByteBuffer rows, int errorMsgOffset);

    public native static boolean convertCharset(ByteBuffer charsetName, short[] charsetId, short direction);

    /**
     * Connect to the database and execute a query.
     *
     * @param userName
     *            The user name to use to connect to the database
     * @param userNameLength
     *            The amount of valid information in the userName parameter.
     * @param password
     *            The password to use to connect to the database.
     * @param passwordLength
     *            The amount of valid information in the password parameter.
     * @param serverId
     *            The server to connect to
     * @param serverIdLength
     *            The amount of valid information in the buffer.
     * @param offset
     *            Offset passed to the native code.
     * @param countRowSetColumns
     *            Whether the row set columns are counted.
     * @return Whether the call succeeded.
     */
    public native static boolean connectAndExecuteQuery(ByteBuffer userName, int userNameLength, ByteBuffer password,
            int passwordLength, ByteBuffer serverId, int serverIdLength, int offset, boolean countRowSetColumns);

    /**
     * Called from native code to trace a message. Every Throwable is caught so that nothing
     * propagates back into the native caller. A null buffer becomes an empty string, so file
     * "x.c", line 42 and message "m" trace as "x.c line 42" followed by a newline and "m".
     */
    public static void jniTraceCallback(ByteBuffer fileName, int lineNumber, ByteBuffer message) {
        try {
            String fileNameStr = "";
            if (null != fileName) {
                fileNameStr = ByteBufferUtility.getString(fileName);
            }
            String messageStr = "";
            if (null != message) {
                messageStr = ByteBufferUtility.getString(message);
            }
            StringBuilder jniMessage = new StringBuilder();
            jniMessage.append(fileNameStr);
            jniMessage.append(" line ");
            jniMessage.append(lineNumber);
            jniMessage.append("\n");
            jniMessage.append(messageStr);
            Trace.traceAlways(jniMessage.toString());
        } catch (Throwable e) {
            Trace.traceAlways(e);
        }
    }
}
