/*
 * Handles a request that stores one or more XML map files in the metadata model. handleMessage
 * first checks that the agent is logged in and the target is enabled. It then runs
 * validateMapFiles over every file. Only if every file passes does setMapFile write them, and the
 * model is committed once before the success reply is sent. setMapFile keys each file by its name
 * and either updates the matching table row and its XML row or inserts new ones. createErrorReply
 * builds a separate reply with status 1 for failures.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlSetMapFile;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;

public final class MsgXmlSetMapFileHandler extends MessageHandler{

	public void handleMessage(MsgXmlSetMapFile message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();
		MsgXmlSetMapFile.Request request = message.getRequest();
		MsgXmlSetMapFile.Response response = message.getResponse();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		ArrayList<MsgXmlSetMapFile.Request.MapFile> mapFile=request.getMapFile();
		// Validation covers every file before anything is written, so one bad file stops the whole
		// request with no partial writes. A null or empty result counts as a pass. An empty
		// mapFile list therefore still leads to a commit and a status 0 reply.
		List<LocalizableString> validateResult = validateMapFiles(mapFile);
		if(!(validateResult == null || validateResult.size()==0))
		{
			// All messages from the failing file are joined into one localizable string, so the
			// single AgentException carries every problem.
			LocalizableString err = TSUtils.chainLocalizableString(validateResult);
			throw new AgentException(err);
		}
		else
		{	
			// setMapFile only stages inserts and updates. The commit on the next line is what
			// makes the whole batch take effect.
			setMapFile(mapFile,metadataModel);
			metadataModel.commit();
			response.setStatus(0);
			// A success reply carries one empty status-info entry next to status 0.
			response.getStatusInfo().add("");
			agentExecutive.sendReply(message);	
		}
	}

	/**
	 * Upserts each map file in list order and does not commit; the caller must call commit. If the
	 * list names the same file twice, the later entry's description and content are the ones
	 * written last.
	 */
	public void setMapFile(ArrayList<MsgXmlSetMapFile.Request.MapFile> mapFiles,MetadataModel metadataModel) throws AgentException
	{
		TsTables tsTable;
		TsXmlTables tsXmlTable;
		for(MsgXmlSetMapFile.Request.MapFile currMsg : mapFiles)
		{
			String	mapFileName = currMsg.getMapFileName();
			String	description = currMsg.getDescription();
			String	mapFileContent = currMsg.getContent();
			// The lookup keys are db id 0, schema " ", the map file name and type "S". The insert
			// branch below writes exactly these values, so a later call with the same name takes
			// the update branch.
			tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, " ", mapFileName, "S");
			if (null != tsTable)
			{
				int tgtTableId = tsTable.getTableid();
				tsTable.setDescription(description);
				metadataModel.getTsTablesModel().update(tsTable);
				// The XML row is rebuilt with only the table id and the new content rather than
				// being read back first.
				tsXmlTable = new TsXmlTables();
				tsXmlTable.setTableid(tgtTableId);
				tsXmlTable.setMapfile(mapFileContent);
				metadataModel.getTsXmlTablesModel().update((tsXmlTable));
			}
			else
			{
				// The table id comes from the shared name-identity table, which returns the
				// existing id for this schema, name and type or creates a new one.
				TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(" ", mapFileName, "S");
				int tableId = tableIdentity.getTableId();
				tsTable = new TsTables();
				tsTable.setTableid(tableId);
				tsTable.setTablename(mapFileName);
				tsTable.setSchemaname(" ");
				tsTable.setDescription(description);
				// The alias is capped at 10 characters: "CustomerOrders" (14 chars) becomes
				// "CustomerOr", while "Orders" is kept whole.
				tsTable.setTablealias(((mapFileName.length() < 10)? mapFileName:mapFileName.substring(0,10)));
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
				tsXmlTable = new TsXmlTables();
				tsXmlTable.setTableid(tableId);
				tsXmlTable.setMapfile(mapFileContent);
				// The XML row is inserted after its TsTables row and under the same tableId.
				metadataModel.getTsXmlTablesModel().insert(tsXmlTable);
			}
		}
	}
	
	/**
	 * Stops at the first file whose content yields a non-empty list and returns that list.
	 * Otherwise it returns the last file's result, or null when the list is empty.
	 */
	private List<LocalizableString> validateMapFiles(ArrayList<MsgXmlSetMapFile.Request.MapFile> mapFiles) throws AgentException {
		List<LocalizableString> validateResult=null;
		for(MsgXmlSetMapFile.Request.MapFile mapFile : mapFiles)
		{
			String mapFileContent=mapFile.getContent();
			validateResult=TransDef.validateXtrans(mapFileContent, "", "");
			if(null != validateResult && validateResult.size()>0){
				break;
			}
		}
		
		return validateResult;
	}
	/**
	 * Builds a new message rather than reusing the request, with status 1 and the localized error
	 * as its only status-info entry.
	 */
	public EaMessage createErrorReply(String localizedError)
	{
		MsgXmlSetMapFile message = new MsgXmlSetMapFile();
		MsgXmlSetMapFile.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}



}
