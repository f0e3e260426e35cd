/*
 * Turns target columns of one table assignment into constant mappings with given values.
 * handleMessage checks login, target-enabled and not-TSDS, then calls defConsts with the request's
 * names and constant list. defConsts resolves the subscription, source and target table ids, and
 * makes sure the assignment exists. It then updates the column assignment of each named target
 * column. The model is committed once after all updates, and only then is the reply sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Defines constants.
 *
 */
final public class MsgDefineConstantsHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgDefineConstants message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();
		agentExecutive.assertNotTsds();
		com.galtetix.common.eamessage.generated.MsgDefineConstants.Request request = message.getRequest();
		MetadataModel model = agentExecutive.getMetadataModel();
		defConsts(request.getSrcsysid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), request.getConstants(), model);
		// This single commit covers every column update made in defConsts. An exception before it
		// means commit is never called.
		model.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void defConsts(String subscriptionName, String srcPath, String srcTableName, 
						   String tgtSchemaName, String tgtTableName, 
						   java.util.ArrayList<com.galtetix.common.eamessage.generated.MsgDefineConstants.Request.Constants> constants, 
						   MetadataModel model) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		// Lookups run in order: subscription id, source table id within it, then target table id.
		// The assignment check uses all three.
		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, model);
		int srcTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, model);
		int tgtTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, model);
		// The assignment between the source and target tables must exist before column assignments
		// are queried by those two table ids.
		TargetAgentUtils.ensureAssignmentExist(subscriptionName, srcTableId, srcPath, srcTableName, tgtTableId, tgtSchemaName, tgtTableName, model);
		for (com.galtetix.common.eamessage.generated.MsgDefineConstants.Request.Constants currConstant :  constants)
		{
			// Target columns are matched by name within the target table. A name with no column is
			// skipped without error, so a request naming only unknown columns still ends in a
			// status 0 reply.
			com.galtetix.ts.metadata.generated.TsColumns tgtColumn = model.getTsColumnsModel().queryByTableIdAndColumnName(tgtTableId,currConstant.getTgtCol());
			if (tgtColumn!=null)
			{
				com.galtetix.ts.metadata.generated.TsColAssign asn = model.getTsColAssignModel().queryBySrcTableidTgtTableIdColumnid(srcTableId, tgtTableId, tgtColumn.getColumnid());
				// Both the mapping type and the expression are set. The constant value itself is
				// stored in the expression field.
				asn.setMappingtype(com.galtetix.ts.metadata.generated.TsColAssign.Mappingtype.CONSTANT);
				asn.setExpression(currConstant.getConstValue());
				model.getTsColAssignModel().update(asn);
			}
		}
	}

	/**
	* Sets the error status and localized message in the reply payload
	*/
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError)
	{
		final com.galtetix.common.eamessage.generated.MsgDefineConstants message = new com.galtetix.common.eamessage.generated.MsgDefineConstants();
		final com.galtetix.common.eamessage.generated.MsgDefineConstants.Response response = message.getResponse();
		// The error reply carries status 1 and the localized text.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
