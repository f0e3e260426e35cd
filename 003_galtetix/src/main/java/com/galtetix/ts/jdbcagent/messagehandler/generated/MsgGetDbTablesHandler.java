package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDbTables;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The class that contains the target implementation for the get DB Tables message.
 *
 */
public final class MsgGetDbTablesHandler extends MessageHandler {

  /**
   * Returns table names.
   * @param tableNamesAndTypes the table names (and types).
   * @return ArrayList to contain the result.
   */
  private ArrayList<String> getNames(ArrayList<MsgGetDbTables.Response.Tables> tableNamesAndTypes) {
    ArrayList<String> tableNames = new ArrayList<>();
    for (MsgGetDbTables.Response.Tables tableNameAndType: tableNamesAndTypes) {
      tableNames.add(tableNameAndType.getTableName());
    }

    return tableNames;
  }

  /**
   * Gets the database tables and sends them as a result.
   *
   * @param msgGetDBTables The message to handle.
   * @param agentExec The agent executive.
   *
   * @throws AgentException See above.
   */
  public void handleMessage(MsgGetDbTables msgGetDBTables,
                            AgentExecutive agentExec) throws AgentException {
    // Login is checked before the request is read, so an unauthenticated caller gets neither the
    // schema check nor a metadata query.
    agentExec.ensureLoggedIn();

    MsgGetDbTables.Request request = msgGetDBTables.getRequest();

    MsgGetDbTables.Response response = msgGetDBTables.getResponse();

    ArrayList<MsgGetDbTables.Response.Tables> tablesTypesList = null;

    String user = request.getUser();

    // Product 10 only has the CUST schema
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
      // The constant is on the left, so a null user fails the check and throws instead of raising
      // a NullPointerException. Any other name, including a different letter case, is rejected
      // too.
      if (!"CUST".equals(user)) {
        throw new AgentException(new LocalizableString(ResourceKey.MsgGetDBTables_schemaNotFound, user));
      }
    }

    try {
      String dbName = request.getDbName();
      // A null or empty database name falls back to the agent's default connection. Any other name
      // selects that database's connection.
      if (dbName != null && !dbName.isEmpty()) {
        tablesTypesList = DbMetadataAccess.getInstance().getAllTableNamesAndTypes(user,
            agentExec.getDbConnectionForDb(dbName).getConnection());
      } else {
        tablesTypesList = DbMetadataAccess.getInstance().getAllTableNamesAndTypes(user,
            agentExec.getDbConnection().getConnection());
      }
      // The response is filled only after the query succeeds, so a failure leaves it empty.
      response.getTables().addAll(tablesTypesList);
    } catch (SQLException ex) {
      // Both checked failures are rewrapped as AgentException, the only type this method declares.
      // The reply is then never sent from here.
      throw new AgentException(ex);
    } catch (EnvironmentUserException e) {
      throw new AgentException(e);
    }

    // Status 0 marks success, against the 1 used by createErrorReply. The empty entry keeps
    // statusInfo at exactly one element, as in the error reply.
    response.setStatus(0);
    response.getStatusInfo().add("");
    agentExec.sendReply(msgGetDBTables);
  }

  @Override
  /**
   * Creates an error reply message.
   *
   * @param errMsg The error message.
   *
   * @returns The error reply message.
   */
  public EaMessage createErrorReply(String errMsg) {
    MsgGetDbTables errorMessage = new MsgGetDbTables();

    MsgGetDbTables.Response response = errorMessage.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(errMsg);
    return errorMessage;
  }

}
