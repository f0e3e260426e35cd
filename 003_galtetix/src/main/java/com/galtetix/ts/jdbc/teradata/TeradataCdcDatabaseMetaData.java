package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TeradataCdcDatabaseMetaData extends CdcDatabaseMetaData {

    public TeradataCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
        super(connection, delegate);
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet delegate) {
       // Result sets created here have no owning statement.
       return new TeradataCdcResultSet(null, delegate);
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbc.CdcDatabaseMetaData#getTables(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String[])
     */
    @Override
    public CdcResultSet getTables(String catalog, String schemaPattern,
            String tableNamePattern, String[] types) throws SQLException {

        // Table listings use a dedicated result set type rather than the generic one.
        return new TeradataCdcTablesResultSet(null,
                delegate.getTables(catalog, schemaPattern, tableNamePattern,
                        types));
    }

   /**
    * Get the primary key column information.
    *
    * @return a ResultSet with the results of the action, or null if the driver returned none.
    */
   @Override
   public CdcResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
      ResultSet delegateRS = delegate.getPrimaryKeys(catalog, schema, table);
      // A null from the driver is passed through as null rather than wrapped.
      return (delegateRS == null)
       ? null
       : new TeradataCdcMetadataResultSet(null, delegateRS);
   }

   /**
    * Get the schema names.
    *
    * @return a ResultSet with the results of the action, or null if the driver returned none.
    */
   @Override
   public CdcResultSet getSchemas() throws SQLException {
      ResultSet delegateRS = delegate.getSchemas();
      return (delegateRS == null)
       ? null
       : new TeradataCdcMetadataResultSet(null, delegateRS);
   }

   @Override
   public CdcResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
    boolean approximate) throws SQLException {
      // Index info is not fetched from the driver's getIndexInfo; unique and approximate are not
      // used, and the set is built from catalog, schema and table.
      return new TeradataCdcIndexInfoResultSet(this, catalog, schema, table);
   }
}
