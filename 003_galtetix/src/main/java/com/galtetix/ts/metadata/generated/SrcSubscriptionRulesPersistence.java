/*
 * Reads and writes rows of the src_subscription_rules table, each mapped to or from a
 * SrcSubscriptionRules object with six fields. Each insert, delete and query method takes the
 * metadata lock first. If it fails before clearing its rollbackRequired flag, its finally block
 * calls rollback, and SQL errors surface as the unchecked MetadataPbException. Reads come in
 * pairs: a raw method runs the SELECT, releases its lock and returns an open ResultSet, and the
 * matching query method passes that set to getAllRowsFromResultSet, which maps every row and
 * closes the set. Deletes and insert return with the lock still held after success.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Manages persistence for {@link SrcSubscriptionRules} objects.
 * 
 */

public class SrcSubscriptionRulesPersistence extends SrcSubscriptionRulesPersistenceIF
{
	protected SrcSubscriptionRulesPersistence(MetadataPersistence metadataPersistence) 
	{
		super(metadataPersistence);
	}
	
	/**
	 * Delegates to the inherited generateUniqueId with this table's name, so how the id is chosen
	 * is decided there.
	 */
	protected int generateUniqueId()
	{
		return generateUniqueId("src_subscription_rules");
	}
	
	protected void insert(SrcSubscriptionRules row)
	{
		// The lock is not released in this method, so a successful insert returns with the lock
		// still held.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// The placeholder order must match the setter indices below; pattern is the only
			// string column and current the only boolean one.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_subscription_rules(ruleset_id, subscription_id, current, rule_type, rule_match, pattern) VALUES(?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getRulesetId());
			preparedStatement.setInt(2, row.getSubscriptionId());
			preparedStatement.setBoolean(3, row.getCurrent());
			preparedStatement.setInt(4, row.getRuleType());
			preparedStatement.setInt(5, row.getRuleMatch());
			preparedStatement.setString(6, row.getPattern());
			preparedStatement.executeUpdate();
			// Cleared only after executeUpdate returns, so any failure in preparing, binding or
			// executing leaves it true and the finally block rolls back.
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
	 * Removes every row with no filter; an empty table is not an error, and like insert it keeps
	 * the lock after success.
	 */
	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules");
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
	 * The ResultSet is returned still open and the caller must read and close it, as
	 * getAllRowsFromResultSet does; the lock is released before returning, so reading it is
	 * unlocked unless the caller holds the lock too.
	 */
	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ResultSet rs = null;
			// This column order is the order populateSingleRowFromResultSet reads by index, 1 for
			// ruleset_id through 6 for pattern; changing one without the other assigns values to
			// the wrong fields.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT ruleset_id, subscription_id, current, rule_type, rule_match, pattern FROM src_subscription_rules");
			rs = preparedStatement.executeQuery();
			
			// Released only on success; on failure the finally block calls rollback instead of
			// releasing here.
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
	protected ArrayList<SrcSubscriptionRules> queryAll()
	{
		// No catch is needed because the nested calls already wrap SQLException in the unchecked
		// MetadataPbException, which passes through this finally and triggers one more rollback.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRules> rows = getAllRowsFromResultSet(rawQueryAll());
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
	 * Deletes only rows where both ruleset_id and current match; for example (7, true) leaves the
	 * rows of ruleset 7 whose current is false. Zero matches is not an error.
	 */
	protected void deleteByRuleset(int rulesetId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules WHERE ruleset_id = ? AND current = ?");
			preparedStatement.setInt(1, rulesetId);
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
	
	/**
	 * Same contract as rawQueryAll, filtered on ruleset_id and current; the caller owns the open
	 * set.
	 */
	protected ResultSet rawQueryByRuleset(int rulesetId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT ruleset_id, subscription_id, current, rule_type, rule_match, pattern FROM src_subscription_rules WHERE ruleset_id = ? AND current = ?");
			preparedStatement.setInt(1, rulesetId);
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
	 * Like queryAll, this holds the lock across both the query and the row reads. Each nested
	 * call acquires once and releases once on success.
	 */
	protected ArrayList<SrcSubscriptionRules> queryByRuleset(int rulesetId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRules> rows = getAllRowsFromResultSet(rawQueryByRuleset(rulesetId, current));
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
	 * Ignores current, so the subscription's rows of both current values are removed;
	 * deleteBySubscriptionIdAndCurrent narrows this to one value.
	 */
	protected void deleteBySubscriptionId(int subscriptionId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules WHERE subscription_id = ?");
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
	
	protected ResultSet rawQueryBySubscriptionId(int subscriptionId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT ruleset_id, subscription_id, current, rule_type, rule_match, pattern FROM src_subscription_rules WHERE subscription_id = ?");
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
	
	/**
	 * Returns an empty list when the subscription has no rows.
	 */
	protected ArrayList<SrcSubscriptionRules> queryBySubscriptionId(int subscriptionId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRules> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(subscriptionId));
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
	
	protected void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rules WHERE subscription_id = ? AND current = ?");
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
	
	protected ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT ruleset_id, subscription_id, current, rule_type, rule_match, pattern FROM src_subscription_rules WHERE subscription_id = ? AND current = ?");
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
	
	protected ArrayList<SrcSubscriptionRules> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcSubscriptionRules> rows = getAllRowsFromResultSet(rawQueryBySubscriptionIdAndCurrent(subscriptionId, current));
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
	 * Copies the row under the cursor by column index and does not move the cursor, so it depends
	 * on the SELECT lists above; it takes no lock, yet still calls rollback on failure.
	 */
	protected void populateSingleRowFromResultSet(SrcSubscriptionRules row, ResultSet resultSet)
	{
		boolean rollbackRequired = true;
		try
		{
			// By JDBC rules a SQL NULL reads as 0 through getInt and false through getBoolean, so
			// a null column looks the same as those values here; getString keeps null as null.
			row.setRulesetId(resultSet.getInt(1));
			row.setSubscriptionId(resultSet.getInt(2));
			row.setCurrent(resultSet.getBoolean(3));
			row.setRuleType(resultSet.getInt(4));
			row.setRuleMatch(resultSet.getInt(5));
			row.setPattern(resultSet.getString(6));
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
	 * Drains the set from its current position into a new list, so an empty set gives an empty
	 * list. If a row fails to map, rollback runs in populateSingleRowFromResultSet, again here,
	 * and again in the calling query method.
	 */
	private ArrayList<SrcSubscriptionRules> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcSubscriptionRules> result = new ArrayList<SrcSubscriptionRules>();
		
		try
		{
			while (resultSet.next())
			{
				// A fresh object per row keeps list entries independent of each other.
				SrcSubscriptionRules row = new SrcSubscriptionRules();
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
			// Runs on success and failure alike, so the set is always closed once this returns and
			// callers must not read it afterwards.
			DbUtils.closeResultSet(resultSet);
		}
		
		return result;
	}
	
}
