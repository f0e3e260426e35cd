package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Bit mask test for the log entry type, as provided by the LGBSUBOP
 * field.
 */
public interface LogRecordEntryOpFlag {

	public abstract void setBits(int flag);
	
	public abstract boolean isInPlaceUpdate();
	
	/**
	 * Not the negation of isInPlaceUpdate: both can be false.
	 */
	public abstract boolean notInPlaceUpdate();
	
	public abstract boolean isInsertBecauseOfUpdate();
	
	public abstract boolean isInsert();
	
	public abstract boolean isDelete();
	
	/**
	 * May overlap with isInsert when the implementation derives it from several bits.
	 */
	public abstract boolean isUpdate();
	
	public abstract String toString();

}
