/*
 * Builds the chain of implicit transformations applied to a value bound for an Oracle target
 * column. The chain is chosen by the column's network datatype, and sometimes by its datatype id.
 * Each step attaches another transformation through setPredecessor, and the order of those calls
 * fixes the chain order. Character columns share two builders that combine length truncation,
 * empty-string handling, trimming and encoding conversion. Three trim flags and two timestamp
 * bounds start from global properties and are replaced by isImplicitTransformationReloadRequired.
 * Only chains built after a change pick up the new values.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.ExtendedTimestamp;

public class TsOracleImplicitTransformationFactory extends ImplicitTransformationFactory {

	/**
	 * Lower and upper bounds passed to TimestampDataOracleDateTimeRange for timestamp columns
	 * other than DATE. Transformations built earlier keep the values they were given.
	 */
	private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = TsProperties.getGlobalDefaultBeforeDatabaseMinTime();
	private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM  = TsProperties.getGlobalDefaultAfterDatabaseMaxTime();	
	
	/**
	 * These flags pick the trim step in the character builders; trimToNull takes precedence over
	 * the other two.
	 */
	protected boolean trimCharToVarchar = TsProperties.getTrimCharToVarchar();
	protected boolean trimVarcharToVarchar = TsProperties.getTrimVarcharToVarchar();
	protected boolean trimToNull = TsProperties.getTrimToNull();
	

	@Override
	public ImplicitTransformation getImplicitTransformations(Column targetColumn) {
		ImplicitTransformation implicitTransformation = null;
		ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
		TsDatatype datatype = targetColumn.getTsDatatype();
		ColumnIF sourceColumn = null;
		// sourceColumn stays null for an unmapped target, so both source-based trim checks then
		// yield false.
		if (columnAssigned.isMappedToSourceColumn())
			sourceColumn = columnAssigned.getSourceColumn();
		switch (targetColumn.getNetworkDataType()) {
			// ALTCHAR returns at once: a variable-length datatype gets the varchar chain, any
			// other the fixed-length char chain.
			case NetworkDatatype.ALTCHAR:
				if (datatype.isVariableLength())
					implicitTransformation = getVariableLengthImplicitTransformation(sourceColumn, targetColumn);
				else
					implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);
				return implicitTransformation;
			case NetworkDatatype.ALTCLOB:
				implicitTransformation = super.getImplicitTransformations(targetColumn);
				break;
			case NetworkDatatype.BLOB:
				// The base factory's chain is attached after the empty-raw handler;
				// convertNotNullable decides whether empty raw data becomes padding or null.
				ImplicitTransformation predecessor = super.getImplicitTransformations(targetColumn);

				if (convertNotNullable) {
					implicitTransformation = new RawDataEmptyToPaddingSpace();
				} else {
					implicitTransformation = new RawDataEmptyRawToNull();
				}
		        implicitTransformation.setPredecessor(predecessor);
				
				break;
				
			case NetworkDatatype.CHAR:
				implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);
				break;
				
			case NetworkDatatype.DATETIME:
			case NetworkDatatype.DATETIMETZ:
				// A DATE target keeps only the base chain; every other datetime id also gets
				// precision truncation and range limiting.
				if (targetColumn.getTsDatatype().getId()==TsOraDatatypes.DATE) {
					implicitTransformation = super.getImplicitTransformations(targetColumn);
					break;
				} else {
					// Chain order here is precision truncation, then time-zone addition for
					// DATETIMETZ only, then the Oracle range check with the current bounds, then
					// the base chain.
					ImplicitTransformation newpredecessor = super.getImplicitTransformations(targetColumn);
					implicitTransformation = new TimestampDataPrecisionTruncation();
					if (targetColumn.getNetworkDataType()==NetworkDatatype.DATETIMETZ)
				        implicitTransformation.setPredecessor(new TimeZoneAdd());
					implicitTransformation.setPredecessor(new TimestampDataOracleDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM));
		        	implicitTransformation.setPredecessor(newpredecessor);
				}
				break;
				
			case NetworkDatatype.VARCHAR:
				// For an interval datatype the method returns null, so the column gets no implicit
				// transformation.
				if (!isIntervalDataType(datatype)){//intervals get no implicit transformation
					implicitTransformation = getVariableLengthImplicitTransformation(sourceColumn, targetColumn);
				}
				break;
			default:
				implicitTransformation = super.getImplicitTransformations(targetColumn);
		}
		return implicitTransformation;
	}
	
	private boolean isIntervalDataType(TsDatatype datatype) {

		if ((datatype.getId() == TsOraDatatypes.INTERVAL_DS) || (datatype.getId() == TsOraDatatypes.INTERVAL_YM))	{
			return true;
		}
		return false;
	}

	/**
	 * Fixed-length chain: truncation in bytes or characters, then space padding, empty-string
	 * handling, trim, encoding conversion, and ConvertNonNullable when convertNotNullable is set.
	 */
	private ImplicitTransformation getFixedLengthImplicitTransformation(Column targetColumn) {
		ImplicitTransformation implicitTransformation;
		if (targetColumn.isByteSemantics()) /*Byte, Char truncation, encoding conversion*/ {
			implicitTransformation = new StringDataTruncation();
		} else {
			implicitTransformation = new StringDataCharTruncation();
		}
		implicitTransformation.setPredecessor(new StringDataSpacePadding());
		addConverNonNullable(implicitTransformation, targetColumn);
		if (trimToNull) {
			implicitTransformation.setPredecessor(new StringDataRightTrim());
		} else {
			implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
			implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
		}
		implicitTransformation.setPredecessor(new StringDataEncodingConversion());
		if (convertNotNullable) {
			implicitTransformation.setPredecessor(new ConvertNonNullable());
		}
		return implicitTransformation;
	}

	private ImplicitTransformation getVariableLengthImplicitTransformation(ColumnIF sourceColumn, Column targetColumn) {
		ImplicitTransformation implicitTransformation;
		if (targetColumn.isByteSemantics()) {
			implicitTransformation = new StringDataTruncation();
		} else {
			implicitTransformation = new StringDataCharTruncation();
		}
		addConverNonNullable(implicitTransformation, targetColumn);

		if (trimToNull) {
			implicitTransformation.setPredecessor(new StringDataRightTrim());
		} else if (isTrimCharToVarchar(sourceColumn) || isTrimVarcharToVarchar(sourceColumn)) {
			implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
			implicitTransformation.setPredecessor(new StringDataRightTrim());
		} else {
			implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
			implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
		}
		implicitTransformation.setPredecessor(new StringDataEncodingConversion());
		if (convertNotNullable) {
			implicitTransformation.setPredecessor(new ConvertNonNullable());
		}
		return implicitTransformation;
	}
	
	/**
	 * Empty strings map to null unless convertNotNullable is set and the column is not nullable;
	 * in that case they become a padding space.
	 */
	private void addConverNonNullable(ImplicitTransformation implicitTransformation, Column targetColumn) {
		if (convertNotNullable) {
			if (targetColumn.isNullable())
				implicitTransformation.setPredecessor(new StringDataEmptyStringToNull());
			else
				implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
		} else {
			implicitTransformation.setPredecessor(new StringDataEmptyStringToNull());
		}
	}
	
	private boolean isTrimVarcharToVarchar(ColumnIF sourceColumn) {
		// Example: a flag of true with a VARCHAR source yields true, but a null source yields
		// false.
		return trimVarcharToVarchar && (null != sourceColumn && sourceColumn.getNetworkDataType() == NetworkDatatype.VARCHAR);
	}

	private boolean isTrimCharToVarchar(ColumnIF sourceColumn) {
		return trimCharToVarchar && (null != sourceColumn && sourceColumn.getNetworkDataType() == NetworkDatatype.CHAR);
	}
	
	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue) {
		if (super.isImplicitTransformationReloadRequired(propertyDef, newValue)) {
			return true;
		}
		
		if (propertyDef == TsProperties.TRIM_CHAR_TO_VARCHAR) {
			trimCharToVarchar = (Boolean) newValue;
			return true;
		}
		
		if (propertyDef == TsProperties.TRIM_VARCHAR_TO_VARCHAR) {
			trimVarcharToVarchar = (Boolean) newValue;
			return true;
		}
		
		if (propertyDef == TsProperties.TRIM_TO_NULL) {
			trimToNull = (Boolean) newValue;
			return true;
		}
		
		if (propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP) {
			DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = ExtendedTimestamp.valueOf(
					(String) newValue);
			return true;
		}
		
		if (propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP) {
			DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = ExtendedTimestamp.valueOf(
					(String) newValue);
			return true;
		}

		return false;
	}
}
