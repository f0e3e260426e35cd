package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.oracle.OracleCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TsOracleTriggerEnvironment extends TsOracleEnvironment {

  /*
   * (non-Javadoc)
   * 
   * @see com.galtetix.ts.util.TsOracleEnvironment#setUsernameInConnectionUrl(java.util.Properties,
   * java.lang.String)
   */
  @Override
  void setUsernameInConnectionUrl(Properties connectionProperties, String userName) {
    // A null user name leaves any existing "user" entry in the properties untouched.
    if (userName != null) {
      // Escape the user name for the current customer database (if known)
      CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
          .getCurrentCustomerDatabaseParams();
      // The name stays null when no customer database is current yet, and escape then runs without
      // a database name.
      String databaseName = null;
      if (customerDatabaseParams != null) {
        databaseName = customerDatabaseParams.getName();
      }
      String escapedUserName = DbUtils.escape(userName, databaseName);
      connectionProperties.put("user", escapedUserName);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galtetix.ts.util.TsEnvironment#loadCommonLibraries()
   */
  @Override
  public void loadCommonLibraries() throws EnvironmentUserException {
    super.loadCommonLibraries();
  }

  /*
   * Loads the Oracle native library.
   * 
   * @see com.galtetix.ts.util.TsEnvironment#loadCommonLibrariesDeferred()
   */
  @Override
  public void loadCommonLibrariesDeferred() throws EnvironmentUserException {
    // Any failure to load the native library stops startup as an EnvironmentUserException, after
    // it has been traced.
    try {
      OracleNativeApi.loadLibrary();
    } catch (UnsatisfiedLinkError e) {
      Trace
          .traceAlways("Error! Failed to load Oracle native library. Please check the Oracle bit version by running 'select banner from v$version;' and create IBM InfoSphere Data Replication instance accordingly.");
      throw new EnvironmentUserException(e);
    } catch (Throwable e) {
      Trace.traceAlways(e);
      throw new EnvironmentUserException(e);
    }
  }

  /**
   * Checks if the database environment is compatible with the CDC requirements for the given
   * database.
   * 
   * @param customerDatabaseParams
   *          the database parameters
   * @param warnings
   *          any warnings that were encountered
   * @throws EnvironmentUserException
   *           if any check fails
   */
  @Override
  public void checkCommonDbEnvironment(final CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
    // The base-class checks run first, so the grant checks below only run if those pass.
    super.checkCommonDbEnvironment(customerDatabaseParams, warnings);
    checkAccessRights(customerDatabaseParams);
  }

  /**
   * Checks the target database environment, including the OCI and thin connections.
   * 
   * @param customerDatabaseParams
   *          the database parameters
   * @param warnings
   *          any warnings that were encountered
   * @throws EnvironmentUserException
   *           if any check fails
   */
  @Override
  public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
                                       List<LocalizableString> warnings) throws EnvironmentUserException {
    super.checkTargetDbEnvironment(customerDatabaseParams, warnings);
    checkOciAndThinConnection(customerDatabaseParams, warnings);
  }

  /**
   * Connect to the Oracle database with the given parameters and check that the shared schema
   * has SELECT access on the required SYS views.
   * 
   * @param customerDatabaseParams
   *          the database parameters.
   * @throws EnvironmentUserException
   *           if the connection cannot be established or a required grant is missing.
   */
  private void checkAccessRights(CustomerDatabaseParams customerDatabaseParams)
      throws EnvironmentUserException {

    String installSchema = customerDatabaseParams.getSchema();
    // The grants are checked for the journal schema derived from the install schema, not for the
    // connecting user.
    String sharedSchema = TsProperties.getJournalSchema(installSchema);
    String schemaName = customerDatabaseParams.getUser();

    try {
      Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams,
          "CheckEnvironment");

      // This starts as null so the finally block can still run if prepareStatement throws.
      PreparedStatement checkPrv = null;
      try {
        // dba_tab_privs
        checkPrv = tmpDbConnection.prepareStatement("select count(*) from dba_tab_privs"
          + " where owner = 'SYS' and table_name = ? and grantee= ? and privilege = 'SELECT'");

        // One statement is reused for every view, with both parameters set again before each run.
        // The first missing grant throws, and the later views are then not checked.
        checkPrv.setString(1, "V_$SESSION");
        checkPrv.setString(2, sharedSchema);
        if (getCountFromResultSet(checkPrv.executeQuery()) < 1) {
          throw new EnvironmentUserException(new LocalizableString(
              ResourceKey.TsOracleTriggerEnvironment_GrantSelectOnSession));
        }

        checkPrv.setString(1, "V_$MYSTAT");
        checkPrv.setString(2, sharedSchema);
        if (getCountFromResultSet(checkPrv.executeQuery()) < 1) {
          throw new EnvironmentUserException(new LocalizableString(
              ResourceKey.TsOracleTriggerEnvironment_GrantSelectOnMyStat));
        }
        
        // The V_$TRANSACTION grant is required only when fine-grain commitment control for
        // triggers is enabled.
        if (TsProperties.useFineGrainCommitmentControlForTriggers()) {
        	checkPrv.setString(1, "V_$TRANSACTION");
        	checkPrv.setString(2, sharedSchema);    
        	if (getCountFromResultSet(checkPrv.executeQuery()) < 1) {
          throw new EnvironmentUserException(new LocalizableString(
               ResourceKey.TsOracleTriggerEnvironment_GrantSelectOnTransaction));
        	}
        }
      } finally {
        // no closing of resultSet explicitly because another handle
        // "checkPrv" is closed which this rs belongs to
        DbUtils.closeStatement(checkPrv);
        DbUtils.closeConnection(tmpDbConnection);
      }
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    }
  }

  /**
   * Returns the first integer value retrieved from the given result set. Returns -1 if the result
   * set did not contain any values. Should be used with result sets which only return one int
   * value.
   */
  private int getCountFromResultSet(ResultSet rs) {
    // The -1 default is below the callers' "< 1" threshold, so an empty result or a failed read
    // counts as a missing grant.
    int result=-1;
    try {
      if (rs != null) {
        if (rs.next()) {
          result = rs.getInt(1);
        }
      }
    } catch (SQLException e) {
      // this case is caught by the result==-1 comparison!
    }
    return result;
  }

  @Override
  public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
    String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";
    loadJDBCDriver(driverClassName);
  }
  
  @Override
  protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
    return CdcJdbcConnection.createConnection(new OracleCdcConnection(connection, connectionName));
  }

  @Override
  public ArrayList<DbTableName> getScrapedSystemTables() {
    // A new empty list is returned on each call, so callers can modify it without affecting later
    // calls.
    return new ArrayList<DbTableName>();
  }

  @Override
  public boolean supportsDdlScraping() {
    // DDL is not scraped here, which is why checkSourceDbDdlEnvironment has nothing to check.
    return false;
  }

  @Override
  public boolean requiresHistoryMaintenance() {
    return false;
  }

  @Override
  public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
      List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
    // do nothing
  }

  @Override
  public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
      throws EnvironmentUserException, TsPropertyException {
    // do nothing
  }

}
