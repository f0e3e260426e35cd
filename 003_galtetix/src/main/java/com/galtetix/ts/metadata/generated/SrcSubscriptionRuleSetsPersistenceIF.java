/*
 * Declares the operations that a persistence class for src_subscription_rule_sets must supply;
 * SrcSubscriptionRuleSetsPersistence implements them with prepared SQL. Each filter (by
 * subscription, by subscription and current flag, and by subscription, current flag and ruleset
 * name) appears as a delete, a raw query returning an open ResultSet, and a query returning mapped
 * rows.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Table: src_subscription_rule_sets
 *
 * AUTO GENERATED: Do not hand-edit this file.
 */
public abstract class SrcSubscriptionRuleSetsPersistenceIF extends TablePersistenceBase
{
    public SrcSubscriptionRuleSetsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    /**
     * The implementation stores the id already held by the row and assigns none itself.
     */
    protected abstract void insert(SrcSubscriptionRuleSets row);

    /**
     * In the implementation, update and delete return the number of rows affected, which is 0 when
     * nothing matched.
     */
    protected abstract int update(SrcSubscriptionRuleSets row);

    protected abstract int delete(SrcSubscriptionRuleSets row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<SrcSubscriptionRuleSets> queryAll();

    protected abstract void deleteBySubscriptionId(int subscriptionId);

    protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);

    protected abstract ArrayList<SrcSubscriptionRuleSets> queryBySubscriptionId(int subscriptionId);

    protected abstract void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current);

    protected abstract ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current);

    protected abstract ArrayList<SrcSubscriptionRuleSets> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current);

    protected abstract void deleteByName(int subscriptionId, boolean current, String rulesetName);

    protected abstract ResultSet rawQueryByName(int subscriptionId, boolean current, String rulesetName);

    /**
     * Returns a single row or null; the implementation treats more than one match as an error.
     */
    protected abstract SrcSubscriptionRuleSets queryByName(int subscriptionId, boolean current, String rulesetName);

}
