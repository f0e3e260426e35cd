/*
 * Holds one src_subscription_rules_static row as four plain fields with getters and setters,
 * filled and read by SrcSubscriptionRulesStaticPersistence.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcSubscriptionRulesStatic extends MetadataPbTable implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int subscriptionId;
	private int tableId;
	private boolean current;
	/**
	 * The only field that update writes; subscriptionId, current and tableId together pick the
	 * rows for update and delete.
	 */
	private int flag;

	public SrcSubscriptionRulesStatic() {
		super();
	}

	public int getSubscriptionId() {
		return subscriptionId;
	}
	public void setSubscriptionId(int subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
	public int getTableId() {
		return tableId;
	}
	public void setTableId(int tableId) {
		this.tableId = tableId;
	}
	public boolean getCurrent() {
		return current;
	}
	public void setCurrent(boolean current) {
		this.current = current;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
