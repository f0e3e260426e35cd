package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2039;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.HashMap;

/**
 * Executes a GetSourceDerivedColumns request. This class executes a GetSourceDerivedColumns request. It prepares message
 * 2039, sends it to the agent, receives the response and unpacks the collected
 * data. The unpacked data is a map of the derived columns keyed by their derived ID.
 */
public class ExchangeGetSourceDerivedColumns extends MessageExchange {

  /**
   * Maps derivedID, boxed as an Integer, to the raw response Context for that derived column. It
   * is null until a successful unload returns derivedColumn contexts.
   */
  private HashMap derivedColumnMap;
  
  /**
   * Creates a new instance of <code>ExchangeGetSourceDerivedColumns</code>.
   * 
   * @param exchange
   *          the exchange
   */
  public ExchangeGetSourceDerivedColumns(MappingDetailsInfoExchange exchange) {
    super(exchange);
    Query_2039 query = new Query_2039(exchange.getDataSource());
    setQuery(query);
  }
  
  /**
   * Returns the derivedColumnMap.
   * 
   * @return the derivedColumnMap
   */
  public HashMap getDerivedColumnMap() {
    return derivedColumnMap;
  }
  
  /**
   * Sends message 2039 to the agent. This message is requesting metadata
   * information.
   */
  @Override
  public void sendMessage() {
    InfoExchange infoExchange = getExchange();
    PropertyMap properties = infoExchange.getRequest().getProperties();
    Query query = getQuery();
    query.setAgentID(infoExchange.hackAgentId);
    
    // Get properties from request
    String subscription = properties.getString("name");
    String database = (String) properties.get("sourceDatabase");
    String user = (String) properties.get("sourceUser");
    String table;
    
    // build the instance path
    if (database != null) {
      // With a database the path becomes database.user, e.g. "DB1.SCOTT". Otherwise the user alone
      // is sent.
      user = database + "." + user;
    }
    table = (String) properties.get("sourceTableName");
    
    // Prepare Query object
    query.setString("subscriptionName", subscription);
    query.setString("dbPath", user);
    // This message names the table with dbTableName rather than subscribedTable and always sends
    // dbColumnID 0.
    query.setString("dbTableName", table);
    query.setInt("dbColumnID", 0);
    
    setState(UNLOAD);
    infoExchange.enqueue(this);
  }
  
  /**
   * Unloads the response message and saves the information to the object instance.
   * 
   * @return boolean value <b>true</b>, if the unload of the message was successful
   */
  @Override
  public boolean unloadMessage() {
    AbstractQuery query = (AbstractQuery) getQuery();
    InfoExchange exchange = getExchange();
    boolean unloaded = false;
    
    if (exchange.checkResult(query)) {
      Result result = query.getResult();
      Context[] context;
      
      context = result.getContexts("derivedColumn", null);
      
      if (context != null) {
        derivedColumnMap = new HashMap();
        for (int i = 0; i < context.length; i++) {
          // A context without a derivedID goes under key 0. Contexts that share an ID keep only
          // the last one.
          derivedColumnMap.put(new Integer(context[i].getInt("derivedID", 0)), context[i]);
        }
      }
      
      unloaded = true;
    }
    return unloaded;
  }
}
