package com.galtetix.ts.target.publication;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

/**
 * Querying and deleting source describe metadata on the target.
 * 
 */
public class TsSourceMetadata {

    private int sourceId;

    public TsSourceMetadata(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Checks whether the given source table has already been described as a dynamically subscribed table.
     * 
     * @param sourceTable the source table
     * @param metadataModel the metadata model
     * @return true if the table is described and dynamically subscribed, false otherwise
     */
    public boolean isTableAlreadyDescribedDynamically (DbTableName sourceTable, MetadataModel metadataModel)
    {
        // The schema is turned into a table path with a leading dot before the lookup.
        TsSrcTables tsSrcTable = metadataModel.getTsSrcTablesModel().queryBySrcidTablepathTablename(sourceId, getSourceTablePath(sourceTable.getSchemaName()), sourceTable.getTableName());
        if(null != tsSrcTable)
        {
            // Returns true only when a describe row exists and its table type is a dynamically
            // subscribed type.
            return SubscribedTableType.fromInt(tsSrcTable.getTableType()).isDynamicallySubscribedTable();
        }
        return false;
    }
    
    /**
     * Clear the target describe metadata for a given source table (tsSrcTables and related metadata)
     * 
     * @param subName the subscription name
     * @param sourceTable the source table
     * @param metadataModel the metadata model
     */
    public void clearTargetMetadata (String subName, DbTableName sourceTable, MetadataModel metadataModel)
    {
        String tableName = sourceTable.getTableName();
        String tableSchema = sourceTable.getSchemaName();

        // First, clear the existing source metadata.
        TsSrcTables tsSrcTable = metadataModel.getTsSrcTablesModel().queryBySrcidTablepathTablename(sourceId, getSourceTablePath(tableSchema), tableName);
        if(null==tsSrcTable)
        {
            // No describe information is present.  
            if (Trace.isOn())
            {
                Trace.trace("Attempting to clear target describe metadata. No describe information found for table " + sourceTable);
            }
            return;
        }        
        
        // The source rows are deleted first. tsSrcTable still holds its srctableid afterwards, and
        // the dependent deletes below use it.
        metadataModel.getTsSrcTablesModel().delete(tsSrcTable);
        metadataModel.getTsSrcColumnsModel().deleteBySrcTableId(tsSrcTable.getSrctableid());
        
        // Now, clear the target metadata.
        int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subName);
        // The target table is looked up under the same schema and name as the source table, in the
        // subscription's database.
        TsTables targetTable = metadataModel.getTsTablesModel().queryByDbTableName(dbId, tableSchema, tableName, "S");
        if(null!=targetTable)
        {
            metadataModel.getTsTablesModel().delete(targetTable);
            metadataModel.getTsColumnsModel().deleteByTableId(targetTable.getTableid());
            // Assignments are keyed by both the source and the target table id, so they are only
            // removed when a target table was found.
            metadataModel.getTsAssignmentModel().deleteBySrcTableIdTgtTableId(tsSrcTable.getSrctableid(), targetTable.getTableid());
            metadataModel.getTsColAssignModel().deleteBySrcTableIdTgtTableId(tsSrcTable.getSrctableid(), targetTable.getTableid());
        }
        // User exits are removed by source table id whether or not a target table was found.
        metadataModel. getTsUserExitsModel().deleteBySrcTableId(tsSrcTable.getSrctableid());
    }
    
    private String getSourceTablePath(String path)
    {
        String result = path;
        
        // "LIB" becomes ".LIB", and ".LIB" stays as is. An empty path throws
        // StringIndexOutOfBoundsException.
        if (path.charAt(0) != '.')
        {
            result = '.' + path;
        }
        return result;
    }
}
