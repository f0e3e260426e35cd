package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Of the collection steps, only the time zone is written here; every other override returns
 * without writing anything, so those sections of the report stay empty for DB2 on z/OS.
 */
class Db2zSupportInfoCollector extends DbSupportInfoCollector {

    protected Db2zSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter writer) throws IOException {
        // TODO Implement VRMF checking for DB2z
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter writer) throws SQLException, EnvironmentUserException {
        // TODO Implement encoding/codepage check for DB2z
    }

    @Override
    protected void collectDbConfig(Connection connection, PrintWriter writer) throws IOException, SQLException {
        // TODO Implement config info check for DB2z
    }

    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter writer) throws SQLException {
        // SYSIBM.SYSDUMMY1 has exactly one row, so this returns a single value: the time zone of
        // the DB2 server.
        String query = "SELECT CURRENT_TIMEZONE FROM SYSIBM.SYSDUMMY1";
        printQuery(writer, connection, query);
    }

    @Override
    protected void collectDbConnections(Connection connection, PrintWriter writer) throws IOException, SQLException {
        // TODO Implement connection info check for DB2z
    }

    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog, PrintWriter writer,
            CustomerDatabaseParams emEnv) throws SQLException, IOException {
        // TODO Implement native table info check for DB2z
    }
}
