/*
 * Reads the encryption settings recorded in sys.enc$ for one object number and returns them as a
 * VEncInfo: master key id, encryption and integrity algorithm codes, table key and key length.
 * Only the first matching row is used. No row throws NecessityException, and SQLException becomes
 * EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VEncInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.nio.charset.StandardCharsets;

public class VEncDao
{
  /**
   * Columns are read by position in this order; OBJ# is the single bind parameter.
   */
  private final static String SQL_EXTRACT_TABLE_KEY_INFO = "select MKEYID, ENCALG, INTALG, COLKLC, KLCLEN from sys.enc$ where OBJ# = ?";

  public VEncInfo extractColumnEncryptionInfo(Connection customerDatabaseConnection, long objectId) throws EnvironmentUserException {
    PreparedStatement sqlStmt = null;
    ResultSet rs = null;
    try {
      sqlStmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_TABLE_KEY_INFO);
      sqlStmt.setLong(1, objectId);
      rs = sqlStmt.executeQuery();

      if (!rs.next()) {
          throw new NecessityException(SQL_EXTRACT_TABLE_KEY_INFO + " did not return any data");
      }

      String masterKey = rs.getString(1);
      int encAlg = rs.getInt(2);
      int intAlg = rs.getInt(3);
      // Read as raw bytes, then turned into text below.
      byte[] tableKey = rs.getBytes(4);
      // The stored key length is passed on separately from the key bytes.
      int tableKeyLength = rs.getInt(5);
      
      // The table key bytes are decoded with ISO-8859-1, which maps each byte to one char, so the
      // resulting String does not depend on the JVM's default charset.
      return new VEncInfo(masterKey, encAlg, intAlg, new String(tableKey, StandardCharsets.ISO_8859_1), tableKeyLength);
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    }
    finally
    {
      // Closing and rollback run on every exit, including after a NecessityException.
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(sqlStmt);
      DbUtils.rollback(customerDatabaseConnection);
    }
  }

}
