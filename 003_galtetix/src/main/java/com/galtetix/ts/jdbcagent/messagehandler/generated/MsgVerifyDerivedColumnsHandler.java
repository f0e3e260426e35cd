/*
 * Checks requested derived columns against a source table of a subscription. handleMessage
 * uppercases the subscription name and calls verifySrcDerivedColumns, converting a
 * CdcDerivedExpressionException into an AgentException so callers handle one exception type.
 * verifySrcDerivedColumns resolves the subscription id and source table id, requires the table to
 * belong to the subscription, and builds an in-memory TsDrvColumns row for each requested column.
 * It then hands that list, with the table id, to DerivedExpressionUtils for the actual check. A
 * successful check ends in a status-0 reply, and createErrorReply gives the status-1 form.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgVerifyDerivedColumns;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.DerivedExpressionUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgVerifyDerivedColumnsHandler extends MessageHandler {

  public void handleMessage(MsgVerifyDerivedColumns message, final AgentExecutive agentExecutive)
      throws AgentException {

    // Only login is checked here; the source-enabled check is not performed.
    agentExecutive.ensureLoggedIn();

    MsgVerifyDerivedColumns.Request request = message.getRequest();
    try {
      // Only the subscription name is uppercased. The path and table name go through exactly as
      // the request holds them.
      verifySrcDerivedColumns(request.getTgtName().toUpperCase(), request.getPath(),
          request.getTableName(), request.getDerivedColumn(), agentExecutive.getMetadataModel());
    } catch (CdcDerivedExpressionException e) {
      // The original exception is kept as the cause so its localized detail survives.
      throw new AgentException(e);
    }
    // Reached only when every column passed verification.
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  /**
   * Verifies the specified set of derived columns against the source table
   * of the subscription.
   *
   * @param p_TgtName        Subscription name.
   * @param p_AgtSchema      Agent Schema Name
   * @param p_SrcTable       Source Table Name
   * @param p_DerivedColumns Derived column(s) to be validated.
   * @param metadataModel    Metadata model.
   * @throws AgentException           Thrown if any error is encountered.
   * @throws CdcDerivedExpressionException Thrown if the derived columns
   *                                  fail verification.
   */
  private void verifySrcDerivedColumns(
      String p_TgtName,
      String p_AgtSchema,
      String p_SrcTable,
      ArrayList<MsgVerifyDerivedColumns.Request.DerivedColumn> p_DerivedColumns,
      MetadataModel metadataModel)
      throws CdcDerivedExpressionException, AgentException {

    // Get the subscription ID for the given name.  Also verify that the
    // subscription with the given name exists.
    int subscriptionId = SourceAgentUtils.getSubscriptionId(p_TgtName, metadataModel);
    // Get SRC TABLE ID
    int tableId = SourceAgentUtils.getSourceStaticTableId(p_AgtSchema, p_SrcTable, metadataModel);
    // Make sure the table is in the given subscription.
    SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId, p_TgtName, tableId,
        p_AgtSchema, p_SrcTable, metadataModel);
    // Construct collection of DRVCOLUMNS from the requested derived columns.
    TsDrvColumns derColumnRow;
    // The rows are added in request order. An empty request list yields an empty list, which is
    // still passed on for verification.
    ArrayList<TsDrvColumns> columns = new ArrayList<TsDrvColumns>();

    // Create a mapping of column and datatype
    for (MsgVerifyDerivedColumns.Request.DerivedColumn currDerColumn : p_DerivedColumns) {
      // The datatype name and length together select the datatype. The name is first resolved on
      // its own, then refined with that length.
      String datatypeName = currDerColumn.getDataType();
      int length = currDerColumn.getLength();
      // Translate the datatype name and length to a datatype.
      TsDatatype datatype = TsDatatypeRegistry
          .getDeDatatypeWithLength(TsDatatypeRegistry.getDatatypeByName(datatypeName), datatypeName,
              length);
      // Only the datatype id and expression are set on the row, because those are all the
      // verification receives from each column.
      derColumnRow = new TsDrvColumns();
      derColumnRow.setDatatype(datatype.getId());
      derColumnRow.setExpression(currDerColumn.getExpression());
      columns.add(derColumnRow);
    }

    // The table id supplies the column context the expressions are checked against.
    DerivedExpressionUtils.verifySrcDerivedColumns(tableId, columns, metadataModel);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized error as its only status entry.
    MsgVerifyDerivedColumns message = new MsgVerifyDerivedColumns();
    MsgVerifyDerivedColumns.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

}
