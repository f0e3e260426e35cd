package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.ByteArrayDecoderBE;

/** The TransactionIdFactory provides TransactionIDs and buffers 
 * that can hold TransactionIds.
 */
public class TransactionIdFactory  {
	/**
	 * Chosen once, when this class loads, from the running product.
	 */
	private static final TransactionIdFactoryImpl TRANSACTION_ID_PROVIDER_IMPL = createImplementation();

	/**
	 * @return the implementation holding the product-specific factory
	 */
	private static TransactionIdFactoryImpl createImplementation() {
		return new TransactionIdFactoryImpl();
	}
	
	private TransactionIdFactory() {
		// static methods are all that is available.
	}
	
	/** See TransactionIdFactoryImpl.getFactory() for doc */
	public static AbstractTransactionIdFactory getFactory() {
        // Every public method delegates to this one product-specific factory.
        return TRANSACTION_ID_PROVIDER_IMPL.getFactory();
    }

    /** Creates a TransactionId from a long value */
    public static TransactionId createTransactionId(long longValue) {
		return getFactory().createTransactionId(longValue);
	}

	/** Creates a TransactionId from a byte array */
	public static TransactionId createTransactionId(byte[] byteArrayValue) {
		return getFactory().createTransactionId(byteArrayValue);
	}

    /** Creates a TransactionId from a ByteArrayDecoderBE */
    protected static TransactionId createTransactionId(ByteArrayDecoderBE bufferValue) {
        // Protected, so outside callers read IDs through readObject instead.
        return getFactory().createTransactionId(bufferValue);
    }

    /** Convenience method to read a TransactionId from a ByteArrayDecoderBE */
    public static TransactionId readObject(ByteArrayDecoderBE bufferValue) {
    	return getFactory().readObject(bufferValue);
    }

    /** Returns a ZeroTransactionId */
    public static TransactionId getZeroTransactionId() {
        return getFactory().getZeroTransactionId();
    }

    /** Returns the invalid TransactionId for this product */
    public static TransactionId getInvalidTransactionId() {
        return getFactory().getInvalidTransactionId();
    }

    /** Returns a new byte[] to hold a Transaction ID */
    public static byte[] allocateTransactionId() {
        return getFactory().allocateTransactionId();
    }
}
