/*
 * Reads and writes the mount_point_override table through prepared statements taken from the base
 * class. Each write method acquires the shared metadata lock from the owning persistence object
 * and runs one statement. If that statement fails, the method calls the owner's rollback and
 * rethrows any SQLException as MetadataPbException. A read goes from queryAll to rawQueryAll,
 * which returns the open result set, and then to getAllRowsFromResultSet, which builds one
 * MountPointOverride per row through populateSingleRowFromResultSet and closes the set.
 * mount_point is the key for update and delete.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MountPointOverridePersistence extends MountPointOverridePersistenceIF {

    /**
     * The owning persistence object goes to the base class, and every lock and rollback call below
     * reaches it through getMetadataPersistence().
     */
    protected MountPointOverridePersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Delegates to the base-class overload with this table's name; that overload decides how
        // the id is produced.
        return generateUniqueId("mount_point_override");
    }

    @Override
    protected void insert(MountPointOverride row) {
        getMetadataPersistence().acquireMetadataLock();
        // Starts true, so any exit before the statement completes, whether a checked or an
        // unchecked exception, makes the finally block call rollback.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO mount_point_override(mount_point, mount_point_override) VALUES(?, ?)");
            preparedStatement.setString(1, row.getMountPoint());
            preparedStatement.setString(2, row.getMountPointOverride());
            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so a successful insert skips rollback.
            rollbackRequired = false;
        } catch (SQLException e) {
            // Rollback in the finally block runs before this wrapped exception leaves the method.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

    @Override
    protected int update( MountPointOverride row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Only mount_point_override is written, and mount_point picks the row, so this method
            // cannot change a row's mount point. Parameter 1 is the new value and parameter 2 the
            // key, matching the order of the placeholders.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE mount_point_override SET mount_point_override = ? WHERE mount_point = ?");
            preparedStatement.setString(1, row.getMountPointOverride());
            preparedStatement.setString(2, row.getMountPoint());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            // Number of matched rows. It is 0 when no row has this mount point, and no row is
            // inserted in that case.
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
    protected int delete(MountPointOverride row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Matches on mount_point only; the row's override value plays no part.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM mount_point_override WHERE mount_point = ?");
            preparedStatement.setString(1, row.getMountPoint());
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
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // No WHERE clause, so every row in the table is removed.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM mount_point_override");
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
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT mount_point, mount_point_override FROM mount_point_override");
            rs = preparedStatement.executeQuery();
            // The lock is released as soon as the query has run. The ResultSet returned is still
            // open, and getAllRowsFromResultSet closes it.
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
    protected ArrayList<MountPointOverride> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // The result set from rawQueryAll goes straight into the converter, which reads every
            // row and then closes the set.
            ArrayList<MountPointOverride> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void populateSingleRowFromResultSet(MountPointOverride row, ResultSet resultSet) {
        // Columns are read by position in the SELECT order of rawQueryAll: 1 is mount_point and 2
        // is mount_point_override. Reordering either list breaks the mapping.
        boolean rollbackRequired = true;
        try {
            // getString gives null for SQL NULL. With assertions enabled the setter's assert then
            // throws, and rollback runs in finally as the error leaves.
            row.setMountPoint(resultSet.getString(1));
            row.setMountPointOverride(resultSet.getString(2));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Walks the cursor once and creates a new object for each row. An empty table gives an empty
     * list, not null.
     */
    private ArrayList<MountPointOverride> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<MountPointOverride> result = new ArrayList<MountPointOverride>();
        try {
            while (resultSet.next()) {
                MountPointOverride row = new MountPointOverride();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            // Runs on success and on failure alike, so the result set is closed on every path.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
};
