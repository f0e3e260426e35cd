/*
 * Builds DB2 connections that use the z metadata layer, set up in either constructor. Any
 * exception while creating that layer is wrapped in an AgentException with the metadata error key.
 * createSQLStatement always throws NecessityException, so this flavour produces no CREATE TABLE
 * text.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Connection, transaction and query handling all come from the DB2 base class.
 */
public class JDBCDB2zConnection extends JDBCDB2Connection
{
    
    public JDBCDB2zConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException
    {
        super(customerDatabaseParams);
        try
        {
            metadata = new JDBCDB2zMetadataLayer(this);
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
     * Wraps an existing Connection instead of opening one, then attaches the same metadata layer.
     */
    public JDBCDB2zConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException
    {
        super(customerDatabaseParams, conn);
        try
        {
            metadata = new JDBCDB2zMetadataLayer(this);
        }
        catch ( Exception exc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_metadata_get,
                                                           TSUtils.getLocalizableExceptionMessage(exc)),
                                     exc);
        }
    }

	@Override
	public String createSQLStatement(String schemaName, String tableName, ArrayList<ColumnInfo> colInfo,
			ArrayList<String> keyColumns, String indexName, String tableSpaceName, boolean isTemporary)
			throws AgentException {
		// Thrown on every call, whatever the arguments.
		throw new NecessityException("Not implemented");
	}

}
