package com.galtetix.ts.client.model;

import com.galtetix.ea.api.PerformanceStatisticData;
import com.galtetix.ea.api.StatisticData;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class models a table mapping that exists between source and target.
 */
public class TableMapping extends ModelObject
{

    //For metadata handling
    private ModelObjectList sourceColumnList;
    private ModelObjectList publishedColumnList;
    private ModelObjectList targetColumnList;
    private ModelObjectList columnMappingList;
    private ModelObjectList memberList;

    /**
     * setSnapshotModel(null) also clears the modified flag.
     */
    private IMappingDetailsModel backupViewModel; //used by the GUI
    private boolean modified;
    private PerformanceStatisticData sourceStatisticData;
    private PerformanceStatisticData targetStatisticData;

    /**
     * clearStatisticsData resets both times to null.
     */
    private Date timeCollectionStarted;
    private Date timeCollectionStopped;
    private boolean collectingSourceStats = false;
    private boolean collectingTargetStats = false;
    private boolean opened = false;

    /**
     * Constructs the class with the specified parent.
     * 
     * @param parent the parent object
     * @param properties the property values of the object
     */
    public TableMapping(ModelObject parent, PropertyMap properties)
    {
        super(parent, properties);

        // Each list is owned by this mapping and starts empty. isReady treats list state 2 as
        // loaded.
        sourceColumnList = new ModelObjectList(this);
        targetColumnList = new ModelObjectList(this);
        publishedColumnList = new ModelObjectList(this);
        columnMappingList = new ModelObjectList(this);
        memberList = new ModelObjectList(this);
    }

    public void setSnapshotModel(IMappingDetailsModel model)
    {
        backupViewModel = model;

        // Dropping the snapshot also clears the modified flag, without the notification that
        // setModified(true) sends. Setting a new snapshot leaves the flag as it was.
        if (model == null)
            modified = false;
    }

    public IMappingDetailsModel getSnapshotModel()
    {
        return backupViewModel;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;

        // Every call with true fires the notification, even when already modified; setting false
        // is silent.
        if (modified)
        {
            PropertyMap results = new PropertyMap();
            Integer status = ModelConstants.RESULT_SUCCESS;
            results.put("RESULT_STATUS", status); //$NON-NLS-1$

            ModelRoot.getInstance().fireNotification(this, "NOTIFY_TABLE_MAPPING_MODIFIED", results); //$NON-NLS-1$
        }
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * Returns the subscription that this table mapping belongs to.
     * 
     * @return the parent subscription
     */
    public Subscription getSubscription()
    {
        Subscription subscription = null;

        // The parent must be a Subscription; any other parent type fails the cast with a
        // ClassCastException.
        subscription = (Subscription) getParent();

        return subscription;
    }

    /**
     * Returns the source database that this table mapping uses.
     * 
     * @return the source database
     */
    public String getSourceDatabase()
    {
        return getString("sourceDatabase"); //$NON-NLS-1$
    }

    /**
     * Returns the source user name that this table mapping uses.
     * 
     * @return the source user name
     */
    public String getSourceUserName()
    {
        return getString("sourceUser"); //$NON-NLS-1$
    }

    /**
     * Returns the source table name that this table mapping uses.
     * 
     * @return the source table name
     */
    public String getSourceTableName()
    {
        return getString("sourceTableName"); //$NON-NLS-1$
    }

    /**
     * Builds database.user.table, dropping the database when it is null or empty. For example,
     * DB1, U1, T1 gives "DB1.U1.T1", and U1, T1 with no database gives "U1.T1". With no table name
     * the result is "", never null.
     */
    public String getFullSourceTableName()
    {
        String result = null;

        String database = getSourceDatabase();
        String user = getSourceUserName();
        String table = getSourceTableName();

        if (table == null)
        {
            result = ""; //$NON-NLS-1$
        }
        else if (database != null && database.length() > 0)
        {
            result = database + "." + user + "." + table; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            result = user + "." + table; //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Same rules as getFullSourceTableName, applied to the published database, user and table.
     */
    public String getFullPublishedTableName()
    {
        String result = null;

        String database = getPublishedDatabase();
        String user = getPublishedUserName();
        String table = getPublishedTableName();

        if (table == null)
        {
            result = ""; //$NON-NLS-1$
        }
        else if (database != null && database.length() > 0)
        {
            result = database + "." + user + "." + table; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            result = user + "." + table; //$NON-NLS-1$
        }

        return result;
    }

    public String getPublishedDatabase()
    {
        return getString("publishedDatabase"); //$NON-NLS-1$
    }

    public String getPublishedUserName()
    {
        return getString("publishedUser"); //$NON-NLS-1$
    }

    public String getPublishedTableName()
    {
        return getString("publishedTableName"); //$NON-NLS-1$
    }

    /**
     * Returns the target database that this table mapping uses.
     * 
     * @return the target database
     */
    public String getTargetDatabase()
    {
        return getString("targetDatabase"); //$NON-NLS-1$
    }

    /**
     * Returns the target user name that this table mapping uses.
     * 
     * @return the target user name
     */
    public String getTargetUserName()
    {
        return getString("targetUser"); //$NON-NLS-1$
    }

    /**
     * Returns the target table name that this table mapping uses.
     * 
     * @return the target table name
     */
    public String getTargetTableName()
    {
        return getString("targetTableName"); //$NON-NLS-1$
    }

    /**
     * Returns a human-readable display name for the target of a datastage mapping.
     * 
     * For non-datastage mapping or unassigned mapping, the name is empty. For datastage mapping, the name describes the kind of
     * target: Bluemix, Hadoop or DataStage.
     * 
     * @return a display name describing the target of a datastage mapping
     */
    public String getDataStageTargetTableDisplayName()
    {
        String result = ""; //$NON-NLS-1$

        String targetTableName = getTargetTableName();

        if (isDataStageMapping() && targetTableName != null)
        {
            // Cloudant is tested before Hadoop, so a mapping flagged as both shows as Bluemix. Any
            // other DataStage mapping falls back to the generic DataStage label.
            if (isDataStageCloudantMapping()) // Cloudant mappings are shown as Bluemix
            {
                result = Messages.ASSIGNMENT_TYPE_BLUEMIX;
            }
            else if (isDataStageHadoopLocalHDFSMapping() || isDataStageHadoopWebHDFSMapping()) // Hadoop mappings are Datastage mappings to a Hadoop target
            {
                result = Messages.ASSIGNMENT_TYPE_HADOOP;
            }
            else
            {
                result = Messages.ASSIGNMENT_TYPE_DATASTAGE;
            }
        }

        return result;
    }

    /**
     * <p>
     * Returns a human-readable display name for the datastage assignment type of the target table. Returns an empty string if the
     * assignment type is not datastage or if the targetTableName is null.
     * 
     * @return a display name for the datastage assignment type of the target table
     */
    public String getDataStageAssignmentTypeDisplayName()
    {
        String result = ""; //$NON-NLS-1$

        String targetTableName = getTargetTableName();

        if (isDataStageMapping() && targetTableName != null)
        {
            // Unlike the target display name there is no fallback here, so a DataStage mapping
            // with none of these flags set returns an empty string. Flat file is checked first and
            // wins when several flags are set.
            if (isDataStageFlatFileMapping())
            {
                result = Messages.ASSIGNMENT_TYPE_DATASTAGE_FLAT_FILE;
            }
            else if (isDataStageDirectConnectMapping())
            {
                result = Messages.ASSIGNMENT_TYPE_DATASTAGE_DIRECT_CONNECT;
            }
            else if (isDataStageHadoopLocalHDFSMapping())
            {
                result = Messages.ASSIGNMENT_TYPE_DATASTAGE_HADOOP;
            }
            else if (isDataStageHadoopWebHDFSMapping())
            {
                result = Messages.ASSIGNMENT_TYPE_DATASTAGE_HADOOP_WEB_HDFS;
            }
            else if (isDataStageCloudantMapping())
            {
                result = Messages.ASSIGNMENT_TYPE_DATASTAGE_CLOUDANT;
            }
        }

        return result;
    }

    /**
     * Returns the full name of the target table. The full name includes the target database if specified, and the target user name.
     * For Kafka targets, the Kafka assignment label is returned instead.
     * 
     * @return the full name of the target table
     */
    public String getFullTargetTableName()
    {
        String result = null;

        // Kafka subscriptions always get the Kafka label, even when a target table is set.
        if (getSubscription().isKafkaTarget())
        {
            result = Messages.ASSIGNMENT_TARGET_KAFKA;
        }
        else
        {
            String database = getTargetDatabase();
            String user = getTargetUserName();
            String table = getTargetTableName();

            if (table == null)
            {
                result = ""; //$NON-NLS-1$
            }
            else if (database != null && database.length() > 0)
            {
                result = database + "." + user + "." + table; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                result = user + "." + table; //$NON-NLS-1$
            }
        }

        return result;
    }

    /**
     * Returns the assignment type of the table mapping.
     * 
     * @return the assignment type of the table mapping
     */
    public int getAssignmentType()
    {
        return getInt("assignType"); //$NON-NLS-1$
    }

    /**
     * Specifies whether or not the table mapping is assigned.
     * 
     * @return <code>true</code> if the table mapping is assigned, otherwise <code>false</code>
     */
    public boolean isAssigned()
    {
        boolean result = true;

        int assignmentType = getAssignmentType();
        Subscription subscription = getSubscription();
        // Event publisher and Confluent subscriptions always count as assigned. Otherwise
        // assignment types 0 and 1 count as unassigned and every other type as assigned.
        if (!subscription.isEventPublisher() && !subscription.isConfluent())
        {
            // assignment types 0 and 1 mean the table is not assigned
            if (assignmentType == ModelConstants.ASSIGNMENT_TYPE_UNKNOWN || assignmentType == ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED)
                result = false;
        }
        else
            result = true;

        return result;
    }

    /**
     * Specifies whether or not the table mapping is assigned to a table, or to an XML destination.
     * 
     * @return <code>true</code> if the table mapping is assigned to a table, or to an XML destination, otherwise <code>false</code>
     */
    public boolean isAssignedToTableOrXml()
    {
        boolean result = true;

        int assignmentType = getAssignmentType();
        Subscription subscription = getSubscription();

        if (subscription.isEventPublisher())
            result = true;
        else if (subscription.isConfluent())
            result = true;
        else if (assignmentType == ModelConstants.ASSIGNMENT_TYPE_UNKNOWN || assignmentType == ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED)
        {
            if (!isXmlAssigned())
                result = false;
        }

        return result;
    }

    /**
     * Returns the path containing the journal to use for replication.
     * 
     * @return the path containing the journal to use for replication
     */
    public String getJournalPath()
    {
        return getString("journalPath"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the journal to use for replication.
     * 
     * @return the name of the journal to use for replication
     */
    public String getJournalName()
    {
        return getString("journalName"); //$NON-NLS-1$
    }

    /**
     * Returns the member selection of the table mapping.
     * 
     * @return the member selection of the table mapping
     */
    public int getMemberSelection()
    {
        return getInt("memberSelection"); //$NON-NLS-1$
    }

    /**
     * Returns the replication method of the table mapping.
     * 
     * @return the replication method of the table mapping
     */
    public int getReplicationMethod()
    {
        return getInt("replicationMethod"); //$NON-NLS-1$
    }

    /**
     * Returns the replication status of the table mapping.
     * 
     * @return the replication status of the table mapping
     */
    public int getReplicationStatus()
    {
        return getInt("replicationStatus"); //$NON-NLS-1$
    }

    public boolean isRecursivePrevention()
    {
        return getBoolean("recursivePrevention"); //$NON-NLS-1$
    }

    public boolean isRelativeRecordNumberUpdate()
    {
        return getBoolean("rrnUpdate"); //$NON-NLS-1$
    }

    /**
     * <p>
     * Returns true if the source table is a system-period temporal table, false otherwise.
     * 
     * @return returns true if the source table is a system-period temporal table, false otherwise.
     */
    public boolean isSourceTableTemporal()
    {
        byte tableType = getByte("sourceTableType"); //$NON-NLS-1$
        // Only the value 0x01 marks a temporal table; every other value reads as not temporal.
        if (tableType == 0x01)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * <p>
     * Returns true if the target table is a system-period temporal table, false otherwise.
     * 
     * @return returns true if the target table is a system-period temporal table, false otherwise.
     */
    public boolean isTargetTableTemporal()
    {
        byte tableType = getByte("targetTableType"); //$NON-NLS-1$
        if (tableType == 0x01)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * <p>
     * Returns true if this table mapping is a temporal mapping between the source and target tables. The subscription source must
     * handle temporal tables, the assignment type must be to table, and both the source and target tables must be system-period
     * temporal tables.
     * 
     * @return returns true if this table mapping is a temporal mapping between the source and target tables.
     */
    public boolean isTemporalMapping()
    {
        boolean isTemporalMapping = false;
        Subscription subscription = getSubscription();
        // Assignment type 2 is required, in addition to both tables being temporal and the source
        // handling temporal tables.
        if (subscription.isSourceHandlingTemporalTables() && getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_STANDARD && isSourceTableTemporal() && isTargetTableTemporal())
        {
            isTemporalMapping = true;
        }
        else
        {
            isTemporalMapping = false;
        }
        return isTemporalMapping;
    }

    /**
     * Returns the refresh group order of the table mapping.
     * 
     * @return the refresh group order of the table mapping
     */
    public int getRefreshGroupOrder()
    {
        return getInt("refreshGroupOrder"); //$NON-NLS-1$
    }

    /**
     * Returns the refresh sequence of the table mapping.
     * 
     * @return the refresh sequence of the table mapping
     */
    public int getRefreshSequence()
    {
        return getInt("refreshSequence"); //$NON-NLS-1$
    }

    /**
     * Returns the refresh order as "group.sequence", using "-" for a part that is zero.
     * 
     * @return the refresh order of the table mapping
     */
    public String getRefreshOrder()
    {
        String result = null;

        int group = getRefreshGroupOrder();
        int sequence = getRefreshSequence();

        // Zero means an unset part. Group 0 with sequence 5 gives "-.5", group 3 with sequence 0
        // gives "3.-", and 3 with 5 gives "3.5".
        if (group == 0 && sequence == 0)
            result = "-.-"; //$NON-NLS-1$
        else if (group == 0)
            result = "-." + sequence; //$NON-NLS-1$
        else if (sequence == 0)
            result = group + ".-"; //$NON-NLS-1$
        else
            result = getRefreshGroupOrder() + "." + getRefreshSequence(); //$NON-NLS-1$

        return result;
    }

    /**
     * Returns whether or not a table mapping needs to be redescribed.
     * 
     * @return <code>true</code> if this table mapping needs to be redescribed, otherwise <code>false</code>
     */
    public boolean isDescribeRequired()
    {
        return getBoolean("redescribe"); //$NON-NLS-1$
    }

    /**
     * Returns the last time that this table was refreshed.
     * 
     * @return the last time that this table was refreshed
     */
    public Calendar getLastRefresh()
    {
        return getCalendar("lastRefresh"); //$NON-NLS-1$
    }

    /**
     * Returns the last time that this table was modified by a transaction.
     * 
     * @return the last time that this table was modified by a transaction
     */
    public Calendar getLastTransaction()
    {
        return getCalendar("lastTransaction"); //$NON-NLS-1$
    }

    /**
     * Returns the list of source columns.
     * 
     * @return the list of source columns
     */
    public ModelObjectList getSourceColumnList()
    {
        return sourceColumnList;
    }

    /**
     * Returns the source column with the specified name.
     * 
     * @param columnName the name of the source column to be obtained
     * @return the source column that has the specified name
     */
    public SourceColumn getSourceColumn(String columnName)
    {
        SourceColumn column = null;

        // A null name returns before the loop, so the equals calls below always get a non-null
        // receiver.
        if (columnName == null)
            return null;

        ArrayList list = sourceColumnList.getItems();
        int cnt = list.size();
        // The first match in list order wins. A derived column that fails the case-insensitive
        // name test can still match below by exact alias. Non-derived columns match only exactly,
        // by name or by alias.
        for (int i = 0; i < cnt; i++)
        {
            column = (SourceColumn) list.get(i);

            // Derived columns are matched ignoring case
            if (column.isDerived() && columnName.equalsIgnoreCase(column.getName()))
                return column;
            else if (columnName.equals(column.getName()) || columnName.equals(column.getAlias()))
                return column;
        }

        return null;
    }

    /**
     * Returns the list of target columns.
     * 
     * @return the list of target columns
     */
    public ModelObjectList getTargetColumnList()
    {
        return targetColumnList;
    }

    /**
     * Returns the list of published columns.
     * 
     * @return the list of published columns
     */
    public ModelObjectList getPublishedColumnList()
    {
        return publishedColumnList;
    }

    /**
     * Returns the target column with the specified name.
     * 
     * @param columnName the name of the target column to be obtained
     * @return the target column that has the specified name
     */
    public TargetColumn getTargetColumn(String columnName)
    {
        TargetColumn column = null;

        ArrayList list = targetColumnList.getItems();
        int cnt = list.size();
        for (int i = 0; i < cnt; i++)
        {
            column = (TargetColumn) list.get(i);
            // Matching is exact and case-sensitive. A null columnName matches nothing and returns
            // null.
            if (column.getName().equals(columnName))
                return column;
        }

        return null;
    }

    /**
     * Returns the list of column mappings.
     * 
     * @return the list of column mappings
     */
    public ModelObjectList getColumnMappingList()
    {
        return columnMappingList;
    }

    /**
     * Returns the target column mapping with the specified target column.
     * 
     * @param targetColumn the target column of the column mapping to be obtained
     * @return the column mapping that has the specified target column, otherwise null
     */
    public ColumnMapping getColumnMapping(TargetColumn targetColumn)
    {
        ArrayList list = columnMappingList.getItems();
        int cnt = list.size();
        for (int i = 0; i < cnt; i++)
        {
            ColumnMapping columnMapping = (ColumnMapping) list.get(i);
            // Column mappings are found by target column name, not object identity, so a different
            // TargetColumn instance with the same name still finds the mapping.
            if (columnMapping.getTargetColumn().getName().equals(targetColumn.getName()))
                return columnMapping;
        }

        return null;
    }

    /**
     * Returns the list of members for this table mapping.
     * 
     * @return the list of members for this table mapping
     */
    public ModelObjectList getMemberList()
    {
        return memberList;
    }

    /**
     * Returns a list of the members of this table mapping that are selected.
     * 
     * @return a list of member that is currently selected for this table mapping
     */
    public ArrayList getSelectedMemberList()
    {
        // A new list is built on each call, in member list order, so changing it does not change
        // the member list.
        ArrayList selectedMemberList = new ArrayList();

        for (int i = 0; i < getMemberList().getItems().size(); i++)
        {
            TableMember member = (TableMember) getMemberList().getItems().get(i);
            if (member.isSelected())
            {
                selectedMemberList.add(member);
            }
        }
        return selectedMemberList;
    }

    /**
     * Returns the conflict resolution method for the table mapping.
     * 
     * @return the conflict resolution method for the table mapping
     */
    public int getConflictResolutionMethod()
    {
        return getInt("crMethod"); //$NON-NLS-1$
    }

    /**
     * Returns the conflict comparison column for the table mapping.
     * 
     * @return the conflict comparison column for the table mapping
     */
    public String getConflictComparisonColumn()
    {
        return getString("crColumn"); //$NON-NLS-1$
    }

    /**
     * Returns the conflict user exit path for the table mapping.
     * 
     * @return the conflict user exit path for the table mapping
     */
    public String getConflictUserExitPath()
    {
        return getString("crUserExit"); //$NON-NLS-1$
    }

    /**
     * Returns the type of user exit for the table mapping.
     * 
     * @return the type of user exit for the table mapping
     */
    public int getUserExitFunctionType()
    {
        // All user-exit getters read through getUserExit(), which may report an error through the
        // UI reporter when the list is missing or is not a single entry.
        return getUserExit().getInt("userExitFunctionType"); //$NON-NLS-1$
    }

    /**
     * Returns the user exit function path for the table mapping.
     * 
     * @return the user exit function path for the table mapping
     */
    public String getUserExitFunctionPath()
    {
        return getUserExit().getString("userExitFunctionPath"); //$NON-NLS-1$
    }

    /**
     * Returns the type of operation during a clear transaction for the table mapping.
     * 
     * @return the type of operation during a clear transaction for the table mapping
     */
    public String getUserExitClearOperation()
    {
        return getUserExit().getString("userExitStandardClear"); //$NON-NLS-1$
    }

    /**
     * Returns the type of operation during a delete transaction for the table mapping.
     * 
     * @return the type of operation during a delete transaction for the table mapping
     */
    public String getUserExitDeleteOperation()
    {
        return getUserExit().getString("userExitStandardDelete"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run before a delete transaction for the table mapping.
     * 
     * @return the name of the function to be run before a delete transaction for the table mapping
     */
    public String getUserExitBeforeDeleteFunction()
    {
        return getUserExit().getString("userExitBeforeDeleteFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run after a delete transaction for the table mapping.
     * 
     * @return the name of the function to be run after a delete transaction for the table mapping
     */
    public String getUserExitAfterDeleteFunction()
    {
        return getUserExit().getString("userExitAfterDeleteFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the type of operation during a insert transaction for the table mapping.
     * 
     * @return the type of operation during a insert transaction for the table mapping
     */
    public String getUserExitInsertOperation()
    {
        return getUserExit().getString("userExitStandardInsert"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run before a insert transaction for the table mapping.
     * 
     * @return the name of the function to be run before a insert transaction for the table mapping
     */
    public String getUserExitBeforeInsertFunction()
    {
        return getUserExit().getString("userExitBeforeInsertFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run after a insert transaction for the table mapping.
     * 
     * @return the name of the function to be run after a insert transaction for the table mapping
     */
    public String getUserExitAfterInsertFunction()
    {
        return getUserExit().getString("userExitAfterInsertFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the type of operation during a update transaction for the table mapping.
     * 
     * @return the type of operation during a update transaction for the table mapping
     */
    public String getUserExitUpdateOperation()
    {
        return getUserExit().getString("userExitStandardUpdate"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run before a update transaction for the table mapping.
     * 
     * @return the name of the function to be run before a update transaction for the table mapping
     */
    public String getUserExitBeforeUpdateFunction()
    {
        return getUserExit().getString("userExitBeforeUpdateFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run after a update transaction for the table mapping.
     * 
     * @return the name of the function to be run after a update transaction for the table mapping
     */
    public String getUserExitAfterUpdateFunction()
    {
        return getUserExit().getString("userExitAfterUpdateFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run after a refresh transaction for the table mapping.
     * 
     * @return the name of the function to be run after a refresh transaction for the table mapping
     */
    public String getUserExitAfterRefreshFunction()
    {
        return getUserExit().getString("userExitAfterRefreshFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run before a refresh transaction for the table mapping.
     * 
     * @return the name of the function to be run before a refresh transaction for the table mapping
     */
    public String getUserExitBeforeRefreshFunction()
    {
        return getUserExit().getString("userExitBeforeRefreshFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run after a clear transaction for the table mapping.
     * 
     * @return the name of the function to be run after a clear transaction for the table mapping
     */
    public String getUserExitAfterClearFunction()
    {
        return getUserExit().getString("userExitAfterClearFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the function to be run before a clear transaction for the table mapping.
     * 
     * @return the name of the function to be run before a clear transaction for the table mapping
     */
    public String getUserExitBeforeClearFunction()
    {
        return getUserExit().getString("userExitBeforeClearFunction"); //$NON-NLS-1$
    }

    /**
     * Returns the image of the update transaction for the table mapping.
     * 
     * @return the image of the update transaction for the table mapping
     */
    public String getUserExitUpdateTableImage()
    {
        return getUserExit().getString("userExitUpdateTableImage"); //$NON-NLS-1$
    }

    /**
     * Returns the image of the key of a transaction for the table mapping.
     * 
     * @return the image of the key of a transaction for the table mapping
     */
    public String getUserExitKeyTableImage()
    {
        return getUserExit().getString("userExitKeyTableImage"); //$NON-NLS-1$
    }

    /**
     * Returns the image of the transaction in the journal for the table mapping.
     * 
     * @return the image of the transaction in the journal for the table mapping
     */
    public String getUserExitJournalTableImage()
    {
        return getUserExit().getString("userExitJournalTableImage"); //$NON-NLS-1$
    }

    /**
     * Returns the before image of the transaction for the table mapping.
     * 
     * @return the before image of the transaction for the table mapping
     */
    public String getUserExitBeforeTableImage()
    {
        return getUserExit().getString("userExitBeforeTableImage"); //$NON-NLS-1$
    }

    /**
     * Returns a Boolean value indicating whether the current value of the target should be retrieved.
     * 
     * @return a Boolean value indicating whether the current value of the target should be retrieved
     */
    public boolean isUserExitUseTargetImage()
    {
        return getUserExit().getBoolean("userExitRetrieveCurrentValue"); //$NON-NLS-1$
    }

    /**
     * Returns a Boolean value indicating whether the user wants to log any delete transaction for the table mapping.
     * 
     * @return a Boolean value indicating whether the user wants to log any delete transaction for the table mapping
     */
    public boolean isUserExitLogDeleteAction()
    {
        return getUserExit().getBoolean("userExitLogChangedDelete"); //$NON-NLS-1$
    }

    /**
     * Returns a Boolean value indicating whether the user wants to log any insert transaction for the table mapping.
     * 
     * @return a Boolean value indicating whether the user wants to log any insert transaction for the table mapping
     */
    public boolean isUserExitLogInsertAction()
    {
        return getUserExit().getBoolean("userExitLogChangedInsert"); //$NON-NLS-1$
    }

    /**
     * Returns a Boolean value indicating whether the user wants to log any update transaction for the table mapping.
     * 
     * @return a Boolean value indicating whether the user wants to log any update transaction for the table mapping
     */
    public boolean isUserExitLogUpdateAction()
    {
        return getUserExit().getBoolean("userExitLogChangedUpdate"); //$NON-NLS-1$
    }

    /**
     * Returns a Boolean value indicating whether or not the table mapping has a user exit.
     * 
     * @return a Boolean value indicating whether or not the table mapping has a user exit
     */
    public boolean hasUserExit()
    {
        boolean result = false;
        PropertyMap[] userExits = (PropertyMap[]) get("userExitList"); //$NON-NLS-1$
        // Exactly one entry counts. A missing list, an empty list or several entries give false,
        // the same cases in which getUserExit falls back to an empty map.
        if (userExits != null && userExits.length == 1)
            result = true;

        return result;
    }

    /**
     * Returns the user exit set for the table mapping, or an empty map if there is not exactly one.
     * 
     * @return the user exit set for the table mapping
     */
    private PropertyMap getUserExit()
    {
        PropertyMap[] userExits = (PropertyMap[]) get("userExitList"); //$NON-NLS-1$
        PropertyMap map;

        // A missing list is always reported when a UI reporter exists; a wrong count is not
        // reported during a debug import. Either way an empty map is returned, so the user-exit
        // getters read from it instead of indexing into the array.
        if (userExits == null)
        {
            if (DmUtilities.getUIReporter() != null)
            {
                DmUtilities.getUIReporter().reportError("User Exits is not defined"); //$NON-NLS-1$
            }
            map = new PropertyMap();
        }
        else if (userExits.length != 1)
        {
            if (DmUtilities.getUIReporter() != null && !DmUtilities.isDebugImport())
                DmUtilities.getUIReporter().reportError("Unexpected number of user exits retrieved (" + userExits.length + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            map = new PropertyMap();
        }
        else
        {
            map = userExits[0];
        }

        return map;

    }

    /**
     * Returns a boolean flag indicating if the enableTruncateRefreshSQL attribute has been set
     * 
     * @return a boolean value indicating if the enableTruncateRefreshSQL has been set
     */
    public boolean isEnableTruncateRefreshSQL()
    {
        byte value = getByte("enableTruncateRefreshSQL"); //$NON-NLS-1$

        // Only the byte value 1 enables it; any other value reads as disabled.
        return value == 1;
    }

    /**
     * Returns the SQL statement to execute after truncation.
     * 
     * @return a string that represent the sql statement to execute after truncation of the user's definition
     */
    public String getSQLAfterTruncate()
    {
        String sqlString = null;

        PropertyMap[] sqlMaps = (PropertyMap[]) get("truncateRefreshSQLStatements"); //$NON-NLS-1$
        // Type 1 selects the after-truncate statement; getSQLAfterRefresh reads type 2 from the
        // same list.
        sqlString = getSQLFromMap(sqlMaps, 1);

        return sqlString;
    }

    /**
     * Returns the SQL statement to execute after the refresh.
     * 
     * @return a string that represent the sql statement to execute after the refresh of the user's definition
     */
    public String getSQLAfterRefresh()
    {
        String sqlString = null;

        PropertyMap[] sqlMaps = (PropertyMap[]) get("truncateRefreshSQLStatements"); //$NON-NLS-1$

        sqlString = getSQLFromMap(sqlMaps, 2);

        return sqlString;
    }

    /**
     * Returns the statement in the truncate refresh sql statement attribute that matches the specified type
     * 
     * @return the matching sql statement, or an empty string if none matches
     */
    private String getSQLFromMap(PropertyMap[] sqlMaps, int sqlType)
    {
        for (int i = 0; i < sqlMaps.length; i++)
        {
            PropertyMap map = sqlMaps[i];

            // Types are stored as strings, so the int is compared through String.valueOf; for
            // example, type 1 matches "1". The first matching entry wins.
            if (map.getString("userExitSQLType").equals(String.valueOf(sqlType))) //$NON-NLS-1$
                return map.getString("userExitSQLStatement"); //$NON-NLS-1$
        }

        // No matching entry gives an empty string, not null.
        return ""; //$NON-NLS-1$
    }

    /**
     * Returns the row identifier for the table mapping.
     * 
     * @return the row identifier for the table mapping
     */
    public String getRowIdentifier()
    {
        return getString("rowIdentifier"); //$NON-NLS-1$
    }

    /**
     * Returns all the member identifiers for the table mapping.
     * 
     * @return all the member identifiers for the table mapping
     */
    public PropertyMap[] getMemberIdentifiers()
    {
        return (PropertyMap[]) get("memberIdentifiers"); //$NON-NLS-1$
    }

    public String getTargetMember()
    {
        return getString("targetMember"); //$NON-NLS-1$
    }

    /**
     * Returns the library name of the index.
     * 
     * @return the library name of the index
     */
    public String getIndexLibrary()
    {
        return getString("indexLibrary"); //$NON-NLS-1$
    }

    /**
     * Returns the name of the index.
     * 
     * @return the name of the index
     */
    public String getIndexName()
    {
        return getString("indexName"); //$NON-NLS-1$
    }

    public int getIndexMode()
    {
        return getInt("indexMode"); //$NON-NLS-1$
    }

    /**
     * Returns true if this table mapping has the same target and source table and database and user name and subscription
     * datastores. Return false otherwise.
     * 
     * @param tableMapping2 table mapping to be compared against this one.
     * @return returns true if this table mapping has the same target and source table and database and user name and subscription
     *         datastores. Return false otherwise.
     */
    public boolean equalsMapping(TableMapping tableMapping2)
    {
        // Unlike equals, this compares only datastores, databases, users and table names, and
        // ignores columns and assignment details.
        boolean isEquals = false;

        DataStore sourceDatastore = getSubscription().getSourceDataStore();
        DataStore tableMappingSourceDatastore = tableMapping2.getSubscription().getSourceDataStore();

        DataStore targetDatastore = getSubscription().getTargetDataStore();
        DataStore compareTargetDatastore = tableMapping2.getSubscription().getTargetDataStore();

        boolean isSourceDatastoreMatch = false;
        // A missing datastore on either side counts as a match, and datastores are compared by
        // name only.
        if (sourceDatastore != null && tableMappingSourceDatastore != null)
        {
            isSourceDatastoreMatch = sourceDatastore.getName().equals(tableMappingSourceDatastore.getName());
        }
        else
        {
            isSourceDatastoreMatch = true;
        }
        boolean isTargetDatastoreMatch = false;
        if (targetDatastore != null && compareTargetDatastore != null)
        {
            isTargetDatastoreMatch = targetDatastore.getName().equals(compareTargetDatastore.getName());
        }
        else
        {
            isTargetDatastoreMatch = true;
        }

        String sourceDatabase = getSourceDatabase();
        String compareSourceDatabase = tableMapping2.getSourceDatabase();

        boolean isSourceDatabaseMatch = false;
        // Databases and users follow the same rule as datastores: a null on either side counts as
        // a match.
        if (sourceDatabase != null && compareSourceDatabase != null)
        {
            isSourceDatabaseMatch = sourceDatabase.equals(compareSourceDatabase);
        }
        else
        {
            isSourceDatabaseMatch = true;
        }

        String targetDatabase = getTargetDatabase();
        String compareTargetDatabase = tableMapping2.getTargetDatabase();

        boolean isTargetDatabaseMatch = false;
        if (targetDatabase != null && compareTargetDatabase != null)
        {
            isTargetDatabaseMatch = targetDatabase.equals(compareTargetDatabase);
        }
        else
        {
            isTargetDatabaseMatch = true;
        }

        String sourceUser = getSourceUserName();
        String compareSourceUser = tableMapping2.getSourceUserName();

        boolean isSourceUserMatch = false;
        if (sourceUser != null && compareSourceUser != null)
        {
            isSourceUserMatch = sourceUser.equals(compareSourceUser);
        }
        else
        {
            isSourceUserMatch = true;
        }

        String targetUser = getTargetUserName();
        String compareTargetUser = tableMapping2.getTargetUserName();

        boolean isTargetUserMatch = false;
        if (targetUser != null && compareTargetUser != null)
        {
            isTargetUserMatch = targetUser.equals(compareTargetUser);
        }
        else
        {
            isTargetUserMatch = true;
        }

        // Without a source table name, the published table name stands in, so a mapping with no
        // source compares by its published table.
        String sourceTableName = getSourceTableName() == null ? getPublishedTableName() : getSourceTableName();

        String compareSourceTableName = tableMapping2.getSourceTableName() == null ? tableMapping2.getPublishedTableName() : tableMapping2.getSourceTableName();

        // A null target table is treated as an empty string, so two mappings without a target
        // table match on this part.
        String targetTableName = getTargetTableName() == null ? "" : getTargetTableName(); //$NON-NLS-1$
        String compareTargetTableName = tableMapping2.getTargetTableName() == null ? "" : tableMapping2.getTargetTableName(); //$NON-NLS-1$

        if (isSourceDatastoreMatch && isTargetDatastoreMatch && isSourceDatabaseMatch && isTargetDatabaseMatch && isSourceUserMatch && isTargetUserMatch && sourceTableName.equals(compareSourceTableName) && targetTableName.equals(compareTargetTableName))
        {
            isEquals = true;
        }

        return isEquals;
    }

    public String getXmlMessageName()
    {
        return getString("xmlMessageName"); //$NON-NLS-1$
    }

    public String getXmlConnectionName()
    {
        return getString("jmsConnectionName"); //$NON-NLS-1$
    }

    public String getXmlDestinationName()
    {
        return getString("messageDestinationName"); //$NON-NLS-1$
    }

    public int getXmlRetry()
    {
        return getInt("jmsConnectionRetry"); //$NON-NLS-1$
    }

    public int getXmlWaitTime()
    {
        return getInt("jmsConnectionWaitTime"); //$NON-NLS-1$
    }

    /**
     * <p>
     * Method to return the string representation of the table mapping from the source to the target.
     * 
     * @return the string representation of the table mapping from the source to the target.
     */
    @Override
    public String toString()
    {
        String sourceTableName = getSourceTableName();
        String targetTableName = null;

        // A null source or target name falls back to the unknown-external label.
        if (sourceTableName == null)
            sourceTableName = Messages.UNKNOWN_EXTERNAL;

        // A non-empty XML destination name replaces the target table name; the DataStage and
        // subscription labels below can still override it.
        targetTableName = getXmlDestinationName();
        if (targetTableName == null || targetTableName.length() == 0)
        {

            targetTableName = getTargetTableName();
            if (targetTableName == null)
                targetTableName = Messages.UNKNOWN_EXTERNAL;

        }

        if (isDataStageMapping())
        {
            if (isDataStageCloudantMapping()) // Cloudant mappings are shown as Bluemix
            {
                targetTableName = Messages.ASSIGNMENT_TYPE_BLUEMIX;
            }
            else if (isDataStageHadoopLocalHDFSMapping() || isDataStageHadoopWebHDFSMapping()) // Hadoop mappings are Datastage mappings to a Hadoop target
            {
                targetTableName = Messages.ASSIGNMENT_TYPE_HADOOP;
            }
            else
            {
                targetTableName = Messages.ASSIGNMENT_TYPE_DATASTAGE;
            }
        }

        // The subscription kind is checked after the DataStage test and overrides it, so an event
        // publisher, Confluent or Kafka label wins even for a DataStage mapping.
        // getMappingToString uses the opposite order.
        Subscription sub = getSubscription();
        if (sub.isEventPublisher())
            targetTableName = Messages.ASSIGNMENT_TYPE_CLASSIC_TARGET_QUEUE;
        else if (sub.isConfluent()) targetTableName = Messages.ASSIGNMENT_TYPE_STANDARD_AVRO_JSON;
        else if (sub.isKafkaTarget()) targetTableName = Messages.ASSIGNMENT_TARGET_KAFKA;

        return sourceTableName + " - " + targetTableName; //$NON-NLS-1$
    }

    /**
     * Returns the mapping of the table in string format.
     * 
     * @return the mapping of the table in string format
     */
    public String getMappingToString()
    {
        String sourceTableName = getFullSourceTableName();
        String targetTableName = null;

        // getFullSourceTableName returns an empty string when the source table is null, and that
        // is what sends this to the published name.
        if (sourceTableName == null || sourceTableName.length() == 0)
        {
            sourceTableName = getFullPublishedTableName();
        }
        if (sourceTableName == null)
        {
            sourceTableName = Messages.UNKNOWN_EXTERNAL;
        }
        targetTableName = getXmlDestinationName();

        if (targetTableName == null || targetTableName.length() == 0)
        {

            // For Kafka subscriptions this returns the Kafka label, so the empty-name fallback
            // below is not reached.
            targetTableName = getFullTargetTableName();
            if (targetTableName == null || targetTableName.length() == 0)
            {
                int assignmentType = getAssignmentType();

                // Assignment type 1 with no target name is shown as unmapped; any other type is
                // shown as unknown.
                if (assignmentType == ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED)
                    targetTableName = Messages.TABLE_MAPPING_UNMAPPED;
                else
                    targetTableName = Messages.UNKNOWN_EXTERNAL;
            }
        }

        Subscription sub = getSubscription();

        // Here DataStage labels take precedence over the subscription kind, the reverse of
        // toString, so the two methods can disagree for the same mapping.
        if (isDataStageMapping())
        {
            if (isDataStageCloudantMapping()) // Cloudant mappings are shown as Bluemix
            {
                targetTableName = Messages.ASSIGNMENT_TYPE_BLUEMIX;
            }
            else if (isDataStageHadoopLocalHDFSMapping() || isDataStageHadoopWebHDFSMapping()) // Hadoop mappings are Datastage mappings to a Hadoop target
            {
                targetTableName = Messages.ASSIGNMENT_TYPE_HADOOP;
            }
            else
            {
                targetTableName = Messages.ASSIGNMENT_TYPE_DATASTAGE;
            }

        }
        else if (sub.isEventPublisher())
        {
            targetTableName = Messages.ASSIGNMENT_TYPE_CLASSIC_TARGET_QUEUE;
        }
        else if (sub.isConfluent())
        {
            targetTableName = Messages.ASSIGNMENT_TYPE_STANDARD_AVRO_JSON;
        }
        else if (sub.isKafkaTarget())
        {
            targetTableName = Messages.ASSIGNMENT_TARGET_KAFKA;
        }

        return sourceTableName + " - " + targetTableName; //$NON-NLS-1$
    }

    /**
     * Returns a boolean flag indicating it's ready to be displayed or edited
     */
    public boolean isReady()
    {
        // Branches are tried in order: no source datastore, no target datastore, XML-only
        // assignment, event publisher, Confluent or Kafka subscriptions, then the full case. A
        // list not named in the chosen branch may still be unloaded when this returns true.
        boolean ready = false;
        Subscription subscription = getSubscription();

        // State 2 means the list has been loaded
        if (subscription.getSourceDataStore() == null) // no source datastore
        {
            if (isAssigned()) // has assignment
            {
                // getUserExit() returns an empty map rather than null when the user-exit list is
                // missing or has other than one entry, so readiness then rests on the list states.
                // The call may also report an error through the UI reporter each time readiness is
                // checked.
                if (publishedColumnList.getState() == ModelObject.READY && targetColumnList.getState() == ModelObject.READY && columnMappingList.getState() == ModelObject.READY && memberList.getState() == ModelObject.READY && getUserExit() != null)
                {
                    ready = true;
                }
            }
            else if (isXmlAssigned())
            {
                // An XML assignment without a table assignment needs only the published columns.
                if (publishedColumnList.getState() == ModelObject.READY)
                {
                    ready = true;
                }
            }
            else
            // no assignment
                ready = true;
        }
        else if (subscription.getTargetDataStore() == null) // no target datastore
        {
            // With no target datastore, only the source columns must be loaded.
            if (sourceColumnList.getState() == ModelObject.READY)
            {
                ready = true;
            }

        }
        else if (!isAssigned() && isXmlAssigned())
        {
            // An XML-only assignment needs source and published columns, but no target columns,
            // column mappings or members.
            if (sourceColumnList.getState() == ModelObject.READY && publishedColumnList.getState() == ModelObject.READY)
            {
                ready = true;
            }
        }
        else if (subscription.isEventPublisher() || subscription.isConfluent() || subscription.isKafkaTarget())
        {
            // These subscription kinds need only source columns and members; published and target
            // columns are not waited for.
            if (sourceColumnList.getState() == ModelObject.READY && memberList.getState() == ModelObject.READY)
                ready = true;
        }
        else
        // both datastores present, not an event, Confluent or Kafka subscription
        {
            if (sourceColumnList.getState() == ModelObject.READY && publishedColumnList.getState() == ModelObject.READY && targetColumnList.getState() == ModelObject.READY && columnMappingList.getState() == ModelObject.READY
                    && memberList.getState() == ModelObject.READY && getUserExit() != null)
            {
                ready = true;
            }
        }

        return ready;
    }

    public boolean isMirrorActive()
    {
        boolean isMirrorActive = false;

        int replicationStatus = getReplicationStatus();
        // status 5 counts as active (2) when at least one member is active
        if (replicationStatus == 5 && isAtLeastOneMemberActive())
        {
            replicationStatus = 2;
        }

        // Only replication method 1 can be active, and only with status 2 or 3 after the promotion
        // above. For example, method 1 with status 5 and one member at status 2 is active, but
        // method 1 with status 5 and no members stays at 5 and is not.
        if (getReplicationMethod() == 1 && (replicationStatus == 2 || replicationStatus == 3))
        {
            isMirrorActive = true;
        }

        return isMirrorActive;
    }

    public boolean isMessageDestinationMappingOnly()
    {
        boolean result = false;

        DataStore targetDataStore = getSubscription().getTargetDataStore();

        // True only for a TSES target with no table assignment and an XML document definition
        // present. Without a target datastore it is false.
        if (targetDataStore != null && targetDataStore.isTSES() && !isAssigned() && get("xmlDocumentDefinition") != null) //$NON-NLS-1$
        {
            result = true;
        }

        return result;
    }

    public boolean isDataStageMapping()
    {
        boolean result = false;

        String targetTableName = getTargetTableName();
        DataStore targetDatastore = getSubscription().getTargetDataStore();
        // Both a target table name and a target datastore are needed. The datastore maps the table
        // name to a type, and types 0 through 4 all count as DataStage.
        if (targetTableName != null && targetDatastore != null)
        {
            int type = targetDatastore.getDataStageAssignmentType(targetTableName);
            result = type == 0 || type == 1 || type == 2 || type == 4
                    || type == 3;
        }

        return result;
    }

    public boolean isDataStageFlatFileMapping()
    {
        return getBoolean("isAssignedFlatFile"); //$NON-NLS-1$
    }

    public boolean isDataStageDirectConnectMapping()
    {
        return getBoolean("isAssignedDirectConnect"); //$NON-NLS-1$
    }

    public boolean isDataStageHadoopLocalHDFSMapping()
    {
        return getBoolean("isAssignedHadoop"); //$NON-NLS-1$
    }

    public boolean isDataStageHadoopWebHDFSMapping()
    {
        return getBoolean("isAssignedHadoopWebHDFS"); //$NON-NLS-1$
    }

    public boolean isDataStageCloudantMapping()
    {
        return getBoolean("isAssignedCloudant"); //$NON-NLS-1$
    }

    /**
     * Returns true if this table mapping has xml message name attr, false otherwise.
     * 
     * @return returns true if this table mapping has xml message name attr, false otherwise.
     */
    public boolean isXmlAssigned()
    {
        boolean xmlAssigned = false;

        String messageName = getXmlMessageName();

        if (messageName != null && messageName.length() > 0)
        {
            xmlAssigned = true;
        }

        return xmlAssigned;
    }

    /**
     * Returns the XmlDefinitionDocument object.
     * 
     * @return the XmlDefinitionDocument object
     */
    public XmlDefinitionDocument getXmlDefinitionDocument()
    {
        return (XmlDefinitionDocument) get("xmlDocumentDefinition"); //$NON-NLS-1$
    }

    private boolean isAtLeastOneMemberActive()
    {
        ArrayList tableMembers = getMemberList().getItems();

        boolean isMirrorStatus = false;

        // Stops at the first member with status 2. An empty member list gives false, so status 5
        // is then never promoted.
        for (int i = 0; i < tableMembers.size(); i++)
        {
            TableMember tableMember = (TableMember) tableMembers.get(i);
            int nextRepStatus = tableMember.getReplicationStatus();
            if (nextRepStatus == 2)
            {
                isMirrorStatus = true;
                break;
            }

        }
        return isMirrorStatus;
    }

    public boolean isTableMappingSimilar(TableMapping comparison)
    {
        boolean similar = false;
        String comparisonSourceTableName = comparison.getFullSourceTableName();
        // For Kafka subscriptions this is the Kafka label, so two Kafka mappings are compared on
        // source names only.
        String comparisonTargetTableName = comparison.getFullTargetTableName();

        // The comparison is case-insensitive on the full dotted names; for example "DB.U.T" and
        // "db.u.t" are similar.
        if (getFullSourceTableName().equalsIgnoreCase(comparisonSourceTableName) && getFullTargetTableName().equalsIgnoreCase(comparisonTargetTableName))
        {
            // When neither side has a source table, both full names are empty and would match
            // trivially, so the published names decide instead.
            if (getFullSourceTableName().length() == 0 && comparisonSourceTableName.length() == 0)
            {
                if (getFullPublishedTableName().equalsIgnoreCase(comparison.getFullPublishedTableName()))
                {
                    similar = true;
                }
            }
            else
            {
                similar = true;
            }
        }

        return similar;
    }

    /**
     * Sets the model state for the table mapping and its columns to empty.
     */
    public void resetModelState()
    {
        // Items stay in their lists; only their states and the list states go back to 0, members
        // included.
        ArrayList list = sourceColumnList.getItems();
        SourceColumn srccolumn;
        int cnt = list.size();
        for (int i = 0; i < cnt; i++)
        {
            srccolumn = (SourceColumn) list.get(i);
            srccolumn.setState(ModelObject.UNINITIALIZED);
        }
        sourceColumnList.setState(ModelObject.UNINITIALIZED);

        list = targetColumnList.getItems();
        cnt = list.size();
        TargetColumn tgtcolumn;
        for (int i = 0; i < cnt; i++)
        {
            tgtcolumn = (TargetColumn) list.get(i);
            tgtcolumn.setState(ModelObject.UNINITIALIZED);
        }
        targetColumnList.setState(ModelObject.UNINITIALIZED);

        list = publishedColumnList.getItems();
        cnt = list.size();
        PublishedColumn pubcolumn;
        for (int i = 0; i < cnt; i++)
        {
            pubcolumn = (PublishedColumn) list.get(i);
            pubcolumn.setState(ModelObject.UNINITIALIZED);
        }
        publishedColumnList.setState(ModelObject.UNINITIALIZED);

        list = columnMappingList.getItems();
        cnt = list.size();
        ColumnMapping colMapping;
        for (int i = 0; i < cnt; i++)
        {
            colMapping = (ColumnMapping) list.get(i);
            colMapping.setState(ModelObject.UNINITIALIZED);
        }
        columnMappingList.setState(ModelObject.UNINITIALIZED);

        // Reset the member list as well
        list = memberList.getItems();
        cnt = list.size();
        TableMember member;
        for (int i = 0; i < cnt; i++)
        {
            member = (TableMember) list.get(i);
            member.setState(ModelObject.UNINITIALIZED);
        }

        memberList.setState(ModelObject.UNINITIALIZED);

        // Clear the entire property
        PropertyMap map = getProperties();
        // Clearing the property map empties every attribute the getters of this class read.
        if (map != null)
            map.clear();
    }

    /**
     * Resets the Table Mapping Details (deletes everything under the nodes)
     */
    public void resetMappingDetail()
    {
        // Unlike resetModelState, this removes the items from the source, target, published and
        // column mapping lists. It leaves the member list and the properties as they are.
        ArrayList list = sourceColumnList.getItems();
        SourceColumn srccolumn;
        int cnt = list.size();
        for (int i = 0; i < cnt; i++)
        {
            srccolumn = (SourceColumn) list.get(i);
            srccolumn.setState(ModelObject.UNINITIALIZED);
            srccolumn = null;
        }
        sourceColumnList.setState(ModelObject.UNINITIALIZED);
        sourceColumnList.clear();

        list = targetColumnList.getItems();
        cnt = list.size();
        TargetColumn tgtcolumn;
        for (int i = 0; i < cnt; i++)
        {
            tgtcolumn = (TargetColumn) list.get(i);
            tgtcolumn.setState(ModelObject.UNINITIALIZED);
            tgtcolumn = null;
        }
        targetColumnList.setState(ModelObject.UNINITIALIZED);
        targetColumnList.clear();

        list = publishedColumnList.getItems();
        cnt = list.size();
        PublishedColumn pubcolumn;
        for (int i = 0; i < cnt; i++)
        {
            pubcolumn = (PublishedColumn) list.get(i);
            pubcolumn.setState(ModelObject.UNINITIALIZED);
            pubcolumn = null;
        }
        publishedColumnList.setState(ModelObject.UNINITIALIZED);
        publishedColumnList.clear();

        list = columnMappingList.getItems();
        cnt = list.size();
        ColumnMapping colMapping;
        for (int i = 0; i < cnt; i++)
        {
            colMapping = (ColumnMapping) list.get(i);
            colMapping.setState(ModelObject.UNINITIALIZED);
            colMapping = null;
        }
        columnMappingList.setState(ModelObject.UNINITIALIZED);
        columnMappingList.clear();
    }

    @Override
    public void setState(int state)
    {
        super.setState(state);
    }

    public String getPartitionRefreshSourceSQL()
    {
        return getString("partitionRefreshSourceSQL"); //$NON-NLS-1$
    }

    public String getPartitionRefreshTargetSQL()
    {
        return getString("partitionRefreshTargetSQL"); //$NON-NLS-1$
    }

    /**
     * Returns a boolean flag indicating if the partitionRefreshEnableSQL attribute has been set
     * 
     * @return a boolean value indicating if the partitionRefreshEnableSQL has been set
     */
    public boolean isPartitionRefreshSQLEnabled()
    {
        byte enabled = getByte("partitionRefreshEnableSQL"); //$NON-NLS-1$

        // As with truncate refresh, only the byte value 1 counts as enabled.
        if (enabled == 1)
            return true;
        else
            return false;
    }

    /** 
     * Returns a boolean flag indicating if the sourceEncodingMBCS65 attribute is present and set
     * 
     * @return value of the sourceEncodingMBCS65 attribute, or false if it is absent
     */
    public boolean isSourceMBCSEncoding65()
    {
        boolean value = false;

        // The key is checked first, so an absent attribute yields false without being read.
        if (getProperties().containsKey("sourceEncodingMBCS65")) //$NON-NLS-1$
        {
            value = getBoolean("sourceEncodingMBCS65"); //$NON-NLS-1$
        }

        return value;
    }

    /** 
     * Returns a boolean flag indicating if the targetEncodingMBCS65 attribute is present and set
     * 
     * @return value of the targetEncodingMBCS65 attribute, or false if it is absent
     */
    public boolean isTargetMBCSEncoding65()
    {
        boolean value = false;

        if (getProperties().containsKey("targetEncodingMBCS65")) //$NON-NLS-1$
        {
            value = getBoolean("targetEncodingMBCS65"); //$NON-NLS-1$
        }

        return value;
    }

    public void clearStatisticsData()
    {
        // statistic data is created lazily, so it may not exist yet
        if (sourceStatisticData != null)
            sourceStatisticData.clearData();
        if (targetStatisticData != null)
            targetStatisticData.clearData();
        // Both collection times are reset, but the collecting flags keep their values.
        timeCollectionStarted = null;
        timeCollectionStopped = null;
    }

    // This is used to retrieve sourceStatisticsData and targetStatisticsData for collection in the table mapping
    public StatisticData getStatisticData(String setName)
    {
        if ("sourcePerformance".equals(setName)) //$NON-NLS-1$
        {
            // The set is created on first request and registered in the root statistic map under
            // its correlator id, and later calls return the same instance. Any set name other than
            // the two shown returns null.
            if (sourceStatisticData == null)
            {
                sourceStatisticData = new PerformanceStatisticData();
                ModelRoot.getInstance().getStatisticDataMap().put(sourceStatisticData.getCorrelatorId(), sourceStatisticData);
            }
            return sourceStatisticData;
        }
        else if ("targetPerformance".equals(setName)) //$NON-NLS-1$
        {
            if (targetStatisticData == null)
            {
                targetStatisticData = new PerformanceStatisticData();
                ModelRoot.getInstance().getStatisticDataMap().put(targetStatisticData.getCorrelatorId(), targetStatisticData);
            }
            return targetStatisticData;
        }
        else
        {
            return null;
        }
    }

    // setters and getters for time collection started and stopped

    public void setCollectionStartTime(Date time)
    {
        timeCollectionStarted = time;
    }

    public Date getCollectionStartTime()
    {
        return timeCollectionStarted;
    }

    public void setCollectionStopTime(Date time)
    {
        timeCollectionStopped = time;
    }

    public Date getCollectionStopTime()
    {
        return timeCollectionStopped;
    }

    public boolean isCollectingSourceStats()
    {
        return collectingSourceStats;
    }

    public void setCollectingSourceStats(boolean collectingSourceStats)
    {
        this.collectingSourceStats = collectingSourceStats;
    }

    public boolean isCollectingTargetStats()
    {
        return collectingTargetStats;
    }

    public void setCollectingTargetStats(boolean collectingTargetStats)
    {
        this.collectingTargetStats = collectingTargetStats;
    }

    public boolean isOpened()
    {
        return opened;
    }

    public void setOpened(boolean opened)
    {
        this.opened = opened;
    }
    

    /*
     * Get Kafka target key columns
     */
    public PropertyMap[] getKafkaTargetKeyColumns()
    {
        return (PropertyMap[]) get ("kafkaKeyColumnList"); //$NON-NLS-1$
    }

}
