/*
 * Holds one row pairing a subscription id with a table id as two plain int fields with getters and
 * setters, with no null tracking and no persistence logic of its own.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcCreatedTables extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;
	private int subscriptionId;
	private int tableId;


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

}
