package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1022;
import com.galtetix.ea.api.messaging.Query_1023;
import com.galtetix.ea.api.messaging.Query_2010;
import com.galtetix.ea.api.messaging.Query_2013;
import com.galtetix.ea.api.messaging.Query_3015;
import com.galtetix.ea.api.messaging.Query_3022;
import com.galtetix.ea.api.messaging.Query_3024;
import com.galtetix.ea.api.messaging.Query_3031;
import com.galtetix.ea.api.messaging.Query_3037;
import com.galtetix.ea.api.messaging.Query_3039;
import com.galtetix.ea.api.messaging.Query_3128;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

/**
 * Each do* method advances one step per call and returns true on the call that finishes. Steps and
 * states are counters kept across calls.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants {


	/**
	 * Used only by doSetColumnMapping and holds 0, 2 or 4.
	 */
	private int state = 0;

	private MessageExchange targetTablePropertiesExchange = null;
	private MessageExchange targetUserExitExchange = null;
	private MessageExchange targetAssignExchange = null;



	/**
	 * Send the target assign table request.
	 */
	private void sendTargetAssignTableRequest() {
		// targetAssignExchange must already exist here, because the query is attached to it before
		// it is enqueued.
		PropertyMap propertyMap = request.getProperties();
		Query query = new Query_3037(dummyDataSource);
		targetAssignExchange.setQuery(query);
		query.setAgentID(hackAgentId);

		setQueryWithSourceTableInfo(query, propertyMap);

		String targetDatabase = propertyMap.getString("targetDatabase");
		String targetUser = propertyMap.getString("targetUser");
		String targetTable = propertyMap.getString("targetTableName");

		// A null target database is sent as an empty string. Target user and table are sent as
		// they are.
		if (targetDatabase == null) {
			query.setString("destinedDBName", "");
		} else {
			query.setString("destinedDBName", targetDatabase);
		}

		query.setString("destinedUserName", targetUser);
		query.setString("destinedTableName", targetTable);

		String value = propertyMap.getString("targetMember");
		if (value == null) {
			value = "";
		}
		query.setString("destinedMember", value);

		String indexLibrary = propertyMap.getString("indexLibrary");
		indexLibrary = (indexLibrary == null ? "" : indexLibrary);

		String indexName = propertyMap.getString("indexName");
		indexName = (indexName == null ? "" : indexName);

		PropertyMap scKeyList[] 
		              = (PropertyMap[]) propertyMap.get("SCKeyList");

		// Add the index to the request.
		query.setString("indexLibrary", indexLibrary);
		query.setString("indexName", indexName);

		// A null or empty SCKeyList still sends one placeholder key, an empty column with order
		// -1, so the request always has at least one key entry.
		if (scKeyList != null && scKeyList.length > 0) {

			for (int ii = 0; ii < scKeyList.length; ii++) {
				int scKeyIndex = scKeyList[ii].getInt("SCKeyIndex");
				String sourceColumn = scKeyList[ii].getString("SCKeyColumn");

				// Column names and their orders are added in pairs, in list order, so the two
				// repeated fields stay aligned by position.
				query.addString("SCKeyColumn", sourceColumn);
				query.addInt("SCKeyColumnOrder", scKeyIndex);
			}

		} else {
			query.addString("SCKeyColumn", "");
			query.addInt("SCKeyColumnOrder", -1);
		}

		byte assignType = propertyMap.getByte("assignType");
		query.setByte("assignType", assignType);
		// multiSource is always sent as 0 from here.
		query.setByte("multiSource", (byte) 0);

		enqueue(targetAssignExchange);
	}



	/**
	 * Unload the target assign table request rows.
	 * @return true if no errors.
	 */
	private boolean unloadTargetAssignTableRequest() {
		boolean success = false;

		MessageExchange exchange = targetAssignExchange;
		AbstractQuery query = (AbstractQuery) exchange.getQuery();
		// On failure the error context is reformatted into the mapping error message. The caller
		// receives false.
		success = checkResult(query, true);

		if (!success) {
			Object errCtx[] = getErrorContext();
			String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_MAPPING, errCtx);
			updateErrorContext(errMsg);
		}

		return success;
	}

	/**
	 * Writes the source table info followed by the destined database, user and table. A null
	 * database becomes an empty string.
	 */
	private void setTargetDBRequestHeader(Query query, PropertyMap propertyMap) {
		setQueryWithSourceTableInfo(query, propertyMap);

		// Add the destined table info.
		String targetDatabase = propertyMap.getString("targetDatabase");
		if (targetDatabase == null) {
			query.setString("destinedDBName", "");
		} else {
			query.setString("destinedDBName", targetDatabase);
		}

		String targetUser = propertyMap.getString("targetUser");
		query.setString("destinedUserName", targetUser);

		String targetTable = propertyMap.getString("targetTableName");
		query.setString("destinedTableName", targetTable);
	}



	/**
	 * Identify the customer-defined user exit.
	 */
	private boolean doSetUserExit() {
		boolean finished = false;
		// Step 0 builds the exchange, step 1 sends it and step 2 checks the reply, so numSteps is
		// 2 after the setup call.
		if (step == 0) {		
			targetUserExitExchange = new MessageExchange(this);
			targetUserExitExchange.setQuery(new Query_3031(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			sendSetTargetUserExitRequest();
		} else if (step == 2) {
			AbstractQuery query = (AbstractQuery) targetUserExitExchange.getQuery();
			// Report an error if the request failed.
			if (checkResult(query) == false) {
				Object errCtx[] = getErrorContext();
				String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_USER_EXIT_INFORMATION, errCtx);
				updateErrorContext(errMsg);
			}
			// The sequence finishes even when the request failed; the failure is reported only
			// through the error context.
			finished = true;
		}
		step++;

		return finished;
	}

	/**
	 * Send set column mapping request.
	 */
	private boolean doSetColumnMapping() {

		boolean finished = false;

		// Column mapping runs on the state field rather than step, moving through 0, 2 and 4. Step
		// is still incremented on every call.
		if (state == 0) {
			// Check microagent capabilities.
			String handle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(handle);
			// numSteps is set to Integer.MAX_VALUE (2147483647), so the step count never limits
			// this sequence; only state decides when it finishes.
			numSteps = 2147483647;
			AgentMessageCapabilities agentMessageCapabilities = agent.getMessageCapabilities();
			int isFilterAcross = agentMessageCapabilities.getFeatureIntValue(3, 10);
			// A feature value of exactly 1 selects Query_3039; any other value falls back to
			// Query_3022. The chosen exchange is kept in targetTablePropertiesExchange.
			if (isFilterAcross == 1) {
				targetTablePropertiesExchange = new MessageExchange(this);
				targetTablePropertiesExchange.setQuery(new Query_3039(dummyDataSource));
			} else {
				targetTablePropertiesExchange = new MessageExchange(this);
				targetTablePropertiesExchange.setQuery(new Query_3022(dummyDataSource));
			}
			state = 2;
		} else if (state == 2) {
			// State moves to 4 before the request is sent, so the next call unloads the reply
			// instead of sending again.
			state = 4;
			// Send the columns mapping request.
			sendSetTargetColumnMappingRequest();
		} else if (state == 4) {
			// Unload the columns mapping results.
			unloadSetTargetColumnMappingRequest();
			finished = true;
		}
		step++;

		// Only this sequence disposes of itself when it finishes; the other do* methods just
		// return true.
		if (finished) {
			dispose();
		}

		return finished;
	}

	/**
	 * Get the native data types.
	 */
	private boolean doGetNativeDataTypes() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			Query_1022 query1022 = new Query_1022(dummyDataSource);
			exchanges[0].setQuery(query1022);
			
			// check microagent capabilities.
			String handle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(handle);
			int ret = agent.getMessageCapabilities().getFeatureIntValue(1, 7);
			// Extended data type information is requested only when the agent reports feature
			// value 1.
			if (ret == 1) {
				query1022.setExtendedDataTypeInfo(true);
			}
			
			numSteps = 2;
		} else if (step == 1) {
			request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			PropertyMap propertyMap = request.getProperties();
			Result result = query.getResult();
			// If we got no errors, process the results.
			if (checkResult(query)) {
				Context[] contexts = result.getContexts("dbDataType", null);
				PropertyMap[] properties = null;
				if (contexts != null) {
					properties = new PropertyMap[contexts.length];
					for (int ii = 0; ii < contexts.length; ii++) {

						properties[ii] = new PropertyMap();

						String networkTypeName = null;
						networkTypeName = contexts[ii].getString("dbDataTypeName",null);

						properties[ii].put("nativeTypeName", networkTypeName);

						// nativeFixedLength
						byte indicator = contexts[ii].getByte("dbFixLength", (byte) 0);
						// The fixed-length flag accepts the number 1 as well as the characters 'Y'
						// and '1'. The other flags below accept only the number 1.
						if (indicator == 1 || indicator == 'Y' || indicator == '1') {
							properties[ii].put("nativeFixedLength", Boolean.TRUE);
						}

						// nativeLength
						int fixedLength = contexts[ii].getInt("dbLength", 0);
						properties[ii].put("nativeLength", new Integer(fixedLength));			
						
						// nativeMinScale
						int[] minScaleValues = contexts[ii].getInts("dbScale",null);
						// dbScale must hold two values, [0] the minimum and [1] the maximum. The
						// assert is only checked when assertions are enabled.
						assert minScaleValues.length == 2 : "Invalid number of scale values for the native datatype";
						properties[ii].put("nativeMinScale", new Integer(minScaleValues[0]));
						properties[ii].put("nativeMaxScale", new Integer(minScaleValues[1]));
						
						// nativeSourceDerived
						indicator = contexts[ii].getByte("TypeSourceDerived",(byte) 0);
						// A flag that is absent or not 1 leaves its key unset rather than storing
						// Boolean.FALSE, so readers must treat a missing key as false.
						if (indicator == 1) {
							properties[ii].put("nativeSourceDerived", Boolean.TRUE);
						}

						indicator = contexts[ii].getByte("TypeTargetDerived",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeTargetExpression", Boolean.TRUE);
						}

						indicator = contexts[ii].getByte("TypeDefaultValue",(byte) 0);
						// The default-value indicator is stored as its raw byte, 0 when absent,
						// rather than as a Boolean.
						properties[ii].put("nativeDefaultValue", new Byte(indicator));

						// nativeVariableLength
						indicator = contexts[ii].getByte("TypeVarLength",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeVariableLength", Boolean.TRUE);
						}

						// nativeVariableScale
						indicator = contexts[ii].getByte("TypeVarScale",(byte) 0);
						// Only the low bit is tested, so any odd value marks the scale variable
						// and any even value, including 0 or a missing flag, marks it restricted.
						// Exactly one of the two keys is always set.
						if ((indicator & 1) != 0) {
							properties[ii].put("nativeVariableScale", Boolean.TRUE);
						} else {
							properties[ii].put("nativeVariableScaleRestricted", Boolean.TRUE);
						}
						
						// nativeDateTime
						indicator = contexts[ii].getByte("dateTimeFormat",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeDateTimeFormat", Boolean.TRUE);
						}

						// nativeDateTimeSeparator
						indicator = contexts[ii].getByte("dtSeparator",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeDateTimeSeparator", Boolean.TRUE);
						}

					}
				} else {
					properties = new PropertyMap[0];
				}
				propertyMap.put("nativeDataTypeList", properties);
			}
			finished = true;
		}
		step++;

		return finished;
	}


	/**
	 * Get the network data type mappings.
	 */
	private boolean doGetNetworkDataTypes() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_1023(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			PropertyMap propertyMap = request.getProperties();
			Result result = query.getResult();

			// If we got no errors, process the results.
			if (checkResult(query)) {
				Context[] contexts = result.getContexts("dataTypeMapping",null);
				PropertyMap[] properties = null;
				if (contexts != null) {
					properties = new PropertyMap[contexts.length];
					for (int ii = 0; ii < contexts.length; ii++) {
						
						properties[ii] = new PropertyMap();
 
						// A missing networkDataType defaults to 63, the '?' character.
						byte networkDataType = contexts[ii].getByte("networkDataType", (byte) 63); // '?'
						
						properties[ii].put("networkDataType", new Byte(networkDataType));
						
						String[] nativeDataTypeList = 
							contexts[ii].getStrings("dbDataTypeName", null);
						
						// The native type name array is stored as returned and may be null when
						// the mapping lists no names.
						properties[ii].put("nativeDataTypeList", nativeDataTypeList);
						
					}
				} else {
					properties = new PropertyMap[0];
				}
				propertyMap.put("networkDataTypeList", properties);
			}
			finished = true;
		}
		step++;

		return finished;
	}

	/**
	 * Verify XML Expression.
	 */
	private boolean doVerifyXMLExpression() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3128(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			PropertyMap propertyMap = request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);

			setQueryWithSourceTableInfo(query, propertyMap);

			String xmlFileName = propertyMap.getString("xmlFileName");
			String xmlMessageContent = propertyMap.getString("xmlMessageContent");
			String xmlTargetNodePath = propertyMap.getString("xmlTargetNodePath");
			String xmlExpression = propertyMap.getString("xmlExpression");

			query.setString("mapFileName", xmlFileName);
			query.setString("mapFileContent", xmlMessageContent);
			query.setString("nodePath", xmlTargetNodePath);
			query.setString("expression", xmlExpression);

			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();

			// Report an error if the request failed.
			if (checkResult(query) == false) {
				Object errCtx[] = getErrorContext();
				String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_XML, errCtx);
				updateErrorContext(errMsg);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Verify Target Expression.
	 */
	private boolean doVerifyTargetExpression() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3024(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			PropertyMap propertyMap = request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);

			setQueryWithSourceTableInfo(query, propertyMap);

			String targetDatabase = propertyMap.getString("targetDatabase");
			String targetUser = propertyMap.getString("targetUser");
			String targetTable = propertyMap.getString("targetTableName");

			// A null target database becomes an empty string, matching the other requests that
			// carry destined table info.
			if (targetDatabase == null) {
				query.setString("destinedDBName", "");
			} else {
				query.setString("destinedDBName", targetDatabase);
			}

			query.setString("destinedUserName", targetUser);
			query.setString("destinedTableName", targetTable);

			String columnName = propertyMap.getString("columnName");
			String derivedExpression = propertyMap.getString("derivedExpression");

			query.setString("destinedColumnName", columnName);
			query.setString("columnDerivedExpression", derivedExpression);

			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			request.getProperties();

			// Report an error if the request failed.
			if (checkResult(query) == false) {
				Object errCtx[] = getErrorContext();
				String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_TARGET_EXPRESSION,
						errCtx);
				updateErrorContext(errMsg);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Check syntax of derived column.
	 */
	private boolean doVerifyDerivedColumn() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2013(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			PropertyMap propertyMap = request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);

			String sourceID = propertyMap.getString("name");
			query.setString("subscriptionName", sourceID);

			String path = null;

			String sourceDatabase = propertyMap.getString("sourceDatabase");
			String sourceUser = propertyMap.getString("sourceUser");
			// The path is "database.user" when a database is given and the user alone otherwise.
			// For example, database DB1 and user U1 give "DB1.U1", while an empty database gives
			// "U1".
			if (sourceDatabase != null && sourceDatabase.length() > 0) {
				path = sourceDatabase + "." + sourceUser;
			} else {
				path = sourceUser;
			}

			String tableName = propertyMap.getString("sourceTableName");
			query.setString("dbPath", path);
			query.setString("dbTableName", tableName);

			DefaultContext derivedColumn = new DefaultContext();

			// derived ID
			int derivedID = propertyMap.getInt("id");
			derivedColumn.setInt("derivedID", derivedID);

			// order no.
			int orderNo = propertyMap.getInt("derivedOrderNo");
			derivedColumn.setInt("orderNumber", orderNo);

			String columnName = propertyMap.getString("columnName");
			derivedColumn.setString("dbColumnName", columnName);

			String description = propertyMap.getString(
			"derivedDescription");
			derivedColumn.setString("dbColumnDesc", description);

			String dataType = propertyMap.getString("dataType");
			derivedColumn.setString("dbDataTypeName", dataType);

			// length
			int length = propertyMap.getInt("length");
			derivedColumn.setInt("dbLength", length);

			// precision
			int precision = propertyMap.getInt("precision");
			derivedColumn.setInt("dbPrecision", precision);

			// scale
			int scale = propertyMap.getInt("scale");
			derivedColumn.setInt("dbScale", scale);

			boolean nullable = propertyMap.getBoolean("nullable");
			// Nullability is sent as a byte, 1 for nullable and 0 otherwise.
			if (nullable == true) {
				derivedColumn.setByte("dbNull", (byte) 1);
			} else {
				derivedColumn.setByte("dbNull", (byte) 0);
			}

			// date/time format
			String dateTimeFormat = propertyMap.getString("derivedDateTimeFormat");
			derivedColumn.setString("dateTimeFormat", dateTimeFormat);

			// date/time separator
			byte dtSeparator = propertyMap.getByte("derivedDateTimeSeparator");
			derivedColumn.setByte("dtSeparator", dtSeparator);

			// evaluation frequency

			String evalFreq = propertyMap.getString("derivedEvaluationFrequency");
			derivedColumn.setString("evalFreq", evalFreq);

			String expression = propertyMap.getString("derivedExpression");
			derivedColumn.setString("expression", expression);

			// based on columns
			String basedOnColumns[] = 
				(String[]) propertyMap.get("derivedBasedOnColumns");
			
			// Based-on columns are added in array order. A null array adds none.
			if (basedOnColumns != null) {
				for (int ii = 0; ii < basedOnColumns.length; ii++) {
					derivedColumn.addString("basedOnColumn", basedOnColumns[ii]);
				}
			}

			query.addContext("derivedColumn", derivedColumn);

			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			request.getProperties();

			// Report an error if the request failed.
			if (checkResult(query) == false) {
				Object errCtx[] = getErrorContext();
				String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_DERIVED_COLUMN,
						errCtx);
				updateErrorContext(errMsg);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Check syntax of row selection expression.
	 */
	private boolean doVerifyRowSelectionExpression() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2010(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			PropertyMap propertyMap = request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);


			// source ID

			String sourceID = propertyMap.getString("name");
			query.setString("subscriptionName", sourceID);

			String path = null;


			// path,table name
			String sourceDatabase = propertyMap.getString("sourceDatabase");
			String sourceUser = propertyMap.getString("sourceUser");
			// The path is built the same way as for derived columns: "database.user", or the user
			// alone when the database is null or empty.
			if (sourceDatabase != null && sourceDatabase.length() > 0) {
				path = sourceDatabase + "." + sourceUser;
			} else {
				path = sourceUser;
			}

			String tableName = propertyMap.getString("sourceTableName");
			query.setString("dbPath", path);
			query.setString("dbTableName", tableName);

			// expression
			String expression = propertyMap.getString("rowSelectionExpression");
			query.setString("expression", expression);

			int rowSelectionType = propertyMap.getInt("rowSelectionType");
			// The cast keeps only the low 8 bits of rowSelectionType. For example, 1 is sent as 1,
			// but 256 would be sent as 0.
			query.setByte("flag", (byte) rowSelectionType);

			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			request.getProperties();

			// Report an error if the request failed.
			if (checkResult(query) == false) {
				Object errCtx[] = getErrorContext();
				String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_ROW_SELECTION,
						errCtx);
				updateErrorContext(errMsg);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Check syntax of target row selection expression.
	 */
	private boolean doVerifyTargetRowSelectionExpression() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3015(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			PropertyMap propertyMap = request.getProperties();
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			query.setAgentID(hackAgentId);


			// subscription name				
			String sourceID = propertyMap.getString("sourceId");
			query.setString("subscriptionName", sourceID);

			// destination database					
			String destinedDatabase = propertyMap.getString("dataStoreName");
			// A null data store name is sent as an empty string.
			if (destinedDatabase == null) {
				destinedDatabase = "";
			}
			query.setString("destinedDBName", destinedDatabase);

			// destination user				
			String destinedUser = propertyMap.getString("targetUser");
			query.setString("destinedUserName", destinedUser);

			// destination table				
			String destinedTable = propertyMap.getString("targetTableName");
			query.setString("destinedTableName", destinedTable);

			// row identifier		
			String expression = propertyMap.getString("rowSelectionExpression");
			query.setString("rowIdentifier", expression);

			enqueue(exchange);
		} else if (step == 2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) exchange.getQuery();
			request.getProperties();

			// Report an error if the request failed.
			if (checkResult(query) == false) {
				Object errCtx[] = getErrorContext();
				String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_TARGET_ROW_SELECTION,
						errCtx);
				updateErrorContext(errMsg);
			}
			finished = true;
		}
		step++;
		return finished;
	}
}
