package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.target.publication.LatencyInfo;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes TS_Sources rows and builds Sources objects from them. Some methods commit the
 * model and others leave that to the caller; each one notes which.
 */
public class SourcesDM
{
    public void delete(MetadataModel metadataModel, int srcID)
    {
        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        tsSourcesModel.deleteByKey(srcID);
    }

    public void insert(MetadataModel metadataModel, String name, String desc, String serialNum, String dbType, String targetDbName)
    {
        SystemParamDM aSystemParamDM = new SystemParamDM();
        // The new ID comes from NEXTSRCID, which is read and advanced under the metadata lock
        // before this row is built.
        int nextID = aSystemParamDM.saveNextSourceID(metadataModel);

        TsSources row = new TsSources();
        row.setSrcid(nextID);
        row.setSrcsysid(name);
        row.setSrcsysdesc(desc);
        row.setSerialnum(serialNum);
        row.setSrcsystype(dbType);
        // New sources start with both latency thresholds at 0, latency checking off ('N'), an
        // empty exit routine and parameter, and no temporal type or fast-apply strategy.
        row.setProbthresh(0);
        row.setWarnthresh(0);
        row.setLatencyind(String.valueOf('N'));
        row.setExitroutine("");
        row.setExitparameter("");
        row.setTemporaltype(TsSources.Temporaltype.NOT_SPECIFIED);

        String customerDatabaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        // The target database name column always receives a string; with no current customer
        // database it is empty.
        if(customerDatabaseName == null)
        {
            customerDatabaseName = "";
        }

        row.setTargetdbname(customerDatabaseName);
        row.setFastapplystrategy(TsSources.Fastapplystrategy.NO_STRATEGY);

        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        tsSourcesModel.insert(row);
    }

    /**
     * Returns null when no row has srcID; the model is committed in both cases.
     */
    public Sources load(MetadataModel metadataModel, int srcID) throws CdcConfigurationException
    {
        TsSourcesModel tsSourceTbl = metadataModel.getTsSourcesModel();
        TsSources tsSources = tsSourceTbl.queryByKey(srcID);

        Sources aSources = null;
        if(null != tsSources)
        { // there should be only one
            aSources = new Sources();
            // Set the variables from the query
            aSources.setSrcID(srcID);
            aSources.setSrcSysDesc(tsSources.getSrcsysdesc());
            aSources.setSerialNum(tsSources.getSerialnum());
            aSources.setSrcSysType(tsSources.getSrcsystype());
            aSources.setApplyType(tsSources.getCallbacktype());
            aSources.setExitRoutine(tsSources.getExitroutine());
            aSources.setExitParameter(tsSources.getExitparameter());
            aSources.setSrcSysID(tsSources.getSrcsysid());
            aSources.setTemporalType(tsSources.getTemporaltype());
            aSources.setTargetdbname(tsSources.getTargetdbname());

            // Load in the threshold value for this source, if it exists
            TsDsConnectionInfoModel tsDsTbl = metadataModel.getTsDsConnectionInfoModel();
            // Connection info is keyed by the source system ID, not the numeric ID. Without a row,
            // the DataSelector threshold and truncation fields keep their Sources defaults.
            TsDsConnectionInfo dsInfo = tsDsTbl.queryBySrcSysId(tsSources.getSrcsysid());

            if(null != dsInfo)
            {
                aSources.setDsThreshRows(dsInfo.getThresholdRows());
                aSources.setDsThreshSeconds(dsInfo.getThresholdSeconds());
                aSources.setDsTruncClobChars(dsInfo.getTruncateClob());
                aSources.setDsTruncBlobBytes(dsInfo.getTruncateBlob());
                aSources.setDsRecordCount(dsInfo.getRecordCount());
            }

            /*
             * Set the subscription state for when the source is created, for example:
             * <ul><li>MANUAL_MBCS: The Source is using Manual Multi-Byte Character mapping
             * <li>MBCS_AUTOMAPPING: The Source is using Automatic Multi-Byte Character mapping
             * </ul>
             */
            calculateSubscriptionState(metadataModel, aSources);

        }
        // Unlike the srcSysID overload, this overload commits the model, even when nothing was
        // found.
        metadataModel.commit();
        return aSources;
    }

    /**
     * Set the subscription state for when the source is created, for example:
     * <ul><li>MANUAL_MBCS: The Source is using Manual Multi-Byte Character mapping
     * <li>MBCS_AUTOMAPPING: The Source is using Automatic Multi-Byte Character mapping
     * </ul>
     */
    private void calculateSubscriptionState(MetadataModel metadataModel, Sources tsSources)
    {
        // A single table with MBCS automapping OFF makes the whole source MANUAL_MBCS. A source
        // with no tables, or none set to OFF, is MBCS_AUTOMAPPING.
        List<TsSrcTables> srcTables = metadataModel.getTsSrcTablesModel().queryBySrcId(tsSources.getSrcID());

        SubscriptionState state = SubscriptionState.MBCS_AUTOMAPPING;
        for(TsSrcTables srcTable : srcTables)
        {
            if(MbcsAutoMapping.fromByteValue((byte) srcTable.getMbcsAutomappingOn()) == MbcsAutoMapping.OFF)
            {
                state = SubscriptionState.MANUAL_MBCS;
                break;
            }
        }
        tsSources.setSubscriptionState(state);
    }

    /**
     * Get the Source Object defined by the SrcSysId
     *
     * @param srcSysID Used in querying the TS_Sources table.
     * @return Returns a Source Object corresponding to the given SourceId
     */
    public Sources load(MetadataModel metadataModel, String srcSysID)
    {
        // Returns null when srcSysID matches no row, and does not commit.
        TsSourcesModel tsSourceTbl = metadataModel.getTsSourcesModel();
        TsSources tsSources = tsSourceTbl.queryBySrcSysId(srcSysID);

        Sources aSources = null;
        if(null != tsSources)
        { // there should be only one
            aSources = new Sources();
            // Set the variables from the query
            aSources.setSrcID(tsSources.getSrcid());
            aSources.setSrcSysDesc(tsSources.getSrcsysdesc());
            aSources.setSerialNum(tsSources.getSerialnum());
            aSources.setSrcSysType(tsSources.getSrcsystype());
            aSources.setApplyType(tsSources.getCallbacktype());
            aSources.setExitRoutine(tsSources.getExitroutine());
            aSources.setExitParameter(tsSources.getExitparameter());
            aSources.setTemporalType(tsSources.getTemporaltype());
            aSources.setTargetdbname(tsSources.getTargetdbname());
            aSources.setSrcSysID(srcSysID);

            // Load in the DataSelector threshold values for this source, if it exists
            TsDsConnectionInfoModel tsDsTbl = metadataModel.getTsDsConnectionInfoModel();
            TsDsConnectionInfo dsInfo = tsDsTbl.queryBySrcSysId(srcSysID);

            if(null != dsInfo)
            {
                aSources.setDsThreshRows(dsInfo.getThresholdRows());
                aSources.setDsThreshSeconds(dsInfo.getThresholdSeconds());
                aSources.setDsTruncClobChars(dsInfo.getTruncateClob());
                aSources.setDsTruncBlobBytes(dsInfo.getTruncateBlob());
                aSources.setDsRecordCount(dsInfo.getRecordCount());
            }

            /*
             * Set the subscription state for when the source is created, for example:
             * <ul><li>MANUAL_MBCS: The Source is using Manual Multi-Byte Character mapping
             * <li>MBCS_AUTOMAPPING: The Source is using Automatic Multi-Byte Character mapping
             * </ul>
             */
            calculateSubscriptionState(metadataModel, aSources);

            /*
             * For DB2, calculate the following properties for the table set:
             * <p>- Contains Column-organized tables
             * <p>- Contains Replication Maintained Materialized Query Tables (RMMQTs)
             */
            if(TransformationServerProduct.isUDB() && TsUdbEnvironment.isDb2Udb105AndUp())
            {
                // These properties are computed only for UDB when
                // TsUdbEnvironment.isDb2Udb105AndUp holds; elsewhere both flags keep their
                // defaults.
                calculateDb2SubscriptionProperties(metadataModel, aSources);
            }
        }

        return aSources;
    }

    /**
     * Set the DB2 specific properties that describe the table set, those properties are:
     * <p>- Contains Column-organized tables
     * <p>- Contains Replication Maintained Materialized Query Tables (RMMQTs)
     *
     */
    private void calculateDb2SubscriptionProperties(MetadataModel metadataModel, Sources tsSources)
    {
        List<TsSrcTables> srcTables = metadataModel.getTsSrcTablesModel().queryBySrcId(tsSources.getSrcID());

        /*
         * Go through the source tables and check if the source tables contains any column-organized or RMMQTs.
         */
        if(srcTables != null)
        {
            boolean hasColumnOrganizedTables = false;
            boolean hasRMMQT = false;

            // The label lets the innermost check leave both loops once both properties are found,
            // since further tables cannot change either result.
            srcTableIterator:
            for(TsSrcTables srcTable : srcTables)
            {
                ArrayList<TsAssignment> assignments = metadataModel.getTsAssignmentModel().queryBySrcTableId(srcTable.getSrctableid());
                if(assignments != null)
                {
                    for(TsAssignment assignment : assignments)
                    {
                        TsTables tsTable = metadataModel.getTsTablesModel().queryByTableId(assignment.getTgttableid());
                        // The local flags make sure each property is set and traced only for the
                        // first matching target table.
                        if(!hasColumnOrganizedTables && (tsTable.getOrganization() == TsTables.Organization.COLUMN))
                        {
                            hasColumnOrganizedTables = true;
                            tsSources.setContainsColumnOrganizedTables(true);
                            Trace.traceAlways("Source ID '" + tsSources.getSrcSysID() + "' contains at least one column organized table. First table detected as "
                                    + "column organized is: " + tsTable.getSchemaname() + '.' + tsTable.getTablename());
                        }

                        if(!hasRMMQT && tsTable.getProperty().isRMMQT())
                        {
                            hasRMMQT = true;
                            tsSources.setContainsReplicationMaintainedMQT(true);
                            Trace.traceAlways("Source ID '" + tsSources.getSrcSysID() + "' contains at least one Replication Maintained Materialized Query Table "
                                    + "(RMMQT). First table detected as RMMQT is: " + tsTable.getSchemaname() + '.' + tsTable.getTablename());
                        }

                        if(tsSources.containsColumnOrganizedTables() && tsSources.containsReplicationMaintainedMQT())
                        {
                            break srcTableIterator;
                        }
                    }
                }
            }
        }

        /*
         * Add a trace message that can help diagnose if a given table set does not contain column-organized tables or RMMQTs.
         */
        if(!tsSources.containsColumnOrganizedTables())
        {
            // These traces run whenever a property stays false, including when the source has no
            // tables or no assignments.
            Trace.traceAlways("No column organized tables identified as part of table mappings for source id '" + tsSources.getSrcSysID() + "'");
        }

        if(!tsSources.containsReplicationMaintainedMQT())
        {
            Trace.traceAlways("No Replication Maintained Materialized Query Table (RMMQT) identified as part of table mappings for " + "source id '"
                    + tsSources.getSrcSysID() + "'");
        }
    }

    /**
     * Retrieve the threshold set for latency.
     *
     * @param srcSysID Used to query a row from TS_Sources
     * @return Returns LatencyInfo Object representing the row queried by srcSysID
     * @throws CdcConfigurationException
     */
    public LatencyInfo loadThreshold(MetadataModel metadataModel, String srcSysID) throws CdcConfigurationException
    {
        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        TsSources row = tsSourcesModel.queryBySrcSysId(srcSysID);

        // Thresholds are stored in minutes.
        // Convert here to seconds before returning the value
        if(row != null)
        {
            // Current column LatencyInd is a boolean (treat as string value), the value will be either 'Y' or 'N' if 'Y' --> true
            boolean enabled = 'Y' == row.getLatencyind().charAt(0);
            // Thresholds are stored in minutes, so a warning of 5 and a problem threshold of 15
            // become 300 and 900 seconds. Only a leading 'Y' enables latency checking.
            return new LatencyInfo(row.getWarnthresh() * 60, row.getProbthresh() * 60, enabled);
        }
        else
        {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourcesDM_NoRecordsFound));
        }
    }

    /**
     * Loads in the temporal information for a source
     */
    public TsSources.Temporaltype loadTemporalInfo(MetadataModel metadataModel, String srcSysID) throws CdcConfigurationException
    {
        // Throws rather than returning null when srcSysID is unknown.
        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        TsSources row = tsSourcesModel.queryBySrcSysId(srcSysID);

        // Temporal information is stored in the temporal type column of the sources table
        if(row != null)
        {
            return row.getTemporaltype();
        }
        else
        {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourcesDM_NoRecordsFound));
        }
    }

    /**
     * Retrieve the dataselector target db name, for the current apply engine
     *
     * @param srcSysID Used to query a row from TS_Sources
     * @return targetDbName The target database name
     * @throws CdcConfigurationException
     */
    public String getTargetDbName(MetadataModel metadataModel, String srcSysID) throws CdcConfigurationException
    {
        // Throws rather than returning null when srcSysID is unknown; rows written by insert may
        // hold an empty name.
        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        TsSources row = tsSourcesModel.queryBySrcSysId(srcSysID);
        if(row != null)
        {
            return row.getTargetdbname();
        }
        else
        {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.SourcesDM_NoRecordsFound));
        }
    }

    /**
     * Renames the source system ID and replaces its description. When no row matches, nothing
     * changes, and nothing is committed here.
     */
    public void update(MetadataModel metadataModel, String oldString, String newString, String newDescription)
    {
        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        TsSources row = tsSourcesModel.queryBySrcSysId(oldString);

        if(row != null)
        {
            row.setSrcsysid(newString);
            row.setSrcsysdesc(newDescription);
            tsSourcesModel.update(row);
        }
    }

    /**
     * Saves the temporal information for a subscription to the metadata.
     */
    public void update(MetadataModel metadataModel, String srcSysId, TsSources.Temporaltype temporalType)
    {

        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        TsSources row = tsSourcesModel.queryBySrcSysId(srcSysId);

        if(row != null)
        {

            // Unlike the rename overload, this one commits at once, but only when the row exists.
            row.setTemporaltype(temporalType);
            tsSourcesModel.update(row);
            metadataModel.commit();
        }
    }

    /**
     * Update the exit routine column of the TS_Sources table to the name of the UE routine associated with the source table.
     * <p>
     * Get the UE routine from the TS_UserExits table. Since there is just one UE routine per source, it is sufficient to get any one
     * of the UE routines from the set of UE routines for the source to get the name of the UE routine.
     *
     * @param srcId
     */
    public void updateDSUE(MetadataModel metadataModel, int srcId)
    {
        // The routine is found before the source row is touched, so a source without any user exit
        // raises MetadataPbException and leaves TS_Sources unchanged.
        String exitRoutine = findUserExitRoutine(metadataModel, srcId);

        if(exitRoutine == null)
        {
            // No entry in the TS_UserExits table for the source
            throw new MetadataPbException(new LocalizableString(ResourceKey.SourcesDM_UnknownTSDSConnectionMethod));
        }

        TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
        TsSources tsSources = tsSourcesModel.queryByKey(srcId);

        // The source row for srcId must exist at this point.
        Necessity.necessity(tsSources != null);

        tsSources.setExitroutine(exitRoutine);
        tsSourcesModel.update(tsSources);
        // The caller is responsible for saving the metadata
    }

    /**
     * Search through the source tables associated with a source and find the user exit field from
     * any of the source tables.
     *
     * @param srcId source id
     * @return the name of the exit routine field from any of the user exits associated with any of the source tables. If none found, then null.
     */
    private String findUserExitRoutine(MetadataModel metadataModel, int srcId)
    {
        // Returns the first non-empty exit routine in query order; entries with an empty routine
        // are skipped.
        for(TsSrcTables tab : metadataModel.getTsSrcTablesModel().queryBySrcId(srcId))
        {
            for(TsUserExits userExit : metadataModel.getTsUserExitsModel().queryBySrcTableId(tab.getSrctableid()))
            {
                if(userExit.getExitroutine().length() > 0)
                {
                    return userExit.getExitroutine();
                }
            }
        }
        return null;
    }
}
