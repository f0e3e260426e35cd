/*
 * Declares the persistence contract for SrcSubscriptionRulesStatic rows: id generation, insert,
 * update, delete, delete-all, full-table queries, and per-subscription deletes and queries. Each
 * lookup has a raw form that returns an open ResultSet and a list form that returns populated
 * rows. The subscription methods are also overloaded with a boolean recursive flag, and what that
 * flag does is up to the implementing subclass. The metadata persistence object is passed straight
 * to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcSubscriptionRulesStaticPersistenceIF extends TablePersistenceBase {

	public SrcSubscriptionRulesStaticPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(SrcSubscriptionRulesStatic row);

	protected abstract int update(SrcSubscriptionRulesStatic row);

	protected abstract int delete(SrcSubscriptionRulesStatic row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<SrcSubscriptionRulesStatic> queryAll();

	protected abstract void deleteBySubscription(int subId);

	protected abstract ResultSet rawQueryBySubscription(int subId);

	protected abstract ArrayList<SrcSubscriptionRulesStatic> queryBySubscription(int subId);

	protected abstract void deleteBySubscription(int subId,
			boolean recursive);

	protected abstract ResultSet rawQueryBySubscription(int subId,
			boolean recursive);

	protected abstract ArrayList<SrcSubscriptionRulesStatic> queryBySubscription(int subId,
			boolean recursive);

}
