/*
 * Runs JDBC apply against Netezza by passing its arguments unchanged to JdbcApply and overriding
 * its database hooks. No SQLException is ever classed as a duplicate key or a lock error, batches
 * are never created, DDL runs through a plain execute, and nothing happens after a table refresh.
 */
package com.galtetix.ts.target.apply.netezza;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Jdbc apply object for Netezza target.
 */
public class NetezzaJdbcApply extends JdbcApply {


    public NetezzaJdbcApply(String subName,
                            TargetPublisherProxy targetInfo,
                            boolean isForRefresh,
                            TargetApplyNode node) {
        // All four arguments go to JdbcApply unchanged, and this class adds no state of its own.
        super(subName, targetInfo, isForRefresh, node);
    }

    /**
     * @see JdbcApply#isDuplicateKeyException
     */
    @Override
    protected boolean isDuplicateKeyException(SQLException e) {
        // Always false, so no SQL error is ever treated as a duplicate key here.
        return false;
    }

    /**
     * @see JdbcApply#createJdbcBatch(java.sql.PreparedStatement, com.galtetix.ts.data.operation.OperationType, boolean)
     */
    @Override
    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement,
                                        OperationType applyOpType,
                                        boolean isApplyingUowOptimistically) {
        // Batching is not supported for Netezza JDBC apply, and any call throws
        // NecessityException.
        throw new NecessityException();
    }

    /**
     * @see JdbcApply#executeDdlStatement(java.sql.Statement, java.lang.String)
     */
    @Override
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException {
        // Runs the DDL text directly on the given statement, and any failure reaches the caller as
        // SQLException.
        stmt.execute(sql);
    }

    /**
     * @see JdbcApply#isDatabaseLockException(java.sql.SQLException)
     */
    @Override
    protected boolean isDatabaseLockException(SQLException sqle) {
        // Always false, so no SQL error is ever treated as a lock conflict.
        return false;
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {
        // nothing to do for Netezza JDBC Apply
    }
}
