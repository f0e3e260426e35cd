/*
 * Maps ts_mesid_filter rows to TsMesidFilter objects and back. agttype and part together select
 * the row for update and delete, while agttype alone drives the bulk delete and the filtered
 * queries. A method calls acquireMetadataLock, sets rollbackRequired false only after its last
 * successful step, and otherwise calls rollback in finally. Raw query methods release the lock and
 * return an open ResultSet, which the list methods read through getAllRowsFromResultSet and
 * populateSingleRowFromResultSet before closing it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Concrete TsMesidFilterPersistence.
 */
public class TsMesidFilterPersistence extends TsMesidFilterPersistenceIF {
	/**
	 * Constructor for TsMesidFilterPersistence.
	 * @param metadataPersistence MetadataPersistence
	 */
	protected TsMesidFilterPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}
	
	/**
	 * Insert row into ts_mesid_filter.
	 */
	protected void insert(TsMesidFilter row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// The SQL names the column messageID while the field is messageid; unquoted SQL
			// identifiers are case-insensitive, so both name one column.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_mesid_filter(selectstatus, agttype, messageID, part) VALUES(?, ?, ?, ?)");

			
			// Parameter indexes follow the INSERT column order selectstatus, agttype, messageID,
			// part.
			preparedStatement.setString(1, row.getSelectstatus());
			preparedStatement.setString(2, row.getAgttype());
			preparedStatement.setString(3, row.getMessageid());
			preparedStatement.setInt(4, row.getPart());

			
			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Update row of ts_mesid_filter.
	 */
	protected int update(TsMesidFilter row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// agttype and part pick the row and are never changed; selectstatus and messageID are
			// rewritten, and the returned count is 0 when no row matches.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_mesid_filter SET selectstatus = ?, messageID = ? WHERE agttype = ? AND part = ?");

			
			preparedStatement.setString(1, row.getSelectstatus());
			preparedStatement.setString(2, row.getMessageid());

			
			preparedStatement.setString(3, row.getAgttype());
			preparedStatement.setInt(4, row.getPart());

			
			int count = preparedStatement.executeUpdate();
			
			rollbackRequired = false;
			
			return count;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Delete row from ts_mesid_filter.
	 */
	protected int delete(TsMesidFilter row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Keyed on agttype and part only, so the row's selectstatus and messageid are ignored:
			// a row with agttype "X" and part 2 deletes whatever stored row has those two values.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mesid_filter WHERE agttype = ? AND part = ?");

			
			preparedStatement.setString(1, row.getAgttype());
			preparedStatement.setInt(2, row.getPart());

			
			int count = preparedStatement.executeUpdate();
			
			rollbackRequired = false;
			
			return count;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Delete all rows from ts_mesid_filter.
	 */
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// No WHERE clause, so every filter row for every agent type is removed.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mesid_filter");

			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Get result set containing all rows from ts_mesid_filter.
	 */
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			ResultSet rs = null;
			// Column order here must match the indexes used in populateSingleRowFromResultSet.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT selectstatus, agttype, messageID, part FROM ts_mesid_filter");

			rs = preparedStatement.executeQuery();
			
			// The lock is dropped before any row is read; queryAll holds its own lock across the
			// read.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	/**
	 * Return all rows from ts_mesid_filter.
	 */
	protected ArrayList<TsMesidFilter> queryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;

		try {
			// rawQueryAll and getAllRowsFromResultSet each add a paired acquire and release inside
			// this method's own. A failure in either rolls back there and again in this finally.
			ResultSet rs = rawQueryAll();
			ArrayList<TsMesidFilter> rows = getAllRowsFromResultSet(rs);

			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

			return rows;
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	

	/**
	 * Delete TsMesidFilter by agttype.
	 */
	protected void deleteByAgentType(String agttype) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Removes every part for the agent type, so one call can delete several rows; the
			// count is discarded.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mesid_filter WHERE agttype = ?");
			
			preparedStatement.setString(1, agttype);
			
			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns a result set for TsMesidFilter by agttype.
	 */
	protected ResultSet rawQueryByAgentType(String agttype) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Same column list and order as rawQueryAll, narrowed to one agent type.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT selectstatus, agttype, messageID, part FROM ts_mesid_filter WHERE agttype = ?");
			
			preparedStatement.setString(1, agttype);
		
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	/**
	 * Returns a list of TsMesidFilter by agttype.
	 */
	protected ArrayList<TsMesidFilter> queryByAgentType(String agttype) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// The rows are read while this method still holds its lock, so the set is not read
			// after rawQueryByAgentType has released its own.
			ResultSet rs = rawQueryByAgentType(agttype);
			ArrayList<TsMesidFilter> rows = getAllRowsFromResultSet(rs);
			
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rows;
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	/**
	 * Populates a single TsMesidFilter from a ResultSet.
	 * Note that the ResultSet should be closed by the caller.
	 * @param row TsMesidFilter
	 * @param resultSet ResultSet
	 */
	protected void populateSingleRowFromResultSet(TsMesidFilter row, ResultSet resultSet) {
		// Takes no lock itself; getAllRowsFromResultSet calls it while holding one.
		boolean rollbackRequired = true;
		
		try {
			// The string setters assert non-null, so a SQL NULL in the first three columns, which
			// getString returns as null, fails the assertion when assertions are enabled.
			row.setSelectstatus(resultSet.getString(1));
			row.setAgttype(resultSet.getString(2));
			row.setMessageid(resultSet.getString(3));
			row.setPart(resultSet.getInt(4));

			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns all TsMesidFilter from a ResultSet.
	 * @param resultSet ResultSet
	 */
	private ArrayList<TsMesidFilter> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		
		boolean rollbackRequired = true;
		ArrayList<TsMesidFilter> result = new ArrayList<TsMesidFilter>();
		
		try {
			// An empty result skips the loop and yields an empty list, never null.
			while(resultSet.next()) {
				TsMesidFilter row = new TsMesidFilter();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
			
			// Closed on every path, so the ResultSet passed in is unusable after this call.
			DbUtils.closeResultSet(resultSet);
		}
		
		return result;
	}
	
	@Override
	protected int generateUniqueId() {
		// Delegates to the inherited generateUniqueId overload with this table's name.
		return generateUniqueId("ts_mesid_filter");
	}	
}
