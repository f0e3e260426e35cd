/*
 * Carries out mapping-detail requests for one subscription table by exchanging queries with an
 * agent and copying results into and out of the request's PropertyMap. performNextStep runs the
 * handler chosen by the request type once per call. Each handler either builds its message
 * exchanges, enqueues one query, or unloads the reply that arrived since the last call. Get
 * handlers write column lists, user exits, data types and similar settings under fixed property
 * keys. Set handlers read those keys back and send them, and verify handlers send one expression
 * and record any failure. Multi-message handlers keep their position in the shared state field and
 * pass exchanges, column lists and index counters from one call to the next.
 */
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
import com.galtetix.ea.api.messaging.Query_1021;
import com.galtetix.ea.api.messaging.Query_3005;
import com.galtetix.ea.api.messaging.Query_3007;
import com.galtetix.ea.api.messaging.Query_3013;
import com.galtetix.ea.api.messaging.Query_3017;
import com.galtetix.ea.api.messaging.Query_3026;
import com.galtetix.ea.api.messaging.Query_3030;
import com.galtetix.ea.api.messaging.Query_3033;
import com.galtetix.ea.api.messaging.Query_3038;
import com.galtetix.ea.api.messaging.Query_3040;
import com.galtetix.ea.api.messaging.Query_3045;
import com.galtetix.ea.api.messaging.Query_3058;
import com.galtetix.ea.api.messaging.Query_3061;
import com.galtetix.ea.api.messaging.Query_3067;
import com.galtetix.ea.api.messaging.Query_3101;
import com.galtetix.ea.api.messaging.Query_3122;
import com.galtetix.ea.api.messaging.Query_3124;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.messaging.Query_2009;
import com.galtetix.ea.api.messaging.Query_2011;
import com.galtetix.ea.api.messaging.Query_2012;
import com.galtetix.ea.api.messaging.Query_2015;
import com.galtetix.ea.api.messaging.Query_2036;
import com.galtetix.ea.api.messaging.Query_2039;
import com.galtetix.ea.api.messaging.Query_2050;
import com.galtetix.ea.api.messaging.Query_2052;
import com.galtetix.ea.api.messaging.Query_2057;
import java.text.MessageFormat;
import java.util.Set;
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
import com.galtetix.ea.api.messaging.Query_3027;
import com.galtetix.ea.api.messaging.Query_1022;
import com.galtetix.ea.api.messaging.Query_1023;
import com.galtetix.ea.api.messaging.Query_2010;
import com.galtetix.ea.api.messaging.Query_2013;
import com.galtetix.ea.api.messaging.Query_3015;
import com.galtetix.ea.api.messaging.Query_3024;
import com.galtetix.ea.api.messaging.Query_3037;
import com.galtetix.ea.api.messaging.Query_3128;
import com.galtetix.ea.api.messaging.Query_3018;

/**
 * The step constants below form three separate numbering spaces that reuse the same small
 * integers. Each handler compares state only against its own group, so a value such as 2 means a
 * different step depending on which handler is running.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants {

	// Source Side Steps
	private static final int SOURCE_SEND_GET_DERIVED_COLUMNS = 1;
	/**
	 * Values of state used only by doSetMappingSourceColumns. A SEND value means the next call
	 * enqueues a query. An UNLOAD value means the next call reads the reply to the query sent just
	 * before; the order the steps run in is chosen by which exchanges exist, not by these numbers.
	 */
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
	/**
	 * Values of state used only by doGetMappingTargetColumns. State 0 picks either
	 * TARGET_SEND_XML_ASSIGNMENT or TARGET_SEND_COLUMN_ATTRIBUTES as the first real step, and
	 * every later transition jumps to the next UNLOAD value whose exchange was created.
	 */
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
	/**
	 * Values of state shared by doDeassignAssignTableMapping, both set-target-column handlers and
	 * doSetColumnMapping. They overlap the group above; for example 2 is
	 * TARGET_SEND_SET_COLUMN_MAPPING here and TARGET_UNLOAD_COLUMN_ATTRIBUTES there, so a handler
	 * must never test constants from the other group.
	 */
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
   * Position of the state-driven handlers, with 0 meaning the setup call that creates exchanges.
   * The handlers that count with step instead (user exits, stored procedures, data types, the
   * verify requests) never read or change it.
   */
  private int state = 0; // using state machine
	/**
	 * Index into messageList of the exchange that sendMessageExchange is currently driving. It
	 * reaches messageList.size() once the last exchange has unloaded successfully, which is how
	 * doGetMappingSourceColumns knows it can merge.
	 */
	private int messageIndex;
	/**
	 * Ordered exchanges for doGetMappingSourceColumns. The order of the add calls is the order in
	 * which the messages go to the agent, one after another.
	 */
	private ArrayList messageList;
    /**
     * Source-column exchange objects that each parse and keep their own reply map. Their getters
     * are read only after every entry of messageList has finished, and dispose clears the fields.
     */
    private ExchangeGetSourceTableInfo mappingGetTableInfo;
	private ExchangeGetSourceDerivedColumns mappingGetDerivedColumnsExchange;
	private ExchangeGetSourceColumnSelection mappingGetColumnSelectionExchange;
	private ExchangeGetSourceColumnUnicode mappingGetColumnUnicodeExchange;
	private ExchangeGetSourceMBCSTranslation mappingGetMBCSTranslationExchange;
	private ExchangeMBCSGetSourceColumnEncodings mappingSourceColumnEncodingsExchange;
	private ExchangeGetSourceColumnAlias mappingGetColumnAliasExchange;
  
  /* exchanges */
  private MessageExchange destinationTableExchange = null;

	/** The derived columns get exchange. */
	private MessageExchange derivedColumnsGetExchange = null;

	/** The derived columns add exchange. */
	private MessageExchange derivedColumnsAddExchange = null;

	/** The derived columns delete exchange. */
	private MessageExchange derivedColumnsDeleteExchange = null;

	/** The column selection exchange. */
	private MessageExchange columnSelectionExchange = null;

	/**
	 * Exchanges for the set-source path. Each is created in state 0 only when its message is
	 * needed, and the transitions test for null to decide whether to send it or move on.
	 */
	private MessageExchange columnUnicodeExchange = null;
	private MessageExchange columnMBCSExchange = null;
	/**
	 * Column attributes exchange of the get-target path, created on every run of
	 * doGetMappingTargetColumns. It is the one reply that path always reads.
	 */
	private MessageExchange columnAttributesExchange = null;

	/** The row filter exchange. */
	private MessageExchange rowFilterExchange = null;

	// Message exchanges
	private MessageExchange targetTablePropertiesExchange = null;
	/**
	 * Target-side exchanges. A null field means the message is skipped; some unload methods set
	 * their field back to null after reading, so a message is not sent twice in one request.
	 */
	private MessageExchange targetDbColumnsExchange = null;

	/** The target column value translations exchange. */
	private MessageExchange targetValueTranslationsExchange = null;
	/**
	 * Conflict resolution exchange, created only for standard assignments on agents that report
	 * the matching feature.
	 */
	private MessageExchange targetConflictResolutionExchange = null;
	private MessageExchange targetUserExitExchange = null;
	private MessageExchange targetSQLStatementExchange = null;
	private MessageExchange targetRowIdentifierExchange = null;
	private MessageExchange targetMemberIdentifierExchange = null;

	/** The source column encodings exchange (Query_2057). */
	private MessageExchange sourceColumnEncodingsExchange = null;
	/**
	 * Target column encodings exchange. It is replaced by a fresh Query_3059 exchange each time
	 * the set request is sent.
	 */
	private MessageExchange targetColumnEncodingsExchange = null;
	/**
	 * Shared by deassign and assign. Its query is Query_3011 for the deassign, then is swapped for
	 * a new Query_3037 before the assign.
	 */
	private MessageExchange targetAssignExchange = null;
	/**
	 * Used only by doCreateStoredProcedureTableImages.
	 */
	private MessageExchange storedProcedureExchange = null;

	/**
	 * Created only when the agent reports feature (3,15) as 1; when null the assign paths skip
	 * setting the assigned table index.
	 */
	private MessageExchange assignedTableIndexExchange = null;
	/**
	 * XML assignment and XML message exchanges. They exist only for data stores that carry a
	 * dataStoreTSES property.
	 */
	private MessageExchange targetXmlAssignmentExchange = null;
	private MessageExchange targetXmlMessageExchange = null;
  /**
   * Availability properties exchange. It exists only when the request's availabilityFlag byte is
   * nonzero.
   */
  private MessageExchange targetAvailabilityExchange = null;
	/**
	 * Kafka key columns exchange. It is created only when the agent's product-name feature (1,10)
	 * equals the literal "Kafka".
	 */
	private MessageExchange targetKafkaKeyColumnsExchange = null;

	/** A list for the target columns whose translations have to be unloaded. */
	private ArrayList translationColumnList = null;
  /**
   * Index of the column whose value translations are being fetched or sent. The get path starts it
   * at -1 and pre-increments before each send, so the first request uses index 0. The set path
   * assigns 0 directly before its first send.
   */
  private int translationColumnIndex = -1;
	/**
	 * Member identifier maps sent one per message by the set paths. When feature (3,16) is 1 it is
	 * an empty array, so the length checks skip the member identifier step.
	 */
	private PropertyMap[] memberIdentifiersList;
  /**
   * Position in memberIdentifiersList of the identifier being sent. It is reset to 0 just before
   * the first send and incremented after each successful reply.
   */
  private int memberIdentifierIndex = -1;
	/**
	 * RESULT_INFO strings saved after a failed deassign. The assign-and-set path puts them back
	 * into RESULT_INFO if the following assign also fails.
	 */
	private String[] deassignFailReason;

	/** The derived column map. */
	private HashMap derivedColumnMap = null;
	/**
	 * Published column name to field text, built while column attributes are unloaded.
	 */
	private HashMap attributeMap = null;
	/**
	 * Target column name to DetectionInfo, built from the conflict resolution reply. It is
	 * consulted when db columns are unloaded later in the same get walk.
	 */
	private HashMap cdMap = null;

	/**
	 * Only hands broker and request to InfoExchange. Every exchange is created on the first step
	 * of the handler that needs it.
	 */
	public MappingDetailsInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	} // MappingDetailsInfoExchange(MessageBroker, Request)

	/**
	 * Reads the source table's columns in two phases. State 0 builds messageList from agent
	 * features and request flags. State 1 drives that list through sendMessageExchange until every
	 * exchange has succeeded, then merges their maps into sourceColumnList. Returns true after the
	 * merge, or as soon as an exchange fails or asks for a jump, in which case sourceColumnList is
	 * not written.
	 */
	private boolean doGetMappingSourceColumns() {
		boolean finished = false;
		// The number of calls depends on how many replies arrive, so no fixed step count applies.
		numSteps = Integer.MAX_VALUE;

		// Setup call: no message is sent here, only the list of exchanges is built.
		if (state == 0)// STEP 0
		{
			// Locate Agent
			String agentHandle = request.getProperties().getString("dataStoreHandle");
			// The agent is found by the request's dataStoreHandle; its message capabilities decide
			// which optional exchanges join the list.
			Agent agent = broker.locateAgent(agentHandle);
			boolean supportsDerivedColumns = false;
			boolean supportsUnicode = false;
			boolean supportsMBCS = false;
			boolean supportsMBCSAutoMapping = false;

			// Feature values are compared as returned by the agent. Derived columns need exactly
			// 1, while the Unicode and MBCS features accept any nonzero value.
			if (agent.getMessageCapabilities().getFeatureIntValue(2,5) == 1) {
				supportsDerivedColumns = true;
			}
			if (agent.getMessageCapabilities().getFeatureIntValue(2,20) != 0) {
				supportsUnicode = true;
			}
			if (agent.getMessageCapabilities().getFeatureIntValue(2,21) != 0) {
				supportsMBCS = true;
			}

			// A fresh list is built for each request. Table info always comes first, followed by
			// optional derived columns, column selection, the encoding messages and finally
			// aliases.
			messageList = new ArrayList();
			mappingGetTableInfo = new ExchangeGetSourceTableInfo(this);
			
			// Feature (1,29) equal to 1 makes the table info exchange ask for temporal column
			// data.
			int feature = agent.getMessageCapabilities().getFeatureIntValue(1,29);
			if (feature ==1) {
				mappingGetTableInfo.setTemporalTablesSupported(true);
			}
			messageList.add(mappingGetTableInfo);

			// Without agent support no derived-column exchange exists, so its map stays null and
			// the merge adds no derived entries.
			if (supportsDerivedColumns) {
				mappingGetDerivedColumnsExchange = new ExchangeGetSourceDerivedColumns(this);
				messageList.add(mappingGetDerivedColumnsExchange);
			} // if ((supportsDerivedColumns))

			// Column selection is always requested; its list supplies both the selection flags and
			// the size of the merged array.
			mappingGetColumnSelectionExchange = new ExchangeGetSourceColumnSelection(this);
			messageList.add(mappingGetColumnSelectionExchange);

			// When sourceEncodingMBCS65 is true, the single encodings exchange replaces both the
			// Unicode and the MBCS exchange. Otherwise each of those two is added only if the
			// agent supports it.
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

			// Aliases are always requested and are merged by column name.
			mappingGetColumnAliasExchange = new ExchangeGetSourceColumnAlias(this);
			messageList.add(mappingGetColumnAliasExchange);

			// Reset so that state 1 starts with the table info exchange. The index then carries
			// over between calls while replies are awaited.
			messageIndex = 0;
			// The first send happens on the next call, in state 1.
			state = 1;
		} else if (state == 1)// STEP 1
		{
			// Status 0 means nothing failed and no jump was requested. The list may still be
			// waiting for replies, so messageIndex is compared with the list size before merging.
			if (sendMessageExchange(messageIndex) == 0) {
				if (messageIndex >= messageList.size()) {
					if (finished == false) {
						HashMap unicodeColumns = null;
						HashMap mbcsColumns = null;
						HashMap derivedColumns = null;
						HashMap aliasColumns = null;
						HashMap sourceColumnEncodings = null;
						// Exchanges that were never created leave their map null, and
						// getMergedSourceColumnsMap then uses its default values for them.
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
						// The merged array replaces any earlier sourceColumnList in the request
						// properties.
						PropertyMap requestProperties = request.getProperties();
						requestProperties.put("sourceColumnList", map);
						finished = true;
					}
				}
			} else {
				// A nonzero status ends the request without writing sourceColumnList.
				finished = true;
			}
		}
		// step is counted here too, even though this handler branches only on state.
		step++;
		return finished;
	} // doGetMappingSourceColumns()

	/**
	 * Advances the exchange at messageIndex by one action: it initializes a new exchange, sends
	 * when the exchange is in SEND state, and otherwise unloads the reply. After a successful
	 * unload, next step -2 repeats the exchange and -1 moves messageIndex on and drives the next
	 * exchange in the same call. Any other next step, or a failed unload, returns 1 so the caller
	 * stops. Returns 0 while things go normally.
	 */
	private int sendMessageExchange(int index) {
		int status = 0;

		// Get Exchange
		MessageExchange exchange = (MessageExchange) messageList.get(messageIndex);
		// Check Initialization
		if (exchange.getState() == MessageExchange.INITIALIZE) {
			// The state is tested again after initialize, so a freshly initialized exchange that
			// is now in SEND state sends within the same call.
			exchange.initialize();
		}
		// Send Message or Get Results
		if (exchange.getState() == MessageExchange.SEND) {
			exchange.sendMessage();
		} else {
			// Unloading is attempted whenever the exchange is not in SEND state, that is once its
			// message has been sent.
			if (exchange.unloadMessage()) {
				int nextStep = exchange.getNextStep();
				// -2 asks for the same exchange to run again, so it is driven once more at once.
				if (nextStep == -2) {
					// Repeat
					sendMessageExchange(index);
				} else if (nextStep == -1) {
					// Success
					messageIndex++; // next message
					// Recursing into the next exchange lets it initialize and send without waiting
					// for another call. At the end of the list nothing more is sent, and the
					// caller sees messageIndex equal to the size.
					if (messageIndex < messageList.size()) {
						sendMessageExchange(messageIndex);
					}

				} else {
					// goto step
					status = 1;
				}
			} else {
				// A failed unload also stops the chain, the same as a jump request.
				status = 1;
			}
		}

		return status;

	} // sendMessageExchange

	/**
	 * Builds one PropertyMap per source column. It first adds every column of the database column
	 * map, then every derived column, filling each from the optional maps keyed by column name,
	 * and finally sorts so that database columns come first. The array length comes from
	 * columnList, the column-selection reply, while the entries come from the two maps. A null
	 * columnList yields an empty array.
	 */
	private PropertyMap[] getMergedSourceColumnsMap(ArrayList columnList, HashMap unicodeColumnMap, HashMap mbcsColumnMap, HashMap databaseColumnMap, HashMap derivedColumnMap, HashMap aliasColumnMap, HashMap columnEncodingsMap) {
		PropertyMap[] map = null;

		if (columnList != null) {

			map = new PropertyMap[columnList.size()];
			int index = 0;
			Context context = null;
			// With no database column map only derived columns are added, starting at slot 0.
			if (databaseColumnMap != null) {
				Iterator it = databaseColumnMap.keySet().iterator();

				while (it.hasNext()) {
					// Get Column Context
					Integer id = (Integer) it.next();
					context = (Context) databaseColumnMap.get(id);
					// Get Column Selection
					ExchangeGetSourceColumnSelection.Column column = getColumn(columnList, id, false);
					// A column missing from the selection list gets flag 0: neither selected nor
					// critical.
					byte selectionFlag = (column == null) ? 0 : column.selectionFlag;
					// Set Column Properties
					map[index] = getColumnProperties(id.intValue(), context, selectionFlag, false);
					// The column name read back from the new map is the key into the Unicode,
					// MBCS, encodings and alias maps.
					String columnName = map[index].getString("columnName");
					// Set Unicode Properties
					Byte unicode;
					// Without a Unicode map every database column defaults to byte 1; derived
					// columns below default to 0 instead. With a map, a column that is not in it
					// gets a null unicode value.
					if (unicodeColumnMap != null) {
						unicode = (Byte) unicodeColumnMap.get(columnName);
					}
					else {	
						unicode = new Byte((byte) 1);
					}
					map[index].put("unicode", unicode);
					// Set MBCS Properties
					if (mbcsColumnMap != null) {
						// When the MBCS reply has an entry for the column, all its keys are copied
						// over. Otherwise both encoding methods default to 1, the same values used
						// when there is no MBCS map at all.
						PropertyMap mbcsProperties = (PropertyMap) mbcsColumnMap.get(columnName);
						if (mbcsProperties != null) {
							map[index].putAll(mbcsProperties);
						}
						else {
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
						// A column's encoding entry is copied in whole; with no entry or no map,
						// mbcsEncodingType is set to 0.
						PropertyMap encodingProperties = (PropertyMap) columnEncodingsMap.get(columnName);
						if (encodingProperties != null) {
							map[index].putAll(encodingProperties);
						}
						else {
							map[index].put("mbcsEncodingType", new Integer(0));
						}
					}
					else {
						map[index].put("mbcsEncodingType", new Integer(0));
					}
					
					// Set Column Alias Properties
					String alias = (String) aliasColumnMap.get(columnName);
					// Only a non-empty alias is stored, so unaliased columns have no columnAlias
					// key rather than an empty one.
					if (alias != null && alias.length() > 0) {
						map[index].put("columnAlias", alias);
					}

					// index is shared by both loops, so derived columns continue after the last
					// database column.
					index++;

				}
			}
			// Process Derived Columns
			if (derivedColumnMap != null) {
				// Derived columns come from derivedColumnMap, keyed by derived id, not from the
				// database column map.
				Iterator it = derivedColumnMap.keySet().iterator();
				while (it.hasNext()) {
					// Get Column Context
					Integer id = (Integer) it.next();
					context = (Context) derivedColumnMap.get(id);
					// Get Column Selection
					ExchangeGetSourceColumnSelection.Column column = getColumn(columnList, id, true);
					// getColumn is asked for the derived entry, matching selection bit 0x04,
					// because a derived id can equal a database column id.
					byte selectionFlag = (column == null) ? 0 : column.selectionFlag;
					// Set Column Properties
					map[index] = getColumnProperties(id.intValue(), context, selectionFlag, true);
					// Set Unicode Properties
					Byte unicode;
					// Derived columns read the Unicode map by name too, but default to 0 when
					// there is no map.
					if (unicodeColumnMap != null) {
						String columnName = map[index].getString("columnName");
						unicode = (Byte) unicodeColumnMap.get(columnName);
					}
					else {	
						unicode = new Byte((byte) 0);
					}
					// Set MBCS Properties
					map[index].put("sourceEncodingMethod", new Integer(1));
					// Derived columns always get encoding method 1 on both sides and never get
					// mbcsEncodingType or an alias.
					map[index].put("targetEncodingMethod", new Integer(1));

					map[index].put("unicode", unicode);
					index++;

				}
			}

			// Sort non-derived columns first, then by Column ID
			LocaleUtilities.sort(map, new ColumnSorter());

		} // if (columnList != null)
		else {
			// An empty array rather than null, so readers of sourceColumnList can always take its
			// length.
			map = new PropertyMap[0];
		}

		return map;

	} // getMergedSourceColumnsMap

	/**
	 * Linear search of the column-selection list for the entry with this id whose derived bit,
	 * 0x04 of selectionFlag, matches derivedColumn. Returns null when nothing matches. Example:
	 * flag 0x05 is a selected derived column, so it matches only lookups with derivedColumn true.
	 */
	private ExchangeGetSourceColumnSelection.Column getColumn(ArrayList columnList, int id, boolean derivedColumn) {
		int cnt = columnList.size();
		for (int i = 0; i < cnt; i++) {
			ExchangeGetSourceColumnSelection.Column column = (ExchangeGetSourceColumnSelection.Column) columnList.get(i);
			// Bit 0x04 marks derived entries in the selection reply, the same bit
			// sendSetSourceColumnSelectionRequest ORs in when sending.
			boolean derived = (column.selectionFlag & 0x04) != 0;
			if (column.columnId == id && derivedColumn == derived) {
				return column;
			}
		}
		return null;
	} // getColumn(ArrayList, int, boolean)

	/**
	 * Turns one agent column Context into the client's column map. Bit 0x01 of selectionFlag means
	 * selected and 0x02 means critical, and critical forces selected, so flag 0x02 gives
	 * selected=true and critical=true. Derived columns get the derived keys and a combined
	 * length/precision. Database columns get key, nullable and, when the agent sent it,
	 * temporalType.
	 */
	private PropertyMap getColumnProperties(int columnId, Context context, int selectionFlag, boolean isDerived) {
		PropertyMap map = new PropertyMap();

		// The dbColumnName becomes columnName, which every merge map and later set message uses as
		// the join key.
		String columnName = context.getString("dbColumnName", null);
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

			// Timestamps keep length and precision separate. Other derived types store max(length,
			// precision) in both, so length 10 with precision 12 gives 12 and 12.
			if (DataTypeUtilities.isTimestamp(dataTypeName, false, true)) {
				map.put("length", length);
				map.put("precision", precision);
			} // if (isTimestamp(dbDataType))
			else {
				Integer lenPrecision = new Integer(Math.max(length, precision));
				map.put("length", lenPrecision);
				map.put("precision", lenPrecision);
			} // if (isTimestamp(dbDataType)) else

			map.put("scale", new Integer(context.getInt("dbScale", 0)));
			// A missing dbNull defaults to 'N', which isEnabled reads as false.
			byte nullable = context.getByte("dbNull", (byte) 'N');
			map.put("nullable", isEnabled(nullable));

			map.put("derivedDateTimeFormat", context.getString("dateTimeFormat", null));
			map.put("derivedDateTimeSeparator", new Byte(context.getByte("dtSeparator", (byte) 0)));

			// A missing or empty evaluation frequency is stored as *AFT, so
			// derivedEvaluationFrequency is never empty.
			String frequency = context.getString("evalFreq", null);
			if (frequency == null || frequency.length() == 0) {
				frequency = "*AFT";
			} // if ((frequency == null) || (frequency.length() == 0))
			map.put("derivedEvaluationFrequency", frequency);
			map.put("derivedExpression", context.getString("expression", null));
			// basedOnColumn entries are trimmed in place, skipping null entries; a missing list is
			// stored as null.
			String[] baseOnColumns = context.getStrings("basedOnColumn", null);
			if (baseOnColumns != null) {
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

			// Database columns report key and nullable through isEnabled, which accepts Y, y, '1'
			// or byte 1 as true.
			byte key = context.getByte("dbKey", (byte) 'N');
			map.put("key", isEnabled(key));

			byte nullable = context.getByte("dbNull", (byte) 'N');
			map.put("nullable", isEnabled(nullable));

			
			// dbColumnTemporalType is read without a default, so when it is missing a
			// DataNotFoundException is thrown and caught, and temporalType is simply left out of
			// the map.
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

    /**
     * Puts every non-derived column before any derived one and orders each group by ascending id.
     * The id difference is the result, so ids 3 and 7 give -4. A map without a derived key reads
     * as non-derived through getBoolean.
     */
    class ColumnSorter implements LocaleComparator {
		@Override
		public int compare(Object o1, Object o2) {

			int result = 0;
			PropertyMap m1 = (PropertyMap) o1;
			PropertyMap m2 = (PropertyMap) o2;

			// derived is only ever set to TRUE, so database columns rely on getBoolean returning
			// false for the missing key.
			boolean derived1 = m1.getBoolean("derived");
			boolean derived2 = m2.getBoolean("derived");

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

	/**
	 * Fills the derived-columns get query with the subscription name, the dbPath and the source
	 * table, then enqueues it. dbPath is sourceDatabase.sourceUser when a database is given and
	 * the user alone otherwise, so database DB1 and user U1 give DB1.U1. doSetMappingSourceColumns
	 * enqueues this same exchange twice, before the delete and after the add.
	 */
	private void sendDerivedColumnsRequest() {
		PropertyMap requestProperties = request.getProperties();
		// The query object belongs to derivedColumnsGetExchange, which is created in state 0 of
		// doSetMappingSourceColumns.
		Query query = derivedColumnsGetExchange.getQuery();

		query.setAgentID(hackAgentId);
		String subscription = requestProperties.getString("name");
		query.setString("subscriptionName", subscription);

		// Source naming here uses sourceDatabase, sourceUser and sourceTableName, unlike the
		// publishedDatabase keys used by the target-side queries.
		String database = (String) requestProperties.get("sourceDatabase");
		String user = (String) requestProperties.get("sourceUser");
		if (database != null && database.length() > 0) {
			user = database + "." + user;
		}
		String table = (String) requestProperties.get("sourceTableName");
		query.setString("dbPath", user);
		query.setString("dbTableName", table);

		query.setInt("dbColumnID", 0);

		// The reply is read on the next call by unloadDerivedColumnsRequest.
		enqueue(derivedColumnsGetExchange);
	} // sendDerivedColumnsRequest()

	/**
	 * Rebuilds derivedColumnMap, keyed by derivedID, from the derivedColumn contexts. When the
	 * reply has no such contexts the map keeps its previous value, which is null on the first
	 * call, and the caller reads null as no existing derived columns. After the add step, a second
	 * call replaces the map with the agent's ids for the new columns. Returns false only when
	 * checkResult fails.
	 */
	private boolean unloadDerivedColumnsRequest() {
		boolean success = false;
		AbstractQuery query = (AbstractQuery) derivedColumnsGetExchange.getQuery();
		if (checkResult(Messages.MAPPING_DETAILS_ERROR_LOADING_DERIVED_COLUMNS, query)) {
			Result result = query.getResult();
			Context[] contexts = result.getContexts("derivedColumn", null);
			// No contexts means the table has no derived columns; success is still reported.
			if (contexts != null) {
				derivedColumnMap = new HashMap();
				for (int i = 0; i < contexts.length; i++) {
					// A missing derivedID is keyed as 0.
					derivedColumnMap.put(new Integer(contexts[i].getInt("derivedID", 0)), contexts[i]);
				} // for (int i = 0; i < contexts.length; i++)
			} // if (contexts != null)
			success = true;
		} // if (checkResult(Messages.MAPPING_DETAILS_ERROR_LOADING_DERIVED_COLUMNS, query))
		return success;
	} // unloadDerivedColumnsRequest()

  
  
  /**
   * Handles requests for getting the user exits of a table mapping.
   */
  
  private boolean doGetMappingUserExits()
  {
    // Runs on step rather than state: step 0 builds the exchange, step 1 fills and enqueues the
    // query, and step 2 reads the reply, so numSteps is set to 2.
    boolean finished = false;

    if (step == 0)
    {
      // set up the user exit exchange.
      
      targetUserExitExchange = new MessageExchange(this);
      // Only the Query_3030 form is used here; the get-target path may use Query_3124 instead.
      targetUserExitExchange.setQuery(new Query_3030(dummyDataSource));
      numSteps = 2;
    }
    else if (step == 1)
    {
      // retrieve the property map.
      PropertyMap requestProperties = request.getProperties();

      // The source table is named by publication id and published table. The published database is
      // prefixed to the user with a dot only when it is non-empty.
      String sourceID = requestProperties.getString("sourceId");
      String sourceDatabase = requestProperties.getString("publishedDatabase");
      String sourceUser = requestProperties.getString("publishedUser");

      if ((sourceDatabase != null) && (sourceDatabase.length() > 0))
      {
        sourceUser = sourceDatabase + "." + sourceUser;
      }
      String sourceTable = requestProperties.getString("publishedTableName");

      String targetDatabase = requestProperties.getString("targetDatabase");
      // A null target database is sent as an empty string; the user and table are sent as they
      // are.
      targetDatabase = targetDatabase == null ? "" : targetDatabase;
      
      String targetUser = requestProperties.getString("targetUser");
      String targetTable = requestProperties.getString("targetTableName");

      AbstractQuery query = (AbstractQuery)targetUserExitExchange.getQuery();
      query.setAgentID(hackAgentId);
      query.setString("publicationID", sourceID);
      query.setString("dbPath", sourceUser);
      query.setString("publishedTableName", sourceTable);

      query.setString("destinedDBName", targetDatabase);
      query.setString("destinedUserName", targetUser);
      query.setString("destinedTableName", targetTable);


      enqueue(targetUserExitExchange);
      
    }
    else if (step == 2)
    {
      // read the agent's response and set the results.
      PropertyMap[] userExitsMap = null;
      AbstractQuery query = (AbstractQuery)targetUserExitExchange.getQuery();
      
      // On a failed check or an empty reply, userExitList is still written as an empty array, so
      // readers always find the key.
      if (checkResult(query))
      {
        Result result = query.getResult();
        
        Context[] contexts = result.getContexts("userExit", null);
        
        if (contexts != null)
        {
          // Each userExit context becomes one map through unloadUserExit.
          userExitsMap = unloadUserExit(contexts);
        }
      }
      
      // if nothing is returned by the agent - then have an emptyMap.
      if (userExitsMap == null)
      {
        userExitsMap = new PropertyMap[0];
      }
      
      PropertyMap requestProperties = request.getProperties();

      requestProperties.put("userExitList", userExitsMap);
      
      finished = true;
    }
    
    // step advances on every call, taking this handler from setup to send to unload.
    step++;
    return finished;
  }

  /**
   * Handles requests for getting mapping target columns.
   */
  private boolean doGetMappingTargetColumns()
  {
    // Reads everything the client shows for a mapped target table. State 0 creates only the
    // exchanges that agent features and request flags allow. Each later state unloads one reply
    // and sends the next exchange that exists, in this order: XML assignment and message, column
    // attributes, user exit, SQL statements, row identifier, member identifiers, conflict
    // resolution, table properties, destination table, db columns, value translations, encodings,
    // then availability or Kafka key columns. A failed unload finishes the request early, and
    // finishing calls dispose.
    boolean finished = false;
    boolean isKafkaTarget;

    // Setup call: exchanges are created but nothing is sent yet.
    if (state == 0)
    {
      // called when doing the mapping the first time.
      
      PropertyMap requestProperties = request.getProperties();
      String agentHandle = requestProperties.getString("dataStoreHandle");
      Agent agent = broker.locateAgent(agentHandle);
      
      numSteps = Integer.MAX_VALUE;
      
      AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
      isKafkaTarget = false;
      // Feature (1,10) is compared with the literal "Kafka" to decide whether key columns are read
      // at the end of the walk.
      String productName = capabilities.getFeatureValue(1, 10);
      if ( productName != null && productName.equals("Kafka") ) {
    	  isKafkaTarget = true;
      }
      if ( isKafkaTarget ) {
          targetKafkaKeyColumnsExchange = new MessageExchange(this);
          Query_3067 query3067 = new Query_3067(dummyDataSource);
          targetKafkaKeyColumnsExchange.setQuery(query3067);
      }

      // Column attributes are always read, whatever the assignment flags say.
      columnAttributesExchange = new MessageExchange(this);
      Query_3007 query3007 = new Query_3007(dummyDataSource);
      columnAttributesExchange.setQuery(query3007);
      
      // set the temporal setting for syntax of source tables...
      int feature = capabilities.getFeatureIntValue(1, 30);

      // Feature (1,30) equal to 1 asks the column attributes query for temporal data, which its
      // unload then reads.
      if (feature == 1)
      {
        query3007.setTemporalTablesSupported(true);
      }

      // With neither flag set, no user exit exchange exists, so the walk ends right after column
      // attributes.
      boolean tableMappingAssignedToTargetTable = request.getProperties().getBoolean("isAssignedTableMapping");
      boolean tableMappingAssignedXml = request.getProperties().getBoolean("isAssignedXml");

      // true when doing the mapping the first time.
      if (tableMappingAssignedToTargetTable || tableMappingAssignedXml)
      {
        if (tableMappingAssignedToTargetTable)
        {
          // Feature (3,10) equal to 1 selects Query_3038, whose reply also carries SC-key,
          // summarization and temporal values. Otherwise Query_3005 is used.
          feature = capabilities.getFeatureIntValue(3, 10);

          if (feature == 1)
          {
            targetTablePropertiesExchange = new MessageExchange(this);
            Query_3038 query3038 =  new Query_3038(dummyDataSource);
            targetTablePropertiesExchange.setQuery(query3038);
            
            // set the temporal setting...
            feature = capabilities.getFeatureIntValue(1, 30);

            if (feature == 1)
            {
              query3038.setTemporalTablesSupported(true);
            }
          }
          else
          {
            targetTablePropertiesExchange = new MessageExchange(this);
            targetTablePropertiesExchange.setQuery(new Query_3005(dummyDataSource));
          }

          // The db columns query is needed to build targetColumnList, and the later translation
          // and encoding unloads write into that list.
          targetDbColumnsExchange = new MessageExchange(this);
          Query_1021 query1021 = new Query_1021(dummyDataSource);
          targetDbColumnsExchange.setQuery(query1021);

          // set the temporal setting...
          feature = agent.getMessageCapabilities().getFeatureIntValue(1, 29);

          // The db columns query takes its temporal setting from feature (1,29), whereas the other
          // two queries use (1,30).
          if (feature == 1)
          {
            query1021.setTemporalTablesSupported(true);
          }
          
          targetValueTranslationsExchange = new MessageExchange(this);
          targetValueTranslationsExchange.setQuery(new Query_3026(dummyDataSource));
  
          feature = capabilities.getFeatureIntValue(3, 13);
  
          int assignmentType = request.getProperties().getInt("assignType");
          // Conflict resolution is read only for standard assignments when feature (3,13) is 1.
          if ((feature == 1) && (assignmentType == ModelConstants.ASSIGNMENT_TYPE_STANDARD))
          {
            targetConflictResolutionExchange = new MessageExchange(this);
            targetConflictResolutionExchange.setQuery(new Query_3045(dummyDataSource));
          }
          
          // The SQL statement and row identifier exchanges always exist for table assignments;
          // their absence is what ends XML-only walks after the user exit.
          targetSQLStatementExchange = new MessageExchange(this);
          targetSQLStatementExchange.setQuery(new Query_3040(dummyDataSource));
          
          targetRowIdentifierExchange = new MessageExchange(this);
          targetRowIdentifierExchange.setQuery(new Query_3013(dummyDataSource));
  
          feature = capabilities.getFeatureIntValue(3, 16);

          // Member identifiers are read only when feature (3,16) is not 1.
          if (feature != 1)
          {
            targetMemberIdentifierExchange = new MessageExchange(this);
            targetMemberIdentifierExchange.setQuery(new Query_3017(dummyDataSource));
          }
  
          // test for destination table get capability...
          feature = capabilities.getFeatureIntValue(3, 9);
          // The destination table is read when feature (3,9) is 1 or when the agent runs on the
          // Agent.OS_AS400_ID platform.
          if ((feature == 1) ||
              (agent.getPlatformId() == Agent.OS_AS400_ID))
          {
            destinationTableExchange = new MessageExchange(this);
            destinationTableExchange.setQuery(new Query_3033(dummyDataSource));
          }

          boolean supportMBCSAutoMapping = request.getProperties().getBoolean("targetEncodingMBCS65");
          // targetEncodingMBCS65 adds the column encodings read, which later merges encoding
          // values into targetColumnList.
          if (supportMBCSAutoMapping)
          {
            targetColumnEncodingsExchange = new MessageExchange(this);
            targetColumnEncodingsExchange.setQuery(new Query_3058(dummyDataSource));
          }

          // A nonzero availabilityFlag byte adds the availability read; availability then ends the
          // walk.
          boolean supportAvailabilityProperties = (request.getProperties().getByte("availabilityFlag") != 0);
          if (supportAvailabilityProperties)
          {
            targetAvailabilityExchange = new MessageExchange(this);
            targetAvailabilityExchange.setQuery(new Query_3061(dummyDataSource));
          }
        }
        
        // only one of the following will be issued. 
        targetUserExitExchange = new MessageExchange(this);

        // Only whether dataStoreTSES is present matters, not its value. With it and no table
        // assignment, the user exit is read with Query_3124.
        String isTSES =  request.getProperties().getString("dataStoreTSES");
        if (isTSES != null && !tableMappingAssignedToTargetTable)
        {
          targetUserExitExchange.setQuery(new Query_3124(dummyDataSource));
        }
        else
        {
          targetUserExitExchange.setQuery(new Query_3030(dummyDataSource));                  
        }

        // The XML assignment and message exchanges exist for any TSES data store, whichever
        // assignment flag is set.
        if (isTSES != null)
        {
          targetXmlAssignmentExchange = new MessageExchange(this);
          targetXmlAssignmentExchange.setQuery(new Query_3122(dummyDataSource));

          targetXmlMessageExchange = new MessageExchange(this);
          targetXmlMessageExchange.setQuery(new Query_3101(dummyDataSource));
        }
      }
      
      // The walk starts with the XML assignment when one exists, otherwise with column attributes.
      if (targetXmlAssignmentExchange != null)
      {
        state = TARGET_SEND_XML_ASSIGNMENT;
      }
      else
      {
        state = TARGET_SEND_COLUMN_ATTRIBUTES;
      }
    }
    else if (state == TARGET_SEND_XML_ASSIGNMENT)
    {
      // pick up the xml map assignment details.
      state = TARGET_UNLOAD_XML_ASSIGNMENT;
      // state is set before the send, so the next call unloads this reply.
      sendXmlAssignmentRequest();
    }
    else if (state == TARGET_UNLOAD_XML_ASSIGNMENT)
    {
      // wait for the response..
      if (unloadXmlAssignmentRequest())
      {
        PropertyMap requestProperties = request.getProperties();
        String xmlMessageName = requestProperties.getString("xmlMessageName");

        // An empty map file name means there is no XML message to fetch, so the walk goes straight
        // to column attributes.
        if ((xmlMessageName == null) || (xmlMessageName.length() <= 0))
        {
          state = TARGET_UNLOAD_COLUMN_ATTRIBUTES;
          sendColumnAttributesRequest();
        }
        else
        {
          state = TARGET_UNLOAD_XML_MESSAGE;
          sendXmlMessageRequest();
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_XML_MESSAGE)
    {
      // The XML message content is stored before column attributes are read.
      if (unloadXmlMessageRequest())
      {
        state = TARGET_UNLOAD_COLUMN_ATTRIBUTES;
        sendColumnAttributesRequest();
      }
      else
      {
        finished = true;
      }
    }

    else if (state == TARGET_SEND_COLUMN_ATTRIBUTES)
    {
      // Non-XML walks begin here.
      state = TARGET_UNLOAD_COLUMN_ATTRIBUTES;
      sendColumnAttributesRequest();
    }
    else if (state == TARGET_UNLOAD_COLUMN_ATTRIBUTES)
    {
      if (unloadColumnAttributesRequest())
      {
        // This is null only when neither assignment flag was set; the walk then ends after the
        // attributes.
        if (targetUserExitExchange != null)
        {
          state = TARGET_UNLOAD_USER_EXIT;
          sendTargetUserExitRequest();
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
    else if (state == TARGET_UNLOAD_USER_EXIT)
    {
      // Without a SQL statement exchange, which exists only for table assignments, the walk ends
      // once user exits are read.
      if (unloadTargetUserExitRequest() && (targetSQLStatementExchange != null))
      {
        state = TARGET_UNLOAD_SQL_STATEMENT;
        sendTargetSQLStatementRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_SQL_STATEMENT)
    {
      // The row identifier always follows the SQL statements.
      if (unloadSQLStatementRequest())
      {
        state = TARGET_UNLOAD_ROW_IDENTIFIER;
        sendTargetRowIdentifierRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_ROW_IDENTIFIER)
    {
      if (unloadRowIdentifierRequest())
      {
        // The optional member identifiers come next, then conflict resolution, and table
        // properties in any case.
        if (targetMemberIdentifierExchange != null)
        {
          state = TARGET_UNLOAD_MEMBER_IDENTIFIERS;
          sendTargetMemberIdentifiersRequest();
        }
        else
        {
          if (targetConflictResolutionExchange != null)
          {
            state = TARGET_UNLOAD_CONFLICT_RESOLUTION;
            sendConflictResolutionRequest();
          }
          else
          {
            state = TARGET_UNLOAD_TARGET_TABLE_PROPERTIES;
            sendTargetTablePropertiesRequest();
          }
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_MEMBER_IDENTIFIERS)
    {
      // The same choice as after the row identifier: conflict resolution if it exists, otherwise
      // table properties.
      if (unloadMemberIdentifiersRequest())
      {
        if (targetConflictResolutionExchange != null)
        {
          state = TARGET_UNLOAD_CONFLICT_RESOLUTION;
          sendConflictResolutionRequest();
        }
        else
        {
          state = TARGET_UNLOAD_TARGET_TABLE_PROPERTIES;
          sendTargetTablePropertiesRequest();
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_CONFLICT_RESOLUTION)
    {
      // Table properties follow conflict resolution, so cdMap is ready before db columns use it.
      if (unloadConflictResolutionRequest())
      {
        state = TARGET_UNLOAD_TARGET_TABLE_PROPERTIES;
        sendTargetTablePropertiesRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_TARGET_TABLE_PROPERTIES)
    {
      // translationColumnList is filled while table properties are unloaded, so only after that
      // step can it decide whether translations are fetched.
      if (unloadTargetTablePropertiesRequest())
      {
        // Each following state picks the first later exchange that exists, so optional steps are
        // skipped without extra states.
        if (destinationTableExchange != null)
        {
          state = TARGET_UNLOAD_DESTINATION_TABLE;
          sendGetTargetDestinationTableRequest();
        }
        else if (targetDbColumnsExchange != null)
        {
          state = TARGET_UNLOAD_TARGET_DB_COLUMNS;
          sendTargetDbColumnsRequest();
        }
        else if (translationColumnList != null)
        {
          state = TARGET_UNLOAD_VALUE_TRANSLATIONS;
          sendTargetColumnValueTranslationsRequest();
        }
        else if (targetColumnEncodingsExchange != null)
        {
          state = TARGET_UNLOAD_COLUMN_ENCODINGS;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = TARGET_UNLOAD_AVAILABILITY_PROPERTIES;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = TARGET_UNLOAD_KAFKA_KEY_COLUMNS;
          sendTargetKafkaKeyColumnsRequest();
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
    else if (state == TARGET_UNLOAD_DESTINATION_TABLE)
    {
      // Destination table values go into the request's targetMember and index properties before db
      // columns are read.
      if (unloadTargetDestinationTable())
      {
        if (targetDbColumnsExchange != null)
        {
          state = TARGET_UNLOAD_TARGET_DB_COLUMNS;
          sendTargetDbColumnsRequest();
        }
        else if (translationColumnList != null)
        {
          state = TARGET_UNLOAD_VALUE_TRANSLATIONS;
          sendTargetColumnValueTranslationsRequest();
        }
        else if (targetColumnEncodingsExchange != null)
        {
          state = TARGET_UNLOAD_COLUMN_ENCODINGS;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = TARGET_UNLOAD_AVAILABILITY_PROPERTIES;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = TARGET_UNLOAD_KAFKA_KEY_COLUMNS;
          sendTargetKafkaKeyColumnsRequest();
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
    else if (state == TARGET_UNLOAD_TARGET_DB_COLUMNS)
    {
      // targetColumnList exists from here on, and the translation and encoding unloads attach
      // their values to it.
      if (unloadTargetDbColumnsRequest())
      {
        if (translationColumnList != null)
        {
          state = TARGET_UNLOAD_VALUE_TRANSLATIONS;
          sendTargetColumnValueTranslationsRequest();
        }
        else if (targetColumnEncodingsExchange != null)
        {
          state = TARGET_UNLOAD_COLUMN_ENCODINGS;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = TARGET_UNLOAD_AVAILABILITY_PROPERTIES;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = TARGET_UNLOAD_KAFKA_KEY_COLUMNS;
          sendTargetKafkaKeyColumnsRequest();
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
    else if (state == TARGET_UNLOAD_VALUE_TRANSLATIONS)
    {
      // Translations are fetched one column per round trip. The loop ends when
      // translationColumnIndex reaches the last list index, so with 3 columns it ends after the
      // reply for index 2. The unload result does not stop the loop.
      unloadTargetColumnValueTranslationsRequest();
      if (translationColumnIndex == (translationColumnList.size() - 1))
      {
        if (targetColumnEncodingsExchange != null)
        {
          state = TARGET_UNLOAD_COLUMN_ENCODINGS;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = TARGET_UNLOAD_AVAILABILITY_PROPERTIES;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = TARGET_UNLOAD_KAFKA_KEY_COLUMNS;
          sendTargetKafkaKeyColumnsRequest();
        }
        else
        {
          finished = true;
        }
      }
      else
      {
        // Sends the next column; the send pre-increments translationColumnIndex.
        sendTargetColumnValueTranslationsRequest();
      }
    }
    else if (state == TARGET_UNLOAD_COLUMN_ENCODINGS) {
      // Encoding values are merged into targetColumnList; the walk goes on whatever the result.
      unloadTargetColumnEncodingsRequest();
      if (targetAvailabilityExchange != null)
      {
        state = TARGET_UNLOAD_AVAILABILITY_PROPERTIES;
        sendTargetAvailabilityPropertiesRequest();
      }
      else if (targetKafkaKeyColumnsExchange != null)
      {
        state = TARGET_UNLOAD_KAFKA_KEY_COLUMNS;
        sendTargetKafkaKeyColumnsRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == TARGET_UNLOAD_AVAILABILITY_PROPERTIES)
    {
      // Availability is the last step on this path. Kafka key columns are read only when no
      // availability exchange exists.
      unloadTargetAvailabilityPropertiesRequest();
      finished = true;
    }
    else if (state == TARGET_UNLOAD_KAFKA_KEY_COLUMNS)
    {
      // The Kafka key column list is stored and the walk ends.
      unloadTargetKafkaKeyColumnsRequest();
      finished = true;
    }
    
    
    // step counts calls even though this handler branches on state.
    step++;

    // cleanup if complete
    if (finished)
    {
      // Clears the exchange fields once the request is complete or has failed.
      dispose();
    }
    
    return finished;
  }
  
  
  /**
   * Names the source table by SourceSystemID, dbPath and dbTable, the field names the XML queries
   * use instead of publicationID and publishedTableName.
   */
  private void sendXmlAssignmentRequest()
  {
    PropertyMap requestProperties = request.getProperties();

    Query query = targetXmlAssignmentExchange.getQuery();
    query.setAgentID(hackAgentId);

    /* populate the query with the source table */
    String sourceID = requestProperties.getString("sourceId");
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");

    // dbPath is publishedDatabase.publishedUser when a database is given, otherwise the user
    // alone.
    if ((sourceDatabase != null) && (sourceDatabase.length() > 0))
    {
      sourceUser = sourceDatabase + "." + sourceUser;
    }
    String sourceTable = requestProperties.getString("publishedTableName");

    query.setString("SourceSystemID", sourceID);
    query.setString("dbPath", sourceUser);
    query.setString("dbTable", sourceTable);
    enqueue(targetXmlAssignmentExchange);
  }
  
  
  /**
   * Copies the XML assignment's map file name, connection name, queue name, retry count and wait
   * time into the request properties. Missing strings become empty and missing numbers 0. An empty
   * mapFileName becomes an empty xmlMessageName, which makes the caller skip the XML message read.
   */
  private boolean unloadXmlAssignmentRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = targetXmlAssignmentExchange;
    AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
    
    if (checkResult(query))
    {
      Result result = query.getResult();
      
      PropertyMap requestProperties = request.getProperties();

      // The map file name is stored as xmlMessageName, the key that sendXmlMessageRequest and the
      // set paths read.
      String text = result.getString("mapFileName", "");
      requestProperties.put("xmlMessageName", text);

      text = result.getString("connName", "");
      requestProperties.put("jmsConnectionName", text);

      text = result.getString("queueName", "");
      requestProperties.put("messageDestinationName", text);

      // Retry and wait time are stored as Integer objects so getInt can read them back when
      // sending.
      int value = result.getInt("retry", 0);
      requestProperties.put("jmsConnectionRetry", new Integer(value));

      value = result.getInt("waitTime", 0);
      requestProperties.put("jmsConnectionWaitTime", new Integer(value));
      
      success = true; 
    }
    
    return success;
  }
  

  /**
   * Asks for the content of the map file named by xmlMessageName, which unloadXmlAssignmentRequest
   * just stored.
   */
  private void sendXmlMessageRequest()
  {
    PropertyMap requestProperties = request.getProperties();

    Query query = targetXmlMessageExchange.getQuery();
    query.setAgentID(hackAgentId);

    /* populate the query with the map file name */
    String mapFileName = requestProperties.getString("xmlMessageName");
    query.setString("mapFileName", mapFileName);
    enqueue(targetXmlMessageExchange);
  }
  
  
  /**
   * Stores mapFileContent as xmlMessageContent only when exactly one mapFile context comes back.
   * Zero or several contexts leave the property untouched but still count as success.
   */
  private boolean unloadXmlMessageRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = targetXmlMessageExchange;
    AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
    
    if (checkResult(query))
    {
      Result result = query.getResult();
      
      PropertyMap requestProperties = request.getProperties();

      Context[] contexts = result.getContexts("mapFile", null);
      // A single context is required, and a missing content string is stored as empty.
      if ((contexts != null) && (contexts.length == 1))
      {
        String content = contexts[0].getString("mapFileContent", "");
        requestProperties.put("xmlMessageContent", content);
      }
      
      success = true; 
    }
    
    return success;
  }
  




  /**
   * Identifies the source table with the shared publication header and enqueues the column
   * attributes query.
   */
  private void sendColumnAttributesRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    Query query = columnAttributesExchange.getQuery();
    query.setAgentID(hackAgentId);
    setQueryWithSourceTableInfo(query, requestProperties);
    enqueue(columnAttributesExchange);
  }
  
  
  /**
   * Builds publishedColumnList and attributeMap from the publishedColumn contexts. With no
   * contexts neither is written, yet the step still succeeds. dataType here is the numeric
   * dbDataType byte, unlike the source column list, which holds the type name string.
   */
  private boolean unloadColumnAttributesRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = columnAttributesExchange;
    AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
    
    if (checkResult(query))
    {
      Result result = query.getResult();
      
      Context[] contexts = result.getContexts("publishedColumn", null);
      if ((contexts != null) && (contexts.length > 0))
      {
        attributeMap = new HashMap();
        PropertyMap[] publishedColumns = new PropertyMap[contexts.length];
        for (int i = 0; i < contexts.length; i ++)
        {

          // The attribute map keeps the raw values, so missing names or texts map to null rather
          // than to empty strings.
          attributeMap.put(contexts[i].getString("publishedColumnName", null),
                           contexts[i].getString("publishedFieldText", null));
          
          publishedColumns[i] = new PropertyMap();
          
          String text = contexts[i].getString("publishedColumnName", "");
          publishedColumns[i].put("columnName", text);
          
          text = contexts[i].getString("publishedFieldText", "");
          publishedColumns[i].put("description", text);
          
          // A byte type code is widened to int and stored as an Integer.
          int value = contexts[i].getByte("dbDataType", (byte)0);
          publishedColumns[i].put("dataType", new Integer(value));
                    
          value = contexts[i].getInt("dbLength", 0);
          publishedColumns[i].put("length", new Integer(value));
          
          value = contexts[i].getInt("dbScale", 0);
          publishedColumns[i].put("scale", new Integer(value));
          
          // dbNull is converted to a boolean with isEnabled, so 'N' or a missing value gives
          // false.
          byte flag = contexts[i].getByte("dbNull", (byte) 'N');
          publishedColumns[i].put("nullable", isEnabled(flag)); // converted to boolean
          
          // temporalType is added only when the query was marked as supporting temporal tables in
          // state 0.
          if (((Query_3007)query).isTemporalTablesSupported())
          {
            flag = contexts[i].getByte("dbColumnTemporalType", (byte) 0);
            publishedColumns[i].put("temporalType", flag);
          }
        }
        
        PropertyMap requestProperties = request.getProperties();
        requestProperties.put("publishedColumnList", publishedColumns);
      }
      
      success = true; 
    }
    
    return success;
  }  
  
  
  /**
   * Fills the user exit query according to the query class chosen in state 0. The Query_3030 form
   * uses the publication and destined table names; the Query_3124 form uses SourceSystemID, dbPath
   * and dbTable. The query ID is what tells them apart.
   */
  private void sendTargetUserExitRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetUserExitExchange.getQuery();
    query.setAgentID(hackAgentId);
    
    // Query_3030 needs the destined table as well, with a null database sent as empty.
    if (query.getQueryID() == 3030)
    {
      setQueryWithSourceTableInfo(query, requestProperties);
    
      String targetDatabase = requestProperties.getString("targetDatabase");
      String targetUser = requestProperties.getString("targetUser");
      String targetTable = requestProperties.getString("targetTableName");
  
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
    }
    else if (query.getQueryID() == 3124)
    {
      // The Query_3124 form identifies only the source table.
      String sourceID = requestProperties.getString("sourceId");
      String sourceDatabase = requestProperties.getString("publishedDatabase");
      String sourceUser = requestProperties.getString("publishedUser");
      
      if ((sourceDatabase != null) && (sourceDatabase.length() > 0))
      {
        sourceUser = sourceDatabase + "." + sourceUser;
      }
      String sourceTable = requestProperties.getString("publishedTableName");
      query.setString("SourceSystemID", sourceID);
      query.setString("dbPath", sourceUser);
      query.setString("dbTable", sourceTable);
    }
    
    enqueue(targetUserExitExchange);
  }    

	
	/**
	 * Per-column conflict detection flags from the conflict resolution reply, kept in cdMap and
	 * copied onto target db columns. toString prints them as [detect,compare].
	 */
	class DetectionInfo {
		
		/**
		 * detectColumn and compareColumn are true only when the agent sends byte 1.
		 */
		public boolean detectColumn;
		public boolean compareColumn;

        public DetectionInfo(boolean detectColumn, boolean compareColumn) {
            this.detectColumn = detectColumn;
            this.compareColumn = compareColumn;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("[").append(detectColumn).append(",").append(compareColumn).append("]");

            return buf.toString();
        }
}
	
	
	/**
	 * Always writes userExitList, as an empty array when the reply fails or holds nothing.
	 * Query_3124 replies become one map through unloadXMLUserExit; other replies become one map
	 * per userExit context.
	 */
	private boolean unloadTargetUserExitRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetUserExitExchange.getQuery();
        Result result = query.getResult();
        PropertyMap requestProperties = request.getProperties();

        PropertyMap[] map = null;
        
        if (checkResult(query)) {
        	// The query ID chosen in state 0 decides how the reply is parsed.
        	if (query.getQueryID() == 3124) {
        		map = unloadXMLUserExit(result);
        	} else {
    			Context[] contexts = result.getContexts("userExit", null);
    			if (contexts != null) {
    				map = unloadUserExit(contexts);
    			}        		
        	}

			success = true;
        }

        // The list is written even on failure, so later readers always find the key.
        if (map == null) {
        	map = new PropertyMap[0];
        }
        requestProperties.put("userExitList", map);
        
        return success;

	}

	/**
	 * Builds a single user exit map: the class name goes in the function path key, the parameters
	 * in the update table image key, and the function type is fixed at 4. For each UserExits
	 * context, a Y/N enabled flag is stored under the key DmUtilities returns for its entry point.
	 * A context whose entry point has no key still adds an empty map to the list.
	 */
	private PropertyMap[] unloadXMLUserExit(Result result) {
		PropertyMap[] map = new PropertyMap[1];
    	map[0] = new PropertyMap();
    	
		String className = result.getString("ClassName", "");
		map[0].put("userExitFunctionPath", className);
		
		String parameters = result.getString("Parameters", "");
		map[0].put("userExitUpdateTableImage", parameters);
		
		// This type value is what the XML path always reports.
		map[0].put("userExitFunctionType", new Integer(4));
		
		Context[] contexts = result.getContexts("UserExits", null);
		if (contexts != null) {
			
			PropertyMap[] functionMaps = new PropertyMap[contexts.length];
			for (int i = 0; i < contexts.length; i++) {
				PropertyMap aFunction = new PropertyMap();
				
				int entryPoint = contexts[i].getInt("EntryPoint", 0);
				String key = DmUtilities.getUserExitFunctionKey(entryPoint);
				if (key != null) {
					int enabled = contexts[i].getByte("enabled", (byte) 0);
					// Any nonzero enabled byte is shown as Y and 0 as N;
					// setupQueryForSetXMLUserExit reverses this when sending.
					String textValue = enabled == 0 ? "N" : "Y"; 
					map[0].put(key, textValue);
					aFunction.put("userExitFunctionsEntryPoint", new Integer(entryPoint));
					aFunction.put("userExitFunctionsName", textValue);
				}
				// The list keeps one slot per context, so its indexes line up with the reply
				// order.
				functionMaps[i] = aFunction;
			}
			map[0].put("userExitFunctionsEntryPointList", functionMaps);
		}
		return map;
	}


	/**
	 * Converts each userExit context into a map. The four standard operation chars pass through
	 * convertToDisableIfNecessary, so unknown codes become N. The retrieve and log flags become
	 * TRUE only when their value is exactly 1. Operations are listed per entry point with their
	 * function names.
	 */
	private PropertyMap[] unloadUserExit(Context[] contexts) {
		
    	PropertyMap[] map = new PropertyMap[contexts.length];
    	
        for (int i = 0; i < contexts.length; i++) {
        	map[i] = new PropertyMap();

        	// A missing operation char defaults to 'N' and stays 'N' after conversion; it is
        	// stored as a one-character string.
        	char charValue = contexts[i].getChar("uEStdClr", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardClear", charValue + "");

        	charValue = contexts[i].getChar("uEStdDlt", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardDelete", charValue + "");

        	charValue = contexts[i].getChar("uEStdIns", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardInsert", charValue + "");

        	charValue = contexts[i].getChar("uEStdUdp", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardUpdate", charValue + "");

        	// Only the value 1 turns on retrieve-current-value; 0 or any other value gives FALSE.
        	int intValue = contexts[i].getInt("uERetrvCurVal", 0);
        	map[i].put("userExitRetrieveCurrentValue", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);
        	
        	intValue = contexts[i].getInt("uEFncType", 0);
        	map[i].put("userExitFunctionType", new Integer(intValue));

        	String textValue = contexts[i].getString("uEFncPath", "");
        	// The agent is looked up for each context. For DB_ORACLE_ID databases, a function path
        	// equal to N/A is shown as empty.
        	Agent agent = broker.locateAgent(request);
        	if (agent.getDatabaseId() == Agent.DB_ORACLE_ID) {
        		if (textValue.equals("N/A")) {
        			textValue = "";
        		}
        	}
        	map[i].put("userExitFunctionPath", textValue);

        	textValue = contexts[i].getString("uEUpdTblImg", "");
        	map[i].put("userExitUpdateTableImage", textValue);
        	
        	textValue = contexts[i].getString("uEKeyTblImg", "");
        	map[i].put("userExitKeyTableImage", textValue);

        	textValue = contexts[i].getString("uEBfrTblImg", "");
        	map[i].put("userExitBeforeTableImage", textValue);

        	textValue = contexts[i].getString("uEJrnTblImg", "");
        	map[i].put("userExitJournalTableImage", textValue);

        	intValue = contexts[i].getByte("LogChangedDBActionInsert", (byte) 0);
        	map[i].put("userExitLogChangedInsert", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);

        	intValue = contexts[i].getByte("LogChangedDBActionUpdate", (byte) 0);
        	map[i].put("userExitLogChangedUpdate", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);

        	intValue = contexts[i].getByte("LogChangedDBActionDelete", (byte) 0);
        	map[i].put("userExitLogChangedDelete", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);

        	// Operations are optional; without them userExitFunctionsEntryPointList is not set for
        	// this exit.
        	Context[] operations = contexts[i].getContexts("uEOperation", null);
        	if (operations != null) {
        		PropertyMap[] functionMaps = new PropertyMap[operations.length];
        		
	        	for (int j = 0; j < operations.length; j++) {            		
	        		PropertyMap aFunction = new PropertyMap();
	        		
	        		// Each entry point is turned into a property key by DmUtilities, and the
	        		// function name is stored under that key as well as in the list.
	        		intValue = operations[j].getInt("uEEntryPoint", 0);
	        		String key = DmUtilities.getUserExitFunctionKey(intValue);
	        		if (key != null) {
	        			textValue = operations[j].getString("uEFncName", "");
	        			map[i].put(key, textValue);
	        			aFunction.put("userExitFunctionsEntryPoint", new Integer(intValue));
						aFunction.put("userExitFunctionsName", textValue);
	        		} else {
	        			// The assert fires only when assertions are enabled; otherwise an unknown
	        			// entry point leaves an empty map in its slot.
	        			assert false : "Unknown UEEntryPoint value " + intValue;
	        		}
	        		functionMaps[j] = aFunction;
	        	}
				map[i].put("userExitFunctionsEntryPointList", functionMaps);
        	}
        }
        return map;
	}
	

	/**
	 * Sends the SQL statement query with the shared source and destined table header.
	 */
	private void sendTargetSQLStatementRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetSQLStatementExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setTargetDBRequestHeader(query, requestProperties);
		
        enqueue(targetSQLStatementExchange);
		
	}
	

	/**
	 * Stores the enabled byte as its decimal string, so byte 1 becomes "1". The statement list is
	 * empty unless destinedTable contexts exist and hasData confirms them. Each statement keeps
	 * its operation byte as an Integer type with its SQL text.
	 */
	private boolean unloadSQLStatementRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetSQLStatementExchange.getQuery();
        
        if (checkResult(query)) {
        	Result result = query.getResult();
        	
            PropertyMap requestProperties = request.getProperties();
            
            byte enabled = result.getByte("enabled", (byte) 0);
            // The value is kept as a string in the request, not as a byte.
            requestProperties.put("enableTruncateRefreshSQL", String.valueOf(enabled));

        	PropertyMap[] sqlMap;
            // Both the context check and hasData must pass before statements are read.
            Context[] contexts = result.getContexts("destinedTable", null);
            if (contexts != null) {
            	
            	if (result.hasData("destinedTable")) {

            		contexts = result.getContexts("destinedTable", null);
            		
            		sqlMap = new PropertyMap[contexts.length];
                    for (int i = 0; i < contexts.length; i++) {
                    	
                    	PropertyMap aMap = new PropertyMap();
   
                    	byte operation = contexts[i].getByte("operationType", (byte) 0);
                    	String sqlStatement = contexts[i].getString("sQLStatement", "");
                    	
						aMap.put("userExitSQLType", new Integer(operation));
						aMap.put("userExitSQLStatement", sqlStatement);

						sqlMap[i] = aMap;
                    }
                    
            	} else {
            		sqlMap = new PropertyMap[0];
            	}
            		
            } else {
            	sqlMap = new PropertyMap[0];
            }
            
            // truncateRefreshSQLStatements is written even when empty, and the set paths send a
            // SQL message only when it has entries.
            requestProperties.put("truncateRefreshSQLStatements", sqlMap);
            
            success = true;
        }
        
        return success;
        
	}	


	/**
	 * Sends the row identifier get query with the shared source and destined table header.
	 */
	private void sendTargetRowIdentifierRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetRowIdentifierExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setTargetDBRequestHeader(query, requestProperties);
		
        enqueue(targetRowIdentifierExchange);
		
	}

	
	/**
	 * A missing row identifier is stored as an empty string. The set paths treat an empty string
	 * as nothing to send, so reading and saving an unchanged mapping sends no row identifier
	 * message.
	 */
	private boolean unloadRowIdentifierRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetRowIdentifierExchange.getQuery();
        
        if (checkResult(query)) {
        	Result result = query.getResult();
        	
            PropertyMap requestProperties = request.getProperties();
            
            String rowIdentifier = result.getString("rowIdentifier", null);
                        
            rowIdentifier = rowIdentifier == null ? "" : rowIdentifier;
            
            requestProperties.put("rowIdentifier", rowIdentifier);
            
            success = true;
        }
        
        return success;
        
	}	

	
	/**
	 * Sends the member identifiers get query with the shared source and destined table header.
	 */
	private void sendTargetMemberIdentifiersRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetMemberIdentifierExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setTargetDBRequestHeader(query, requestProperties);
		
        enqueue(targetMemberIdentifierExchange);
		
	}

	/**
	 * Builds memberIdentifiers with one slot per memberID context. A context missing its name or
	 * its expression leaves that slot null. With no contexts the list is empty.
	 */
	private boolean unloadMemberIdentifiersRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetMemberIdentifierExchange.getQuery();
        
        if (checkResult(query)) {
        	Result result = query.getResult();
        	
            PropertyMap requestProperties = request.getProperties();
            
            PropertyMap[] memberIds = null;
            
            Context[] contexts = result.getContexts("memberID", null);
            if (contexts != null) {
            	memberIds = new PropertyMap[contexts.length];
            	for (int i = 0; i < contexts.length; i++) {
            		PropertyMap aMemberID = new PropertyMap();
            			
            		String memberName = contexts[i].getString("memberName", null);
            		String expression = contexts[i].getString("memberIDExpression", null);
            		// Both values must be present for the slot to be filled.
            		if (memberName != null && expression != null) {
	            		aMemberID.put("memberName", memberName);
	            		aMemberID.put("memberIdentifier", expression);
	            		memberIds[i] = aMemberID;
            		}
            	}
            	
            } else {
            	memberIds = new PropertyMap[0];
            }

            requestProperties.put("memberIdentifiers", memberIds);
            
            success = true;
        }
        
        return success;
        
        
	}	

		
	/**
	 * Conflict resolution get query: the source table header plus the destined database, user and
	 * table, with a null database sent as empty.
	 */
	private void sendConflictResolutionRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetConflictResolutionExchange.getQuery();

		query.setAgentID(hackAgentId);
		
		setQueryWithSourceTableInfo(query, requestProperties);
		
		String targetDatabase = requestProperties.getString("targetDatabase");
        String targetUser = requestProperties.getString("targetUser");
        String targetTable = requestProperties.getString("targetTableName");
        if (targetDatabase == null) {
        	query.setString("destinedDBName", "");
        } else {
        	query.setString("destinedDBName", targetDatabase);
        }
        query.setString("destinedUserName", targetUser);
        query.setString("destinedTableName", targetTable);
        
        enqueue(targetConflictResolutionExchange);
		
	}
	
	/**
	 * Stores crMethod, crColumn and crUserExit in the request, then builds cdMap from the
	 * CDColumns contexts. In the get walk this runs before table properties and db columns, so
	 * cdMap is ready when db columns are marked.
	 */
	private boolean unloadConflictResolutionRequest()  {

		boolean success = false;
		AbstractQuery query = (AbstractQuery) targetConflictResolutionExchange.getQuery();
		
        if (checkResult(query)) {
            Result result = query.getResult();

            // a missing or zero method falls back to method 6
            byte method = result.getByte("CRMethod", (byte) 6);
            // A method byte of 0 is treated the same as a missing one.
            if (method == 0) method = 6;
            
            // The compare column and user exit path are stored as null when missing; the set path
            // sends null ones as empty strings.
            String comparisonColumn = result.getString("CRValueCompareColumn", null);
            String userExit = result.getString("CRUserExitFuncPath", null);
                        
            PropertyMap requestProperties = request.getProperties();
            requestProperties.put("crMethod", new Integer(method));
            requestProperties.put("crColumn", comparisonColumn);
            requestProperties.put("crUserExit", userExit);

            Context[] contexts = result.getContexts("CDColumns", null);
            if (contexts != null) {
	            cdMap = new HashMap();
	            for (int i = 0; i < contexts.length; i++) {
	            	String columnName = contexts[i].getString("CDColumnName", null);
	            	// Only byte 1 counts as true for either flag.
	            	boolean detectColumn = contexts[i].getByte("isCDColumn", (byte) 0) == 1;
	            	boolean compareColumn = contexts[i].getByte("isValueCompareColumn", (byte) 0) == 1;
	            	
	            	cdMap.put(columnName, new DetectionInfo(detectColumn, compareColumn));
	            }
            }
            success = true;
		}
        
        return success;
		
	}	
		
	/**
	 * Sends only the source table header; the agent answers with the destined member and index.
	 */
	private void sendGetTargetDestinationTableRequest() {
		Query query = destinationTableExchange.getQuery();

		query.setAgentID(hackAgentId);
		
        PropertyMap requestProperties = request.getProperties();

		setQueryWithSourceTableInfo(query, requestProperties);

        enqueue(destinationTableExchange);
	}


	/**
	 * Stores targetMember, indexName and indexLibrary, all defaulting to empty. The index library
	 * is cleared whenever no index name came back, so a library is never reported without an
	 * index.
	 */
	private boolean unloadTargetDestinationTable() {

		boolean success = false;
		
		AbstractQuery query = (AbstractQuery) destinationTableExchange.getQuery();
		
		if (checkResult(query)) {
			
            PropertyMap requestProperties = request.getProperties();
           
            Result result = query.getResult();

            String member = result.getString("destinedMember", "");
            String indexName = result.getString("indexName", "");
            String indexLibrary = result.getString("indexLibrary", "");
            // An empty index name empties the library too, for example name "" with library LIB1
            // gives "" and "".
            if (indexName.length() == 0) {
            	indexLibrary = "";
            }
	            
            requestProperties.put("targetMember", member);
            requestProperties.put("indexName", indexName);
            requestProperties.put("indexLibrary", indexLibrary);
	        
            success = true;
		}
		
		return success;
	}


	/**
	 * Table properties query: the source header plus the destined table, with a null database sent
	 * as empty.
	 */
	private void sendTargetTablePropertiesRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetTablePropertiesExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setQueryWithSourceTableInfo(query, requestProperties);

        String targetDatabase = requestProperties.getString("targetDatabase");
        String targetUser = requestProperties.getString("targetUser");
        String targetTable = requestProperties.getString("targetTableName");
        if (targetDatabase == null) {
        	query.setString("destinedDBName", "");
        } else {
        	query.setString("destinedDBName", targetDatabase);
        }
        query.setString("destinedUserName", targetUser);
        query.setString("destinedTableName", targetTable);
        
        enqueue(targetTablePropertiesExchange);
	}

	/**
	 * Builds columnMappingList with one map per destinedTable context. As a side effect it adds
	 * every column flagged for value translation to translationColumnList, which drives the later
	 * translation requests. The field targetTablePropertiesExchange is set to null afterwards,
	 * whatever the result.
	 */
	private boolean unloadTargetTablePropertiesRequest() {

		boolean success = false;
		AbstractQuery query = (AbstractQuery) targetTablePropertiesExchange.getQuery();
		
        if (checkResult(query)) {

            PropertyMap[] map = null;
            Result result = query.getResult();

            // Both flags are reset for each column and only feed the default case of the type
            // switch.
            boolean isSourceColumnMapping = false;
            boolean isDerivedExpressionMapping = false;
            
            // With no contexts the mapping list is empty, and no translation columns are added.
            Context[] contexts = result.getContexts("destinedTable", null);

            if (contexts != null) {
	            map = new PropertyMap[contexts.length];
	            for (int i = 0; i < contexts.length; i++) {
	            	map[i] = new PropertyMap();
	            	
	                String value = contexts[i].getString("destinedColumnName", null);
	                map[i].put("targetColumnName", value);
	                
	                
	                // columnIsKey and columnValueTranslation are read through isEnabled.
	                byte key = contexts[i].getByte("columnIsKey", (byte) 'N');
	                map[i].put("key", isEnabled(key));
	                
	                byte trkey = contexts[i].getByte("columnValueTranslation", (byte) 'N');
	                if (isEnabled(trkey)) {
						map[i].put("valueTranslation", Boolean.TRUE);
						// The list is created on the first flagged column, so it stays null when
						// no column needs translations, and the walk then skips the translation
						// step.
						if (translationColumnList == null) {
							translationColumnList = new ArrayList();
						}
						translationColumnList.add(value);
	                } else {
	                	map[i].put("valueTranslation", Boolean.FALSE);
	                }
	                
	                
	                // A non-empty published column name marks the column as mapped from a source
	                // column; the name itself is stored even when null.
	                value = contexts[i].getString("publishedColumnName", null);
	                if (value != null && value.length() > 0) {
	                	isSourceColumnMapping = true;
	                } else {
	                	isSourceColumnMapping = false;
	                }
	                map[i].put("sourceColumnName", value);
	                
	                
	                value = contexts[i].getString("columnDefaultValue", null);
	                map[i].put("defaultValue", value);

	                // A non-empty derived expression takes priority over a source column in the
	                // default case below.
	                value = contexts[i].getString("columnDerivedExpression", null);
	                if (value != null && value.length() > 0) {
	                	isDerivedExpressionMapping = true;
	                } else {
	                	isDerivedExpressionMapping = false;
	                }
	                map[i].put("expression", value);
	                
					// translate the mapping type code sent by the agent into the client's mapping type
					byte type = contexts[i].getByte("columnMappingType", (byte) 0);
					int mappingType = 0;
					// Letter codes map to fixed client types. Any other code, including a missing
					// one that defaults to 0, becomes 7 when the column has a derived expression,
					// otherwise 6 when it has a source column, otherwise 0. For example, an
					// unknown code with source column CUST and no expression gives 6.
					switch (type) {
					    case 'Z':
							mappingType = 1;
							break;
						case 'B':
							mappingType = 2;
							break;
						case 'N':
							mappingType = 0;
							break;
						case 'O':
							mappingType = 3;
							break;
						case 'C':
							mappingType = 4;
							break;
						case 'R':
							mappingType = 8;
							break;
						case 'D':
							mappingType = 5;
							break;
						default :
							if (isDerivedExpressionMapping) {
								mappingType = 7;
							} else if (isSourceColumnMapping) {
								mappingType = 6;
							}
							break;
					}
					map[i].put("type", new Integer(mappingType));
					
					// SC-key, summarization and temporal keys are added only for the Query_3038
					// form chosen by feature (3,10).
					if (query.getQueryID() == 3038) {
				    	
						// A nonzero isSCKeyColumn both marks the column as an SC key and gives its
						// position, so 2 yields SCKeyColumn true and SCKeyIndex 2.
						int scKeyIndex = contexts[i].getInt("isSCKeyColumn", 0);
				    	boolean isSCKey = (scKeyIndex != 0);
	                	map[i].put("SCKeyColumn", isSCKey);
	                	map[i].put("SCKeyIndex", scKeyIndex);
						
						// summarizationType defaults to byte 1 and is stored as a Byte.
						map[i].put("summarizationType", new Byte(contexts[i].getByte("summarizationType", (byte) 1)));
						
						if (((Query_3038)query).isTemporalTablesSupported()) {
			            	byte temporalType = contexts[i].getByte("dbColumnTemporalType", (byte) 0);
	                        map[i].put("temporalType", temporalType);							
						}

					}
	            }	
            }
            else {
            	// An empty array keeps columnMappingList non-null for
            	// unloadTargetDbColumnsRequest.
            	map = new PropertyMap[0];
            }

            PropertyMap requestProperties = request.getProperties();
            // columnMappingList must exist before db columns are unloaded, because their mapping
            // types are copied from it.
            requestProperties.put("columnMappingList", map);
            
            success = true;
        }
        
        // The exchange is dropped even when the check failed.
        targetTablePropertiesExchange = null;				
				
        return success;
	}


	/**
	 * Asks for the target table's database columns. dbPath joins targetDatabase and targetUser
	 * with a dot when a database is given.
	 */
	private void sendTargetDbColumnsRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetDbColumnsExchange.getQuery();

		query.setAgentID(hackAgentId);
        
        String sourceID = requestProperties.getString("sourceId");
        
        query.setString("publicationID", sourceID);
        
        String targetDatabase = requestProperties.getString("targetDatabase");
        String targetUser = requestProperties.getString("targetUser");
        // A '.' char is appended here, which gives the same text as the "." strings used
        // elsewhere.
        if (targetDatabase != null && targetDatabase.length() > 0) {
        	targetUser = targetDatabase + '.' + targetUser;
        }
        String targetTable = requestProperties.getString("targetTableName");
        query.setString("dbPath", targetUser);
        query.setString("dbTableName", targetTable);
        query.setString("dbColumnName", "");

        enqueue(targetDbColumnsExchange);
		
	}

	/**
	 * Builds targetColumnList from the dbColumn contexts. Each column gets the conflict detection
	 * flags from cdMap when present, and its mapping type copied from the columnMappingList entry
	 * with the same targetColumnName. Columns with no mapping get no type key.
	 */
	private boolean unloadTargetDbColumnsRequest() {

		boolean success = false;
		AbstractQuery query = (AbstractQuery) targetDbColumnsExchange.getQuery();
		
        if (checkResult(query)) {
        	Result result = query.getResult();
            PropertyMap requestProperties = request.getProperties();
            
            Context[] contexts = result.getContexts("dbColumn", null);

            PropertyMap[] map;
            if (contexts != null) {
	            map = new PropertyMap[contexts.length];
	            
	            // columnMappingList was written by unloadTargetTablePropertiesRequest in an
	            // earlier step of the same walk.
	            PropertyMap[] columnMap = (PropertyMap[]) requestProperties.get("columnMappingList");
	            
	            for (int i = 0; i < contexts.length; i++) {
	            	map[i] = new PropertyMap();
	            	
	            	String columnName = contexts[i].getString("dbColumnName", null);
	            	map[i].put("columnName", columnName);
	
	            	String dataType = contexts[i].getString("dbDataTypeName", null);
	            	map[i].put("dataType", dataType);
	
	            	byte key = contexts[i].getByte("dbKey", (byte) 'N');
	            	map[i].put("key", isEnabled(key));
	            	
		        	byte nullable = contexts[i].getByte("dbNull", (byte) 'N');
			        map[i].put("nullable", isEnabled(nullable));
	
			    	int length = contexts[i].getInt("dbLength", 0);
	            	map[i].put("length", new Integer(length));
	
	            	int scale = contexts[i].getInt("dbScale", 0);
	            	map[i].put("scale", new Integer(scale));
	            	
	            	// temporalType is added only when state 0 marked the query with feature
	            	// (1,29).
	            	if (((Query_1021)query).isTemporalTablesSupported()) {
		            	byte temporalType = contexts[i].getByte("dbColumnTemporalType", (byte) 0);
		            	map[i].put("temporalType", new Byte(temporalType));
	            	}
	            	
	            	// cdMap stays null unless conflict resolution was read, and then no cd keys
	            	// are added.
	            	if (cdMap != null) {
	            		DetectionInfo detectionInfo = (DetectionInfo) cdMap.get(columnName);
	            		if (detectionInfo != null) {
	            			map[i].put("cdDetectColumn", detectionInfo.detectColumn);
	            			map[i].put("cdComparableColumn", detectionInfo.compareColumn);
	            		}
	            	}
	            	
	    			// The match uses the targetColumnName key; -1 means the column has no mapping.
	    			int index = destinedTargetColumnNameToIndex(columnMap, columnName);
	            	if (index != -1) {
	            		if (index < columnMap.length) {
			            	Object mappingType = columnMap[index].get("type");
			            	map[i].put("type", mappingType);	        			
	            		}
	            	}
	            }          	
            } else {
            	map = new PropertyMap[0];
            }
            
            requestProperties.put("targetColumnList", map);
            
            success = true;
        }
        
        return success;
	}

	/**
	 * The Class MappingDetailsInfoExchange. This is an info exchange object used
	 * for a subscription's mapping details.
	 */

	/**
	 * Send target column value translations request.
	 */
	private void sendTargetColumnValueTranslationsRequest() {
		// Pre-increments translationColumnIndex and asks for the translations of the column at
		// that position, so the first call, starting from -1, uses index 0. The unload reads the
		// same index to know which column the reply belongs to. In this get path the list holds
		// column names.
		PropertyMap requestProperties = request.getProperties();
		Query query = targetValueTranslationsExchange.getQuery();

		query.setAgentID(hackAgentId);
		setQueryWithSourceTableInfo(query, requestProperties);
		String targetDatabase = requestProperties
				.getString("targetDatabase");
		String targetUser = requestProperties
				.getString("targetUser");
		String targetTable = requestProperties
				.getString("targetTableName");

		// A null target database is sent as empty, as in the other destined-table queries.
		if (targetDatabase == null) {
			query.setString("destinedDBName", "");
		} else {
			query.setString("destinedDBName", targetDatabase);
		}
		query.setString("destinedUserName", targetUser);
		query.setString("destinedTableName", targetTable);
		// The increment must come before the list lookup; otherwise the first call would read
		// index -1.
		translationColumnIndex++;
		String destinedColumnName = (String) translationColumnList
				.get(translationColumnIndex);
		query.setString("destinedColumnName", destinedColumnName);
		enqueue(targetValueTranslationsExchange);
	}

	/**
	 * Unload target column value translations request.
	 * 
	 * @return true if successful, false otherwise.
	 */
	private boolean unloadTargetColumnValueTranslationsRequest() {
		// Attaches a translationValueList to the matching entry of targetColumnList, found by
		// column name. Values are trimmed only when something is left after trimming, so an
		// all-blank value such as three spaces is kept as it is. This needs targetColumnList,
		// which the walk builds by reading db columns before translations.
		boolean success = false;
		Query genericQuery = targetValueTranslationsExchange.getQuery();
		AbstractQuery query = (AbstractQuery) genericQuery;

		if (checkResult(query)) {
			Result result = query.getResult();
			Context[] contexts = result.getContexts("columnValueTranslation",
					null);

			PropertyMap[] map;
			if (contexts != null) {
				map = new PropertyMap[contexts.length];
				for (int i = 0; i < contexts.length; i++) {
					map[i] = new PropertyMap();
					String value = contexts[i]
							.getString("mapFromValue", null);
					// Trimming only non-blank values keeps deliberately blank translations
					// distinct from empty ones.
					if (value.trim().length() != 0) {
						value = value.trim();
					}
					map[i].put("translationFromValue", value);
					value = contexts[i].getString("mapToValue",
							null);
					if (value.trim().length() != 0) {
						value = value.trim();
					}
					map[i].put("translationToValue", value);
				}
			} else {
				map = new PropertyMap[0];
			}

			PropertyMap requestProperties = request.getProperties();
			// The translation column is looked up in targetColumnList by its columnName key.
			PropertyMap[] columnMap = (PropertyMap[]) requestProperties
					.get("targetColumnList");
			String destinedColumnName = (String) translationColumnList
					.get(translationColumnIndex);
			int index = destinedColumnNameToIndex(columnMap,
					destinedColumnName);
			// A column not found in the list loses its translations, but the step still succeeds.
			if ((index >= 0) && (index < columnMap.length)) {
				columnMap[index].put("translationValueList", map);
			}

			success = true;
		}

		return success;
	}

	/**
	 * Maps a destinedColumnName to its index in the target column list.
	 * 
	 * @param columnMap
	 *            the column map
	 * @param destinedColumnName
	 *            the destined column name
	 * @return the index, or -1 if not found
	 */
	private static int destinedColumnNameToIndex(PropertyMap[] columnMap,
			String destinedColumnName) {
		// Returns the first index whose columnName equals the given name, or -1 when either input
		// is null or nothing matches. The comparison is case-sensitive.
		int result = -1;

		if ((columnMap != null) && (destinedColumnName != null)) {
			for (int i = 0; i < columnMap.length; i++) {
				if (destinedColumnName.equals(columnMap[i].get("columnName"))) {
					result = i;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Maps a destinedColumnName to its index in the column list, matched on
	 * the target column name.
	 * 
	 * @param columnMap
	 *            the column map for the destination
	 * @param destinedColumnName
	 *            the destined column name
	 * @return the index, or -1 if not found
	 */
	private int destinedTargetColumnNameToIndex(PropertyMap[] columnMap,
			String destinedColumnName) {
		// The same search as destinedColumnNameToIndex, but on the targetColumnName key that
		// columnMappingList uses.
		int result = -1;

		if ((columnMap != null) && (destinedColumnName != null)) {
			for (int i = 0; i < columnMap.length; i++) {
				if (destinedColumnName.equals(columnMap[i]
						.get("targetColumnName"))) {
					result = i;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Do set mapping source columns.
	 * 
	 * @return true, if the info exchange is complete, otherwise false.
	 */
	private boolean doSetMappingSourceColumns() {
		// Writes the source-side settings back to the agent. It fetches the existing derived
		// columns, deletes them, adds the requested ones and fetches again to learn their ids. It
		// then sets column selection, Unicode, MBCS, row filter and encodings, skipping any
		// exchange that state 0 did not create. A failed step ends the request, and finishing
		// calls dispose.
		boolean finished = false;

		if (state == 0) {
			// The number of calls depends on which optional exchanges exist.
			numSteps = Integer.MAX_VALUE;

			PropertyMap requestProperties = request.getProperties();

			// The get and delete exchanges are always created; whether the delete is sent depends
			// on what the first get returns.
			derivedColumnsGetExchange = new MessageExchange(this);
			derivedColumnsGetExchange.setQuery(new Query_2039(dummyDataSource));

			derivedColumnsDeleteExchange = new MessageExchange(this);
			derivedColumnsDeleteExchange
					.setQuery(new Query_2015(dummyDataSource));

			PropertyMap[] map = (PropertyMap[]) requestProperties
					.get("derivedColumnList");

			// The add exchange exists only when derivedColumnList has entries, so an empty list
			// removes every derived column without replacing it.
			if ((map != null) && (map.length > 0)) {
				derivedColumnsAddExchange = new MessageExchange(this);
				derivedColumnsAddExchange
						.setQuery(new Query_2036(dummyDataSource));
			}

			map = (PropertyMap[]) requestProperties
					.get("sourceColumnList");
			// Column-level exchanges exist only when sourceColumnList has entries.
			// sourceEncodingMBCS65 picks the single encodings query over the Unicode/MBCS pair,
			// the same choice made when the columns were read.
			if ((map != null) && (map.length > 0)) {
				columnSelectionExchange = new MessageExchange(this);
				columnSelectionExchange
						.setQuery(new Query_2009(dummyDataSource));

				boolean supportsMBCSAutomapping = requestProperties
						.getBoolean("sourceEncodingMBCS65");
				if (supportsMBCSAutomapping) {
					sourceColumnEncodingsExchange = new MessageExchange(this);
					sourceColumnEncodingsExchange.setQuery(new Query_2057(
							dummyDataSource));
				} else {
					boolean supportsUnicode = requestProperties
							.getBoolean("unicodeHandlingSupported");
					if (supportsUnicode) {
						columnUnicodeExchange = new MessageExchange(this);
						columnUnicodeExchange.setQuery(new Query_2050(
								dummyDataSource));
					}

					boolean supportsMBCS = requestProperties
							.getBoolean("mbcsHandlingSupported");
					if (supportsMBCS) {
						columnMBCSExchange = new MessageExchange(this);
						columnMBCSExchange.setQuery(new Query_2052(
								dummyDataSource));
					}
				}
			}

			String rowSelectionExpression = requestProperties
					.getString("rowSelectionExpression");
			// A null rowSelectionExpression means no row filter message; any non-null value,
			// including an empty one, creates a row filter exchange.
			if (rowSelectionExpression != null) {
				boolean isAgentVersion20 = false;
				if (((!isAgentVersion20) && (rowSelectionExpression.length() > 0))
						|| true) {
					rowFilterExchange = new MessageExchange(this);
					rowFilterExchange.setQuery(new Query_2011(dummyDataSource));
				} else {
					rowFilterExchange = new MessageExchange(this);
					rowFilterExchange.setQuery(new Query_2012(dummyDataSource));
				}

			} else {
				rowFilterExchange = null;
			}

			// The next call sends the first derived-columns get.
			state = SOURCE_SEND_GET_DERIVED_COLUMNS;
		}

		// Start derived columns info exchanges
		else if (state == SOURCE_SEND_GET_DERIVED_COLUMNS) {
			state = SOURCE_UNLOAD_DERIVED_COLUMNS;
			sendDerivedColumnsRequest();
		} else if (state == SOURCE_UNLOAD_DERIVED_COLUMNS) {
			// derivedColumnMap is non-null only when the agent returned existing derived columns,
			// and those are deleted before anything is added.
			if (unloadDerivedColumnsRequest()) {
				// With nothing to delete, the walk goes straight to adding or to column selection.
				if (derivedColumnMap != null) {
					state = SOURCE_UNLOAD_DELETE_DERIVED_COLUMNS;
					sendDeleteDerivedColumnsRequest();
				} else if (derivedColumnsAddExchange != null) {
					state = SOURCE_UNLOAD_ADD_DERIVED_COLUMNS;
					sendAddDerivedColumnsRequest();
				} else if (columnSelectionExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_SELECTION;
					sendSetSourceColumnSelectionRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		} else if (state == SOURCE_UNLOAD_DELETE_DERIVED_COLUMNS) {
			// A failed delete ends the request before any new derived columns are added.
			if (unloadDeleteDerivedColumnsRequest()) {
				if (derivedColumnsAddExchange != null) {
					state = SOURCE_UNLOAD_ADD_DERIVED_COLUMNS;
					sendAddDerivedColumnsRequest();
				} else if (columnSelectionExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_SELECTION;
					sendSetSourceColumnSelectionRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == SOURCE_UNLOAD_ADD_DERIVED_COLUMNS) {
			// After adding, the same get query runs again, so derivedColumnMap holds the agent's
			// ids for the new columns, which the selection step needs to send them.
			if (unloadAddDerivedColumnsRequest()) {
				state = SOURCE_UNLOAD_DERIVED_COLUMNS_ID;
				sendDerivedColumnsRequest();
			} else {
				finished = true;
			}
		} else if (state == SOURCE_UNLOAD_DERIVED_COLUMNS_ID) {
			// This second get reuses the same unload; its map replaces the one from the first get.
			if (unloadDerivedColumnsRequest()) {
				if (columnSelectionExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_SELECTION;
					sendSetSourceColumnSelectionRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		// Start set on source column selection
		else if (state == SOURCE_UNLOAD_SET_COLUMN_SELECTION) {
			// The remaining optional steps follow in a fixed order: Unicode, MBCS, row filter,
			// then encodings.
			if (unloadSetSourceColumnSelectionRequest()) {
				if (columnUnicodeExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_UNICODE;
					sendSetSourceColumnUnicodeRequest();
				} else if (columnMBCSExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_MBCS;
					sendSetSourceColumnMBCSRequest();
				} else if (rowFilterExchange != null) {
					state = SOURCE_UNLOAD_UPDATE_ROW_FILTER;
					sendUpdateRowFilterRequest();
				} else if (sourceColumnEncodingsExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == SOURCE_UNLOAD_SET_COLUMN_UNICODE) {
			// Unicode and MBCS can both run only when sourceEncodingMBCS65 was false in state 0.
			if (unloadSetSourceColumnUnicodeRequest()) {
				if (columnMBCSExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_MBCS;
					sendSetSourceColumnMBCSRequest();
				} else if (rowFilterExchange != null) {
					state = SOURCE_UNLOAD_UPDATE_ROW_FILTER;
					sendUpdateRowFilterRequest();
				} else if (sourceColumnEncodingsExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == SOURCE_UNLOAD_SET_COLUMN_MBCS) {
			if (unloadSetSourceColumnMBCSRequest()) {
				if (rowFilterExchange != null) {
					state = SOURCE_UNLOAD_UPDATE_ROW_FILTER;
					sendUpdateRowFilterRequest();
				} else if (sourceColumnEncodingsExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == SOURCE_UNLOAD_UPDATE_ROW_FILTER) {
			// The encodings step comes last, after the row filter.
			if (unloadUpdateRowFilterRequest()) {
				if (sourceColumnEncodingsExchange != null) {
					state = SOURCE_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == SOURCE_UNLOAD_SET_COLUMN_ENCODINGS) {
			// The encodings result only updates the error context; the request finishes either
			// way.
			unloadSetSourceColumnEncodingsRequest();
			finished = true;
		}

		// step counts calls while state chooses the work.
		step++;
		if (finished) {
			dispose();
		}

		return finished;
	}

	/**
	 * Add an array of derived columns to the Source table, by sending the
	 * query_2036 to Agent.
	 */
	private void sendAddDerivedColumnsRequest() {
		// Sends one derivedColumn context per entry of derivedColumnList, mapping the client keys
		// back to the agent field names that getColumnProperties read. nullable is sent as byte 1
		// or 0, whereas reading accepts the Y, y and '1' forms through isEnabled.
		PropertyMap requestProperties = request.getProperties();
		Query query = derivedColumnsAddExchange.getQuery();

		query.setAgentID(hackAgentId);
		String sourceID = requestProperties.getString("name");
		query.setString("subscriptionName", sourceID);
		String sourceDatabase = requestProperties
				.getString("sourceDatabase");
		String sourceUser = requestProperties
				.getString("sourceUser");
		// Source path built the same way as in sendDerivedColumnsRequest, so both messages name
		// the same table.
		if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
			sourceUser = sourceDatabase + "." + sourceUser; //$NON-NLS-1$
		}
		String sourceTable = requestProperties
				.getString("sourceTableName");
		query.setString("dbPath", sourceUser);
		query.setString("dbTableName", sourceTable);

		// The list was checked for entries when this exchange was created, so the loop has at
		// least one column.
		PropertyMap[] map = (PropertyMap[]) requestProperties
				.get("derivedColumnList");

		for (int i = 0; i < map.length; i++) {
			DefaultContext context = new DefaultContext();
			context.setInt("derivedID",
					map[i].getInt("id"));
			context.setInt(
					"orderNumber",
					map[i].getInt(
							"derivedOrderNo"));
			context.setString(
					"dbColumnName",
					map[i]
							.getString(
									"columnName"));
			context.setString(
					"dbColumnDesc",
					map[i]
							.getString("derivedDescription"));
			context.setString("dbDataTypeName",
							map[i]
									.getString(
											"dataType"));
			context.setInt("dbLength",
					map[i].getInt("length"));
			context.setInt("dbPrecision",
					map[i].getInt("precision"));
			context.setInt("dbScale",
					map[i].getInt("scale"));
			// getBoolean on nullable decides the byte; a missing key sends 0.
			if (map[i].getBoolean("nullable")) {
				context.setByte("dbNull", (byte) 1);
			} else {
				context.setByte("dbNull", (byte) 0);
			}
			context.setString("dateTimeFormat",
					map[i]
							.getString("derivedDateTimeFormat"));
			context
					.setByte(
							"dtSeparator",
							map[i]
									.getByte("derivedDateTimeSeparator"));
			context.setString("evalFreq",
					map[i]
							.getString("derivedEvaluationFrequency"));
			context.setString("expression",
					map[i]
							.getString("derivedExpression"));

			// Each based-on column is sent as a separate basedOnColumn entry, in list order.
			String[] baseOnColumns = (String[]) map[i]
					.get("derivedBasedOnColumns");
			if (baseOnColumns != null) {
				for (int column = 0; column < baseOnColumns.length; column++) {
					context.addString("basedOnColumn", baseOnColumns[column]);
				}
			}

			// All derived columns travel in one message.
			query.addContext("derivedColumn", context);
		}

		enqueue(derivedColumnsAddExchange);
	}

	/**
	 * Handle the result of the add derived columns request.
	 * 
	 * @return true if successful, false otherwise.
	 */
	private boolean unloadAddDerivedColumnsRequest() {
		// On failure, formats the error message with the data store, subscription and table names
		// from getErrorContext.
		boolean success = false;
		Query genericQuery = derivedColumnsAddExchange.getQuery();
		AbstractQuery query = (AbstractQuery) genericQuery;

		if (checkResult(
				Messages.MAPPING_DETAILS_ERROR_ADDING_DERIVED_COLUMN, query)) {
			success = true;
		} else {
			// getErrorContext supplies the four message arguments, and the formatted text replaces
			// the error context.
			Object[] context = getErrorContext();
			updateErrorContext(MessageFormat.format(
					Messages.MAPPING_DETAILS_ERROR_SAVE_DERIVED_COLUMN,
					context));
		}

		return success;
	}

	/**
	 * Delete the known derived columns from the Source table, by sending the
	 * query_2015 to Agent.
	 */
	private void sendDeleteDerivedColumnsRequest() {
		// Lists every derivedID currently in derivedColumnMap in a single message, so all existing
		// derived columns are removed before the new set is added.
		PropertyMap requestProperties = request.getProperties();
		Query query = derivedColumnsDeleteExchange.getQuery();

		query.setAgentID(hackAgentId);
		String sourceID = requestProperties.getString("name");
		query.setString("subscriptionName", sourceID);
		String sourceDatabase = requestProperties
				.getString("sourceDatabase");
		String sourceUser = requestProperties
				.getString("sourceUser");
		if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
			sourceUser = sourceDatabase + "." + sourceUser;
		}
		String sourceTable = requestProperties
				.getString("sourceTableName");
		query.setString("dbPath", sourceUser);
		query.setString("dbTableName", sourceTable);

		// The map was just filled by the first get, so the ids are the agent's current ones.
		Set set = derivedColumnMap.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Integer columnID = (Integer) iter.next();
			query.addInt("derivedID", columnID);

		}

		enqueue(derivedColumnsDeleteExchange);
	}

	/**
	 * Handle the result of the delete derived columns request.
	 * 
	 * @return true if successful, false otherwise.
	 */
	private boolean unloadDeleteDerivedColumnsRequest() {
		boolean success = false;
		Query genericQuery = derivedColumnsDeleteExchange.getQuery();
		AbstractQuery query = (AbstractQuery) genericQuery;

		if (checkResult(Messages.MAPPING_DETAILS_ERROR_DELETING_DERIVED_COLUMN, query)) {
			success = true;
		} else {
			Object[] context = getErrorContext();
			updateErrorContext(MessageFormat
					.format(
							Messages.MAPPING_DETAILS_ERROR_DELETE_DERIVED_COLUMN,
							context));
		}

		return success;
	}

	/**
	 * Send set source column selection request.
	 */
	private void sendSetSourceColumnSelectionRequest() {
		// Encodes each column's flag as 2 for critical, otherwise 1 for selected, otherwise 0,
		// then ORs in 4 for derived columns; a selected derived column therefore sends 5. A
		// critical column sends 2 without the selected bit, and getColumnProperties reads 0x02
		// back as selected too.
		PropertyMap requestProperties = request.getProperties();

		Query query = columnSelectionExchange.getQuery();

		query.setAgentID(hackAgentId);
		String sourceID = requestProperties
				.getString("name");
		query.setString("subscriptionName", sourceID);
		String sourceDatabase = requestProperties
				.getString("sourceDatabase");
		String sourceUser = requestProperties
				.getString("sourceUser");
		if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
			sourceUser = sourceDatabase + "." + sourceUser; //$NON-NLS-1$
		}
		String sourceTable = requestProperties
				.getString("sourceTableName");
		query.setString("dbPath", sourceUser);
		query.setString("subscribedTable", sourceTable);

		// sourceColumnList had entries when this exchange was created in state 0.
		PropertyMap[] sourceColumns = (PropertyMap[]) requestProperties
				.get("sourceColumnList");
		for (int i = 0; i < sourceColumns.length; i++) {
			int columnId = sourceColumns[i]
					.getInt("id");

			// Critical takes priority, so a column both critical and selected sends 2.
			byte flag = 0;
			if (sourceColumns[i]
					.getBoolean("critical")) {
				flag = 2;
			} else if (sourceColumns[i]
					.getBoolean("selected")) {
				flag = 1;
			}

			if (sourceColumns[i]
					.getBoolean("derived")) {
				flag |= 4;
				// derived columns are sent with the agent's derived column ID
				columnId = getDerivedColumnID(sourceColumns[i]
						.getString("columnName"));
				// Derived columns are sent with the agent id found by name in the refreshed
				// derivedColumnMap. A name that is not found leaves the column out of the message
				// entirely.
				if (columnId == -1) {
					continue;
				}
			}
			// dbColumnID and flag are added as parallel lists, one pair per column, in the same
			// order.
			query.addInt("dbColumnID", columnId);

			query.addByte("flag", flag);
		}

		enqueue(columnSelectionExchange);
	}

	/**
	 * Send set source column Unicode request.
	 */
	private void sendSetSourceColumnUnicodeRequest() {
		// Sends one ColUnicodeHandling context per non-derived column carrying its unicode byte;
		// derived columns are skipped.
		PropertyMap requestProperties = request.getProperties();

		Query query = columnUnicodeExchange.getQuery();

		query.setAgentID(hackAgentId);
		String sourceID = requestProperties
				.getString("name");
		query.setString("subscriptionName", sourceID);
		String sourceDatabase = requestProperties
				.getString("sourceDatabase");
		String sourceUser = requestProperties
				.getString("sourceUser");
		if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
			sourceUser = sourceDatabase + "." + sourceUser; //$NON-NLS-1$
		}
		String sourceTable = requestProperties
				.getString("sourceTableName");
		query.setString("dbPath", sourceUser);
		query.setString("subscribedTable", sourceTable);

		PropertyMap[] sourceColumns = (PropertyMap[]) requestProperties
				.get("sourceColumnList");
		// Derived columns are left out because their unicode values are defaults, not agent
		// settings.
		for (int i = 0; i < sourceColumns.length; i++) {
			boolean isDerived = sourceColumns[i]
					.getBoolean("derived");
			if (isDerived == false) {
				String columnName = sourceColumns[i]
						.getString("columnName");
				byte method = sourceColumns[i]
						.getByte("unicode");

				DefaultContext context = new DefaultContext();
				context.setString("dbColumnName", columnName);
				context.setByte("flag", method);

				query.addContext("ColUnicodeHandling", context);
			}
		}

		enqueue(columnUnicodeExchange);
	}

	/**
	 * Send set source column MBCS request.
	 */
	private void sendSetSourceColumnMBCSRequest() {
		// Sends the source and target encoding method, CCSID, name and length type of every
		// non-derived column as one Encoding context each.
		PropertyMap requestProperties = request.getProperties();

		Query query = columnMBCSExchange.getQuery();

		query.setAgentID(hackAgentId);
		String sourceID = requestProperties
				.getString("name");
		query.setString("subscriptionName", sourceID);
		String sourceDatabase = requestProperties
				.getString("sourceDatabase");
		String sourceUser = requestProperties
				.getString("sourceUser");
		if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
			sourceUser = sourceDatabase + "." + sourceUser; //$NON-NLS-1$
		}
		String sourceTable = requestProperties
				.getString("sourceTableName");
		query.setString("dbPath", sourceUser);
		query.setString("subscribedTable", sourceTable);

		PropertyMap[] sourceColumns = (PropertyMap[]) requestProperties
				.get("sourceColumnList");
		// Derived columns are skipped, so only database columns appear in the message.
		for (int i = 0; i < sourceColumns.length; i++) {
			DefaultContext context = new DefaultContext();
			boolean isDerived = sourceColumns[i]
					.getBoolean("derived");
			if (isDerived == false) {
				String textValue;

				textValue = sourceColumns[i]
						.getString("columnName");
				context.setString("dbColumnName", textValue);

				byte value = sourceColumns[i]
						.getByte("sourceEncodingMethod");
				context.setByte("EncodingSourceMethod", value);

				textValue = sourceColumns[i]
						.getString("sourceEncodingCCSID");
				context.setString("EncodingSourceCcsid", textValue);

				textValue = sourceColumns[i]
						.getString("sourceEncodingName");
				context.setString("EncodingSourceName", textValue);

				value = sourceColumns[i]
						.getByte("sourceEncodingLength");
				context.setByte("EncodingSourceLengthType", value);

				value = sourceColumns[i]
						.getByte("targetEncodingMethod");
				context.setByte("EncodingTargetMethod", value);

				textValue = sourceColumns[i]
						.getString("targetEncodingCCSID");
				context.setString("EncodingTargetCcsid", textValue);

				textValue = sourceColumns[i]
						.getString("targetEncodingName");
				context.setString("EncodingTargetName", textValue);

				value = sourceColumns[i]
						.getByte("targetEncodingLength");
				context.setByte("EncodingTargetLengthType", value);

				query.addContext("Encoding", context);
			}
		}

		enqueue(columnMBCSExchange);
	}

	/**
	 * Send set source Encoding columns request.
	 */
	private void sendSetSourceColumnEncodingsRequest() {
		// Builds a new Query_2057 exchange on every call, replacing the one from state 0. It reads
		// sourceEncodingsList rather than sourceColumnList, using the sourceColumnName and
		// mbcsEncoding keys of each entry.
		Query query = new Query_2057(dummyDataSource);
		PropertyMap requestProperties = request.getProperties();
		sourceColumnEncodingsExchange = new MessageExchange(this);
		sourceColumnEncodingsExchange.setQuery(query);

		query.setAgentID(hackAgentId);
		String subName = requestProperties.getString("name");
		query.setString("subscriptionName", subName);
		String database = requestProperties
				.getString("sourceDatabase");
		String user = requestProperties.getString("sourceUser");
		String table = requestProperties
				.getString("sourceTableName");
		if ((database != null) && (database.length() > 0)) {
			user = database + "." + user;
		}
		// dbPath and dbTableName are set with addString here, where the other source queries use
		// setString.
		query.addString("dbPath", user);
		query.addString("dbTableName", table);
		// Each entry becomes one EncodingColumns context with the encoding type, the database
		// encoding and the override.
		PropertyMap[] sourceColumns = (PropertyMap[]) requestProperties
				.get("sourceEncodingsList");
		for (int i = 0; i < sourceColumns.length; i++) {
			DefaultContext context = new DefaultContext();

			context.setString("dbColumnName", sourceColumns[i].getString("sourceColumnName"));
			context.setByte("EncodingType", sourceColumns[i].getByte("mbcsEncodingType"));
			context.setString("ColumnEncoding", sourceColumns[i].getString("mbcsEncodingDatabase"));
			context.setString("DataEncoding", sourceColumns[i].getString("mbcsEncodingOverried"));

			query.addContext("EncodingColumns", context);
		}

		enqueue(sourceColumnEncodingsExchange);
	}
	

	/**
	 * A failure formats the column encoding error with the four context values; the caller
	 * finishes either way.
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
	 * Returns the derived id whose dbColumnName equals the given name, ignoring case, or -1. It
	 * relies on derivedColumnMap having been refreshed after the add step, so new columns already
	 * have ids.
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
			
			// Case is ignored, so CALC_COL and calc_col resolve to the same id.
			if(value.equalsIgnoreCase(dbColumnName)){
				
				derivedColumnID = key.intValue();
				break;
			}			
		}
		
		return derivedColumnID;
	}
	
	/**
	 * Checks the column selection reply and formats the selection error on failure.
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
	
	/**
	 * Checks the Unicode reply; failures use the shared encoding error text.
	 */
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
	
	/**
	 * Checks the MBCS reply; failures use the same encoding error text as Unicode.
	 */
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
	
	/**
	 * Sends the row filter for the source table. For the Query_2011 form it also sends the
	 * expression and rowSelectionType, replacing a type of 0 with 1.
	 */
	private void sendUpdateRowFilterRequest(){
		
		PropertyMap requestProperties = request.getProperties();
		
		Query query = rowFilterExchange.getQuery();
		
		query.setAgentID(hackAgentId);
		
		String subscriptionName = requestProperties.getString("name");
		
		query.setString("subscriptionName", subscriptionName);

		String sourceDatabase = requestProperties.getString("sourceDatabase");
		String sourceUser =  requestProperties.getString("sourceUser");
		
		if(sourceDatabase != null && sourceDatabase.length() > 0){		
			sourceUser = sourceDatabase + '.' + sourceUser;
		}
		
		String sourceTableName = requestProperties.getString("sourceTableName");
		
		query.setString("dbPath",sourceUser);
		
		query.setString("dbTableName", sourceTableName);
			
		
		// The query ID decides whether the expression and flag are included.
		if(query.getQueryID() == 2011){
						
			String rowSelectionExpression = requestProperties.getString("rowSelectionExpression");

			query.setString("expression", rowSelectionExpression);
			
			byte flags = requestProperties.getByte("rowSelectionType");
			
			// A type of 0 is sent as 1, so the flag is never 0 in this message.
			if(flags == 0){
				flags = 1;
			}
			
			query.setByte("flag", flags);
		}
				
		enqueue(rowFilterExchange);		
	}
	
	
	/**
	 * Checks the row filter reply and formats the row filtering error on failure.
	 */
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
	 * Three calls: build the exchange, send the target table with the four table image names, then
	 * check the reply. A failure only updates the error context and the request still finishes.
	 */
	private boolean doCreateStoredProcedureTableImages() {

		boolean finished = false;

		// Runs on step, like the other single-message handlers.
		if (step == 0) {
			
			storedProcedureExchange = new MessageExchange(this);
			
			storedProcedureExchange.setQuery(new Query_3034(dummyDataSource));

			numSteps = 2; // 0 based index
		} else if (step == 1) {

			PropertyMap requestProperties = request.getProperties();
			
			AbstractQuery query = (AbstractQuery) storedProcedureExchange
			.getQuery();
			
			query.setAgentID(hackAgentId);

			setQueryWithSourceTableInfo(query, requestProperties);
			
			// Assign to the target database.
			String targetDatabase = requestProperties.getString("targetDatabase");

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
			
			// A failed check formats the stored-procedure error with the four context values.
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
	 * Deassigns and then reassigns the target table through the same targetAssignExchange, whose
	 * query is swapped to Query_3037 for the assign. It then sets the assigned table index when
	 * feature (3,15) is 1. A failed deassign does not stop the assign; the assign result decides
	 * whether the index is set.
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
			// The index exchange is optional; without it the request ends after the assign.
			int featureValue = agentMessageCapabilities.getFeatureIntValue(
					3, 15);
			if (featureValue == 1) {
				assignedTableIndexExchange = new MessageExchange(this);
				assignedTableIndexExchange.setQuery(new Query_3049(
						dummyDataSource));
			}
			state = TARGET_SEND_DEASSIGN_TABLE;
		} else if (state == TARGET_SEND_DEASSIGN_TABLE){
			state = TARGET_UNLOAD_DEASSIGN_TABLE;
			sendTargetDeassignTableRequest();
		} else if (state == TARGET_UNLOAD_DEASSIGN_TABLE){
			// The deassign result only decides whether the failure reason is kept; the assign is
			// sent in either case.
			if (unloadTargetDeassignTableRequest() == false){
				
				deassignFailReason = (String[])request.getProperties().get(
						"RESULT_INFO");
				
			} else {
				deassignFailReason = null;
			}
			// The assign is sent right after the deassign reply is read.
			state = TARGET_UNLOAD_ASSIGN_TABLE;
			
			sendTargetAssignTableRequest();
			
		} else if (state == TARGET_UNLOAD_ASSIGN_TABLE){
			// A successful assign moves on to the index step when that exchange exists.
			if (unloadTargetAssignTableRequest() == true) {
				if (assignedTableIndexExchange != null){
					state = TARGET_UNLOAD_SET_ASSIGNED_TABLE_INDEX;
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
		} else if (state == TARGET_UNLOAD_SET_ASSIGNED_TABLE_INDEX){
			unloadTargetAssignedTableIndex();
			finished = true; 
		}
		return finished;
	}
	
	/**
	 * Chooses the flow for each call. With noAssign set it only updates settings on the existing
	 * assignment; otherwise it deassigns, reassigns and then updates. The flag is read on every
	 * call, so both flows share the same state numbering.
	 */
	private boolean doSetMappingTargetColumns(){
		boolean finished = false;
		
		// A missing noAssign reads as false, which selects the assign-and-set flow.
		boolean noAssignFlag = request.getProperties().getBoolean("noAssign");
		
		if(noAssignFlag){
			finished = doSetMappingTargetColumnsOnly();
		}
		else{
			finished = doAssignAndSetMappingTargetColumns();
		}
		return finished;
	}
	
	/**
	 * Sends target settings without reassigning the table. State 0 creates exchanges from agent
	 * features and request contents. The chain then runs the optional XML map file and assignment,
	 * the user exit, column encodings, SQL statements, row identifier, availability, member
	 * identifiers (one message each), column mappings, value translations (one message per
	 * column), and finally conflict resolution, encodings or Kafka key columns. Finishing calls
	 * dispose.
	 */
	private boolean doSetMappingTargetColumnsOnly() {
		boolean finished = false;
		if(state == 0){
			
			String agentHandle = request.getProperties().getString("dataStoreHandle");		
			Agent agent = broker.locateAgent(agentHandle);
			
			numSteps = Integer.MAX_VALUE;
			
			AgentMessageCapabilities agentMessageCapabilities = agent.getMessageCapabilities();
		
			
			
			// Kafka key column messages:
			boolean isKafkaTarget = false;
			// Kafka key columns are set with Query_3068, checked on the same product-name feature
			// as the get path.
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

			// Regular target messages are built only for non-XML assignments; XML-only requests
			// get just the user exit and XML exchanges.
			if (!isAssignedXml) {
				
				featureValue = agentMessageCapabilities.getFeatureIntValue(
						3,
						10);

				// Feature (3,10) equal to 1 selects Query_3039, which also sends summarization
				// types, instead of Query_3022.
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

				// Only columns with a non-empty translationValueList are queued. Here the list
				// holds whole column mapping maps, whereas the get path stores column names.
				translationColumnIndex = -1;

				translationColumnList = new ArrayList();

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
				// Conflict resolution is sent only for standard assignments when feature (3,13) is
				// 1, mirroring the read side.
				int assignType = request.getProperties().getInt("assignType");
				
				if (featureValue == 1
						&& assignType == ModelConstants.ASSIGNMENT_TYPE_STANDARD) {
					
					targetConflictResolutionExchange = new MessageExchange(
							this);
					
					targetConflictResolutionExchange
							.setQuery(new Query_3046(dummyDataSource));
				}

				PropertyMap[] sqlStatements = (PropertyMap[]) request
						.getProperties().get("truncateRefreshSQLStatements");

				// SQL statements are sent only when the request holds at least one.
				if (sqlStatements != null && sqlStatements.length > 0) {
					targetSQLStatementExchange = new MessageExchange(this);
					targetSQLStatementExchange
							.setQuery(new Query_3041(dummyDataSource));
				}

				// An empty row identifier, as stored by the get path when the agent had none,
				// sends nothing.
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
				
				// Member identifiers are sent only when feature (3,16) is not 1.
				featureValue = agentMessageCapabilities.getFeatureIntValue(
						3, 16);
				if (featureValue != 1) {
					memberIdentifierIndex = -1;
					targetMemberIdentifierExchange = new MessageExchange(this);
					targetMemberIdentifierExchange
							.setQuery(new Query_3019(dummyDataSource));
					memberIdentifiersList = (PropertyMap[]) request
							.getProperties().get("memberIdentifiers");
				} else {
					// An empty array keeps the length checks of the later transitions false.
					memberIdentifiersList = new PropertyMap[0];
				}
								
				// Encodings are sent only when targetEncodingMBCS65 is true, using the
				// targetEncodingsList entries.
				boolean supportAutoMappingOfColumnEncodingsToMBCS = request.getProperties().getBoolean("targetEncodingMBCS65");
				
				if(supportAutoMappingOfColumnEncodingsToMBCS){
					
					targetColumnEncodingsExchange = new MessageExchange(this);
		    		targetColumnEncodingsExchange.setQuery(new Query_3059(dummyDataSource));
				}
				
				
				// A nonzero availabilityFlag adds the availability update.
				byte availabilityFlag = request.getProperties().getByte("availabilityFlag");
				
				boolean supportAvailabilityProperties = availabilityFlag != 0;
				
				if(supportAvailabilityProperties){
					
					targetAvailabilityExchange = new MessageExchange(this); 
					
					targetAvailabilityExchange.setQuery(new Query_3062(dummyDataSource));
				}
				
			} // if (isAssignedXml = false)
			
			// Messages for regular targets end here.

			if (isTSES != null && isAssignedXml) {
				// XML-only assignments on TSES data stores set user exits with Query_3125; all
				// other requests use Query_3031.
				targetUserExitExchange = new MessageExchange(this);
				targetUserExitExchange.setQuery(new Query_3125(
						dummyDataSource));
			} else {
				targetUserExitExchange = new MessageExchange(this);
				targetUserExitExchange
						.setQuery(new Query_3031(dummyDataSource));
			}

			boolean sendXmlAssignMessage = false;

			// The XML map file and assignment are sent only when TSES is present and the request
			// carries xmlMessageContent.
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

			// The XML messages go before the user exit whenever they exist.
			if (sendXmlAssignMessage) {
				state = TARGET_SEND_SET_XML_MAP_FILE;
			} else {
				state = TARGET_SEND_SET_USER_EXIT;
			}
						
		} else if (state == TARGET_SEND_SET_USER_EXIT){
			
			state = TARGET_UNLOAD_SET_USER_EXIT;
			sendSetTargetUserExitRequest();
					
		} else if (state == TARGET_SEND_SET_XML_MAP_FILE){
			// The map file is sent first, and the assignment follows it on success.
			if (targetXmlMessageExchange != null) {
				state = TARGET_UNLOAD_SET_XML_MAP_FILE;
				sendTargetXmlMessageRequest();
			} else {
				state = TARGET_UNLOAD_SET_USER_EXIT;

				sendSetTargetUserExitRequest();
			}
			
		} else if (state == TARGET_UNLOAD_SET_XML_MAP_FILE){
			if (unloadTargetXmlMessageRequest() == true) {
				state = TARGET_UNLOAD_SET_XML_ASSIGN;
				sendTargetXmlAssignRequest();
			} else {
				finished = true;
			}
		} else if (state == TARGET_UNLOAD_SET_XML_ASSIGN){
			if(unloadTargetXmlAssignRequest() == true){
				state = TARGET_UNLOAD_SET_USER_EXIT;
				sendSetTargetUserExitRequest();
			}else{
				finished = true;
			}		
		} else if (state == TARGET_UNLOAD_SET_USER_EXIT){
			// After the user exit, the next step is the first exchange that exists among
			// encodings, SQL, row identifier, availability, member identifiers and column
			// mappings.
			if(unloadSetTargetUserExitRequest()){
				// unloadSetTargetColumnEncodingsRequest clears this field, so encodings sent here
				// are not sent again after the column mappings.
				if(targetColumnEncodingsExchange != null){
					state = TARGET_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetTargetColumnEncodingsRequest();
				}
				else if(targetSQLStatementExchange != null){
					state = TARGET_UNLOAD_SET_SQL_STATEMENT;
					sendSetTargetTableSQLTruncateRefresh();
				}				
				else if(targetRowIdentifierExchange != null){					
					state = TARGET_UNLOAD_SET_ROW_IDENTIFIER;
					sendTargetTableRowIdentifier();
				}
				else if(targetAvailabilityExchange != null){
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0 ){
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if(targetTablePropertiesExchange != null){
					state=TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
				else{
					finished = true; 
				}
			}
			else{
				finished = true; 
			}		
		} else if (state == TARGET_UNLOAD_SET_COLUMN_ENCODINGS){
			// A failed encodings update ends the request before the later settings.
			if(unloadSetTargetColumnEncodingsRequest()){
				
				if(targetSQLStatementExchange != null){
					state = TARGET_UNLOAD_SET_SQL_STATEMENT;
					sendSetTargetTableSQLTruncateRefresh();
				}
				else if(targetRowIdentifierExchange != null){
					
					state = TARGET_UNLOAD_SET_ROW_IDENTIFIER;
					sendTargetTableRowIdentifier();
				}
				else if(targetAvailabilityExchange != null){
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange != null && memberIdentifiersList != null && memberIdentifiersList.length > 0 ){
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if(targetTablePropertiesExchange != null){					
					state=TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
				else{
					finished = true; 
				}			
			}
			else{
				finished = true; 
			}			
		} else if (state == TARGET_UNLOAD_SET_SQL_STATEMENT){
			// The truncate/refresh SQL reply decides whether the walk continues.
			if(unloadSetTargetTableTruncateRefreshSQL()){
				    
				if(targetRowIdentifierExchange != null){
					state = TARGET_UNLOAD_SET_ROW_IDENTIFIER;
					sendTargetTableRowIdentifier();
				}
				else if(targetAvailabilityExchange != null){
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange != null &&  memberIdentifiersList != null && memberIdentifiersList.length > 0 ){
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
					
				}
				else if(targetTablePropertiesExchange != null){					
					state=TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
				else{
					finished = true; 
				}				
			}
			else{
				finished = true; 
			}
		} else if (state == TARGET_UNLOAD_SET_ROW_IDENTIFIER){
			// After the row identifier comes availability or member identifiers, and otherwise the
			// column mappings.
			if(unloadSetTargetTableRowIdentifier()){
				
				if(targetAvailabilityExchange != null){
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if(targetMemberIdentifierExchange!= null && memberIdentifiersList.length > 0 ){
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else{					
					state=TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
			}
			else{
				finished = true; 
			}
		}
		else if(state == TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES){
			
			if(targetMemberIdentifierExchange != null &&  memberIdentifiersList.length > 0 ){
				state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
				memberIdentifierIndex = 0;
				sendSetTargetTableMemberIdentifiers();
			}
			else{
				state=TARGET_UNLOAD_SET_COLUMN_MAPPING;
				sendSetTargetColumnMappingRequest();
			}	
		}	
		else if(state == TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS){
			// Each success moves memberIdentifierIndex on; with 2 identifiers, indexes 0 and 1 are
			// sent and then the column mappings.
			if(unloadSetTargetTableMemberIdentifiers()){
				memberIdentifierIndex ++;
				if(memberIdentifierIndex < memberIdentifiersList.length){
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					sendSetTargetTableMemberIdentifiers();
				}
				else{
					state=TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
			}
			else{
				finished = true; 
			}			
		}		
		else if(state == TARGET_UNLOAD_SET_COLUMN_MAPPING){
			// Column mappings come after every table-level setting.
			if(unloadSetTargetColumnMappingRequest()){
				// Translations start again at index 0, one message per queued column.
				if(translationColumnList.size() > 0){
					state=TARGET_UNLOAD_SET_VALUE_TRANSLATIONS;
					translationColumnIndex = 0;
					sendSetTargetValueTranslationRequest();
				}
				else if(targetConflictResolutionExchange != null){					
					state=TARGET_UNLOAD_SET_CONFLICT_RESOLUTION;
					sendSetTargetConflictResolutionRequest();
				}
				else if(targetColumnEncodingsExchange !=null){					
					state=TARGET_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetTargetColumnEncodingsRequest();
				}
				else if(targetKafkaKeyColumnsExchange != null)	{
					state=TARGET_UNLOAD_SET_KAFKA_KEY_COLUMNS;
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
		else if(state == TARGET_UNLOAD_SET_VALUE_TRANSLATIONS){
			// A failed translation stops the request; otherwise the next column is sent or the
			// walk moves on.
			if(unloadSetTargetValueTranslationRequest()){
				translationColumnIndex ++;
				if(translationColumnIndex < translationColumnList.size()){
					state=TARGET_UNLOAD_SET_VALUE_TRANSLATIONS;
					sendSetTargetValueTranslationRequest();
				}				
				else if(targetConflictResolutionExchange != null){					
					state=TARGET_UNLOAD_SET_CONFLICT_RESOLUTION;
					sendSetTargetConflictResolutionRequest();
				}	
				else if(targetColumnEncodingsExchange !=null){					
					state=TARGET_UNLOAD_SET_COLUMN_ENCODINGS;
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
		else if(state == TARGET_UNLOAD_SET_CONFLICT_RESOLUTION){			
			// The conflict resolution result only reaches the error context; the request ends here
			// either way.
			unloadSetTargetConflictResolutionRequest();
			finished = true;
		} 
		else if(state == TARGET_UNLOAD_SET_KAFKA_KEY_COLUMNS){			
			// The Kafka key columns result only reaches the error context.
			unloadSetTargetKafkaKeyColumnsRequest();
			finished = true;
		} 
		
		else{
			// Any unknown state ends the request.
			finished = true;
		}
		
		// step counts calls; dispose then drops the exchanges once finished.
		step++;
		
		if(finished){
			dispose();
		}		
		
		return finished;
		
	}

	/**
	 * Sets the same target settings as doSetMappingTargetColumnsOnly, but first deassigns and
	 * reassigns the table for non-XML requests. It then sets the assigned table index when the
	 * agent supports it, sends the XML map file and assignment when present, and continues with
	 * the user exit and the rest of the chain. A failed deassign is tolerated; a failed assign
	 * ends the request and restores any saved deassign reason in RESULT_INFO. Finishing calls
	 * dispose.
	 */
	private boolean doAssignAndSetMappingTargetColumns()
	{
        boolean finished = false;

        if (state == 0)
        {
			String agentHandle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			this.numSteps = Integer.MAX_VALUE;

			AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

			// Same product-name test as the other target handlers, using Query_3068 for setting
			// the keys.
			boolean isKafkaTarget = false;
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

            // XML-only requests skip the deassign/assign and every table-level setting.
            boolean assignedToXMLOnly = request.getProperties().getBoolean("isAssignedXml");

            String isTSES = request.getProperties().getString("dataStoreTSES");
            int feature = capabilities.getFeatureIntValue(3, 18);
            
        	// Table-level exchanges are created only when the mapping is assigned to a table.
        	if (!assignedToXMLOnly)
            {
				// The deassign query comes first; the assign later replaces it on the same
				// exchange.
				targetAssignExchange = new MessageExchange(this);
                Query query3011 = new Query_3011(dummyDataSource);
                targetAssignExchange.setQuery(query3011);
                
                // Feature (3,15) equal to 1 adds setting the assigned table index after the
                // assign.
                feature = capabilities.getFeatureIntValue(3, 15);
    			if (feature == 1)
    			{
					assignedTableIndexExchange = new MessageExchange(this);
    				Query_3049 assignedIndexQuery = new Query_3049(dummyDataSource);
    				assignedTableIndexExchange.setQuery(assignedIndexQuery);
    			}

    			// Feature (3,10) picks Query_3039 or Query_3022 for the column mappings.
    			feature = capabilities.getFeatureIntValue(3, 10);
				if (feature == 1)
				{
					targetTablePropertiesExchange = new MessageExchange(this);
	                Query_3039 query3039 = new Query_3039(dummyDataSource);
	                targetTablePropertiesExchange.setQuery(query3039);
				}
				else
				{
					targetTablePropertiesExchange = new MessageExchange(this);
					Query_3022 query = new Query_3022(dummyDataSource);
					targetTablePropertiesExchange.setQuery(query);
				}
				
                // Whole column mapping maps are queued when they carry translation values.
                PropertyMap[] columnMappings = (PropertyMap[])request.getProperties().get("columnMappingList");
            	translationColumnIndex = -1;
            	translationColumnList = new ArrayList();
                for (int i=0; i<columnMappings.length; i++)
                {
                    // collect the columns that have translation values
                    PropertyMap[] translations = (PropertyMap[])columnMappings[i].get("translationValueList");
                    if (translations != null && translations.length > 0)
                    {
                        translationColumnList.add(columnMappings[i]);
                    }
                }
				
                // Conflict resolution is sent only for standard assignments with feature (3,13)
                // equal to 1.
                feature = capabilities.getFeatureIntValue(3, 13);
                int assignmentType = request.getProperties().getInt("assignType");
                if (feature == 1 && assignmentType == ModelConstants.ASSIGNMENT_TYPE_STANDARD)
                {
    				targetConflictResolutionExchange = new MessageExchange(this);
                    Query_3046 query3046 = new Query_3046(dummyDataSource);
        			targetConflictResolutionExchange.setQuery(query3046);
                }
                
                // SQL statements are sent only when at least one exists.
                PropertyMap[] sqlMappings = (PropertyMap[])request.getProperties().get("truncateRefreshSQLStatements");
    			if ( sqlMappings != null && sqlMappings.length > 0 )
    			{
					targetSQLStatementExchange = new MessageExchange(this);
    				Query_3041 query3041 = new Query_3041(dummyDataSource);
    				targetSQLStatementExchange.setQuery(query3041);
    			}
    			
                // The row identifier is sent only when it is non-empty.
                String rowIdentifier = request.getProperties().getString("rowIdentifier");
    			if (!assignedToXMLOnly && rowIdentifier != null && rowIdentifier.length() != 0) 
                {
					targetRowIdentifierExchange = new MessageExchange(this);
	                Query_3016 query3016 = new Query_3016(dummyDataSource);
	                targetRowIdentifierExchange.setQuery(query3016);
                }

                // Member identifiers are sent unless feature (3,16) is 1, in which case the list
                // stays empty.
                feature = capabilities.getFeatureIntValue(3, 16);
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
    				memberIdentifiersList = new PropertyMap[0];
    			}

    			// Encodings and availability follow the same request flags as the read path.
    			boolean supportMBCSAutoMapping = request.getProperties().getBoolean("targetEncodingMBCS65");
    			if (supportMBCSAutoMapping)
    			{
					targetColumnEncodingsExchange = new MessageExchange(this);
                    Query_3059 query3059 = new Query_3059(dummyDataSource);
                    targetColumnEncodingsExchange.setQuery(query3059);
                }

    			boolean supportAvailabilityProperties = (request.getProperties().getByte("availabilityFlag") != 0);
    			if (supportAvailabilityProperties)
    			{
					targetAvailabilityExchange = new MessageExchange(this);
                    Query_3062 query3062 = new Query_3062(dummyDataSource);
                    targetAvailabilityExchange.setQuery(query3062);
    			}
            }

            // XML-only requests on TSES data stores use the XML user exit query; the rest use
            // Query_3031.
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

            // XML messages need both a TSES data store and map content in the request.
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

            // XML requests start with the map file; others start with the deassign.
            if ( isXMLAssign )
            {
            	state = TARGET_SEND_SET_XML_MAP_FILE;
            }
            else
            {
            	state = TARGET_SEND_DEASSIGN_TABLE;
            }
        }
        else if (state == TARGET_SEND_DEASSIGN_TABLE)
        {
            // The deassign identifies only the source table.
            state = TARGET_UNLOAD_DEASSIGN_TABLE;
            sendTargetDeassignTableRequest();
        }
        else if (state == TARGET_SEND_SET_XML_MAP_FILE)
        {
			// Without an XML message exchange the walk goes straight to the user exit.
			if (this.targetXmlMessageExchange != null)
			{
				state = TARGET_UNLOAD_SET_XML_MAP_FILE;
				sendTargetXmlMessageRequest();
			}
			else
			{
				state = TARGET_UNLOAD_SET_USER_EXIT;
				sendSetTargetUserExitRequest();
			}
        }
        else if (state == TARGET_UNLOAD_DEASSIGN_TABLE)
        {
        	// continue even if cannot deassign
        	if (!unloadTargetDeassignTableRequest())
        	{
        		this.deassignFailReason = (String[])request.getProperties().get("RESULT_INFO");
        	}
        	else
        	{
        		this.deassignFailReason = null;
        	}
        	state = TARGET_UNLOAD_ASSIGN_TABLE;
        	sendTargetAssignTableRequest();
        }
        else if (state == TARGET_UNLOAD_ASSIGN_TABLE)
        {
        	// A successful assign leads to the index step or straight to the user exit.
        	if (unloadTargetAssignTableRequest())
        	{
				// After the index step, the XML messages are sent if they exist, otherwise the
				// user exit.
				if (this.assignedTableIndexExchange != null)
				{
					state = TARGET_UNLOAD_SET_ASSIGNED_TABLE_INDEX;
					sendSetTargetAssignedTableIndex();
				}
				else
				{
				   	state = TARGET_UNLOAD_SET_USER_EXIT;
					sendSetTargetUserExitRequest();
				}
        	}
        	else
        	{
        		// report the deassign failure reason if the deassign failed as well
        		if (this.deassignFailReason != null)
        		{
        			request.getProperties().put("RESULT_INFO", this.deassignFailReason);
        		}
        		finished = true;
        	}
        }
        else if (state == TARGET_UNLOAD_SET_ASSIGNED_TABLE_INDEX)
        {
        	// A failed index update ends the request.
        	if (unloadTargetAssignedTableIndex())
        	{
    			if (this.targetXmlMessageExchange != null)
    			{
    				state = TARGET_UNLOAD_SET_XML_MAP_FILE;
    				sendTargetXmlMessageRequest();
    			}
    			else
    			{
    			   	state = TARGET_UNLOAD_SET_USER_EXIT;
    				sendSetTargetUserExitRequest();
    			}
        	}
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == TARGET_UNLOAD_SET_XML_MAP_FILE)
        {
        	// The XML assignment follows only a successful map file update.
        	if (unloadTargetXmlMessageRequest())
        	{
        		state = TARGET_UNLOAD_SET_XML_ASSIGN;
        		sendTargetXmlAssignRequest();
        	}
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == TARGET_UNLOAD_SET_XML_ASSIGN)
        {
        	// After the XML assignment comes the user exit.
        	if (unloadTargetXmlAssignRequest())
        	{
            	state = TARGET_UNLOAD_SET_USER_EXIT;
    			sendSetTargetUserExitRequest();
        	}
        	else
        	{
        		finished = true;
        	}
        }
        else if (state == TARGET_UNLOAD_SET_USER_EXIT)
        {
            // Same ordering as the settings-only flow: encodings, SQL, row identifier,
            // availability, member identifiers, then column mappings.
            if (unloadSetTargetUserExitRequest())
            {
				if (this.targetColumnEncodingsExchange != null)
				{
					state = TARGET_UNLOAD_SET_COLUMN_ENCODINGS;
					sendSetTargetColumnEncodingsRequest();
				}
				else if (this.targetSQLStatementExchange != null)
				{
					state = TARGET_UNLOAD_SET_SQL_STATEMENT;
					sendSetTargetTableSQLTruncateRefresh();
				}
				else if (this.targetRowIdentifierExchange != null)
				{
					state = TARGET_UNLOAD_SET_ROW_IDENTIFIER;
					sendTargetTableRowIdentifier();
				}
				else if (this.targetAvailabilityExchange != null)
				{
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0)
				{
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if (this.targetTablePropertiesExchange != null)
				{
					state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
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
        else if (state == TARGET_UNLOAD_SET_COLUMN_ENCODINGS)
        {
        	// Encodings run once here; the exchange is cleared afterwards.
        	if (unloadSetTargetColumnEncodingsRequest())
            {
				if (this.targetSQLStatementExchange != null)
				{
					state = TARGET_UNLOAD_SET_SQL_STATEMENT;
					sendSetTargetTableSQLTruncateRefresh();
				}
				else if (this.targetRowIdentifierExchange != null)
				{
					state = TARGET_UNLOAD_SET_ROW_IDENTIFIER;
					sendTargetTableRowIdentifier();
				}
				else if (this.targetAvailabilityExchange != null)
				{
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0)
				{
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if (this.targetTablePropertiesExchange != null)
				{
					state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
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
        else if (state == TARGET_UNLOAD_SET_SQL_STATEMENT)
        {
            // The SQL reply decides whether the row identifier and later settings are sent.
            if (unloadSetTargetTableTruncateRefreshSQL())
            {
				if (this.targetRowIdentifierExchange != null)
				{
					state = TARGET_UNLOAD_SET_ROW_IDENTIFIER;
					sendTargetTableRowIdentifier();
				}
				else if (this.targetAvailabilityExchange != null)
				{
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null
					&& this.memberIdentifiersList != null
					&& memberIdentifiersList.length > 0)
				{
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else if (this.targetTablePropertiesExchange != null)
				{
					state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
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
        else if (state == TARGET_UNLOAD_SET_ROW_IDENTIFIER)
        {
            // After the row identifier comes availability or member identifiers, and otherwise the
            // column mappings.
            if (unloadSetTargetTableRowIdentifier())
            {
				if (this.targetAvailabilityExchange != null)
				{
					state = TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES;
					sendSetTargetAvailabilityPropertiesRequest();
				}
				else if (this.targetMemberIdentifierExchange != null && memberIdentifiersList.length > 0)
				{
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else
				{
					state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
            }
            else
            {
                finished = true;
            }
        }
        else if (state == TARGET_UNLOAD_SET_AVAILABILITY_PROPERTIES)
        {
            // The availability reply is checked, and a failure ends the request.
            if (unloadSetTargetAvailablilityPropertiesRequest())
            {
				if ((this.targetMemberIdentifierExchange != null) &&
                    (memberIdentifiersList.length > 0))
				{
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					this.memberIdentifierIndex = 0;
					sendSetTargetTableMemberIdentifiers();
				}
				else
				{
					state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
            }
            else
            {
                finished = true;
            }
        }
		else if (state == TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS)
		{
			// Identifiers are sent one per message until memberIdentifierIndex reaches the list
			// length.
			if (unloadSetTargetTableMemberIdentifiers())
			{
				this.memberIdentifierIndex++;
				if (memberIdentifierIndex < memberIdentifiersList.length)
				{
					state = TARGET_UNLOAD_SET_MEMBER_IDENTIFIERS;
					sendSetTargetTableMemberIdentifiers();
				}
				else
				{
					state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
					sendSetTargetColumnMappingRequest();
				}
			}
			else
			{
				finished = true;
			}
		}
        else if (state == TARGET_UNLOAD_SET_COLUMN_MAPPING)
        {
            // After the mappings: translations, then conflict resolution, or Kafka key columns
            // when neither applies.
            if (unloadSetTargetColumnMappingRequest())
            {
                // translationColumnList was built in state 0 for non-XML requests.
                if ( translationColumnList.size() > 0 )
                {
                    state = TARGET_UNLOAD_SET_VALUE_TRANSLATIONS;
                    this.translationColumnIndex = 0;
                    sendSetTargetValueTranslationRequest();
                }
                else if  ( this.targetConflictResolutionExchange != null )
                {
                    state = TARGET_UNLOAD_SET_CONFLICT_RESOLUTION;
        			sendSetTargetConflictResolutionRequest();          
                }
				else if  ( this.targetKafkaKeyColumnsExchange != null)
				{
					state = TARGET_UNLOAD_SET_KAFKA_KEY_COLUMNS;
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
        else if (state == TARGET_UNLOAD_SET_VALUE_TRANSLATIONS)
        {
            // Translations are sent one column per message; conflict resolution follows the last
            // one.
            if (unloadSetTargetValueTranslationRequest())
            {
                this.translationColumnIndex++;
                if ( translationColumnIndex < translationColumnList.size() )
                {
                    state = TARGET_UNLOAD_SET_VALUE_TRANSLATIONS;
                    sendSetTargetValueTranslationRequest();
                }
                else if  ( this.targetConflictResolutionExchange != null )
                {
                    state = TARGET_UNLOAD_SET_CONFLICT_RESOLUTION;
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
        else if (state == TARGET_UNLOAD_SET_CONFLICT_RESOLUTION)
        {
            // Ignore any failure from setting the conflict resolution
        	unloadSetTargetConflictResolutionRequest();
        	finished = true;
        }
		else if (state == TARGET_UNLOAD_SET_KAFKA_KEY_COLUMNS)
		{
			// The result of setting the Kafka key columns does not affect completion
			unloadSetTargetKafkaKeyColumnsRequest();
			finished = true;
		}
        else
        {
            finished = true;
        }
        
        // step counts calls; dispose drops the exchanges once finished.
        this.step++;
        
        if (finished)
        {
            dispose();
        }
        
        return finished;
        
	}

	/*******************************************************************************************
	 * Phases
	 ******************************************************************************************/
	
	private void sendTargetXmlMessageRequest()
	{
		// Sends the map file as a single mapFile context with an empty description, tagged with
		// MSG_FORMAT_VERSION as msgFormatVersion.
		MessageExchange messageExchange = targetXmlMessageExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
		query.setAgentID(this.hackAgentId);
		query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

		PropertyMap requestProperties = request.getProperties();
		String mapFileName = requestProperties.getString("xmlMessageName");
		// The content comes from xmlMessageContent, which the get path stored from the agent's map
		// file.
		String content = requestProperties.getString("xmlMessageContent");

		DefaultContext context = new DefaultContext();
		context.setString("mapFileName", mapFileName);
		context.setString("mapFileDescription", "");
		context.setString("mapFileContent", content);
		query.addContext("mapFile", context);
		enqueue(messageExchange);
	}

	/**
	 * A failure formats the XML error with the four context values.
	 */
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

	private void sendTargetXmlAssignRequest()
	{
		// Sends back the values read by unloadXmlAssignmentRequest under the same reply names, so
		// reading and then saving an unchanged assignment sends the same values.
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

		// dbPath is publishedDatabase.publishedUser when a database is given, otherwise the user
		// alone.
		String dbPath = null;
		if (publishedDatabaseName != null && publishedDatabaseName.length() > 0)
		{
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
		// Retry and wait time are read with getInt, so they must be stored as numbers.
		query.setInt("retry", num);

		// wait
		num = requestProperties.getInt("jmsConnectionWaitTime");
		query.setInt("waitTime", num);

		// enqueue
		enqueue(messageExchange);
	}

	/**
	 * Same check and error text as unloadTargetXmlMessageRequest.
	 */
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
	 * Uses the Query_3011 that state 0 set on targetAssignExchange, identified by the source table
	 * only.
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

	/**
	 * A failure is reported through the deassign error text; the callers still go on to assign.
	 */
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
	
	/**
	 * Sends parallel lists with one entry per column mapping: target name, source name (empty when
	 * none), mapping type byte, expression and constant, in that order, so the agent pairs the
	 * values by position. For Query_3039 a summarizationType entry is added per column as well.
	 */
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
		
		// columnMappingList holds the maps built by unloadTargetTablePropertiesRequest, edited by
		// the client.
		PropertyMap[] columnMappings = (PropertyMap[])requestProperties.get("columnMappingList");
		byte summarizationType = 1;

		for (int i=0; i<columnMappings.length; i++)
		{
			String srcColumn = columnMappings[i].getString("sourceColumnName");
			if (srcColumn == null)
			{
				srcColumn = "";
			}
			String tgtColumn = columnMappings[i].getString("targetColumnName");

			// map the column mapping type to its protocol code
			byte mappingType;
			// The client types 0 to 5 and 8 get the byte codes shown; any other type, such as 6 or
			// 7, uses the default byte.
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

			// The five lists grow together, one entry per column on each call.
			query.addString("destinedColumnName", tgtColumn);
			query.addString("publishedColumnName", srcColumn);
			query.addByte("columnMappingType", mappingType);
			query.addString("columnDerivedExpression", expression);
			query.addString("columnConstant", constant);
            
            //add summarizationType for the table properties query
			if ( query instanceof Query_3039 )
			{
				// summarizationType is read as an Integer and narrowed to a byte for each column.
				summarizationType = ((Integer)columnMappings[i].get("summarizationType")).byteValue();
				query.addByte("summarizationType", summarizationType);
			}	
		}
		enqueue(targetTablePropertiesExchange);
	}

	/**
	 * Clears targetTablePropertiesExchange whatever the outcome, so it is never sent twice.
	 */
	private boolean unloadSetTargetColumnMappingRequest()
	{
		boolean success = false;

		MessageExchange messageExchange = targetTablePropertiesExchange;
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

		if ( checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_COLUMN_MAPPINGS, query) )
		{
			success = true;
		}
		else
		{
			Object[] context = getErrorContext();
			updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_COLUMN_MAPPINGS,context));
		}

		targetTablePropertiesExchange = null;
		return success;
	}

  
  
  /**
   * Builds a fresh Query_3027 exchange for the column at translationColumnIndex and sends all its
   * from/to pairs as parallel lists. The values are trimmed unless they are blank, the same rule
   * used when reading.
   */
  private void sendSetTargetValueTranslationRequest()
  {
    PropertyMap columnMapping = 
      (PropertyMap)translationColumnList.get(translationColumnIndex);
    PropertyMap[] valueTranslations = 
      (PropertyMap[])columnMapping.get("translationValueList");
    
    Query query = new Query_3027(dummyDataSource);
    
    PropertyMap requestProperties = request.getProperties();
    
    // A new exchange per column means each reply belongs to exactly one column.
    targetValueTranslationsExchange = new MessageExchange(this);
    targetValueTranslationsExchange.setQuery(query);
    
    query.setAgentID(hackAgentId);

    setQueryWithSourceTableInfo(query, requestProperties);

    String targetDatabase = requestProperties.getString("targetDatabase");
    if (targetDatabase == null)
      targetDatabase = "";
    String targetUser = requestProperties.getString("targetUser");
    String targetTable = requestProperties.getString(
      "targetTableName");
    
    query.setString("destinedDBName", targetDatabase);
    query.setString("destinedUserName", targetUser);
    query.setString("destinedTableName", targetTable);
    
  	String columnName = columnMapping.getString("targetColumnName");
    
    query.setString("destinedColumnName", columnName);
    
    // from and to values are added in pairs, so the agent matches them by position.
    for (int i = 0; i < valueTranslations.length; i++)
    {   
      String fromValue = 
        valueTranslations[i].getString("translationFromValue");
      String toValue = 
        valueTranslations[i].getString("translationToValue");
      
      // trim the values before sending them to the server, unless they are blank
      if(fromValue.trim().length() != 0)
          fromValue = fromValue.trim();
      if(toValue.trim().length() != 0)
          toValue = toValue.trim();
      
      query.addString("mapFromValue", fromValue);
      query.addString("mapToValue", toValue);
    }  
    
    enqueue(targetValueTranslationsExchange);
  }
  
  /**
   * A failure formats the translations error with the four context values.
   */
  private boolean unloadSetTargetValueTranslationRequest()
  {
	boolean success = false;
    
	MessageExchange messageExchange = 
      targetValueTranslationsExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_VALUE_TRANSLATION,
                    query))
        success = true;
    else
    {
      Object[] context = getErrorContext(); 
      updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_TRANSLATIONS, context));        
    }
    
	return success;
  }
  
  /**
   * Builds a new Query_3059 exchange from targetEncodingsList, skipping null entries. The exchange
   * is cleared after its reply, so encodings are sent at most once per request.
   */
  private void sendSetTargetColumnEncodingsRequest()
  {
    Query query = new Query_3059(dummyDataSource);
    
    PropertyMap requestProperties = request.getProperties();
    
    targetColumnEncodingsExchange = new MessageExchange(this);
    targetColumnEncodingsExchange.setQuery(query);
    
    query.setAgentID(hackAgentId);
    
    String sourceId = requestProperties.getString("sourceId");
    
    query.setString("publicationID", sourceId);
    
    // append user name if database name is specified by a user
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");
    if (sourceDatabase != null && sourceDatabase.length() > 0)
      sourceUser = sourceDatabase + "." + sourceUser;
    
    String sourceTable = requestProperties.getString(
      "publishedTableName");
    
    query.setString("dbPath", sourceUser);
    query.setString("publishedTableName", sourceTable);
    
    String targetDatabase = requestProperties.getString("targetDatabase");
    if (targetDatabase == null)
      targetDatabase = "";
    String targetUser = requestProperties.getString("targetUser");
    String targetTable = requestProperties.getString(
      "targetTableName");
    
    query.setString("destinedDBName", targetDatabase);
    query.setString("destinedUserName", targetUser);
    query.setString("destinedTableName", targetTable);
    
    PropertyMap[] targetColumns = 
      (PropertyMap[])requestProperties.get("targetEncodingsList");
    
    for(int i = 0; i < targetColumns.length; i++)
    {
      // Null entries are skipped rather than sent as empty contexts.
      if(targetColumns[i] != null)
      {
        DefaultContext context = new DefaultContext();
        context.setString("dbColumnName", 
          targetColumns[i].getString("targetColumnName"));
        context.setByte("EncodingType", 
          targetColumns[i].getByte("mbcsEncodingType"));
        context.setString("ColumnEncoding", 
          targetColumns[i].getString("mbcsEncodingDatabase"));
        context.setString("DataEncoding",
          targetColumns[i].getString("mbcsEncodingOverried"));
        query.addContext("EncodingColumns", context);
      }
    }
    
    enqueue(targetColumnEncodingsExchange);
  }
  
  /**
   * Clears targetColumnEncodingsExchange whatever the outcome, which keeps the later transitions
   * from sending encodings a second time.
   */
  private boolean unloadSetTargetColumnEncodingsRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = targetColumnEncodingsExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if(checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_TARGET_COLUMN_ENCODINGS, query))
    {
      success = true;
    }
    else
    {
      Object[] context = getErrorContext(); 
      updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_COLUMN_ENCODING, context));        
    }
    
    targetColumnEncodingsExchange = null;
    
    return success;
  }

  /**
   * Clears targetAvailabilityExchange after checking its reply.
   */
  private boolean unloadSetTargetAvailablilityPropertiesRequest()
  {
    boolean success = false;

    MessageExchange messageExchange = targetAvailabilityExchange;

    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_TARGET_AVAILABILITY_PROPERTIES,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext(); 
      updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_AVAILABILITY_PROPERTIES, context));        
    }

    targetAvailabilityExchange = null;

    return success;
  } 
  
  /**
   * Sends the availability settings: the source and destined table header, then the three bytes
   * read back earlier by unloadTargetAvailabilityPropertiesRequest.
   */
  private void sendSetTargetAvailabilityPropertiesRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetAvailabilityExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    // the key property of Properties fetched from client: source id
    String value = 
      requestProperties.getString("sourceId");
    
    query.setString("publicationID", value);
    
    // append user name if database name is specified by a user
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");
    if (sourceDatabase != null && sourceDatabase.length() > 0)
      sourceUser = sourceDatabase + "." + sourceUser;
    
    String sourceTable = requestProperties.getString(
      "publishedTableName");
    
    query.setString("dbPath", sourceUser);
    query.setString("publishedTableName", sourceTable);
    
    // submit request with target information
    String targetDatabase = requestProperties.getString("targetDatabase");
    String user = requestProperties.getString("targetUser");
    String table = requestProperties.getString("targetTableName");
    
    if(targetDatabase == null)
      query.setString("destinedDBName", "");
    else
      query.setString("destinedDBName", targetDatabase);

    query.setString("destinedUserName", user);
    query.setString("destinedTableName", table);
    
    // The three bytes are sent as stored, so values read by the get path go back unchanged.
    byte structureChanges = 
      requestProperties.getByte("structureChanges");
    byte onChangeError = 
        requestProperties.getByte("onStructureChangeError");
    byte onDMLError = 
      requestProperties.getByte("onDMLChangeError");
    
    query.setByte("structureChanges", structureChanges);
    query.setByte("onStructureChangeError", onChangeError);
    query.setByte("onDMLChangeError", onDMLError);

    enqueue(targetAvailabilityExchange);
  }
  
  
  /******************************************************************
   * Create characteristics: Target Conflict Resolution
   ******************************************************************/
      
  private void sendSetTargetConflictResolutionRequest()
  {  
    // Sends the method, the compare column and the user exit path (empty when absent), a user exit
    // function type of 0, and for each non-null entry of cdColumnList its name with isCDColumn set
    // to 1 or 0.
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetConflictResolutionExchange.getQuery();
    query.setAgentID(hackAgentId);
    setQueryWithSourceTableInfo(query,requestProperties);
    
    String targetDatabase = requestProperties.getString("targetDatabase");
    String targetUser = requestProperties.getString("targetUser");
    String targetTable = requestProperties.getString("targetTableName");
    if(targetDatabase == null)
      query.setString("destinedDBName", "");
    else
      query.setString("destinedDBName", targetDatabase);
    query.setString("destinedUserName", targetUser);
    query.setString("destinedTableName", targetTable);
    
    // crMethod is read as a byte, although the get path stores it as an Integer.
    byte crMethod = requestProperties.getByte("crMethod");
    query.setByte("CRMethod", crMethod);
    
    /* update value criteria properties */
    String column;
    column = requestProperties.getString("crColumn");
    if(column == null)
      column = "";
    query.setString("CRValueCompareColumn", column);
    
    /* update user exit properties */
    query.setInt("CRUserExitFuncType", 0);
    String userExitPath = 
      requestProperties.getString("crUserExit");
    if(userExitPath == null)
      userExitPath = "";
    query.setString("CRUserExitFuncPath", userExitPath);
    query.setString("CRUserExit", "");
     
    /* update CDR columns */
    PropertyMap cdColumnList[] =
           (PropertyMap[])requestProperties.get("cdColumnList");
    // Names and flags are added as parallel lists, skipping null entries.
    for(int i=0; i < cdColumnList.length; i++)
    {
      // obtain the columns
      if(cdColumnList[i] != null)
      {  
         query.addString("CDColumnName",
           cdColumnList[i].getString("columnName"));
         boolean detected = 
        	 cdColumnList[i].getBoolean("cdDetectColumn");
         if(detected)
           query.addByte("isCDColumn", (byte)1);
         else
        	 query.addByte("isCDColumn", (byte)0);
      } 
    }
    
    enqueue(targetConflictResolutionExchange);
    
  }
  
  /**
   * A failure formats the conflict resolution error; the callers finish whatever the result.
   */
  private boolean unloadSetTargetConflictResolutionRequest()
  {
	  boolean success = false;
    
    MessageExchange messageExchange = 
      targetConflictResolutionExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_CONFLICT_RESOLUTION,
                    query))
        success = true;
    else
    {
        Object[] context = getErrorContext(); 
        updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_CDR, context));        
    }
    
	return success;
  }


  private void sendSetTargetUserExitRequest()
  {
    // Fills the user exit query according to the query class picked in state 0, then enqueues it.
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetUserExitExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    // the query type decides between standard and XML user exits
    if(query.getQueryID() == 3031)
      setupQueryForSetUserExit(query, requestProperties);
    else if(query.getQueryID() == 3125)
      setupQueryForSetXMLUserExit(query, requestProperties);
    
    enqueue(targetUserExitExchange);
  }
  
  /**
   * Fills the standard user exit query. The four standard operation values are ORed into
   * uEStdOperation, so 1 and 4 give 5. Entry points and function names go as parallel lists, and
   * the log flags are narrowed to bytes.
   */
  private void setupQueryForSetUserExit(Query query,
                                        PropertyMap requestProperties)
  {
    setTargetDBRequestHeader(query, requestProperties);
    
    /* update the properties for standard operations */
    int insertOperation = requestProperties.getInt("userExitStandardInsert");
    int updateOperation = requestProperties.getInt("userExitStandardUpdate");
    int deleteOperation = requestProperties.getInt("userExitStandardDelete");
    int clearOperation = requestProperties.getInt("userExitStandardClear");
    
    // Each operation value contributes only its own bits to the combined field.
    int operation= insertOperation | updateOperation |
                   deleteOperation | clearOperation;
    query.setInt("uEStdOperation", operation);
    
    
    /*update function type and path */
    int functionType = 
      requestProperties.getInt("userExitFunctionType");
    query.setInt("uEFncType", functionType);
    
    String functionPath = 
      requestProperties.getString("userExitFunctionPath");
    query.setString("uEFncPath", functionPath);
      
    
    /* update value retrieve current value */
    int retrieveCurValue = 
      requestProperties.getInt("userExitRetrieveCurrentValue");
    query.setInt("uERetrvCurVal", retrieveCurValue);
    
    
    /* update value userExitFunctionsEntryPoint and userExitFunctionsName */
    PropertyMap[] functionList = (PropertyMap[])requestProperties.get(
      "userExitFunctionsEntryPointList" );
    // userExitFunctionsEntryPointList must be present; each entry adds one entry point and one
    // name.
    for(int i = 0; i < functionList.length; i++)
    {
      query.addInt("uEEntryPoint", 
        ((Integer)functionList[i].get("userExitFunctionsEntryPoint")));
      query.addString("uEFncName", 
        ((String)functionList[i].get("userExitFunctionsName")));
    }  
    
    /* update  "table image" selections */
    String updateTableImage = 
     requestProperties.getString("userExitUpdateTableImage");
    query.setString("uEUpdTblImg",updateTableImage);
    String keyTableImage = 
     requestProperties.getString("userExitKeyTableImage");
    query.setString("uEKeyTblImg", keyTableImage);
    String journalTableImage = 
     requestProperties.getString("userExitJournalTableImage");
    query.setString("uEJrnTblImg",journalTableImage);
    String beforeTableImage = 
     requestProperties.getString("userExitBeforeTableImage");
    query.setString("uEBfrTblImg",beforeTableImage);
    
    
    /* "Log Changed DB Actions" selections */
    int logInsert = 
        requestProperties.getInt("userExitLogChangedInsert");
    query.setByte("LogChangedDBActionInsert", (byte)logInsert);
    int logUpdate = 
        requestProperties.getInt("userExitLogChangedUpdate");
    query.setByte("LogChangedDBActionUpdate", (byte)logUpdate);
    int logDelete =
        requestProperties.getInt("userExitLogChangedDelete");
    query.setByte("LogChangedDBActionDelete", (byte)logDelete);
  
  }
  
  /**
   * Reverse of unloadXMLUserExit: the function path becomes ClassName, the update table image
   * becomes Parameters, and each function's name Y becomes enabled 1, anything else 0.
   */
  private void setupQueryForSetXMLUserExit(Query query,
                                           PropertyMap requestProperties)
  {
    String sourceID = requestProperties.getString("sourceId");
    query.setString("SourceSystemID", sourceID);
    
    // append user name if database name is specified by a user
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");
    if (sourceDatabase != null && sourceDatabase.length() > 0)
      sourceUser = sourceDatabase + "." + sourceUser;
    
    String sourceTable = requestProperties.getString(
      "publishedTableName");
    query.setString("dbPath", sourceUser);
    query.setString("dbTable", sourceTable);
    
    String className = 
        requestProperties.getString("userExitFunctionPath");
    query.setString("ClassName", className);
    String parameter = 
        requestProperties.getString("userExitUpdateTableImage");
    query.setString("Parameters",parameter);
    
    String enabledText = "";
    PropertyMap[] functionList = (PropertyMap[])requestProperties.get(
      "userExitFunctionsEntryPointList");
    for(int i = 0; i < functionList.length; i++)
    {
      DefaultContext context = new DefaultContext();
      context.addInt("EntryPoint", ((Integer)functionList[i].get(
        "userExitFunctionsEntryPoint")));
      enabledText = (String)functionList[i].get("userExitFunctionsName");
      // Only the exact string Y counts as enabled, so y or N gives 0.
      int enabled = enabledText.equals("Y")? 1: 0;
      context.addByte("enabled", (byte)enabled);
      query.addContext("UserExits", context);
    }     
  }  
  
  /**
   * A failure formats the user exit error with the four context values.
   */
  private boolean unloadSetTargetUserExitRequest()
  {
	  boolean success = false;
    
    MessageExchange messageExchange = targetUserExitExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_USER_EXITS,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
    		  Messages.MAPPING_DETAILS_ERROR_USER_EXIT, context));        
    }
    
	return success;
  }

  
  /******************************************************************
   * Create characteristics: Target Per Table SQL
   ******************************************************************/
    
  private void sendSetTargetTableSQLTruncateRefresh()
  {
    
    // Sends every truncate/refresh SQL statement as an operationType byte plus its text, with a
    // null statement sent as empty.
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetSQLStatementExchange.getQuery();
    query.setAgentID(hackAgentId);
    setTargetDBRequestHeader(query, requestProperties);
    
    PropertyMap[] sqlMaps = (PropertyMap[])requestProperties.get(
       "truncateRefreshSQLStatements");
    for(int i = 0; i < sqlMaps.length; i++)
    {
      PropertyMap map = sqlMaps[i];
      // userExitSQLType is stored as an Integer by the get path and narrowed to a byte here.
      byte type = (byte)((Integer)map.get("userExitSQLType")).intValue();
      
      String sqlStatement = 
        (String)map.get("userExitSQLStatement");

      if(sqlStatement == null)
        sqlStatement = "";
      
      query.addByte("operationType", type);
      query.addString("sQLStatement", sqlStatement);
    }

    enqueue(targetSQLStatementExchange);
  }
  
  /**
   * A failure formats the truncate SQL error with the four context values.
   */
  private boolean unloadSetTargetTableTruncateRefreshSQL()
  {
    boolean success = false;
    
    MessageExchange messageExchange = 
      targetSQLStatementExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();  
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_SQL,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
        Messages.MAPPING_DETAILS_ERROR_TRUNCATE_SQL, context));
    }
    
    return success;
  }

  
  /********************************************************************
   * Row Identifier
   ********************************************************************/
  
  
  
  private void sendTargetTableRowIdentifier()
  {
    // Sends the row identifier string under the destined table header.
    PropertyMap requestProperties = request.getProperties();   
    
    Query query = targetRowIdentifierExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    setTargetDBRequestHeader(query, requestProperties);
    
    query.setString("rowIdentifier",
              requestProperties.getString("rowIdentifier"));

    enqueue(targetRowIdentifierExchange);
  }
  
  /**
   * A failure formats the row identifier error with the four context values.
   */
  private boolean unloadSetTargetTableRowIdentifier()
  {
	boolean success = false;
    
    MessageExchange messageExchange = 
      targetRowIdentifierExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_ROW_IDENTIFIER,
                    query))
        success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
    		  Messages.MAPPING_DETAILS_ERROR_ROW_IDENTIFIER, context));        
    }
    
	return success;
  }
  
  
  /********************************************************************
   * Member Identifiers
   ********************************************************************/

  private void sendSetTargetTableMemberIdentifiers()
  {
    // Sends only the identifier at memberIdentifierIndex; the callers loop over the list one reply
    // at a time.
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetMemberIdentifierExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    setTargetDBRequestHeader(query, requestProperties);
    
    PropertyMap map = memberIdentifiersList[memberIdentifierIndex];

    String name = map.getString("memberName");
    String expression = map.getString("memberIdentifier");
    query.setString("memberName", name);
    query.setString("memberIDExpression", expression);

    enqueue(targetMemberIdentifierExchange);
  }
  
  /**
   * A failure formats the member identifier error and stops the loop.
   */
  private boolean unloadSetTargetTableMemberIdentifiers()
  {
	boolean success = false;
    
    MessageExchange messageExchange = 
      targetMemberIdentifierExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_MEMBER_IDENTIFIERS,
                    query))
        success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
    		  Messages.MAPPING_DETAILS_ERROR_MEMBER_IDENTIFIER, context));        
    }
    
	return success;
  }
  
  /********************************************************************
   * Assigned Table Index
   ********************************************************************/
  
  
  private void sendSetTargetAssignedTableIndex()
  { 
    // Sends the index library, name and mode plus the SC key columns. A null SCKeyList sends no
    // indexColumns, while an empty list sends one empty indexColumns entry.
    PropertyMap requestProperties = request.getProperties();
    
    Query query = assignedTableIndexExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    setTargetDBRequestHeader(query, requestProperties);
    
    String indexlibrary = 
      requestProperties.getString("indexLibrary");
    // A null library or name is sent as empty.
    indexlibrary = (indexlibrary==null)?"":indexlibrary;
    query.setString("indexLibrary",indexlibrary);
    
    String indexName = 
      requestProperties.getString("indexName");
    indexName = (indexName==null)?"":indexName;
    query.setString("indexName",indexName);
    
    int indexMode =
      requestProperties.getInt("indexMode");
    query.setInt("indexMode", indexMode);
    
    
    PropertyMap indexColumns[] = 
      (PropertyMap[])requestProperties.get("SCKeyList");
    if(indexColumns != null)
    {
      if(indexColumns.length != 0)
      {  
        for(int i = 0; i< indexColumns.length; i++)
        {
          String columnName = 
                    indexColumns[i].getString("SCKeyColumn");
          query.addString("indexColumns", columnName);
        }
      }  
      else
        query.addString("indexColumns", "");
    }  
    
    enqueue(assignedTableIndexExchange);
  }
  
  /**
   * A failure formats the index error with the four context values.
   */
  private boolean unloadTargetAssignedTableIndex()
  {
    boolean success = false;
    
    MessageExchange messageExchange = 
      assignedTableIndexExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_ASSIGNMENT_KEY,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
        Messages.MAPPING_DETAILS_ERROR_INDEX, context));        
    }
    
    return success;
  }




	/**
	 * Send the target assign table request.
	 */
	private void sendTargetAssignTableRequest() {
		// Replaces the deassign query on targetAssignExchange with a new Query_3037, so
		// unloadTargetAssignTableRequest reads the assign reply. With no SC keys, a single empty
		// column with order -1 is sent. multiSource is always 0.
		PropertyMap propertyMap = request.getProperties();
		Query query = new Query_3037(dummyDataSource);
		targetAssignExchange.setQuery(query);
		query.setAgentID(hackAgentId);

		setQueryWithSourceTableInfo(query, propertyMap);

		String targetDatabase = propertyMap.getString("targetDatabase");
		String targetUser = propertyMap.getString("targetUser");
		String targetTable = propertyMap.getString("targetTableName");

		if (targetDatabase == null) {
			query.setString("destinedDBName", "");
		} else {
			query.setString("destinedDBName", targetDatabase);
		}

		query.setString("destinedUserName", targetUser);
		query.setString("destinedTableName", targetTable);

		// A null target member is sent as empty.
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

		// SC key names and their order values are sent as parallel lists.
		if (scKeyList != null && scKeyList.length > 0) {

			for (int ii = 0; ii < scKeyList.length; ii++) {
				int scKeyIndex = scKeyList[ii].getInt("SCKeyIndex");
				String sourceColumn = scKeyList[ii].getString("SCKeyColumn");

				query.addString("SCKeyColumn", sourceColumn);
				query.addInt("SCKeyColumnOrder", scKeyIndex);
			}

		} else {
			query.addString("SCKeyColumn", "");
			query.addInt("SCKeyColumnOrder", -1);
		}

		// assignType is sent as a byte, while the state 0 checks read it with getInt.
		byte assignType = propertyMap.getByte("assignType");
		query.setByte("assignType", assignType);
		query.setByte("multiSource", (byte) 0);

		enqueue(targetAssignExchange);
	}



	/**
	 * Unload the target assign table request rows.
	 * @return true if no errors.
	 */
	private boolean unloadTargetAssignTableRequest() {
		// Calls checkResult with a second argument of true, unlike the other unloads, and formats
		// the mapping error on failure.
		boolean success = false;

		MessageExchange exchange = targetAssignExchange;
		AbstractQuery query = (AbstractQuery) exchange.getQuery();
		success = checkResult(query, true);

		if (!success) {
			Object errCtx[] = getErrorContext();
			String errMsg = MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_MAPPING, errCtx);
			updateErrorContext(errMsg);
		}

		return success;
	}

	/**
	 * Adds the shared source header plus destinedDBName (empty when null), destinedUserName and
	 * destinedTableName; every per-table target query in this class uses it.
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
		// Three calls on step: build a Query_3031 exchange, send the user exit settings, then
		// check the reply, recording any failure before finishing.
		boolean finished = false;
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
			finished = true;
		}
		step++;

		return finished;
	}

	/**
	 * Send set column mapping request.
	 */
	private boolean doSetColumnMapping() {

		// Three calls on state: pick Query_3039 or Query_3022 from feature (3,10), send the
		// mappings, then read the reply. A failed reply only reaches the error context; the
		// request ends either way and calls dispose.
		boolean finished = false;

		if (state == 0) {
			// Check microagent capabilities.
			String handle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(handle);
			numSteps = Integer.MAX_VALUE;
			AgentMessageCapabilities agentMessageCapabilities = agent.getMessageCapabilities();
			int isFilterAcross = agentMessageCapabilities.getFeatureIntValue(3, 10);
			if (isFilterAcross == 1) {
				targetTablePropertiesExchange = new MessageExchange(this);
				targetTablePropertiesExchange.setQuery(new Query_3039(dummyDataSource));
			} else {
				targetTablePropertiesExchange = new MessageExchange(this);
				targetTablePropertiesExchange.setQuery(new Query_3022(dummyDataSource));
			}
			state = TARGET_SEND_SET_COLUMN_MAPPING;
		} else if (state == TARGET_SEND_SET_COLUMN_MAPPING) {
			state = TARGET_UNLOAD_SET_COLUMN_MAPPING;
			// Send the columns mapping request.
			sendSetTargetColumnMappingRequest();
		} else if (state == TARGET_UNLOAD_SET_COLUMN_MAPPING) {
			// Unload the columns mapping results.
			unloadSetTargetColumnMappingRequest();
			finished = true;
		}
		step++;

		if (finished) {
			dispose();
		}

		return finished;
	}

	/**
	 * Get the native data types.
	 */
	private boolean doGetNativeDataTypes() {
		// Step 0 builds one exchange in the exchanges array and asks for extended type info when
		// feature (1,7) is 1. Step 1 sends it, and step 2 turns each dbDataType context into a
		// nativeDataTypeList entry. Boolean flags are added only when true, so a missing key means
		// false, except variable scale, which always sets one of two keys.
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
			if (ret == 1) {
				query1022.setExtendedDataTypeInfo(true);
			}
			
			numSteps = 2;
		} else if (step == 1) {
			// Nothing is read from the request here; the query carries only the agent id.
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
						// The fixed-length indicator is accepted as byte 1, 'Y' or '1'.
						if (indicator == 1 || indicator == 'Y' || indicator == '1') {
							properties[ii].put("nativeFixedLength", Boolean.TRUE);
						}

						// nativeLength
						int fixedLength = contexts[ii].getInt("dbLength", 0);
						properties[ii].put("nativeLength", new Integer(fixedLength));			
						
						// nativeMinScale
						int[] minScaleValues = contexts[ii].getInts("dbScale",null);
						// dbScale must hold exactly two ints, the minimum scale and then the
						// maximum, which the next two lines store.
						assert minScaleValues.length == 2 : "Invalid number of scale values for the native datatype";
						properties[ii].put("nativeMinScale", new Integer(minScaleValues[0]));
						properties[ii].put("nativeMaxScale", new Integer(minScaleValues[1]));
						
						// nativeSourceDerived
						indicator = contexts[ii].getByte("TypeSourceDerived",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeSourceDerived", Boolean.TRUE);
						}

						indicator = contexts[ii].getByte("TypeTargetDerived",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeTargetExpression", Boolean.TRUE);
						}

						// The default-value indicator is stored as a raw Byte rather than
						// converted to a boolean.
						indicator = contexts[ii].getByte("TypeDefaultValue",(byte) 0);
						properties[ii].put("nativeDefaultValue", new Byte(indicator));

						// nativeVariableLength
						indicator = contexts[ii].getByte("TypeVarLength",(byte) 0);
						if (indicator == 1) {
							properties[ii].put("nativeVariableLength", Boolean.TRUE);
						}

						// nativeVariableScale
						indicator = contexts[ii].getByte("TypeVarScale",(byte) 0);
						// Only bit 0x01 is tested, so a value of 3 counts as variable scale, while
						// 2 sets nativeVariableScaleRestricted.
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
				// nativeDataTypeList is written only when the check passes; it is empty when the
				// reply had no contexts.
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
		// Step 0 builds the query, step 1 sends it, and step 2 stores one entry per network type
		// holding its byte code and the list of native type names mapped to it.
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
 
						byte networkDataType = contexts[ii].getByte("networkDataType", (byte) 63); // '?'
						
						properties[ii].put("networkDataType", new Byte(networkDataType));
						
						String[] nativeDataTypeList = 
							contexts[ii].getStrings("dbDataTypeName", null);
						
						// The native name list is stored as returned, which may be null.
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
		// Three calls: build a Query_3128 exchange, send the source header with the XML file name,
		// content, target node path and expression, then record any failure.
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
		// Three calls: send the destined table, column name and derived expression for checking,
		// then record any failure.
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
		// Sends one derivedColumn context built the same way as in sendAddDerivedColumnsRequest,
		// but taken from the top-level request properties instead of a list entry.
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
			// dbPath is sourceDatabase.sourceUser when a database is given, otherwise the user
			// alone.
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

			// nullable becomes byte 1 or 0, the same encoding the add request uses.
			boolean nullable = propertyMap.getBoolean("nullable");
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
		// Sends the row selection expression for checking. rowSelectionType is cast straight to a
		// byte, so 0 is sent as 0 here, unlike sendUpdateRowFilterRequest, which replaces it with
		// 1.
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
		// Checks a target row selection expression. The sourceId goes in subscriptionName,
		// destinedDBName comes from dataStoreName rather than targetDatabase, and the expression
		// is sent as rowIdentifier.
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
			// A null data store name is sent as empty.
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

    /**
     * Three calls: send the destined table with the member name and its expression for checking,
     * then record any failure.
     */
    private boolean doVerifyMemberIdentifierExpression() {
        boolean finished = false;

        if (step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3018(dummyDataSource));

            numSteps = 2;
        } else if (step == 1) {
            // Get the current request using the current step and build
            // contexts from the request.

            PropertyMap requestProperties = request.getProperties();

            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

            query.setAgentID(hackAgentId);

            // destinedDBName comes from dataStoreName here too, not from targetDatabase.
            String targetDatabase = requestProperties.getString("dataStoreName");

            if (targetDatabase == null) {
                query.setString("destinedDBName", "");
            } else {
                query.setString("destinedDBName", targetDatabase);
            }

            query.setString("destinedUserName", requestProperties.getString("targetUser"));
            query.setString("destinedTableName", requestProperties.getString("targetTableName"));
            String memberName = requestProperties.getString("memberIdentifierName");
            query.setString("memberName", memberName);

            query.setString("memberIDExpression", requestProperties.getString("memberIdentifierExpression"));

            enqueue(messageExchange);
        } else if (step == 2) {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            request.getProperties();

            if (!checkResult(query)) {
                Object[] context = getErrorContext();

                updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_MEMBER_IDENTIFIER, context));
            }

            finished = true;
        }

        step++;

        return finished;
    }

    /**
     * Drops the references held by the listed exchange fields and by messageList. state, step, the
     * column lists, cdMap, derivedColumnMap and the index counters are left as they are.
     */
    private void dispose() {
        messageList = null;
        mappingGetTableInfo = null;
        mappingGetDerivedColumnsExchange = null;
        mappingGetColumnSelectionExchange = null;
        mappingGetColumnUnicodeExchange = null;
        mappingGetMBCSTranslationExchange = null;
        mappingSourceColumnEncodingsExchange = null;
        mappingGetColumnAliasExchange = null;
        destinationTableExchange = null;
        derivedColumnsGetExchange = null;
        derivedColumnsAddExchange = null;
        derivedColumnsDeleteExchange = null;
        columnSelectionExchange = null;
        columnUnicodeExchange = null;
        columnMBCSExchange = null;
        columnAttributesExchange = null;
        rowFilterExchange = null;
        targetTablePropertiesExchange = null;
        targetDbColumnsExchange = null;
        targetValueTranslationsExchange = null;
        targetConflictResolutionExchange = null;
        targetUserExitExchange = null;
        targetSQLStatementExchange = null;
        targetRowIdentifierExchange = null;
        targetMemberIdentifierExchange = null;
        sourceColumnEncodingsExchange = null;
        targetColumnEncodingsExchange = null;
        targetAssignExchange = null;
        storedProcedureExchange = null;
        assignedTableIndexExchange = null;
        targetXmlAssignmentExchange = null;
        targetXmlMessageExchange = null;
        targetAvailabilityExchange = null;
    }

    // 'Y', 'y', '1' or the byte value 1 mean enabled.
    private boolean isEnabled(byte value) {
        // Accepts the char forms Y, y and '1' and the byte value 1; anything else, including 'N',
        // 'n' and 0, gives false.
        boolean enabled = false;
        if (value == 'Y' || value == 'y' || value == '1' || value == 1) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * Keeps Y, y, A, a, B, b, I, D and U and turns any other char into N. Only uppercase I, D and
     * U are kept, so 'i' becomes 'N'.
     */
    private char convertToDisableIfNecessary(char id) {
        // N is the result for every char not listed below.
        char newId = 'N';
        switch (id) {
            case 'Y':
            case 'y':
            case 'A':
            case 'a':
            case 'B':
            case 'b':
            case 'I':
            case 'D':
            case 'U':
                newId = id;
        }

        return newId;
    }

    /**
     * Sends the get query for target column encodings, naming the source by publication id and the
     * destined table, with a null database sent as empty.
     */
    private void sendTargetColumnEncodingsRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetColumnEncodingsExchange.getQuery();

        query.setAgentID(hackAgentId);

        String value = requestProperties.getString("sourceId");
        query.setString("publicationID", value);

        String sourceDatabase = requestProperties.getString("publishedDatabase");
        String sourceUser = requestProperties.getString("publishedUser");

        if (sourceDatabase != null && sourceDatabase.length() > 0) {
            sourceUser = sourceDatabase + "." + sourceUser;
        }

        String sourceTable = requestProperties.getString("publishedTableName");

        query.setString("dbPath", sourceUser);
        query.setString("publishedTableName", sourceTable);

        // target column properties
        String targetDatabase = requestProperties.getString("targetDatabase");
        String user = requestProperties.getString("targetUser");
        String table = requestProperties.getString("targetTableName");

        if (targetDatabase == null) {
            query.setString("destinedDBName", "");
        } else {
            query.setString("destinedDBName", targetDatabase);
        }

        query.setString("destinedUserName", user);
        query.setString("destinedTableName", table);

        enqueue(targetColumnEncodingsExchange);
    }

    /**
     * Sends the availability properties get query with the same source and destined table naming.
     */
    private void sendTargetAvailabilityPropertiesRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetAvailabilityExchange.getQuery();

        query.setAgentID(hackAgentId);

        String value = requestProperties.getString("sourceId");
        query.setString("publicationID", value);

        String sourceDatabase = requestProperties.getString("publishedDatabase");
        String sourceUser = requestProperties.getString("publishedUser");

        if (sourceDatabase != null && sourceDatabase.length() > 0) {
            sourceUser = sourceDatabase + "." + sourceUser;
        }

        String sourceTable = requestProperties.getString("publishedTableName");

        query.setString("dbPath", sourceUser);
        query.setString("publishedTableName", sourceTable);

        // target column properties
        String targetDatabase = requestProperties.getString("targetDatabase");
        String user = requestProperties.getString("targetUser");
        String table = requestProperties.getString("targetTableName");

        if (targetDatabase == null) {
            query.setString("destinedDBName", "");
        } else {
            query.setString("destinedDBName", targetDatabase);
        }

        query.setString("destinedUserName", user);
        query.setString("destinedTableName", table);

        enqueue(targetAvailabilityExchange);
    }

    /**
     * Merges the encoding type, database encoding and user encoding into the targetColumnList
     * entries matched by destinedColumnName. A missing type is stored as -1, and columns not found
     * in the list are skipped.
     */
    private boolean unloadTargetColumnEncodingsRequest() {
        boolean success = false;
        MessageExchange messageExchange = targetColumnEncodingsExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {

            Result result = query.getResult();

            // get column mappings and their encoding types
            Context[] contexts = result.getContexts("EncodingColumns", null);

            if (contexts != null) {
                PropertyMap requestProperties = request.getProperties();
                PropertyMap[] columnMap = (PropertyMap[]) requestProperties.get("targetColumnList");

                for (int i = 0; i < contexts.length; i++) {
                    String destinedColumnName = contexts[i].getString("destinedColumnName", "");
                    byte type = contexts[i].getByte("EncodingType", (byte) -1);
                    String dbEncoding = contexts[i].getString("ColumnEncoding", "");
                    String userEncoding = contexts[i].getString("DataEncoding", "");

                    // The match is on columnName, the key unloadTargetDbColumnsRequest writes.
                    int index = MappingDetailsInfoExchange.destinedColumnNameToIndex(columnMap, destinedColumnName);
                    if (index >= 0 && index < columnMap.length) {
                        columnMap[index].put("mbcsEncodingType", new Integer(type));
                        columnMap[index].put("mbcsEncodingDatabase", dbEncoding);
                        columnMap[index].put("mbcsEncodingOverried", userEncoding);
                    }

                }
            }
            success = true;
        }

        return success;
    }

    /**
     * Stores the three availability bytes in the request, each defaulting to 0, for the set path
     * to send back later.
     */
    private boolean unloadTargetAvailabilityPropertiesRequest() {
        boolean success = false;
        MessageExchange messageExchange = targetAvailabilityExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {

            Result result = query.getResult();

            PropertyMap requestProperties = request.getProperties();

            requestProperties.put("structureChanges", new Byte(result.getByte("structureChanges", (byte) 0)));
            requestProperties.put("onStructureChangeError", new Byte(result.getByte("onStructureChangeError", (byte) 0)));
            requestProperties.put("onDMLChangeError", new Byte(result.getByte("onDMLChangeError", (byte) 0)));

            success = true;
        }

        return success;
    }

    /**
     * Asks for the Kafka key columns using the shared destined table header.
     */
    private void sendTargetKafkaKeyColumnsRequest() {

        PropertyMap requestProperties = request.getProperties();

        Query query = targetKafkaKeyColumnsExchange.getQuery();

        query.setAgentID(hackAgentId);

        setTargetDBRequestHeader(query, requestProperties);

        enqueue(targetKafkaKeyColumnsExchange);
    }

    /**
     * Stores one map per returned key column name. A reply without keyColumns stores null for
     * kafkaKeyColumnList rather than an empty array.
     */
    private boolean unloadTargetKafkaKeyColumnsRequest() {

        boolean success = false;
        MessageExchange messageExchange = targetKafkaKeyColumnsExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {

            Result result = query.getResult();

            PropertyMap requestProperties = request.getProperties();

            String[] keyCols = result.getStrings("keyColumns", null);

            PropertyMap[] colList = null;

            if (keyCols != null) {
                colList = new PropertyMap[keyCols.length];
                for (int i = 0; i < keyCols.length; ++i) {
                    colList[i] = new PropertyMap();
                    colList[i].put("columnName", keyCols[i]);
                }
            }

            // The list is written only when the check passes.
            requestProperties.put("kafkaKeyColumnList", colList);

            success = true;
        }

        return success;
    }

    /**
     * Sends each key column name as a keyColumns entry; a null list sends none.
     */
    private void sendSetTargetKafkaKeyColumnsRequest() {

        PropertyMap requestProperties = request.getProperties();

        Query query = targetKafkaKeyColumnsExchange.getQuery();

        query.setAgentID(hackAgentId);

        setTargetDBRequestHeader(query, requestProperties);

        PropertyMap[] keyCols = (PropertyMap[]) requestProperties.get("kafkaKeyColumnList");

        if (keyCols != null) {
            for (PropertyMap col : keyCols) {
                query.addString("keyColumns", col.getString("columnName"));
            }
        }

        enqueue(targetKafkaKeyColumnsExchange);
    }

    /**
     * A failure formats the Kafka key columns error with the four context values.
     */
    private boolean unloadSetTargetKafkaKeyColumnsRequest() {
        boolean success = false;
        MessageExchange messageExchange = targetKafkaKeyColumnsExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_KAFKA_KEY_COLUMNS, query)) {
            success = true;
        } else {
            Object[] context = getErrorContext();

            updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_UPDATING_KAFKA_KEY_COLUMNS, context));
        }

        return success;
    }

    // Dispatches the next step of the current request to its handler.
    @Override
    public boolean performNextStep() {
        // Runs the handler for the request type only when InfoExchange.performNextStep returns
        // true; otherwise it reports not finished. Each handler does one step per call and returns
        // true when the request is complete.
        boolean finished = true;

        if (super.performNextStep()) {
            // Checked only when assertions are enabled; it guards against handlers running past
            // their numSteps.
            assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps;

            // The request type chooses exactly one handler for the whole life of the request.
            String requestType = request.getRequestType();

            if (requestType == "REQUEST_GET_MAPPING_SOURCE_COLUMNS") {
                finished = this.doGetMappingSourceColumns();
            } else if (requestType == "REQUEST_GET_MAPPING_TARGET_COLUMNS") {
                finished = this.doGetMappingTargetColumns();
            } else if (requestType == "REQUEST_GET_TABLE_MAPPING_USER_EXITS") {
                finished = this.doGetMappingUserExits();
            } else if (requestType == "REQUEST_SET_MAPPING_SOURCE_COLUMNS") {
                finished = this.doSetMappingSourceColumns();
            } else if (requestType == "REQUEST_DEASSIGN_ASSIGN_MAPPING") {
                finished = this.doDeassignAssignTableMapping();
            } else if (requestType == "REQUEST_SET_MAPPING_TARGET_COLUMNS") {
                finished = this.doSetMappingTargetColumns();
            } else if (requestType == "REQUEST_SET_COLUMN_MAPPING") {
                finished = this.doSetColumnMapping();
            } else if (requestType == "REQUEST_GET_NATIVE_DATATYPES") {
                finished = this.doGetNativeDataTypes();
            } else if (requestType == "REQUEST_GET_NETWORK_DATATYPES") {
                finished = this.doGetNetworkDataTypes();
            } else if (requestType == "REQUEST_VERIFY_TARGET_EXPRESSION") {
                finished = this.doVerifyTargetExpression();
            } else if (requestType == "REQUEST_VERIFY_XML_EXPRESSION") {
                finished = this.doVerifyXMLExpression();
            } else if (requestType == "REQUEST_VERIFY_DERIVED_COLUMN") {
                finished = this.doVerifyDerivedColumn();
            } else if (requestType == "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION") {
                finished = this.doVerifyRowSelectionExpression();
            } else if (requestType == "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION") {
                finished = this.doVerifyTargetRowSelectionExpression();
            } else if (requestType == "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION") {
                finished = this.doVerifyMemberIdentifierExpression();
            } else if (requestType == "REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES") {
                finished = this.doCreateStoredProcedureTableImages();
            } else if (requestType == "REQUEST_SET_USER_EXIT") {
                finished = this.doSetUserExit();
            } else {
                // With assertions disabled, an unknown request type leaves finished true, so the
                // request ends at once.
                assert false : "Unknown request type " + requestType;
            }
        } else {
            finished = false;
        }

        return finished;
    } // performNextStep

    // Utility method to set the source table information on a query.
    private void setQueryWithSourceTableInfo(Query query, PropertyMap requestProperties) {
        // source properties
        String sourceID = requestProperties.getString("sourceId");

        // dbPath is publishedDatabase.publishedUser when a database is given, otherwise the user
        // alone; database SALES and user APP give SALES.APP.
        String sourceDatabase = requestProperties.getString("publishedDatabase");
        String sourceUser = requestProperties.getString("publishedUser");

        if (sourceDatabase != null && sourceDatabase.length() > 0) {
            sourceUser = sourceDatabase + "." + sourceUser;
        }

        String sourceTable = requestProperties.getString("publishedTableName");

        // publicationID, dbPath and publishedTableName form the source header that most target
        // queries start with.
        query.setString("publicationID", sourceID);
        query.setString("dbPath", sourceUser);
        query.setString("publishedTableName", sourceTable);
    }

    /**
     * Builds the four MessageFormat arguments used by every error text in this class: the data
     * store handle, the subscription name (or sourceId when the name is empty), the source table
     * name and the target table name.
     */
    private Object[] getErrorContext() {
        Object[] context = new Object[4];
        PropertyMap properties = request.getProperties();

        context[0] = properties.getString("dataStoreHandle");

        String subscription = properties.getString("name");
        // The get-target and set-target requests often carry sourceId but no name, so the fallback
        // still identifies the subscription.
        if (subscription == null || subscription.length() == 0) {
            subscription = properties.getString("sourceId");
        }

        context[1] = subscription;
        context[2] = properties.getString("sourceTableName");
        context[3] = properties.getString("targetTableName");

        return context;
    }
}

 // class MappingDetailsInfoExchange
