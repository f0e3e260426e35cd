/*
 * Publicly exposes the generated static-rule persistence operations, and each override delegates
 * to the superclass unchanged. Rows can be inserted, updated and deleted as objects, or deleted
 * and queried by subscription id, with or without a current flag. No lock or commit is involved,
 * so the owner of the MetadataModel handles transactions.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcSubscriptionRulesStatic;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRulesStaticPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcSubscriptionRulesStaticModel extends SrcSubscriptionRulesStaticPersistence {

    /**
     * Accepts any MetadataModel without an identity check.
     */
    public SrcSubscriptionRulesStaticModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcSubscriptionRulesStatic src_subscription_rules_static) {
        super.insert(src_subscription_rules_static);
    }

    /**
     * Returns the superclass's int result unchanged, as delete does.
     */
    @Override
    public int update(SrcSubscriptionRulesStatic src_subscription_rules_static) {
        return super.update(src_subscription_rules_static);
    }

    @Override
    public int delete(SrcSubscriptionRulesStatic src_subscription_rules_static) {
        return super.delete(src_subscription_rules_static);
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
    public ArrayList<SrcSubscriptionRulesStatic> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteBySubscription(int subscription_id) {
        super.deleteBySubscription(subscription_id);
    }

    @Override
    public ResultSet rawQueryBySubscription(int subscription_id) {
        return super.rawQueryBySubscription(subscription_id);
    }

    @Override
    public ArrayList<SrcSubscriptionRulesStatic> queryBySubscription(int subscription_id) {
        return super.queryBySubscription(subscription_id);
    }

    /**
     * These overloads share names with the one-argument versions. Java picks the overload by its
     * parameter list, so leaving out the flag calls the one-argument method instead.
     */
    @Override
    public void deleteBySubscription(int subscription_id, boolean current) {
        super.deleteBySubscription(subscription_id, current);
    }

    @Override
    public ResultSet rawQueryBySubscription(int subscription_id, boolean current) {
        return super.rawQueryBySubscription(subscription_id, current);
    }

    @Override
    public ArrayList<SrcSubscriptionRulesStatic> queryBySubscription(int subscription_id, boolean current) {
        return super.queryBySubscription(subscription_id, current);
    }

    /**
     * Delegates filling the passed object from rs to the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcSubscriptionRulesStatic src_subscription_rules_static, ResultSet rs) {
        super.populateSingleRowFromResultSet(src_subscription_rules_static, rs);
    }
}
