/*
 * Supplies the PointBase behaviour for the environment checks and connection setup. Most hooks are
 * empty or return fixed answers: the database encoding is always UTF-8, and the native encodings
 * are reported as unavailable. The only real database check opens a temporary connection, reads
 * the server version, rejects anything below 5.6 and then closes the connection. Connections use a
 * localhost URL built from the port and database name. They get read-committed isolation and,
 * outside cascade replication, a transaction name, and are then wrapped in a PointBase-specific
 * CDC connection.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.pb.PointBaseCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.pointbase.net.netJDBCConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * This is the PointBase specific implementation of TsEnvironment.
 */

public class TsPbEnvironment extends TsEnvironment {

  public static final String PB_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnn";

  public TsPbEnvironment() {

  }

  public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {

  }

  public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
    // A null connection is passed on deliberately: the overload below ignores its connection
    // argument, so no database connection is ever opened to find the encoding.
    Connection connection = null;
    return getDbEncoding(connection, warnings);
  }

  public String getDbEncoding(Connection connection, List<LocalizableString> warnings)
      throws EnvironmentUserException {
    // The result is the UTF-8 IANA name whatever connection is given, and the warnings list is
    // never added to.
    return CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName();
  }

  /**
   * The native and national native getters report "no encoding" as -1 for ids and an empty string
   * for names, not as an exception.
   */
  public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
    // No access to native unicode encoding for PointBase
    return -1;
  }

  public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
    // No access to native unicode encoding for PointBase
    return "";
  }

  public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
    // No access to native national unicode encoding for PointBase
    return -1;
  }

  public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
    // No access to native national unicode encoding for PointBase
    return "";
  }

  public void loadCommonLibraries() throws EnvironmentUserException {
    // Only the base libraries are loaded; PointBase adds no native library of its own.
    super.loadCommonLibraries();
  }

  public void loadSourceLibraries() throws EnvironmentUserException {

  }

  public void loadTargetLibraries() throws EnvironmentUserException {

  }

  public void checkCommonSystemEnvironment() throws EnvironmentUserException {

  }

  public void checkSourceSystemEnvironment() throws EnvironmentUserException {
    super.checkSourceSystemEnvironment();
  }

  public void checkTargetSystemEnvironment() throws EnvironmentUserException {

  }

  public void checkCommonDbEnvironment(final CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {

    try {
      // The connection exists only for the version check and is closed in the finally block below,
      // whether the check passes or fails.
      Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams,
          "Check DB Environment");

      try {

        // Each version part is fetched separately from the connection metadata, and both values go
        // into the error message.
        int databaseMajorVersion = tmpDbConnection.getMetaData().getDatabaseMajorVersion();
        int databaseMinorVersion = tmpDbConnection.getMetaData().getDatabaseMinorVersion();

        // The minimum accepted version is 5.6. For example, 4.9 fails because the major version is
        // below 5, 5.5 fails because the major is 5 and the minor is below 6, and 5.6 and 6.0 both
        // pass.
        if ((databaseMajorVersion < 5)
            || ((databaseMajorVersion == 5) && (databaseMinorVersion < 6))) {
          throw new EnvironmentUserException(new LocalizableString(
              ResourceKey.TsPbEnvironment_UnsupportedVersion, new String[] {
                  String.valueOf(databaseMajorVersion), String.valueOf(databaseMinorVersion) }));
        }
      } finally {
        // Closing here means a failed version check does not leak the connection; a SQLException
        // thrown by close itself is converted by the catch below.
        tmpDbConnection.close();
      }
    } catch (SQLException e) {
      // Any SQLException from opening the connection, reading the metadata or closing is rethrown
      // as an EnvironmentUserException.
      throw new EnvironmentUserException(e);
    }
  }

  public void checkSourceDbEnvironment(MetadataModel metadataModel,
      CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
      throws EnvironmentUserException {
  }

  public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
  }

  public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
    return "jdbc:pointbase:server://localhost:" + customerDatabaseParams.getPort() + "/"
        + customerDatabaseParams.getName() + ",stream.checksize=false";
  }

  public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams)
      throws EnvironmentUserException {
    // The null connection is passed on as it is, and the overload returns null, so PointBase never
    // reports a service name.
    Connection connection = null;
    return getDbServiceName(connection);
  }

  public String getDbServiceName(Connection connection) throws EnvironmentUserException {
    return null;
  }

  @Override
  protected void adjustCustomerDatabaseConnectionSettings(Connection connection,
      int source_or_target) throws SQLException {
    // Every customer connection gets read-committed isolation, whether it is used for source or
    // target.
    connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    // The cast requires the given connection to be PointBase's netJDBCConnection; any other class
    // would throw ClassCastException. The transaction name is set only when cascade replication is
    // off.
    if (!TsProperties.getCascadeReplication()) {
      ((netJDBCConnection) connection).setTransactionName("TS");
    }
  }

  protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection)
      throws SQLException {
    // Not yet implemented for PointBase
  }

  @Override
  protected void adjustCustomerDatabaseParameters(Properties connectionProperties,
      String connectionName) {
  }

  @Override
  protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
    // The raw driver connection is wrapped in a PointBase CDC connection that carries the
    // connection name.
    return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection,
        connectionName));
  }

  @Override
  protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
    // PointBase is reached on the local host, so the local
    // default time zone is used.
    return TimeZone.getDefault();
  }

  @Override
  public ArrayList<DbTableName> getScrapedSystemTables() {
    // A new empty list is returned on each call, so PointBase has no scraped system tables and the
    // caller may change the list freely.
    return new ArrayList<DbTableName>();
  }

  /**
   * PB places no restrictions on the schemas that may be replicated.
   * 
   * @return always true.
   */
  @Override
  public boolean allowedToReplicate(String schema) {
    return true;
  }

  @Override
  public boolean supportsDdlScraping() {
    return false;
  }

  @Override
  public boolean requiresHistoryMaintenance() {
    return false;
  }

  @Override
  public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
      List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
  }

  @Override
  public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
    // Charset substitution is refused with a NecessityException that names the requested id and
    // name, instead of returning an empty list.
    throw new NecessityException(
        "Pointbase only supports encodings supported by all JVMs. nativeCharsetId "
            + nativeCharsetId + " nativeCharsetName " + nativeCharsetName);
  }

  @Override
  public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
  }

  @Override
  public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
      List<LocalizableString> warnings) throws EnvironmentUserException {
  }

  @Override
  public boolean isJdbcCommCharsetDifferent() {
    return false;
  }

  @Override
  public boolean isJdbcUnicodeCommCharsetDifferent() {
    return false;
  }

  @Override
  public CharsetCharacteristics getJdbcCommunicationCharset() {
    // Both communication-charset getters throw, while the two difference checks above always
    // return false.
    throw new NecessityException("JDBC comminication charset not applicable");
  }

  @Override
  public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
    throw new NecessityException("JDBC national comminication charset not applicable");
  }

  @Override
  public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
      throws EnvironmentUserException, TsPropertyException {
  }

}
