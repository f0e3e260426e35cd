package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.target.TargetPipelineControllerFactory;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.GetCredentialRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingCrc;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Target-side handler for one replication session's control and data channel messages: credential
 * requests, stop requests, UTC offset reports and MBCS translation negotiation. It also hands out
 * order values and stores the per-table Version row at describe time.
 */
public class TargetPublisherProxy implements ReplicationMessageHandler, ControlChannelMessageHandler,
     ReplicationTargetMessageHandler, SubscriberConstsIF, FieldValueConstants, LocalControlChannelMessageHandler	{

	private BookmarkDM aBookmarkDM;
	private UserExitProxy subscriptionUserExit;
	private final ReplicationSession replicationSession;
	private String targetDbName;
	private TargetRefreshHandler refreshHandler = null; // If a refresh is being performed then this will be populated.
	private TargetMirrorHandler mirrorHandler;
	private ShutdownMessageParser receivedShutdown = null;
	private HashMap<String,TargetMappingContext> allMappingContexts = new HashMap<String,TargetMappingContext>();

	// Advanced Subscription User Exit Object
	private AdvancedSubscriptionUserExitIF advancedSubscriptionUserExit = null;

	// This is populated if the source tells us to expect some errors.  The errors will be ignored by the target
	private ArrayList<Integer> expectedErrorList = null;

	private TargetSubscriptionController subscriptionController;
	private TargetDataChannelJob dataChannelJob;
	
	protected MetadataModel metadataModelDataChannel = null;

	private SubscriptionState describeType;
	/**
	 * Both zones stay UTC until the source reports a zone or an offset.
	 */
	private TimeZone sourceTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
	private TimeZone networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();

	private Object LOCK = new Object();

	private byte[] utcOffsetFromReportUtcOffsetMessage;

	/**
	 * orderLockObject guards the high-water mark. orderCurrentValue itself is advanced outside the
	 * lock.
	 */
	private Object orderLockObject = new Object();
	private boolean orderInitialized = true;
	private long orderHighWaterMark = 0;
	private long orderCurrentValue = 0;
	/**
	 * Read once, at construction. Later changes to the property do not affect this instance.
	 */
	private int orderHighWaterMarkIncrement = TsProperties.getOrderIncrementSize();
	
	public final ArrayList<Integer> getExpectedErrorList() {
		return expectedErrorList;
	}

	@Override
	public void handleLocalStopReplicationMessage(StopReplicationMessageParser message)	{
		shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.USER);
	}

	@Override
	public void handleGetCredentialsRequest(GetCredentialRequestMessageParser message)	{
		// After an immediate or abort shutdown request no response is sent at all, so the
		// requester gets no answer.
		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}
		GetCredentialResponseMessageBuilder getCredentialsResponse =
			new GetCredentialResponseMessageBuilder(message.getRequestTag());
		CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(targetDbName);
		// User and password are encrypted and encoded before being put in the message. They are
		// then written in the session's conversation encoding.
		String password = TsEncryptor.encryptAndEncode(params.getPassword());
		String user = TsEncryptor.encryptAndEncode(params.getUser());
		getCredentialsResponse.putDatabasePassword(password, replicationSession.getConversationEncodingScheme());
		getCredentialsResponse.putDatabaseUser(user, replicationSession.getConversationEncodingScheme());
		replicationSession.sendControlMessage(getCredentialsResponse);
	}

	public boolean receivedControlledShutdownMessage() {
		// True only when a shutdown message has been received and its type is not 1. With no
		// message received, the result is false.
		boolean receivedIt = receivedShutdown != null && receivedShutdown.getShutdownType() != 1;
		return receivedIt;
	}

	public boolean isDescribingOrReplicating() {
		boolean isRunning;

		if (subscriptionController != null) {
			// A subscription counts as running once any pipeline job has gone past INITIAL. Before
			// startDataChannelThread creates the controller, the result is false.
			isRunning = subscriptionController.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIAL) > 0;
		}
		else {
			isRunning = false;
		}
		return isRunning;
	}

	public void startDataChannelThread() throws
	CriticalTargetReplicationException {
		
		subscriptionController = TargetPipelineControllerFactory
			.getTargetSubscriptionController(this, this.getReplicationSession().getStopRequestState().getPipelineStopRequestState());
		// Order matters: components are created (the optimizer excluded), then the input component
		// is initialized, and only then is the subscription started.
		try {
			subscriptionController.createPipelineComponentsExceptOptimizer();			
			subscriptionController.initializeInputComponent();
			subscriptionController.startSubscription();
		} catch (CriticalTargetReplicationException crite) {
			// Rethrown as is, so it avoids the E_TARGET_PIPELINE_STARTUP_FAILED wrapping applied
			// below.
			throw crite;
		} catch (CdcException e) {
			Trace.traceAlways(e);			
			throw new CriticalTargetReplicationException(
					EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[] {},
					getSubscriptionName(), e, e.getLocalizableMessage());
			

		} catch (SQLException e) {
			Trace.traceAlways(e);			
			throw new CriticalTargetReplicationException(
					EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[] {},
					getSubscriptionName(), e,
					TSUtils.getLocalizableExceptionMessage(e));	
			
		}
	}

	public TargetReplicationHandler getTargetReplicationHandler() {
		// The mirror handler takes precedence. If neither handler is set, this returns null.
		if (mirrorHandler != null) {
			return mirrorHandler;
		}
		return refreshHandler;
	}

	public TargetRefreshHandler getTargetRefreshHandler() {
		return refreshHandler;
	}

	public HashMap<String,TargetMappingContext> getAllMappingContexts() {
		synchronized (LOCK) {
			// Callers get the live map, not a copy.
			return allMappingContexts;
		}
	}

	public TargetSubscriptionController getSubscriptionController() {
		return subscriptionController;
	}

	public void setDataChannelJob(TargetDataChannelJob dataChannelJob) {
		this.dataChannelJob = dataChannelJob;
	}

	public TargetDataChannelJob getDataChannelJob() {
		return dataChannelJob;
	}

	private List<ColumnAssigned> processRequestTranslateMessage(TargetMappingContext mappingContext, Workload workload) throws CdcConfigurationException {
		// Characteristics of multi-byte data sometimes requires a specific translation
		// other than the default user-selected target conversion.  This section
		// calculates that translation for the mapped columns.
		List<ColumnAssigned> assignedColumns = mappingContext.calculateMbcsAutoMapping(workload);
		// Only the base table's assigned columns are returned. The history table's result is
		// computed for its own context and then dropped.
		if (mappingContext.isTemporalTableBaseTable()) {
			// The associated history table gets the same automapping calculation.
			TargetMappingContext historyTableMappingContext = mappingContext.getAssociatedTemporalTableMappingContext();
			if (historyTableMappingContext != null)
			{
				processRequestTranslateMessage(historyTableMappingContext, workload);
			}
		}

		return assignedColumns;
	}

	@Override
	public void handleRequestTranslateMessage(TranslateRequestMessageParser message) throws TargetReplicationException {
		int tableID = (int) message.getTableIdentifier();
		Workload workload = Workload.fromByteValue(message.getWorkload());
		TargetMappingContext mappingContext = getMappingContext(tableID);

		try	{
			// The response always carries CRC_NEGOTIATION_REQUIRED and request tag 0.
			TranslateResponseMessageBuilder response = new TranslateResponseMessageBuilder(0);
			response.putTableIdentifier(tableID);
			response.putConfirmCrc(MbcsAutoMappingCrc.CRC_NEGOTIATION_REQUIRED.toByteValue());
			List<ColumnAssigned> assignedColumns = processRequestTranslateMessage(mappingContext, workload);

			if (assignedColumns.size() > 0) {
				String[] uniqueEncodingNames = getUniqueIanaNames(assignedColumns);
				response.putIanaEncodingArray(uniqueEncodingNames, replicationSession.getConversationEncodingScheme());
				response.putColumnMappingArray(getColumnMappingArray(uniqueEncodingNames, assignedColumns));
			} else {
				response.putIanaEncodingArray(new String[0], replicationSession.getConversationEncodingScheme());
				response.putColumnMappingArray(new int[0]);
			}
			replicationSession.sendDataMessage(response);
		}
		catch (CdcConfigurationException e) {
			throw new CriticalTargetReplicationException(
					EventType.E_REQUEST_TRANSLATE_CONFIG_ERROR,
					new Object[] { mappingContext.getSourceTable().getTableName(),
					mappingContext.getTargetTable().getDbTableName().getFullTableName(),
					TransformationServerProduct.getProductName() }, getSubscriptionName(), e, e.getLocalizableMessage());
		}
	}

	private void processRequestTranslateUtf8Message(
			TargetMappingContext mappingContext, int[] columnIdsAsUtf8) 
	{
		// Column ids are narrowed to short, so they must fit in 16 bits to keep their value.
		short columnsSentAsUtf8[] = new short[columnIdsAsUtf8.length];		
		
		List<ColumnAssigned> assignedColumns = mappingContext.getColumnsAssigned();
		
		for (int i=0; i<columnIdsAsUtf8.length; i++)	
		{	
			int columnId = columnIdsAsUtf8 [i];
			// Every requested id is recorded, even when no assigned column matches it.
			columnsSentAsUtf8[i] = (short)columnId;

			// now set the utf8 information to the column mapping
			for (ColumnAssigned columnAssigned : assignedColumns)
			{
				if (columnAssigned.getSrcColumnId() == columnId)
				{
					// force setting utf8 in translation encoding field
					columnAssigned.getMbcsAutoMappingCharacterTranslation().setNetworkDataEncoding(
							CharsetRegistry.normalizeEncoding("UTF-8"));
				}
			}
		}
		
		// Set and logged only after the loop, so the logged events show the forced UTF-8
		// encodings.
		mappingContext.setColumnsSentAsUtf8(columnsSentAsUtf8);
		mappingContext.logMbcsAutomappingNegotiatedEncodingEvents();
		
		if (mappingContext.isTemporalTableBaseTable())
		{
			// The associated history table gets the same utf8 columns.
			TargetMappingContext historyTableMappingContext = mappingContext.getAssociatedTemporalTableMappingContext();
			if (historyTableMappingContext != null)
			{
				processRequestTranslateUtf8Message(historyTableMappingContext, columnIdsAsUtf8);
			}
		}				
	}

	@Override
	public void handleRequestTranslateUtf8Message(
			TranslateUtf8RequestMessageParser message) 
	throws TargetReplicationException 
	{
		int tableID = (int) message.getTableIdentifier();
		int arraySize = message.getColumnIdArrayArraySize();
		TargetMappingContext mappingContext = getMappingContext(tableID);

		int[] columnIdsAsUtf8 = new int[arraySize];

		// With a size of zero nothing is extracted. The empty array is still applied and replaces
		// any earlier UTF-8 column list.
		if (arraySize > 0)
		{
			message.extractColumnIdArray(columnIdsAsUtf8);
		}

		processRequestTranslateUtf8Message(mappingContext, columnIdsAsUtf8);
	}

	private String[] getUniqueIanaNames(List<ColumnAssigned> assignedColumns) {
		// The TreeSet removes duplicates and sorts the names, so index order is fixed for a given
		// set of encodings. Null or empty encodings are left out.
		Set<String> uniqueEncodings = new TreeSet<String>();

		for (ColumnAssigned columnAssigned : assignedColumns) {
			String networkDataEncoding = columnAssigned.getMbcsAutoMappingCharacterTranslation().getNetworkDataEncoding();
			if (networkDataEncoding != null && ! networkDataEncoding.equals("")) {
				uniqueEncodings.add(networkDataEncoding);
			}
		}
		String[] encodingsArray = new String[uniqueEncodings.size()];
		uniqueEncodings.toArray(encodingsArray);
		return encodingsArray;
	}

	private int[] getColumnMappingArray(String[] uniqueEncodingNames, List<ColumnAssigned> assignedColumns) {
		// Pairs of (source column id, index into uniqueEncodingNames). Example: columns 4 and 9
		// use UTF-8 and column 7 uses UTF-16. The names are then ["UTF-16","UTF-8"] and the result
		// is [4,1,7,0,9,1].
		List<Integer> columnMapping = new ArrayList<Integer>();

		for (ColumnAssigned columnAssigned : assignedColumns) {
			columnMapping.add(columnAssigned.getSrcColumnId());
			columnMapping.add(getEncodingIndex(uniqueEncodingNames, columnAssigned));
		}
		int[] columnMappingArray = new int[columnMapping.size()];
		for (int i = 0; i < columnMappingArray.length; i++) {
			columnMappingArray[i] = (int) columnMapping.get(i);
		}
		return columnMappingArray;
	}

	private Integer getEncodingIndex(String[] uniqueEncodingNames, ColumnAssigned columnAssigned) {
		for (int i = 0; i< uniqueEncodingNames.length; i++) {
			if (columnAssigned.getMbcsAutoMappingCharacterTranslation().getNetworkDataEncoding().equals(uniqueEncodingNames[i])) {
				return i;
			}
		}
		// Every assigned column's encoding must appear in the array built by getUniqueIanaNames.
		throw new NecessityException("The encoding name has to be part of the encoding array");
	}

	public BookmarkDM getBookmarkDM() {
		return aBookmarkDM;
	}

	/**
	 * Indicates whether the current subscription describe is for
	 * MBCS automapping.
	 */
	public boolean isMbcsAutomappingDescribe() {
		return describeType == SubscriptionState.MBCS_AUTOMAPPING;
	}

	public AdvancedSubscriptionUserExitIF getAdvancedSubscriptionUserExit() {
		return advancedSubscriptionUserExit;
	}

	public long getNextOrderValue()
	{
		// Asserts only run with assertions enabled. orderInitialized starts true, so this never
		// fails before setOrderValue is called.
		assert( orderInitialized == true);

		// Returns the value after incrementing. After setOrderValue(100), the first call returns
		// 101.
		incrementOrderValue();

		return orderCurrentValue;
	}

	public long getOrderHighWaterMark()
	{
		// synchronized to ensure visibility of data change
		synchronized(orderLockObject)
		{
			return(orderHighWaterMark);
		}
	}

	public void incrementOrderValue()
	{
		assert( orderInitialized == true);

		orderCurrentValue++;

		// The high-water mark moves up by one increment each time the current value reaches it.
		// Example: after setOrderValue(100) with an increment of 1000, the next call raises it to
		// 1100. No lock is taken again until the value reaches 1100.
		if (orderCurrentValue >= orderHighWaterMark)
		{
			// minimize contention
			// double-check within a synchronized block
			synchronized(orderLockObject)
			{
				if (orderCurrentValue >= orderHighWaterMark)
				{
					orderHighWaterMark = orderHighWaterMark + orderHighWaterMarkIncrement;
				}
			}
		}
	}

	public void setOrderValue( long retrievedVal)
	{
		synchronized(orderLockObject)
		{
			orderInitialized = true;
			orderCurrentValue = retrievedVal;
			// The high-water mark is reset to the retrieved value, so the next increment raises it
			// immediately.
			orderHighWaterMark = orderCurrentValue;
		}
	}

	/**
	 * Asks the subscription user exit whether DataStage direct connect is used.
	 * @return false if there is no subscription user exit
	 */
	public boolean isDataStageDirectConnect() {
		boolean retVal = false;
		//
		// Handle transient case where there is no user exit;
		// then false is returned.
		//
		if (subscriptionUserExit != null) {
			retVal = subscriptionUserExit.isDataStageDirectConnect();
		}

		return retVal;
	}

	/**
	 * Looks up the DataStage connection method of the subscription in the control channel metadata.
	 * @param subscriptionName
	 * @return true if the product is DataStage and the stored connection method is direct connect
	 */
	private boolean isDataStageDirectConnect(String subscriptionName, MetadataModel metadataModelControlChannel) {
		boolean retVal = false;
		// This default is not 1, so a subscription with no connection-info row counts as not
		// direct connect. Non-DataStage products never query the table.
		int dsConnectionMethod = 6;
		if (TransformationServerProduct.isDataStage()) {
			TsDsConnectionInfoModel connectInfoTbl = metadataModelControlChannel.getTsDsConnectionInfoModel();
			TsDsConnectionInfo connectionInfo = connectInfoTbl.queryBySrcSysId(subscriptionName);
			if (connectionInfo != null) {
				dsConnectionMethod = connectionInfo.getConnectionMethod();
			}
			retVal = (dsConnectionMethod == 1);
		}

		return retVal;
	}

	@Override
	public void handleReportUTCOffsetMessage(ReportUtcOffsetMessageParser message) {
		String sourceTimeZoneId = replicationSession.getReplicationProperties().getStringCapability(EngineCapability.OPTION_TIMEZONE);
		boolean hasTimeZoneSupport =  (sourceTimeZoneId.length() > 0);

		// When the source sends a timezone id, the offset in this message is not used. Both zones
		// keep whatever was set before.
		if (hasTimeZoneSupport) {
			Trace.traceAlways("The source reported support for Timezone. The source reported the timezoneID " + sourceTimeZoneId + " as String." +
					" It has been resolved to " + sourceTimeZone.getID() + " JVM timezone. ");
		}
		else {
			utcOffsetFromReportUtcOffsetMessage = message.getUtcOffset();
			// The offset arrives in seconds. Multiplying by 1000L keeps the product in long range.
			// Example: -18000 s gives -18,000,000 ms.
			long millisOffset = EngineMessageUtils.getValueAsInteger(utcOffsetFromReportUtcOffsetMessage, 0, utcOffsetFromReportUtcOffsetMessage.length) * 1000L;
			sourceTimeZone = TSDateTimeUtils.getTimeZone(millisOffset);

			Trace.traceAlways("The source reported no support for timezone. The source timezone is computed based on a timezone offset. The source reported " + millisOffset +
				" offset. It has been resolved to " + sourceTimeZone.getID() + " JVM timezone. ") ;
			// Only in this branch does network data use the source zone instead of UTC.
			networkTimeZone = sourceTimeZone;
		}
	}

	public void updateTargetProductVersionOnDescribe(
			MetadataModel metadataModel, int sourceId, int sourceTableId) {
		Version targetCdcVersion =
			metadataModel.getVersionModel().queryBySrcIdSrcTableId(sourceId, sourceTableId);
		TransformationServerVersionInfo tsVersionInfo = TransformationServerVersionInfo.getInstance();

		// There is at most one Version row per (sourceId, sourceTableId). It is inserted on the
		// first describe and overwritten on later ones.
		if (null == targetCdcVersion){
			targetCdcVersion = new Version();

			setTargetCdcVersion(sourceId, sourceTableId, targetCdcVersion,
					tsVersionInfo);
			metadataModel.getVersionModel().insert(targetCdcVersion);

		}
		else{

			setTargetCdcVersion(sourceId, sourceTableId, targetCdcVersion,
					tsVersionInfo);
			metadataModel.getVersionModel().update(targetCdcVersion);
		}
	}

	/**
	 * Returns the Version row that was stored at describe time for the table.
	 * 
	 * @param sourceTableId the table identifier
	 * @return Version entry of a Table at the time of Describe
	 */
	public Version getTargetProductVersionAtLastDescribe(int sourceTableId) {
		return metadataModelDataChannel.getVersionModel().queryBySrcTableId(sourceTableId);
	}

	private void setTargetCdcVersion(int sourceId, int sourceTableId,
			Version targetCdcVersion,
			TransformationServerVersionInfo tsVersionInfo) {
		targetCdcVersion.setSrcid(sourceId);
		targetCdcVersion.setSrctableid(sourceTableId);
		targetCdcVersion.setLabel(tsVersionInfo.getTSBuildLabel());
		targetCdcVersion.setMajor(11);
		targetCdcVersion.setMinor(4);
		targetCdcVersion.setFixPack(1);

		targetCdcVersion.setTimestamp(getTimeStamp(tsVersionInfo.getTSBuildDate(),
				tsVersionInfo.getTSBuildTime()));
		targetCdcVersion.setTfe(tsVersionInfo.getTSTFE());
	}

	/**
	 * Transforms the build Date and Time values from TransformationServerVersionInfo
	 * into the Timestamp that Version.Timestamp is supposed to receive.
	 */
	private Timestamp getTimeStamp(String storedDate , String storedTime) {

		// Locale.US keeps month names and AM/PM parsing independent of the JVM locale. The date
		// text must repeat the date in ISO form inside parentheses.
		SimpleDateFormat storedsdf = new SimpleDateFormat ("MMMM dd, yyyy (yyyy-MM-dd)", Locale.US);
		SimpleDateFormat storedtimesdf= new SimpleDateFormat ("hh:mm aa", Locale.US);

		Timestamp timestamp;
		try {
			Date buildDate = storedsdf.parse(storedDate);
			Date buildTime = storedtimesdf.parse(storedTime);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(buildDate);
			// getHours returns 0–23, so a build time of "02:30 PM" sets HOUR_OF_DAY to 14 and
			// MINUTE to 30. Seconds and milliseconds stay zero from the date parse. Both parses
			// and the Calendar use the JVM default zone.
			calendar.set(Calendar.HOUR_OF_DAY, buildTime.getHours());
			calendar.set(Calendar.MINUTE, buildTime.getMinutes());
			long timeinmils = calendar.getTimeInMillis();

			timestamp = new Timestamp(timeinmils);
			return timestamp;
		} catch (ParseException e) {
			// A build date or time that does not match the patterns is treated as an internal
			// error, not a recoverable one.
			throw new NecessityException(e);
		}
	}

	public void setSourceTimeZone(TimeZone timeZone) {
		this.sourceTimeZone = timeZone;
		// With an explicit source zone, network values are always read as UTC.
		this.networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone(); // All network information is in UTC
	}

	public TimeZone getSourceTimeZone() {
		return sourceTimeZone;
	}
}
