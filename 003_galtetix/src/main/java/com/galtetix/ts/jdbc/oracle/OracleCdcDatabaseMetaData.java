/*
 * Adapts a standard JDBC DatabaseMetaData to the CDC metadata API for Oracle connections by
 * extending CdcDatabaseMetaData and overriding many of its methods. Four catalog queries,
 * getIndexInfo, getPrimaryKeys, getSchemas and getTables, call the wrapped delegate directly and
 * wrap each non-null ResultSet in an Oracle CDC result set type chosen per query.
 * delegate_new_ResultSet supplies the general OracleCdcResultSet wrapper to the base class, and
 * every other override calls the inherited implementation and returns its result unchanged. Each
 * override except delegate_new_ResultSet follows one error rule: a SQLException caught in its body
 * is rethrown as an OracleSqlException constructed from it. The class adds no fields of its own.
 */
package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Provides Oracle-specific implementations of the CDC {@code DatabaseMetaData} methods.
 */
public class OracleCdcDatabaseMetaData extends CdcDatabaseMetaData {
  /**
   * Creates an {@code OracleCdcDatabaseMetaData} instance, which wraps the specified {@code DatabaseMetaData}
   * and interacts with it to provide Oracle-specific CDC functionality.
   *
   * @param parentCdcConnection The {@code CdcConnection} parent object associated with the wrapped
   *  {@code DatabaseMetaData} object.
   * @param delegate The standard JDBC {@code DatabaseMetaData} that the {@code OracleCdcDatabaseMetaData}
   *  instance wraps.
   */
  public OracleCdcDatabaseMetaData(final CdcConnection parentCdcConnection, final DatabaseMetaData delegate) {
    // Both arguments go straight to the base constructor; this class adds no fields, so the
    // delegate read by the direct queries below comes from the base class.
    super(parentCdcConnection, delegate);
  }

  /**
   * Factory hook for the base class that wraps a raw JDBC ResultSet in OracleCdcResultSet, passing
   * null as the first constructor argument, as getPrimaryKeys and getSchemas also do for their
   * metadata wrappers. There is no null check on delegate_resultSet and no try block here, so
   * anything the constructor throws propagates untouched.
   */
  @Override
  protected CdcResultSet delegate_new_ResultSet(final ResultSet delegate_resultSet) {
    return new OracleCdcResultSet(null, delegate_resultSet);
  }

  /**
   * Queries the wrapped delegate directly rather than going through super, and wraps the rows in
   * OracleCdcIndexInfoResultSet, which takes only the raw ResultSet. The unique and approximate
   * flags pass through unchanged; for example unique=true asks JDBC for unique indexes only. A
   * null result from the delegate yields null, so callers must check before reading rows.
   */
  @Override
  public CdcResultSet getIndexInfo(final String catalog, final String schema, final String table,
                                   final boolean unique, final boolean approximate) throws SQLException {
    // Declared outside the try so the single return after the catch can read it; every path that
    // reaches that return has assigned it.
    CdcResultSet cdcResultSet;
    ResultSet resultSet;

    try {
      resultSet = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
      // The wrapper is built only for a real ResultSet, so a null from the driver comes back as
      // null instead of a wrapper around null.
      cdcResultSet = (resultSet != null) ? new OracleCdcIndexInfoResultSet(resultSet) : null;
    } catch (SQLException e) {
      // The delegate call and the wrapper construction both sit inside the try, so a SQLException
      // from either is reported as an OracleSqlException built from the original.
      throw new OracleSqlException(e);
    }

    return cdcResultSet;
  }

  /**
   * Same direct-delegate pattern as getIndexInfo, but the rows go into OracleCdcMetadataResultSet
   * with null as its first argument, matching delegate_new_ResultSet. In JDBC the catalog, schema
   * and table arguments here are exact names, not patterns, and they are forwarded unchanged.
   */
  @Override
  public CdcResultSet getPrimaryKeys(final String catalog, final String schema, final String table)
                                     throws SQLException {
    CdcResultSet cdcResultSet;
    ResultSet resultSet;

    try {
      resultSet = delegate.getPrimaryKeys(catalog, schema, table);
      // Null from the driver stays null; otherwise callers receive a CdcResultSet in place of the
      // driver's own result set type.
      cdcResultSet = (resultSet != null) ? new OracleCdcMetadataResultSet(null, resultSet) : null;
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }

    return cdcResultSet;
  }

  /**
   * No-argument schema listing, also read straight from the delegate and wrapped in
   * OracleCdcMetadataResultSet, the same wrapper type getPrimaryKeys uses.
   */
  @Override
  public CdcResultSet getSchemas() throws SQLException {
    CdcResultSet cdcResultSet;
    ResultSet resultSet;

    try {
      resultSet = delegate.getSchemas();
      // A null delegate result is returned as null; a SQLException from the call is rethrown below
      // as OracleSqlException.
      cdcResultSet = (resultSet != null) ? new OracleCdcMetadataResultSet(null, resultSet) : null;
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }

    return cdcResultSet;
  }

  /**
   * Direct delegate query wrapped in OracleCdcTablesResultSet. schemaPattern and tableNamePattern
   * are JDBC LIKE-style patterns, so with tableNamePattern "EMP%" a table named EMPLOYEES matches;
   * a null types array asks for every table type.
   */
  @Override
  public CdcResultSet getTables(final String catalog, final String schemaPattern,
                                final String tableNamePattern, final String[] types) throws SQLException {
    CdcResultSet cdcResultSet;
    ResultSet resultSet;

    try {
      resultSet = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
      // Only a non-null ResultSet is wrapped, and this wrapper takes the raw result set alone,
      // without the null first argument the metadata wrapper gets.
      cdcResultSet = (resultSet != null) ? new OracleCdcTablesResultSet(resultSet) : null;
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }

    return cdcResultSet;
  }

  /**
   * From here to the end each override calls the inherited method and returns its value unchanged;
   * the only added behavior is that a caught SQLException is rethrown as an OracleSqlException
   * built from it.
   */
  @Override
  public boolean allProceduresAreCallable() throws SQLException {
    try {
      return super.allProceduresAreCallable();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The boolean passes through untouched; only the failure path is translated to
   * OracleSqlException.
   */
  @Override
  public boolean allTablesAreSelectable() throws SQLException {
    try {
      return super.allTablesAreSelectable();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Callers deciding whether DDL commits an open transaction get the inherited answer as is, with
   * errors rewrapped.
   */
  @Override
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    try {
      return super.dataDefinitionCausesTransactionCommit();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Only SQLException is caught, so any other exception from the base class propagates with its
   * own type.
   */
  @Override
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    try {
      return super.dataDefinitionIgnoredInTransactions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * type is a ResultSet type constant such as TYPE_FORWARD_ONLY and is forwarded without any range
   * check here.
   */
  @Override
  public boolean deletesAreDetected(final int type) throws SQLException {
    try {
      return super.deletesAreDetected(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Qualifies the getMaxRowSize value below; forwarded unchanged with the shared SQLException
   * translation.
   */
  @Override
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    try {
      return super.doesMaxRowSizeIncludeBlobs();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * This method picks no Oracle wrapper itself, unlike getTables; whatever CdcResultSet the base
   * returns is passed on, and the three patterns are forwarded verbatim.
   */
  @Override
  public CdcResultSet getAttributes(final String catalog, final String schemaPattern, final String typeNamePattern,
                                    final String attributeNamePattern) throws SQLException {
    try {
      return super.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * In JDBC scope is one of the bestRow constants; it reaches the base unchecked, together with
   * the nullable flag.
   */
  @Override
  public CdcResultSet getBestRowIdentifier(final String catalog, final String schema, final String table,
                                           final int scope, final boolean nullable) throws SQLException {
    try {
      return super.getBestRowIdentifier(catalog, schema, table, scope, nullable);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Unlike getSchemas, the catalog list is not wrapped here; the base class's CdcResultSet is
   * returned as is.
   */
  @Override
  public CdcResultSet getCatalogs() throws SQLException {
    try {
      return super.getCatalogs();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The separator string is returned unchanged, null included if the base returns null.
   */
  @Override
  public String getCatalogSeparator() throws SQLException {
    try {
      return super.getCatalogSeparator();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The vendor term is returned unaltered, with SQLException translation only.
   */
  @Override
  public String getCatalogTerm() throws SQLException {
    try {
      return super.getCatalogTerm();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * table is an exact name while columnNamePattern is a pattern in JDBC; both reach the base
   * unchanged.
   */
  @Override
  public CdcResultSet getColumnPrivileges(final String catalog, final String schema, final String table,
                                          final String columnNamePattern) throws SQLException {
    try {
      return super.getColumnPrivileges(catalog, schema, table, columnNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Column listing is taken from the base class rather than from the delegate directly as
   * getTables does, so its rows are not wrapped in OracleCdcTablesResultSet here.
   */
  @Override
  public CdcResultSet getColumns(final String catalog, final String schemaPattern, final String tableNamePattern,
                                 final String columnNamePattern) throws SQLException {
    try {
      return super.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Covariant return: callers get a CdcConnection instead of a plain Connection; the value itself
   * comes from the base class.
   */
  @Override
  public CdcConnection getConnection() throws SQLException {
    try {
      return super.getConnection();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Three names describe the primary-key table and three the foreign-key table; they are passed
   * positionally, so their order must match the JDBC signature.
   */
  @Override
  public CdcResultSet getCrossReference(final String primaryCatalog, final String primarySchema,
                                        final String primaryTable, final String foreignCatalog,
                                        final String foreignSchema, final String foreignTable) throws SQLException {
    try {
      return super.getCrossReference(
          primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The major number is forwarded unchanged; read it with getDatabaseMinorVersion for the full
   * server version.
   */
  @Override
  public int getDatabaseMajorVersion() throws SQLException {
    try {
      return super.getDatabaseMajorVersion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The minor part of the server version, forwarded with the same error translation as the major
   * part.
   */
  @Override
  public int getDatabaseMinorVersion() throws SQLException {
    try {
      return super.getDatabaseMinorVersion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The product name string passes through unchanged; no Oracle-specific rewriting happens here.
   */
  @Override
  public String getDatabaseProductName() throws SQLException {
    try {
      return super.getDatabaseProductName();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Free-form version text from the base class, returned as is.
   */
  @Override
  public String getDatabaseProductVersion() throws SQLException {
    try {
      return super.getDatabaseProductVersion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The result is a Connection TRANSACTION_* constant, for example
   * Connection.TRANSACTION_READ_COMMITTED (2), returned unchanged.
   */
  @Override
  public int getDefaultTransactionIsolation() throws SQLException {
    try {
      return super.getDefaultTransactionIsolation();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The driver name is returned as the base class reports it; errors are rewrapped.
   */
  @Override
  public String getDriverName() throws SQLException {
    try {
      return super.getDriverName();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The driver version string is forwarded unchanged.
   */
  @Override
  public String getDriverVersion() throws SQLException {
    try {
      return super.getDriverVersion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Lists foreign keys that reference this table's primary key; the base class supplies the result
   * set and nothing here rewraps its rows.
   */
  @Override
  public CdcResultSet getExportedKeys(final String catalog, final String schema, final String table)
                                      throws SQLException {
    try {
      return super.getExportedKeys(catalog, schema, table);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Characters allowed in unquoted names beyond letters, digits and underscore in JDBC terms;
   * forwarded unchanged.
   */
  @Override
  public String getExtraNameCharacters() throws SQLException {
    try {
      return super.getExtraNameCharacters();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Forwarded as is; in JDBC a single space means identifier quoting is not supported.
   */
  @Override
  public String getIdentifierQuoteString() throws SQLException {
    try {
      return super.getIdentifierQuoteString();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Counterpart of getExportedKeys, listing the primary keys this table's foreign keys point to;
   * same pass-through and error rule.
   */
  @Override
  public CdcResultSet getImportedKeys(final String catalog, final String schema, final String table)
                                      throws SQLException {
    try {
      return super.getImportedKeys(catalog, schema, table);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Major part of the JDBC version the driver supports, returned unchanged.
   */
  @Override
  public int getJDBCMajorVersion() throws SQLException {
    try {
      return super.getJDBCMajorVersion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Minor part of the JDBC version, forwarded the same way.
   */
  @Override
  public int getJDBCMinorVersion() throws SQLException {
    try {
      return super.getJDBCMinorVersion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * In JDBC a zero from any getMax method means no limit or unknown; this and the following getMax
   * overrides return the base value without reinterpreting zero.
   */
  @Override
  public int getMaxBinaryLiteralLength() throws SQLException {
    try {
      return super.getMaxBinaryLiteralLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The length limit is forwarded; zero is passed on, not replaced with a default.
   */
  @Override
  public int getMaxCatalogNameLength() throws SQLException {
    try {
      return super.getMaxCatalogNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The character literal limit is forwarded with SQLException rewrapped.
   */
  @Override
  public int getMaxCharLiteralLength() throws SQLException {
    try {
      return super.getMaxCharLiteralLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Callers validating column names against this limit get the base value unchanged.
   */
  @Override
  public int getMaxColumnNameLength() throws SQLException {
    try {
      return super.getMaxColumnNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The GROUP BY column count limit, forwarded.
   */
  @Override
  public int getMaxColumnsInGroupBy() throws SQLException {
    try {
      return super.getMaxColumnsInGroupBy();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The limit on columns in one index, forwarded with the shared error rule.
   */
  @Override
  public int getMaxColumnsInIndex() throws SQLException {
    try {
      return super.getMaxColumnsInIndex();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The ORDER BY column limit, forwarded.
   */
  @Override
  public int getMaxColumnsInOrderBy() throws SQLException {
    try {
      return super.getMaxColumnsInOrderBy();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The select-list column limit, forwarded.
   */
  @Override
  public int getMaxColumnsInSelect() throws SQLException {
    try {
      return super.getMaxColumnsInSelect();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The per-table column limit, forwarded.
   */
  @Override
  public int getMaxColumnsInTable() throws SQLException {
    try {
      return super.getMaxColumnsInTable();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The concurrent connection limit as reported by the base; zero keeps its JDBC meaning.
   */
  @Override
  public int getMaxConnections() throws SQLException {
    try {
      return super.getMaxConnections();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The cursor name length limit, forwarded.
   */
  @Override
  public int getMaxCursorNameLength() throws SQLException {
    try {
      return super.getMaxCursorNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The maximum index size in bytes, forwarded unchanged.
   */
  @Override
  public int getMaxIndexLength() throws SQLException {
    try {
      return super.getMaxIndexLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The procedure name length limit, forwarded.
   */
  @Override
  public int getMaxProcedureNameLength() throws SQLException {
    try {
      return super.getMaxProcedureNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Row size limit in bytes; whether BLOB data counts toward it is reported by
   * doesMaxRowSizeIncludeBlobs above.
   */
  @Override
  public int getMaxRowSize() throws SQLException {
    try {
      return super.getMaxRowSize();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The schema name length limit, forwarded.
   */
  @Override
  public int getMaxSchemaNameLength() throws SQLException {
    try {
      return super.getMaxSchemaNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The SQL text length limit is forwarded; zero is not turned into a cap.
   */
  @Override
  public int getMaxStatementLength() throws SQLException {
    try {
      return super.getMaxStatementLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The limit on statements open at once, forwarded.
   */
  @Override
  public int getMaxStatements() throws SQLException {
    try {
      return super.getMaxStatements();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The table name length limit, forwarded.
   */
  @Override
  public int getMaxTableNameLength() throws SQLException {
    try {
      return super.getMaxTableNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The limit on tables in one FROM clause, forwarded.
   */
  @Override
  public int getMaxTablesInSelect() throws SQLException {
    try {
      return super.getMaxTablesInSelect();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The user name length limit, forwarded.
   */
  @Override
  public int getMaxUserNameLength() throws SQLException {
    try {
      return super.getMaxUserNameLength();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Comma-separated function name list, returned exactly as the base gives it with no parsing
   * here.
   */
  @Override
  public String getNumericFunctions() throws SQLException {
    try {
      return super.getNumericFunctions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Four filters are forwarded in order; the base class builds the returned CdcResultSet.
   */
  @Override
  public CdcResultSet getProcedureColumns(final String catalog, final String schemaPattern,
                                          final String procedureNamePattern, final String columnNamePattern)
                                          throws SQLException {
    try {
      return super.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The procedure listing comes from the base class; this override changes only the exception type
   * on failure.
   */
  @Override
  public CdcResultSet getProcedures(final String catalog, final String schemaPattern, final String procedureNamePattern)
                                    throws SQLException {
    try {
      return super.getProcedures(catalog, schemaPattern, procedureNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The vendor term for procedure, passed through.
   */
  @Override
  public String getProcedureTerm() throws SQLException {
    try {
      return super.getProcedureTerm();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Returns a ResultSet holdability constant, HOLD_CURSORS_OVER_COMMIT (1) or
   * CLOSE_CURSORS_AT_COMMIT (2), unchanged from the base.
   */
  @Override
  public int getResultSetHoldability() throws SQLException {
    try {
      return super.getResultSetHoldability();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The vendor term for schema, passed through.
   */
  @Override
  public String getSchemaTerm() throws SQLException {
    try {
      return super.getSchemaTerm();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The escape string for the _ and % wildcards in pattern arguments such as those of getTables;
   * forwarded unchanged.
   */
  @Override
  public String getSearchStringEscape() throws SQLException {
    try {
      return super.getSearchStringEscape();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Comma-separated keywords beyond the standard SQL set, returned verbatim.
   */
  @Override
  public String getSQLKeywords() throws SQLException {
    try {
      return super.getSQLKeywords();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Returns sqlStateXOpen (1) or sqlStateSQL (2) as the base reports it, telling callers how to
   * read SQLState codes.
   */
  @Override
  public int getSQLStateType() throws SQLException {
    try {
      return super.getSQLStateType();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The string function list, forwarded unchanged.
   */
  @Override
  public String getStringFunctions() throws SQLException {
    try {
      return super.getStringFunctions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Returns whatever CdcResultSet the base gives, null included, with no null check here, unlike
   * the direct queries at the top.
   */
  @Override
  public CdcResultSet getSuperTables(final String catalog, final String schemaPattern, final String tableNamePattern)
                                     throws SQLException {
    try {
      return super.getSuperTables(catalog, schemaPattern, tableNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The user-defined type hierarchy, forwarded with the same error translation.
   */
  @Override
  public CdcResultSet getSuperTypes(final String catalog, final String schemaPattern, final String typeNamePattern)
                                    throws SQLException {
    try {
      return super.getSuperTypes(catalog, schemaPattern, typeNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The system function list, forwarded.
   */
  @Override
  public String getSystemFunctions() throws SQLException {
    try {
      return super.getSystemFunctions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Unlike getTables, this listing is not routed through OracleCdcTablesResultSet; the base result
   * is returned.
   */
  @Override
  public CdcResultSet getTablePrivileges(final String catalog, final String schemaPattern,
                                         final String tableNamePattern) throws SQLException {
    try {
      return super.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Table type names usable in the types array of getTables; forwarded.
   */
  @Override
  public CdcResultSet getTableTypes() throws SQLException {
    try {
      return super.getTableTypes();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The date and time function list, forwarded.
   */
  @Override
  public String getTimeDateFunctions() throws SQLException {
    try {
      return super.getTimeDateFunctions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Supported SQL types, forwarded from the base class.
   */
  @Override
  public CdcResultSet getTypeInfo() throws SQLException {
    try {
      return super.getTypeInfo();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * types holds java.sql.Types codes such as Types.STRUCT (2002); null means all types, and the
   * array is passed on unchecked.
   */
  @Override
  public CdcResultSet getUDTs(final String catalog, final String schemaPattern, final String typeNamePattern,
                              final int[] types) throws SQLException {
    try {
      return super.getUDTs(catalog, schemaPattern, typeNamePattern, types);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The connection URL from the base, null included, returned unchanged.
   */
  @Override
  public String getURL() throws SQLException {
    try {
      return super.getURL();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The database user name as the base reports it.
   */
  @Override
  public String getUserName() throws SQLException {
    try {
      return super.getUserName();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Columns updated automatically when a row changes; the exact table names are forwarded.
   */
  @Override
  public CdcResultSet getVersionColumns(final String catalog, final String schema, final String table)
                                        throws SQLException {
    try {
      return super.getVersionColumns(catalog, schema, table);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * type is a ResultSet type constant; the base decides, and only errors are translated.
   */
  @Override
  public boolean insertsAreDetected(final int type) throws SQLException {
    try {
      return super.insertsAreDetected(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Tells whether the catalog name leads qualified names, used together with getCatalogSeparator;
   * forwarded.
   */
  @Override
  public boolean isCatalogAtStart() throws SQLException {
    try {
      return super.isCatalogAtStart();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The database read-only flag, forwarded.
   */
  @Override
  public boolean isReadOnly() throws SQLException {
    try {
      return super.isReadOnly();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Whether LOB updates change a copy or the database value, forwarded unchanged.
   */
  @Override
  public boolean locatorsUpdateCopy() throws SQLException {
    try {
      return super.locatorsUpdateCopy();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Reports whether concatenating NULL with a non-null value yields NULL; forwarded.
   */
  @Override
  public boolean nullPlusNonNullIsNull() throws SQLException {
    try {
      return super.nullPlusNonNullIsNull();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The four nullsAreSorted overrides are independent pass-throughs; none checks the others for
   * consistency.
   */
  @Override
  public boolean nullsAreSortedAtEnd() throws SQLException {
    try {
      return super.nullsAreSortedAtEnd();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * NULL ordering flag, forwarded.
   */
  @Override
  public boolean nullsAreSortedAtStart() throws SQLException {
    try {
      return super.nullsAreSortedAtStart();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * NULL ordering flag, forwarded.
   */
  @Override
  public boolean nullsAreSortedHigh() throws SQLException {
    try {
      return super.nullsAreSortedHigh();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * NULL ordering flag, forwarded.
   */
  @Override
  public boolean nullsAreSortedLow() throws SQLException {
    try {
      return super.nullsAreSortedLow();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Visibility of deletes made by others for the given ResultSet type; type passes through
   * unchecked.
   */
  @Override
  public boolean othersDeletesAreVisible(final int type) throws SQLException {
    try {
      return super.othersDeletesAreVisible(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Visibility of inserts made by others for the given ResultSet type, forwarded.
   */
  @Override
  public boolean othersInsertsAreVisible(final int type) throws SQLException {
    try {
      return super.othersInsertsAreVisible(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Visibility of updates made by others for the given ResultSet type, forwarded.
   */
  @Override
  public boolean othersUpdatesAreVisible(final int type) throws SQLException {
    try {
      return super.othersUpdatesAreVisible(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Visibility of a result set's own deletes for the given type, forwarded.
   */
  @Override
  public boolean ownDeletesAreVisible(final int type) throws SQLException {
    try {
      return super.ownDeletesAreVisible(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Visibility of a result set's own inserts for the given type, forwarded.
   */
  @Override
  public boolean ownInsertsAreVisible(final int type) throws SQLException {
    try {
      return super.ownInsertsAreVisible(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Visibility of a result set's own updates for the given type, forwarded.
   */
  @Override
  public boolean ownUpdatesAreVisible(final int type) throws SQLException {
    try {
      return super.ownUpdatesAreVisible(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * One of six identifier case flags; each is forwarded on its own with no cross-check among them.
   */
  @Override
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    try {
      return super.storesLowerCaseIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Case rule for quoted identifiers, forwarded.
   */
  @Override
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    try {
      return super.storesLowerCaseQuotedIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Mixed-case storage flag for unquoted identifiers, forwarded.
   */
  @Override
  public boolean storesMixedCaseIdentifiers() throws SQLException {
    try {
      return super.storesMixedCaseIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Mixed-case storage flag for quoted identifiers, forwarded.
   */
  @Override
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    try {
      return super.storesMixedCaseQuotedIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Upper-case storage flag for unquoted identifiers, forwarded.
   */
  @Override
  public boolean storesUpperCaseIdentifiers() throws SQLException {
    try {
      return super.storesUpperCaseIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Upper-case storage flag for quoted identifiers, forwarded.
   */
  @Override
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    try {
      return super.storesUpperCaseQuotedIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * DDL capability flag, forwarded with the shared error rule.
   */
  @Override
  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    try {
      return super.supportsAlterTableWithAddColumn();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * DDL capability flag, forwarded.
   */
  @Override
  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    try {
      return super.supportsAlterTableWithDropColumn();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The three ANSI92 level flags are separate pass-throughs.
   */
  @Override
  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    try {
      return super.supportsANSI92EntryLevelSQL();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * ANSI92 full level flag, forwarded.
   */
  @Override
  public boolean supportsANSI92FullSQL() throws SQLException {
    try {
      return super.supportsANSI92FullSQL();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * ANSI92 intermediate level flag, forwarded.
   */
  @Override
  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    try {
      return super.supportsANSI92IntermediateSQL();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Batch update support flag, forwarded.
   */
  @Override
  public boolean supportsBatchUpdates() throws SQLException {
    try {
      return super.supportsBatchUpdates();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The five catalog-placement flags below each forward one base answer.
   */
  @Override
  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    try {
      return super.supportsCatalogsInDataManipulation();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Catalog placement flag for index definitions, forwarded.
   */
  @Override
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    try {
      return super.supportsCatalogsInIndexDefinitions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Catalog placement flag for privilege definitions, forwarded.
   */
  @Override
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    try {
      return super.supportsCatalogsInPrivilegeDefinitions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Catalog placement flag for procedure calls, forwarded.
   */
  @Override
  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    try {
      return super.supportsCatalogsInProcedureCalls();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Catalog placement flag for table definitions, forwarded.
   */
  @Override
  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    try {
      return super.supportsCatalogsInTableDefinitions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Column aliasing flag, forwarded.
   */
  @Override
  public boolean supportsColumnAliasing() throws SQLException {
    try {
      return super.supportsColumnAliasing();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The no-argument supportsConvert is forwarded separately from the two-argument overload below.
   */
  @Override
  public boolean supportsConvert() throws SQLException {
    try {
      return super.supportsConvert();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Overload taking java.sql.Types codes, for example Types.INTEGER (4) to Types.VARCHAR (12);
   * both codes are forwarded unchecked.
   */
  @Override
  public boolean supportsConvert(final int fromType, final int toType) throws SQLException {
    try {
      return super.supportsConvert(fromType, toType);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * SQL grammar level flag, forwarded.
   */
  @Override
  public boolean supportsCoreSQLGrammar() throws SQLException {
    try {
      return super.supportsCoreSQLGrammar();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Correlated subquery flag, forwarded.
   */
  @Override
  public boolean supportsCorrelatedSubqueries() throws SQLException {
    try {
      return super.supportsCorrelatedSubqueries();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Transaction scope flag for mixed DDL and DML, forwarded.
   */
  @Override
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    try {
      return super.supportsDataDefinitionAndDataManipulationTransactions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Transaction scope flag for DML only, forwarded.
   */
  @Override
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    try {
      return super.supportsDataManipulationTransactionsOnly();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Correlation name flag, forwarded.
   */
  @Override
  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    try {
      return super.supportsDifferentTableCorrelationNames();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * ORDER BY expression flag, forwarded.
   */
  @Override
  public boolean supportsExpressionsInOrderBy() throws SQLException {
    try {
      return super.supportsExpressionsInOrderBy();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Extended grammar flag, forwarded.
   */
  @Override
  public boolean supportsExtendedSQLGrammar() throws SQLException {
    try {
      return super.supportsExtendedSQLGrammar();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Full outer join flag, forwarded.
   */
  @Override
  public boolean supportsFullOuterJoins() throws SQLException {
    try {
      return super.supportsFullOuterJoins();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Generated keys flag, forwarded.
   */
  @Override
  public boolean supportsGetGeneratedKeys() throws SQLException {
    try {
      return super.supportsGetGeneratedKeys();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * GROUP BY flag, forwarded.
   */
  @Override
  public boolean supportsGroupBy() throws SQLException {
    try {
      return super.supportsGroupBy();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * GROUP BY flag for columns beyond the select list, forwarded.
   */
  @Override
  public boolean supportsGroupByBeyondSelect() throws SQLException {
    try {
      return super.supportsGroupByBeyondSelect();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * GROUP BY flag for unrelated columns, forwarded.
   */
  @Override
  public boolean supportsGroupByUnrelated() throws SQLException {
    try {
      return super.supportsGroupByUnrelated();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Integrity enhancement flag, forwarded.
   */
  @Override
  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    try {
      return super.supportsIntegrityEnhancementFacility();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * LIKE escape clause flag, forwarded.
   */
  @Override
  public boolean supportsLikeEscapeClause() throws SQLException {
    try {
      return super.supportsLikeEscapeClause();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Limited outer join flag, forwarded.
   */
  @Override
  public boolean supportsLimitedOuterJoins() throws SQLException {
    try {
      return super.supportsLimitedOuterJoins();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Minimum grammar flag, forwarded.
   */
  @Override
  public boolean supportsMinimumSQLGrammar() throws SQLException {
    try {
      return super.supportsMinimumSQLGrammar();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Mixed-case identifier flag, forwarded.
   */
  @Override
  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    try {
      return super.supportsMixedCaseIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Mixed-case quoted identifier flag, forwarded.
   */
  @Override
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    try {
      return super.supportsMixedCaseQuotedIdentifiers();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Multiple open results flag, forwarded.
   */
  @Override
  public boolean supportsMultipleOpenResults() throws SQLException {
    try {
      return super.supportsMultipleOpenResults();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Multiple result sets flag, forwarded.
   */
  @Override
  public boolean supportsMultipleResultSets() throws SQLException {
    try {
      return super.supportsMultipleResultSets();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Multiple transactions flag, forwarded.
   */
  @Override
  public boolean supportsMultipleTransactions() throws SQLException {
    try {
      return super.supportsMultipleTransactions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Named parameter flag, forwarded.
   */
  @Override
  public boolean supportsNamedParameters() throws SQLException {
    try {
      return super.supportsNamedParameters();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Non-nullable column flag, forwarded.
   */
  @Override
  public boolean supportsNonNullableColumns() throws SQLException {
    try {
      return super.supportsNonNullableColumns();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Open cursors across commit flag, forwarded.
   */
  @Override
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    try {
      return super.supportsOpenCursorsAcrossCommit();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Open cursors across rollback flag, forwarded.
   */
  @Override
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    try {
      return super.supportsOpenCursorsAcrossRollback();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Open statements across commit flag, forwarded.
   */
  @Override
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    try {
      return super.supportsOpenStatementsAcrossCommit();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Open statements across rollback flag, forwarded.
   */
  @Override
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    try {
      return super.supportsOpenStatementsAcrossRollback();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * ORDER BY unrelated columns flag, forwarded.
   */
  @Override
  public boolean supportsOrderByUnrelated() throws SQLException {
    try {
      return super.supportsOrderByUnrelated();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Outer join flag, forwarded.
   */
  @Override
  public boolean supportsOuterJoins() throws SQLException {
    try {
      return super.supportsOuterJoins();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Positioned delete flag, forwarded.
   */
  @Override
  public boolean supportsPositionedDelete() throws SQLException {
    try {
      return super.supportsPositionedDelete();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Positioned update flag, forwarded.
   */
  @Override
  public boolean supportsPositionedUpdate() throws SQLException {
    try {
      return super.supportsPositionedUpdate();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * type and concurrency are ResultSet constants, for example TYPE_FORWARD_ONLY (1003) with
   * CONCUR_READ_ONLY (1007); both are forwarded unchecked.
   */
  @Override
  public boolean supportsResultSetConcurrency(final int type, final int concurrency) throws SQLException {
    try {
      return super.supportsResultSetConcurrency(type, concurrency);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * holdability is 1 or 2 as described at getResultSetHoldability; forwarded unchecked.
   */
  @Override
  public boolean supportsResultSetHoldability(final int holdability) throws SQLException {
    try {
      return super.supportsResultSetHoldability(holdability);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * type is a ResultSet type constant, forwarded unchecked.
   */
  @Override
  public boolean supportsResultSetType(final int type) throws SQLException {
    try {
      return super.supportsResultSetType(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Savepoint support flag, forwarded.
   */
  @Override
  public boolean supportsSavepoints() throws SQLException {
    try {
      return super.supportsSavepoints();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * The five schema-placement flags mirror the catalog ones above and each forwards one base
   * answer.
   */
  @Override
  public boolean supportsSchemasInDataManipulation() throws SQLException {
    try {
      return super.supportsSchemasInDataManipulation();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Schema placement flag for index definitions, forwarded.
   */
  @Override
  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    try {
      return super.supportsSchemasInIndexDefinitions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Schema placement flag for privilege definitions, forwarded.
   */
  @Override
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    try {
      return super.supportsSchemasInPrivilegeDefinitions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Schema placement flag for procedure calls, forwarded.
   */
  @Override
  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    try {
      return super.supportsSchemasInProcedureCalls();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Schema placement flag for table definitions, forwarded.
   */
  @Override
  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    try {
      return super.supportsSchemasInTableDefinitions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * SELECT FOR UPDATE flag, forwarded.
   */
  @Override
  public boolean supportsSelectForUpdate() throws SQLException {
    try {
      return super.supportsSelectForUpdate();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Statement pooling flag, forwarded.
   */
  @Override
  public boolean supportsStatementPooling() throws SQLException {
    try {
      return super.supportsStatementPooling();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Stored procedure flag, forwarded.
   */
  @Override
  public boolean supportsStoredProcedures() throws SQLException {
    try {
      return super.supportsStoredProcedures();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Subquery flag for comparisons, forwarded.
   */
  @Override
  public boolean supportsSubqueriesInComparisons() throws SQLException {
    try {
      return super.supportsSubqueriesInComparisons();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Subquery flag for EXISTS, forwarded.
   */
  @Override
  public boolean supportsSubqueriesInExists() throws SQLException {
    try {
      return super.supportsSubqueriesInExists();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Subquery flag for IN, forwarded.
   */
  @Override
  public boolean supportsSubqueriesInIns() throws SQLException {
    try {
      return super.supportsSubqueriesInIns();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Subquery flag for quantified expressions, forwarded.
   */
  @Override
  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    try {
      return super.supportsSubqueriesInQuantifieds();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Table correlation name flag, forwarded.
   */
  @Override
  public boolean supportsTableCorrelationNames() throws SQLException {
    try {
      return super.supportsTableCorrelationNames();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * level is a Connection TRANSACTION_* constant, for example TRANSACTION_SERIALIZABLE (8),
   * forwarded unchecked.
   */
  @Override
  public boolean supportsTransactionIsolationLevel(final int level) throws SQLException {
    try {
      return super.supportsTransactionIsolationLevel(level);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Transaction support flag, forwarded.
   */
  @Override
  public boolean supportsTransactions() throws SQLException {
    try {
      return super.supportsTransactions();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * UNION flag, forwarded.
   */
  @Override
  public boolean supportsUnion() throws SQLException {
    try {
      return super.supportsUnion();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * UNION ALL flag, forwarded.
   */
  @Override
  public boolean supportsUnionAll() throws SQLException {
    try {
      return super.supportsUnionAll();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * type is a ResultSet type constant; the base decides whether updates are detected.
   */
  @Override
  public boolean updatesAreDetected(final int type) throws SQLException {
    try {
      return super.updatesAreDetected(type);
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Local file per table flag, forwarded.
   */
  @Override
  public boolean usesLocalFilePerTable() throws SQLException {
    try {
      return super.usesLocalFilePerTable();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }

  /**
   * Local file storage flag, forwarded with the same SQLException translation as every override
   * above it.
   */
  @Override
  public boolean usesLocalFiles() throws SQLException {
    try {
      return super.usesLocalFiles();
    } catch (SQLException e) {
      throw new OracleSqlException(e);
    }
  }
}
