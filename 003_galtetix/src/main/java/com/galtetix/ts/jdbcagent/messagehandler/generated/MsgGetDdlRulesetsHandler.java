package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDdlRulesets;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRules;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * The class that contains the target implementation for
 * the get DDL RuleSets message.
 *
 */
public final class MsgGetDdlRulesetsHandler extends MessageHandler {

  /**
   * Gets the DDL Rulesets.
   *
   * @param msgGetDdlRulesets The message to handle.
   * @param agentExec The agent executive in which to access the DB.
   *
   * @throws AgentException See above.
   */
  public void handleMessage(MsgGetDdlRulesets msgGetDdlRulesets, AgentExecutive agentExec)
      throws AgentException {
    agentExec.ensureLoggedIn();
    // Both checks run before any metadata lookup, so the subscription is resolved only once login
    // and source are confirmed.
    agentExec.ensureSourceEnabled();

    MetadataModel metadataModel = agentExec.getMetadataModel();

    MsgGetDdlRulesets.Request request = msgGetDdlRulesets.getRequest();
    MsgGetDdlRulesets.Response response = msgGetDdlRulesets.getResponse();

    String subName = request.getSubscriptionName();

    // The target id of the subscription record serves as the subscription id for the ruleset query
    // below.
    int subId = metadataModel.getTsTargetsModel().queryBySubName(subName).getTgtid();

    // get Dynamic rulesets for this subscription.
    ArrayList<SrcSubscriptionRuleSets> rulesets = metadataModel
        .getSrcSubscriptionRuleSetsModel()
        .queryBySubscriptionIdAndCurrent(subId, true);

    // Each ruleset becomes one DynamicRuleSets entry, with its include and exclude rules in the
    // order the rule query returns them.
    for (SrcSubscriptionRuleSets ruleset : rulesets) {
      // For each ruleset
      MsgGetDdlRulesets.Response.DynamicRuleSets dyRuleset = new MsgGetDdlRulesets.Response.DynamicRuleSets();

      // setName
      dyRuleset.setRuleSetName(ruleset.getRulesetName());

      // setSchema
      dyRuleset.setSchema(ruleset.getSchemaName());

      // Get SrcSubscriptionrules for this ruleset id
      ArrayList<SrcSubscriptionRules> srcSubscriptionRules = metadataModel
          .getSrcSubscriptionRulesModel()
          .queryByRuleset(ruleset.getId(), true);

      for (SrcSubscriptionRules rule : srcSubscriptionRules) {
        // Only rule types 1 (include) and 2 (exclude) are accepted. Any other type throws
        // NecessityException, which aborts the whole reply with nothing sent, even if earlier
        // rulesets were already added.
        switch (rule.getRuleType()) {
          case 1: {
            MsgGetDdlRulesets.Response.DynamicRuleSets.IncludeTables includeTables = new MsgGetDdlRulesets.Response.DynamicRuleSets.IncludeTables();
            includeTables.setIncludePattern(rule.getPattern());
            includeTables.setIncludeMatch(rule.getRuleMatch());
            dyRuleset.getIncludeTables().add(includeTables);
            break;
          }
          case 2: {
            MsgGetDdlRulesets.Response.DynamicRuleSets.ExcludeTables excludeTables = new MsgGetDdlRulesets.Response.DynamicRuleSets.ExcludeTables();
            excludeTables.setExcludePattern(rule.getPattern());
            excludeTables.setExcludeMatch(rule.getRuleMatch());
            dyRuleset.getExcludeTables().add(excludeTables);
            break;
          }
          default:
            throw new NecessityException(rule.getRuleType());
        }
      }
      // The boolean flag travels as a byte: true becomes 1, false becomes 0.
      dyRuleset.setDdlOnly(ruleset.getDdlOnly() ? (byte) 1 : (byte) 0);
      // A ruleset with no rules is still added, with empty include and exclude lists.
      response.getDynamicRuleSets().add(dyRuleset);
    }

    response.setStatus(0);
    response.getStatusInfo().add("");
    agentExec.sendReply(msgGetDdlRulesets);
  }

  /**
   * Creates an error reply.
   *
   * @param errMsg The error message to be replied.
   *
   * @returns An error reply message.
   */
  public EaMessage createErrorReply(String errMsg) {
    MsgGetDdlRulesets errorMessage = new MsgGetDdlRulesets();

    MsgGetDdlRulesets.Response response = errorMessage.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(errMsg);
    return errorMessage;
  }
}
