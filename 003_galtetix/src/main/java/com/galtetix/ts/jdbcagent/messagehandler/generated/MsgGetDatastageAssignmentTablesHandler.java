/*
 * Returns a fixed list of five assignment tables, one for each type code 0 to 4, all owned by the
 * customer database schema from the MetadataManager. No metadata query is made. After the login
 * check, each entry gets an empty target database, the shared schema and a constant table name.
 * The entries are appended in type order before status 0 is set and the reply sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDatastageAssignmentTables;
import com.galtetix.common.eamessage.generated.MsgGetDatastageAssignmentTables.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;

import java.util.ArrayList;

/**
 * This class is used for handling messages with type MsgType.GET_DATASTAGE_ASSIGNMENT_TABLES.
 */
public final class MsgGetDatastageAssignmentTablesHandler extends MessageHandler {

    public void handleMessage(MsgGetDatastageAssignmentTables message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        Response response = message.getResponse();
        // Read once and used as the owner of every entry.
        String schema = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema();

        // Entries differ only in type and table name: 0 TS_FLATFILE, 1 TS_DIRECTCONNECT, 2
        // TS_HDFS, 3 TS_CLOUDANT, 4 TS_WEB_HDFS.
        Response.Tables flatFileTable = new Response.Tables();
        flatFileTable.setType((byte) 0);
        flatFileTable.setTgtDB("");
        flatFileTable.setTgtUser(schema);
        flatFileTable.setTgtTable("TS_FLATFILE");

        Response.Tables directConnectTable = new Response.Tables();
        directConnectTable.setType((byte) 1);
        directConnectTable.setTgtDB("");
        directConnectTable.setTgtUser(schema);
        directConnectTable.setTgtTable("TS_DIRECTCONNECT");

        Response.Tables hdsfTable = new Response.Tables();
        hdsfTable.setType((byte) 2);
        hdsfTable.setTgtDB("");
        hdsfTable.setTgtUser(schema);
        hdsfTable.setTgtTable("TS_HDFS");

        Response.Tables cloudantTable = new Response.Tables();
        cloudantTable.setType((byte) 3);
        cloudantTable.setTgtDB("");
        cloudantTable.setTgtUser(schema);
        cloudantTable.setTgtTable("TS_CLOUDANT");

        Response.Tables webhdfsTable = new Response.Tables();
        webhdfsTable.setType((byte) 4);
        webhdfsTable.setTgtDB("");
        webhdfsTable.setTgtUser(schema);
        webhdfsTable.setTgtTable("TS_WEB_HDFS");

        // Appended in ascending type order, so each entry's list index equals its type code.
        ArrayList<Response.Tables> tables = response.getTables();
        tables.add(flatFileTable);
        tables.add(directConnectTable);
        tables.add(hdsfTable);
        tables.add(cloudantTable);
        tables.add(webhdfsTable);

        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetDatastageAssignmentTables message = new MsgGetDatastageAssignmentTables();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
