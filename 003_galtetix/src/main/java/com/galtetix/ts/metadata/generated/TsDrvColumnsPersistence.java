/*
 * Maps TsDrvColumns objects to and from rows of the ts_drv_columns table with JDBC prepared
 * statements, implementing the operations TsDrvColumnsPersistenceIF declares. Each operation takes
 * the metadata lock and keeps a rollbackRequired flag that is cleared only after its statement
 * succeeds. Any exception, checked or not, therefore rolls back in the finally block, and
 * SQLException is rethrown as MetadataPbException. Lookups are layered: a rawQuery method runs a
 * SELECT and returns the open ResultSet, and its query counterpart copies the rows out through
 * populateSingleRowFromResultSet and closes the ResultSet.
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

/** Persistence Implementation of TS_DRV_COLUMNS. */
public class TsDrvColumnsPersistence extends TsDrvColumnsPersistenceIF
{
	protected TsDrvColumnsPersistence(MetadataPersistence metadataPersistence)
	{
		super(metadataPersistence);
	}

	/**
	 * Delegates to the inherited string overload, passing this table's name.
	 */
	@Override
	protected int generateUniqueId()
	{
		return generateUniqueId("ts_drv_columns");
	}

	@Override
	protected void insert(TsDrvColumns row)
	{
		// The lock is taken before the flag and the try, so a failure to acquire it never reaches
		// the rollback below.
		getMetadataPersistence().acquireMetadataLock();
		// Stays true until executeUpdate returns; any exception before then, including one thrown
		// while reading the row's fields, leaves it set so the finally block rolls back.
		boolean rollbackRequired = true;
		try {
			// Placeholder positions 1 to 14 follow the column list order; reordering either side
			// without the other binds values to the wrong columns.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_drv_columns(targetid, tableid, columnid, evalsequence, columnname, description, columnalias, datatype, length, scale, nullable, expression, selectiontype, ordernumber) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getTargetid());
			preparedStatement.setInt(2, row.getTableid());
			preparedStatement.setInt(3, row.getColumnid());
			preparedStatement.setInt(4, row.getEvalsequence());
			preparedStatement.setString(5, row.getColumnname());
			preparedStatement.setString(6, row.getDescription());
			preparedStatement.setString(7, row.getColumnalias());
			preparedStatement.setInt(8, row.getDatatype());
			preparedStatement.setInt(9, row.getLength());
			preparedStatement.setInt(10, row.getScale());
			preparedStatement.setString(11, row.getNullable());
			preparedStatement.setString(12, row.getExpression());
			preparedStatement.setString(13, row.getSelectiontype());
			// Only ordernumber has a null flag here; when it is set, SQL NULL is bound instead of
			// the int held in the row. The other int columns are always bound as values, so an
			// unset 0 is stored as 0.
			if (row.isOrdernumberNull())
				preparedStatement.setNull(14, Types.INTEGER);
			else
				preparedStatement.setInt(14, row.getOrdernumber());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Rewrites every non-key column of the row matched by targetid, tableid and columnid; the key
	 * itself cannot be changed this way. Returns the affected-row count, 0 when no row has that
	 * key.
	 */
	@Override
	protected int update(TsDrvColumns row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_drv_columns SET evalsequence = ?, columnname = ?, description = ?, columnalias = ?, datatype = ?, length = ?, scale = ?, nullable = ?, expression = ?, selectiontype = ?, ordernumber = ? WHERE targetid = ? AND tableid = ? AND columnid = ?");
			preparedStatement.setInt(1, row.getEvalsequence());
			preparedStatement.setString(2, row.getColumnname());
			preparedStatement.setString(3, row.getDescription());
			preparedStatement.setString(4, row.getColumnalias());
			preparedStatement.setInt(5, row.getDatatype());
			preparedStatement.setInt(6, row.getLength());
			preparedStatement.setInt(7, row.getScale());
			preparedStatement.setString(8, row.getNullable());
			preparedStatement.setString(9, row.getExpression());
			preparedStatement.setString(10, row.getSelectiontype());
			if (row.isOrdernumberNull())
				preparedStatement.setNull(11, Types.INTEGER);
			else
				preparedStatement.setInt(11, row.getOrdernumber());
			// Key values go last because they fill WHERE placeholders 12 to 14, after the 11 SET
			// placeholders.
			preparedStatement.setInt(12, row.getTargetid());
			preparedStatement.setInt(13, row.getTableid());
			preparedStatement.setInt(14, row.getColumnid());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Matches on the three key columns only and ignores the row's other fields; returns 0 when
	 * nothing matched. deleteByKey runs the same statement but discards the count.
	 */
	@Override
	protected int delete(TsDrvColumns row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_drv_columns WHERE targetid = ? AND tableid = ? AND columnid = ?");
			preparedStatement.setInt(1, row.getTargetid());
			preparedStatement.setInt(2, row.getTableid());
			preparedStatement.setInt(3, row.getColumnid());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Empties the whole table in one statement, with no filter and no count returned.
	 */
	@Override
	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_drv_columns");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Returns the ResultSet still open; the caller must read and close it, as
	 * getAllRowsFromResultSet does.
	 */
	@Override
	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, evalsequence, columnname, description, columnalias, datatype, length, scale, nullable, expression, selectiontype, ordernumber FROM ts_drv_columns");
			rs = preparedStatement.executeQuery();
			// The hold taken at the top of this method ends here, before any row is read; the rows
			// stay readable after return because the ResultSet is not closed.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Holds the lock across both the query and the row reading.
	 */
	@Override
	protected ArrayList<TsDrvColumns> queryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		// No catch here: exceptions from rawQueryAll or from row reading propagate unchanged, and
		// the finally block still rolls back.
		try {
			// rawQueryAll and getAllRowsFromResultSet each acquire and release their own hold
			// nested inside the one taken above.
			ArrayList<TsDrvColumns> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Removes every row under the given targetid and tableid pair, whatever their columnid,
	 * including none at all; no count is returned.
	 */
	@Override
	protected void deleteByTargetIdTableId(int targetid, int tableid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_drv_columns WHERE targetid = ? AND tableid = ?");
			preparedStatement.setInt(1, targetid);
			preparedStatement.setInt(2, tableid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Same open-ResultSet contract as rawQueryAll, filtered on targetid and tableid.
	 */
	@Override
	protected ResultSet rawQueryByTargetIdTableId(int targetid, int tableid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, evalsequence, columnname, description, columnalias, datatype, length, scale, nullable, expression, selectiontype, ordernumber FROM ts_drv_columns WHERE targetid = ? AND tableid = ?");
			preparedStatement.setInt(1, targetid);
			preparedStatement.setInt(2, tableid);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Returns an empty list when no rows match the pair.
	 */
	@Override
	protected ArrayList<TsDrvColumns> queryByTargetIdTableId(int targetid, int tableid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<TsDrvColumns> rows = getAllRowsFromResultSet(rawQueryByTargetIdTableId(targetid, tableid));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Zero matching rows is not an error; the statement simply affects nothing.
	 */
	@Override
	protected void deleteByKey(int targetid, int tableid, int columnid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_drv_columns WHERE targetid = ? AND tableid = ? AND columnid = ?");
			preparedStatement.setInt(1, targetid);
			preparedStatement.setInt(2, tableid);
			preparedStatement.setInt(3, columnid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	@Override
	protected ResultSet rawQueryByKey(int targetid, int tableid, int columnid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, evalsequence, columnname, description, columnalias, datatype, length, scale, nullable, expression, selectiontype, ordernumber FROM ts_drv_columns WHERE targetid = ? AND tableid = ? AND columnid = ?");
			preparedStatement.setInt(1, targetid);
			preparedStatement.setInt(2, tableid);
			preparedStatement.setInt(3, columnid);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Returns null when no row has the key and the row when exactly one does. A second row raises
	 * NecessityException, which rolls back through the finally block. The ResultSet is closed in
	 * every case that reaches the try.
	 */
	@Override
	protected TsDrvColumns queryByKey(int targetid, int tableid, int columnid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TsDrvColumns row = null;
		// Called before the try, so if it throws, this method's finally block neither rolls back
		// nor closes anything; rawQueryByKey's own finally has already rolled back.
		ResultSet rs = rawQueryByKey(targetid, tableid, columnid);
		try {
			if (rs.next()) {
				row = new TsDrvColumns();
				populateSingleRowFromResultSet(row, rs);
				// Probing for one more row is how key uniqueness is checked: two rows with key (1,
				// 2, 3) fail here rather than one of them being returned.
				if (rs.next()) {
					throw new NecessityException("Duplicate rows");
				}
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Filters on targetid alone, so it removes the rows of every tableid under that target.
	 */
	@Override
	protected void deleteBySubscriptionId(int targetid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_drv_columns WHERE targetid = ?");
			preparedStatement.setInt(1, targetid);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Same open-ResultSet contract as rawQueryAll, filtered on targetid only.
	 */
	@Override
	protected ResultSet rawQueryBySubscriptionId(int targetid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, evalsequence, columnname, description, columnalias, datatype, length, scale, nullable, expression, selectiontype, ordernumber FROM ts_drv_columns WHERE targetid = ?");
			preparedStatement.setInt(1, targetid);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	@Override
	protected ArrayList<TsDrvColumns> queryBySubscriptionId(int targetid)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<TsDrvColumns> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(targetid));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Copies the 14 columns by position, so it depends on every SELECT above naming them in this
	 * order. It takes no lock of its own; both callers in this class already hold one, and a
	 * failed read still rolls back here before the exception leaves.
	 */
	protected void populateSingleRowFromResultSet(TsDrvColumns row, ResultSet resultSet)
	{
		boolean rollbackRequired = true;
		try {
			row.setTargetid(resultSet.getInt(1));
			row.setTableid(resultSet.getInt(2));
			row.setColumnid(resultSet.getInt(3));
			row.setEvalsequence(resultSet.getInt(4));
			row.setColumnname(resultSet.getString(5));
			row.setDescription(resultSet.getString(6));
			row.setColumnalias(resultSet.getString(7));
			row.setDatatype(resultSet.getInt(8));
			row.setLength(resultSet.getInt(9));
			row.setScale(resultSet.getInt(10));
			row.setNullable(resultSet.getString(11));
			row.setExpression(resultSet.getString(12));
			row.setSelectiontype(resultSet.getString(13));
			// getInt returns 0 for SQL NULL, so wasNull must be checked straight after this read
			// to tell a stored 0 from NULL. The other int columns are read without that check, so
			// a NULL in them arrives as 0.
			row.setOrdernumber(resultSet.getInt(14));
			if (resultSet.wasNull())
				row.setOrdernumberNull();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}

	/**
	 * Drains the given ResultSet into a new list, which is empty when there are no rows. It closes
	 * the ResultSet whether reading succeeds or fails, so callers must not use it afterwards.
	 */
	private ArrayList<TsDrvColumns> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TsDrvColumns> result = new ArrayList<TsDrvColumns>();
		try {
			while (resultSet.next()) {
				TsDrvColumns row = new TsDrvColumns();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
}
