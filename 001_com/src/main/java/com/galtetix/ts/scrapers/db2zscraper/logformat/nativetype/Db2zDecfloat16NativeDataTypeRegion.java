package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * Reads a DECFLOAT column by pointing a reusable Db2zDecfloat16Region at the column's bytes and
 * letting it fill a DecfloatDataWrapper. A null column sets the wrapper to null, and decoding
 * errors surface as LogParserException.
 */
public class Db2zDecfloat16NativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    public Db2zDecfloat16NativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new DecfloatDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        try {
            if (isNull()) {
                dw.setNull();
                return;
            }
            checkNullBuffer(buffer);
            decfloat16Region.setRegion(buffer, offset, length);
            // Throws ClassCastException, which is not caught here, unless dw is a
            // DecfloatDataWrapper.
            decfloat16Region.readDecfloat((DecfloatDataWrapper) dw);
        } catch (DataParseException e) {
            // Keeps the original DataParseException as the cause, so readData throws only the
            // types it declares.
            throw new LogParserException(e);
        }
    }

    /**
     * One decoder per column object, repointed on every readData call.
     */
    private Db2zDecfloat16Region decfloat16Region = new Db2zDecfloat16Region();

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new DecfloatDataWrapper();
    }
}
