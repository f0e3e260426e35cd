/*
 * Deletes named XML map files from the metadata model. For each name, it finds the TsTables row
 * and refuses the request if a source table is assigned to that map. Otherwise it removes the XML
 * table, table and name-identity rows for that id. The transaction is committed only after every
 * name has been processed.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteMapFile;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgXmlDeleteMapFileHandler extends MessageHandler {

	public void handleMessage(MsgXmlDeleteMapFile message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		MsgXmlDeleteMapFile.Request request = message.getRequest();

		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		delMapFile(request.getMapFileName(), metadataModel);
		metadataModel.commit();

		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void delMapFile(ArrayList<String> mapFileNames, MetadataModel metadataModel) throws AgentException {
		for (String mapFileName : mapFileNames) {
			// Map files are looked up with fixed schema " " and type "S"; names that match no
			// table are skipped silently.
			TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, " ", mapFileName, "S");
			if (tsTable != null) {
				int tableId = tsTable.getTableid();
				// An assigned map file aborts the request with an exception, so the commit in
				// handleMessage is never reached, including for deletions made earlier in the
				// loop.
				if (metadataModel.getTsAssignmentModel().queryByTgtTableId(tableId).size() != 0) {
					throw new AgentException(
							new LocalizableString(ResourceKey.DMXmlMDAccessLayer_mapFileAssignedToSourceTable));
				}
				metadataModel.getTsXmlTablesModel().deleteByTableId(tableId);
				metadataModel.getTsTablesModel().deleteByTableId(tableId);
				metadataModel.getTableNamesIdentityModel().deleteByID(tableId);
			}
		}
	}

	public EaMessage createErrorReply(String localizedError) {
		final MsgXmlDeleteMapFile message = new MsgXmlDeleteMapFile();
		MsgXmlDeleteMapFile.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
