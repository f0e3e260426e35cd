package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.ByteArrayDecoderBE;

/**
 * A TransactionIdFactory creates, reads and allocates transaction ids.
 * Different factories produce different implementations of TransactionId.
 */
public abstract class AbstractTransactionIdFactory
{
    /**
     * creates a transaction id using the input value
     * @param p_longValue the value of the transaction id
     * @return an implementation of TransactionId
     */
    public abstract TransactionId createTransactionId(long p_longValue);
    /**
     * creates a transaction id using the input value
     * @param p_arrayValue the value of the transaction id
     * @return an implementation of TransactionId
     */
    public abstract TransactionId createTransactionId(byte p_arrayValue[]);
    /**
     * creates a transaction id using the input value from the buffer
     * @param p_buffer the buffer containing the transaction id
     * @return an implementation of TransactionId
     */
     protected abstract TransactionId createTransactionId(ByteArrayDecoderBE p_buffer);
    /**
        * allocates a byte array for reading transaction ids
        */
        public abstract byte[] allocateTransactionId();

    /**
     * returns a transaction id filled with 0's
     * @return a transaction id filled with 0's
     */
    public abstract TransactionId getZeroTransactionId();

    /**
     * Returns the id that marks a transaction id as not valid. Each factory chooses its value;
     * GenericTransactionIdFactory returns one shared id holding -1.
     */
    public abstract TransactionId getInvalidTransactionId() ;
    
    /**
     * reads a transaction id from the buffer
     */
    public abstract TransactionId readObject(ByteArrayDecoderBE inBuffer);
}
