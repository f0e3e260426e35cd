/*
 * Checks a refresh filter clause by having the target database compile it inside a count query
 * over the named table. handleMessage passes the request fields and the subscription's target
 * connection to verifyPartitionRefreshSql. A null clause passes without touching the database. The
 * statement is prepared and described but never executed, so no rows are counted. A SQLException
 * becomes an AgentException whose message carries the WHERE text and the driver's message.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgVerifyPartitionRefreshSql;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class MsgVerifyPartitionRefreshSqlHandler extends MessageHandler {

  public void handleMessage(MsgVerifyPartitionRefreshSql message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    MsgVerifyPartitionRefreshSql.Request req = message.getRequest();

    MetadataModel metadataModel = agentExecutive.getMetadataModel();
    // The connection is looked up by the same subscription name used to find the database
    // parameters for escaping.
    verifyPartitionRefreshSql(req.getTgtName(), req.getPath(),
        req.getTableName(), req.getSqlClause(), req.getAgtType(), metadataModel,
        agentExecutive.getTgtDbConnectionForSubscription(req.getTgtName()).getConnection());
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized error as its only status entry.
    MsgVerifyPartitionRefreshSql message = new MsgVerifyPartitionRefreshSql();
    MsgVerifyPartitionRefreshSql.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

  /**
   * Verify the table refresh filter sql statement.
   * @param subscriptionName  The subscription name
   * @param p_AgtSchema agent schema name
   * @param p_AgtTable  agent table name
   * @param p_sqlClause sql statement to be verified
   * @param p_AgtType  agent type
   * @param metadataModel tsrep metadata model
   * @param dbConnection database connection
   * @throws com.galtetix.ts.jdbcagent.message.AgentException exception thrown
   */
  public void verifyPartitionRefreshSql(String subscriptionName, String p_AgtSchema,
      String p_AgtTable, String p_sqlClause, byte p_AgtType, MetadataModel metadataModel,
      Connection dbConnection)
      throws AgentException {
    //Verify the table refresh filter sql statement by preparing a count query that uses it
    if (p_sqlClause != null) {
      // The clause is appended verbatim after " WHERE ", so an empty string produces a bare WHERE.
      String whereClauseStr = " WHERE " + p_sqlClause;
      // The database name lets DbUtils quote the schema and table names in that database's style.
      String dbName = MetadataManager.getMetadataManager().getTargetCustomerDatabaseParamsForSub(
          subscriptionName).getName();
      // Example: schema S and table T give SELECT COUNT(*) FROM <escaped S>.<escaped T> WHERE
      // <clause>.
      String select =
          "SELECT COUNT(*) FROM " + DbUtils.escapeSchema(p_AgtSchema, dbName) + "." + DbUtils
              .escape(p_AgtTable, dbName) + whereClauseStr;

      CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
      // When the environment's cached metadata supports neither schemas nor catalogs, the schema
      // prefix is dropped and only the escaped table name is used.
      if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog()) {
        select =
            "SELECT COUNT(*) FROM " + DbUtils.escape(p_AgtTable, dbName) + whereClauseStr;
      }

      PreparedStatement preStmt = null;
      try {
        // getMetaData asks the driver to describe the statement, so errors that the prepare alone
        // may defer surface inside this try.
        preStmt = dbConnection.prepareStatement(select);
        preStmt.getMetaData();
        // The commit runs on this connection even though nothing was executed.
        dbConnection.commit();
      } catch (SQLException s) {
        // Only the TSUDB product, with error code -206 and SQLState 42703, gets this specific
        // message. Every other SQLException falls through to the general message below.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB &&
            -206 == s.getErrorCode() && "42703".equals(s.getSQLState())) {
          // an undefined column in the clause is reported with its own message
          throw new AgentException(
              new LocalizableString(ResourceKey.agentmsgresources_id_expression_error_cause42703,
                  new Object[]{whereClauseStr, s.getMessage()}), s);
        }
        throw new AgentException(
            new LocalizableString(ResourceKey.agentmsgresources_id_expression_error_with_msg,
                new Object[]{whereClauseStr, s.getMessage()}), s);
      } finally {
        // Runs on every path, including when prepareStatement threw and preStmt is still null.
        DbUtils.closeStatement(preStmt);
      }
    }
  }

}
