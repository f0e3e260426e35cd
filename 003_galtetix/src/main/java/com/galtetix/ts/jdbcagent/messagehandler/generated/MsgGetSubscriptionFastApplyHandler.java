/*
 * Answers a request for the fast-apply settings of one subscription, found by its source system
 * id. After the login check, the handler reads the subscription's row from the sources metadata
 * model, maps its fast-apply setting to a strategy id and fetches that strategy from the registry.
 * Each parameter the strategy declares is resolved through the property store for this
 * subscription and added as a string to one strategy entry in the reply. The reply then carries
 * status 0 and is sent; createErrorReply builds the status 1 form for failures.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSubscriptionFastApply;
import com.galtetix.ts.datatype.FastApplyStrategyRegistry;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.apply.FastApplyParameter;
import com.galtetix.ts.target.apply.FastApplyStrategy;
import com.galtetix.ts.target.apply.FastApplyStrategyLookUp;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

@SuppressWarnings("unused")
public final class MsgGetSubscriptionFastApplyHandler extends MessageHandler {


  public void handleMessage(MsgGetSubscriptionFastApply message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    final MsgGetSubscriptionFastApply.Request request = message.getRequest();
    String subscription =  request.getSrcSysId();
    TsSourcesModel tsSourcesModel = agentExecutive.getMetadataModel().getTsSourcesModel();
    TsSources row = tsSourcesModel.queryBySrcSysId(subscription);
    final MsgGetSubscriptionFastApply.Response response = message.getResponse();
    List<MsgGetSubscriptionFastApply.Response.Strategies> strategies = response.getStrategies();
    // With NO_STRATEGY the strategies list stays empty, so the caller still gets a success reply,
    // only with no entries.
    if (row.getFastapplystrategy() != TsSources.Fastapplystrategy.NO_STRATEGY) {
      int strategyId = FastApplyStrategyLookUp.getStrategyId(row.getFastapplystrategy());
      FastApplyStrategy strategy = FastApplyStrategyRegistry.getAllStrategies().getStrategyById(strategyId);
      MsgGetSubscriptionFastApply.Response.Strategies strategyForResponse = new MsgGetSubscriptionFastApply.Response.Strategies();
      strategyForResponse.setStrategyId(strategy.getId());
      List<MsgGetSubscriptionFastApply.Response.Strategies.Parameters> parameterList = strategyForResponse.getParameters();
      for (FastApplyParameter parameter:  strategy.getParams()) {
        TsPropertyDef propertyDef = TsProperties.getPropertyForName(parameter.getPropertyName());
        DbTableName table = null;
        // The table argument is null, so the value is looked up with the subscription as scope and
        // no table; String.valueOf below turns a null result into the text "null".
        Object value = TsProperties.getValueAsObjectAsIs(propertyDef, subscription, table);
        MsgGetSubscriptionFastApply.Response.Strategies.Parameters parameterForResponse = new MsgGetSubscriptionFastApply.Response.Strategies.Parameters();
        parameterForResponse.setParameterId(parameter.getId());
        parameterForResponse.setParameterValue(String.valueOf(value));
        parameterList.add(parameterForResponse);
      }
      // At most one strategy entry is ever added, since only the row's single setting is read.
      strategies.add(strategyForResponse);
    }
    response.setStatus( 0 );
    response.getStatusInfo().add("");
    // send it back
    agentExecutive.sendReply(message);
  }

  /**
   * Error form of the reply: a fresh message whose status is 1 and whose status info holds the
   * localized text.
   */
  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSubscriptionFastApply message = new MsgGetSubscriptionFastApply();
    final MsgGetSubscriptionFastApply.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }
}
