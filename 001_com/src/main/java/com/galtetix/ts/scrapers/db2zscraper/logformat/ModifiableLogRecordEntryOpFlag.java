/*
 * Decodes an operation flag: setBits stores it, and every predicate masks it on demand, so results
 * follow the last setBits call. Bits 5 and 6 together select in-place update, not-in-place update,
 * insert or delete. Bit 0 on its own marks an insert made because of an update.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Bit mask test for the log entry type, as provided by the LGBSUBOP
 * field.
 */
public class ModifiableLogRecordEntryOpFlag implements LogRecordEntryOpFlag {

	/*
	 *  Bit masks for OpCode test
	 */
	private static final int LGBSUBOPNMASK = 0b01100000;
	/**
	 * Both mask bits clear means an in-place update, so 0x01 counts as both in-place and
	 * insert-because-of-update.
	 */
	private static final int LGBIUPD = 0b00000000;
	private static final int LGBNUPD = 0b01100000;
	/**
	 * Tested outside LGBSUBOPNMASK, so it can be set alongside any of the four mask states.
	 */
	private static final int LGBUPD = 0b00000001;
	private static final int LGBISRT = 0b01000000;
	private static final int LGBDLET = 0b00100000;
	private static final int LGBCDCT = 0b00001000;

	private int lgbflgs;

	@Override
	public void setBits(int lgbflgs) {
		this.lgbflgs = lgbflgs;
	}

	@Override
	public boolean isInPlaceUpdate() {
		return (lgbflgs & LGBSUBOPNMASK) == LGBIUPD;
	}

	@Override
	public boolean notInPlaceUpdate() {
		return (lgbflgs & LGBSUBOPNMASK) == LGBNUPD;
	}

	@Override
	public boolean isInsertBecauseOfUpdate() {
		return (lgbflgs & LGBUPD) != 0;
	}

	@Override
	public boolean isInsert() {
		return (lgbflgs & LGBSUBOPNMASK) == LGBISRT;
	}

	@Override
	public boolean isDelete() {
		return (lgbflgs & LGBSUBOPNMASK) == LGBDLET;
	}

	@Override
	public boolean isUpdate() {
		// Example: 0x41 masks to 0x40, so isInsert is true; bit 0 then makes
		// isInsertBecauseOfUpdate and isUpdate true as well.
		return isInPlaceUpdate() || notInPlaceUpdate() || isInsertBecauseOfUpdate();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ModifiableLogRecordEntryOpFlag [lgbflgs=");

		if (isDelete()) {
			builder.append("[DELETE] ");
		}
		if (isInPlaceUpdate()) {
			builder.append("[IN PLACE UPDATE] ");
		}
		if (notInPlaceUpdate()) {
			builder.append("[NOT IN PLACE UPDATE] ");
		}
		if (isInsert()) {
			builder.append("[INSERT] ");
		}
		if (isInsertBecauseOfUpdate()) {
			builder.append("[INSERT BECAUSE OF UPDATE] ");
		}
		if(isUpdate()) {
			builder.append("[Derived UPDATE]");
		}

		builder
        .append(" 0x")
        .append(Integer.toHexString(lgbflgs))
        .append("=")
        .append(Integer.toBinaryString(lgbflgs));

		builder.append("]");
		return builder.toString();
	}

}
