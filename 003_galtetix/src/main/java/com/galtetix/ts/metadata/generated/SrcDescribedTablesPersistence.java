/*
 * Maps rows of src_described_tables to and from SrcDescribedTables objects through JDBC prepared
 * statements, with writes keyed by subscription_id and table_id. Each insert, update, delete and
 * query method first calls acquireMetadataLock on the shared metadata persistence. Each also keeps
 * a rollbackRequired flag that is cleared only at the end of its success path, so its finally
 * block calls rollback whenever an exception escapes the guarded section. The raw* methods run a
 * SELECT and return the ResultSet still open. The matching query* methods wrap them, convert rows
 * with populateSingleRowFromResultSet and close the result set; that is why every SELECT lists the
 * same ten columns in the same order.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Implements each abstract operation of SrcDescribedTablesPersistenceIF against
 * src_described_tables, taking its statements from the inherited getPreparedStatement.
 */
public class SrcDescribedTablesPersistence extends SrcDescribedTablesPersistenceIF
{
	
	// --------------------------------------------
	// ------------- Setup ------------------------
	// --------------------------------------------

	protected SrcDescribedTablesPersistence(MetadataPersistence metadataPersistence)
    {
    	super(metadataPersistence);
    }

	@Override
    protected int generateUniqueId()
	{
		// Delegates to the inherited overload, passing this table's name.
		return generateUniqueId("src_described_tables");
	}
	
	// --------------------------------------------
	// ------------- Insert/Update/Delete ---------
	// --------------------------------------------

	@Override
    protected void insert(SrcDescribedTables row)
	{
    	// The write methods take the lock here but never call releaseMetadataLock, unlike the
    	// query methods further down.
    	getMetadataPersistence().acquireMetadataLock();
		// Stays true until executeUpdate returns, so a SQLException or any unchecked exception
		// leads to rollback in the finally block.
		boolean rollbackRequired = true;
		try
		{
			// Placeholders 1 to 10 follow the column list, so the setter numbering below must keep
			// the same order.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_described_tables(subscription_id, table_id, described_schema_name, described_table_name, described_comment, described_version, before_image_flag, multi_member_flag, replication_method, source_table_type) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getSubscriptionId());
			preparedStatement.setInt(2, row.getTableId());
			preparedStatement.setString(3, row.getDescribedSchemaName());
			preparedStatement.setString(4, row.getDescribedTableName());
			preparedStatement.setString(5, row.getDescribedComment());
			preparedStatement.setString(6, row.getDescribedVersion());
			// Flags and ints are bound as primitives, so these four columns always receive a
			// concrete value from this statement.
			preparedStatement.setBoolean(7, row.getBeforeImageFlag());
			preparedStatement.setBoolean(8, row.getMultiMemberFlag());
			preparedStatement.setInt(9, row.getReplicationMethod());
			preparedStatement.setInt(10, row.getSourceTableType());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			// MetadataPbException is unchecked, since no throws clause is declared; the finally
			// block still rolls back before the caller sees it.
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
    protected int update(SrcDescribedTables row)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// The SET list covers the eight non-key columns and the key is bound last (9 and 10),
			// so update can never change subscription_id or table_id.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_described_tables SET described_schema_name = ?, described_table_name = ?, described_comment = ?, described_version = ?, before_image_flag = ?, multi_member_flag = ?, replication_method = ?, source_table_type = ? WHERE subscription_id = ? AND table_id = ?");
			preparedStatement.setString(1, row.getDescribedSchemaName());
			preparedStatement.setString(2, row.getDescribedTableName());
			preparedStatement.setString(3, row.getDescribedComment());
			preparedStatement.setString(4, row.getDescribedVersion());
			preparedStatement.setBoolean(5, row.getBeforeImageFlag());
			preparedStatement.setBoolean(6, row.getMultiMemberFlag());
			preparedStatement.setInt(7, row.getReplicationMethod());
			preparedStatement.setInt(8, row.getSourceTableType());
			preparedStatement.setInt(9, row.getSubscriptionId());
			preparedStatement.setInt(10, row.getTableId());
			// This is 0 when no row has this subscription_id and table_id; no exception is raised
			// in that case.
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
    protected int delete(SrcDescribedTables row)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Only the two key fields of row are read; the other fields have no effect.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_described_tables WHERE subscription_id = ? AND table_id = ?");
			preparedStatement.setInt(1, row.getSubscriptionId());
			preparedStatement.setInt(2, row.getTableId());
			// As with update, 0 means nothing matched.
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
    protected void deleteAll()
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// With no WHERE clause, this removes every row for all subscriptions.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_described_tables");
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

	// --------------------------------------------
	// ------------- Select All -------------------
	// --------------------------------------------

	@Override
	protected ResultSet rawQueryAll()
	{
    	// The lock is released below once the query has run. The returned ResultSet stays open,
    	// and the caller has to close it.
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ResultSet rs = null;
			// Column positions here must match populateSingleRowFromResultSet, from 1 =
			// subscription_id to 10 = source_table_type.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, described_schema_name, described_table_name, described_comment, described_version, before_image_flag, multi_member_flag, replication_method, source_table_type FROM src_described_tables");
			rs = preparedStatement.executeQuery();
			// The release happens only on success; on a SQLException it is skipped and rollback
			// runs instead.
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
    protected ArrayList<SrcDescribedTables> queryAll()
	{
		// This is the outer acquire. rawQueryAll and getAllRowsFromResultSet each acquire and
		// release once more inside, so on success every acquire in this chain has a matching
		// release.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		// There is no catch block because the callees already turn SQLException into
		// MetadataPbException; any exception arriving here still triggers rollback.
		try
		{
			// getAllRowsFromResultSet closes the result set from rawQueryAll, even when reading
			// fails.
			ArrayList<SrcDescribedTables> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	// --------------------------------------------
	// ------------- SubscriptionId DescribedSchemaName DescribedTableName ------
	// --------------------------------------------

	@Override
	protected void deleteBySubscriptionIdAndDescribedTableName(int subscriptionId, String describedSchemaName, String describedTableName)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// All three values must match, schema name included. Any number of rows may be
			// removed, including zero, and no count is returned.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_described_tables WHERE subscription_id = ? AND described_schema_name = ? AND described_table_name = ?");
			preparedStatement.setInt(1, subscriptionId);
			preparedStatement.setString(2, describedSchemaName);
			preparedStatement.setString(3, describedTableName);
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
	protected ResultSet rawQueryBySubscriptionIdAndDescribedTableName(int subscriptionId, String describedSchemaName, String describedTableName)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// The filter values are bound in WHERE-clause order; the column list is the same as in
			// rawQueryAll.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, described_schema_name, described_table_name, described_comment, described_version, before_image_flag, multi_member_flag, replication_method, source_table_type FROM src_described_tables WHERE subscription_id = ? AND described_schema_name = ? AND described_table_name = ?");
			preparedStatement.setInt(1, subscriptionId);
			preparedStatement.setString(2, describedSchemaName);
			preparedStatement.setString(3, describedTableName);
			ResultSet rs = preparedStatement.executeQuery();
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
	protected SrcDescribedTables queryBySubscriptionIdAndDescribedTableName(int subscriptionId, String describedSchemaName, String describedTableName)
	{
    	getMetadataPersistence().acquireMetadataLock();
  		boolean rollbackRequired = true;
  		SrcDescribedTables row = null;
  		// The raw query is called outside the try, so if it fails this method's finally does not
  		// run; rawQueryBySubscriptionIdAndDescribedTableName then rolls back on its own.
  		ResultSet rs = rawQueryBySubscriptionIdAndDescribedTableName(subscriptionId, describedSchemaName, describedTableName);
  		try
  		{
  			// When there is no row, row stays null, and that null is returned as "not found".
  			if (rs.next())
  			{
  				row = new SrcDescribedTables();
  				populateSingleRowFromResultSet(row, rs);
  				// A second row means the three-value filter was not unique. NecessityException is
  				// not a SQLException, so it bypasses the catch, but finally still rolls back and
  				// closes rs.
  				if (rs.next())
  				{
  					throw new NecessityException("Duplicate rows");
  				}
  			}
			getMetadataPersistence().releaseMetadataLock();
  			rollbackRequired = false;
  		} catch (SQLException e) {
  			throw new MetadataPbException(e);
  		} finally {
  			if (rollbackRequired)
  			{
				getMetadataPersistence().rollback();
  			}
  			// This runs on every path because the raw query left the result set open.
  			DbUtils.closeResultSet(rs);
  		}
  		return row;
	}


	// --------------------------------------------
	// ------------- SubscriptionId ---------------
	// --------------------------------------------

	@Override
	protected void deleteBySubscriptionId(int subscriptionId)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Removes every described table of one subscription, with no count returned.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_described_tables WHERE subscription_id = ?");
			preparedStatement.setInt(1, subscriptionId);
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
	protected ResultSet rawQueryBySubscriptionId(int subscriptionId)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, described_schema_name, described_table_name, described_comment, described_version, before_image_flag, multi_member_flag, replication_method, source_table_type FROM src_described_tables WHERE subscription_id = ?");
			preparedStatement.setInt(1, subscriptionId);
			ResultSet rs = preparedStatement.executeQuery();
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
	protected ArrayList<SrcDescribedTables> queryBySubscriptionId(int subscriptionId)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// The lock nests as in queryAll. The result is an empty list when the subscription has
			// no rows.
			ArrayList<SrcDescribedTables> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(subscriptionId));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}


	// --------------------------------------------
	// ------------- SubscriptionId TableId ------
	// --------------------------------------------

	@Override
	protected void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// This is the same statement as delete(row), but it takes the key values directly and
			// discards the update count.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_described_tables WHERE subscription_id = ? AND table_id = ?");
			preparedStatement.setInt(1, subscriptionId);
			preparedStatement.setInt(2, tableId);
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
	protected ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, described_schema_name, described_table_name, described_comment, described_version, before_image_flag, multi_member_flag, replication_method, source_table_type FROM src_described_tables WHERE subscription_id = ? AND table_id = ?");
			preparedStatement.setInt(1, subscriptionId);
			preparedStatement.setInt(2, tableId);
			ResultSet rs = preparedStatement.executeQuery();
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
	protected SrcDescribedTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId)
	{
    	getMetadataPersistence().acquireMetadataLock();
  		boolean rollbackRequired = true;
  		SrcDescribedTables row = null;
  		// The lookup uses the same key as update and delete. It returns null when the row is
  		// absent and throws NecessityException if two rows share the key.
  		ResultSet rs = rawQueryBySubscriptionIdAndTableId(subscriptionId, tableId);
  		try
  		{
  			if (rs.next())
  			{
  				row = new SrcDescribedTables();
  				populateSingleRowFromResultSet(row, rs);
  				if (rs.next())
  				{
  					throw new NecessityException("Duplicate rows");
  				}
  			}
			getMetadataPersistence().releaseMetadataLock();
  			rollbackRequired = false;
  		} catch (SQLException e) {
  			throw new MetadataPbException(e);
  		} finally {
  			if (rollbackRequired)
  			{
				getMetadataPersistence().rollback();
  			}
  			DbUtils.closeResultSet(rs);
  		}
  		return row;
	}


	// --------------------------------------------
	// ------------- Local Methods ----------------
	// --------------------------------------------

	protected void populateSingleRowFromResultSet(SrcDescribedTables row, ResultSet resultSet)
	{
		// Takes no lock itself; both callers hold one while it runs. On failure it rolls back
		// here, and the caller's finally rolls back as well.
		boolean rollbackRequired = true;
		try
		{
			// Reads by position, so it only fits SELECTs listing the ten columns in this order.
			// Under JDBC, getInt and getBoolean yield 0 and false for SQL NULL, while getString
			// yields null.
			row.setSubscriptionId(resultSet.getInt(1));
			row.setTableId(resultSet.getInt(2));
			row.setDescribedSchemaName(resultSet.getString(3));
			row.setDescribedTableName(resultSet.getString(4));
			row.setDescribedComment(resultSet.getString(5));
			row.setDescribedVersion(resultSet.getString(6));
			row.setBeforeImageFlag(resultSet.getBoolean(7));
			row.setMultiMemberFlag(resultSet.getBoolean(8));
			row.setReplicationMethod(resultSet.getInt(9));
			row.setSourceTableType(resultSet.getInt(10));
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Drains resultSet into a new list, which is empty if there are no rows. resultSet is always
	 * handed to DbUtils.closeResultSet in finally, so callers must not use it afterwards.
	 */
	private ArrayList<SrcDescribedTables> getAllRowsFromResultSet(ResultSet resultSet)
	{
    	getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcDescribedTables> result = new ArrayList<SrcDescribedTables>();
		try
		{
			while (resultSet.next())
			{
				// A fresh object is built for each row, filled from the row under the cursor.
				SrcDescribedTables row = new SrcDescribedTables();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			// The lock is released only after every row has been read, so it spans the whole scan.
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
