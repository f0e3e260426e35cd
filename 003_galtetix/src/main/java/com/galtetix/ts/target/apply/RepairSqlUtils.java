/*
 * Stores, reads and replays the refresh-loader recover SQL kept on a table's TsTables metadata
 * row, as statements joined by the platform line separator. The get and update methods each open
 * their own MetadataModel and close it in finally. executeRefreshLoaderRecoverSql reads the text,
 * runs each statement on the caller's connection, commits, then clears the stored text.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class RepairSqlUtils {

	public static String executeRefreshLoaderRecoverSql(Connection conn, String schema, String tableName) throws SQLException, AgentException {
		String recoverSql = null;
		recoverSql = RepairSqlUtils.getRefreshLoaderRecoverSql(null, schema, tableName);
		if (recoverSql == null || recoverSql.length() == 0) {
			// Empty or missing recover SQL is an error here rather than a no-op.
			throw new AgentException(new LocalizableString(ResourceKey.RunRepairSql_no_sql, new String[] { schema, tableName }));
		}
		
		String lineSeparator = System.getProperty("line.separator");
		// Splitting on the same platform separator used when the text was joined yields one
		// statement per entry.
		String[] statements = recoverSql.split(lineSeparator);
		String createSql = null;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			for (int i = 0; i < statements.length; i++) {
				createSql = statements[i];
				Trace.traceAlways("Executing SQL:" + createSql);				
				stmt.execute(createSql);
			}
			// The commit comes once, after every statement. If any statement throws, nothing is
			// committed here and the stored SQL is not cleared, so the recovery can be retried.
			conn.commit();
		}
		finally {
			DbUtils.closeStatement(stmt);
		}

		//Clear the recover sql in the pb as the sql is executed successfully.
		RepairSqlUtils.updateRefreshLoaderRecoverSql(null, schema, tableName, null);
		
		return recoverSql;
	}
	
	public static void updateRefreshLoaderRecoverSql(String dbName, String schema, String tableName, String recoverSql) throws SQLException {
		MetadataModel metadataModel = new MetadataModel();
		try {
			int dbId = MetadataManager.getMetadataManager().getDbIdFromDbName(dbName);
			// Matches by db id, schema, table and the fixed flag "S". If no row matches, nothing
			// is updated, but the model still commits.
			TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(dbId, schema, tableName, "S");
			if(tsTable != null) {
				// A null recoverSql sets the column to NULL, which is how the stored text is
				// cleared.
				if(recoverSql != null)
					tsTable.setRfrshldrrcvrsql(recoverSql);
				else
					tsTable.setRfrshldrrcvrsqlNull();
				metadataModel.getTsTablesModel().update(tsTable);
			}
			metadataModel.commit();
		}
		finally{
			metadataModel.close();
		}
	}
	
	public static String getRefreshLoaderRecoverSql(String dbName, String schema, String tableName) throws SQLException {
		String recoverSql = null;
		MetadataModel metadataModel = new MetadataModel();
		try {
			int dbId = MetadataManager.getMetadataManager().getDbIdFromDbName(dbName);
			TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(dbId, schema, tableName, "S");
			if(tsTable != null){
				// Stays null when no metadata row matches.
				recoverSql = tsTable.getRfrshldrrcvrsql();
			}
		}finally{
			metadataModel.close();
		}
		return recoverSql;
	}
	
}
