/*
 * Maps SrcCatalogTables objects to rows of the src_catalog_tables table, keyed by id, through
 * prepared statements. Each insert, update, delete and query method takes the metadata lock first.
 * When such a method does not reach its success flag, it asks the owning metadata persistence to
 * roll back, and SQLException is rethrown as MetadataPbException. For writes, the object's null
 * flags decide between setNull and a typed setter. For reads, wasNull after each getter restores
 * those flags. The write methods return with the lock held, while queryAll reads through
 * rawQueryAll and getAllRowsFromResultSet, which release it and close the result set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcCatalogTablesPersistence extends SrcCatalogTablesPersistenceIF {

	protected SrcCatalogTablesPersistence(final MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Passes the table name to the inherited generator; insert writes whatever getId returns,
		// so the id must already be set on the object, for example from this value.
		return generateUniqueId("src_catalog_tables");		
	}	


	@Override
	protected void insert(final SrcCatalogTables srcCatalogTables) {
    	// Nothing here releases the lock, so it stays held after a successful insert; rollback
    	// runs only when the success flag is not reached.
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_catalog_tables(id, history_table_id, schemaalias, tablealias, checksum, suppllogname, journalPath) VALUES(?, ?, ?, ?, ?, ?, ?)");
    
        	preparedStatement.setInt(1, srcCatalogTables.getId());
        	// A primitive int cannot carry null, so history_table_id depends on the flag; after
        	// setHistoryTableIdNull the bound value is NULL rather than the stored 0.
        	if (srcCatalogTables.isHistoryTableIdNull()) {
            	preparedStatement.setNull(2, java.sql.Types.INTEGER);
        	} else {
        		preparedStatement.setInt(2, srcCatalogTables.getHistoryTableId());
        	}
        	if (srcCatalogTables.isSchemaaliasNull()) {
        		preparedStatement.setNull(3, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(3, srcCatalogTables.getSchemaalias());
        	}
        	if (srcCatalogTables.isTablealiasNull()) {
        		preparedStatement.setNull(4, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(4, srcCatalogTables.getTablealias());
        	}
        	// checksum has no null branch and is always bound with setString.
        	preparedStatement.setString(5, srcCatalogTables.getChecksum());
        	if (srcCatalogTables.isSuppllognameNull()) {
        		preparedStatement.setNull(6, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(6, srcCatalogTables.getSuppllogname());
        	}
        	if (srcCatalogTables.isJournalpathNull()) {
        		preparedStatement.setNull(7, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(7, srcCatalogTables.getJournalpath());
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
	protected int update(final SrcCatalogTables srcCatalogTables) {
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
        try {
            // Rewrites every non-key column, so the object must hold the full row. For example, a
            // new object whose history table id was never set writes 0 there, not NULL, because
            // its null flag starts false.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_catalog_tables SET history_table_id = ?, schemaalias = ?, tablealias = ?, checksum = ?, suppllogname = ?, journalPath = ? WHERE id = ?");
            
            if (srcCatalogTables.isHistoryTableIdNull()) {
            	preparedStatement.setNull(1, java.sql.Types.INTEGER);
        	} else {
        		preparedStatement.setInt(1, srcCatalogTables.getHistoryTableId());
        	}
        	if (srcCatalogTables.isSchemaaliasNull()) {
        		preparedStatement.setNull(2, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(2, srcCatalogTables.getSchemaalias());
        	}
        	if (srcCatalogTables.isTablealiasNull()) {
        		preparedStatement.setNull(3, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(3, srcCatalogTables.getTablealias());
        	}
        	preparedStatement.setString(4, srcCatalogTables.getChecksum());
        	if (srcCatalogTables.isSuppllognameNull()) {
        		preparedStatement.setNull(5, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(5, srcCatalogTables.getSuppllogname());
        	}
        	if (srcCatalogTables.isJournalpathNull()) {
        		preparedStatement.setNull(6, java.sql.Types.VARCHAR);
        	} else {
        		preparedStatement.setString(6, srcCatalogTables.getJournalpath());
        	}
        	// The id is bound last, as parameter 7, to match the WHERE clause; the count is 0 if
        	// no row has that id.
        	preparedStatement.setInt(7, srcCatalogTables.getId());
        	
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
	protected int delete(final SrcCatalogTables srcCatalogTables) {
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
        try {
            // Only the id is read from the object; its other fields are ignored.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_catalog_tables WHERE id = ?");
            
        	preparedStatement.setInt(1, srcCatalogTables.getId());
		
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
            // There is no WHERE clause, so the whole table is emptied.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_catalog_tables");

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
            // The column order here fixes the indexes that populateSingleRowFromResultSet reads, 1
            // for id through 7 for journalPath.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, history_table_id, schemaalias, tablealias, checksum, suppllogname, journalPath FROM src_catalog_tables");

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

	@Override
	protected ArrayList<SrcCatalogTables> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // There is no catch because both callees already turn SQLException into
            // MetadataPbException; getAllRowsFromResultSet closes the result set.
            ArrayList<SrcCatalogTables> rows = getAllRowsFromResultSet(rawQueryAll());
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
     * getInt returns 0 for SQL NULL, so the wasNull check right after each read is what restores a
     * null flag. For example, a NULL history_table_id is first stored as 0 with the flag false,
     * then setHistoryTableIdNull marks it. For the string columns, the setter already sets the
     * flag from a null value, so the extra call repeats that.
     */
    protected void populateSingleRowFromResultSet(SrcCatalogTables srcCatalogTables, ResultSet resultSet) {
    	boolean rollbackRequired = true;
        try {
        	srcCatalogTables.setId(resultSet.getInt(1));
        	srcCatalogTables.setHistoryTableId(resultSet.getInt(2));
        	if (resultSet.wasNull()) {
        		srcCatalogTables.setHistoryTableIdNull();
        	}
        	srcCatalogTables.setSchemaalias(resultSet.getString(3));
        	if (resultSet.wasNull()) {
        		srcCatalogTables.setSchemaaliasNull();
        	}
        	srcCatalogTables.setTablealias(resultSet.getString(4));
        	if (resultSet.wasNull()) {
        		srcCatalogTables.setTablealiasNull();
        	}
        	// checksum is copied without a wasNull check, so a NULL here reaches setChecksum as
        	// null and is kept only when assertions are disabled.
        	srcCatalogTables.setChecksum(resultSet.getString(5));
        	srcCatalogTables.setSuppllogname(resultSet.getString(6));
        	if (resultSet.wasNull()) {
        		srcCatalogTables.setSuppllognameNull();
        	}
        	srcCatalogTables.setJournalpath(resultSet.getString(7));
        	if (resultSet.wasNull()) {
        		srcCatalogTables.setJournalpathNull();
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
	 * Builds one new object per row, so an empty table yields an empty list; the finally block
	 * closes the result set on both success and failure, after any rollback.
	 */
	private ArrayList<SrcCatalogTables> getAllRowsFromResultSet(ResultSet resultSet) {
    	getMetadataPersistence().acquireMetadataLock();
    	boolean rollbackRequired = true;
		ArrayList<SrcCatalogTables> result = new ArrayList<SrcCatalogTables>();
		try {
			while (resultSet.next()) {
				SrcCatalogTables srcCatalogTables = new SrcCatalogTables();
				populateSingleRowFromResultSet(srcCatalogTables, resultSet);
				result.add(srcCatalogTables);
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
