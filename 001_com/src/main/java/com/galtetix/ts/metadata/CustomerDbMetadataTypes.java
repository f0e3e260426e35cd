package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;

import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * Compartmentalizes our handling of Target DB Engine-specific data types for
 * use in our Customer Database Metadata tables.
 * These details are for use in creating TSMETA tables on the Customer Target
 * DB. A good example of our DB-specific data types handling use is seen in the
 * createTableTS_CONFAUD() method.
 */
public class CustomerDbMetadataTypes {

  /** DB-specific data type for use by TS_BOOKMARK.STATUSINFO. */
  protected String bookmarkDataType;

  /** DB-specific maximum length of bookmarkDataType data type. */
  protected int bookmarkDataLen;

  /** DB-specific data type for use on the TS_CONFAUD image columns. */
  protected String imagesDataType;

  /** DB-specific maximum length of imagesDataType data type. */
  protected int imagesDataLen;

  /** DB-specific data type for use by TS_AUTH.VAL. */
  protected String propValueDataType;

  /** DB-specific data type for use by TS_CONFAUD timestamp columns. */
  protected String timestampDataType;

  /** Explicit NULL clause appended to the TS_CONFAUD columns. */
  protected String explicitNull;

  /** SQL statement to create the TSMETA.TS_AUTH table. */
  protected String sqlCreateTableTSAUTH;

  /** SQL statement to create the TSMETA.TS_BOOKMARK table. */
  protected String sqlCreateTableTSBOOKMARK;

  /** SQL statement to create the TSMETA.TS_CONFAUD table. */
  protected String sqlCreateTableTSCONFAUD;

  /** SQL statement to create the DDL Auditing table. */
  protected String sqlCreateTableTSDDLAUD;

  /** SQL statement to alter the TSMETA.TS_BOOKMARK table. */
  protected String sqlAlterTableTSBOOKMARK;

  /** TSMETA schema name. */
  protected String schema;

  /**
   * {0} is the schema and {1} is propValueDataType. MessageFormat writes a null argument as the
   * text "null", so a subclass must set propValueDataType. A single quote added to this template
   * would be treated as MessageFormat quoting.
   */
  private static final String SQL_CREATE_TABLE_TS_AUTH = "CREATE TABLE " + "{0}.TS_AUTH" + "(" + "PROP VARCHAR(255) " + "NOT NULL" + ", " + "VAL {1} " + "NOT NULL"
      + ")";

  private static final String SQL_CREATE_TABLE_TS_AUTH_SYBASE = "CREATE TABLE " + "{0}.TS_AUTH" + "(" + "PROP VARCHAR(255) " + "NOT NULL" + ", " + "VAL {1} " + "NOT NULL"
      + ") LOCK DATAROWS";

  /**
   * {1} fills both STATUSINFO and INTERNAL2, so both get bookmarkDataType. This default variant
   * declares no key; SQL_ALTER_TABLE_TS_BOOKMARK adds BOOKMARK_PK afterwards.
   */
  private static final String SQL_CREATE_TABLE_TS_BOOKMARK = "CREATE TABLE " + "{0}.TS_BOOKMARK" + "(" + "SRCSYSID VARCHAR(128) " + "NOT NULL" + ", "
      + "STATUSTYPE VARCHAR(18) " + "NOT NULL" + ", " + "STATUSID VARCHAR(90) " + "NOT NULL" + ", " + "STATUSINFO {1}" + ", " + "INTERNAL1 VARCHAR(60)"
      + ", " + "INTERNAL2 {1}" + ")";

  /**
   * This variant adds a NOT NULL UUID column with a unique nonclustered constraint, but no primary
   * key.
   */
  private static final String SQL_CREATE_TABLE_TS_BOOKMARK_MSSQL = "CREATE TABLE " + "{0}.TS_BOOKMARK" + "(" + "SRCSYSID VARCHAR(128) " + "NOT NULL" + ", "
      + "STATUSTYPE VARCHAR(18) " + "NOT NULL" + ", " + "STATUSID VARCHAR(90) " + "NOT NULL" + ", " + "STATUSINFO {1}" + ", " + "UUID UNIQUEIDENTIFIER " + "NOT NULL"
      + ", " + "INTERNAL1 VARCHAR(60)" + ", " + "INTERNAL2 {1}" + ", " + "CONSTRAINT " + "TS_BOOKMARK_UUID" + " UNIQUE NONCLUSTERED " + "(UUID)" + ")";

  /**
   * This variant and SQL_CREATE_TABLE_TS_BOOKMARK_SQL92 declare the primary key inline. Applying
   * the BOOKMARK_PK alter on top would add a second primary key.
   */
  private static final String SQL_CREATE_TABLE_TS_BOOKMARK_IDS = "CREATE TABLE " + "{0}.TS_BOOKMARK" + "(" + "SRCSYSID VARCHAR(128) " + "NOT NULL" + ", "
      + "STATUSTYPE VARCHAR(18) " + "NOT NULL" + ", " + "STATUSID VARCHAR(90) " + "NOT NULL" + ", " + "STATUSINFO {1}" + ", " + "INTERNAL1 VARCHAR(60)"
      + ", " + "INTERNAL2 {1}" + ", " + "PRIMARY KEY " + "(SRCSYSID, STATUSTYPE, STATUSID)" + ") LOCK MODE ROW";

  private static final String SQL_CREATE_TABLE_TS_BOOKMARK_SQL92 = "CREATE TABLE " + "{0}.TS_BOOKMARK" + "(" + "SRCSYSID VARCHAR(128) " + "NOT NULL" + ", "
      + "STATUSTYPE VARCHAR(18) " + "NOT NULL" + ", " + "STATUSID VARCHAR(90) " + "NOT NULL" + ", " + "STATUSINFO {1}" + ", " + "INTERNAL1 VARCHAR(60)"
      + ", " + "INTERNAL2 {1}" + ", " + "PRIMARY KEY" + "(SRCSYSID, STATUSTYPE, STATUSID)" + ")";

  private static final String SQL_CREATE_TABLE_TS_BOOKMARK_SYBASE = "CREATE TABLE " + "{0}.TS_BOOKMARK" + "(" + "SRCSYSID VARCHAR(128) " + "NOT NULL" + ", "
      + "STATUSTYPE VARCHAR(18) " + "NOT NULL" + ", " + "STATUSID VARCHAR(90) " + "NOT NULL" + ", " + "STATUSINFO {1}" + ", " + "INTERNAL1 VARCHAR(60)"
      + ", " + "INTERNAL2 {1}" + ")" + " LOCK DATAROWS";

  /**
   * {1} is the timestamp type, {2} the image type, and {3} is appended after every column. With "
   * NULL" this gives "CNFTIME TIMESTAMP NULL, ..."; with "" it gives "CNFTIME TIMESTAMP, ...".
   */
  private static final String SQL_CREATE_TABLE_TS_CONFAUD = "CREATE TABLE " + "{0}.TS_CONFAUD" + "(" + "CNFTIME {1}" + "{3}, " + "SRCTIME {1}" + "{3}, "
      + "SRCSYSID VARCHAR(128)" + "{3}, " + "SRCSCHEMA VARCHAR(257)" + "{3}, " + "SRCNAME VARCHAR(257)" + "{3}, " + "SRCMEMBER VARCHAR(10)" + "{3}, "
      + "TGTSCHEMA VARCHAR(257)" + "{3}, " + "TGTNAME VARCHAR(128)" + "{3}, " + "OPTYPE INT" + "{3}, " + "CNFTYPE INT" + "{3}, " + "RESMTD INT" + "{3}, "
      + "CNFRES CHAR(1)" + "{3}, " + "BEFORETRNC CHAR(1)" + "{3}, " + "BEFOREIMG {2}" + "{3}, " + "AFTERTRNC CHAR(1)" + "{3}, " + "AFTERIMG {2}" + "{3}, "
      + "TGTTRNC CHAR(1)" + "{3}, " + "TGTIMG {2}" + "{3}, " + "WINTRNC CHAR(1)" + "{3}, " + "WINIMG {2}" + "{3}" + ")";

  private static final String SQL_ALTER_TABLE_TS_BOOKMARK = "ALTER TABLE " + "{0}.TS_BOOKMARK" + " ADD CONSTRAINT " + "BOOKMARK_PK"
      + " PRIMARY KEY (SRCSYSID, STATUSTYPE, STATUSID)";

  /**
   * Only {0} is used. The column types are fixed here rather than taken from the per-database type
   * fields.
   */
  private static final String SQL_CREATE_TABLE_TS_DDLAUD = "CREATE TABLE " + "{0}.TS_DDLAUD" + "(" + "APPLY_TIME TIMESTAMP" + ", " + "SOURCE_TIME TIMESTAMP" + ", "
      + "SRCSYSID NVARCHAR2(128)" + ", " + "SCHEMA NVARCHAR2(255)" + ", " + "TABLE_NAME NVARCHAR2(255)" + ", " + "DEFAULT_SCHEMA NVARCHAR2(255)" + ", "
      + "ENTRY_TYPE VARCHAR2(10)" + ", " + "STATEMENT_TYPE INT" + ", " + "ORIGIN INT" + ", " + "STATEMENT NCLOB" + ") ";

  private static final String DEFAULTBOOKMARKDATATYPE = "VARCHAR(254)";

  /**
   * This must stay equal to the length inside DEFAULTBOOKMARKDATATYPE, which is VARCHAR(254).
   */
  private static final int DEFAULTBOOKMARKDATALENGTH = 254;

  private static final String DEFAULTTIMESTAMPDATATYPE = "TIMESTAMP";

  // Product 16 (SQL92 targets) spells out NULL on the nullable TS_CONFAUD columns.
  private static final String DEFAULTEXPLICITNULL = TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92 ? " NULL" : "";

  /**
   * This leaves every template, type and the schema null. A subclass using it must set them
   * itself, because MessageFormat.format throws NullPointerException on a null pattern.
   */
  protected CustomerDbMetadataTypes() {
  }

  /**
   * Sets up the default data types and the database-specific table creation
   * SQL.
   *
   * @param schema The schema name where the TSMETA tables are located.
   */
  public CustomerDbMetadataTypes(String schema) {
    // imagesDataType, imagesDataLen and propValueDataType are not set here, so they stay null or 0
    // unless a subclass assigns them.
    this.bookmarkDataType = DEFAULTBOOKMARKDATATYPE;
    this.bookmarkDataLen = DEFAULTBOOKMARKDATALENGTH;
    this.timestampDataType = DEFAULTTIMESTAMPDATATYPE;
    this.sqlCreateTableTSAUTH = SQL_CREATE_TABLE_TS_AUTH;
    // DEFAULTEXPLICITNULL is fixed once, when the class initializes. The product must already be
    // set by then.
    this.explicitNull = DEFAULTEXPLICITNULL;

    // Products: 11 Informix, 4 SQL Server, 7 Sybase, 16 SQL92.
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX) {
      sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_IDS;
    }
    else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
      sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_MSSQL;
    }
    else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSYBASE) {
      sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_SYBASE;
      // Sybase also gets the LOCK DATAROWS variant of TS_AUTH.
      sqlCreateTableTSAUTH = SQL_CREATE_TABLE_TS_AUTH_SYBASE;
    }
    else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
      sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_SQL92;
    }
    else {
      // This variant has no primary key; it relies on alterTableTS_BOOKMARK.
      sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK;
    }

    sqlCreateTableTSCONFAUD = SQL_CREATE_TABLE_TS_CONFAUD;

    sqlCreateTableTSDDLAUD = SQL_CREATE_TABLE_TS_DDLAUD;

    this.sqlAlterTableTSBOOKMARK = SQL_ALTER_TABLE_TS_BOOKMARK;

    // The schema is inserted verbatim into {0}, with no quoting. A null schema becomes the text
    // "null".
    this.schema = schema;
  }

  protected int getBookmarkDataLength() {
    return bookmarkDataLen;
  }

  protected String getBookmarkDataType() {
    return bookmarkDataType;
  }

  /**
   * DB-specific maximum length of imagesDataType data type.
   *
   * @return int DB-specific maximum length of imagesDataType data type.
   */
  public int getImagesDataLength() {
    return imagesDataLen;
  }

  /**
   * DB-specific data type for use on the image columns.
   *
   * @return String DB-specific data type for use by the TS_CONFAUD image columns.
   */
  public String getImagesDataType() {
    return imagesDataType;
  }

  protected String getPropValueDataType() {
    return propValueDataType;
  }

  protected String getTimestampDataType() {
    return timestampDataType;
  }

  /**
   * Creates the TS_AUTH table in the database.
   *
   * @param stmt Create table statement
   * @throws SQLException if unable to execute the create table statement
   */
  protected void createTableTS_AUTH(Statement stmt) throws SQLException {
    String sqlQuery;

    Object[] arguments = { schema, propValueDataType };

    sqlQuery = MessageFormat.format(sqlCreateTableTSAUTH, arguments);
    // SQLException propagates unchanged, for example when the table already exists.
    stmt.executeUpdate(sqlQuery);
  }

  protected void createTableTS_BOOKMARK(Statement stmt) throws SQLException {
    String sqlQuery;

    // Create TS_BOOKMARK table
    Object[] arguments = { schema, bookmarkDataType };
    sqlQuery = MessageFormat.format(sqlCreateTableTSBOOKMARK, arguments);
    stmt.executeUpdate(sqlQuery);

  }

  /**
   * Creates the confaud table in the database.
   *
   * @param stmt Create table statement
   * @throws SQLException if unable to execute the create table statement
   */
  protected void createTableTS_CONFAUD(Statement stmt) throws SQLException {
    String sqlQuery;

    // The order must match placeholders {0} to {3} in the TS_CONFAUD template and
    // getTS_CONFAUDFormatArguments.
    Object[] arguments = { schema, timestampDataType, imagesDataType, explicitNull };

    sqlQuery = MessageFormat.format(sqlCreateTableTSCONFAUD, arguments);
    stmt.executeUpdate(sqlQuery);
  }

  /**
   * This returns a new array on each call, in the same order createTableTS_CONFAUD uses. Keep the
   * two in step.
   */
  public Object[] getTS_CONFAUDFormatArguments() {
    return new Object[] { schema, timestampDataType, imagesDataType, explicitNull };
  }

  // Creates the DDL Audit table
  protected void createTableTS_DDLAUD(Statement stmt) throws SQLException {
    String sqlQuery;

    Object[] arguments = { schema };

    sqlQuery = MessageFormat.format(sqlCreateTableTSDDLAUD, arguments);
    stmt.executeUpdate(sqlQuery);
  }

  protected void alterTableTS_BOOKMARK(Statement stmt) throws SQLException {
    String sqlQuery;

    // Add the primary key to the TS_BOOKMARK table
    Object[] arguments = { schema };
    // This adds BOOKMARK_PK on (SRCSYSID, STATUSTYPE, STATUSID). It fails if the table already has
    // a primary key.
    sqlQuery = MessageFormat.format(sqlAlterTableTSBOOKMARK, arguments);
    stmt.executeUpdate(sqlQuery);

  }

  /**
   * These getters return the raw templates with their placeholders still unformatted.
   */
  public String getSqlCreateTableTSAUTH() {
    return sqlCreateTableTSAUTH;
  }

  public String getSqlCreateTableTSBOOKMARK() {
    return sqlCreateTableTSBOOKMARK;
  }

  public String getSqlCreateTableTSCONFAUD() {
    return sqlCreateTableTSCONFAUD;
  }

  public String getSqlCreateTableTSDDLAUD() {
    return sqlCreateTableTSDDLAUD;
  }

} // END CLASS DEFINITION CustomerDbMetadataTypes
