/*
 * Wraps one raw log entry. The constructor records the entry's position and scrape time, reads an
 * OhmHdrStruct from the start of the raw buffer, and picks a LogicalLogEntryImpl by the header's
 * msgType, throwing LogParserException when no type matches. The chosen JrnData or RawRedo links
 * itself back through entry and unitElement. addMoreLogEntry passes later raw buffers to that same
 * implementation. An optional table context supplies the physical column count.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmHdrStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

public class LogicalLogEntry 
implements MemoryEstimatable
{

    private OracleRedoScrapedTableContext tableContext = null;
    /**
     * Header msgType codes that createImpl switches on.
     */
    private static final int OHMT_JRN_DATA = 6682;
    private static final int OHMT_BLOCK_DATA = 8995;
    private static final int OHMT_JRN_DDL = 7453;
    private static final int OHMT_RAW_JRN_DATA = 44461;
    protected ByteArrayDbOrderDecoder data = null;
    protected OhmHdrStruct hdr = null;
    private LogicalLogEntryImpl impl = null;
    public OracleRedoLogEntry entry = null;
    public UnitElement unitElement = null;
    protected boolean isComplete = true;
    /**
     * Stays -1 when no table context is supplied.
     */
    protected int numColumns = -1;

    /**
     * Taken from the first log entry only; addMoreLogEntry does not update it.
     */
    public CurrentPosition firstLogEntryCurPos = null;
    public long firstLogEntryScrapeTime = 0;

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = MemoryEstimater.Primitive.LONG + MemoryEstimater.Primitive.BOOLEAN + MemoryEstimater.Primitive.INT + MemoryEstimater.Primitive.INT;
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1;

    /**
     * The buffer is rewound before the header read so the header starts at offset 0, and rewound
     * again so the implementation re-reads from the start. Parsing always goes to depth, and an
     * unmatched msgType throws here.
     */
    public LogicalLogEntry(LogEntry logEntry, OracleRedoScrapedTableContext tableContext) throws LogParserException {
	this.firstLogEntryCurPos = logEntry.getCurrentLogPosition();
	this.firstLogEntryScrapeTime = logEntry.getTimeInMilliseconds();
	this.data = logEntry.getRawDataImage();
	this.data.rewind();

	this.hdr = new OhmHdrStruct();
	this.hdr.readFromBuffer(this.data);
	this.data.rewind();

	if (null != tableContext) {
	    this.tableContext = tableContext;
	    this.numColumns = this.tableContext.getPhysicalColumnCount();
	}

	setImplementation(true);
    }


    @Override
    public long getMemoryEstimate() {
	if (memoryEstimate == -1) {
	    memoryEstimate = updateMemoryEstimate();
	}
	return memoryEstimate;
    }

    /**
     * Adds one reference size per tracked field plus each non-null part. data counts its whole
     * backing array, and the position counts as one bare object overhead.
     */
    protected int updateMemoryEstimate() {
	int calculatedSize = fixedOverhead;

	calculatedSize += memoryEstimater.getObjectReferenceSize();
	if (null != data) {
	    calculatedSize += memoryEstimater.getByteArrayMemoryEstimate(data.array().length);
	}

	calculatedSize += memoryEstimater.getObjectReferenceSize();
	if (null != hdr) {
	    calculatedSize += hdr.getMemoryEstimate();
	}

	calculatedSize += memoryEstimater.getObjectReferenceSize();
	if (null != firstLogEntryCurPos) {
	    calculatedSize += memoryEstimater.getObjectOverhead();
	}

	calculatedSize += memoryEstimater.getObjectReferenceSize();
	if (null != impl) {
	    calculatedSize += impl.getMemoryEstimate();
	}

	return calculatedSize;
    }

    public boolean isComplete() {
	return this.isComplete; 
    }

    /**
     * Replaces data with the new entry's buffer without re-reading the header. impl is non-null
     * here because the constructor throws otherwise.
     */
    public void addMoreLogEntry(LogEntry logEntry) throws LogParserException {
	this.data = logEntry.getRawDataImage();
	this.data.rewind();
	this.impl.addMoreLogEntry(this.data);		
    }

    /**
     * Creates the implementation at most once. The exception message includes this entry's text
     * and the first entry's position.
     */
    public void setImplementation(boolean atDepth) throws LogParserException {
	if (null == impl) {
	    impl =  createImpl();
	}
	if (null == impl) {
	    Trace.traceAlways("No LogicalLogEntry implementation for msgType " + hdr.msgType);
	    throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError, new Object[] {this.toString(), this.firstLogEntryCurPos.toString()}, null), null);
	}
	if (true == atDepth) {
	    // parse to depth
	    impl.setImplementation ( atDepth ); 
	}
    }

    /**
     * OHMT_JRN_DATA gives JrnData, and OHMT_JRN_DDL or OHMT_RAW_JRN_DATA gives RawRedo.
     * OHMT_BLOCK_DATA and unknown types return null, which makes setImplementation throw.
     */
    private LogicalLogEntryImpl createImpl() throws LogParserException {
	LogicalLogEntryImpl impl = null;

	if (CompatibleTrace.isOn()) {
	    CompatibleTrace.trace("hdr.msgType = " + hdr.msgType);
	}

	switch(hdr.msgType) {
	case OHMT_JRN_DATA:
	    impl = new JrnData(this.data,this);
	    break;
	case OHMT_JRN_DDL:
	case OHMT_RAW_JRN_DATA:
	    impl = new RawRedo(this.data,this);
	    break;

	case OHMT_BLOCK_DATA:
	    break;

	default:
	    break;
	}		

	return impl;
    }

    @Override
    public String toString() {
	if (null != this.impl) {
	    return "Logical Log Entry: " + this.impl.toString();
	}
	else {
	    return "Logical Log Entry: impl = null";
	}
    }

    /**
     * Null when the entry was built without a table context.
     */
    public OracleRedoScrapedTableContext getTableContext() {
	return this.tableContext;
    }
}
