/*
 * Holds a transaction id as one 64-bit long and converts it between that long, an 8-byte
 * big-endian array and a big-endian decoder buffer. The byte-array constructor and getValue are
 * inverses, packing the most significant byte first. Equality, hashing and the printed form all
 * come from the long alone, and the invalid id is the value -1.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDecoderBE;

/**
 * Transaction id held as a single 8 byte long.
 */
public class GenericTransactionId extends TransactionId
{
    private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    public static final int VALUE_LENGTH = 8 ;
    /**
     * The mask is a long, so each masked byte is widened to 64 bits before shifting; masking also
     * stops sign extension, so byte -1 becomes 255 rather than setting every upper bit.
     */
    private static final long UINT1_MASK = 0x00FF ;//255

    /**
     * Every instance has the same size, so the estimate is worked out once: object overhead plus
     * one long.
     */
    private static final int MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + MemoryEstimater.Primitive.LONG);

    private final long transactionIdValue ;

    /**
     * creates the object
     */
    protected GenericTransactionId(long p_longValue)
    {
        super() ;
        transactionIdValue = p_longValue ;
    }

    /**
     * The array needs at least 8 entries; only the first 8 are read, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    protected GenericTransactionId(byte p_arrayValue[])
    {
        super() ;
        // transform value
        transactionIdValue =
            ((p_arrayValue[0] & UINT1_MASK) << 56) |
            ((p_arrayValue[1] & UINT1_MASK) << 48) |
            ((p_arrayValue[2] & UINT1_MASK) << 40) |
            ((p_arrayValue[3] & UINT1_MASK) << 32) |
            ((p_arrayValue[4] & UINT1_MASK) << 24) |
            ((p_arrayValue[5] & UINT1_MASK) << 16) |
            ((p_arrayValue[6] & UINT1_MASK) << 8) |
            ((p_arrayValue[7] & UINT1_MASK) << 0) ;
    }

    protected GenericTransactionId(ByteArrayDecoderBE p_buffer)
    {
       // Takes the value from the buffer's getLong, the read that matches the putLong in
       // writeObject.
       super() ;
       // transform value
       transactionIdValue = p_buffer.getLong() ;
    }

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.TransactionId#getValue()
	 */
	public byte[] getValue() {
        // transform value
        byte value[] = new byte[VALUE_LENGTH] ;
        // A new array is built on each call, most significant byte first, so the value 0x0102
        // gives {0,0,0,0,0,0,1,2}.
        value[0] = (byte) ((transactionIdValue >> 56) & UINT1_MASK);
        value[1] = (byte) ((transactionIdValue >> 48) & UINT1_MASK);
        value[2] = (byte) ((transactionIdValue >> 40) & UINT1_MASK);
        value[3] = (byte) ((transactionIdValue >> 32) & UINT1_MASK);
        value[4] = (byte) ((transactionIdValue >> 24) & UINT1_MASK);
        value[5] = (byte) ((transactionIdValue >> 16) & UINT1_MASK);
        value[6] = (byte) ((transactionIdValue >> 8) & UINT1_MASK);
        value[7] = (byte) ((transactionIdValue >> 0) & UINT1_MASK);
        return value ;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.TransactionId#getValueAsLong()
	 */
	public long getValueAsLong() {
		return transactionIdValue;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.TransactionId#toString()
	 */
	public String toString()
    {
        // Hex output is unsigned and has no leading zeros, so -1 prints as ffffffffffffffff and 0
        // prints as 0.
        return Long.toHexString(transactionIdValue) ;
    }
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.TransactionId#writeObject(com.galtetix.ts.util.ByteArrayDecoderBE)
	 */
	public void writeObject(ByteArrayDecoderBE outBuffer) {
        outBuffer.putLong(this.transactionIdValue);
	}

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other)
    {
        boolean isEqual = false;
        if (this == other)
        {
            isEqual = true;
        }
        else if (other instanceof GenericTransactionId)
        {
            isEqual = (this.transactionIdValue == ((GenericTransactionId) other).transactionIdValue);
        }
        return isEqual;
    }
	
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.TransactionId#getStorageSize()
	 */
	public int getStorageSize() {
		return VALUE_LENGTH ;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
	   // Folds the two 32-bit halves together with XOR, so the high bits also affect the hash.
	   return (int) (transactionIdValue ^ (transactionIdValue >>> 32));
	}

	protected static TransactionId constructInvalidTransactionId() {		
		// -1 has all 64 bits set, so getValue returns eight 0xFF bytes.
		return new GenericTransactionId(-1L);
	}

    /**
     * @see com.galtetix.ts.engine.MemoryEstimatable#getMemoryEstimate()
     */
    public long getMemoryEstimate() 
    {
        return MEMORY_ESTIMATE;
    }


}
