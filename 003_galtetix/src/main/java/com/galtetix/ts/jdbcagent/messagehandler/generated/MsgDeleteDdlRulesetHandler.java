/*
 * Deletes DDL rule sets of a subscription, either all current ones or only those named in the
 * request, together with their rules. It also flags the subscription's target row as having
 * changed rules. handleMessage requires a login and an enabled source, then looks up the TsTargets
 * row by subscription name. Its tgtid becomes the subscription id for every rule-set query. All
 * deletes and the flag update go through one metadata model and are committed together before the
 * OK reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteDdlRuleset;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class MsgDeleteDdlRulesetHandler extends MessageHandler
{
        public void handleMessage(MsgDeleteDdlRuleset message, AgentExecutive agentExecutive) throws AgentException {
            agentExecutive.ensureLoggedIn();
            agentExecutive.ensureSourceEnabled();

            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            MsgDeleteDdlRuleset.Request request = message.getRequest();
            MsgDeleteDdlRuleset.Response response = message.getResponse();

            String subscriptionName = request.getSubscriptionName();

            TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
            TsTargets tsTarget = tsTargets_persistence.queryBySubName(subscriptionName);
            // tgtid is used as the subscription id in every rule-set and rule call below.
            int subscriptionId = tsTarget.getTgtid(); // = subscriptionId

            ArrayList<String> ruleSetNames = request.getRuleSetName();

            SrcSubscriptionRuleSetsModel ruleSets_persistence = metadataModel.getSrcSubscriptionRuleSetsModel();
            SrcSubscriptionRulesModel rules_persistence = metadataModel.getSrcSubscriptionRulesModel();

            // An empty name list means every current rule set of the subscription, not none.
            if (ruleSetNames.size() == 0)
            {
                // delete all rule sets for this subscription
                ArrayList<SrcSubscriptionRuleSets> ruleSets = 
                        ruleSets_persistence.queryBySubscriptionIdAndCurrent(subscriptionId, true);

                Iterator<SrcSubscriptionRuleSets> it = ruleSets.iterator();
                while (it.hasNext())
                {
                    SrcSubscriptionRuleSets ruleSet = it.next();
                    int rulesetId = ruleSet.getId();
                    // In this branch a set's rules are removed before the set row itself.
                    rules_persistence.deleteByRuleset(rulesetId, true); // first delete all rules
                    ruleSets_persistence.delete(ruleSet); // then the set itself
                }
            }
            else
            {
                // delete rulesets given by name
                Iterator<String> it = ruleSetNames.iterator();
                while (it.hasNext())
                {
                    String ruleSetName = it.next();
                    // The true argument matches the current flag used by the query in the other
                    // branch.
                    SrcSubscriptionRuleSets row = ruleSets_persistence.queryByName(subscriptionId, true, ruleSetName);
                    // Unknown names are skipped without error. A request naming only unknown sets
                    // still gets an OK reply and still sets the rules-changed flag.
                    if (row == null)
                    {
                        // could not find ruleset ...
                        continue;
                    }
                    // The id is read before deleteByName removes the row, because the rule delete
                    // that follows needs it.
                    int rulesetId = row.getId();
                    ruleSets_persistence.deleteByName(subscriptionId, true, ruleSetName);
                    
                    rules_persistence.deleteByRuleset(rulesetId, true);
                }
            }
            // set ruleschanged in targets
            if ( tsTarget.getRuleschanged()  != true )
            {
                tsTarget.setRuleschanged(true);
                metadataModel.getTsTargetsModel().update(tsTarget);
            }

            metadataModel.commit();

            // Fill statusInfo in reply buffer
            response.setStatus(0 /* OK */);

            response.getStatusInfo().add( /* localized */ "");

            agentExecutive.sendReply(message);
        }
            

    /**
     * Builds a new MsgDeleteDdlRuleset reply with status 1 and the localized error as its status
     * info.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgDeleteDdlRuleset message = new MsgDeleteDdlRuleset();
        MsgDeleteDdlRuleset.Response response = message.getResponse();
        // Fill statusInfo in reply buffer
        response.setStatus(1 /* ERROR */);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
