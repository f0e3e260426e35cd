/*
 * Tracks, for each subscription and table, whether a create-table statement has been sent. A sent
 * flag is a SrcCreatedTables row keyed by subscription id and table id, and a missing row means
 * not sent. setCreateTableSent and isCreateTableSent both turn the schema and table name into a
 * numeric table id through TableNamesIdentityModel.getOrCreateTableNamesIdentity, passing the same
 * "P" argument, so the write and the read resolve a name to the same id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcCreatedTables;
import com.galtetix.ts.metadata.generated.SrcCreatedTablesPersistence;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.util.DbTableName;

public class SrcCreatedTablesModel extends SrcCreatedTablesPersistence {

    final private MetadataModel metadataModel;

    public SrcCreatedTablesModel(MetadataModel metadataModel) {
        super(metadataModel);

        this.metadataModel = metadataModel;
    }

    public void setCreateTableSent(int subscriptionId, DbTableName dbTableName, boolean value) {
        TableNamesIdentity tableNamesIdentity =
            TableNamesIdentityModel.getOrCreateTableNamesIdentity(dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
        int tableId = tableNamesIdentity.getTableId();

        // The existing entry for this pair is removed before anything is inserted. Calling with
        // true twice therefore does not stack rows, and calling with false is a plain removal.
        deleteBySubscriptionIdAndTableId(subscriptionId, tableId);

        if (value) {
            SrcCreatedTables srcCreatedTables = new SrcCreatedTables();
            srcCreatedTables.setSubscriptionId(subscriptionId);
            srcCreatedTables.setTableId(tableId);

            insert(srcCreatedTables);
        }
    }

    public boolean isCreateTableSent(int subscriptionId, DbTableName dbTableName) {
        TableNamesIdentity tableNamesIdentity =
            TableNamesIdentityModel.getOrCreateTableNamesIdentity(dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
        // If no identity comes back for the name, the table is reported as not sent and no query
        // is made.
        if (tableNamesIdentity == null) {
            return false;
        }

        SrcCreatedTables srcCreatedTables =
            queryBySubscriptionIdAndTableId(subscriptionId, tableNamesIdentity.getTableId());

        // A row for the subscription and table id means sent; a null result means not sent.
        return srcCreatedTables != null;
    }

    @Override
    public void deleteBySubscriptionId(int subscriptionId) {
        super.deleteBySubscriptionId(subscriptionId);
    }
}
