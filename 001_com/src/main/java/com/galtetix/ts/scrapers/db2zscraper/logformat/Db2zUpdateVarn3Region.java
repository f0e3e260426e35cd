/*
 * Rebuilds full before and after row images for an update that spans two log entries. Each trimmed
 * entry begins with an 8-byte update header, and only the after entry's header is read for the
 * first change offset and lengths. The full after image joins the before entry's unchanged prefix
 * with the after entry's changed tail in a fresh array. The before image stays a view on its own
 * buffer. setUpdateImage must run before readColumnData.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegionSet;

import java.nio.ByteBuffer;

public class Db2zUpdateVarn3Region implements Db2zUpdateVarnRegion {
	
	private final Db2zUpdateHeaderRegion updateHeaderRegion = new Db2zUpdateHeaderRegion();
	private final Db2zDataImageRegion afterImageRegion;
	private final Db2zDataImageRegion beforeImageRegion;

	public Db2zUpdateVarn3Region(Db2zNativeDataTypeRegionSet beforeNativeDataTypeRegionSet, Db2zNativeDataTypeRegionSet afterNativeDataTypeRegionSet ) {
		afterImageRegion = new Db2zDataImageRegionRRF(afterNativeDataTypeRegionSet);
		beforeImageRegion = new Db2zDataImageRegionRRF(beforeNativeDataTypeRegionSet);
	}

	@Override
	public void setUpdateImage(Db2zUpdateLogEntryImage updateLogEntryImage) {
		// Throws ClassCastException if given a single-entry image.
		Db2zUpdateTwoLogEntryImage twoImage = (Db2zUpdateTwoLogEntryImage) updateLogEntryImage;
		
		Db2zUpdateOneLogEntryImage afterImage = twoImage.getAfterImage();
		ByteBuffer afterImagePartialBuffer = afterImage.getBuffer();
		// The before entry's update header is never read, so all three lengths used below come
		// from the after entry's header.
		updateHeaderRegion.setRegion(afterImagePartialBuffer, afterImage.getOffset(), Db2zUpdateHeaderRegion.LENGTH);
		
		int firstChangeOffset = updateHeaderRegion.getFirstChangeOffset();
		int afterImagePartialLength = updateHeaderRegion.getAfterImageLength();
		// Example: a first change offset of 4 and a partial length of 12 give a 16-byte array.
		int afterImageFullLength = firstChangeOffset + afterImagePartialLength;
		
		// full after image = unchanged prefix taken from the before image + changed tail
		byte[] tmp = new byte[afterImageFullLength];
		
		Db2zUpdateOneLogEntryImage beforeImage = twoImage.getBeforeImage();
		// Skips the before entry's own 8 header bytes.
		int offsetBeforeImage = beforeImage.getOffset() + Db2zUpdateHeaderRegion.LENGTH;
		ByteBuffer beforeImageBuffer = beforeImage.getBuffer();
		beforeImageBuffer.position(offsetBeforeImage);
		int beforeImageCopyLength = firstChangeOffset;
		// Fills bytes 0 to 3 in the example from the before image and moves that buffer's
		// position.
		beforeImageBuffer.get(tmp, 0, beforeImageCopyLength);
		
		afterImagePartialBuffer.position(afterImage.getOffset() + Db2zUpdateHeaderRegion.LENGTH);
		// The changed bytes fill positions 4 to 15 in the example.
		afterImagePartialBuffer.get(tmp, beforeImageCopyLength, afterImagePartialLength);
		
		ByteBuffer afterImageBuffer = ByteBuffer.wrap(tmp);
		// Keeps the after entry buffer's byte order, since wrap alone would default to big-endian.
		afterImageBuffer.order(afterImagePartialBuffer.order());

		afterImageRegion.setRegion(afterImageBuffer, 0, afterImageBuffer.capacity());	

		// The before image length comes from the after entry's header, not from the before entry.
		beforeImageRegion.setRegion(beforeImageBuffer, offsetBeforeImage, updateHeaderRegion.getBeforeImageLength());
		
	}

	@Override
	public void readColumnData(int column, final ReusableDataWrapper dw, ImageType imageType) throws LogParserDdlSuspectedException, LogParserException {
		Db2zDataImageRegion image = getImage(imageType);
		image.readColumnData(column, dw);
	}

	@Override
	public ReusableDataWrapper readColumnData(int column, ImageType imageType) throws LogParserDdlSuspectedException, LogParserException {
		Db2zDataImageRegion image = getImage(imageType);
		return image.readColumnData(column);
	}
	
	private Db2zDataImageRegion getImage(ImageType imageType) {
		Db2zDataImageRegion image;
		if( imageType == ImageType.AFTER) {
			image = afterImageRegion;
		} else if( imageType == ImageType.BEFORE) {
			image = beforeImageRegion;
		} else {
			// Image types other than AFTER and BEFORE fail here.
			throw new NecessityException("Unsupported image type "+imageType);
		}
		return image;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUpdateVarn2Region [updateHeaderRegion=");
		builder.append(updateHeaderRegion);
		builder.append(", beforeImage=");
		builder.append(beforeImageRegion);
		builder.append(", afterImage=");
		builder.append(afterImageRegion);
		builder.append("]");
		return builder.toString();
	}

}
