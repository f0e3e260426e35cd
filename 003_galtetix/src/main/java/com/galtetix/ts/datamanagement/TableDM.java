/*
 * Loads one table definition by ID. The stored table row is converted into a Table, then its
 * columns are loaded through ColumnDM and attached as a column set. An ID with no row throws
 * CdcConfigurationException instead of returning null.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

public class TableDM {
    public TableDM() {
        super();
    }

    public synchronized Table load(MetadataModel metadataModel, int tableID) throws CdcConfigurationException {
        TsTablesModel tsTablesModel = metadataModel.getTsTablesModel();
        TsTables row = tsTablesModel.queryByTableId(tableID);
        if (row != null) {
            // The table is built before its columns are loaded; the column set is attached only
            // after all columns are read.
            Table table = convert(tableID, row);// go & retrieve the columns
            ColumnDM aColumnDM = new ColumnDM();
            ArrayList<Column> targetColumns = aColumnDM.loadAllColumnsForTable(metadataModel, tableID);
            AbstractColumnSet<Column> columnSet = new AbstractColumnSet<Column>(targetColumns);
            table.setColumnSet(columnSet);
            return table;

        } else {
            // no records were found
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.TableDM_NoRecordsFound));
        }
    }

    private Table convert(int tableID, TsTables row) {
        // The customer database name comes from the row's database ID and qualifies both the main
        // table name and the temporal table name.
        String customerDatabaseName = MetadataManager.getMetadataManager().getCustomerDatabaseName(row.getDbid());
        return new Table(tableID, row.getDbid(), row.getDescription(), row.getTablealias(), row.getChecksum(),
                row.getSchemaalias(), DbTableName.getDbTableName(customerDatabaseName, row.getSchemaname(), row.getTablename()),
                DbTableName.getDbTableName(customerDatabaseName, row.getTemporaltableschema(), row.getTemporaltablename()),
                row.getTemporaltabletype(), null, row.getOrganization(), row.getProperty());
    }

}
