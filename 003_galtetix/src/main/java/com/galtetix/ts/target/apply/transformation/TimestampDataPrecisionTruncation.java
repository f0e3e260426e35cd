/*
 * Cuts the picoseconds of a timestamp down to the number of fractional-second digits given by the
 * column scale, dropping digits rather than rounding. doTransform uses the long overload. It
 * rewrites the wrapper only when digits were lost and then adds a warning that holds the original
 * value.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ExtendedTimestamp;

import java.util.List;

public class TimestampDataPrecisionTruncation extends ImplicitTransformation
{
    TimestampDataPrecisionTruncation()
    {
    }

    /**
     * Truncates the picoseconds of the timestamp to the given precision of the column
     * @param extendedTimestamp TimeStamp value
     * @param precision a precision value 0..12
     */
    public void truncatePicos(ExtendedTimestamp extendedTimestamp, int precision)
    {
        if (precision == 12)
        {   // nothing to be done at maximum precision
            return;
        }
        if (precision == 0)
        {   // picosec is set to 0
            extendedTimestamp.setPicos(0L);
            return;
        }
        int truncationPoint = 12 - precision;
        // Powers of ten up to 10^12 are exact in a double, so the cast loses nothing. Example:
        // precision 3 gives 10^9, and 123456789012 picoseconds become 123000000000.
        long truncationElement = (long)Math.pow(10, truncationPoint);
        extendedTimestamp.setPicos((extendedTimestamp.getPicos() / truncationElement) * truncationElement);
    }

    public long truncatePicos(long picos, int precision) 
    {
        if (precision == 12)
        {   // nothing to be done at maximum precision
            return picos;
        }
        if (precision == 0)
        {   // picosec is set to 0
            return 0L;
        }
        // A precision above 12 makes the exponent negative, so the cast yields 0 and the division
        // throws ArithmeticException. Precision 0 and 12 return early above, without arithmetic.
        int truncationPoint = 12 - precision;
        long truncationElement = (long)Math.pow(10, truncationPoint);
        return (picos / truncationElement) * truncationElement;
    }

    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
    {
        if (data.isNull())
        {   // nothing to transform if the data value is null
            return;
        }
        TimestampDataWrapper timestampDataWrapper = (TimestampDataWrapper)data;
        long initialPicos = timestampDataWrapper.getPicos();
        // The column scale is passed as the precision, so a scale of 6 keeps whole microseconds
        // and a scale of 0 clears the fraction.
        long truncatePicos = truncatePicos(initialPicos, column.getScale());
        // Truncation never raises non-negative picoseconds, so a smaller result means digits were
        // dropped. Equal values leave both the data and the warnings untouched.
        if (initialPicos > truncatePicos)
        {
            // Taken before the update, so the warning shows the untruncated value. Only the
            // picoseconds change; the date, time fields and offset are passed back unchanged.
            String initialTimestamp = timestampDataWrapper.toString();
            timestampDataWrapper.setTimeStamp(timestampDataWrapper.getYear(),
                                       timestampDataWrapper.getMonth(),
                                       timestampDataWrapper.getDay(),
                                       timestampDataWrapper.getHour(),
                                       timestampDataWrapper.getMinute(),
                                       timestampDataWrapper.getSecond(),
                                       truncatePicos,
                                       timestampDataWrapper.getOffset());
            warnings.add(new LocalizableString(ResourceKey.TimestampDataPrecisionTruncation, 
                                               new Object[] { column.getColumnName(),
                                                              Integer.valueOf(column.getScale()),
                                                              initialTimestamp,
                                                              TransformationServerProduct.getProductName()
                                           }));
        }
    }
}
