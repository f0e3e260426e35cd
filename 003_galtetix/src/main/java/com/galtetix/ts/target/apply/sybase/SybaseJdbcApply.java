/*
 * Supplies the JdbcApply hooks for this target. Duplicate keys are recognised by a single vendor
 * error code, and batches are SybaseJdbcBatch instances. Lock errors are never reported, so no
 * lock retry happens. DDL runs through Statement.execute, and a table refresh needs no follow-up.
 */
package com.galtetix.ts.target.apply.sybase;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class SybaseJdbcApply extends JdbcApply
{
    /**
     * Looked up through CharsetRegistry by the UTF-16BE name once, when the class loads, and
     * shared by all instances.
     */
    private static CharsetCharacteristics uniCharset = CharsetRegistry.findCharsetCharacteristicsByName("UTF-16BE");
    
    public SybaseJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh, TargetApplyNode node)
    {
        super(subName, targetInfo, isForRefresh, node);
    }

    protected boolean isDuplicateKeyException(SQLException e)
    {
        // Only the vendor error code is compared; the SQL state is not consulted.
        int sqlErrCode = e.getErrorCode();
        return 2601 == sqlErrCode;  // duplicate row exists in unique index
    }

    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
    {
        // The optimistic flag is inverted, so LOBs are closed after each execute only for units
        // applied pessimistically; batchLimit is inherited from JdbcApply.
        return new SybaseJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    public void onAfterTableRefresh() throws EnvironmentUserException
    {
        // Nothing to do after a table refresh.
    }
    
    protected boolean isDatabaseLockException(SQLException e)
    {
        return false;  // disable the lock exception retry
    }
    
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
    {
        stmt.execute(sql);
    }

}
