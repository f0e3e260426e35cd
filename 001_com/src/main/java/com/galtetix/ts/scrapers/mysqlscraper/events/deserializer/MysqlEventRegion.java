package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventHeaderRegion;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;

/**
 * Superclass for the polymorphic mysql log event regions (mostly consisting of "data" - the header is a common object).
 */
public abstract class MysqlEventRegion extends LogRegion implements MysqlConstants
{

    /**
     * Each region carries its own header view, separate from the one MysqlLogFormat uses to pick
     * the type; both cover the same 19 bytes.
     */
    public MysqlEventHeaderRegion mySqlEventHeaderRegion = new MysqlEventHeaderRegion();

    /**
     * Set the region at the given place in the buffer.
     * <p>
     * Validity of the input region is not checked here; it has to be done in advance.
     */
    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length)
    {
        // The data region spans the whole event, header included, so subclass offsets such as 19
        // count from the event start. The header is re-pointed whenever the region is.
        super.setRegion(buffer, offset, length);
        /*
         * Common 19-byte event header
         */
        mySqlEventHeaderRegion.setRegion(buffer, offset, 19);
    }

    /**
     * Return common log event header {@link MysqlEventHeaderRegion} present in all mysql log event.
     * 
     * @return {@link MysqlEventHeaderRegion}
     */
    public MysqlEventHeaderRegion getMysqlEventHeaderRegion()
    {
        return mySqlEventHeaderRegion;
    }

    /**
     * Returns nothing unless overridden.
     *
     * @return null.
     */
    public byte[] getGtidServerUuidBytes()
    {
        // These defaults let a caller ask any region for any field. A region without the field
        // answers null for references and 0 for numbers, so a 0 cannot tell a missing field from a
        // real zero.
        return null;
    }

    /**
     * Returns 0 ... unless overridden.
     *
     * @return 0.
     */
    public long getGtidTransactionId()
    {
        return 0;
    }

    /**
     * Returns 0 ... unless overridden.
     *
     * @return 0.
     */
    public long getLastCommitted()
    {
        return 0;
    }

    /**
     * Returns 0 ... unless overridden.
     *
     * @return 0.
     */
    public long getGtidEventSequenceNumber()
    {
        return 0;
    }

    /**
     * Returns 0 ... unless overridden.
     *
     * @return 0.
     */
    public long getCommitTimeStampInMicroSecond()
    {
        return 0;
    }

    /**
     * Returns 0 ... unless overridden.
     *
     * @return 0.
     */
    public int getTransactionLength()
    {
        return 0;
    }

    public int getIncidentNumber()
    {
        return 0;
    }

    public String getIncidentMessage()
    {
        return null;
    }

    /**
     * Returns 0...
     *
     * @return 0..
     */
    public long getNumberOfGtid()
    {
        return 0;
    }

    /**
     * Returns null.
     **/
    public ByteArrayRegion getPrevioudGtidRegion()
    {
        return null;
    }

    /**
     * Returns 0.
     *
     * @return 0.
     */
    public int getThreadId()
    {
        return 0;
    }

    /**
     * Returns 0.
     *
     * @return 0.
     */
    public int getStatementExecutionTime()
    {
        return 0;
    }

    /**
     * Returns 0.
     *
     * @return 0.
     */
    public int getErrorCode()
    {
        return 0;
    }

    /**
     * Returns null.
     */
    public ByteArrayRegion getStatusDataRegion()
    {
        return null;
    }

    /**
     * Returns null.
     */
    public ByteArrayRegion getDbName()
    {
        return null;
    }

    /**
     * Returns null.
     */
    public ByteArrayRegion getSqlStatement()
    {
        return null;
    }

    /**
     * Returns null.
     */
    public ByteArrayRegion getNextBinaryFileNameToRead()
    {
        return null;
    }

    /**
     * Returns zero.
     */
    public long getPositionOfEventInNextFile()
    {
        return 0;
    }

    /**
     * Returns zero.
     */
    public long getTableId()
    {
        return 0;
    }

    /**
     * Returns 0
     * 
     * @return 0.
     */
    public int getReservedInternal()
    {
        return 0;
    }

    /**
     * Returns null.
     */
    public byte[] getDataBytes()
    {
        return null;
    }

    /**
     * Each subclass must route itself to its matching visitor overload.
     */
    public abstract void accept(MysqlEventRegionVisitor v);

    public ByteArrayRegion getDatabaseName()
    {
        return null;
    }

    public ByteArrayRegion getTableName()
    {
        return null;
    }

    public ByteArrayRegion getMetaDataRegion()
    {
        return null;
    }

    public long getXid()
    {
        return 0;
    }

    /**
     * Reads the 4-byte checksum at the end of the event.
     */
    public int getCheckSum()
    {
        // Assumes length covers the whole event, with the 4-byte checksum as its last bytes. For
        // an event at offset 100 with length 71, the checksum is read at 167.
        this.buffer.position(this.offset + this.length - 4);
        return buffer.getInt();
    }
}
