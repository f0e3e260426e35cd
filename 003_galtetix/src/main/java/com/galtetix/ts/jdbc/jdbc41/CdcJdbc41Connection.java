/*
 * Supplies the JDBC 4.1 form of the CDC connection. It overrides the base connection's factory
 * hooks so that each object they build is the matching jdbc41 wrapper around the delegate handed
 * in: database metadata, plain statements, prepared statements, SQLXML values and fresh
 * connections. Where the wrapper's constructor takes a connection, this one is passed. The other
 * connection methods shown here (LOB, array and struct creation, client info, schema, network
 * timeout, abort, validity and wrapper checks) each throw a wrapped NotImplementedSQLException
 * named after the method. No fields are declared here, so all state lives in CdcJdbcConnection.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.CdcJdbcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcJdbcPreparedStatement;
import com.galtetix.ts.jdbc.CdcJdbcStatement;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * This class represents a Connection to a Chassis CDC database. All connections
 * derive from the CDC Connection interface.
 * 
 * This class specifically implements the Jdbc41Connection specification.
 */
public class CdcJdbc41Connection extends CdcJdbcConnection {
	/**
	 * Does nothing beyond the superclass constructor, so a new instance holds only what
	 * CdcJdbcConnection sets up.
	 */
	public CdcJdbc41Connection() {
		super();
	}

	/**
	 * Factory hook that returns a new CdcJdbc41Connection, so a connection created through
	 * newInstance stays a jdbc41 connection instead of the base type.
	 */
	@Override
	protected CdcJdbcConnection newInstance() {
		return new CdcJdbc41Connection();
	}


	/**
	 * Pairs the core metadata delegate with this connection. Result sets from metadata calls then
	 * come back as CdcJdbc41ResultSet objects with a null owning Statement (see that class's
	 * delegate_new_ResultSet).
	 */
	@Override
	protected CdcJdbcDatabaseMetaData delegate_new_DatabaseMetaData(CdcDatabaseMetaData delegateData) throws SQLException {
		return new CdcJdbc41DatabaseMetaData(this, delegateData);
	}

	/**
	 * Pairs the core prepared statement with this connection. The wrapper forwards CLOB, BLOB and
	 * SQLXML parameters to that delegate, and its result sets name the wrapper as their Statement.
	 */
	@Override
	protected CdcJdbcPreparedStatement delegate_new_PreparedStatement(CdcPreparedStatement delegate) throws SQLException {
		return new CdcJdbc41PreparedStatement(this, delegate);
	}

	/**
	 * Same pattern for plain statements: the core statement becomes the delegate and this
	 * connection the owner.
	 */
	@Override
	protected CdcJdbcStatement delegate_new_Statement(CdcStatement delegateStatement) throws SQLException {
		return new CdcJdbc41Statement(this, delegateStatement);
	}
	
	/**
	 * Unlike the other hooks, this one is public and passes no connection; the SQLXML wrapper
	 * receives only the delegate value.
	 */
	@Override
	public SQLXML delegate_new_SQLXML(SQLXML delegateSlqXml) throws SQLException {
		return new CdcJdbc41SqlXml(delegateSlqXml);
	}

	/**
	 * From here on, each method throws an InternalSQLException whose cause is a
	 * NotImplementedSQLException carrying the method name. A caller therefore always gets an
	 * exception, never a null or a default value; the setClientInfo pair is the one exception and
	 * uses a different wrapper.
	 */
	@Override
	public Clob createClob() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("createClob"));
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("createBlob"));
	}

	/**
	 * Throws for any timeout, including zero or negative values, and does not look at the
	 * connection's state first. It cannot be used to test whether the connection is alive.
	 */
	@Override
	public boolean isValid(int timeout) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("isValid"));
	}

	/**
	 * Both getClientInfo overloads put the same name string in the exception, so the message does
	 * not show which overload was called.
	 */
	@Override
	public String getClientInfo(String name) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getClientInfo"));
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("createArrayOf"));
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("createStruct"));
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("createNClob"));
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getClientInfo"));
	}

	/**
	 * The throws clause names only SQLClientInfoException, and the NotImplementedSQLException is
	 * wrapped in InternalSQLClientInfoException to match it.
	 */
	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new InternalSQLClientInfoException(new NotImplementedSQLException("setClientInfo"));
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		throw new InternalSQLClientInfoException(new NotImplementedSQLException("setClientInfo"));
	}

	/**
	 * isWrapperFor throws instead of returning false. Code that probes with isWrapperFor before
	 * calling unwrap must therefore catch the exception.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("isWrapperFor"));
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("unwrap"));
	}

	/**
	 * Schema selection fails for any name, including null, so the current schema can be neither
	 * set nor read through this connection.
	 */
	@Override
	public void setSchema(String schema) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setSchema"));
	}

	@Override
	public String getSchema() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getSchema"));
	}

	/**
	 * The executor argument is never used and no task is submitted to it before the exception.
	 */
	@Override
	public void abort(Executor executor) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("abort"));
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNetworkTimeout"));
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNetworkTimeout"));
	}



}
