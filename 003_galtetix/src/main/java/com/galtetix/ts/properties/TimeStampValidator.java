package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Timestamp;

/**
 * Validates that the given timestamp is parsable
 * and, for some products, that it is inside the supported time range.
 *
 */

public class TimeStampValidator implements TsPropertyValidator
{
    /**
     * Constructor.
     */
    TimeStampValidator()
    {
    }

    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
    {
        // Null is accepted as valid.
        if (value != null)
        {
            Timestamp ts = null;
            try
            {
                // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and
                // throws IllegalArgumentException otherwise, which is reported as an unsupported
                // format.
                ts = java.sql.Timestamp.valueOf(value);

                // For this product, reject timestamps outside the supported date range.
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
                {
                    // Lower bound of the supported date range
                    ExtendedTimestamp oracleMinDateTime = TSDateTimeUtils.createTimestamp(-147, 0 /*Jan*/, 1, 0, 0, 0, 0L);
                    // Upper bound of the supported date range
                    ExtendedTimestamp oracleMaxDateTime = TSDateTimeUtils.createTimestamp(8099, 11 /*Dec*/, 31, 23, 59, 59, 997000000000L);

                    // The bounds themselves pass, because before() and after() are strict.
                    if (ts.before(oracleMinDateTime) || ts.after(oracleMaxDateTime))
                    {
                        throw new InvalidTsPropertyValueException(propertyDef, value);
                    }
                }
            }
            catch (IllegalArgumentException iae)
            {
                LocalizableString ls = new LocalizableString(ResourceKey.TsProperties_UnsupportedTimeStampFormat, value);
                throw new InvalidTsPropertyValueException(propertyDef, value, ls);
            }
        }
    }
}
