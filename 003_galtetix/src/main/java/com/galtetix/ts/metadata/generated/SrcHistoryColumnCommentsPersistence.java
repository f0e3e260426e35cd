/*
 * Keeps rows of id, table name id and comment text in the src_history_column_comments table, and
 * offers lookups by id, by table name id and comment together, and by table name id alone. Each
 * write or raw query takes the shared metadata lock, binds its parameters to a prepared statement,
 * wraps SQLException in MetadataPbException and rolls back from the finally block unless the
 * rollbackRequired flag was cleared on success. The single-row lookups queryById and
 * queryByComment read the raw ResultSet themselves and return null when nothing matches, but throw
 * NecessityException when a second row appears. The list lookups go through
 * getAllRowsFromResultSet, which fills objects with populateSingleRowFromResultSet and closes the
 * set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

@SuppressWarnings("square-brackets")
public class SrcHistoryColumnCommentsPersistence extends SrcHistoryColumnCommentsPersistenceIF
{
	protected SrcHistoryColumnCommentsPersistence(MetadataPersistence metadataPersistence)
	{
		super(metadataPersistence);
	}

	/**
	 * Passes this table's name to the inherited generateUniqueId(String).
	 */
	protected int generateUniqueId()
	{
		return generateUniqueId("src_history_column_comments");
	}

	/**
	 * The id is bound from row.getId() as it stands, so the caller sets it before calling; this
	 * method does not generate one.
	 */
	protected void insert(SrcHistoryColumnComments row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_column_comments(id, table_name_id, comment) VALUES(?, ?, ?)");
			preparedStatement.setInt(1, row.getId());
			preparedStatement.setInt(2, row.getTableNameId());
			preparedStatement.setString(3, row.getComment());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected int update(SrcHistoryColumnComments row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// The SET values take parameters 1 and 2 and the key id takes parameter 3, so the
			// binding order below must follow the SQL. For a row with id 7, tableNameId 3 and
			// comment "x", row 7 is rewritten and 1 is returned, or 0 when no row has id 7.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_column_comments SET table_name_id = ?, comment = ? WHERE id = ?");
			preparedStatement.setInt(1, row.getTableNameId());
			preparedStatement.setString(2, row.getComment());
			preparedStatement.setInt(3, row.getId());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected int delete(SrcHistoryColumnComments row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Matches by id only, so the row's other fields play no part; the count returned is 0
			// or the number of rows with that id.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_comments WHERE id = ?");
			preparedStatement.setInt(1, row.getId());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_comments");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, comment FROM src_history_column_comments");
			rs = preparedStatement.executeQuery();
			// The lock is released before returning, and the open ResultSet then belongs to the
			// caller, which must close it.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ArrayList<SrcHistoryColumnComments> queryAll()
	{
		// Nested acquires in rawQueryAll and getAllRowsFromResultSet are each matched by their own
		// release; this release matches the acquire at the top of this method.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcHistoryColumnComments> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected void deleteById(int id)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Runs the same statement as delete but takes a bare id and discards the row count.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_comments WHERE id = ?");
			preparedStatement.setInt(1, id);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ResultSet rawQueryById(int id)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, comment FROM src_history_column_comments WHERE id = ?");
			preparedStatement.setInt(1, id);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Returns the one row with this id, or null when there is none.
	 */
	protected SrcHistoryColumnComments queryById(int id)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryColumnComments row = null;
		// Fetched before the try, so if rawQueryById throws, this finally block does not run;
		// rawQueryById has already rolled back in its own finally.
		ResultSet rs = rawQueryById(id);
		try
		{
			if (rs.next())
			{
				row = new SrcHistoryColumnComments();
				populateSingleRowFromResultSet(row, rs);
				// A second row means the id is not unique in the stored data; NecessityException
				// is not an SQLException, so it is not wrapped, but it leaves rollbackRequired
				// true, so the finally block still rolls back and closes the set.
				if (rs.next())
				{
					throw new NecessityException("Duplicate rows");
				}
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	protected void deleteByComment(int tableNameId, String comment)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Both columns must match; if a null comment is bound, the SQL equality is never true,
			// so nothing is deleted.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_comments WHERE table_name_id = ? AND comment = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setString(2, comment);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ResultSet rawQueryByComment(int tableNameId, String comment)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, comment FROM src_history_column_comments WHERE table_name_id = ? AND comment = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setString(2, comment);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Works like queryById on the pair: tableNameId 3 with comment "x" returns the single row
	 * holding both, null when none does, and NecessityException when two rows share the pair.
	 */
	protected SrcHistoryColumnComments queryByComment(int tableNameId, String comment)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryColumnComments row = null;
		ResultSet rs = rawQueryByComment(tableNameId, comment);
		try
		{
			if (rs.next())
			{
				row = new SrcHistoryColumnComments();
				populateSingleRowFromResultSet(row, rs);
				if (rs.next())
				{
					throw new NecessityException("Duplicate rows");
				}
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	protected void deleteByTableName(int tableNameId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Removes every comment row for the given table name id, whatever its comment text.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_comments WHERE table_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ResultSet rawQueryByTableName(int tableNameId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, comment FROM src_history_column_comments WHERE table_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Returns all comments for one table name id as a list, empty rather than null when none are
	 * stored.
	 */
	protected ArrayList<SrcHistoryColumnComments> queryByTableName(int tableNameId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcHistoryColumnComments> rows = getAllRowsFromResultSet(rawQueryByTableName(tableNameId));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}



	/**
	 * Reads the row under the cursor that the caller has already advanced; indexes 1 to 3 follow
	 * the SELECT column order, getInt maps SQL NULL to 0 and getString returns null for it.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryColumnComments row, ResultSet resultSet)
	{
		boolean rollbackRequired = true;
		try
		{
			row.setId(resultSet.getInt(1));
			row.setTableNameId(resultSet.getInt(2));
			row.setComment(resultSet.getString(3));
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Drains the ResultSet in database order, one new object per row, and releases its own lock
	 * acquire only after the loop ends without an exception.
	 */
	private ArrayList<SrcHistoryColumnComments> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistoryColumnComments> result = new ArrayList<SrcHistoryColumnComments>();
		try
		{
			while (resultSet.next())
			{
				SrcHistoryColumnComments row = new SrcHistoryColumnComments();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
			// Closes the ResultSet on every path, after any rollback, so callers passing a raw
			// query result never close it themselves.
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
}
