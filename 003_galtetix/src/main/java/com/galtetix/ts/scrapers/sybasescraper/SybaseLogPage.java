package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzerObject;

import java.io.PrintWriter;
import java.nio.ByteBuffer;

/**
 * An ASE log page.
 */
public final class SybaseLogPage implements SybaseLogAnalyzerObject
{
	/**
	 * number of bytes in a page header.
	 */
	public static final int PAGE_HEADER_LENGTH = 32;

	/**
	 * pagesize in bytes.
	 */
	private final int pageSize;
	/**
	 * record object reused for every record read from this page.
	 */
	private final SybaseLogRecord record;
	/**
	 * page's data source.
	 */
	private ByteBuffer buffer;
	/**
	 * offset of page in the data source.
	 */
	private int pageOffset;
	/**
	 * the index of the next record to read from the record page.
	 */
	private int nextRecord = -1;
	/**
	 * the byte offset of the next record.
	 */
	private int nextRecordOffset = -1;
	/**
	 * last page to read from online transaction log
	 */
	private boolean lastOnlinePage;
	/**
	 * number of records in last page of the online log.
	 */
	private int lastOnlinePageRecordLimit;


	/**
	 * Constructs a page instance.
	 * @param pageSize the page size.
	 */
	public SybaseLogPage(final int pageSize, int sybaseVersion)
	{
		this.pageSize = pageSize;
		this.record = new SybaseLogRecord(this, sybaseVersion);
	}


	/**
	 * Initializes the page instance with the data source to read from.
	 *
	 * @param buffer the page's data source.
	 * @param offset the page's offset in the data source.
	 * @param lastOnlinePageRecordLimit records in last page in online log
	 */
	public void setData(final ByteBuffer buffer, final int offset, final int lastOnlinePageRecordLimit)
	{
		// One page object serves one page at a time, so discard() must run before the page is
		// loaded again.
		if(this.buffer != null)
		{
			throw new AssertionError("Page was reused without calling discard()");
		}
		this.buffer = buffer;
		this.pageOffset = offset;
		// A positive limit marks the last page of the online log, and records() then returns the
		// limit instead of the header count. Zero or a negative value means the header count is
		// used.
		this.lastOnlinePage = lastOnlinePageRecordLimit > 0;
		this.lastOnlinePageRecordLimit = lastOnlinePageRecordLimit;
	}


	private void assertInitialized() throws AssertionError
	{
		if(this.buffer == null)
		{
			throw new AssertionError("Page was not initialized");
		}
	}


	/**
	 * Discard all record objects associated with this page.
	 */
	public void discard()
	{
		assertInitialized();
		buffer = null;
		nextRecord = -1;
	}


	public long getPageNo()
	{
		assertInitialized();
		// Header fields are unsigned. The mask keeps page numbers of 2^31 and above positive in
		// the long.
		return this.buffer.getInt(pageOffset + 0) & 0xFFFFFFFFL;
	}


	public long getNextPageNo()
	{
		assertInitialized();
		return this.buffer.getInt(pageOffset + 4) & 0xFFFFFFFFL;
	}


	public long getPrevPageNo()
	{
		assertInitialized();
		return this.buffer.getInt(pageOffset + 8) & 0xFFFFFFFFL;
	}


	public long getTimestamp()
	{
		assertInitialized();
		// The 48-bit timestamp has its high 16 bits at offset 24 and its low 32 bits at offset 16.
		// For example, 0x0001 and 0x00000002 give 0x100000002 (4294967298).
		long ret = (buffer.getShort(pageOffset + 24) & 0xFFFFL) << 32;
		ret |= buffer.getInt(pageOffset + 16) & 0xFFFFFFFFL;
		return ret;
	}


	public int records()
	{
		assertInitialized();
		if(lastOnlinePage)
			return lastOnlinePageRecordLimit;
		else
			return this.buffer.getShort(pageOffset + 20) & 0xFFFF;
	}


	public boolean isLastInArchive()
	{
		assertInitialized();
		// A next-page number of 0 ends the page chain.
		return getNextPageNo() == 0;
	}


	/**
	 * Returns the page status bitmask.
	 */
	private int getStatus()
	{
		return this.buffer.getShort(pageOffset + 28) & 0xFFFF;
	}


	private int getMinLen()
	{
		return this.buffer.getShort(pageOffset + 30) & 0xFFFF;
	}


	/**
	 * Returns the offset where a new record can be inserted
	 * into the page.
	 */
	private int getFreeOff()
	{
		return this.buffer.getShort(pageOffset + 26) & 0xFFFF;
	}


	private int getIndid()
	{
		return this.buffer.get(pageOffset + 23) & 0xFF;
	}


	private int getLevel()
	{
		return this.buffer.get(pageOffset + 22) & 0xFF;
	}


	/**
	 * Returns the object the page belongs to.
	 */
	private long getObjectId()
	{
		return this.buffer.getInt(pageOffset + 12) & 0xFFFFFFFFL;
	}


	public SybaseLogRecord firstRecord()
	{
		assertInitialized();
		// There is a single record object, so this call overwrites any record returned before.
		// Records have no index, so each offset is the previous offset plus the previous record's
		// length.
		record.setData(buffer, pageOffset + PAGE_HEADER_LENGTH, 0, lastOnlinePage && lastOnlinePageRecordLimit == 1);
		nextRecord = 1;
		nextRecordOffset = PAGE_HEADER_LENGTH + record.length();
		return record;
	}


	public SybaseLogRecord lastRecord()
	{
		assertInitialized();
		return getRecord(records() - 1);
	}


	public SybaseLogRecord getRecord(int recNo)
	{
		assertInitialized();
		assert (recNo >= 0);
		SybaseLogRecord rec = firstRecord();
		// A record can only be reached by walking from the first one, so the cost grows with
		// recNo.
		for(int i = 0; i < recNo; ++i)
		{
			rec.discard();
			rec = nextRecord();
		}
		return rec;
	}


	public SybaseLogRecord nextRecord()
	{
		assertInitialized();
		if(nextRecord == -1)
			throw new AssertionError("firstRecord, lastRecord, or getRecord was not called");
		// Returns null once records() entries have been read. On the last online page, the record
		// at index limit-1 is flagged as the last one.
		if(nextRecord >= records())
			return null;
		record.setData(buffer, pageOffset + nextRecordOffset, nextRecord, lastOnlinePage && (nextRecord == lastOnlinePageRecordLimit - 1));
		nextRecord++;
		nextRecordOffset += record.length();
		return record;
	}


	@Override
	public void printDebugInfo(final PrintWriter out,
							   final boolean dumpRecords,
							   final boolean dumpRecordsAsHex,
							   final String processingFileFullQualifiedPath,
							   final CurrentPosition firstPageNeeded,
							   final CurrentPosition lastPageNeeded)
	{

		if(dumpRecords)      // if dump verbose
		{
			out.print("pageno=");
			out.print(this.getPageNo());
			out.print(" nextpg=");
			out.print(this.getNextPageNo());
			out.print(" prevpg=");
			out.print(this.getPrevPageNo());
			out.print(" objid=");
			out.print(this.getObjectId());
			out.print(" timestamp=");
			out.println(this.getTimestamp());

			out.print("nextrno=");
			out.print(this.records());
			out.print(" level=");
			out.print(this.getLevel());
			out.print(" indid=");
			out.print(this.getIndid());
			out.print(" freeoff=");
			out.print(this.getFreeOff());
			out.print(" minlen=");
			out.println(this.getMinLen());

			out.print("page status bits: 0x");
			out.println(Integer.toHexString(this.getStatus()));
		}
		else if(dumpRecordsAsHex)              // if dump hex
		{
			out.print("pageno=");
			out.println(this.getPageNo());

			byte[] dump = new byte[pageSize];
			// This moves the buffer's position. The other reads here use absolute offsets and do
			// not depend on it.
			this.buffer.position(pageOffset);
			this.buffer.get(dump);
			out.print(Utils.hex(dump));
		}
		else
		{
			out.print(this.getPageNo());
			out.print("\t");
			out.print(this.getNextPageNo());
			out.print("\t");
			out.print(this.getPrevPageNo());
			out.print("\t");
			out.print(this.getObjectId());
			out.print("\t");
			out.print(this.getTimestamp());
			out.print("\t");
			out.print(this.records());
			out.print("\t");
			out.print(this.getLevel());
			out.print("\t");
			out.print(this.getIndid());
			out.print("\t");
			out.print(this.getFreeOff());
			out.print("\t");
			out.print(this.getStatus());
			out.print("\t");
			out.print(this.getMinLen());
		}
	}


	@Override
	public void printDebugInfoHeader(final PrintWriter out)
	{
		out.print("page#\tnext\tpage#\tprev_page#\tobjid\ttimestamp\tnextrno\tlevel\tindid\tfreeoff\tstatus\tminlen");
	}
}
