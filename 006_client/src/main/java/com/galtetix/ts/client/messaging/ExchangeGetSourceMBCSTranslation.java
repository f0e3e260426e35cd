package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2051;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.HashMap;

/**
 * <p>
 * Executes a GetSourceMBCSTranslation request.
 * </p>
 * <p>
 * This class executes a GetSourceMBCSTranslation request. It
 * prepares message 2051, sends it to the agent, receives the response and
 * unpacks the collected data. The unpacked data is a map containing the
 * source column encoding data and has to be retrieved through methods.
 * </p>
 */
public class ExchangeGetSourceMBCSTranslation extends MessageExchange {

	/**
	 * <code>encodingMap</code> contains the encoding information.
	 */
	private HashMap encodingMap = null;

	/**
	 * Creates a new instance of <code>ExchangeGetSourceMBCSTranslation</code>.
	 *
	 * @param exchange
	 *            the exchange
	 */
	public ExchangeGetSourceMBCSTranslation(MappingDetailsInfoExchange exchange) {
		super(exchange);
		Query_2051 query = new Query_2051(exchange.getDataSource());
		setQuery(query);
	}

	/**
	 * Returns the column encoding information from the source. The information
	 * is returned as a HashMap where the key is the columnname and the value
	 * a map of the encoding properties.
	 *
	 * @return the HashMap of column encodings
	 */
	public HashMap getColumnEncodingMap() {
		// Null until a successful unload whose response holds Encoding contexts.
		return encodingMap;
	}

	/**
	 * Sends message 2051 to the agent.
	 *
	 * This message is requesting the column encoding information for a source
	 * table.
	 */
	@Override
	public void sendMessage() {
		InfoExchange infoExchange = getExchange();
		PropertyMap properties = infoExchange.getRequest().getProperties();
		AbstractQuery query = (AbstractQuery) getQuery();
		query.setAgentID(infoExchange.hackAgentId);

		// Get properties from request
		String subscription = properties.getString("name");
		String database = (String) properties.get("sourceDatabase");
		String user = (String) properties.get("sourceUser");
		String table;

		// build the instance path
		if (database != null) {
			// With a database the path becomes database.user, e.g. "DB1.SCOTT". Otherwise the user
			// alone is sent.
			user = database + "." + user;
		}
		table = (String) properties.get("sourceTableName");

		// Prepare Query object
		query.setString("subscriptionName", subscription);
		query.setString("dbPath", user);
		query.setString("subscribedTable", table);

		setState(UNLOAD);
		infoExchange.enqueue(this);
	}

	/**
	 * Unloads the response message and saves the information to the object
	 * instance.
	 *
	 * @return boolean value <b>true</b>, if the unload of the message was
	 *         successful
	 */
	@Override
	public boolean unloadMessage() {
		AbstractQuery query = (AbstractQuery) getQuery();
		InfoExchange exchange = getExchange();
		boolean unloaded = false;

		if (exchange.checkResult(query)) {
			Result result = query.getResult();
			Context[] context;

			context = result.getContexts("Encoding", null);

			if (context != null) {
				encodingMap = new HashMap();
				for (int i = 0; i < context.length; i++) {

					// Each column gets its own PropertyMap, which maps the response field names to
					// client property keys. Bytes are widened to Integer with their sign kept,
					// e.g. a byte of -1 is stored as Integer -1.
					PropertyMap properties = new PropertyMap();

					byte encodingSourceMethod = context[i].getByte(
							"EncodingSourceMethod", (byte) 0);
					properties.put("sourceEncodingMethod", new Integer(
							encodingSourceMethod));

					// Missing string fields default to an empty string and missing byte fields to
					// 0.
					String sourceCcsid = context[i].getString(
							"EncodingSourceCcsid", "");
					properties.put("sourceEncodingCCSID", sourceCcsid);

					String name = context[i].getString("EncodingSourceName", "");
					properties.put("sourceEncodingName", name);

					byte encodingLengthType = context[i].getByte(
							"EncodingSourceLengthType", (byte) 0);
					properties.put("sourceEncodingLength", new Integer(
							encodingLengthType));

					byte encodingTargetMethod = context[i].getByte(
							"EncodingTargetMethod", (byte) 0);
					properties.put("targetEncodingMethod", new Integer(
							encodingTargetMethod));

					String targetCcsid = context[i].getString(
							"EncodingTargetCcsid", "");
					properties.put("targetEncodingCCSID", targetCcsid);

					// name and encodingLengthType are reused for the target side. The source
					// values were already stored in the map, so the source entries are not
					// changed.
					name = context[i].getString("EncodingTargetName", "");
					properties.put("targetEncodingName", name);

					encodingLengthType = context[i].getByte(
							"EncodingTargetLengthType", (byte) 0);
					properties.put("targetEncodingLength", new Integer(
							encodingLengthType));

					// A context without a column name is stored under the null key. Duplicate
					// names keep the last property map.
					String dbColumnName = context[i].getString("dbColumnName",
							null);
					encodingMap.put(dbColumnName, properties);
				}
			}

			unloaded = true;
		}
		return unloaded;
	}
}
