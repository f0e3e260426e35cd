package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;

/**
 * One-time initialization of the TransactionIdFactory implementation based
 * on product. Used by all other TransactionIdFactory classes.
 */
public class TransactionIdFactoryImpl {

	/**
	 * Set while the class loads. An AssertionError from initialize makes the class fail to
	 * initialize, and every later use of it fails too.
	 */
	private static AbstractTransactionIdFactory factory = initialize();
	
	/** Creates the AbstractTransactionIdFactory matching the current product.
	 * Throws AssertionError for an unknown product.
	 * @return the product-specific AbstractTransactionIdFactory
	 */
	static AbstractTransactionIdFactory initialize() {
		AbstractTransactionIdFactory factory = null;
		
        int product = TransformationServerProduct.getProduct();

        // Product numbers not listed here throw AssertionError. It is thrown directly, so it
        // happens even with assertions disabled.
        switch(product)
        {
        case TransformationServerProduct.TSNEWPRODUCT:
        	throw new AssertionError();
        // All these products share the generic transaction ID format.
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
        case TransformationServerProduct.TSPOSTGRESQL:
        	factory = new GenericTransactionIdFactory();
        	break;
        case TransformationServerProduct.TSORACLE_REDO:
        	factory = new OracleRedoTransactionIdFactory();
        	break;
        case TransformationServerProduct.TSDB2Z:
        	factory = new Db2zTransactionIdFactory();
        	break;
        case TransformationServerProduct.TSMYSQL:
        	factory = new MysqlTransactionIdFactory();
        	break;
        default:
        	throw new AssertionError();
        }
		return factory;
	}
	
	/**
	 * One-time initialization of the TransactionIdFactoryImpl implementation
	 * used by all other TransactionIdFactory classes.
	 * @return the specific factory, cast as the top-level abstract class, used
	 * to publicly access all factory methods.
	 */
	public static AbstractTransactionIdFactory getFactory() {
		// Builds the factory only if the static initializer left the field unset.
		if (factory == null) {
        	factory = initialize();
        }
		return factory;
	}
}
