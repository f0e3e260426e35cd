package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3011;
import com.galtetix.ea.api.messaging.Query_3016;
import com.galtetix.ea.api.messaging.Query_3019;
import com.galtetix.ea.api.messaging.Query_3022;
import com.galtetix.ea.api.messaging.Query_3031;
import com.galtetix.ea.api.messaging.Query_3034;
import com.galtetix.ea.api.messaging.Query_3039;
import com.galtetix.ea.api.messaging.Query_3041;
import com.galtetix.ea.api.messaging.Query_3046;
import com.galtetix.ea.api.messaging.Query_3049;
import com.galtetix.ea.api.messaging.Query_3059;
import com.galtetix.ea.api.messaging.Query_3062;
import com.galtetix.ea.api.messaging.Query_3068;
import com.galtetix.ea.api.messaging.Query_3102;
import com.galtetix.ea.api.messaging.Query_3123;
import com.galtetix.ea.api.messaging.Query_3125;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MappingDetailsInfoExchange extends InfoExchange implements
		ModelConstants 
{

	/**
	 * Current step of the multi-call state machines; it starts at 0, so the first call always
	 * builds the exchanges.
	 */
	private int     state   = 0;
	
	private MessageExchange columnSelectionExchange   = null; // Set column selection
	private MessageExchange columnUnicodeExchange 	= null; //Set column encoding for UniCode
	private MessageExchange columnMBCSExchange        = null; //Set column encoding for MBCS
	private MessageExchange rowFilterExchange		= null;
	private MessageExchange targetTablePropertiesExchange = null;
	private MessageExchange targetConflictResolutionExchange = null;
	private MessageExchange targetUserExitExchange = null;
	private MessageExchange targetSQLStatementExchange = null;
	private MessageExchange targetRowIdentifierExchange = null;
	private MessageExchange targetMemberIdentifierExchange = null;
	private MessageExchange sourceColumnEncodingsExchange = null;
	private MessageExchange targetColumnEncodingsExchange = null;
	private MessageExchange targetAssignExchange = null;
	private MessageExchange storedProcedureExchange = null;
	private MessageExchange assignedTableIndexExchange = null;
	private MessageExchange targetXmlAssignmentExchange = null;
	private MessageExchange targetXmlMessageExchange = null;
	private MessageExchange targetAvailabilityExchange = null;
	private MessageExchange targetKafkaKeyColumnsExchange = null;
	
	
	private ArrayList translationColumnList = null;
	/**
	 * Stays -1 until the first value translation request is sent.
	 */
	private int       translationColumnIndex = -1;
	
	private PropertyMap[] memberIdentifiersList;
	private int       memberIdentifierIndex = -1;
	
	private String[] deassignFailReason;
	
	private HashMap derivedColumnMap = null;
	

	/**
	 * Returns false after adding a formatted error context; the caller decides whether to
	 * continue.
	 */
	private boolean unloadSetSourceColumnEncodingsRequest(){
		
		boolean success = false;
		
		MessageExchange messageExchange = sourceColumnEncodingsExchange;
		AbstractQuery abstractQuery = (AbstractQuery)messageExchange.getQuery();
		
		if(checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_SOURCE_COLUMN_ENCODINGS,abstractQuery)){
			
			success = true;
		}
		else{
			Object[] errorContext = getErrorContext();			
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_COLUMN_ENCODING,errorContext));
			
		}
		
		return success;
	}
	
	/**
	 * Returns the key of the first derived column whose database name matches case-insensitively,
	 * or -1 if none does. derivedColumnMap must be populated before the call. If two entries
	 * match, which one wins depends on HashMap iteration order.
	 */
	private int getDerivedColumnID(String dbColumnName){
		
		int derivedColumnID = -1;
		
		// Linear search over the derived columns by database column name.
		Set keySet = derivedColumnMap.keySet();
		 
		Iterator iter = keySet.iterator();
		
		while(iter.hasNext()){
			
			Integer key = (Integer)iter.next();
			
			Context c = (Context)derivedColumnMap.get(key);
			
			String value = c.getString("dbColumnName",null);
			
			if(value.equalsIgnoreCase(dbColumnName)){
				
				derivedColumnID = key.intValue();
				break;
			}			
		}
		
		return derivedColumnID;
	}
	
	/**
	 * Same pattern as the other unload methods: true on success, otherwise the error context is
	 * extended.
	 */
	private boolean unloadSetSourceColumnSelectionRequest() {

		boolean success = false;

		MessageExchange messageExchange = columnSelectionExchange;
		AbstractQuery abstractQuery = (AbstractQuery) messageExchange
				.getQuery();

		if (checkResult(
				Messages.MAPPING_DETAILS_ERROR_UPDATING_COLUMN_SELECTION,
				abstractQuery)) {
			success = true;
		} else {
			Object[] errorContext = getErrorContext();
			updateErrorContext(MessageFormat.format(
					Messages.MAPPING_DETAILS_ERROR_COLUMN_SELECTION,
					errorContext));
		}

		return success;
	}
	
	private boolean unloadSetSourceColumnUnicodeRequest() { //Set column setting for Unicode
		
		boolean success = false;

		MessageExchange messageExchange = columnUnicodeExchange;
		AbstractQuery abstractQuery = (AbstractQuery) messageExchange
				.getQuery();

		if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_CHARACTER_HANDLING,abstractQuery)) { 
			success = true;
		} else {
			Object[] errorContext = getErrorContext();
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_ENCODING,errorContext));
		}

		return success;
	}
	
	private boolean unloadSetSourceColumnMBCSRequest() {//Set column setting for MBCS
		
		boolean success = false;

		MessageExchange messageExchange = columnMBCSExchange;
		AbstractQuery abstractQuery = (AbstractQuery) messageExchange
				.getQuery();

		if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_MBCS,abstractQuery)) { 
			success = true;
		} else {
			Object[] errorContext = getErrorContext();
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_ENCODING,errorContext));
		}

		return success;
		
	}
	
	private void sendUpdateRowFilterRequest(){
		
		PropertyMap requestProperties = request.getProperties();
		
		Query query = rowFilterExchange.getQuery();
		
		// The agent ID is set on every send because the query object is reused across steps.
		query.setAgentID(hackAgentId);
		
		String subscriptionName = requestProperties.getString("name");
		
		query.setString("subscriptionName", subscriptionName);

		String sourceDatabase = requestProperties.getString("sourceDatabase");
		String sourceUser =  requestProperties.getString("sourceUser");
		
		// With a database the path is qualified, e.g. database "DB1" and user "USR" give
		// "DB1.USR"; otherwise the user alone is sent.
		if(sourceDatabase != null && sourceDatabase.length() > 0){		
			sourceUser = sourceDatabase + '.' + sourceUser;
		}
		
		String sourceTableName = requestProperties.getString("sourceTableName");
		
		query.setString("dbPath",sourceUser);
		
		query.setString("dbTableName", sourceTableName);
			
		
		// Only the query with ID 2011 carries the selection expression and flag; other row filter
		// queries send just the subscription and table.
		if(query.getQueryID() == 2011){
						
			String rowSelectionExpression = requestProperties.getString("rowSelectionExpression");

			query.setString("expression", rowSelectionExpression);
			
			byte flags = requestProperties.getByte("rowSelectionType");
			
			// A row selection type of 0 is never sent; it is replaced by 1.
			if(flags == 0){
				flags = 1;
			}
			
			query.setByte("flag", flags);
		}
				
		enqueue(rowFilterExchange);		
	}
	
	
	private boolean unloadUpdateRowFilterRequest(){
		
		boolean success = false;

		MessageExchange messageExchange = rowFilterExchange;
		AbstractQuery abstractQuery = (AbstractQuery) messageExchange
				.getQuery();

		String description = Messages.MAPPING_DETAILS_ERROR_UPDATING_ROW_FILTER;
				
		if (checkResult( description , abstractQuery)) {
			success = true;
		} else {
			Object[] errorContext = getErrorContext();
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_ROW_FILTERING,errorContext));
		}

		return success;
		
	}
	
	
	/**
	 * Runs over three calls: step 0 creates the exchange, step 1 fills and sends it, step 2 checks
	 * the reply.
	 */
	private boolean doCreateStoredProcedureTableImages() {

		boolean finished = false;

		if (step == 0) {
			
			storedProcedureExchange = new MessageExchange(this);
			
			storedProcedureExchange.setQuery(new Query_3034(dummyDataSource));

			// With a 0-based step index, 2 is the last step.
			numSteps = 2; // 0 based index
		} else if (step == 1) {

			PropertyMap requestProperties = request.getProperties();
			
			AbstractQuery query = (AbstractQuery) storedProcedureExchange
			.getQuery();
			
			query.setAgentID(hackAgentId);

			setQueryWithSourceTableInfo(query, requestProperties);
			
			// Assign to the target database.
			String targetDatabase = requestProperties.getString("targetDatabase");

			// A missing target database is sent as an empty string; the other target fields are
			// passed through unchanged.
			if (targetDatabase == null) {
				query.setString("destinedDBName", "");
			} else {
				query.setString("destinedDBName", targetDatabase);
			}

			String targetUser = requestProperties.getString("targetUser");

			query.setString("destinedUserName", targetUser);

			// Assign to the table name.
			String targetTableName = requestProperties.getString("targetTableName");

			query.setString("destinedTableName",targetTableName);
			
			String userExitUpdateTableImage = requestProperties.getString("userExitUpdateTableImage");
			
			query.setString("uEUpdTblImg",userExitUpdateTableImage);
			
			String userExitKeyTableImage = requestProperties.getString("userExitKeyTableImage");
			
			query.setString("uEKeyTblImg", userExitKeyTableImage);
			
			String userExitJournalTableImage = requestProperties.getString("userExitJournalTableImage");
			
			query.setString("uEJrnTblImg", userExitJournalTableImage);
			
			String userExitBeforeTableImage = requestProperties.getString("userExitBeforeTableImage");
			
			query.setString("uEBfrTblImg", userExitBeforeTableImage);
			
			enqueue(storedProcedureExchange);				
										
		} else if (step == 2) {
						
			AbstractQuery query = (AbstractQuery) storedProcedureExchange
					.getQuery();
			
			// A failed reply only records an error context; the method still finishes.
			if (!(checkResult(query))) {
				Object[] errorContext = getErrorContext();
				updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_STORED_PROCS,
						errorContext));
			}
			
			finished = true;
		}

		step++;

		return finished;
		
	}
	
	/**
	 * Deassigns the table mapping, then assigns it again. A deassign failure does not stop the
	 * assign; its reason is kept in deassignFailReason.
	 */
	private boolean doDeassignAssignTableMapping(){
		boolean finished = false;
		if (state == 0){
			String agentHandle = request.getProperties().getString(
					"dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			numSteps = Integer.MAX_VALUE;
			AgentMessageCapabilities agentMessageCapabilities = agent
					.getMessageCapabilities();
			targetAssignExchange = new MessageExchange(this);
			targetAssignExchange.setQuery(new Query_3011(dummyDataSource));
			int featureValue = agentMessageCapabilities.getFeatureIntValue(
					3, 15);
			// The assigned table index request is built only when the agent reports feature
			// (3,15), and it is sent only after a successful assign.
			if (featureValue == 1) {
				assignedTableIndexExchange = new MessageExchange(this);
				assignedTableIndexExchange.setQuery(new Query_3049(
						dummyDataSource));
			}
			state = 1;
		} else if (state == 1){
			state = 3;
			sendTargetDeassignTableRequest();
		} else if (state == 3){
			if (unloadTargetDeassignTableRequest() == false){
				
				deassignFailReason = (String[])request.getProperties().get(
						"RESULT_INFO");
				
			} else {
				deassignFailReason = null;
			}
			state = 7;
			
			sendTargetAssignTableRequest();
			
		} else if (state == 7){
			// On assign failure the RESULT_INFO of the assign reply is kept in the request
			// properties and the run ends.
			if (unloadTargetAssignTableRequest() == true) {
				if (assignedTableIndexExchange != null){
					state = 12;
					sendSetTargetAssignedTableIndex();
				} else {
					finished = true;
				}
			} else {				
				deassignFailReason = (String[])request.getProperties().get(
						"RESULT_INFO");
				
				request.getProperties().put(
						"RESULT_INFO",
						deassignFailReason);
				
				finished = true; 
				
			}			
		} else if (state == 12){
			unloadTargetAssignedTableIndex();
			finished = true; 
		}
		return finished;
	}
	
	/**
	 * The noAssign property selects between setting target columns on an existing mapping and
	 * assigning first.
	 */
	private boolean doSetMappingTargetColumns(){
		boolean finished = false;
		
		boolean noAssignFlag = request.getProperties().getBoolean("noAssign");
		
		if(noAssignFlag){
			finished = doSetMappingTargetColumnsOnly();
		}
		else{
			finished = doAssignAndSetMappingTargetColumns();
		}
		return finished;
	}
	
	private boolean doSetMappingTargetColumnsOnly() {
		boolean finished = false;
		if(state == 0){
			
			String agentHandle = request.getProperties().getString("dataStoreHandle");		
			Agent agent = broker.locateAgent(agentHandle);
			
			// The number of round trips depends on which optional exchanges are built below, so
			// the step limit is left open and the state machine decides when to finish.
			numSteps = Integer.MAX_VALUE;
			
			AgentMessageCapabilities agentMessageCapabilities = agent.getMessageCapabilities();
		
			
			
			// Kafka key column messages:
			boolean isKafkaTarget = false;
			// A Kafka target is recognised only by an exact, case-sensitive match on the product
			// name feature; null means not Kafka.
			String productName = agentMessageCapabilities.getFeatureValue(
					1, 10);
			if (productName != null && productName.equals("Kafka")) {
				isKafkaTarget = true;
			}

			if (isKafkaTarget) {
				targetKafkaKeyColumnsExchange = new MessageExchange(this);	
				Query_3068 getKafkaKeyColumnsQuery =new Query_3068(
						dummyDataSource);
				targetKafkaKeyColumnsExchange.setQuery(getKafkaKeyColumnsQuery);
			}
		
			// Messages for Regular Targets Start Here.

			// Target table properties are skipped for XML-only assignments.
			boolean isAssignedXml = request.getProperties().getBoolean(
					"isAssignedXml");
			String isTSES = request.getProperties().getString("dataStoreTSES");

			int featureValue = agentMessageCapabilities.getFeatureIntValue(
					3, 18);

			if (!isAssignedXml) {
				
				featureValue = agentMessageCapabilities.getFeatureIntValue(
						3,
						10);

				// Feature (3,10) decides which query carries the target table properties; either
				// way the exchange is always created for non-XML assignments.
				if (featureValue == 1) {
					targetTablePropertiesExchange = new MessageExchange(this);
					targetTablePropertiesExchange
							.setQuery(new Query_3039(dummyDataSource));
				} else {
					targetTablePropertiesExchange = new MessageExchange(this);
					targetTablePropertiesExchange
							.setQuery(new Query_3022(dummyDataSource));

				}

				// Assemble a list of columns to be translated, if any.
				PropertyMap[] columnMappingList = (PropertyMap[]) request
						.getProperties().get("columnMappingList");

				translationColumnIndex = -1;

				translationColumnList = new ArrayList();

				// Only columns with a non-empty translation value list are queued; a column with a
				// null or empty list gets no value translation request.
				for (int i = 0; i < columnMappingList.length; i++) {
					PropertyMap[] valueTranslationList = (PropertyMap[]) columnMappingList[i]
							.get("translationValueList");
					if (valueTranslationList != null
							&& valueTranslationList.length > 0) {
						translationColumnList.add(columnMappingList[i]);
					}
				}

				// Conflict resolution.
				featureValue = agentMessageCapabilities.getFeatureIntValue(
						3, 13);
				int assignType = request.getProperties().getInt("assignType");
				
				// Conflict resolution is sent only when the agent reports feature (3,13) and the
				// assign type is 2.
				if (featureValue == 1
						&& assignType == 2) {
					
					targetConflictResolutionExchange = new MessageExchange(
							this);
					
					targetConflictResolutionExchange
							.setQuery(new Query_3046(dummyDataSource));
				}

				PropertyMap[] sqlStatements = (PropertyMap[]) request
						.getProperties().get("truncateRefreshSQLStatements");

				if (sqlStatements != null && sqlStatements.length > 0) {
					targetSQLStatementExchange = new MessageExchange(this);
					targetSQLStatementExchange
							.setQuery(new Query_3041(dummyDataSource));
				}

				String rowIdentifier = request.getProperties().getString(
						"rowIdentifier");

				if (isAssignedXml || rowIdentifier == null
						|| rowIdentifier.length() == 0) {
					// Do nothing.
				} else {
					
					targetRowIdentifierExchange = new MessageExchange(this);
					targetRowIdentifierExchange
							.setQuery(new Query_3016(dummyDataSource));
				}
				
				featureValue = agentMessageCapabilities.getFeatureIntValue(
						3, 16);
				// When the agent reports feature (3,16), no member identifier exchange is built
				// and the list is left empty, so the member identifier states are skipped.
				if (featureValue != 1) {
					memberIdentifierIndex = -1;
					targetMemberIdentifierExchange = new MessageExchange(this);
					targetMemberIdentifierExchange
							.setQuery(new Query_3019(dummyDataSource));
					memberIdentifiersList = (PropertyMap[]) request
							.getProperties().get("memberIdentifiers");
				} else {
					memberIdentifiersList = new PropertyMap[0];
				}
								
				boolean supportAutoMappingOfColumnEncodingsToMBCS = request.getProperties().getBoolean("targetEncodingMBCS65");
				
				if(supportAutoMappingOfColumnEncodingsToMBCS){
					
					targetColumnEncodingsExchange = new MessageExchange(this);
		    		targetColumnEncodingsExchange.setQuery(new Query_3059(dummyDataSource));
				}
				
				
				byte availabilityFlag = request.getProperties().getByte("availabilityFlag");
				
				boolean supportAvailabilityProperties = availabilityFlag != 0;
				
				if(supportAvailabilityProperties){
					
					targetAvailabilityExchange = new MessageExchange(this); 
					
					targetAvailabilityExchange.setQuery(new Query_3062(dummyDataSource));
				}
				
			} // if (isAssignedXml = false)
			
			// Messages for regular targets end here.

			if (isTSES != null && isAssignedXml) {
				targetUserExitExchange = new MessageExchange(this);
				targetUserExitExchange.setQuery(new Query_3125(
						dummyDataSource));
			} else {
				targetUserExitExchange = new MessageExchange(this);
				targetUserExitExchange
						.setQuery(new Query_3031(dummyDataSource));
			}

			boolean sendXmlAssignMessage = false;

			// The XML message and XML assignment exchanges are always created together, and only
			// when both the data store property and the XML content are present.
			if (isTSES != null
					&& request.getProperties().getString("xmlMessageContent") != null) {
				sendXmlAssignMessage = true;
				targetXmlMessageExchange = new MessageExchange(this);
				targetXmlMessageExchange
						.setQuery(new Query_3102(dummyDataSource));
				targetXmlAssignmentExchange = new MessageExchange(this);
				targetXmlAssignmentExchange
						.setQuery(new Query_3123(dummyDataSource));
			} 

			// State 13 starts the XML messages before the user exit request; state 16 goes
			// straight to the user exit request.
			if (sendXmlAssignMessage) {
				state = 13;
			} else {
				state = 16;
			}
						
		} else if (state == 16){
			
			state = 8;
			sendSetTargetUserExitRequest();
					
		} else if (state == 13){
			if (targetXmlMessageExchange != null) {
				state = 14;
				sendTargetXmlMessageRequest();
			} else {
				state = 8;

				sendSetTargetUserExitRequest();
			}
			
		} else if (state == 14){
			if (unloadTargetXmlMessageRequest() == true) {
				state = 15;
				sendTargetXmlAssignRequest();
			} else {
				finished = true;
			}
		} else if (state == 15){
			if(unloadTargetXmlAssignRequest() == true){
				state = 8;
				sendSetTargetUserExitRequest();
			}else{
				finished = true;
			}		
		} else if (state == 8){
			// After the user exit, optional requests follow in a fixed order: column encodings,
			// truncate/refresh SQL, row identifier, availability, member identifiers, then column
			// mapping.
			if(unloadSetTargetUserExitRequest()){
				if(targetColumnEncodingsExchange != null){
					state = 17;
					sendSetTargetColumnEncodingsRequest();
				}
				else if(targetSQLStatementExchange != null){
					state = 9;
					sendSetTargetTableSQLTruncateRefresh();
				}				
				else if(targetRowIdentifierExchange != null){					
					state = 10;
					sendTargetTableRowIdentifier();
				}
				else if(targetAvailabilityExchange != null){
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0 ){
					state = 11;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if(targetTablePropertiesExchange != null){
					state=4;
					sendSetTargetColumnMappingRequest();
				}
				else{
					finished = true; 
				}
			}
			else{
				finished = true; 
			}		
		} else if (state == 17){
			if(unloadSetTargetColumnEncodingsRequest()){
				
				if(targetSQLStatementExchange != null){
					state = 9;
					sendSetTargetTableSQLTruncateRefresh();
				}
				else if(targetRowIdentifierExchange != null){
					
					state = 10;
					sendTargetTableRowIdentifier();
				}
				else if(targetAvailabilityExchange != null){
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange != null && memberIdentifiersList != null && memberIdentifiersList.length > 0 ){
					state = 11;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if(targetTablePropertiesExchange != null){					
					state=4;
					sendSetTargetColumnMappingRequest();
				}
				else{
					finished = true; 
				}			
			}
			else{
				finished = true; 
			}			
		} else if (state == 9){
			if(unloadSetTargetTableTruncateRefreshSQL()){
				    
				if(targetRowIdentifierExchange != null){
					state = 10;
					sendTargetTableRowIdentifier();
				}
				else if(targetAvailabilityExchange != null){
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange != null &&  memberIdentifiersList != null && memberIdentifiersList.length > 0 ){
					state = 11;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
					
				}
				else if(targetTablePropertiesExchange != null){					
					state=4;
					sendSetTargetColumnMappingRequest();
				}
				else{
					finished = true; 
				}				
			}
			else{
				finished = true; 
			}
		} else if (state == 10){
			// State 10 is reached only for non-XML assignments, where the table properties
			// exchange is always built, so the column mapping request can be sent without a null
			// check.
			if(unloadSetTargetTableRowIdentifier()){
				
				if(targetAvailabilityExchange != null){
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange!= null && memberIdentifiersList.length > 0 ){
					state = 11;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else{					
					state=4;
					sendSetTargetColumnMappingRequest();
				}
			}
			else{
				finished = true; 
			}
		}
		else if(state == 18){
			
			// The availability reply is not unloaded; this state only picks the next request.
			if(targetMemberIdentifierExchange != null &&  memberIdentifiersList.length > 0 ){
				state = 11;
				memberIdentifierIndex = 0;
				sendSetTargetTableMemberIdentifiers();
			}
			else{
				state=4;
				sendSetTargetColumnMappingRequest();
			}	
		}	
		else if(state == 11){
			// Member identifiers are sent one per round trip; memberIdentifierIndex points at the
			// one whose reply has just arrived.
			if(unloadSetTargetTableMemberIdentifiers()){
				memberIdentifierIndex ++;
				if(memberIdentifierIndex < memberIdentifiersList.length){
					state = 11;
					sendSetTargetTableMemberIdentifiers();
				}
				else{
					state=4;
					sendSetTargetColumnMappingRequest();
				}
			}
			else{
				finished = true; 
			}			
		}		
		else if(state == 4){
			if(unloadSetTargetColumnMappingRequest()){
				// Value translations follow the column mapping, one column per round trip,
				// starting at index 0.
				if(translationColumnList.size() > 0){
					state=5;
					translationColumnIndex = 0;
					sendSetTargetValueTranslationRequest();
				}
				else if(targetConflictResolutionExchange != null){					
					state=6;
					sendSetTargetConflictResolutionRequest();
				}
				else if(targetColumnEncodingsExchange !=null){					
					state=17;
					sendSetTargetColumnEncodingsRequest();
				}
				else if(targetKafkaKeyColumnsExchange != null)	{
					state=19;
					sendSetTargetKafkaKeyColumnsRequest();					
				}				
				else{
					finished = true;
				}				
			}
			else{
				finished = true;
			}			
		}
		else if(state == 5){
			if(unloadSetTargetValueTranslationRequest()){
				translationColumnIndex ++;
				if(translationColumnIndex < translationColumnList.size()){
					state=5;
					sendSetTargetValueTranslationRequest();
				}				
				else if(targetConflictResolutionExchange != null){					
					state=6;
					sendSetTargetConflictResolutionRequest();
				}	
				else if(targetColumnEncodingsExchange !=null){					
					state=17;
					sendSetTargetColumnEncodingsRequest();
				}
				else{
					finished = true;
				}				
			}
			else{
				finished = true;
			}						
		}
		else if(state == 6){			
			// The conflict resolution result is unloaded but does not change the outcome; the run
			// ends either way.
			unloadSetTargetConflictResolutionRequest();
			finished = true;
		} 
		else if(state == 19){			
			unloadSetTargetKafkaKeyColumnsRequest();
			finished = true;
		} 
		
		else{
			finished = true;
		}
		
		// Step is counted on every call, including the final one, and the exchange is disposed
		// once finished.
		step++;
		
		if(finished){
			dispose();
		}		
		
		return finished;
		
	}
}
