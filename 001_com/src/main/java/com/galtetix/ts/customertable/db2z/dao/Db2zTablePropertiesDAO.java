package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablesInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DB2 for z/OS specific DAO for table properties. <br>
 * Extracting of non standard table properties that are not specified in the relational standard.
 */
public class Db2zTablePropertiesDAO {

    /**
     * Alter the specified table and set the DATA_CAPTURE attribute to 'Y'.
     * 
     * @param customerDatabaseConnection the connection to the database
     * @param dbTableName the name of the table that will be altered
     * @throws EnvironmentUserException if SQL error occur.
     */
    public void alterDataCaptureToOn(final Connection customerDatabaseConnection, final DbTableName dbTableName)
        throws EnvironmentUserException {
        // The table name is appended rather than bound as a parameter because JDBC cannot bind
        // identifiers in DDL. It relies on the escaped form of the name for quoting.
        final StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        sql.append(dbTableName.getFullTableNameEscaped());
        sql.append(" DATA CAPTURE CHANGES");
        // try-with-resources closes the statement on both success and failure. Any SQLException is
        // rethrown wrapped, so callers only ever see EnvironmentUserException.
        try (Statement stmt = customerDatabaseConnection.createStatement()) {
            // The timeout must be set before execute for it to apply to this statement.
            TSUtils.setQueryTimeOut(stmt);
            stmt.execute(sql.toString());
        } catch (SQLException sqlException) {
            throw new EnvironmentUserException(sqlException);
        }
    }

    /**
     * Alter the specified table and set the DATA_CAPTURE attribute to "NO".
     * 
     * @param customerDatabaseConnection the connection to the database
     * @param dbTableName the name of the table that will be altered
     * 
     * @throws EnvironmentUserException if SQL error occur.
     */
    public void alterDataCaptureToOff(final Connection customerDatabaseConnection,
        final DbTableName dbTableName) throws EnvironmentUserException {
        // Same steps as alterDataCaptureToOn; only the trailing DATA CAPTURE clause differs.
        final StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        sql.append(dbTableName.getFullTableNameEscaped());
        sql.append(" DATA CAPTURE NONE");
        try (Statement stmt = customerDatabaseConnection.createStatement()) {
            TSUtils.setQueryTimeOut(stmt);
            stmt.execute(sql.toString());
        } catch (SQLException sqlException) {
            throw new EnvironmentUserException(sqlException);
        }
    }

    /**
     * Lock the table in share mode.
     * 
     * @param customerDatabaseConnection the connection to the database
     * @param dbTableName the name of the table that will be locked
     * @throws EnvironmentUserException if SQL error occur.
     */
    public void lockTable(final Connection customerDatabaseConnection, final DbTableName dbTableName)
        throws EnvironmentUserException {
        // No commit or rollback is issued here, so the share lock stays with the connection's
        // current unit of work after this method returns.
        final StringBuilder sql = new StringBuilder();
        sql.append("LOCK TABLE ");
        sql.append(dbTableName.getFullTableNameEscaped());
        sql.append(" IN SHARE MODE");
        try (Statement stmt = customerDatabaseConnection.createStatement()) {
            TSUtils.setQueryTimeOut(stmt);
            stmt.execute(sql.toString());
        } catch (SQLException sqlException) {
            throw new EnvironmentUserException(sqlException);
        }
    }

    /**
     * Checks if DATA CAPTURE flag is on for the specified table.
     * 
     * @param customerDatabaseConnection the connection to the database
     * @param dbTableName the name of the table to be checked
     * @return returns TRUE when DATA CAPTURE flag is set to YES.
     * @throws TableCaptureException if errors occurred when fetching information from Db2z system
     *         tables.
     */
    public boolean isDataCaptureOn(final Connection customerDatabaseConnection,
        final DbTableName dbTableName) throws TableCaptureException {
        // The catalog row is read again on every call; nothing is cached. Failures surface as
        // TableCaptureException, unlike the ALTER and LOCK methods.
        final Db2zSysibmSystablesDAO dao = new Db2zSysibmSystablesDAO();
        final Db2zSysibmSystablesInfo systables =
            dao.extractSysibmSystablesInfo(customerDatabaseConnection, dbTableName);
        return systables.isDataCapture();
    }

}
