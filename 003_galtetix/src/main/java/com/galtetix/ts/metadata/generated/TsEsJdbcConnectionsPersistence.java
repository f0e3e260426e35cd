/*
 * Reads and writes rows of the ts_es_jdbc_connections table, mapping each row to a
 * TsEsJdbcConnections object with nine columns, two of them (user id and password) stored as byte
 * arrays. Every method except the row-mapping helper first calls acquireMetadataLock on the shared
 * metadata persistence and keeps a rollbackRequired flag that is cleared only once the SQL call
 * succeeds, so any exception leads to rollback in the finally block. Lookups come in pairs: a raw
 * method returns the open ResultSet, and a query method maps it through
 * populateSingleRowFromResultSet and then closes it. Query paths call releaseMetadataLock once per
 * acquire; insert, update and the delete methods do not call it.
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

/**
 * Implements each abstract operation declared by TsEsJdbcConnectionsPersistenceIF with a fixed SQL
 * statement.
 */
public class TsEsJdbcConnectionsPersistence extends TsEsJdbcConnectionsPersistenceIF {

    protected TsEsJdbcConnectionsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * Passes this table's name to the inherited generator, so the id is produced for
     * ts_es_jdbc_connections rather than another table.
     */
    protected int generateUniqueId() {
        return generateUniqueId("ts_es_jdbc_connections");
    }

    /**
     * Binds all nine columns in the same order as the column list in the SQL; a failure is wrapped
     * in MetadataPbException after rollback.
     */
    protected void insert(TsEsJdbcConnections row) {
        getMetadataPersistence().acquireMetadataLock();

        // Stays true until the statement succeeds, so the finally block rolls back on a wrapped
        // SQLException and on any unchecked exception alike.
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_es_jdbc_connections(jdbcid, jdbcconnectname, description, jdbcdriver, "
                    + "jdbcjar, jdbcurl, jdbcuserid, jdbcpassword, jdbcschema) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");

            preparedStatement.setInt(1, row.getJdbcid());
            preparedStatement.setString(2, row.getJdbcconnectname());
            // The row's null flag, not the field value, decides whether SQL NULL is bound; text
            // columns use VARCHAR and the byte-array columns use BINARY.
            if (row.isDescriptionNull()) {
                preparedStatement.setNull(3, Types.VARCHAR);
            } else {
                preparedStatement.setString(3, row.getDescription());
            }
            // Driver, jar and URL have no null flags and are always bound with setString.
            preparedStatement.setString(4, row.getJdbcdriver());
            preparedStatement.setString(5, row.getJdbcjar());
            preparedStatement.setString(6, row.getJdbcurl());
            if (row.isJdbcuseridNull()) {
                preparedStatement.setNull(7, Types.BINARY);
            } else {
                preparedStatement.setBytes(7, row.getJdbcuserid());
            }
            if (row.isJdbcpasswordNull()) {
                preparedStatement.setNull(8, Types.BINARY);
            } else {
                preparedStatement.setBytes(8, row.getJdbcpassword());
            }
            if (row.isJdbcschemaNull()) {
                preparedStatement.setNull(9, Types.VARCHAR);
            } else {
                preparedStatement.setString(9, row.getJdbcschema());
            }

            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so a failure while binding or executing
            // leaves it true.
            rollbackRequired = false;
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown as the unchecked MetadataPbException; the
            // finally block still runs the rollback first.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Matches the row by jdbcconnectname and overwrites every other column, including jdbcid, so
     * the id can change while the name cannot. Returns the affected-row count, for example 0 when
     * no row has that name.
     */
    protected int update(TsEsJdbcConnections row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_es_jdbc_connections SET jdbcid = ?, "
                    + "description = ?, jdbcdriver = ?, jdbcjar = ?, jdbcurl = ?, jdbcuserid = ?, jdbcpassword = ?, jdbcschema = ? "
                    + "WHERE jdbcconnectname = ?");

            preparedStatement.setInt(1, row.getJdbcid());
            if (row.isDescriptionNull()) {
                preparedStatement.setNull(2, Types.VARCHAR);
            } else {
                preparedStatement.setString(2, row.getDescription());
            }
            preparedStatement.setString(3, row.getJdbcdriver());
            preparedStatement.setString(4, row.getJdbcjar());
            preparedStatement.setString(5, row.getJdbcurl());
            if (row.isJdbcuseridNull()) {
                preparedStatement.setNull(6, Types.BINARY);
            } else {
                preparedStatement.setBytes(6, row.getJdbcuserid());
            }
            if (row.isJdbcpasswordNull()) {
                preparedStatement.setNull(7, Types.BINARY);
            } else {
                preparedStatement.setBytes(7, row.getJdbcpassword());
            }
            if (row.isJdbcschemaNull()) {
                preparedStatement.setNull(8, Types.VARCHAR);
            } else {
                preparedStatement.setString(8, row.getJdbcschema());
            }
            // The WHERE key is bound last because its placeholder comes after the eight SET
            // placeholders.
            preparedStatement.setString(9, row.getJdbcconnectname());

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

    /**
     * Only the row's connection name is used; its other fields are ignored. Returns how many rows
     * were removed.
     */
    protected int delete(TsEsJdbcConnections row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_es_jdbc_connections "
                    + "WHERE jdbcconnectname = ?");

            preparedStatement.setString(1, row.getJdbcconnectname());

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

    /**
     * Removes every row in the table with no filter.
     */
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_es_jdbc_connections");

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

    /**
     * Returns the ResultSet still open; the caller must close it, as queryAll does through
     * getAllRowsFromResultSet.
     */
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            ResultSet rs = null;

            PreparedStatement preparedStatement = getPreparedStatement("SELECT jdbcid, jdbcconnectname, description, "
                    + "jdbcdriver, jdbcjar, jdbcurl, jdbcuserid, jdbcpassword, jdbcschema FROM ts_es_jdbc_connections");

            rs = preparedStatement.executeQuery();
            // Reached only after executeQuery succeeds; on failure the release is skipped and the
            // finally block rolls back instead.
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

    /**
     * Lock calls nest and balance: this method acquires, rawQueryAll acquires and releases,
     * getAllRowsFromResultSet acquires and releases, then this method releases, giving three of
     * each. There is no SQLException catch because both helpers already wrap it.
     */
    protected ArrayList<TsEsJdbcConnections> queryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            ArrayList<TsEsJdbcConnections> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Deletes by id without reporting how many rows matched.
     */
    protected void deleteById(int jdbcid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_es_jdbc_connections "
                    + "WHERE jdbcid = ?");

            preparedStatement.setInt(1, jdbcid);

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

    /**
     * Same pattern as rawQueryAll, with the id as the only parameter; the returned ResultSet is
     * left open.
     */
    protected ResultSet rawQueryById(int jdbcid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT jdbcid, jdbcconnectname, description, "
                    + "jdbcdriver, jdbcjar, jdbcurl, jdbcuserid, jdbcpassword, jdbcschema FROM "
                    + "ts_es_jdbc_connections WHERE jdbcid = ?");

            preparedStatement.setInt(1, jdbcid);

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

    /**
     * Returns null when no row has the id, the mapped row when exactly one does, and throws
     * NecessityException when a second row follows. That exception leaves rollbackRequired true,
     * so it also triggers rollback.
     */
    protected TsEsJdbcConnections queryById(int jdbcid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        TsEsJdbcConnections row = null;

        // Called before the try, so a failure here is handled by rawQueryById's own finally block
        // and this method's finally block, including the close, does not run.
        ResultSet rs = rawQueryById(jdbcid);

        try {
            if (rs.next()) {
                row = new TsEsJdbcConnections();
                populateSingleRowFromResultSet(row, rs);

                // A second next() call detects a second match without reading it.
                if (rs.next()) {
                    throw new NecessityException("Duplicate rows");
                }
            }

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            // Runs on every path inside the try, so the ResultSet is closed after success,
            // duplicates or SQL errors.
            DbUtils.closeResultSet(rs);
        }

        return row;
    }

    /**
     * Runs the same DELETE as delete(row), but takes the name directly and returns no count.
     */
    protected void deleteByConnectionName(String jdbcconnectname) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_es_jdbc_connections "
                    + "WHERE jdbcconnectname = ?");

            preparedStatement.setString(1, jdbcconnectname);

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

    /**
     * Filters on the connection name; the caller owns the open ResultSet.
     */
    protected ResultSet rawQueryByConnectionName(String jdbcconnectname) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT jdbcid, jdbcconnectname, description, "
                    + "jdbcdriver, jdbcjar, jdbcurl, jdbcuserid, jdbcpassword, jdbcschema FROM "
                    + "ts_es_jdbc_connections WHERE jdbcconnectname = ?");

            preparedStatement.setString(1, jdbcconnectname);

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

    /**
     * Follows queryById step for step, with the connection name as the key: null for no match,
     * NecessityException for two or more.
     */
    protected TsEsJdbcConnections queryByConnectionName(String jdbcconnectname) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        TsEsJdbcConnections row = null;

        ResultSet rs = rawQueryByConnectionName(jdbcconnectname);

        try {
            if (rs.next()) {
                row = new TsEsJdbcConnections();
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
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            DbUtils.closeResultSet(rs);
        }

        return row;
    }

    /**
     * A row is removed only when both the driver and the URL match, and several rows can match the
     * same pair.
     */
    protected void deleteByDriverAndUrl(String jdbcdriver, String jdbcurl) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_es_jdbc_connections "
                    + "WHERE jdbcdriver = ? AND jdbcurl = ?");

            preparedStatement.setString(1, jdbcdriver);
            preparedStatement.setString(2, jdbcurl);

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

    /**
     * Both parameters must match; the open ResultSet is returned to the caller.
     */
    protected ResultSet rawQueryByDriverAndUrl(String jdbcdriver, String jdbcurl) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT jdbcid, jdbcconnectname, description, "
                    + "jdbcdriver, jdbcjar, jdbcurl, jdbcuserid, jdbcpassword, jdbcschema FROM "
                    + "ts_es_jdbc_connections WHERE jdbcdriver = ? AND jdbcurl = ?");

            preparedStatement.setString(1, jdbcdriver);
            preparedStatement.setString(2, jdbcurl);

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

    /**
     * Returns a list because the driver and URL pair can match several rows; no match gives an
     * empty list, not null.
     */
    protected ArrayList<TsEsJdbcConnections> queryByDriverAndUrl(String jdbcdriver, String jdbcurl) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;


        try {
            ArrayList<TsEsJdbcConnections> rows = getAllRowsFromResultSet(rawQueryByDriverAndUrl(jdbcdriver,
                    jdbcurl));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Maps the current row by column position, so indexes 1 to 9 must stay in the same order as
     * the SELECT lists in the raw queries. It does not touch the lock.
     */
    protected void populateSingleRowFromResultSet(TsEsJdbcConnections row, ResultSet resultSet) {
        boolean rollbackRequired = true;

        try {
            // getInt returns 0 for SQL NULL and no null flag is kept for the id, so a NULL id
            // cannot be told apart from 0.
            row.setJdbcid(resultSet.getInt(1));
            row.setJdbcconnectname(resultSet.getString(2));
            row.setDescription(resultSet.getString(3));
            // wasNull reports on the column read most recently, so each check must come directly
            // after its getter.
            if (resultSet.wasNull()) {
                row.setDescriptionNull();
            }
            row.setJdbcdriver(resultSet.getString(4));
            row.setJdbcjar(resultSet.getString(5));
            row.setJdbcurl(resultSet.getString(6));
            // For SQL NULL getBytes gives null; the null flag is set as well so that a later
            // insert or update binds NULL.
            row.setJdbcuserid(resultSet.getBytes(7));
            if (resultSet.wasNull()) {
                row.setJdbcuseridNull();
            }
            row.setJdbcpassword(resultSet.getBytes(8));
            if (resultSet.wasNull()) {
                row.setJdbcpasswordNull();
            }
            row.setJdbcschema(resultSet.getString(9));
            if (resultSet.wasNull()) {
                row.setJdbcschemaNull();
            }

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
     * Walks the ResultSet to its end, adding one new row object per record; an empty result gives
     * an empty list.
     */
    private ArrayList<TsEsJdbcConnections> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        ArrayList<TsEsJdbcConnections> result = new ArrayList<>();

        try {
            while (resultSet.next()) {
                TsEsJdbcConnections row = new TsEsJdbcConnections();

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

            // Closes the ResultSet it was given even when mapping fails, so callers passing a raw
            // query's result do not close it themselves.
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }
}
