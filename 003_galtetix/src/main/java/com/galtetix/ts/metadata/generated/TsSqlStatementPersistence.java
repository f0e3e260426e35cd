/*
 * Reads and writes rows of the ts_sql_statement table through prepared statements from the base
 * class, each row keyed by source table id, target table id and statement type, with a nullable
 * statement text. Every method first takes the metadata lock from the shared MetadataPersistence
 * and sets rollbackRequired, which is cleared only after the database call succeeds, so any
 * exception leads to a rollback in the finally block. SQLExceptions are rethrown wrapped in
 * MetadataPbException. The list queries run a raw query and pass its ResultSet to
 * getAllRowsFromResultSet, which builds one TsSqlStatement per row and closes the set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsSqlStatementPersistence extends TsSqlStatementPersistenceIF
{
	protected TsSqlStatementPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	/**
	 * Delegates to the base-class generator, passing this table's name so the id is drawn for
	 * ts_sql_statement.
	 */
	protected int generateUniqueId()
	{
		return generateUniqueId("ts_sql_statement");
	}

	protected void insert(TsSqlStatement row)
	{
		// No releaseMetadataLock call follows in this method; the same holds for update, delete,
		// deleteAll and deleteBySourceIdAndTargetId, whereas the query methods release it.
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_sql_statement(srctableid, tgttableid, statementtype, statement) VALUES(?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getSrctableid());
			preparedStatement.setInt(2, row.getTgttableid());
			preparedStatement.setInt(3, row.getStatementtype());
			// A row flagged as null stores SQL NULL rather than whatever getStatement returns.
			if (row.isStatementNull()) 
			{
				preparedStatement.setNull(4, java.sql.Types.VARCHAR);
			} 
			else 
			{			
				preparedStatement.setString(4, row.getStatement());
			}

            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so a SQLException or any runtime exception
            // while binding or executing leaves it true and triggers the rollback below.
            rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}	
	}


	/**
	 * Changes only the statement text of the row matched by the three key columns, so keys cannot
	 * be altered here; returns the affected-row count, 0 when no row matches.
	 */
	protected int update(TsSqlStatement row)
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
		try {
			int count;
			// Parameter 1 is the new text and 2 to 4 are the key, unlike insert's order, so the
			// bindings below must follow this SQL.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_sql_statement SET statement = ? WHERE srctableid = ? AND tgttableid = ? AND statementtype = ?");
			if (row.isStatementNull()) 
			{
				preparedStatement.setNull(1, java.sql.Types.VARCHAR);
			} 
			else 
			{			
				preparedStatement.setString(1, row.getStatement());
			}
			preparedStatement.setInt(2, row.getSrctableid());
			preparedStatement.setInt(3, row.getTgttableid());
			preparedStatement.setInt(4, row.getStatementtype());

			count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}	
	}


	/**
	 * Only the three key fields of row are read; returns the affected-row count, 0 when nothing
	 * matched.
	 */
	protected int delete(TsSqlStatement row)
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
		try {
			int count;
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sql_statement WHERE srctableid = ? AND tgttableid = ? AND statementtype = ?");
			preparedStatement.setInt(1, row.getSrctableid());
			preparedStatement.setInt(2, row.getTgttableid());
			preparedStatement.setInt(3, row.getStatementtype());

			count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}	
	}
		
	/**
	 * Empties the whole table; there is no WHERE clause.
	 */
	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sql_statement");

			preparedStatement.executeUpdate();
            rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}	
	}			

	/**
	 * Returns an open ResultSet the caller must close; the lock is released as soon as the query
	 * executes, before any row is read.
	 */
	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, statementtype, statement FROM ts_sql_statement");

			rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            
			return rs;
		}
		catch (SQLException e) 
		{
		    throw new MetadataPbException(e);
		}
		finally
		{  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}	
	}		

	/**
	 * Counting lock calls on success: queryAll acquires (1), rawQueryAll acquires and releases (2,
	 * then 1), getAllRowsFromResultSet acquires and releases (2, then 1), and the release below
	 * brings it to 0.
	 */
	protected ArrayList<TsSqlStatement>	queryAll()
	{				
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try
		{
			// No SQLException catch is needed because both callees already wrap it in
			// MetadataPbException.
			ArrayList<TsSqlStatement> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

			return rows;
		}
		finally
		{
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}
		}
	}	
	
	/**
	 * Removes every statement type stored for the source/target pair; the affected count is
	 * discarded, so a pair with no rows passes silently.
	 */
	protected void deleteBySourceIdAndTargetId(int srctableid, int tgttableid) 
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_sql_statement WHERE srctableid = ? AND tgttableid = ?");	
			preparedStatement.setInt(1, srctableid);					
			preparedStatement.setInt(2, tgttableid);					

			preparedStatement.executeUpdate();
            rollbackRequired = false;
			
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}	
	}
	
	/**
	 * Same lock and cleanup pattern as rawQueryAll, with the result limited to one source/target
	 * pair.
	 */
	protected ResultSet rawQueryBySourceIdAndTargetId(int srctableid, int tgttableid) 
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, statementtype, statement FROM ts_sql_statement WHERE srctableid = ? AND tgttableid = ?");
        	preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);

        	ResultSet rs = preparedStatement.executeQuery();
        	getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        	
        	return rs;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally
		{  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}
	}

	/**
	 * Same lock pairing as queryAll; yields an empty list when the pair has no rows.
	 */
	protected ArrayList<TsSqlStatement>	queryBySourceIdAndTargetId(int srctableid, int tgttableid)
	{
		getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

		try
		{
			ArrayList<TsSqlStatement> rows = getAllRowsFromResultSet(rawQueryBySourceIdAndTargetId(srctableid, tgttableid));
			getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            
			return rows;
		}
		finally
		{  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}
	}

	/**
	 * Copies the current cursor row by column position, so the order must match the SELECT lists
	 * above: srctableid, tgttableid, statementtype, statement.
	 */
	protected void populateSingleRowFromResultSet(TsSqlStatement row, ResultSet resultSet) 
	{
		boolean rollbackRequired = true;
		try {
			row.setSrctableid(resultSet.getInt(1));
			row.setTgttableid(resultSet.getInt(2));
			row.setStatementtype(resultSet.getInt(3));
			row.setStatement(resultSet.getString(4));

			// wasNull reports on the last column read, so this check must stay directly after
			// getString(4); it then sets the null flag explicitly.
			if (resultSet.wasNull())
			{
				row.setStatementNull();
			}
            rollbackRequired =  false;
		} catch (SQLException e) {
            throw new MetadataPbException(e);
       }
		finally
		{  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
		}
	}


	/**
	 * Reads every remaining row into a new list, giving an empty list for an empty set; the
	 * finally block closes the ResultSet whether or not reading succeeded.
	 */
	private ArrayList<TsSqlStatement> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
        ArrayList<TsSqlStatement> result = new ArrayList<TsSqlStatement>();
		try 
		{
			while (resultSet.next()) 
			{
				TsSqlStatement row = new TsSqlStatement();
				// A MetadataPbException from here leaves rollbackRequired true, so the finally
				// block below also rolls back before closing the set.
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);		
			}
			
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {  
			if (rollbackRequired)
			{
				getMetadataPersistence().rollback();
			}		
			DbUtils.closeResultSet(resultSet);
    	}	
		return result;
	}
}
