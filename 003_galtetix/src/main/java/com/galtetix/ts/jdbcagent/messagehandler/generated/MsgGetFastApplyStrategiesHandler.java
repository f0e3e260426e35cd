/*
 * Describes every fast-apply strategy in FastApplyStrategyRegistry, with its parameters, after
 * checking that the agent is logged in. The names and descriptions of strategies and parameters
 * are localized through the bundle from TSUtils.getResourceBundle, not the agent executive's
 * bundle. Ids and parameter types are copied as they are. Each strategy becomes one reply entry
 * holding a nested parameter list, in the order the registry returns them.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFastApplyStrategies;
import com.galtetix.ts.datatype.FastApplyStrategyRegistry;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.target.apply.FastApplyParameter;
import com.galtetix.ts.target.apply.FastApplyStrategy;
import com.galtetix.ts.util.TSUtils;

import java.util.List;

public final class MsgGetFastApplyStrategiesHandler extends MessageHandler
{
	public void handleMessage(MsgGetFastApplyStrategies message, AgentExecutive agentExecutive) throws AgentException
	{
		// The login check runs before the registry is read.
		agentExecutive.ensureLoggedIn();
		
		MsgGetFastApplyStrategies.Response response = message.getResponse();
		List<MsgGetFastApplyStrategies.Response.Strategies> strategies = response.getStrategies();
		CdcResourceBundle resourceBundle = TSUtils.getResourceBundle();
		        
		// A strategy with no parameters still appears in the reply, with an empty parameter list.
		for (FastApplyStrategy strategy : FastApplyStrategyRegistry.getAllStrategies().getStrategies())
		{
			MsgGetFastApplyStrategies.Response.Strategies strategyForResponse = new MsgGetFastApplyStrategies.Response.Strategies();		
			String description = strategy.getDescription().getLocalizedString(resourceBundle);
			String name = strategy.getName().getLocalizedString(resourceBundle);			
			strategyForResponse.setStrategyDescription(description);
			strategyForResponse.setStrategyId(strategy.getId());
			strategyForResponse.setStrategyName(name);
			// Parameters go into the list owned by strategyForResponse, which is appended to the
			// reply only once it is fully built.
			List<MsgGetFastApplyStrategies.Response.Strategies.Parameters> paramList = strategyForResponse.getParameters();
			for(FastApplyParameter parameter : strategy.getParams())
			{
				MsgGetFastApplyStrategies.Response.Strategies.Parameters parameters = new MsgGetFastApplyStrategies.Response.Strategies.Parameters();
				String parameterDescription = parameter.getDescription().getLocalizedString(resourceBundle);
				String parameterName = parameter.getName().getLocalizedString(resourceBundle);
				parameters.setParameterDescription(parameterDescription);
				parameters.setParameterName(parameterName);
				parameters.setParameterId(parameter.getId());
				parameters.setParameterType(parameter.getType());
				paramList.add(parameters);
			}
			strategies.add(strategyForResponse);
		}
		// Status 0 with one empty status-info entry marks success, even when the registry holds no
		// strategies.
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetFastApplyStrategies message = new MsgGetFastApplyStrategies();
		MsgGetFastApplyStrategies.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
