/*
 * Holds one row of source-column metadata as plain fields with getters and setters, and can be
 * serialized. Nullable columns pair a value with a boolean flag. For string fields the setter
 * derives the flag from whether the value is null. For int fields, which cannot hold null, the
 * setter clears the flag, while the setXNull method zeroes the value and sets the flag. The
 * MAX_LENGTH constants publish column widths, but no setter in this class checks them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsSrcColumns extends MetadataPbTable implements Serializable
{	
	private static final long serialVersionUID = 1L;
	
	private int srctableid;
	private int columnid;
	public static final int COLUMNNAME_MAX_LENGTH = 255;
	private String columnname;
	public static final int DESCRIPTION_MAX_LENGTH = 50;
	private String description;
	/**
	 * On a new instance every null flag is false, so each isXNull method reports not-null until a
	 * setter runs, even for string fields that start as null.
	 */
	private boolean descriptionNull;
	public static final int NATIVETYPE_MAX_LENGTH = 30;
	private String nativetype;
	private boolean nativetypeNull;
	/**
	 * networkdatatype and maxsize have no null flags; a new instance holds 0 in each.
	 */
	private int networkdatatype;
	private int maxsize;
	private int length;
	private boolean lengthNull;
	private int scale;
	private boolean scaleNull;
	private int uniquekeyseq;
	private boolean uniquekeyseqNull;
	public static final int NULLABLE_MAX_LENGTH = 1;
	private String nullable;
	public static final int VARIABLELEN_MAX_LENGTH = 1;
	private String variablelen;
	private boolean variablelenNull;
	public static final int FORMAT_MAX_LENGTH = 13;
	private String format;
	private boolean formatNull;
	public static final int DATETIMESEP_MAX_LENGTH = 1;
	private String datetimesep;
	private boolean datetimesepNull;
	public static final int CODINGSCHEME_MAX_LENGTH = 128;
	private String codingscheme;
	private boolean codingschemeNull;
	public static final int COLUMNALIAS_MAX_LENGTH = 30;
	private String columnalias;
	private boolean columnaliasNull;
	private int flags;
	
	public int getSrctableid() 
	{
		return srctableid;
	}
	
	public void setSrctableid(int srctableid) 
	{
		this.srctableid = srctableid;
	}
	
	public int getColumnid() 
	{
		return columnid;
	}
	
	public void setColumnid(int columnid) 
	{
		this.columnid = columnid;
	}
	
	public String getColumnname() 
	{
		return columnname;
	}
	
	public void setColumnname(String columnname) 
	{
		// Checked only when assertions are enabled; otherwise a null is stored, and this field has
		// no null flag.
		assert columnname != null;
		this.columnname = columnname;
	}
	
	public String getDescription() 
	{
		return description;
	}
	
	public void setDescription(String description) 
	{
		this.description = description;
		// Example: setDescription(null) stores null and sets the flag to true; setDescription("x")
		// clears it again.
		descriptionNull = description == null;
	}
	
	public boolean isDescriptionNull()
	{
		return descriptionNull;
	}

	public void setDescriptionNull() 
	{
		description = null;
		descriptionNull = true;
	}
	
	public String getNativetype() 
	{
		return nativetype;
	}
	
	public void setNativetype(String nativetype) 
	{
		this.nativetype = nativetype; 
		nativetypeNull = nativetype == null;
	}
	
	public boolean isNativetypeNull()
	{
		return nativetypeNull;
	}

	public void setNativetypeNull() 
	{
		nativetype = null; 
		nativetypeNull = true;
	}
	
	public int getNetworkdatatype() 
	{
		return networkdatatype;
	}
	
	public void setNetworkdatatype(int networkdatatype) 
	{
		this.networkdatatype = networkdatatype;
	}
	
	public int getMaxsize() 
	{
		return maxsize;
	}
	
	public void setMaxsize(int maxsize) 
	{
		this.maxsize = maxsize;
	}
	
	public int getLength() 
	{
		return length;
	}
	
	public void setLength(int length) 
	{
		this.length = length;
		// Any int, including 0, counts as present: setLength(0) and setLengthNull() both leave
		// length at 0 and differ only in the flag, so readers must check isLengthNull; scale and
		// uniquekeyseq behave the same way.
		lengthNull = false;
	}
	
	public boolean isLengthNull()
	{
		return lengthNull;
	}

	public void setLengthNull() 
	{
		length = 0;
		lengthNull = true;
	}
	
	public int getScale() 
	{
		return scale;
	}
	
	public void setScale(int scale) 
	{
		this.scale = scale;
		scaleNull = false;
	}

	public boolean isScaleNull()
	{
		return scaleNull;
	}

	public void setScaleNull() 
	{
		scale = 0;
		scaleNull = true;
	}
	
	public int getUniquekeyseq() 
	{
		return uniquekeyseq;
	}
	
	public void setUniquekeyseq(int uniquekeyseq) 
	{
		this.uniquekeyseq = uniquekeyseq;
		uniquekeyseqNull = false;
	}

	public boolean isUniquekeyseqNull()
	{
		return uniquekeyseqNull;
	}

	public void setUniquekeyseqNull() 
	{
		uniquekeyseq = 0;
		uniquekeyseqNull = true;
	}
	
	public String getNullable() 
	{
		return nullable;
	}
	
	public void setNullable(String nullable) 
	{
		// As with columnname, null is rejected only under enabled assertions, and no flag tracks
		// it.
		assert nullable != null;
		this.nullable = nullable;
	}
	
	public String getVariablelen() 
	{
		return variablelen;
	}
		
	public void setVariablelen(String variablelen) 
	{
		this.variablelen = variablelen; 
		variablelenNull = variablelen == null;
	}
	
	public boolean isVariablelenNull()
	{
		return variablelenNull;
	}

	public void setVariablelenNull() 
	{
		variablelen = null; 
		variablelenNull = true;
	}
	
	public String getFormat() 
	{
		return format;
	}
	
	public void setFormat(String format) 
	{
		this.format = format;
		formatNull = format == null;
	}
	
	public boolean isFormatNull()
	{
		return formatNull;
	}

	public void setFormatNull() 
	{
		format = null;
		formatNull = true;
	}
	
	public String getDatetimesep() 
	{
		return datetimesep;
	}
	
	public void setDatetimesep(String datetimesep) 
	{
		this.datetimesep = datetimesep; 
		datetimesepNull = datetimesep == null;
	}

	public boolean isDatetimesepNull()
	{
		return datetimesepNull;
	}

	public void setDatetimesepNull() 
	{
		datetimesep = null; 
		datetimesepNull = true;
	}
	
	public String getCodingscheme() 
	{
		return codingscheme;
	}
	
	public void setCodingscheme(String codingscheme) 
	{
		this.codingscheme = codingscheme;
		codingschemeNull = codingscheme == null;
	}
	
	public boolean isCodingschemeNull()
	{
		return codingschemeNull;
	}

	public void setCodingschemeNull() 
	{
		codingscheme = null;
		codingschemeNull = true;
	}
	
	public String getColumnalias() 
	{
		return columnalias;
	}
	
	public void setColumnalias(String columnalias) 
	{
		this.columnalias = columnalias;
		columnaliasNull = columnalias == null;
	}

	public boolean isColumnaliasNull()
	{
		return columnaliasNull;
	}

	/**
	 * Has the same effect as setColumnalias(null): value null, flag true.
	 */
	public void setColumnaliasNull() 
	{
		columnalias = null;
		columnaliasNull = true;
	}
	
	public int getFlags() 
	{
		return flags;
	}
	
	/**
	 * Like srctableid, columnid, networkdatatype and maxsize, this int is stored as given, with no
	 * null flag.
	 */
	public void setFlags(int flags) 
	{
		this.flags = flags;
	}
}
