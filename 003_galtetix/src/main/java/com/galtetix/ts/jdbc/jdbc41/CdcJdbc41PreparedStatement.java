/*
 * Wraps a core CdcPreparedStatement for JDBC 4.1 callers. Result sets produced through the base
 * class become CdcJdbc41ResultSet objects owned by this statement, and result-set metadata becomes
 * CdcJdbc41ResultSetMetaData. Of the parameter setters overridden here, only setClob, setBlob and
 * setSQLXML pass through to the inherited delegate field, with their arguments unchanged. The
 * national-character, ASCII, binary and character stream setters throw an InternalSQLException
 * around a NotImplementedSQLException named after the method. So do setNClob, setRowId, and the
 * closed, poolable, close-on-completion and wrapper methods.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.CdcJdbcPreparedStatement;
import com.galtetix.ts.jdbc.CdcJdbcResultSet;
import com.galtetix.ts.jdbc.CdcJdbcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * This class wraps a com.galtetix.ts.jdbc.CdcPreparedStatement object. All results
 * are returned in the form of Jdbc41ResultSets.
 *
 * This class specifically implements the Jdbc41 specification.
 */
public class CdcJdbc41PreparedStatement
		extends CdcJdbcPreparedStatement{

	/**
	 * The connection is the CdcJdbc41Connection that built this wrapper in
	 * delegate_new_PreparedStatement. Both arguments go to the superclass, which holds the
	 * delegate used by the forwarding setters below.
	 */
	public CdcJdbc41PreparedStatement(CdcJdbcConnection connection, CdcPreparedStatement delegate) {
		super(connection, delegate);
	}

	/**
	 * Passes this statement as the owner, so a result set obtained here can report the prepared
	 * statement that produced it. Metadata result sets, by contrast, have a null owner.
	 */
	@Override
	protected CdcJdbcResultSet delegate_new_ResultSet(CdcResultSet resultSet) {
		return new CdcJdbc41ResultSet(this, resultSet);
	}


	/**
	 * Uses the same metadata wrapper type as CdcJdbc41ResultSet, so metadata looks alike whether
	 * it is taken from the statement or from one of its result sets.
	 */
	@Override
	protected CdcJdbcResultSetMetaData delegate_new_ResultSetMetaData(CdcResultSetMetaData metaData) {
		return new CdcJdbc41ResultSetMetaData(metaData);
	}

	/**
	 * Throws for any index or value, including null, before anything reaches the delegate, so no
	 * parameter is bound.
	 */
	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNString"));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNCharacterStream"));
	}

	/**
	 * Forwards the reader and its long length unchanged. There is no check on parameterIndex or on
	 * a negative length here, so such inputs are left to the delegate.
	 */
	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		delegate.setClob(parameterIndex, reader, length);
	}

	/**
	 * The stream goes to the delegate without being read, buffered or closed in this method.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		delegate.setBlob(parameterIndex, inputStream, length);
	}

	/**
	 * NClob variants are refused even though setClob with the same Reader arguments is forwarded.
	 * National-character LOB data therefore has no path through this wrapper.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNClob"));
	}

	/**
	 * Stream setters that take a long length throw whatever the length is, so ASCII, binary or
	 * character streams cannot be bound this way.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setAsciiStream"));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setBinaryStream"));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setCharacterStream"));
	}

	/**
	 * The stream setters without a length behave the same way; only the LOB setters accept a
	 * stream with no length.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setAsciiStream"));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setBinaryStream"));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setCharacterStream"));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNCharacterStream"));
	}

	/**
	 * The two-argument form passes no length, so how far the reader is consumed is up to the
	 * delegate.
	 */
	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		delegate.setClob(parameterIndex, reader);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		delegate.setBlob(parameterIndex, inputStream);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNClob"));
	}

	/**
	 * All three setNClob overloads, including this one taking an NClob object, throw with the same
	 * name string.
	 */
	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setNClob"));
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setRowId"));
	}

	/**
	 * The SQLXML object is forwarded exactly as given; it is neither unwrapped nor converted here,
	 * even if it is a CdcJdbc41SqlXml.
	 */
	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		delegate.setSQLXML(parameterIndex, xmlObject);
	}

	/**
	 * Throws whether or not the statement has been closed, so its state cannot be queried through
	 * this method.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("isClosed"));
	}

	/**
	 * Poolability can be neither read nor set; the boolean argument is ignored.
	 */
	@Override
	public boolean isPoolable() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("isPoolable"));
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("setPoolable"));
	}

	/**
	 * isWrapperFor throws instead of returning false, so the core delegate cannot be reached
	 * through unwrap.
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
	 * Close-on-completion can be neither enabled nor queried.
	 */
	@Override
	public void closeOnCompletion() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("closeOnCompletion"));
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("isCloseOnCompletion"));
	}


}
