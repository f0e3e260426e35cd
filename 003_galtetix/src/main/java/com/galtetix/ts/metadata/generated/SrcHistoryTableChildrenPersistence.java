/*
 * Stores and reads rows of the src_history_table_children table, where each row links a table name
 * and a version range (from/to version ids) to a child object id and type. Every method takes the
 * shared metadata lock from the MetadataPersistence before touching the database. Each method uses
 * a rollbackRequired flag that is cleared only after the database work succeeds, so any exception
 * makes the finally block call rollback. Read paths come in pairs: a raw method returns an open
 * ResultSet, and a query method turns it into row objects through getAllRowsFromResultSet, which
 * closes it. The version-range lookups are handed to the shared query implementation object rather
 * than written as SQL here.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryTableChildrenPersistence extends SrcHistoryTableChildrenPersistenceIF {

    /**
     * Protected, so instances are created from this package or by subclasses, with the shared
     * persistence object handed to the base class.
     */
    protected SrcHistoryTableChildrenPersistence( MetadataPersistence metadataPersistence ) {
        super( metadataPersistence );
    }

    /**
     * Delegates to the inherited helper, passing this table's name so the id comes from that
     * table's sequence of ids.
     */
    protected int generateUniqueId() {
        return generateUniqueId( "src_history_table_children" );
    }

    /**
     * Adds one row with all five columns; child_object_id is bound as a long while the other four
     * columns are ints.
     */
    protected void insert( SrcHistoryTableChildren row ) 
    { 
        // The lock taken here is not released in this method, so it stays held for the caller's
        // later steps, unlike the read methods, which release it on success.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try { 
            PreparedStatement preparedStatement = getPreparedStatement( "INSERT INTO src_history_table_children(table_name_id, from_table_version_id, to_table_version_id, child_object_id, child_object_type) VALUES(?, ?, ?, ?, ?)"  );  
            preparedStatement.setInt( 1, row.getTableNameId() ); 
            preparedStatement.setInt( 2, row.getFromTableVersionId() ); 
            preparedStatement.setInt( 3, row.getToTableVersionId() ); 
            preparedStatement.setLong( 4, row.getChildObjectId() ); 
            preparedStatement.setInt( 5, row.getChildObjectType() ); 
            preparedStatement.executeUpdate(); 
            // Cleared only after executeUpdate returns; an SQLException, wrapped as
            // MetadataPbException, leaves it true so the finally block rolls back.
            rollbackRequired = false;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Treats table_name_id, to_table_version_id, child_object_id and child_object_type as the
     * row's key and rewrites only from_table_version_id. Example: a row with key (7, 3, 42, 1) and
     * from version 2 sets from_table_version_id to 2 on the stored row with that key and returns
     * 1, or 0 if no such row exists.
     */
    protected int update( SrcHistoryTableChildren row ) { 
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try { 
            PreparedStatement preparedStatement = getPreparedStatement( "UPDATE src_history_table_children SET from_table_version_id = ? WHERE table_name_id = ? AND to_table_version_id = ? AND child_object_id = ? AND child_object_type = ?"  );  
            preparedStatement.setInt( 1, row.getFromTableVersionId() ); 
            preparedStatement.setInt( 2, row.getTableNameId() ); 
            preparedStatement.setInt( 3, row.getToTableVersionId() ); 
            preparedStatement.setLong( 4, row.getChildObjectId() ); 
            preparedStatement.setInt( 5, row.getChildObjectType() ); 
            // The count is returned as is, so callers can tell a missing row (0) from a hit.
            int count = preparedStatement.executeUpdate(); 
            rollbackRequired = false;
            return count;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Matches on the same four key columns as update and ignores from_table_version_id; returns
     * how many rows were removed, 0 when none matched.
     */
    protected int delete( SrcHistoryTableChildren row ) { 
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try { 
            PreparedStatement preparedStatement = getPreparedStatement( "DELETE FROM src_history_table_children WHERE table_name_id = ? AND to_table_version_id = ? AND child_object_id = ? AND child_object_type = ?"  );  
            preparedStatement.setInt( 1, row.getTableNameId() ); 
            preparedStatement.setInt( 2, row.getToTableVersionId() ); 
            preparedStatement.setLong( 3, row.getChildObjectId() ); 
            preparedStatement.setInt( 4, row.getChildObjectType() ); 
            int count = preparedStatement.executeUpdate(); 
            rollbackRequired = false;
            return count;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Has no WHERE clause, so every row of the table is removed.
     */
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement( "DELETE FROM src_history_table_children"  );  
            preparedStatement.executeUpdate(); 
            rollbackRequired = false;
        } catch( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Returns an open ResultSet that the caller must close; queryAll does this through
     * getAllRowsFromResultSet.
     */
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT table_name_id, from_table_version_id, to_table_version_id, child_object_id, child_object_type FROM src_history_table_children"
            );
            rs = preparedStatement.executeQuery();
            // Released once the query has run, so a caller that reads the returned ResultSet does
            // so without this method's hold on the lock.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Lock calls nest here: this method, rawQueryAll and getAllRowsFromResultSet each acquire once
     * and release once on success, so the counts balance when all three succeed.
     */
    protected ArrayList<SrcHistoryTableChildren> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcHistoryTableChildren> rows = getAllRowsFromResultSet( rawQueryAll() );
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Runs the same SQL as delete but takes the key values directly and discards the affected-row
     * count.
     */
    protected void deleteByEndVersion( int tableNameId, int toTableVersionId, long childObjectId, int childObjectType ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement( "DELETE FROM src_history_table_children WHERE table_name_id = ? AND to_table_version_id = ? AND child_object_id = ? AND child_object_type = ?"  );  
            preparedStatement.setInt( 1, tableNameId ); 
            preparedStatement.setInt( 2, toTableVersionId ); 
            preparedStatement.setLong( 3, childObjectId ); 
            preparedStatement.setInt( 4, childObjectType ); 
            preparedStatement.executeUpdate(); 
            rollbackRequired = false;
        } catch( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Selects by the four key columns; the caller owns the returned ResultSet and must close it.
     */
    protected ResultSet rawQueryByEndVersion( int tableNameId, int toTableVersionId, long childObjectId, int childObjectType ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT table_name_id, from_table_version_id, to_table_version_id, child_object_id, child_object_type FROM src_history_table_children WHERE table_name_id = ? AND to_table_version_id = ? AND child_object_id = ? AND child_object_type = ?"
            );
            preparedStatement.setInt( 1, tableNameId );
            preparedStatement.setInt( 2, toTableVersionId );
            preparedStatement.setLong( 3, childObjectId );
            preparedStatement.setInt( 4, childObjectType );
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Returns null when no row matches the key, one populated row when exactly one matches, and
     * throws NecessityException when a second row follows.
     */
    protected SrcHistoryTableChildren queryByEndVersion( int tableNameId, int toTableVersionId, long childObjectId, int childObjectType ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcHistoryTableChildren row = null;
        // Called before the try, so a failure inside rawQueryByEndVersion is rolled back by that
        // method's own finally, and rs is never null once the try is entered.
        ResultSet rs = rawQueryByEndVersion( tableNameId, toTableVersionId, childObjectId, childObjectType );
        try {
            if( rs.next() ) {
                row = new SrcHistoryTableChildren();
                populateSingleRowFromResultSet( row, rs );
                // A second row means the four columns did not identify a single row; the throw
                // leaves rollbackRequired true, so the finally block rolls back and still closes
                // rs.
                if( rs.next() ) {
                    throw new NecessityException( "Duplicate rows" );
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
            // Runs on every path, so the ResultSet from rawQueryByEndVersion is closed whether or
            // not a row was found or an exception was thrown.
            DbUtils.closeResultSet( rs );
        }
        return row;
    }

    /**
     * Removes every child row for one table whose range ends at the given version, whatever the
     * child object.
     */
    protected void deleteByAllWithEndVersion( int tableNameId , int toTableVersionId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement( "DELETE FROM src_history_table_children WHERE table_name_id = ? AND to_table_version_id = ?"  );  
            preparedStatement.setInt( 1, tableNameId ); 
            preparedStatement.setInt( 2, toTableVersionId ); 
            preparedStatement.executeUpdate(); 
            rollbackRequired = false;
        } catch( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Same filter as deleteByAllWithEndVersion; the returned ResultSet stays open for the caller
     * to read and close.
     */
    protected ResultSet rawQueryByAllWithEndVersion( int tableNameId , int toTableVersionId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT table_name_id, from_table_version_id, to_table_version_id, child_object_id, child_object_type FROM src_history_table_children WHERE table_name_id = ? AND to_table_version_id = ?"
            );
            preparedStatement.setInt( 1, tableNameId );
            preparedStatement.setInt( 2, toTableVersionId );
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ArrayList<SrcHistoryTableChildren> queryByAllWithEndVersion( int tableNameId , int toTableVersionId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcHistoryTableChildren> rows = getAllRowsFromResultSet( rawQueryByAllWithEndVersion( tableNameId , toTableVersionId ) );
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Removes every history child row for the table name, across all versions.
     */
    protected void deleteByTableName( int tableNameId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement( "DELETE FROM src_history_table_children WHERE table_name_id = ?"  );  
            preparedStatement.setInt( 1, tableNameId ); 
            preparedStatement.executeUpdate(); 
            rollbackRequired = false;
        } catch( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Returns an open ResultSet over every version range of the table; closing it is up to the
     * caller.
     */
    protected ResultSet rawQueryByTableName( int tableNameId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT table_name_id, from_table_version_id, to_table_version_id, child_object_id, child_object_type FROM src_history_table_children WHERE table_name_id = ?"
            );
            preparedStatement.setInt( 1, tableNameId );
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch ( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ArrayList<SrcHistoryTableChildren> queryByTableName( int tableNameId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcHistoryTableChildren> rows = getAllRowsFromResultSet( rawQueryByTableName( tableNameId ) );
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * The SQL lives in the shared query implementation object, which receives the persistence
     * object so it can run the statement itself. No SQLException catch is present because the
     * delegate call does not throw that checked exception.
     */
    protected void deleteByTableVersion( int tableNameId, int versionId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            getMetadataPersistence().getAbstractQueryImplementation().deleteSrcHistoryTableChildrenByTableVersion( tableNameId, versionId, getMetadataPersistence() );
            rollbackRequired = false;
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Rows come from the query implementation object, and queryByTableVersion reads them by
     * position, so the delegate must return the five columns in the same order as the SELECT
     * statements in this class.
     */
    protected ResultSet rawQueryByTableVersion( int tableNameId, int versionId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = getMetadataPersistence().getAbstractQueryImplementation().rawQuerySrcHistoryTableChildrenByTableVersion( tableNameId, versionId, getMetadataPersistence() );
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ArrayList<SrcHistoryTableChildren> queryByTableVersion( int tableNameId, int versionId ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcHistoryTableChildren> rows = getAllRowsFromResultSet( rawQueryByTableVersion( tableNameId, versionId ) );
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Reads the five columns by position (1 to 5) in the order every SELECT here lists them; an
     * SQLException is wrapped and also triggers a rollback.
     */
    protected void populateSingleRowFromResultSet( SrcHistoryTableChildren row, ResultSet resultSet ) {
        boolean rollbackRequired = true;
        try {  
            row.setTableNameId( resultSet.getInt( 1 ) ); 
            row.setFromTableVersionId( resultSet.getInt( 2 ) ); 
            row.setToTableVersionId( resultSet.getInt( 3 ) ); 
            row.setChildObjectId( resultSet.getLong( 4 ) ); 
            row.setChildObjectType( resultSet.getInt( 5 ) ); 
            rollbackRequired = false;
        } catch ( SQLException e ) { 
            throw new MetadataPbException( e ); 
        } finally { 
            if( rollbackRequired ) { 
                getMetadataPersistence().rollback(); 
            } 
        } 
    }

    /**
     * Walks the ResultSet to its end, building one new row object per record; an empty result
     * gives an empty list, not null.
     */
    private ArrayList<SrcHistoryTableChildren> getAllRowsFromResultSet( ResultSet resultSet ) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        
        ArrayList<SrcHistoryTableChildren> result = new ArrayList<SrcHistoryTableChildren>();
        try {
            while( resultSet.next() ) {
                SrcHistoryTableChildren row = new SrcHistoryTableChildren();
                populateSingleRowFromResultSet( row, resultSet );
                result.add( row );
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch( SQLException e ) {
            throw new MetadataPbException( e );
        } finally {
            if( rollbackRequired ) {
                getMetadataPersistence().rollback();
            }
            // Closes the ResultSet on every path, so the query* methods never leave open the
            // ResultSet handed to them by their raw method.
            DbUtils.closeResultSet( resultSet );
        }
        return result;
    }

}
