package com.galtetix.ts.sql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Subclasses must supply the procedure and table identifier forms. The select item, ORDER BY
 * clause and table alias have plain defaults.
 */
public abstract class SqlStatementBuilder {

    protected SqlStatementBuilder() {
        // Intentionally empty
    }

    /**
     * A new builder is created on every call, and several product codes share one builder class.
     * Any unlisted code, including -999, throws AssertionError, so null is never returned.
     */
    public static final SqlStatementBuilder getBuilder() {
        SqlStatementBuilder sqlStatementBuilder = null;

        int product = TransformationServerProduct.getProduct();
        switch (product) {
            case TransformationServerProduct.TSUDB:
                sqlStatementBuilder = new UdbSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:

                sqlStatementBuilder = new OracleSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSMSSQL:
                sqlStatementBuilder = new MssqlSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSSYBASE:
                sqlStatementBuilder = new SybaseSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSDB2Z:
                sqlStatementBuilder = new Db2zSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSINFORMIX:
                sqlStatementBuilder = new InformixSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSSQL92:
                sqlStatementBuilder = new Sql92StatementBuilder();
                break;
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
                sqlStatementBuilder = new GenericSqlStatementBuilder();
                break;
            case TransformationServerProduct.TSPOSTGRESQL:
                sqlStatementBuilder = new PostgreSQLStatementBuilder();
                break;
            case TransformationServerProduct.TSMYSQL:
                sqlStatementBuilder = new MysqlStatementBuilder();
                break;
            case TransformationServerProduct.TSNEWPRODUCT:
            default:
                throw new AssertionError();
        }

        return sqlStatementBuilder;
    }

    /**
     * The base select item is just the escaped name, with the datatype and size ignored.
     * Subclasses fall back here for types they do not cast.
     */
    public String buildSelectWhatForColumn(String columnName, TsDatatype columnDatatype, int columnSizeInBytes) {
        // Ignore the TS datatype by default
        return DbUtils.escapeColumn(columnName);
    }

    /**
     * Constructs an order by clause for the Select statement.
     * Empty string will be returned from any DB that does not have a consistent ordering of the rows in the DB.
     *
     * @return String  Representing the Order by clause of the SELECT statement
     */
    public String buildOrderByClause(Connection dbConnection, SubscribedTableContext table) throws SQLException {
        // No clause by default; the connection and table are unused.
        return "";
    }

    /**
     * Gets the alias used for the Primary Table in the DB specific FROM clause.
     *
     * @return String
     */
    public String getTableAlias() {
        return "";
    }


    /**
     * Constructs the SQL Identifier for a Stored Procedure name. Each part of the name will be escaped as necessary
     * and they will be concatenated together separated by a "."
     */
    protected String buildStoredProcedureIdentifierInternal(String schema, String name) {
        // Each part is escaped on its own and then joined, so schema S and name P give <escaped
        // S>.<escaped P>.
        return DbUtils.escapeSchema(schema) + "." + DbUtils.escapeProcedure(name);
    }

    /**
     * Builds the DB specific SQL Identifier for a stored procedure: schema.proc_name
     */
    public abstract String buildStoredProcedureIdentifier(String schema, String name);

    /*
    * Constructs the SQL Identifier for a Table name. Each part of the name will be escaped as necessary
    * and they will be concatenated together separated by a "."
    */
    protected String buildTableNameIdentifierInternal(DbTableName dbTableName) {
        return dbTableName.getFullTableNameEscaped();
    }

    /*
    * Builds the DB specific SQL Identifier for table name in the database: schema.table_name
    */
    public abstract String buildTableNameIdentifier(DbTableName dbTableName);

}
