/*
 * Maps TsSybaseArchives rows to and from the ts_sybase_archives table through JDBC prepared
 * statements, binding the twelve columns by position. Each write method calls acquireMetadataLock
 * and runs one statement. If anything throws before the statement finishes, it calls rollback from
 * a finally block, and any SQLException is rethrown wrapped in MetadataPbException. Reads start in
 * rawQueryAll, which returns an open ResultSet. queryAll feeds that set to
 * getAllRowsFromResultSet, which builds one TsSybaseArchives per row through
 * populateSingleRowFromResultSet. Each nullable column travels with its own null flag on the row
 * object.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/*=== BEGIN GENERATED ENTRY === */
public class TsSybaseArchivesPersistence extends TsSybaseArchivesPersistenceIF
{
	protected TsSybaseArchivesPersistence(MetadataPersistence metadataPersistence)
	{
		super(metadataPersistence);
	}

	// Generic methods
	protected int generateUniqueId()
	{
		// Delegates to the inherited overload, passing this table's name.
		return generateUniqueId("ts_sybase_archives");
	}

	// basic persistent operations
	protected void insert(TsSybaseArchives row)
	{
		getMetadataPersistence().acquireMetadataLock();
		// The flag starts true and is cleared only after executeUpdate returns, so any exception
		// while binding or executing, checked or not, makes the finally block call rollback.
		boolean rollbackRequired = true;
		try
		{
            // max_length=500 fromPosition=24 prevTruncTime=16 toPosition=24 filename=255 truncTime=16 error_key=500 
			PreparedStatement insertStatement = getPreparedStatement(
			"INSERT INTO ts_sybase_archives(id, filename, fileLastModified, valid, fromPosition, toPosition, prevTruncTime, truncTime, fromTime, toTime, error_key, error_params) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			insertStatement.setInt(1, row.getId());
			insertStatement.setString(2, row.getFilename());
			insertStatement.setLong(3, row.getFilelastmodified());
			insertStatement.setBoolean(4, row.getValid());
			// Nullable columns are bound from the row's null flag rather than from the value: a
			// flagged column gets a typed setNull (VARCHAR for strings, TIMESTAMP for the times,
			// BINARY for error_params), otherwise the value is bound. Id, filename,
			// fileLastModified and valid have no flag and are always bound directly.
			if (row.isFrompositionNull())
			{
				insertStatement.setNull(5, Types.VARCHAR);
			}
			else
			{
				insertStatement.setString(5, row.getFromposition());
			}
			if (row.isTopositionNull())
			{
				insertStatement.setNull(6, Types.VARCHAR);
			}
			else
			{
				insertStatement.setString(6, row.getToposition());
			}
			if (row.isPrevtrunctimeNull())
			{
				insertStatement.setNull(7, Types.VARCHAR);
			}
			else
			{
				insertStatement.setString(7, row.getPrevtrunctime());
			}
			if (row.isTrunctimeNull())
			{
				insertStatement.setNull(8, Types.VARCHAR);
			}
			else
			{
				insertStatement.setString(8, row.getTrunctime());
			}
			if (row.isFromtimeNull())
			{
				insertStatement.setNull(9, Types.TIMESTAMP);
			}
			else
			{
				insertStatement.setTimestamp(9, row.getFromtime());
			}
			if (row.isTotimeNull())
			{
				insertStatement.setNull(10, Types.TIMESTAMP);
			}
			else
			{
				insertStatement.setTimestamp(10, row.getTotime());
			}
			if (row.isErrorKeyNull())
			{
				insertStatement.setNull(11, Types.VARCHAR);
			}
			else
			{
				insertStatement.setString(11, row.getErrorKey());
			}
			if (row.isErrorParamsNull())
			{
				insertStatement.setNull(12, Types.BINARY);
			}
			else
			{
				insertStatement.setBytes(12, row.getErrorParams());
			}
			
			insertStatement.executeUpdate();
			rollbackRequired = false;			
		}
		catch (SQLException e)
		{
			// MetadataPbException must be unchecked, since no throws clause is declared;
			// rollbackRequired is still true, so rollback runs in finally before it reaches the
			// caller.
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

	protected int update(TsSybaseArchives row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
            // max_length=500 fromPosition=24 prevTruncTime=16 toPosition=24 filename=255 truncTime=16 error_key=500 
			PreparedStatement updateStatement = getPreparedStatement(
			"UPDATE ts_sybase_archives SET filename = ?, fileLastModified = ?, valid = ?, fromPosition = ?, toPosition = ?, prevTruncTime = ?, truncTime = ?, fromTime = ?, toTime = ?, error_key = ?, error_params = ? WHERE id = ?");
			// Positions differ from insert: the eleven SET values take 1 to 11 and id moves to 12
			// because the WHERE clause comes last, e.g. fromPosition is 4 here but 5 in insert.
			updateStatement.setString(1, row.getFilename());
			updateStatement.setLong(2, row.getFilelastmodified());
			updateStatement.setBoolean(3, row.getValid());
			if (row.isFrompositionNull())
			{
				updateStatement.setNull(4, Types.VARCHAR);
			}
			else
			{
				updateStatement.setString(4, row.getFromposition());
			}
			if (row.isTopositionNull())
			{
				updateStatement.setNull(5, Types.VARCHAR);
			}
			else
			{
				updateStatement.setString(5, row.getToposition());
			}
			if (row.isPrevtrunctimeNull())
			{
				updateStatement.setNull(6, Types.VARCHAR);
			}
			else
			{
				updateStatement.setString(6, row.getPrevtrunctime());
			}
			if (row.isTrunctimeNull())
			{
				updateStatement.setNull(7, Types.VARCHAR);
			}
			else
			{
				updateStatement.setString(7, row.getTrunctime());
			}
			if (row.isFromtimeNull())
			{
				updateStatement.setNull(8, Types.TIMESTAMP);
			}
			else
			{
				updateStatement.setTimestamp(8, row.getFromtime());
			}
			if (row.isTotimeNull())
			{
				updateStatement.setNull(9, Types.TIMESTAMP);
			}
			else
			{
				updateStatement.setTimestamp(9, row.getTotime());
			}
			if (row.isErrorKeyNull())
			{
				updateStatement.setNull(10, Types.VARCHAR);
			}
			else
			{
				updateStatement.setString(10, row.getErrorKey());
			}
			if (row.isErrorParamsNull())
			{
				updateStatement.setNull(11, Types.BINARY);
			}
			else
			{
				updateStatement.setBytes(11, row.getErrorParams());
			}
			updateStatement.setInt(12, row.getId());

			
			int updateCount = updateStatement.executeUpdate();
			rollbackRequired = false;			
			// The count is the number of rows whose id matched, 0 when none did, letting a caller
			// tell a missing row from a successful update.
			return updateCount;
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

	protected int delete(TsSybaseArchives row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement deleteStatement = getPreparedStatement(
			"DELETE FROM ts_sybase_archives WHERE id = ?");
			// Only the id is read from the row; every other field is ignored when choosing what to
			// delete.
			deleteStatement.setInt(1, row.getId());

			int updateCount = deleteStatement.executeUpdate();
			rollbackRequired = false;			
			return updateCount;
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

	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement deleteAllStatement = getPreparedStatement(
				"DELETE FROM ts_sybase_archives");
			// With no WHERE clause this removes every row of the table; unlike delete, the count
			// is discarded.
			deleteAllStatement.executeUpdate();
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

	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ResultSet rs = null;

			PreparedStatement queryAllStatement = getPreparedStatement(
				"SELECT id, filename, fileLastModified, valid, fromPosition, toPosition, prevTruncTime, truncTime, fromTime, toTime, error_key, error_params FROM ts_sybase_archives");
			// The set is returned still open; the caller must read and close it, as
			// getAllRowsFromResultSet does in its finally block.
			rs = queryAllStatement.executeQuery();
			
			// release the metadata lock before handing out the open result set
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

	protected java.util.ArrayList<TsSybaseArchives> queryAll()
	{
		// Holds the lock across both the query and the row reading.
		// getAllRowsFromResultSet also closes the result set.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// On success the lock calls pair up: queryAll acquires once, rawQueryAll and
			// getAllRowsFromResultSet each acquire and release once, and queryAll releases last.
			// No catch is needed because the callees throw only unchecked exceptions, which pass
			// through after rollback.
			java.util.ArrayList<TsSybaseArchives> rows = getAllRowsFromResultSet(rawQueryAll());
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

	protected void populateSingleRowFromResultSet(TsSybaseArchives row, ResultSet resultSet)
	{
		// Does not call acquireMetadataLock itself; getAllRowsFromResultSet calls it between its
		// own acquire and release, and a failed column read still triggers rollback through the
		// flag.
		boolean rollbackRequired = true;
		try
		{
			// copy in the field values for this row
			row.setId(resultSet.getInt(1));
			
			// setFilename asserts a non-null value, so with assertions enabled a NULL filename
			// column fails here; id, fileLastModified and valid read NULL as 0 or false, as JDBC
			// primitive getters do.
			row.setFilename(resultSet.getString(2));
			row.setFilelastmodified(resultSet.getLong(3));
			
			row.setValid(resultSet.getBoolean(4));
			
			row.setFromposition(resultSet.getString(5));
			// wasNull refers only to the last column read, so it must follow its getter before the
			// next read; a NULL column ends with value null and its flag set.
			if (resultSet.wasNull())
			{
				row.setFrompositionNull();
			}
			
			row.setToposition(resultSet.getString(6));
			if (resultSet.wasNull())
			{
				row.setTopositionNull();
			}
			
			row.setPrevtrunctime(resultSet.getString(7));
			if (resultSet.wasNull())
			{
				row.setPrevtrunctimeNull();
			}
			
			row.setTrunctime(resultSet.getString(8));
			if (resultSet.wasNull())
			{
				row.setTrunctimeNull();
			}
			
			row.setFromtime(resultSet.getTimestamp(9));
			if (resultSet.wasNull())
			{
				row.setFromtimeNull();
			}
			
			row.setTotime(resultSet.getTimestamp(10));
			if (resultSet.wasNull())
			{
				row.setTotimeNull();
			}
			
			row.setErrorKey(resultSet.getString(11));
			if (resultSet.wasNull())
			{
				row.setErrorKeyNull();
			}
			
			row.setErrorParams(resultSet.getBytes(12));
			if (resultSet.wasNull())
			{
				row.setErrorParamsNull();
			}
			
			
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

	private ArrayList<TsSybaseArchives> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TsSybaseArchives> result = new ArrayList<TsSybaseArchives>();
		try
		{
			// Each row gets a fresh TsSybaseArchives, so no state carries over between rows; an
			// empty result set yields an empty list, not null.
			while (resultSet.next())
			{
				TsSybaseArchives row = new TsSybaseArchives();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			
			// release the metadata lock before returning the rows
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;			
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			// Rollback, when needed, runs before the result set is closed, and the set is closed
			// on both success and failure, so the ResultSet passed in is always consumed here.
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
			
			// close the result set
			DbUtils.closeResultSet(resultSet);
		}
		
		// The rows hold values already read out, so they stay valid after the set is closed.
		return result;
	}

}
/*===  END GENERATED ENTRY  === */
