/*
 * Suggests the key columns for a table given by path and name in the default database. The table
 * structure is read through TableMetadataFactory. When the table has key information and a
 * preferred index, the reply lists that index's columns first, marked with their ordinal
 * positions, then the non-key columns marked 0. Otherwise every scraped column is listed with its
 * ordinal position. Metadata errors are rethrown as AgentException with a localized text, and a
 * normal run ends with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSuggestedScKeyColumnsV520;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public final class MsgGetSuggestedScKeyColumnsV520Handler extends MessageHandler {


  public void handleMessage(MsgGetSuggestedScKeyColumnsV520 message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    final MsgGetSuggestedScKeyColumnsV520.Request request = message.getRequest();
    final MsgGetSuggestedScKeyColumnsV520.Response response = message.getResponse();
    String path = request.getPath();
    String table = request.getTable();
    ArrayList<MsgGetSuggestedScKeyColumnsV520.Response.Column> columns = response.getColumn();

    try {
      TableMetadata<? extends ColumnMetadata> tableMetadata = TableMetadataFactory.getInstance().queryTableStructure(DbTableName.getDbTableName(DefaultDb.DEFAULTDB, path, table), TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
      // The preferred index is chosen from all of the table's indexes; it may be null, which the
      // check below treats the same as missing key information.
      IndexMetadata prefferedIndex = tableMetadata.getPreferredIndex(tableMetadata.getIndexes());
      if (tableMetadata.hasKeyInformation() && prefferedIndex != null) {
          for (IndexColumnMetadata idxColumn : prefferedIndex.getColumns()) {
            MsgGetSuggestedScKeyColumnsV520.Response.Column resultColumn = new MsgGetSuggestedScKeyColumnsV520.Response.Column();
            // The marker is the column's ordinal position, not a flag: for columns A(1), B(2),
            // C(3) with a preferred index on C, C goes out with 3.
            resultColumn.setIsSCKeyColumn(idxColumn.getColumn().getOrdinalPosition());
            resultColumn.setName(idxColumn.getColumn().getColumnName());
            columns.add(resultColumn);
          }
          // Only columns whose isKey() is false are added here, so in the example above A and B
          // follow with 0 if neither is a key column, and C is not repeated.
          for (ColumnMetadata column : tableMetadata.getScrapedColumns()) {
            if (!column.isKey()) {
              MsgGetSuggestedScKeyColumnsV520.Response.Column resultColumn = new MsgGetSuggestedScKeyColumnsV520.Response.Column();
              resultColumn.setIsSCKeyColumn(0);
              resultColumn.setName(column.getColumnName());
              columns.add(resultColumn);
            }
          }
      } else {
        // Without usable key data every column is reported with its ordinal position, so A, B and
        // C go out as 1, 2 and 3.
        for (ColumnMetadata column : tableMetadata.getScrapedColumns()) {
          MsgGetSuggestedScKeyColumnsV520.Response.Column resultColumn = new MsgGetSuggestedScKeyColumnsV520.Response.Column();
          resultColumn.setIsSCKeyColumn(column.getOrdinalPosition());
          resultColumn.setName(column.getColumnName());
          columns.add(resultColumn);
        }
      }
    } catch (CdcException e) {
      // The exception's localized message is wrapped under the unexpected-exception resource key,
      // and the original is kept as the cause.
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_unexpected_java_exception, TSUtils.getLocalizableExceptionMessage(e)), e);
    }

    response.setStatus( 0 );
    response.getStatusInfo().add("");
    // send it back
    agentExecutive.sendReply(message);
  }

  /**
   * Error form: status 1 with the localized text.
   */
  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSuggestedScKeyColumnsV520 message = new MsgGetSuggestedScKeyColumnsV520();
    final MsgGetSuggestedScKeyColumnsV520.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }

}
