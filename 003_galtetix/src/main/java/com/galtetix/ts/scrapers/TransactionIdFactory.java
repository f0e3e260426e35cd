/*
 * Static facade that chooses one transaction identifier factory from the product id and forwards
 * every create, read, zero, invalid and allocate call to it. The choice is made once, during class
 * initialization, so all identifiers produced through these methods come from the same factory.
 * Oracle redo gets its own factory, and the other listed products share the generic one.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public class TransactionIdFactory {
	private final static int product = TransformationServerProduct.getProduct();

	/**
	 * Declared after product because static fields initialize in textual order and getFactory
	 * reads product; if the two were swapped, the switch would see 0.
	 */
	private final static AbstractTransactionIdFactory factory = getFactory();

	private static AbstractTransactionIdFactory getFactory() {
		AbstractTransactionIdFactory factory = null;

		// For TSNEWPRODUCT or any unlisted product, this throws AssertionError during class
		// initialization, so the first use of this class fails with ExceptionInInitializerError.
		switch (product) {
		case TransformationServerProduct.TSNEWPRODUCT:
			throw new AssertionError();

		case TransformationServerProduct.TSUDB:
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSMSSQL:
		case TransformationServerProduct.TSES:
		case TransformationServerProduct.TSORACLE_TRIGGER:
		case TransformationServerProduct.TSSYBASE:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.TSINFORMIX:
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.NetezzaDR:
		case TransformationServerProduct.TSKAFKA:
			factory = new GenericTransactionIdFactory();
			break;
		case TransformationServerProduct.TSORACLE_REDO:
			factory = new OracleRedoTransactionIdFactory();
			break;
		default:
			throw new AssertionError();
		}

		return factory;
	}

	public static TransactionId createTransactionId(long longValue) {
		return factory.createTransactionId(longValue);
	}

	public static TransactionId createTransactionId(byte[] byteArrayValue) {
		return factory.createTransactionId(byteArrayValue);
	}

	protected static TransactionId createTransactionId(
			ByteArrayDecoderBE bufferValue) {
		return factory.createTransactionId(bufferValue);
	}

	public static TransactionId readObject(ByteArrayDecoderBE bufferValue) {
		return factory.readObject(bufferValue);
	}

	public static TransactionId getZeroTransactionId() {
		return factory.getZeroTransactionId();
	}

	public static TransactionId getInvalidTransactionId() {
		return factory.getInvalidTransactionId();
	}

	public static byte[] allocateTransactionId() {
		return factory.allocateTransactionId();
	}
}
