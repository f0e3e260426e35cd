package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2020;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.ArrayList;

/**
 * Executes a GetSourceColumnSelection request. This class executes a GetSourceColumnSelection request. It prepares message
 * 2020, sends it to the agent, receives the response and unpacks the collected
 * data. The unpacked data is a list containing column selection information
 * and has to be retrieved through methods.
 */
public class ExchangeGetSourceColumnSelection extends MessageExchange {
  
  /**
   * <code>columnList</code> is the list of the selected source columns.
   */
  private ArrayList columnList = null;
  
  /**
   * Creates a new instance of
   * <code>ExchangeGetSourceColumnSelection</code>.
   * 
   * @param exchange
   *          the exchange
   */
  public ExchangeGetSourceColumnSelection(InfoExchange exchange) {
    super(exchange);
    Query_2020 query = new Query_2020(exchange.getDataSource());
    setQuery(query);
  }
  
  /**
   * Returns the columnList.
   * 
   * @return the columnList
   */
  public ArrayList getColumnList() {
    // Stays null until unloadMessage succeeds with a dbColumnID array in the response. An empty
    // array gives an empty list.
    return columnList;
  }
  
  /**
   * Sends message 2020 to the agent. This message is requesting metadata
   * information about the source columns of a source table.
   */
  @Override
  public void sendMessage() {
    InfoExchange infoExchange = getExchange();
    PropertyMap properties = infoExchange.getRequest().getProperties();
    Query query = getQuery();
    query.setAgentID(infoExchange.getAgentId());
    
    // Get properties from request
    String subscription = properties.getString("name");
    String database = (String) properties.get("sourceDatabase");
    String user = (String) properties.get("sourceUser");
    String table;
    
    // build the instance path
    if (database != null) {
      // With a database the path becomes database.user, e.g. "DB1" and "SCOTT" give "DB1.SCOTT".
      // Without one the user alone is sent. An empty database string still adds the prefix, giving
      // ".SCOTT".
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
   * @return boolean value <bold>true</bold>, if the unload of the message was
   *         successful
   */
  @Override
  public boolean unloadMessage() {
    AbstractQuery query = (AbstractQuery) getQuery();
    InfoExchange exchange = getExchange();
    boolean unloaded = false;
    
    // When the result check fails nothing is stored and false is returned, so any earlier list
    // stays in place.
    if (exchange.checkResult(query)) {
      Result result = query.getResult();
      int[] dbColumnID;
      byte[] flag;
      
      dbColumnID = result.getInts("dbColumnID", null);
      flag = result.getBytes("flag", null);
      
      if (dbColumnID != null) {
        columnList = new ArrayList();
        for (int i = 0; i < dbColumnID.length; i++) {
          // Each column ID is paired with the flag at the same index, so the response's flag array
          // is expected to be at least as long as dbColumnID.
          Column colInfo = new Column(dbColumnID[i], flag[i]);
          columnList.add(colInfo);
        }
      }
      
      // This is true once the result check passes, even when no column IDs came back and the list
      // stays null.
      unloaded = true;
    }
    return unloaded;
  }
  
  /**
   * <code>Column</code> contains the information about one selected column.
   */
  public static class Column {
    
    /** <code>columnId</code> is the internal number of the column. */
    public int columnId;
    
    /** <code>selectionFlag</code> is the selection flag of the column. */
    public byte selectionFlag;
    
    /**
     * Creates a new instance of <code>Column</code>.
     * 
     * @param columnId
     * @param flag
     */
    public Column(int columnId, byte flag) {
      this.columnId = columnId;
      this.selectionFlag = flag;
    }
    
    /**
     * Returns the columnId.
     * 
     * @return the columnId
     */
    public int getColumnId() {
      return columnId;
    }
    
    /**
     * Returns the selectionFlag.
     * 
     * @return the selectionFlag
     */
    public byte getSelectionFlag() {
      return selectionFlag;
    }
  }
}
