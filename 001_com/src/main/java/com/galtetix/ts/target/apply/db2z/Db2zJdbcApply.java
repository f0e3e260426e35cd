/*
 * Overrides the JdbcApply hooks for SQL text building, SQLException classification, batching, DDL,
 * reorg, range deletion and schema setting, and every one of them throws the unchecked
 * NecessityException when called. Construction succeeds, because the constructor only forwards its
 * arguments to JdbcApply. The only override that returns normally is onAfterTableRefresh, which
 * does nothing.
 */
package com.galtetix.ts.target.apply.db2z;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2zJdbcApply extends JdbcApply {

	/**
	 * Creates a new Db2zJdbcApply instance.
	 */
	public Db2zJdbcApply(String aSubConId, TargetPublisherProxy aTargetInfo,
			boolean isForRefresh, TargetApplyNode aNode) {
		// The subscription id, target info, refresh flag and node go to JdbcApply unchanged, and
		// this class keeps no state of its own.
		super(aSubConId, aTargetInfo, isForRefresh,  aNode);
	}
		
	@Override
	protected void appendColumnName(StringBuilder buffer,NativeColumnIF targetColumn, boolean isSummarizationColumn) { 
		throw new NecessityException("Not implemented");
	}
	
	@Override
	protected boolean isSkipColumn(TargetDmlOpIf dmlOp, Column targetColumn, int identityColumnIndex, ImageType imageType) { 
		throw new NecessityException("Not implemented");
	}
	
	@Override
	protected void appendSqlParameter(StringBuilder buffer, Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType, boolean isSummarizationColumn) { 
		throw new NecessityException("Not implemented");
	}

    /**
     * Returns neither true nor false: classifying a SQLException as a duplicate key, like the lock
     * check further down, makes the caller receive NecessityException from the classification call
     * itself.
     */
    @Override
    protected boolean isDuplicateKeyException(SQLException e) {
        throw new NecessityException("Not Implemented");
    }
	
	@Override
	protected boolean useStringForTargetCharColumn(ColumnIF column, TargetMappingContext targetMappingContext) { 
		throw new NecessityException("Not implemented");
	}
	
	@Override
	protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically) { 
		throw new NecessityException("Not implemented");
	}
		
	@Override
	protected boolean isDatabaseLockException(SQLException e) {
		throw new NecessityException("Not implemented");
	}
	  
    @Override 
    protected void executeDdlStatement(Statement stmt,String aCommand) throws SQLException { 
    	throw new NecessityException("Not implemented");
    }
  
    /**
     * Both executeReOrg overloads throw the same exception, one keyed by a DdlStatement and one by
     * a replicated DDL text operation, so neither path reaches the database.
     */
    @Override
    protected void executeReOrg(MetaDataSession databaseSession, DdlStatement ddlStatement) throws SQLException, EnvironmentUserException { 
    	throw new NecessityException("Not impplemented");
    }
	
	@Override
	protected void executeReOrg(MetaDataSession databaseSession,TargetReplicatedDDLTextOperation aTsDdlTextOp) throws SQLException, EnvironmentUserException { 
		throw new NecessityException("Not implemented");
	}
	
	/**
	 * No rows are deleted and the int row count is never produced, whatever table name or where
	 * clause is passed.
	 */
	@Override
	protected int deleteRanges(MetaDataSession databaseSession, String aQuotedTableName, String rangeWhereClause) throws SQLException  { 
		throw new NecessityException("Not implemented");
	}
	
 	@Override
 	 protected void setSchema(Statement stmt, String aSchemaName) throws ApplyException, EnvironmentUserException, SQLException { 
 		throw new NecessityException("Not implemented");
 	}

	/**
	 * Left empty, so a completed table refresh causes no extra work; unlike every other override
	 * here, it returns normally.
	 */
	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException {
	}
}
