/*
 * Reads per-table version history from the src_history_tables, src_history_columns,
 * src_history_table_children, src_history_interval and src_history_indexes tables. Each query
 * method builds its SQL, gets a PreparedStatement from the MetadataPersistenceBase passed in,
 * binds integer parameters in placeholder order, and hands back the live ResultSet without reading
 * or closing it. Any SQLException is rethrown as MetadataPbException, so callers see an unchecked
 * failure instead of a checked one.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.AbstractQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AbstractQueryImpl implements AbstractQuery {

	public void deleteSrcHistoryTablesByVersions(int toDeleteTableNameId,
			int fromVersion, int toVersion,
			MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");
	}

	public ResultSet rawQuerySrcHistoryTablesByVersions(int history_tables_tableNameId,
			int fromVersion, int toVersion,
			MetadataPersistenceBase metadataPersistence) {
		try {
			// Both version bounds are exclusive: fromVersion 5 and toVersion 10 return only
			// version_id 6 through 9, and a call with toVersion equal to fromVersion + 1 returns
			// no rows.
			String query = "SELECT " + "version_id, " + "object_id, "
					+ "table_name_id, " + "altered_from_version_id, "
					+ "created_in_version_id, " + "next_version_id, "
					+ "compression "
					+ "FROM src_history_tables WHERE table_name_id = ? AND version_id > ? AND version_id < ?";

			PreparedStatement statement = metadataPersistence
					.getPreparedStatement(query);
			statement.setInt(1, history_tables_tableNameId);
			statement.setInt(2, fromVersion);
			statement.setInt(3, toVersion);

			// No ORDER BY is given, so the row order is whatever the database returns.
			return statement.executeQuery();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}

	public void deleteSrcHistoryColumnsByTableVersion(
			int toDeleteTableNameId, int toDeleteVersionId,
			MetadataPersistenceBase metadataPersistence) 
	{
		throw new NecessityException("not implemented");
		
	}

	public ResultSet rawQuerySrcHistoryColumnsByTableVersion(
			int history_columns_tableNameId, int history_columns_tableVersionId,
			MetadataPersistenceBase metadataPersistence) {
		try {
			// A column row covers an inclusive version range, so a row with from_table_version_id
			// 3 and to_table_version_id 8 matches any requested version from 3 to 8. Ordering by
			// column_position gives the caller columns in table order.
			String query = "SELECT "
					+ "table_name_id, "
					+ "from_table_version_id, "
					+ "to_table_version_id, "
					+ "column_name_id, "
					+ "column_position, "
					+ "column_physical_position, "
					+ "column_flags, "
					+ "hidden, "
					+ "comment_id, "
					+ "current_default_id, "
					+ "initial_default_id, "
					+ "datatype, "
					+ "length, "
					+ "length2, "
					+ "precision, "
					+ "scale, "
					+ "size_in_log, "
					+ "offset_in_log, "
					+ "max_inline_length, "
					+ "nullable, "
					+ "computed, "
					+ "key, "
					+ "encoding_id, "
					+ "db_specific1, "
					+ "db_specific2 "
					+ "FROM src_history_columns WHERE table_name_id = ? AND ? >= from_table_version_id AND ? <= to_table_version_id "
					+ "ORDER BY column_position";

			PreparedStatement statement = metadataPersistence
					.getPreparedStatement(query);
			statement.setInt(1, history_columns_tableNameId);
			// The same version id is bound to both the second and third placeholders, once for
			// each end of the range check.
			statement.setInt(2, history_columns_tableVersionId);
			statement.setInt(3, history_columns_tableVersionId);

			return statement.executeQuery();

		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}

	public void deleteSrcHistoryTableChildrenByTableVersion(
			int toDeleteTableNameId, int toDeleteVersionId,
			MetadataPersistenceBase metadataPersistence) 
	{
		throw new NecessityException("not implemented");
		
	}

	public ResultSet rawQuerySrcHistoryTableChildrenByTableVersion(
			int history_table_children_tableNameId, int history_table_children_versionId,
			MetadataPersistenceBase metadataPersistence) {
		try {
			// Uses the same inclusive from/to version test as the column query but has no ORDER
			// BY, so children come back in no fixed order.
			String query = "SELECT "
					+ "table_name_id, "
					+ "from_table_version_id, "
					+ "to_table_version_id, "
					+ "child_object_id, "
					+ "child_object_type "
					+ "FROM src_history_table_children WHERE table_name_id = ? AND ? >= from_table_version_id AND ? <= to_table_version_id";

			PreparedStatement statement = metadataPersistence
					.getPreparedStatement(query);
			statement.setInt(1, history_table_children_tableNameId);
			statement.setInt(2, history_table_children_versionId);
			statement.setInt(3, history_table_children_versionId);

			// The caller reads this ResultSet; this method does not close it or its statement.
			return statement.executeQuery();

		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}

	public void deleteSrcHistoryIntervalByVersionIdCustom(
			int fromVersionId,
			MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");		
	}

	public ResultSet rawQuerySrcHistoryIntervalByVersionIdCustom(
			int fromVersionId,
			MetadataPersistenceBase metadataPersistence) {
		// The SQL string is built outside the try block because only preparing, binding and
		// executing can throw SQLException. Rows come back with version_id strictly greater than
		// fromVersionId in ascending order, so fromVersionId 4 starts at version 5.
		String sql = "SELECT " + "version_id, " + "journal_id, "
				+ "doubt_period_before, " + "from_current_position, "
				+ "from_commit_position, " + "to_current_position, "
				+ "to_commit_position, " + "from_position_time, "
				+ "to_position_time, " + "doubt_period_after "
				+ "FROM "
				+ "src_history_interval WHERE " + "version_id > ? "
				+ "ORDER BY version_id";

		try {
			PreparedStatement ps = metadataPersistence.getPreparedStatement(sql);
			ps.setInt(1, fromVersionId);

			return ps.executeQuery();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}

	public void deleteSrcHistoryIndexesByTableVersion(
			int toDeleteTableNameId, int toDeleteVersionId,
			MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");		
	}

	public ResultSet rawQuerySrcHistoryIndexesByTableVersion(int indexesTableNameId,
			int indexesVersionId, MetadataPersistenceBase metadataPersistence) {
		try {
			// Index rows match with the same inclusive range test, where the requested version
			// lies between from_table_version_id and to_table_version_id. The flags is_primary,
			// is_unique and is_disabled are returned as stored, with no filtering on them.
			String query = "SELECT " + "index_id, "
					+ "table_name_id, " + "from_table_version_id, "
					+ "to_table_version_id, " + "object_id, " + "is_primary, "
					+ "is_unique, " + "is_disabled "
					+ "FROM src_history_indexes WHERE table_name_id = ? AND ? >= from_table_version_id AND ? <= to_table_version_id";

			PreparedStatement statement = metadataPersistence
					.getPreparedStatement(query);
			statement.setInt(1, indexesTableNameId);
			statement.setInt(2, indexesVersionId);
			// The third placeholder repeats the version id so that the upper bound of the range is
			// checked against the same value as the lower bound.
			statement.setInt(3, indexesVersionId);

			return statement.executeQuery();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}
}
