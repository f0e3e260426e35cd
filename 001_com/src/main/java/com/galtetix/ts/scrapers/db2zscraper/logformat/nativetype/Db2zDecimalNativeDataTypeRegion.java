/*
 * Reads one packed-decimal column value. A null column sets the wrapper to null. Otherwise the
 * column's shared Db2zDecimalNibbleRegion is pointed at this column's slice and returns a
 * BigDecimal, which is stored in the wrapper. Any DataParseException is rethrown as
 * LogParserException.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.math.BigDecimal;

public class Db2zDecimalNativeDataTypeRegion extends Db2zNativeDataTypeRegion
{
	private Db2zDecimalNibbleRegion decimalNibbleRegion;

	public Db2zDecimalNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable)
	{
		super(logicalColumnIndex, isFixedLength, lengthInBytes,
				precision, scale, isNullable,
				new DecimalDataWrapper());
		// The column's scale is fixed here and applied to every decoded value. The decoder is
		// re-pointed on each read.
		decimalNibbleRegion = new Db2zDecimalNibbleRegion(scale);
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
			decimalNibbleRegion.setRegion(buffer, offset, length);
			// The next line's cast requires a DecimalDataWrapper, such as one from
			// createAssociatedDataWrapper.
			BigDecimal data = decimalNibbleRegion.readDecimal();
			((DecimalDataWrapper) dw).setDecimal(data);
		}
		catch (DataParseException e)
		{
			throw new LogParserException(e);
		}
	}

	@Override
	public ReusableDataWrapper createAssociatedDataWrapper()
	{
		return new DecimalDataWrapper();
	}
}
