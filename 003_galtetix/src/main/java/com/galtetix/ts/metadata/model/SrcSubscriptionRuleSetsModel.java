/*
 * Publicly exposes the generated ruleset persistence operations, and each override delegates to
 * the superclass unchanged. Rows are reached by subscription id, by subscription id plus the
 * current flag, or by name together with both of those. Each lookup comes as a delete, a raw
 * ResultSet query and a mapped query. No locking or commit happens here, so the caller that owns
 * the MetadataModel controls transactions.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSetsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcSubscriptionRuleSetsModel extends SrcSubscriptionRuleSetsPersistence {

    /**
     * No check is made on which MetadataModel is passed, unlike in the lock-guarded models.
     */
    public SrcSubscriptionRuleSetsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcSubscriptionRuleSets src_subscription_rulesets) {
        super.insert(src_subscription_rulesets);
    }

    @Override
    public int update(SrcSubscriptionRuleSets src_subscription_rulesets) {
        return super.update(src_subscription_rulesets);
    }

    @Override
    public int delete(SrcSubscriptionRuleSets src_subscription_rulesets) {
        return super.delete(src_subscription_rulesets);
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
    public ArrayList<SrcSubscriptionRuleSets> queryAll() {
        return super.queryAll();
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
    public ArrayList<SrcSubscriptionRuleSets> queryBySubscriptionId(int subscription_id) {
        return super.queryBySubscriptionId(subscription_id);
    }

    /**
     * The current flag is passed as a second filter value alongside the subscription id.
     */
    @Override
    public void deleteBySubscriptionIdAndCurrent(int subscription_id, boolean current) {
        super.deleteBySubscriptionIdAndCurrent(subscription_id, current);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdAndCurrent(int subscription_id, boolean current) {
        return super.rawQueryBySubscriptionIdAndCurrent(subscription_id, current);
    }

    @Override
    public ArrayList<SrcSubscriptionRuleSets> queryBySubscriptionIdAndCurrent(int subscription_id, boolean current) {
        return super.queryBySubscriptionIdAndCurrent(subscription_id, current);
    }

    /**
     * Filters by subscription id, current flag and ruleset name together.
     */
    @Override
    public void deleteByName(int subscription_id, boolean current, String ruleset_name) {
        super.deleteByName(subscription_id, current, ruleset_name);
    }

    @Override
    public ResultSet rawQueryByName(int subscription_id, boolean current, String ruleset_name) {
        return super.rawQueryByName(subscription_id, current, ruleset_name);
    }

    /**
     * The name lookup returns a single object, while the subscription-based lookups return lists.
     */
    @Override
    public SrcSubscriptionRuleSets queryByName(int subscription_id, boolean current, String ruleset_name) {
        return super.queryByName(subscription_id, current, ruleset_name);
    }

    /**
     * Delegates filling the passed object from rs to the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcSubscriptionRuleSets src_subscription_rulesets, ResultSet rs) {
        super.populateSingleRowFromResultSet(src_subscription_rulesets, rs);
    }
}
