/*
 * Reads one 34-digit decimal-float column value. A null column sets the wrapper to null. Otherwise
 * the column's shared Db2zDecfloat34Region is pointed at this column's slice and decodes the value
 * into the wrapper, and any DataParseException is rethrown as LogParserException.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public class Db2zDecfloat34NativeDataTypeRegion extends Db2zNativeDataTypeRegion
{
	private Db2zDecfloat34Region decfloat34Region;

	public Db2zDecfloat34NativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable)
	{
		super(logicalColumnIndex, isFixedLength, lengthInBytes,
				precision, scale, isNullable,
				new DecfloatDataWrapper());
		// One decoder is created per column and re-pointed with setRegion on every read, so it
		// holds per-read state between setRegion and readDecfloat.
		decfloat34Region = new Db2zDecfloat34Region();
	}

	@Override
	public void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException
	{
		try
		{
			if (isNull())
			{
				dw.setNull();
				return;
			}
			checkNullBuffer(buffer);
			decfloat34Region.setRegion(buffer, offset, length);
			// The cast requires a DecfloatDataWrapper, such as one from
			// createAssociatedDataWrapper; any other wrapper type fails with ClassCastException.
			decfloat34Region.readDecfloat((DecfloatDataWrapper) dw);
		}
		catch (DataParseException e)
		{
			throw new LogParserException(e);
		}
	}

	@Override
	public ReusableDataWrapper createAssociatedDataWrapper()
	{
		return new DecfloatDataWrapper();
	}
}
