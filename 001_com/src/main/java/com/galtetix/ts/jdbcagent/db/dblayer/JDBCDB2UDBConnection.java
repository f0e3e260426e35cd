/*
 * Builds DB2 connections that use the UDB metadata layer, and generates CREATE TABLE text for
 * them. createSQLStatement joins column definitions from generateColumnDefinition and adds an
 * optional tablespace clause. On a DPF instance with key columns it also adds a hash distribution
 * clause, and it appends an ALTER TABLE primary-key statement after a ';'.
 * generateColumnDefinition maps each column type through the datatype registry and the DDL
 * generator. For DB2 columns it strips FOR BIT DATA or inserts a CCSID before the null clause, and
 * it can add an identity clause. getColumnDefinitionString reuses it for comma-separated
 * definitions without identity clauses.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlStatementGeneratorFactory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.Connection;
import java.util.ArrayList;

public class JDBCDB2UDBConnection extends JDBCDB2Connection
{
    
    /**
     * The metadata layer is created after super returns, and any failure is wrapped with the
     * metadata error key.
     */
    public JDBCDB2UDBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException
    {
        super(customerDatabaseParams);
        try
        {
            metadata = new JDBCDB2UDBMetadataLayer(this);
        }
        catch ( Exception exc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_metadata_get,
                                                           TSUtils.getLocalizableExceptionMessage(exc)),
                                     exc);
        }
    }
    
    /**
     * Same as the other constructor, but wraps the given Connection.
     */
    public JDBCDB2UDBConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException
    {
        super(customerDatabaseParams, conn);
        try
        {
            metadata = new JDBCDB2UDBMetadataLayer(this);
        }
        catch ( Exception exc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_metadata_get,
                                                           TSUtils.getLocalizableExceptionMessage(exc)),
                                     exc);
        }
    }

	/**
	 * Returns one string that can hold two statements. For example, schema S, table T, columns [A
	 * INTEGER], keys [A] and an empty indexName give "CREATE TABLE S<sep>T( A INTEGER ...);ALTER
	 * TABLE S<sep>T ADD CONSTRAINT T PRIMARY KEY (A)", with names escaped. isTemporary is not read
	 * here.
	 */
	@Override
	public String createSQLStatement(String schemaName, String tableName, ArrayList<ColumnInfo> colInfo,
			ArrayList<String> keyColumns, String indexName, String tableSpaceName, boolean isTemporary)
			throws AgentException 
    {
		String sqlStmt = "CREATE TABLE ";
		String fullTableName = "";
		// A null or empty schema leaves the table name unqualified.
		if(schemaName != null && schemaName.length() > 0)
		{
			// The separator between schema and table comes from the metadata layer.
			fullTableName = DbUtils.escape(schemaName, customerDatabaseParams.getName()) + metadata.getCatalogSeparator();
		}
		fullTableName += DbUtils.escape(tableName, customerDatabaseParams.getName());
		sqlStmt += fullTableName + "( ";
		String sqlColStr = "";
		String keyConstraint = "";
        String distributionKeyConstraint = "";
		// get column segment
		boolean firstTime = true;
		// The comma goes before every definition after the first, so an empty colInfo yields "(
		// )".
		for (ColumnInfo currColInfo : colInfo) {
			if (!firstTime) {
				sqlColStr += ",";
			} else {
				firstTime = false;
			}
			sqlColStr += generateColumnDefinition(currColInfo, customerDatabaseParams.getName(), true);
		}
		sqlColStr += ")";

		// tableSpaceName must not be null; a blank value omits the IN clause, and a non-blank one
		// is inserted without escaping.
		if( tableSpaceName.trim().length()!=0 )
			sqlColStr += " IN " + tableSpaceName;
		
		// Distribution key clause if applicable
		if (TsUdbEnvironment.isDpfInstance() && keyColumns.size() > 0)
        {   
            // Runs only on a DPF instance with at least one key column, and it distributes by the
            // same columns that form the primary key.
            firstTime = true;
            distributionKeyConstraint = " DISTRIBUTE BY HASH (";
            
            for (String keyColumn : keyColumns )
            {
                if (!firstTime)
                {
                    distributionKeyConstraint += ",";
                }
                else
                {
                    firstTime = false;
                }
                
                distributionKeyConstraint += DbUtils.escape(keyColumn, customerDatabaseParams.getName());
            }
            
            distributionKeyConstraint += ")";
            sqlColStr += distributionKeyConstraint;
        }
		
		// Ends the CREATE TABLE so the ALTER TABLE can follow directly in the same string.
		sqlColStr += ";";


		// Primary key constraint on all primary key columns if required
		if ( (keyColumns.size() > 0)) 
        {
        	// indexName must not be null; when it is empty, the constraint takes the table's name.
        	String constrainName;
        	if(indexName.length() == 0)
        	{
        		constrainName = tableName;
        	}
        	else
        	{
        		constrainName = indexName;
        	}
			// Reuses the escaped, qualified name built for the CREATE TABLE.
			keyConstraint = "ALTER TABLE " + fullTableName +
                " ADD CONSTRAINT " + DbUtils.escape(constrainName, customerDatabaseParams.getName())
                    + " PRIMARY KEY (";
			firstTime = true;
			for (String keyColumn : keyColumns) {
				if (!firstTime) {
					keyConstraint += ",";
				} else {
					firstTime = false;
				}
				keyConstraint += DbUtils.escape(keyColumn, customerDatabaseParams.getName());

			}
			keyConstraint += ")";
		}

		sqlStmt = sqlStmt + sqlColStr + keyConstraint;
		return sqlStmt;
	}

	
    /**
     * Generates the column definition without a leading comma. The generated snippet includes the column's name,
     * its datatype and a clause for identity columns if requested.
     *   
     * @param currColInfo The column's info
     * @param includeIdentityClause Whether to include an identity clause.
     * @return The column's definition
     */
    public static String generateColumnDefinition(ColumnInfo currColInfo, String dbName, boolean includeIdentityClause)
    {
        String sqlColStr = "";
        String columnName = currColInfo.getName(); 
        sqlColStr += DbUtils.escape(columnName, dbName) + " ";

        String datatypeName = currColInfo.getDataType();
        // The looked-up type is used again later for the identity switch.
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
        // 89 is 'Y'
        boolean nullable = currColInfo.getNullable() == 89;

        // The generated type text ends with a nullability clause, which the DB2 branch below cuts
        // at.
        String typeDdl = DdlStatementGeneratorFactory.getGenerator().toTypeDdl(datatype,
            currColInfo.getLenPrc(), currColInfo.getScale(), nullable);

        // Only DB2 column info gets the FOR BIT DATA and CCSID adjustments.
        if (currColInfo instanceof ColumnInfoDb2)
        {
            ColumnInfoDb2 currColInfoDb2 = (ColumnInfoDb2)currColInfo;

            // Assumes that nullable clause appears at the end.
            int nullableClauseIndex = typeDdl.lastIndexOf(" NOT NULL");
            // " NOT NULL" is searched first because " NULL" also matches inside it and would leave
            // a stray " NOT".
            if (nullableClauseIndex == -1)
            {
                nullableClauseIndex = typeDdl.lastIndexOf(" NULL");
            }
            assert nullableClauseIndex != -1;

            // For example, "VARCHAR(10) FOR BIT DATA NOT NULL" gives "VARCHAR(10) FOR BIT DATA"
            // here, and then "VARCHAR(10) NOT NULL" once the clause is stripped.
            String typeDdlWithoutNullableClause = typeDdl.substring(0, nullableClauseIndex);

            int forBitDataClauseIndex = typeDdlWithoutNullableClause.lastIndexOf(" FOR BIT DATA");
            if (forBitDataClauseIndex != -1)
            {
                // Strip the FOR BIT DATA clause
                typeDdlWithoutNullableClause = typeDdlWithoutNullableClause.substring(0,
                    forBitDataClauseIndex);

                typeDdl = typeDdlWithoutNullableClause + typeDdl.substring(nullableClauseIndex);
            }
            else
            {
                // Re-insert CCSID, if applicable

                int ccsid = currColInfoDb2.getCcsid();

                // A CCSID of 0 adds nothing; 500 would turn "CHAR(5) NULL" into "CHAR(5) CCSID 500
                // NULL".
                if (ccsid != 0)
                {
                    String ccsidClause = " CCSID " + ccsid;
                    typeDdl = typeDdlWithoutNullableClause + ccsidClause + typeDdl.substring(nullableClauseIndex);
                }
            }
        }

        sqlColStr += typeDdl;

        if (includeIdentityClause)
        {
            boolean generatedByDefault = false;
            boolean generatedAlways = false;
            // Datatype ids of the identity types
            switch (datatype.getId())
            {
            // SMALLINT, BIGINT, DECIMAL and INT identity types become GENERATED ALWAYS; any other
            // id adds no identity clause.
            case TsUdbDatatypes.SMALLINT_IDENTITY:
            case TsUdbDatatypes.BIGINT_IDENTITY:
            case TsUdbDatatypes.DECIMAL_IDENTITY:
            case TsUdbDatatypes.INT_IDENTITY:
                generatedAlways = true;
                break;

            // Only the SMALLINT, BIGINT and INT by-default types are listed here, so there is no
            // DECIMAL by-default case.
            case TsUdbDatatypes.SMALLINT_IDENTITY_BY_DEFAULT:
            case TsUdbDatatypes.BIGINT_IDENTITY_BY_DEFAULT:
            case TsUdbDatatypes.INT_IDENTITY_BY_DEFAULT:
                generatedByDefault = true;
                break;
            }
            if ( generatedByDefault )
                sqlColStr += " GENERATED BY DEFAULT AS IDENTITY ";
            else if ( generatedAlways )
                sqlColStr += " GENERATED ALWAYS AS IDENTITY ";

            
            //TODO handle identity columns with start values and increments?
        }

        return sqlColStr;
    }
    
    /**
     * Generates a comma-separated list of column definitions, without identity clauses.
     * @return An SQL snippet with the definitions of the given columns
     */
    public static String getColumnDefinitionString(ArrayList<ColumnInfo> colInfo, String dbName)
    {
        boolean firstTime = true;
        String sqlColStr = "";

        for (ColumnInfo currColInfo : colInfo)
        {
            if (!firstTime)
            {
                sqlColStr += ",";
            }
            else
            {
                firstTime = false;
            }

            sqlColStr += generateColumnDefinition(currColInfo, dbName, false);
       }

        return sqlColStr;
    }

}
