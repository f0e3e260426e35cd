package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Assigner driven by imported definitions. Settings for each mapping are registered through
 * setImportInfoForMapping, keyed by table mapping identifier. When a table is assigned, the
 * settings are looked up from the first node of the assign list. A mapping with nothing registered
 * gets type 0, no keys and empty index names.
 */
public class AssignImport extends AssignBase
{
    /**
     * This is a hash table of import information keyed by table mapping identifier.
     */
    private Hashtable assignmentTypes = new Hashtable();

    public AssignImport(int mappingMode, IAssignProgress assignProgress)
    {
        super(mappingMode, assignProgress);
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
        String indexLibrary;
        String indexName;
        String[] summarizationConsolidationKeys;

        // Initialize all of the variables to default values.
        assignType = 0;
        // These defaults remain in effect when the assign list is empty, the path is null or no
        // import info is registered.
        summarizationConsolidationKeys = null;
        indexLibrary = "";
        indexName = "";

        // Get the source and target tables.
        sourceTable = getSourceTable();
        targetTable = getTargetTable();

        // Get the table mapping.
        tableMapping = getTableMapping(sourceTable);
        publishedTable = getPublishedTable(tableMapping, sourceTable);

        // Get additional information required to perform the assignment.
        if (assignList != null && assignList.size() > 0)
        {
            // Only the first node of the assign list is consulted. Its full path is the key into
            // assignmentTypes.
            TableAssignmentDataNode dataNode = (TableAssignmentDataNode) assignList.get(0);
            String curTableMappingIdentifier = dataNode.getFullPath();
            if (curTableMappingIdentifier != null)
            {
                ImportInfo importInfo = (ImportInfo) assignmentTypes.get(curTableMappingIdentifier);
                if (importInfo != null)
                {
                    assignType = importInfo.assignType;
                    // These assignments write instance fields, not locals, so the imported
                    // replication settings stay on this assigner after the current table.
                    this.replicationMethod = importInfo.replicationMethod;
                    this.replicationStatus = importInfo.replicationStatus;
                    this.replicationPreventRecursion = importInfo.isRecursivePrevention;
                    this.replicationRRNUpdate = importInfo.isRRN;

                    // The library and name reach doAssignTable below whether or not the assigned
                    // table index is supported. The support flag only controls the
                    // setAssignedTableIndex call.
                    indexLibrary = importInfo.infoIndexLibrary;
                    indexName = importInfo.infoIndexName;

                    if (importInfo.isAssignedTableIndexSupported)
                    {
                        // This call receives the raw key list regardless of the assignment type.
                        // Only the copy made below is limited by type.
                        setAssignedTableIndex(importInfo.infoIndexMode, indexLibrary, indexName,
                            importInfo.summarizationConsolidationKeys);
                    }
                    // Keys are passed on only for these codes. 5 and 6 are the codes the
                    // consolidation assigners return. For any other type the keys stay null even
                    // if a list was imported.
                    if (assignType == ModelConstants.ASSIGNMENT_TYPE_SUMMARIZATION
                        || assignType == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE
                        || assignType == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY
                        || assignType == ModelConstants.ASSIGNMENT_TYPE_STANDARD_WITH_KEY)
                    {
                        if (importInfo.summarizationConsolidationKeys != null)
                        {
                            // Each element is cast to String, so a non-String entry throws
                            // ClassCastException. An empty list yields an empty array, not null.
                            summarizationConsolidationKeys = new String[importInfo.summarizationConsolidationKeys.size()];
                            for (int i = 0; i < summarizationConsolidationKeys.length; i++)
                            {
                                summarizationConsolidationKeys[i] = (String) importInfo.summarizationConsolidationKeys.get(i);
                            }
                        }
                    }
                    String importMemberMapping = importInfo.memberMapping;
                    if (importMemberMapping != null)
                    {
                        // A blank member mapping is turned into null, so setMemberMapping sees the
                        // same value for both missing and blank mappings.
                        if (importMemberMapping.length() == 0)
                        {
                            importMemberMapping = null;
                        }
                    }
                    // Set the member mapping if it is available
                    setMemberMapping(importMemberMapping);
                }
            }

        }
        // Read after setMemberMapping, so it is taken once any imported member mapping has been
        // applied for this table.
        targetMember = getTargetMember();

        // Get the model root and model builder instances.
        modelRoot = ModelRoot.getInstance();
        // The call below uses the local assignType taken from the import info, which is the same
        // value getAssignmentType would report for this node.
        modelBuilder = modelRoot.getModelBuilder();

        // Perform the assignment for the specified table.
        modelBuilder.doAssignTable(tableMapping, publishedTable, targetTable, targetMember, indexLibrary, indexName,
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
        // Unlike the fixed-type assigners, this value changes per table, following the first node
        // of the current assign list.
        return getCurrentAssignListAssignmentType();
    }

    /**
     * Get the byte code for the current assign list to be assigned
     * 
     * @return The assignment type, or 0 if none is known.
     */
    private byte getCurrentAssignListAssignmentType()
    {
        byte assignType = 0;
        // A null or empty assign list, or a node with no path, gives 0.
        if (assignList != null && assignList.size() > 0)
        {
            TableAssignmentDataNode dataNode = (TableAssignmentDataNode) assignList.get(0);
            String curTableMappingIdentifier = dataNode.getFullPath();
            if (curTableMappingIdentifier != null)
            {
                assignType = getAssignmentTypeForMapping(curTableMappingIdentifier);
            }
        }
        return assignType;
    }

    /**
     * Tell AssignImport what to use for the assignment type byte for a
     * subscription table mapping.
     * 
     * @param tableMappingIdentifier
     * @param assignType
     * @param summarizationConsolidationKeys list of columns
     * @param isAssignedTableIndexSupported
     * @param indexLibrary
     * @param indexName
     * @param indexMode
     * @param memberMapping
     */
    public void setImportInfoForMapping(String tableMappingIdentifier, byte assignType, int replicationMethod,
        int replicationStatus, boolean isRecursivePrevention, boolean isRRN, ArrayList summarizationConsolidationKeys,
        boolean isAssignedTableIndexSupported, String indexLibrary, String indexName, int indexMode, String memberMapping)
    {
        // Registering the same identifier again replaces the earlier info. Hashtable rejects null
        // keys, so a null identifier throws NullPointerException.
        this.assignmentTypes.put(tableMappingIdentifier, new ImportInfo(assignType, replicationMethod,
            replicationStatus, isRecursivePrevention, isRRN, summarizationConsolidationKeys,
            isAssignedTableIndexSupported, indexLibrary, indexName, indexMode, memberMapping));
    }

    /**
     * Get the assignment type byte used for the given table mapping.
     * 
     * @param tableMappingIdentifier
     * @return The assignment type, or 0 if none is known.
     */
    public byte getAssignmentTypeForMapping(String tableMappingIdentifier)
    {
        // default to assign type none
        byte assignType = 0;
        // Hashtable.get throws NullPointerException on a null key. The callers in this class check
        // the identifier for null first.
        Object val = this.assignmentTypes.get(tableMappingIdentifier);
        if (val != null)
        {
            // An unregistered identifier keeps the default of 0.
            assignType = ((ImportInfo) val).assignType;
        }
        return assignType;
    }

    /**
     * Determines if the assignment procedure requires specification of Mapped
     * columns.
     * 
     * @return <b>true</b> if the assignment procedure requires specification of
     * Mapped columns for each table assignment. If <b>true</b> getAuditColumns
     * is called to get the column names.
     */
    @Override
    public boolean isColumnMappingRequired()
    {
        //import does not use the Mapped columns support.
        return false;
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
        // No action is required for tables with no auditing.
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
        // No audit columns are supplied for imports, which matches isColumnMappingRequired
        // returning false.
        return null;
    }

    /**
     * This class is used to hold information about a table mapping that was
     * part of an import.
     */
    private class ImportInfo
    {
        // The assignment type to be used for a specific table mapping
        private byte assignType;

        // The replication method
        private int replicationMethod;

        // The replication status
        private int replicationStatus;

        // prevent replication recursion feature
        private boolean isRecursivePrevention;

        //replace RRN updates with delete only processing
        private boolean isRRN;

        // ArrayList of columns from which the summarization or consolidation key
        // should be built
        private ArrayList summarizationConsolidationKeys;

        // whether Assigned table indexes are supported
        private boolean isAssignedTableIndexSupported;

        // info about the library from which an index should be used by the server when creating an assigned table
        private String infoIndexLibrary;

        // info about the name of an index which should be used by the server when creating an assigned table
        private String infoIndexName;

        // info about the index mode used by the server when creating an assigned table
        private int infoIndexMode;

        // User specified member mapping of a table
        private String memberMapping;

        /**
         * The constructor for the ImportInfo class.
         */
        private ImportInfo(byte assignType, int replicationMethod, int replicationStatus, boolean isRecursivePrevention,
            boolean isRRN, ArrayList summarizationConsolidationKeys, boolean isAssignedTableIndexSupported,
            String indexLibrary, String indexName, int indexMode, String memberMapping)
        {
            // Initialize the data.
            this.assignType = assignType;
            this.replicationMethod = replicationMethod;
            this.replicationStatus = replicationStatus;
            this.isRecursivePrevention = isRecursivePrevention;
            this.isRRN = isRRN;
            // Stored by reference, so a change the caller makes to the list after registering
            // shows up when the table is assigned.
            this.summarizationConsolidationKeys = summarizationConsolidationKeys;
            this.isAssignedTableIndexSupported = isAssignedTableIndexSupported;
            this.infoIndexLibrary = indexLibrary;
            this.infoIndexName = indexName;
            this.infoIndexMode = indexMode;
            this.memberMapping = memberMapping;
        }
    }

    /**
     * This method performs the assignment of a table to be replicated.
     * 
     * @param subscription The subscription under which the assignment is being
     * performed.
     * @param selectedTables An ArrayList of source tables for which
     * assignemnts should be created.
     * @param createTables <b>true</b> if the target tables are to be creates
     * automatically.
     * @param tablePrefix All target table prefic. This will be added to the
     * existing name to create the new name.
     * @param tableSuffix All target table suffic. This will be added to the
     * existing name to create the new name.
     * @param isImport <b>true</b> if the assignment is for an import.
     */
    public void assign(Subscription subscription, ArrayList selectedTables, boolean createTables, String tablePrefix,
        String tableSuffix, boolean isImport)
    {
        // Replication method and status are sent as -1, with null journal, exclusions and false
        // flags. For a table with registered import info, doAssign then overwrites the replication
        // fields from that info.
        super.assign(subscription, selectedTables, createTables, tablePrefix, tableSuffix, isImport, -1, -1, null, null,
            false, false, null);
    }

    /**
     * Set the IProgressIndicator implemenation that will be used to notify the
     * user of the assignment progress.
     */
    public void setProgressIndicator(IProgressIndicator progressIndicator)
    {
        // Save the new progressIndicator.
        this.progressIndicator = progressIndicator;
    }
}
