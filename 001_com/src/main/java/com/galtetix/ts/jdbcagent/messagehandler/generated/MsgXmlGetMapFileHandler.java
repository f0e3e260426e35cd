/*
 * Returns XML map files from the metadata model to the client. An empty name lists every map file
 * by name and description without content. A specific name returns just that one map file with its
 * content. The response list is filled in place and the reply always reports success.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetMapFile;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgXmlGetMapFileHandler extends MessageHandler {


	public void handleMessage(MsgXmlGetMapFile message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		MsgXmlGetMapFile.Request request = message.getRequest();
		MsgXmlGetMapFile.Response response = message.getResponse();

		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		getMapFile(request.getMapFileName(), response.getMapFile(), metadataModel);

		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}


	private void getMapFile(String mapFileName, ArrayList<MsgXmlGetMapFile.Response.MapFile> result,
			MetadataModel metadataModel) throws AgentException {
		// A non-empty name asks for a single map file, including its content.
		if (!mapFileName.equals("")) {
			// Get particular map file
			TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, " ", mapFileName, "S");
			if (tsTable == null) {
				// An unknown name leaves the result list empty, and the reply still reports status
				// 0.
				return;
			}

			TsXmlTables tsXmlTable = metadataModel.getTsXmlTablesModel().queryByTableId(tsTable.getTableid());
			MsgXmlGetMapFile.Response.MapFile mapFile = new MsgXmlGetMapFile.Response.MapFile();
			mapFile.setMapFileName(mapFileName);
			mapFile.setDescription(tsTable.getDescription());
			String mapFileValue = tsXmlTable.getMapfile();
			// A stored null map file is sent as an empty string.
			mapFile.setMapFile(mapFileValue == null ? "" : mapFileValue);
			result.add(mapFile);

		} else {
			// Get all map files

			for (TsXmlTables tsXmlTab : metadataModel.getTsXmlTablesModel().queryAll()) {
				TsTables tsTable = metadataModel.getTsTablesModel().queryByTableId(tsXmlTab.getTableid());
				MsgXmlGetMapFile.Response.MapFile mapFile = new MsgXmlGetMapFile.Response.MapFile();
				mapFile.setMapFileName(tsTable.getTablename());
				mapFile.setDescription(tsTable.getDescription());
				mapFile.setMapFile("");
				result.add(mapFile);
			}
		}

	}

	public EaMessage createErrorReply(String localizedError) {
		final MsgXmlGetMapFile message = new MsgXmlGetMapFile();
		MsgXmlGetMapFile.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
