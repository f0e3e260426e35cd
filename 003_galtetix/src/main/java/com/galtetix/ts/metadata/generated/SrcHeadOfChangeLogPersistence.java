package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The concrete class representing the Persistence layer for the HeadOfChangeLog TablePersistence.
 */
public class SrcHeadOfChangeLogPersistence extends SrcHeadOfChangeLogPersistenceIF {

  /**
   * Protected, so only this package or a subclass can build it, passing the owning
   * MetadataPersistence.
   */
  protected SrcHeadOfChangeLogPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Generates a new unique id for the entry being inserted in the table.
   */
  @Override
  protected int generateUniqueId() {
    // The literal must match the table name used in the SQL statements of this class.
    return generateUniqueId("src_head_of_change_log");
  }

  /**
   * Stores the new HeadOfChangeLog row in the DB.
   * @param row the row being inserted in the DB
   * @throws MetadataPbException
   */
  @Override
  protected void insert(SrcHeadOfChangeLog row) {
    // The lock is taken first and left held on success. Any failure before executeUpdate completes
    // rolls back in finally.
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_head_of_change_log(journal_id, journal_bookmark) VALUES(?, ?)");
      preparedStatement.setInt(1, row.getJournalId());
      // There is no null branch here, unlike refreshtype in the refresh tables class. The array
      // goes straight to setBytes.
      preparedStatement.setBytes(2, row.getJournalBookmark());
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Updates the HeadOfChangeLog table with the new row. <br/>
   * <b> Note: </b> The parameter {@code row} must have primary column values set.
   * @param row the HeadOfChangeLog row which is to be updated in the DB
   * @return the number of rows updated in the table
   * @throws MetadataPbException
   */
  @Override
  protected int update(SrcHeadOfChangeLog row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // journal_id appears only in WHERE, so the key never changes. If no row matches, 0 is
      // returned.
      PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_head_of_change_log SET journal_bookmark = ? WHERE journal_id = ?");
      preparedStatement.setBytes(1, row.getJournalBookmark());
      preparedStatement.setInt(2, row.getJournalId());
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Deletes the HeadOfChangeLog row from the DB.
   * @param row the row being deleted from the DB
   * @return the number of rows deleted from the table
   * @throws MetadataPbException
   */
  @Override
  protected int delete(SrcHeadOfChangeLog row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_head_of_change_log WHERE journal_id = ?");
      preparedStatement.setInt(1, row.getJournalId());
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Deletes all HeadOfChangeLog rows from the DB.
   * @throws MetadataPbException
   */
  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // There is no WHERE clause, so this removes every journal's row.
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_head_of_change_log");
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the HeadOfChangeLog entries.
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement("SELECT journal_id, journal_bookmark FROM src_head_of_change_log");
      rs = preparedStatement.executeQuery();
      // The lock is released before the still-open ResultSet is returned. The caller must close
      // it.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the HeadOfChangeLog entries.
   * @return the list of ALL SrcHeadOfChangeLog rows
   * @throws MetadataPbException
   */
  @Override
  protected ArrayList<SrcHeadOfChangeLog> queryAll() {
    // getAllRowsFromResultSet closes the set, so no open ResultSet escapes this method.
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ArrayList<SrcHeadOfChangeLog> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }


  /**
   * Utility method used internally for converting a resultset row into 
   * a HeadOfChangeLog row. <br/>
   * Note: The ResultSet should be positioned on a row before being sent to
   * this function.
   * @param row the SrcHeadOfChangeLog object where the data is stored
   * @param resultSet the ResultSet from which the data needs to be extracted
   * @throws MetadataPbException
   */
  protected void populateSingleRowFromResultSet(SrcHeadOfChangeLog row, ResultSet resultSet) {
    // Takes no lock itself. The shown caller already holds it.
    boolean rollbackRequired = true;
    try {
      row.setJournalId(resultSet.getInt(1));
      // An SQL NULL bookmark arrives as null, which the setter asserts against.
      row.setJournalBookmark(resultSet.getBytes(2));
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Reads every remaining row, then always closes the set. An empty table gives an empty list,
   * never null.
   */
  private ArrayList<SrcHeadOfChangeLog> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<SrcHeadOfChangeLog> result = new ArrayList<SrcHeadOfChangeLog>();
    try {
      while (resultSet.next()) {
        SrcHeadOfChangeLog row = new SrcHeadOfChangeLog();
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
      if (rollbackRequired) getMetadataPersistence().rollback();
      DbUtils.closeResultSet(resultSet);
    }
    return result;
  }
}
