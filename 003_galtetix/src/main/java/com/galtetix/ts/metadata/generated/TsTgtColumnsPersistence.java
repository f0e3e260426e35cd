/*
 * Stores and reads rows of the ts_tgt_columns table over JDBC, mapping each TsTgtColumns object to
 * fourteen columns keyed by targetid, tableid and columnid. Apart from the constructor,
 * generateUniqueId and populateSingleRowFromResultSet, each method first calls acquireMetadataLock
 * on the shared metadata persistence and sets a rollbackRequired flag. That flag is cleared only
 * after the database work succeeds, so any exception makes the finally block call rollback, and
 * SQLException is rethrown as MetadataPbException. Reads come in pairs: a raw method runs the
 * SELECT, releases the lock and returns the open ResultSet. The matching list method passes that
 * ResultSet to getAllRowsFromResultSet, which builds objects through
 * populateSingleRowFromResultSet and closes it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Each operation uses getPreparedStatement with a fixed SQL string, so only the bound ? values
 * vary between calls.
 */
public class TsTgtColumnsPersistence extends TsTgtColumnsPersistenceIF {

    /**
     * Passes the metadata persistence up to the base class, which getMetadataPersistence later
     * returns for locking and rollback.
     */
    protected TsTgtColumnsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Delegates to the base-class generator with this table's name; insert writes the three
        // key ids taken from the row and does not read this value.
        return generateUniqueId("ts_tgt_columns");
    }

    @Override
    protected void insert(TsTgtColumns row) {
        // The lock is taken before the try, so if acquireMetadataLock itself throws, the finally
        // block and its rollback never run; no release call follows on this path, unlike the read
        // methods.
        getMetadataPersistence().acquireMetadataLock();
        // Starts true so that every exit other than a completed executeUpdate, checked or
        // unchecked, triggers rollback.
        boolean rollbackRequired = true;
        try {
            // Parameter positions 1 to 14 follow the column list in this INSERT, so a column added
            // or moved here needs every later index shifted to match.
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_tgt_columns(targetid, tableid, columnid, selectiontype, unicode_is, srcencmtd, srcccsid, srcencnme, srcenctyp, src_mbcs_handling, tgtencmtd, tgtccsid, tgtencnme, tgtenctyp) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            preparedStatement.setInt(1, row.getTargetid());
            preparedStatement.setInt(2, row.getTableid());
            preparedStatement.setInt(3, row.getColumnid());
            preparedStatement.setString(4, row.getSelectiontype());
            preparedStatement.setInt(5, row.getUnicodeIs());
            preparedStatement.setInt(6, row.getSrcencmtd());
            preparedStatement.setString(7, row.getSrcccsid());
            preparedStatement.setString(8, row.getSrcencnme());
            preparedStatement.setInt(9, row.getSrcenctyp());
            preparedStatement.setInt(10, row.getSrcMbcsHandling());
            preparedStatement.setInt(11, row.getTgtencmtd());
            preparedStatement.setString(12, row.getTgtccsid());
            preparedStatement.setString(13, row.getTgtencnme());
            preparedStatement.setInt(14, row.getTgtenctyp());
            // If the database rejects the row, for example on a constraint violation, the
            // SQLException goes to the catch below and the finally rolls back.
            preparedStatement.executeUpdate();

            rollbackRequired = false;
        } catch (SQLException e) {
            // Wrapping lets callers handle one unchecked exception type; the finally still runs
            // before it propagates.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                // Also reached for runtime exceptions thrown by the getters or
                // getPreparedStatement, since only the success path clears the flag.
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected int update(TsTgtColumns row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // The three key columns appear only in WHERE, so an update never changes a row's
            // identity; values 1 to 11 fill SET and 12 to 14 fill the key.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_tgt_columns SET selectiontype = ?, unicode_is = ?, srcencmtd = ?, srcccsid = ?, srcencnme = ?, srcenctyp = ?, src_mbcs_handling = ?, tgtencmtd = ?, tgtccsid = ?, tgtencnme = ?, tgtenctyp = ? WHERE targetid = ? AND tableid = ? AND columnid = ?");
            preparedStatement.setString(1, row.getSelectiontype());
            preparedStatement.setInt(2, row.getUnicodeIs());
            preparedStatement.setInt(3, row.getSrcencmtd());
            preparedStatement.setString(4, row.getSrcccsid());
            preparedStatement.setString(5, row.getSrcencnme());
            preparedStatement.setInt(6, row.getSrcenctyp());
            preparedStatement.setInt(7, row.getSrcMbcsHandling());
            preparedStatement.setInt(8, row.getTgtencmtd());
            preparedStatement.setString(9, row.getTgtccsid());
            preparedStatement.setString(10, row.getTgtencnme());
            preparedStatement.setInt(11, row.getTgtenctyp());
            preparedStatement.setInt(12, row.getTargetid());
            preparedStatement.setInt(13, row.getTableid());
            preparedStatement.setInt(14, row.getColumnid());
            // count is 0 when no row matches the given targetid, tableid and columnid, and no
            // exception is raised in that case.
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
    protected int delete(TsTgtColumns row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Matches on the full three-column key, the same key update uses, and returns the
            // number of rows removed, 0 when none match.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_columns WHERE targetid = ? AND tableid = ? AND columnid = ?");
            preparedStatement.setInt(1, row.getTargetid());
            preparedStatement.setInt(2, row.getTableid());
            preparedStatement.setInt(3, row.getColumnid());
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
            // No WHERE clause, so every row in the table is removed; the affected count is
            // discarded.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_columns");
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
            PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, selectiontype, unicode_is, srcencmtd, srcccsid, srcencnme, srcenctyp, src_mbcs_handling, tgtencmtd, tgtccsid, tgtencnme, tgtenctyp FROM ts_tgt_columns");
            // The statement's result is handed over still open; the lock is released next, before
            // any row is read from it.
            rs = preparedStatement.executeQuery();
            // Released before returning so the caller's read is not counted in this method's lock
            // pairing; queryAll holds its own outer acquisition around the reading.
            getMetadataPersistence().releaseMetadataLock();
            // Cleared after the release, so an exception from releaseMetadataLock still leads to a
            // rollback.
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
    protected ArrayList<TsTgtColumns> queryAll() {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Lock calls balance on success: rawQueryAll and getAllRowsFromResultSet each acquire
            // and release once inside this method's outer acquire and release.
            ArrayList<TsTgtColumns> rows = getAllRowsFromResultSet(rawQueryAll());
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
    protected void deleteByTableIdTargetId(int tableid, int targetid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // tableid is bound first and targetid second, matching the parameter order;
            // deleteByTableIdTargetId(5, 2) removes every row with tableid 5 and targetid 2,
            // whatever its columnid.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_columns WHERE tableid = ? AND targetid = ?");
            preparedStatement.setInt(1, tableid);
            preparedStatement.setInt(2, targetid);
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
    protected ResultSet rawQueryByTableIdTargetId(int tableid, int targetid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Uses the same filter as deleteByTableIdTargetId, so this returns exactly the rows
            // that method would remove.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, selectiontype, unicode_is, srcencmtd, srcccsid, srcencnme, srcenctyp, src_mbcs_handling, tgtencmtd, tgtccsid, tgtencnme, tgtenctyp FROM ts_tgt_columns WHERE tableid = ? AND targetid = ?");
            preparedStatement.setInt(1, tableid);
            preparedStatement.setInt(2, targetid);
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
    protected ArrayList<TsTgtColumns> queryByTableIdTargetId(int tableid, int targetid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same lock pairing and rollback layering as queryAll, with the filter passed through
            // unchanged.
            ArrayList<TsTgtColumns> rows = getAllRowsFromResultSet(rawQueryByTableIdTargetId(tableid, targetid));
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
    protected void deleteByTableId(int tableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Filters on tableid alone, so matching rows are removed for every targetid.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_columns WHERE tableid = ?");
            preparedStatement.setInt(1, tableid);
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
    protected ResultSet rawQueryByTableId(int tableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same shape as rawQueryByTableIdTargetId without the targetid filter; the ResultSet
            // leaves open and unlocked.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, selectiontype, unicode_is, srcencmtd, srcccsid, srcencnme, srcenctyp, src_mbcs_handling, tgtencmtd, tgtccsid, tgtencnme, tgtenctyp FROM ts_tgt_columns WHERE tableid = ?");
            preparedStatement.setInt(1, tableid);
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
    protected ArrayList<TsTgtColumns> queryByTableId(int tableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Returns an empty list when no row has this tableid.
            ArrayList<TsTgtColumns> rows = getAllRowsFromResultSet(rawQueryByTableId(tableid));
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
    protected void deleteBySubscriptionId(int targetid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // The argument filters the targetid column, removing rows for every tableid and
            // columnid under that value.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_columns WHERE targetid = ?");
            preparedStatement.setInt(1, targetid);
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
    protected ResultSet rawQueryBySubscriptionId(int targetid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Filters on targetid alone; like the other raw queries, it returns the open ResultSet
            // after releasing the lock.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, tableid, columnid, selectiontype, unicode_is, srcencmtd, srcccsid, srcencnme, srcenctyp, src_mbcs_handling, tgtencmtd, tgtccsid, tgtencnme, tgtenctyp FROM ts_tgt_columns WHERE targetid = ?");
            preparedStatement.setInt(1, targetid);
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
    protected ArrayList<TsTgtColumns> queryBySubscriptionId(int targetid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Rows come back in whatever order the database yields, since the SELECT has no ORDER
            // BY.
            ArrayList<TsTgtColumns> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(targetid));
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
     * Reads columns by position 1 to 14, which matches the SELECT column order in every raw query
     * here, so reordering one side requires reordering the other. It takes no lock and never moves
     * the cursor; the caller must already have positioned it on a row.
     */
    protected void populateSingleRowFromResultSet(TsTgtColumns row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setTargetid(resultSet.getInt(1));
            row.setTableid(resultSet.getInt(2));
            row.setColumnid(resultSet.getInt(3));
            row.setSelectiontype(resultSet.getString(4));
            row.setUnicodeIs(resultSet.getInt(5));
            row.setSrcencmtd(resultSet.getInt(6));
            row.setSrcccsid(resultSet.getString(7));
            row.setSrcencnme(resultSet.getString(8));
            row.setSrcenctyp(resultSet.getInt(9));
            row.setSrcMbcsHandling(resultSet.getInt(10));
            row.setTgtencmtd(resultSet.getInt(11));
            row.setTgtccsid(resultSet.getString(12));
            row.setTgtencnme(resultSet.getString(13));
            row.setTgtenctyp(resultSet.getInt(14));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            // Rolls back on failure even though this method took no lock; getAllRowsFromResultSet,
            // its caller here, holds one at that point.
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    private ArrayList<TsTgtColumns> getAllRowsFromResultSet(
            ResultSet resultSet) {
        // This acquisition is paired with the release after the loop, so the row reading runs
        // under the lock even though the raw query released its own.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsTgtColumns> result = new ArrayList<TsTgtColumns>();
        try {
            // Each next() advances one row; three rows give three objects in result order, and an
            // empty ResultSet leaves result empty.
            while (resultSet.next()) {
                // A fresh object per row, so the list never holds two references to the same
                // instance.
                TsTgtColumns row = new TsTgtColumns();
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
            // Runs after any rollback, on both success and failure, so the ResultSet handed over
            // by a raw query is always closed here.
            DbUtils.closeResultSet(resultSet);
        }
        // Reached only on success, since every failure leaves through an exception.
        return result;
    }

}
