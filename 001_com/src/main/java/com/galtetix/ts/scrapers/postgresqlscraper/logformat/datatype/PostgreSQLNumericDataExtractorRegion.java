/*
 * Parses the text of the current buffer region as a number of several widths or as a boolean, and
 * turns Java parse failures into localized DataParseExceptions that carry the offending text.
 * Callers point it at a slice with setRegion and then call one reader. The int, long, short and
 * double readers map the literal null, in any letter case, to -1. The decimal and float readers
 * have no such case, so that literal throws.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLConstants;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

import java.math.BigDecimal;

public class PostgreSQLNumericDataExtractorRegion extends PostgreSQLLogRegion implements PostgreSQLConstants{
    /**
     * Text of the region most recently read; each reader overwrites it and uses it for its null
     * check and, in most readers, its error message.
     */
    private String str;
    
    
    public int readDataAsInt() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        // The literal null in any letter case, for example NULL, yields -1 instead of an
        // exception.
        if (str.equalsIgnoreCase("null")) {
            return -1;
        }
        try {
            // Integer.parseInt takes an optional sign but no spaces or overflow, so text with a
            // leading space such as " 12", or 2147483648, is reported with its text.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            throw new DataParseException(
                    new LocalizableString(ResourceKey.PostgreSQLLogParser_InvalidNumberFormat, new Object[] { str }));
        }
    }
    
    public long readDataAsLong() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        if (str.equalsIgnoreCase("null")) {
            return -1L;
        }
        try {
            // Values outside the long range, for example 9223372036854775808, raise
            // NumberFormatException and so a DataParseException.
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            throw new DataParseException(
                    new LocalizableString(ResourceKey.PostgreSQLLogParser_InvalidNumberFormat, new Object[] { str }));
        }
    }
    
    public short readDataAsShort() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        if (str.equalsIgnoreCase("null")) {
            return (short)-1;
        }
        try {
            // Short.parseShort fails for anything outside -32768 to 32767, so 40000 becomes a
            // DataParseException naming 40000.
            return Short.parseShort(buffer.substring(offset, offset + length));
        } catch (NumberFormatException e) {
            throw new DataParseException(
                    new LocalizableString(ResourceKey.PostgreSQLLogParser_InvalidNumberFormat, new Object[] { str }));
        }
    }
    
    public boolean readDataAsBoolean() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        // Only true, in any letter case, gives true; any other text, including null, false or t,
        // yields false and nothing is thrown.
        if (str.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public double readDataAsDouble() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        if (str.equalsIgnoreCase("null")) {
            // Unlike the integer readers, Double.parseDouble trims surrounding whitespace and
            // accepts forms such as 1e3 or NaN.
            return (double)-1;
        } 
        try {
            return Double.parseDouble(buffer.substring(offset, offset + length));
        } catch (NumberFormatException e) {
            throw new DataParseException(
                    new LocalizableString(ResourceKey.PostgreSQLLogParser_InvalidNumberFormat, new Object[] { buffer.substring(offset, offset + length) }));
        }
    }
    
    public BigDecimal readDataAsDecimal() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        try {
            // BigDecimal keeps the exact digits and scale of the text, so 1.50 stays 1.50 with
            // scale 2.
            return (new BigDecimal(str));
        } catch (NumberFormatException e) {
            throw new DataParseException(
                    new LocalizableString(ResourceKey.PostgreSQLLogParser_InvalidNumberFormat, new Object[] { buffer.substring(offset, offset + length) }));
        }
    }
    
    public float readDataAsFloat() throws DataParseException {
        str = buffer.substring(offset, offset + length);
        try {
            // Float.parseFloat rounds to single precision, so 0.1 comes back as the nearest float,
            // not an exact tenth.
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            throw new DataParseException(
                    new LocalizableString(ResourceKey.PostgreSQLLogParser_InvalidNumberFormat, new Object[] { buffer.substring(offset, offset + length) }));
        }
    }
}
