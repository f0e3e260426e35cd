/*
 * Maps SrcSlap rows to the src_slap table through prepared SQL statements: insert, update and
 * delete by journal_id, delete-all, and full reads. Each method takes the metadata lock and sets
 * rollbackRequired, then runs its statement. The flag is cleared only on success, so any thrown
 * exception leads to rollback() in finally, and SQL errors surface as MetadataPbException. Reads
 * go from queryAll to rawQueryAll, which opens the ResultSet, then to getAllRowsFromResultSet,
 * which builds one SrcSlap per row via populateSingleRowFromResultSet and closes the ResultSet.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcSlapPersistence extends SrcSlapPersistenceIF {
  protected SrcSlapPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  @Override
  protected int generateUniqueId() {
    // Table name passed to the base class's id generator.
    return generateUniqueId("src_slap");
  }

  @Override
  protected void insert(SrcSlap row) {
    // Acquire Lock
    getMetadataPersistence().acquireMetadataLock();
    // Stays true unless executeUpdate returns normally, so a failure while binding parameters or
    // executing triggers rollback in finally.
    boolean rollbackRequired = true;

    try {
      PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_slap(journal_id, " +
                                  "journal_bookmark) VALUES(?, ?)");

      // CSOFF: IndentationCheck
      int i = 1;
      preparedStatement.setInt(i++, row.getJournalId());
      // Parameter indices follow the column order in the INSERT text: journal_id is 1,
      // journal_bookmark is 2.
      preparedStatement.setBytes(i++, row.getJournalBookmark());
      // CSON: IndentationCheck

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
  protected int update(SrcSlap row) {
    // Acquire Lock
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_slap SET journal_bookmark = ? WHERE journal_id = ?");

      // CSOFF: IndentationCheck
      int i = 1;
      // Bookmark is bound first because the SET placeholder comes before the WHERE placeholder in
      // the SQL.
      preparedStatement.setBytes(i++, row.getJournalBookmark());
      preparedStatement.setInt(i++, row.getJournalId());
      // CSON: IndentationCheck

      int count = preparedStatement.executeUpdate();

      rollbackRequired = false;
      // Number of rows changed; 0 means no row had this journal_id, and nothing is inserted in
      // that case.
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
  protected int delete(SrcSlap row) {
    // Acquire Lock
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_slap WHERE journal_id = ?");

      // CSOFF: IndentationCheck
      int i = 1;
      preparedStatement.setInt(i++, row.getJournalId());
      // CSON: IndentationCheck

      int count = preparedStatement.executeUpdate();

      rollbackRequired = false;
      // Rows are matched on journal_id only, so the bookmark on the passed row plays no part; 0
      // means nothing matched.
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
    // Acquire Lock
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      // No WHERE clause: removes every row in src_slap.
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_slap");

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
    // Acquire Lock
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      ResultSet rs = null;

      PreparedStatement preparedStatement = getPreparedStatement("SELECT journal_id, journal_bookmark FROM src_slap");

      rs = preparedStatement.executeQuery();

      // Release Lock
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      // The ResultSet is returned open; the caller must consume and close it, as
      // getAllRowsFromResultSet does.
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
  protected ArrayList<SrcSlap> queryAll() {
    // On success each acquire along this path is matched by a release: here, in rawQueryAll and in
    // getAllRowsFromResultSet, three of each.
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      ArrayList<SrcSlap> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected void populateSingleRowFromResultSet(SrcSlap row, ResultSet resultSet) {
    boolean rollbackRequired = true;

    try {
      // Column indices 1 and 2 match the SELECT order in rawQueryAll. A NULL bookmark column gives
      // null, which the setter's assertion rejects when assertions are enabled.
      row.setJournalId(resultSet.getInt(1));
      row.setJournalBookmark(resultSet.getBytes(2));
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  private ArrayList<SrcSlap> getAllRowsFromResultSet(ResultSet resultSet) {
    // Acquire Lock
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    // An empty table yields an empty list, not null.
    ArrayList<SrcSlap> result = new ArrayList<>();

    try {
      while (resultSet.next()) {
        SrcSlap row = new SrcSlap();

        populateSingleRowFromResultSet(row, resultSet);

        result.add(row);
      }
      // Release Lock
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
      // Runs whether or not reading succeeded, so the ResultSet from rawQueryAll is closed here in
      // both cases.
      DbUtils.closeResultSet(resultSet);
    }

    return result;
  }

} // SrcSlapPersistence
