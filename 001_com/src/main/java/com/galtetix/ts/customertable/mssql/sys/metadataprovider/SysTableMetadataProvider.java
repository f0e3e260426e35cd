/*
 * Reads one row of SQL Server's sys.tables catalog view for a schema and table name and turns it
 * into a SysTablesEntry. The SELECT list is built again on each call. The base sys.objects and
 * sys.tables columns are always included, and column groups are added when TsMssqlEnvironment
 * reports SQL 2014, 2016 or 2017 and above. loadSysTablesMetadata repeats the same version checks
 * to decide which columns to read back, and fills the rest with defaults. The two sets of checks
 * must stay in step, because reading a column name that the SELECT did not include makes JDBC
 * throw SQLException.
 */
package com.galtetix.ts.customertable.mssql.sys.metadataprovider;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.mssql.sys.dto.ObjectType;
import com.galtetix.ts.customertable.mssql.sys.dto.SysTablesEntry;
import com.galtetix.ts.customertable.mssql.sys.dto.TemporalType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysTableMetadataProvider extends MetadataProvider {

	/**
	 * Columns selected on every server version. Because the lists are appended in a fixed order,
	 * this group always opens the SELECT list.
	 */
	private final List<String> SYS_OBJECTS_COLUMNS =
		Arrays.asList(
			"name", 
	        "object_id", 
	        "principal_id", 
	        "schema_id", 
	        "parent_object_id", 
	        "type", 
	        "type_desc", 
	        "create_date", 
	        "modify_date", 
	        "is_ms_shipped", 
	        "is_published", 
	        "is_schema_published");
	
	/**
	 * Also selected on every version. Together with the group above it makes 28 columns on a
	 * server older than 2014.
	 */
	private final List<String> SYS_TABLE_COLUMNS = 
	    Arrays.asList(
        	"lob_data_space_id", 
	        "filestream_data_space_id",
	        "max_column_id_used", 
	        "lock_on_bulk_load", 
	        "uses_ansi_nulls", 
	        "is_replicated", 
	        "has_replication_filter",
	        "is_merge_published", 
	        "is_sync_tran_subscribed", 
	        "has_unchecked_assembly_data", 
	        "text_in_row_limit", 
	        "large_value_types_out_of_row",
	        "is_tracked_by_cdc", 
	        "lock_escalation", 
	        "lock_escalation_desc", 
	        "is_filetable"); 
	
	/**
	 * Groups from here on are cumulative. A 2017-or-later server gets all five lists, 12 + 16 + 3
	 * + 5 + 5 = 41 columns.
	 */
	private final List<String> SQL2014_SYS_TABLE_COLUMNS = 
	    Arrays.asList(
	        "durability", 
	        "durability_desc", 
	        "is_memory_optimized");
	
	private final List<String> SQL2016_SYS_TABLE_COLUMNS = 
		Arrays.asList(
	        "temporal_type", 
	        "temporal_type_desc", 
	        "history_table_id", 
	        "is_remote_data_archive_enabled", 
	        "is_external");
	
	private final List<String> SQL2017_SYS_TABLE_COLUMNS = 
	    Arrays.asList(
	        "history_retention_period", 
	        "history_retention_period_unit", 
	        "history_retention_period_unit_desc", 
	        "is_node", 
	        "is_edge");
	
	/**
	 * Binds the table name to the first parameter and the schema name to the second. schema_id()
	 * resolves the schema name to its id, so an unknown schema yields NULL, matches no row and
	 * ends in TableNotFoundException.
	 */
	private String buildSysTablesQuery() {
		List<String> columns = buildColumnListForCurrenDatabaseVersion();
		String queryColumns = buildColumnListForQuery(columns);
		
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append(queryColumns);
		query.append(" FROM sys.tables WHERE name = ? AND schema_id = schema_id(?)");
		
		return query.toString();
	}
	
	/**
	 * Each version check is separate and appends to the list, so the order of these ifs sets the
	 * column order. A new version group belongs after the older ones.
	 */
	private List<String> buildColumnListForCurrenDatabaseVersion() {
		List<String> columns = new ArrayList<>();
		
		columns.addAll(SYS_OBJECTS_COLUMNS);
		columns.addAll(SYS_TABLE_COLUMNS);
		
		if (TsMssqlEnvironment.isSql2014AndAbove()) {
			columns.addAll(SQL2014_SYS_TABLE_COLUMNS);
		}
		if (TsMssqlEnvironment.isSql2016AndAbove()) {
			columns.addAll(SQL2016_SYS_TABLE_COLUMNS);
		}
		if (TsMssqlEnvironment.isSql2017AndAbove()) {
			columns.addAll(SQL2017_SYS_TABLE_COLUMNS);
		}
		return columns;
	}
	
	/**
	 * The caller owns the connection and it is never closed here. The statement and result set are
	 * closed in finally whether the method returns or throws.
	 */
	public SysTablesEntry loadSysTablesMetadata(
			Connection customerDatabaseConnection, 
			DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		String query = buildSysTablesQuery();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = customerDatabaseConnection.prepareStatement(query);
			pstmt.setString(1, dbTableName.getTableName());
			pstmt.setString(2, dbTableName.getSchemaName());
			rs = pstmt.executeQuery();
			// Only the first row is read. Table names are unique within a schema, so at most one
			// row is expected.
			if (rs.next()) {
				String name = rs.getString("name");
				int objectId = rs.getInt("object_id");
				int schemaId = rs.getInt("schema_id");
				int parentObjectId = rs.getInt("parent_object_id");
				ObjectType type = ObjectType.fromId(rs.getString("type"));
				String typeDesc = rs.getString("type_desc");
				Timestamp createDate = rs.getTimestamp("create_date");
				Timestamp modifyDate = rs.getTimestamp("modify_date");
				
				// These are bit columns read as 0 or 1 ints, while the flags below are read as
				// booleans. The SysTablesEntry constructor expects those types.
				int isMsShipped = rs.getInt("is_ms_shipped");
				int isPublished = rs.getInt("is_published");
				int isSchemaPublished = rs.getInt("is_schema_published");
				
				int lobDataSpaceId = rs.getInt("lob_data_space_id");
				int filestreamDataSpaceId = rs.getInt("filestream_data_space_id");
				int maxColumnIdUsed = rs.getInt("max_column_id_used");
				boolean isLockOnBulkLoad = rs.getBoolean("lock_on_bulk_load");
				boolean usesAnsiNulls = rs.getBoolean("uses_ansi_nulls");
				boolean isReplicated = rs.getBoolean("is_replicated");
				boolean hasReplicationFilter = rs.getBoolean("has_replication_filter");
				boolean isMergePublished = rs.getBoolean("is_merge_published");
				boolean isSyncTranSubscribed = rs.getBoolean("is_sync_tran_subscribed");
				boolean hasUncheckedAssemblyData = rs.getBoolean("has_unchecked_assembly_data");
				int textInRowLimit = rs.getInt("text_in_row_limit");
				boolean isLargeValueTypesOutOfRow = rs.getBoolean("large_value_types_out_of_row");
				boolean isTrackedByCdc = rs.getBoolean("is_tracked_by_cdc");
				int lockEscalation = rs.getInt("lock_escalation");
				String lockEscalationDesc = rs.getString("lock_escalation_desc");
				boolean isFileTable = rs.getBoolean("is_filetable");
				
				// Defaults for columns an older server does not expose, so the entry is always
				// fully populated. On a pre-2014 server, durability stays 0 with SCHEMA_AND_DATA
				// and the table is reported as not memory optimized.
				int durability = 0;
				String durabilityDesc = "SCHEMA_AND_DATA";
				boolean isMemoryOptimized = false;
				
				TemporalType temporalType = TemporalType.NON_TEMPORAL_TABLE;
				String temporalTypeDesc = "NON_TEMPORAL_TABLE";
				int historyTableId = 0;
				boolean isRemoteDataArchiveEnabled = false;
				boolean isExternal = false;

				// These stay null unless the server is 2017 or later and the column holds a value.
				Integer historyRetentionPeriod = null;
				Integer historyRetentionPeriodUnit = null;
				String historyRetentionPeriodUnitDesc = null;
				boolean isNode = false;
				boolean isEdge = false;

				if (TsMssqlEnvironment.isSql2014AndAbove()) {
					durability = rs.getInt("durability");
					durabilityDesc = rs.getString("durability_desc");
					isMemoryOptimized = rs.getBoolean("is_memory_optimized");
				}
				if (TsMssqlEnvironment.isSql2016AndAbove()) {
					temporalType = TemporalType.fromId(rs.getInt("temporal_type"));
					temporalTypeDesc = rs.getString("temporal_type_desc");
					historyTableId = rs.getInt("history_table_id");
					isRemoteDataArchiveEnabled = rs.getBoolean("is_remote_data_archive_enabled");
					isExternal = rs.getBoolean("is_external");
				}
				if (TsMssqlEnvironment.isSql2017AndAbove()) {
					// getInt returns 0 for SQL NULL, so wasNull must be checked immediately after
					// each read. A NULL period becomes null rather than 0.
					historyRetentionPeriod = rs.getInt("history_retention_period");
					if (rs.wasNull()) {
						historyRetentionPeriod = null; 
					}
					historyRetentionPeriodUnit = rs.getInt("history_retention_period_unit");
					if (rs.wasNull()) {
						historyRetentionPeriodUnit = null; 
					}
					historyRetentionPeriodUnitDesc = rs.getString("history_retention_period_unit_desc");
					isNode = rs.getBoolean("is_node");
					isEdge = rs.getBoolean("is_edge");
				}

				return new SysTablesEntry(
					name,
					objectId,
					schemaId,
					parentObjectId,
					type,
					typeDesc,
					createDate,
					modifyDate,
					isMsShipped,
					isPublished,
					isSchemaPublished,
					lobDataSpaceId,
					filestreamDataSpaceId,
					maxColumnIdUsed,
					isLockOnBulkLoad,
					usesAnsiNulls,
					isReplicated,
					hasReplicationFilter,
					isMergePublished,
					isSyncTranSubscribed,
					hasUncheckedAssemblyData,
					textInRowLimit,
					isLargeValueTypesOutOfRow,
					isTrackedByCdc,
					lockEscalation,
					lockEscalationDesc,
					isFileTable,
					durability,
					durabilityDesc,
					isMemoryOptimized,
					temporalType,
					temporalTypeDesc,
					historyTableId,
					isRemoteDataArchiveEnabled,
					isExternal,
		            historyRetentionPeriod, 
		            historyRetentionPeriodUnit,
		            historyRetentionPeriodUnitDesc,
		            isNode, 
		            isEdge
				);
			} else {
				// The message is built from the schema-qualified full table name. This exception
				// is not an SQLException, so it is not rewrapped by the catch below.
				throw new TableNotFoundException(
						new LocalizableString(
							ResourceKey.DMMDAccesslayer_TableNotFound, 
							new Object[] {dbTableName.getFullTableName() } 
						)
				);
			}
		} catch (SQLException e) {
			// Every SQLException is wrapped here, including ones from preparing the statement or
			// from reading an unselected column.
			throw new TableCaptureException(e);
		} finally {
			// The result set is closed before the statement that produced it. Both may still be
			// null if prepareStatement failed.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
		}
	}
}
