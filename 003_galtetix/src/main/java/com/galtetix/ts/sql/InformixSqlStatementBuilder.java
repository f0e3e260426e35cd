/*
 * Builds the ORDER BY clause for refreshing an Informix table from JDBC metadata, but only when
 * the refresh-by-order-by property is on. Primary key columns are used first. If there are none,
 * the columns of the first unique index returned are used. Each key column is collected as a name
 * and position pair in InformixColumnInfo, and buildOrderBy emits them in position order. If no
 * key is found, an event is logged and an empty clause is returned.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * SQL Statement builder for SQL statements of an Informix database
 * 
 *  
 */
public class InformixSqlStatementBuilder extends SqlStatementBuilder
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildOrderByClause(Connection dbConnection, SubscribedTableContext table) throws SQLException
	{
		// With the property off, no metadata is read and callers get an empty clause.
		if (!TsProperties.isRrefreshUsingOrderby())
			return "";

		String orderByClause = "";

		ResultSet rs = null;
		
		try
		{
			DatabaseMetaData meta = dbConnection.getMetaData();

			Table thisTable = table.getTable();

			// In the standard JDBC getPrimaryKeys result, column 4 is COLUMN_NAME and column 5 is
			// KEY_SEQ, the 1-based position within the key.
			rs = meta.getPrimaryKeys(null, thisTable.getDbTableName().getSchemaName(), thisTable.getDbTableName().getTableName());

			ArrayList<InformixColumnInfo> keyInfo = new ArrayList<InformixColumnInfo>();

			while (rs.next())
			{
				InformixColumnInfo info = new InformixColumnInfo();

				info.colName = rs.getString(4);
				info.index = rs.getInt(5);

				keyInfo.add(info);
			}

			// Closed here because rs is reassigned to the index query below; the finally block
			// closes whichever result set was assigned last.
			rs.close();

			if (keyInfo.size() > 0)
			{
				orderByClause = buildOrderBy(keyInfo);
			}
			else
			// No primary key exists. Find the first unique key.
			{
				// unique=true limits rows to unique indexes. In this result, column 6 is
				// INDEX_NAME, 8 is ORDINAL_POSITION and 9 is COLUMN_NAME.
				rs = meta.getIndexInfo(null, thisTable.getDbTableName().getSchemaName(), thisTable.getDbTableName().getTableName(), true, false);

				String lastIndexName = null;
				String indexName = null;

				while (rs.next())
				{
					InformixColumnInfo info = new InformixColumnInfo();

					indexName = rs.getString(6);

					// Keeps the first index name seen and stops at the first row of a different
					// index, so only one unique index contributes columns.
					if (lastIndexName == null)
						lastIndexName = indexName;
					else if (!lastIndexName.equals(indexName))
						break;

					info.colName = rs.getString(9);
					int ordinalPosition = rs.getInt(8);

					if (ordinalPosition != 0) // Statistics records will have
												// position 0 when this value is
												// NULL
					{
						info.index = rs.getInt(8);
						keyInfo.add(info);
					}
				}

				rs.close();

				if (keyInfo.size() > 0)
					orderByClause = buildOrderBy(keyInfo);
				else
				{
					// No primary or unique key: the event records the table's full name and the
					// subscriber's target name, and orderByClause stays "".
					EventLogger.logSourceEvent(EventType.E_REFRESH_ORDER_BY_NO_KEY, new String[]
					{ thisTable.getDbTableName().getFullTableName() }, table.getSubscriberProxy().getTgtName(), null, getClass());
				}
			}
		}
		finally
		{			
			DbUtils.closeResultSet(rs);
		}

		return orderByClause;
	}

	/**
	 * For each position 1..n, scans the list for the entry with that position and appends it,
	 * adding a comma after every position but the last. Example: [(B,2),(A,1)] gives "ORDER BY A,
	 * B".
	 */
	private String buildOrderBy(ArrayList<InformixColumnInfo> keyInfo)
	{
		String orderByClause = "ORDER BY";

		for (int i = 1; i <= keyInfo.size(); i++)
		{
			for (int j = 0; j < keyInfo.size(); j++)
			{
				if (keyInfo.get(j).index == i)
				{
					orderByClause += " ";
					orderByClause += keyInfo.get(j).colName;

					if (i != keyInfo.size())
						orderByClause += ',';

					break;
				}
			}
		}
		return orderByClause;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildStoredProcedureIdentifier(String schema, String name)
	{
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
