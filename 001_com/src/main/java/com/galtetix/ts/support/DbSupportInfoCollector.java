package com.galtetix.ts.support;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This abstract class represents a base functionality of the support info collectors for the customer database. The main
 * {@link SupportInfoCollector} module delegates the collection tasks to this class depending on the
 * customer database type.
 *
 */
abstract class DbSupportInfoCollector
{
   /**
    * The main collector owns the zip stream, the text writers and the error reporting. Collectors
    * for each database type plug in through the abstract methods, and every entry written here
    * goes into the main collector's archive.
    */
   private final SupportInfoCollector supportInfoCollector;

   /**
    * Constructor
    *
    * @param supportInfoCollector the main support info collector module
    */
   protected DbSupportInfoCollector( SupportInfoCollector supportInfoCollector )
   {
      this.supportInfoCollector = supportInfoCollector;
   }

   /**
    * Process an exception caught by the collector
    *
    * @param exception exception caught by the collector
    */
   protected final void processException( Throwable exception )
   {
      // Failures are passed to the main collector instead of being thrown, so one failing step
      // does not end the whole collection.
      supportInfoCollector.processException( exception );

   }

   /**
    * Collects database-specific configuration in the zip file for further processing.
    *
    * @param connection connection to the customer database
    * @param dbName     name of the databases
    */
   protected final void collectCustomerDbConfigInfo( Connection connection, String dbName )
   {
      try {
         // The database name is joined to "db_config.txt" with no separator, so "sales" gives the
         // entry "salesdb_config.txt". Unlike the other entries, the name starts with the database
         // name.
         getZipOutputStream().putNextEntry( new ZipEntry( dbName + "db_config.txt" ));
         PrintWriter printWriter = createPrintWriter();
         
         // The JDBC version and the environment steps catch their own errors, so a failure there
         // does not stop the later steps. An exception from the abstract steps ends the whole
         // entry, and the remaining steps are skipped.
         collectDatabaseVersionFromJdbcDriver( connection, printWriter );
         collectNativeDatabaseVersion( connection, printWriter );
         collectDbEnvironment( connection, dbName, printWriter );
         collectDbEncoding( connection, printWriter );
         collectDbTimeZone( connection, printWriter );
         collectDbConfig( connection, printWriter );
         
         // The writer writes into the archive, so it is flushed before closeEntry; otherwise
         // buffered text would not end up in this entry.
         printWriter.flush();
         getZipOutputStream().closeEntry();
      }
      catch ( SQLException e ) {
         processException( e );
      }
      catch ( IOException e ) {
         processException( e );
      }
      catch ( EnvironmentUserException e ) {
         processException( e );
      }
   }
   
   /**
    * Collects basic environment info on the DB: encoding, national encoding, service name, NCHAR size, system time zone
    *
    * @param connection connection to the customer database
    * @param dbName     name of the databases
    * @param printWriter print writer to which the information is written
    */
   private void collectDbEnvironment( Connection connection, String dbName, PrintWriter printWriter )
   {
      try {
         printWriter.println( "Database: " + dbName );
         
         // A fresh empty list is passed on each call and dropped afterwards, so nothing the
         // environment adds to it is kept or printed.
         String dbEncoding = TsEnvironment.getEnvironment().getDbEncoding( connection, new ArrayList<>() );
         printWriter.println( "TsEnvironment.getDbEncoding() returned: " + dbEncoding );

         String dbNationalEncoding = TsEnvironment.getEnvironment().getDbNationalEncoding( connection, new ArrayList<>() );
         printWriter.println( "TsEnvironment.getDbNationalEncoding() returned: " + dbNationalEncoding );

         String dbServiceName = TsEnvironment.getEnvironment().getDbServiceName( connection );
         printWriter.println( "TsEnvironment.getDbServiceName() returned: " + dbServiceName );
         
         int dbNCharSize = TsEnvironment.getEnvironment().getDbNCharSize( connection );
         printWriter.println( "TsEnvironment.getDbNCharSize() returned: " + dbNCharSize );
         
         
         TimeZone dbSystemTimeZone = TsEnvironment.getEnvironment().getDbSystemTimeZone( connection );
         printWriter.println( "TsEnvironment.getDbSystemTimeZone() returned: " + dbSystemTimeZone );

         // The blank line separates this block from the output of the next step in the same entry.
         printWriter.println();
      } 
      catch ( EnvironmentUserException e ) {
         processException( e );
      }
      catch ( SQLException e ) {
         processException( e );
      }
   }

   /**
    * Override this method to retrieve the database-specific configuration parameters.
    *
    * @param connection connection to the customer database
    * @throws SQLException if a database error occurs while collecting configuration info
    */
   protected abstract void collectDbConfig( Connection connection, PrintWriter printWriter )
      throws SQLException, IOException;
   
   /**
    * Override this method to call SELECT queries that return information on existing database connections.
    *
    * @param connection connection to the customer database
    * @throws SQLException if a database error occurs while collecting configuration info
    */
   protected abstract void collectDbConnections( Connection connection, PrintWriter printWriter )
      throws SQLException, IOException;
   
   /**
    * Override this method to retrieve the value of the server time zone.
    *
    * @param connection    connection to the server
    * @param printWriter   print writer to which the time zone is written as well.
    *
    * @throws SQLException if a database error occurs while determining time zone.
    */
   protected abstract void collectDbTimeZone( Connection connection, PrintWriter printWriter )
      throws SQLException;

   /**
    * Override this method to retrieve the value of the character encoding used by the DBMS.
    *
    * @param connection  connection to the server
    * @param printWriter reference to the printer stream, in to which the values are written
    * @throws SQLException              if a database error occurs while determining character encoding.
    * @throws EnvironmentUserException   if the character encoding is not supported by the environment
    */
   protected abstract void collectDbEncoding( Connection connection, PrintWriter printWriter )
      throws SQLException, EnvironmentUserException;

   /**
    * Override this method to retrieve the version of the customer database in a way that is specific to the
    * particular customer database type.
    *
    * @param connection connection to the customer database
    * @param printWriter print writer to which the version is written
    * @throws SQLException if a database error occurs while collecting configuration info
    */
   protected abstract void collectNativeDatabaseVersion( Connection connection, PrintWriter printWriter )
      throws SQLException, IOException;

   /**
    * Retrieves the version of a database as extracted by the JDBC driver.
    *
    * @param connection    connection to the customer database
    * @param printWriter      print writer
    */
   private void collectDatabaseVersionFromJdbcDriver( Connection connection, PrintWriter printWriter )
   {
      try {
         DatabaseMetaData metaData = connection.getMetaData();
         printWriter.println( "DatabaseMetaData.getDatabaseMajorVersion() returned: " + metaData.getDatabaseMajorVersion() );
         printWriter.println( "DatabaseMetaData.getDatabaseMinorVersion() returned: " + metaData.getDatabaseMinorVersion() );
         printWriter.println( "DatabaseMetaData.getDatabaseProductName() returned: " + metaData.getDatabaseProductName() );
         printWriter.println( "DatabaseMetaData.getDatabaseProductVersion() returned: " + metaData.getDatabaseProductVersion() );
         printWriter.println( "DatabaseMetaData.getDriverMajorVersion() returned: " + metaData.getDriverMajorVersion() );
         printWriter.println( "DatabaseMetaData.getDriverMinorVersion() returned: " + metaData.getDriverMinorVersion() );
         printWriter.println( "DatabaseMetaData.getDriverName() returned: " + metaData.getDriverName() );
         printWriter.println( "DatabaseMetaData.getDriverVersion() returned: " + metaData.getDriverVersion() );
         printWriter.println( "DatabaseMetaData.getJDBCMajorVersion() returned: " + metaData.getJDBCMajorVersion() );
         printWriter.println( "DatabaseMetaData.getJDBCMinorVersion() returned: " + metaData.getJDBCMinorVersion() );
         printWriter.println();
      }
      catch ( SQLException e ) {
         processException( e );
      }
   }

   /**
    * Opens a connection to the customer database
    *
    * @param customerDatabaseParams db parameters             
    * @return opened connection to the customer database or null if no database parameters are given; in the latter
    *         case, a message is registered with the collector
    * @throws SQLException if a database error occurs while opening a connection to the customer database
    * @throws EnvironmentUserException if the connection cannot be opened by the environment
    */
   private Connection openDbConnection( CustomerDatabaseParams customerDatabaseParams )
      throws SQLException, EnvironmentUserException
   {
      // A null parameter set yields null and a message to the collector instead of an exception.
      // Every caller must check for null before using the connection. A non-null connection
      // belongs to the caller, which closes it.
      if ( customerDatabaseParams != null ) {
         return TsEnvironment.getEnvironment()
                                              .openCustomerDatabaseConnection( customerDatabaseParams, "Support info collector" );
      }
      else
         processException( "Customer database info collection is skipped because customer database has not been defined yet." );

      return null;
   }

   /**
    * Run queries on TS-created tables in the databases
    *
    * @param connection the connection to the customer database
    * @param dbName     name of the database
    */
   protected final void collectMetadataInCustomerDb( Connection connection, String dbName )
   {
      try {
         CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
                                                                       .getCustomerDatabaseParamsMap()
                                                                       .get( dbName );
         getZipOutputStream().putNextEntry( new ZipEntry( "cust_md_" + dbName + ".txt" ));
         PrintWriter printWriter = createPrintWriter();
         
         String escapedSchema = DbUtils.escapeSchema( customerDatabaseParams.getSchema(), customerDatabaseParams.getName() );
         String query = null;
         
         CachedDatabaseMetadata cachedDatabaseMetadata = 
               TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
         
         // When the database supports neither schemas nor catalogs, the table name is used
         // unqualified. Otherwise it is prefixed with the escaped configured schema and a dot.
         if ( !cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog() ) {
            // Under SQL comparison rules, "PROP <> 'INSTALLUSER'" also leaves out rows whose PROP
            // is NULL, not only the INSTALLUSER row.
            query = "select * from TS_AUTH " +
                    "where PROP <> 'INSTALLUSER'";         
         }
         else {
            query = "select * from " + escapedSchema + ".TS_AUTH " +
            "where PROP <> 'INSTALLUSER'";
         }
         
         printQuery( printWriter, connection, query );
         
         // The bookmark table is queried only when TransformationServerProduct.isNetezzaDR() is
         // false; otherwise the entry holds only the TS_AUTH output.
         if ( !TransformationServerProduct.isNetezzaDR() ) 
         {
            final DbTableName bookmarkTable = TsEnvironment.getEnvironment().getBookmarkTable( customerDatabaseParams );
         
            if ( !cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog() ) {
               query = "select * from " + bookmarkTable.getTableName();
            }
            else {
               // Only the table name of the bookmark table is used, and it is qualified with the
               // configured schema, not with the schema held by the DbTableName.
               query = "select * from " + escapedSchema + "." + bookmarkTable.getTableName();
            }
            
            printQuery( printWriter, connection, query );
         }
         printWriter.flush();
         getZipOutputStream().closeEntry();
      }
      catch ( IOException e ) {
         processException( e );
      }
   }

   /**
    * Process exception String by the collector.
    *
    * @param exceptionMessage String describing exception that needs to be processed
    */
   protected final void processException( String exceptionMessage )
   {
      supportInfoCollector.processException( exceptionMessage );

   }

   /**
    * Returns the database version in the form "major.minor".
    *
    * @param connection the connection to the database
    * @return the database major and minor version as reported by DatabaseMetaData, separated by a dot
    * @throws SQLException if a database error occurs while getting information on database
    */
   private String getJiraDbVersion( Connection connection )
      throws SQLException
   {
      // This builds "major.minor" from the driver's values, for example 12 and 1 give "12.1".
      return connection.getMetaData().getDatabaseMajorVersion() + "." + connection.getMetaData().getDatabaseMinorVersion();
   }

   /**
    * Returns OutputStream to be used by support info collector for generating data archive.
    *
    * @return OutputStream to be used by support info collector for generating data archive
    */
   protected final ZipOutputStream getZipOutputStream()
   {
      // The zip stream is shared with the main collector and holds one open entry at a time, so
      // each entry is closed before the next putNextEntry.
      return supportInfoCollector.getZipOutputStream();
   }

   /**
    * Returns print writer to be used by support info collector for writing text data to the archive.
    *
    * @return print writer to be used by the collector for writing text data to the archive
    * @throws UnsupportedEncodingException if the required encoding is not supported by the system
    */
   protected final PrintWriter createPrintWriter()
      throws UnsupportedEncodingException
   {
      return supportInfoCollector.createPrintWriter();
   }

   /**
    * Print SQL query result to the specified print writer
    *
    * @param  printWriter      print writer to which the query result will be written
    * @param  connection       connection to use to execute the query
    * @param  query            the sql query
    */
   protected final  void printQuery( PrintWriter printWriter, Connection connection, String query )
   {
      Statement stm = null;
      
      printWriter.println( "Executing query: " + query );
      ResultSet resultSet = null;
      try {
         stm = connection.createStatement();
         // execute() returns true only when the first result is a ResultSet. For statements that
         // return an update count, nothing besides the query text and a blank line is written.
         if ( stm.execute( query )) {
            resultSet = stm.getResultSet();
            boolean headerPrinted = false;
            // The header is printed lazily from the first row, so an empty result set produces no
            // column names at all.
            while ( resultSet.next() ) {
               if ( !headerPrinted ) {
                  printHeader( printWriter, resultSet );
                  headerPrinted = true;
               }
               printRow( printWriter, resultSet );
            }
         }
      }
      catch ( SQLException e ) {
         processException( e );
      }
      finally {
         // These run even when the query fails, so the statement and result set are released. The
         // trailing blank line keeps the output of consecutive queries separated. SQL errors are
         // passed to the collector instead of being thrown, so the next query still runs.
         DbUtils.closeResultSet( resultSet );
         DbUtils.closeStatement( stm );
         printWriter.println();
      }
   }

   /**
    * Prints the current row of the result set to the specified print writer; binary values are printed in hex
    *
    * @param printWriter print writer to which the row will be written
    * @param resultSet  JDBC result set to process
    *
    * @throws SQLException if a database error occurs while printing row to the results file
    */
   protected final void printRow( PrintWriter printWriter, ResultSet resultSet )
      throws SQLException
   {
      int columnCount = resultSet.getMetaData().getColumnCount();
      for ( int i = 0; i < columnCount; i++ ) {
         // JDBC column indexes start at 1, so index i + 1 reads the i-th column. A null value is
         // printed as "null" by PrintWriter.print(Object).
         Object columnValue = resultSet.getObject( i + 1 );
         if ( columnValue instanceof byte[] ) {
            printWriter.print( "0x" );
            for ( byte byteValue : (byte[])columnValue ) {
               // Java bytes are signed, so masking with 255 turns them into 0 to 255.
               // Integer.toHexString drops leading zeros, so values below 16 get an explicit "0"
               // to keep two digits per byte. For example the bytes 0x0A and 0xFF print as
               // "0x0aff", always in lower case.
               int unsignedValue = byteValue & 255;
               if ( unsignedValue < 16 )
                  printWriter.print( "0" );
               printWriter.print( Integer.toHexString( unsignedValue ) );
            }
         }
         else
            printWriter.print( columnValue );
         // A tab follows every value, including the last one, so each line ends in a tab before
         // the line break. This keeps rows aligned with the header, which uses the same layout.
         printWriter.print( "\t" );
      }
      printWriter.println();
   }

   /**
    * Prints header for the result set to the specified print writer
    *
    * @param printWriter print writer to which the header will be written
    * @param resultSet  JDBC result set to process
    *
    * @throws SQLException if a database error occurs while printing heading to the results file
    */
   protected final void printHeader( PrintWriter printWriter, ResultSet resultSet )
      throws SQLException
   {
      ResultSetMetaData metadata = resultSet.getMetaData();
      int columns = metadata.getColumnCount();
      for ( int i = 0; i < columns; i++ ) {
         // Like the rows, the header uses 1-based column indexes and a tab after every name.
         String columnName = metadata.getColumnName( i + 1 );
         printWriter.print( columnName );
         printWriter.print( "\t" );
      }
      printWriter.println();
   }

   /**
    * Executes native command and writes out results to common archive
    *
    * @param nativeCommand          the native command to execute
    * @param printWriter            print writer to write the error data to
    * @throws IOException           if an I/O error occurs while executing native command
    */
   protected final void runNativeCommand( String[] nativeCommand, PrintWriter printWriter )
      throws IOException
   {
      supportInfoCollector.runNativeCommand( nativeCommand, null, printWriter );
   }

   /**
    * Collects database-specific connection status in the zip file for further processing.
    *
    * @param connection    connection to the customer database
    * @param dbName        name of the db
    */
   public void collectDbConnectionInfo( Connection connection, String dbName )
   {
      try {
         // The entry name is "db_connection_" plus the database name, so each database needs a
         // distinct name to avoid duplicate zip entries.
         getZipOutputStream().putNextEntry( new ZipEntry( "db_connection_" + dbName + ".txt"  ));
         PrintWriter printWriter = createPrintWriter();
         
         collectDbConnections( connection, printWriter );
         
         printWriter.flush();
         getZipOutputStream().closeEntry();

      }
      catch ( SQLException e ) {
         processException( e );
      }
      catch ( IOException e ) {
         processException( e );
      }
   }

   /**
    * Collect table-specific metadata and puts it in the zip file for further processing. The table data is collected
    * for a given customer database/schema/table combination.
    *
    * @param tablesInCatalog map of tables organized according to their corresponding customer databases
    * @param printWriter print writer to which the information is written
    */
   protected void collectTableInfo( Map<String, HashSet<DbTableName>> tablesInCatalog, PrintWriter printWriter )
   {
      Set<Map.Entry<String, HashSet<DbTableName>>> entrySet = tablesInCatalog.entrySet();
      for ( Map.Entry<String, HashSet<DbTableName>> entry : entrySet ) {
         Connection connection = null;
         try {
            String dbName = entry.getKey();
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb( dbName );
            // Each database in the map gets its own connection, which is closed in the finally
            // block even when collection fails. An error in one database is reported and the loop
            // moves on to the next.
            connection = openDbConnection( customerDatabaseParams );
            if ( connection != null ) {
               collectJdbcTableInfo( dbName, connection, entry.getValue(), printWriter );
               // tablesInCatalog.get(dbName) is the same set as entry.getValue(). JDBC metadata is
               // always written before the database-specific table info.
               collectNativeTableInfo( connection, tablesInCatalog.get( dbName ), printWriter, customerDatabaseParams );
            }
         }
         catch ( EnvironmentUserException e ) {
            processException( e );
         }
         catch ( SQLException e ) {
            processException( e );
         }
         catch ( IOException e ) {
            processException( e );
         }
         finally {
            DbUtils.closeConnection( connection );
         }
      }
   }

   /**
    * Override this method to collect table information specific to the type of customer  database.
    *
    * @param connection        connection to the customer database
    * @param tablesInCatalog          set of the tables that are associated with the specified connection
    * @param printWriter print writer to which the information is written
    * @param customerDatabaseParams parameters of the customer database
    * @throws SQLException if a database error occurs while collecting table-specific metadata
    */
   protected abstract void collectNativeTableInfo( Connection connection, HashSet<DbTableName> tablesInCatalog,
                                                   PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams )
      throws SQLException, IOException;

   /**
    * Collect JDBC table information about columns and indexes defined for the specified catalog name.
    *
    * @param dbName           name of the catalog
    * @param connection       connection that is associated with the specified catalog name
    * @param tablesInDb tables in the specified database
    * @param printWriter print writer to which the information is written
    * @throws SQLException if a database error occurs while collecting table-specific metadata
    */
   private void collectJdbcTableInfo( String dbName, Connection connection, HashSet<DbTableName> tablesInDb,
                                      PrintWriter printWriter )
      throws SQLException
   {
      DatabaseMetaData databaseMetaData = connection.getMetaData();
      // The catalog, schema and table patterns are all null or "%", so the driver returns the
      // columns of every table the connection can see. The rows are narrowed to the requested
      // tables on the client side in printQuery, which can be slow on large databases.
      printQuery( tablesInDb, "DatabaseMetaData.getColumns()", 
            databaseMetaData.getColumns( null, null, "%", "%"), dbName, "TABLE_SCHEM", "TABLE_NAME", printWriter );

      printJdbcIndexes( tablesInDb, printWriter, databaseMetaData );
   }

   /**
    * Prints JDBC indexes for the given list of tables. The output is restricted to the first 99 tables in the
    * given set.
    *
    * @param tablesInDb   set of DB tables the information on which needs to be printed
    * @param printWriter  print writer to print the results to
    * @param databaseMetaData metadata of the database the tables belong to
    *
    * @throws SQLException if a database error occurs while reading from the system metadata
    */
   private void printJdbcIndexes( HashSet<DbTableName> tablesInDb, PrintWriter printWriter,
                                  DatabaseMetaData databaseMetaData )
      throws SQLException
   {
      printWriter.println( "Executing DatabaseMetaData.getIndexInfo(): " );

      int count = 0;
      // Tables with no index rows add nothing to the output, not even a header.
      boolean headerPrinted = false;
      for (DbTableName dbTableName : tablesInDb) {
         // The counter is incremented before the check, so the loop stops on the 100th table. At
         // most 99 tables are queried and the message reports 99. The message appears only when
         // the set holds 100 or more tables; with exactly 99 nothing extra is printed.
         if ( ++count >= 100 ) {
            printWriter.println();
            printWriter.println( "The number of tables processed were limited to " + ( count - 1 ) );
            break;
         }
         // With unique set to false, getIndexInfo returns all indexes, not only unique ones. With
         // approximate set to false, the driver is asked for exact statistics.
         ResultSet resultSet = databaseMetaData.getIndexInfo( null, dbTableName.getSchemaName(), dbTableName.getTableName(),
               false, false );
         while ( resultSet.next() ) {
            // The header is shared by all tables: it is printed once, from the first table that
            // has any index rows.
            if ( !headerPrinted ) {
               printHeader( printWriter, resultSet );
               headerPrinted = true;
            }
            printRow( printWriter, resultSet );
         }
         resultSet.close();
      }
      printWriter.println();
   }

   /**
    * Prints results of the specified query restricted to the database/table specified at the respective columns.
    *
    * @param  tablesInDb   tables to process
    * @param  queryName    query that is executed
    * @param  resultSet    result of the query to be processed
    * @param  dbName       database name used to match the query results
    * @param  schemaColumn name of the column that contains schema name
    * @param  tableColumn  name of the column that contains table name
    * @param  printWriter  reference to the print writer that will print result messages
    *
    * @throws SQLException if a database error occurs while executing the query
    */
   protected final void printQuery( HashSet<DbTableName> tablesInDb, String queryName, ResultSet resultSet,
                                    String dbName, String schemaColumn, String tableColumn, PrintWriter printWriter )
      throws SQLException
   {
      printWriter.println( "Executing " + queryName + ": " );
      boolean headerPrinted = false;
      while ( resultSet.next() ) {
         // Rows whose database, schema and table do not form an entry of tablesInDb are skipped.
         // The header is printed only before the first matching row, so when nothing matches, the
         // output is just the "Executing" line and a blank line.
         if ( !tableInCatalog( tablesInDb, resultSet, dbName, schemaColumn, tableColumn )) {
            continue;
         }
         if ( !headerPrinted ) {
            printHeader( printWriter, resultSet );
            headerPrinted = true;
         }
         printRow( printWriter, resultSet );
      }
      printWriter.println();
      resultSet.close();
   }

   /**
    * Prints the results of a query, limited to the first 99 rows
    *
    * @param  queryName  name of the query that is executed
    * @param  resultSet  result of the query being executed
    * @param  printWriter        reference to the print writer that will print result messages
    *
    * @throws SQLException if a database error occurs while executing the query
    */
   protected final void printQuery( String queryName, ResultSet resultSet, PrintWriter printWriter )
      throws SQLException
   {
      int count = 0;
      printWriter.println( "Executing " + queryName + ": " );
      boolean headerPrinted = false;
      while ( resultSet.next() ) {
         // The same cap as for indexes applies: the 100th row is fetched by next() but never
         // printed, so at most 99 rows are written and the message reports 99. The message is
         // printed only when at least 100 rows exist.
         if ( ++count >= 100 ) {
            printWriter.println();
            printWriter.println( "The number of entries processed were limited to " + ( count - 1 ) );
            break;
         }
         if ( !headerPrinted ) {
            printHeader( printWriter, resultSet );
            headerPrinted = true;
         }
         printRow( printWriter, resultSet );
      }
      printWriter.println();
      resultSet.close();
   }

   /**
    * Checks whether a particular row in a result set refers to one of the tables in the specified set
    *
    * @param tablesInDb   set of tables to check
    * @param resultSet    result set current row of which will be checked
    * @param dbName       name of the table's database
    * @param schemaColumn name of the column that contains a schema name of the table to be retrieved from the result set
    * @param tableColumn  name of the column that contains the table name to be retrieved from the result set
    * @return true if table whose database/schema/table name is specified in the given result set is one of the tables
    *         in the specified set. False otherwise
    * @throws SQLException if a database error occurs while reading database names from the result set
    */
   private boolean tableInCatalog( HashSet<DbTableName> tablesInDb, ResultSet resultSet, String dbName,
                                   String schemaColumn, String tableColumn )
      throws SQLException
   {
      // A row counts only if the DbTableName built from dbName and the row's schema and table
      // columns is contained in the set. The column names must be those the result set actually
      // uses, for example "TABLE_SCHEM" and "TABLE_NAME" for DatabaseMetaData.getColumns().
      DbTableName tableName = DbTableName.getDbTableName( dbName,
                                                          resultSet.getString( schemaColumn ),
                                                          resultSet.getString( tableColumn ) );

      return tablesInDb.contains( tableName );
   }
   
   /**
    *  Prints CustomerDb Database Metadata
    * @param connection connection to the customer database
    * @param dbName name of the database
    */
   public void collectCustomerDbDatabaseMetadata( Connection connection, String dbName )
   {
      try {
         getZipOutputStream().putNextEntry( new ZipEntry( "database_metadata_" + dbName + ".txt" ));
         PrintWriter printWriter = createPrintWriter();
         
         DatabaseMetaData metaData = connection.getMetaData();
         
         //Not all ones are collected; only the ones that presumably are relevant for database info
         printWriter.println( "Database Metadata JDBC information" );
         printWriter.println( "metaData.getCatalogSeparator()       " + metaData.getCatalogSeparator() );
         printWriter.println( "metaData.getCatalogTerm()            " + metaData.getCatalogTerm() );
         printWriter.println( "metaData.getDatabaseMajorVersion()   " + metaData.getDatabaseMajorVersion() );
         printWriter.println( "metaData.getDatabaseMinorVersion()   " + metaData.getDatabaseMinorVersion() );
         printWriter.println( "metaData.getDatabaseProductName()    " + metaData.getDatabaseProductName() );
         printWriter.println( "metaData.getDatabaseProductVersion() " + metaData.getDatabaseProductVersion() );
         // This prints the int constant of java.sql.Connection: 0 NONE, 1 READ_UNCOMMITTED, 2
         // READ_COMMITTED, 4 REPEATABLE_READ, 8 SERIALIZABLE.
         printWriter.println( "metaData.getDefaultTransactionIsolation() " + metaData.getDefaultTransactionIsolation() );
         printWriter.println( "metaData.getDriverMajorVersion()     " + metaData.getDriverMajorVersion() );
         printWriter.println( "metaData.getDriverMinorVersion()     " + metaData.getDriverMinorVersion() );
         printWriter.println( "metaData.getDriverName()            " + metaData.getDriverName() );
         printWriter.println( "metaData.getDriverVersion()         " + metaData.getDriverVersion() );
         printWriter.println( "metaData.getExtraNameCharacters()   " + metaData.getExtraNameCharacters() );
         printWriter.println( "metaData.getIdentifierQuoteString() " + metaData.getIdentifierQuoteString() );
         printWriter.println( "metaData.getJDBCMajorVersion()      " + metaData.getJDBCMajorVersion() );
         printWriter.println( "metaData.getJDBCMinorVersion()      " + metaData.getJDBCMinorVersion() );
         printWriter.println( "metaData.getMaxBinaryLiteralLength()" + metaData.getMaxBinaryLiteralLength() );
         printWriter.println( "metaData.getMaxCatalogNameLength()  " + metaData.getMaxCatalogNameLength() );
         printWriter.println( "metaData.getMaxCharLiteralLength()  " + metaData.getMaxCharLiteralLength() );
         printWriter.println( "metaData.getMaxColumnNameLength()   " + metaData.getMaxColumnNameLength() );
         printWriter.println( "metaData.getMaxColumnsInGroupBy()   " + metaData.getMaxColumnsInGroupBy() );
         printWriter.println( "metaData.getMaxColumnsInIndex()     " + metaData.getMaxColumnsInIndex() );
         printWriter.println( "metaData.getMaxColumnsInOrderBy()   " + metaData.getMaxColumnsInOrderBy() );
         printWriter.println( "metaData.getMaxColumnsInSelect()    " + metaData.getMaxColumnsInSelect() );
         printWriter.println( "metaData.getMaxColumnsInTable()     " + metaData.getMaxColumnsInTable() );
         printWriter.println( "metaData.getMaxConnections()        " + metaData.getMaxConnections() );
         printWriter.println( "metaData.getMaxCursorNameLength()   " + metaData.getMaxCursorNameLength() );
         printWriter.println( "metaData.getMaxIndexLength()        " + metaData.getMaxIndexLength() );
         printWriter.println( "metaData.getMaxProcedureNameLength()" + metaData.getMaxProcedureNameLength() );
         printWriter.println( "metaData.getMaxRowSize()            " + metaData.getMaxRowSize() );
         printWriter.println( "metaData.getMaxSchemaNameLength()   " + metaData.getMaxSchemaNameLength() );
         printWriter.println( "metaData.getMaxStatementLength()    " + metaData.getMaxStatementLength() );
         printWriter.println( "metaData.getMaxStatements()         " + metaData.getMaxStatements() );
         printWriter.println( "metaData.getMaxTableNameLength()    " + metaData.getMaxTableNameLength() );
         printWriter.println( "metaData.getMaxTablesInSelect()     " + metaData.getMaxTablesInSelect() );
         printWriter.println( "metaData.getMaxUserNameLength()     " + metaData.getMaxUserNameLength() );
         printWriter.println( "metaData.getNumericFunctions()      " + metaData.getNumericFunctions() );
         printWriter.println( "metaData.getProcedureTerm()         " + metaData.getProcedureTerm() );
         // This prints the ResultSet constant: 1 HOLD_CURSORS_OVER_COMMIT, 2
         // CLOSE_CURSORS_AT_COMMIT.
         printWriter.println( "metaData.getResultSetHoldability()  " + metaData.getResultSetHoldability() );
         printWriter.println( "metaData.getSchemaTerm()            " + metaData.getSchemaTerm() );
         printWriter.println( "metaData.getSearchStringEscape()    " + metaData.getSearchStringEscape() );
         printWriter.println( "metaData.getSQLKeywords()           " + metaData.getSQLKeywords() );
         // This prints the DatabaseMetaData constant: 1 sqlStateXOpen, 2 sqlStateSQL.
         printWriter.println( "metaData.getSQLStateType()          " + metaData.getSQLStateType() );
         printWriter.println( "metaData.getStringFunctions()       " + metaData.getStringFunctions() );
         printWriter.println( "metaData.getSystemFunctions()       " + metaData.getSystemFunctions() );
         printWriter.println( "metaData.getTimeDateFunctions()     " + metaData.getTimeDateFunctions() );
         printWriter.println( "metaData.getURL()                   " + metaData.getURL() );
         printWriter.println( "metaData.getUserName()              " + metaData.getUserName() );
         printWriter.println( "metaData.allProceduresAreCallable() " + metaData.allProceduresAreCallable() );
         printWriter.println( "metaData.allTablesAreSelectable()   " + metaData.allTablesAreSelectable() );
         printWriter.println( "metaData.dataDefinitionCausesTransactionCommit() " + metaData.dataDefinitionCausesTransactionCommit() );
         printWriter.println( "metaData.dataDefinitionIgnoredInTransactions() "   + metaData.dataDefinitionIgnoredInTransactions() );
         printWriter.println( "metaData.doesMaxRowSizeIncludeBlobs() "            + metaData.doesMaxRowSizeIncludeBlobs() );
         printWriter.println( "metaData.isCatalogAtStart()                       " + metaData.isCatalogAtStart() );
         printWriter.println( "metaData.isReadOnly()                             " + metaData.isReadOnly() );
         printWriter.println( "metaData.locatorsUpdateCopy()                     " + metaData.locatorsUpdateCopy() );
         printWriter.println( "metaData.nullPlusNonNullIsNull()                  " + metaData.nullPlusNonNullIsNull() );
         printWriter.println( "metaData.nullsAreSortedAtEnd()                    " + metaData.nullsAreSortedAtEnd() );
         printWriter.println( "metaData.nullsAreSortedAtStart()                  " + metaData.nullsAreSortedAtStart() );
         printWriter.println( "metaData.nullsAreSortedHigh()                     " + metaData.nullsAreSortedHigh() );
         printWriter.println( "metaData.nullsAreSortedLow()                      " + metaData.nullsAreSortedLow() );
         printWriter.println( "metaData.storesLowerCaseIdentifiers()             " + metaData.storesLowerCaseIdentifiers() );
         printWriter.println( "metaData.storesLowerCaseQuotedIdentifiers()       " + metaData.storesLowerCaseQuotedIdentifiers() );
         printWriter.println( "metaData.storesMixedCaseIdentifiers()             " + metaData.storesMixedCaseIdentifiers() );
         printWriter.println( "metaData.storesUpperCaseIdentifiers()             " + metaData.storesUpperCaseIdentifiers() );
         printWriter.println( "metaData.storesUpperCaseQuotedIdentifiers()       " + metaData.storesUpperCaseQuotedIdentifiers() );
         printWriter.println( "metaData.supportsAlterTableWithAddColumn()        " + metaData.supportsAlterTableWithAddColumn() );
         printWriter.println( "metaData.supportsAlterTableWithDropColumn()       " + metaData.supportsAlterTableWithDropColumn() );
         printWriter.println( "metaData.supportsANSI92EntryLevelSQL()            " + metaData.supportsANSI92EntryLevelSQL() );
         printWriter.println( "metaData.supportsANSI92FullSQL()                  " + metaData.supportsANSI92FullSQL() );
         printWriter.println( "metaData.supportsANSI92IntermediateSQL()          " + metaData.supportsANSI92IntermediateSQL() );
         printWriter.println( "metaData.supportsBatchUpdates()                   " + metaData.supportsBatchUpdates() );
         printWriter.println( "metaData.supportsCatalogsInDataManipulation()     " + metaData.supportsCatalogsInDataManipulation() );
         printWriter.println( "metaData.supportsCatalogsInIndexDefinitions()     " + metaData.supportsCatalogsInIndexDefinitions() );
         printWriter.println( "metaData.supportsCatalogsInPrivilegeDefinitions() " + metaData.supportsCatalogsInPrivilegeDefinitions() );
         printWriter.println( "metaData.supportsCatalogsInProcedureCalls()       " + metaData.supportsCatalogsInProcedureCalls() );
         printWriter.println( "metaData.supportsCatalogsInTableDefinitions()     " + metaData.supportsCatalogsInTableDefinitions() );
         printWriter.println( "metaData.supportsColumnAliasing()                 " + metaData.supportsColumnAliasing() );
         printWriter.println( "metaData.supportsConvert()                        " + metaData.supportsConvert() );
         printWriter.println( "metaData.supportsCoreSQLGrammar()                 " + metaData.supportsCoreSQLGrammar() );
         printWriter.println( "metaData.supportsCorrelatedSubqueries()           " + metaData.supportsCorrelatedSubqueries() );
         printWriter.println( "metaData.supportsDataDefinitionAndDataManipulationTransactions()" + metaData.supportsDataDefinitionAndDataManipulationTransactions() );
         printWriter.println( "metaData.supportsDataManipulationTransactionsOnly()" + metaData.supportsDataManipulationTransactionsOnly() );
         printWriter.println( "metaData.supportsDifferentTableCorrelationNames() " + metaData.supportsDifferentTableCorrelationNames() );
         printWriter.println( "metaData.supportsExpressionsInOrderBy()           " + metaData.supportsExpressionsInOrderBy() );
         printWriter.println( "metaData.supportsExpressionsInOrderBy()           " + metaData.supportsExpressionsInOrderBy() );
         printWriter.println( "metaData.supportsExtendedSQLGrammar()             " + metaData.supportsExtendedSQLGrammar() );
         printWriter.println( "metaData.supportsFullOuterJoins()                 " + metaData.supportsFullOuterJoins() );
         printWriter.println( "metaData.supportsGetGeneratedKeys()               " + metaData.supportsGetGeneratedKeys() );
         printWriter.println( "metaData.supportsGroupBy()                        " + metaData.supportsGroupBy() );
         printWriter.println( "metaData.supportsGroupByBeyondSelect()            " + metaData.supportsGroupByBeyondSelect() );
         printWriter.println( "metaData.supportsGroupByUnrelated()               " + metaData.supportsGroupByUnrelated() );
         printWriter.println( "metaData.supportsIntegrityEnhancementFacility()   " + metaData.supportsIntegrityEnhancementFacility() );
         printWriter.println( "metaData.supportsLikeEscapeClause()               " + metaData.supportsLikeEscapeClause() );
         printWriter.println( "metaData.supportsLimitedOuterJoins()              " + metaData.supportsLimitedOuterJoins() );
         printWriter.println( "metaData.supportsMinimumSQLGrammar()              " + metaData.supportsMinimumSQLGrammar() );
         printWriter.println( "metaData.supportsMixedCaseIdentifiers()           " + metaData.supportsMixedCaseIdentifiers() );
         printWriter.println( "metaData.supportsMultipleOpenResults()            " + metaData.supportsMultipleOpenResults() );
         printWriter.println( "metaData.supportsMultipleTransactions()           " + metaData.supportsMultipleTransactions() );
         printWriter.println( "metaData.supportsNamedParameters()                " + metaData.supportsNamedParameters() );
         printWriter.println( "metaData.supportsNonNullableColumns()             " + metaData.supportsNonNullableColumns() );
         printWriter.println( "metaData.supportsOpenCursorsAcrossCommit()        " + metaData.supportsOpenCursorsAcrossCommit() );
         printWriter.println( "metaData.supportsOpenCursorsAcrossRollback()      " + metaData.supportsOpenCursorsAcrossRollback() );
         printWriter.println( "metaData.supportsOpenStatementsAcrossCommit()     " + metaData.supportsOpenStatementsAcrossCommit() );
         printWriter.println( "metaData.supportsOpenStatementsAcrossRollback()   " + metaData.supportsOpenStatementsAcrossRollback() );
         printWriter.println( "metaData.supportsOrderByUnrelated()               " + metaData.supportsOrderByUnrelated() );
         printWriter.println( "metaData.supportsOuterJoins()                     " + metaData.supportsOuterJoins() );
         printWriter.println( "metaData.supportsPositionedDelete()               " + metaData.supportsPositionedDelete() );
         printWriter.println( "metaData.supportsPositionedUpdate()               " + metaData.supportsPositionedUpdate() );
         printWriter.println( "metaData.supportsSavepoints()                     " + metaData.supportsSavepoints() );
         printWriter.println( "metaData.supportsSchemasInDataManipulation()      " + metaData.supportsSchemasInDataManipulation() );
         printWriter.println( "metaData.supportsSchemasInIndexDefinitions()      " + metaData.supportsSchemasInIndexDefinitions() );
         printWriter.println( "metaData.supportsSchemasInPrivilegeDefinitions()  " + metaData.supportsSchemasInPrivilegeDefinitions() );
         printWriter.println( "metaData.supportsSchemasInProcedureCalls()        " + metaData.supportsSchemasInProcedureCalls() );
         printWriter.println( "metaData.supportsSchemasInTableDefinitions()      " + metaData.supportsSchemasInTableDefinitions() );
         printWriter.println( "metaData.supportsSelectForUpdate()                " + metaData.supportsSelectForUpdate() );
         printWriter.println( "metaData.supportsStatementPooling()               " + metaData.supportsStatementPooling() );
         printWriter.println( "metaData.supportsStoredProcedures()               " + metaData.supportsStoredProcedures() );
         printWriter.println( "metaData.supportsSubqueriesInComparisons()        " + metaData.supportsSubqueriesInComparisons() );
         printWriter.println( "metaData.supportsSubqueriesInExists()             " + metaData.supportsSubqueriesInExists() );
         printWriter.println( "metaData.supportsSubqueriesInIns()                " + metaData.supportsSubqueriesInIns() );
         printWriter.println( "metaData.supportsSubqueriesInQuantifieds()        " + metaData.supportsSubqueriesInQuantifieds() );
         printWriter.println( "metaData.supportsTableCorrelationNames()          " + metaData.supportsTableCorrelationNames() );
         printWriter.println( "metaData.supportsTransactions()                   " + metaData.supportsTransactions() );
         printWriter.println( "metaData.supportsUnion()                          " + metaData.supportsUnion() );
         printWriter.println( "metaData.supportsUnionAll()                       " + metaData.supportsUnionAll() );
         printWriter.println( "metaData.usesLocalFilePerTable()                  " + metaData.usesLocalFilePerTable() );
         printWriter.println( "metaData.usesLocalFiles()                         " + metaData.usesLocalFiles() );
         
         // println adds its own line separator after the "\n", so this leaves two line breaks.
         printWriter.println( "\n" ); //separator between parts
         
         // Each of these result sets is capped at 99 rows by printQuery, and each is closed after
         // printing.
         printQuery( "metaData.getTypeInfo()", metaData.getTypeInfo(), printWriter );
         printQuery( "metaData.getCatalogs()", metaData.getCatalogs(), printWriter );
         printQuery( "metaData.getTableTypes()", metaData.getTableTypes(), printWriter );
         
         printWriter.flush();
         getZipOutputStream().closeEntry();
         
      }
      catch ( UnsupportedEncodingException e ) {
         // UnsupportedEncodingException extends IOException, so its catch clause has to stay
         // before the IOException one. Both end in the same processException call.
         processException( e );
      }
      catch ( SQLException e ) {
         processException( e );
      }
      catch ( IOException e ) {
         processException( e );
      }
   }
   
   /**
    * Looks up the customer database parameters for the database named in the connection URL.
    *
    * @param connection connection to the customer database
    * @return the matching customer database parameters, or null if none are defined
    * @throws SQLException if a database error occurs while reading the connection URL
    */
   protected CustomerDatabaseParams getCustomerDatabaseParamsFromConnection( Connection connection ) throws SQLException {
      
      String databaseName = getDatabaseNameFromConnection( connection);
      Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();

      // Returns null when the name taken from the URL is not a key in the customer database map.
      return customerDatabaseParamsMap.get( databaseName );
   }
   
   /**
    * 
    * @param connection connection to the database
    * @return the name of the database extracted from the URL of the connection 
    * @throws SQLException if a database error occurs while reading the connection URL
    */
   private String getDatabaseNameFromConnection( Connection connection ) throws SQLException {
      
      String connURL = connection.getMetaData().getURL();
      String dbName = null;
      String [] parsedURL = null;
      if ( connURL.contains( "/" )) {
         parsedURL = connURL.split( "/" );
         dbName = parsedURL[ parsedURL.length - 1 ];
      }
      else
         if ( connURL.contains( ":" )) {
            parsedURL = connURL.split( ":" );
            dbName = parsedURL[ parsedURL.length - 1 ];
         }
         else
            throw new NecessityException("Failed to extract database name from connection URL.");
      
      if ( dbName.contains( ":" )) {
         dbName = dbName.substring( 0, dbName.indexOf( ":" ) );
      }
      
      return dbName;
   }

   /**
    * Iterates through the list of customer database configurations and collects information from those that
    * are defined by the TS user. A connection is opened for each customer database, and information for that database
    * is printed. 
    * Also collects customer database encoding/db service name/character size
    */
   public void collectCustomerDbInfo()
   {
      Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
      Connection connection = null;
      // One connection is opened per configured database and closed in the finally block of the
      // same iteration. Errors from opening it are reported and the loop continues with the next
      // database.
      for (Map.Entry<String, CustomerDatabaseParams> entry : customerDatabaseParamsMap.entrySet()) {
         try {
            String dbName = entry.getKey();
            connection = openDbConnection(entry.getValue() );

            if ( connection != null ) {
               // In remote reader mode the configuration entry is skipped. Connection info and the
               // version line are still collected.
               if ( !TSUtils.isRemoteReader() )
                  collectCustomerDbConfigInfo( connection, dbName );
               collectDbConnectionInfo( connection, dbName );
               // This appends one "Step2 -> DB Version" line per database to the collector's text
               // buffer.
               collectExtendedJiraInfo( connection );
            }
         }
         catch ( EnvironmentUserException e ) {
            processException( e );
         }
         catch ( SQLException e ) {
            processException( e );
         }
         finally {
            DbUtils.closeConnection( connection );
         }
      }
   }

   /**
   * Iterates through the list of customer database configurations and collects metadata information about the tables
   * created by TS in the schemas corresponding to the specified customer database configurations. A connection is
   * opened for each customer database, and information for that database is printed.
   */
   public void collectAdditionalCustomerDbInfo()
   {
      Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
      Connection connection = null;
      for (Map.Entry<String, CustomerDatabaseParams> entry : customerDatabaseParamsMap.entrySet()) {
         try {
            String dbName = entry.getKey();
            connection = openDbConnection(entry.getValue() );

            // Each database produces two entries, "cust_md_<db>.txt" and
            // "database_metadata_<db>.txt", each written over the same connection.
            if ( connection != null ) {
               collectMetadataInCustomerDb( connection, dbName );
               collectCustomerDbDatabaseMetadata( connection, dbName );
            }
         }
         catch ( EnvironmentUserException e ) {
            processException( e );
         }
         catch ( SQLException e ) {
            processException( e );
         }
         finally {
            DbUtils.closeConnection( connection );
         }
      }
   }

   /**
    * Writes the database version to the Jira text buffer of the collector.
    *
    * @param connection    connection to a database
    */
   private void collectExtendedJiraInfo( Connection connection )
   {
      PrintWriter printWriter = null;
      try {
         printWriter = new PrintWriter( supportInfoCollector.getJiraTxtBuffer() );
         // With database major version 12 and minor version 1, the line reads "Step2 -> DB
         // Version: 12.1".
         printWriter.println( "Step2 -> DB Version: " + getJiraDbVersion( connection ));
         printWriter.flush();
      }
      catch ( SQLException e ) {
         processException( e );
      }
      finally {
         if ( printWriter != null ) {
            printWriter.close();
         }
      }
   }

}
