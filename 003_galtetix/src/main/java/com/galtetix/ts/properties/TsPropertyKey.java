package com.galtetix.ts.properties;

import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

/**
 * Used as a key for get/setProperty(property,value)
 * Encapsulates both table and subscription and name of property. Provides
 * equals and hashCode for lookup. 
 * 
 * Please note that this class is also serialized.
 *
 */
public class TsPropertyKey implements Serializable {

	private final String name;
	private final String subscription;
	private final DbTableName table;

	
	public TsPropertyKey(String name, String subscription, DbTableName table) {
		// With assertions enabled, subscription may be null but never the empty string.
		assert(name!=null && !"".equals(subscription));
		this.name = name;
		this.subscription = subscription;
		this.table = table;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TsPropertyKey))
			return false;
		TsPropertyKey key = (TsPropertyKey) obj;
		// All three parts must match; each part is compared through TSUtils.equals.
		return equals(name, key.name) && equals(subscription, key.subscription) && equals(table, key.table);
	}

	private boolean equals(Object obj1, Object obj2) {
		return TSUtils.equals(obj1, obj2, true);
	}

	/**
	 * Hashes only the name, which equal keys always share. Keys of one property that differ by
	 * subscription or table land in the same bucket.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public String getName() {
		return name;
	}

	public String getSubscription() {
		return subscription;
	}

	public DbTableName getTable() {
		return table;
	}
	

	/**
	 * Used for debugging purposes.
	 */
	public String toString() {
		StringBuilder builderInterface = new StringBuilder();
		builderInterface.append("name {").append(name).append("}").
				append(" subscription {").append(subscription).append("}").
				append(" DBTableName {").append(table).append("}");
		return builderInterface.toString();
	}
	
}
