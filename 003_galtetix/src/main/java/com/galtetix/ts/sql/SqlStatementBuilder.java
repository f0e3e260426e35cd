package com.galtetix.ts.sql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Combination of builder and factory for building SQL statements
 * 
 * 
 */
public abstract class SqlStatementBuilder
{
	

	/**
	 * Only allow this class to be created internally by the factory
	 */
	protected SqlStatementBuilder()
	{
	}

	/**
	 * Return an instance of the correct SQL builder given the source database
	 * product being used
	 * 
	 * @return correct builder given the source product
	 */
	public final static SqlStatementBuilder getBuilder()
	{
		// Each call creates a new builder; none is cached.
		final SqlStatementBuilder sqlStatementBuilder;

		// Several product ids share a builder: 6 and 8 both get the Oracle builder, and all the
		// generic ids share one class. Db2zSqlStatementBuilder is never chosen here.
		switch (TransformationServerProduct.getProduct())
		{
			case TransformationServerProduct.TSUDB:
			{
				sqlStatementBuilder = new UdbSqlStatementBuilder();
				break;
			}
			case TransformationServerProduct.TSINFORMIX:
			{
				sqlStatementBuilder = new InformixSqlStatementBuilder();
				break;
			}
			case TransformationServerProduct.TSMSSQL:
			{
				sqlStatementBuilder = new MssqlSqlStatementBuilder();
				break;
			}
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSORACLE_REDO:
			{
				sqlStatementBuilder = new OracleSqlStatementBuilder();
				break;
			}
			case TransformationServerProduct.TSSYBASE:
			{
				sqlStatementBuilder = new SybaseSqlStatementBuilder();
				break;
			}
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.NetezzaCDC:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
			{
				sqlStatementBuilder = new GenericSqlStatementBuilder();
				break;
			}
			case TransformationServerProduct.TSSQL92:
			{
				sqlStatementBuilder = new Sql92StatementBuilder();
				break;
			}
			default:
				// This is an explicit throw, so unknown product ids fail even with assertions
				// disabled.
				throw new AssertionError();
		}

		return sqlStatementBuilder;
	}

	/**
	 * Add select statement for the specified column, if necessary add CAST.
	 * 
	 * @param columnName name of the column
	 * @param columnDatatype datatype of the column
	 * @param columnSizeInBytes size of the column in bytes
	 * @return additional SQL required to refresh a table column
	 */
	public String buildSelectWhatForColumn(String columnName, TsDatatype columnDatatype, int columnSizeInBytes)
	{
		// The default for every datatype is the escaped column name with no cast.
		return DbUtils.escapeColumn(columnName);
	}

	/**
	 * The order by clause to use to refresh a source table.
	 * 
	 * @param dbConnection connection to the database
	 * @param table table definition being refreshed
	 * @return order by clause (possibly 0 length)
	 * @throws SQLException if there is a problem accessing the database metadata
	 */
	public String buildOrderByClause(Connection dbConnection, SubscribedTableContext table) throws SQLException
	{
		// Empty by default, meaning no ordering is requested.
		return "";
	}

	/**
	 * Return the table alias, used with additional select statements.
	 * 
	 * @return table alias (possibly 0 length)
	 */
	public String getTableAlias()
	{
		return "";
	}
	
	/** 
	 * Build a full stored procedure identifier (e.g. schema.procedurename)
	 * 
	 * @param schema schema of the stored procedure
	 * @param name name of the stored procedure 
	 * @return full stored procedure identifier
	 */
	public abstract String buildStoredProcedureIdentifier(String schema, String name);
	
	/** 
	 * Internal stored procedure identifier implementation
	 * 
	 * @param schema schema of the stored procedure
	 * @param name name of the stored procedure 
	 * @return full stored procedure identifier
	 */
	protected String buildStoredProcedureIdentifierInternal(String schema, String name)
	{
		// Schema and name are escaped separately and joined with a dot: schema S and procedure P
		// give escaped S, '.', escaped P.
		return DbUtils.escapeSchema(schema) + '.'  + DbUtils.escapeProcedure(name); 
	}

	/** 
	 * Build a full table name (e.g. schema.tablename)
	 * 
	 * @param dbTableName the table name
	 * @return full table name identifier
	 */
	public abstract String buildTableNameIdentifier(DbTableName dbTableName);
	
	/** 
	 * Internal table name identifier implementation
	 * 
	 * @param dbTableName the table name
	 * @return full table name identifier
	 */
	protected String buildTableNameIdentifierInternal(DbTableName dbTableName)
	{
		// Qualification and escaping are left entirely to DbTableName.
		return dbTableName.getFullTableNameEscaped();
	}

}
