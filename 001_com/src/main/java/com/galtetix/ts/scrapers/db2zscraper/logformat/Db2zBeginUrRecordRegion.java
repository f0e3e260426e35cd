/*
 * Maps a begin-unit-of-recovery log record onto a shared ByteBuffer as a chain of sub-regions.
 * Once the inherited headers are positioned, a 6-byte UR header, an 8-byte commit header and a
 * 64-byte begin-UR body are laid back to back after them. The read methods hand off to the body,
 * which points a caller's ByteArrayRegion at one field.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;

public class Db2zBeginUrRecordRegion extends Db2zUrControlRecordRegion {
	
	private final Db2zUrHeaderRegion urHeaderRegion = new Db2zUrHeaderRegion();
	private final Db2zUrCommitHeaderRegion commitHeaderRegion = new Db2zUrCommitHeaderRegion();
	private final Db2zBeginUrRegion beginUrRegion = new Db2zBeginUrRegion();

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		// Each offset builds on the one before it: if computeLrhOffset gives 128, the UR header
		// starts at 208, the commit header at 214 and the body at 222.
		urHeaderRegion.setRegion(buffer, computeUrHeaderOffset(offset), 6);
		commitHeaderRegion.setRegion(buffer, computeCommitHeaderOffset(offset), 8);
		beginUrRegion.setRegion(buffer, computeBeginUrOffset(offset), Db2zBeginUrRegion.LENGTH);
	}

	// UR header follows the 80-byte log record header
	private int computeUrHeaderOffset(int offset) {
		return computeLrhOffset(offset) + 80;
	}

	private int computeCommitHeaderOffset(int offset) {
		return computeUrHeaderOffset(offset) + 6;
	}

	private int computeBeginUrOffset(int offset) {
		return computeCommitHeaderOffset(offset) + 8;
	}
	
	/**
	 * Depends on setRegion having positioned the body region first.
	 */
	public void readCorrelationId(ByteArrayRegion byteArrayRegion) {
		beginUrRegion.readCorrelationId(byteArrayRegion);
	}

	public void readAuthorizationId(ByteArrayRegion byteArrayRegion) {
		beginUrRegion.readAuthorizationId(byteArrayRegion);
	}

	public void readResourceName(ByteArrayRegion byteArrayRegion) {
		beginUrRegion.readResourceName(byteArrayRegion);
	}

	/**
	 * The first two fields come from the parent region, so the dump covers every header from the
	 * IFI header down to the body.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Db2zBeginUrRecordRegion [ifi306Header=");
		builder.append(ifi306Header);
		builder.append(", lrhHeaderRegion=");
		builder.append(lrhHeaderRegion);
		builder.append(", urHeaderRegion=");
		builder.append(urHeaderRegion);
		builder.append(", commitHeaderRegion=");
		builder.append(commitHeaderRegion);
		builder.append(", beginUrRegion=");
		builder.append(beginUrRegion);
		builder.append("]");
		return builder.toString();
	}
}
