/*
 * Holds one checkpoint rule set row, with an int id, a scraper id and a schema name, through plain
 * getters and setters.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryCheckpointRuleSets extends MetadataPbTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int scraperId;
	/**
	 * setSchemaName only asserts that the name is non-null and does not check this limit.
	 */
	public static final int SCHEMA_NAME_MAX_LENGTH = 260; 
	private String schemaName;
	
	public SrcHistoryCheckpointRuleSets() {
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		
	}
	public int getScraperId() {
		return scraperId;
	}

	public void setScraperId(int scraperId) {
		this.scraperId = scraperId;
		
	}
	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		assert schemaName != null;
		this.schemaName = schemaName;
		
	}
}
