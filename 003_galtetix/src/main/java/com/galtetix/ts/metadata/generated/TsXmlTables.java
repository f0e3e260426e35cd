/*
 * Holds one row of a table with an int id, a nullable timestamp and a nullable map-file string.
 * Each nullable field is paired with a flag that its setters keep in step with the value.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;
import java.sql.Timestamp;

public class TsXmlTables extends MetadataPbTable implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int tableid;
	public int getTableid() { return tableid; }
	public void setTableid(int tableid) { this.tableid = tableid; }

	private Timestamp datemodified;
	private boolean datemodifiedNull;
	public Timestamp getDatemodified() { return datemodified; }
	/**
	 * Passing null also sets the flag, so the value and the flag cannot disagree through this
	 * setter.
	 */
	public void setDatemodified(Timestamp datemodified) { this.datemodified = datemodified; this.datemodifiedNull = datemodified == null; }
	public boolean isDatemodifiedNull() { return datemodifiedNull; }
	public void setDatemodifiedNull() { this.datemodified = null; this.datemodifiedNull = true; }

	/**
	 * This equals Integer.MAX_VALUE; nothing in this class checks mapfile against it.
	 */
	public final static int MAPFILE_MAX_LENGTH = 0x7fffffff;

	private String mapfile;
	private boolean mapfileNull;
	public String getMapfile() { return mapfile; }
	public void setMapfile(String mapfile) { this.mapfile = mapfile; this.mapfileNull = mapfile == null; }
	public boolean isMapfileNull() { return mapfileNull; }
	/**
	 * This clears the stored string as well as setting the flag, so getMapfile returns null
	 * afterwards.
	 */
	public void setMapfileNull() { this.mapfile = null; this.mapfileNull = true; }
}
