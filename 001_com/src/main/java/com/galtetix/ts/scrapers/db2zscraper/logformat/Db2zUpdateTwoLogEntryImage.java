/*
 * Pairs a before image and an after image for an update that spans two log entries. withTwoImages
 * must set both images before any other call. The variation is read from the before image, and
 * header trimming is applied to both images.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

public class Db2zUpdateTwoLogEntryImage extends Db2zUpdateLogEntryImage {
	
	private Db2zUpdateOneLogEntryImage beforeImage;
	private Db2zUpdateOneLogEntryImage afterImage;

	public Db2zUpdateTwoLogEntryImage withTwoImages(Db2zUpdateOneLogEntryImage beforeImage, Db2zUpdateOneLogEntryImage afterImage) {
		this.beforeImage = beforeImage;
		this.afterImage = afterImage;
		return this;
	}

	final Db2zUpdateOneLogEntryImage getBeforeImage() {
		return beforeImage;
	}

	final Db2zUpdateOneLogEntryImage getAfterImage() {
		return afterImage;
	}

	@Override
	LogRecordEntryVarnFlag getVariation() {
		// The check runs only when assertions are enabled. Otherwise a mismatch goes unnoticed and
		// the before image's variation is used.
		assert beforeImage.getVariation().equals(afterImage.getVariation()) : "beforeImage variation "+beforeImage.getVariation()+" after image variation "+afterImage.getVariation();
		return beforeImage.getVariation();
	}

	@Override
	void discardHeaderFromOffsetAndLength() {
		// Both images shift by the same 160 bytes.
		beforeImage.discardHeaderFromOffsetAndLength();
		afterImage.discardHeaderFromOffsetAndLength();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUpdateTwoLogEntryImage [beforeImage=");
		builder.append(beforeImage);
		builder.append(", afterImage=");
		builder.append(afterImage);
		builder.append("]");
		return builder.toString();
	}

}
