package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2001;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.HashMap;

/**
 * Executes a GetSourceTableInfo request. This class executes a GetSourceTableInfo request. It prepares message
 * 2001, sends it to the agent, receives the response and unpacks the collected
 * data. The unpacked data is a map of the database columns keyed by their column ID
 * and has to be retrieved through methods.
 */
public class ExchangeGetSourceTableInfo extends MessageExchange {

  /**
   * Maps dbColumnID, boxed as an Integer, to the raw dbColumn Context. It is null until a
   * successful unload returns dbColumn contexts.
   */
  private HashMap databaseColumnMap;
  
  /**
   * Creates a new instance of <code>ExchangeGetSourceTableInfo</code>.
   * 
   * @param exchange
   *          the exchange
   */
  public ExchangeGetSourceTableInfo(MappingDetailsInfoExchange exchange) {
    super(exchange);
    
    Query_2001 query = new Query_2001(exchange.getDataSource());
    setQuery(query);
  }
  
  /**
   * Returns the databaseColumnMap.
   * 
   * @return the databaseColumnMap
   */
  public HashMap getDatabaseColumnMap() {
    return databaseColumnMap;
  }
  
  /**
   * Sets the temporalTablesSupported.
   * 
   * @param temporalTablesSupported
   *          the temporalTablesSupported to set
   */
  public void setTemporalTablesSupported(boolean temporalTablesSupported) {
    // The cast holds because the constructor always sets a Query_2001. Call this before
    // sendMessage so the value is set when the query is enqueued.
    Query_2001 query = (Query_2001) getQuery();
    query.setTemporalTablesSupported(temporalTablesSupported);
  }
  
  /**
   * Sends message 2001 to the agent. This message is requesting metadata
   * information about the source columns of a source table.
   */
  @Override
  public void sendMessage() {
    InfoExchange infoExchange = getExchange();
    PropertyMap properties = infoExchange.getRequest().getProperties();
    Query query = getQuery();
    // No subscription name is sent. The table is addressed only by its path and dbTableName.
    query.setAgentID(infoExchange.hackAgentId);
    
    // Get properties from request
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
    query.setString("dbPath", user);
    query.setString("dbTableName", table);
    
    setState(UNLOAD);
    infoExchange.enqueue(this);
  }
  
  /**
   * Unloads the response message and saves the information to the object
   * instance.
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
      
      context = result.getContexts("dbColumn", null);
      
      if (context != null) {
        databaseColumnMap = new HashMap();
        for (int i = 0; i < context.length; i++) {
          // A context without a dbColumnID goes under key 0. Duplicate IDs keep only the last
          // context.
          databaseColumnMap.put(new Integer(context[i].getInt("dbColumnID", 0)), context[i]);
        }
      }
      
      unloaded = true;
    }
    return unloaded;
  }
}
