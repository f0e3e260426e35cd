/*
 * Reads and writes rows of the ts_src_tables table over JDBC, converting between result columns
 * and TsSrcTables objects. Every method first takes the metadata lock from the shared
 * MetadataPersistence. Each keeps a rollbackRequired flag that is cleared only after its last step
 * succeeds, so any exception triggers a rollback in finally, and every SQLException is rethrown as
 * MetadataPbException. Write methods leave the lock they took held on return, while read methods
 * release each acquisition once they succeed. Raw queries return an open ResultSet, which the
 * matching query method reads by position and then closes.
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

public class TsSrcTablesPersistence extends TsSrcTablesPersistenceIF {

   /**
    * Hands the shared MetadataPersistence to the base class; every lock and rollback call below
    * goes through getMetadataPersistence().
    */
   protected TsSrcTablesPersistence(MetadataPersistence metadataPersistence) {
      super(metadataPersistence);
   }

   @Override
   protected int generateUniqueId() {
      // Delegates to the base implementation, naming this table so that ids are generated for
      // ts_src_tables.
      return generateUniqueId("ts_src_tables");
   }

   @Override
   protected void insert(TsSrcTables row) {
      getMetadataPersistence().acquireMetadataLock();
      // Stays true until executeUpdate returns, so a failure while binding or executing rolls the
      // transaction back. On success nothing is committed here, and the lock stays held.
      boolean rollbackRequired = true;
      try {
         // getPreparedStatement is given the SQL text on each call, and the statement is not
         // closed here.
         PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_src_tables(srcid, srctableid, dbtype, tablepath, tablename, description, checksum, srcconstraint, repltype, updatemethod, mbcs_automapping_on, table_type, source_table_type) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
         // Placeholders 1 to 13 follow the column list in the INSERT text; reordering one side
         // without the other stores values in the wrong columns.
         preparedStatement.setInt(1, row.getSrcid());
         preparedStatement.setInt(2, row.getSrctableid());
         // The null flag decides, not the string: a set flag binds SQL NULL typed as VARCHAR.
         if (row.isDbtypeNull()) {
            preparedStatement.setNull(3, Types.VARCHAR);
         } else {
            preparedStatement.setString(3, row.getDbtype());
         }
         // Table path and name are always bound as strings because they carry no null flag.
         preparedStatement.setString(4, row.getTablepath());
         preparedStatement.setString(5, row.getTablename());
         if (row.isDescriptionNull()) {
            preparedStatement.setNull(6, Types.VARCHAR);
         } else {
            preparedStatement.setString(6, row.getDescription());
         }
         if (row.isChecksumNull()) {
            preparedStatement.setNull(7, Types.VARCHAR);
         } else {
            preparedStatement.setString(7, row.getChecksum());
         }
         if (row.isSrcconstraintNull()) {
            preparedStatement.setNull(8, Types.VARCHAR);
         } else {
            preparedStatement.setString(8, row.getSrcconstraint());
         }
         if (row.isRepltypeNull()) {
            preparedStatement.setNull(9, Types.VARCHAR);
         } else {
            preparedStatement.setString(9, row.getRepltype());
         }
         if (row.isUpdatemethodNull()) {
            preparedStatement.setNull(10, Types.VARCHAR);
         } else {
            preparedStatement.setString(10, row.getUpdatemethod());
         }
         // Int columns are bound directly and can never be written as NULL.
         preparedStatement.setInt(11, row.getMbcsAutomappingOn());
         preparedStatement.setInt(12, row.getTableType());
         preparedStatement.setInt(13, row.getSourceTableType());
         preparedStatement.executeUpdate();
         // Reached only when executeUpdate succeeds; any database error it raises arrives as
         // SQLException, is wrapped, and is rolled back.
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new MetadataPbException(e);
      } finally {
         if (rollbackRequired) {
            getMetadataPersistence().rollback();
         }
      }
   }

   @Override
   protected int update(TsSrcTables row) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Matches on srctableid and rewrites every other column, including srcid, so this method
         // cannot change a row's srctableid.
         PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_src_tables SET srcid = ?, dbtype = ?, tablepath = ?, tablename = ?, description = ?, checksum = ?, srcconstraint = ?, repltype = ?, updatemethod = ?, mbcs_automapping_on = ?, table_type = ?, source_table_type = ? WHERE srctableid = ?");
         // Parameter numbers are shifted down by one from insert because srctableid moves to the
         // WHERE clause as parameter 13.
         preparedStatement.setInt(1, row.getSrcid());
         if (row.isDbtypeNull()) {
            preparedStatement.setNull(2, Types.VARCHAR);
         } else {
            preparedStatement.setString(2, row.getDbtype());
         }
         preparedStatement.setString(3, row.getTablepath());
         preparedStatement.setString(4, row.getTablename());
         if (row.isDescriptionNull()) {
            preparedStatement.setNull(5, Types.VARCHAR);
         } else {
            preparedStatement.setString(5, row.getDescription());
         }
         if (row.isChecksumNull()) {
            preparedStatement.setNull(6, Types.VARCHAR);
         } else {
            preparedStatement.setString(6, row.getChecksum());
         }
         if (row.isSrcconstraintNull()) {
            preparedStatement.setNull(7, Types.VARCHAR);
         } else {
            preparedStatement.setString(7, row.getSrcconstraint());
         }
         if (row.isRepltypeNull()) {
            preparedStatement.setNull(8, Types.VARCHAR);
         } else {
            preparedStatement.setString(8, row.getRepltype());
         }
         if (row.isUpdatemethodNull()) {
            preparedStatement.setNull(9, Types.VARCHAR);
         } else {
            preparedStatement.setString(9, row.getUpdatemethod());
         }
         preparedStatement.setInt(10, row.getMbcsAutomappingOn());
         preparedStatement.setInt(11, row.getTableType());
         preparedStatement.setInt(12, row.getSourceTableType());
         preparedStatement.setInt(13, row.getSrctableid());
         // Number of rows changed. A result of 0 means no row had this srctableid, and the method
         // reports that only through this value.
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

   @Override
   protected int delete(TsSrcTables row) {
      // As with the other writes, the lock stays held after success.
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Only the row's srctableid is used; its other fields are ignored.
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_tables WHERE srctableid = ?");
         preparedStatement.setInt(1, row.getSrctableid());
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

   @Override
   protected void deleteAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // No WHERE clause, so every row is removed, and the affected count is discarded.
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_tables");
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

   @Override
   protected ResultSet rawQueryAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         ResultSet rs = null;
         PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, dbtype, tablepath, tablename, description, checksum, srcconstraint, repltype, updatemethod, mbcs_automapping_on, table_type, source_table_type FROM ts_src_tables");
         rs = preparedStatement.executeQuery();
         // The lock is released before the ResultSet is returned, so reading it happens outside
         // this method's hold unless the caller keeps the lock itself.
         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         // The caller owns the open ResultSet and must close it; the query methods here close it
         // through getAllRowsFromResultSet.
         return rs;
      } catch (SQLException e) {
         throw new MetadataPbException(e);
      } finally {
         if (rollbackRequired) {
            getMetadataPersistence().rollback();
         }
      }
   }

   @Override
   protected ArrayList<TsSrcTables> queryAll() {
      // Holds the lock across both the query and the row reading.
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      // There is no catch because the helpers already wrap SQLException, but this finally still
      // rolls back on any exception they throw.
      try {
         // On success the lock is taken and released three times in nested pairs: here, in
         // rawQueryAll and in getAllRowsFromResultSet.
         ArrayList<TsSrcTables> rows = getAllRowsFromResultSet(rawQueryAll());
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
   protected void deleteBySrcidTablepathTablename(int srcid, String tablepath, String tablename) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Comparison uses SQL equality, so a null tablepath or tablename matches no row.
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_tables WHERE srcid = ? AND tablepath = ? AND tablename = ?");
         preparedStatement.setInt(1, srcid);
         preparedStatement.setString(2, tablepath);
         preparedStatement.setString(3, tablename);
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

   @Override
   protected ResultSet rawQueryBySrcidTablepathTablename(int srcid, String tablepath, String tablename) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Same column order as every other SELECT here, which populateSingleRowFromResultSet
         // reads by position.
         PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, dbtype, tablepath, tablename, description, checksum, srcconstraint, repltype, updatemethod, mbcs_automapping_on, table_type, source_table_type FROM ts_src_tables WHERE srcid = ? AND tablepath = ? AND tablename = ?");
         preparedStatement.setInt(1, srcid);
         preparedStatement.setString(2, tablepath);
         preparedStatement.setString(3, tablename);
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

   @Override
   protected TsSrcTables queryBySrcidTablepathTablename(int srcid, String tablepath, String tablename) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      TsSrcTables row = null;
      // Called before the try. If it throws, it has already rolled back itself, and there is no
      // ResultSet yet for this finally to close.
      ResultSet rs = rawQueryBySrcidTablepathTablename(srcid, tablepath, tablename);
      try {
         // Expects at most one match: no row returns null, one row is returned populated, and a
         // second row throws NecessityException.
         if (rs.next()) {
            row = new TsSrcTables();
            populateSingleRowFromResultSet(row, rs);
            if (rs.next()) {
               // This is not an SQLException, so the catch skips it. rollbackRequired is still
               // true, so finally rolls back and closes the ResultSet before the exception
               // propagates.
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
         // Closed on every path through the try, whether it succeeded or failed.
         DbUtils.closeResultSet(rs);
      }
      return row;
   }

   @Override
   protected void deleteBySrcId(int srcid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Removes all tables of one source in a single statement.
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_tables WHERE srcid = ?");
         preparedStatement.setInt(1, srcid);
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

   @Override
   protected ResultSet rawQueryBySrcId(int srcid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, dbtype, tablepath, tablename, description, checksum, srcconstraint, repltype, updatemethod, mbcs_automapping_on, table_type, source_table_type FROM ts_src_tables WHERE srcid = ?");
         preparedStatement.setInt(1, srcid);
         // Returns every table of the source, possibly none; releasing the lock here leaves the
         // open cursor to the caller.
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

   @Override
   protected ArrayList<TsSrcTables> queryBySrcId(int srcid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Returns an empty list when the source has no tables, and getAllRowsFromResultSet closes
         // the ResultSet.
         ArrayList<TsSrcTables> rows = getAllRowsFromResultSet(rawQueryBySrcId(srcid));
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
   protected void deleteByTablepathTablename(String tablepath, String tablename) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Matches across all sources, so the same path and name under several srcid values are
         // all deleted.
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_tables WHERE tablepath = ? AND tablename = ?");
         preparedStatement.setString(1, tablepath);
         preparedStatement.setString(2, tablename);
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

   @Override
   protected ResultSet rawQueryByTablepathTablename(String tablepath, String tablename) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, dbtype, tablepath, tablename, description, checksum, srcconstraint, repltype, updatemethod, mbcs_automapping_on, table_type, source_table_type FROM ts_src_tables WHERE tablepath = ? AND tablename = ?");
         preparedStatement.setString(1, tablepath);
         preparedStatement.setString(2, tablename);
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

   @Override
   protected ArrayList<TsSrcTables> queryByTablepathTablename(String tablepath, String tablename) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // May return rows from several sources, hence a list rather than the single-row check
         // used by queryBySrcidTablepathTablename.
         ArrayList<TsSrcTables> rows = getAllRowsFromResultSet(rawQueryByTablepathTablename(tablepath, tablename));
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
         // Same statement as delete(row), taking the id directly instead of from a row object.
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_tables WHERE srctableid = ?");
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

   @Override
   protected ResultSet rawQueryBySrcTableId(int srctableid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         // Looks up by the same key that update and delete use; queryBySrcTableId enforces that it
         // matches at most one row.
         PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, dbtype, tablepath, tablename, description, checksum, srcconstraint, repltype, updatemethod, mbcs_automapping_on, table_type, source_table_type FROM ts_src_tables WHERE srctableid = ?");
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

   @Override
   protected TsSrcTables queryBySrcTableId(int srctableid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      TsSrcTables row = null;
      ResultSet rs = rawQueryBySrcTableId(srctableid);
      try {
         // Same at-most-one rule as queryBySrcidTablepathTablename: null when the id is absent,
         // NecessityException on a second row.
         if (rs.next()) {
            row = new TsSrcTables();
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
         // Runs even when the duplicate check throws, so the cursor is not left open.
         DbUtils.closeResultSet(rs);
      }
      return row;
   }

   /**
    * Copies the current ResultSet row into row by column positions 1 to 13, so it depends on the
    * SELECT column order every raw query uses. It does not advance the cursor, so callers must
    * call next() first. It takes no lock of its own but still rolls back if a column read fails.
    */
   protected void populateSingleRowFromResultSet(TsSrcTables row, ResultSet resultSet) {
      boolean rollbackRequired = true;
      try {
         row.setSrcid(resultSet.getInt(1));
         row.setSrctableid(resultSet.getInt(2));
         // wasNull refers to the last column read, so it must follow its getString directly.
         // setDbtype already sets the flag for a null string, and setDbtypeNull repeats that
         // explicitly.
         row.setDbtype(resultSet.getString(3));
         if (resultSet.wasNull()) {
            row.setDbtypeNull();
         }
         // No wasNull check here: a NULL path reaches setTablepath as null and trips its assert
         // when assertions are enabled.
         row.setTablepath(resultSet.getString(4));
         row.setTablename(resultSet.getString(5));
         row.setDescription(resultSet.getString(6));
         if (resultSet.wasNull()) {
            row.setDescriptionNull();
         }
         row.setChecksum(resultSet.getString(7));
         if (resultSet.wasNull()) {
            row.setChecksumNull();
         }
         row.setSrcconstraint(resultSet.getString(8));
         if (resultSet.wasNull()) {
            row.setSrcconstraintNull();
         }
         row.setRepltype(resultSet.getString(9));
         if (resultSet.wasNull()) {
            row.setRepltypeNull();
         }
         row.setUpdatemethod(resultSet.getString(10));
         if (resultSet.wasNull()) {
            row.setUpdatemethodNull();
         }
         // getInt yields 0 for a NULL column, and these fields have no null flag, so NULL and 0
         // read back the same.
         row.setMbcsAutomappingOn(resultSet.getInt(11));
         row.setTableType(resultSet.getInt(12));
         row.setSourceTableType(resultSet.getInt(13));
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
    * Drains the whole ResultSet into a list, which is empty when there are no rows, and passes the
    * ResultSet to DbUtils.closeResultSet in finally even after a failure.
    */
   private ArrayList<TsSrcTables> getAllRowsFromResultSet(ResultSet resultSet) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      ArrayList<TsSrcTables> result = new ArrayList<>();
      try {
         while (resultSet.next()) {
            TsSrcTables row = new TsSrcTables();
            // A row that fails to populate stops the loop, and the rows already added are dropped
            // along with the exception.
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
         // Also reached when populateSingleRowFromResultSet throws; it has then already rolled
         // back once, and this finally rolls back again.
         DbUtils.closeResultSet(resultSet);
      }
      return result;
   }

}
