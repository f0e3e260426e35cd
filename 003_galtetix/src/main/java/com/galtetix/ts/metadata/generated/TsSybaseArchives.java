package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;
import java.sql.Timestamp;

/*=== BEGIN GENERATED ENTRY === */
public class TsSybaseArchives extends MetadataPbTable implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1;
	
	/**
	 * id is the row key: update and delete match on it alone.
	 */
	private int	id;
	
	// Start of field filename
	public static final int FILENAME_MAX_LENGTH = 255;
	private String	filename;
	// End of field filename

	private long	filelastmodified;
	
	/**
	 * Not nullable: no flag, and it defaults to false on a new instance.
	 */
	private boolean	valid;
	
	// Start of field fromPosition
	public static final int FROMPOSITION_MAX_LENGTH = 24;
	private String	fromposition;
	/**
	 * Each nullable field keeps a flag beside its value. Persistence decides on SQL NULL from the
	 * flag, not from the value, so the two must stay in step.
	 */
	private boolean	frompositionNull;
	// End of field fromPosition
	
	// Start of field toPosition
	public static final int TOPOSITION_MAX_LENGTH = 24;
	private String	toposition;
	private boolean	topositionNull;
	// End of field toPosition
	
	// Start of field prevTruncTime
	public static final int PREVTRUNCTIME_MAX_LENGTH = 16;
	private String	prevtrunctime;
	private boolean	prevtrunctimeNull;
	// End of field prevTruncTime
	
	// Start of field truncTime
	public static final int TRUNCTIME_MAX_LENGTH = 16;
	private String	trunctime;
	private boolean	trunctimeNull;
	// End of field truncTime
	
	private Timestamp	fromtime;
	private boolean	fromtimeNull;
	
	private Timestamp	totime;
	private boolean	totimeNull;
	
	// Start of field error_key
	public static final int ERROR_KEY_MAX_LENGTH = 500;
	private String	errorKey;
	private boolean	errorKeyNull;
	// End of field error_key
	
	// Start of field error_params
	private byte[]	errorParams;
	private boolean	errorParamsNull;
	// End of field error_params


	public TsSybaseArchives()
	{
	}

	// row value accessors
	public int getId()
	{
		return id;
	}

	public void setId(int val)
	{
		this.id = val;
	}

	// Start of field filename
	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String val)
	{
		// filename has no null flag. The assert only rejects null when assertions are enabled;
		// otherwise null is stored.
		assert val != null;
		this.filename = val;
	}
	// End of field filename

	public long getFilelastmodified()
	{
		return filelastmodified;
	}

	public void setFilelastmodified(long val)
	{
		this.filelastmodified = val;
	}

	public boolean getValid()
	{
		return valid;
	}

	public void setValid(boolean val)
	{
		this.valid = val;
	}

	// Start of field fromPosition
	public String getFromposition()
	{
		return fromposition;
	}

	public void setFromposition(String val)
	{
		this.fromposition = val;
		// A null value sets the flag and a non-null value clears it, so this one setter covers
		// both cases.
		this.frompositionNull = val == null;
	}

	public boolean isFrompositionNull()
	{
		return frompositionNull;
	}

	public void setFrompositionNull()
	{
		// Same end state as setFromposition(null). Both the value and the flag are reset.
		this.fromposition = null;
		this.frompositionNull = true;
	}

	// End of field fromPosition


	// Start of field toPosition
	public String getToposition()
	{
		return toposition;
	}

	public void setToposition(String val)
	{
		this.toposition = val;
		this.topositionNull = val == null;
	}

	public boolean isTopositionNull()
	{
		return topositionNull;
	}

	public void setTopositionNull()
	{
		this.toposition = null;
		this.topositionNull = true;
	}

	// End of field toPosition


	// Start of field prevTruncTime
	public String getPrevtrunctime()
	{
		return prevtrunctime;
	}

	public void setPrevtrunctime(String val)
	{
		this.prevtrunctime = val;
		this.prevtrunctimeNull = val == null;
	}

	public boolean isPrevtrunctimeNull()
	{
		return prevtrunctimeNull;
	}

	public void setPrevtrunctimeNull()
	{
		this.prevtrunctime = null;
		this.prevtrunctimeNull = true;
	}

	// End of field prevTruncTime


	// Start of field truncTime
	public String getTrunctime()
	{
		return trunctime;
	}

	public void setTrunctime(String val)
	{
		this.trunctime = val;
		this.trunctimeNull = val == null;
	}

	public boolean isTrunctimeNull()
	{
		return trunctimeNull;
	}

	public void setTrunctimeNull()
	{
		this.trunctime = null;
		this.trunctimeNull = true;
	}

	// End of field truncTime


	public Timestamp getFromtime()
	{
		return fromtime;
	}

	public void setFromtime(Timestamp val)
	{
		this.fromtime = val;
		// The Timestamp fields follow the same value-plus-flag rule as the String fields.
		this.fromtimeNull = val == null;
	}

	public boolean isFromtimeNull()
	{
		return fromtimeNull;
	}

	public void setFromtimeNull()
	{
		this.fromtime = null;
		this.fromtimeNull = true;
	}

	public Timestamp getTotime()
	{
		return totime;
	}

	public void setTotime(Timestamp val)
	{
		this.totime = val;
		this.totimeNull = val == null;
	}

	public boolean isTotimeNull()
	{
		return totimeNull;
	}

	public void setTotimeNull()
	{
		this.totime = null;
		this.totimeNull = true;
	}

	// Start of field error_key
	public String getErrorKey()
	{
		return errorKey;
	}

	public void setErrorKey(String val)
	{
		this.errorKey = val;
		this.errorKeyNull = val == null;
	}

	public boolean isErrorKeyNull()
	{
		return errorKeyNull;
	}

	public void setErrorKeyNull()
	{
		this.errorKey = null;
		this.errorKeyNull = true;
	}

	// End of field error_key


	public byte[] getErrorParams()
	{
		return errorParams;
	}

	public void setErrorParams(byte[] val)
	{
		this.errorParams = val;
		// The array is kept by reference. Changing it afterwards also changes what a later insert
		// or update writes.
		this.errorParamsNull = val == null;
	}

	public boolean isErrorParamsNull()
	{
		return errorParamsNull;
	}

	public void setErrorParamsNull()
	{
		this.errorParams = null;
		this.errorParamsNull = true;
	}

}
/*===  END GENERATED ENTRY  === */
