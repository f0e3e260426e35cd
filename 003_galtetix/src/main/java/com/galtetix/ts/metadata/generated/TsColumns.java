/*
 * Holds one row of column metadata as a serializable bean that extends MetadataPbTable, with a
 * getter and a setter for each field. Four string fields, overridetype, overrideformat,
 * datetimesep and codingscheme, may be null and carry a boolean flag that their setters keep in
 * step with the value. The other string setters reject null only through assert statements, which
 * run only when assertions are enabled. The MAX_LENGTH constants state length limits that none of
 * the setters here check.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsColumns extends MetadataPbTable implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization treats every build of this class as compatible until the
	 * value is changed.
	 */
	private static final long serialVersionUID = 1L;


	private int tableid;

	private int columnid;

	/**
	 * Upper length for columnname; setColumnname stores longer values without complaint.
	 */
	public static final int COLUMNNAME_MAX_LENGTH = 255;
	private String columnname;

	public static final int COMMENT_MAX_LENGTH = 50;
	private String comment;

	public static final int COLUMNALIAS_MAX_LENGTH = 30;
	private String columnalias;

	/**
	 * The int fields have no null flag, so a value of 0 cannot be told apart from a field that was
	 * never set.
	 */
	private int datatype;

	private int length;

	private int lengthInBytes;

	private int scale;

	private int uniquekeyseq;

	public static final int NULLABLE_MAX_LENGTH = 1;
	private String nullable;

	public static final int COMPUTED_MAX_LENGTH = 1;
	private String computed;

	public static final int VARIABLELEN_MAX_LENGTH = 1;
	private String variablelen;

	public static final int OVERRIDETYPE_MAX_LENGTH = 30;
	private String overridetype;
	/**
	 * Set by setOverridetype and setOverridetypeNull. On a new object the value is null but this
	 * flag is false until one of those setters runs.
	 */
	private boolean overridetypeNull;

	public static final int OVERRIDEFORMAT_MAX_LENGTH = 13;
	private String overrideformat;
	private boolean overrideformatNull;

	public static final int DATETIMESEP_MAX_LENGTH = 1;
	private String datetimesep;
	private boolean datetimesepNull;

	public static final int CODINGSCHEME_MAX_LENGTH = 128;
	private String codingscheme;
	private boolean codingschemeNull;

	private int flags;

	/**
	 * A plain boolean with no null state; a new object reports false.
	 */
	private boolean defaultDefined;

	public int getTableid() {
		return tableid;
	}

	public void setTableid(int tableid) {
		this.tableid = tableid;
	}

	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}

	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		// Checked only when assertions are enabled; otherwise null is stored and getColumnname
		// returns it.
		assert columnname != null;
		this.columnname = columnname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		assert comment != null;
		this.comment = comment;
	}

	public String getColumnalias() {
		return columnalias;
	}

	public void setColumnalias(String columnalias) {
		assert columnalias != null;
		this.columnalias = columnalias;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLengthInBytes() {
		return lengthInBytes;
	}

	public void setLengthInBytes(int lengthInBytes) {
		this.lengthInBytes = lengthInBytes;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getUniquekeyseq() {
		return uniquekeyseq;
	}

	public void setUniquekeyseq(int uniquekeyseq) {
		this.uniquekeyseq = uniquekeyseq;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		assert nullable != null;
		this.nullable = nullable;
	}

	public String getComputed() {
		return computed;
	}

	public void setComputed(String computed) {
		assert computed != null;
		this.computed = computed;
	}

	public String getVariablelen() {
		return variablelen;
	}

	public void setVariablelen(String variablelen) {
		assert variablelen != null;
		this.variablelen = variablelen;
	}

	public String getOverridetype() {
		return overridetype;
	}

	/**
	 * Example: setOverridetype(null) stores null and sets the flag to true, the same end state as
	 * setOverridetypeNull(), while setOverridetype("X") clears the flag.
	 */
	public void setOverridetype(String overridetype) {
		this.overridetype = overridetype;
		this.overridetypeNull = (overridetype == null);
	}
	public boolean isOverridetypeNull() {
		return overridetypeNull;
	}
	/**
	 * Marks the value as SQL NULL explicitly, in the same way TsColAssignPersistence calls the
	 * setXxxNull methods on its own row type.
	 */
	public void setOverridetypeNull() {
		this.overridetype = null;
		this.overridetypeNull = true;
	}

	public String getOverrideformat() {
		return overrideformat;
	}

	/**
	 * Uses the same pairing of value and flag as setOverridetype.
	 */
	public void setOverrideformat(String overrideformat) {
		this.overrideformat = overrideformat;
		this.overrideformatNull = (overrideformat == null);
	}
	public boolean isOverrideformatNull() {
		return overrideformatNull;
	}
	public void setOverrideformatNull() {
		this.overrideformat = null;
		this.overrideformatNull = true;
	}

	public String getDatetimesep() {
		return datetimesep;
	}

	/**
	 * Uses the same pairing of value and flag as setOverridetype.
	 */
	public void setDatetimesep(String datetimesep) {
		this.datetimesep = datetimesep;
		this.datetimesepNull = (datetimesep == null);
	}
	public boolean isDatetimesepNull() {
		return datetimesepNull;
	}
	public void setDatetimesepNull() {
		this.datetimesep = null;
		this.datetimesepNull = true;
	}

	public String getCodingscheme() {
		return codingscheme;
	}

	/**
	 * Uses the same pairing of value and flag as setOverridetype.
	 */
	public void setCodingscheme(String codingscheme) {
		this.codingscheme = codingscheme;
		this.codingschemeNull = (codingscheme == null);
	}
	public boolean isCodingschemeNull() {
		return codingschemeNull;
	}
	public void setCodingschemeNull() {
		this.codingscheme = null;
		this.codingschemeNull = true;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean getDefaultDefined() {
		return defaultDefined;
	}

	public void setDefaultDefined(boolean defaultDefined) {
		this.defaultDefined = defaultDefined;
	}

}
