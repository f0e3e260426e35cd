package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2009;
import com.galtetix.ea.api.messaging.Query_2011;
import com.galtetix.ea.api.messaging.Query_2012;
import com.galtetix.ea.api.messaging.Query_2015;
import com.galtetix.ea.api.messaging.Query_2036;
import com.galtetix.ea.api.messaging.Query_2039;
import com.galtetix.ea.api.messaging.Query_2050;
import com.galtetix.ea.api.messaging.Query_2052;
import com.galtetix.ea.api.messaging.Query_2057;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The Class MappingDetailsInfoExchange. This is an info exchange object used
 * for a subscription's mapping details.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements
		ModelConstants {

	/* Progress states */
	private int state = 0;

	/** The derived columns get exchange. */
	private MessageExchange derivedColumnsGetExchange = null;

	/** The derived columns add exchange. */
	private MessageExchange derivedColumnsAddExchange = null;

	/** The derived columns delete exchange. */
	private MessageExchange derivedColumnsDeleteExchange = null;

	/** The column selection exchange. */
	private MessageExchange columnSelectionExchange = null;

	/**
	 * Query_2050 exchange for per-column Unicode handling. It is built only when the MBCS65
	 * encodings exchange is not.
	 */
	private MessageExchange columnUnicodeExchange = null;
	/**
	 * Query_2052 exchange for per-column MBCS encodings. It is built only when the MBCS65
	 * encodings exchange is not.
	 */
	private MessageExchange columnMBCSExchange = null;

	/** The row filter exchange. */
	private MessageExchange rowFilterExchange = null;

	/** The target column value translations exchange. */
	private MessageExchange targetValueTranslationsExchange = null;

	/** The source column encodings exchange (Query_2057). */
	private MessageExchange sourceColumnEncodingsExchange = null;

	/** A list for the target columns whose translations have to be unloaded. */
	private ArrayList translationColumnList = null;

	/** The index of the target column whose translation is being unloaded. */
	private int translationColumnIndex = -1;

	/** The derived column map. */
	private HashMap derivedColumnMap = null;

	/**
	 * Send target column value translations request.
	 */
	private void sendTargetColumnValueTranslationsRequest() {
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

		// A null target database is sent as an empty string. The target user and table are sent as
		// they are.
		if (targetDatabase == null) {
			query.setString("destinedDBName", "");
		} else {
			query.setString("destinedDBName", targetDatabase);
		}
		query.setString("destinedUserName", targetUser);
		query.setString("destinedTableName", targetTable);
		// The index starts at -1, so the first send uses element 0. The unload reads the same
		// index, so each unload must run after its send and before the next send.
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
		boolean success = false;
		Query genericQuery = targetValueTranslationsExchange.getQuery();
		AbstractQuery query = (AbstractQuery) genericQuery;

		if (checkResult(query)) {
			Result result = query.getResult();
			Context[] contexts = result.getContexts("columnValueTranslation",
					null);

			PropertyMap[] map;
			// A null context array is handled like an empty result.
			if (contexts != null) {
				map = new PropertyMap[contexts.length];
				for (int i = 0; i < contexts.length; i++) {
					map[i] = new PropertyMap();
					String value = contexts[i]
							.getString("mapFromValue", null);
					// A value is trimmed only when it is not all blanks. For example, " A "
					// becomes "A", while "   " is kept unchanged.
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
				// With no contexts, the column gets an empty translation list instead of none.
				map = new PropertyMap[0];
			}

			PropertyMap requestProperties = request.getProperties();
			PropertyMap[] columnMap = (PropertyMap[]) requestProperties
					.get("targetColumnList");
			String destinedColumnName = (String) translationColumnList
					.get(translationColumnIndex);
			int index = destinedColumnNameToIndex(columnMap,
					destinedColumnName);
			// A column name missing from targetColumnList gives -1, and its translations are
			// dropped without an error.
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
		int result = -1;

		if ((columnMap != null) && (destinedColumnName != null)) {
			for (int i = 0; i < columnMap.length; i++) {
				// Matches on "columnName". The first match wins, and a null list or name gives -1.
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
		int result = -1;

		if ((columnMap != null) && (destinedColumnName != null)) {
			for (int i = 0; i < columnMap.length; i++) {
				// Same as destinedColumnNameToIndex, but matches on "targetColumnName".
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
		boolean finished = false;

		// Each call runs one step and returns true once the exchange is done. The order is 0
		// setup, 1 read derived columns, 3 handle that read, 5 delete, 2 add, 4 read again, 6
		// column selection, 7 Unicode, 8 MBCS, 9 row filter, 10 encodings. The state numbers do
		// not follow the order of the steps.
		if (state == 0) {
			// The number of steps depends on which exchanges are built below, so the total is set
			// to the int maximum instead of a count.
			numSteps = Integer.MAX_VALUE;

			PropertyMap requestProperties = request.getProperties();

			derivedColumnsGetExchange = new MessageExchange(this);
			derivedColumnsGetExchange.setQuery(new Query_2039(dummyDataSource));

			derivedColumnsDeleteExchange = new MessageExchange(this);
			derivedColumnsDeleteExchange
					.setQuery(new Query_2015(dummyDataSource));

			PropertyMap[] map = (PropertyMap[]) requestProperties
					.get("derivedColumnList");

			if ((map != null) && (map.length > 0)) {
				derivedColumnsAddExchange = new MessageExchange(this);
				derivedColumnsAddExchange
						.setQuery(new Query_2036(dummyDataSource));
			}

			map = (PropertyMap[]) requestProperties
					.get("sourceColumnList");
			if ((map != null) && (map.length > 0)) {
				columnSelectionExchange = new MessageExchange(this);
				columnSelectionExchange
						.setQuery(new Query_2009(dummyDataSource));

				boolean supportsMBCSAutomapping = requestProperties
						.getBoolean("sourceEncodingMBCS65");
				// With sourceEncodingMBCS65 set, the Query_2057 exchange is built and the Unicode
				// and MBCS exchanges are not. Only one of the two paths is ever used.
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
			if (rowSelectionExpression != null) {
				boolean isAgentVersion20 = false;
				// This condition always holds. Any non-null expression, an empty one included,
				// gets a Query_2011 exchange, and the Query_2012 branch is never taken.
				if (((!isAgentVersion20) && (rowSelectionExpression.length() > 0))
						|| true) {
					rowFilterExchange = new MessageExchange(this);
					rowFilterExchange.setQuery(new Query_2011(dummyDataSource));
				} else {
					rowFilterExchange = new MessageExchange(this);
					rowFilterExchange.setQuery(new Query_2012(dummyDataSource));
				}

			} else {
				// With no expression, the row filter step is skipped.
				rowFilterExchange = null;
			}

			// Setup sends nothing and returns false, so a second call is needed to start the first
			// request.
			state = 1;
		}

		// Start derived columns info exchanges
		else if (state == 1) {
			// The state is advanced before each send so that the next call handles the reply to
			// this request.
			state = 3;
			sendDerivedColumnsRequest();
		} else if (state == 3) {
			if (unloadDerivedColumnsRequest()) {
				// A non-null derivedColumnMap leads to a delete of those derived columns before
				// any add is sent.
				if (derivedColumnMap != null) {
					state = 5;
					sendDeleteDerivedColumnsRequest();
				} else if (derivedColumnsAddExchange != null) {
					// After the add, the derived columns are read again in state 4 before the
					// column selection. That request sends derived columns by the ID returned from
					// getDerivedColumnID.
					state = 2;
					sendAddDerivedColumnsRequest();
				} else if (columnSelectionExchange != null) {
					state = 6;
					sendSetSourceColumnSelectionRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		} else if (state == 5) {
			if (unloadDeleteDerivedColumnsRequest()) {
				if (derivedColumnsAddExchange != null) {
					state = 2;
					sendAddDerivedColumnsRequest();
				} else if (columnSelectionExchange != null) {
					state = 6;
					sendSetSourceColumnSelectionRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == 2) {
			if (unloadAddDerivedColumnsRequest()) {
				state = 4;
				sendDerivedColumnsRequest();
			} else {
				finished = true;
			}
		} else if (state == 4) {
			if (unloadDerivedColumnsRequest()) {
				if (columnSelectionExchange != null) {
					state = 6;
					sendSetSourceColumnSelectionRequest();
				} else {
					finished = true;
				}
			} else {
				finished = false;
			}
		}

		// Start set on source column selection
		else if (state == 6) {
			if (unloadSetSourceColumnSelectionRequest()) {
				if (columnUnicodeExchange != null) {
					state = 7;
					sendSetSourceColumnUnicodeRequest();
				} else if (columnMBCSExchange != null) {
					state = 8;
					sendSetSourceColumnMBCSRequest();
				} else if (rowFilterExchange != null) {
					state = 9;
					sendUpdateRowFilterRequest();
				} else if (sourceColumnEncodingsExchange != null) {
					state = 10;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == 7) {
			if (unloadSetSourceColumnUnicodeRequest()) {
				if (columnMBCSExchange != null) {
					state = 8;
					sendSetSourceColumnMBCSRequest();
				} else if (rowFilterExchange != null) {
					state = 9;
					sendUpdateRowFilterRequest();
				} else if (sourceColumnEncodingsExchange != null) {
					state = 10;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == 8) {
			if (unloadSetSourceColumnMBCSRequest()) {
				if (rowFilterExchange != null) {
					state = 9;
					sendUpdateRowFilterRequest();
				} else if (sourceColumnEncodingsExchange != null) {
					state = 10;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == 9) {
			if (unloadUpdateRowFilterRequest()) {
				if (sourceColumnEncodingsExchange != null) {
					state = 10;
					sendSetSourceColumnEncodingsRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}

		else if (state == 10) {
			unloadSetSourceColumnEncodingsRequest();
			finished = true;
		}

		// The step counter goes up on every call, including the setup call and the final one.
		step++;
		// The exchange is disposed on every finish, whether it ended by success or by a failed
		// step.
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
		PropertyMap requestProperties = request.getProperties();
		Query query = derivedColumnsAddExchange.getQuery();

		query.setAgentID(hackAgentId);
		String sourceID = requestProperties.getString("name");
		query.setString("subscriptionName", sourceID);
		String sourceDatabase = requestProperties
				.getString("sourceDatabase");
		String sourceUser = requestProperties
				.getString("sourceUser");
		// A non-empty database is prefixed to the user. For example, "SALESDB" and "ADMIN" become
		// "SALESDB.ADMIN", while a null or empty database leaves "ADMIN".
		if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
			sourceUser = sourceDatabase + "." + sourceUser; //$NON-NLS-1$
		}
		String sourceTable = requestProperties
				.getString("sourceTableName");
		query.setString("dbPath", sourceUser);
		query.setString("dbTableName", sourceTable);

		PropertyMap[] map = (PropertyMap[]) requestProperties
				.get("derivedColumnList");

		// The list is non-null and non-empty here, because the add exchange is built only in that
		// case.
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
			// Nullable is sent as byte 1, otherwise 0.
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

			String[] baseOnColumns = (String[]) map[i]
					.get("derivedBasedOnColumns");
			// One basedOnColumn entry is added per column, in array order.
			if (baseOnColumns != null) {
				for (int column = 0; column < baseOnColumns.length; column++) {
					context.addString("basedOnColumn", baseOnColumns[column]);
				}
			}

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
		boolean success = false;
		Query genericQuery = derivedColumnsAddExchange.getQuery();
		AbstractQuery query = (AbstractQuery) genericQuery;

		if (checkResult(
				Messages.MAPPING_DETAILS_ERROR_ADDING_DERIVED_COLUMN, query)) {
			success = true;
		} else {
			// On failure, the error context is wrapped in the save-derived-column message.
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

		// One derivedID is sent per key. The keys are Integer IDs, in HashMap order, which is
		// unspecified.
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

		PropertyMap[] sourceColumns = (PropertyMap[]) requestProperties
				.get("sourceColumnList");
		// The list is non-null and non-empty here, because the selection exchange is built only in
		// that case.
		for (int i = 0; i < sourceColumns.length; i++) {
			int columnId = sourceColumns[i]
					.getInt("id");

			byte flag = 0;
			if (sourceColumns[i]
					.getBoolean("critical")) {
				// Critical (2) takes priority over selected (1), and derived ORs in 4. For
				// example, a critical derived column gives 6, a selected derived column gives 5,
				// and an unselected plain column gives 0.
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
				// A derived column with no ID is skipped whole, so neither an ID nor a flag is
				// added. The dbColumnID and flag lists stay paired.
				if (columnId == -1) {
					continue;
				}
			}
			// The ID and the flag are added together, so entry i of each list describes the same
			// column.
			query.addInt("dbColumnID", columnId);

			query.addByte("flag", flag);
		}

		enqueue(columnSelectionExchange);
	}

	/**
	 * Send set source column Unicode request.
	 */
	private void sendSetSourceColumnUnicodeRequest() {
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
		for (int i = 0; i < sourceColumns.length; i++) {
			boolean isDerived = sourceColumns[i]
					.getBoolean("derived");
			// Derived columns are left out of the Unicode request.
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
		for (int i = 0; i < sourceColumns.length; i++) {
			DefaultContext context = new DefaultContext();
			boolean isDerived = sourceColumns[i]
					.getBoolean("derived");
			// Derived columns are left out of the MBCS request, but a context is still created for
			// them and then not used.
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
		// A new Query_2057 and a new exchange replace the ones built at setup. The setup instance
		// only marks that this step is needed.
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
		// Here dbPath and dbTableName are added with addString, while the other requests use
		// setString.
		query.addString("dbPath", user);
		query.addString("dbTableName", table);
		PropertyMap[] sourceColumns = (PropertyMap[]) requestProperties
				.get("sourceEncodingsList");
		// sourceEncodingsList must be present. Setup checks only sourceColumnList before this step
		// is scheduled.
		for (int i = 0; i < sourceColumns.length; i++) {
			DefaultContext context = new DefaultContext();

			context.setString("dbColumnName", sourceColumns[i].getString("sourceColumnName"));
			context.setByte("EncodingType", sourceColumns[i].getByte("mbcsEncodingType"));
			context.setString("ColumnEncoding", sourceColumns[i].getString("mbcsEncodingDatabase"));
			// The map key "mbcsEncodingOverried" is read exactly as spelled.
			context.setString("DataEncoding", sourceColumns[i].getString("mbcsEncodingOverried"));

			query.addContext("EncodingColumns", context);
		}

		enqueue(sourceColumnEncodingsExchange);
	}
}
