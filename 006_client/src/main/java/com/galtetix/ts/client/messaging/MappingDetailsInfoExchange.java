package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ts.client.messaging.common.LocaleComparator;
import com.galtetix.ts.client.messaging.common.LocaleUtilities;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Gathers mapping details for a table by running a chain of message exchanges against the agent
 * and merging their replies into request properties.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants {

	// Source Side Steps
	private static final int SOURCE_SEND_GET_DERIVED_COLUMNS = 1;
	private static final int SOURCE_UNLOAD_ADD_DERIVED_COLUMNS = 2;
	private static final int SOURCE_UNLOAD_DERIVED_COLUMNS = 3;
	private static final int SOURCE_UNLOAD_DERIVED_COLUMNS_ID = 4;
	private static final int SOURCE_UNLOAD_DELETE_DERIVED_COLUMNS = 5;
	private static final int SOURCE_UNLOAD_SET_COLUMN_SELECTION = 6;
	private static final int SOURCE_UNLOAD_SET_COLUMN_UNICODE = 7;
	private static final int SOURCE_UNLOAD_SET_COLUMN_MBCS = 8;
	private static final int SOURCE_UNLOAD_UPDATE_ROW_FILTER = 9;
	private static final int SOURCE_UNLOAD_SET_COLUMN_ENCODINGS = 10;

	// Target Side Steps
	private static final int TARGET_SEND_COLUMN_ATTRIBUTES = 1;
	private static final int TARGET_UNLOAD_COLUMN_ATTRIBUTES = 2;
	private static final int TARGET_UNLOAD_TARGET_TABLE_PROPERTIES = 3;
	private static final int TARGET_UNLOAD_TARGET_DB_COLUMNS = 4;
	private static final int TARGET_UNLOAD_VALUE_TRANSLATIONS = 5;
	private static final int TARGET_UNLOAD_CONFLICT_RESOLUTION = 6;
	private static final int TARGET_UNLOAD_USER_EXIT = 7;
	private static final int TARGET_UNLOAD_SQL_STATEMENT = 8;
	private static final int TARGET_UNLOAD_ROW_IDENTIFIER = 9;
	private static final int TARGET_UNLOAD_MEMBER_IDENTIFIERS = 10;
	private static final int TARGET_UNLOAD_DESTINATION_TABLE = 11;
	private static final int TARGET_SEND_XML_ASSIGNMENT = 12;
	private static final int TARGET_UNLOAD_XML_ASSIGNMENT = 13;
	private static final int TARGET_UNLOAD_XML_MESSAGE = 14;
	private static final int TARGET_UNLOAD_COLUMN_ENCODINGS = 15;
	private static final int TARGET_UNLOAD_AVAILABILITY_PROPERTIES = 16;
	private static final int TARGET_UNLOAD_KAFKA_KEY_COLUMNS = 17;

	// Target Side Steps
	private static final int TARGET_SEND_DEASSIGN_TABLE = 1;
	private static final int TARGET_SEND_SET_COLUMN_MAPPING = 2;
	private static final int TARGET_UNLOAD_DEASSIGN_TABLE = 3;
	private static final int TARGET_UNLOAD_SET_COLUMN_MAPPING = 4;
	private static final int TARGET_UNLOAD_SET_VALUE_TRANSLATIONS = 5;
	private static final int TARGET_UNLOAD_SET_CONFLICT_RESOLUTION = 6;
	private static final int TARGET_UNLOAD_ASSIGN_TABLE = 7;
	private static final int TARGET_UNLOAD_SET_USER_EXIT = 8;
	private static final int TARGET_UNLOAD_SET_SQL_STATEMENT = 9;
	private static final int TARGET_UNLOAD_SET_ROW_IDENTIFIER = 10;
	private static final int TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS = 11;
	private static final int TARGET_UNLOAD_SET_ASSIGNED_TABLE_INDEX = 12;
	private static final int TARGET_SEND_SET_XML_MAP_FILE = 13;
	private static final int TARGET_UNLOAD_SET_XML_MAP_FILE = 14;
	private static final int TARGET_UNLOAD_SET_XML_ASSIGN = 15;
	private static final int TARGET_SEND_SET_USER_EXIT = 16;
	private static final int TARGET_UNLOAD_SET_COLUMN_ENCODINGS = 17;
	private static final int TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES = 18;
	private static final int TARGET_UNLOAD_SET_KAFKA_KEY_COLUMNS = 19;
	

	/**
	 * State 0 builds the exchange list; state 1 drives the exchanges one call at a time until all
	 * have unloaded.
	 */
	private int state = 0;
	private int messageIndex;
	private ArrayList messageList;
	private ExchangeGetSourceTableInfo mappingGetTableInfo;
	private ExchangeGetSourceDerivedColumns mappingGetDerivedColumnsExchange;
	private ExchangeGetSourceColumnSelection mappingGetColumnSelectionExchange;
	private ExchangeGetSourceColumnUnicode mappingGetColumnUnicodeExchange;
	private ExchangeGetSourceMBCSTranslation mappingGetMBCSTranslationExchange;
	private ExchangeMBCSGetSourceColumnEncodings mappingSourceColumnEncodingsExchange;
	private ExchangeGetSourceColumnAlias mappingGetColumnAliasExchange;

	private MessageExchange destinationTableExchange = null;
	private MessageExchange derivedColumnsGetExchange = null;
	private MessageExchange derivedColumnsAddExchange = null;
	private MessageExchange derivedColumnsDeleteExchange = null;
	private MessageExchange columnSelectionExchange = null;
	private MessageExchange columnUnicodeExchange = null;
	private MessageExchange columnMBCSExchange = null;
	private MessageExchange columnAttributesExchange = null;
	private MessageExchange rowFilterExchange = null;

	private MessageExchange targetTablePropertiesExchange = null;
	private MessageExchange targetDbColumnsExchange = null;
	private MessageExchange targetValueTranslationsExchange = null;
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
	private int translationColumnIndex = -1;
	private PropertyMap[] memberIdentifiersList;
	private int memberIdentifierIndex = -1;
	private String[] deassignFailReason;

	private HashMap derivedColumnMap = null;
	private HashMap attributeMap = null;
	private HashMap cdMap = null;

	public MappingDetailsInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	} // MappingDetailsInfoExchange(MessageBroker, Request)

	private boolean doGetMappingSourceColumns() {
		boolean finished = false;
		numSteps = Integer.MAX_VALUE;

		if (state == 0)// STEP 0
		{
			// Locate Agent
			String agentHandle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			boolean supportsDerivedColumns = false;
			boolean supportsUnicode = false;
			boolean supportsMBCS = false;
			boolean supportsMBCSAutoMapping = false;

			// Derived columns need the feature value to be exactly 1, while unicode and MBCS
			// accept any nonzero value.
			if (agent.getMessageCapabilities().getFeatureIntValue(2,5) == 1) {
				supportsDerivedColumns = true;
			}
			if (agent.getMessageCapabilities().getFeatureIntValue(2,20) != 0) {
				supportsUnicode = true;
			}
			if (agent.getMessageCapabilities().getFeatureIntValue(2,21) != 0) {
				supportsMBCS = true;
			}

			messageList = new ArrayList();
			mappingGetTableInfo = new ExchangeGetSourceTableInfo(this);
			
			int feature = agent.getMessageCapabilities().getFeatureIntValue(1,29);
			if (feature ==1) {
				mappingGetTableInfo.setTemporalTablesSupported(true);
			}
			// Exchanges are sent in the order they are added here.
			messageList.add(mappingGetTableInfo);

			// Without this exchange the derived map stays null, so the merge adds no derived
			// columns.
			if (supportsDerivedColumns) {
				mappingGetDerivedColumnsExchange = new ExchangeGetSourceDerivedColumns(this);
				messageList.add(mappingGetDerivedColumnsExchange);
			} // if ((supportsDerivedColumns))

			mappingGetColumnSelectionExchange = new ExchangeGetSourceColumnSelection(this);
			messageList.add(mappingGetColumnSelectionExchange);

			// When this flag is set, the column-encodings exchange takes the place of both the
			// unicode and MBCS queries. Their maps then stay null and the merge falls back to its
			// defaults.
			supportsMBCSAutoMapping = request.getProperties().getBoolean("sourceEncodingMBCS65");

			if (supportsMBCSAutoMapping) {
				mappingSourceColumnEncodingsExchange = new ExchangeMBCSGetSourceColumnEncodings(this);
				messageList.add(mappingSourceColumnEncodingsExchange);
			} // if (supportsMBCSAutoMapping)
			else {
				if (supportsUnicode) {
					mappingGetColumnUnicodeExchange = new ExchangeGetSourceColumnUnicode(this);
					messageList.add(mappingGetColumnUnicodeExchange);
				}
				if (supportsMBCS) {
					mappingGetMBCSTranslationExchange = new ExchangeGetSourceMBCSTranslation(this);
					messageList.add(mappingGetMBCSTranslationExchange);
				} // if (supportsMBCS)
			}

			mappingGetColumnAliasExchange = new ExchangeGetSourceColumnAlias(this);
			messageList.add(mappingGetColumnAliasExchange);

			messageIndex = 0;
			state = 1;
		} else if (state == 1)// STEP 1
		{
			// A nonzero status ends the request without storing sourceColumnList.
			if (sendMessageExchange(messageIndex) == 0) {
				if (messageIndex >= messageList.size()) {
					if (finished == false) {
						HashMap unicodeColumns = null;
						HashMap mbcsColumns = null;
						HashMap derivedColumns = null;
						HashMap aliasColumns = null;
						HashMap sourceColumnEncodings = null;
						ArrayList columns = mappingGetColumnSelectionExchange.getColumnList();
						if (mappingGetColumnUnicodeExchange != null) {
							unicodeColumns = mappingGetColumnUnicodeExchange.getUnicodeColumnMap();
						}
						if (mappingGetMBCSTranslationExchange != null) {
							mbcsColumns = mappingGetMBCSTranslationExchange.getColumnEncodingMap();
						}
						if (mappingSourceColumnEncodingsExchange != null) {
							sourceColumnEncodings = mappingSourceColumnEncodingsExchange.getColumnEncodingMap();
						}
						if (mappingGetDerivedColumnsExchange != null) {
							derivedColumns = mappingGetDerivedColumnsExchange.getDerivedColumnMap();
						}
						HashMap databaseColumns = mappingGetTableInfo.getDatabaseColumnMap();
						aliasColumns = mappingGetColumnAliasExchange.getAliasMap();
						// Merge Column Info
						PropertyMap[] map = getMergedSourceColumnsMap(columns, unicodeColumns, mbcsColumns, databaseColumns, derivedColumns, aliasColumns, sourceColumnEncodings);
						PropertyMap requestProperties = request.getProperties();
						requestProperties.put("sourceColumnList", map);
						finished = true;
					}
				}
			} else {
				finished = true;
			}
		}
		// The step counter advances on every call, whichever state ran.
		step++;
		return finished;
	} // doGetMappingSourceColumns()

	private int sendMessageExchange(int index) {
		int status = 0;

		// Get Exchange
		MessageExchange exchange = (MessageExchange) messageList.get(messageIndex);
		// Check Initialization
		if (exchange.getState() == 0) {
			exchange.initialize();
		}
		// Send Message or Get Results
		if (exchange.getState() == 1) {
			// Sending returns 0 right away; the reply is unloaded on a later call once the
			// exchange has left state 1.
			exchange.sendMessage();
		} else {
			// After a reply is unloaded, -2 runs the same exchange again and -1 moves on to the
			// next one. Any other step, or a failed unload, returns 1.
			if (exchange.unloadMessage()) {
				int nextStep = exchange.getNextStep();
				if (nextStep == -2) {
					// Repeat
					sendMessageExchange(index);
				} else if (nextStep == -1) {
					// Success
					messageIndex++; // next message
					// Moving past the last exchange leaves messageIndex equal to the list size,
					// which is what the caller checks before merging.
					if (messageIndex < messageList.size()) {
						sendMessageExchange(messageIndex);
					}

				} else {
					// goto step
					status = 1;
				}
			} else {
				status = 1;
			}
		}

		return status;

	} // sendMessageExchange

	private PropertyMap[] getMergedSourceColumnsMap(ArrayList columnList, HashMap unicodeColumnMap, HashMap mbcsColumnMap, HashMap databaseColumnMap, HashMap derivedColumnMap, HashMap aliasColumnMap, HashMap columnEncodingsMap) {
		PropertyMap[] map = null;

		if (columnList != null) {

			// The array is sized from the selection list but filled from the database and derived
			// maps. Those two maps together are expected to hold exactly that many columns.
			map = new PropertyMap[columnList.size()];
			int index = 0;
			Context context = null;
			if (databaseColumnMap != null) {
				Iterator it = databaseColumnMap.keySet().iterator();

				while (it.hasNext()) {
					// Get Column Context
					Integer id = (Integer) it.next();
					context = (Context) databaseColumnMap.get(id);
					// Get Column Selection
					ExchangeGetSourceColumnSelection.Column column = getColumn(columnList, id, false);
					// A database column with no matching selection entry gets flag 0, so it comes
					// out neither selected nor critical.
					byte selectionFlag = (column == null) ? 0 : column.selectionFlag;
					// Set Column Properties
					map[index] = getColumnProperties(id.intValue(), context, selectionFlag, false);
					String columnName = map[index].getString("columnName");
					// Set Unicode Properties
					Byte unicode;
					if (unicodeColumnMap != null) {
						unicode = (Byte) unicodeColumnMap.get(columnName);
					}
					else {	
						// With no unicode map, database columns default to 1 but derived columns
						// default to 0. With a map present, a column missing from it gets a null
						// unicode value.
						unicode = new Byte((byte) 1);
					}
					map[index].put("unicode", unicode);
					// Set MBCS Properties
					if (mbcsColumnMap != null) {
						PropertyMap mbcsProperties = (PropertyMap) mbcsColumnMap.get(columnName);
						if (mbcsProperties != null) {
							map[index].putAll(mbcsProperties);
						}
						else {
							// A column with no MBCS entry, or no MBCS map at all, gets encoding
							// method 1 on both sides.
							map[index].put("sourceEncodingMethod", new Integer(1));
							map[index].put("targetEncodingMethod", new Integer(1));
						}
					}
					else {
						map[index].put("sourceEncodingMethod", new Integer(1));
						map[index].put("targetEncodingMethod", new Integer(1));
					}
					
					// Set Column Encoding properties
					if (columnEncodingsMap != null) {
						PropertyMap encodingProperties = (PropertyMap) columnEncodingsMap.get(columnName);
						if (encodingProperties != null) {
							map[index].putAll(encodingProperties);
						}
						else {
							// A column with no encoding entry gets mbcsEncodingType 0.
							map[index].put("mbcsEncodingType", new Integer(0));
						}
					}
					else {
						map[index].put("mbcsEncodingType", new Integer(0));
					}
					
					// Set Column Alias Properties
					String alias = (String) aliasColumnMap.get(columnName);
					// An empty alias is treated like no alias, and the property is left unset.
					if (alias != null && alias.length() > 0) {
						map[index].put("columnAlias", alias);
					}

					index++;

				}
			}
			// Process Derived Columns
			if (derivedColumnMap != null) {
				Iterator it = derivedColumnMap.keySet().iterator();
				while (it.hasNext()) {
					// Get Column Context
					Integer id = (Integer) it.next();
					context = (Context) derivedColumnMap.get(id);
					// Get Column Selection
					ExchangeGetSourceColumnSelection.Column column = getColumn(columnList, id, true);
					byte selectionFlag = (column == null) ? 0 : column.selectionFlag;
					// Set Column Properties
					map[index] = getColumnProperties(id.intValue(), context, selectionFlag, true);
					// Set Unicode Properties
					Byte unicode;
					if (unicodeColumnMap != null) {
						String columnName = (String) map[index].getString("columnName");
						unicode = (Byte) unicodeColumnMap.get(columnName);
					}
					else {	
						unicode = new Byte((byte) 0);
					}
					// Set MBCS Properties
					map[index].put("sourceEncodingMethod", new Integer(1));
					map[index].put("targetEncodingMethod", new Integer(1));

					map[index].put("unicode", unicode);
					index++;

				}
			}

			// Sort non-derived columns first, then by Column ID
			LocaleUtilities.sort(map, new ColumnSorter());

		} // if (columnList != null)
		else {
			// A missing selection list yields an empty array, so callers never receive null.
			map = new PropertyMap[0];
		}

		return map;

	} // getMergedSourceColumnsMap

	private ExchangeGetSourceColumnSelection.Column getColumn(ArrayList columnList, int id, boolean derivedColumn) {
		int cnt = columnList.size();
		for (int i = 0; i < cnt; i++) {
			ExchangeGetSourceColumnSelection.Column column = (ExchangeGetSourceColumnSelection.Column) columnList.get(i);
			// Bit 0x04 marks a derived entry. Ids are matched together with this bit, so a
			// database column and a derived column with the same numeric id resolve to different
			// selection entries.
			boolean derived = (column.selectionFlag & 0x04) != 0;
			if (column.columnId == id && derivedColumn == derived) {
				return column;
			}
		}
		return null;
	} // getColumn(ArrayList, int, boolean)

	private PropertyMap getColumnProperties(int columnId, Context context, int selectionFlag, boolean isDerived) {
		PropertyMap map = new PropertyMap();

		String columnName = context.getString("dbColumnName", null);
		// Bit 0x01 marks a selected column and 0x02 a critical one, and a critical column is
		// always reported as selected. For example, flag 0x02 gives selected and critical, while
		// flag 0x05 gives selected but not critical.
		boolean selected = (selectionFlag & 0x01) != 0;
		boolean critical = (selectionFlag & 0x02) != 0;
		if (critical) {
			selected = true;
		}

		map.put("columnName", columnName);
		map.put("id", new Integer(columnId));
		map.put("selected", selected);
		map.put("critical", critical);
		if (isDerived) {
			map.put("derived", Boolean.TRUE);
			map.put("derivedDescription", context.getString("dbColumnDesc", null));
			map.put("derivedOrderNo", new Integer(context.getInt("orderNumber", 0)));

			String dataTypeName = context.getString("dbDataTypeName", null);
			map.put("dataType", dataTypeName);

			int length = context.getInt("dbLength", 0);
			int precision = context.getInt("dbPrecision", 0);

			if (DataTypeUtilities.isTimestamp(dataTypeName, false, true)) {
				map.put("length", length);
				map.put("precision", precision);
			} // if (isTimestamp(dbDataType))
			else {
				// Non-timestamp derived columns store the larger of length and precision in both
				// properties. For example, length 10 and precision 12 give 12 for each; timestamp
				// types keep the two values separate.
				Integer lenPrecision = new Integer(Math.max(length, precision));
				map.put("length", lenPrecision);
				map.put("precision", lenPrecision);
			} // if (isTimestamp(dbDataType)) else

			map.put("scale", new Integer(context.getInt("dbScale", 0)));
			// A missing nullable flag is read as 'N'.
			byte nullable = context.getByte("dbNull", (byte) 'N');
			map.put("nullable", isEnabled(nullable));

			map.put("derivedDateTimeFormat", context.getString("dateTimeFormat", null));
			map.put("derivedDateTimeSeparator", new Byte(context.getByte("dtSeparator", (byte) 0)));

			String frequency = context.getString("evalFreq", null);
			// A missing or empty evaluation frequency is stored as "*AFT".
			if (frequency == null || frequency.length() == 0) {
				frequency = "*AFT";
			} // if ((frequency == null) || (frequency.length() == 0))
			map.put("derivedEvaluationFrequency", frequency);
			map.put("derivedExpression", context.getString("expression", null));
			String[] baseOnColumns = context.getStrings("basedOnColumn", null);
			if (baseOnColumns != null) {
				// Based-on column names are trimmed in place, and null entries are left as they
				// are.
				for (int i = 0; i < baseOnColumns.length; i++) {
					if (baseOnColumns[i] != null) {
						baseOnColumns[i] = baseOnColumns[i].trim();
					} // if (baseOnColumns[i] != null)
				} // for (int i = 0; i < baseOnColumns.length; i++)
			} // if (baseOnColumns != null)
			map.put("derivedBasedOnColumns", baseOnColumns);
		}

		else {
			map.put("dataType", context.getString("dbDataTypeName", null));
			map.put("length", new Integer(context.getInt("dbLength", 0)));

			map.put("precision", new Integer(context.getInt("dbPrecision", 0)));

			map.put("scale", new Integer(context.getInt("dbScale", 0)));

			byte key = context.getByte("dbKey", (byte) 'N');
			map.put("key", isEnabled(key));

			byte nullable = context.getByte("dbNull", (byte) 'N');
			map.put("nullable", isEnabled(nullable));

			
			// The temporal type is optional per column; when it is absent, the map simply has no
			// temporalType entry.
			try {
				byte temporalType = context.getByte("dbColumnTemporalType");
				map.put("temporalType", temporalType);
			}
			catch (DataNotFoundException ex) {
				// temporal type not provided for this column
			}
		}

		return map;

	} // getColumnProperties(int, Context, int, boolean)

	class ColumnSorter implements LocaleComparator {
		@Override
		public int compare(Object o1, Object o2) {

			int result = 0;
			PropertyMap m1 = (PropertyMap) o1;
			PropertyMap m2 = (PropertyMap) o2;

			boolean derived1 = m1.getBoolean("derived");
			boolean derived2 = m2.getBoolean("derived");

			// Database columns sort before derived ones; within each kind, columns sort by
			// ascending id.
			if (derived1 != derived2) {
				if (!derived1) {
					result = -1;
				}
				else {	
					result = 1;
				}
			}
			else {
				int id1 = m1.getInt("id");
				int id2 = m2.getInt("id");
				result = id1 - id2;
			}

			return result;
		}
	} // ColumnSorter

	private void sendDerivedColumnsRequest() {
		PropertyMap requestProperties = request.getProperties();
		Query query = derivedColumnsGetExchange.getQuery();

		query.setAgentID(hackAgentId);
		String subscription = requestProperties.getString("name");
		query.setString("subscriptionName", subscription);

		String database = (String) requestProperties.get("sourceDatabase");
		String user = (String) requestProperties.get("sourceUser");
		// A non-empty database name is prefixed to the user. For example, database SALES and user
		// ADMIN give the path SALES.ADMIN.
		if (database != null && database.length() > 0) {
			user = database + "." + user;
		}
		String table = (String) requestProperties.get("sourceTableName");
		query.setString("dbPath", user);
		query.setString("dbTableName", table);

		query.setInt("dbColumnID", 0);

		enqueue(derivedColumnsGetExchange);
	} // sendDerivedColumnsRequest()

	private boolean unloadDerivedColumnsRequest() {
		boolean success = false;
		AbstractQuery query = (AbstractQuery) derivedColumnsGetExchange.getQuery();
		if (checkResult(Messages.MAPPING_DETAILS_ERROR_LOADING_DERIVED_COLUMNS, query)) {
			Result result = query.getResult();
			Context[] contexts = result.getContexts("derivedColumn", null);
			// A reply with no derived-column contexts still counts as success but leaves
			// derivedColumnMap null.
			if (contexts != null) {
				derivedColumnMap = new HashMap();
				for (int i = 0; i < contexts.length; i++) {
					// Entries are keyed by derivedID, with a missing id read as 0; if two contexts
					// share an id, the later one replaces the earlier.
					derivedColumnMap.put(new Integer(contexts[i].getInt("derivedID", 0)), contexts[i]);
				} // for (int i = 0; i < contexts.length; i++)
			} // if (contexts != null)
			success = true;
		} // if (checkResult(Messages.MAPPING_DETAILS_ERROR_LOADING_DERIVED_COLUMNS, query))
		return success;
	} // unloadDerivedColumnsRequest()

}
