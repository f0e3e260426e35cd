package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2049;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.HashMap;

/**
 * <p>
 * Executes a GetSourceColumnUnicode request.
 * </p>
 * <p>
 * This class executes a GetSourceColumnUnicode request. It
 * prepares message 2049, sends it to the agent, receives the response and
 * unpacks the collected data. The unpacked data is a map containing the
 * source column unicode data and has to be retrieved through methods.
 * </p>
 */
public class ExchangeGetSourceColumnUnicode extends MessageExchange {
  
  /** <code>unicodeMap</code> contains the Unicode information. */
  private HashMap unicodeMap = null;
  
  /**
   * Creates a new instance of <code>ExchangeGetSourceColumnUnicode</code>.
   * 
   * @param exchange
   *          the exchange
   */
  public ExchangeGetSourceColumnUnicode(MappingDetailsInfoExchange exchange) {
    super(exchange);
    Query_2049 query = new Query_2049(exchange.getDataSource());
    setQuery(query);
  }
  
  /**
   * Returns the unicode column information as a HashMap where the key is the columnname and the value the
   * unicode handling flag.
   * 
   * @return the HashMap of unicode columns
   */
  public HashMap getUnicodeColumnMap() {
    // Null until a successful unload whose response holds ColUnicodeHandling contexts.
    return unicodeMap;
  }
  
  /**
   * Sends message 2049 to the agent.
   * 
   * This message is requesting the unicode type column information.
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
      // With a database the path becomes database.user, e.g. "DB1.SCOTT". Otherwise the user alone
      // is sent.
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
      
      context = result.getContexts("ColUnicodeHandling", null);
      
      if (context != null) {
        unicodeMap = new HashMap();
        for (int i = 0; i < context.length; i++) {
          // A missing flag defaults to 0. A missing column name becomes the null key, which
          // HashMap accepts. Duplicate names keep the last flag.
          byte flag = context[i].getByte("flag", (byte) 0);
          String value = context[i].getString("dbColumnName", null);
          unicodeMap.put(value, new Byte(flag));
        }
      }
      
      // This is true whenever the result check passes, including when no contexts came back and
      // the map stays null.
      unloaded = true;
    }
    return unloaded;
  }
}
