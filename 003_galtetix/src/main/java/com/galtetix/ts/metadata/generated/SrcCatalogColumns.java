/*
 * Holds one row with two integer fields, tableId and columnPosition, and a string columnalias
 * capped by a declared length constant.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcCatalogColumns extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int field that stays 0 until set; unlike the string setter, its setter accepts any value.
	 */
	private int tableId;

	private int columnPosition;

	public static final int COLUMNALIAS_MAX_LENGTH = 30;
	private String columnalias;

	public SrcCatalogColumns() {
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public int getColumnPosition() {
		return columnPosition;
	}

	public void setColumnPosition(int columnPosition) {
		this.columnPosition = columnPosition;
	}

	public String getColumnalias() {
		return columnalias;
	}

	public void setColumnalias(String columnalias) {
		// Enforced only under -ea. COLUMNALIAS_MAX_LENGTH is not checked here.
		assert columnalias != null;
		this.columnalias = columnalias;
	}

}
