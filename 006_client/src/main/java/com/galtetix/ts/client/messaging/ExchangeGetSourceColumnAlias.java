/*
 * Looks up column aliases for one source table. The constructor attaches the query, sendMessage
 * fills it from the owning request and enqueues it, and unloadMessage reads the reply into the map
 * that getAliasMap returns.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2028;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.HashMap;

public class ExchangeGetSourceColumnAlias extends MessageExchange {
	
	private HashMap aliasMap = new HashMap();
	
	public ExchangeGetSourceColumnAlias(InfoExchange exchange) {
		super(exchange);
		
		setQuery(new Query_2028(exchange.getDataSource()));
	}
	
	/**
	 * Get the alias map
	 * @return HashMap key: source name, value: alias, could be null
	 */
	public HashMap getAliasMap(){
		return aliasMap;
	}

	@Override
	public void sendMessage() {
		InfoExchange ex = getExchange();
		PropertyMap properties = ex.getRequest().getProperties();
		
		Query query = getQuery();
		query.setAgentID(ex.getAgentId());
		
		String database = (String) properties.get("sourceDatabase");
		String user = (String) properties.get("sourceUser");
		// With sourceDatabase D and user U, the user sent is D.U; without a database, it is U
		// alone.
		if (database != null)
			user = database + "." + user;
		
		String table = (String) properties.get("sourceTableName");
		
		query.setString("publishedUserName", user);
		query.setString("publishedTableName", table);
		
		setState(UNLOAD);
		ex.enqueue(this);
	}

	@Override
	public boolean unloadMessage() {
		boolean success = false;
		AbstractQuery query = (AbstractQuery) getQuery();
		
		InfoExchange exchange = getExchange();
		
		if (exchange.checkResult(query)) {
			Result result = query.getResult();
    	
			String[] names = result.getStrings("dbColumnName", null);
			String[] aliases = result.getStrings("dbColumnalias", null);
			
			// Names and aliases are paired by index. A reply without names leaves the map
			// unchanged, and a repeated name overwrites its earlier alias.
			if (names != null){
				for (int i = 0; i < names.length; i++){
					aliasMap.put(names[i], aliases[i]);
				}
			}
			
			success = true;
		}
		
		return success;
	}

}
