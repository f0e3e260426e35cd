/*
 * Builds implicit transformation chains for Teradata targets by network data type, always
 * computing the base factory's chain first as a fallback. CHAR, non-DATE timestamps and one-byte
 * INT columns with datatype id 11 get their own chains. Any case that leaves the chain null
 * returns the base chain instead.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;

public class TsTeradataImplicitTransformationFactory extends ImplicitTransformationFactory
{
    @Override
    public ImplicitTransformation getImplicitTransformations(Column targetColumn) 
    {
    	// Fallback result, used whenever the switch leaves implicitTransformation null.
    	ImplicitTransformation implicitTransformationSuper = super.getImplicitTransformations(targetColumn);
    	ImplicitTransformation implicitTransformation = null;
        TsDatatype datatype = targetColumn.getTsDatatype();
        ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();

        // dispatch on the network data type code of the target column
        switch (targetColumn.getNetworkDataType()) 
        {
            case NetworkDatatype.CHAR:
	                // Byte semantics get truncation only; otherwise space padding with truncation
	                // attached. Both then get white-space truncation, encoding conversion and, if
	                // enabled, ConvertNonNullable.
	                if(targetColumn.isByteSemantics()){
		                implicitTransformation = new StringDataTruncation();
	                }
	                else{
	                	implicitTransformation = new StringDataSpacePadding();
	                	implicitTransformation.setPredecessor(new StringDataTruncation());
	                }
	                implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
                    implicitTransformation.setPredecessor(getNewStringDataEncodingConversion());
	                if(convertNotNullable)
	                    implicitTransformation.setPredecessor(new ConvertNonNullable());
                break;
            case NetworkDatatype.DATETIME:
            case NetworkDatatype.DATETIMETZ:{
            	// Id 5 keeps the base chain. Other timestamps get precision truncation in front of
            	// a newly built base chain.
            	if(targetColumn.getTsDatatype().getId() == 5)
            	{
            		implicitTransformation = super.getImplicitTransformations(targetColumn);
            		break;
            	}
				implicitTransformation = new TimestampDataPrecisionTruncation();
				implicitTransformation.setPredecessor(super.getImplicitTransformations(targetColumn));
            	break;
            }        	
            case NetworkDatatype.INT:
           		// columnAssigned is used below without a null check.
           		int sizeInBytes = targetColumn.getSizeInBytes();
           		boolean isSummaryColumn=false;
               	isSummaryColumn = columnAssigned.isSummarizationColumn();                    		
               	NumberRangeImplementation implementation = null;
               	// Only a one-byte column with datatype id 11 gets a range check. Summarization
               	// columns use the unsigned double-range implementation and also get
               	// SummarizationNullToZero. Any other INT column leaves the chain null, so the base
               	// chain is returned.
               	if (sizeInBytes == 1 && (datatype.getId() == 11)){
                   	implementation = isSummaryColumn ? new UnsignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
                   	implicitTransformation = new SignedNumberRangeOneByte(implementation);
               		if(isSummaryColumn)
               			implicitTransformation.setPredecessor(new SummarizationNullToZero());
           			if(convertNotNullable)
           				implicitTransformation.setPredecessor(new ConvertNonNullable());
                }                        
                break;
 			default:
				implicitTransformation = super.getImplicitTransformations(targetColumn);
				break;
                    
        }
        if(null!=implicitTransformation)
        	return implicitTransformation;
    	return implicitTransformationSuper;
     }

	private boolean isIntervalDataType(TsDatatype datatype){
		return 	datatype.getId() == 27 ||
				datatype.getId() == 22;
	}
}
