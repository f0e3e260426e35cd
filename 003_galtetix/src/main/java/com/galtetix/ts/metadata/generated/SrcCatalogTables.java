/*
 * Holds one src_catalog_tables row in memory and tracks SQL NULL for the optional columns with a
 * boolean flag beside each value. The persistence class reads these flags to choose setNull when
 * writing, and sets them from wasNull when reading. id and checksum have no flag.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcCatalogTables extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * An int cannot be null, so historyTableIdNull carries the NULL state; because the flag starts
	 * false, a fresh object reports 0 as a real value.
	 */
	private int    historyTableId;
	private boolean historyTableIdNull;
	/**
	 * The length limits are published for callers; no setter in this class checks a string against
	 * them.
	 */
	public final static int SCHEMAALIAS_MAX_LENGTH = 30;
	private String schemaalias;
	private boolean schemaaliasNull;
	public final static int TABLEALIAS_MAX_LENGTH = 30;
	private String tablealias;
	private boolean tablealiasNull;
	public final static int CHECKSUM_MAX_LENGTH = 30;
	private String checksum;
	public final static int SUPPLLOGNAME_MAX_LENGTH = 128;
	private String suppllogname;
	private boolean suppllognameNull;
	public final static int JOURNALPATH_MAX_LENGTH = 45;
	private String journalpath;
	private boolean journalpathNull;


	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public int getHistoryTableId() {
		return historyTableId;
	}

	/**
	 * Clears the null flag, so setting 0 stores a real zero and not NULL.
	 */
	public void setHistoryTableId(int historyTableId) {
		this.historyTableId = historyTableId;
		this.historyTableIdNull = false;
	}

	public boolean isHistoryTableIdNull() {
		return historyTableIdNull;
	}

	/**
	 * Resets the value to 0 so the getter never returns a stale number while the flag says NULL.
	 */
	public void setHistoryTableIdNull() {
		this.historyTableId = 0;
		this.historyTableIdNull = true;
	}

	public String getSchemaalias() {
		return schemaalias;
	}

	public void setSchemaalias(String schemaalias) {
		this.schemaalias = schemaalias;
		// The flag follows the argument, so setSchemaalias(null) has the same effect as
		// setSchemaaliasNull; the other string setters work the same way.
		this.schemaaliasNull = (schemaalias == null);
	}
	
	public boolean isSchemaaliasNull() {
		return schemaaliasNull;
	}

	public void setSchemaaliasNull() {
		this.schemaalias = null;
		this.schemaaliasNull = true;
	}

	public String getTablealias() {
		return tablealias;
	}

	public void setTablealias(String tablealias) {
		this.tablealias = tablealias;
		this.tablealiasNull = (tablealias == null);
	}
	
	public boolean isTablealiasNull() {
		return tablealiasNull;
	}

	public void setTablealiasNull() {
		this.tablealias = null;
		this.tablealiasNull = true;
	}

	
	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(final String checksum) {
		// The assert rejects null only when assertions are enabled; otherwise a null checksum is
		// stored as it is.
		assert checksum != null;
		this.checksum = checksum;
	}


	public String getSuppllogname() {
		return suppllogname;
	}

	public void setSuppllogname(String suppllogname) {
		this.suppllogname = suppllogname;
		this.suppllognameNull = (suppllogname == null);
	}
	
	public boolean isSuppllognameNull() {
		return suppllognameNull;
	}

	public void setSuppllognameNull() {
		this.suppllogname = null;
		this.suppllognameNull = true;
	}

	
	public String getJournalpath() {
		return journalpath;
	}
	
	
	public void setJournalpath(String journalpath) {
		this.journalpath = journalpath;
		this.journalpathNull = (journalpath == null);
	}
	
	public boolean isJournalpathNull() {
		return journalpathNull;
	}

	public void setJournalpathNull() {
		this.journalpath = null;
		this.journalpathNull = true;
	}

	

}
