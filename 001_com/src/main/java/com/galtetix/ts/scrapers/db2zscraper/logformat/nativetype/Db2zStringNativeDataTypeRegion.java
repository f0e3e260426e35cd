/*
 * Decodes a character column from a log row image into a StringDataWrapper. It points a reusable
 * byte region at the column's bytes and hands that region over together with the column's charset.
 * The base class supplies buffer, offset, length and the null test. readData expects the wrapper
 * that createAssociatedDataWrapper produces, and toString adds the encoding name to the base
 * description.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.Objects;

public class Db2zStringNativeDataTypeRegion extends Db2zNativeDataTypeRegion {
    
    /**
     * Reused and re-pointed on every readData call, so no new region is allocated per row.
     */
    private final ByteArrayRegion dataRegion = new ByteArrayRegion();
    private final CharsetCharacteristics charsetCharacteristics;

    public Db2zStringNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes,
            int precision, int scale, boolean isNullable, CharsetCharacteristics charsetCharacteristics) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable,
                new StringDataWrapper(charsetCharacteristics));
        this.charsetCharacteristics = Objects.requireNonNull(charsetCharacteristics);
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserDdlSuspectedException, LogParserException {
        // A null column sets the wrapper to null and returns before the buffer is checked or read.
        if (this.isNull()) {
            dataWrapper.setNull();
            return;
        }

        checkNullBuffer(this.buffer);

        this.buffer.position(this.offset);
        // The cast fails with ClassCastException unless the caller passes a StringDataWrapper,
        // such as one from createAssociatedDataWrapper.
        StringDataWrapper sdw = (StringDataWrapper) dataWrapper;
        // buffer.array() needs a heap buffer with an accessible array; a read-only or direct
        // ByteBuffer throws UnsupportedOperationException here. With offset 8 and length 5, the
        // region spans array indexes 8 to 12.
        dataRegion.setRegion(buffer.array(), this.offset, this.length);
        sdw.setStringRegion(dataRegion, getCharsetCharacteristics());
    }

    public final CharsetCharacteristics getCharsetCharacteristics() {
        return charsetCharacteristics;
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        // Each call builds a new wrapper with the same charset that readData later passes along
        // with the region.
        return new StringDataWrapper(getCharsetCharacteristics());
    }
    
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(super.toString());
        b.append(" - ").append(charsetCharacteristics.getIanaEncodingName());
        return b.toString();
    }
}
