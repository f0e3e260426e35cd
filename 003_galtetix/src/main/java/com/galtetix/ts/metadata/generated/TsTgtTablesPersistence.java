/*
 * Maps rows of the ts_tgt_tables table to and from TsTgtTables objects through JDBC prepared
 * statements. It offers insert, update, delete and select, keyed on targetid, tableid,
 * updatestatus or pairs of these. Every operation first acquires the metadata lock from the shared
 * MetadataPersistence and keeps a rollbackRequired flag that is cleared only after its statement
 * succeeds, so any SQLException (rethrown as MetadataPbException) or other exception makes the
 * finally block call rollback. Each query comes as a pair: a raw method that runs the SELECT and
 * returns the open ResultSet, and a wrapper that turns it into objects through
 * getAllRowsFromResultSet, which closes it. Every SELECT lists the fourteen columns in one fixed
 * order, and populateSingleRowFromResultSet reads them by that index.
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

public class TsTgtTablesPersistence extends TsTgtTablesPersistenceIF
{

/**
 * The MetadataPersistence passed here goes to the superclass, and every method below reaches
 * locking and rollback through getMetadataPersistence().
 */
protected TsTgtTablesPersistence(MetadataPersistence metadataPersistence)
{
super(metadataPersistence);
}

/**
 * Delegates to the inherited generator, scoped by the ts_tgt_tables table name; insert does not
 * call it, so a caller must set targetid and tableid on the row before inserting.
 */
protected int generateUniqueId()
{
return generateUniqueId("ts_tgt_tables");
}

protected void insert(TsTgtTables row)
{
getMetadataPersistence().acquireMetadataLock();
// Starts true so that any exit before the success line, including a runtime exception the catch
// does not handle, triggers the rollback in finally.
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("INSERT INTO ts_tgt_tables(targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
preparedStatement.setInt(1,row.getTargetid());
preparedStatement.setInt(2,row.getTableid());
preparedStatement.setInt(3,row.getRefreshgroup());
preparedStatement.setInt(4,row.getRefreshseq());
// Non-nullable strings are bound directly; their setters assert non-null, but that check only runs
// when assertions are enabled.
preparedStatement.setString(5,row.getSelectiontype());
// The choice between setNull and setString follows the row's Null flag, not the value: a row whose
// setExpression was never called has the flag false and a null string, which goes through
// setString.
if(row.isExpressionNull())
{
preparedStatement.setNull(6,Types.VARCHAR);
}
else
{
preparedStatement.setString(6,row.getExpression());
}
preparedStatement.setString(7,row.getUpdatemethod());
preparedStatement.setString(8,row.getRepltype());
preparedStatement.setString(9,row.getUpdatestatus());
if(row.isRequiredescribeNull())
{
preparedStatement.setNull(10,Types.VARCHAR);
}
else
{
preparedStatement.setString(10,row.getRequiredescribe());
}
preparedStatement.setString(11,row.getRefwhileactive());
if(row.isVersionNull())
{
preparedStatement.setNull(12,Types.VARCHAR);
}
else
{
preparedStatement.setString(12,row.getVersion());
}
preparedStatement.setString(13,row.getPreventrecur());
preparedStatement.setInt(14,row.getMbcsAutomappingOn());
// Success is marked only after executeUpdate returns; a failed statement is wrapped as
// MetadataPbException and rolled back.
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

protected int update(TsTgtTables row)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
// targetid and tableid appear only in the WHERE clause, so this statement cannot change a row's
// key.
PreparedStatement preparedStatement=getPreparedStatement("UPDATE ts_tgt_tables SET refreshgroup = ?, refreshseq = ?, selectiontype = ?, expression = ?, updatemethod = ?, repltype = ?, updatestatus = ?, requiredescribe = ?, refwhileactive = ?, version = ?, preventrecur = ?, mbcs_automapping_on = ? WHERE targetid = ? AND tableid = ?");
preparedStatement.setInt(1,row.getRefreshgroup());
preparedStatement.setInt(2,row.getRefreshseq());
preparedStatement.setString(3,row.getSelectiontype());
if(row.isExpressionNull())
{
preparedStatement.setNull(4,Types.VARCHAR);
}
else
{
preparedStatement.setString(4,row.getExpression());
}
preparedStatement.setString(5,row.getUpdatemethod());
preparedStatement.setString(6,row.getRepltype());
preparedStatement.setString(7,row.getUpdatestatus());
if(row.isRequiredescribeNull())
{
preparedStatement.setNull(8,Types.VARCHAR);
}
else
{
preparedStatement.setString(8,row.getRequiredescribe());
}
preparedStatement.setString(9,row.getRefwhileactive());
if(row.isVersionNull())
{
preparedStatement.setNull(10,Types.VARCHAR);
}
else
{
preparedStatement.setString(10,row.getVersion());
}
preparedStatement.setString(11,row.getPreventrecur());
preparedStatement.setInt(12,row.getMbcsAutomappingOn());
// The key parameters come last, at 13 and 14, after the twelve SET values; adding a column to the
// SET list shifts these indexes.
preparedStatement.setInt(13,row.getTargetid());
preparedStatement.setInt(14,row.getTableid());
int count=preparedStatement.executeUpdate();
rollbackRequired=false;
// The affected row count is 0 when no row has this key, which lets the caller tell a missing row
// from an updated one.
return count;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Only targetid and tableid of the passed row are read; the returned count is 0 or 1 when the pair
 * is unique.
 */
protected int delete(TsTgtTables row)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables WHERE targetid = ? AND tableid = ?");
preparedStatement.setInt(1,row.getTargetid());
preparedStatement.setInt(2,row.getTableid());
int count=preparedStatement.executeUpdate();
rollbackRequired=false;
return count;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Removes every row unconditionally and reports no count.
 */
protected void deleteAll()
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables");
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * The lock is released right after executeQuery, before any row is read; the caller owns the
 * returned ResultSet and must close it, as getAllRowsFromResultSet does.
 */
protected ResultSet rawQueryAll()
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
ResultSet rs=null;
PreparedStatement preparedStatement=getPreparedStatement("SELECT targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on FROM ts_tgt_tables");
rs=preparedStatement.executeQuery();
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rs;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

protected ArrayList<TsTgtTables> queryAll()
{
// Holds the lock across both the query and the row reading. getAllRowsFromResultSet closes the
// ResultSet.
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
// There is no catch here because the nested calls already wrap SQLException; any exception they
// throw still passes through finally, which rolls back.
try
{
ArrayList<TsTgtTables> rows=getAllRowsFromResultSet(rawQueryAll());
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rows;
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Deletes every row whose updatestatus equals the argument; under SQL equality a null argument
 * matches no row.
 */
protected void deleteByStatusType(String updatestatus)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables WHERE updatestatus = ?");
preparedStatement.setString(1,updatestatus);
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Same contract as rawQueryAll: the lock is released and an open ResultSet handed back, here
 * filtered on updatestatus.
 */
protected ResultSet rawQueryByStatusType(String updatestatus)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("SELECT targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on FROM ts_tgt_tables WHERE updatestatus = ?");
preparedStatement.setString(1,updatestatus);
ResultSet rs=preparedStatement.executeQuery();
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rs;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Returns an empty list, not null, when no row has this status.
 */
protected ArrayList<TsTgtTables> queryByStatusType(String updatestatus)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
ArrayList<TsTgtTables> rows=getAllRowsFromResultSet(rawQueryByStatusType(updatestatus));
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rows;
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Both conditions must hold, so for tableid 7 and status "X" the rows of table 7 with other
 * statuses stay in place.
 */
protected void deleteByTableIdUpdateStatus(int tableid, String updatestatus)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables WHERE tableid = ? AND updatestatus = ?");
preparedStatement.setInt(1,tableid);
preparedStatement.setString(2,updatestatus);
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Same open-ResultSet contract as the other raw queries, filtered on both tableid and
 * updatestatus.
 */
protected ResultSet rawQueryByTableIdUpdateStatus(int tableid, String updatestatus)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("SELECT targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on FROM ts_tgt_tables WHERE tableid = ? AND updatestatus = ?");
preparedStatement.setInt(1,tableid);
preparedStatement.setString(2,updatestatus);
ResultSet rs=preparedStatement.executeQuery();
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rs;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Reads and closes the ResultSet from the raw query; an empty list means no row matched both
 * values.
 */
protected ArrayList<TsTgtTables> queryByTableIdUpdateStatus(int tableid, String updatestatus)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
ArrayList<TsTgtTables> rows=getAllRowsFromResultSet(rawQueryByTableIdUpdateStatus(tableid,updatestatus));
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rows;
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Same statement as delete(row), but keyed by arguments and without returning the count.
 */
protected void deleteByTargetIdTableId(int targetid, int tableid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables WHERE targetid = ? AND tableid = ?");
preparedStatement.setInt(1,targetid);
preparedStatement.setInt(2,tableid);
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Returns the open ResultSet for at most one key; queryByTargetIdTableId is the reader that checks
 * uniqueness.
 */
protected ResultSet rawQueryByTargetIdTableId(int targetid, int tableid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("SELECT targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on FROM ts_tgt_tables WHERE targetid = ? AND tableid = ?");
preparedStatement.setInt(1,targetid);
preparedStatement.setInt(2,tableid);
ResultSet rs=preparedStatement.executeQuery();
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rs;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Reads the ResultSet itself rather than through getAllRowsFromResultSet so it can enforce key
 * uniqueness: it returns null when no row matches, the populated row when exactly one does, and
 * throws NecessityException when a second row follows.
 */
protected TsTgtTables queryByTargetIdTableId(int targetid, int tableid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
TsTgtTables row=null;
// Called before the try, so a failure here is rolled back inside rawQueryByTargetIdTableId and
// this method's finally never runs for it.
ResultSet rs=rawQueryByTargetIdTableId(targetid,tableid);
try
{
if(rs.next())
{
row=new TsTgtTables();
populateSingleRowFromResultSet(row, rs);
if(rs.next())
{
// Thrown inside the try, so finally still rolls back and closes rs; two rows with targetid 3 and
// tableid 5, for example, end here instead of returning the first.
throw new NecessityException("Duplicate rows");
}
}
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
// Closes the ResultSet on every path that reached the try, since the raw query handed it over
// open.
DbUtils.closeResultSet(rs);
}
return row;
}

/**
 * Removes all rows of one target, whether that is many rows or none.
 */
protected void deleteByTargetId(int targetid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables WHERE targetid = ?");
preparedStatement.setInt(1,targetid);
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Same open-ResultSet contract, filtered on targetid alone, so it may return many rows.
 */
protected ResultSet rawQueryByTargetId(int targetid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("SELECT targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on FROM ts_tgt_tables WHERE targetid = ?");
preparedStatement.setInt(1,targetid);
ResultSet rs=preparedStatement.executeQuery();
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rs;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Returns every table entry of one target as a list, empty when the target has none.
 */
protected ArrayList<TsTgtTables> queryByTargetId(int targetid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
ArrayList<TsTgtTables> rows=getAllRowsFromResultSet(rawQueryByTargetId(targetid));
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rows;
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Removes every row for this tableid across all targets.
 */
protected void deleteByTableId(int tableid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("DELETE FROM ts_tgt_tables WHERE tableid = ?");
preparedStatement.setInt(1,tableid);
preparedStatement.executeUpdate();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Same open-ResultSet contract, filtered on tableid alone.
 */
protected ResultSet rawQueryByTableId(int tableid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
PreparedStatement preparedStatement=getPreparedStatement("SELECT targetid, tableid, refreshgroup, refreshseq, selectiontype, expression, updatemethod, repltype, updatestatus, requiredescribe, refwhileactive, version, preventrecur, mbcs_automapping_on FROM ts_tgt_tables WHERE tableid = ?");
preparedStatement.setInt(1,tableid);
ResultSet rs=preparedStatement.executeQuery();
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rs;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Returns every target entry of one table as a list, empty when none exist.
 */
protected ArrayList<TsTgtTables> queryByTableId(int tableid)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
try
{
ArrayList<TsTgtTables> rows=getAllRowsFromResultSet(rawQueryByTableId(tableid));
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
return rows;
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Fills row from the cursor's current position by column index, so the column order of every
 * SELECT above must stay in step with these indexes.
 */
protected void populateSingleRowFromResultSet(TsTgtTables row, ResultSet resultSet)
{
boolean rollbackRequired=true;
try
{
row.setTargetid(resultSet.getInt(1));
row.setTableid(resultSet.getInt(2));
row.setRefreshgroup(resultSet.getInt(3));
row.setRefreshseq(resultSet.getInt(4));
// A NULL selectiontype reaches the setter's assert; with assertions enabled the AssertionError
// leaves rollbackRequired true, so finally rolls back.
row.setSelectiontype(resultSet.getString(5));
row.setExpression(resultSet.getString(6));
// wasNull refers to the last column read, so each check must come right after its getString;
// setExpression(null) already sets the flag, and setExpressionNull sets it explicitly.
if(resultSet.wasNull())
{
row.setExpressionNull();
}
row.setUpdatemethod(resultSet.getString(7));
row.setRepltype(resultSet.getString(8));
row.setUpdatestatus(resultSet.getString(9));
row.setRequiredescribe(resultSet.getString(10));
if(resultSet.wasNull())
{
row.setRequiredescribeNull();
}
row.setRefwhileactive(resultSet.getString(11));
row.setVersion(resultSet.getString(12));
if(resultSet.wasNull())
{
row.setVersionNull();
}
row.setPreventrecur(resultSet.getString(13));
// JDBC getInt returns 0 for a NULL value, and the integer columns have no Null flag, so a NULL
// mbcs_automapping_on is read as 0.
row.setMbcsAutomappingOn(resultSet.getInt(14));
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
}
}

/**
 * Moves the cursor from the first row to the last, building one new TsTgtTables per row; with no
 * rows it returns an empty list.
 */
private ArrayList<TsTgtTables> getAllRowsFromResultSet(ResultSet resultSet)
{
getMetadataPersistence().acquireMetadataLock();
boolean rollbackRequired=true;
ArrayList<TsTgtTables> result=new ArrayList<TsTgtTables>();
try
{
while(resultSet.next())
{
TsTgtTables row=new TsTgtTables();
populateSingleRowFromResultSet(row,resultSet);
result.add(row);
}
getMetadataPersistence().releaseMetadataLock();
rollbackRequired=false;
}
catch(SQLException e)
{
throw new MetadataPbException(e);
}
finally
{
if(rollbackRequired)
{
getMetadataPersistence().rollback();
}
// Closes the ResultSet whether reading succeeded or failed, which is what lets the raw queries
// hand it over open.
DbUtils.closeResultSet(resultSet);
}
return result;
}

}
