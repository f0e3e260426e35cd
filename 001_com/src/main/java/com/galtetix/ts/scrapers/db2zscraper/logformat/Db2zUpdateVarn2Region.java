/*
 * Rebuilds full before and after row images for an update held in a single log entry. After
 * trimming, the entry holds an 8-byte update header, then the changed tail of the after image,
 * then the before image. setUpdateImage must run before readColumnData. The after image is
 * assembled in a fresh array, while the before image region reads the log buffer in place. Column
 * reads go to the region chosen by image type.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegionSet;

import java.nio.ByteBuffer;

public class Db2zUpdateVarn2Region implements Db2zUpdateVarnRegion {
	
	private final Db2zUpdateHeaderRegion updateHeaderRegion = new Db2zUpdateHeaderRegion();
	private final Db2zDataImageRegion afterImage;
	private final Db2zDataImageRegion beforeImage;

	public Db2zUpdateVarn2Region(Db2zNativeDataTypeRegionSet beforeNativeDataTypeRegionSet, Db2zNativeDataTypeRegionSet afterNativeDataTypeRegionSet) {
		afterImage = new Db2zDataImageRegionRRF(afterNativeDataTypeRegionSet);
		beforeImage = new Db2zDataImageRegionRRF(beforeNativeDataTypeRegionSet);
	}

	@Override
	public void setUpdateImage(Db2zUpdateLogEntryImage updateLogEntryImage) {
		// Throws ClassCastException if given a two-entry image.
		Db2zUpdateOneLogEntryImage oneImage = (Db2zUpdateOneLogEntryImage) updateLogEntryImage;
		setRegion(oneImage.getBuffer(), oneImage.getOffset(), oneImage.getLength());
	}
	
	private void setRegion(ByteBuffer buffer, int offset, int length) {
		updateHeaderRegion.setRegion(buffer, offset, Db2zUpdateHeaderRegion.LENGTH);
		
		int firstChangeOffset = updateHeaderRegion.getFirstChangeOffset();
		int afterImagePartialLength = updateHeaderRegion.getAfterImageLength();
		// Example: a first change offset of 10 and an after image length of 6 give a 16-byte full
		// after image.
		int afterImageFullLength = firstChangeOffset + afterImagePartialLength;
		
		// full after image = unchanged prefix taken from the before image + changed tail
		byte[] tmp = new byte[afterImageFullLength];
		
		// The before image follows the header and the changed tail. For example, offset 200 with a
		// 6-byte tail gives 200 + 8 + 6 = 214.
		int offsetBeforeImage = offset + Db2zUpdateHeaderRegion.LENGTH + afterImagePartialLength;
		buffer.position(offsetBeforeImage);
		int beforeImageCopyLength = firstChangeOffset;
		// The first firstChangeOffset bytes of the before image become bytes 0 to 9 of the full
		// after image in the example.
		buffer.get(tmp, 0, beforeImageCopyLength);
		
		buffer.position(offset + Db2zUpdateHeaderRegion.LENGTH);
		// The changed tail follows the prefix, at bytes 10 to 15 in the example.
		buffer.get(tmp, beforeImageCopyLength, afterImagePartialLength);
		
		ByteBuffer afterImageBuffer = ByteBuffer.wrap(tmp);
		// Without this, the wrapped array would default to big-endian, and multi-byte column reads
		// could differ from the log buffer's order.
		afterImageBuffer.order(buffer.order());
		afterImage.setRegion(afterImageBuffer, 0, afterImageBuffer.capacity());

		// The before image is not copied. It stays a view on the log buffer with the length taken
		// from the update header.
		beforeImage.setRegion(buffer, offsetBeforeImage, updateHeaderRegion.getBeforeImageLength());
		
	}

	@Override
	public void readColumnData(int column, ReusableDataWrapper dw, ImageType imageType) throws LogParserDdlSuspectedException, LogParserException {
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
			image = afterImage;
		} else if( imageType == ImageType.BEFORE) {
			image = beforeImage;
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
		builder.append(beforeImage);
		builder.append(", afterImage=");
		builder.append(afterImage);
		builder.append("]");
		return builder.toString();
	}

}
