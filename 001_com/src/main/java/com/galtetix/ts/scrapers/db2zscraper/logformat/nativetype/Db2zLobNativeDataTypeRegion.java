/*
 * Turns a LOB column into a one-byte LOB locator, chosen only from the flags in the column's null
 * data region and never from LOB bytes. The null region must be a Db2zLobIndicatorRegion attached
 * through withNullRegion before readData is called.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.source.replication.LobLocator;

/**
 * Implements writing LOB data to a scraper update event as a single
 * LOB locator byte.
 */
public class Db2zLobNativeDataTypeRegion extends Db2zNativeDataTypeRegion
{
    /**
     * This one-element array is reused for every read, so each call overwrites the byte written by
     * the previous one.
     */
    private final byte[] lobFlags = new byte[1];

    public Db2zLobNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable)
    {
        super(logicalColumnIndex, isFixedLength, lengthInBytes, precision, scale, isNullable, new BinaryDataWrapper());
    }

    @Override
    public void readData(ReusableDataWrapper dataWrapper) throws LogParserDdlSuspectedException, LogParserException
    {
        BinaryDataWrapper bw = (BinaryDataWrapper) dataWrapper;
        Db2zLobIndicatorRegion lobIndicatorRegion = (Db2zLobIndicatorRegion) nullDataRegion;
        Db2zLobFlags lobIndicator = lobIndicatorRegion.getLobIndicator();
        LobLocator locator = null;
   
        // Null takes precedence over zero length. Any other flag combination maps to NOT_INLINE,
        // including one with the inline flag set.
        if (lobIndicator.isNull())
        {
            locator = LobLocator.INLINE_NULL;
        }
        else if (lobIndicator.isLengthZero())
        {
            locator = LobLocator.INLINE_EMPTY;
        }
        else
        {
            locator = LobLocator.NOT_INLINE;
        }

        lobFlags[0] = locator.byteValue();
        bw.setBytes(lobFlags);
    }

    @Override
    public boolean isLOB()
    {
        return true;
    }

    @Override
    public ReusableDataWrapper createAssociatedDataWrapper()
    {
        return new BinaryDataWrapper();
    }
}
