/*
 * Maps TsSources objects to and from the ts_sources table through JDBC prepared statements. It
 * offers write paths (insert, update, three kinds of delete) and read paths keyed by srcid, by
 * srcsysid or over the whole table. Every entry point takes the shared metadata lock and keeps a
 * rollbackRequired flag, so any exception escaping the statement triggers a rollback in finally.
 * Reads run in two layers: a raw method executes the SELECT and returns the open ResultSet, then a
 * typed method maps and closes it. Query paths release the lock on success; write paths return
 * with it still held.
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

public class TsSourcesPersistence extends TsSourcesPersistenceIF {

	protected TsSourcesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}
	
	/**
	 * Ids come from the inherited generator, scoped by passing the table name "ts_sources".
	 */
	@Override
	protected int generateUniqueId() { return generateUniqueId("ts_sources"); }
	
	/**
	 * Writes all twenty columns; each parameter index follows the column list in the INSERT, so
	 * adding a column means renumbering the bindings. The flag stays true until executeUpdate
	 * returns. A SQLException (rethrown as MetadataPbException) or any runtime error therefore
	 * still runs the rollback in finally before it propagates.
	 */
	@Override
	protected void insert(TsSources row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_sources(srcid, srcsysid, srcsysdesc, serialnum, srcsystype, callbackinfo, callbacktype, probthresh, warnthresh, latencyind, dsthreshrows, dsthreshseconds, dstruncclob, dstruncblob, dsrecordcount, exitroutine, exitparameter, temporaltype, targetdbname, fastapplystrategy) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getSrcid());
			preparedStatement.setString(2, row.getSrcsysid());
			// Each nullable column binds setNull with that column's JDBC type when the row's null
			// flag is set, and binds the value otherwise.
			if(row.isSrcsysdescNull()) {
				preparedStatement.setNull(3, Types.VARCHAR);
			} else {
				preparedStatement.setString(3, row.getSrcsysdesc());
			}
			if(row.isSerialnumNull()) {
				preparedStatement.setNull(4, Types.VARCHAR);
			} else {
				preparedStatement.setString(4, row.getSerialnum());
			}
			if(row.isSrcsystypeNull()) {
				preparedStatement.setNull(5, Types.VARCHAR);
			} else {
				preparedStatement.setString(5, row.getSrcsystype());
			}
			if(row.isCallbackinfoNull()) {
				preparedStatement.setNull(6, Types.VARCHAR);
			} else {
				preparedStatement.setString(6, row.getCallbackinfo());
			}
			if(row.isCallbacktypeNull()) {
				preparedStatement.setNull(7, Types.VARCHAR);
			} else {
				preparedStatement.setString(7, row.getCallbacktype());
			}
			// For int columns the flag is what keeps NULL distinct from a number: with
			// isProbthreshNull() true, parameter 8 is bound as SQL NULL of type INTEGER rather
			// than as an int.
			if(row.isProbthreshNull()) {
				preparedStatement.setNull(8, Types.INTEGER);
			} else {
				preparedStatement.setInt(8, row.getProbthresh());
			}
			if(row.isWarnthreshNull()) {
				preparedStatement.setNull(9, Types.INTEGER);
			} else {
				preparedStatement.setInt(9, row.getWarnthresh());
			}
			if(row.isLatencyindNull()) {
				preparedStatement.setNull(10, Types.VARCHAR);
			} else {
				preparedStatement.setString(10, row.getLatencyind());
			}
			if(row.isDsthreshrowsNull()) {
				preparedStatement.setNull(11, Types.INTEGER);
			} else {
				preparedStatement.setInt(11, row.getDsthreshrows());
			}
			if(row.isDsthreshsecondsNull()) {
				preparedStatement.setNull(12, Types.INTEGER);
			} else {
				preparedStatement.setInt(12, row.getDsthreshseconds());
			}
			if(row.isDstruncclobNull()) {
				preparedStatement.setNull(13, Types.INTEGER);
			} else {
				preparedStatement.setInt(13, row.getDstruncclob());
			}
			if(row.isDstruncblobNull()) {
				preparedStatement.setNull(14, Types.INTEGER);
			} else {
				preparedStatement.setInt(14, row.getDstruncblob());
			}
			// dsrecordcount is bound as BOOLEAN, matching the getBoolean that reads column 15
			// back.
			if(row.isDsrecordcountNull()) {
				preparedStatement.setNull(15, Types.BOOLEAN);
			} else {
				preparedStatement.setBoolean(15, row.getDsrecordcount());
			}
			if(row.isExitroutineNull()) {
				preparedStatement.setNull(16, Types.VARCHAR);
			} else {
				preparedStatement.setString(16, row.getExitroutine());
			}
			if(row.isExitparameterNull()) {
				preparedStatement.setNull(17, Types.VARCHAR);
			} else {
				preparedStatement.setString(17, row.getExitparameter());
			}
			// srcid, srcsysid, temporaltype, targetdbname and fastapplystrategy have no null
			// check. The two enum fields are stored as their int value, so both must be set;
			// getValue() on null throws NullPointerException, which still triggers the rollback.
			preparedStatement.setInt(18, row.getTemporaltype().getValue());
			preparedStatement.setString(19, row.getTargetdbname());
			preparedStatement.setInt(20, row.getFastapplystrategy().getValue());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Uses the same bindings as insert shifted down by one, because srcid moves from parameter 1
	 * to parameter 20 in the WHERE clause. Returns the executeUpdate count, which is 0 when no row
	 * has that srcid.
	 */
	@Override
	protected int update(TsSources row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_sources SET srcsysid = ?, srcsysdesc = ?, serialnum = ?, srcsystype = ?, callbackinfo = ?, callbacktype = ?, probthresh = ?, warnthresh = ?, latencyind = ?, dsthreshrows = ?, dsthreshseconds = ?, dstruncclob = ?, dstruncblob = ?, dsrecordcount = ?, exitroutine = ?, exitparameter = ?, temporaltype = ?, targetdbname = ?, fastapplystrategy = ? WHERE srcid = ?");
			preparedStatement.setString(1, row.getSrcsysid());
			if(row.isSrcsysdescNull()) {
				preparedStatement.setNull(2, Types.VARCHAR);
			} else {
				preparedStatement.setString(2, row.getSrcsysdesc());
			}
			if(row.isSerialnumNull()) {
				preparedStatement.setNull(3, Types.VARCHAR);
			} else {
				preparedStatement.setString(3, row.getSerialnum());
			}
			if(row.isSrcsystypeNull()) {
				preparedStatement.setNull(4, Types.VARCHAR);
			} else {
				preparedStatement.setString(4, row.getSrcsystype());
			}
			if(row.isCallbackinfoNull()) {
				preparedStatement.setNull(5, Types.VARCHAR);
			} else {
				preparedStatement.setString(5, row.getCallbackinfo());
			}
			if(row.isCallbacktypeNull()) {
				preparedStatement.setNull(6, Types.VARCHAR);
			} else {
				preparedStatement.setString(6, row.getCallbacktype());
			}
			if(row.isProbthreshNull()) {
				preparedStatement.setNull(7, Types.INTEGER);
			} else {
				preparedStatement.setInt(7, row.getProbthresh());
			}
			if(row.isWarnthreshNull()) {
				preparedStatement.setNull(8, Types.INTEGER);
			} else {
				preparedStatement.setInt(8, row.getWarnthresh());
			}
			if(row.isLatencyindNull()) {
				preparedStatement.setNull(9, Types.VARCHAR);
			} else {
				preparedStatement.setString(9, row.getLatencyind());
			}
			if(row.isDsthreshrowsNull()) {
				preparedStatement.setNull(10, Types.INTEGER);
			} else {
				preparedStatement.setInt(10, row.getDsthreshrows());
			}
			if(row.isDsthreshsecondsNull()) {
				preparedStatement.setNull(11, Types.INTEGER);
			} else {
				preparedStatement.setInt(11, row.getDsthreshseconds());
			}
			if(row.isDstruncclobNull()) {
				preparedStatement.setNull(12, Types.INTEGER);
			} else {
				preparedStatement.setInt(12, row.getDstruncclob());
			}
			if(row.isDstruncblobNull()) {
				preparedStatement.setNull(13, Types.INTEGER);
			} else {
				preparedStatement.setInt(13, row.getDstruncblob());
			}
			if(row.isDsrecordcountNull()) {
				preparedStatement.setNull(14, Types.BOOLEAN);
			} else {
				preparedStatement.setBoolean(14, row.getDsrecordcount());
			}
			if(row.isExitroutineNull()) {
				preparedStatement.setNull(15, Types.VARCHAR);
			} else {
				preparedStatement.setString(15, row.getExitroutine());
			}
			if(row.isExitparameterNull()) {
				preparedStatement.setNull(16, Types.VARCHAR);
			} else {
				preparedStatement.setString(16, row.getExitparameter());
			}
			preparedStatement.setInt(17, row.getTemporaltype().getValue());
			preparedStatement.setString(18, row.getTargetdbname());
			preparedStatement.setInt(19, row.getFastapplystrategy().getValue());
			// srcid only selects the row to change, so an update never alters a row's key.
			preparedStatement.setInt(20, row.getSrcid());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Deletes by the row's srcid alone and ignores its other fields. Returns the affected count,
	 * unlike deleteByKey, which runs the same statement and discards the count.
	 */
	@Override
	protected int delete(TsSources row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sources WHERE srcid = ?");
			preparedStatement.setInt(1, row.getSrcid());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Empties the table with an unconditional DELETE; no count is returned.
	 */
	@Override
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sources");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns the ResultSet still open, so the caller owns it and must close it, as
	 * getAllRowsFromResultSet does. The lock is released once the query has executed, but only on
	 * success. The column order in this SELECT is what populateSingleRowFromResultSet reads by
	 * index.
	 */
	@Override
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srcsysid, srcsysdesc, serialnum, srcsystype, callbackinfo, callbacktype, probthresh, warnthresh, latencyind, dsthreshrows, dsthreshseconds, dstruncclob, dstruncblob, dsrecordcount, exitroutine, exitparameter, temporaltype, targetdbname, fastapplystrategy FROM ts_sources");
			rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Lock calls nest here: this method, rawQueryAll and getAllRowsFromResultSet each acquire once
	 * and release once on success, so a full read ends with as many releases as acquires. An empty
	 * table yields an empty list, not null. There is no catch because the callees already wrap
	 * SQLException.
	 */
	@Override
	protected ArrayList<TsSources> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<TsSources> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Removes every row whose srcsysid matches, however many there are, whereas queryBySrcSysId
	 * refuses more than one.
	 */
	@Override
	protected void deleteBySrcSysId(String srcsysid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sources WHERE srcsysid = ?");
			preparedStatement.setString(1, srcsysid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Same contract as rawQueryAll, filtered on srcsysid: it returns an open ResultSet that the
	 * caller must close.
	 */
	@Override
	protected ResultSet rawQueryBySrcSysId(String srcsysid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srcsysid, srcsysdesc, serialnum, srcsystype, callbackinfo, callbacktype, probthresh, warnthresh, latencyind, dsthreshrows, dsthreshseconds, dstruncclob, dstruncblob, dsrecordcount, exitroutine, exitparameter, temporaltype, targetdbname, fastapplystrategy FROM ts_sources WHERE srcsysid = ?");
			preparedStatement.setString(1, srcsysid);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns null when no row matches and one populated TsSources for exactly one match. It
	 * throws NecessityException if a second row follows, treating srcsysid as unique.
	 */
	@Override
	protected TsSources queryBySrcSysId(String srcsysid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TsSources row = null;
		// The raw query runs before the try, so if it fails, this method's finally does not run;
		// the raw method has already rolled back.
		ResultSet rs = rawQueryBySrcSysId(srcsysid);
		try {
			if(rs.next()) {
				row = new TsSources();
				populateSingleRowFromResultSet(row, rs);
				// A second row throws before the lock release, so finally rolls back and still
				// closes rs.
				if(rs.next()) {
					throw new NecessityException("Duplicate rows"); //$NON-NLS-1$
				}
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			// Runs on every exit from the try, on success or failure, so the ResultSet from the
			// raw query is never left open.
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Runs the same DELETE as delete(row) but takes the key directly and drops the affected count,
	 * so deleting a missing srcid is silent.
	 */
	@Override
	protected void deleteByKey(int srcid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sources WHERE srcid = ?");
			preparedStatement.setInt(1, srcid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns an open ResultSet for one srcid; queryByKey is the caller that closes it.
	 */
	@Override
	protected ResultSet rawQueryByKey(int srcid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srcsysid, srcsysdesc, serialnum, srcsystype, callbackinfo, callbacktype, probthresh, warnthresh, latencyind, dsthreshrows, dsthreshseconds, dstruncclob, dstruncblob, dsrecordcount, exitroutine, exitparameter, temporaltype, targetdbname, fastapplystrategy FROM ts_sources WHERE srcid = ?");
			preparedStatement.setInt(1, srcid);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Mirrors queryBySrcSysId for srcid: null if absent, the row if there is one,
	 * NecessityException on a duplicate. This method and rawQueryByKey each acquire and release
	 * the lock once on success.
	 */
	@Override
	protected TsSources queryByKey(int srcid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TsSources row = null;
		ResultSet rs = rawQueryByKey(srcid);
		try {
			if(rs.next()) {
				row = new TsSources();
				populateSingleRowFromResultSet(row, rs);
				if(rs.next()) {
					throw new NecessityException("Duplicate rows"); //$NON-NLS-1$
				}
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Copies the current ResultSet row into row by column index 1 to 20, so it depends on the
	 * SELECT lists above keeping that exact column order. It neither moves the cursor nor takes
	 * the lock; callers position it with next(). On a SQLException it rolls back and rethrows as
	 * MetadataPbException.
	 */
	protected void populateSingleRowFromResultSet(TsSources row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setSrcid(resultSet.getInt(1));
			row.setSrcsysid(resultSet.getString(2));
			row.setSrcsysdesc(resultSet.getString(3));
			// wasNull reports on the last column read, so it must follow each getter directly.
			// getString gives null, but getInt gives 0 and getBoolean false for SQL NULL, so only
			// the explicit null flag preserves the difference.
			if(resultSet.wasNull()) {
				row.setSrcsysdescNull();
			}
			row.setSerialnum(resultSet.getString(4));
			if(resultSet.wasNull()) {
				row.setSerialnumNull();
			}
			row.setSrcsystype(resultSet.getString(5));
			if(resultSet.wasNull()) {
				row.setSrcsystypeNull();
			}
			row.setCallbackinfo(resultSet.getString(6));
			if(resultSet.wasNull()) {
				row.setCallbackinfoNull();
			}
			row.setCallbacktype(resultSet.getString(7));
			if(resultSet.wasNull()) {
				row.setCallbacktypeNull();
			}
			row.setProbthresh(resultSet.getInt(8));
			if(resultSet.wasNull()) {
				row.setProbthreshNull();
			}
			row.setWarnthresh(resultSet.getInt(9));
			if(resultSet.wasNull()) {
				row.setWarnthreshNull();
			}
			row.setLatencyind(resultSet.getString(10));
			if(resultSet.wasNull()) {
				row.setLatencyindNull();
			}
			row.setDsthreshrows(resultSet.getInt(11));
			if(resultSet.wasNull()) {
				row.setDsthreshrowsNull();
			}
			row.setDsthreshseconds(resultSet.getInt(12));
			if(resultSet.wasNull()) {
				row.setDsthreshsecondsNull();
			}
			row.setDstruncclob(resultSet.getInt(13));
			if(resultSet.wasNull()) {
				row.setDstruncclobNull();
			}
			row.setDstruncblob(resultSet.getInt(14));
			if(resultSet.wasNull()) {
				row.setDstruncblobNull();
			}
			row.setDsrecordcount(resultSet.getBoolean(15));
			if(resultSet.wasNull()) {
				row.setDsrecordcountNull();
			}
			row.setExitroutine(resultSet.getString(16));
			if(resultSet.wasNull()) {
				row.setExitroutineNull();
			}
			row.setExitparameter(resultSet.getString(17));
			if(resultSet.wasNull()) {
				row.setExitparameterNull();
			}
			// The two enum columns are rebuilt with fromValue from the int that insert and update
			// store through getValue().
			row.setTemporaltype(TsSources.Temporaltype.fromValue(resultSet.getInt(18)));
			row.setTargetdbname(resultSet.getString(19));
			row.setFastapplystrategy(TsSources.Fastapplystrategy.fromValue(resultSet.getInt(20)));
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Maps every row, in cursor order, into a new TsSources. It closes the ResultSet in finally
	 * even when mapping fails, so the caller must not use it afterwards.
	 */
	private ArrayList<TsSources> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TsSources> result = new ArrayList<TsSources>();
		try {
			while(resultSet.next()) {
				TsSources row = new TsSources();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
	
}
