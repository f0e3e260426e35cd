/*
 * Serializable MetadataPbTable bean holding a subscription id, a table id and a current flag, each
 * with a plain getter and setter.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcDynamicParkedTables extends MetadataPbTable implements Serializable
{
	/**
	 * A fixed version id keeps serialized forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int subscriptionId;
	private boolean current;
	private int tableId;

	public int getSubscriptionId()
	{
		return subscriptionId;
	}

	public void setSubscriptionId(int subscriptionId)
	{
		this.subscriptionId = subscriptionId;
	}

	public boolean getCurrent()
	{
		return current;
	}

	public void setCurrent(boolean current)
	{
		this.current = current;
	}

	public int getTableId()
	{
		return tableId;
	}

	public void setTableId(int tableId)
	{
		this.tableId = tableId;
	}

}
