/*
 * Declares the operations SrcSubscriptionRulesPersistence implements for the
 * src_subscription_rules table, on top of TablePersistenceBase. These are id generation, insert,
 * and delete and query over all rows, by ruleset and current flag, by subscription, and by
 * subscription and current flag. Each filter comes in three forms: a delete, a raw query returning
 * an open ResultSet that the caller must close, and a query returning mapped objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Manages persistence for {@link SrcSubscriptionRules} objects.
 * 
 */

public abstract class SrcSubscriptionRulesPersistenceIF extends TablePersistenceBase
{
	/**
	 * Accepts the broader MetadataPersistenceBase type, while the concrete subclass's constructor
	 * requires MetadataPersistence.
	 */
	public SrcSubscriptionRulesPersistenceIF(MetadataPersistenceBase metadataPersistence) 
	{
		super(metadataPersistence);
	}
	
	protected abstract int generateUniqueId();
	
	protected abstract void insert(SrcSubscriptionRules row);
	
	protected abstract void deleteAll();
	
	protected abstract ResultSet rawQueryAll();
	
	protected abstract ArrayList<SrcSubscriptionRules> queryAll();
	
	protected abstract void deleteByRuleset(int rulesetId, boolean current);
	
	protected abstract ResultSet rawQueryByRuleset(int rulesetId, boolean current);
	
	protected abstract ArrayList<SrcSubscriptionRules> queryByRuleset(int rulesetId, boolean current);
	
	protected abstract void deleteBySubscriptionId(int subscriptionId);
	
	protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);
	
	protected abstract ArrayList<SrcSubscriptionRules> queryBySubscriptionId(int subscriptionId);
	
	protected abstract void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current);
	
	protected abstract ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current);
	
	protected abstract ArrayList<SrcSubscriptionRules> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current);
}
