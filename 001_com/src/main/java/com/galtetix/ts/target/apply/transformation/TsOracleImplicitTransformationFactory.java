/*
 * Builds the chain of implicit transformations for each Oracle target column. Steps are chosen by
 * the column's network data type, its length kind, byte or character semantics, nullability and
 * mapped source column. Each chain starts with one object, and further steps are attached through
 * repeated setPredecessor calls in the order written. The trim flags and the timestamp range
 * bounds are read from TsProperties when the factory is created.
 * isImplicitTransformationReloadRequired overwrites them, so chains built after a property change
 * use the new values. Types without special handling fall back to the base factory.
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

public class TsOracleImplicitTransformationFactory extends ImplicitTransformationFactory
{
	/**
	 * Lower and upper bounds passed to TimestampDataOracleDateTimeRange. They are not final
	 * because a reload replaces them.
	 */
	private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = 
			TsProperties.getGlobalDefaultBeforeDatabaseMinTime();
	private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = 
			TsProperties.getGlobalDefaultAfterDatabaseMaxTime();
	/**
	 * These trim flags choose between right trim and white-space truncation in the string chains,
	 * and a reload can change them.
	 */
	protected boolean trimCharToVarchar = TsProperties.getTrimCharToVarchar();
	protected boolean trimVarcharToVarchar = TsProperties.getTrimVarcharToVarchar();
	protected boolean trimToNull = TsProperties.getTrimToNull();

    @Override
    public ImplicitTransformation getImplicitTransformations(Column targetColumn) 
    {
    	ImplicitTransformation implicitTransformation = null;
        ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
        TsDatatype datatype = targetColumn.getTsDatatype();
        ColumnIF sourceColumn=null;

        // sourceColumn stays null for an unmapped target, which makes both trim-by-source checks
        // false. columnAssigned itself is used without a null check, so every target column must
        // carry one.
        if (columnAssigned.isMappedToSourceColumn()) {
            sourceColumn = columnAssigned.getSourceColumn();
        } 

        // dispatch on the network data type code of the target column
        switch (targetColumn.getNetworkDataType()) 
        {
        	// ALTCHAR follows its datatype: variable length gets the VARCHAR-style chain,
        	// otherwise the CHAR chain.
        	case NetworkDatatype.ALTCHAR:
	            if (datatype.isVariableLength()) {
	            	implicitTransformation = getVariableLengthImplicitTransformation(sourceColumn, targetColumn);
	            }else {
	                implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);
	            }
	            break;
            case NetworkDatatype.ALTCLOB:
            	implicitTransformation = super.getImplicitTransformations(targetColumn);
            	break;
            // BLOB puts an empty-raw step in front of the base chain. That step is padding space
            // when non-nullable conversion is on and null otherwise.
            case NetworkDatatype.BLOB:
            {
            	ImplicitTransformation predecessor = 
            			super.getImplicitTransformations(targetColumn);
            	if(convertNotNullable){
            		implicitTransformation = new RawDataEmptyToPaddingSpace();	
            	}else{
            		implicitTransformation = new RawDataEmptyRawToNull();
            	}
            	implicitTransformation.setPredecessor(predecessor);
				break;            		
            } 
            case NetworkDatatype.CHAR:
            	implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);
            	break;      	
            case NetworkDatatype.DATETIME:
            case NetworkDatatype.DATETIMETZ:
            {
            		// DATE keeps only the base chain, and this break leaves the whole switch.
            		if(targetColumn.getTsDatatype().getId() == TsOraDatatypes.DATE)
            		{
            			implicitTransformation = super.getImplicitTransformations(targetColumn);
            			break;
            		}
	
	            	ImplicitTransformation predecessor = 
	            			super.getImplicitTransformations(targetColumn);
			    	// Other timestamps get precision truncation, then a time-zone step for
			    	// DATETIMETZ, then the range check with the current bounds, then the base
			    	// chain.
			    	implicitTransformation = 
			    			new TimestampDataPrecisionTruncation();
					if(targetColumn.getNetworkDataType() == NetworkDatatype.DATETIMETZ)
						implicitTransformation.setPredecessor(new TimeZoneAdd());
				 	implicitTransformation.setPredecessor(
				 			new TimestampDataOracleDateTimeRange(
					    		DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, 
					    		DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM));            			
					implicitTransformation.setPredecessor(predecessor);
            	break;
            }
            case NetworkDatatype.VARCHAR: {
            	// Interval datatypes get no chain here, so the method returns null for them.
            	if(!isIntervalDataType(datatype)){
                	implicitTransformation = 
                			getVariableLengthImplicitTransformation(sourceColumn, targetColumn);            		
            	}
            	break;
            }
            default:
            	implicitTransformation = super.getImplicitTransformations(targetColumn);
            	break;
        }
        return implicitTransformation;
     }

	/**
	 * True for the two Oracle interval datatype ids.
	 */
	private boolean isIntervalDataType(TsDatatype datatype){
		return 	datatype.getId() == TsOraDatatypes.INTERVAL_DS ||
				datatype.getId() == TsOraDatatypes.INTERVAL_YM;
	}

    /**
     * Fixed-length chain: truncation by bytes or by characters, space padding, empty-string
     * handling, trimming, encoding conversion and, if enabled, ConvertNonNullable. Example: with
     * trimToNull false and convertNotNullable false, the steps after padding are empty-to-null,
     * empty-to-padding-space, white-space truncation and encoding conversion.
     */
    private ImplicitTransformation getFixedLengthImplicitTransformation(Column targetColumn) {        
        
        ImplicitTransformation implicitTransformation;
        if(targetColumn.isByteSemantics()){
			implicitTransformation = new StringDataTruncation();
		}
		else{
			implicitTransformation = new StringDataCharTruncation();
		}
		
        implicitTransformation.setPredecessor(new StringDataSpacePadding());
        addConverNonNullable(implicitTransformation, targetColumn);
        
		if(trimToNull){
            implicitTransformation.setPredecessor(new StringDataRightTrim());
		} 
		else{
			implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
			implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
		}
        
        implicitTransformation.setPredecessor(getNewStringDataEncodingConversion());
		if(convertNotNullable)   
        	implicitTransformation.setPredecessor(new ConvertNonNullable());
        return implicitTransformation;
    }

    /**
     * Same shape as the fixed-length chain but without space padding; when trimToNull is off, the
     * trim step depends on the source column type. Example: trimCharToVarchar true with a CHAR
     * source gives right trim, while an unmapped target gives white-space truncation.
     */
    private ImplicitTransformation getVariableLengthImplicitTransformation(ColumnIF sourceColumn, Column targetColumn) {
        ImplicitTransformation implicitTransformation;
		if(targetColumn.isByteSemantics()){
			implicitTransformation = new StringDataTruncation();
		}
		else{
			implicitTransformation = new StringDataCharTruncation();
		}
		
        addConverNonNullable(implicitTransformation, targetColumn);

		if(trimToNull){ 
			implicitTransformation.setPredecessor(new StringDataRightTrim());
		}
		else{
			if(isTrimCharToVarchar(sourceColumn) || 
					isTrimVarcharToVarchar(sourceColumn)){
				implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
				implicitTransformation.setPredecessor(new StringDataRightTrim());
			}
			else{
				implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());
				implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
			}
		}
        implicitTransformation.setPredecessor(getNewStringDataEncodingConversion());
		if(convertNotNullable) 
        	implicitTransformation.setPredecessor(new ConvertNonNullable());
        return implicitTransformation;
    }

	/**
	 * Empty strings become null unless non-nullable conversion is on and the column is not
	 * nullable, in which case they become a padding space.
	 */
	private void addConverNonNullable(
			ImplicitTransformation implicitTransformation,
			Column targetColumn) {
		if(convertNotNullable){
			if(targetColumn.isNullable())
				implicitTransformation.setPredecessor(new StringDataEmptyStringToNull());
			else
				implicitTransformation.setPredecessor(new StringDataEmptyStringToPaddingSpace());	
		}
		else{
			implicitTransformation.setPredecessor(new StringDataEmptyStringToNull());
		}
	}


	/**
	 * False whenever no source column is mapped.
	 */
	private boolean isTrimVarcharToVarchar(ColumnIF sourceColumn) {
		return trimVarcharToVarchar &&
  				null != sourceColumn && 
  				sourceColumn.getNetworkDataType() == NetworkDatatype.VARCHAR;
	}

	private boolean isTrimCharToVarchar(ColumnIF sourceColumn) {
		return trimCharToVarchar && null != sourceColumn && 
				sourceColumn.getNetworkDataType() == NetworkDatatype.CHAR;
	}

	/**
	 * Returns true when the base factory asks for a reload or the property is one kept here. In
	 * the first case the fields here are not updated. A null newValue for a trim flag throws
	 * NullPointerException on unboxing. Any other property returns false and changes nothing.
	 */
	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue){
		if(super.isImplicitTransformationReloadRequired(propertyDef, newValue))
			return true;
		if(propertyDef == TsProperties.TRIM_CHAR_TO_VARCHAR){
			trimCharToVarchar = (Boolean) newValue;
			return true;
		}
		else if(propertyDef == TsProperties.TRIM_VARCHAR_TO_VARCHAR){
			trimVarcharToVarchar = (Boolean) newValue;
			return true;
		}
		else if(propertyDef == TsProperties.TRIM_TO_NULL){
			trimToNull = (Boolean) newValue;
			return true;
		}
		else if(propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP){
			DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = 
					ExtendedTimestamp.valueOf((String) newValue);
			return true;
		}
		else if(propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP){
			DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = 
					ExtendedTimestamp.valueOf((String) newValue);
			return true;
		}
		return false;
	}
}
