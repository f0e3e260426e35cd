/*
 * Declares ten operations, each taking the MetadataPersistenceBase to work against as an explicit
 * argument. They form five pairs, and in each pair a raw query returns a JDBC ResultSet and a
 * delete takes exactly the same arguments. The pairs are keyed by a single version id, by a
 * version range with a table id, or by a table id with a table version id.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;

import java.sql.ResultSet;

public interface AbstractQuery {
    ResultSet rawQuerySrcHistoryIntervalByVersionIdCustom(int versionId, MetadataPersistenceBase metadataPersistence);

    void deleteSrcHistoryIntervalByVersionIdCustom(int versionId, MetadataPersistenceBase metadataPersistence);

    /**
     * The range is given as two version ids plus the table it applies to; whether the bounds are
     * inclusive is left to the implementation.
     */
    ResultSet rawQuerySrcHistoryTablesByVersions(int fromVersionId, int toVersionId, int tableId, MetadataPersistenceBase metadataPersistence);

    void deleteSrcHistoryTablesByVersions(int fromVersionId, int toVersionId, int tableId, MetadataPersistenceBase metadataPersistence);

    ResultSet rawQuerySrcHistoryColumnsByTableVersion(int tableId, int tableVersionId, MetadataPersistenceBase metadataPersistence);

    void deleteSrcHistoryColumnsByTableVersion(int tableId, int tableVersionId, MetadataPersistenceBase metadataPersistence);

    ResultSet rawQuerySrcHistoryIndexesByTableVersion(int tableId, int tableVersionId, MetadataPersistenceBase metadataPersistence);

    void deleteSrcHistoryIndexesByTableVersion(int tableId, int tableVersionId, MetadataPersistenceBase metadataPersistence);

    ResultSet rawQuerySrcHistoryTableChildrenByTableVersion(int tableId, int tableVersionId, MetadataPersistenceBase metadataPersistence);

    void deleteSrcHistoryTableChildrenByTableVersion(int tableId, int tableVersionId, MetadataPersistenceBase metadataPersistence);
}
