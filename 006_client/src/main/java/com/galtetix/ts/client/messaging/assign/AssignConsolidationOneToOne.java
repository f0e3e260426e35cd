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
 * Assigner for one-to-one consolidation. It differs from the one-to-many assigner only in the type
 * code it reports. Key columns are sent, and no index library or index name is collected.
 */
public class AssignConsolidationOneToOne extends AssignBase
{

    /**
     * The default constructor
     * 
     * @param mappingMode The default mapping mode to use.
     */
    public AssignConsolidationOneToOne(int mappingMode, IAssignProgress assignProgress)
    {
        super(mappingMode, assignProgress);
    }

    /**
     * @param subscription The Subscription for the assignment(s).
     * @param selectedTables The list of tables to assign.
     * @param keyColumns The list of key columns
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
    public void assign(Subscription subscription, ArrayList selectedTables, ArrayList keyColumns, int replicationMethod,
        int replicationStatus, String journalPath, String journalName, boolean replicationPreventRecursion,
        boolean replicationRRNUpdate, HashMap excludeColumns)
    {
        // copy the keys for use in the table.
        this.keyColumns = keyColumns;

        // The keys are kept on the instance because the base assign signature has no key argument.
        // doAssign fetches them through getKeyColumns. The caller's list is stored by reference.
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
        String[] summarizationConsolidationKeys;

        // Get the source and target tables.
        sourceTable = getSourceTable();
        targetTable = getTargetTable();

        // Get the table mapping.
        tableMapping = getTableMapping(sourceTable);
        // The mapping is an input here, so the published table can only be resolved after
        // getTableMapping.
        publishedTable = getPublishedTable(tableMapping, sourceTable);

        // Get additional information required to perform the assignment.
        assignType = getAssignmentType();
        // The stored key list arrives as a String array, which is the shape doAssignTable expects.
        summarizationConsolidationKeys = getKeyColumns();
        targetMember = getTargetMember();

        // Get the model root and model builder instances.
        modelRoot = ModelRoot.getInstance();
        // Index library and name are never gathered by this assigner, so empty strings fill those
        // arguments in the call below.
        modelBuilder = modelRoot.getModelBuilder();

        // Perform the assignment for the specified table.
        modelBuilder.doAssignTable(tableMapping, publishedTable, targetTable, targetMember, "", "",
            this.autoSelectIndex, assignType, (byte) 0,
            summarizationConsolidationKeys);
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
        // Server code for this type. AssignImport includes it among the codes that carry
        // consolidation keys, so keys are expected with it.
        return ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE;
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
        //Consolidation does not use the Mapped columns support.
        return false;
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
        // Returns null rather than an empty list, in line with isColumnMappingRequired being
        // false.
        return null;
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
        // No action is required for no auditing.
        return;
    }
}
