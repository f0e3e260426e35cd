package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDbUsers;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The class that contains the target implementation for
 * the get DB Users message.
 *
 */
public final class MsgGetDbUsersHandler extends MessageHandler {

  /**
   * Gets the database users (really schemas) and sends
   * them back in the message reply.
   *
   * @param msgGetDBUsers The get DB users message to handle.
   * @param agentExec The agent executive in which to access the DB.
   *
   * @throws AgentException See above.
   */
  public void handleMessage(MsgGetDbUsers msgGetDBUsers,
                            AgentExecutive agentExec) throws AgentException {
    // Names are collected locally and copied into the response only after every branch succeeds,
    // so a failed query leaves the reply untouched.
    ArrayList<String> schemaNamesList = new ArrayList<>();

    agentExec.ensureLoggedIn();

    CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment()
        .getCachedDatabaseMetadata();

    int product = TransformationServerProduct.getProduct();

    // The product checks run in this order and the first match wins. Products 10 and 5 always
    // report a single fixed schema without touching the database.
    if (product == TransformationServerProduct.TSDS) {
      schemaNamesList.add("CUST");
    } else if (product == TransformationServerProduct.TSES) {
      schemaNamesList.add("STAGE");
    } else if (product == TransformationServerProduct.TSSQL92 &&
        !cachedDatabaseMetadata.supportsSchema() &&
        !cachedDatabaseMetadata.supportsCatalog() ) {
      // Without schema or catalog support there is only a single schema.
      String h2schemaUserName = TSUtils.getInstance();
      schemaNamesList.add(h2schemaUserName);
    } else {
      try {
        // Reached for every other product. It is also reached for product 16 when the metadata
        // supports schemas or catalogs.
        ArrayList<String> schemas = DbMetadataAccess.getInstance().getSchemas(null,
            agentExec.getDbConnection().getConnection());
        schemaNamesList.addAll(schemas);
      } catch (SQLException ex) {
        throw new AgentException(ex);
      }
    }

    MsgGetDbUsers.Response response = msgGetDBUsers.getResponse();
    // This is the same success layout as the other handlers: status 0 and one empty statusInfo
    // entry, against status 1 with the error text in createErrorReply.
    response.setStatus(0);
    response.getStatusInfo().add("");
    response.getItemNames().addAll(schemaNamesList);
    agentExec.sendReply(msgGetDBUsers);
  }

  /**
   * Creates an error reply.
   *
   * @param errMsg The error message to be replied.
   *
   * @returns An error reply message.
   */
  public EaMessage createErrorReply(String errMsg) {
    MsgGetDbUsers errorMessage = new MsgGetDbUsers();

    MsgGetDbUsers.Response response = errorMessage.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(errMsg);
    return errorMessage;
  }
}
