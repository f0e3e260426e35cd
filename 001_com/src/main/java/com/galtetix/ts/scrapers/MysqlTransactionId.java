/*
 * Represents a MySQL transaction id as a 16-byte server UUID plus a 64-bit counter, held as
 * separate fields. It can be built from a 24-byte array, from a big-endian decoder, or from the
 * two parts. getValue and writeObject emit the same layout, UUID first and counter big-endian. The
 * zero and invalid ids are built through the general factory from all-zero and all-0xFF buffers.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.Arrays;

public class MysqlTransactionId extends TransactionId implements MysqlConstants
{
    private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    // 16 bytes of server UUID followed by an 8 byte transaction id
    protected static final int VALUE_LENGTH = 24;
    /**
     * Object overhead plus 72 (Long.SIZE/8 = 8 plus Long.SIZE = 64), rounded by the estimator.
     */
    protected static final int MEMORY_ESTIMATE =
        memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() +
                                                 (Long.SIZE / 8 + Long.SIZE));


    private byte[] serverUUID = new byte[16];
    private long txId;

    /**
     * The array must hold at least 24 bytes, or indexing from byte 16 onward throws; masking each
     * byte with 0xFFL avoids sign extension, so a byte 23 of 0xFF adds 255, not -1.
     */
    public MysqlTransactionId(byte[] byteArrayValue)
    {
        serverUUID = Arrays.copyOfRange(byteArrayValue, 0, 16);

        txId=   (((long)byteArrayValue[16] & 0xFFL) << 56) |
                (((long)byteArrayValue[17] & 0xFFL) << 48) |
                (((long)byteArrayValue[18] & 0xFFL) << 40) |
                (((long)byteArrayValue[19] & 0xFFL) << 32) |
                (((long)byteArrayValue[20] & 0xFFL) << 24) |
                (((long)byteArrayValue[21] & 0xFFL) << 16) |
                (((long)byteArrayValue[22] & 0xFFL) <<  8) |
                (((long)byteArrayValue[23] & 0xFFL) <<  0);
    }

    /**
     * Consumes 24 bytes from the decoder: 16 into serverUUID, then one big-endian long.
     */
    protected MysqlTransactionId(ByteArrayDecoderBE bufferValue)
    {
        bufferValue.get(this.serverUUID, 0, 16);
        this.txId = bufferValue.getLong() & 0xFFFFFFFFFFFFFFFFL;
    }

    public MysqlTransactionId(byte[] serverUuidBytes, long transactioIDBytes)
    {
        // Keeps the caller's array itself, so later changes to it show in this id.
        this.serverUUID = serverUuidBytes;
        this.txId = transactioIDBytes;
    }

    public byte[] getServerUUID()
    {
        return serverUUID;
    }

    public long getTxid()
    {
        return txId;
    }

    @Override
    public long getMemoryEstimate() {
        return MEMORY_ESTIMATE;
    }

    @Override
    public byte[] getValue()
    {
        byte[] fullValue = new byte[VALUE_LENGTH];
        // copyOf pads the UUID with zeros to 24 bytes, and then bytes 16 to 23 get the counter
        // high byte first; a txId of 42 leaves zeros there except byte 23, which is 42.
        fullValue = Arrays.copyOf(serverUUID, VALUE_LENGTH);
        fullValue[16] = ((byte) ((txId >> 56) & 0xFF));
        fullValue[17] = ((byte) ((txId >> 48) & 0xFF));
        fullValue[18] = ((byte) ((txId >> 40) & 0xFF));
        fullValue[19] = ((byte) ((txId >> 32) & 0xFF));
        fullValue[20] = ((byte) ((txId >> 24) & 0xFF));
        fullValue[21] = ((byte) ((txId >> 16) & 0xFF));
        fullValue[22] = ((byte) ((txId >> 8) & 0xFF));
        fullValue[23] = ((byte) ((txId) & 0xFF));

        return fullValue;
    }

    @Override
    public long getValueAsLong()
    {
        throw new AssertionError("This constructor is not supported for MySQL.");

    }
    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer)
    {
        outBuffer.put(this.serverUUID);
        outBuffer.putLong(this.txId);
    }

    @Override
    public int getStorageSize()
    {
        return VALUE_LENGTH;
    }

    protected static TransactionId constructInvalidTransactionId()
    {
        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(VALUE_LENGTH);
        for (int i = 0; i < VALUE_LENGTH; i++)
        {
            buffer.put((byte) 0xFF);
        }

        // Rewinds so the factory reads the 24 bytes from the start, not from the end where the
        // puts left the position.
        buffer.rewind();
        return TransactionIdFactory.createTransactionId(buffer);
    }

    protected static TransactionId constructZeroTransactionId()
    {
        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(VALUE_LENGTH);
        for (int i = 0; i < VALUE_LENGTH; i++)
        {
            buffer.put((byte) 0);
        }

        buffer.rewind();
        return TransactionIdFactory.createTransactionId(buffer);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(serverUUID);
        // Folds the long into an int by XORing its halves; for example, a txId of 1L<<32
        // contributes 1.
        result = prime * result + (int) (txId ^ (txId >>> 32));
        return result;
    }
}
