package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for native (refresh) applies.
 */

public abstract class NativeApply extends Apply {

	/**
	 * Set only when a mapping context is passed; otherwise schema, tableName and
	 * targetMappingContext stay null.
	 */
	protected String schema;
	protected String tableName;
	protected TargetMappingContext targetMappingContext;
	
	/**
	 * A null mapping context is accepted here, but the index helpers below read
	 * targetMappingContext, schema and tableName, so they need a non-null context.
	 */
	public NativeApply(TargetApplyNode node, TargetMappingContext mappingContext) {
		super(node);
		if (mappingContext != null) {
			targetMappingContext = mappingContext;
			schema = targetMappingContext.getTargetTableFullName().getSchemaName();
			tableName = targetMappingContext.getTargetTableFullName().getTableName();
		}
	}
	
	/**
	 * Verifies the path of the fastload directory (the directory through which we 
	 * send all data when working with the fastlod utility).
	 * 
	 * @param path the fastload directory path
	 * @return a message if something is wrong with the fastlod path, null if everything is fine
	 */
	public static final LocalizableString verifyFastlodPath(String path) {
		// Returns null when the path is an existing directory, otherwise a message saying which
		// check failed. Existence is checked first, so a missing path never gets the "must be
		// directory" message.
		File dir = new File(path);
		if (!dir.exists()) {
			return new LocalizableString(ResourceKey.NativeApply_RefreshLoaderPath_doesNotExist);
		}
		if (!dir.isDirectory()) {
			return new LocalizableString(ResourceKey.NativeApply_RefreshLoaderPath_mustBeDirectory);
		}
		return null;
	}
	
	/** Extracts the current values in the target table for the columns of the given op.
	 * Not supported by this apply.
	 * @throws ApplyException 
	 */
	@Override
	public void extractTargetValues(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, List<ReusableDataWrapper> targetValues) throws ApplyException {
		// AssertionError is thrown whether or not JVM assertions are enabled.
		throw new AssertionError();
	}
	
	/** Applies the supplied DDL statement
	 * 
	 * @param databaseSession
	 * @param ddlStatement
	 * @throws ApplyException
	 */
	@Override
	public void applyDdl(MetaDataSession databaseSession, DdlStatement ddlStatement, boolean commit) throws ApplyException, EnvironmentUserException {
		throw new NecessityException("Should not be executed");
	}
	@Override
	public void applyDdl(MetaDataSession dbSession, TargetReplicatedDDLTextOperation ddlTextOp, boolean commit) throws ApplyException, EnvironmentUserException {
		throw new NecessityException("Should not be executed");
	}

	/** rollback the apply, if possible
	 */
	@Override
	public void rollbackApply(MetaDataSession databaseSession) {
		// by default, a fastload apply will not support rollback, unless handled in the overriding class
		assert(false);
	}

	/**
	 * drop indexes on the target table
	 * @param databaseSession
	 * @param createStmts statements recreating the indexes
	 * @param dropStmts statements dropping the indexes
	 * @return true if successful, false if not
	 * @throws SQLException
	 */
	protected boolean dropOrDisableIndex(MetaDataSession databaseSession, ArrayList<String> createStmts, ArrayList<String> dropStmts) throws SQLException {
		// createStmts must line up with dropStmts by index: on a failed drop at position i,
		// entries 0 to i-1 of createStmts are run to restore the indexes already dropped.
		Statement stmt;
		for (int i = 0; i < dropStmts.size(); i++) {
			String dropSql = dropStmts.get(i);
			stmt = databaseSession.getDbConnection().createStatement();
			try {
				stmt.execute(dropSql);
			}
			catch (SQLException e) {
				Trace.traceAlways("Unable to execute:" + dropSql);
				Trace.traceAlways(e);
				
				// Reuses the statement whose drop just failed; it is closed in the finally block
				// after the restores. A failing restore propagates as SQLException and skips the
				// warning event.
				for (int j = 0; j < i; j++) {
					String createIndexSql = createStmts.get(j);
					stmt.execute(createIndexSql);
				}
				
				EventLogger.logTargetEvent(EventType.W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE,
						new Object[] {
							targetMappingContext.getTargetTableFullName().getFullTableName(),
							TransformationServerProduct.getProductName()
						},
						null,
						targetMappingContext.getSubName(), getClass());
				// False means the table is left with its original indexes and the caller should
				// load with them in place.
				return false;
			}
			finally {
				stmt.close();
			}
		}
		return true;
	}
	/**
	 * Statements are joined with the platform line separator, so no single statement may contain
	 * that separator or createIndexFromPB would split it apart.
	 */
	protected void writeCreateIndexStmtsToPB(MetaDataSession databaseSession, ArrayList<String> createStmts) throws SQLException {
		// With nothing to recreate, no event is logged and the stored recovery SQL is left
		// untouched.
		if (createStmts.size() == 0) return;
		StringBuffer sb = new StringBuffer();
		String lineSeparator = System.getProperty("line.separator");
		for (String sql : createStmts) {
			sb.append(sql).append(lineSeparator);
		}
		
		EventLogger.logTargetEvent(EventType.I_FASTLOAD_DROP_INDEX,
				new String[] {
					targetMappingContext.getTargetTableFullName().getFullTableName(),
					sb.toString()
				},
				null,
				targetMappingContext.getSubName(), getClass());
		// Only the first stored set is kept. A retried load that has already dropped indexes would
		// otherwise overwrite the recovery SQL with a smaller set.
		String oldSql = RepairSqlUtils.getRefreshLoaderRecoverSql(databaseSession.getDbname(), schema, tableName);
		
		//If we already wrote the recover sql to the pb, we don't need to do it again.
		if (oldSql == null || oldSql.length() == 0) {
			RepairSqlUtils.updateRefreshLoaderRecoverSql(databaseSession.getDbname(), schema, tableName, sb.toString());
		}
	}
	
	protected void createIndexFromPB(MetaDataSession databaseSession) throws NativeApplyException {
		String recoverSql = null;
		Statement stmt = null;
		try{
			recoverSql = RepairSqlUtils.getRefreshLoaderRecoverSql(databaseSession.getDbname(), schema, tableName);
			// Null or empty stored SQL means no indexes are pending recreation.
			if (recoverSql == null || recoverSql.length() == 0) return;
			
			if (CompatibleTrace.isOn()) {
				CompatibleTrace.trace("Start to recreate indexes using " + recoverSql);
			}
			stmt = databaseSession.getDbConnection().createStatement();
			String lineSeparator = System.getProperty("line.separator");
			
			// String.split drops trailing empty strings, so the trailing separator added by
			// writeCreateIndexStmtsToPB yields no empty statement. Example: "A\nB\n" gives ["A",
			// "B"].
			String[] statements = recoverSql.split(lineSeparator);
			String createSql = null;
			for (int i = 0; i < statements.length; i++) {
				createSql = statements[i];
				String[] msgParam = {
						targetMappingContext.getTargetTableFullName().getFullTableName(),
						createSql};
				EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_START_CREATE_INDEX,
						msgParam,
						null,
						targetMappingContext.getSubName(), getClass());
				
				// If any statement fails, the stored SQL is not cleared and a later call reruns
				// the whole list, including statements that already succeeded.
				stmt.execute(createSql);

				EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_FINISH_CREATE_INDEX,
						msgParam,
						null,
						targetMappingContext.getSubName(), getClass());
						
			}
			databaseSession.commit();
			// Cleared only after the commit, so the recovery SQL survives until the indexes are
			// committed.
			RepairSqlUtils.updateRefreshLoaderRecoverSql(databaseSession.getDbname(), schema, tableName, null);
			Trace.traceAlways("Finished recreating indexes");
		}catch(SQLException e){
			throw new NativeApplyException(e);
		}finally{
			DbUtils.closeStatement(stmt);
		}
		
	}
	
	/** commit the apply - nothing to do here
	 */
	@Override
	public void commitApply(MetaDataSession databaseSession, TsBookmarksStorage tsBooksmarkStorage) throws ApplyException {
	}
	
	/** returns true if this is an apply for carrying out the initial load and false if it is
	 * for replication/mirror
	 */
	@Override
	public boolean isForRefresh() {
		return true;
	}


}
