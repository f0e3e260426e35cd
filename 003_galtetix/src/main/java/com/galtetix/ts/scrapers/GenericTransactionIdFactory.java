package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.ByteArrayDecoderBE;

/**
 * A GenericTransactionIdFactory is a simple implementation of AbstractTransactionIdFactory.
 */
public class GenericTransactionIdFactory extends AbstractTransactionIdFactory 
{
    /** Cached invalid transaction ID.
     */
    private static TransactionId invalidTransactionId = null ;
	
	/**
	 * Cached transaction ID equal to 0.
	 */
	private static TransactionId zeroTransactionId = null ;


	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.AbstractTransactionIdFactory#createTransactionId(long)
	 */
	public TransactionId createTransactionId(long p_longValue) {
		return new GenericTransactionId(p_longValue) ;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.AbstractTransactionIdFactory#createTransactionId(byte[])
	 */
	public TransactionId createTransactionId(byte p_arrayValue[]) {
		return new GenericTransactionId(p_arrayValue) ;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.AbstractTransactionIdFactory#createTransactionId(com.galtetix.ts.util.ByteArrayDecoderBE)
	 */
	protected TransactionId createTransactionId(ByteArrayDecoderBE p_buffer) {
		return new GenericTransactionId(p_buffer) ;
	}

	/**
	 * returns a transaction id filled with 0's
	 * @return a transaction id filled with 0's
	 */
     public TransactionId getZeroTransactionId()
    {
		// Built on first call and shared by every factory, since the field is static; compare ids
		// with equals.
		if(zeroTransactionId == null)
			zeroTransactionId = createTransactionId(0L);
        return zeroTransactionId ;


    }	
    	/**
	 * reads a transaction id from the buffer
	 */
	public TransactionId readObject(ByteArrayDecoderBE inBuffer)
	{
		// Same result as the protected createTransactionId(ByteArrayDecoderBE).
		return new GenericTransactionId(inBuffer);
	}

    
	/**
	 * @see com.galtetix.ts.scrapers.AbstractTransactionIdFactory#getInvalidTransactionId()
	 */
	public TransactionId getInvalidTransactionId(){
		// Built on first call and shared by every factory; its value is -1.
		if(invalidTransactionId == null)
			invalidTransactionId = GenericTransactionId.constructInvalidTransactionId();
		return invalidTransactionId ;
	}
	
    /**
    * allocates a byte array for reading transaction ids
    */
   public byte[] allocateTransactionId() {
          // The size matches VALUE_LENGTH, the exact number of bytes the byte-array constructor
          // reads.
          return new byte[GenericTransactionId.VALUE_LENGTH];
   }
}
