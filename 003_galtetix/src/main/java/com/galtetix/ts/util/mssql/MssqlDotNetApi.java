/*
 * Loads the native SMO bridge library that matches the detected SQL Server release and opens SMO
 * sessions through it. loadLibraries must run before any native method here, or the JVM throws
 * UnsatisfiedLinkError. initializeSmo works out a server address, either the configured host for
 * AlwaysOn or the name the connected server reports, adds the port, passes everything to the
 * native overload, and traces the call.
 */
package com.galtetix.ts.util.mssql;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Handles SMO access.
 */
public class MssqlDotNetApi {

    /**
     * Checks the release predicates in a fixed order, and 2008 and 2008 R2 share one library; any
     * release not listed raises NecessityException instead of loading a library.
     */
    static public void loadLibraries() {
        if (TsMssqlEnvironment.isSql2005()) {
            System.loadLibrary("mssql2005dotnetapi");
        } else if (TsMssqlEnvironment.isSql2008() || TsMssqlEnvironment.isSql2008R2()) {
            System.loadLibrary("mssql2008dotnetapi");
        } else if (TsMssqlEnvironment.isSql2012()) {
            System.loadLibrary("mssql2012dotnetapi");
        } else if (TsMssqlEnvironment.isSql2014()) {
            System.loadLibrary("mssql2014dotnetapi");
        } else if (TsMssqlEnvironment.isSql2016()) {
            System.loadLibrary("mssql2016dotnetapi");
        } else
            throw new NecessityException("Add a new library for the new version of the database and SMO");
    }

    static public boolean initializeSmo(Connection dbConnection, String userName, String password, String databaseName, String hostName, String port, long[] smoServer, long[] smoDatabase,
            String[] smoErrorMessage) throws SQLException {

        String serverName = null;
        // For AlwaysOn the caller's hostName is used as given; otherwise the instance name is
        // queried over dbConnection, which must therefore be open.
        if (TsMssqlEnvironment.isAlwaysOn()) {
            serverName = hostName;
        } else {
            serverName = MssqlNativeApi.getServerName(dbConnection);
        }
        // Produces server,port form, for example host INST with port "1433" becomes "INST,1433"; a
        // null serverName would become "null,1433".
        serverName += "," + port;
        boolean result = MssqlDotNetApi.initializeSmo(serverName, userName, password, databaseName, smoServer, smoDatabase, smoErrorMessage);

        // Logged after the native call returns, and without the password.
        Trace.traceAlways("initializeSmo serverName(" + serverName + ") userName(" + userName + ") databaseName(" + databaseName + ")");

        return result;
    }

    static native public boolean initializeSmo(String serverName, String userName, String password, String databaseName, long[] smoServer, long[] smoDatabase, String[] smoErrorMessage);

    static native public boolean scriptTableUsingSmo(long smoServer, long smoDatabase, String schemaName, String tableName, String[] scriptLines, String[] scriptErrors, String[] errorMessage);

    static native public boolean closeSmo(long smoServer, long smoDatabase, String[] errorMessage);

}
