/*
 * Handles a request to change value translations on one column of a source-to-target table
 * mapping. handleMessage checks login and target state. modValTranslation resolves the
 * subscription, source table, target table and target column, and confirms the assignment exists.
 * Then, for each from/to pair, it finds the stored translation and rewrites its type and new
 * value. The model is committed once after all pairs, and a status 0 reply follows.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgModValueTranslation;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Modify a value translation for a specific column in the target mapping
 */
public final class MsgModValueTranslationHandler extends MessageHandler {
	public void handleMessage(MsgModValueTranslation message, AgentExecutive agent) 
	throws AgentException {
		agent.ensureLoggedIn();
		agent.ensureTargetEnabled();

		MsgModValueTranslation.Request request = message.getRequest();
		MetadataModel model = agent.getMetadataModel();
		modValTranslation(request.getSrcsysid(),request.getSrcPath(),request.getSrcTable(), request.getTgtUser(), 
				request.getTgtTable(), request.getTgtCol(), request.getValueTranslation(), model);

		// Reached only if every lookup succeeded; a missing subscription, table, assignment or
		// column throws before anything is committed.
		model.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agent.sendReply(message);
	}
	
	/**
	 * Modify value translations for a specific target column
	 */
	private void modValTranslation(String subscriptionName, String srcPath, String srcTableName, String tgtSchemaName, 
			String tgtTableName, String tgtColumn, ArrayList<MsgModValueTranslation.Request.ValueTranslation> valueTranslations,
			MetadataModel metadataModel) throws AgentException {
	
		int subId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		
		int srcTabId = TargetAgentUtils.getSourceTableId(subId, subscriptionName, srcPath, srcTableName, metadataModel);

		int tgtTabId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);
		
		TargetAgentUtils.ensureAssignmentExist(subscriptionName, srcTabId, srcPath, srcTableName, tgtTabId, 
				tgtSchemaName, tgtTableName, metadataModel);
		
		// The column is resolved once, outside the loop, because every pair in the request applies
		// to the same column.
		TsColumns tgtTabCol = TargetAgentUtils.getTargetTableColumn(tgtTabId, tgtSchemaName, tgtTableName, tgtColumn,  
				metadataModel);

		// A pair whose existing translation cannot be found is skipped rather than failing the
		// request.
		for (MsgModValueTranslation.Request.ValueTranslation valueTranslation : valueTranslations) {
			String oldValue = valueTranslation.getFromValue();
			String newValue = valueTranslation.getToValue();
			
			String valueType;
			TsTranslation translation = null;
			
			// The marker comparison ignores case, so "<null>" also counts. A NULL from value keeps
			// type N2V even when the to value is also the marker.
			if (oldValue.equalsIgnoreCase("<NULL>")) { //a NULL original value can only be NULL->value
				valueType = "N2V";
				translation = metadataModel.getTsTranslationModel().queryByKey(srcTabId,tgtTabId,tgtTabCol.getColumnid(),valueType,oldValue);
			} else {
				if (newValue.equalsIgnoreCase("<NULL>")) { //the new value type is value->NULL
					valueType = "V2N";
				} else { //the new value type is value->value
					valueType = "V2V";
				}
				//the existing translation may be stored as either value->NULL or value->value
				translation = metadataModel.getTsTranslationModel().queryByKey(srcTabId,tgtTabId,tgtTabCol.getColumnid(),"V2N",oldValue);
				// V2N is tried before V2V, so if both existed for one from value the V2N row is
				// the one changed. Example: sending "A" to "<NULL>" when "A" is stored as V2V
				// finds the V2V row and rewrites it as V2N.
				if (translation == null ) {
					translation = metadataModel.getTsTranslationModel().queryByKey(srcTabId,tgtTabId,tgtTabCol.getColumnid(),"V2V",oldValue);
				}
			}
			
			if (translation == null) {
				continue; //the translation doesn't exist
			}
			// The type is rewritten along with the value, since a from value can move between V2V
			// and V2N. The new value is stored as sent, including the marker text.
			translation.setValuetype(valueType);
			translation.setNewvalue(newValue);
			metadataModel.getTsTranslationModel().update(translation);
		}
	}
	
	/**
	 * Creates an error reply for the given message.
	 */
    public EaMessage createErrorReply(String errMsg) {
		MsgModValueTranslation message = new MsgModValueTranslation();
		MsgModValueTranslation.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(errMsg);
		return message;
	}
}
