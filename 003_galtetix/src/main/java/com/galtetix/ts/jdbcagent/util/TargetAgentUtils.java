package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.source.replication.ReplicationActivityIF;

/**
 * Looks up subscriptions, tables, assignments and columns directly in the metadata model.
 * It doesn't engage in any metadata transactions (either begin or end), so using this API
 * assumes you are running in some other transactional context.
 */
public final class TargetAgentUtils {

    /**
     * Finds the subscription id given a subscription name. If not found a
     *
     * @throws SubscriptionNotFoundException is thrown.
     */
    public static int getSubscriptionId(String subscriptionName, MetadataModel metadataModel)
        throws SubscriptionNotFoundException {
        
        // The subscription name is matched against the source system id column. A missing row
        // throws SubscriptionNotFoundException instead of returning null.
        TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
        if (subscriptionInfo == null) {
            throw new SubscriptionNotFoundException(subscriptionName);
        }

        return subscriptionInfo.getSrcid();
    }
    
    /**
     * Returns the source table id for the given source table.  The path is converted
     * with convertSourceTablePath before the lookup.
     * 
     * @throws DescribedTableNotFoundException if the described table cannot be located
     */
    public static int getSourceTableId(int subscriptionId, String subscriptionName, String path, 
                    String tableName, MetadataModel metadataModel)
        throws DescribedTableNotFoundException {
        
        // The lookup uses the converted path, but the exception reports the path as given, so
        // messages show it without the added leading period.
        TsSrcTables table = metadataModel.getTsSrcTablesModel().queryBySrcidTablepathTablename(subscriptionId,
                        convertSourceTablePath(path), tableName);
        if (table == null) {
            throw new DescribedTableNotFoundException(subscriptionName, path, tableName);
        }
        return table.getSrctableid();
    }

    
    /** Find the target table Id for the specified target table.
     * @param subName the qualified name of the subscription
     * @param schemaName the name of the target schema
     * @param tableName the table name
     * @return the table ID
     */
    public static int getTargetTableId(String subName, String schemaName, String tableName, MetadataModel metadataModel)
    throws TargetTableNotFoundException {

        // The database id is resolved through the MetadataManager singleton, not through the
        // metadataModel argument. The table itself is then looked up in metadataModel.
        int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subName);
        TsTables table = metadataModel.getTsTablesModel().queryByDbTableName(dbId, schemaName, tableName, "S");

        if (table == null) {
            throw new TargetTableNotFoundException(schemaName, tableName);
        }

        return table.getTableid();

    }
    
    /**
     * Ensures that the table assignment exists for the described source and static target.
     * 
     * @throws AssignmentNotFoundException
     */
    public static void ensureAssignmentExist(String subscriptionName, int sourceTableId, String srcPath, String srcTableName,
                    int targetTableId, String tgtSchemaName, String tgtTableName, MetadataModel metadataModel)
                    throws AssignmentNotFoundException {
        // Only the check matters here. The returned assignment is discarded, and a missing one
        // surfaces as AssignmentNotFoundException.
        getTableAssignment(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName,
                        metadataModel);
    }
    
    /**
     * Returns the table assignment for the described source and static target.
     * 
     * @throws AssignmentNotFoundException if the table assignment cannot be located
     */
    public static TsAssignment getTableAssignment(String subscriptionName, int sourceTableId, String srcPath, String srcTableName,
                    int targetTableId, String tgtSchemaName, String tgtTableName, MetadataModel metadataModel) throws AssignmentNotFoundException {
        // Only the two table ids select the assignment. The subscription, path and name arguments
        // are used only in the exception message.
        TsAssignment assignment = metadataModel.getTsAssignmentModel().queryBySrcTableIdTgtTableId(sourceTableId, targetTableId);
        if (assignment == null) {
            throw new AssignmentNotFoundException(subscriptionName, srcPath, srcTableName, tgtSchemaName, tgtTableName);
        }
        return assignment;
    }
    
    /**
     * Looks up a target column by table id and column name. The schema and table names are used
     * only in the error message, together with the product name.
     */
    public static TsColumns getTargetTableColumn(int targetTableId, String tgtSchemaName, String tgtTableName, String tgtColumnName, MetadataModel metadataModel)
        throws AgentException {

        TsColumns col = metadataModel.getTsColumnsModel().queryByTableIdAndColumnName(targetTableId, tgtColumnName);
        if (col == null) {
            throw new AgentException(new LocalizableString(ResourceKey.TargetColumnNotFound,
                            new String[] {tgtColumnName, tgtSchemaName, tgtTableName, TransformationServerProduct.getProductName()}));
        }
        return col;
    }

    /**
     * The column assignment is keyed by source table id, target table id and target column id.
     * Every name argument is used only in the error message.
     */
    public static TsColAssign getColumnAssignment(int sourceTableId, String subscriptionName, int targetTableId, 
                    String tgtSchemaName, String tgtTableName, int tgtColumnId, String tgtColumnName, MetadataModel metadataModel)
                    throws AgentException {
        TsColAssign assign = metadataModel.getTsColAssignModel().queryBySrcTableidTgtTableIdColumnid(sourceTableId, targetTableId, tgtColumnId);
        if (assign == null) {
            throw new AgentException(new LocalizableString(ResourceKey.ColumnAssignmentNotFound,
                            new String[] {subscriptionName, tgtSchemaName, tgtTableName, tgtColumnName}));
        }
        return assign;

    }

    /**
     * The metadata table paths for described source tables start with a period.
     * This method ensures that the path starts with a period so it can be used
     * to look up the table.
     * 
     * @param path the described table path
     * @return the converted path
     */
    public static String convertSourceTablePath(String path) {
        String result = path;
        // The path must be non-null and non-empty, because charAt(0) is read unconditionally. For
        // example, "LIB" becomes ".LIB", while ".LIB" is returned unchanged.
        if (path.charAt(0) != '.') {
            result = '.' + path;
        }
        return result;
    }

    public static void ensureDescribedSourceTableMbcsAutomappingIsEnabled(TsSrcTables tsSrcTable, TsSources source) throws AgentException,
                    MalformedRequestAgentException {
        // Only the OFF mapping is rejected. Every other mapping value passes without error.
        MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping.fromByteValue((byte)tsSrcTable.getMbcsAutomappingOn());
        if (mbcsAutoMapping == MbcsAutoMapping.OFF) {
            throw new MalformedRequestAgentException(new LocalizableString(
                            ResourceKey.DMMDAccessLayer_MetadataInManualMbcsMode, new String[] {tsSrcTable.getTablename(),
                                            tsSrcTable.getTablepath(), source.getSrcsysid(),
                                            TransformationServerProduct.getProductName()}));
    
        }
    }
    
    /**
     * Throw an AgentException if the given subscription has a status whose
     * replication activity is not idle.
     *
     * @throws AgentException if the subscription is not idle.
     */
    public static void ensureSubscriptionIdle(String subscriptionName)
        throws AgentException {
        
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        Status targetStatus = collection.getPubStatus(subscriptionName);
        // A subscription with no recorded status passes as idle. Otherwise only replication
        // activity 1 passes, and any other value throws.
        if ((targetStatus != null) && (targetStatus.getStatus().getReplicationActivity() != ReplicationActivityIF.ACTIVITY_IDLE)) {
            throw new AgentException(new LocalizableString(
                ResourceKey.TargetAgentUtils_SubscriptionNotIdle, new Object[]{subscriptionName}));
        }
    }
}
