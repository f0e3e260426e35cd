package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;

/**
 * Teradata chains are chosen by network type. The base chain is computed up front as a fallback.
 */
public class TsTeradataImplicitTransformationFactory extends ImplicitTransformationFactory {
	/**
	 * Returns a linked list of implicit transformations for a given column
	 * @param targetColumn Target column for which the implicit transformations must be obtained
	 * @return Linked list of all implicit transformations needed for the given column (if some transformations can be 
	 * found) or the transformations of the base factory (if unable to find transformations)
	 */
	@Override
	public ImplicitTransformation getImplicitTransformations(Column targetColumn)
	{
		ImplicitTransformation implicitTransformationSuper = super.getImplicitTransformations(targetColumn);
		ImplicitTransformation implicitTransformation = null;
		TsDatatype datatype = targetColumn.getTsDatatype();
		ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
		
		int netType = targetColumn.getNetworkDataType();
		switch (netType)
		{
		case NetworkDatatype.INT:
			int length = targetColumn.getSizeInBytes();
			
			boolean signedNumberHandling = false;
	
			// columnAssigned is dereferenced without a null check, so it must be set.
			signedNumberHandling = columnAssigned.isSummarizationColumn();
			
			NumberRangeImplementation implementation = null;
			
			// Only a one-byte column with datatype id 11 gets a range check. Any other combination
			// returns the base chain.
			if ((length == 1) &&
			      (datatype.getId()==11))
			{
				implementation = signedNumberHandling ?
				                 (new UnsignedNumberDoubleRangeImplementation()):
				                 (new NumberSingleRangeImplementation());
				implicitTransformation = new SignedNumberRangeOneByte(implementation); 
				if (signedNumberHandling)
					implicitTransformation.setPredecessor(new SummarizationNullToZero());
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					implicitTransformation.setPredecessor(new ConvertNonNullable());
			}
		break;			
		case NetworkDatatype.CHAR:
		      // Byte semantics only truncate. Character semantics pad with spaces before the byte
		      // truncation.
		      if (targetColumn.isByteSemantics()) 
		      {
		        implicitTransformation = new StringDataTruncation();  
		      }
		      else
		      {
		        implicitTransformation = new StringDataSpacePadding();
		        implicitTransformation.setPredecessor(new StringDataTruncation());
		      }
		      implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
		      implicitTransformation.setPredecessor(new StringDataEncodingConversion());
		      if (convertNotNullable) //Yet, if user wants, this conversion will be done
		        implicitTransformation.setPredecessor(new ConvertNonNullable());
		break;
		case NetworkDatatype.DATETIME:
		case NetworkDatatype.DATETIMETZ:
		  // Id 5 keeps the base chain. Other ids put precision truncation in front of it.
		  if (targetColumn.getTsDatatype().getId()==5) {
				implicitTransformation = super.getImplicitTransformations(targetColumn);
		  }
		  else {
	        implicitTransformation = new TimestampDataPrecisionTruncation();
	        implicitTransformation.setPredecessor(super.getImplicitTransformations(targetColumn));
		  }
		break;
		default:
			implicitTransformation = super.getImplicitTransformations(targetColumn);
		break;
		}

		// A case that built nothing falls back to the base chain.
		if (implicitTransformation != null)
			return implicitTransformation;
		else
			return implicitTransformationSuper; 
	}
	
	private boolean isIntervalDataType(TsDatatype datatype) {

		if ((datatype.getId() == 27) || (datatype.getId() == 22))	{
			return true;
		}
		return false;
	}

}
