/*
 * Maps TsOracleReaderConfig beans to the ts_oracle_reader_config table through prepared
 * statements, with host plus port as the key for update, delete and keyed lookup. Each query and
 * write method first takes the shared metadata lock and sets a rollbackRequired flag that is
 * cleared only after the database call succeeds, so an exception thrown inside that try rolls the
 * metadata transaction back before propagating. On success, read paths match every acquire with a
 * release, while the write methods return with the lock still held. queryAll and queryByKey build
 * on the raw query methods and fill beans through populateSingleRowFromResultSet, whose column
 * order must match the SELECT lists.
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

public class TsOracleReaderConfigPersistence extends TsOracleReaderConfigPersistenceIF {
    protected TsOracleReaderConfigPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Delegates to the base class overload, passing this table's name.
        return this.generateUniqueId("ts_oracle_reader_config");
    }

    @Override
    protected void insert(TsOracleReaderConfig row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "INSERT INTO ts_oracle_reader_config(name, host, engine_address, port, oracle_home, tns, asm_home, asm_user, asm_password) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // Parameter indexes follow the column list in the INSERT text: 1 is name, 2 is host, 3
            // is engine_address, and so on to 9 for asm_password. Reordering one side without the
            // other swaps stored values.
            preparedStatement.setString(1, row.getName());
            preparedStatement.setString(2, row.getHost());
            // The flag, not a null check on the value, decides between an explicit VARCHAR NULL
            // and a string bind.
            if (row.isEngineAddressNull()) {
                preparedStatement.setNull(3, Types.VARCHAR);
            } else {
                preparedStatement.setString(3, row.getEngineAddress());
            }
            preparedStatement.setString(4, row.getPort());
            preparedStatement.setString(5, row.getOracleHome());
            preparedStatement.setString(6, row.getTns());
            preparedStatement.setString(7, row.getAsmHome());
            preparedStatement.setString(8, row.getAsmUser());
            preparedStatement.setString(9, row.getAsmPassword());
            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so a failure in any bind or in the
            // execution still triggers the rollback below.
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
    protected int update(TsOracleReaderConfig row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "UPDATE ts_oracle_reader_config SET name = ?, engine_address = ?, oracle_home = ?, tns = ?, asm_home = ?, asm_user = ?, asm_password = ? WHERE host = ? AND port = ?");
            // host and port appear only in the WHERE clause, as binds 8 and 9, so an update cannot
            // change a row's key. A bean whose key matches no row updates nothing and returns 0.
            preparedStatement.setString(1, row.getName());
            if (row.isEngineAddressNull()) {
                preparedStatement.setNull(2, Types.VARCHAR);
            } else {
                preparedStatement.setString(2, row.getEngineAddress());
            }
            preparedStatement.setString(3, row.getOracleHome());
            preparedStatement.setString(4, row.getTns());
            preparedStatement.setString(5, row.getAsmHome());
            preparedStatement.setString(6, row.getAsmUser());
            preparedStatement.setString(7, row.getAsmPassword());
            preparedStatement.setString(8, row.getHost());
            preparedStatement.setString(9, row.getPort());
            // The count of rows matched by the key goes back to the caller unchanged.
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
    protected int delete(TsOracleReaderConfig row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "DELETE FROM ts_oracle_reader_config WHERE host = ? AND port = ?");
            // Matches by the bean's host and port alone; the other fields play no part.
            preparedStatement.setString(1, row.getHost());
            preparedStatement.setString(2, row.getPort());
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
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "DELETE FROM ts_oracle_reader_config");
            // Clears the whole table in one statement and discards the row count.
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
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "SELECT name, host, engine_address, port, oracle_home, tns, asm_home, asm_user, asm_password FROM ts_oracle_reader_config");
            // The result set stays open after return. The caller must close it, as
            // getAllRowsFromResultSet and queryByKey do in their finally blocks.
            rs = preparedStatement.executeQuery();
            // The lock is released once the query has run, before the caller reads any rows.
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
    protected ArrayList<TsOracleReaderConfig> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Takes the lock again around calls that each acquire and release it themselves, so on
            // success every acquire in this chain is matched by a release.
            ArrayList<TsOracleReaderConfig> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteByKey(String host, String port) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "DELETE FROM ts_oracle_reader_config WHERE host = ? AND port = ?");
            preparedStatement.setString(1, host);
            preparedStatement.setString(2, port);
            // Unlike delete, this returns no row count, so the caller cannot tell whether the key
            // matched anything.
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
    protected ResultSet rawQueryByKey(String host, String port) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = this.getPreparedStatement(
                    "SELECT name, host, engine_address, port, oracle_home, tns, asm_home, asm_user, asm_password FROM ts_oracle_reader_config WHERE host = ? AND port = ?");
            preparedStatement.setString(1, host);
            preparedStatement.setString(2, port);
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
    protected TsOracleReaderConfig queryByKey(String host, String port) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        TsOracleReaderConfig row = null;

        // rawQueryByKey takes and releases the lock on its own. Because this call sits outside the
        // try below, a failed query is rolled back inside rawQueryByKey, not here.
        ResultSet rs = rawQueryByKey(host, port);
        try {
            // No row yields null and one row yields a filled bean. A second row throws
            // NecessityException; the SQLException catch does not take it, so the finally still
            // rolls back and closes rs.
            if (rs.next()) {
                row = new TsOracleReaderConfig();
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
            // Closed on every outcome of the try, since the caller never sees this result set.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    protected void populateSingleRowFromResultSet(TsOracleReaderConfig row, ResultSet resultSet) {
        // Takes no lock, because its callers already hold it while iterating. A failed column read
        // still rolls back through this flag.
        boolean rollbackRequired = true;
        try {
            // Reads by column position 1 to 9, matching the SELECT lists in rawQueryAll and
            // rawQueryByKey. A NULL in any column other than 3 reaches an asserting setter.
            row.setName(resultSet.getString(1));
            row.setHost(resultSet.getString(2));
            row.setEngineAddress(resultSet.getString(3));
            // wasNull refers to the last column read, so it must come right after getString(3) and
            // before column 4 is read.
            if (resultSet.wasNull()) {
                row.setEngineAddressNull();
            }
            row.setPort(resultSet.getString(4));
            row.setOracleHome(resultSet.getString(5));
            row.setTns(resultSet.getString(6));
            row.setAsmHome(resultSet.getString(7));
            row.setAsmUser(resultSet.getString(8));
            row.setAsmPassword(resultSet.getString(9));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    private ArrayList<TsOracleReaderConfig> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsOracleReaderConfig> result = new ArrayList<TsOracleReaderConfig>();

        try {
            // An empty result set gives an empty list, not null.
            while (resultSet.next()) {
                TsOracleReaderConfig row = new TsOracleReaderConfig();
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
            // Closes the result set passed in even when population fails, so the caller must not
            // read it afterwards.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
