package com.galtetix.ts.primitive;

import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.util.EnumSet;

/**
 * Abstract class contain the common functionalities for column
 *
 */
public abstract class AbstractColumn  implements ColumnIF{

	private int   tableId;
	private int   columnId;  
	private String encodingName;
	private TsDatatype tsDatatype;
	private String name;
	private String description;
	private String alias;
	private int  scale;
	private int  length;	
	private int  sizeInBytes; 
	private int  networkDatatype;
	private boolean isVariableLength;
	private boolean isNullable;
	private boolean isReadOnly;
	private String datetimeFormat;
	private DateTimeCharFormat parsedDatetimeFormat;
	private char datetimeSeparator;
	private int keyPosition;
	private EncodingScheme encodingScheme;

	private EnumSet<?> flags;
	
	/** always reflect the column position in source table, the first column has index 0 */
	private final int columnIndex; 
	
	private DefaultValue defaultValue;
	
	/**
	 * Leaves columnIndex at -1, so getColumnPosition returns 0 for a column built this way.
	 */
	@Deprecated
	public AbstractColumn(){
		columnIndex = -1;
	}

	/**
	 * Constructs and assigns all necessary database table column attributes.
	 * @param columnPosition Position of the column in the table, the first column has position 1.
	 * @param desc Column description.
	 * @param inNetworkDatatype Network datatype of this column.
	 * @param inIsVarLength Flag that indicates whether this column is variable length.
	 * @param inIsNullable Flag that indicates whether this column is nullable.
	 * @param inIsReadOnly Flag that indicates whether this column is read-only.
	 * @param inSizeInBytes Size of the column (in bytes). 
	 * @param scale Scale of the datatype.
	 */
	public AbstractColumn(int tableId, int columnId, int columnPosition, String encName, TsDatatype inNativeType, String name, String desc, String alias,
			int scale, int length, int inSizeInBytes, int inNetworkDatatype,
			boolean inIsVarLength, boolean inIsNullable, boolean isReadOnly,
			String formatString, char datetimeSeparator, int keyPosition, EncodingScheme encodingScheme, EnumSet<?> flags ) {
		super();
		
		this.tableId		= tableId;
		this.columnId		= columnId;
		// Stored 0-based: position 1 becomes index 0, position 5 becomes index 4.
		this.columnIndex    = (columnPosition-1);
		this.encodingName   = encName;
		this.tsDatatype		= inNativeType;
		this.name			= name;
		this.description    = desc;
		this.alias          = alias;
		this.scale 			= scale;
		this.length			= length;
		this.sizeInBytes    = inSizeInBytes;
		this.networkDatatype= inNetworkDatatype;
		this.isVariableLength = inIsVarLength;
		this.isNullable		  = inIsNullable;
		this.isReadOnly			= isReadOnly;
		// Must be assigned before setFormat below. For a format without a DATE or TIME prefix, the
		// parser falls back to this field.
		this.datetimeSeparator = datetimeSeparator;
		
		//process the format
		setFormat(formatString);
		
		this.keyPosition = keyPosition;
		this.encodingScheme = encodingScheme;
		this.flags = flags; 
	}

	
	
	/**
	 * Get's the tableId
	 */
	@Override
	public int getTableID() {
		return tableId;
	}
	
	@Override
	public void setTableID(int tableId){
		this.tableId = tableId;
	}
	

	/** {@inheritDoc} */
	@Override
	public int getColumnID() {
		return columnId;
	}



	@Override
	public void setColumnID(int columnId){
		this.columnId = columnId;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getEncodingName() {
		return encodingName;
	}	


	/** {@inheritDoc} */
	@Override
	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
		
	}

	/** {@inheritDoc} */
	@Override
	public final TsDatatype getTsDatatype() {
		return tsDatatype;
	}

	
	/** {@inheritDoc} */
	@Override
	public void setTsDatatype(TsDatatype dataType) {
		this.tsDatatype=dataType;
		
	}
	
	/** {@inheritDoc} */
	@Override
	public String getColumnName() {
		return name;
	}
	
	/** 
	 * Set the column name 
	 * @param  name column name
	 */
	@Override
	public void setColumnName(String name) {
		this.name = name;
	}


	/** Returns the column's description, short name or name,
	 * or "" if no name, short name, or description has been set.
	 * 
	 * @return The column's description if it was set,
	 *         otherwise the column's short name, name or ""
	 */
	@Override
	public String getDescription() {
		// return description if it's set otherwise return
		// short name if it's set otherwise return name.
		if (hasDescription())
			return description;
		else if (hasAlias())
			return alias;
		else if (hasName())
			return name;
		else
			return "";
	}
	
	

	/** Checks if the column's short name has been set to a value.
	 * 
	 * @return true if the short name is not null and not empty,
	 *         false otherwise
	 */
	private boolean hasAlias() {
		// A whitespace-only alias counts as unset, so getDescription moves on to the name.
		return (alias != null && alias.trim().length() != 0);
	}
	
	
	/** Checks if the column's description has been set to a value.
	 * 
	 * @return true if the description is not null and not empty,
	 *         false otherwise
	 */
	private boolean hasDescription() {
		return (description != null && description.trim().length() != 0);
	}
	
	
	
	/** Checks if the column's name has been set to a value.
	 * 
	 * @return true if the name is not null and not empty,
	 *         false otherwise
	 */
	private boolean hasName() {
		return (name != null && name.trim().length() != 0);
	}
	
	
	/** {@inheritDoc} */
	@Override
	public String getShortName() {
		// Returns the raw alias, which may be null or blank, unlike getDescription.
		return alias;
	}
	
	/** Set the column description
	 * 
	 * @param description Column's desciption to set as "column description"
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/** Set the column short name.
	 * @param shortName Column's short name.
	 */
	@Override
	public void setShortName(String shortName) {
		this.alias = shortName;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getLength() {
		return length;
	}

	/** {@inheritDoc} */
	@Override
	public int getScale() {
		return scale;
	}

	/** {@inheritDoc} */
	@Override
	public int getSizeInBytes() {
		return sizeInBytes;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setLength(int length) {
		this.length = length;
	}

	/** {@inheritDoc} */
	@Override
	public void setScale(int scale) {
		this.scale = scale;
	}

	/** {@inheritDoc} */
	@Override
	public void setSizeInBytes(int sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}



	/** {@inheritDoc} */
	@Override
	public int getNetworkDataType() {
		return networkDatatype;
	}

	/** {@inheritDoc} */
	@Override
	public void setNetworkDataType(int networkDatatype) {
		this.networkDatatype=networkDatatype;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNullable() {
		return isNullable;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isVariableLength() {
		return isVariableLength;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Returns true if the column datatype supports SQL operators, i.e. is not a LOB or LOB-like datatype.
	 * @return Flag that indicates if the column datatype supports WHERE conditions etc.
	 */
	public boolean isSearchable() {
		TsDatatype localTsDatatype = getTsDatatype();

		// Requires tsDatatype to be set; a null datatype throws NullPointerException here.
		return !localTsDatatype.isLob() && !localTsDatatype.isXMLDatatype();
	}

	/**
	 * Returns true if this is a character column with char-semantics.
	 * @return true if it's a char-semantics column, false otherwise.
	 */
	public boolean isCharSemantics() {
		// Decided only by comparing length with sizeInBytes, for any datatype. Length 10 with 30
		// bytes is char semantics; length 10 with 10 bytes is byte semantics.
		return getLength()!=getSizeInBytes();
	}


	/**
	 * Returns true if this is a character column with byte-semantics. 
	 * @return true if it's a byte-semantics column, false otherwise.
	 */
	public boolean isByteSemantics() {
		
		return !isCharSemantics();
	}



	/** {@inheritDoc} */
	@Override
	public void setNullable(boolean isNullable) {
		this.isNullable=isNullable;
	}

	/** {@inheritDoc} */
	@Override
	public void setVariableLength(boolean isVariableLength) {
		this.isVariableLength=isVariableLength;
	}

	/** {@inheritDoc} */
	@Override
	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly=isReadOnly;
	}

	/** {@inheritDoc} */
	@Override
	public String getFormat() {
		return this.datetimeFormat;
	}	
	
	
	@SuppressWarnings("exports")
	public DateTimeCharFormat getDateTimeFormat(){
	
		return this.parsedDatetimeFormat;		
	}
	
	/** {@inheritDoc} */
	@Override
	public char getSeparator() {
		return this.datetimeSeparator;
	}

	@Override
	public void setFormat(String formatString) {
		this.datetimeFormat=formatString;
		
		// A null or blank format updates the format string but leaves parsedDatetimeFormat as set
		// by any earlier call.
		if (formatString == null  || formatString.trim().length()<=0){
			return;
		}
		//parse the format
		parsedDatetimeFormat = preParseDateFormat(formatString);
	}



	/** {@inheritDoc} */
	@Override
	public void setSeparator(char separator) {
		this.datetimeSeparator=separator;
		
	}
	
	@Override
	public void setUniqueKeySeq(int keyPosition) {
		this.keyPosition=keyPosition;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getUniqueKeySeq() {
		return keyPosition;
	}
		
	/** {@inheritDoc} */
	@Override
	public EncodingScheme getEncodingScheme() {
		return encodingScheme;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setEncodingScheme(EncodingScheme encodingScheme) {
		this.encodingScheme = encodingScheme;
	}

	

	@Override
	public void setFlags(EnumSet<?> flags) {
		this.flags=flags;		
	}



	@Override
	public EnumSet<?> getFlags() {
		return flags;
	}



	/** {@inheritDoc} */
	@Override
	public String getNativeType() {
		// Requires tsDatatype to be set.
		return tsDatatype.getName();	
	}

	/** {@inheritDoc} */
	@Override
	public void setNativeType(String nativeType) {
		this.tsDatatype=TsDatatypeRegistry.getDatatypeByName(nativeType);
	}
	
	


	public int getColumnPosition() {
		// 1-based position derived from the stored 0-based index.
		return columnIndex +1 ;
	}

	public final int getColumnIndex() {
		return columnIndex;
	}


	public DefaultValue getDefaultValue() {
		// Built once, from the charset named by encodingName and the datatype and size at that
		// moment. Later setter changes do not rebuild it unless initDefaultValue is called again.
		if (defaultValue == null) {
			CharsetCharacteristics cc = CharsetRegistry.findCharsetCharacteristicsByName(this.encodingName);
			initDefaultValue(cc);
		}
		return defaultValue;
	}

	/** 
	 * Initialize default value
	 * @param cc characteristics of the column's charset
	 */
	public void initDefaultValue(CharsetCharacteristics cc) {
		defaultValue = DefaultValue.getDefaultValue(getTsDatatype(),	cc, getSizeInBytes());
	}





	protected Object  nullStringIfNull (Object s) {
		
		// Lets toString print "null" for unset fields rather than throwing on them.
		return (s==null)?"null":s;
		
	}

	@Override
	public int hashCode() {
		// Must use the same fields as equals: nullability, length, name, network datatype, scale,
		// size and datatype. IDs, description, alias, format, key position, encoding and flags do
		// not take part. 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + (isNullable ? 1231 : 1237);
		result = prime * result + length;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + networkDatatype;
		result = prime * result + scale;
		result = prime * result + sizeInBytes;
		result = prime * result
				+ ((tsDatatype == null) ? 0 : tsDatatype.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so columns of different subclasses are never equal even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		AbstractColumn other = (AbstractColumn) obj;
		if (isNullable != other.isNullable)
			return false;
		if (length != other.length)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (networkDatatype != other.networkDatatype)
			return false;
		if (scale != other.scale)
			return false;
		if (sizeInBytes != other.sizeInBytes)
			return false;
		if (tsDatatype == null) {
			if (other.tsDatatype != null)
				return false;
		} else if (!tsDatatype.equals(other.tsDatatype))
			return false;
		return true;
	}
	
	

	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("tableID {"+this.tableId+"} \n");
		sb.append("columnID {"+this.columnId+"} \n");
		sb.append("encodingName {"+(nullStringIfNull(encodingName))+"} \n");
		// Unlike the other fields, tsDatatype is dereferenced directly and must not be null.
		sb.append("tsDatatype {"+this.tsDatatype.getName()+"} \n");
		sb.append("name {"+nullStringIfNull(name)+"} \n");
		sb.append("description {"+nullStringIfNull(description)+"} \n");
		sb.append("alias {"+nullStringIfNull(alias)+"} \n");
		sb.append("scale {"+(scale)+"} \n");
		sb.append("length {"+(length)+"} \n");
		sb.append("sizeInBytes {"+(sizeInBytes)+"} \n");
		sb.append("networkDatatype {"+(networkDatatype)+"} \n");
		sb.append("isVariableLength {"+(isVariableLength)+"} \n");
		sb.append("isNullable {"+(isNullable)+"} \n");
		sb.append("isReadOnly {"+(isReadOnly)+"} \n");
		sb.append("datetimeFormat {"+nullStringIfNull(datetimeFormat)+"} \n");
		sb.append("datetimeSeparator {"+(datetimeSeparator)+"} \n");
		sb.append("keyPosition {"+(keyPosition)+"} \n");
		sb.append("flags {"+(flags)+"} \n");
		
		return sb.toString();
	}


	/**
	 * Expects the first character as a separator and characters 1 to 4 as DATE or TIME (any case),
	 * with masks from index 5 on. Anything else is parsed whole as masks using the column's own
	 * separator.
	 */
	private DateTimeCharFormat preParseDateFormat(String formatString) {
		char datetimeSeparator; 
		String masks;
		String str = formatString;
		// Strings shorter than five characters get an empty prefix and always take the last
		// branch.
		String prefix = str.length() >= 5 ? str.substring(1, 5) : "";
		String dtFormat = prefix; 
		if (prefix.equalsIgnoreCase("DATE")) {
			// For a DATE format the leading character is the separator: "/DATE" followed by masks
			// yields separator '/'.
			datetimeSeparator = str.charAt(0);
			masks = str.substring(5);
			return 	new DateTimeCharFormat(datetimeSeparator,DateTimeCharFormatEnum.fromString(masks));
		} else if (dtFormat.equalsIgnoreCase("TIME")) {
			// For a TIME format the leading character is dropped and the separator is char 0.
			datetimeSeparator = (char) 0;
			masks = str.substring(5);
			return 	new DateTimeCharFormat(datetimeSeparator, DateTimeCharFormatEnum.fromString(masks));

		} else 
			return new DateTimeCharFormat(this.datetimeSeparator, DateTimeCharFormatEnum.fromString(formatString));
	}
}
