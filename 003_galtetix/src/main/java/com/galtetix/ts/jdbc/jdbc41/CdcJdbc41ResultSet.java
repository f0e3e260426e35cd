/*
 * Wraps a core CdcResultSet for JDBC 4.1 callers. Instances come from CdcJdbc41PreparedStatement,
 * which passes itself as the Statement, and from CdcJdbc41DatabaseMetaData, which passes null. Its
 * only working override turns core result-set metadata into CdcJdbc41ResultSetMetaData. Every
 * other method shown throws an InternalSQLException wrapping a NotImplementedSQLException named
 * after the method. That covers holdability, the closed check, national-character strings and
 * streams, stream and LOB updaters with and without a length, NClob, RowId and SQLXML reads and
 * writes, typed getObject and the wrapper methods. The column-index and column-label overloads of
 * each behave identically.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcJdbcResultSet;
import com.galtetix.ts.jdbc.CdcJdbcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;

/**
 * This class wraps a com.galtetix.ts.jdbc.CdcResultSet object.
 *
 * This class specifically implements the Jdbc41 specification.
 */
public class CdcJdbc41ResultSet extends CdcJdbcResultSet {
	/**
	 * The Statement may be null, as it is for metadata results; both arguments are handed to the
	 * superclass unchanged.
	 */
	public CdcJdbc41ResultSet(Statement statement, CdcResultSet delegate) {
		super(statement, delegate);
	}

	/**
	 * Wrapping core metadata in the jdbc41 type makes metadata from this result set the same class
	 * as metadata taken from CdcJdbc41PreparedStatement.
	 */
	@Override
	protected CdcJdbcResultSetMetaData delegate_new_ResultSetMetaData(CdcResultSetMetaData metaData) throws SQLException {
		return new CdcJdbc41ResultSetMetaData(metaData);
	}

	/**
	 * Throws instead of returning a holdability constant, so the cursor's behaviour across commits
	 * cannot be read from the result set.
	 */
	@Override
	public int getHoldability() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getHoldability"));
	}

	/**
	 * Throws whether or not close has been called, so code that checks it before reading or during
	 * cleanup must catch the exception.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("isClosed"));
	}

	/**
	 * The national-character string accessors throw for both index and label. The two overloads
	 * put the same name in the exception, so its message does not show which form was called.
	 */
	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNString"));
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNString"));
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNString"));
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNString"));
	}

	/**
	 * No Reader is returned in either form and no stream is opened, so there is nothing for the
	 * caller to close.
	 */
	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNCharacterStream"));
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNCharacterStream"));
	}

	/**
	 * The stream updaters that take a length ignore the long value entirely, including zero or
	 * negative lengths. The throw comes first and the Reader or InputStream is left unread.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNCharacterStream"));
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNCharacterStream"));
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateAsciiStream"));
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBinaryStream"));
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateCharacterStream"));
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateAsciiStream"));
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBinaryStream"));
	}

	/**
	 * Blob and Clob updates from streams are refused here, while CdcJdbc41PreparedStatement
	 * forwards setBlob and setClob. LOB data can be written through a statement parameter but not
	 * through an updatable row.
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBlob"));
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBlob"));
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateClob"));
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateClob"));
	}

	/**
	 * NClob updates from a Reader fail in both forms, whatever the length, matching the refusal of
	 * setNClob on the prepared statement.
	 */
	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNClob"));
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNClob"));
	}

	/**
	 * The overloads without a length behave like the ones with a length: the stream argument is
	 * neither read nor closed before the exception.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNCharacterStream"));
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNCharacterStream"));
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateAsciiStream"));
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBinaryStream"));
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateCharacterStream"));
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateAsciiStream"));
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBinaryStream"));
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateCharacterStream"));
	}

	/**
	 * Blob and Clob updates without a length are refused in the same way as the forms with a
	 * length above.
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBlob"));
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateBlob"));
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateClob"));
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNClob"));
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNClob"));
	}

	/**
	 * NClob reads fail for any column, by index or label. No check is made that the column exists
	 * or that the cursor is on a row.
	 */
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNClob"));
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getNClob"));
	}

	/**
	 * RowId reads fail for every column, so row identity cannot be taken from this result set.
	 */
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getRowId"));
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getRowId"));
	}

	/**
	 * Throws even though CdcJdbc41Connection wraps SQLXML values and CdcJdbc41PreparedStatement
	 * forwards setSQLXML. XML bound as a parameter therefore cannot be read back as SQLXML through
	 * this class.
	 */
	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getSQLXML"));
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getSQLXML"));
	}

	/**
	 * These overloads sit apart from their matching groups above but throw in the same way and
	 * carry the same name string.
	 */
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateCharacterStream"));
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateClob"));
	}

	/**
	 * Updates with an NClob object fail like the Reader forms; the object is not inspected.
	 */
	@Override
	public void updateNClob(int columnIndex, NClob clob) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNClob"));
	}

	@Override
	public void updateNClob(String columnLabel, NClob clob) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateNClob"));
	}

	/**
	 * RowId writes are refused for both index and label, mirroring getRowId.
	 */
	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateRowId"));
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateRowId"));
	}

	/**
	 * SQLXML writes are refused, matching getSQLXML, so no XML column can be changed in place.
	 */
	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateSQLXML"));
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("updateSQLXML"));
	}

	/**
	 * isWrapperFor throws instead of returning false, so callers cannot probe for the core
	 * CdcResultSet, and unwrap never returns the delegate.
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
	 * Typed getObject throws for every target Class in both overloads, so values must be read
	 * through other getters.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getObject"));
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new InternalSQLException(new NotImplementedSQLException("getObject"));
	}

}
