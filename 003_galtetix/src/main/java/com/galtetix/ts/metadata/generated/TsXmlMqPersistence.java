/*
 * Maps rows of the ts_xml_mq table to and from TsXmlMq objects through prepared SQL for insert,
 * update, delete and several lookups (by id, by connect id, by name plus connect id, or all rows).
 * Every method calls acquireMetadataLock on the shared metadata persistence and sets a
 * rollbackRequired flag that is cleared only after the statement succeeds, so any exception
 * reaches the finally block and triggers rollback. The query methods release the lock on success.
 * Each raw query returns an open ResultSet, and the typed query methods build objects from it
 * through populateSingleRowFromResultSet and then close it.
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

public class TsXmlMqPersistence extends TsXmlMqPersistenceIF
{
	protected TsXmlMqPersistence(MetadataPersistence metadataPersistence)
	{
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId()
	{
		// Delegates to the inherited overload, passing the table name so ids are generated for
		// ts_xml_mq.
		return generateUniqueId("ts_xml_mq");
	}

	@Override
	protected void insert(TsXmlMq row)
	{
		getMetadataPersistence().acquireMetadataLock();
		// Starts true so that any throw between here and the clear below, including a runtime
		// exception from a getter on the row, leads to rollback in the finally block.
		boolean rollbackRequired = true;

		try
		{
			// Placeholders 1 to 11 follow the column list in this order, and the setters below
			// must keep that numbering.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_xml_mq(mqid, mqconnectid, mqname, description, jmsdestqueue, jmsreplyqueue, persistent, transacted, jmstype, jmspriority, jmstimetolive) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			// The three key columns are bound with no null check; the optional columns after them
			// go through their is...Null flags.
			preparedStatement.setInt(1, row.getMqid());
			preparedStatement.setInt(2, row.getMqconnectid());
			preparedStatement.setString(3, row.getMqname());

			// Each optional column is bound as SQL NULL with the matching JDBC type when the row
			// flags it as null. This keeps a flagged value from being written as 0 or a stale
			// string.
			if (row.isDescriptionNull())
			{
				preparedStatement.setNull(4, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(4, row.getDescription());
			}

			if (row.isJmsdestqueueNull())
			{
				preparedStatement.setNull(5, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(5, row.getJmsdestqueue());
			}

			if (row.isJmsreplyqueueNull())
			{
				preparedStatement.setNull(6, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(6, row.getJmsreplyqueue());
			}

			if (row.isPersistentNull())
			{
				preparedStatement.setNull(7, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(7, row.getPersistent());
			}

			if (row.isTransactedNull())
			{
				preparedStatement.setNull(8, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(8, row.getTransacted());
			}

			if (row.isJmstypeNull())
			{
				preparedStatement.setNull(9, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(9, row.getJmstype());
			}

			if (row.isJmspriorityNull())
			{
				preparedStatement.setNull(10, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(10, row.getJmspriority());
			}

			if (row.isJmstimetoliveNull())
			{
				preparedStatement.setNull(11, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(11, row.getJmstimetolive());
			}

			preparedStatement.executeUpdate();
			// Cleared only after executeUpdate returns. A SQLException is wrapped in
			// MetadataPbException, and the finally block rolls back before that exception
			// propagates.
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected int update(TsXmlMq row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			// mqid is the last placeholder (11) because it sits in the WHERE clause. The ten SET
			// columns take placeholders 1 to 10, one less than their positions in insert.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_xml_mq SET mqconnectid = ?, mqname = ?, description = ?, jmsdestqueue = ?, jmsreplyqueue = ?, persistent = ?, transacted = ?, jmstype = ?, jmspriority = ?, jmstimetolive = ? WHERE mqid = ?");
			
			preparedStatement.setInt(1, row.getMqconnectid());
			preparedStatement.setString(2, row.getMqname());

			if (row.isDescriptionNull())
			{
				preparedStatement.setNull(3, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(3, row.getDescription());
			}

			if (row.isJmsdestqueueNull())
			{
				preparedStatement.setNull(4, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(4, row.getJmsdestqueue());
			}

			if (row.isJmsreplyqueueNull())
			{
				preparedStatement.setNull(5, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(5, row.getJmsreplyqueue());
			}

			if (row.isPersistentNull())
			{
				preparedStatement.setNull(6, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(6, row.getPersistent());
			}

			if (row.isTransactedNull())
			{
				preparedStatement.setNull(7, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(7, row.getTransacted());
			}

			if (row.isJmstypeNull())
			{
				preparedStatement.setNull(8, Types.VARCHAR);
			}
			else
			{
				preparedStatement.setString(8, row.getJmstype());
			}

			if (row.isJmspriorityNull())
			{
				preparedStatement.setNull(9, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(9, row.getJmspriority());
			}

			if (row.isJmstimetoliveNull())
			{
				preparedStatement.setNull(10, Types.INTEGER);
			}
			else
			{
				preparedStatement.setInt(10, row.getJmstimetolive());
			}

			preparedStatement.setInt(11, row.getMqid());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			// This is the number of rows changed; 0 means no row has that mqid and nothing was
			// updated.
			return count;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected int delete(TsXmlMq row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_mq WHERE mqid = ?");
			preparedStatement.setInt(1, row.getMqid());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			// Unlike deleteById, which also matches on mqid, this returns the affected-row count
			// to the caller.
			return count;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_mq");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT mqid, mqconnectid, mqname, description, jmsdestqueue, jmsreplyqueue, persistent, transacted, jmstype, jmspriority, jmstimetolive FROM ts_xml_mq");
			rs = preparedStatement.executeQuery();
			// The lock is released before the ResultSet is returned still open. The caller must
			// close it, as getAllRowsFromResultSet and queryById do.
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ArrayList<TsXmlMq> queryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			// Nested calls each take and release the lock themselves. Here rawQueryAll pairs its
			// acquire with a release, then getAllRowsFromResultSet does the same and closes the
			// ResultSet, and this method releases its own acquire last.
			ArrayList<TsXmlMq> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteById(int mqid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_mq WHERE mqid = ?");
			preparedStatement.setInt(1, mqid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryById(int mqid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT mqid, mqconnectid, mqname, description, jmsdestqueue, jmsreplyqueue, persistent, transacted, jmstype, jmspriority, jmstimetolive FROM ts_xml_mq WHERE mqid = ?");
			preparedStatement.setInt(1, mqid);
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected TsXmlMq queryById(int mqid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TsXmlMq row = null;
		// This runs outside the try, so if rawQueryById throws, its own finally handles rollback
		// and the finally below never runs with a null rs.
		ResultSet rs = rawQueryById(mqid);

		try
		{
			// With no match, row stays null and null is returned. With one match, the object is
			// filled. With two matches, the second next() call throws NecessityException; since it
			// is not a SQLException it escapes with rollbackRequired still true, so the finally
			// rolls back and closes rs.
			if (rs.next())
			{
				row = new TsXmlMq();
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}

			// Closes the ResultSet on every path, because rawQueryById hands it over open.
			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	@Override
	protected void deleteByConnectId(int mqconnectid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			// Removes every queue row for the connect id in one statement. The count is discarded,
			// so zero matches is not reported.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_mq WHERE mqconnectid = ?");
			preparedStatement.setInt(1, mqconnectid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryByConnectId(int mqconnectid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT mqid, mqconnectid, mqname, description, jmsdestqueue, jmsreplyqueue, persistent, transacted, jmstype, jmspriority, jmstimetolive FROM ts_xml_mq WHERE mqconnectid = ?");
			preparedStatement.setInt(1, mqconnectid);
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ArrayList<TsXmlMq> queryByConnectId(int mqconnectid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			// The list is empty, not null, when no row has this connect id.
			ArrayList<TsXmlMq> rows = getAllRowsFromResultSet(rawQueryByConnectId(mqconnectid));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteByNameAndConnectId(String mqname, int mqconnectid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_mq WHERE mqname = ? AND mqconnectid = ?");
			// If mqname is null, the standard SQL comparison mqname = NULL is never true, so
			// nothing is deleted.
			preparedStatement.setString(1, mqname);
			preparedStatement.setInt(2, mqconnectid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryByNameAndConnectId(String mqname, int mqconnectid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT mqid, mqconnectid, mqname, description, jmsdestqueue, jmsreplyqueue, persistent, transacted, jmstype, jmspriority, jmstimetolive FROM ts_xml_mq WHERE mqname = ? AND mqconnectid = ?");
			preparedStatement.setString(1, mqname);
			preparedStatement.setInt(2, mqconnectid);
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected TsXmlMq queryByNameAndConnectId(String mqname, int mqconnectid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TsXmlMq row = null;
		// This follows the same single-row rule as queryById: null for no match and
		// NecessityException for more than one.
		ResultSet rs = rawQueryByNameAndConnectId(mqname, mqconnectid);

		try
		{
			if (rs.next())
			{
				row = new TsXmlMq();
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}

			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	/**
	 * Copies the current row's eleven columns into row by position, so the index order must match
	 * the SELECT lists above.
	 */
	protected void populateSingleRowFromResultSet(TsXmlMq row, ResultSet resultSet)
	{
		// This method never acquires the lock itself; it relies on the caller holding it.
		boolean rollbackRequired = true;

		try
		{
			// The first three columns are read with no wasNull check, so a database NULL in an int
			// key arrives as 0.
			row.setMqid(resultSet.getInt(1));
			row.setMqconnectid(resultSet.getInt(2));
			row.setMqname(resultSet.getString(3));
			// wasNull reports only the most recent getter, so each check must come straight after
			// its own read. For example, a NULL persistent column gives getInt 0, setPersistent(0)
			// is called, and then setPersistentNull marks it null.
			row.setDescription(resultSet.getString(4));
			if (resultSet.wasNull()) { row.setDescriptionNull(); }
			row.setJmsdestqueue(resultSet.getString(5));
			if (resultSet.wasNull()) { row.setJmsdestqueueNull(); }
			row.setJmsreplyqueue(resultSet.getString(6));
			if (resultSet.wasNull()) { row.setJmsreplyqueueNull(); }
			row.setPersistent(resultSet.getInt(7));
			if (resultSet.wasNull()) { row.setPersistentNull(); }
			row.setTransacted(resultSet.getInt(8));
			if (resultSet.wasNull()) { row.setTransactedNull(); }
			row.setJmstype(resultSet.getString(9));
			if (resultSet.wasNull()) { row.setJmstypeNull(); }
			row.setJmspriority(resultSet.getInt(10));
			if (resultSet.wasNull()) { row.setJmspriorityNull(); }
			row.setJmstimetolive(resultSet.getInt(11));
			if (resultSet.wasNull()) { row.setJmstimetoliveNull(); }
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Reads from the current cursor position to the end and builds one TsXmlMq per row. It always
	 * closes the ResultSet, so the caller must not reuse it.
	 */
	private ArrayList<TsXmlMq> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TsXmlMq> result = new ArrayList<TsXmlMq>();

		try
		{
			while (resultSet.next())
			{
				TsXmlMq row = new TsXmlMq();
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
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}

			DbUtils.closeResultSet(resultSet);
		}

		return result;
	}
}
