/*
 * Builds stored procedure and table identifiers for SQL92 databases. It drops all qualification
 * when the cached database metadata reports support for neither schemas nor catalogs. Otherwise it
 * uses the base schema-qualified forms.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

/**
 * SQL Statement builder for SQL statements of a SQL92 compliant database
 * 
 *  
 */
public class Sql92StatementBuilder extends SqlStatementBuilder
{
	@Override
	public String buildStoredProcedureIdentifier(String schema, String name)
	{
		CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

		// Both flags false: for schema S and name P, the result is only the escaped P. If either
		// flag is true, the result is the escaped S.P.
		if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			return DbUtils.escapeProcedure(name);
		
		return super.buildStoredProcedureIdentifierInternal(schema, name);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String buildTableNameIdentifier(DbTableName dbTableName)
	{
		CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
		
		// Follows the same rule for tables: the escaped bare table name is returned when neither
		// schemas nor catalogs are supported.
		if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			return dbTableName.getTableNameEscaped();

		return super.buildTableNameIdentifierInternal(dbTableName);
	}

}
