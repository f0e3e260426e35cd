/*
 * Maps TsXmlMqConnect rows to and from the ts_xml_mq_connect table using prepared statements from
 * the inherited getPreparedStatement. The insert, update, delete and query methods first call
 * acquireMetadataLock on the shared metadata persistence. A rollbackRequired flag is cleared only
 * after the statement succeeds, so the finally block calls rollback on any exception, and
 * SQLExceptions are rethrown as MetadataPbException. The raw query methods release the lock and
 * return an open ResultSet for their callers to read and close. populateSingleRowFromResultSet is
 * the one place where column positions are turned into row fields.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Data persistence class for the ts_xml_mq_connect table.
 * 
 */
public class TsXmlMqConnectPersistence extends TsXmlMqConnectPersistenceIF {
	protected TsXmlMqConnectPersistence(final MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Delegates to the inherited generator, passing this table's name so the id is produced
		// for ts_xml_mq_connect.
		return generateUniqueId("ts_xml_mq_connect");
	}

	@Override
	protected void insert(final TsXmlMqConnect row) {
		getMetadataPersistence().acquireMetadataLock();
		// Starts true so that any exception thrown while binding or executing, not only
		// SQLException, leaves it set and triggers rollback in the finally block.
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = null;

			// The twelve placeholders follow the column list order, and the parameter indexes
			// below must match it exactly; reordering either side writes values into the wrong
			// columns.
			preparedStatement = getPreparedStatement(
					"INSERT INTO ts_xml_mq_connect(mqconnectid, mqconnectname, description, destinationtype, jndiinitialcontext, jndiurl, jndiuserid, jndipassword, jmsfactoryname, jmsfactoryclass, jmsuserid, jmspassword) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			preparedStatement.setInt(1, row.getMqconnectid());

			// The name and destination type are mandatory columns, so they are bound directly
			// without a null check.
			preparedStatement.setString(2, row.getMqconnectname());

			// Nullable columns are chosen by the row's explicit null flag rather than by the
			// value, and bind a typed SQL NULL: VARCHAR for text columns, BINARY for the
			// byte-array credential columns.
			if (row.isDescriptionNull()) {
				preparedStatement.setNull(3, Types.VARCHAR);
			} else {
				preparedStatement.setString(3, row.getDescription());
			}

			preparedStatement.setString(4, row.getDestinationtype());

			if (row.isJndiinitialcontextNull()) {
				preparedStatement.setNull(5, Types.VARCHAR);
			} else {
				preparedStatement.setString(5, row.getJndiinitialcontext());
			}

			if (row.isJndiurlNull()) {
				preparedStatement.setNull(6, Types.VARCHAR);
			} else {
				preparedStatement.setString(6, row.getJndiurl());
			}

			if (row.isJndiuseridNull()) {
				preparedStatement.setNull(7, Types.BINARY);
			} else {
				preparedStatement.setBytes(7, row.getJndiuserid());
			}

			if (row.isJndipasswordNull()) {
				preparedStatement.setNull(8, Types.BINARY);
			} else {
				preparedStatement.setBytes(8, row.getJndipassword());
			}

			if (row.isJmsfactorynameNull()) {
				preparedStatement.setNull(9, Types.VARCHAR);
			} else {
				preparedStatement.setString(9, row.getJmsfactoryname());
			}

			if (row.isJmsfactoryclassNull()) {
				preparedStatement.setNull(10, Types.VARCHAR);
			} else {
				preparedStatement.setString(10, row.getJmsfactoryclass());
			}

			if (row.isJmsuseridNull()) {
				preparedStatement.setNull(11, Types.BINARY);
			} else {
				preparedStatement.setBytes(11, row.getJmsuserid());
			}

			if (row.isJmspasswordNull()) {
				preparedStatement.setNull(12, Types.BINARY);
			} else {
				preparedStatement.setBytes(12, row.getJmspassword());
			}

			preparedStatement.executeUpdate();

			// Cleared only after executeUpdate returns, so a failure while binding or executing
			// rolls back the transaction.
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

	}

	@Override
	protected int update(final TsXmlMqConnect row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Parameter positions shift by one compared with insert: the eleven SET columns take 1
			// to 11 and the key in the WHERE clause takes 12.
			PreparedStatement preparedStatement = getPreparedStatement(
					"UPDATE ts_xml_mq_connect SET mqconnectname = ?, description = ?, destinationtype = ?, jndiinitialcontext = ?, jndiurl = ?, jndiuserid = ?, jndipassword = ?, jmsfactoryname = ?, jmsfactoryclass = ?, jmsuserid = ?, jmspassword = ? WHERE mqconnectid = ?");

			preparedStatement.setString(1, row.getMqconnectname());

			if (row.isDescriptionNull()) {
				preparedStatement.setNull(2, Types.VARCHAR);
			} else {
				preparedStatement.setString(2, row.getDescription());
			}

			preparedStatement.setString(3, row.getDestinationtype());

			if (row.isJndiinitialcontextNull()) {
				preparedStatement.setNull(4, Types.VARCHAR);
			} else {
				preparedStatement.setString(4, row.getJndiinitialcontext());
			}

			if (row.isJndiurlNull()) {
				preparedStatement.setNull(5, Types.VARCHAR);
			} else {
				preparedStatement.setString(5, row.getJndiurl());
			}

			if (row.isJndiuseridNull()) {
				preparedStatement.setNull(6, Types.BINARY);
			} else {
				preparedStatement.setBytes(6, row.getJndiuserid());
			}

			if (row.isJndipasswordNull()) {
				preparedStatement.setNull(7, Types.BINARY);
			} else {
				preparedStatement.setBytes(7, row.getJndipassword());
			}

			if (row.isJmsfactorynameNull()) {
				preparedStatement.setNull(8, Types.VARCHAR);
			} else {
				preparedStatement.setString(8, row.getJmsfactoryname());
			}

			if (row.isJmsfactoryclassNull()) {
				preparedStatement.setNull(9, Types.VARCHAR);
			} else {
				preparedStatement.setString(9, row.getJmsfactoryclass());
			}

			if (row.isJmsuseridNull()) {
				preparedStatement.setNull(10, Types.BINARY);
			} else {
				preparedStatement.setBytes(10, row.getJmsuserid());
			}

			if (row.isJmspasswordNull()) {
				preparedStatement.setNull(11, Types.BINARY);
			} else {
				preparedStatement.setBytes(11, row.getJmspassword());
			}

			// The id only selects the row; an update never changes it.
			preparedStatement.setInt(12, row.getMqconnectid());

			// The number of matched rows, 0 when no row has this id, is returned so callers can
			// detect a missing row.
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;

			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected int delete(final TsXmlMqConnect row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_xml_mq_connect WHERE mqconnectid = ?");

			// Only the row's id is used; its other fields are ignored.
			preparedStatement.setInt(1, row.getMqconnectid());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;

			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Has no WHERE clause, so every row in the table is removed; the affected count is
			// discarded.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_mq_connect");

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

	}

	@Override
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ResultSet rs = null;
			// Column order here is the order populateSingleRowFromResultSet reads by index, so all
			// three SELECT statements must list the columns identically.
			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT mqconnectid, mqconnectname, description, destinationtype, jndiinitialcontext, jndiurl, jndiuserid, jndipassword, jmsfactoryname, jmsfactoryclass, jmsuserid, jmspassword FROM ts_xml_mq_connect");

			rs = preparedStatement.executeQuery();

			// The lock is released once the query has run, but the returned ResultSet stays open;
			// the caller reads and closes it, as getAllRowsFromResultSet does.
			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ArrayList<TsXmlMqConnect> queryAll() {
		// Holds the lock across both the query and the row reading.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// getAllRowsFromResultSet closes the result set in its finally block, so the ResultSet
			// from rawQueryAll is closed whether reading succeeds or fails.
			ArrayList<TsXmlMqConnect> rows = getAllRowsFromResultSet(rawQueryAll());
			// Matches the acquire at the top of this method, since rawQueryAll and
			// getAllRowsFromResultSet each pair their own acquire with a release.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteByName(final String mqconnectname) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			final PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_xml_mq_connect WHERE mqconnectname = ?");

			// Every row with this name is deleted and the count is discarded, so deleting a name
			// that does not exist raises no error.
			preparedStatement.setString(1, mqconnectname);

			preparedStatement.executeUpdate();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryByName(final String mqconnectname) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			final PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT mqconnectid, mqconnectname, description, destinationtype, jndiinitialcontext, jndiurl, jndiuserid, jndipassword, jmsfactoryname, jmsfactoryclass, jmsuserid, jmspassword FROM ts_xml_mq_connect WHERE mqconnectname = ?");

			preparedStatement.setString(1, mqconnectname);

			final ResultSet rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected TsXmlMqConnect queryByName(final String mqconnectname) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		TsXmlMqConnect row = null;
		// Called before the try block, so a failure in the query is handled by rawQueryByName's
		// own rollback, while errors while reading rows below roll back and close rs here.
		final ResultSet rs = rawQueryByName(mqconnectname);

		try {

			// The result is null when no row has this name; a second matching row is treated as a
			// broken uniqueness rule.
			if (rs.next()) {
				row = new TsXmlMqConnect();
				populateSingleRowFromResultSet(row, rs);

				if (rs.next()) {
					// The flag is still true when this throws, so the finally block rolls back and
					// still closes rs.
					throw new NecessityException("Duplicate rows");
				}

			}

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			// Runs whether or not reading succeeded, because rawQueryByName leaves the ResultSet
			// open.
			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	@Override
	protected void deleteById(final int mqconnectid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			final PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_xml_mq_connect WHERE mqconnectid = ?");

			// Same as delete, but takes the id directly and discards the affected count.
			preparedStatement.setInt(1, mqconnectid);

			preparedStatement.executeUpdate();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryById(final int mqconnectid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			final PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT mqconnectid, mqconnectname, description, destinationtype, jndiinitialcontext, jndiurl, jndiuserid, jndipassword, jmsfactoryname, jmsfactoryclass, jmsuserid, jmspassword FROM ts_xml_mq_connect WHERE mqconnectid = ?");

			preparedStatement.setInt(1, mqconnectid);

			final ResultSet rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected TsXmlMqConnect queryById(final int mqconnectid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		TsXmlMqConnect row = null;
		final ResultSet rs = rawQueryById(mqconnectid);

		try {

			// Same single-row contract as queryByName, keyed by the primary key: null when absent,
			// NecessityException with rollback when more than one row comes back.
			if (rs.next()) {
				row = new TsXmlMqConnect();
				populateSingleRowFromResultSet(row, rs);

				if (rs.next()) {
					throw new NecessityException("Duplicate rows");
				}

			}

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	/**
	 * Reads columns by position 1 to 12, so it depends on the column order shared by the SELECT
	 * statements; it takes no lock itself but rolls back on SQLException like the other methods.
	 */
	protected void populateSingleRowFromResultSet(final TsXmlMqConnect row, final ResultSet resultSet) {
		boolean rollbackRequired = true;

		try {
			row.setMqconnectid(resultSet.getInt(1));
			// The setters for the two mandatory text columns assert non-null, so a SQL NULL in
			// mqconnectname or destinationtype trips the assertion when assertions are enabled.
			row.setMqconnectname(resultSet.getString(2));

			row.setDescription(resultSet.getString(3));
			// wasNull refers to the most recent getter call, so each check must follow its getter
			// immediately; moving another read between them would test the wrong column.
			if (resultSet.wasNull()) {
				row.setDescriptionNull();
			}

			row.setDestinationtype(resultSet.getString(4));

			row.setJndiinitialcontext(resultSet.getString(5));
			if (resultSet.wasNull()) {
				row.setJndiinitialcontextNull();
			}

			row.setJndiurl(resultSet.getString(6));
			if (resultSet.wasNull()) {
				row.setJndiurlNull();
			}

			row.setJndiuserid(resultSet.getBytes(7));
			if (resultSet.wasNull()) {
				row.setJndiuseridNull();
			}

			row.setJndipassword(resultSet.getBytes(8));
			if (resultSet.wasNull()) {
				row.setJndipasswordNull();
			}

			row.setJmsfactoryname(resultSet.getString(9));
			if (resultSet.wasNull()) {
				row.setJmsfactorynameNull();
			}

			row.setJmsfactoryclass(resultSet.getString(10));
			if (resultSet.wasNull()) {
				row.setJmsfactoryclassNull();
			}

			row.setJmsuserid(resultSet.getBytes(11));
			if (resultSet.wasNull()) {
				row.setJmsuseridNull();
			}

			row.setJmspassword(resultSet.getBytes(12));
			if (resultSet.wasNull()) {
				row.setJmspasswordNull();
			}

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

	}

	/**
	 * Builds one new TsXmlMqConnect per cursor row, so an empty result gives an empty list, not
	 * null. The ResultSet is closed in finally whether reading succeeds or fails, so callers must
	 * not reuse it.
	 */
	private ArrayList<TsXmlMqConnect> getAllRowsFromResultSet(final ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		final ArrayList<TsXmlMqConnect> result = new ArrayList<>();

		try {
			while (resultSet.next()) {
				final TsXmlMqConnect row = new TsXmlMqConnect();

				populateSingleRowFromResultSet(row, resultSet);

				result.add(row);
			}

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
}
