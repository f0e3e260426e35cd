/*
 * Reads sys.dm_tran_current_transaction on the given connection and returns the transaction_id of
 * the first row as a SysDmTranCurrentTransaction. An empty result throws
 * UnexpectedQueryResultNecessityException and SQL errors are wrapped in EnvironmentUserException.
 * The result set and statement are closed in finally on either path.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SysDmTranCurrentTransactionDao {

    public SysDmTranCurrentTransaction extractCurrentTransaction(Connection customerDatabaseConnection) throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = customerDatabaseConnection.createStatement();
            String sql = "select * from sys.dm_tran_current_transaction";
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // getLong gives 0 for a NULL column, and no wasNull check tells that apart from a
                // real id of 0.
                long transactionId = rs.getLong("transaction_id");
                return new SysDmTranCurrentTransaction(transactionId);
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
