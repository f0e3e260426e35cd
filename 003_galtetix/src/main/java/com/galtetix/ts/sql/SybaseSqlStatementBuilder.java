/*
 * Builds Sybase ASE select-list expressions and refresh ORDER BY clauses. Character types,
 * including UNICHAR and UNIVARCHAR, are cast to VARBINARY of the column's byte size, and other
 * types use the base escaped name. The ORDER BY clause comes from a query on sysindexes and
 * syscolumns, not from JDBC metadata, and uses only the first index that query returns. When
 * ordering is disabled or no index is found, the clause is null.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsSybaseDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL Statement builder for SQL statements of a Sybase ASE database
 * 
 *  
 */
public class SybaseSqlStatementBuilder extends SqlStatementBuilder
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelectWhatForColumn(String columnName, TsDatatype columnDatatype, int columnSizeInBytes)
	{
		switch (columnDatatype.getId())
		{
			case TsSybaseDatatypes.NCHAR:
			case TsSybaseDatatypes.CHAR:
			case TsSybaseDatatypes.VARCHAR:
			case TsSybaseDatatypes.NVARCHAR:
			case TsSybaseDatatypes.UNICHAR:
			case TsSybaseDatatypes.UNIVARCHAR:
			{
				StringBuilder selectString = new StringBuilder();
				selectString.append("CAST ");
				selectString.append('(');
				selectString.append(DbUtils.escapeColumn(columnName));
				selectString.append(" AS");
				selectString.append(" VARBINARY");
				selectString.append('(');
				selectString.append(columnSizeInBytes);
				selectString.append(')');
				selectString.append(')');

				return selectString.toString();
			}

			default:
				return super.buildSelectWhatForColumn(columnName, columnDatatype, columnSizeInBytes);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildOrderByClause(Connection dbConnection, SubscribedTableContext table) throws SQLException
	{
		// Stays null unless an index is found, so this method returns null, not the empty string
		// the base class returns.
		String orderByClause = null;
		
		if (TsProperties.isRrefreshUsingOrderby())
		{
			ResultSet rs = null;
			Statement indexStmt = null;
			
			try
			{
				// The full table name is placed inside SQL string literals, so its single quotes
				// are doubled first.
				String tableName = table.getTable().getDbTableName().getFullTableName();
				// Escape single quotes for use inside SQL string literals
				String quotedTableName = tableName.replace("'", "''");

				// Each index is ranked 0, 1 or 2 from its status bits (2048, then 2, else 2), and
				// rows are sorted by rank and then by column id. Only column ids up to keycnt
				// whose index_col is not null are kept. Result column 2 is the column name, 3 is
				// the sort direction and 5 is the index name.
				String getIndexInfo = "select \n"
						+ "    INDEX_TYPE =  \n"
						+ "        case  \n"
						+ "            when (sysindexes.status & 2048) > 0 then 0 \n"
						+ "            when (sysindexes.status & 2) > 0 then 1 \n"
						+ "            else 2 \n"
						+ "        end, \n"
						+ "    index_col('" + quotedTableName
						+ "', sysindexes.indid, syscolumns.colid) as COLUMN_NAME, \n"
						+ "    index_colorder('" + quotedTableName
						+ "', sysindexes.indid, syscolumns.colid) as ASC_OR_DESC, \n"
						+ "    syscolumns.colid as KEY_SEQ, \n" + "    sysindexes.name as INDEX_NAME \n"
						+ "from sysindexes, syscolumns \n" + "where sysindexes.id = syscolumns.id \n"
						+ "and syscolumns.colid <= sysindexes.keycnt \n" + "and sysindexes.id = object_id('"
						+ quotedTableName + "') \n" + "and index_col('" + quotedTableName
						+ "', sysindexes.indid, syscolumns.colid) is not null order by INDEX_TYPE, KEY_SEQ \n";

				indexStmt = dbConnection.createStatement();

				rs = indexStmt.executeQuery(getIndexInfo);

				StringBuilder orderByBuilder = new StringBuilder("ORDER BY ");
				String indexName = null;

				// The first row sets indexName. Later rows with the same name add ",name
				// direction", and the first row of another name ends the loop. For example, rows
				// (ID,ASC,pk), (SEQ,DESC,pk), (X,ASC,ix) give "ORDER BY ID ASC,SEQ DESC".
				while (true)
				{
					if (rs.next())
					{
						if (indexName == null)
						{
							indexName = rs.getString(5);
							
							orderByBuilder.append(rs.getString(2)).append(' ').append(rs.getString(3));
						}
						else if (rs.getString(5).equals(indexName))
						{
							orderByBuilder.append(',');
							orderByBuilder.append(rs.getString(2)).append(' ').append(rs.getString(3));							
						}
						else
						{
							// Only the columns of the first index are used
							orderByClause = orderByBuilder.toString();
							break;
						}
					}
					else
					{
						// No rows at all means no usable index: an event is logged with the table
						// name and target, and the result stays null.
						if (indexName == null)
						{
							EventLogger.logSourceEvent(EventType.E_REFRESH_ORDER_BY_NO_KEY, new String[]
							{ tableName }, table.getSubscriberProxy().getTgtName(), null, getClass());
						}
						else
							orderByClause = orderByBuilder.toString();

						break;
					}
				}
			}
			finally
			{
				// Both the result set and the statement are closed even when the query or a read
				// fails.
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(indexStmt);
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
