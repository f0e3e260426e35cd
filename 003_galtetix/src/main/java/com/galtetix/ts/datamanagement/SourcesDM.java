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
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Data Model for the TS_SOURCES Table. Note that this is only a very partial
 * implementation.
 * </p>
 */
public class SourcesDM
{
	/**
	 * Removes only the TS_SOURCES row. Nothing here touches rows in other tables that refer to
	 * this source, and nothing commits.
	 */
	public void delete(MetadataModel metadataModel, int srcID)
	{
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		tsSourcesModel.deleteByKey(srcID);
	}

	public void insert(MetadataModel metadataModel, String name, String desc,
					   String serialNum, String dbType, String targetDbName)
	{
		// retrieve the system params data from java GUI data model layer
		SystemParamDM aSystemParamDM = new SystemParamDM();
		// Source IDs come from SystemParamDM, not from TS_SOURCES, so the ID is obtained before
		// the row is built.
		int nextID = aSystemParamDM.saveNextSourceID(metadataModel);

		// populate a tsSource row with the given data
		TsSources row = new TsSources();
		row.setSrcid(nextID);
		row.setSrcsysid(name);
		row.setSrcsysdesc(desc);
		row.setSerialnum(serialNum);
		row.setSrcsystype(dbType);

		// set some default values
		row.setProbthresh(0);
		row.setWarnthresh(0);

		// Inserts with the latency flag off. loadThreshold treats only a leading 'Y' as enabled.
		row.setLatencyind(String.valueOf('N'));
		row.setExitroutine("");
		row.setExitparameter("");
		row.setTemporaltype(TsSources.Temporaltype.NOT_SPECIFIED);

		// Set the target database name
		String customerDatabaseName = MetadataManager.getMetadataManager()
				.getCurrentCustomerDatabaseName();

		// default target database name to blank
		if (customerDatabaseName == null)
		{
			// Stores blank rather than null, so getTargetDbName returns "" for a source created
			// without a current customer database.
			customerDatabaseName = "";
		}

		// The value comes from the MetadataManager, not from the targetDbName argument.
		row.setTargetdbname(customerDatabaseName);
		row.setFastapplystrategy(TsSources.Fastapplystrategy.NO_STRATEGY);

		// insert into TS_SOURCES table
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		tsSourcesModel.insert(row);
	}

	/**Loads all source log info from the TS_SOURCES Table.
	 */
	public Sources load(MetadataModel metadataModel, int srcID) throws CdcConfigurationException
	{
		// populate a page result set row with these source log info
		// Begin with the srcId
		TsSourcesModel tsSourceTbl = metadataModel.getTsSourcesModel();
		// Looks up by numeric key. The overload below looks up by srcsysid.
		TsSources tsSources = tsSourceTbl.queryByKey(srcID);
		Sources aSources = null;

		if (null != tsSources)
		{
			aSources = new Sources();

			aSources.setSrcID(srcID);

			// set the source log info to return from this resultset
			aSources.setSrcSysDesc(tsSources.getSrcsysdesc());
			aSources.setSerialNum(tsSources.getSerialnum());
			aSources.setSrcSysType(tsSources.getSrcsystype());
			aSources.setApplyType(tsSources.getCallbacktype());
			aSources.setExitRoutine(tsSources.getExitroutine());
			aSources.setExitParameter(tsSources.getExitparameter());

			// the srcsysid is actually ID against the source log table
			aSources.setSrcSysID(tsSources.getSrcsysid());
			aSources.setTemporalType(tsSources.getTemporaltype());
			aSources.setTargetdbname(tsSources.getTargetdbname());

			// retrieve the TS_DS_CONNECTION_INFO info by the SOURCE log Name
			// from TS_DS_CONNECTION_INFO Table
			// if it could be found, put all those info into the
			// tsSourceLogs_result
			TsDsConnectionInfoModel tsDsTbl = metadataModel.getTsDsConnectionInfoModel();
			// Connection info is keyed by srcsysid, not by srcID. If no row is found, the Ds
			// fields keep their Sources defaults.
			TsDsConnectionInfo dsInfo = tsDsTbl.queryBySrcSysId(tsSources.getSrcsysid());
			if (null != dsInfo)
			{
				aSources.setDsThreshRows(dsInfo.getThresholdRows());
				aSources.setDsThreshSeconds(dsInfo.getThresholdSeconds());
				aSources.setDsTruncClobChars(dsInfo.getTruncateClob());
				aSources.setDsTruncBlobBytes(dsInfo.getTruncateBlob());
				aSources.setDsRecordCount(dsInfo.getRecordCount());				
			}
			
			calculateSubscriptionState(metadataModel, aSources);
			
		}
		// commit and return the aSrcLog to the UI
		metadataModel.commit();

		// Returns null when no TS_SOURCES row has this key. The commit above still runs in that
		// case.
		return aSources;
	}
	
	/**
	 * A source with no tables, or with every table mapped automatically, reports MBCS_AUTOMAPPING.
	 * A single table whose flag decodes to OFF makes the whole source MANUAL_MBCS.
	 */
	private void calculateSubscriptionState(MetadataModel metadataModel, Sources tsSources)
	{
		List<TsSrcTables> srcTables = metadataModel.getTsSrcTablesModel().queryBySrcId(tsSources.getSrcID());
		SubscriptionState state = SubscriptionState.MBCS_AUTOMAPPING;
		for (Iterator iterator = srcTables.iterator(); iterator.hasNext();)
		{
			TsSrcTables srcTable = (TsSrcTables) iterator.next();
			if (MbcsAutoMapping.fromByteValue((byte) srcTable.getMbcsAutomappingOn()) == MbcsAutoMapping.OFF)
			{
				state = SubscriptionState.MANUAL_MBCS;
				break;
			}
		}
		tsSources.setSubscriptionState(state);
	}

	/**Load source log info from the TS_SOURCES Table based on srcSysID.
	 */
	public Sources load(MetadataModel metadataModel, String srcSysID)
	{
		// populate a page result set row with these source log info
		// Begin with the srcId
		TsSourcesModel tsSourceTbl = metadataModel.getTsSourcesModel();
		TsSources tsSources = tsSourceTbl.queryBySrcSysId(srcSysID);
		Sources aSources = null;

		if (null != tsSources)
		{
			aSources = new Sources();
			aSources.setSrcID(tsSources.getSrcid());
			
			// set the source log info to return from this resultset
			aSources.setSrcSysDesc(tsSources.getSrcsysdesc());
			aSources.setSerialNum(tsSources.getSerialnum());
			aSources.setSrcSysType(tsSources.getSrcsystype());
			aSources.setApplyType(tsSources.getCallbacktype());
			aSources.setExitRoutine(tsSources.getExitroutine());
			aSources.setExitParameter(tsSources.getExitparameter());
			aSources.setTemporalType(tsSources.getTemporaltype());
			aSources.setTargetdbname(tsSources.getTargetdbname());
			aSources.setSrcSysID(srcSysID);
			
			// retrieve the TS_DS_CONNECTION_INFO info by the SOURCE log Name
			// from TS_DS_CONNECTION_INFO Table
			// if it could be found, put all those info into the
			// tsSourceLogs_result
			TsDsConnectionInfoModel tsDsTbl = metadataModel
					.getTsDsConnectionInfoModel();
			TsDsConnectionInfo dsInfo = tsDsTbl
					.queryBySrcSysId(srcSysID);
			if (null != dsInfo)
			{
				aSources.setDsThreshRows(dsInfo.getThresholdRows());
				aSources.setDsThreshSeconds(dsInfo.getThresholdSeconds());
				aSources.setDsTruncClobChars(dsInfo.getTruncateClob());
				aSources.setDsTruncBlobBytes(dsInfo.getTruncateBlob());
				aSources.setDsRecordCount(dsInfo.getRecordCount());				
			}	
			
			calculateSubscriptionState(metadataModel, aSources);
			
			// The column-organized and RMMQT flags are computed only when both the isUDB and
			// isDb2Udb105AndUp checks hold. Otherwise they keep the Sources defaults.
			if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isDb2Udb105AndUp())
			{
				calculateDb2SubscriptionProperties(metadataModel, aSources);
			}
		}
		
		return aSources;
	}
	
	/**
	 * The flags are only ever set to true here, never cleared. Each loop stops once both are true.
	 * The trace lines after the loops report any flag still false.
	 */
	private void calculateDb2SubscriptionProperties(MetadataModel metadataModel, Sources tsSources)
	{
		List<TsSrcTables> srcTables = metadataModel.getTsSrcTablesModel().queryBySrcId(tsSources.getSrcID());
		
		// First work out if there are any column organized tables or Replication Maintained MQTs
		if (srcTables != null)
		{
			for (TsSrcTables srcTable : srcTables)
			{
				ArrayList<TsAssignment> assignments = metadataModel.getTsAssignmentModel()
				.queryBySrcTableId(srcTable.getSrctableid());								
				
				if (assignments != null)
				{
					for (Iterator assignmentIterator = assignments.iterator(); assignmentIterator.hasNext();)
					{
						TsAssignment assignment = (TsAssignment) assignmentIterator.next();
						TsTables tsTable = metadataModel.getTsTablesModel().queryByTableId(assignment.getTgttableid());

						if (tsTable.getOrganization() == TsTables.Organization.COLUMN)
						{
							tsSources.setContainsColumnOrganizedTables(true);
							Trace.traceAlways("Source ID '" + tsSources.getSrcSysID() + "' contains at least one column organized table. First table detected as column organized is: " 
									+ tsTable.getSchemaname() + "." + tsTable.getTablename());
						}
						
						if (tsTable.getProperty().isRMMQT())						
						{
							tsSources.setContainsReplicationMaintainedMQT(true);
							Trace.traceAlways("Source ID '" + tsSources.getSrcSysID() + "' contains at least one Replication Maintained Materialized Query Table (RMMQT). First table detected as RMMQT is: " 
									+ tsTable.getSchemaname() + "." + tsTable.getTablename());
						}
						
						// Stops scanning this table's assignments once both properties are known.
						// The same check on the outer loop ends the table scan.
						if (tsSources.containsColumnOrganizedTables() && tsSources.containsReplicationMaintainedMQT())
						{
							// Short circuit
							break;
						}
					}
				}
				
				if (tsSources.containsColumnOrganizedTables() && tsSources.containsReplicationMaintainedMQT())
				{
					// Short circuit
					break;
				}
			}
		}
		
		if (!tsSources.containsColumnOrganizedTables())
		{
			Trace.traceAlways("No column organized tables identified as part of table mappings for source id '" + tsSources.getSrcSysID() + "'");
		}
		
		if (!tsSources.containsReplicationMaintainedMQT())
		{
			Trace.traceAlways("No Replication Maintained Materialized Query Table (RMMQT) identified as part of table mappings for source id '" + tsSources.getSrcSysID() + "'");			
		}
	}

	/**
	 * Loads source latency from the TS_SOURCES table.
	 */
	public LatencyInfo loadThreshold(MetadataModel metadataModel, String srcSysID) throws CdcConfigurationException
	{
		// get the latency threshold info from TS_SOURCES table
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		TsSources row = tsSourcesModel.queryBySrcSysId(srcSysID);

		if (row != null)
		{
			// set LatencyInfo type object for a valid row
			boolean enabled = 'Y' == row.getLatencyind().charAt(0);
            // Stored thresholds are multiplied by 60. For example, a stored 5 gives 300.
            return new LatencyInfo((row.getWarnthresh() * 60), 
					(row.getProbthresh() * 60), enabled);
		}

		// Reached only when no TS_SOURCES row has this srcsysid.
		throw new CdcConfigurationException(new LocalizableString(
				ResourceKey.SourcesDM_NoRecordsFound));
	}
	
	/**
	 * Loads source temporal info from the TS_SOURCES table.
	 */
	public TsSources.Temporaltype loadTemporalInfo(MetadataModel metadataModel, String srcSysID) throws CdcConfigurationException
	{
		// get the temporal info from TS_SOURCES table
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		TsSources row = tsSourcesModel.queryBySrcSysId(srcSysID);

		if (row != null)
		{
			// retrieve temporal info for a valid row
			return row.getTemporaltype();
		}

		throw new CdcConfigurationException(new LocalizableString(
				ResourceKey.SourcesDM_NoRecordsFound));
	}
	
	/**
	 * Returns the target database name for all mappings for the specified source ID
	 * @param srcSysID The source ID
	 * @return The target DB name
	 * @throws CdcConfigurationException If no mappings are found for this source ID
	 */
	public String getTargetDbName(MetadataModel metadataModel, String srcSysID) throws CdcConfigurationException
	{
		// get the target database name info from TS_SOURCES table
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		TsSources row = tsSourcesModel.queryBySrcSysId(srcSysID);

		if (row != null)
		{
			// Get the target database name
			return row.getTargetdbname();
		}

		// No mappings were found for this source ID
		throw new CdcConfigurationException(new LocalizableString(
				ResourceKey.SourcesDM_NoRecordsFound));
	}

	/**
	 * Renames a source by srcsysid and replaces its description. A missing row is ignored, and
	 * nothing is committed here.
	 */
	public void update(MetadataModel metadataModel, String oldString,
			String newString, String newDescription)
	{
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		TsSources row = tsSourcesModel.queryBySrcSysId(oldString);
		if (row != null)
		{
			row.setSrcsysid(newString);
			row.setSrcsysdesc(newDescription);
			tsSourcesModel.update(row);

		}
	}
	
	/**
	 * Updates temporal info in the TS_SOURCES table.
	 */
	public void update(MetadataModel metadataModel, String srcSysId,
			TsSources.Temporaltype temporalType)
	{
		// get the row from TS_SOURCES table
		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		TsSources row = tsSourcesModel.queryBySrcSysId(srcSysId);

		if (row != null)
		{
			row.setTemporaltype(temporalType);
			tsSourcesModel.update(row);
			// Unlike the rename above, this update commits immediately.
			metadataModel.commit();	
		}
	}

	/**
	 * Updates the DS exit routine to a known name.
	 * @param metadataModel the current metadata model
	 * @param srcId the source ID of the row to update.
	 */
	public void updateDSUE(MetadataModel metadataModel, int srcId)
	{
		String exitRoutine = findUserExitRoutine(metadataModel, srcId);

		if (exitRoutine == null)
		{
			// A source whose tables have no non-blank user exit cannot have its DS exit routine
			// set. In that case the method throws, and TS_SOURCES is left untouched.
			throw new MetadataPbException(new LocalizableString(
					ResourceKey.SourcesDM_UnknownTSDSConnectionMethod));
		}

		TsSourcesModel tsSourcesModel = metadataModel.getTsSourcesModel();
		TsSources tsSources = tsSourcesModel.queryByKey(srcId);
		// The source row must exist once an exit routine has been found for its tables.
		Necessity.targetNecessity(tsSources != null);

		tsSources.setExitroutine(exitRoutine);
		tsSourcesModel.update(tsSources);

	}

	/**
	 * @param metadataModel the current metadata model.
	 * @param srcId The source ID to inspect
	 * @return the exit routine name to use in the TS_SOURCES table.  We pick this up from any table
	 * in the source as any one will do
	 */
	private String findUserExitRoutine(MetadataModel metadataModel, int srcId)
	{
		// get src tables...
		List<TsSrcTables> tables = metadataModel.getTsSrcTablesModel().queryBySrcId(srcId);

		// and ultimately, their exits
		for (TsSrcTables tab : tables)
		{
			for (TsUserExits userExit : metadataModel.getTsUserExitsModel().queryBySrcTableId(
					tab.getSrctableid()))
			{
				// the first non blank exit routine name is used
				if (userExit.getExitroutine().length() > 0)
				{
					// Returns the first non-blank name, in the order the tables and exits are
					// returned by the queries. Later, different names are ignored.
					return userExit.getExitroutine();
				}
			}
		}

		// Also returned when the source has no tables.
		return null;
	}
}
