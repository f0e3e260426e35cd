/*
 * Reads a JDBC DatabaseMetaData object once, in the constructor, and keeps every value in final
 * fields, so later callers can ask about limits, versions and schema or catalog support without
 * calling the driver again. Query-timeout support is not a metadata flag: a probe on the
 * metadata's connection finds it out. Several getters are aliases that return the same field under
 * different names. toString prints the whole snapshot, one "name: value" line per field.
 */
package com.galtetix.ts.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class CachedDatabaseMetadata
{
  /**
   * Name-length limits exactly as the driver reports them; JDBC uses 0 for "no limit or unknown",
   * and no other value is substituted for it.
   */
  private final int maxColumnNameLength;
  private final int maxTableNameLength;
  private final int maxSchemaNameLength;
  private final int maxUserNameLength;
  /**
   * Kept as returned; under JDBC a driver without identifier quoting reports a single space here.
   */
  private final String identifierQuoteString;
  private final boolean isStroredProcedureSupported;
  private final boolean dataDefinitionCausesTransactionCommit;
  private final int jdbcMajorVersion;
  private final int jdbcMinorVersion;
  private final int jdbcDriverMajorVersion;
  private final int jdbcDriverMinorVersion;
  private final int databaseMajorVersion;
  private final int databaseMinorVersion;
  /**
   * One flag per kind of statement, because a driver may allow schema or catalog qualifiers in DML
   * but not in procedure calls, table or index definitions.
   */
  private final boolean supportsSchemasInDataManipulation;
  private final boolean supportsSchemasInProcedureCalls;
  private final boolean supportsSchemasInTableDefinitions;
  private final boolean supportsSchemasInIndexDefinitions;
  private final boolean supportsCatalogsInDataManipulation;
  private final boolean supportsCatalogsInProcedureCalls;
  private final boolean supportsCatalogsInTableDefinitions;
  private final boolean supportsCatalogsInIndexDefinitions;
  /**
   * Set from the probe in supportsQueryTimeouts(Connection), not from a DatabaseMetaData method.
   */
  private final boolean supportsQueryTimeouts;

  /**
   * Every value is read here, so the metadata's connection must still be open. An SQLException
   * from any read, or from getConnection, propagates and leaves no object half built. The probe
   * itself never throws.
   */
  public CachedDatabaseMetadata(DatabaseMetaData metaData) throws SQLException
  {
    this.maxColumnNameLength = metaData.getMaxColumnNameLength();
    this.maxSchemaNameLength = metaData.getMaxSchemaNameLength();
    this.maxTableNameLength = metaData.getMaxTableNameLength();
    this.maxUserNameLength = metaData.getMaxUserNameLength();
    this.identifierQuoteString = metaData.getIdentifierQuoteString();
    this.isStroredProcedureSupported = metaData.supportsStoredProcedures();
    this.dataDefinitionCausesTransactionCommit = metaData.dataDefinitionCausesTransactionCommit();
    this.jdbcMajorVersion = metaData.getJDBCMajorVersion();
    this.jdbcMinorVersion = metaData.getJDBCMinorVersion();
    this.jdbcDriverMajorVersion = metaData.getDriverMajorVersion();
    this.jdbcDriverMinorVersion = metaData.getDriverMinorVersion();
    this.supportsSchemasInDataManipulation = metaData.supportsSchemasInDataManipulation();
    this.supportsSchemasInProcedureCalls = metaData.supportsSchemasInProcedureCalls();
    this.supportsSchemasInTableDefinitions = metaData.supportsSchemasInTableDefinitions();
    this.supportsSchemasInIndexDefinitions = metaData.supportsSchemasInIndexDefinitions();
    this.supportsCatalogsInDataManipulation = metaData.supportsCatalogsInDataManipulation();
    this.supportsCatalogsInProcedureCalls = metaData.supportsCatalogsInProcedureCalls();
    this.supportsCatalogsInTableDefinitions = metaData.supportsCatalogsInTableDefinitions();
    this.supportsCatalogsInIndexDefinitions = metaData.supportsCatalogsInIndexDefinitions();
    // Opens and closes one extra Statement on the caller's connection to test the feature.
    this.supportsQueryTimeouts = supportsQueryTimeouts(metaData.getConnection());
    this.databaseMajorVersion = metaData.getDatabaseMajorVersion();
    this.databaseMinorVersion = metaData.getDatabaseMinorVersion();
  }

  /**
   * Returns the snapshot taken at construction; 0 keeps its JDBC meaning of "no limit or unknown".
   */
  public int getMaxColumnNameLength()
  {
    return this.maxColumnNameLength;
  }

  public int getMaxTableNameLength()
  {
    return this.maxTableNameLength;
  }

  public int getMaxSchemaNameLength()
  {
    return this.maxSchemaNameLength;
  }

  public int getMaxUserNameLength()
  {
    return this.maxUserNameLength;
  }

  public String getIdentifierQuoteString()
  {
    return this.identifierQuoteString;
  }

  public boolean isStroredProcedureSupported()
  {
    return this.isStroredProcedureSupported;
  }

  public boolean dataDefinitionCausesTransactionCommit()
  {
    return this.dataDefinitionCausesTransactionCommit;
  }

  public int getJdbcMajorVersion()
  {
    return this.jdbcMajorVersion;
  }

  public int getJdbcMinorVersion()
  {
    return this.jdbcMinorVersion;
  }

  public int getJdbcDriverMajorVersion()
  {
    return this.jdbcDriverMajorVersion;
  }

  public int getJdbcDriverMinorVersion()
  {
    return this.jdbcDriverMinorVersion;
  }

  public int getDatabaseMajorVersion()
  {
    return this.databaseMajorVersion;
  }

  public int getDatabaseMinorVersion()
  {
    return this.databaseMinorVersion;
  }

  /**
   * Returns the same field as supportsSchemasInDataManipulation() and supportsSchema().
   */
  public boolean supportsSchemaInDataManipulation()
  {
    return this.supportsSchemasInDataManipulation;
  }

  /**
   * Shorthand for supportsSchemaInDataManipulation(): only DML support counts here, not procedure
   * calls or definitions.
   */
  public boolean supportsSchema()
  {
    return supportsSchemaInDataManipulation();
  }

  public boolean supportsSchemasInProcedureCalls()
  {
    return this.supportsSchemasInProcedureCalls;
  }

  /**
   * Returns the same field as dataDefinitionCausesTransactionCommit().
   */
  public boolean isDataDefinitionCausesTransactionCommit()
  {
    return this.dataDefinitionCausesTransactionCommit;
  }

  public boolean supportsSchemasInDataManipulation()
  {
    return this.supportsSchemasInDataManipulation;
  }

  public boolean supportsSchemasInTableDefinitions()
  {
    return this.supportsSchemasInTableDefinitions;
  }

  public boolean supportsCatalogsInDataManipulation()
  {
    return this.supportsCatalogsInDataManipulation;
  }

  public boolean supportsCatalogsInProcedureCalls()
  {
    return this.supportsCatalogsInProcedureCalls;
  }

  public boolean supportsCatalogsInTableDefinitions()
  {
    return this.supportsCatalogsInTableDefinitions;
  }

  public boolean supportsSchemasInIndexDefinitions()
  {
    return this.supportsSchemasInIndexDefinitions;
  }

  public boolean supportsCatalogsInIndexDefinitions()
  {
    return this.supportsCatalogsInIndexDefinitions;
  }

  /**
   * Shorthand for supportsCatalogsInDataManipulation(); like supportsSchema, it looks only at DML.
   */
  public boolean supportsCatalog()
  {
    return supportsCatalogsInDataManipulation();
  }
  
  /**
   * Result of the construction-time probe; it does not change if the connection's behavior changes
   * later.
   */
  public boolean supportsQueryTimeouts()
  {
    return this.supportsQueryTimeouts;
  }
  
  /**
   * Finds support by trying: if a statement can be created and setQueryTimeout is accepted, the
   * feature counts as supported.
   */
  private boolean supportsQueryTimeouts(Connection connection)
  {
    Statement statement = null;
    boolean isSupported;
    
    try
    {
      statement = connection.createStatement();
      // Any positive value would do, because the statement is closed without running anything;
      // only whether the call throws matters.
      int randomTimeOutSeconds=10;
      statement.setQueryTimeout(randomTimeOutSeconds);
      isSupported=true;
    }
    catch (SQLException e)
    {
      // Any SQLException from createStatement or setQueryTimeout, SQLFeatureNotSupportedException
      // included since it is a subclass, is read as "not supported".
      isSupported=false;
    }
    finally
    {
      // Runs on both paths; statement is still null here when createStatement itself failed.
      DbUtils.closeStatement(statement);
    }
    
    return isSupported;
  }

  @Override
  public String toString()
  {
    // Fields come out in a fixed order with the database versions last, each line ending in a
    // newline, including the final one.
    StringBuilder builder = new StringBuilder();
    builder.append("maxColumnNameLength: ").append(this.maxColumnNameLength).append("\n");
    builder.append("maxTableNameLength: ").append(this.maxTableNameLength).append("\n");
    builder.append("maxSchemaNameLength: ").append(this.maxSchemaNameLength).append("\n");
    builder.append("maxUserNameLength: ").append(this.maxUserNameLength).append("\n");
    builder.append("identifierQuoteString: ").append(this.identifierQuoteString).append("\n");
    builder.append("isStroredProcedureSupported: ").append(this.isStroredProcedureSupported).append("\n");
    builder.append("dataDefinitionCausesTransactionCommit: ").append(this.dataDefinitionCausesTransactionCommit).append("\n");
    builder.append("jdbcMajorVersion: ").append(this.jdbcMajorVersion).append("\n");
    builder.append("jdbcMinorVersion: ").append(this.jdbcMinorVersion).append("\n");
    builder.append("jdbcDriverMajorVersion: ").append(this.jdbcDriverMajorVersion).append("\n");
    builder.append("jdbcDriverMinorVersion: ").append(this.jdbcDriverMinorVersion).append("\n");
    builder.append("supportsSchemasInDataManipulation: ").append(this.supportsSchemasInDataManipulation).append("\n");
    builder.append("supportsSchemasInProcedureCalls: ").append(this.supportsSchemasInProcedureCalls).append("\n");
    builder.append("supportsSchemasInTableDefinitions: ").append(this.supportsSchemasInTableDefinitions).append("\n");
    builder.append("supportsSchemasInIndexDefinitions: ").append(this.supportsSchemasInIndexDefinitions).append("\n");
    builder.append("supportsCatalogsInDataManipulation: ").append(this.supportsCatalogsInDataManipulation).append("\n");
    builder.append("supportsCatalogsInProcedureCalls: ").append(this.supportsCatalogsInProcedureCalls).append("\n");
    builder.append("supportsCatalogsInTableDefinitions: ").append(this.supportsCatalogsInTableDefinitions).append("\n");
    builder.append("supportsCatalogsInIndexDefinitions: ").append(this.supportsCatalogsInIndexDefinitions).append("\n");
    builder.append("supportsQueryTimeouts: ").append(this.supportsQueryTimeouts).append("\n");
    builder.append("databaseMajorVersion: ").append(this.databaseMajorVersion).append("\n");
    builder.append("databaseMinorVersion: ").append(this.databaseMinorVersion).append("\n");
    return builder.toString();
  }
}
