package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlValidateMessage;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.TSUtils;

import java.util.List;

/**
 * The ValidateMessage message handler
 * @generated
 */

public final class MsgXmlValidateMessageHandler extends MessageHandler
{
    //~ Methods ----------------------------------------------------------------------------------------------

	public void handleMessage(MsgXmlValidateMessage message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();

		MsgXmlValidateMessage.Request request = message.getRequest();
        String xtransContent = request.getContent();
        String targetRootPath = request.getTargetNodePath();
        String expression = request.getExpression();
        List<LocalizableString> validateResult = TransDef.validateXtrans(xtransContent, targetRootPath, expression);
        if(validateResult != null && validateResult.size() > 0) {
            LocalizableString err = TSUtils.chainLocalizableString(validateResult);
			throw new AgentException(err);
        } else {
        	message.getResponse().setStatus(0);
        	message.getResponse().getStatusInfo().add("");
        }
		agentExecutive.sendReply(message);
	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgXmlValidateMessage message = new MsgXmlValidateMessage();
		MsgXmlValidateMessage.Response response = message.getResponse();
 		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
