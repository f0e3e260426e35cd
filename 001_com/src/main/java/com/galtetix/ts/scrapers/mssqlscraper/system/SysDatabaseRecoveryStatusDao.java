/*
 * Reads last_log_backup_lsn from sys.database_recovery_status for the connection's current
 * database, filtered by db_id(). It wraps the value, which may be null, in a
 * SysDatabaseRecoveryStatus. A missing row throws UnexpectedQueryResultNecessityException, and SQL
 * failures become EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SysDatabaseRecoveryStatusDao {

    public SysDatabaseRecoveryStatus extractSysDatabaseRecoveryStatus(Connection customerDatabaseConnection) throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = customerDatabaseConnection.createStatement();
            String sql = "select last_log_backup_lsn from sys.database_recovery_status where database_id=db_id()";
            rs = stmt.executeQuery(sql);
            // Only the first row is read; the db_id() filter selects a single database.
            if (rs.next()) {
                BigDecimal lastLogBackupLsnNumber = rs.getBigDecimal("last_log_backup_lsn");
                final CurrentPosition lastLogBackupLsn;
                // wasNull reports on the column read last, so it must come right after
                // getBigDecimal. A NULL column gives a null LSN, which SysDatabaseRecoveryStatus
                // treats as not backed up.
                if (rs.wasNull()) {
                    lastLogBackupLsn = null;
                }
                else {
                    lastLogBackupLsn = MssqlBookmarkBuilder.constructCurrentPosition(lastLogBackupLsnNumber);
                }
                return new SysDatabaseRecoveryStatus(lastLogBackupLsn);
            }
            else {
                // The finally block runs for this throw as well, so the result set and statement
                // are still closed.
                throw new UnexpectedQueryResultNecessityException(sql);
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }
}
