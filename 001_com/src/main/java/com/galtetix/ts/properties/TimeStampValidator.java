/*
 * Accepts a null value or any string that Timestamp.valueOf parses. When the running product is
 * TSMSSQL, the parsed timestamp must also fall within a fixed minimum and maximum.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Timestamp;

public class TimeStampValidator implements TsPropertyValidator{

	TimeStampValidator() {};

	
	public void validate(final TsPropertyDef propertyDef, final String value) throws InvalidTsPropertyValueException {
		if (value != null) {
			Timestamp timestamp = null;
			try {
				// The value must be in the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any
				// other text throws IllegalArgumentException, which is reported with the
				// unsupported-format resource key.
				timestamp = Timestamp.valueOf(value);
				if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
					// this product only accepts timestamps within a limited range
					Timestamp min = Timestamp.valueOf("1753-01-01 00:00:00.000");
					Timestamp max = Timestamp.valueOf("9999-12-31 23:59:59.999");
					// Both bounds are inclusive, since only values strictly before or after them
					// are rejected.
					if(timestamp.before(min)||timestamp.after(max)) {
						throw new InvalidTsPropertyValueException(propertyDef, value);
					}
				}
			} catch (final IllegalArgumentException e) {
				final LocalizableString ls = new LocalizableString(ResourceKey.TsProperties_UnsupportedTimeStampFormat,
						value);
				throw new InvalidTsPropertyValueException(propertyDef, value, ls);
			}

		}		
	}

}
