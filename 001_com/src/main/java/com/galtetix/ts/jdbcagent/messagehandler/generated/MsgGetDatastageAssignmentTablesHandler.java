/*
 * Replies with a fixed list of four target tables, TS_FLATFILE, TS_HDFS, TS_CLOUDANT and
 * TS_WEB_HDFS, with type codes 0, 2, 3 and 4. All four share the schema of the customer database
 * from the metadata manager and an empty database name. Nothing in the request is read; each entry
 * is built by hand and added in a set order before the success status is set and the reply is
 * sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDatastageAssignmentTables;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;

import java.util.ArrayList;

/**
 * Message handler for:  MsgGetDatastageAssignmentTables
 */
public final class MsgGetDatastageAssignmentTablesHandler extends MessageHandler
{
  /**
   * Handles messages of type:  <code>MsgGetDatastageAssignmentTables</code>.
   *
   * @param  eaMessage  The incoming message.
   * @param  executive  This EA's executive.
   * @exception AgentException  Thrown if an unexpected error happens
   *                 while processing, resource is unavailable,
   *                 et cetera.
   */
  public void handleMessage(MsgGetDatastageAssignmentTables eaMessage, AgentExecutive executive) throws AgentException
  {
      //
      // Make sure we are logged in
      //
      executive.ensureLoggedIn();

      //
      // Get the response
      //
      MsgGetDatastageAssignmentTables.Response response = eaMessage.getResponse();
      // The schema is read once here and reused as the target user for all four entries.
      String tgtUser = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema();

      // Type 0 with an empty database name; the other entries follow the same pattern.
      MsgGetDatastageAssignmentTables.Response.Tables flatFileTable = new MsgGetDatastageAssignmentTables.Response.Tables();
      flatFileTable.setType((byte) 0);
      flatFileTable.setTgtDB("");
      flatFileTable.setTgtUser(tgtUser);
      flatFileTable.setTgtTable("TS_FLATFILE");
      
      MsgGetDatastageAssignmentTables.Response.Tables hdsfTable = new MsgGetDatastageAssignmentTables.Response.Tables();
      hdsfTable.setType((byte) 2);
      hdsfTable.setTgtDB("");
      hdsfTable.setTgtUser(tgtUser);
      hdsfTable.setTgtTable("TS_HDFS");
      
      MsgGetDatastageAssignmentTables.Response.Tables cloudantTable = new MsgGetDatastageAssignmentTables.Response.Tables();
      cloudantTable.setType((byte) 3);
      cloudantTable.setTgtDB("");
      cloudantTable.setTgtUser(tgtUser);
      cloudantTable.setTgtTable("TS_CLOUDANT");
      
      MsgGetDatastageAssignmentTables.Response.Tables webhdfsTable = new MsgGetDatastageAssignmentTables.Response.Tables();
      webhdfsTable.setType((byte) 4);
      webhdfsTable.setTgtDB("");
      webhdfsTable.setTgtUser(tgtUser);
      webhdfsTable.setTgtTable("TS_WEB_HDFS");
      
      // The order in which entries are added is the order they appear in the response.
      ArrayList<MsgGetDatastageAssignmentTables.Response.Tables> tables = response.getTables();
      tables.add(flatFileTable);
      tables.add(hdsfTable);
      tables.add(cloudantTable);
      tables.add(webhdfsTable);

      //
      // Set response values
      //
      response.setStatus(0);
      // Success is reported as status 0 with one empty status-info entry.
      response.getStatusInfo().add("");

    //
    // Send the response object back
    //
    executive.sendReply(eaMessage);
  }

  /**
   * Builds a new message whose response holds only status 1 and the error text.
   */
  public EaMessage createErrorReply(String errorMsg)
  {
      MsgGetDatastageAssignmentTables msg = new MsgGetDatastageAssignmentTables();
      MsgGetDatastageAssignmentTables.Response response = msg.getResponse();
      response.setStatus(1);
      response.getStatusInfo().add(errorMsg);
      return msg;
  }
}
