package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;

/**
 * Chooses implicit transformations by datatype id rather than network type. Every id a target
 * column can report needs a case here.
 */
public class TsSql92ImplicitTransformationFactory extends ImplicitTransformationFactory {
	/**
	 * Returns a linked list of implicit transformations for a given column
	 * @param targetColumn Target column for which the implicit transformations must be obtained
	 * @return Linked list of all implicit transformations needed for the given column, or null if none are needed
	 */
	@Override
	public ImplicitTransformation getImplicitTransformations(Column targetColumn)
	{
		TsDatatype datatype = targetColumn.getTsDatatype();
		ImplicitTransformation retVal = null;
		
		switch (datatype.getId())
		{
			case 1:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
			case 16:
			case 17:
			case 20:
				// Summarization columns start with a null-to-zero step. A column with no
				// assignment skips it.
				ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
				if (columnAssigned != null){
					if (columnAssigned.isSummarizationColumn())
						retVal = new SummarizationNullToZero();
				}
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
				{
					// ConvertNonNullable becomes the head when nothing else was built, and is
					// appended otherwise.
					if (retVal == null)
						retVal = new ConvertNonNullable();
					else
						retVal.setPredecessor(new ConvertNonNullable());
				}
					break;
				
			case 2:
			case 21:
				retVal = new RawDataTruncation();//Raw data truncation
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					retVal.setPredecessor(new ConvertNonNullable());
				break;
				
			case 6:
			case 25:
				retVal = new StringDataCharTruncation();
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					retVal.setPredecessor(new ConvertNonNullable());
				break;
				
			case 7:
			case 14:
			case 24:
			case 26:
				retVal = new StringDataTruncation();
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					retVal.setPredecessor(new ConvertNonNullable());
				break;
				
			// No truncation for this type, only encoding conversion.
			case 23:
				retVal = new StringDataEncodingConversion();
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					retVal.setPredecessor(new ConvertNonNullable());
				break;
				
			case 22:
			case 27:
				retVal = new StringDataCharTruncation();
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					retVal.setPredecessor(new ConvertNonNullable());
				break;
				
			case 3:
			case 5:
			case 8:
			case 18:
			case 19:
				// These types get no transformation unless convertNotNullable is set, so null can
				// be returned.
				if (convertNotNullable)
					retVal = new ConvertNonNullable();
				break;
				
			case 4:
			case 13:
				retVal = new RawDataTruncation();
				if (convertNotNullable) //Yet, if user wants, this conversion will be done
					retVal.setPredecessor(new ConvertNonNullable());
				break;
			default:
				// An unlisted id fails at once instead of silently returning no chain.
				throw new AssertionError("Unimplemented type: " + datatype.getName());
		}

		return retVal;
	}

}
