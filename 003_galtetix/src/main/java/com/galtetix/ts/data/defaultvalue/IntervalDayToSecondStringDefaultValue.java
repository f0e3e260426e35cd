/*
 * Replaces the string default with day-to-second interval text of zero days and zero time, encoded
 * in the column's charset.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

/** 
 * Represents the default value for Oracle INTERVAL DAY TO SECOND datatype 
 * 
 */
public class IntervalDayToSecondStringDefaultValue extends StringDefaultValue {
    public IntervalDayToSecondStringDefaultValue(CharsetCharacteristics charsetCharacteristics) {
        super(charsetCharacteristics);
    }

    /**
     * Runs from the StringDefaultValue constructor when a charset is given, so this text, rather
     * than a blank or empty string, fills the inherited bytes.
     */
    @Override
    public void setDataEncoding(CharsetCharacteristics dataCharsetCharactertistics) {
        this.dataCharsetCharacteristics = dataCharsetCharactertistics;
        String defaultValue = "0 00:00:00.000000000";
        DEFAULT_VALUE = dataCharsetCharacteristics.getEncodingConverter().convertToBytes(defaultValue);
    }
}
