/*
 * Replaces, or removes, the fast apply strategy stored for one subscription. A request with
 * exactly one strategy first has every parameter validated. The parameters of any previous
 * strategy are then reset to their defaults, the new strategy is written to the subscription row,
 * and the new parameter values are stored as properties. A request with no strategies resets the
 * old parameters and sets NO_STRATEGY. Both paths commit the metadata model before replying, and
 * any property failure along the way is reported as one generic localized error.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionFastApply;
import com.galtetix.ts.datatype.FastApplyStrategyRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.properties.FastApplyParameterValidator;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.target.apply.FastApplyParameter;
import com.galtetix.ts.target.apply.FastApplyParams;
import com.galtetix.ts.target.apply.FastApplyStrategy;
import com.galtetix.ts.target.apply.FastApplyStrategyLookUp;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * HandlerClass only. Modify this handler class to implement agent specific functionality for the
 * MsgSetSubscriptionFastApply class.
 * <p>
 * <b>Purpose</b>:
 * <ul>
 * <li>Set the new fast apply strategy</li>
 * <li>reset the old fast apply strategy</li>
 * </ul>
 * <p>
 * <pre>
 * Please do not use the eamessage modification code in editor.
 * Please use AntScript &quot;generate-message-handler&quot; to generate message classes and handler classes.
 * </pre>
 */
public final class MsgSetSubscriptionFastApplyHandler extends MessageHandler
{

	public void handleMessage(MsgSetSubscriptionFastApply message, AgentExecutive executive)
			throws AgentException
	{
		// The try block covers both property writes and resets, so a TsPropertyException from
		// either one reaches the single catch below.
		try
		{
			executive.ensureLoggedIn();

			MsgSetSubscriptionFastApply.Request request = message.getRequest();
			String subscription = request.getSrcSysId();
			List<MsgSetSubscriptionFastApply.Request.Strategies> strategyList = request.getStrategies();
			// The list size picks the action: one entry sets a strategy, zero removes it, and
			// anything larger falls to the AssertionError.
			if (strategyList.size() == 1) //DM is set
			{
				MsgSetSubscriptionFastApply.Request.Strategies newStrategy = strategyList.get(0);
				List<MsgSetSubscriptionFastApply.Request.Strategies.Parameters> newParameters = newStrategy.getParameters();
				// Validation runs before any row or property is touched, so a bad value leaves the
				// old strategy and its parameters as they were.
				ensureParametersAreValid(newParameters);
				TsSourcesModel tsSourcesModel = executive.getMetadataModel().getTsSourcesModel();
				TsSources row = tsSourcesModel.queryBySrcSysId(subscription);
				TsSources.Fastapplystrategy oldStrategyFromMetadata = row.getFastapplystrategy();
				if (oldStrategyFromMetadata != TsSources.Fastapplystrategy.NO_STRATEGY)
				{
					FastApplyStrategy oldStrategy = getNonMetadataFastApplyStrategy(oldStrategyFromMetadata);
					// The reset runs before the new values are set. If the old strategy has
					// parameters A and B and the new one has B and C, then A and B go back to
					// their defaults, and B and C then take the request's values.
					resetFastApplyParameters(oldStrategy, subscription);
				}
				// This maps the strategy id from the request to the enum value kept in the
				// subscription row.
				TsSources.Fastapplystrategy newStrategyForMetadata = FastApplyStrategyLookUp
						.getMetadataFastApplyStrategy(newStrategy.getStrategyId());
				row.setFastapplystrategy(newStrategyForMetadata);
				setFastApplyParameters(newStrategy.getParameters(), subscription);
				// The row update is saved only by the commit after the branches.
				tsSourcesModel.update(row);
			}
			else if (strategyList.size() == 0) //DM is not set, remove the strategy
			{
				TsSourcesModel tsSourcesModel = executive.getMetadataModel().getTsSourcesModel();
				TsSources row = tsSourcesModel.queryBySrcSysId(subscription);
				TsSources.Fastapplystrategy strategyFromMetadata = row.getFastapplystrategy();
				if (strategyFromMetadata != TsSources.Fastapplystrategy.NO_STRATEGY)
				{
					// This is the same id-to-strategy lookup as getNonMetadataFastApplyStrategy.
					FastApplyStrategy oldStrategy = FastApplyStrategyRegistry.getAllStrategies()
							.getStrategyById(FastApplyStrategyLookUp.getStrategyId(strategyFromMetadata));
					resetFastApplyParameters(oldStrategy, subscription);
					row.setFastapplystrategy(TsSources.Fastapplystrategy.NO_STRATEGY);
				}
				// The row is updated even when it already held NO_STRATEGY.
				tsSourcesModel.update(row);
			}
			else
			{
				throw new AssertionError(
						"Only one strategy per subscription is expected. Or none is expected.");
			}

			// The commit runs only when no exception has been thrown, so a failed validation or
			// property write never saves the row change.
			executive.getMetadataModel().commit();

			MsgSetSubscriptionFastApply.Response response = message.getResponse();
			response.setStatus(0);
			response.getStatusInfo().add("");
			executive.sendReply(message);

		}
		catch (TsPropertyException e)
		{
			// The detail in the caught exception is replaced by one generic localized error.
			throw new AgentException(new LocalizableString(
					ResourceKey.FastApplyParamGenericError));
		}
	}

	/**
	 * Iterates over all new parameters and verifies each parameter with a validator.
	 * @param parameters - the list of new parameters
	 * @throws AgentException - One of the values in parameters is invalid.
	 */
	protected void ensureParametersAreValid(
			List<MsgSetSubscriptionFastApply.Request.Strategies.Parameters> parameters)
					throws AgentException
	{
		// The first invalid value stops the loop and throws that parameter's own error, so the
		// remaining parameters are not checked.
		for (MsgSetSubscriptionFastApply.Request.Strategies.Parameters parameter : parameters)
		{
			FastApplyParameter fastApplyParameter = FastApplyParams.getFastApplyParameterById(parameter.getParameterId());

			FastApplyParameterValidator validator = fastApplyParameter.getValidator();
			if (!validator.isValid(parameter.getParameterValue()))
			{
				throw new AgentException(fastApplyParameter.getError());
			}
		}
	}

	/**
	 * Stores each request value in the property that is named by its parameter's definition, keyed
	 * by the subscription.
	 */
	void setFastApplyParameters(
			List<MsgSetSubscriptionFastApply.Request.Strategies.Parameters> parameters,
			String subscription) throws TsPropertyException
	{
		for (MsgSetSubscriptionFastApply.Request.Strategies.Parameters parameter : parameters)
		{
			FastApplyParameter fastApplyParameter = FastApplyParams.getFastApplyParameterById(parameter.getParameterId());
			TsPropertyDef propertyDef = TsProperties.getPropertyForName(fastApplyParameter.getPropertyName());
			// No table is given, so only the subscription identifies where the value is stored.
			DbTableName table = null;
			TsProperties.setValue(propertyDef, subscription, table, parameter.getParameterValue());
		}
	}

	/**
	 * Turns the enum stored in metadata into its id, then fetches the strategy object that lists
	 * its parameters.
	 */
	private FastApplyStrategy getNonMetadataFastApplyStrategy(TsSources.Fastapplystrategy oldStrategyFromMetadata)
	{
		int oldStrategyFromMetadataId = FastApplyStrategyLookUp.getStrategyId(oldStrategyFromMetadata);
		return FastApplyStrategyRegistry
				.getAllStrategies()
				.getStrategyById(oldStrategyFromMetadataId);
	}

	/**
	 * Resets every parameter the old strategy defines, not only those the request mentions.
	 */
	void resetFastApplyParameters(FastApplyStrategy oldStrategy, String subscription)
			throws TsPropertyException
	{
		for (FastApplyParameter fastApplyParameter : oldStrategy.getParams())
		{
			String propertyName = fastApplyParameter.getPropertyName();
			DbTableName table = null;
			TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyName);
			TsProperties.resetToDefault(propertyDef, subscription, table);
		}
	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgSetSubscriptionFastApply message = new MsgSetSubscriptionFastApply();
		MsgSetSubscriptionFastApply.Response response = message.getResponse();

		// Status 1 marks failure, and the localized text becomes the only status-info entry.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		return message;
	}
}
