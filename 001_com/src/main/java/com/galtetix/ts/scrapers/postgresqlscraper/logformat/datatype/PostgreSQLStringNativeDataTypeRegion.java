/*
 * Converts a string column value from the log text into bytes in the column's character set and
 * hands them to a StringDataWrapper through a reusable byte-array region. The charset is fixed at
 * construction and must not be null. It is used both to encode values and for every wrapper this
 * class creates. Null values set the wrapper null first, and an encoding name that Java does not
 * support raises AssertionError.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

public class PostgreSQLStringNativeDataTypeRegion extends PostgreSQLDataTypeRegionBase {


    /**
     * Reused across reads and pointed at a newly encoded byte array each time.
     */
    private final ByteArrayRegion dataRegion;
    private final CharsetCharacteristics charsetCharacteristics;

    public PostgreSQLStringNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, CharsetCharacteristics charsetCharacteristics) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new StringDataWrapper(charsetCharacteristics));
        // Fails at construction with NullPointerException, so readData and toString can use the
        // charset without checks.
        this.charsetCharacteristics = Objects.requireNonNull(charsetCharacteristics);
        dataRegion = new ByteArrayRegion();
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserException {

        if (isNull()) {
            dataWrapper.setNull();
            return;
        }

        try {
            checkNullBuffer(buffer);
            final StringDataWrapper sdw = (StringDataWrapper) dataWrapper;
            // Offset and length count characters of the buffer, so only this value is encoded with
            // the column charset, with test_decoding's doubled quotes made single.
            byte[] bytes = buffer.substring(offset, offset + length).replace("''", "'").getBytes(charsetCharacteristics.getIanaEncodingName());
            // The whole encoded array is the value, so the region starts at 0; the byte length can
            // exceed the character length, because é is two bytes in UTF-8.
            dataRegion.setRegion(bytes, 0, bytes.length);
            sdw.setStringRegion(dataRegion, getCharsetCharacteristics());
        } catch (UnsupportedEncodingException e) {

            // An unsupported encoding is treated as a broken invariant, not as bad log data, so it
            // is not wrapped in LogParserException.
            throw new AssertionError(
                    new LocalizableString(ResourceKey.StringData_UnvalidatedEncoding,
                            new String[] { charsetCharacteristics.getIanaEncodingName() }).getEnglishString());
        }
    }

    public final CharsetCharacteristics getCharsetCharacteristics() {
        return charsetCharacteristics;
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        // Each new wrapper gets the same charset that the encoding step uses, so the stored bytes
        // and their declared charset agree.
        return new StringDataWrapper(getCharsetCharacteristics());
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(super.toString());
        // The encoding name is appended directly after the base description, with no separator.
        b.append(charsetCharacteristics.getIanaEncodingName());
        return b.toString();
    }
}
