/*
 * Decodes before and after column images of an update by delegating to one of three variation
 * handlers. setDataImages picks the handler from the entry's variation, trims the 160-byte
 * undo/redo record header, and then hands the images over. The chosen handler stays current for
 * later readColumnData calls. All three handlers share the before and after native type sets given
 * to the constructor. Runtime failures while reading a column are rethrown as LogParserException
 * naming the column and image type.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegionSet;
import com.galtetix.ts.util.TSUtils;

public class Db2zUpdateNativeDataRegion implements TwoImageRegion {
	
	private final Db2zUpdateVarn2Region varn2;
	private final Db2zUpdateVarn3Region varn3;
	private final Db2zUpdateVarn9Region varn9;
	/**
	 * Null until setDataImages succeeds. Reading before then throws a NullPointerException, which
	 * the read methods wrap as a LogParserException.
	 */
	private Db2zUpdateVarnRegion currentVarnRegion;

	public Db2zUpdateNativeDataRegion(final Db2zNativeDataTypeRegionSet beforeImageSet, final Db2zNativeDataTypeRegionSet afterImageSet ) {
		varn2 = new Db2zUpdateVarn2Region(beforeImageSet, afterImageSet);
		varn3 = new Db2zUpdateVarn3Region(beforeImageSet, afterImageSet);
		varn9 = new Db2zUpdateVarn9Region(beforeImageSet, afterImageSet);
	}

	@Override
	public void setDataImages(final Db2zUpdateLogEntryImage images) {
		final LogRecordEntryVarnFlag variation = images.getVariation();
		currentVarnRegion = getVarn(variation);
		// Must run before setUpdateImage, because the handlers treat the offset as pointing just
		// past the undo/redo record header.
		images.discardHeaderFromOffsetAndLength();
		currentVarnRegion.setUpdateImage(images);
	}

	private Db2zUpdateVarnRegion getVarn(LogRecordEntryVarnFlag variation) {
		if( variation.isVarn2()) {
			return varn2;
		} else if( variation.isVarn3()) {
			return varn3;
		} else if( variation.isVarn9()) {
			return varn9;
		}
		// Variations other than 2, 3 and 9 fail here. Because the assignment never happens,
		// currentVarnRegion keeps whatever handler it held before.
		throw new NecessityException("Unsupported variation "+variation);
	}	

	@Override
	public void readColumnData(final int columnIndex, final ReusableDataWrapper dw, final ImageType imageType) throws LogParserDdlSuspectedException, LogParserException {
		// Only RuntimeExceptions are wrapped. The checked parser exceptions pass through
		// unchanged.
		try {
			currentVarnRegion.readColumnData(columnIndex, dw, imageType);
		} catch(RuntimeException e) {
			throw new LogParserException(new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingErrorImageType, new Object[]{Integer.valueOf(columnIndex), imageType.toString()}, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

	@Override
	public ReusableDataWrapper readColumnData(final int columnIndex, final ImageType imageType) throws LogParserDdlSuspectedException, LogParserException {
		try {
			return currentVarnRegion.readColumnData(columnIndex, imageType);
		} catch(RuntimeException e) {
			throw new LogParserException(new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingErrorImageType, new Object[]{Integer.valueOf(columnIndex), imageType.toString()}, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUpdateNativeDataRegion [ currentVarnRegion=");
		builder.append(currentVarnRegion);
		builder.append("]");
		return builder.toString();
	}
}
