/*
 * Mutable holder for a table's CREATE and DROP index statements, kept in two separate lists that
 * start empty.
 */
package com.galtetix.ts.target.apply.constraint;

import java.util.ArrayList;
import java.util.List;

public class TableIndexInfo {
		
	private List<String> createIndexStatements = new ArrayList<String>();
	private List<String> dropIndexStatements = new ArrayList<String>();
	
	/**
	 * Returns the live list rather than a copy; MssqlTableIndex adds statements to it directly.
	 */
	public List<String> getCreateIndexStatements() {
		return createIndexStatements;
	}
	/**
	 * Replaces the list outright, so later reads see the caller's list object.
	 */
	public void setCreateIndexStatements(List<String> createIndexStatements) {
		this.createIndexStatements = createIndexStatements;
	}
	public List<String> getDropIndexStatements() {
		return dropIndexStatements;
	}
	public void setDropIndexStatements(List<String> dropIndexStatements) {
		this.dropIndexStatements = dropIndexStatements;
	}
}
