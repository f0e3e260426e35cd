/*
 * Carries one column's description through DDL generation. Callers get an instance bound to a
 * generator, fill it with chained setters that each return the same object, then call generateDdl,
 * which hands the object back to that generator. The datatype and charset characteristics are
 * worked out on each request from the stored network datatype, length, native type and encoding
 * name, not cached. Unset int fields stay 0, booleans false and references null.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.data.operation.ddl.AlterColumnAttributes;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.DbTableName;

/**
 * Holds information about the column being DDL'ed, like column name, datatype, length, etc..
 */
public class DdlColumnMetaInfo {

	/**
	 * Generator that created this object; getTsDatatype and generateDdl both delegate to it, so it
	 * must be non-null before either is called.
	 */
	private DdlStatementGenerator generator;

	private DbTableName tableName;

	private TsDdlStatementTypes ddlType;

	private String columnName;

	private String columnDescription;

	private int columnPosition;

	private int networkDatatype;

	private int length;

	private boolean nullable;

	private int precision;

	private int scale;

	private String encodingName;

	private String nativeType;

	private boolean columnLengthKnown;

	/**
	 * Null means no default was supplied; isDefaultAvailable and getDefaultLiteral both depend on
	 * this.
	 */
	private String defaultLiteral;

	/**
	 * Must be set before ALTER_COLUMN DDL is generated, because both alter paths dereference it to
	 * decide which clauses or statements to emit.
	 */
	private AlterColumnAttributes alterColumnAttributes;

	public DdlColumnMetaInfo(DdlStatementGenerator generator) {
		this.generator = generator;
	}


	public int getNetworkDataType() {
		return networkDatatype;
	}

	public DbTableName getTableName() {
		return tableName;
	}

	public TsDdlStatementTypes getDdlType() {
		return ddlType;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnDescription() {
		return columnDescription;
	}

	public int getColumnPosition() {
		return columnPosition;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Resolved through the generator on every call from networkDatatype, length and nativeType, so
	 * changing any of those changes the result.
	 */
	public TsDatatype getTsDatatype() {
		return generator.selectTargetDataType(this.networkDatatype, this.length, this.nativeType);
	}


	public AlterColumnAttributes getDdlAttributes()
	{
		return alterColumnAttributes;
	}



	public boolean isNullable() {
		return nullable;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * Queries the registry on every call; returns null when no encoding name was set.
	 */
	public CharsetCharacteristics getCharacteristics() {
		if (encodingName == null)
			return null;
		else
			return CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
	}

	public String getEncodingName() {
		return encodingName;
	}

	public String getNativeType() {
		return nativeType;
	}

	public boolean isColumnLengthKnown() {
		return columnLengthKnown;
	}

	public boolean isDefaultAvailable() {
		return defaultLiteral != null;
	}

	/**
	 * Returns the text NULL when no default was set, so a generator that always writes a DEFAULT
	 * clause produces DEFAULT NULL; use isDefaultAvailable to tell the two cases apart.
	 */
	public String getDefaultLiteral() {
		if (defaultLiteral == null)
			return "NULL";
		else
			return defaultLiteral;
	}


	/**
	 * Each setter below assigns one field and returns this so calls can be chained; none of them
	 * checks its argument.
	 */
	public DdlColumnMetaInfo tableName(DbTableName tableName) {
		this.tableName = tableName;
		return this;
	}

	public DdlColumnMetaInfo ddlType(TsDdlStatementTypes ddlType) {
		this.ddlType = ddlType;
		return this;
	}

	public DdlColumnMetaInfo columnName(String columnName) {
		this.columnName = columnName;
		return this;
	}

	public DdlColumnMetaInfo columnDescription(String columnDescription) {
		this.columnDescription = columnDescription;
		return this;
	}

	public DdlColumnMetaInfo columnPosition(int columnPosition) {
		this.columnPosition = columnPosition;
		return this;
	}

	public DdlColumnMetaInfo length(int length) {
		this.length = length;
		return this;
	}


	public DdlColumnMetaInfo nullable(boolean nullable) {
		this.nullable = nullable;
		return this;
	}

	public DdlColumnMetaInfo precision(int precision) {
		this.precision = precision;
		return this;
	}

	public DdlColumnMetaInfo scale(int scale) {
		this.scale = scale;
		return this;
	}

	public DdlColumnMetaInfo encodingName(String encodingName) {
		this.encodingName = encodingName;
		return this;
	}

	public DdlColumnMetaInfo nativeType(String nativeType) {
		this.nativeType = nativeType;
		return this;
	}

	public DdlColumnMetaInfo columnLengthKnown(boolean columnLengthKnown) {
		this.columnLengthKnown = columnLengthKnown;
		return this;
	}

	public DdlColumnMetaInfo networkDatatype(int networkDatatype) {
		this.networkDatatype = networkDatatype;
		return this;
	}

	public DdlColumnMetaInfo defaultLiteral(String literal) {
		this.defaultLiteral = literal;
		return this;
	}

	public DdlColumnMetaInfo ddlAttributes(AlterColumnAttributes colAttrs) {
		this.alterColumnAttributes = colAttrs;
		return this;
	}

	/**
	 * Same effect as ddlAttributes, under a setter-style name.
	 */
	public DdlColumnMetaInfo setDdlAttributes(AlterColumnAttributes colAttrs) {
		return this.ddlAttributes(colAttrs);
	}

	/**
	 * Passes this object as the column to apply and forwards the detected column unchanged to the
	 * generator's toDdl.
	 */
	public String[] generateDdl(DdlColumnMetaInfo detectedDdlColumnMetaInfo) {
		return generator.toDdl(this, detectedDdlColumnMetaInfo);
	}

	/**
	 * Same as generateDdl with a null detected column.
	 */
	public String[] generateDdl() {
		return this.generateDdl(null);
	}

	/**
	 * Writes one field per line in the form name {value}; the charset characteristics and the
	 * alter attributes are not included.
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("tableName {").append(this.tableName).append("}").append("\n");
		builder.append("ddlType {").append(this.ddlType).append("}").append("\n");
		builder.append("columnName {").append(this.columnName).append("}").append("\n");
		builder.append("columnDescription {").append(this.columnDescription).append("}").append("\n");
		builder.append("columnPosition {").append(this.columnPosition).append("}").append("\n");
		builder.append("networkDataType {").append(this.networkDatatype).append("}").append("\n");
		builder.append("length {").append(this.length).append("}").append("\n");
		builder.append("nullable {").append(this.nullable).append("}").append("\n");
		builder.append("precision {").append(this.precision).append("}").append("\n");
		builder.append("scale {").append(this.scale).append("}").append("\n");
		builder.append("encodingName {").append(this.encodingName).append("}").append("\n");
		builder.append("nativeType {").append(this.nativeType).append("}").append("\n");
		builder.append("columnLengthKnown {").append(this.columnLengthKnown).append("}").append("\n");
		builder.append("defaultLiteral {").append(this.defaultLiteral).append("}").append("\n");
		builder.append("tableName {").append(this.tableName).append("}").append("\n");

		return builder.toString();
	}

}
