package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.source.replication.LobLocator;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Class that represents a CLOB column in a DB2Z database. The data read is a
 * single LOB locator flag byte derived from the LOB indicator.
 */
public class Db2zCLobNativeDataTypeRegion extends Db2zNativeDataTypeRegion {

    /**
     * Single-byte scratch array that every readData call overwrites; lobFlagsRegion always spans
     * exactly this byte.
     */
    private final byte[] lobFlags;
    private final ByteArrayRegion lobFlagsRegion;
    private final CharsetCharacteristics charset;

    public Db2zCLobNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable, CharsetCharacteristics charset) {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new StringDataWrapper(charset));
        this.charset = charset;
        lobFlags = new byte[1];
        lobFlagsRegion = new ByteArrayRegion();
        lobFlagsRegion.setRegion(lobFlags, 0, lobFlags.length);
    }

    @Override
    public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
        StringDataWrapper sdw = (StringDataWrapper) dw;
        // The column bytes and isNull are not consulted; the indicator region alone decides the
        // value, and a ClassCastException follows if it is another kind of region.
        Db2zLobIndicatorRegion lobIndicator = (Db2zLobIndicatorRegion) nullDataRegion;
        Db2zLobFlags indicatorFlags = lobIndicator.getLobIndicator();
        LobLocator indicator = null;
        // Null is tested first, so flags that are both null and zero length map to INLINE_NULL.
        if (indicatorFlags.isNull()) {
            indicator = LobLocator.INLINE_NULL;
        } else if (indicatorFlags.isLengthZero()) {
            indicator = LobLocator.INLINE_EMPTY;
        } else {
            indicator = LobLocator.NOT_INLINE;
        }
        // Written into the shared array, so the next readData replaces the byte that
        // lobFlagsRegion exposes.
        lobFlags[0] = indicator.byteValue();
        sdw.setStringRegion(lobFlagsRegion, charset);
    }

    @Override
    public boolean isLOB() {
        // Always true for this column type.
        return true;
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper() {
        return new StringDataWrapper(charset);
    }
}
