package com.galtetix.ts.sql;

import com.galtetix.ts.util.DbTableName;

/**
 * SQL Statement builder for SQL statements of unknown database
 * 
 * 
 */
public class GenericSqlStatementBuilder extends SqlStatementBuilder
{
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String buildStoredProcedureIdentifier(String schema, String name)
	{
		// Always schema-qualified. Unlike Sql92StatementBuilder, no check is made for schema or
		// catalog support.
		return super.buildStoredProcedureIdentifierInternal(schema, name);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String buildTableNameIdentifier(DbTableName dbTableName)
	{
		return super.buildTableNameIdentifierInternal(dbTableName);
	}
	

}
