package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegionSet;

import java.nio.ByteBuffer;

/**
 * This class represents an update log record
 * with varn 9.
 *
 */
public class Db2zUpdateVarn9Region implements Db2zUpdateVarnRegion {

	private final Db2zUpdateHeaderRegion updateHeaderRegion = new Db2zUpdateHeaderRegion();	
	private final Db2zDataImageRegion afterImage;
	private final Db2zDataImageRegion beforeImage;

	public Db2zUpdateVarn9Region(Db2zNativeDataTypeRegionSet beforeNativeDataTypeRegionSet, Db2zNativeDataTypeRegionSet afterNativeDataTypeRegionSet) {
		this.afterImage = new Db2zDataImageRegionRRF(afterNativeDataTypeRegionSet);
		this.beforeImage = new Db2zDataImageRegionRRF(beforeNativeDataTypeRegionSet);

	}

		
	/**
	 * For varn 9, our beforeImage references to the log buffer, but we don't touch it.
	 * The afterImage, however, is reconstructed into its own buffer.
	 */
	@Override
	public void setUpdateImage(Db2zUpdateLogEntryImage updateLogEntryImage) {
		Db2zUpdateOneLogEntryImage oneImage = (Db2zUpdateOneLogEntryImage)updateLogEntryImage;
		setRegion(oneImage.getBuffer(), oneImage.getOffset(), oneImage.getLength());
	}

	/**
	 * We need to reconstruct the after image first before setting the region of the AI
	 */
	private void setRegion(ByteBuffer buffer, int offset, int length) {
		// The header is read as the first 8 bytes of the entry. Its two lengths and its
		// first-change offset fix where every later piece sits.
		updateHeaderRegion.setRegion(buffer, offset, 8);
		int afterImagePartialLength = updateHeaderRegion.getAfterImageLength();
		int afterImageFullLength = updateHeaderRegion.getBeforeImageLength();
		// Layout after the header: the changed part of the after image, then the full before
		// image. Example: offset 100 and partial length 10 put the partial image at 108 and the
		// before image at 118.
		int offsetPartialAfterImage = offset + 8;
		int offsetBeforeImage = offsetPartialAfterImage + afterImagePartialLength;
		int beforeImageFirstChangeLength = updateHeaderRegion.getFirstChangeOffset();
		// The rebuilt after image is given the before image's length from the header.
		byte[] tmp = new byte[afterImageFullLength];
		
		// We fetch the first part of the BI which is now in the AI
		buffer.position(offsetBeforeImage);
		// Each absolute position() call moves the shared log buffer's position as a side effect.
		buffer.get(tmp, 0, beforeImageFirstChangeLength);
		
		// Then we fetch the "changed" AI
		buffer.position(offsetPartialAfterImage);
		buffer.get(tmp, beforeImageFirstChangeLength, afterImagePartialLength);
		
		// Then we fetch the last part of the BI which is now in the AI
		int afterImageAlreadyReconstructedLength = beforeImageFirstChangeLength + afterImagePartialLength;
		// Example: full length 50, first change 12, partial 10 gives 22 bytes rebuilt and 28 bytes
		// copied from before-image offset 22. A negative leftover makes get throw
		// IndexOutOfBoundsException.
		int beforeImageCopyLeftoverLength = afterImageFullLength - afterImageAlreadyReconstructedLength;
		buffer.position(offsetBeforeImage + afterImageAlreadyReconstructedLength);
		buffer.get(tmp, afterImageAlreadyReconstructedLength, beforeImageCopyLeftoverLength);
		
		ByteBuffer afterImageBuffer = ByteBuffer.wrap(tmp);
		// The rebuilt image keeps the log buffer's byte order so its multi-byte fields decode the
		// same way.
		afterImageBuffer.order(buffer.order());
		
		afterImage.setRegion(afterImageBuffer, 0, afterImageBuffer.capacity());
		// The before image stays a view into the log buffer, so reads depend on that buffer's
		// current contents.
		beforeImage.setRegion(buffer, offsetBeforeImage, updateHeaderRegion.getBeforeImageLength());
	}



	@Override
	public void readColumnData(int columnIndex, ReusableDataWrapper dw, ImageType imageType) 
			throws LogParserDdlSuspectedException, LogParserException {
		getImage(imageType).readColumnData(columnIndex, dw);
	}

	@Override
	public ReusableDataWrapper readColumnData(int columnIndex, ImageType imageType) 
			throws LogParserDdlSuspectedException, LogParserException {
		return getImage(imageType).readColumnData(columnIndex);
	}

	/**
	 * Any value other than BEFORE or AFTER, including null, throws NecessityException.
	 */
	private Db2zDataImageRegion getImage(ImageType imageType) {
		if (imageType == ImageType.AFTER) {
			return afterImage;
		} else if (imageType == ImageType.BEFORE) {
			return beforeImage;
		} else {
			throw new NecessityException("Unsupported image type "+imageType);
		}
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
