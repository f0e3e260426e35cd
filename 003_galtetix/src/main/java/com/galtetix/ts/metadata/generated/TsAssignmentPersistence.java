package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * @summary This is a generated class that provides the insert/update/delete/query SQL
 * required to access the ts_assignment table.
 *
 */
public class TsAssignmentPersistence
extends TsAssignmentPersistenceIF {

  protected TsAssignmentPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }


  /**
   * Delegates with the table name, so the id is drawn for ts_assignment.
   */
  protected int generateUniqueId() {
    return generateUniqueId("ts_assignment");
  }


  /**
   * Writes every column, including the two key columns. The metadata lock taken here is not
   * released by this method; only the query methods further down release it.
   */
  protected void insert(TsAssignment row) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    // The flag is cleared only after executeUpdate returns. Any exception, checked or runtime,
    // leaves it set, so the finally block rolls back.
    try {
      PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_assignment(srctableid, tgttableid, rowid, assigntype, cdrresmtd, cdrvcc, idxlib, idxname, idxmode, reassign_pending, structureChanges, onStructureChangeError, onDMLChangeError) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      preparedStatement.setInt(1, row.getSrctableid());
      preparedStatement.setInt(2, row.getTgttableid());
      
      preparedStatement.setString(3, row.getRowid());
      
      preparedStatement.setInt(4, row.getAssigntype().getValue());
      
      preparedStatement.setInt(5, row.getCdrresmtd().getValue());
      
      // Handle nullable field.
      if (row.isCdrvccNull()) {
        // cdrvcc is the only nullable column written. Its null flag, not the string value, decides
        // between SQL NULL and the string.
        preparedStatement.setNull(6, Types.VARCHAR);
      } else {
        preparedStatement.setString(6, row.getCdrvcc());
      }
      preparedStatement.setString(7, row.getIdxlib());
      
      preparedStatement.setString(8, row.getIdxname());
      
      preparedStatement.setInt(9, row.getIdxmode().getValue());
      
      preparedStatement.setBoolean(10, row.getReassignPending());
      
      preparedStatement.setInt(11, row.getStructurechanges().getValue());
      
      preparedStatement.setInt(12, row.getOnstructurechangeerror().getValue());
      
      preparedStatement.setInt(13, row.getOndmlchangeerror().getValue());
      
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      // SQLException is wrapped in the unchecked MetadataPbException. The rollback in finally
      // still runs before the exception propagates.
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }


  protected int update(TsAssignment row) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      // Placeholders 1-11 are the SET columns in the listed order, and 12-13 are the key. The key
      // columns are never changed by update.
      PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_assignment SET rowid = ?, assigntype = ?, cdrresmtd = ?, cdrvcc = ?, idxlib = ?, idxname = ?, idxmode = ?, reassign_pending = ?, structureChanges = ?, onStructureChangeError = ?, onDMLChangeError = ? WHERE srctableid = ? AND tgttableid = ?");
      
      preparedStatement.setString(1, row.getRowid());
      
      preparedStatement.setInt(2, row.getAssigntype().getValue());
      
      preparedStatement.setInt(3, row.getCdrresmtd().getValue());
      
      // Handle nullable field.
      if (row.isCdrvccNull()) {
        preparedStatement.setNull(4, Types.VARCHAR);
      } else {
        preparedStatement.setString(4, row.getCdrvcc());
      }
      preparedStatement.setString(5, row.getIdxlib());
      
      preparedStatement.setString(6, row.getIdxname());
      
      preparedStatement.setInt(7, row.getIdxmode().getValue());
      
      preparedStatement.setBoolean(8, row.getReassignPending());
      
      preparedStatement.setInt(9, row.getStructurechanges().getValue());
      
      preparedStatement.setInt(10, row.getOnstructurechangeerror().getValue());
      
      preparedStatement.setInt(11, row.getOndmlchangeerror().getValue());
      
      // The key goes last, after the eleven SET placeholders, to match the WHERE clause.
      preparedStatement.setInt(12, row.getSrctableid());
      preparedStatement.setInt(13, row.getTgttableid());
      
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      // This is the affected-row count; 0 means no row has this key.
      return count;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }


  /**
   * Matches on the key only; all other fields of row are ignored. Returns 0 if no row matched.
   */
  protected int delete(TsAssignment row) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_assignment WHERE srctableid = ? AND tgttableid = ?");
      preparedStatement.setInt(1, row.getSrctableid());
      preparedStatement.setInt(2, row.getTgttableid());
      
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


  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      // There is no WHERE clause, so this removes every assignment row.
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_assignment");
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


  /**
   * The lock taken here is released before the open ResultSet is returned. The caller must close
   * it; queryAll hands it to getAllRowsFromResultSet, which does.
   */
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      ResultSet rs     = null;

      PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, rowid, assigntype, cdrresmtd, cdrvcc, idxlib, idxname, idxmode, reassign_pending, structureChanges, onStructureChangeError, onDMLChangeError FROM ts_assignment");
      rs = preparedStatement.executeQuery();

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


  protected ArrayList<TsAssignment> queryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ArrayList<TsAssignment> rows = getAllRowsFromResultSet(rawQueryAll());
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
   * Runs the same statement as delete(row), but takes the key directly and discards the row count.
   */
  protected void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_assignment WHERE srctableid = ? AND tgttableid = ?");

      preparedStatement.setInt(1, srctableid);
      preparedStatement.setInt(2, tgttableid);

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

  // Executes a query based on all of the primary key values.
  // It is the responsibility of the caller of this method to close the
  // given ResultSet by invoking DbUtils.closeResultSet upon finishing with it.
  protected ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, rowid, assigntype, cdrresmtd, cdrvcc, idxlib, idxname, idxmode, reassign_pending, structureChanges, onStructureChangeError, onDMLChangeError FROM ts_assignment WHERE srctableid = ? AND tgttableid = ?");

      preparedStatement.setInt(1, srctableid);

      preparedStatement.setInt(2, tgttableid);

      ResultSet rs = preparedStatement.executeQuery();
      // Released once the query has executed, before the still-open ResultSet is returned.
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

  // Executes a query based on primary key values.
  // Return value may be null if no such record exists.
  protected TsAssignment queryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
    // The lock is taken here and again inside rawQueryBySrcTableIdTgtTableId, which releases its
    // own acquisition. This method releases once more after the rows are read.
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    TsAssignment row = null;
    // Called outside the try, so if the query fails, the rollback happens in that method and this
    // finally block never runs.
    ResultSet rs = rawQueryBySrcTableIdTgtTableId(srctableid, tgttableid);
    try {
      if (rs.next()) {
        row = new TsAssignment();
        // Prepare the object with the results from the SQL.
        populateSingleRowFromResultSet(row, rs);

        // Need to make sure only one row exists.
        if (rs.next()) {
          // NecessityException is not an SQLException, so it escapes uncaught. The finally block
          // still rolls back and closes rs.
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
      // Closes rs on every path, including the duplicate-row failure.
      DbUtils.closeResultSet(rs);
    }

    // Null when the key matched no row.
    return row;
  }

  /**
   * Removes every assignment for this source table, whatever its target.
   */
  protected void deleteBySrcTableId(int srctableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_assignment WHERE srctableid = ?");
      preparedStatement.setInt(1, srctableid);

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

  // Executes a query based on one of the key values.
  protected ResultSet rawQueryBySrcTableId(int srctableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, rowid, assigntype, cdrresmtd, cdrvcc, idxlib, idxname, idxmode, reassign_pending, structureChanges, onStructureChangeError, onDMLChangeError FROM ts_assignment WHERE srctableid = ?");
      preparedStatement.setInt(1, srctableid);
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

  // Executes a query based on one of the key values.
  protected ArrayList<TsAssignment> queryBySrcTableId(int srctableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      // The helper closes the ResultSet. There is no catch here because the callees already wrap
      // SQLException; any exception leaves the flag set, so the finally block rolls back.
      ArrayList<TsAssignment> rows = getAllRowsFromResultSet(rawQueryBySrcTableId(srctableid));
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected void deleteByTgtTableId(int tgttableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_assignment WHERE tgttableid = ?");
      preparedStatement.setInt(1, tgttableid);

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

  // Executes a query based on one of the key values.
  protected ResultSet rawQueryByTgtTableId(int tgttableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, rowid, assigntype, cdrresmtd, cdrvcc, idxlib, idxname, idxmode, reassign_pending, structureChanges, onStructureChangeError, onDMLChangeError FROM ts_assignment WHERE tgttableid = ?");
      preparedStatement.setInt(1, tgttableid);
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

  // Executes a query based on one of the key values.
  protected ArrayList<TsAssignment> queryByTgtTableId(int tgttableid) {
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      // Same pattern as queryBySrcTableId, keyed on the target table.
      ArrayList<TsAssignment> rows = getAllRowsFromResultSet(rawQueryByTgtTableId(tgttableid));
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
   * Column indices follow the SELECT lists above (1 = srctableid ... 13 = onDMLChangeError), so
   * reordering either one breaks the mapping. This method does not take the lock itself.
   */
  protected void populateSingleRowFromResultSet(TsAssignment row, ResultSet resultSet) {
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    try {
      row.setSrctableid(resultSet.getInt(1));
      row.setTgttableid(resultSet.getInt(2));
      row.setRowid(resultSet.getString(3));
      // fromValue throws a RuntimeException for an unknown code. It is not caught here, but it
      // still triggers the rollback in finally.
      row.setAssigntype(TsAssignment.Assigntype.fromValue(resultSet.getInt(4)));
      row.setCdrresmtd(TsAssignment.Cdrresmtd.fromValue(resultSet.getInt(5)));
      // wasNull refers to the last column read, so it must come straight after getString(6). A
      // NULL cdrvcc then sets the row's null flag.
      row.setCdrvcc(resultSet.getString(6));
      if (resultSet.wasNull()) {
        row.setCdrvccNull();
      }
      row.setIdxlib(resultSet.getString(7));
      row.setIdxname(resultSet.getString(8));
      row.setIdxmode(TsAssignment.Idxmode.fromValue(resultSet.getInt(9)));
      // getBoolean yields false for SQL NULL.
      row.setReassignPending(resultSet.getBoolean(10));
      row.setStructurechanges(TsAssignment.Structurechanges.fromValue(resultSet.getInt(11)));
      row.setOnstructurechangeerror(TsAssignment.Onstructurechangeerror.fromValue(resultSet.getInt(12)));
      row.setOndmlchangeerror(TsAssignment.Ondmlchangeerror.fromValue(resultSet.getInt(13)));
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }


  /*
   * This closes the given resultSet after use.
   */
  private ArrayList<TsAssignment> getAllRowsFromResultSet(ResultSet resultSet) {
    // Closes resultSet on every path, even when reading fails. An empty result gives an empty
    // list, never null.
    getMetadataPersistence().acquireMetadataLock();
    // Set this to true if we have to do a rollback when finally invoked.
    boolean rollbackRequired = true;
    ArrayList<TsAssignment> result = new ArrayList<TsAssignment>();
    try {
      while (resultSet.next()) {
        TsAssignment row = new TsAssignment();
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
      DbUtils.closeResultSet(resultSet);
    }

    return result;
  }
    
}
