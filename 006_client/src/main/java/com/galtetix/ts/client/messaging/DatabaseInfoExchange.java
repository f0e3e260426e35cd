/*
 * Serves four catalog-browsing requests: the databases on an agent, the users of a database, the
 * tables of a user, and the columns of a table. Each request uses the same three-stage step
 * machine. The first call creates one exchange holding the matching query. The second fills that
 * query from the request properties and enqueues it. The third reads the reply and stores a
 * PropertyMap array back into the request properties. performNextStep dispatches on the request
 * type, and only does so when the inherited performNextStep allows it. The selection keys read
 * here ("catalogDatabase", "catalogUserName", "catalogTableName") match the keys the list results
 * are stored under.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1017;
import com.galtetix.ea.api.messaging.Query_1018;
import com.galtetix.ea.api.messaging.Query_1019;
import com.galtetix.ea.api.messaging.Query_1021;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * This information exchange queries an agent for a list of databases, users, tables and table columns.
 * 
 */
public class DatabaseInfoExchange extends InfoExchange {
  
  public DatabaseInfoExchange(MessageBroker messageBroker, Request request) {
    super(messageBroker, request);
  }
  
  /**
   * On success this stores "catalogDatabaseList", with one map per returned "dbScheme" string
   * under "catalogDatabase". On failure nothing is stored, but the exchange still reports
   * finished.
   */
  private boolean doGetDatabases() {
    boolean finished = false;

    // STEP 0: Prepare to send getDatabases query to agent
    if (step == 0) {
      exchanges = new MessageExchange[2];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1017(dummyDataSource));
      numSteps = 2;
    }
    // STEP 1: Send it to the agent
    else if (step == 1) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();
      query.setAgentID(hackAgentId);
      query.setByte("repRoleType", (byte) 0);
      enqueue(infoExc);
    }
    // STEP 2: Process the answer from the agent
    else if (step == 2) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();

      if (checkResult(query)) {
        PropertyMap props = request.getProperties();
        Result result = query.getResult();
        // The null default marks an absent list, which is turned into an empty array below. This
        // way a successful reply always leaves a non-null list.
        String[] databasesStr = result.getStrings("dbScheme", null);
        PropertyMap[] databases = null;
        if (databasesStr != null) {
          databases = new PropertyMap[databasesStr.length];
          for (int i = 0; i < databasesStr.length; i++) {
            databases[i] = new PropertyMap();
            databases[i].put("catalogDatabase", databasesStr[i]);
          }
        } else {
          // set an empty result
          databases = new PropertyMap[0];
        }
        props.put("catalogDatabaseList", databases);
      }
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * Sends the selected "catalogDatabase" as dbScheme and lists the users returned for it. Each
   * user name is stored as both name and alias.
   */
  private boolean doGetDatabaseUsers() {
    boolean finished = false;

    // STEP 0: Prepare to send getDatabaseUsers query to agent
    if (step == 0) {
      exchanges = new MessageExchange[2];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1018(dummyDataSource));
      numSteps = 2;
    }
    // STEP 1: Send it to the agent
    else if (step == 1) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();
      query.setAgentID(hackAgentId);
      PropertyMap props = request.getProperties();
      // The property must be a String or absent; any other type throws a ClassCastException here.
      String database = (String) props.get("catalogDatabase");
      query.setString("dbScheme", database);
      query.setByte("repRoleType", (byte) 0);
      enqueue(infoExc);
    }
    // STEP 2: Process the answers from the agent
    else if (step == 2) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();
      if (checkResult(query)) {
        PropertyMap props = request.getProperties();
        Result result = query.getResult();
        String[] users = result.getStrings("userScheme", null);
        // Unlike the database and table lists, a missing or empty user list leaves
        // "catalogUserList" unset rather than storing an empty array.
        if (users != null && users.length > 0) {
          PropertyMap[] userList = new PropertyMap[users.length];
          for (int i = 0; i < users.length; i++) {
            userList[i] = new PropertyMap();
            userList[i].put("catalogUserName", users[i]);
            userList[i].put("catalogUserAlias", users[i]);
          }
          props.put("catalogUserList", userList);
        }
      }
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * Lists the tables of the selected database and user, storing them under "catalogTableList" with
   * an optional table type byte for each table.
   */
  private boolean doGetDatabaseUserTables() {
    boolean finished = false;

    // STEP 0: Prepare to send getDatabaseUserTables query to agent
    if (step == 0) {
      exchanges = new MessageExchange[2];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1019(dummyDataSource));
      numSteps = 2;
    }
    // STEP 1: Send it to the agent
    else if (step == 1) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();
      PropertyMap props = request.getProperties();
      String database = (String) props.get("catalogDatabase");
      String username = (String) props.get("catalogUserName");
      query.setAgentID(hackAgentId);
      query.setString("dbScheme", database);
      query.setString("userScheme", username);
      query.setByte("repRoleType", (byte) 0);

      //
      // determine if temporal tables are supported.
      //
      String agentHandle = props.getString("dataStoreHandle");
      // Precondition: "dataStoreHandle" must resolve to an agent, or the capability lookup on the
      // next line fails.
      Agent agent = broker.locateAgent(agentHandle);
      // Only a feature value of exactly 1 turns temporal-table support on for the query. Any other
      // value leaves the flag untouched here.
      int status = agent.getMessageCapabilities().getFeatureIntValue(1, 29);
      if (status == 1) {
        ((Query_1019) query).setTemporalTablesSupported(true);
      }
      enqueue(infoExc);
    }
    // STEP 2: Process the answers from the agent
    else if (step == 2) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();

      if (checkResult(query)) {
        PropertyMap props = request.getProperties();
        Result result = query.getResult();
        String[] tables = result.getStrings("dbTableName", null);
        // A missing table list becomes an empty array, so "catalogTableList" is always stored on
        // success.
        if (tables == null) {
          tables = new String[0];
        }
        // Type bytes are read by position, so the reply is expected to give one type per table
        // name in the same order. When no types arrive, the maps get no "catalogTableType" key.
        byte[] types = result.getBytes("dbTableType", null);
        PropertyMap[] tableList = new PropertyMap[tables.length];
        for (int i = 0; i < tables.length; i++) {
          tableList[i] = new PropertyMap();
          tableList[i].put("catalogTableName", tables[i]);
          if (types != null) {
            tableList[i].put("catalogTableType", types[i]);
          }
        }
        props.put("catalogTableList", tableList);
      }
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * Fetches the column descriptions of one table and stores them under "catalogTableColumnList".
   * Temporal column data is included when the agent reports support for it.
   */
  private boolean doGetDatabaseTableColumns() {
    boolean finished = false;

    // STEP 0: Prepare to send getDatabaseTableColumns query to agent
    if (step == 0) {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1021(dummyDataSource));
      numSteps = 2;
    }
    // STEP 1: Populate the query with the selections and send it off
    else if (step == 1) {
      PropertyMap props = request.getProperties();
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();
      query.setAgentID(hackAgentId);

      String agentHandle = props.getString("dataStoreHandle");
      Agent agent = broker.locateAgent(agentHandle);
      int status = agent.getMessageCapabilities().getFeatureIntValue(1, 29);
      if (status == 1) {
        ((Query_1021) query).setTemporalTablesSupported(true);
      }

      // Construct the request and include database selections
      String catalog = (String) props.get("catalogDatabase");
      String schema = (String) props.get("catalogUserName");
      // Only a null catalog skips the prefix. For example, catalog "SALES" with schema "ADMIN"
      // gives dbPath "SALES.ADMIN", while a null catalog gives "ADMIN".
      if (catalog != null) {
        schema = catalog + '.' + schema;
      }
      String table = (String) props.get("catalogTableName");

      query.setString("dbPath", schema);
      query.setString("dbTableName", table);
      query.setString("dbColumnName", "");

      enqueue(infoExc);
    }
    // STEP 2: Process the columns returned by the agent
    else if (step == 2) {
      MessageExchange infoExc = exchanges[0];
      AbstractQuery query = (AbstractQuery) infoExc.getQuery();
      PropertyMap props = request.getProperties();
      if (checkResult(query)) {
        Result result = query.getResult();
        // The flag is read back from the query set in the previous stage, so temporal column types
        // are parsed only when they were requested.
        boolean hasTemporalTables = ((Query_1021) query).isTemporalTablesSupported();
        PropertyMap[] columns = unloadDatabaseTableColumnsList(result, hasTemporalTables);

        // Store the list of table columns in the request properties
        props.put("catalogTableColumnList", columns);
      }
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * Turns each "dbColumn" context into a map of name, data type, key flag, length, scale and
   * nullable flag, plus "temporalType" when requested. Missing key or null flags default to 'N',
   * which reads as false. A missing length or scale becomes 0, and a reply with no column contexts
   * yields an empty array.
   */
  private PropertyMap[] unloadDatabaseTableColumnsList(Result result, boolean temporalTablesSupported) {
    PropertyMap[] columns = null;
    Context[] infoContexts = result.getContexts("dbColumn", null);
    if (infoContexts != null) {
      columns = new PropertyMap[infoContexts.length];
      for (int i = 0; i < infoContexts.length; i++) {
        columns[i] = new PropertyMap();
        columns[i].put("columnName", infoContexts[i].getString("dbColumnName", null));
        columns[i].put("dataType", infoContexts[i].getString("dbDataTypeName", null));
        byte keyValue = infoContexts[i].getByte("dbKey", (byte) 'N');
        columns[i].put("key", isEnabled(keyValue));
        columns[i].put("length", new Integer(infoContexts[i].getInt("dbLength", 0)));
        columns[i].put("scale", new Integer(infoContexts[i].getInt("dbScale", 0)));
        byte nullValue = infoContexts[i].getByte("dbNull", (byte) 'N');
        columns[i].put("nullable", isEnabled(nullValue));
        if (temporalTablesSupported) {
          byte temporalType = infoContexts[i].getByte("dbColumnTemporalType", (byte) 0);
          columns[i].put("temporalType", temporalType);
        }
      }
    } else {
      columns = new PropertyMap[0];
    }
    return columns;
  }

  /**
   * Accepts the characters 'Y', 'y' and '1' as well as the raw byte value 1. For example, 'N' (78)
   * gives false, '1' (49) gives true, and byte 1 gives true.
   */
  private boolean isEnabled(byte value) {
    boolean result = false;
    if (value == 'Y' || value == 'y' || value == '1' || value == 1) {
      result = true;
    }
    return result;
  }
  
  @Override
  public boolean performNextStep() {
    boolean finished = true;
    
    // When the base step is not ready, this returns false without running a stage, so step is not
    // advanced.
    if(super.performNextStep()) {
      assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
      
      String request = this.request.getRequestType();
      if(request == "REQUEST_GET_DATABASE_TABLE_COLUMNS") {
        finished = doGetDatabaseTableColumns();
      } else if(request == "REQUEST_GET_DATABASES") {
        finished = doGetDatabases();
      } else if (request == "REQUEST_GET_DATABASE_USERS") {
        finished = doGetDatabaseUsers();
      } else if (request == "REQUEST_GET_DATABASE_USER_TABLES") {
        finished = doGetDatabaseUserTables();
      } else {
        // With assertions disabled, an unknown request type falls through and returns true, which
        // ends the exchange.
        assert(false) : "Unknown request type " + request;
      }
    } else {
      finished = false;
    }
    return finished;
  }
}
