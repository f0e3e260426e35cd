package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;

import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * !FOR INTERNAL USE ONLY!  TS_AUTH/TS_BOOKMARK/TS_CONFAUD/TS_DDLAUD types.
 * <p>
 * Holds the database-specific data types and the DDL statements built from them.
 */
public class CustomerDbMetadataTypes {

    /**
     * Data type for the BOOKMARK - can be replaced by a subclass
     */
    protected String bookmarkDataType;

    /**
     * Length of the bookmark data type
     */
    protected int bookmarkDataLen;

    /**
     * Data type for images in the TS_CONFAUD table - set by subclasses
     */
    protected String imagesDataType;

    /**
     * Length of the image data type
     */
    protected int imagesDataLen;

    /**
     * Database-specific datatype for TS_AUTH
     */
    protected String propValueDataType;

    /**
     * Database-specific datatype for TIMESTAMP columns
     */
    protected String timestampDataType;

    /**
     * Database-specific SQL statement for TS_AUTH table creation.
     */
    protected String sqlCreateTableTSAUTH;

    /**
     * Database-specific SQL statement for TS_BOOKMARK table creation.
     */
    protected String sqlCreateTableTSBOOKMARK;

    /**
     * Database-specific SQL statement for TS_CONFAUD table creation.
     */
    protected String sqlCreateTableTSCONFAUD;

    /**
     * Database-specific SQL statement for TS_DDLAUD table creation.
     */
    protected String sqlCreateTableTSDDLAUD;

    /**
     * Database-specific SQL statement for creating the primary key on TS_BOOKMARK table.
     */
    protected String sqlAlterTableTSBOOKMARK;

    /**
     * Name of the bookmark and audit schema
     */
    protected String schema;

    /**
     * Default SQL statement for TS_AUTH table creation.
     */
    private static final String SQL_CREATE_TABLE_TS_AUTH =
        "CREATE TABLE {0}.TS_AUTH(PROP VARCHAR(255) NOT NULL, VAL {1} NOT NULL)";

    /**
     * SQL statement for TS_AUTH table creation. Database: Sybase.
     */
    private static final String SQL_CREATE_TABLE_TS_AUTH_SYBASE =
        SQL_CREATE_TABLE_TS_AUTH +
        " LOCK DATAROWS";

    /**
     * Default SQL statement for TS_BOOKMARK table creation.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK =
        "CREATE TABLE {0}.TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, " +
        "STATUSTYPE VARCHAR(18) NOT NULL, STATUSID VARCHAR(90) NOT NULL, " +
        "STATUSINFO {1}, INTERNAL1 VARCHAR(60), INTERNAL2 {1})";

    /**
     * SQL statement for TS_BOOKMARK table creation. Database: SQL Server.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_MSSQL =
        "CREATE TABLE {0}.TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, " +
        "STATUSTYPE VARCHAR(18) NOT NULL, STATUSID VARCHAR(90) NOT NULL, " +
        "STATUSINFO {1}, UUID UNIQUEIDENTIFIER NOT NULL, " +
        "INTERNAL1 VARCHAR(60), INTERNAL2 {1}, " +
        "CONSTRAINT TS_BOOKMARK_UUID UNIQUE NONCLUSTERED (UUID))";

    /**
     * SQL statement for TS_BOOKMARK table creation. Database: Informix.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_IDS =
        "CREATE TABLE {0}.TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, " +
        "STATUSTYPE VARCHAR(18) NOT NULL, STATUSID VARCHAR(90) NOT NULL, " +
        "STATUSINFO {1}, INTERNAL1 VARCHAR(60), INTERNAL2 {1}, " +
        "PRIMARY KEY (SRCSYSID, STATUSTYPE, STATUSID)) LOCK MODE ROW";

    /**
     * SQL statement for TS_BOOKMARK table creation. Database: SQL92.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_SQL92 =
        "CREATE TABLE {0}.TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, " +
        "STATUSTYPE VARCHAR(18) NOT NULL, STATUSID VARCHAR(90) NOT NULL, " +
        "STATUSINFO {1}, INTERNAL1 VARCHAR(60), INTERNAL2 {1}, " +
        "PRIMARY KEY(SRCSYSID, STATUSTYPE, STATUSID))";

    /**
     * SQL statement for TS_BOOKMARK table creation. Database: Sybase.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_SYBASE =
        "CREATE TABLE {0}.TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, " +
        "STATUSTYPE VARCHAR(18) NOT NULL, STATUSID VARCHAR(90) NOT NULL, " +
        "STATUSINFO {1}, INTERNAL1 VARCHAR(60), INTERNAL2 {1}) LOCK DATAROWS";

    /**
     * SQL statement for TS_CONFAUD conflict audit table creation.
     */
    private static final String SQL_CREATE_TABLE_TS_CONFAUD = 
        "CREATE TABLE {0}.TS_CONFAUD(" +
        "CNFTIME {1}, SRCTIME {1}, " +
        "SRCSYSID VARCHAR(128), " +
        "SRCSCHEMA VARCHAR(257), SRCNAME VARCHAR(257), SRCMEMBER VARCHAR(10), " +
        "TGTSCHEMA VARCHAR(257), TGTNAME VARCHAR(128), " +
        "OPTYPE INT, CNFTYPE INT, RESMTD INT, CNFRES CHAR(1), " +
        "BEFORETRNC CHAR(1), BEFOREIMG {2}, " +
        "AFTERTRNC CHAR(1), AFTERIMG {2}, " +
        "TGTTRNC CHAR(1), TGTIMG {2}, " +
        "WINTRNC CHAR(1), WINIMG {2}" +
        ')'; 

    /**
     * SQL statement for TS_BOOKMARK table to add a primary key after the creation of the table.
     */
    private static final String SQL_ALTER_TABLE_TS_BOOKMARK = 
        "ALTER TABLE {0}.TS_BOOKMARK ADD CONSTRAINT BOOKMARK_PK PRIMARY KEY (SRCSYSID, STATUSTYPE, STATUSID)";

    /**
     * SQL statement for TS_DDLAUD DDL audit table creation.
     */
    private static final String SQL_CREATE_TABLE_TS_DDLAUD = 
        "CREATE TABLE {0}.TS_DDLAUD(" +
        "APPLY_TIME TIMESTAMP, " +
        "SOURCE_TIME TIMESTAMP, " +
        "SRCSYSID NVARCHAR2(128), " +
        "SCHEMA NVARCHAR2(255), " + 
        "TABLE_NAME NVARCHAR2(255), " +
        "DEFAULT_SCHEMA NVARCHAR2(255), " +
        "ENTRY_TYPE VARCHAR2(10), " +
        "STATEMENT_TYPE INT, " +
        "ORIGIN INT, " +
        "STATEMENT NCLOB) ";
 

    /**
     * The length must match the size inside the type string (254 in VARCHAR(254)), so change both
     * together.
     */
    private static final String DEFAULTBOOKMARKDATATYPE = "VARCHAR(254)";
    private static final int DEFAULTBOOKMARKDATALENGTH = 254;
    private static final String DEFAULTTIMESTAMPDATATYPE = "TIMESTAMP";

    /**
     * Leaves every type, length, SQL string and the schema null or zero. A subclass using this
     * constructor must set all of them before any create or alter method runs. MessageFormat
     * writes a null argument as the text "null", for example "VAL null NOT NULL".
     */
    protected CustomerDbMetadataTypes() {}

    /**
     * Constructs the data types specific to a particular target database then corresponding SQL statements for DDL
     * based on these data types.
     *
     * @param schema the bookmark and audit schema (database).
     */
    public CustomerDbMetadataTypes(String schema) {

    	// imagesDataType, imagesDataLen and propValueDataType are not set here. They stay null or
    	// zero unless a subclass assigns them, so TS_AUTH and TS_CONFAUD need a subclass to be
    	// built correctly.
    	bookmarkDataType = DEFAULTBOOKMARKDATATYPE;
        bookmarkDataLen = DEFAULTBOOKMARKDATALENGTH;
        timestampDataType = DEFAULTTIMESTAMPDATATYPE;

        sqlCreateTableTSAUTH = SQL_CREATE_TABLE_TS_AUTH;
        // Only the TS_BOOKMARK text, plus TS_AUTH for product 7, depends on the product code. The
        // IDS and SQL92 variants declare the primary key inline. The default, SQL Server and
        // Sybase variants do not, and the SQL Server one adds a UUID unique constraint instead.
        if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX) {
            sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_IDS;
        } else if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL ) {
            sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_MSSQL;
        } else if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSSYBASE ) {
            sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_SYBASE;
            // This replaces the TS_AUTH statement set before the product branch, so it must stay
            // after that assignment.
            sqlCreateTableTSAUTH = SQL_CREATE_TABLE_TS_AUTH_SYBASE;
        } else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
            sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_SQL92;
        } else {
            sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK;
        }
        sqlCreateTableTSCONFAUD = SQL_CREATE_TABLE_TS_CONFAUD;
        sqlCreateTableTSDDLAUD = SQL_CREATE_TABLE_TS_DDLAUD;
        sqlAlterTableTSBOOKMARK = SQL_ALTER_TABLE_TS_BOOKMARK;

        // The schema goes unquoted in front of every table name as {0}. With schema "TSMD",
        // TS_AUTH becomes "CREATE TABLE TSMD.TS_AUTH(...)"; a null schema gives "null.TS_AUTH".
        this.schema = schema;
    }

    /**
     * @return the bookmark data length.
     */
    protected int getBookmarkDataLength() {
        return bookmarkDataLen;
    }

    /**
     * @return the bookmark data type.
     */
    protected String getBookmarkDataType() {
        return bookmarkDataType;
    }

    /**
     * @return the images data length.
     */
    public int getImagesDataLength() {
        return imagesDataLen;
    }

    /**
     * @return the images data type.
     */
    public String getImagesDataType() {
        return imagesDataType;
    }

    /**
     * @return the TS_AUTH value data type.
     */
    protected String getPropValueDataType() {
        return propValueDataType;
    }

    /**
     * @return the TIMESTAMP data type.
     */
     protected String getTimestampDataType() {
        return timestampDataType;
    }

    /**
     * Creates the TS_AUTH table.
     *
     * @param stmt SQL statement object for executing the DDL statement.
     * @throws SQLException if an SQL error occurs.
     */
    protected void createTableTS_AUTH(Statement stmt)
        throws SQLException {
        // fill in parameters based on data types
        Object[] arguments = {
            schema,
            propValueDataType
        };
        // MessageFormat parses the pattern itself, so a single quote or a brace added to any SQL
        // constant must be escaped ('' or '{'). Otherwise text vanishes or placeholders stop being
        // filled. Quotes inside the arguments are inserted as they are.
        String sqlQuery = MessageFormat.format(sqlCreateTableTSAUTH, arguments);

        // Any SQLException, such as when the table already exists, reaches the caller unchanged;
        // nothing here checks first.
        stmt.executeUpdate(sqlQuery);
    }

    /**
     * Creates the TS_BOOKMARK table.
     *
     * @param stmt SQL statement object for executing the DDL statement.
     * @throws SQLException if an SQL error occurs.
     */
    protected void createTableTS_BOOKMARK(Statement stmt)
        throws SQLException {
        // fill in parameters based on data types
        Object[] arguments = {
            schema,
            bookmarkDataType
        };
        // With the default type the pattern gives "... STATUSINFO VARCHAR(254), INTERNAL1
        // VARCHAR(60), INTERNAL2 VARCHAR(254))", since {1} fills both columns.
        String sqlQuery = MessageFormat.format(sqlCreateTableTSBOOKMARK, arguments);
        stmt.executeUpdate(sqlQuery);
    }

    /**
     * Creates the conflict audit TS_CONFAUD table.
     *
     * @param stmt SQL statement object for executing the DDL statement.
     * @throws SQLException if an SQL error occurs.
     */
    protected void createTableTS_CONFAUD(Statement stmt)
        throws SQLException {
        // fill in parameters based on data types
        Object[] arguments = {
            schema,
            timestampDataType,
            imagesDataType
        };
        // {1} (timestampDataType) fills CNFTIME and SRCTIME; {2} (imagesDataType) fills BEFOREIMG,
        // AFTERIMG, TGTIMG and WINIMG.
        String sqlQuery = MessageFormat.format(sqlCreateTableTSCONFAUD, arguments);
        
        stmt.executeUpdate(sqlQuery);
    }

    /**
     * Default implementation of a Method that provides the format arguments for Creating the TS_CONFAUD table.
     * <b>Should be overriden in subclasses if different from default.</b>
     */
    public Object[] getTS_CONFAUDFormatArguments() {
        // Must keep the same order as the arguments in createTableTS_CONFAUD ({0} schema, {1}
        // timestamp, {2} images), or the pattern fills the wrong columns. A new array is built on
        // each call.
        return new Object [] {
            schema,
            timestampDataType,
            imagesDataType
        };
    }

    /**
     * Creates the DDL audit TS_DDLAUD table.
     *
     * @param stmt SQL statement object for executing the DDL statement.
     * @throws SQLException if an SQL error occurs.
     */
    protected void createTableTS_DDLAUD(Statement stmt)
        throws SQLException {
        // fill in parameters based on data types
        Object[] arguments = {
            schema,
        };
        // Only {0} is filled. The TS_DDLAUD column types are written into the text and are not
        // taken from timestampDataType or any other field.
        String sqlQuery = MessageFormat.format(sqlCreateTableTSDDLAUD, arguments);

        stmt.executeUpdate(sqlQuery);
    }

    /**
     * Adds the primary key to the TS_BOOKMARK table.
     *
     * @param stmt SQL statement object for executing the DDL statement.
     * @throws SQLException if an SQL error occurs.
     */
    protected void alterTableTS_BOOKMARK(Statement stmt)
        throws SQLException {
        // fill in parameters based on data types
        Object[] arguments = {schema};
        // The constraint name BOOKMARK_PK is fixed in the text; only the schema varies.
        String sqlQuery = MessageFormat.format(sqlAlterTableTSBOOKMARK, arguments);
        stmt.executeUpdate(sqlQuery);
    }

    /**
     * @return the database-specific SQL statement for TS_AUTH table creation.
     */
    public String getSqlCreateTableTSAUTH() {
        return sqlCreateTableTSAUTH;
    }

    /**
     * @return the database-specific SQL statement for TS_BOOKMARK table creation.
     */
    public String getSqlCreateTableTSBOOKMARK() {
        return sqlCreateTableTSBOOKMARK;
    }

    /**
     * @return the database-specific SQL statement for TS_CONFAUD table creation.
     */
    public String getSqlCreateTableTSCONFAUD() {
        return sqlCreateTableTSCONFAUD;
    }

    /**
     * @return the database-specific SQL statement for TS_DDLAUD table creation.
     */
    public String getSqlCreateTableTSDDLAUD() {
        return sqlCreateTableTSDDLAUD;
    }
}
