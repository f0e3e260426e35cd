/*
 * Holds one row of history table metadata as a plain mutable bean: an int version id, a long
 * object id, a table name id, three more version id fields and an int compression value. The
 * getters and setters pass values straight through with no checks, and unset fields read as 0. The
 * class extends MetadataPbTable and is Serializable.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryTables extends MetadataPbTable implements Serializable {

	/**
	 * Fixed serial version; if fields change while this stays the same, older serialized objects
	 * still load, with any added fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------------

	private int versionId;

	/**
	 * The only long field here; every other id is an int, so values above Integer.MAX_VALUE fit
	 * only in this one.
	 */
	private long objectId;

	private int tableNameId;

	private int alteredFromVersionId;

	private int createdInVersionId;

	private int nextVersionId;

	/**
	 * Stored as a bare int with no range check; any value set is returned unchanged.
	 */
	private int compression;

    // ----------------------------------------------------------------------

	public int getVersionId() {
		return versionId;
	}

	// ----------------------------------------------------------------------

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	// ----------------------------------------------------------------------

	public long getObjectId() {
		return objectId;
	}

	// ----------------------------------------------------------------------

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	// ----------------------------------------------------------------------

	public int getTableNameId() {
		return tableNameId;
	}

	// ----------------------------------------------------------------------

	public void setTableNameId(int tableNameId) {
		this.tableNameId = tableNameId;
	}

	// ----------------------------------------------------------------------

	public int getAlteredFromVersionId() {
		return alteredFromVersionId;
	}

	// ----------------------------------------------------------------------

	public void setAlteredFromVersionId(int alteredFromVersionId) {
		this.alteredFromVersionId = alteredFromVersionId;
	}

	// ----------------------------------------------------------------------

	public int getCreatedInVersionId() {
		return createdInVersionId;
	}

	// ----------------------------------------------------------------------

	public void setCreatedInVersionId(int createdInVersionId) {
		this.createdInVersionId = createdInVersionId;
	}

	// ----------------------------------------------------------------------

	public int getNextVersionId() {
		return nextVersionId;
	}

	// ----------------------------------------------------------------------

	public void setNextVersionId(int nextVersionId) {
		this.nextVersionId = nextVersionId;
	}

	// ----------------------------------------------------------------------

	public int getCompression() {
		return compression;
	}

	// ----------------------------------------------------------------------

	public void setCompression(int compression) {
		// No validation, so a 0 from getCompression cannot be told apart from a value that was
		// never set.
		this.compression = compression;
	}

	// ----------------------------------------------------------------------

}
