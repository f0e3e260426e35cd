/*
 * A MySQL connection that inherits its connection handling from the DB2 connection class. After
 * the superclass constructor returns, each constructor replaces the metadata with a MySQL layer,
 * which looks up tables with escaped JDBC search patterns. Creating tables and altering or
 * dropping columns are not supported, and these methods throw NecessityException instead of
 * returning SQL.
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

public class JDBCMysqlConnection extends JDBCDB2Connection {

	/**
	 * A failure while building the metadata layer becomes an AgentException. This constructor
	 * attaches no cause text, while the one below does.
	 */
	public JDBCMysqlConnection(final CustomerDatabaseParams customerDatabaseParams) throws AgentException {
		super(customerDatabaseParams);
		
		try	{
			metadata = new JDBCMysqlMetadataLayer(this);
		}
		catch(final Exception e)
		{
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get), e);
		}
	}
	
	public JDBCMysqlConnection(final CustomerDatabaseParams p_DbInfo, final Connection conn) throws AgentException
	{
		super(p_DbInfo, conn);

		try
		{
			metadata = new JDBCMysqlMetadataLayer(this);
		}
		catch(final Exception e)
		{
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}
	
	/**
	 * Throws NecessityException on every call, so no CREATE TABLE text is ever produced.
	 */
	@Override
	public String createSQLStatement(final String schemaName, final String tableName, final ArrayList<ColumnInfo> colInfo, final ArrayList<String> keyColumns,
			final String indexName, final String tableSpaceName, final boolean isTemporary)
			throws AgentException {
		throw new NecessityException("This needs to be implemented");
	}

    /**
     * Throws NecessityException on every call, whatever the arguments.
     */
    public String generateAlterColumnStatement(final String schemaName, final String tableName, final ColumnInfo currColInfo) throws AgentException {
		throw new NecessityException("AlterColumn  not supported in MYSQL database");
    }

	public String generateDropColumnStatement(final String schemaName, final String tableName, final String columnName) throws AgentException {
		throw new NecessityException("Drop column not supported in MYSQL database");
    }
}
