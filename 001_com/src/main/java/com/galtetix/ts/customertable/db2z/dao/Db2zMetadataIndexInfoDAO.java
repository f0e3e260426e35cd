/*
 * Collects the column names of one unique index on the table through JDBC
 * DatabaseMetaData.getIndexInfo and returns them as Db2zMetadataIndexInfo. The business DAO marks
 * these columns as keys when the catalog flags none. A failure to obtain the metadata and a
 * failure while reading the index rows are wrapped in TableCaptureException under different
 * resource keys.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zMetadataIndexInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class Db2zMetadataIndexInfoDAO {

	public Db2zMetadataIndexInfo extractIndexInfo(Connection customerDbConnection, DbTableName dbTableName)
			throws TableCaptureException {
		DatabaseMetaData metadata = null;
		try {
			metadata = customerDbConnection.getMetaData();
		} catch (SQLException e) {
			throw new TableCaptureException(
					new LocalizableString(
							ResourceKey.Agentmsgresources_jdbc_metadata_get, new Object[]{dbTableName.getFullTableName()}),
							e);
		}
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();

		// Passing unique=true keeps only unique indexes, approximate=false asks for exact rather
		// than estimated results, and the null catalog does not narrow the search.
		try (ResultSet rs = metadata.getIndexInfo(null, schemaName, tableName, true, false)) {
			// A set drops repeated column names. If no unique index rows arrive, the set stays
			// empty and the business DAO marks the searchable columns instead.
			Set<String> indexes = new HashSet<>();
			String indexName = null;
			// Collect the columns of the first index that is not a statistics row
			while (rs.next()) {
				int type = rs.getInt("TYPE");
				if (DatabaseMetaData.tableIndexStatistic != type) {
					// The first non-statistic row fixes which index is collected, and rows of
					// other indexes are skipped without ending the loop. For example, rows IX1.A,
					// IX2.B, IX1.C yield {A, C}.
					if (indexName == null) {
						indexName = rs.getString("INDEX_NAME");
						String columnName = rs.getString("COLUMN_NAME");
						indexes.add(columnName);
					} else if (indexName.equals(rs.getString("INDEX_NAME"))) {
						String columnName = rs.getString("COLUMN_NAME");
						indexes.add(columnName);
					}
				}
			}
			return new Db2zMetadataIndexInfo(indexes);
		} catch (SQLException e) {
			throw new TableCaptureException(
					new LocalizableString(
							ResourceKey.CaptureTableStructureCdcException, new Object[]{dbTableName.getFullTableName()}),
							e);
		}
	}
}
