/*
 * Wraps a java.sql.Connection and forwards each JDBC call to it, turning the statements, prepared
 * statements and metadata it creates into Cdc types through abstract factory methods that
 * subclasses supply. Where a forwarding method checks for null, a null from the driver is returned
 * as null instead of being wrapped; other calls return the driver's value unchanged. Before
 * commit, rollback and close reach the driver, they are written to the binary trace when tracing
 * is on, tagged with the connection name and the subclass-supplied connection id. A per-connection
 * counter hands out statement ids to subclasses.
 */
package com.galtetix.ts.jdbc;

import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

public abstract class CdcConnection {

	/**
	 * The driver connection every call goes to, fixed for the life of this object; the constructor
	 * checks it is non-null only through an assert, which runs only when assertions are enabled.
	 */
	protected final Connection connectionDelegate;
	private final String connectionName;

	/**
	 * Value the next call to getNextStatementId returns; each connection starts its own sequence
	 * at 0.
	 */
	private int nextStatementId = 0;

	protected SqlErrorFilter sqlErrFilter;

	protected CdcConnection(Connection connection, String connectionName) {
		this.connectionName = connectionName;
		assert connection != null;
		this.connectionDelegate = connection;
	}

	public void clearWarnings() throws SQLException {
		connectionDelegate.clearWarnings();
	}

	public void close() throws SQLException {
		trace("close"); 
		connectionDelegate.close();
	}

	public void commit() throws SQLException {
		trace("commit"); 
		connectionDelegate.commit();
	}

	public CdcStatement createStatement() throws SQLException {
		return delegate_new_Statement(connectionDelegate.createStatement());
	}

	public CdcStatement
			createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		Statement statement = connectionDelegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		// A null from the driver is returned as null rather than handed to the factory, so
		// delegate_new_Statement receives only a real statement from this path.
		return statement == null ? null : delegate_new_Statement(statement);
	}

	public CdcStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		Statement statement = connectionDelegate.createStatement(resultSetType, resultSetConcurrency);
		return statement == null ? null : delegate_new_Statement(statement);
	}
	
	/**
	 * Subclass factory that wraps a driver Statement in its Cdc type.
	 */
	protected abstract CdcStatement delegate_new_Statement(Statement createStatement) throws SQLException;

	public SQLXML createSqlxml() throws SQLException {
		return connectionDelegate.createSQLXML();
	}

	public boolean getAutoCommit() throws SQLException {
		return connectionDelegate.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return connectionDelegate.getCatalog();
	}

	public int getHoldability() throws SQLException {
		return connectionDelegate.getHoldability();
	}

	public CdcDatabaseMetaData getMetaData() throws SQLException {
		DatabaseMetaData metaData = connectionDelegate.getMetaData();
		return metaData == null ? null : delegate_new_DatabaseMetaData(metaData);
	}
	
	/**
	 * Subclass factory for the Cdc metadata wrapper; getMetaData calls it only with non-null
	 * metadata.
	 */
	protected abstract CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData element) throws SQLException;

	public int getTransactionIsolation() throws SQLException {
		return connectionDelegate.getTransactionIsolation();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return connectionDelegate.getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return connectionDelegate.getWarnings();
	}

	public boolean isClosed() throws SQLException {
		return connectionDelegate.isClosed();
	}

	public boolean isReadOnly() throws SQLException {
		return connectionDelegate.isReadOnly();
	}

	public String nativeSQL(String sql) throws SQLException {
		return connectionDelegate.nativeSQL(sql);
	}

	/**
	 * Callable statements are returned as the driver's own objects, with no Cdc wrapper, unlike
	 * createStatement and prepareStatement.
	 */
	public CallableStatement
			prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
					throws SQLException {
		return connectionDelegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return connectionDelegate.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return connectionDelegate.prepareCall(sql);
	}

	public CdcPreparedStatement prepareStatement(
			String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		PreparedStatement preparedStatement = connectionDelegate.prepareStatement(sql, resultSetType, resultSetConcurrency,
				resultSetHoldability);
		// The SQL text goes to the factory along with the statement, so the wrapper receives the
		// text it was prepared from.
		return preparedStatement == null ? null : delegate_new_PreparedStatement(preparedStatement, sql);
	}

	public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		PreparedStatement preparedStatement = connectionDelegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
		return preparedStatement == null ? null : delegate_new_PreparedStatement(preparedStatement, sql);
	}

	public CdcPreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		PreparedStatement preparedStatement = connectionDelegate.prepareStatement(sql, autoGeneratedKeys);
		return preparedStatement == null ? null : delegate_new_PreparedStatement(preparedStatement, sql);
	}

	public CdcPreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		PreparedStatement preparedStatement = connectionDelegate.prepareStatement(sql, columnIndexes);
		return preparedStatement == null ? null : delegate_new_PreparedStatement(preparedStatement, sql);
	}

	public CdcPreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		PreparedStatement preparedStatement = connectionDelegate.prepareStatement(sql, columnNames);
		return preparedStatement == null ? null : delegate_new_PreparedStatement(preparedStatement, sql);
	}

	public CdcPreparedStatement prepareStatement(String sql) throws SQLException {
		PreparedStatement preparedStatement = connectionDelegate.prepareStatement(sql);
		return preparedStatement == null ? null : delegate_new_PreparedStatement(preparedStatement, sql);
	}

	/**
	 * Subclass factory for the Cdc prepared-statement wrapper; each prepareStatement overload
	 * passes the non-null driver statement and the original SQL string.
	 */
	protected abstract CdcPreparedStatement delegate_new_PreparedStatement(
			PreparedStatement preparedStatement, String sql) throws SQLException;

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		connectionDelegate.releaseSavepoint(savepoint);
	}

	public void rollback() throws SQLException {
		// Traced before the driver call, so the trace entry is written even when the rollback then
		// throws; close and commit follow the same order.
		trace("rollback"); 
		connectionDelegate.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		// A separate trace name keeps savepoint rollbacks apart from full rollbacks in the trace.
		trace("rollbackSavepoint"); 
		connectionDelegate.rollback(savepoint);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connectionDelegate.setAutoCommit(autoCommit);
	}

	public void setCatalog(String catalog) throws SQLException {
		connectionDelegate.setCatalog(catalog);
	}

	public void setHoldability(int holdability) throws SQLException {
		connectionDelegate.setHoldability(holdability);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		connectionDelegate.setReadOnly(readOnly);
	}

	public Savepoint setSavepoint() throws SQLException {
		return connectionDelegate.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return connectionDelegate.setSavepoint(name);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		connectionDelegate.setTransactionIsolation(level);
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		connectionDelegate.setTypeMap(map);
	}

	/**
	 * Subclass-supplied id, shown in brackets after the connection name in trace output and in
	 * CdcJdbcConnection.toString.
	 */
	protected abstract String getConnectionId();

	protected final int getNextStatementId() {
		// Returns the current value and then increments it, so the first call gives 0, the next 1,
		// and so on.
		return nextStatementId++;
	}

	protected final String getConnectionName() {
		return connectionName;
	}

	protected final void trace(String method) {
		// Checking Trace.isOn first means getConnectionId is not called and no trace arguments are
		// built while tracing is off.
		if (Trace.isOn()) {
			// The parts, in order, spell "Conn name[id] method", for example "Conn A[7] commit".
			Trace.traceBinary("Conn ", getConnectionName(), "[", getConnectionId(), "] ", method);
		}
	}}
