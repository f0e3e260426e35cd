/*
 * Publicly exposes the generated rules persistence operations, and each override passes its
 * arguments to the superclass and returns its result. Rows are reached by ruleset id with a
 * current flag, by subscription id, or by subscription id with a current flag, each through a
 * delete, a raw ResultSet query and a list query. Unlike the ruleset and static-rule models there
 * is no update or per-object delete here. There is also no locking or committing, so transactions
 * belong to the caller.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcSubscriptionRules;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRulesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcSubscriptionRulesModel extends SrcSubscriptionRulesPersistence {

    /**
     * Accepts any MetadataModel without an identity check.
     */
    public SrcSubscriptionRulesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcSubscriptionRules src_subscription_rules) {
        super.insert(src_subscription_rules);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcSubscriptionRules> queryAll() {
        return super.queryAll();
    }

    /**
     * Only this group filters by ruleset id rather than by subscription id.
     */
    @Override
    public void deleteByRuleset(int ruleset_id, boolean current) {
        super.deleteByRuleset(ruleset_id, current);
    }

    @Override
    public ResultSet rawQueryByRuleset(int ruleset_id, boolean current) {
        return super.rawQueryByRuleset(ruleset_id, current);
    }

    /**
     * Every mapped query in this class returns a list; none returns a single row.
     */
    @Override
    public ArrayList<SrcSubscriptionRules> queryByRuleset(int ruleset_id, boolean current) {
        return super.queryByRuleset(ruleset_id, current);
    }

    @Override
    public void deleteBySubscriptionId(int subscription_id) {
        super.deleteBySubscriptionId(subscription_id);
    }

    @Override
    public ResultSet rawQueryBySubscriptionId(int subscription_id) {
        return super.rawQueryBySubscriptionId(subscription_id);
    }

    @Override
    public ArrayList<SrcSubscriptionRules> queryBySubscriptionId(int subscription_id) {
        return super.queryBySubscriptionId(subscription_id);
    }

    @Override
    public void deleteBySubscriptionIdAndCurrent(int subscription_id, boolean current) {
        super.deleteBySubscriptionIdAndCurrent(subscription_id, current);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdAndCurrent(int subscription_id, boolean current) {
        return super.rawQueryBySubscriptionIdAndCurrent(subscription_id, current);
    }

    @Override
    public ArrayList<SrcSubscriptionRules> queryBySubscriptionIdAndCurrent(int subscription_id, boolean current) {
        return super.queryBySubscriptionIdAndCurrent(subscription_id, current);
    }

    /**
     * Delegates filling the passed object from rs to the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcSubscriptionRules src_subscription_rules, ResultSet rs) {
        super.populateSingleRowFromResultSet(src_subscription_rules, rs);
    }
}
