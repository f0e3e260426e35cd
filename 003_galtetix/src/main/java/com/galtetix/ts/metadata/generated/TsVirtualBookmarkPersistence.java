/*
 * Maps TsVirtualBookmark objects to and from ts_virtual_bookmark through JDBC prepared statements,
 * keyed by srcsysid, statustype and statusid. Each operation takes the metadata lock and clears a
 * rollbackRequired flag only after its statement succeeds. A failure before that point makes the
 * finally block roll back the shared metadata transaction, and SQLException is rethrown as
 * MetadataPbException. Queries run in two steps: a raw method executes the SELECT and returns an
 * open ResultSet, and a list method feeds it to getAllRowsFromResultSet, which builds one
 * TsVirtualBookmark per row and closes the ResultSet.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class TsVirtualBookmarkPersistence extends TsVirtualBookmarkPersistenceIF {

    protected TsVirtualBookmarkPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
            // Delegates to the inherited generateUniqueId(String) with this table's name.
            return generateUniqueId("ts_virtual_bookmark");
    }

    @Override
    protected void insert(TsVirtualBookmark row) {
        // As in the other write methods, the lock is taken here but releaseMetadataLock is not
        // called before returning.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Indices 1 to 4 follow the column list. Only statusinfo may be bound as SQL NULL, and
            // that choice follows the row's null flag rather than its value.
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_virtual_bookmark(srcsysid, statustype, statusid, statusinfo) VALUES(?, ?, ?, ?)");

            preparedStatement.setString(1, row.getSrcsysid());
            
            preparedStatement.setString(2, row.getStatustype());
            
            preparedStatement.setString(3, row.getStatusid());
            
            if (row.isStatusinfoNull()) {
                preparedStatement.setNull(4, Types.VARCHAR);
            }
            else {
               preparedStatement.setString(4, row.getStatusinfo());
            }
            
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
    protected int update(TsVirtualBookmark row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // statusinfo is the only column that can change. The three key columns select the row,
            // so they take indices 2 to 4 after the SET value at index 1.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_virtual_bookmark SET statusinfo = ? WHERE srcsysid = ? AND statustype = ? AND statusid = ?");

             if (row.isStatusinfoNull()) {
                    preparedStatement.setNull(1, Types.VARCHAR);
              }
              else {
                 preparedStatement.setString(1, row.getStatusinfo());
             }
             
            preparedStatement.setString(2, row.getSrcsysid());
            
            preparedStatement.setString(3, row.getStatustype());
            
            preparedStatement.setString(4, row.getStatusid());
            
            // For example, updating with a srcsysid, statustype and statusid combination that is
            // not stored matches nothing and returns 0 without an exception.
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
    protected int delete(TsVirtualBookmark row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes rows matching all three key columns and returns how many were removed, which
            // is 0 if none matched.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_virtual_bookmark WHERE srcsysid = ? AND statustype = ? AND statusid = ?");

            preparedStatement.setString(1, row.getSrcsysid());
            
            preparedStatement.setString(2, row.getStatustype());
            
            preparedStatement.setString(3, row.getStatusid());
            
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
            // Clears the whole table within the current transaction, which is rolled back if the
            // statement fails.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_virtual_bookmark");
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
            // The columns come back in the order populateSingleRowFromResultSet expects: srcsysid,
            // statustype, statusid, statusinfo.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcsysid, statustype, statusid, statusinfo FROM ts_virtual_bookmark");
            rs = preparedStatement.executeQuery();
            // Released only after the query succeeds. The caller owns the open ResultSet and must
            // close it.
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
    protected ArrayList<TsVirtualBookmark> queryAll() {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Both callees wrap SQLException themselves, so no catch is needed here, and any
            // MetadataPbException still leaves the flag true and triggers rollback.
            ArrayList<TsVirtualBookmark> rows = getAllRowsFromResultSet(rawQueryAll());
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
    protected void deleteBySrcSysId(String srcsysid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes all rows for one source system id across every statustype and statusid; the
            // count is discarded.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_virtual_bookmark WHERE srcsysid = ?");

            preparedStatement.setString(1, srcsysid);
            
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
    protected ResultSet rawQueryBySrcSysId(String srcsysid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcsysid, statustype, statusid, statusinfo FROM ts_virtual_bookmark WHERE srcsysid = ?");


            preparedStatement.setString(1, srcsysid);
            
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
    protected ArrayList<TsVirtualBookmark> queryBySrcSysId(String srcsysid) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same two-step path as queryAll, filtered to one srcsysid; if no row matches, the
            // result is an empty list.
            ArrayList<TsVirtualBookmark> rows = getAllRowsFromResultSet(rawQueryBySrcSysId(srcsysid));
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
    protected void deleteBySrcSysIdStatusType(String srcsysid, String statustype) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Deletes only rows matching both srcsysid and statustype, leaving the other status
            // types of the same source system in place.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_virtual_bookmark WHERE srcsysid = ? AND statustype = ?");

            preparedStatement.setString(1, srcsysid);
            
            preparedStatement.setString(2, statustype);
            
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
    protected ResultSet rawQueryBySrcSysIdStatusType(String srcsysid, String statustype) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcsysid, statustype, statusid, statusinfo FROM ts_virtual_bookmark WHERE srcsysid = ? AND statustype = ?");


            preparedStatement.setString(1, srcsysid);
            
            preparedStatement.setString(2, statustype);
            
            // The ResultSet is handed back open and unread, with the lock already released.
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
    protected ArrayList<TsVirtualBookmark> queryBySrcSysIdStatusType(String srcsysid, String statustype) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<TsVirtualBookmark> rows = getAllRowsFromResultSet(rawQueryBySrcSysIdStatusType(srcsysid,statustype));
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
       * Reads the four columns by position and fills the given row. It does not move the cursor,
       * which getAllRowsFromResultSet advances before each call.
       */
      protected void populateSingleRowFromResultSet(TsVirtualBookmark row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setSrcsysid(resultSet.getString(1));
            
            row.setStatustype(resultSet.getString(2));
            
            row.setStatusid(resultSet.getString(3));
            
            // wasNull refers to the last column read, so it must follow getString(4) directly. For
            // an SQL NULL statusinfo, the value ends up null and the flag ends up true.
            row.setStatusinfo(resultSet.getString(4));
            if (resultSet.wasNull()) {
                row.setStatusinfoNull();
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
      * Advances the ResultSet row by row and creates a fresh TsVirtualBookmark for each, so an
      * empty result yields an empty list. The ResultSet is closed through DbUtils in finally,
      * whether reading succeeds or fails.
      */
     private ArrayList<TsVirtualBookmark> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsVirtualBookmark>  result = new ArrayList<TsVirtualBookmark>();
        try {
            while (resultSet.next()) {
                TsVirtualBookmark row = new TsVirtualBookmark();
                // A MetadataPbException from populating a row is not caught here, but it still
                // triggers rollback and closing in finally.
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
