/*
 * Sets the source encoding and MBCS handling of the columns of a subscribed source table.
 * handleMessage resolves the subscription, static table and subscribed table, requires MBCS
 * automapping on that table, and checks that the table's column list and the subscription's column
 * list have the same size. findTsColumn pairs each subscription column with its table column by
 * column id. Each pair is then matched to the request column of the same name, validated and
 * updated. The table is flagged for describe, the changes are committed and a status-0 reply is
 * sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSourceColumnEncodings;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AgentMbcsUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

public final class MsgSetSourceColumnEncodingsHandler extends MessageHandler {
  public void handleMessage(final MsgSetSourceColumnEncodings message, final AgentExecutive agentExecutive) throws AgentException {

    final MetadataModel metDb = agentExecutive.getMetadataModel();
    final MsgSetSourceColumnEncodings.Request msgRequest = message.getRequest();
    try {
      final String subscriptionName = msgRequest.getTgtName();
      final String path = msgRequest.getPath();
      final String tableName = msgRequest.getTableName();

      final int subscriptionId = SourceAgentUtils.getSubscriptionId(msgRequest.getTgtName(), metDb);
      final int tableId = SourceAgentUtils.getSourceStaticTableId(path, tableName, metDb);

      final TsTgtTables subscribedTable = SourceAgentUtils.getSubscribedTable(subscriptionId, subscriptionName, tableId, path, tableName, metDb);
      SourceAgentUtils.ensureSubscribedTableMbcsAutomappingIsEnabled(subscriptionName, path, tableName, subscribedTable);

      final List<TsColumns> tableColumns = metDb.getTsColumnsModel().queryByTableId(tableId);
      final List<TsTgtColumns> tableTgtColumns = metDb.getTsTgtColumnsModel().queryByTableIdTargetId(tableId,subscriptionId);
      // A count mismatch means the two column lists cannot be paired one to one, so the request
      // fails before any column is updated; the message carries both counts.
      if(tableColumns.size() != tableTgtColumns.size()) {
        throw new AgentException(new LocalizableString(ResourceKey.MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsCountDoesNotMatch, String.valueOf(tableColumns.size()),  String.valueOf(tableTgtColumns.size()), TransformationServerProduct.getProductName()));
      }


      for(final TsTgtColumns tableTgtColumn : tableTgtColumns) {
        // Request columns are matched by name, not position. A subscription column with no request
        // column of that name keeps its current settings, and request columns that name no table
        // column are ignored.
        final List<MsgSetSourceColumnEncodings.Request.Columns> requestColumns = msgRequest.getColumns();

        // We should make sure we update the correct column so we have to find match based on columnid
        final TsColumns tableTsColumn = findTsColumn(tableColumns, tableTgtColumn);
        for (int index = 0; index < requestColumns.size(); index++) {
          final MsgSetSourceColumnEncodings.Request.Columns requestColumn = requestColumns.get(index);
          if(requestColumn.getColumnName().equals(tableTsColumn.getColumnname())) {
            final String requestColumnEncoding = requestColumn.getColumnEncoding();
            final String requestDataEncoding = requestColumn.getDataEncoding();
            final byte requestDataHandling = requestColumn.getType();
            // Validation happens before the setters, so a rejected encoding leaves this column
            // unchanged in memory; updates already made to earlier columns are undone by the
            // rollback in the catch blocks.
            AgentMbcsUtils.ensureValidMbcsColumnEncoding(tableTsColumn, tableTgtColumn,requestColumn.getColumnName(), requestDataHandling, requestColumnEncoding, requestDataEncoding );
            tableTgtColumn.setSrcencnme(requestDataEncoding);
            tableTgtColumn.setSrcMbcsHandling(requestDataHandling);
            metDb.getTsTgtColumnsModel().update(tableTgtColumn);
            // Stops at the first request column with this name, so a later duplicate in the
            // request has no effect.
            break;
          }
        }
      }

      // The describe flag is set even when no request column matched.
      subscribedTable.setRequiredescribe("Y");

      metDb.getTsTgtTablesModel().update(subscribedTable);
      metDb.commit();
      message.getResponse().setStatus(0);
      message.getResponse().getStatusInfo().add(""); // Add an empty status message
      agentExecutive.sendReply(message);
    } catch (final MalformedRequestAgentException malformedRequestAgentException) {
      metDb.rollback();
      throw new MalformedRequestAgentException(new LocalizableString(ResourceKey.MsgSetSourceColumnEncodingsHandler_ErrorSettingSourceColumnEncoding, new String[]{msgRequest.getTgtName(), msgRequest.getTableName(), msgRequest.getPath(), TransformationServerProduct.getProductName()},   malformedRequestAgentException.getLocalizableMessage()), malformedRequestAgentException);
    } catch (final AgentException agentException) {
      metDb.rollback();
      throw new AgentException(new LocalizableString(ResourceKey.MsgSetSourceColumnEncodingsHandler_ErrorSettingSourceColumnEncoding, new String[]{msgRequest.getTgtName(), msgRequest.getTableName(), msgRequest.getPath(), TransformationServerProduct.getProductName()},   agentException.getLocalizableMessage()), agentException);
    }
  }

  /**
   * Linear search by column id. When no table column has the id, it traces the available columns
   * and throws instead of returning null.
   */
  private TsColumns findTsColumn(final List<TsColumns> tableColumns, final TsTgtColumns tableTgtColumn) throws AgentException {
    for (final TsColumns tableColumn : tableColumns) {
      if(tableColumn.getColumnid() == tableTgtColumn.getColumnid()) {
        return tableColumn;
      }
    }

    final String columnNames = getColumnNames(tableColumns);
    Trace.traceError("Could not find TSColumn for  tableTgtColumn id" + tableTgtColumn.getColumnid() + " all columns:" + columnNames);
    throw new AgentException(new LocalizableString(ResourceKey.MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsDoNotMatch, String.valueOf(tableTgtColumn.getColumnid()), columnNames, TransformationServerProduct.getProductName()));
  }

  /**
   * Joins "id - name" pairs with a comma and newline: columns 1 ID and 2 NAME give "1 - ID,\n2 -
   * NAME". An empty list gives an empty string.
   */
  private String getColumnNames(final List<TsColumns> tableColumns) {
    final StringBuilder buffer = new StringBuilder();
    boolean isFirst = true;
    for (final TsColumns column : tableColumns) {
      if(!isFirst) {
        buffer.append(",\n");
      }
      isFirst = false;
      buffer.append(column.getColumnid()).append(" - ").append(column.getColumnname());
    }
    return buffer.toString();
  }

  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgSetSourceColumnEncodings message = new MsgSetSourceColumnEncodings();
    final MsgSetSourceColumnEncodings.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }
}
