/*
 * Sets up the Netezza form of a bulk-apply operations container. createMetadata supplies
 * Netezza-specific metadata, and initContainer fills it from the mapping context after the
 * parent's initialization. The stored values are the target table, the sub name and the key column
 * list. They also include the comma-separated modifiable column names, the delete column
 * definitions, the nullable-key flag and the key column names.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.JDBCNetezzaConnection;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.filter.NetezzaModifiableColumnsFilter;
import com.galtetix.ts.primitive.formatter.ColumnNameFormatter;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;

import java.util.ArrayList;

public class NetezzaTargetBulkApplyOperationsContainer extends TargetBulkApplyOperationsContainer {
    /**
     * Supplies the Netezza metadata subtype that the cast in initContainer depends on.
     */
    @Override
    protected void createMetadata() {
        targetBulkApplyOperationsMetadata = new NetezzaTargetBulkApplyOperationsMetadata();
    }
    
    @Override
    public void initContainer(TargetMappingContext mappingContext) throws AgentException {
        // The parent runs first; the cast below needs the metadata field to hold the Netezza
        // subtype.
        super.initContainer(mappingContext);
        NetezzaTargetBulkApplyOperationsMetadata bulkMeta = (NetezzaTargetBulkApplyOperationsMetadata) targetBulkApplyOperationsMetadata;
        bulkMeta.setTargetTable(mappingContext.getTargetTable());
        bulkMeta.setSubName(mappingContext.getSubName());
        AbstractColumnSet<Column> filteredColumnSet = mappingContext.getTargetTable().getColumnSet().filter(new NetezzaModifiableColumnsFilter());
        // Lists only the columns kept by NetezzaModifiableColumnsFilter, with names formatted for
        // the customer database charset and joined with commas.
        String commaSeparatedModifiableColumns = filteredColumnSet.format(new ColumnNameFormatter(mappingContext.getTargetPublisherProxy().getCustomerDatabaseCharset()), ",");
        bulkMeta.setCommaSeparatedListOfKeyColumns(mappingContext.getCommaSeparatedListOfKeyColumns());
        bulkMeta.setCommaSeparatedListOfAssignedColumns(commaSeparatedModifiableColumns);
        // With no key columns the definitions stay empty, so the stored value is ().
        String columnDefinitionsForDelete = "";
        ArrayList<ColumnInfo> colList  = mappingContext.getKeyColumns();
        if (colList != null) {
            columnDefinitionsForDelete = JDBCNetezzaConnection.getColumnDefinitionsString(colList);
        }
        bulkMeta.setDeleteSqlColumnDefinitions("(" + columnDefinitionsForDelete + ")");
        bulkMeta.setKeyColumnNullable(mappingContext.isKeyColumnNullable());
        bulkMeta.setKeyColumnNames(mappingContext.getKeyColumnNames());
    }
}
