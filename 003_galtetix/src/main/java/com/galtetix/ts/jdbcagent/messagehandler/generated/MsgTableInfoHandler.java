/*
 * Describes the columns of one source table using the agent's metadata model rather than a
 * database query. The request's path and table name are resolved to a table id. Each column row
 * for that id becomes one Fields entry with name, id, datatype name, length, scale, key and
 * nullable flags, plus a temporal type when supported. The response is then sent with status 0.
 * Errors from the lookup propagate without a reply, and createErrorReply supplies status 1 with
 * the text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgTableInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgTableInfoHandler
    extends MessageHandler
{

    public void handleMessage(MsgTableInfo message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgTableInfo.Request request = message.getRequest();
        MsgTableInfo.Response response = message.getResponse();

        // Get response fields.
        ArrayList<MsgTableInfo.Response.Fields> fieldsInfo = response.getFields();

        // Get column definitions for given table from the column metadata.
        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        int tableId = SourceAgentUtils.getSourceStaticTableId(request.getPath(), request.getTableName(), metadataModel);

        // Entries are appended in the order queryByTableId returns them; no matching columns still
        // yields a success reply with an empty field list.
        for (TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(tableId))
        {
            MsgTableInfo.Response.Fields result = new MsgTableInfo.Response.Fields();
            result.setFieldName(col.getColumnname());
            result.setColumnID(col.getColumnid());
            Integer datatypeId = col.getDatatype();

            // The metadata's numeric datatype id is mapped through the registry to its name
            // string, which is what the reply carries.
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(datatypeId);
            assert datatype != null;
            result.setFieldType(datatype.getName());

            result.setLength(col.getLength());
            result.setPrecision(col.getLength());
            result.setScale(col.getScale());

            // Any non-zero unique key sequence marks the column as a key; the sequence position
            // itself is not sent.
            if (col.getUniquekeyseq()!=0)
            {
                result.setIsKey((byte)1);
            }
            else
            {
                result.setIsKey((byte)0);
            }

            // Only "Y", in either case, counts as nullable; every other value gives 0.
            if (col.getNullable().equalsIgnoreCase("Y"))
            {
                result.setNullable((byte)1);
            }
            else
            {
                result.setNullable((byte)0);
            }

            // Temporal type is set only when the product supports temporal tables; otherwise the
            // field is left as the message holds it.
            if (TransformationServerProduct.supportsTemporalTable())
            {
                int flags = col.getFlags();
                int temporalFlag = 0;

                // Each flag is tested as a single bit at its shift position, and the checks run in
                // order, so a column with both ROW_BEGIN and ROW_END bits reports 1. With
                // ROW_BEGIN at shift s, flags = 1 << s gives 1; no matching bit gives 0.
                if (((flags >> Db2ColumnFlags.ROW_BEGIN.getShiftValue()) & 1) != 0)
                {
                    temporalFlag = 1;
                }
                else if (((flags >> Db2ColumnFlags.ROW_END.getShiftValue()) & 1) != 0)
                {
                    temporalFlag = 2;
                }
                else if (((flags >> Db2ColumnFlags.TRANSACTIONID_COLUMN.getShiftValue()) & 1) != 0)
                {
                    temporalFlag = 3;
                }
                result.setTemporalType((byte) temporalFlag);
            }

            fieldsInfo.add(result);
        }

        response.setStatus((byte)0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgTableInfo message = new MsgTableInfo();

        MsgTableInfo.Response response = message.getResponse();
        response.setStatus((byte)1);
        response.getStatusInfo().add(localizedError);

        return message;

    }


}
