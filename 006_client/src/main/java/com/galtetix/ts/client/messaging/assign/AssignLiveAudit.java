package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.ColumnMapping;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Assigner for live audit, the only one here that requires mapped columns. After mapping, each
 * column mapping whose target matches an audit column is switched to read a journal control field.
 * The whole column list is then sent to the data server.
 */
public class AssignLiveAudit extends AssignBase
{
    /**
     * Elements are TableAssignmentAuditColumn, as cast in doMapColumns. The list must be non-null
     * by the time doMapColumns runs, because its size is read there without a check.
     */
    private ArrayList auditColumns;

    /**
     * The default constructor
     * 
     * @param mappingMode The default mapping mode to use.
     */
    public AssignLiveAudit(int mappingMode, IAssignProgress assignProgress)
    {
        super(mappingMode, assignProgress);
    }

    /**
     * Get the assignment type code used by the data server for this assignment
     * type.
     * 
     * @return The assignment type code used by the data server.
     */
    @Override
    public byte getAssignmentType()
    {
        return ModelConstants.ASSIGNMENT_TYPE_AUDIT;
    }

    /**
     * @param subscription The Subscription for the assignment(s).
     * @param selectedTables The list of tables to assign.
     * @param auditColumns The list of Mapped columns.
     * @param createTables <b>true</b> if target tables should be created if
     * they do not exist. <b>false</b> if the TS console should assume that the
     * target tables already exist.
     * @param tablePrefix The preifx to add to the table name to create the
     * final target table name.
     * @param tableSuffix The suffix to add to the table name to create the
     * final target table name.
     * @param replicationMethod The replication method.
     * @param replicationStatus The replication status.
     * @param replicationPreventRecursion <b>true</b> if recursive processing of
     * updates and deletes in the journal when coming from a source is to be
     * prevented. <b>false</b> if recursion is to be allowed.
     * @param replicationRRNUpdate <b>true</b> if only delete processing
     * is done on arrival of an update and processed as delete-then-insert;
     * <b>false</b> if this feature is not to be used. This parameter is only
     * valid when replicationPreventRecursion is <b>true</b>.
     * @param excludeColumns HashMap of columns to exclude in which the key is
     * the mapping identifier and the value is an ArrayList containing the
     * columns to exclude.
     */
    public void assign(Subscription subscription, ArrayList selectedTables, ArrayList auditColumns,
            boolean createTables, String tablePrefix, String tableSuffix, int replicationMethod,
            int replicationStatus, boolean replicationPreventRecursion, boolean replicationRRNUpdate,
            HashMap excludeColumns)
    {
        this.auditColumns = auditColumns;
        // This overload takes no journal, so journal path and name are passed as null. It is never
        // an import.
        super.assign(subscription, selectedTables, createTables, tablePrefix, tableSuffix, false,
                replicationMethod, replicationStatus, null, null, replicationPreventRecursion, replicationRRNUpdate,
                excludeColumns);
    }

    /**
     * "Get supplied audit columns"
     * Determines if the assignment procedure requires specification of audit columns.
     * 
     * @return <b>true</b> if the assignment procedure requires specification of audit columns for each table assignment.
     */
    @Override
    public boolean isColumnMappingRequired()
    {
        return true;
    }

    /**
     * Get the Mapped Columns supplied by the replication procedure to the
     * journal control fields columns.
     * 
     * @return An ArrayList of column names for the audit columns.
     */
    @Override
    public ArrayList getAuditColumns()
    {
        // Returns the caller's list itself, not a copy.
        return this.auditColumns;
    }

    /**
     * Generates Mapped columns information for the table mapping. This is used
     * when a column list exists for a table.
     * 
     * @param tableMapping The table mapping for which to create mapped columns.
     */
    @Override
    protected void doMapColumns(TableMapping tableMapping)
    {
        // Local variables.
        DataStore targetDataStore;
        PropertyMap subscripionProperties;
        PropertyMap columnMappings[];
        ColumnMapping mxRowMapping;
        ModelRoot modelRoot;
        Request request;

        // Get the data store
        Subscription subscription = tableMapping.getSubscription();
        targetDataStore = subscription.getTargetDataStore();
        // With no target data store nothing is built or queued, and the method returns silently.
        if (targetDataStore != null)
        {
            // Create a property map to hold the propertie needed to identify the subscription.
            subscripionProperties = new PropertyMap();
            subscripionProperties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
            String str = subscription.getString("name");
            subscripionProperties.put("name", str);
            str = subscription.getString("sourceId");
            subscripionProperties.put("sourceId", str);
            subscripionProperties.put("publishedDatabase", tableMapping.getPublishedDatabase());
            subscripionProperties.put("publishedUser", tableMapping.getPublishedUserName());
            subscripionProperties.put("publishedTableName", tableMapping.getPublishedTableName());
            subscripionProperties.put("targetDatabase", tableMapping.getTargetDatabase());
            subscripionProperties.put("targetUser", tableMapping.getTargetUserName());
            subscripionProperties.put("targetTableName", tableMapping.getTargetTableName());

            // Create a property map array and listof property maps to convert.
            ArrayList columnMappingList = tableMapping.getColumnMappingList().getItems();

            int columnCount = columnMappingList.size();
            // One property map for each existing column mapping, in the same order as the mapping
            // list.
            columnMappings = new PropertyMap[columnCount];

            // Loop through each column mapping.
            for (int i = 0; i < columnCount; i++)
            {
                // Get a column mapping.
                mxRowMapping = (ColumnMapping) columnMappingList.get(i);

                // Initialize the propert map.
                columnMappings[i] = new PropertyMap();

                String sourceColumnName = mxRowMapping.getSourceValue();
                // Assumes every column mapping has a target column. Audit matching is done on this
                // name.
                String targetColumnName = mxRowMapping.getTargetColumn().getName();
                // Start from the existing mapping type and default value
                int mappingType = mxRowMapping.getMappingType();
                String defaultValue = mxRowMapping.getDefaultValue();
                // see if a match exists -- if so, set mapping type and default
                // value accordingly
                int auditColumnsCount = this.auditColumns.size();
                // The first match wins. The match ignores case, so "Audit_Ts" matches "AUDIT_TS".
                // A match replaces the source with the journal control field name, sets mapping
                // type 6 and clears the default value. Without a match the mapping keeps its
                // existing type and default.
                for (int auditIndex = 0; auditIndex < auditColumnsCount; auditIndex++)
                {
                    TableAssignmentAuditColumn tableAssignmentAuditcolumn = (TableAssignmentAuditColumn) this.auditColumns.get(auditIndex);
                    String auditColName = tableAssignmentAuditcolumn.getColumnName();
                    // A null audit column name here would throw NullPointerException.
                    if (auditColName.equalsIgnoreCase(targetColumnName))
                    {
                        sourceColumnName = tableAssignmentAuditcolumn.getJournalControlField().getName();
                        mappingType = 6;
                        defaultValue = "";
                        break;
                    }
                }
                ArrayList tableMappingList = tableMapping.getPublishedColumnList().getItems();
                // Stays -1 when the subscription has no source data store.
                int databaseId = -1;
                DataStore dataStore = subscription.getSourceDataStore();
                if (dataStore != null)
                {
                    databaseId = dataStore.getDatabaseId();
                }
                // The published-column lookup also applies to a journal control field name chosen
                // above. When a column is found, its published spelling is sent. When none is
                // found, the name is sent unchanged.
                PublishedColumn publishedColumn = DmUtilities.getPublishedColumnByName(tableMappingList,databaseId, sourceColumnName, sourceColumnName);
                if (publishedColumn != null)
                {
                    // Do this to remove case difference
                    sourceColumnName = publishedColumn.getName();
                }
                // For source column, use the source value as the source column
                // name.
                columnMappings[i].put("sourceColumnName", sourceColumnName);
                columnMappings[i].put("targetColumnName", targetColumnName);
                columnMappings[i].put("type", new Integer(mappingType));
                columnMappings[i].put("defaultValue", defaultValue);
                // The expression and summarization type are copied through unchanged, including
                // for audit-matched columns.
                columnMappings[i].put("expression", mxRowMapping.getExpression());
                columnMappings[i].put("summarizationType", new Integer(mxRowMapping.getSummarizationType()));
            }

            // Add the list of comumn mappings to the subscription.
            subscripionProperties.put("columnMappingList", columnMappings);

            // Get the model root and create a request.
            modelRoot = ModelRoot.getInstance();
            // The request is only queued here, and nothing in this method waits for the server's
            // reply.
            request = new Request("REQUEST_SET_COLUMN_MAPPING", subscripionProperties, tableMapping,
                modelRoot);

            // Queue the request to be sent to the data server.
            modelRoot.enqueueRequest(request);
        }
    }

}
