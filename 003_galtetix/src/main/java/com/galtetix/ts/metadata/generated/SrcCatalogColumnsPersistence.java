/*
 * Maps SrcCatalogColumns objects to rows of the src_catalog_columns table through prepared
 * statements, with each row identified by the pair table_id and column_position. Each insert,
 * update, delete and query method takes the metadata lock first. When such a method does not reach
 * its success flag, it asks the owning metadata persistence to roll back, and any SQLException
 * leaves as a MetadataPbException. The write methods return with the lock still held, while the
 * read path releases it. queryAll passes rawQueryAll's open result set to getAllRowsFromResultSet,
 * which copies each row into a new object and then closes the set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcCatalogColumnsPersistence extends SrcCatalogColumnsPersistenceIF {

	protected SrcCatalogColumnsPersistence(final MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Passes the table name to the inherited generator; insert below binds no id, because this
		// table is keyed by table_id and column_position.
		return generateUniqueId("src_catalog_columns");		
	}	


	@Override
	protected void insert(final SrcCatalogColumns srcCatalogColumns) {
    	// Nothing in this method releases the lock, so it is still held after a successful insert;
    	// the rollback in finally runs for any failure before the success flag, including a
    	// SQLException from a setter or from executeUpdate.
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_catalog_columns(table_id, column_position, columnalias) VALUES(?, ?, ?)");
    
        	preparedStatement.setInt(1, srcCatalogColumns.getTableId());
        	preparedStatement.setInt(2, srcCatalogColumns.getColumnPosition());
        	// The alias is bound with setString as it is, with no null branch, unlike the nullable
        	// columns of src_catalog_tables.
        	preparedStatement.setString(3, srcCatalogColumns.getColumnalias());
        	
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
	protected int update(final SrcCatalogColumns srcCatalogColumns) {
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
        try {
            // Only columnalias can change, because table_id and column_position form the WHERE
            // key; moving a column to another position takes a delete followed by an insert.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_catalog_columns SET columnalias = ? WHERE table_id = ? AND column_position = ?");
            
        	preparedStatement.setString(1, srcCatalogColumns.getColumnalias());
        	preparedStatement.setInt(2, srcCatalogColumns.getTableId());
        	preparedStatement.setInt(3, srcCatalogColumns.getColumnPosition());
        	
            // The count is the number of rows matched; for example, table_id 4 with
            // column_position 2 gives 1 when that row exists and 0 when it does not.
            int count = preparedStatement.executeUpdate();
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
	protected int delete(final SrcCatalogColumns srcCatalogColumns) {
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
        try {
            // Deletes by the same two-column key; the returned count is 0 when no row has that
            // pair.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_catalog_columns WHERE table_id = ? AND column_position = ?");
            
        	preparedStatement.setInt(1, srcCatalogColumns.getTableId());
        	preparedStatement.setInt(2, srcCatalogColumns.getColumnPosition());
		
            int count = preparedStatement.executeUpdate();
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
            // There is no WHERE clause, so every row of the table is removed, and no count is
            // returned.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_catalog_columns");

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
            PreparedStatement preparedStatement = getPreparedStatement("SELECT table_id, column_position, columnalias FROM src_catalog_columns");

            rs = preparedStatement.executeQuery();
            // the lock is released here; the caller is responsible for closing the result set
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

	/**
	 * Holds the lock across both the query and the row reading.
	 */
	@Override
	protected ArrayList<SrcCatalogColumns> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // There is no catch here because both callees already turn SQLException into
            // MetadataPbException; the result set is closed inside getAllRowsFromResultSet, not
            // here.
            ArrayList<SrcCatalogColumns> rows = getAllRowsFromResultSet(rawQueryAll());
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
     * Reads by column index, so the order table_id, column_position, columnalias must match the
     * SELECT in rawQueryAll. It takes no lock itself; in this class it is called from
     * getAllRowsFromResultSet, which holds the lock.
     */
    protected void populateSingleRowFromResultSet(SrcCatalogColumns srcCatalogColumns, ResultSet resultSet) {
    	boolean rollbackRequired = true;
        try {
        	srcCatalogColumns.setTableId(resultSet.getInt(1));
        	srcCatalogColumns.setColumnPosition(resultSet.getInt(2));
        	srcCatalogColumns.setColumnalias(resultSet.getString(3));
			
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
	 * Walks the cursor from its start and builds one new object per row, so an empty table yields
	 * an empty list. The finally block closes the result set on both success and failure, after
	 * any rollback.
	 */
	private ArrayList<SrcCatalogColumns> getAllRowsFromResultSet(ResultSet resultSet) {
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
		ArrayList<SrcCatalogColumns> result = new ArrayList<SrcCatalogColumns>();
		try {
			while (resultSet.next()) {
				SrcCatalogColumns srcCatalogColumns = new SrcCatalogColumns();
				populateSingleRowFromResultSet(srcCatalogColumns, resultSet);
				result.add(srcCatalogColumns);
			}
	        getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
    	finally {
    		if (rollbackRequired) {
    			getMetadataPersistence().rollback();
    		}
	        DbUtils.closeResultSet(resultSet);
    	}
		return result;
	}

}
