/*
 * Applies a modify-system-parameters request. After the login check, each key/value pair is looked
 * up, passed through the add-parameters handler's validation, and written to the property store. A
 * success reply is then sent. createErrorReply builds the matching failure reply, with status 1
 * and the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgModifySystemParameters;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;

/**
 * Modify all the properties in parameters.
 */
public final class MsgModifySystemParametersHandler extends MessageHandler {
	public void handleMessage(MsgModifySystemParameters message,
			AgentExecutive agent) throws AgentException {
		// Runs once, before the loop, so it comes ahead of any property write.
		agent.ensureLoggedIn();
		for (MsgModifySystemParameters.Request.Parameters param : message.getRequest().getParameters()) {
			String key = param.getKey();
			String value = param.getValue();
			TsPropertyDef def = TsProperties.getPropertyForName(key);
			// Pairs that fail this shared check are skipped without being written, and the loop
			// moves on.
			if (MsgAddSystemParametersHandler.validateProperty(key, def)) {
				try {
					TsProperties.setValue(def, null, null, value);
				} catch (TsPropertyException e) {
					// A failed write ends the loop, so pairs set earlier stay set and no success
					// reply is sent.
					throw new AgentException(e);
				}
			}
		}			
		// Status 0 with one empty info entry signals success, in contrast to createErrorReply's
		// status 1 with the message.
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agent.sendReply(message);	
	}
	
    public EaMessage createErrorReply(String errMsg) {
		MsgModifySystemParameters message = new MsgModifySystemParameters();
		MsgModifySystemParameters.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(errMsg);		
		return message;
	}
}
