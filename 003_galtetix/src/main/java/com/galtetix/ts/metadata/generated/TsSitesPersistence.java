/*
 * Maps TsSites objects, each holding a siteid with local and remote host and port values, to the
 * ts_sites table keyed by siteid. Writes bind fields into prepared statements. Reads run a SELECT
 * whose open ResultSet is turned into objects by a positional column reader and then closed. The
 * statement and query methods take the metadata lock on entry and request a rollback when they
 * exit before setting their success flag, rewrapping SQLException as MetadataPbException.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsSitesPersistence extends TsSitesPersistenceIF {

    protected TsSitesPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * Passes this table's name to the inherited generateUniqueId(String).
     */
    protected int generateUniqueId() {
        return generateUniqueId("ts_sites");
    }

    /**
     * Inserts a row with the siteid the caller supplies. If binding or execution fails, the
     * still-set flag makes the finally request a rollback before MetadataPbException propagates.
     */
    protected void insert(TsSites row) {
        // As in the other write methods, no releaseMetadataLock call follows here.
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_sites(siteid, localhost, localport, remotehost, remoteport) VALUES(?, ?, ?, ?, ?)");

            preparedStatement.setInt(1, row.getSiteid());

            preparedStatement.setString(2, row.getLocalhost());

            preparedStatement.setInt(3, row.getLocalport());

            preparedStatement.setString(4, row.getRemotehost());

            preparedStatement.setInt(5, row.getRemoteport());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Rewrites the host and port columns for the given siteid, which itself stays unchanged;
     * placeholder 5 is the WHERE key. Returns the rows affected, 0 when the id is absent.
     */
    protected int update(TsSites row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_sites SET localhost = ?, localport = ?, remotehost = ?, remoteport = ? WHERE siteid = ?");

            preparedStatement.setString(1, row.getLocalhost());

            preparedStatement.setInt(2, row.getLocalport());

            preparedStatement.setString(3, row.getRemotehost());

            preparedStatement.setInt(4, row.getRemoteport());
            preparedStatement.setInt(5, row.getSiteid());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Runs the same statement as deleteByKey, but takes the id from the row and returns the
     * affected count.
     */
    protected int delete(TsSites row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sites WHERE siteid = ?");
            preparedStatement.setInt(1, row.getSiteid());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Clears the whole table; the count is discarded.
     */
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sites");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns an open ResultSet that the caller must close; the lock is released once the query
     * has run.
     */
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT siteid, localhost, localport, remotehost, remoteport FROM ts_sites");
            rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * getAllRowsFromResultSet closes the set, so only the list remains; an empty table yields an
     * empty list.
     */
    protected ArrayList<TsSites> queryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ArrayList<TsSites> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Same delete as delete(TsSites), but the count is discarded.
     */
    protected void deleteByKey(int siteid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sites WHERE siteid = ?");
            preparedStatement.setInt(1, siteid);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns an open set holding the rows with this siteid; queryByKey closes it after reading.
     */
    protected ResultSet rawQueryByKey(int siteid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT siteid, localhost, localport, remotehost, remoteport FROM ts_sites WHERE siteid = ?");
            preparedStatement.setInt(1, siteid);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns null if no row has the id and the filled object if one does, and it throws
     * NecessityException on a second match. Once rawQueryByKey has succeeded, the finally closes
     * the set on all these paths. The duplicate case also leaves the flag set, so a rollback runs
     * too.
     */
    protected TsSites queryByKey(int siteid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        TsSites row = null;
        ResultSet rs = rawQueryByKey(siteid);
        try {
            if (rs.next()) {
                row = new TsSites();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next()) {
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Positions 1 to 5 must match the SELECT column order of both raw queries. No null flags exist
     * here, so a SQL NULL port or id reads as 0 through getInt.
     */
    protected void populateSingleRowFromResultSet(TsSites row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setSiteid(resultSet.getInt(1));

            row.setLocalhost(resultSet.getString(2));

            row.setLocalport(resultSet.getInt(3));

            row.setRemotehost(resultSet.getString(4));

            row.setRemoteport(resultSet.getInt(5));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Creates one object per row, then closes the set in the finally whether or not reading
     * succeeded.
     */
    private ArrayList<TsSites> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        ArrayList<TsSites> result = new ArrayList<TsSites>();
        try {
            while (resultSet.next()) {
                TsSites row = new TsSites();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
