package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetColumnMbcsTranslation;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AgentMbcsUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler for the received MsgGetColumnMbcsTranslation message.
 */
public final class MsgGetColumnMbcsTranslationHandler extends MessageHandler {

	/**
	 * Handles the message.  Retrieves all MBCS translation for all the columns in the given table.
	 * @param msg the message to be handled
	 * @param agentExecutive the agentExecutive managing message handling
	 * @exception  com.galtetix.ts.jdbcagent.message.AgentException AgentException
	 */
	public void handleMessage(MsgGetColumnMbcsTranslation msg,
			AgentExecutive agentExecutive) 	throws AgentException{
		
		// Ensure request is from logged on client.
		agentExecutive.ensureLoggedIn();

		// Get client request and create response.
		MsgGetColumnMbcsTranslation.Request rqt = msg.getRequest();
		MsgGetColumnMbcsTranslation.Response rsp = msg.getResponse();
		ArrayList<MsgGetColumnMbcsTranslation.Response.Columns> fieldsInfo = rsp.getColumns();
		
		// Only the subscription name is uppercased. The path and table name are matched as given.
		retrieveColumnMbcsTranslations(
			rqt.getTgtName().toUpperCase(),
			rqt.getPath(),
			rqt.getTableName(),
			fieldsInfo,
			agentExecutive.getMetadataModel());
			
		//Setup response
		rsp.setStatus((byte)0);
		rsp.getStatusInfo().add("");
		agentExecutive.sendReply(msg);
	}

	/**
	 * Adds all the column information data to the given columnsInfo Arraylist.
	 * Includes the column name and the source and target encoding settings of each table column.
	 * @param subscription name of the subscription
	 * @param schema schema containing the table
	 * @param table name of the table
	 * @param columnsInfo the columnsInfo ArrayList
	 * @param model metadata model to use
	 * @exception  com.galtetix.ts.jdbcagent.message.AgentException AgentException
	 */
	private void retrieveColumnMbcsTranslations(
		String subscription,
		String schema,
		String table,
		ArrayList<MsgGetColumnMbcsTranslation.Response.Columns> columnsInfo,
		MetadataModel model) 
		throws AgentException{

		// Gather subscription information.
		int subscriptionId = SourceAgentUtils.getSubscriptionId(subscription,model);
		// These checks must pass before any column data is read. The table must belong to the
		// subscription and MBCS automapping must be disabled, or an AgentException is thrown.
		int tableId = SourceAgentUtils.getSourceStaticTableId(schema,table,model);
		SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId, subscription, tableId, schema, table, model);
		AgentMbcsUtils.ensureMbcsAutomappingIsDisabled(subscriptionId,subscription,tableId,schema,table,model);

		// Get column data.
		HashMap<Integer, String> columnNameMap = new HashMap<Integer, String>();
		// This maps column id to name for the source table, so each translation row can be
		// labelled.
		for (TsColumns col : model.getTsColumnsModel().queryByTableId(tableId)) {
			columnNameMap.put(col.getColumnid(), col.getColumnname());
		}
		
		// Gather MBCS information.
		for (TsTgtColumns currentColumn : model.getTsTgtColumnsModel().queryByTableIdTargetId(tableId, subscriptionId)) {
			MsgGetColumnMbcsTranslation.Response.Columns col = new MsgGetColumnMbcsTranslation.Response.Columns();
			// A translation row whose column id is not in the table gives a null column name.
			col.setColumnName(columnNameMap.get(currentColumn.getColumnid()));
			// The byte casts keep only the low 8 bits, so stored values outside -128 to 127 would
			// wrap.
			col.setSrcEncodingMethod((byte)currentColumn.getSrcencmtd());
			col.setSrcEncodingCcsid(currentColumn.getSrcccsid());
			col.setSrcEncodingName(currentColumn.getSrcencnme());
			col.setSrcLengthType((byte)currentColumn.getSrcenctyp());
			col.setTgtEncodingMethod((byte)currentColumn.getTgtencmtd());
			col.setTgtEncodingCcsid(currentColumn.getTgtccsid());
			col.setTgtEncodingName(currentColumn.getTgtencnme());
			col.setTgtLengthType((byte)currentColumn.getTgtenctyp());
			columnsInfo.add(col);
		}
	}

	/**
	 * Creates and populates a message to be returned to the requester in the case of an error.
	 * @param localizedError the localized error message
	 * @return generated EaMessage
	 */
	public EaMessage createErrorReply(String localizedError) {
		MsgGetColumnMbcsTranslation msg = new MsgGetColumnMbcsTranslation();
		MsgGetColumnMbcsTranslation.Response rsp = msg.getResponse();
		// Status 1 marks failure, and the localized error is the only status info.
		rsp.setStatus((byte)1);
		rsp.getStatusInfo().add(localizedError);
		return msg;
	}
}
