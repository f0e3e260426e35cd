/*
 * A value pair of a log page number and a record number. Equality compares both numbers. The
 * constructor is private, so instances can only be made inside this class.
 */
package com.galtetix.ts.scrapers.sybasescraper;

public class SybaseRecordId
{
	// ------------------------------ members -----------------------------------------

	private long pageNo = 0;
	private long recordNo = 0;

	private SybaseRecordId(long inPageNo, long inRecordNo)
	{
		pageNo = inPageNo;
		recordNo = inRecordNo;
	}


	@Override
	public String toString()
	{
		// Example: page 12, record 3 prints as "Record Id = (12,3)".
		return "Record Id = (" + pageNo + "," + recordNo + ")";
	}


	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			// same instance
			return true;
		}

		if(o instanceof SybaseRecordId)
		{
			SybaseRecordId other = (SybaseRecordId)o;
			return ((pageNo == other.pageNo) && (recordNo == other.recordNo));
		}

		else
		{
			return false;
		}
	}


	@Override
	public int hashCode()
	{
		assert false : "hashCode not implemented";
		return 1;
	}
}
