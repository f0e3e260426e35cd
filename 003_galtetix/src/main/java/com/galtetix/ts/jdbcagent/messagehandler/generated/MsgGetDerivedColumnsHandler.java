/*
 * Returns the derived-column definitions of one source table in a subscription, either all of them
 * or a single one chosen by column ID. handleMessage checks login, upper-cases the subscription
 * name and reads the other request fields. It then passes the response's DerivedColumn list to
 * extractDerivedColumnsInfo, which resolves ids, queries the metadata and appends one entry per
 * column. The success status is set, and the reply sent, only if extraction completes.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDerivedColumns;
import com.galtetix.common.eamessage.generated.MsgGetDerivedColumns.Response;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgGetDerivedColumnsHandler extends MessageHandler {

    public MsgGetDerivedColumnsHandler()
    {
    }

    /**
     * The MetadataModel is read after the login check, and all lookups go through it.
     */
    public void handleMessage(MsgGetDerivedColumns msg, AgentExecutive agExec) throws AgentException
    {
        final MetadataModel metaData;

        agExec.ensureLoggedIn();
        metaData = agExec.getMetadataModel();

        MsgGetDerivedColumns.Request req = msg.getRequest();
        MsgGetDerivedColumns.Response resp = msg.getResponse();

        String tgtName = req.getTgtName().toUpperCase();        // subscription names are looked up in uppercase
        String path = req.getPath();
        String tableName = req.getTableName();
        int columnID = req.getColumnID();

        // The response's own list is handed over, so extraction appends to the reply directly.
        extractDerivedColumnsInfo(tgtName, path, tableName, columnID, resp.getDerivedColumn(), metaData);

        resp.setStatus((byte) 0);
        resp.getStatusInfo().add("");
        agExec.sendReply(msg);
    }


/**
* Extract all derived columns details from the corresponding TsDrvColumnsModel and store the details to DerivedColumn ArrayList
*/
    private void extractDerivedColumnsInfo(String subName, String path, String tableName, int columnID,
                                           ArrayList<Response.DerivedColumn> result, MetadataModel metaData)
                                   throws AgentException {
        // The subscription and table ids are resolved, and the table's membership in the
        // subscription is checked, before any derived-column query.
        final int subId = SourceAgentUtils.getSubscriptionId(subName, metaData);
        final int tableId = SourceAgentUtils.getSourceStaticTableId(path, tableName, metaData);
        SourceAgentUtils.ensureSourceStaticTableInSubscription(subId, subName, tableId, path, tableName, metaData);

        ArrayList<TsDrvColumns> drvColumns = null;

        // if columnID is zero, load all drv column of the table
        if (columnID == 0) {
            drvColumns = metaData.getTsDrvColumnsModel().queryByTargetIdTableId(subId, tableId);
        } else {
            // A non-zero ID is a single key lookup, and a miss throws AgentException naming the
            // subscription, path, table and ID. A hit is wrapped in a one-element list so the loop
            // below handles both cases the same way.
            TsDrvColumns drvColumn = metaData.getTsDrvColumnsModel().queryByKey(subId, tableId, columnID);
            if (drvColumn == null) {
                throw new AgentException(ResourceKey.GetDerivedColumn_ColumnNotFound, subName, path, tableName, String.valueOf(columnID));
            }
            drvColumns = new ArrayList<TsDrvColumns>(1);
            drvColumns.add(drvColumn);
        }

        for (TsDrvColumns drvColumn : drvColumns) {
            final Response.DerivedColumn data = new Response.DerivedColumn();
            data.setDrvID(drvColumn.getColumnid());
            data.setOrderNo(drvColumn.getOrdernumber());
            data.setColumnName(drvColumn.getColumnname());
            data.setDescription(drvColumn.getDescription());

            // The stored type id and length feed the datatype rebuild below.
            int type = drvColumn.getDatatype();
            int length = drvColumn.getLength();

            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(type);
            String typeName = datatype.getName();

            // Get the datatype ourselves, overriding it with the length we got from the drv column
            try {
                // The registry type is rebuilt with the column's own length.
                // CdcDerivedExpressionException becomes a NecessityException carrying the type id.
                datatype = TsDatatypeRegistry.getDeDatatypeWithLength(TsDatatypeRegistry.getDatatypeById(type),
                                                                      typeName, length);
            } catch (CdcDerivedExpressionException cdee) {
                throw new NecessityException(type);
            }

            // The name reported is the one from the length-adjusted datatype.
            data.setDataType(datatype.getName());
            data.setLength(length);
            data.setPrecision(drvColumn.getLength());
            data.setDecimalPos(drvColumn.getScale());
            // An evaluation sequence of 0 maps to "*AFT", and any other value maps to "*BTH".
            String eval = drvColumn.getEvalsequence() == 0 ? "*AFT" : "*BTH";
            data.setEvaluationFreq(eval);
            // Only the exact string "Y" gives nullable 1, so "y" or "N" both give 0.
            byte nullable = drvColumn.getNullable().equals("Y") ? (byte) 1 : (byte) 0;
            data.setNullable(nullable);
            // The date/time format and separator are fixed for every column.
            data.setDateTimeFormat("*ISO");
            data.setDtSeparator((byte) '.');
            data.setExpression(drvColumn.getExpression());
            result.add(data);
        }

    }

    /**
     * The fresh error message carries status 1 and the error text with no derived columns.
     */
    @Override
    public EaMessage createErrorReply(String errMsg)
    {
        final MsgGetDerivedColumns msg = new MsgGetDerivedColumns();

        MsgGetDerivedColumns.Response resp = msg.getResponse();
        resp.setStatus((byte) 1);
        resp.getStatusInfo().add(errMsg);

        return msg;
    }
}
