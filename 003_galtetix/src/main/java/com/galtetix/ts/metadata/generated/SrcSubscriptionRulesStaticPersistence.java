/*
 * Reads and writes rows of src_subscription_rules_static, each mapped to or from a
 * SrcSubscriptionRulesStatic with four fields. Each write and query takes the metadata lock, and a
 * failure before the rollbackRequired flag is cleared triggers rollback. SQL errors surface as the
 * unchecked MetadataPbException. Update and delete work on single rows keyed on subscription_id,
 * current and table_id, and return the affected-row count. Raw queries release their lock and
 * return an open ResultSet that the paired query method maps and then closes.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Manages persistence for {@link SrcSubscriptionRulesStatic} objects.
 * 
 */

public class SrcSubscriptionRulesStaticPersistence extends SrcSubscriptionRulesStaticPersistenceIF
{
	protected SrcSubscriptionRulesStaticPersistence(MetadataPersistence metadataPersistence) 
	{
		super(metadataPersistence);
	}
	
	/**
	 * Delegates to the inherited generateUniqueId with this table's name.
	 */
	protected int generateUniqueId()
	{
		return generateUniqueId("src_subscription_rules_static");
	}
	
	/**
	 * Binds the four values in INSERT column order; on success the lock stays held, since nothing
	 * here releases it.
	 */
	protected void insert(SrcSubscriptionRulesStatic row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_subscription_rules_static(subscription_id, table_id, current, flag) VALUES(?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getSubscriptionId());
			preparedStatement.setInt(2, row.getTableId());
			preparedStatement.setBoolean(3, row.getCurrent());
			preparedStatement.setInt(4, row.getFlag());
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
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Changes only flag on rows matching all three key values and returns how many changed. For
	 * example, a row with subscription 3, current true and table 12 is updated only if the passed
	 * object carries 3, true and 12. A result of 0 means no match, and nothing is inserted.
	 */
	protected int update(SrcSubscriptionRulesStatic row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// Parameter 1 is the new flag and the key values follow at 2 to 4 in WHERE order,
			// which differs from the INSERT column order.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_subscription_rules_static SET flag = ? WHERE subscription_id = ? AND current = ? AND table_id = ?");
			preparedStatement.setInt(1, row.getFlag());
			preparedStatement.setInt(2, row.getSubscriptionId());
			preparedStatement.setBoolean(3, row.getCurrent());
			preparedStatement.setInt(4, row.getTableId());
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
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Removes rows matching the full key and returns the count; the flag of the passed row plays
	 * no part.
	 */
	protected int delete(SrcSubscriptionRulesStatic row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules_static WHERE subscription_id = ? AND current = ? AND table_id = ?");
			preparedStatement.setInt(1, row.getSubscriptionId());
			preparedStatement.setBoolean(2, row.getCurrent());
			preparedStatement.setInt(3, row.getTableId());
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
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Removes every row; an empty table is not an error, and the lock stays held after success.
	 */
	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules_static");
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
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * The caller owns the returned open set; the lock is released before returning, so reading is
	 * unlocked unless the caller holds it.
	 */
	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ResultSet rs = null;
			// populateSingleRowFromResultSet reads these columns by index 1 to 4 in this order, so
			// both must change together.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, current, flag FROM src_subscription_rules_static");
			rs = preparedStatement.executeQuery();
			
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
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Holds the lock across both the query and the row reading.
	 */
	protected ArrayList<SrcSubscriptionRulesStatic> queryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRulesStatic> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

			return rows;
		}
		finally
		{
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Ignores current, so the subscription's rows of both current values go; the two-argument
	 * overload below narrows this to one value.
	 */
	protected void deleteBySubscription(int subscriptionId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules_static WHERE subscription_id = ?");
			preparedStatement.setInt(1, subscriptionId);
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
				getMetadataPersistence().rollback();
		}
	}
	
	protected ResultSet rawQueryBySubscription(int subscriptionId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, current, flag FROM src_subscription_rules_static WHERE subscription_id = ?");
			preparedStatement.setInt(1, subscriptionId);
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
				getMetadataPersistence().rollback();
		}
	}
	
	protected ArrayList<SrcSubscriptionRulesStatic> queryBySubscription(int subscriptionId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRulesStatic> rows = getAllRowsFromResultSet(rawQueryBySubscription(subscriptionId));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rows;
		}
		finally
		{
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Removes only rows whose current matches; for example (3, false) keeps subscription 3's rows
	 * whose current is true.
	 */
	protected void deleteBySubscription(int subscriptionId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules_static WHERE subscription_id = ? AND current = ?");
			preparedStatement.setInt(1, subscriptionId);
			preparedStatement.setBoolean(2, current);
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
				getMetadataPersistence().rollback();
		}
	}
	
	protected ResultSet rawQueryBySubscription(int subscriptionId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, current, flag FROM src_subscription_rules_static WHERE subscription_id = ? AND current = ?");
			preparedStatement.setInt(1, subscriptionId);
			preparedStatement.setBoolean(2, current);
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
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Returns an empty list when no row has that subscription and current value.
	 */
	protected ArrayList<SrcSubscriptionRulesStatic> queryBySubscription(int subscriptionId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRulesStatic> rows = getAllRowsFromResultSet(rawQueryBySubscription(subscriptionId, current));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rows;
		}
		finally
		{
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Copies the row under the cursor by index without moving it. By JDBC rules a SQL NULL reads
	 * as 0 or false, so nulls cannot be told apart here.
	 */
	protected void populateSingleRowFromResultSet(SrcSubscriptionRulesStatic row, ResultSet resultSet)
	{
		boolean rollbackRequired = true;
		try
		{
			row.setSubscriptionId(resultSet.getInt(1));
			row.setTableId(resultSet.getInt(2));
			row.setCurrent(resultSet.getBoolean(3));
			row.setFlag(resultSet.getInt(4));
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Drains the set into a new list, empty for an empty set, and closes it in finally on success
	 * or failure. A mapping failure calls rollback in populateSingleRowFromResultSet, here and
	 * again in the calling query method.
	 */
	private ArrayList<SrcSubscriptionRulesStatic> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcSubscriptionRulesStatic> result = new ArrayList<SrcSubscriptionRulesStatic>();
		
		try
		{
			while (resultSet.next())
			{
				SrcSubscriptionRulesStatic row = new SrcSubscriptionRulesStatic();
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
				getMetadataPersistence().rollback();
			DbUtils.closeResultSet(resultSet);
		}
		
		return result;
	}
	
}
