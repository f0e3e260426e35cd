/*
 * Maps TsUserExits objects to and from the ts_user_exits table through JDBC prepared statements
 * obtained from the inherited getPreparedStatement. Every operation takes the metadata lock and
 * keeps a rollbackRequired flag that is cleared only once the statement succeeds. Any exception
 * before that point makes the finally block roll back the shared metadata transaction, and
 * SQLException is rethrown as MetadataPbException. Reads come in pairs. A raw method runs the
 * SELECT and returns an open ResultSet, and a list method passes that ResultSet to
 * getAllRowsFromResultSet, which builds one TsUserExits per row through
 * populateSingleRowFromResultSet and then closes it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Update and delete find a row by the four columns srctableid, tgttableid, publisheroperation and
 * point. Queries and bulk deletes filter by srctableid alone or by srctableid together with
 * tgttableid.
 */
public class TsUserExitsPersistence extends TsUserExitsPersistenceIF {

    /**
     * The metadata persistence passed in supplies the lock and the rollback used by every method
     * below.
     */
    protected TsUserExitsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
            // Delegates to the inherited generateUniqueId(String), passing this table's name.
            return generateUniqueId("ts_user_exits");
    }

    @Override
    protected void insert(TsUserExits row) {
        // Write methods take the metadata lock but, unlike the raw query methods, do not call
        // releaseMetadataLock themselves.
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate returns, so a failure while binding or executing makes
        // the finally block roll back the shared transaction.
        boolean rollbackRequired = true;
        try {
            // Placeholders 1 to 8 follow the order of the column list, so each setter call below
            // must use the matching index.
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_user_exits(srctableid, tgttableid, exitroutine, exitparameter, publisheroperation, tsoperation, point, msg) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");

            preparedStatement.setInt(1, row.getSrctableid());
            
            preparedStatement.setInt(2, row.getTgttableid());
            
            preparedStatement.setString(3, row.getExitroutine());
            
            preparedStatement.setString(4, row.getExitparameter());
            
            preparedStatement.setString(5, row.getPublisheroperation());
            
            // tsoperation is nullable, so when the row's null flag is set an SQL NULL of type
            // VARCHAR is bound in place of the string. Only tsoperation and msg are handled this
            // way, and the other columns are bound straight from their getters.
            if (row.isTsoperationNull()) {
                preparedStatement.setNull(6, Types.VARCHAR);
            }
            else {
               preparedStatement.setString(6, row.getTsoperation());
            }
            
            preparedStatement.setString(7, row.getPoint());
            
            if (row.isMsgNull()) {
                preparedStatement.setNull(8, Types.VARCHAR);
            }
            else {
               preparedStatement.setString(8, row.getMsg());
            }
            
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            // Callers see the unchecked MetadataPbException instead of SQLException, and the
            // finally block still rolls back before the exception leaves the method.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

        
    @Override
    protected int update(TsUserExits row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Only the four non-key columns change. The key columns go in the WHERE clause, so the
            // SET values take indices 1 to 4 and the key values take 5 to 8.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_user_exits SET exitroutine = ?, exitparameter = ?, tsoperation = ?, msg = ? WHERE srctableid = ? AND tgttableid = ? AND publisheroperation = ? AND point = ?");

             preparedStatement.setString(1, row.getExitroutine());
             
             preparedStatement.setString(2, row.getExitparameter());
             
             if (row.isTsoperationNull()) {
                    preparedStatement.setNull(3, Types.VARCHAR);
              }
              else {
                 preparedStatement.setString(3, row.getTsoperation());
             }
             
             if (row.isMsgNull()) {
                    preparedStatement.setNull(4, Types.VARCHAR);
              }
              else {
                 preparedStatement.setString(4, row.getMsg());
             }
             
            preparedStatement.setInt(5, row.getSrctableid());
            
            preparedStatement.setInt(6, row.getTgttableid());
            
            preparedStatement.setString(7, row.getPublisheroperation());
            
            preparedStatement.setString(8, row.getPoint());
            
            // The count is the number of rows that matched the key. For example, if no stored row
            // has srctableid 5 and tgttableid 7 with the same publisheroperation and point, the
            // count is 0 and is returned without an error.
            int count =  preparedStatement.executeUpdate();
           rollbackRequired = false;
           return count;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

        
    @Override
    protected int delete(TsUserExits row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Uses the same four-column key as update and returns how many rows were removed,
            // which is 0 when nothing matched.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_user_exits WHERE srctableid = ? AND tgttableid = ? AND publisheroperation = ? AND point = ?");

            preparedStatement.setInt(1, row.getSrctableid());
            
            preparedStatement.setInt(2, row.getTgttableid());
            
            preparedStatement.setString(3, row.getPublisheroperation());
            
            preparedStatement.setString(4, row.getPoint());
            
            int count =  preparedStatement.executeUpdate();
           rollbackRequired = false;
           return count;
        }
        catch (SQLException e) {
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
            // With no WHERE clause this empties the whole table inside the current transaction,
            // and a failure rolls that transaction back.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_user_exits");
            preparedStatement.executeUpdate();
           rollbackRequired = false;
        }
        catch (SQLException e) {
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
            // Columns come back in the order populateSingleRowFromResultSet reads them, from 1
            // srctableid to 8 msg. The returned ResultSet is still open, and the caller must close
            // it, as getAllRowsFromResultSet does.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, exitroutine, exitparameter, publisheroperation, tsoperation, point, msg FROM ts_user_exits");
            rs = preparedStatement.executeQuery();
            // The lock is released only after executeQuery succeeds; on failure the flag is still
            // true and rollback runs instead.
            getMetadataPersistence().releaseMetadataLock();
           rollbackRequired = false;
           return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsUserExits> queryAll() {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        // No catch is needed here because both callees already wrap SQLException. A
        // MetadataPbException from either one still leaves the flag true, so rollback runs.
        try {
            // rawQueryAll and getAllRowsFromResultSet each acquire and release the lock
            // themselves, nested inside the hold taken above.
            ArrayList<TsUserExits> rows = getAllRowsFromResultSet(rawQueryAll());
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
    protected void deleteBySrcTableId(int srctableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes every row for this source table id, whatever its target, operation or point.
            // The affected count is discarded, so matching no rows passes silently.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_user_exits WHERE srctableid = ?");

            preparedStatement.setInt(1, srctableid);
            
            preparedStatement.executeUpdate();
           rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

    @Override
    protected ResultSet rawQueryBySrcTableId(int srctableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, exitroutine, exitparameter, publisheroperation, tsoperation, point, msg FROM ts_user_exits WHERE srctableid = ?");


            preparedStatement.setInt(1, srctableid);
            
            // Same column order as rawQueryAll, filtered to one srctableid. If no row matches, the
            // list method built on this returns an empty list.
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
           rollbackRequired = false;
           return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

    @Override
    protected ArrayList<TsUserExits> queryBySrcTableId(int srctableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same two-step path as queryAll: the raw query's ResultSet goes straight to
            // getAllRowsFromResultSet, which reads and closes it.
            ArrayList<TsUserExits> rows = getAllRowsFromResultSet(rawQueryBySrcTableId(srctableid));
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
    protected void deleteBySrcTableIdAndTgtTableId(int srctableid, int tgttableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Narrower than deleteBySrcTableId: only rows matching both ids are removed, across
            // all publisheroperation and point values.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_user_exits WHERE srctableid = ? AND tgttableid = ?");

            preparedStatement.setInt(1, srctableid);
            
            preparedStatement.setInt(2, tgttableid);
            
            preparedStatement.executeUpdate();
           rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

    @Override
    protected ResultSet rawQueryBySrcTableIdAndTgtTableId(int srctableid, int tgttableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, exitroutine, exitparameter, publisheroperation, tsoperation, point, msg FROM ts_user_exits WHERE srctableid = ? AND tgttableid = ?");


            preparedStatement.setInt(1, srctableid);
            
            preparedStatement.setInt(2, tgttableid);
            
            // The ResultSet is returned open, with the lock already released, for the caller to
            // read and close.
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
           rollbackRequired = false;
           return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

    @Override
    protected ArrayList<TsUserExits> queryBySrcTableIdAndTgtTableId(int srctableid, int tgttableid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<TsUserExits> rows = getAllRowsFromResultSet(rawQueryBySrcTableIdAndTgtTableId(srctableid,tgttableid));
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
       * Reads columns by position, so indices 1 to 8 must match the SELECT lists in the raw query
       * methods. It neither advances nor closes the ResultSet, because getAllRowsFromResultSet
       * moves it onto each row first.
       */
      protected void populateSingleRowFromResultSet(TsUserExits row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setSrctableid(resultSet.getInt(1));
            
            row.setTgttableid(resultSet.getInt(2));
            
            row.setExitroutine(resultSet.getString(3));
            
            row.setExitparameter(resultSet.getString(4));
            
            row.setPublisheroperation(resultSet.getString(5));
            
            // wasNull reports on the most recent getter, so the check must come directly after
            // getString(6). If column 6 is SQL NULL, getString returns null, wasNull is true and
            // the row's tsoperation null flag is set.
            row.setTsoperation(resultSet.getString(6));
            if (resultSet.wasNull()) {
                row.setTsoperationNull();
            }
            
            row.setPoint(resultSet.getString(7));
            
            // Same check for msg, kept right after getString(8) for the same reason.
            row.setMsg(resultSet.getString(8));
            if (resultSet.wasNull()) {
                row.setMsgNull();
            }
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    } 
    
     /**
      * Calls next until it returns false and creates a fresh TsUserExits for each row, so an empty
      * result gives an empty list rather than null. The finally block closes the ResultSet through
      * DbUtils on success and on failure alike.
      */
     private ArrayList<TsUserExits> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsUserExits>  result = new ArrayList<TsUserExits>();
        try {
            while (resultSet.next()) {
                TsUserExits row = new TsUserExits();
                // A MetadataPbException from populating a row passes the catch, which handles only
                // SQLException, but it still triggers rollback and closing in finally.
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
           rollbackRequired = false;
        }
        catch (SQLException e) {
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
