package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlSetUserExits;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * The XmlSetUserExits message handler
 * @generated
 */
public final class MsgXmlSetUserExitsHandler extends MessageHandler
{
    //~ Methods ----------------------------------------------------------------------------------------------

	public void handleMessage(MsgXmlSetUserExits message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();

		MsgXmlSetUserExits.Request request = message.getRequest();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		setXmlUserExits(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getClassName(), request.getParameters(), request.getUserExits(), metadataModel);
		metadataModel.commit();
		// Successfully set the user exits
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");		
		agentExecutive.sendReply(message);
	}
    
	private void setXmlUserExits(String subscriptionName, String srcPath, String srcTableName, String classNameValue, String parametersValue
			, ArrayList<MsgXmlSetUserExits.Request.UserExits> userExits, MetadataModel metadataModel) throws AgentException {
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
        ArrayList<TsXmlAssignment> xmlAssign = metadataModel.getTsXmlAssignmentModel().queryBySrcTableId(sourceTableId);
        if (xmlAssign.size() == 0) {
            throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_sourceTableNotAssigned));
        }
        // 只需要获取第一条即可
        int tgtTableId = xmlAssign.get(0).getTgttableid();
        // Replace the existing user exits of this source/target pair
        metadataModel.getTsUserExitsModel().deleteBySrcTableIdAndTgtTableId(sourceTableId, tgtTableId);
        for (MsgXmlSetUserExits.Request.UserExits userExit : userExits) {
            int entryPoint = userExit.getEntryPoint();
            byte enabled = userExit.getEnabled();
            String publisherOperation = null;
            String point = null;
            switch(entryPoint){
                case 1:
                    publisherOperation = "C";
                    point = "B";
                    break;
                case 2:
                    publisherOperation = "C";
                    point = "A";
                    break;
                case 3:
                    publisherOperation = "D";
                    point = "B";
                    break;
                case 4:
                    publisherOperation = "D";
                    point = "A";
                    break;
                case 5:
                    publisherOperation = "I";
                    point = "B";
                    break;
                case 6:
                    publisherOperation = "I";
                    point = "A";
                    break;
                case 7:
                    publisherOperation = "U";
                    point = "B";
                    break;
                case 8:
                    publisherOperation = "U";
                    point = "A";
                    break;
                case 9:
                    publisherOperation = "R";
                    point = "B";
                    break;
                case 10:
                    publisherOperation = "R";
                    point = "A";
                    break;

            }
            if (null != publisherOperation && null != point) {
                String className = "";
                String parameters = "";
                if (enabled == 1) {
                    className = classNameValue;
                    parameters = parametersValue;
                }
                TsUserExits ueRow = new TsUserExits();
                ueRow.setSrctableid(sourceTableId);
                ueRow.setTgttableid(tgtTableId);
                ueRow.setExitroutine(className);
                ueRow.setExitparameter(parameters);
                ueRow.setPublisheroperation(publisherOperation);
                ueRow.setPoint(point);
                ueRow.setTsoperation("N");
                ueRow.setMsg("N");
                metadataModel.getTsUserExitsModel().insert(ueRow);
            }
        }		
		// we can stop once we reach the first (if any) pre-registered target
        for (TsUserExits currMsg : metadataModel.getTsUserExitsModel().queryBySrcTableId(sourceTableId)) {
            int newTgtTableId = currMsg.getTgttableid();
            if (newTgtTableId != tgtTableId) {
                AssignmentUtils.deleteUserExit(sourceTableId, newTgtTableId, metadataModel);
                AssignmentUtils.copyUserExit(sourceTableId, tgtTableId, newTgtTableId, metadataModel);
                break;
            }
        }
	}

	@Override
	public EaMessage createErrorReply(String localizedError) {
		MsgXmlSetUserExits message = new MsgXmlSetUserExits();
		MsgXmlSetUserExits.Response response = message.getResponse();
 		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
