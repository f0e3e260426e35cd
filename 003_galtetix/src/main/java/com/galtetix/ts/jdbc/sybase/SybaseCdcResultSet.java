package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Sybase-specific implementation of ResultSet, which returns the
 * Sybase-specific result set metadata.
 */
public class SybaseCdcResultSet extends CdcResultSet {

    /**
     * Creates a new SybaseCdcResultSet to wrap the database-specific ResultSet.
     *
     * @param statement
     * @param delegate
     */
    public SybaseCdcResultSet(CdcStatement statement, ResultSet delegate) {
        // The statement may be null; the prepared-statement and column-listing paths in this
        // package create sets without one.
        super(statement, delegate);
    }

   /**
    * Return the SybaseCdcResultSetMetaData.
    *
    * @return a SybaseCdcResultSetMetaData
    * @throws SQLException
    */
   @Override
   protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData originMD) throws SQLException {
      // Metadata from this set reports column labels as column names.
      return new SybaseCdcResultSetMetaData(originMD);
   }

}
