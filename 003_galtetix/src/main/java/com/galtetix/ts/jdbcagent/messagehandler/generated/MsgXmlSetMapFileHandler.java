package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlSetMapFile;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SetMapFile message handler
 * @generated
 */

public final class MsgXmlSetMapFileHandler extends MessageHandler {

	public void handleMessage(MsgXmlSetMapFile message, AgentExecutive agentExecutive) throws AgentException {

		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();

		MsgXmlSetMapFile.Request request = message.getRequest();
		MsgXmlSetMapFile.Response response = message.getResponse();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();

		// 检查转换文件正确性
		ArrayList<MsgXmlSetMapFile.Request.MapFile> mapFile = request.getMapFile();
		List<LocalizableString> validateResult = validateMapFiles(mapFile);
		if(validateResult != null && validateResult.size() != 0) {
			LocalizableString err = TSUtils.chainLocalizableString(validateResult);
			throw new AgentException(err);
		}
		
		setMapFile(mapFile, metadataModel);
		metadataModel.commit();
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public void setMapFile(ArrayList<MsgXmlSetMapFile.Request.MapFile> mapFileList, MetadataModel metadataModel) throws AgentException {
		for (MsgXmlSetMapFile.Request.MapFile currMsg : mapFileList) {
			String mapFileName = currMsg.getMapFileName();
			String description = currMsg.getDescription();
			String mapFile = currMsg.getContent();
			
			//根据表名从TS_TABLES获取该行记录，判断传入的转换文件是否是新文件
			TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, " ", mapFileName, "S");
			if (tsTable != null) {
				//根据表名能从TS_TABLES中查到记录，则更新描述
				int tgtTableId = tsTable.getTableid();
				tsTable.setDescription(description);
				metadataModel.getTsTablesModel().update(tsTable);
				TsXmlTables tsXmlTable = new TsXmlTables();
				tsXmlTable.setTableid(tgtTableId);
				tsXmlTable.setMapfile(mapFile);
				metadataModel.getTsXmlTablesModel().update(tsXmlTable);
			} else {
				//查不到记录，则将该文件插入表
				TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(" ", mapFileName, "S");
				int tableId = tableIdentity.getTableId();
				tsTable = new TsTables();
				tsTable.setTableid(tableId);
				tsTable.setTablename(mapFileName);
				tsTable.setSchemaname(" ");
				tsTable.setDescription(description);
				tsTable.setTablealias(mapFileName.length() < 10 ? mapFileName: mapFileName.substring(0, 10));
				tsTable.setTabletype("S");
				tsTable.setDbid(0);
				tsTable.setChecksum(" ");
				tsTable.setCodingscheme(" ");
				tsTable.setTemporaltablename("UNKNOWN");
				tsTable.setTemporaltableschema("UNKNOWN");
				tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
				tsTable.setOrganization(TsTables.Organization.ROW);
				tsTable.setProperty(TsTables.Property.newProperty());
				metadataModel.getTsTablesModel().insert(tsTable);
				TsXmlTables tsXmlTable = new TsXmlTables();
				tsXmlTable.setTableid(tableId);
				tsXmlTable.setMapfile(mapFile);
				metadataModel.getTsXmlTablesModel().insert(tsXmlTable);
			}
		}
	}

	private List<LocalizableString> validateMapFiles(ArrayList<MsgXmlSetMapFile.Request.MapFile> mapFiles) throws AgentException {
		List<LocalizableString> validateResult = null;
		for (MsgXmlSetMapFile.Request.MapFile mapFile : mapFiles) {
			String mapFileContent = mapFile.getContent();
			validateResult = TransDef.validateXtrans(mapFileContent, "", "");
			if (validateResult != null && validateResult.size() > 0) {
				break;
			}
		}
		return validateResult;
	}

	@Override
	public EaMessage createErrorReply(String localizedError) {
		MsgXmlSetMapFile message = new MsgXmlSetMapFile();
		MsgXmlSetMapFile.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
