/*
 * Wraps the JDBC connection lent to user-exit code so that the code can run SQL but cannot end,
 * commit or reshape the host's transaction or session. Its factory overrides make statements,
 * prepared statements and database metadata come back as user-exit wrappers. Transaction and
 * session setters throw an InternalSQLException wrapping a UserExitRestrictedSQLException named
 * after the method, before anything reaches the delegate. Every prepareStatement and prepareCall
 * overload first screens its SQL text with checkRestrictedSql and only then delegates to the base
 * class.
 */
package com.galtetix.ts.jdbc.userexit;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

public class UserExitCdcConnection extends CdcConnection {

	/**
	 * Logs the opening through the inherited trace method after the base class has taken the
	 * delegate.
	 */
	public UserExitCdcConnection(Connection connection, String originCallerName) {
		super(connection, originCallerName);
		trace("open UE");
	}

	@Override
	protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegate) throws SQLException {
		return new UserExitCdcDatabaseMetaData(this, delegate);
	}

	@Override
	protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
		return new UserExitCdcPreparedStatement(this, delegate, sql);
	}
	
	@Override
	protected CdcStatement delegate_new_Statement(Statement delegate) throws SQLException {
		return new UserExitCdcStatement(this, delegate);
	}	
	
	
	// 
	// The following methods are not allowed in the user exit environment
	// and throw an exception.
	//
	@Override
	public void close() throws SQLException {
		// Closing is refused as well, so the underlying connection is never closed through this
		// wrapper and its owner must close it.
		throw new InternalSQLException(new UserExitRestrictedSQLException("close"));
	}

	@Override
	public void commit() throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("commit"));
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("releaseSavepoint"));
	}

	@Override
	public void rollback() throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("rollback"));
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		// Both rollback overloads report the same name, so the message does not show whether a
		// savepoint was given.
		throw new InternalSQLException(new UserExitRestrictedSQLException("rollback"));
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setAutoCommit"));
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setCatalog"));
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setHoldability"));
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setReadOnly"));
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setSavepoint"));
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		// The named form reports plain setSavepoint, the same as the unnamed one.
		throw new InternalSQLException(new UserExitRestrictedSQLException("setSavepoint"));
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setTransactionIsolation"));
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new InternalSQLException(new UserExitRestrictedSQLException("setTypeMap"));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// The check runs before the delegate prepares anything, so a refused statement never
		// reaches the database.
		checkRestrictedSql(sql);
		return super.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareCall(sql);
	}

	@Override
	public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CdcPreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public CdcPreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareStatement(sql, columnIndexes);
	}

	@Override
	public CdcPreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareStatement(sql, columnNames);
	}

	@Override
	public CdcPreparedStatement prepareStatement(String sql) throws SQLException {
		checkRestrictedSql(sql);
		return super.prepareStatement(sql);
	}	
	
	/**
	 * Refuses SQL whose text, after optional leading whitespace, starts with COMMIT or ROLLBACK in
	 * any letter case; String.matches must match the whole string, which the trailing .* allows.
	 * Example: "  rollback\n to sp1" matches because (?s) lets . cross the newline, while "select
	 * 1; commit" passes because COMMIT is not at the start. A null sql fails with a
	 * NullPointerException from matches.
	 */
	public void checkRestrictedSql(String sql) throws SQLException {
		String[] restrictedSQLs = new String[] {
				"(?is)\\s*COMMIT.*",
				"(?is)\\s*ROLLBACK.*"
		};

		for (String restrictedSQL : restrictedSQLs) {
			// Patterns are tried in order, and the first match throws with that pattern and the
			// full SQL text.
			if (sql.matches(restrictedSQL)) {
				throw new InternalSQLException(new UserExitRestrictedSQLException(restrictedSQL, sql));
			}
		}
	}
	
	@Override
	protected String getConnectionId() {
		// Identifies this wrapper by its hashCode as a decimal string, so two wrappers around one
		// delegate get separate ids unless hashCode is overridden.
		return String.valueOf(this.hashCode());
	}
}
