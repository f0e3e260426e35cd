/*
 * Queries sys.dm_db_log_stats for the connection's current database and turns its five LSN columns
 * into CurrentPosition values through MssqlBookmarkBuilder.constructCurrentPosition. The values
 * are returned as one SysDmDbLogStats. An empty result throws
 * UnexpectedQueryResultNecessityException, and SQL errors are wrapped in EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SysDmDbLogStatsDao {

    public SysDmDbLogStats extractSysDmDbLogStats(Connection customerDatabaseConnection) throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = customerDatabaseConnection.createStatement();
            String sql = "select log_min_lsn, log_end_lsn, log_backup_lsn, log_checkpoint_lsn, log_recovery_lsn from sys.dm_db_log_stats(db_id())";
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // The LSN columns are read as strings, so the String overload of
                // constructCurrentPosition is used, while SysDatabaseRecoveryStatusDao passes a
                // BigDecimal. There is no wasNull check, so a NULL column reaches that overload as
                // a null string.
                String logMinLsnString = rs.getString("log_min_lsn");
                String logEndLsnString = rs.getString("log_end_lsn");
                String logBackupLsnString = rs.getString("log_backup_lsn");
                String logCheckpointLsnString = rs.getString("log_checkpoint_lsn");
                String logRecoveryLsnString = rs.getString("log_recovery_lsn");

                // All five positions have the same type, so the constructor call below must keep
                // this order (min, end, backup, checkpoint, recovery). Swapping two arguments
                // would still compile but would silently misassign positions.
                CurrentPosition logMinLsn = MssqlBookmarkBuilder.constructCurrentPosition(logMinLsnString);
                CurrentPosition logEndLsn = MssqlBookmarkBuilder.constructCurrentPosition(logEndLsnString);
                CurrentPosition logBackupLsn = MssqlBookmarkBuilder.constructCurrentPosition(logBackupLsnString);
                CurrentPosition logCheckpointLsn = MssqlBookmarkBuilder.constructCurrentPosition(logCheckpointLsnString);
                CurrentPosition logRecoveryLsn = MssqlBookmarkBuilder.constructCurrentPosition(logRecoveryLsnString);
                
                return new SysDmDbLogStats(logMinLsn, logEndLsn, logBackupLsn, logCheckpointLsn, logRecoveryLsn);
            }
            else {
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
