/*
 * Maps TsColumns objects to rows of the ts_columns table through JDBC prepared statements: insert,
 * update, several deletes, and queries by whole table, by tableid, by (tableid, columnname) and by
 * (tableid, columnid). Every public-facing method first takes the shared metadata lock and sets a
 * rollbackRequired flag that is cleared only after the statement succeeds, so any failure rolls
 * the metadata transaction back in finally. The write methods leave the lock held when they
 * return; the query methods release it once the query has run. Raw query methods hand back an open
 * ResultSet, and the matching query methods turn it into TsColumns objects through
 * populateSingleRowFromResultSet, which reads the nineteen columns by position in SELECT order.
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

/**
 * Generated java class for table ts_columns
 *
 */
public class TsColumnsPersistence extends TsColumnsPersistenceIF
{

  /**
   * Passes the shared metadata persistence to the base class; every method below reaches the lock,
   * rollback and prepared statements through it.
   */
  protected TsColumnsPersistence(MetadataPersistence metadataPersistence)
  {
    super(metadataPersistence);
  }

  /**
   * Delegates to the inherited table-name overload, so ids come from whatever sequence that base
   * method keeps for "ts_columns".
   */
  @Override protected int generateUniqueId()
  {
    return generateUniqueId("ts_columns");
  }

  /**
   * Writes all nineteen columns of the row as one new record; tableid and columnid are taken from
   * the row as given, so the caller must have set them, and a clash with an existing key surfaces
   * as a MetadataPbException.
   */
  @Override protected void insert(TsColumns row)
  {
    // Taken before any statement work so the write runs under the metadata lock; this method does
    // not release it on return.
    getMetadataPersistence().acquireMetadataLock();
    // Stays true until executeUpdate has returned, so any exception thrown while binding or
    // executing, checked or not, reaches the rollback in finally.
    boolean rollbackRequired = true;
    try {
        /** INS_COLS_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "INSERT INTO ts_columns(tableid, columnid, columnname, comment, columnalias, datatype, length, " +
            "length_in_bytes, scale, uniquekeyseq, nullable, computed, variablelen, overridetype, overrideformat, " +
            "datetimesep, codingscheme, flags, default_defined) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
            "?, ?, ?)");
            
          // Parameter indexes follow the column list of the INSERT exactly: 1 is tableid, 2 is
          // columnid, and so on up to 19 for default_defined, so adding a column means changing
          // both the SQL text and every later index.
          preparedStatement.setInt(1, row.getTableid());
          preparedStatement.setInt(2, row.getColumnid());
          preparedStatement.setString(3, row.getColumnname());
          preparedStatement.setString(4, row.getComment());
          preparedStatement.setString(5, row.getColumnalias());
          preparedStatement.setInt(6, row.getDatatype());
          preparedStatement.setInt(7, row.getLength());
          preparedStatement.setInt(8, row.getLengthInBytes());
          preparedStatement.setInt(9, row.getScale());
          preparedStatement.setInt(10, row.getUniquekeyseq());
          preparedStatement.setString(11, row.getNullable());
          preparedStatement.setString(12, row.getComputed());
          preparedStatement.setString(13, row.getVariablelen());
          	// Handle null value of overridetype
          if (row.isOverridetypeNull()) {
            // When the row's null flag is set, SQL NULL is stored instead of whatever the string
            // field holds; the same pattern repeats for overrideformat, datetimesep and
            // codingscheme at indexes 15 to 17.
            preparedStatement.setNull(14, Types.VARCHAR);
          } else {
              preparedStatement.setString(14, row.getOverridetype());
  	}
          	// Handle null value of overrideformat
          if (row.isOverrideformatNull()) {
            preparedStatement.setNull(15, Types.VARCHAR);
          } else {
              preparedStatement.setString(15, row.getOverrideformat());
  	}
          	// Handle null value of datetimesep
          if (row.isDatetimesepNull()) {
            preparedStatement.setNull(16, Types.VARCHAR);
          } else {
              preparedStatement.setString(16, row.getDatetimesep());
  	}
          	// Handle null value of codingscheme
          if (row.isCodingschemeNull()) {
            preparedStatement.setNull(17, Types.VARCHAR);
          } else {
              preparedStatement.setString(17, row.getCodingscheme());
  	}
          preparedStatement.setInt(18, row.getFlags());
          // default_defined is bound as a JDBC boolean, unlike the flag-like nullable, computed
          // and variablelen columns, which go in as strings.
          preparedStatement.setBoolean(19, row.getDefaultDefined());
            preparedStatement.executeUpdate();
/** INS_COLS_END **/
    rollbackRequired = false;
    } catch (SQLException e) {
      // Wraps the checked SQLException in the project's exception; rollbackRequired is still true
      // here, so finally rolls back before it propagates.
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        // Runs on every failure path, including unchecked exceptions that the catch does not
        // handle.
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Rewrites every non-key column of the row identified by (tableid, columnid) and returns the
   * number of rows changed, which is 0 when no row has that key.
   */
  @Override protected int update(TsColumns row)
  {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
     try {
        /** UPD_COLS_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "UPDATE ts_columns SET columnname = ?, comment = ?, columnalias = ?, datatype = ?, length = ?, length_in_bytes " +
            "= ?, scale = ?, uniquekeyseq = ?, nullable = ?, computed = ?, variablelen = ?, overridetype = ?, " +
            "overrideformat = ?, datetimesep = ?, codingscheme = ?, flags = ?, default_defined = ? WHERE tableid = ? " +
            "AND columnid = ?");
            
          preparedStatement.setString(1, row.getColumnname());
          preparedStatement.setString(2, row.getComment());
          preparedStatement.setString(3, row.getColumnalias());
          preparedStatement.setInt(4, row.getDatatype());
          preparedStatement.setInt(5, row.getLength());
          preparedStatement.setInt(6, row.getLengthInBytes());
          preparedStatement.setInt(7, row.getScale());
          preparedStatement.setInt(8, row.getUniquekeyseq());
          preparedStatement.setString(9, row.getNullable());
          preparedStatement.setString(10, row.getComputed());
          preparedStatement.setString(11, row.getVariablelen());
          	// Handle null value of overridetype
          if (row.isOverridetypeNull()) {
            preparedStatement.setNull(12, Types.VARCHAR);
          } else {
              preparedStatement.setString(12, row.getOverridetype());
  	}
          	// Handle null value of overrideformat
          if (row.isOverrideformatNull()) {
            preparedStatement.setNull(13, Types.VARCHAR);
          } else {
              preparedStatement.setString(13, row.getOverrideformat());
  	}
          	// Handle null value of datetimesep
          if (row.isDatetimesepNull()) {
            preparedStatement.setNull(14, Types.VARCHAR);
          } else {
              preparedStatement.setString(14, row.getDatetimesep());
  	}
          	// Handle null value of codingscheme
          if (row.isCodingschemeNull()) {
            preparedStatement.setNull(15, Types.VARCHAR);
          } else {
              preparedStatement.setString(15, row.getCodingscheme());
  	}
          preparedStatement.setInt(16, row.getFlags());
          preparedStatement.setBoolean(17, row.getDefaultDefined());
          // The key columns are bound last, as parameters 18 and 19, because they appear only in
          // the WHERE clause after the seventeen SET columns.
          preparedStatement.setInt(18, row.getTableid());
          preparedStatement.setInt(19, row.getColumnid());
          // executeUpdate returns the count of affected rows, which is passed straight back to the
          // caller.
          int count = preparedStatement.executeUpdate();
        /** UPD_COLS_END **/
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

  /**
   * Deletes by the row's (tableid, columnid) key and returns how many rows were removed, 0 if none
   * matched; deleteByTableIdAndColumnId runs the same statement but takes the key directly and
   * returns nothing.
   */
  @Override protected int delete(TsColumns row)
  {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
      try {
        /** DEL_COLS_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "DELETE FROM ts_columns WHERE tableid = ? AND columnid = ?");
          preparedStatement.setInt(1, row.getTableid());
          preparedStatement.setInt(2, row.getColumnid());
          int count = preparedStatement.executeUpdate();
/** DEL_COLS_END **/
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

  /**
   * Empties the whole table under the metadata lock; an empty table is not an error.
   */
  @Override protected void deleteAll()
  {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
     try {
        /** DEL_ALL_COLS_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "DELETE FROM ts_columns");
          preparedStatement.executeUpdate();
/** DEL_ALL_COLS_END **/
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
   * Runs the unfiltered SELECT and returns the live ResultSet, which the caller must read and
   * close; queryAll does this through getAllRowsFromResultSet.
   */
  @Override protected ResultSet rawQueryAll()
  {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
      try {
      ResultSet rs = null;
        /** GET_ALL_COLS_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "SELECT tableid, columnid, columnname, comment, columnalias, datatype, length, length_in_bytes, scale, " +
            "uniquekeyseq, nullable, computed, variablelen, overridetype, overrideformat, datetimesep, codingscheme, " +
            "flags, default_defined FROM ts_columns");
          rs = preparedStatement.executeQuery();
/** GET_ALL_COLS_END **/
      getMetadataPersistence().releaseMetadataLock();
      // Cleared only after the lock is released, so a failure anywhere before this point still
      // triggers the rollback.
      rollbackRequired = false;
      // The result set is still open; its column order is what populateSingleRowFromResultSet
      // relies on.
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Has no catch because the methods it calls already wrap SQLException; their exceptions pass
   * through, and finally still rolls back.
   */
  @Override protected ArrayList<TsColumns> queryAll()
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
          // rawQueryAll takes and releases the lock itself inside this outer hold, and
          // getAllRowsFromResultSet closes the result set, including when the table is empty and
          // an empty list is returned.
          ArrayList<TsColumns> rows = getAllRowsFromResultSet(rawQueryAll());
          getMetadataPersistence().releaseMetadataLock();
          rollbackRequired = false;
          return rows;
      } finally {
          if(rollbackRequired) {
              getMetadataPersistence().rollback();
          }
      }
  }

  /**
   * Removes every column row belonging to one table; a tableid with no rows just deletes nothing.
   */
  @Override protected void deleteByTableId(int tableid)
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
        /** DEL_COLS_WITH_TABLEID_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "DELETE FROM ts_columns WHERE tableid = ?");
        preparedStatement.setInt(1, tableid);
          preparedStatement.executeUpdate();
/** DEL_COLS_WITH_TABLEID_END **/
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
   * Same SELECT as rawQueryAll, filtered on tableid, returning an open ResultSet for the caller to
   * close.
   */
  @Override protected ResultSet rawQueryByTableId(int tableid)
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
        /** GET_COLS_WITH_TABLEID_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "SELECT tableid, columnid, columnname, comment, columnalias, datatype, length, length_in_bytes, scale, " +
            "uniquekeyseq, nullable, computed, variablelen, overridetype, overrideformat, datetimesep, codingscheme, " +
            "flags, default_defined FROM ts_columns WHERE tableid = ?");
        preparedStatement.setInt(1, tableid);
        ResultSet rs = preparedStatement.executeQuery();
/** GET_COLS_WITH_TABLEID_END **/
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

  /**
   * Returns all columns of one table as a list, empty when the tableid has none.
   */
  @Override protected ArrayList<TsColumns> queryByTableId(int tableid)
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
          ArrayList<TsColumns> rows = getAllRowsFromResultSet(rawQueryByTableId(tableid));
          getMetadataPersistence().releaseMetadataLock();
          rollbackRequired = false;
          return rows;
      } finally {
          if(rollbackRequired) {
              getMetadataPersistence().rollback();
          }
    }
  }

  /**
   * Deletes by tableid and column name rather than by column id; any number of matching rows,
   * including none, is accepted.
   */
  @Override protected void deleteByTableIdAndColumnName(int tableid, String columnname)
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
    try {
        /** DEL_COLUMNS_WITH_TABLEID_AND_COLUMNNAME_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "DELETE FROM ts_columns WHERE tableid = ? AND columnname = ?");
        preparedStatement.setInt(1, tableid);
        preparedStatement.setString(2, columnname);
          preparedStatement.executeUpdate();
/** DEL_COLUMNS_WITH_TABLEID_AND_COLUMNNAME_END **/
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
   * Returns an open ResultSet for a (tableid, columnname) lookup; uniqueness is checked by
   * queryByTableIdAndColumnName, not here.
   */
  @Override protected ResultSet rawQueryByTableIdAndColumnName(int tableid, String columnname)
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
          PreparedStatement preparedStatement =
          /** GET_COLUMN_WITH_TABLEID_AND_COLUMNNAME_START **/      getPreparedStatement(
              
              "SELECT tableid, columnid, columnname, comment, columnalias, datatype, length, length_in_bytes, scale, " +
              "uniquekeyseq, nullable, computed, variablelen, overridetype, overrideformat, datetimesep, codingscheme, " +
              "flags, default_defined FROM ts_columns WHERE tableid = ? AND columnname = ?");
         preparedStatement.setInt(1, tableid);
            preparedStatement.setString(2, columnname);
            ResultSet rs = preparedStatement.executeQuery();
/** GET_COLUMN_WITH_TABLEID_AND_COLUMNNAME_END **/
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

  /**
   * Returns the single matching row, null when none matches, and throws NecessityException when a
   * second row follows the first.
   */
  @Override protected TsColumns queryByTableIdAndColumnName(int tableid, String columnname)
  {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    TsColumns row = null;
    // Called before the try, so if this query fails it has already rolled back on its own and
    // there is no result set for the finally below to close.
    ResultSet rs = rawQueryByTableIdAndColumnName(tableid, columnname);
      try {
          if (rs.next()) {
              row = new TsColumns();
            populateSingleRowFromResultSet(row, rs);
            if (rs.next()) {
              // Not an SQLException, so the catch skips it; rollbackRequired is still true, so
              // finally rolls back and closes the result set before it propagates.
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
          // Closes the result set on every path, so callers never hold it.
          DbUtils.closeResultSet(rs);
      }
    // Still null if rs.next() was false on the first call.
    return row;
  }

  /**
   * Same DELETE as delete(row), but the key is passed directly and the count is discarded.
   */
  @Override protected void deleteByTableIdAndColumnId(int tableid, int columnid)
  {
      getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
      try {
        /** DEL_COLUMNS_WITH_TABLEID_AND_COLUMNID_START **/      PreparedStatement preparedStatement = getPreparedStatement(
            
            "DELETE FROM ts_columns WHERE tableid = ? AND columnid = ?");
        preparedStatement.setInt(1, tableid);
        preparedStatement.setInt(2, columnid);
          preparedStatement.executeUpdate();
/** DEL_COLUMNS_WITH_TABLEID_AND_COLUMNID_END **/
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
   * Returns an open ResultSet for a (tableid, columnid) lookup, leaving the duplicate check to
   * queryByTableIdAndColumnId.
   */
  @Override protected ResultSet rawQueryByTableIdAndColumnId(int tableid, int columnid)
  {
      getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
      try {
          PreparedStatement preparedStatement =
          /** GET_COLUMN_WITH_TABLEID_AND_COLUMNID_START **/      getPreparedStatement(
              
              "SELECT tableid, columnid, columnname, comment, columnalias, datatype, length, length_in_bytes, scale, " +
              "uniquekeyseq, nullable, computed, variablelen, overridetype, overrideformat, datetimesep, codingscheme, " +
              "flags, default_defined FROM ts_columns WHERE tableid = ? AND columnid = ?");
          preparedStatement.setInt(1, tableid);
            preparedStatement.setInt(2, columnid);
            ResultSet rs = preparedStatement.executeQuery();
/** GET_COLUMN_WITH_TABLEID_AND_COLUMNID_END **/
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

  /**
   * Same flow as queryByTableIdAndColumnName with the column id as the second key: null for no
   * match, NecessityException for more than one.
   */
  @Override protected TsColumns queryByTableIdAndColumnId(int tableid, int columnid)
  {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      TsColumns row = null;
    ResultSet rs = rawQueryByTableIdAndColumnId(tableid, columnid);
      try {
          if (rs.next()) {
              row = new TsColumns();
            populateSingleRowFromResultSet(row, rs);
            if (rs.next()) {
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
          DbUtils.closeResultSet(rs);
      }
    return row;
  }

  /**
   * Copies the current cursor row into row without moving the cursor; callers must have called
   * next() first, and it takes no lock of its own.
   */
  protected void populateSingleRowFromResultSet(TsColumns row, ResultSet resultSet)
  {
    boolean rollbackRequired = true;
    try {
        // Indexes 1 to 19 match the column order shared by all the SELECT statements above;
        // reordering a SELECT would put values in the wrong fields.
        row.setTableid(resultSet.getInt(1));
        row.setColumnid(resultSet.getInt(2));
        row.setColumnname(resultSet.getString(3));
        row.setComment(resultSet.getString(4));
        row.setColumnalias(resultSet.getString(5));
        row.setDatatype(resultSet.getInt(6));
        row.setLength(resultSet.getInt(7));
        row.setLengthInBytes(resultSet.getInt(8));
        row.setScale(resultSet.getInt(9));
        row.setUniquekeyseq(resultSet.getInt(10));
        row.setNullable(resultSet.getString(11));
        row.setComputed(resultSet.getString(12));
        row.setVariablelen(resultSet.getString(13));
          row.setOverridetype(resultSet.getString(14));
          // wasNull reports only the most recent column read, so it must be checked straight after
          // getString(14) and before the next read.
          if (resultSet.wasNull()) {
            row.setOverridetypeNull();
          }
          row.setOverrideformat(resultSet.getString(15));
          if (resultSet.wasNull()) {
            row.setOverrideformatNull();
          }
          row.setDatetimesep(resultSet.getString(16));
          if (resultSet.wasNull()) {
            row.setDatetimesepNull();
          }
          row.setCodingscheme(resultSet.getString(17));
            if (resultSet.wasNull()) {
              row.setCodingschemeNull();
            }
        row.setFlags(resultSet.getInt(18));
        // getBoolean yields false for SQL NULL, and this column has no separate null flag.
        row.setDefaultDefined(resultSet.getBoolean(19));
    rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        // Rolls back without having taken the lock, relying on the caller's hold.
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Reads every remaining row into a new TsColumns each, so an empty result set yields an empty
   * list.
   */
  private ArrayList<TsColumns> getAllRowsFromResultSet(ResultSet resultSet)
  {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<TsColumns> result = new ArrayList<TsColumns>();
    try {
        // Each pass advances the cursor once and populateSingleRowFromResultSet reads that row in
        // place.
        while (resultSet.next()) {
            TsColumns row = new TsColumns();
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
        // The result set is closed here whether or not reading succeeded, so the raw query's
        // result set never outlives this call.
        DbUtils.closeResultSet(resultSet);
    }
    return result;
  }
}
