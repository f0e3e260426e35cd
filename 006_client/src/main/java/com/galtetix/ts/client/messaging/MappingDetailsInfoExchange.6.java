package com.galtetix.ts.client.messaging;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3011;
import com.galtetix.ea.api.messaging.Query_3016;
import com.galtetix.ea.api.messaging.Query_3019;
import com.galtetix.ea.api.messaging.Query_3022;
import com.galtetix.ea.api.messaging.Query_3031;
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

public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants
{
	// State information
	private int state = 0;

	// Message exchanges
	private MessageExchange targetTablePropertiesExchange = null;
	private MessageExchange targetConflictResolutionExchange = null;
	private MessageExchange targetUserExitExchange = null;
	private MessageExchange targetSQLStatementExchange = null;
	private MessageExchange targetRowIdentifierExchange = null;
	private MessageExchange targetMemberIdentifierExchange = null;
	private MessageExchange targetColumnEncodingsExchange = null;
	private MessageExchange targetAssignExchange = null;
	private MessageExchange assignedTableIndexExchange = null;
	private MessageExchange targetXmlAssignmentExchange = null;
	private MessageExchange targetXmlMessageExchange = null;
	private MessageExchange targetAvailabilityExchange = null;
	private MessageExchange targetKafkaKeyColumnsExchange = null;

    // Translation fields
    private ArrayList translationColumnList = null;
    private int translationColumnIndex = -1;

	private PropertyMap[] memberIdentifiersList;
	private int memberIdentifierIndex = -1;
	private String[] deassignFailReason;

	/**
	 * Runs one step of the assignment state machine on each call. It returns true once the run
	 * ends, whether it succeeded or failed.
	 */
	private boolean doAssignAndSetMappingTargetColumns()
	{
        boolean finished = false;

        if (state == 0)
        {
			String agentHandle = (String)request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			// No fixed total is set, since the number of steps varies with the member identifier
			// and translation column counts.
			this.numSteps = Integer.MAX_VALUE;

			AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

			boolean isKafkaTarget = false;
			// Kafka key columns are sent only when the agent reports the product name "Kafka". A
			// missing name counts as non-Kafka.
			String productName = capabilities.getFeatureValue(1, 10);
			if (productName != null)
			{
				if (productName.equals("Kafka"))
				{
					isKafkaTarget = true;
				}
			}

			if (isKafkaTarget)
			{
				targetKafkaKeyColumnsExchange = new MessageExchange(this);
				Query_3068 query3068 = new Query_3068(dummyDataSource);
				targetKafkaKeyColumnsExchange.setQuery(query3068);
			}

            boolean assignedToXMLOnly = request.getProperties().getBoolean("isAssignedXml");

            String isTSES = request.getProperties().getString("dataStoreTSES");
            int feature = capabilities.getFeatureIntValue(3, 18);
            
        	// When the table is assigned to XML only, none of the assign, index, properties,
        	// translation, conflict, SQL, row, member, encoding or availability exchanges are
        	// built.
        	if (!assignedToXMLOnly)
            {
				targetAssignExchange = new MessageExchange(this);
                Query query3011 = new Query_3011(dummyDataSource);
                targetAssignExchange.setQuery(query3011);
                
                feature = capabilities.getFeatureIntValue(3, 15);
    			if (feature == 1)
    			{
					assignedTableIndexExchange = new MessageExchange(this);
    				Query_3049 assignedIndexQuery = new Query_3049(dummyDataSource);
    				assignedTableIndexExchange.setQuery(assignedIndexQuery);
    			}

    			feature = capabilities.getFeatureIntValue(3, 10);
				if (feature == 1)
				{
					targetTablePropertiesExchange = new MessageExchange(this);
	                Query_3039 query3039 = new Query_3039(dummyDataSource);
	                targetTablePropertiesExchange.setQuery(query3039);
				}
				else
				{
					// Both branches build targetTablePropertiesExchange, so it is non-null
					// whenever the table is not assigned to XML only.
					targetTablePropertiesExchange = new MessageExchange(this);
					Query_3022 query = new Query_3022(dummyDataSource);
					targetTablePropertiesExchange.setQuery(query);
				}
				
                PropertyMap[] columnMappings = (PropertyMap[])request.getProperties().get("columnMappingList");
            	// Reset on every run so translation columns from an earlier request are not
            	// resent.
            	translationColumnIndex = -1;
            	translationColumnList = new ArrayList();
                // columnMappingList must be present. A null array throws here.
                for (int i=0; i<columnMappings.length; i++)
                {
                    // collect the columns that have translation values
                    PropertyMap[] translations = (PropertyMap[])columnMappings[i].get("translationValueList");
                    if (translations != null && translations.length > 0)
                    {
                        translationColumnList.add(columnMappings[i]);
                    }
                }
				
                feature = capabilities.getFeatureIntValue(3, 13);
                int assignmentType = request.getProperties().getInt("assignType");
                // Conflict resolution is sent only when the agent has this feature and the
                // assignment type is 2.
                if (feature == 1 && assignmentType == 2)
                {
    				targetConflictResolutionExchange = new MessageExchange(this);
                    Query_3046 query3046 = new Query_3046(dummyDataSource);
        			targetConflictResolutionExchange.setQuery(query3046);
                }
                
                PropertyMap[] sqlMappings = (PropertyMap[])request.getProperties().get("truncateRefreshSQLStatements");
    			if ( sqlMappings != null && sqlMappings.length > 0 )
    			{
					targetSQLStatementExchange = new MessageExchange(this);
    				Query_3041 query3041 = new Query_3041(dummyDataSource);
    				targetSQLStatementExchange.setQuery(query3041);
    			}
    			
                String rowIdentifier = request.getProperties().getString("rowIdentifier");
    			if (!assignedToXMLOnly && rowIdentifier != null && rowIdentifier.length() != 0) 
                {
					targetRowIdentifierExchange = new MessageExchange(this);
	                Query_3016 query3016 = new Query_3016(dummyDataSource);
	                targetRowIdentifierExchange.setQuery(query3016);
                }

                feature = capabilities.getFeatureIntValue(3, 16);
    			// Member identifiers are sent only when feature 16 is not 1.
    			if (feature != 1)
    			{
					this.memberIdentifierIndex = -1;
					targetMemberIdentifierExchange = new MessageExchange(this);
					Query_3019 query = new Query_3019(dummyDataSource);
					targetMemberIdentifierExchange.setQuery(query);
					memberIdentifiersList = (PropertyMap[])request.getProperties().get("memberIdentifiers");
    			}
    			else
    			{
    				// An empty array makes the later length checks skip the member identifier
    				// phase.
    				memberIdentifiersList = new PropertyMap[0];
    			}

    			boolean supportMBCSAutoMapping = request.getProperties().getBoolean("targetEncodingMBCS65");
    			if (supportMBCSAutoMapping)
    			{
					targetColumnEncodingsExchange = new MessageExchange(this);
                    Query_3059 query3059 = new Query_3059(dummyDataSource);
                    targetColumnEncodingsExchange.setQuery(query3059);
                }

    			// Any nonzero availabilityFlag enables the availability phase.
    			boolean supportAvailabilityProperties = (request.getProperties().getByte("availabilityFlag") != 0);
    			if (supportAvailabilityProperties)
    			{
					targetAvailabilityExchange = new MessageExchange(this);
                    Query_3062 query3062 = new Query_3062(dummyDataSource);
                    targetAvailabilityExchange.setQuery(query3062);
    			}
            }

            // A user exit exchange is always built. XML-only assignment with a TSES value uses
            // 3125, all others use 3031.
            if ((isTSES != null) && assignedToXMLOnly)
            {
            	targetUserExitExchange = new MessageExchange(this);
                Query_3125 query3125 = new Query_3125(dummyDataSource);
            	targetUserExitExchange.setQuery(query3125);
            }
            else
            {
            	targetUserExitExchange = new MessageExchange(this);
    			Query_3031 userExitQuery = new Query_3031(dummyDataSource);
    			targetUserExitExchange.setQuery(userExitQuery);
            }

            // XML message and XML assignment both need a TSES value and non-null message content.
            boolean isXMLAssign = (isTSES != null) && (request.getProperties().getString("xmlMessageContent") != null);
            if ( isXMLAssign )
            {
				targetXmlMessageExchange = new MessageExchange(this);
                Query_3102 query3102 = new Query_3102(dummyDataSource);
                targetXmlMessageExchange.setQuery(query3102);

				targetXmlAssignmentExchange = new MessageExchange(this);
                Query_3123 query = new Query_3123(dummyDataSource);
                targetXmlAssignmentExchange.setQuery(query);
            }

            // The XML path starts at state 13 and skips deassign, assign and index.
            if ( isXMLAssign )
            {
            	state = 13;
            }
            else
            {
            	state = 1;
            }
        }
        else if (state == 1)
        {
            // Each state records the next state before enqueuing its request, so the next call to
            // this method unloads that reply. Setting state after the send would let a fast reply
            // be read under the old state.
            state = 3;
            sendTargetDeassignTableRequest();
        }
        else if (state == 13)
        {
			if (this.targetXmlMessageExchange != null)
			{
				state = 14;
				sendTargetXmlMessageRequest();
			}
			else
			{
				state = 8;
				sendSetTargetUserExitRequest();
			}
        }
        else if (state == 3)
        {
        	// continue even if cannot deassign
        	if (!unloadTargetDeassignTableRequest())
        	{
        		// The deassign reason is read from the request's RESULT_INFO as it stands after
        		// the failed deassign.
        		this.deassignFailReason = (String[])request.getProperties().get("RESULT_INFO");
        	}
        	else
        	{
        		this.deassignFailReason = null;
        	}
        	state = 7;
        	sendTargetAssignTableRequest();
        }
        else if (state == 7)
        {
        	if (unloadTargetAssignTableRequest())
        	{
				if (this.assignedTableIndexExchange != null)
				{
					state = 12;
					sendSetTargetAssignedTableIndex();
				}
				else
				{
				   	state = 8;
					sendSetTargetUserExitRequest();
				}
        	}
        	else
        	{
        		// report the deassign failure reason if the deassign failed as well
        		if (this.deassignFailReason != null)
        		{
        			// Puts the saved deassign reason back into RESULT_INFO, replacing whatever the
        			// failed assign left there.
        			request.getProperties().put("RESULT_INFO", this.deassignFailReason);
        		}
        		// A failed assign ends the run, and every later phase is skipped.
        		finished = true;
        	}
        }
        else if (state == 12)
        {
        	if (unloadTargetAssignedTableIndex())
        	{
    			if (this.targetXmlMessageExchange != null)
    			{
    				state = 14;
    				sendTargetXmlMessageRequest();
    			}
    			else
    			{
    			   	state = 8;
    				sendSetTargetUserExitRequest();
    			}
        	}
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == 14)
        {
        	if (unloadTargetXmlMessageRequest())
        	{
        		state = 15;
        		sendTargetXmlAssignRequest();
        	}
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == 15)
        {
        	if (unloadTargetXmlAssignRequest())
        	{
            	state = 8;
    			sendSetTargetUserExitRequest();
        	}
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == 8)
        {
            if (unloadSetTargetUserExitRequest())
            {
				// Optional phases always run in this order: column encodings (17),
				// truncate/refresh SQL (9), row identifier (10), availability (18), member
				// identifiers (11), column mappings (4). Each state skips to the next phase whose
				// exchange was built in state 0.
				if (this.targetColumnEncodingsExchange != null)
				{
					state = 17;
					sendSetTargetColumnEncodingsRequest();
				}
				else if (this.targetSQLStatementExchange != null)
				{
					state = 9;
					sendSetTargetTableSQLTruncateRefresh();
				}
				else if (this.targetRowIdentifierExchange != null)
				{
					state = 10;
					sendTargetTableRowIdentifier();
				}
				else if (this.targetAvailabilityExchange != null)
				{
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0)
				{
					state = 11;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if (this.targetTablePropertiesExchange != null)
				{
					state = 4;
					sendSetTargetColumnMappingRequest();
				}
				else
				{
					finished = true;
				}
            }
            else
            {
                finished = true;
            }
        }
        else if (state == 17)
        {
        	if (unloadSetTargetColumnEncodingsRequest())
            {
				if (this.targetSQLStatementExchange != null)
				{
					state = 9;
					sendSetTargetTableSQLTruncateRefresh();
				}
				else if (this.targetRowIdentifierExchange != null)
				{
					state = 10;
					sendTargetTableRowIdentifier();
				}
				else if (this.targetAvailabilityExchange != null)
				{
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0)
				{
					state = 11;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if (this.targetTablePropertiesExchange != null)
				{
					state = 4;
					sendSetTargetColumnMappingRequest();
				}
				else
				{
					finished = true;
				}
            }
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == 9)
        {
            if (unloadSetTargetTableTruncateRefreshSQL())
            {
				if (this.targetRowIdentifierExchange != null)
				{
					state = 10;
					sendTargetTableRowIdentifier();
				}
				else if (this.targetAvailabilityExchange != null)
				{
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null
					&& this.memberIdentifiersList != null
					&& memberIdentifiersList.length > 0)
				{
					state = 11;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if (this.targetTablePropertiesExchange != null)
				{
					state = 4;
					sendSetTargetColumnMappingRequest();
				}
				else
				{
					finished = true;
				}
            }
            else
            {
                finished = true;
            }
        }
        else if (state == 10)
        {
            if (unloadSetTargetTableRowIdentifier())
            {
				if (this.targetAvailabilityExchange != null)
				{
					state = 18;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0)
				{
					state = 11;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else
				{
					// The row identifier exchange is only built on the non-XML-only path, and
					// there the table properties exchange always exists.
					state = 4;
					sendSetTargetColumnMappingRequest();
				}
            }
            else
            {
                finished = true;
            }
        }
        else if (state == 18)
        {
            if (unloadSetTargetAvailablilityPropertiesRequest())
            {
				if ((this.targetMemberIdentifierExchange != null) &&
                    (memberIdentifiersList.length > 0))
				{
					state = 11;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else
				{
					state = 4;
					sendSetTargetColumnMappingRequest();
				}
            }
            else
            {
                finished = true;
            }
        }
		else if (state == 11)
		{
			if (unloadSetTargetTableMemberIdentifiers())
			{
				// The index is advanced before the bound check. With 3 identifiers, entries 0, 1
				// and 2 are sent, and then state 4 follows.
				this.memberIdentifierIndex++;
				if (memberIdentifierIndex < memberIdentifiersList.length)
				{
					state = 11;
					sendSetTargetTableMemberIdentifiers();
				}
				else
				{
					state = 4;
					sendSetTargetColumnMappingRequest();
				}
			}
			else
			{
				finished = true;
			}
		}
        else if (state == 4)
        {
            if (unloadSetTargetColumnMappingRequest())
            {
                // After column mappings, translation columns come first. The loop in state 5 may
                // only be followed by conflict resolution (6), not Kafka key columns (19).
                if ( translationColumnList.size() > 0 )
                {
                    state = 5;
                    this.translationColumnIndex = 0;
                    sendSetTargetValueTranslationRequest();
                }
                else if  ( this.targetConflictResolutionExchange != null )
                {
                    state = 6;
        			sendSetTargetConflictResolutionRequest();          
                }
				else if  ( this.targetKafkaKeyColumnsExchange != null)
				{
					state = 19;
					sendSetTargetKafkaKeyColumnsRequest();
				}
				else
                {
                    finished = true;
                }
            }
            else
            {
                finished = true;
            }
        }
        else if (state == 5)
        {
            if (unloadSetTargetValueTranslationRequest())
            {
                this.translationColumnIndex++;
                if ( translationColumnIndex < translationColumnList.size() )
                {
                    state = 5;
                    sendSetTargetValueTranslationRequest();
                }
                else if  ( this.targetConflictResolutionExchange != null )
                {
                    state = 6;
            		sendSetTargetConflictResolutionRequest();          
                }
                else
                {
                    finished = true;
                }
            }
            else
            {
                finished = true;
            }
        }
        else if (state == 6)
        {
            // Ignore any failure from setting the conflict resolution
        	unloadSetTargetConflictResolutionRequest();
        	// Conflict resolution is the last step, and its result never changes the outcome of
        	// the run.
        	finished = true;
        }
		else if (state == 19)
		{
			// The result of setting the Kafka key columns does not affect completion
			unloadSetTargetKafkaKeyColumnsRequest();
			finished = true;
		}
        else
        {
            finished = true;
        }
        
        // The step counter advances on every call, including the final one.
        this.step++;
        
        if (finished)
        {
            // Resources are released once, on the call that reports completion.
            dispose();
        }
        
        return finished;
        
	}

	/*******************************************************************************************
	 * Phases
	 ******************************************************************************************/
	
	private void sendTargetXmlMessageRequest()
	{
		// Sends the XML map file as a "mapFile" context made of name, description and content.
		MessageExchange messageExchange = targetXmlMessageExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
		query.setAgentID(this.hackAgentId);
		query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

		PropertyMap requestProperties = request.getProperties();
		String mapFileName = (String)requestProperties.getString("xmlMessageName");
		String content = (String)requestProperties.getString("xmlMessageContent");

		DefaultContext context = new DefaultContext();
		context.setString("mapFileName", mapFileName);
		// The description is always sent empty.
		context.setString("mapFileDescription", "");
		context.setString("mapFileContent", content);
		query.addContext("mapFile", context);
		enqueue(messageExchange);
	}

	private boolean unloadTargetXmlMessageRequest()
	{
		boolean success = false;

		MessageExchange messageExchange = targetXmlMessageExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

		if ( checkResult(query) )
		{
            success = true;
		}
		else
		{
            Object[] context = getErrorContext();
            updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_XML, context));
		}

		return success;
	}

	/**
	 * Sends the XML assignment: source system, db path, table, map file, JMS connection, queue,
	 * retry and wait time.
	 */
	private void sendTargetXmlAssignRequest()
	{
		MessageExchange messageExchange = targetXmlAssignmentExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
		query.setAgentID(this.hackAgentId);

		PropertyMap requestProperties = request.getProperties();

		// source information
		String sourceId = requestProperties.getString("sourceId");
		query.setString("SourceSystemID", sourceId);

		// db path
		String publishedDatabaseName = requestProperties.getString("publishedDatabase");
		String publishedUserName = requestProperties.getString("publishedUser");
		String publishedTableName = requestProperties.getString("publishedTableName");

		String dbPath = null;
		if (publishedDatabaseName != null)
		{
			// Builds "database.user". For example, database DB1 and user U1 give "DB1.U1". With no
			// database, the user name alone is the path.
			dbPath = new StringBuilder(publishedDatabaseName)
				.append(".").append(publishedUserName).toString();
		}
		else
		{
			dbPath = publishedUserName;
		}
		query.setString("dbPath", dbPath);

		// table name
		query.setString("dbTable", publishedTableName);

		// map file name
		String mapFileName = requestProperties.getString("xmlMessageName");
		query.setString("mapFileName", mapFileName);

		// jms connection information
		String connectionName = requestProperties.getString("jmsConnectionName");
		query.setString("connName", connectionName);

		// message destination name
		String desctination = requestProperties.getString("messageDestinationName");
		query.setString("queueName", desctination);

		// retry
		int num = requestProperties.getInt("jmsConnectionRetry");
		query.setInt("retry", num);

		// wait
		num = requestProperties.getInt("jmsConnectionWaitTime");
		query.setInt("waitTime", num);

		// enqueue
		enqueue(messageExchange);
	}

	private boolean unloadTargetXmlAssignRequest()
	{
		boolean success = false;

		MessageExchange messageExchange = targetXmlAssignmentExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

		if ( checkResult(query) )
		{
            success = true;
		}
		else
		{
            Object[] context = getErrorContext();
            updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_XML, context));
		}

		return success;
	}
	
	
	/**
	 * Deassign and the later assign share targetAssignExchange and its query, so the deassign
	 * reply must be unloaded (state 3) before the assign request reuses it.
	 */
	private void sendTargetDeassignTableRequest()
	{
		PropertyMap requestProperties = request.getProperties();
		Query query = this.targetAssignExchange.getQuery();
		query.setAgentID(this.hackAgentId);
		
		//set query with source table info
		setQueryWithSourceTableInfo(query, requestProperties);
		
		enqueue(targetAssignExchange);
	}

	private boolean unloadTargetDeassignTableRequest()
	{
		boolean success = false;

		MessageExchange messageExchange = targetAssignExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

		if ( checkResult(query) )
		{
			success = true;
		}
		else
		{
			Object[] context = getErrorContext();
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_DEASSIGNING, context));
		}

		return success;
	}
	
	private void sendSetTargetColumnMappingRequest()
	{
		PropertyMap requestProperties = request.getProperties();
		Query query = this.targetTablePropertiesExchange.getQuery();
		query.setAgentID(this.hackAgentId);

		//set query with source table info
		setQueryWithSourceTableInfo(query, requestProperties);
		
		String targetDatabase = requestProperties.getString("targetDatabase");
		String targetUser = requestProperties.getString("targetUser");
		String targetTable = requestProperties.getString("targetTableName");

		// A missing target database is sent as an empty string, not null.
		if (targetDatabase == null)
		{
			query.setString("destinedDBName", "");
		}
		else
		{
			query.setString("destinedDBName", targetDatabase);
		}
		
		query.setString("destinedUserName", targetUser);
		query.setString("destinedTableName", targetTable);
		
		PropertyMap[] columnMappings = (PropertyMap[])requestProperties.get("columnMappingList");
		byte summarizationType = 1;

		for (int i=0; i<columnMappings.length; i++)
		{
			String srcColumn = columnMappings[i].getString("sourceColumnName");
			// Null source column, expression and constant are sent as empty strings so that every
			// parallel list gets an entry.
			if (srcColumn == null)
			{
				srcColumn = "";
			}
			String tgtColumn = columnMappings[i].getString("targetColumnName");

			// map the column mapping type to its protocol code
			byte mappingType;
			// Types 6 and 7, and any unlisted type, fall to the default code.
			switch (columnMappings[i].getInt("type"))
			{
			case 0:
				mappingType = 78;
				break;
			case 1:
				mappingType = 90;
				break;
			case 2:
				mappingType = 66;
				break;
			case 3:
				mappingType = 79;
				break;
			case 4:
				mappingType = 67;
				break;
			case 5:
				mappingType = 68;
				break;
			case 8:
				mappingType = 82;
				break;
			default:
				mappingType = 48;
				break;
			}

            String expression = columnMappings[i].getString("expression");
            if (expression == null)
            {
                expression = "";
            }
            
            String constant = columnMappings[i].getString("defaultValue");
            if (constant == null)
            {
                constant = "";
            }

			// These add calls append one entry per column to parallel lists. Entries at the same
			// position describe the same column, so every list must get exactly one add per
			// iteration.
			query.addString("destinedColumnName", tgtColumn);
			query.addString("publishedColumnName", srcColumn);
			query.addByte("columnMappingType", mappingType);
			query.addString("columnDerivedExpression", expression);
			query.addString("columnConstant", constant);
            
            //add summarizationType for the table properties query
			if ( query instanceof Query_3039 )
			{
				// Only the table properties query (3039) carries summarizationType. When it is
				// used, each mapping must hold an Integer summarizationType, or unboxing throws.
				summarizationType = ((Integer)columnMappings[i].get("summarizationType")).byteValue();
				query.addByte("summarizationType", summarizationType);
			}	
		}
		enqueue(targetTablePropertiesExchange);
	}

	private boolean unloadSetTargetColumnMappingRequest()
	{
		boolean success = false;

		MessageExchange messageExchange = targetTablePropertiesExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

		// This check is given the column mapping message as well as the query, unlike the other
		// unload methods.
		if ( checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_COLUMN_MAPPINGS, query) )
		{
			success = true;
		}
		else
		{
			Object[] context = getErrorContext();
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_COLUMN_MAPPINGS,context));
		}

		// The exchange is dropped after its reply is read, so column mappings are sent at most
		// once per run.
		targetTablePropertiesExchange = null;
		return success;
	}
}
