package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAssignedTableIndex;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
  * Handler for the received MsgGetAssignedTableIndex message.
  */
public final class MsgGetAssignedTableIndexHandler extends MessageHandler {

	/**
	 * Handles the message.  Retrieves the index information for the given table relationship.
	 * @param msg the message to be handled
	 * @param agentExecutive the agentExecutive managing message handling
	 * @exception  com.galtetix.ts.jdbcagent.message.AgentException AgentException
	 */
	public void handleMessage(MsgGetAssignedTableIndex msg, AgentExecutive agentExecutive) throws AgentException {

		// Ensure message is from logged on client.
		agentExecutive.ensureLoggedIn();

		// Get client request.
		MsgGetAssignedTableIndex.Request rqt = msg.getRequest();

		// Make response fields.
		MsgGetAssignedTableIndex.Response rsp = msg.getResponse();

		MetadataModel model = agentExecutive.getMetadataModel();

		// Get information
		String subscriptionName = rqt.getSsid();
		String srcPath = rqt.getSrcPath();
		String srcTableName = rqt.getSrcTable();
		String tgtSchemaName = rqt.getTgtUser();
		String tgtTableName = rqt.getTgtTable();

		retrieveAssignedTableIndex(
			subscriptionName,
			srcPath,
			srcTableName,
			tgtSchemaName,
			tgtTableName,
			rsp,
			model);

		// Setup response
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		agentExecutive.sendReply(msg);	
	}

	/**
	 * Retrieves the search index value(s) for the given table.  If the search index is autodetected,
     * the index mode is reported as index name with an empty index library and index name.
	 * @param subscriptionName name of the subscription
	 * @param srcPath is the source schema in which the table resides
	 * @param srcTableName is the name of the source table
	 * @param tgtSchemaName is the target schema in which the table is assigned
	 * @param tgtTableName is the name of the target table to which the source table is assigned
	 * @param rsp the response message
	 * @param model metadata model to use
	 * @exception AgentException com.galtetix.ts.jdbcagent.message.AgentException
	 */
	private void retrieveAssignedTableIndex(
		String subscriptionName,
		String srcPath,
		String srcTableName,
		String tgtSchemaName,
		String tgtTableName,
		MsgGetAssignedTableIndex.Response rsp,
		MetadataModel model) throws AgentException {

		// Gather the response data.
		int subscriptionId = TargetAgentUtils.getSubscriptionId(
			subscriptionName,
			model);
		// The subscription id must be resolved first, because the source table lookup is scoped by
		// it.
		int sourceTableId = TargetAgentUtils.getSourceTableId(
			subscriptionId,
			subscriptionName,
			srcPath,
			srcTableName,
			model);
		int targetTableId = TargetAgentUtils.getTargetTableId(
			subscriptionName,
			tgtSchemaName,
			tgtTableName,
			model);
		// Both the resolved ids and the names are passed. The lookup is expected to return an
		// assignment, since its result is dereferenced without a null check.
		TsAssignment tableAssignment = TargetAgentUtils.getTableAssignment(
			subscriptionName,
			sourceTableId,
			srcPath,
			srcTableName,
			targetTableId,
			tgtSchemaName,
			tgtTableName,
			model);
		TsAssignment.Idxmode indexMode = tableAssignment.getIdxmode();
		String indexLib = tableAssignment.getIdxlib();
		String indexName = tableAssignment.getIdxname();
		// AUTODETECT is reported as INDEX_NAME with an empty library and name, and no index
		// columns are listed.
		if(indexMode == TsAssignment.Idxmode.AUTODETECT) {
			indexMode = TsAssignment.Idxmode.INDEX_NAME ;
			indexLib = "";
			indexName = "";
		}else{
			// Every other mode, INDEX_NAME included, also fills the response's index column list.
			ArrayList<String> indexColumnNames = rsp.getIndexColumns();
			retrieveIndexColumnNames(
				sourceTableId,
				targetTableId,
				indexColumnNames,
				model);
		}
		// Wire codes are 1 for index name, 2 for searchable columns and 3 for specified columns.
		// AUTODETECT never reaches here because it was remapped above. Any other mode throws.
		switch(indexMode) {
			case INDEX_NAME :
				rsp.setIndexMode((byte)1);
				break;
			case SEARCHABLE_COLUMNS :
				rsp.setIndexMode((byte)2);
				break;
			case SPECIFIED_COLUMNS :
				rsp.setIndexMode((byte)3);
				break;
			default :
				throw new NecessityException(indexMode.toString());
		}
		rsp.setIndexLibrary(indexLib);
		rsp.setIndexName(indexName);
	}

	/**
	 * Adds column names to the given array list.
	 * @param sourceTableId the source table id
	 * @param targetTableId the target table id
	 * @param indexColumnNames list of index column names
	 * @param model metadata model to use
	 */
	private void retrieveIndexColumnNames( int sourceTableId, int targetTableId, ArrayList<String> indexColumnNames, MetadataModel model ) {

		// Get target table column name data.
		HashMap<Integer, String> tableColumnNames = new HashMap<Integer, String>();
		// This builds a column id to name map for the target table only.
		for (TsColumns col : model.getTsColumnsModel().queryByTableId(targetTableId)) {
			tableColumnNames.put(col.getColumnid(), col.getColumnname());
		}

		// Get column assignment names.
		for (TsColAssign col : model.getTsColAssignModel().queryBySrcTableIdTgtTableId(sourceTableId, targetTableId))
		{
			// Any key role other than NOT_PART_OF_THE_KEY counts. Names are added in query order.
			// An id missing from the map adds null.
			if ( col.getSckey() != TsColAssign.Sckey.NOT_PART_OF_THE_KEY )
			{
				indexColumnNames.add( tableColumnNames.get(col.getColumnid()) );
			}
		}
	}

	/**
	 * Creates and populates a message to be returned to the requester in the case of an error.
	 * @param localizedError the localized error message
	 * @return generated EaMessage
	 */
	public EaMessage createErrorReply(String localizedError) {
		MsgGetAssignedTableIndex msg = new MsgGetAssignedTableIndex();
		MsgGetAssignedTableIndex.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(localizedError);
		return msg;
	}
}
