/*
 * Reads and writes rows of the src_subscription_rule_sets table through prepared SQL, and maps
 * each result row onto a SrcSubscriptionRuleSets by column position. Each operation first takes
 * the metadata lock from the shared MetadataPersistence and sets a rollbackRequired flag. That
 * flag is cleared only after the statement succeeds, so any exception, whether an SQLException
 * wrapped as MetadataPbException or another runtime error, makes the finally block call rollback.
 * Filtered access comes in three shapes: by subscription, by subscription and current flag, and by
 * subscription, current flag and ruleset name. Each shape has a delete, a raw query returning an
 * open ResultSet, and a query that reads that ResultSet into objects and closes it.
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
 * Table: src_subscription_rule_sets
 *
 * AUTO GENERATED: Do not hand-edit this file.
 */
public class SrcSubscriptionRuleSetsPersistence extends SrcSubscriptionRuleSetsPersistenceIF
{
    /**
     * Protected, so only this package and subclasses can create it; the persistence object is
     * passed straight to the base constructor.
     */
    protected SrcSubscriptionRuleSetsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId()
    {
        // Delegates to the base-class generator, passing this table's name as the key.
        return generateUniqueId("src_subscription_rule_sets");
    }

    @Override
    protected void insert(SrcSubscriptionRuleSets row)
    {
        getMetadataPersistence().acquireMetadataLock();
        // Starts true so that the finally block rolls back unless executeUpdate returns normally;
        // it is cleared only after the insert has run.
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_subscription_rule_sets(id, subscription_id, current, ruleset_name, ddl_only, schema_name) VALUES(?, ?, ?, ?, ?, ?)");
            // Parameter indexes 1 to 6 follow the column list in the INSERT text, so reordering
            // either side alone stores values in the wrong columns. The id is written exactly as
            // it is set on the row, so it must be assigned before this call.
            preparedStatement.setInt(1, row.getId());
            preparedStatement.setInt(2, row.getSubscriptionId());
            preparedStatement.setBoolean(3, row.getCurrent());
            preparedStatement.setString(4, row.getRulesetName());
            preparedStatement.setBoolean(5, row.getDdlOnly());
            preparedStatement.setString(6, row.getSchemaName());

            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected int update(SrcSubscriptionRuleSets row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Matches on id and current together and never sets current, so update cannot switch a
            // row's current flag. A row whose id is stored only with the other current value is
            // left untouched.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_subscription_rule_sets SET subscription_id = ?, ruleset_name = ?, ddl_only = ?, schema_name = ? WHERE id = ? AND current = ?");
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setString(2, row.getRulesetName());
            preparedStatement.setBoolean(3, row.getDdlOnly());
            preparedStatement.setString(4, row.getSchemaName());
            preparedStatement.setInt(5, row.getId());
            preparedStatement.setBoolean(6, row.getCurrent());

            // Number of rows changed: 0 when no row has this id with this current value. No error
            // is raised in that case, so the caller must check the count to detect a missing row.
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;

            return count;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected int delete(SrcSubscriptionRuleSets row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Uses the same id-and-current key as update, so if the object's current flag differs
            // from the stored one, nothing is deleted and the returned count is 0.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rule_sets WHERE id = ? AND current = ?");
            preparedStatement.setInt(1, row.getId());
            preparedStatement.setBoolean(2, row.getCurrent());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;

            return count;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected void deleteAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // No WHERE clause: removes every row of the table, for every subscription.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rule_sets");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            ResultSet rs = null;
            // This column order fixes the positions that populateSingleRowFromResultSet reads, so
            // any change must be made in both places.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, subscription_id, current, ruleset_name, ddl_only, schema_name FROM src_subscription_rule_sets");
            rs = preparedStatement.executeQuery();

            // The lock is released once the query has run, while the returned ResultSet is still
            // open. The caller owns the ResultSet and must read and close it, as
            // getAllRowsFromResultSet does.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rs;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ArrayList<SrcSubscriptionRuleSets> queryAll()
    {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // rawQueryAll and getAllRowsFromResultSet each take and release the lock themselves,
            // nested inside the acquisition made here. The list is fully built and the ResultSet
            // closed before this method returns.
            ArrayList<SrcSubscriptionRuleSets> rows = getAllRowsFromResultSet (rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected void deleteBySubscriptionId(int subscriptionId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Removes the rule sets of one subscription for both current values.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rule_sets WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryBySubscriptionId(int subscriptionId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Same column order as rawQueryAll, filtered on subscription_id only, so both current
            // and non-current rows come back.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, subscription_id, current, ruleset_name, ddl_only, schema_name FROM src_subscription_rule_sets WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            ResultSet rs = preparedStatement.executeQuery();

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rs;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ArrayList<SrcSubscriptionRuleSets> queryBySubscriptionId(int subscriptionId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Reads every row of the filtered set into new objects; an empty result yields an
            // empty list, not null.
            ArrayList<SrcSubscriptionRuleSets> rows = getAllRowsFromResultSet (rawQueryBySubscriptionId(subscriptionId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Narrower than deleteBySubscriptionId because it removes only rows whose current flag
            // equals the argument. For example, current=false leaves the current=true rows of the
            // same subscription in place.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rule_sets WHERE subscription_id = ? AND current = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setBoolean(2, current);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, subscription_id, current, ruleset_name, ddl_only, schema_name FROM src_subscription_rule_sets WHERE subscription_id = ? AND current = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setBoolean(2, current);
            ResultSet rs = preparedStatement.executeQuery();

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rs;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ArrayList<SrcSubscriptionRuleSets> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            ArrayList<SrcSubscriptionRuleSets> rows = getAllRowsFromResultSet (rawQueryBySubscriptionIdAndCurrent(subscriptionId, current));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected void deleteByName(int subscriptionId, boolean current, String rulesetName)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Removes by the full name key; if several rows share that key, all of them are
            // deleted, whereas queryByName would throw on the same data.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_rule_sets WHERE subscription_id = ? AND current = ? AND ruleset_name = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setBoolean(2, current);
            preparedStatement.setString(3, rulesetName);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryByName(int subscriptionId, boolean current, String rulesetName)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // This is the name key used by queryByName, which expects the filter to match at most
            // one row.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, subscription_id, current, ruleset_name, ddl_only, schema_name FROM src_subscription_rule_sets WHERE subscription_id = ? AND current = ? AND ruleset_name = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setBoolean(2, current);
            preparedStatement.setString(3, rulesetName);
            ResultSet rs = preparedStatement.executeQuery();

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rs;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected SrcSubscriptionRuleSets queryByName(int subscriptionId, boolean current, String rulesetName)
    {
        // The lock is taken here before rawQueryByName takes and releases its own, so it stays
        // held while the rows are read.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        SrcSubscriptionRuleSets row = null;
        // Called outside the try, so an SQLException from the query is wrapped and rolled back
        // inside rawQueryByName itself.
        ResultSet rs = rawQueryByName(subscriptionId, current, rulesetName);

        try {
            // Reads the first row only if one exists; when none match, row stays null and null is
            // returned.
            if (rs.next()) {
                row = new SrcSubscriptionRuleSets();
                populateSingleRowFromResultSet(row, rs);

                // The resultset is for a SELECT using all columns with a filter that is unique so should return 0 or 1 rows only
                if (rs.next())
                    throw new NecessityException("Duplicate rows");
            }

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            // This also runs for a duplicate: NecessityException is not an SQLException, so it
            // passes the catch, leaves rollbackRequired true and triggers the rollback.
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            // Closed on every exit, because the ResultSet arrives open from rawQueryByName and
            // nothing else here closes it.
            DbUtils.closeResultSet(rs);
        }

        return row;
    }

    /**
     * Copies the row under the cursor by column positions 1 to 6, matching the SELECT order of
     * each raw query; the cursor must already be on a row. It takes no lock of its own. A NULL
     * ruleset_name or schema_name fails the setters' asserts when assertions are enabled.
     */
    protected void populateSingleRowFromResultSet(SrcSubscriptionRuleSets row, ResultSet resultSet)
    {
        boolean rollbackRequired = true;

        try {
            row.setId(resultSet.getInt(1));
            row.setSubscriptionId(resultSet.getInt(2));
            row.setCurrent(resultSet.getBoolean(3));
            row.setRulesetName(resultSet.getString(4));
            row.setDdlOnly(resultSet.getBoolean(5));
            row.setSchemaName(resultSet.getString(6));

            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Consumes resultSet from its current position to the end and creates one new object per row.
     * It closes the ResultSet in finally even when reading fails, so callers must not use the
     * ResultSet afterwards.
     */
    private ArrayList<SrcSubscriptionRuleSets> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        ArrayList<SrcSubscriptionRuleSets> result = new ArrayList<SrcSubscriptionRuleSets>();

        try {
            while (resultSet.next()) {
                SrcSubscriptionRuleSets row = new SrcSubscriptionRuleSets();
                populateSingleRowFromResultSet(row, resultSet);

                result.add(row);
            }

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException exception) {
            throw new MetadataPbException(exception);
        }
        finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

}
