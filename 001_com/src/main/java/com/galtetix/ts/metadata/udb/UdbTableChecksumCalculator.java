/*
 * Computes a CRC32 fingerprint of a UDB table. The name is first resolved to its base table, then
 * the history table's full name is added if one exists, then each column's name, datatype id,
 * size, scale and nullability. Lookup failures are traced and ignored, but a failure reading
 * columns returns -1. The compatible checksum delegates to the full one.
 */
package com.galtetix.ts.metadata.udb;

import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.CRC32;

/**
 * Class UdbTableChecksumCalculator
 * 
 */
public class UdbTableChecksumCalculator extends TableChecksumCalculator {

    public UdbTableChecksumCalculator(){
    }
    
    /**
     * Calculate full table checksum
     */
    protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName){
      CRC32     crc = new CRC32();
      DbTableName baseTable = null;
      try {
        // If this throws or returns null, the name passed in is used unchanged.
        baseTable = TsUdbEnvironment.getBaseTable(dbConnection, dbTableName.getSchemaName(), dbTableName.getTableName());
      } catch (EnvironmentUserException e) {
        Trace.traceAlways(e);
      } catch (SQLException e) {
        Trace.traceAlways(e);
      } 
      if (baseTable != null)
      {
    	  // Reassigned so that the history lookup and the column read below both use the base
    	  // table.
    	  dbTableName = baseTable;
      }
		DbTableName historyTable = null;
		try {
			historyTable = TsUdbEnvironment.getHistoryTable(dbConnection,
					dbTableName.getSchemaName(), dbTableName.getTableName());
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
		} catch (SQLException e) {
			Trace.traceAlways(e);
		}
		if (historyTable != null)
		{
			// Linking or changing a history table alters the checksum even when the columns are
			// identical.
			crc.update(convert(historyTable.getFullTableName()));
		}
		ResultSet resultSet = null;
      try{
        resultSet = getColumnsMetadata(dbConnection, dbTableName);
        while(resultSet.next())
          addDescribeRelatedInfoToCrc(crc, resultSet);
      }catch (SQLException e){
        Trace.trace(e);
        // -1 cannot collide with a real result, since CRC32 values lie between 0 and 2^32-1.
        return -1;
      }finally{
        DbUtils.closeResultSet(resultSet);
      }
      return crc.getValue();
    }

    /**
     * If we have compatible metadata, just use table checksum as is.
     */
    protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection, DbTableName dbTableName){
      return calculateFullTableChecksum(dbConnection, dbTableName);
    }

    /**
     * Overrides the inherited per-column hashing so that character-like types contribute their
     * octet length.
     */
    protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column) throws SQLException {
      crc.update(convert(column.getString("COLUMN_NAME")));
      int id = TsDatatypeRegistry.getDatatypeForColumnDef(column).getId();
      // CRC32.update(int) adds only the low eight bits, so ids that differ by a multiple of 256
      // contribute the same byte.
      crc.update(id);
      // for these datatype ids the octet length is used instead of the column size
      if ((id != 21) &&
          (id != 22) &&
          (id != 23) &&
          (id != 1) &&
          (id != 36) &&
          (id != 37))
        crc.update(convert(column.getString("COLUMN_SIZE")));
      else 
        crc.update(convert(column.getString("CHAR_OCTET_LENGTH")));
      // Scale and nullability are added after the size so that all five fields feed the CRC in a
      // fixed order.
      crc.update(convert(column.getString("DECIMAL_DIGITS")));
      crc.update(convert(column.getString("NULLABLE")));
    }
}
