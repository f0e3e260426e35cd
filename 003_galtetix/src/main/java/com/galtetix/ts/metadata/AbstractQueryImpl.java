/*
 * Runs read-only queries on the source history tables. Each query method binds its int arguments
 * into fixed SQL through a PreparedStatement obtained from the given MetadataPersistenceBase, then
 * returns the ResultSet to the caller with the statement and result set left open. A SQLException
 * from preparing, binding or executing is rethrown as MetadataPbException, so callers see no
 * checked SQL exception. The three per-table-version queries match rows whose version range
 * contains the requested version, while the interval query returns every later version in
 * ascending order.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.AbstractQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds no fields; every call takes its MetadataPersistenceBase as an argument, so this object
 * keeps nothing between calls.
 */
public class AbstractQueryImpl implements AbstractQuery {
	@Override
    public void deleteSrcHistoryTablesByVersions(int tableNameId, int fromVersionId, int toVersionId, MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");
	}
	
    @Override
    public ResultSet rawQuerySrcHistoryTablesByVersions(int tableNameId, int fromVersionId, int toVersionId, MetadataPersistenceBase metadataPersistence) {
        try {
        // Both version bounds are exclusive. With fromVersionId 3 and toVersionId 7, rows with
        // version_id 4, 5 and 6 match, while adjacent ids such as 3 and 4 yield no rows. There is
        // no ORDER BY, so row order is left to the database.
        String sql="SELECT " +
                "object_id, " + 
                "table_name_id, " + 
                "comment_id, " + 
                "version_id, " + 
                "next_version_id " + 
            "FROM " + 
                "src_history_tables " + 
            "WHERE " + 
                "table_name_id = ? " + 
                "AND version_id > ? " + 
                "AND version_id < ?";
        // Placeholders are filled by position, 1 to 3, in the order they appear in the SQL. The
        // statement is not closed here because closing it would also close the returned ResultSet.
        PreparedStatement preparedStatement = metadataPersistence.getPreparedStatement(sql);
        preparedStatement.setInt(1, tableNameId);
        preparedStatement.setInt(2, fromVersionId);
        preparedStatement.setInt(3, toVersionId);
        return preparedStatement.executeQuery();
        } catch (SQLException e) {
        // Wrapping here turns the checked SQLException into MetadataPbException. The method
        // signature does not declare it, so that type must be unchecked.
        throw new MetadataPbException(e);
        }
    }

	
	@Override
	public void deleteSrcHistoryColumnsByTableVersion(int tableNameId, int versionId, MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");
	}
	
    @Override
    public ResultSet rawQuerySrcHistoryColumnsByTableVersion(int tableNameId, int versionId, MetadataPersistenceBase metadataPersistence) {
        try {
        // Selects column rows whose version range contains versionId, inclusive at both ends. For
        // example, versionId 5 matches a row spanning 2 to 5 and one spanning 5 to 9, but not one
        // spanning 6 to 9. Rows come back ordered by column_position.
        String sql="SELECT " +
                "table_name_id, " + 
                "from_table_version_id, " + 
                "to_table_version_id, " + 
                "column_name_id, " + 
                "column_position, " + 
                "column_physical_position, " + 
                "column_flags, " + 
                "hidden, " + 
                "comment_id, " + 
                "current_default_id, " + 
                "initial_default_id, " + 
                "datatype, " + 
                "length, " + 
                "length2, " + 
                "precision, " + 
                "scale, " + 
                "size_in_log, " + 
                "offset_in_log, " + 
                "max_inline_length, " + 
                "nullable, " + 
                "computed, " + 
                "key, " + 
                "encoding_id, " + 
                "db_specific1, " + 
                "db_specific2 " + 
            "FROM " + 
                "src_history_columns " + 
            "WHERE " + 
                "table_name_id = ? " + 
                "AND ? >= from_table_version_id " + 
                "AND ? <= to_table_version_id " + 
            "ORDER BY " + 
                "column_position";
        PreparedStatement preparedStatement = metadataPersistence.getPreparedStatement(sql);
        preparedStatement.setInt(1, tableNameId);
        // versionId is bound twice because the SQL uses it in two positional placeholders, once
        // against each end of the range.
        preparedStatement.setInt(2, versionId);
        preparedStatement.setInt(3, versionId);
        return preparedStatement.executeQuery();
        } catch (SQLException e) {
        throw new MetadataPbException(e);
        }
    }

	
	@Override
	public void deleteSrcHistoryTableChildrenByTableVersion(int tableNameId, int versionId, MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");
	}
	
    @Override
    public ResultSet rawQuerySrcHistoryTableChildrenByTableVersion(int tableNameId, int versionId, MetadataPersistenceBase metadataPersistence) {
        try {
        // Uses the same inclusive range test as the column query, but has no ORDER BY, so row
        // order is whatever the database returns.
        String sql="SELECT " +
                "table_name_id, " + 
                "from_table_version_id, " + 
                "to_table_version_id, " + 
                "child_object_id, " + 
                "child_object_type " + 
            "FROM " + 
                "src_history_table_children " + 
            "WHERE " + 
                "table_name_id = ? " + 
                "AND ? >= from_table_version_id " + 
                "AND ? <= to_table_version_id";
        PreparedStatement preparedStatement = metadataPersistence.getPreparedStatement(sql);
        preparedStatement.setInt(1, tableNameId);
        preparedStatement.setInt(2, versionId);
        preparedStatement.setInt(3, versionId);
        return preparedStatement.executeQuery();
        } catch (SQLException e) {
        throw new MetadataPbException(e);
        }
    }

	
	@Override
	public void deleteSrcHistoryIntervalByVersionIdCustom(int versionId, MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");
	}
	
    @Override
    public ResultSet rawQuerySrcHistoryIntervalByVersionIdCustom(int versionId, MetadataPersistenceBase metadataPersistence) {
        try {
        // Only versions strictly after versionId are returned, lowest first. With versionId 4,
        // rows 5, 6 and 7 come back in that order and row 4 does not; versionId 0 returns every
        // row with a positive version_id.
        String sql="SELECT " +
                "version_id, " + 
                "journal_id, " + 
                "doubt_period_before, " + 
                "from_current_position, " + 
                "from_commit_position, " + 
                "to_current_position, " + 
                "to_commit_position, " + 
                "from_position_time, " + 
                "to_position_time, " + 
                "doubt_period_after " + 
            "FROM " + 
                "src_history_interval " + 
            "WHERE " + 
                "version_id > ? " + 
            "ORDER BY " + 
                "version_id";
        PreparedStatement preparedStatement = metadataPersistence.getPreparedStatement(sql);
        preparedStatement.setInt(1, versionId);
        return preparedStatement.executeQuery();
        } catch (SQLException e) {
        throw new MetadataPbException(e);
        }
    }

	
	@Override
	public void deleteSrcHistoryIndexesByTableVersion(int tableNameId, int versionId, MetadataPersistenceBase metadataPersistence) {
		throw new NecessityException("not implemented");
	}
	
    @Override
    public ResultSet rawQuerySrcHistoryIndexesByTableVersion(int tableNameId, int versionId, MetadataPersistenceBase metadataPersistence) {
        try {
        // Indexes are picked with the same inclusive from and to version test, so an index whose
        // range is 3 to 3 appears only for versionId 3.
        String sql="SELECT " +
                "index_id, " + 
                "table_name_id, " + 
                "from_table_version_id, " + 
                "to_table_version_id, " + 
                "object_id, " + 
                "is_primary, " + 
                "is_unique, " + 
                "is_disabled " + 
            "FROM " + 
                "src_history_indexes " + 
            "WHERE " + 
                "table_name_id = ? " + 
                "AND ? >= from_table_version_id " + 
                "AND ? <= to_table_version_id";
        PreparedStatement preparedStatement = metadataPersistence.getPreparedStatement(sql);
        preparedStatement.setInt(1, tableNameId);
        preparedStatement.setInt(2, versionId);
        preparedStatement.setInt(3, versionId);
        return preparedStatement.executeQuery();
        } catch (SQLException e) {
        throw new MetadataPbException(e);
        }
    }

	
}
