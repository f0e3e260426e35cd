/*
 * Looks up where a source table in a subscription is replicated to and returns that target's
 * schema and table name. The subscription id is resolved first, then the source table id within
 * it, then the table's assignments, then the target table's names. The first non-XML assignment is
 * the only one used.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDestinationTable;
import com.galtetix.common.eamessage.generated.MsgGetDestinationTable.Request;
import com.galtetix.common.eamessage.generated.MsgGetDestinationTable.Response;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;

/**
 * This class handles the MsgGetDestinationTable message.
 */
public final class MsgGetDestinationTableHandler extends MessageHandler {

    public MsgGetDestinationTableHandler()
    {
    }


    /**
     * The reply reuses the incoming message, and fields are set only after every lookup succeeds.
     */
    public void handleMessage(MsgGetDestinationTable msg, AgentExecutive agExec) throws AgentException
    {
        final Request req;
        TsAssignment assign = null;
        final TableNamesIdentity tableNames;
        final MetadataModel metaData;
        final MsgGetDestinationTable.Response resp;

        agExec.ensureLoggedIn();

        req = msg.getRequest();
        metaData = agExec.getMetadataModel();

        final String subname = req.getSsid();
        final String srcPath = req.getSrcPath();
        final String srcTableName = req.getSrcTable();

        // The source table id is looked up within this subscription, so the same path and table
        // under another subscription resolve separately.
        final int subid = TargetAgentUtils.getSubscriptionId(subname, metaData);
        final int srcTableid = TargetAgentUtils.getSourceTableId(subid, subname, srcPath, srcTableName, metaData);

        //get the first non-XML assignment object for table
        for (TsAssignment tsAssignment : metaData.getTsAssignmentModel().queryBySrcTableId(srcTableid)) {
            // Assignments are taken in the order the model returns them. XML assignments are
            // skipped, and the loop stops at the first other type.
            if (tsAssignment.getAssigntype() != TsAssignment.Assigntype.XML_ASSIGN) {
                assign = tsAssignment;
                break;
            }
        }
        // With only XML assignments, or none, an AgentException is thrown and no success reply is
        // sent.
        if (assign == null) {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_noPublisherInfo));
        }

        // get originating database object for table
        tableNames = TableNamesIdentityModel.getByID(assign.getTgttableid());

        // The target schema is sent as the user. Database, index library and index name are empty,
        // and the member is the fixed "<ONLY>".
        resp = msg.getResponse();
        resp.setTgtDB("");
        resp.setTgtUser(tableNames.getSchemaName());
        resp.setTgtTable(tableNames.getTableName());
        resp.setTgtMember("<ONLY>");
        resp.setIndexLibrary("");
        resp.setIndexName("");

        resp.setStatus((byte) 0);
        resp.getStatusInfo().add("");
        agExec.sendReply(msg);
    }

    /**
     * The error message is built from scratch with status 1 and the error text, and no target
     * fields are filled.
     */
    @Override
    public EaMessage createErrorReply(String errMsg)
    {
        final MsgGetDestinationTable msg = new MsgGetDestinationTable();

        final Response resp = msg.getResponse();
        resp.setStatus((byte) 1);
        resp.getStatusInfo().add(errMsg);

        return msg;
    }

}
