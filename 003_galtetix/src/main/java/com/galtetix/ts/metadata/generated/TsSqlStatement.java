/*
 * Holds one row of SQL statement metadata: source and target table ids, a statement type code and
 * the statement text. The text is nullable and tracked by a separate flag that both setters keep
 * in step, so isStatementNull agrees with a null check on statement.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsSqlStatement extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;
	private int srctableid;
	private int tgttableid;
	private int statementtype;
 	/**
 	 * Equal to Integer.MAX_VALUE, the largest int.
 	 */
 	public static final int STATEMENT_MAX_LENGTH = 2147483647;
 
	private String statement;
	private boolean statementNull;
	
	public int getSrctableid() {
		return srctableid;
	}
	
	public void setSrctableid(int srctableid) {
		this.srctableid = srctableid;
	}
	
	public int getTgttableid() {
		return tgttableid;
	}
	
	public void setTgttableid(int tgttableid) {
		this.tgttableid = tgttableid;
	}
	
	public int getStatementtype() {
		return statementtype;
	}
	
	public void setStatementtype(int statementtype) {
		this.statementtype = statementtype;
	}
	
	public String getStatement() {
		return statement;
	}
	
	public void setStatement(String statement) {
		this.statement = statement;
		statementNull = (statement == null);
	}
	
	public boolean isStatementNull() {
		return statementNull;
	}
	
	/**
	 * Clears the text and sets the flag together, the same state that setStatement(null) produces.
	 */
	public void setStatementNull() {
		statement = null;
		statementNull = true;
	}
	
}
