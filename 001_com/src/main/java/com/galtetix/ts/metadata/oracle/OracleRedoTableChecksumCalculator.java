/*
 * Computes a CRC32 fingerprint of an Oracle table's structure. It first feeds in the dictionary
 * object ids of the table, its IOT top index and any IOT overflow table, then the column metadata
 * rows through the inherited helpers. The compatible checksum is the same value as the full one.
 * Any SQL error is traced and gives a checksum of 0.
 */
package com.galtetix.ts.metadata.oracle;

import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.CRC32;

/**
 * Class OracleRedoTableChecksumCalculator calculates CRC for tables.
 * 
 */
public class OracleRedoTableChecksumCalculator extends OracleTableChecksumCalculator {
  /**
   * The inner view unions three sources: the requested owner and name, any 'IOT - TOP' index on
   * that table, and any 'IOT_OVERFLOW' table whose IOT_NAME is that table. These are joined to
   * DBA_OBJECTS, restricted to TABLE and INDEX objects, and sorted by OBJECT_ID so the CRC input
   * order stays the same from run to run.
   */
  private final static String objIdSql = "SELECT A.OBJECT_ID "
                                           + "FROM DBA_OBJECTS A, (SELECT ? OWNER, ? OBJECT_NAME "
                                           + "FROM DUAL "
                                           + "UNION "
                                           + "SELECT OWNER OWNER, INDEX_NAME OBJECT_NAME "
                                           + "FROM DBA_INDEXES "
                                           + "WHERE INDEX_TYPE = 'IOT - TOP' "
                                           + "AND TABLE_OWNER = ? "
                                           + "AND TABLE_NAME = ? "
                                           + "UNION "
                                           + "SELECT OWNER OWNER_NAME, TABLE_NAME OBJECT_NAME "
                                           + "FROM DBA_TABLES "
                                           + "WHERE IOT_TYPE = 'IOT_OVERFLOW' " + "AND OWNER = ? " + "AND IOT_NAME = ?"
                                           + " ) B " + "WHERE A.OWNER = B.OWNER " + "AND A.OBJECT_NAME = B.OBJECT_NAME "
                                           + "AND A.OBJECT_TYPE IN ('TABLE', 'INDEX') " + "ORDER BY OBJECT_ID";

  /** 
   * Constructor
   */
  public OracleRedoTableChecksumCalculator() {
  }
  
  /**
   * Calculate full table checksum
   */
  protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName){
    CRC32 crc = new CRC32();
    ResultSet rs = null;
    PreparedStatement sqlStmt = null;
    // Stays 0 unless every query completes, so 0 is what callers see on failure.
    long result = 0; 
    try{
      // Q: why do we need to do this? why do not build CRC from all object information
      // availabe from dictionary for table? and compare it?
      sqlStmt = dbConnection.prepareStatement(objIdSql);
      // The six parameters are three owner/name pairs, one for each UNION branch, in the order the
      // branches appear in objIdSql.
      sqlStmt.setString(1, dbTableName.getSchemaName());
      sqlStmt.setString(2, dbTableName.getTableName());
      sqlStmt.setString(3, dbTableName.getSchemaName());
      sqlStmt.setString(4, dbTableName.getTableName());
      sqlStmt.setString(5, dbTableName.getSchemaName());
      sqlStmt.setString(6, dbTableName.getTableName());
      rs = sqlStmt.executeQuery();
      while (rs.next()) {
        long objectId = rs.getLong(1);
        Trace.trace("Object id:" + objectId);
        // Each id adds exactly eight bytes, so both the set of objects and their sorted order
        // affect the checksum.
        crc.update(convertLongBE(objectId));
      }
      // Closed here because rs is reassigned next, and the finally block only sees the last
      // references; closing the statement again there has no effect under JDBC.
      rs.close();
      sqlStmt.close();
      // Each column row is folded into the same CRC after the object ids, so a column change
      // alters the result even when the object ids stay the same.
      rs = getColumnsMetadata(dbConnection, dbTableName);
      while (rs.next())
        addDescribeRelatedInfoToCrc(crc, rs);
      rs.close();
      result = crc.getValue();
    }
    catch (SQLException e){
        Trace.traceAlways(e);
    }
    finally{
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(sqlStmt);
    }
    return result;
  }

  /**
   * If we have compatible metadata, just use table checksum as is.
   */
  protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection, DbTableName dbTableName){
    return calculateFullTableChecksum(dbConnection, dbTableName);
  }

  /**
   * Writes the most significant byte first; the byte cast keeps the low eight bits of each shift.
   * For example, 258 becomes 00 00 00 00 00 00 01 02.
   */
  public final byte[] convertLongBE(long v) {
      byte[] bytes = new byte[8];
      int index=0;
      bytes[index++] = (byte)((long)v >> 56);
      bytes[index++] = (byte)((long)v >> 48);
      bytes[index++] = (byte)((long)v >> 40);
      bytes[index++] = (byte)((long)v >> 32);
      bytes[index++] = (byte)((long)v >> 24);
      bytes[index++] = (byte)((long)v >> 16);
      bytes[index++] = (byte)((long)v >> 8);
      bytes[index] = (byte)((long)v);
      return bytes;
  } 
}
