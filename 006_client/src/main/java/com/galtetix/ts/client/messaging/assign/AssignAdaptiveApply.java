package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Assigner for adaptive apply. Tables are mapped with a chosen index library and index name, with
 * no summarization or consolidation keys and no mapped audit columns.
 */
public class AssignAdaptiveApply extends AssignBase
{

    /**
     * The default constructor
     * 
     * @param mappingMode The default mapping mode to use.
     */
    public AssignAdaptiveApply(int mappingMode, IAssignProgress assignProgress)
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
        // Code sent to the data server to select this assignment type. Each assigner returns its
        // own code. AssignImport decides whether to pass key columns by testing codes 4, 5, 6 and
        // 8, so a new value here must stay consistent with that test.
        return ModelConstants.ASSIGNMENT_TYPE_ADAPTIVE_APPLY;
    }

    /**
     * @param subscription The Subscription for the assignment(s).
     * @param selectedTables The list of tables to assign.
     * @param indexLibrary The library to use for the indexes.
     * @param indexName The name of the index to use when using only one index
     * definition
     * @param createTables <b>true</b> if target tables should be created if
     * they do not exist. <b>false</b> if the TS console should assume that the
     * target tables already exist.
     * @param tablePrefix The preifx to add to the table name to create the
     * final target table name.
     * @param tableSuffix The suffix to add to the table name to create the
     * final target table name.
     * @param replicationMethod The replication method use to implement trigger
     * recursion prevention.
     * @param replicationStatus The replication status.
     * @param journalPath The library or path containing the journal specified
     * by journalName.
     * @param journalName The name of the journal to create.
     * @param replicationPreventRecursion <b>true</b> if preventing recursion
     * processing on update and delete in the journal.
     * @param replicationRRNUpdate <b>true</b> if only delete processing
     * is done on arrival of an update and processed as a delete-then-insert.
     * This parameter is only valid when replicationPreventRecursion is <b>true</b>.
     * @param excludeColumns HashMap of columns to exclude in which the key is
     * the mapping identifier and the value is an ArrayList containing the
     * columns to exclude.
     */
    public void assign(Subscription subscription, ArrayList selectedTables, String indexLibrary, String indexName,
            boolean createTables, String tablePrefix, String tableSuffix, int replicationMethod, int replicationStatus,
            String journalPath, String journalName, boolean replicationPreventRecursion,
            boolean replicationRRNUpdate, HashMap excludeColumns)
    {
        // Save the index type parameters.
        this.indexLibrary = indexLibrary;
        // The base assign signatures carry no index arguments, so the index settings are stored on
        // the instance. doAssign reads them back through getIndexLibrary and getIndexName.
        this.indexName = indexName;
        // This assigner never performs an import, so the import flag is always false here.
        super.assign(subscription, selectedTables, createTables, tablePrefix, tableSuffix, false, replicationMethod,
                replicationStatus, journalPath, journalName, replicationPreventRecursion, replicationRRNUpdate,
                excludeColumns);
    }

    /**
     * @param subscription The Subscription for the assignment(s).
     * @param selectedTables The list of tables to assign.
     * @param indexLibrary The library to use for the indexes.
     * @param indexName The name of the index to use when using only one index
     * definition
     * @param replicationMethod The replication method use to implement trigger
     * recursion prevention.
     * @param replicationStatus The replication status.
     * @param journalPath The library or path containing the journal specified
     * by journalName.
     * @param journalName The name of the journal to create.
     * @param replicationPreventRecursion <b>true</b> if preventing recursion
     * processing on update and delete in the journal.
     * @param replicationRRNUpdate <b>true</b> if only delete processing
     * is done on arrival of an update and processed as delete-then-insert. This
     * parameter is only valid when replicationPreventRecursion is <b>true</b>.
     * @param excludeColumns HashMap of columns to exclude in which the key is
     * the mapping identifier and the value is an ArrayList containing the
     * columns to exclude.
     */
    public void assign(Subscription subscription, ArrayList selectedTables, String indexLibrary, String indexName,
            int replicationMethod, int replicationStatus, String journalPath, String journalName,
            boolean replicationPreventRecursion, boolean replicationRRNUpdate, HashMap excludeColumns)
    {
        // Save the index type parameters.
        this.indexLibrary = indexLibrary;
        // Same rule as the other overload: the index settings go on the instance because the base
        // call has nowhere to carry them.
        this.indexName = indexName;
        // This overload takes no createTables, prefix or suffix, so it delegates to the shorter
        // base assign.
        super.assign(subscription, selectedTables, replicationMethod, replicationStatus, journalPath, journalName,
                replicationPreventRecursion, replicationRRNUpdate, excludeColumns);
    }

    /**
     * This method performs the creation of a table mapping.
     */
    @Override
    protected void doAssign()
    {
        // Local variables.
        CatalogTable sourceTable;
        CatalogTable targetTable;
        CatalogTable publishedTable;
        TableMapping tableMapping;
        ModelRoot modelRoot;
        ModelBuilder modelBuilder;
        byte assignType;
        String targetMember;
        // These locals shadow the fields of the same name. Their values come from the getters, not
        // from the fields directly.
        String indexLibrary;
        String indexName;

        // Get the source and target tables.
        sourceTable = getSourceTable();
        targetTable = getTargetTable();

        // Get the table mapping.
        tableMapping = getTableMapping(sourceTable);
        // The published table is resolved from the table mapping, so the mapping has to be fetched
        // first.
        publishedTable = getPublishedTable(tableMapping, sourceTable);
        // Get additional information required to perform the assignment.
        assignType = getAssignmentType();
        targetMember = getTargetMember();

        indexLibrary = getIndexLibrary();
        indexName = getIndexName();

        // Get the model root and model builder instances.
        modelRoot = ModelRoot.getInstance();
        // The call below passes the saved index library and name and null consolidation keys,
        // because adaptive apply collects no key columns.
        modelBuilder = modelRoot.getModelBuilder();

        // Perform the assignment for the specified table.
        modelBuilder.doAssignTable(tableMapping, publishedTable, targetTable, targetMember, indexLibrary, indexName,
                this.autoSelectIndex, assignType, (byte) 0, null);
    }

    /**
     * "Get supplied audit columns" Determines if the assignment procedure
     * requires specification of audit columns.
     * 
     * @return <b>true</b> if the assignment procedure requires specification of
     * audit columns for each table assignment.
     */
    @Override
    public boolean isColumnMappingRequired()
    {
        //AdaptiveApply does not use the Mapped columns support.
        return false;
    }

    /**
     * Generates Mapped columns information for the table mapping.
     * tableMapping The table mapping for which to create mapped columns.
     */
    @Override
    protected void doMapColumns(TableMapping tableMapping)
    {
        // No action is required for automatic column mapping.
        return;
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
        // No audit columns are supplied, which matches isColumnMappingRequired returning false.
        // Callers get null here, not an empty list.
        return null;
    }
}
