/*
 * Builds the reply listing every fast-apply strategy in FastApplyStrategyRegistry, with each
 * strategy's parameters nested under it. handleMessage fills the lists held by the message's own
 * response object in place, then sends that same message back. createErrorReply builds a fresh
 * message carrying only a failure status and text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFastApplyStrategies;
import com.galtetix.ts.datatype.FastApplyStrategyRegistry;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.target.apply.FastApplyParameter;
import com.galtetix.ts.target.apply.FastApplyStrategy;

import java.util.List;

public final class MsgGetFastApplyStrategiesHandler extends MessageHandler {
 

	/**
	 * Checks the login before any response field is touched, so a failed check leaves nothing
	 * half-filled.
	 */
	public void handleMessage(final MsgGetFastApplyStrategies msg, final AgentExecutive executive) throws AgentException {
			executive.ensureLoggedIn();

			final MsgGetFastApplyStrategies.Response									response	= msg.getResponse();
			final List<MsgGetFastApplyStrategies.Response.Strategies> 					strategiesResponse		= response.getStrategies();

			// Strategies are appended in the order the registry returns them; no sorting is done
			// here.
			for(FastApplyStrategy strategy : FastApplyStrategyRegistry.getAllStrategies().getStrategies()) {
				MsgGetFastApplyStrategies.Response.Strategies strategyForResponse = new MsgGetFastApplyStrategies.Response.Strategies();
				String strategyDescriptionForResponse = strategy.getDescription().getLocalizedString();
				String strategyNameForResponse = strategy.getName().getLocalizedString();

				strategyForResponse.setStrategyDescription(strategyDescriptionForResponse);
				strategyForResponse.setStrategyId(strategy.getId());
				strategyForResponse.setStrategyName(strategyNameForResponse);

				// The parameter list belongs to strategyForResponse, so adding to it fills that
				// entry directly. A strategy with no parameters gets an empty list.
				List<MsgGetFastApplyStrategies.Response.Strategies.Parameters> paramResponse = strategyForResponse.getParameters();
				for(FastApplyParameter parameter : strategy.getParams()) {
					MsgGetFastApplyStrategies.Response.Strategies.Parameters param = new MsgGetFastApplyStrategies.Response.Strategies.Parameters();
					String parameterDescription = parameter.getDescription().getLocalizedString();
					String parameterName = parameter.getName().getLocalizedString();
					param.setParameterDescription(parameterDescription);
					param.setParameterName(parameterName);
					param.setParameterId(parameter.getId());
					param.setParameterType(parameter.getType());
					paramResponse.add(param);
				}

				strategiesResponse.add(strategyForResponse);
			}
			
			// Success is status 0 with a single empty status-info entry. The error reply below
			// uses status 1 with the localized text instead.
			response.setStatus(0);
			response.getStatusInfo().add("");

			executive.sendReply(msg);
	}
	

	/**
	 * Starts from a new message with an empty strategy list, so a failure never carries partly
	 * built strategy data.
	 */
	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetFastApplyStrategies 					errorMsg	= new MsgGetFastApplyStrategies();
		final MsgGetFastApplyStrategies.Response	response	= errorMsg.getResponse();

		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return errorMsg;
	}

}
