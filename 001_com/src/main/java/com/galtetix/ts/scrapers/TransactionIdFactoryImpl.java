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
        case -999:
        	throw new AssertionError();
        // All these products share the generic transaction ID format.
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 10:
        case 11:
        case 15:
        case 16:
        case 18:
        case 19:
        case 21:
        	factory = new GenericTransactionIdFactory();
        	break;
        case 8:
        	factory = new OracleRedoTransactionIdFactory();
        	break;
        case 13:
        	factory = new Db2zTransactionIdFactory();
        	break;
        case 22:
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
