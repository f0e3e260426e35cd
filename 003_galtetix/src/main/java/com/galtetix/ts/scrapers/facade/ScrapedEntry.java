package com.galtetix.ts.scrapers.facade;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;

import java.sql.Timestamp;

/**
 * A ScrapedEntry contains information about a specific row operation
 * from the log.
 *
 */
public class ScrapedEntry  
{
	private char operationType;
	private RowMetaInfo rowMetaInfo;
	private TransactionId transactionId;
	private Timestamp transactionTimeStamp;
	private JournalBookmark bookmark;
	/**
	 * Once true it never returns to false, because no method clears it.
	 */
	private boolean isReadOnly;
	
	/**
	 * Create an empty ScrapedEntry.
	 */
	public ScrapedEntry()
	{
		isReadOnly = false;
	}
	
	/**
	 * The operation type of the entry. Possible values are
	 * Operation.INSERT, Operation.UPDATE and Operation.DELETE
	 * 
	 * @return	The operation type
	 * @ts.doNotBind
	 */
	public char getOperationType() { 
		return this.operationType;
	}
	
	/**
	 * Set this entry' operation type.
	 * Note: if isReadOnly() == true the setter call is ignored.
	 * 
	 * @param operationType
	 */
	public void setOperationType(char operationType){
		// A write after setReadOnly() is dropped without an exception, so the caller keeps seeing
		// the old value.
		if (!isReadOnly){
			this.operationType = operationType;
		}
	}

	/**
	 * The RowMetaInfo of this entry
	 * 
	 * @return	the row meta info or null if the database does not support row meta info
	 */
	public RowMetaInfo getRowMetaInfo(){
		return this.rowMetaInfo;
	}
	
	/**
	 * Set this entry' RowMetaInfo
	 * Note: if isReadOnly() == true the setter call is ignored.
	 * 
	 * @param rowMetaInfo
	 */
	public void setRowMetaInfo(RowMetaInfo rowMetaInfo){
		if (!isReadOnly){
			this.rowMetaInfo = rowMetaInfo;
		}
	}
	
	/**
	 * A TransactionId that can be used to compare transaction identities
	 * and to detect whether two entries belong to the same transaction.
	 * 
	 * @return	the transaction id of this entry
	 */
	public TransactionId getTransactionId()
	{
		return this.transactionId;
	}
	
	/**
	 * Set this entry' TransactionId.
	 * Note: if isReadOnly() == true the setter call is ignored.
	 * 
	 * @param transactionId
	 */
	public void setTransactionId(TransactionId transactionId)
	{
		if (!isReadOnly){
			this.transactionId = transactionId;
		}
	}

	/**
	 * The time stamp of this entry's transaction
	 * 
	 * @return	the transaction time stamp
	 * @ts.doNotBind
	 */
	public Timestamp getTransactionTimeStamp(){
		return this.transactionTimeStamp;
	}
	
	/**
	 * Set this entry' transaction timestamp.
	 * Note: if isReadOnly() == true the setter call is ignored.
	 * 
	 * @param transactionTimeStamp
	 */
	public void setTransactionTimeStamp(Timestamp transactionTimeStamp){
		if (!isReadOnly){
			this.transactionTimeStamp = transactionTimeStamp;
		}
	}

	/**
	 * A bookmark that represents the position right after this entry.
	 * This can be used to start streaming log entries from this position.
	 * Note that the bookmarks of two entries may be identical,
	 * e.g. when the entries belong to the same transaction
	 * and the bookmark represents the commit position.
	 * 
	 * @return the current bookmark
	 */
	public JournalBookmark getBookmark() {
		return this.bookmark;
	}

	/**
	 * Set this entry' bookmark.
	 * Note: if isReadOnly() == true the setter call is ignored.
	 * 
	 * @param bookmark
	 */
	public void setBookmark(JournalBookmark bookmark) {
		if (!isReadOnly){
			this.bookmark = bookmark;
		}
	}
	
	/**
	 * True iff this entry cannot be modified anymore.
	 * 
	 * @return true iff this entry is read only
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Mark this entry as read only
	 */
	public void setReadOnly() {
		// This is one-way, so call it only after every setter has run.
		this.isReadOnly = true;
	}
}
