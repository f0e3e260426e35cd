/*
 * Reads and writes the ts_xml_assignment table through prepared statements and maps each row to a
 * TsXmlAssignment. Every method takes the metadata lock from the shared MetadataPersistence and
 * keeps a rollbackRequired flag that is cleared only after the statement succeeds, so any
 * exception triggers rollback in finally. Queries work in two layers: raw methods run the SELECT,
 * release the lock and return an open ResultSet. List methods pass that ResultSet to
 * getAllRowsFromResultSet, which builds rows with populateSingleRowFromResultSet and closes it.
 * The write methods return without calling releaseMetadataLock.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsXmlAssignmentPersistence extends TsXmlAssignmentPersistenceIF {

        protected TsXmlAssignmentPersistence(MetadataPersistence metadataPersistence) { super(metadataPersistence); }

        @Override
        protected int generateUniqueId() { return generateUniqueId("ts_xml_assignment"); }

        @Override
        protected void insert(TsXmlAssignment row) {
                // The lock is taken before any statement work and isn't released in this method;
                // only the query paths call releaseMetadataLock.
                getMetadataPersistence().acquireMetadataLock();
                // Stays true until executeUpdate returns, so a failure while binding or executing,
                // including a runtime exception, leads to rollback in finally.
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_xml_assignment(srctableid, tgttableid, retry, waittime, mqid) VALUES(?, ?, ?, ?, ?)");
                        // Parameter indices follow the INSERT column list: 1 srctableid, 2
                        // tgttableid, 3 retry, 4 waittime, 5 mqid.
                        preparedStatement.setInt(1, row.getSrctableid());
                        preparedStatement.setInt(2, row.getTgttableid());
                        // A row flagged NULL is written as SQL NULL with type INTEGER. Otherwise
                        // the int is bound, so an unflagged 0 is stored as 0, not NULL.
                        if (row.isRetryNull())
                        preparedStatement.setNull(3, java.sql.Types.INTEGER); else
                        preparedStatement.setInt(3, row.getRetry());
                        if (row.isWaittimeNull())
                        preparedStatement.setNull(4, java.sql.Types.INTEGER); else
                        preparedStatement.setInt(4, row.getWaittime());
                        preparedStatement.setInt(5, row.getMqid());
                        preparedStatement.executeUpdate();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        // MetadataPbException carries the SQLException out of a method that
                        // declares no checked exceptions; finally still runs and rolls back.
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected int update(TsXmlAssignment row) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // The row is found by its srctableid and tgttableid pair, and only retry,
                        // waittime and mqid are rewritten, so this method can't change the key
                        // columns.
                        final PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_xml_assignment SET retry = ?, waittime = ?, mqid = ? WHERE srctableid = ? AND tgttableid = ?");
                        if (row.isRetryNull())
                        preparedStatement.setNull(1, java.sql.Types.INTEGER); else
                        preparedStatement.setInt(1, row.getRetry());
                        if (row.isWaittimeNull())
                        preparedStatement.setNull(2, java.sql.Types.INTEGER); else
                        preparedStatement.setInt(2, row.getWaittime());
                        preparedStatement.setInt(3, row.getMqid());
                        // The key values go to placeholders 4 and 5, after the three SET values,
                        // in the order they appear in the SQL text.
                        preparedStatement.setInt(4, row.getSrctableid());
                        preparedStatement.setInt(5, row.getTgttableid());
                        // This is the number of rows the statement affected. It is 0 when no row
                        // has this key pair, and in that case nothing is inserted.
                        final int count = preparedStatement.executeUpdate();
                        rollbackRequired = false;
                        return count;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected int delete(TsXmlAssignment row) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // Only the row's key pair is used; its retry, waittime and mqid don't
                        // affect which row is removed.
                        final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_assignment WHERE srctableid = ? AND tgttableid = ?");
                        preparedStatement.setInt(1, row.getSrctableid());
                        preparedStatement.setInt(2, row.getTgttableid());
                        // Gives 0 when no stored row matches the pair, so callers can detect a
                        // missing row.
                        final int count = preparedStatement.executeUpdate();
                        rollbackRequired = false;
                        return count;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected void deleteAll() {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // There is no WHERE clause, so every assignment row is removed within the
                        // current transaction.
                        final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_assignment");
                        preparedStatement.executeUpdate();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ResultSet rawQueryAll() {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        ResultSet rs = null;
                        final PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, retry, waittime, mqid FROM ts_xml_assignment");
                        rs = preparedStatement.executeQuery();
                        // The lock is released before returning while the ResultSet stays open.
                        // The caller owns rs and must close it, as getAllRowsFromResultSet does.
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rs;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        // If executeQuery throws, no ResultSet is returned and the transaction is
                        // rolled back.
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ArrayList<TsXmlAssignment> queryAll() {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // The locks nest: this method, rawQueryAll and getAllRowsFromResultSet
                        // each acquire once and release once. On success every acquire in the
                        // chain is paired with a release.
                        final ArrayList<TsXmlAssignment> rows = getAllRowsFromResultSet(rawQueryAll());
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rows;
                } finally {
                        // There is no catch here. A MetadataPbException from the inner calls
                        // passes through after this rollback, and the inner method has already run
                        // its own rollback, so one failure rolls back twice.
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected void deleteBySrcTableId(int srctableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_assignment WHERE srctableid = ?");
                        preparedStatement.setInt(1, srctableid);
                        preparedStatement.executeUpdate();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ResultSet rawQueryBySrcTableId(int srctableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, retry, waittime, mqid FROM ts_xml_assignment WHERE srctableid = ?");
                        preparedStatement.setInt(1, srctableid);
                        final ResultSet rs = preparedStatement.executeQuery();
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rs;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ArrayList<TsXmlAssignment> queryBySrcTableId(int srctableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // Returns an empty list, not null, when no row has this srctableid.
                        final ArrayList<TsXmlAssignment> rows = getAllRowsFromResultSet(rawQueryBySrcTableId(srctableid));
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rows;
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected void deleteByTgtTableId(int tgttableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_assignment WHERE tgttableid = ?");
                        preparedStatement.setInt(1, tgttableid);
                        preparedStatement.executeUpdate();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ResultSet rawQueryByTgtTableId(int tgttableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // Uses the same column order as every other SELECT here, which
                        // populateSingleRowFromResultSet depends on.
                        final PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, retry, waittime, mqid FROM ts_xml_assignment WHERE tgttableid = ?");
                        preparedStatement.setInt(1, tgttableid);
                        final ResultSet rs = preparedStatement.executeQuery();
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rs;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ArrayList<TsXmlAssignment> queryByTgtTableId(int tgttableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // Returns an empty list when nothing targets tgttableid.
                        final ArrayList<TsXmlAssignment> rows = getAllRowsFromResultSet(rawQueryByTgtTableId(tgttableid));
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rows;
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_assignment WHERE srctableid = ? AND tgttableid = ?");
                        preparedStatement.setInt(1, srctableid);
                        preparedStatement.setInt(2, tgttableid);
                        preparedStatement.executeUpdate();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, retry, waittime, mqid FROM ts_xml_assignment WHERE srctableid = ? AND tgttableid = ?");
                        preparedStatement.setInt(1, srctableid);
                        preparedStatement.setInt(2, tgttableid);
                        final ResultSet rs = preparedStatement.executeQuery();
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rs;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected TsXmlAssignment queryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                TsXmlAssignment row = null;
                // This call comes before the try. If it fails, the rollback comes from the raw
                // query's own finally, and there is no rs here to close.
                final ResultSet rs = rawQueryBySrcTableIdTgtTableId(srctableid, tgttableid);
                try {
                        if (rs.next()) {
                                row = new TsXmlAssignment();
                                populateSingleRowFromResultSet(row, rs);
                                // The second next() only checks for a duplicate.
                                // NecessityException isn't a SQLException, so it skips the catch,
                                // and finally still rolls back and closes rs.
                                if (rs.next()) throw new NecessityException("Duplicate rows");
                        }
                        // Reached only when zero or one row matched, so the lock is released only
                        // on those outcomes.
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                        // Runs on every exit from the try, so the ResultSet is closed whether or
                        // not a row was found.
                        DbUtils.closeResultSet(rs);
                }
                return row;
        }

        @Override
        protected void deleteByMqId(int mqid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_assignment WHERE mqid = ?");
                        preparedStatement.setInt(1, mqid);
                        preparedStatement.executeUpdate();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ResultSet rawQueryByMqId(int mqid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        final PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, retry, waittime, mqid FROM ts_xml_assignment WHERE mqid = ?");
                        preparedStatement.setInt(1, mqid);
                        final ResultSet rs = preparedStatement.executeQuery();
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rs;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        @Override
        protected ArrayList<TsXmlAssignment> queryByMqId(int mqid) {
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                try {
                        // The ResultSet from rawQueryByMqId is consumed and closed inside
                        // getAllRowsFromResultSet.
                        final ArrayList<TsXmlAssignment> rows = getAllRowsFromResultSet(rawQueryByMqId(mqid));
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                        return rows;
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        /**
         * Columns are read by position, so indices 1 to 5 depend on every SELECT in this class
         * listing srctableid, tgttableid, retry, waittime and mqid in that order.
         */
        protected void populateSingleRowFromResultSet(TsXmlAssignment row, ResultSet resultSet){
                boolean rollbackRequired = true;
                try {
                        row.setSrctableid(resultSet.getInt(1));
                        row.setTgttableid(resultSet.getInt(2));
                        // getInt returns 0 for SQL NULL. The value is stored first, which clears
                        // the flag, and then wasNull is checked right away, because it reports
                        // only on the column read last. A NULL retry ends as retry 0 with
                        // isRetryNull true.
                        row.setRetry(resultSet.getInt(3));
                        if (resultSet.wasNull()) row.setRetryNull();
                        // The same store-then-check step applies to waittime and must stay
                        // directly after getInt(4).
                        row.setWaittime(resultSet.getInt(4));
                        if (resultSet.wasNull()) row.setWaittimeNull();
                        row.setMqid(resultSet.getInt(5));
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        // Rolls back on a failed read, although this method takes no lock of its
                        // own; its callers hold it.
                        if (rollbackRequired) getMetadataPersistence().rollback();
                }
        }

        /**
         * Consumes resultSet to its end and closes it, so callers must not use it afterwards. An
         * empty result gives an empty list.
         */
        private ArrayList<TsXmlAssignment> getAllRowsFromResultSet(ResultSet resultSet){
                getMetadataPersistence().acquireMetadataLock();
                boolean rollbackRequired = true;
                final ArrayList<TsXmlAssignment> result = new ArrayList<TsXmlAssignment>();
                try {
                        while (resultSet.next()) {
                                final TsXmlAssignment row = new TsXmlAssignment();
                                // The helper reads the row under the cursor, so it must be called
                                // after next() returns true and before the next advance.
                                populateSingleRowFromResultSet(row,resultSet);
                                result.add(row);
                        }
                        getMetadataPersistence().releaseMetadataLock();
                        rollbackRequired = false;
                } catch (SQLException e) {
                        throw new MetadataPbException(e);
                } finally {
                        if (rollbackRequired) getMetadataPersistence().rollback();
                        // The ResultSet is closed even when populating fails partway. In that case
                        // the exception propagates and the partly built list is never returned.
                        DbUtils.closeResultSet(resultSet);
                }
                return result;
        }
    }
