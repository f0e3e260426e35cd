package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlSetMsgQueue;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * The SetMsgQueue message handler
 * @generated
 */
public final class MsgXmlSetMsgQueueHandler extends MessageHandler
{
    //~ Methods ----------------------------------------------------------------------------------------------

	public void handleMessage(MsgXmlSetMsgQueue message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();

		MsgXmlSetMsgQueue.Request request = message.getRequest();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		setMsgQueue(request.getQueueConnName(), request.getMsgQueue(), metadataModel, agentExecutive);
		metadataModel.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void setMsgQueue(String connectionName, ArrayList<MsgXmlSetMsgQueue.Request.MsgQueue> queues, MetadataModel metadataModel,
			AgentExecutive agentExecutive) throws AgentException {
		int connectionId = EsAgentUtils.getMqConnectionId(connectionName, metadataModel);
		for(MsgXmlSetMsgQueue.Request.MsgQueue queue: queues) {
			int persistent = queue.getPersistentMode();
			int transactedSession = queue.getTransactedMode();
			String queueName = queue.getMsgQueueName();
			TsXmlMq tsXmlMq = metadataModel.getTsXmlMqModel().queryByNameAndConnectId(queueName, connectionId);
			if (tsXmlMq != null) {
		        int mqid = tsXmlMq.getMqid();
		    	for(TsXmlAssignment assignment : metadataModel.getTsXmlAssignmentModel().queryByMqId(mqid)) {
		    		int srcTableId = assignment.getSrctableid();
		    		int subscriptionId = metadataModel.getTsSrcTablesModel().queryBySrcTableId(srcTableId).getSrcid();
			        String subscriptionName = metadataModel.getTsSourcesModel().queryByKey(subscriptionId).getSrcsysid();
			        try {
			        	AgentExecutive.checkSubscriptionIdle(subscriptionName, false);
			        } catch (AgentException e) {
			        	throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_queueReplicated));
			        }
		    	}			
				tsXmlMq.setDescription(queue.getDescription());
				tsXmlMq.setJmsdestqueue(queue.getJmsDestQueue());
				tsXmlMq.setJmsreplyqueue(queue.getJmsReplyQueue());
				tsXmlMq.setJmstype(queue.getJmsType());
				tsXmlMq.setJmspriority(queue.getJmsPriority());
				tsXmlMq.setJmstimetolive(queue.getJmsTimeToLive());
				tsXmlMq.setPersistent(persistent);
				tsXmlMq.setTransacted(transactedSession);
				metadataModel.getTsXmlMqModel().update(tsXmlMq);
			} else {
				// nextmqid
				TsSystemParm systemParam = metadataModel.getTsSystemParmModel().queryByName("NEXTMQID");
				int nextMqId = Integer.parseInt(systemParam.getParmvalue());
				systemParam.setParmvalue(String.valueOf(nextMqId + 1));
				metadataModel.getTsSystemParmModel().update(systemParam);

				// 插入tsxmlmq表
				tsXmlMq = new TsXmlMq();
				tsXmlMq.setMqid(nextMqId);
				tsXmlMq.setDescription(queue.getDescription());
				tsXmlMq.setJmsdestqueue(queue.getJmsDestQueue());
				tsXmlMq.setJmsreplyqueue(queue.getJmsReplyQueue());
				tsXmlMq.setJmstype(queue.getJmsType());
				tsXmlMq.setJmspriority(queue.getJmsPriority());
				tsXmlMq.setJmstimetolive(queue.getJmsTimeToLive());
				tsXmlMq.setPersistent(persistent);
				tsXmlMq.setTransacted(transactedSession);
				tsXmlMq.setMqname(queue.getMsgQueueName());
				tsXmlMq.setMqconnectid(connectionId);
				metadataModel.getTsXmlMqModel().insert(tsXmlMq);
			}
		}
	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgXmlSetMsgQueue message = new MsgXmlSetMsgQueue();
		MsgXmlSetMsgQueue.Response response = message.getResponse();
 		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
