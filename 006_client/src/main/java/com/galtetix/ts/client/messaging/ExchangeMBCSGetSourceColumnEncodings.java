package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2056;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.HashMap;

/**
 * <p>
 * Executes a GetSourceColumnEncodings request.
 * </p>
 * <p>
 * This class executes a GetSourceColumnEncodings request. It
 * prepares message 2056, sends it to the agent, receives the response and
 * unpacks the collected data. The unpacked data is a map containing the
 * source column encoding data and has to be retrieved through methods.
 * </p>
 */
public class ExchangeMBCSGetSourceColumnEncodings extends MessageExchange {

	/**
	 * <code>encodingMap</code> contains the encoding information.
	 */
	private HashMap encodingMap = null;

	/**
	 * Creates a new instance of <code>ExchangeMBCSGetSourceColumnEncodings</code>.
	 *
	 * @param exchange
	 *            the exchange
	 */
	public ExchangeMBCSGetSourceColumnEncodings(MappingDetailsInfoExchange exchange) {
		super(exchange);
		Query_2056 query = new Query_2056(exchange.getDataSource());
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
		// Null until a successful unload whose response holds EncodingColumns contexts.
		return encodingMap;
	}

	/**
	 * Sends message 2056 to the agent.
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
		String database = properties.getString("sourceDatabase");
		String user = properties.getString("sourceUser");
		String table = properties.getString("sourceTableName");

		// build the instance path
		if (database != null && database.length() > 0) {
			user = database + "." + user;
		}

		// Prepare Query object
		query.setString("subscriptionName", subscription);
		query.setString("dbPath", user);
		query.setString("dbTableName", table);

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
			Context[] context = result.getContexts("EncodingColumns", null);

			if (context != null) {
				encodingMap = new HashMap();
				for (int i = 0; i < context.length; i++) {
					// Missing fields default as follows: the column name and both encodings become
					// an empty string, and EncodingType becomes -1, stored as Integer -1.
					String colName = context[i].getString("dbColumnName", "");
					byte encType = context[i].getByte("EncodingType", (byte) -1);
					String dbEncoding = context[i].getString("ColumnEncoding", "");
					String userEnc = context[i].getString("DataEncoding", "");
					PropertyMap cols = new PropertyMap();
					cols.put("sourceColumnName",colName);
					cols.put("mbcsEncodingType", new Integer(encType));
					cols.put("mbcsEncodingDatabase", dbEncoding);
					// Readers must look this key up with this exact spelling.
					cols.put("mbcsEncodingOverried", userEnc);
					// Columns without a name share the empty-string key, so only the last such
					// entry remains. Duplicate names also overwrite each other.
					encodingMap.put(colName, cols);
				}
			}
			unloaded = true;
		}
		return unloaded;
	}

}
