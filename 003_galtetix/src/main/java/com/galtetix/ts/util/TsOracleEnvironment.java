/*
 * Oracle-specific environment layer that a concrete subclass builds on: it assembles the
 * DataDirect connection URL and driver properties, pins each new session to fixed NLS settings and
 * date/time formats, and probes the database for its version, compatibility level, charsets and
 * NCHAR width. Charset discovery runs in two steps. The load methods read the driver's
 * communication charset IDs and the database's NLS charset IDs and store both, and later getters
 * compare them to decide whether string data needs conversion. Environment checks verify session
 * privileges, resolve the database or PDB name, and cross-check a JDBC-written test row by reading
 * it back through the native OCI API. Static exclusion sets and a product-dependent pattern decide
 * which schemas and tables may be replicated.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.oracle.OracleCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.OracleCharset;
import com.galtetix.ts.primitive.mbcs.OracleCharsetMapRegistry;
import com.galtetix.ts.primitive.mbcs.OverlappingCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.oracle.fastload.DirectPathData;
import com.galtetix.ts.util.oracle.OracleCharsetException;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ibm.replication.jdbc.extensions.ExtConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.regex.Pattern;

/**
 * Abstract, so a product-specific subclass supplies the remaining environment behaviour. Instance
 * state here (versions, charset IDs, the loaded charset map) is filled by the probe and load
 * methods and read by the getters, so those getters return defaults until the probes have run.
 */
public abstract class TsOracleEnvironment
        extends TsEnvironment
{
    /**
     * Path pieces for locating the names file. Joined in order they give
     * /network/admin/tnsnames.ora on Unix and \network\admin\tnsnames.ora on Windows, relative to
     * whatever directory they are appended to.
     */
    public static final String Unix_TNSFilePath = "/network/admin";
    public static final String Unix_TNSFileName = "/tnsnames.ora";
    public static final String Windows_TNSFilePath = "\\network\\admin";
    public static final String Windows_TNSFileName = "\\tnsnames.ora";
    /**
     * Digits of fractional seconds used by every FF format below, so FF9 keeps full nanosecond
     * precision. Changing it changes all the session format strings derived from it.
     */
    public static final int FRACTIONAL_SECONDS_SCALE = 9;
    public static final int TIMESTAMP_FIXED_PART = 30;
    public static final int DATE_FIXED_PART = 11;
    public static final int TIME_FIXED_PART = 19;
    public static final String JAVA_TIMESTAMP_TZ_FORMAT =
            "yyyy-MM-dd HH:mm:ss.SSSNNNnnn G T";
    public static final String JAVA_TIMESTAMP_FORMAT =
            "yyyy-MM-dd HH:mm:ss.SSSNNNnnn G";
    public static final String JAVA_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss G";
    /**
     * Expands to YYYY-MM-DD HH24:MI:SS.FF9 BC TZR TZD. Once the session uses this format, the era
     * marker and the time-zone region and abbreviation are part of the text Oracle produces for
     * TIMESTAMP WITH TIME ZONE values.
     */
    public static final String TIMESTAMP_TZ_FORMAT =
            "YYYY-MM-DD HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE +
                    " BC TZR TZD";
    public static final String TIMESTAMP_FORMAT =
            "YYYY-MM-DD HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE +
                    " BC";
    /**
     * Expands to YYYY-MM-DD HH24:MI:SS BC, with no fractional part because DATE values carry whole
     * seconds only.
     */
    public static final String DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS" +
            " BC";
    public static final String TIME_FORMAT = "HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE;
    public static final String TIME_TZ_FORMAT = "HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE + " TZR TZD";
    /**
     * Session statements applied to every customer connection by
     * adjustCustomerDatabaseConnectionSettings. They make territory, language and the decimal and
     * group separators ('.' and ',') the same regardless of client or server defaults.
     */
    public static final String setTeritory =
            "ALTER SESSION SET NLS_TERRITORY = 'AMERICA'";
    public static final String setLanguage =
            "ALTER SESSION SET NLS_LANGUAGE = 'AMERICAN'";
    public static final String setDateLanguage =
            "ALTER SESSION SET NLS_DATE_LANGUAGE='AMERICAN'";
    public static final String setNumFormat =
            "ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '.,'";
    /**
     * The format statements splice the constants above into quoted literals; for example,
     * setDateFormat becomes ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS BC'.
     */
    public static final String setTimestampTzFormat =
            "ALTER SESSION SET NLS_TIMESTAMP_TZ_FORMAT = '" +
                    TsOracleEnvironment.TIMESTAMP_TZ_FORMAT + "'";
    public static final String setTimestampFormat =
            "ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '" +
                    TsOracleEnvironment.TIMESTAMP_FORMAT + "'";
    public static final String setTimeFormat =
            "ALTER SESSION SET NLS_TIME_FORMAT = '" +
                    TsOracleEnvironment.TIME_FORMAT + "'";
    public static final String setTimeTzFormat =
            "ALTER SESSION SET NLS_TIME_TZ_FORMAT = '" +
                    TsOracleEnvironment.TIME_TZ_FORMAT + "'";
    public static final String setDateFormat =
            "ALTER SESSION SET NLS_DATE_FORMAT = '" +
                    TsOracleEnvironment.DATE_FORMAT + "'";
    /**
     * Returns the 'compatible' init parameter as a string such as 12.2.0; getDbVersion keeps the
     * leading number as the compatibility major version.
     */
    public static final String getCompatibility =
            "SELECT VALUE FROM V$PARAMETER WHERE NAME='compatible'";
    /**
     * May return one row, two rows or none, depending on which of the two parameters exist;
     * getDbVersion reads only the first row's value.
     */
    public static final String getLogParallelism =
            "select value from v$parameter where name in ('_log_parallelism_max', 'log_parallelism')";
    /**
     * Used instead of getDBName when v$database reports CDB=YES, so the name taken is the
     * pluggable database from the first v$services row.
     */
    public static final String get12CPDBName = "select pdb from v$services";
    public static final String getDBName = "select name from v$database";
    /**
     * Returns YES or NO. checkCommonDbEnvironment runs it only for server major version 12 and
     * later.
     */
    public static final String getCDBYesNo = "select CDB from v$database";
    /**
     * Version strings used as defaults. srcOraVersion starts at the 9.2 value, so trace messages
     * and compatibleOraVersion have a value before getDbVersion succeeds.
     */
    protected final String ORA_VERSION_9I = "9.0.1.0";
    protected final String ORA_VERSION_9I2 = "9.2.0.1";
    protected final String ORA_VERSION_10G = "10.1.0.2.0";
    protected String srcOraVersion = ORA_VERSION_9I2; //default to 9.2.0.1
    protected String compatibleOraVersion = srcOraVersion;
    // Source Oracle database major version: first number in 9.2.0.1.0
    protected int iOraVersion = 9;
    protected int iOraMinorVersion = 0;
    // Oracle Client major database version: first number in 10.2.0.4.0
    protected int iOraClientVersion = 9;
    protected int iCompVersion = iOraVersion;
    /**
     * Set from the first row of getLogParallelism. It stays 0 when that query returns no row or
     * getDbVersion has not run.
     */
    protected int logParallelismMax = 0;
    /**
     * Server strings are the dot-separated parts of srcOraVersion, and client strings come from
     * the metadata manager. Both stay null until getDbVersion and checkCommonDbEnvironment fill
     * them.
     */
    protected String[] oraClientVersionStrings = null;
    protected String[] oraServerVersionStrings = null;
    // Properties to hold the charset mappings
    private Properties charsetProp = new Properties();
    /**
     * Set to true at the start of the first getDbVersion run, before any query. Every later call
     * therefore returns true at once without querying again, whatever the first run found.
     */
    private boolean bGetOraVersion = false;
    /**
     * hasWriteAccessPrivilege checks these against SESSION_PRIVS and appends any entry not held to
     * the missing-privileges text.
     */
    private final String[] requiredWriteAccessPrivs =
            {
                    "CREATE TABLE",
                    "CREATE ANY TABLE",
                    "CREATE PROCEDURE",
                    "CREATE ANY PROCEDURE",
                    "CREATE SEQUENCE",
                    "CREATE ANY SEQUENCE",
                    "CREATE ANY INDEX",
                    "CREATE TABLE",
                    "CREATE ANY TABLE",
                    "CREATE TRIGGER",
                    "CREATE ANY TRIGGER",
                    "EXECUTE ANY PROCEDURE",
                    "UNLIMITED TABLESPACE"
            };
    /**
     * The basic set depends on the product: trigger capture also needs SELECT ANY SEQUENCE, redo
     * capture does not.
     */
    private final String[] requiredBasicPrivsForTrigger =
            {
                    "CREATE SESSION",
                    "SELECT ANY SEQUENCE",
                    "SELECT ANY TABLE"
            };
    private final String[] requiredBasicPrivsForRedo =
            {
                    "CREATE SESSION",
                    "SELECT ANY TABLE"
            };
    /**
     * Extra basic privilege, required only when the server major version is 9 or higher.
     */
    private final String[] requiredBasicPrivsAbove8i =
            {
                    "SELECT ANY DICTIONARY"
            };
    /**
     * Static, so the first non-empty location cached by getTnsFileName is shared by all instances
     * for the life of the class.
     */
    private static String tnsFileName = null;
    /**
     * The bind parameter is the NLS parameter name, NLS_CHARACTERSET or NLS_NCHAR_CHARACTERSET,
     * and the query returns its numeric Oracle charset ID.
     */
    private static String sqlCharsetId =
            "SELECT NLS_CHARSET_ID(VALUE) FROM V$NLS_PARAMETERS WHERE PARAMETER = ?";
    /**
     * The Oracle encoding of the database native data, the VARCHAR-CHAR-TEXT-NCHAR datatypes and their huge
     * counterparts.
     */
    private int databaseNativeEncodingId;
    /**
     * The Oracle encoding of the database national-native data, the NVARCHAR-NCHAR datatypes
     */
    private int databaseNationalEncodingId;
    /** the Oracle communications encoding for native Oracle data */
    private int jdbcNativeEncodingId;
    /** the Oracle communications encoding for national-native Oracle data */
    private int jdbcNationalEncodingId;
    /**
     * The JDBC driver communications native CharsetCharacteristics to use based on configuration and derived data.
     */
    private CharsetCharacteristics jdbcCommunicationCharset;
    /**
     * National counterpart of jdbcCommunicationCharset, set by loadJdbcDriverNationalEncoding.
     * Both fields stay null until their load method runs.
     */
    private CharsetCharacteristics jdbcUnicodeCommunicationCharset;
    /**
     * Oracle CharsetID for CESU-8. This is used in case the Oracle JDBC driver returns CESU-8 for UTF communications
     */
    private static final int CESU_8_ORACLE_CHARSET_ID = 871;
    /**
     * Table names are compared exactly, so only these upper-case names are excluded;
     * allowedToReplicate(schema, table) rejects them in any schema.
     */
    private static final HashSet<String> EXCLUDED_METADATA_TABLES = new HashSet<String>();

    static {
        EXCLUDED_METADATA_TABLES.add("TS_CONFAUD");
        EXCLUDED_METADATA_TABLES.add("TS_DDLAUD");
        EXCLUDED_METADATA_TABLES.add("TS_AUTH");
        EXCLUDED_METADATA_TABLES.add("TS_BOOKMARK");
        EXCLUDED_METADATA_TABLES.add("TS_SQL_EXECAUTH");
        EXCLUDED_METADATA_TABLES.add("TS_REFRESH");
        EXCLUDED_METADATA_TABLES.add("DRSESSIONHISTORY");
        EXCLUDED_METADATA_TABLES.add("TS_JRN");
        EXCLUDED_METADATA_TABLES.add("TS_JRNCLEANUPTEMP");
        EXCLUDED_METADATA_TABLES.add("TS_JRNLONG");
        EXCLUDED_METADATA_TABLES.add("TS_JRNLSN");
        EXCLUDED_METADATA_TABLES.add("TS_JRNTXS");
        EXCLUDED_METADATA_TABLES.add("TS_JRNUSE");
        EXCLUDED_METADATA_TABLES.add("TS_JRNTXID");
        EXCLUDED_METADATA_TABLES.add("TS_JRNOPID");
        EXCLUDED_METADATA_TABLES.add("TS_JRNCLEANUPLSN");
        EXCLUDED_METADATA_TABLES.add("TS_JRNTXIDREORDER");
    }

    /**
     * Schemas whose tables are never offered for replication. The comparison is exact, so case
     * matters.
     */
    private static final HashSet<String> EXCLUDED_SYSTEM_SCHEMAS = new HashSet<String>();
    static {
        EXCLUDED_SYSTEM_SCHEMAS.add("SYS");
        EXCLUDED_SYSTEM_SCHEMAS.add("SYSTEM");
        EXCLUDED_SYSTEM_SCHEMAS.add("MDSYS");
    }

    // only products 6 and 8 filter out Oracle system tables by name
    private static Pattern EXCLUDED_SYSTEM_TABLES_PATTERN = null;
    static {
        // Evaluated once when the class is initialised, so the product must already be known at
        // that point. For other products the pattern stays null and no name filtering applies.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO ||
                TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER)
            EXCLUDED_SYSTEM_TABLES_PATTERN = Pattern.compile("(SYS_IOT_.*)|(BIN\\$.*)");
    }

    /**
     * Run only on source connections in adjustCustomerDatabaseConnectionSettings. The first array
     * enables SQL trace plus event 10046 at level 12 (binds and waits) when scrape tracing is
     * configured; the second turns both off otherwise.
     */
    static final public String[] dbTraceOnStmt = new String[]{
            "alter session set sql_trace = true",
            "alter session set events '10046 trace name context forever, level 12'"
    };
    static final public String[] dbTraceOffStmt = new String[]{
            "alter session set sql_trace = false",
            "alter session set events '10046 trace name context off'"
    };

    public String getSrcOraVersion() {
        return srcOraVersion;
    }

    public String getCompOraVersion() {
        return compatibleOraVersion;
    }

    public int getLogParallelismMax() {
        return logParallelismMax;
    }

    /**
     * @return major version number of the source Oracle database
     */
    public int getVersion() {
        return iOraVersion;
    }

    /**
     * @return major compatibility version of the source Oracle database
     */
    public int getCompatibilityVersion() {return iCompVersion;}

    /**
     * @return major version of the Oracle client
     */
    public int getClientVersion() {
        return iOraClientVersion;
    }

    /**
     * Returns the array itself, not a copy; it is null until the versions have been read.
     */
    public String[] getOraServerVersionStrings() {
        return this.oraServerVersionStrings;
    }

    public String[] getOraClientVersionStrings() {
        return this.oraClientVersionStrings;
    }

    /**
     * These checks read iOraVersion, which stays 9 until getDbVersion succeeds. Before that,
     * isVersionHigherThan8 is true and isVersionHigherThan9 is false.
     */
    public boolean isVersionHigherThan8() {
        return iOraVersion > 8;
    }

    public boolean isVersionHigherThan9() {
        return iOraVersion > 9;
    }

    /**
     * Example: 11.1 gives major 11 and minor 1, so this returns true; 11.2 and 12.1 give false.
     * The next method is its exact complement.
     */
    public boolean isVersionLowerThan11gr2() {
        return iOraVersion < 11 || (iOraVersion == 11 && iOraMinorVersion < 2);
    }

    public boolean isVersion11gr2OrGreater() {
        return iOraVersion > 11 || (iOraVersion == 11 && iOraMinorVersion >= 2);
    }

    /**
     * Builds a Oracle URL specific to the Oracle DataDirect driver.
     */
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams)
    {
        // For TNS file /x/tnsnames.ora and name ORCL, the base URL is
        // jdbc:ibm:replication:oracle:TNSNamesFile=/x/tnsnames.ora;TNSServerName=ORCL;WireProtocolMode=2,
        // before optional attributes are appended.
        String oracleURL = "";
        String TNSServerName = customerDatabaseParams.getOraTnsName();
        oracleURL = "jdbc:ibm:replication:oracle" +
                ":TNSNamesFile=" + getTnsFileName(customerDatabaseParams) +
                ";TNSServerName=" + TNSServerName +
                ";WireProtocolMode=2";
        /* The following arguments can be added to enable DataDirect tracing and TS driver tracing */
        String dataDirectSpyAttributes =
                getSpyTraceURLParameters(customerDatabaseParams);
        // Spy attributes are appended verbatim, only when getSpyTraceURLParameters returns
        // non-null; the batch workaround flag follows when configured.
        if (null != dataDirectSpyAttributes)
            oracleURL += dataDirectSpyAttributes;
        if (TsProperties.getDataDirectBatchPerformanceWorkaround())
            oracleURL += ";BatchPerformanceWorkaround=true";
        if (Trace.isOn())
            Trace.traceAlways("Connection URL: " + oracleURL);
        return oracleURL;
    }

    /**
     * Initializes global settings of the JDBC_driver that depend on the Oracle database configuration/settings.
     */
    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams,
                                       List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // Opens a short-lived connection only to learn the driver's communication charset. The
        // finally closes it whether or not the lookup succeeds.
        Connection connection = null;
        try {
            connection = openCustomerDatabaseConnection(
                    customerDatabaseParams,
                    "Load JDBC Encoding");
            // start of Oracle-specific code
            OracleCdcConnection oraConn =
                    (OracleCdcConnection) ((CdcJdbcConnection) connection).
                            getConnectionDelegate();
            // The connection is unwrapped twice: from the product wrapper to the Oracle CDC
            // connection, then to the driver extension. Each cast throws ClassCastException if the
            // delegate is a different type.
            ExtConnection extCon =
                    (ExtConnection) oraConn.getConnectionDelegate();
            // The driver reports the charset as a numeric string, and Short.parseShort turns it
            // into the Oracle charset ID. A non-numeric value raises an unchecked
            // NumberFormatException, which the SQLException catch does not convert.
            jdbcNativeEncodingId = Short.parseShort(extCon.getCommunicationCharset());
            // end of Oracle-specific code
            databaseNativeEncodingId = getNativeDbEncodingId(
                    customerDatabaseParams, warnings);
            // Must run after both IDs are known, because getJdbcCharset picks the configured
            // default only when they are equal.
            jdbcCommunicationCharset =
                    getJdbcCharset(jdbcNativeEncodingId,
                            databaseNativeEncodingId, customerDatabaseParams,
                            warnings);
            // A mismatch is reported as a warning carrying the database charset ID; the stored IDs
            // also make isJdbcCommCharsetDifferent true afterwards.
            if (jdbcNativeEncodingId != databaseNativeEncodingId) {
                // this is not an error, it is just a warning
                warnings.add(
                        new LocalizableString(
                                ResourceKey.TsOracleRedoEnvironment_WarningJdbcDbCharsetMismatch,
                                new String[]{
                                        String.valueOf(databaseNativeEncodingId)}));
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Same sequence as loadJdbcDriverEncoding, but for NCHAR data: it reads the driver's Unicode
     * communication charset, queries NLS_NCHAR_CHARACTERSET, chooses the national JDBC charset and
     * warns on a mismatch. The database lookup opens its own second connection while the first is
     * still open.
     */
    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
                                               List<LocalizableString> warnings) throws EnvironmentUserException
    {
        Connection connection = null;
        try {
            connection = openCustomerDatabaseConnection(
                    customerDatabaseParams,
                    "Load Metadata");
            // start of Oracle-specific code
            OracleCdcConnection oraConn =
                    (OracleCdcConnection) ((CdcJdbcConnection) connection).
                            getConnectionDelegate();
            ExtConnection extCon =
                    (ExtConnection) oraConn.getConnectionDelegate();
            jdbcNationalEncodingId = Short.parseShort(extCon.getUnicodeCommunicationCharset());
            // end of Oracle-specific code
            databaseNationalEncodingId = getNationalNativeDbEncodingId(customerDatabaseParams, warnings);
            jdbcUnicodeCommunicationCharset =
                    getNationalJdbcCharset(jdbcNationalEncodingId,
                                           databaseNationalEncodingId,
                                           customerDatabaseParams,
                                           warnings);
            if (jdbcNationalEncodingId != databaseNationalEncodingId) {
                // this is not an error, it is just a warning
                warnings.add(
                        new LocalizableString(
                                ResourceKey.TsOracleRedoEnvironment_WarningJdbcDbNCharsetMismatch,
                                new String[] {
                                        String.valueOf(databaseNationalEncodingId) }));
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Selects the CharsetCharacteristics the JDBC driver uses for native data on Oracle connections.
     * <p>
     * <p>If the JDBC encoding equals the database encoding, the charset configured by
     * TsProperties.getDatabaseDefaultEncoding() is used; otherwise getUnsupportedJdbcEncoding decides
     * (CESU-8, falling back to UTF-8) or throws.</p>
     */
    private CharsetCharacteristics getJdbcCharset(int jdbcEncoding,
                                                  int databaseEncoding,
                                                  CustomerDatabaseParams customerDatabaseParams,
                                                  List<LocalizableString> warnings)
    {
        CharsetCharacteristics jdbcCharset = null;
        // Equal IDs mean the driver delivers data in the database encoding, so the charset is
        // looked up by the configured default encoding name instead of by ID.
        if (jdbcEncoding == databaseEncoding) {
            jdbcCharset = CharsetRegistry.findCharsetCharacteristicsByName(
                    TsProperties.getDatabaseDefaultEncoding());
        } else {
            // if we are here, the JDBC driver does not use the same encoding as the database
            // if the encoding is unhandled, getUnsupportedJdbcEncoding
            // throws an exception to stop processing here
            jdbcCharset = getUnsupportedJdbcEncoding(jdbcEncoding,
                    databaseEncoding,
                    customerDatabaseParams,
                    warnings);
        }
        return jdbcCharset;
    }

    /**
     * National counterpart of getJdbcCharset. Equal IDs select the configured default national
     * encoding; different IDs go through getUnsupportedJdbcEncoding, which accepts only a CESU-8
     * driver charset.
     */
    private CharsetCharacteristics getNationalJdbcCharset(int jdbcEncoding,
                                                          int databaseEncoding,
                                                          CustomerDatabaseParams customerDatabaseParams,
                                                          List<LocalizableString> warnings)
    {
        CharsetCharacteristics jdbcCharset = null;
        if (jdbcEncoding == databaseEncoding) {
            jdbcCharset = CharsetRegistry.findCharsetCharacteristicsByName(
                    TsProperties.getDatabaseDefaultNationalEncoding());
        } else {
            // if we are here, the JDBC driver does not use the same encoding as the database
            // if the encoding is unhandled, getUnsupportedJdbcEncoding
            // throws an exception to stop processing here
            jdbcCharset = getUnsupportedJdbcEncoding(jdbcEncoding,
                    databaseEncoding,
                    customerDatabaseParams,
                    warnings);
        }
        return jdbcCharset;
    }

    /* Handles the case where the JDBC driver returns data using a different encoding from the database.
       Only CESU-8 on the JDBC side is supported.
     */
    private CharsetCharacteristics getUnsupportedJdbcEncoding(int jdbcEncoding,
                                                              int databaseEncoding,
                                                              CustomerDatabaseParams customerDatabaseParams,
                                                              List<LocalizableString> warnings)
    {
        CharsetCharacteristics jdbcCharset = null;
        // The only accepted mismatch is a driver ID equal to 871; any other differing ID throws
        // NecessityException with both IDs in the message.
        if (jdbcEncoding == CESU_8_ORACLE_CHARSET_ID) {
            // the JDBC driver communicates using CESU-8: prefer a CESU-8
            // charset and fall back to UTF-8 if none is available
            jdbcCharset =
                    CharsetRegistry.getCesu8CharsetCharacteristics();
            // Reached when the registry returns no CESU-8 characteristics; UTF-8 is used instead.
            if (jdbcCharset == null) {
                jdbcCharset = CharsetRegistry.getUtf8CharsetCharacteristics();
            }
        } else {
            // we should never get here
            throw new NecessityException(
                    "The JDBC driver returns data in an encoding different from database encoding"
                            +
                            " and different from CESU-8. Additional support is needed."
                            + " JDBC: " + jdbcEncoding + " DB: " +
                            databaseEncoding);
        }
        return jdbcCharset;
    }

    /**
     * Compares the stored IDs, so it returns false (0 equals 0) before loadJdbcDriverEncoding has
     * run.
     */
    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // when this returns true, the JDBC string data received from The
        // JDBC driver will need to be converted.
        return jdbcNativeEncodingId != databaseNativeEncodingId;
    }

    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent()
    {
        // Same comparison for the NCHAR IDs, which likewise both start at 0.
        return jdbcNationalEncodingId != databaseNationalEncodingId;
    }

    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        return jdbcCommunicationCharset;
    }

    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset()
    {
        return jdbcUnicodeCommunicationCharset;
    }

    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
                                List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // Resolves the charset ID through the registry and returns the Java charset name. The
        // unmapped and JVM-unsupported cases throw instead of returning.
        String dbEncoding = getDbEncodingFromOracle(customerDatabaseParams,
                "NLS_CHARACTERSET",
                warnings);
        // The warnings list is changed in place and the same list is returned, so the reassignment
        // does not replace the caller's list.
        warnings = checkForAdditionalDbEncodingWarnings(warnings, dbEncoding);
        return dbEncoding;
    }

    @Override
    public String getDbEncoding(Connection connection,
                                List<LocalizableString> warnings) throws EnvironmentUserException
    {
        String dbEncoding = getDbEncodingFromOracle(connection,
                "NLS_CHARACTERSET",
                warnings);
        warnings = checkForAdditionalDbEncodingWarnings(warnings, dbEncoding);

        return dbEncoding;
    }

    @Override
    public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
                                        List<LocalizableString> warnings) throws EnvironmentUserException
    {
        String nationalDbEncoding =
                getDbEncodingFromOracle(customerDatabaseParams,
                        "NLS_NCHAR_CHARACTERSET", warnings);
        warnings = checkForAdditionalDbNationalEncodingWarnings(warnings, nationalDbEncoding);
        return nationalDbEncoding;
    }

    @Override
    public String getDbNationalEncoding(Connection connection,
                                        List<LocalizableString> warnings) throws EnvironmentUserException
    {
        String nationalDbEncoding =
                getDbEncodingFromOracle(connection, "NLS_NCHAR_CHARACTERSET",
                        warnings);
        warnings = checkForAdditionalDbNationalEncodingWarnings(warnings, nationalDbEncoding);
        return nationalDbEncoding;
    }

    /**
     * Adds extra warnings for Database Encoding.
     */
    private List<LocalizableString> checkForAdditionalDbEncodingWarnings(List<LocalizableString> warnings,
                                                                         String dbEncoding)
    {
        // The lookup result is compared by reference with the registry's CESU-8 instance, so the
        // warning is added only when the registry returns that same object for this name.
        CharsetCharacteristics nationalCharsetCharacteristics =
                CharsetRegistry.findCharsetCharacteristicsByName(dbEncoding);
        if (nationalCharsetCharacteristics == CharsetRegistry.getCesu8CharsetCharacteristics()) {
            // a CESU-8 database encoding is not an error, only a warning
            warnings.add(new LocalizableString(ResourceKey.TsOracleEnvironment_Cesu8DbEncodingWarning));
        }

        return warnings;
    }

    /**
     * Adds extra warnings for Database National* Encoding.
     */
    private List<LocalizableString> checkForAdditionalDbNationalEncodingWarnings(List<LocalizableString> warnings,
                                                                                 String nationalDbEncoding)
    {
        CharsetCharacteristics nationalCharsetCharacteristics =
                CharsetRegistry.findCharsetCharacteristicsByName(nationalDbEncoding);
        if (nationalCharsetCharacteristics == CharsetRegistry.getCesu8CharsetCharacteristics()) {
            // a CESU-8 national encoding is not an error, only a warning
            warnings.add(new LocalizableString(ResourceKey.TsOracleEnvironment_Cesu8Warning));
        }
        return warnings;
    }

    @Override
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
                                     List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // Opens and closes its own connection through getDbCharsetIdFromOracle; the short result
        // widens to int.
        return getDbCharsetIdFromOracle(customerDatabaseParams,
                "NLS_CHARACTERSET", warnings);
    }

    @Override
    public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
                                          List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // Prefers the registry's own spelling of the name. The characteristics found for the ID
        // may hold several Oracle charsets, and the one whose ID matches is returned.
        int charsetId = getNativeDbEncodingId(customerDatabaseParams,
                warnings);
        // Convert charset ID to Name
        CharsetCharacteristics charsetCharacteristics =
                CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll(
                        (short) charsetId);
        // An ID the registry does not know still gets a name, by asking the database for the
        // NLS_CHARACTERSET value directly.
        if (charsetCharacteristics == null) {
            return getDbCharsetNameFromOracle(customerDatabaseParams,
                    "NLS_CHARACTERSET", warnings);
        }
        for (OracleCharset oracleCharset : charsetCharacteristics.getOracleCharsets()) {
            if (oracleCharset.getCharsetId() == charsetId) {
                return oracleCharset.getCharsetName();
            }
        }
        // Reached only when the characteristics were found by this ID but none of their Oracle
        // charsets carries it.
        throw new NecessityException
                ("An Oracle Charset was not found for oracleCharsetId " +
                        charsetId);
    }

    @Override
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
                                             List<LocalizableString> warnings) throws EnvironmentUserException
    {
        return getDbCharsetIdFromOracle(customerDatabaseParams,
                "NLS_NCHAR_CHARACTERSET", warnings);
    }

    /**
     * Mirrors getNativeDbEncodingName for NLS_NCHAR_CHARACTERSET: registry lookup by ID, the
     * database name as fallback, and NecessityException if the registry entry holds no matching
     * ID.
     */
    @Override
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
                                                  List<LocalizableString> warnings) throws EnvironmentUserException
    {
        int charsetId = getNationalNativeDbEncodingId(customerDatabaseParams,
                warnings);
        // Convert charset ID to Name
        CharsetCharacteristics charsetCharacteristics =
                CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll(
                        (short) charsetId);
        if (charsetCharacteristics == null) {
            return getDbCharsetNameFromOracle(customerDatabaseParams,
                    "NLS_NCHAR_CHARACTERSET",
                    warnings);
        }
        for (OracleCharset oracleCharset : charsetCharacteristics.getOracleCharsets()) {
            if (oracleCharset.getCharsetId() == charsetId) {
                return oracleCharset.getCharsetName();
            }
        }
        throw new NecessityException
                ("An Oracle Charset was not found for oracleCharsetId " +
                        charsetId);
    }

    /**
     * Connection-owning variant: opens a connection, delegates to the Connection overload and
     * closes it in finally, turning a SQLException into EnvironmentUserException.
     */
    protected short getDbCharsetIdFromOracle(CustomerDatabaseParams customerDatabaseParams,
                                             String parameter, List<LocalizableString> warnings) throws EnvironmentUserException
    {
        Connection connection = null;
        try {
            // open a new connection
            connection = openCustomerDatabaseConnection(customerDatabaseParams,
                    "Encoding");
            // use the connection to query for the encoding
            return getDbCharsetIdFromOracle(connection, parameter, warnings);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    protected short getDbCharsetIdFromOracle(Connection connection,
                                             String parameter,
                                             List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // Overload resolution picks the private two-argument method further down, which runs the
        // prepared sqlCharsetId query; the warnings list is not passed on.
        return getDbCharsetIdFromOracle(connection, parameter);
    }

    /**
     * Returns the raw NLS value text, such as the database charset name, rather than an ID, and
     * opens and closes its own connection.
     */
    protected String getDbCharsetNameFromOracle(CustomerDatabaseParams customerDatabaseParams,
                                                String parameter, List<LocalizableString> warnings) throws EnvironmentUserException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // The same query text goes into the no-result message, together with the parameter name.
        String statementString = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = ?";
        try {
            connection = openCustomerDatabaseConnection(customerDatabaseParams,
                    "Encoding");
            String charsetName = null;
            // The inner try wraps query failures and the outer one wraps connection failures, both
            // as EnvironmentUserException. The finally closes all three resources in reverse order
            // of opening.
            try {
                statement = connection.prepareStatement(statementString);
                statement.setString(1, parameter);
                resultSet = statement.executeQuery();
                // Only the first row is read; no row at all is treated as an error rather than as
                // an empty name.
                if (resultSet.next()) {
                    charsetName = resultSet.getString(1);
                    Trace.traceAlways("Detected encoding charsetName={" +
                            charsetName + "}");
                } else {
                    throw new EnvironmentUserException
                            (new LocalizableString(ResourceKey.TsOracleEnvironment_NoResult,
                                    new String[]{
                                            statementString,
                                            parameter}));
                }
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
            return charsetName;
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Connection-owning wrapper around the Connection overload below; the finally closes the
     * connection.
     */
    private String getDbEncodingFromOracle(CustomerDatabaseParams customerDatabaseParams,
                                           String parameter,
                                           List<LocalizableString> warnings) throws EnvironmentUserException
    {
        Connection connection = null;
        try {
            // open a new connection
            connection = openCustomerDatabaseConnection(customerDatabaseParams,
                    "Encoding");
            // use the connection to query for the encoding
            return getDbEncodingFromOracle(connection, parameter, warnings);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    private String getDbEncodingFromOracle(Connection connection,
                                           String parameter,
                                           List<LocalizableString> warnings) throws EnvironmentUserException
    {
        short charsetID = getDbCharsetIdFromOracle(connection, parameter,
                warnings);
        // The first lookup covers charsets the registry treats as usable. Only when it fails is
        // the wider InAll lookup tried, to tell an unknown ID apart from one that is known but not
        // supported by the JVM.
        CharsetCharacteristics charSet = CharsetRegistry.
                findCharsetCharacteristicsByOracleCharsetId(charsetID);
        if (charSet == null) {
            // The following call will return null unless the charsetID is registered but
            // not supported by the JVM
            charSet = CharsetRegistry.
                    findCharsetCharacteristicsByOracleCharsetIdInAll(charsetID);
            if (charSet == null) {
                // This charset ID could not be found in the master Oracle-to-Java charset registry
                throw new UnmappedEncodingException(charsetID);
            }
            // This charset ID IS registered but the JVM does not support it
            throw new JvmUnsupportedEncodingException(charsetID, charSet);
        }
        // Returns the canonical Java charset name of the matched characteristics, not the Oracle
        // name.
        return charSet.getCharset().name();
    }

    /**
     * Reads the server version, compatible version and log parallelism on one temporary
     * connection, then loads the charset map file. It returns true when the queries succeeded and,
     * for a major version 8 server, the file also loaded. SQL errors during the queries are traced
     * and give false, while a failure to open the connection throws.
     */
    public boolean getDbVersion(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        if (bGetOraVersion)
            return true;
        else {
            boolean result = false;
            Statement stmt = null;
            ResultSet rs = null;
            // Set before any work, so later calls do not retry a failed first attempt.
            bGetOraVersion = true;
            try {
                Connection tmpDbConnection =
                        openCustomerDatabaseConnection(customerDatabaseParams,
                                "CheckEnvironment");
                try {
                    stmt = tmpDbConnection.createStatement();
                    rs = stmt.executeQuery(
                            "select VERSION from V$INSTANCE");
                    if (false == rs.next())
                        Trace.traceAlways(
                                "DB Version query returns no data, default to " +
                                        srcOraVersion + "...");
                    else {
                        srcOraVersion = rs.getString(1);
                        // The string looks like 9.0.1.3.0, of which we take the major and minor numbers
                        oraServerVersionStrings = srcOraVersion.split("[.]");
                        iOraVersion = Integer.parseInt(oraServerVersionStrings[0]);
                        iOraMinorVersion = Integer.parseInt(oraServerVersionStrings[1]);
                        Trace.traceAlways(
                                "DB Server Version = " + srcOraVersion);
                    }
                    DbUtils.closeResultSet(rs);
                    // The statement is reused, and the previous result set is closed first.
                    rs = stmt.executeQuery(getCompatibility);
                    if (false == rs.next())
                        compatibleOraVersion = srcOraVersion;
                    else {
                        compatibleOraVersion = rs.getString(1);
                        // An empty or null value also falls back to the server version string.
                        if ((compatibleOraVersion == null) ||
                                compatibleOraVersion.length() == 0)
                            compatibleOraVersion = srcOraVersion;
                        Trace.traceAlways(
                                "Compatible Server Version = " +
                                        compatibleOraVersion);
                    }
                    // Keeps only the leading number; for 12.2.0, iCompVersion becomes 12.
                    iCompVersion = Integer.parseInt(compatibleOraVersion.split("[.]")[0]);
                    DbUtils.closeResultSet(rs);

                    // Only the first row matters; no row leaves logParallelismMax unchanged.
                    rs = stmt.executeQuery(getLogParallelism);
                    if (rs.next()) {
                        logParallelismMax = rs.getInt(1);
                    }
                    DbUtils.closeResultSet(rs);
                    result = true;
                } catch (SQLException e) {
                    Trace.traceAlways("SQL exception: " +
                            e.getLocalizedMessage());
                } finally {
                    DbUtils.closeResultSet(rs);
                    DbUtils.closeStatement(stmt);
                    DbUtils.closeConnection(tmpDbConnection);
                }
            }
            catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
            // Runs even when the queries failed. The file is needed only for major version 8, so a
            // load failure changes the result only in that case and is otherwise ignored.
            try {
                charsetProp.load(
                        new FileInputStream("conf/OracleCharsets.properties"));
            } catch (Exception e) {
                // We only need this for 8i
                if (iOraVersion == 8) {
                    Trace.traceAlways("Cannot load OracleCharset.properties.");
                    result = false;
                }
            }
            return result;
        }
    }

    /**
     * Opens its own connection for the Connection overload and closes it in finally.
     */
    @Override
    public int getDbNCharSize(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        Connection connection = null;
        try {
            // open a new connection
            connection = openCustomerDatabaseConnection(customerDatabaseParams,
                    "NcharSize");
            // use the connection to query for the NCHAR size
            return getDbNCharSize(connection);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    @Override
    public int getDbNCharSize(Connection connection) throws EnvironmentUserException
    {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // NLS_CHARSET_DECL_LEN(12, id) gives how many characters fit in 12 bytes of the NCHAR
        // charset, and ncharSize becomes 12 divided by that count. For example, a charset fitting
        // 6 characters gives 12 / 6 = 2 bytes per character, and one fitting 12 characters gives
        // 1.
        String sql =
                "SELECT NLS_CHARSET_DECL_LEN(12, NLS_CHARSET_ID(VALUE)) FROM V$NLS_PARAMETERS WHERE PARAMETER = ?";
        // The default of 1 is kept when the function returns zero or a negative value, which also
        // avoids dividing by zero.
        int ncharSize = 1;
        try {
            try {
                statement = connection.prepareStatement(sql);
                statement.setString(1, "NLS_NCHAR_CHARACTERSET");
                resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    short bytelen = resultSet.getShort(1);
                    Trace.traceAlways("bytelen" + bytelen);
                    if (bytelen > 0) {
                        ncharSize = 12 / bytelen;
                        Trace.traceAlways("ncharsize" + ncharSize);
                    }
                } else {
                    throw new EnvironmentUserException
                            (new LocalizableString(ResourceKey.TsOracleEnvironment_NoResult,
                                    new String[]{sql,
                                            "NLS_NCHAR_CHARACTERSET"}));
                }
            } finally {
                DbUtils.closeResultSet(resultSet);
                DbUtils.closeStatement(statement);
            }
            return ncharSize;
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }

    @Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException
    {}

    /**
     * Runs the version probe and reads the client version. Then, on one connection, it checks
     * session privileges when configured and fills in the database name when none is set.
     * IOException and SQLException are both wrapped in EnvironmentUserException.
     */
    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings) throws EnvironmentUserException
    {
        try {
            // A false result is only traced; the method continues with the default or partly read
            // versions.
            if (false == getDbVersion(customerDatabaseParams))
                Trace.traceAlways(
                        "Can't get db version, default to: " + srcOraVersion);
            // Get the Oracle client version
            oraClientVersionStrings = MetadataManager.getMetadataManager().getOracleClientVersionStrings(customerDatabaseParams.getInstallDir());
            // The client major version keeps its default of 9 when no version strings are
            // available; a non-numeric first part throws NumberFormatException.
            if(oraClientVersionStrings != null)
                iOraClientVersion = Integer.parseInt(oraClientVersionStrings[0]);

            // The finally below closes the statement, result set and connection, including when
            // the privilege exception is thrown.
            Connection tmpDbConnection =
                    openCustomerDatabaseConnection(customerDatabaseParams,
                            "CheckEnvironment");
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = tmpDbConnection.createStatement();
                if (TsProperties.shouldCheckPrivileges()) {
                    rs = stmt.executeQuery(
                            "SELECT PRIVILEGE FROM SESSION_PRIVS");
                    // Collects every privilege the session holds, so the checks below are plain
                    // set lookups.
                    HashSet<String> allPrivs = new HashSet<String>();
                    while (rs.next()) {
                        allPrivs.add(rs.getString(1));
                    }
                    // The text starts with a line separator so that each missing privilege shows
                    // on its own line in the message.
                    StringBuilder requiredPrivileges = new StringBuilder();
                    requiredPrivileges.append(TSUtils.LINE_SEP);
                    // write privileges are only required without read-only access; basic ones always
                    if (!customerDatabaseParams.getReadOnlyAccessToDb() &&
                            !hasWriteAccessPrivilege(allPrivs,
                                    requiredPrivileges) ||
                            !hasBasicPrivilege(allPrivs,
                                    requiredPrivileges)) {
                        // Reached when write privileges are needed and missing, or when basic ones
                        // are missing. Because && binds tighter than || and evaluation
                        // short-circuits, hasWriteAccessPrivilege is skipped for read-only access.
                        // hasBasicPrivilege is skipped once the write check has failed, so the
                        // message then lists only write privileges.
                        throw new EnvironmentUserException(
                                new LocalizableString(
                                        ResourceKey.TsOracleEnvironment_PrivilegesRequired,
                                        new String[]{requiredPrivileges.toString()}));
                    }
                }

                // The name is looked up only when the parameters carry none, and the result is
                // stored as the Oracle database name.
                if (customerDatabaseParams.getName() == null) {
                    String dbName = null;
                    String getDbNameSql = "";
                    // The version is taken from the global environment instance returned by
                    // TsEnvironment.getEnvironment, cast to this class.
                    TsOracleEnvironment tsOra =
                            (TsOracleEnvironment) TsEnvironment.getEnvironment();

                    getDbNameSql = getDBName;

                    // No CDB check before Oracle version 12
                    if (tsOra.getVersion() >= 12) {
                        // From version 12, a container database (CDB value YES, compared after
                        // upper-casing) switches the query to the PDB name from v$services.
                        rs = stmt.executeQuery(getCDBYesNo);
                        if (rs.next()) {
                            String CDBYes = rs.getString(1);
                            if (CDBYes.toUpperCase().equals("YES")) {
                                getDbNameSql = get12CPDBName;
                            }
                        }
                    }

                    // Only the first row is used. An empty result is raised as SQLException, which
                    // the outer catch wraps in EnvironmentUserException.
                    rs = stmt.executeQuery(getDbNameSql);
                    if (rs.next()) {
                        dbName = rs.getString(1);
                    }
                    else {
                        Trace.traceAlways("Error! Failed " + getDbNameSql);
                        throw new SQLException("Failed to " + getDbNameSql);
                    }
                    if (null != dbName)
                    {
                        // Lowercased before it is stored, so ORCL becomes orcl.
                        customerDatabaseParams.setOracleDatabaseName(dbName.toLowerCase());
                    }
                }
            }
            finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(tmpDbConnection);
            }
        }
        catch (IOException ie)
        {
            throw new EnvironmentUserException(ie);
        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Appends every missing write privilege, each followed by a line separator, and returns false
     * if at least one is missing. It checks the whole array rather than stopping at the first gap.
     */
    protected boolean hasWriteAccessPrivilege(HashSet allPrivs,
                                              StringBuilder missingPrivs)
    {
        boolean result = true;
        for (int i = 0; i < requiredWriteAccessPrivs.length; i++) {
            if (!allPrivs.contains(requiredWriteAccessPrivs[i])) {
                missingPrivs.append(requiredWriteAccessPrivs[i]);
                missingPrivs.append(TSUtils.LINE_SEP);
                if (true == result)
                    result = false;
            }
        }
        return result;
    }

    /**
     * Picks the basic list by product; any product other than trigger or redo capture throws
     * NecessityException.
     */
    protected boolean hasBasicPrivilege(HashSet allPrivs,
                                        StringBuilder missingPrivs)
    {
        boolean result = true;
        String[] requiredBasicPrivs = null;

        switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSORACLE_TRIGGER:
                requiredBasicPrivs = requiredBasicPrivsForTrigger;
                break;
            case TransformationServerProduct.TSORACLE_REDO:
                requiredBasicPrivs = requiredBasicPrivsForRedo;
                break;
            default:
                throw new NecessityException
                        ("Add support for " +
                                TransformationServerProduct.getProductName());
        }
        for (int i = 0; i < requiredBasicPrivs.length; i++) {
            if (!allPrivs.contains(requiredBasicPrivs[i])) {
                missingPrivs.append(requiredBasicPrivs[i]);
                missingPrivs.append(TSUtils.LINE_SEP);
                if (true == result)
                    result = false;
            }
        }
        // A version 8 server needs only the product list, while a version 9 or later server also
        // needs SELECT ANY DICTIONARY. iOraVersion defaults to 9, so this check applies unless
        // getDbVersion read an older version.
        if (iOraVersion >= 9) {
            for (int i = 0; i < requiredBasicPrivsAbove8i.length; i++) {
                if (!allPrivs.contains(requiredBasicPrivsAbove8i[i])) {
                    missingPrivs.append(requiredBasicPrivsAbove8i[i]);
                    missingPrivs.append(TSUtils.LINE_SEP);
                    if (true == result)
                        result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void loadSourceLibraries() throws EnvironmentUserException
    {}

    @Override
    public void loadTargetLibraries() throws EnvironmentUserException
    {}

    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException
    {
        super.checkSourceSystemEnvironment();
    }

    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException
    {}

    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings)
            throws EnvironmentUserException, CustomerDatabaseException
    {
    }

    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings)
            throws EnvironmentUserException
    {}

    /**
     * Delegates to the Connection overload without opening a connection; that overload returns
     * null.
     */
    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        Connection connection = null;
        return getDbServiceName(connection);
    }

    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException
    {
        return null;
    }

    /**
     * Prepares every customer connection: it unlocks the embedded driver, sets READ COMMITTED
     * isolation and forces the NLS session settings so date, time and number text follows the
     * format constants above. For source connections (source_or_target equal to 1) it also
     * switches database tracing on or off.
     */
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException
    {
        // The embedded driver connection must be unlocked before use
        ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
        // Each connection must be unlocked before use; a false result stops processing with an
        // AssertionError rather than a checked exception.
        boolean unlocked = embeddedCon.unlock("<DRIVER_UNLOCK_KEY>");
        if (!unlocked) {
            throw new AssertionError();
        }
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        // Territory and language go first because changing them resets dependent settings, such as
        // numeric characters and date formats, which the later statements then override.
        alterSession(connection, setTeritory);
        alterSession(connection, setLanguage);
        alterSession(connection, setDateLanguage);
        alterSession(connection, setNumFormat);
        alterSession(connection, setTimestampTzFormat);
        alterSession(connection, setTimestampFormat);
        alterSession(connection, setTimeFormat);
        alterSession(connection, setTimeTzFormat);
        alterSession(connection, setDateFormat);
        if (1 == source_or_target) {
            // setup tracing for db session (source only)
            Statement stmt = connection.createStatement();
            // The scrape-trace property chooses between the on and off statement arrays.
            if (TsProperties.getScrapeDbTrace()) {
                for (int i=0; i<dbTraceOnStmt.length;i++){
                    stmt.execute(dbTraceOnStmt[i]);
                }
            } else {
                for (int i=0; i<dbTraceOffStmt.length;i++){
                    stmt.execute(dbTraceOffStmt[i]);
                }
                stmt.close();
            }
            stmt.close();
        }
        // Session NLS values are written to the trace after all statements, so the trace shows the
        // settings actually in effect.
        if (Trace.isOn()) {
            traceSessionParameters(connection);
        }

    }

    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(
            Connection connection) throws SQLException
    {
    }

    /**
     * Uses a fresh statement per call and closes it even when execute throws. The returned flag
     * says whether execute produced a result set, and the callers ignore it.
     */
    private static boolean alterSession(Connection connection, String alterSessionStatement) throws SQLException
    {
        Statement statement = null;
        boolean ret = false;
        try {
            statement = connection.createStatement();
            ret = statement.execute(alterSessionStatement);
        } finally {
            DbUtils.closeStatement(statement);
        }
        return ret;
    }

    /**
     * Helper method to trace the NLS-related Oracle parameters for the current session.
     *
     * @param connection the database connection
     */
    public static void traceSessionParameters(Connection connection)
    {
        // Builds one line of parameter=value pairs joined by '|', such as
        // NLS_LANGUAGE=AMERICAN|NLS_TERRITORY=AMERICA, and traces it. A SQLException is traced and
        // swallowed, so a failed trace query does not interrupt connection setup.
        Statement traceSessionNlsParameters = null;
        ResultSet rsSessionNlsParameters = null;
        try {
            traceSessionNlsParameters = connection.createStatement();
            rsSessionNlsParameters = traceSessionNlsParameters.executeQuery(
                    "select parameter,value from nls_session_parameters");
            if (null != rsSessionNlsParameters) {
                StringBuffer nlsSettingsStringBuffer = new StringBuffer();
                while (rsSessionNlsParameters.next()) {
                    // The separator is added before every pair except the first.
                    if (nlsSettingsStringBuffer.length() != 0) {
                        nlsSettingsStringBuffer.append("|");
                    }
                    nlsSettingsStringBuffer.append(
                            rsSessionNlsParameters.getString(1));
                    nlsSettingsStringBuffer.append("=");
                    nlsSettingsStringBuffer.append(
                            rsSessionNlsParameters.getString(2));
                }
                if (nlsSettingsStringBuffer.length() != 0) {
                    Trace.traceAlways(nlsSettingsStringBuffer.toString());
                }
            }
        } catch (SQLException se) {
            Trace.traceAlways("Could not get session parameters: " +
                    se.getLocalizedMessage());
        } finally {
            DbUtils.closeResultSet(rsSessionNlsParameters);
            DbUtils.closeStatement(traceSessionNlsParameters);
        }
    }

    /**
     * Sets driver properties before connecting. ApplicationName becomes CDC- plus the connection
     * name, e.g. CDC-Encoding, and AccountingInfo is the current thread name. The two DataDirect
     * flags are turned off only when the matching properties are false.
     */
    @Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName)
    {
        // This is to allow Java to access non-UTC TSWTZ values from Oracle JDBC
        connectionProperties.put("FetchTSWTZasTimestamp", "true");
        connectionProperties.put("ApplicationName", "CDC-" + connectionName);
        connectionProperties.put("AccountingInfo", Thread.currentThread().getName());
        connectionProperties.put("CatalogOptions", "0");
        if (!TsProperties.getDataDirectBindDateForTimestampWithZeroNanos())
        {
            connectionProperties.put("useDateBindingForTimestampWithZeroNanos", "false");
        }
        if (!TsProperties.getDataDirectStringParamMustMatchCharCol())
        {
            connectionProperties.put("stringParamsMustMatchCharColumns", "false");
        }
    }

    /**
     * Check with the native API that there are no Setting errors in TNSNames.ora
     */
    protected void checkOciAndThinConnection(CustomerDatabaseParams customerDatabaseParams,
                                             List<LocalizableString> warnings) throws EnvironmentUserException
    {
        // skip the OCI check for read-only access
        if (customerDatabaseParams.getReadOnlyAccessToDb())
            return;

        // Writes a fresh test value through JDBC and reads it back with the same SELECT over the
        // native OCI path, which connects through the TNS descriptor and admin directory. A
        // different or missing value is reported as incorrect connection settings. The check is
        // skipped for read-only access, since it needs to write a test row.
        Connection thinConnection = null;
        // Native state buffer for the OCI calls, set up for Unicode, so strings are passed as
        // UTF-16 in the platform byte order chosen on the next line.
        DirectPathData directPathData = DirectPathData.createDirectPathData(0, 0);
        String charSetName = Utils.isBigEndian() ? "UTF-16BE" : "UTF-16LE";
        directPathData.setUnicodeEnv(true);
        try {
            thinConnection = openCustomerDatabaseConnection(
                    customerDatabaseParams, "Check THIN Connection");
            /* Insert a record through JDBC and read it back through the native API.
                    This will detect discrepancies in TNSNames.ora */
            String schema = customerDatabaseParams.getSchema();
            // Remembers whether the table was created here, so it is dropped only in that case.
            boolean testTableCreated = MetadataManager.getMetadataManager().createTestTableIfNeeded(thinConnection,
                                                                                                    customerDatabaseParams,
                                                                                                    schema);
            // Hex text of the current time in milliseconds, so each run writes a different value;
            // for example, a value of 255 would give ff.
            String testString = Long.toHexString(System.currentTimeMillis());
            MetadataManager.getMetadataManager().insertTestRecord(thinConnection,
                                                                  customerDatabaseParams,
                                                                  schema,
                                                                  testString);
            String sqlQuery = MetadataManager.getMetadataManager().createTestSelect(customerDatabaseParams, schema);
            String userName = customerDatabaseParams.getUser();
            // For trigger capture, the user name is escaped with DbUtils.escape before it reaches
            // the native API.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
                // escape the user name before passing it to the native API
                userName = DbUtils.escape(userName);
            }
            String password = customerDatabaseParams.getPassword();
            String tnsDescriptor = customerDatabaseParams.getOraTnsName();
            // An empty TNS name falls back to the full TNS description as the connect descriptor.
            if (tnsDescriptor.equals("")) {
                tnsDescriptor = customerDatabaseParams.getOraTnsDescription();
            }
            // prepare the native buffers for the OCI connection and query
            ByteBuffer tnsDescriptorBuffer = null;
            ByteBuffer tnsAdminBuffer = null;
            ByteBuffer userNameBuffer = null;
            ByteBuffer passwordBuffer = null;
            ByteBuffer sqlBuffer = null;
            ByteBuffer resultBuffer = null;
            int tnsDescriptorBufferOffset = 0;
            int tnsAdminBufferOffset = 0;
            int userNameBufferOffset = 0;
            int passwordBufferOffset = 0;
            int sqlBufferOffset, resultBufferOffset;
            try {
                // Each native buffer is direct, in native byte order and 8 bytes larger than its
                // data, so getBufferOffset can find an 8-byte aligned start; the data is written
                // at that offset.
                byte[] tnsDescriptorByte = tnsDescriptor.getBytes(charSetName);
                tnsDescriptorBuffer =
                        ByteBuffer.allocateDirect(tnsDescriptorByte.length + 8).
                                order(ByteOrder.nativeOrder());
                tnsDescriptorBufferOffset =
                        OracleNativeApi.getBufferOffset(tnsDescriptorBuffer, 8);
                ByteBufferUtility.putBytes(tnsDescriptorBuffer,
                        tnsDescriptorBufferOffset,
                        tnsDescriptorByte);
                String tnsNameFile = TsProperties.getOracleTnsnamesFile();
                // The TNS admin path is the directory part of the configured names file, so
                // /u01/network/admin/tnsnames.ora gives /u01/network/admin. A path without
                // File.separator makes substring throw. The path is encoded in the OCI environment
                // charset, not UTF-16.
                String tnsAdminPath =
                        tnsNameFile.substring(0,
                                tnsNameFile.lastIndexOf(File.separator));
                byte[] tnsAdminByte =
                        tnsAdminPath.getBytes(OracleNativeApi.getOCIEnvCharSet());
                tnsAdminBuffer =
                        ByteBuffer.allocateDirect(tnsAdminByte.length + 8).
                                order(ByteOrder.nativeOrder());
                tnsAdminBufferOffset =
                        OracleNativeApi.getBufferOffset(tnsAdminBuffer, 8);
                ByteBufferUtility.putBytes(tnsAdminBuffer,
                        tnsAdminBufferOffset,
                        tnsAdminByte);

                byte[] userNameByte = userName.getBytes(charSetName);
                userNameBuffer = ByteBuffer.allocateDirect(userNameByte.length + 8).
                                 order(ByteOrder.nativeOrder());
                userNameBufferOffset =
                        OracleNativeApi.getBufferOffset(userNameBuffer, 8);
                ByteBufferUtility.putBytes(userNameBuffer, userNameBufferOffset, userNameByte);

                byte[] passwordByte = password.getBytes(charSetName);
                passwordBuffer = ByteBuffer.allocateDirect(passwordByte.length + 8).
                                 order(ByteOrder.nativeOrder());
                passwordBufferOffset =
                        OracleNativeApi.getBufferOffset(passwordBuffer, 8);
                ByteBufferUtility.putBytes(passwordBuffer,
                                           passwordBufferOffset,
                                           passwordByte);

                byte[] sqlByte = sqlQuery.getBytes(charSetName);
                sqlBuffer = ByteBuffer.allocateDirect(sqlByte.length + 2).
                            order(ByteOrder.nativeOrder());
                sqlBufferOffset = OracleNativeApi.getBufferOffset(sqlBuffer, 8);
                ByteBufferUtility.putBytes(sqlBuffer,
                                           sqlBufferOffset,
                                           sqlByte);
                // assume the Unicode result uses up to 4 bytes per char
                resultBuffer = ByteBuffer.allocateDirect(testString.length() * 4 + 4).
                               order(ByteOrder.nativeOrder());
                // The result buffer holds four bytes per test character plus four; for example, 11
                // hex digits give 48 bytes.
                resultBufferOffset =
                        OracleNativeApi.getBufferOffset(resultBuffer, 8);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new EnvironmentUserException(e);
            }

            // Connects with the prepared descriptor, TNS admin directory and credentials. The
            // outcome is read from the return code in directPathData, not from an exception.
            OracleNativeApi.initializeGlobals();
            OracleNativeApi.connectToServer(directPathData.getBuffer(),
                                            directPathData.getAlignmentOffset(),
                                            tnsDescriptorBuffer,
                                            tnsDescriptorBufferOffset,
                                            tnsAdminBuffer,
                                            tnsAdminBufferOffset,
                                            userNameBuffer,
                                            userNameBufferOffset,
                                            passwordBuffer,
                                            passwordBufferOffset,
                                            Trace.isOn());
            // Return code 1 is success; -4 continues with a warning carrying the native message,
            // and any other code stops with that message.
            if (directPathData.getReturnCode() != 1) {
                if (directPathData.getReturnCode() != -4) {
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.GeneralEnvironmentException,
                            new String[]{directPathData.getErrorMessage()}));
                }
                warnings.add(new LocalizableString(ResourceKey.TsOracleEnvironment_DBWarning, directPathData.getErrorMessage()));
            }

            // Runs the test SELECT over the native session and writes the Unicode result into
            // resultBuffer; false stops with UnableToExecuteQuery.
            boolean success =
                    OracleNativeApi.connectAndExecuteQuery(directPathData.getBuffer(),
                            directPathData.getAlignmentOffset(),
                            sqlBuffer,
                            sqlBufferOffset,
                            resultBuffer,
                            resultBufferOffset,
                            resultBuffer.capacity(),
                            true); // TRUE for Unicode stmt.

            if (false == success) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsOracleEnvironment_UnableToExecuteQuery));
            } else {
                // Result in resultBuffer
                // Convert to String.
                resultBuffer.position(resultBufferOffset);
                // Trim possible 0x00 at the end.
                String returnedString = null;
                try {
                    // Reads from the aligned offset to the limit, which equals the capacity, and
                    // decodes it as UTF-16 in native order. The loop below cuts at the first NUL
                    // character, because a direct buffer starts zero-filled and unused bytes stay
                    // zero.
                    byte[] returnedBytes = new byte[resultBuffer.limit() - resultBufferOffset];
                    resultBuffer.get(returnedBytes);
                    returnedString = new String(returnedBytes,
                                                charSetName);
                    // cut the string at the first NUL character
                    for (int i = 0; i < returnedString.length(); i++) {
                        if (returnedString.charAt(i) == 0) {
                            returnedString =
                                    returnedString.substring(0, i);
                            break;
                        }
                    }
                } catch (java.io.UnsupportedEncodingException e) {
                    e.printStackTrace();
                    System.out.println("UnsupportedEncodingException:" +
                            e.getMessage());
                    throw new EnvironmentUserException(e);
                }
                // Dropped only when this call created the table and the native query succeeded.
                if (testTableCreated) {
                    MetadataManager.getMetadataManager().dropTestTable(thinConnection, schema);
                }
                // Any difference, including a truncated or empty result, fails the check with
                // IncorrectConnectionsSetting.
                if (testString.compareTo(returnedString) != 0)
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsOracleEnvironment_IncorrectConnectionsSetting));
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
        finally {
            // Both the JDBC connection and the native session are released in finally, including
            // after a failed connect attempt.
            DbUtils.closeConnection(thinConnection);
            OracleNativeApi.disconnectFromServer(directPathData.getBuffer(),
                                                 directPathData.getAlignmentOffset());
        }
    }

    // Get String charset name from ID (mostly for Oracle8i)
    public String getCharsetName(int charsetID) throws OracleCharsetException
    {
        // the mappings come from conf/OracleCharsets.properties, loaded in getDbVersion()
        String strName = charsetProp.getProperty(String.valueOf(charsetID));
        // Looks up the decimal ID text in charsetProp, so an ID of 42 is looked up under the key
        // "42". An ID absent from the file, or a map that was never loaded, throws
        // OracleCharsetException.
        if (strName == null)
            throw new OracleCharsetException(new LocalizableString(ResourceKey.OracleCharsetMap_UnexpectedException));
        else
            return strName;
    }

    // Get charset Id from Name (mostly for Oracle8i)
    public short getCharsetID(String charsetName) throws OracleCharsetException
    {
        // Linear scan comparing names case-insensitively. If two IDs share a name, the first
        // matching key in Hashtable enumeration order wins, and a non-numeric matching key throws
        // NumberFormatException.
        Enumeration enm = charsetProp.keys();
        while (enm.hasMoreElements()) {
            String idString = (String) enm.nextElement();
            String strName = charsetProp.getProperty(idString);
            if (0 == strName.compareToIgnoreCase(charsetName))
                return (new Integer(idString)).shortValue();
        }
        throw new OracleCharsetException(new LocalizableString(ResourceKey.OracleCharsetMap_UnexpectedException));
    }

    /**
     * Returns the database clock's UTC offset in milliseconds. The SQL yields minutes as hour*60
     * plus minute: +05:30 gives 330, times 60 * 1000 gives 19,800,000, and -03:00 gives
     * -10,800,000.
     */
    @Override
    protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException
    {
        Statement statement = dbConnection.createStatement();
        ResultSet resultSet = null;
        int res = 0;
        try {
            resultSet = statement.executeQuery(
                    "SELECT (EXTRACT (TIMEZONE_HOUR FROM T))*60 + EXTRACT " +
                    "(TIMEZONE_MINUTE FROM T) FROM (SELECT SYSTIMESTAMP AS T " +
                    "FROM DUAL)");
            // The query reads from DUAL, so one row is expected and its value is read without a
            // check.
            resultSet.next();
            res = resultSet.getInt(1) * 60 * 1000;
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
        return res;
    }

    /**
     * Keeps the first non-empty location. Later calls, even with other parameters, return the
     * cached value and trace it when tracing is on.
     */
    public synchronized String getTnsFileName(CustomerDatabaseParams custDbParams)
    {
        // Eliminate multiple calls for tnsNameFileLocation
        if ((tnsFileName == null) || (tnsFileName.length() < 1))
            tnsFileName = custDbParams.getOraTnsNameFileLocation();
        if (Trace.isOn()) {
            Trace.traceAlways(tnsFileName);
        }
        return tnsFileName;
    }

    /* ***********************************************************************
    * Either all tables in a particular schema are allowed to be replicated or not
    ************************************************************************/
    @Override
    public boolean allowedToReplicate(String schema)
    {
        // Exact set lookup: SYS, SYSTEM and MDSYS are rejected, and every other schema string,
        // including null or a lower-case sys, is allowed.
        return !EXCLUDED_SYSTEM_SCHEMAS.contains(schema);
    }

    /* ***********************************************************************
    * Excludes tables of excluded schemas, the product's own metadata tables
    * and Oracle system tables (SYS_IOT_ and BIN$ prefixes) where that
    * filter applies.
    ************************************************************************/
    @Override
    public boolean allowedToReplicate(String schema, String table)
    {
        // A table passes only if its schema passes, its name is not one of the product's metadata
        // tables and, where the pattern exists, the whole name does not match it. BIN$ABC and
        // SYS_IOT_OVER_1 are rejected, while MY_BIN$ is kept because matches needs the full name.
        return  allowedToReplicate(schema) &&
                !EXCLUDED_METADATA_TABLES.contains(table) &&
                (EXCLUDED_SYSTEM_TABLES_PATTERN == null ||
                        !EXCLUDED_SYSTEM_TABLES_PATTERN.matcher(table).matches());
    }

    /**
     * Single-row lookup shared by the ID methods above. The statement is prepared on the given
     * connection each time and closed with its result set in finally, and a missing row becomes a
     * NoResult error.
     */
    private short getDbCharsetIdFromOracle(Connection connection,
                                           String parameter) throws EnvironmentUserException
    {
        short charsetID = 0;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            // use a prepared statement and always set it up fresh in order to avoid
            // a statement/connection mismatch
            statement = connection.prepareStatement(sqlCharsetId);
            statement.setString(1, parameter);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // NLS_CHARSET_ID returns NULL for a name it does not recognise, and getShort reads
                // a SQL NULL as 0.
                charsetID = resultSet.getShort(1);
                Trace.traceAlways("Detected encoding charsetId={" +
                        charsetID + "}");
            } else {
                throw new EnvironmentUserException
                        (new LocalizableString(ResourceKey.TsOracleEnvironment_NoResult,
                                new String[]{sqlCharsetId,
                                        parameter}));
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
        finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
        return charsetID;
    }
    /**
     * Returns a list of the charset options, presorted as BEST_SUBSTITUES, then SIMILAR_ENCODING_LENGTH then ALL
     */
    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId,
                                                     String nativeCharsetName)
    {
        // Builds the list in three passes: registry overlap data, Oracle best substitutes, then
        // every JVM charset the registry knows. Earlier, better options therefore come first, and
        // the later passes skip options already present.
        List<CharsetOption> substituteList = new ArrayList<CharsetOption>();
        CharsetCharacteristics charsetCharacteristics = null;
        List<CharsetCharacteristics> bestSubstitutesByOracle = null;
        // An ID of -1 marks an unknown ID, and the Oracle charset name is used instead; when both
        // are unknown the method throws.
        if(nativeCharsetId != -1) {
            charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll((short) nativeCharsetId );
            bestSubstitutesByOracle = OracleCharsetMapRegistry.findBestSubstitutesByOracleCharsetId((short) nativeCharsetId);
        }
        else if (!nativeCharsetName.equals(""))
        {
             charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetNameInAll(nativeCharsetName);
            bestSubstitutesByOracle = OracleCharsetMapRegistry.findBestSubstitutesByOracleCharsetName(nativeCharsetName);
        }
        else
        {
            throw new NecessityException("Both nativeCharsetId and nativeCharsetName are unknown");
        }
        // Stays null when the native charset is not registered. That skips the first pass and puts
        // every charset of the third pass at level ALL.
        List<OverlappingCharset> overlappingCharsets = null;
        if (null != charsetCharacteristics) {
            overlappingCharsets = charsetCharacteristics.getOverlappingCharsets();
        }
        // 1) The most common substitutes as CharsetCharacteristics
        // First the best charset substitutes according to charset and oracle overlapping data
        if (overlappingCharsets != null) {
            for (OverlappingCharset overlappingCharset : overlappingCharsets) {
                CharsetCharacteristics substituteCharsetCharacteristics =
                        CharsetRegistry.findCharsetCharacteristicsByName(overlappingCharset.getCharsetName());
                // Overlap entries whose names the registry does not know are skipped. Options
                // without an Oracle charset get ID -1 and an empty name, and this pass adds them
                // without a duplicate check.
                if (null != substituteCharsetCharacteristics) {
                    substituteList.add(new CharsetOption(CharsetOption.OptionLevel.BEST_SUBSTITUTE,
                                                         overlappingCharset.getCharsetName(),
                                                         null != substituteCharsetCharacteristics.getOracleCharset() ?
                                                         (int) substituteCharsetCharacteristics.getOracleCharset().getCharsetId() : -1,
                                                         null != substituteCharsetCharacteristics.getOracleCharset() ?
                                                         substituteCharsetCharacteristics.getOracleCharset().getCharsetName() : ""));
                }
            }
        }
        // 2) The next best substitutes from Oracle data only
        if (bestSubstitutesByOracle != null) {
            for (CharsetCharacteristics bestSubstituteByOracle : bestSubstitutesByOracle) {
                CharsetOption charsetOption =
                        new CharsetOption(CharsetOption.OptionLevel.BEST_SUBSTITUTE,
                                          bestSubstituteByOracle.getCharset().name(),
                                          null != bestSubstituteByOracle.getOracleCharset() ?
                                          (int) bestSubstituteByOracle.getOracleCharset().getCharsetId() : -1,
                                          null != bestSubstituteByOracle.getOracleCharset() ?
                                          bestSubstituteByOracle.getOracleCharset().getCharsetName() : "");
                // contains relies on CharsetOption equality, so an option equal to one from the
                // overlap pass is not added twice.
                if ( !substituteList.contains(charsetOption) ) {
                    substituteList.add(charsetOption);
                }
            }
        }
        // 3) Now the 'similar byte length' charsets and then all other available java charsets - but not others from Oracle
        SortedMap<String, Charset> availableCharsets = Charset.availableCharsets();
        // Charset.availableCharsets is sorted by canonical name, so options in this pass follow
        // that order; names the registry does not know are skipped.
        for (Map.Entry<String, Charset> entry : availableCharsets.entrySet()) {
            CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(entry.getKey());
            if (null == substituteCharsetCharacteristics) {
                continue; // go the next charset
            }
            // Charsets with a byte length similar to the native charset get
            // SIMILAR_ENCODING_LENGTH and the rest get ALL. In this pass both levels are appended
            // in name order as they come.
            if( charsetCharacteristics != null &&
                charsetCharacteristics.isSimilarByteLength(substituteCharsetCharacteristics)) {
                CharsetOption charsetOption =
                        new CharsetOption(CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH,
                                          substituteCharsetCharacteristics.getCharset().name(),
                                          null !=substituteCharsetCharacteristics.getOracleCharset() ?
                                          (int) substituteCharsetCharacteristics.getOracleCharset().getCharsetId() : -1,
                                          null !=substituteCharsetCharacteristics.getOracleCharset() ?
                                          substituteCharsetCharacteristics.getOracleCharset().getCharsetName() : "");
                if ( !substituteList.contains(charsetOption) ) {
                    substituteList.add(charsetOption);
                }
            } else {
                CharsetOption charsetOption =
                        new CharsetOption(CharsetOption.OptionLevel.ALL,
                                          substituteCharsetCharacteristics.getCharset().name(),
                                          null !=substituteCharsetCharacteristics.getOracleCharset() ?
                                          (int) substituteCharsetCharacteristics.getOracleCharset().getCharsetId() : -1,
                                          null !=substituteCharsetCharacteristics.getOracleCharset() ?
                                          substituteCharsetCharacteristics.getOracleCharset().getCharsetName() : "");
                if ( !substituteList.contains(charsetOption) ) {
                    substituteList.add(charsetOption);
                }
            }
        }
        // Returns a new ArrayList owned by the caller.
        return substituteList;
    }
}
