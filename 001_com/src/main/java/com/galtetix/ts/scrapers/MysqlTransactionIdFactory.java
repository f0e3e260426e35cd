/*
 * Creates MysqlTransactionId instances from byte arrays, decoders or UUID/counter pairs; the
 * long-only form always throws AssertionError.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.ByteArrayDecoderBE;

public class MysqlTransactionIdFactory extends AbstractTransactionIdFactory
{
    /**
     * Both caches are static, so every factory instance shares the ids built on the first
     * getZeroTransactionId or getInvalidTransactionId call.
     */
    private static TransactionId invalidTransactionId = null;
    private static TransactionId zeroTransactionId = null;

    @Override
    public TransactionId createTransactionId(long longValue) {
        throw new AssertionError("This constructor is not supported for MySQL.");
    }

    @Override
    public TransactionId createTransactionId(byte[] byteArrayValue)
    {
        return new MysqlTransactionId(byteArrayValue);
    }

    public static TransactionId createTransactionId(byte[] serverUuidBytes, long transactioIDBytes)
    {
       return new MysqlTransactionId(serverUuidBytes, transactioIDBytes);
    }
    @Override
    protected TransactionId createTransactionId(ByteArrayDecoderBE bufferValue)
    {
        return new MysqlTransactionId(bufferValue);
    }

    @Override
    public TransactionId getZeroTransactionId(){
        if (zeroTransactionId == null)
            {
            zeroTransactionId = MysqlTransactionId.constructZeroTransactionId();
            }
        return zeroTransactionId;
    }


    @Override
    public TransactionId getInvalidTransactionId(){
        if (invalidTransactionId == null)
        {
            invalidTransactionId = MysqlTransactionId.constructInvalidTransactionId();
        }
        return invalidTransactionId;
    }

    /**
     * Reads the layout written by MysqlTransactionId.writeObject: 16 UUID bytes, then a long.
     */
    @Override
    public TransactionId readObject(ByteArrayDecoderBE inBuffer)
    {
        return new MysqlTransactionId(inBuffer);
    }

    @Override
    public byte[] allocateTransactionId()
    {
        // A zero-filled 24-byte array, the size the byte-array constructor reads.
        return new byte[MysqlTransactionId.VALUE_LENGTH];
    }

}
