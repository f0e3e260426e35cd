/*
 * Wraps the native reader library and adds two SQL helpers. The native calls report status as an
 * int code, and the constants give each code a name, with ERROR_MESSAGES at the same index holding
 * its resource key. parseSql splits a batch script into statements, and getServerName asks the
 * connected server for its name.
 */
package com.galtetix.ts.util.mssql;

import com.galtetix.ts.i18n.ResourceKey;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An interface to the native api.
 */
public class MssqlNativeApi {

    /**
     * Index-aligned with the code constants below: code 0 maps to ReaderSuccess, code 2 maps to
     * null because that code is unused, and code 10 maps to SynchNumberOfBytesError.
     */
    public static final ResourceKey[] ERROR_MESSAGES
        = new ResourceKey[] {
            ResourceKey.MssqlNativeApi_ReaderSuccess, ResourceKey.MssqlNativeApi_PrivilegeFailure,
            null, ResourceKey.MssqlNativeApi_ProcessFailure,
            ResourceKey.MssqlNativeApi_HandleNotFound, ResourceKey.MssqlNativeApi_EventFailure,
            ResourceKey.MssqlNativeApi_EOF, ResourceKey.MssqlNativeApi_ReadFileFuncFailure,
            ResourceKey.MssqlNativeApi_IOFailure, ResourceKey.MssqlNativeApi_NumberOfBytesError,
            ResourceKey.MssqlNativeApi_SynchNumberOfBytesError
        };

    public static final int NATIVE_READER_SUCCESS = 0;
    public static final int FAILED_TO_ADJUST_DEBUG_PRIVILEGE = 1;
    public static final int THIS_ERROR_IS_NOT_USED = 2;
    public static final int FAILED_TO_OPEN_PROCESS = 3;
    public static final int FAILED_TO_FIND_HANDLE = 4;
    public static final int FAILED_TO_CREATE_EVENT = 5;
    public static final int NATIVE_READER_EOF = 6;
    public static final int FAILED_TO_RUN_READFILE = 7;
    public static final int FAILED_TO_GET_OVERLAPPED = 8;
    public static final int FAILED_TO_READ_RIGHT_NUMBER_OF_BYTES = 9;
    public static final int FAILED_TO_READ_SYNCH_RIGHT_NUMBER_OF_BYTES = 10;

    /**
     * Must be called before any native method in this class.
     */
    static public final void loadLibraries() {
        System.loadLibrary("mssqlnativeapi");
    }

    static native public int nativeCheckRights(String[] errorMessage);

    static native public int nativeOpen(int openOptions, long processId, long[] handle, String[] errorMessage);

    static native public int nativeReadPage(long handle, long eventHandle, int pageNumber, ByteBuffer buffer, int[] usedPageNumber, String[] errorMessage);

    static native public int nativeClose(long handle, String[] errorMessage);

    /**
     * Splits on lines holding only uppercase GO, together with the whitespace around them, so
     * "A\nGO\nB\nGO" becomes ["A","B"] because split drops trailing empty pieces. Empty input
     * returns an empty array, and null is returned only when the split leaves one empty string.
     */
    public static String[] parseSql(String sqlQuery) {
        String[] querys = new String[0];
        if (sqlQuery.length() > 0) {
            querys = sqlQuery.split("(?m)\\s*^GO$\\s*");
            if (querys.length == 1 && querys[0].length() == 0)
                querys = null;
        }

        return querys;
    }


    /**
     * Runs one SERVERPROPERTY query and returns the first column of the first row; if there is no
     * row it throws AssertionError rather than returning null.
     */
    public static String getServerName(Connection dbConnection) throws SQLException, AssertionError {
        Statement stmt;
        ResultSet rs;
        stmt = dbConnection.createStatement();

        StringBuilder sqlQueryInterface = new StringBuilder("SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME "); 
        String sqlQuery = sqlQueryInterface.toString();
    
        rs = stmt.executeQuery(sqlQuery);
        if (rs.next()) {
            String serverName = rs.getString(1);
            rs.close();
            stmt.close();
            return serverName;
        } else {
            throw new AssertionError("'SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME' did not return any rows.");
        }
    }
}
