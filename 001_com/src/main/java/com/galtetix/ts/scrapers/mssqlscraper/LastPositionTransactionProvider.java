/*
 * Gets the current log position from a transaction it opens itself. It begins a transaction, marks
 * a savepoint, and looks up this session's transaction id. With that id it reads the database
 * transaction's most recent savepoint LSN, then commits. A rollback in the outer finally runs on
 * every path.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmTranCurrentTransaction;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmTranCurrentTransactionDao;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmTranDatabaseTransactions;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmTranDatabaseTransactionsDao;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class LastPositionTransactionProvider implements LastPositionProvidable {

    @Override
    public CurrentPosition extract(Connection customerDatabaseConnection) throws EnvironmentUserException {
        try {
            try (Statement stmt = customerDatabaseConnection.createStatement()) {
                String sql = "begin tran";
                stmt.execute(sql);
                // Marking a savepoint gives the transaction a most recent savepoint LSN. That LSN
                // is read back below as the last position.
                sql = "save tran LastPosition";
                stmt.execute(sql);
                SysDmTranCurrentTransactionDao currentTransactionDao = new SysDmTranCurrentTransactionDao();
                // The current transaction id comes first so the database-transactions lookup
                // targets this session's own transaction, not another one.
                SysDmTranCurrentTransaction currentTransaction = currentTransactionDao.extractCurrentTransaction(customerDatabaseConnection);
                SysDmTranDatabaseTransactionsDao dao = new SysDmTranDatabaseTransactionsDao();
                SysDmTranDatabaseTransactions transaction = dao.extractTransaction(customerDatabaseConnection,
                                                                                   currentTransaction.getTransactionId());
                CurrentPosition lastPosition = transaction.getDatabaseTransactionMostRecentSavepointLsn();
                sql = "commit tran";
                stmt.execute(sql);
                // A JDBC commit on the connection follows the T-SQL commit tran.
                customerDatabaseConnection.commit();
                return lastPosition;
            }
            catch (SQLException e) {
                // Any SQLException from the statements or lookups surfaces as
                // EnvironmentUserException. The finally below still runs after it.
                throw new EnvironmentUserException(e);
            }
        }
        finally {
            // Runs after success as well, following the commits. After a failure it ends whatever
            // transaction was left open. A rollback failure replaces any exception thrown earlier.
            try {
                customerDatabaseConnection.rollback();
            }
            catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
        }
    }

}
