/*
 * Builds implicit transformation chains for SQL-92 style targets by switching on the numeric
 * TsDatatype id of the column. Raw ids get truncation, string ids get byte or character truncation
 * plus encoding conversion, and the remaining listed ids get at most null handling.
 * ConvertNonNullable is attached wherever convertNotNullable is set, and unlisted ids end in an
 * AssertionError.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;

public class TsSql92ImplicitTransformationFactory extends ImplicitTransformationFactory
{
    @Override
    public ImplicitTransformation getImplicitTransformations(Column targetColumn) 
    {
        TsDatatype datatype = targetColumn.getTsDatatype();
        ImplicitTransformation retVal = null;

        // dispatch on the TsDatatype id of the target column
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
            {
                // getColumnAssigned may be null here and is checked before use. A summarization
                // column starts the chain with SummarizationNullToZero, and ConvertNonNullable
                // then either starts the chain or is attached to it.
                ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
                if (columnAssigned != null && columnAssigned.isSummarizationColumn()) {
                    retVal = new SummarizationNullToZero();
                }
                if (convertNotNullable) {
                    if (retVal == null) {
                        retVal = new ConvertNonNullable();
                    } else {
                        retVal.setPredecessor(new ConvertNonNullable());
                    }
                }
                break;
            }
            case 2:
            case 21:
                retVal = new RawDataTruncation();
                if (convertNotNullable)
                    retVal.setPredecessor(new ConvertNonNullable());
                break;

            case 3:
            case 5:
            case 8:
            case 18:
            case 19:
                // These ids get no step unless non-nullable conversion is on, so otherwise the
                // method returns null.
                if (convertNotNullable)
                    retVal = new ConvertNonNullable();
                break;

            case 4:
            case 13:
                retVal = new RawDataTruncation();
                if (convertNotNullable)
                    retVal.setPredecessor(new ConvertNonNullable());
                break;

            case 6:
            case 25:
                // Character-semantics truncation, followed by encoding conversion.
                retVal = new StringDataCharTruncation();
                retVal.setPredecessor(getNewStringDataEncodingConversion());
                if(convertNotNullable)
                    retVal.setPredecessor(new ConvertNonNullable());
                break;

            case 7:
            case 14:
            case 24:
            case 26:
                // Byte truncation, followed by encoding conversion.
                retVal = new StringDataTruncation();
                retVal.setPredecessor(getNewStringDataEncodingConversion());
                if(convertNotNullable)
                    retVal.setPredecessor(new ConvertNonNullable());
                break;

            case 22:
            case 27:
                retVal = new StringDataCharTruncation();
                retVal.setPredecessor(getNewStringDataEncodingConversion());
                if(convertNotNullable)
                    retVal.setPredecessor(new ConvertNonNullable());
                break;

            case 23:
                retVal = getNewStringDataEncodingConversion();
                if (convertNotNullable)
                    retVal.setPredecessor(new ConvertNonNullable());
                break;

            default:
                // AssertionError is an Error, so handlers that catch Exception do not stop it.
                throw new AssertionError("Unimplemented type: " + datatype.getName());
        }
        return retVal;
    }
}
