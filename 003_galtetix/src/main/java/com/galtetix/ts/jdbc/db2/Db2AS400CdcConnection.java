/*
 * Wraps a DB2 AS/400 JDBC connection, supplying DB2 wrappers for statements and prepared
 * statements and the AS/400 metadata variant through the delegate_new overrides. The constructor
 * hands the raw connection to CdcConnection, then sets a DB2 error filter before tracing the open.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DB2 AS/400 connection class
 * 
 * 
 */
public class Db2AS400CdcConnection extends CdcConnection
{

  /**
   * Create an instance of Db2AS400CdcConnection
   * 
   * @param con
   * @param connectionName
   */
  public Db2AS400CdcConnection( Connection con, String connectionName )
  {
    super( con, connectionName );

    // Fixed to the DB2 filter rather than taken from SqlErrorFilter.getFilter(), so duplicate-key
    // checks follow DB2 codes whatever the current product is.
    this.sqlErrFilter = new Db2SqlErrorFilter();

    trace( "open" );
  }

  @Override
  protected String getConnectionId()
  {
    // Built from hashCode(), so two connections are not guaranteed distinct ids.
    return String.valueOf( hashCode() );
  }

  @Override
  protected CdcDatabaseMetaData delegate_new_DatabaseMetaData( DatabaseMetaData dbmd ) throws SQLException
  {
    return new Db2AS400CdcDatabaseMetaData( this, dbmd );
  }

  @Override
  protected CdcPreparedStatement delegate_new_PreparedStatement( PreparedStatement pstmt, String statement )
      throws SQLException
  {
    return new Db2CdcPreparedStatement( this, pstmt, statement );
  }

  @Override
  protected CdcStatement delegate_new_Statement( Statement stmt ) throws SQLException
  {
    return new Db2CdcStatement( this, stmt );
  }

}
