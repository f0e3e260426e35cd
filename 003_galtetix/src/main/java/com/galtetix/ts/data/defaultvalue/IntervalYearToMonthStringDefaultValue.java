/*
 * Replaces the string default with year-to-month interval text of zero years and zero months,
 * encoded in the column's charset.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

/** 
 * Represents the default value for Oracle INTERVAL YEAR TO MONTH datatype 
 * 
 */
public class IntervalYearToMonthStringDefaultValue extends StringDefaultValue {
    public IntervalYearToMonthStringDefaultValue(CharsetCharacteristics charsetCharacteristics) {
        super(charsetCharacteristics);
    }

    /**
     * Called from the superclass constructor when the charset is non-null, and overwrites the
     * inherited fields with the encoded text 0-0.
     */
    @Override
    public void setDataEncoding(CharsetCharacteristics dataCharsetCharactertistics) {
        this.dataCharsetCharacteristics = dataCharsetCharactertistics;
        String defaultValue = "0-0";
        DEFAULT_VALUE = dataCharsetCharacteristics.getEncodingConverter().convertToBytes(defaultValue);
    }
}
