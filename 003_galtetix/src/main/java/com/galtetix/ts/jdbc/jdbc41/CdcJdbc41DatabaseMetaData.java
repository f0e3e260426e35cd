/*
 * Gives the CDC catalog metadata its JDBC 4.1 form. It is built with the owning connection and a
 * core CdcDatabaseMetaData delegate, and it overrides the result-set hook so each result set it
 * wraps becomes a CdcJdbc41ResultSet. The other metadata calls shown each throw an
 * InternalSQLException around a NotImplementedSQLException naming the method. These cover schemas
 * by catalog, functions and their columns, client-info properties, pseudo columns, row-id lifetime
 * and several capability flags.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.CdcJdbcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcJdbcResultSet;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * This class represents the MetaData type information for a Chassis Catalog. All results
 * are returned in the form of Jdbc41ResultSets.
 *
 * This class specifically implements the Jdbc41 specification.
 */
public class CdcJdbc41DatabaseMetaData extends CdcJdbcDatabaseMetaData {
	/**
	 * Both arguments go straight to the superclass. CdcJdbc41Connection passes itself and the core
	 * metadata here.
	 */
	public CdcJdbc41DatabaseMetaData(CdcJdbcConnection connection, CdcDatabaseMetaData delegate) {
		super(connection, delegate);
	}

	/**
	 * Passes null as the owning Statement because these result sets come from a metadata call.
	 * CdcJdbc41PreparedStatement, by contrast, passes itself.
	 */
	@Override
	protected CdcJdbcResultSet delegate_new_ResultSet(CdcResultSet resultSet) {
		return new CdcJdbc41ResultSet(null, resultSet);
	}

	/**
	 * Only the two-argument getSchemas is overridden here. It throws for any catalog or pattern,
	 * including null, and never consults the delegate.
	 */
	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getSchemas"));
	}

	/**
	 * Capability checks throw instead of answering true or false, so callers that branch on them
	 * must handle the exception.
	 */
	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("supportsStoredFunctionsUsingCallSyntax"));
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("autoCommitFailureClosesAllResultSets"));
	}

	/**
	 * Client-info and function catalogue queries never reach the delegate, and their pattern
	 * arguments are ignored.
	 */
	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getClientInfoProperties"));
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getFunctionColumns"));
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getFunctions"));
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getRowIdLifetime"));
	}

	/**
	 * isWrapperFor throws instead of returning false, and unwrap never returns the core delegate.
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
	 * Pseudo-column lookup and the generated-key flag throw in the same way, whatever the
	 * arguments are.
	 */
	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getPseudoColumns"));
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("generatedKeyAlwaysReturned"));
	}

}
