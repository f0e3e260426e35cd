/*
 * Picks, once per JVM, the LogRetention subclass for the running product and hands out that single
 * shared instance. The choice runs during static initialization from
 * TransformationServerProduct.getProduct(), so the product must be settled before this class is
 * first used.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.TransformationServerProduct;

public class LogRetentionFactory
{
	/**
	 * If createLogRetention throws during class initialization, the AssertionError reaches the
	 * first caller and later uses of the class fail with NoClassDefFoundError.
	 */
	private static final LogRetention logRetention = createLogRetention();

	private LogRetentionFactory()
	{
	}

	private static LogRetention createLogRetention()
	{
		LogRetention logRetention = null;
		int product = TransformationServerProduct.getProduct();

		// product codes as returned by TransformationServerProduct.getProduct()
		switch (product)
		{
		case TransformationServerProduct.TSNEWPRODUCT:
			throw new AssertionError(product);
		case TransformationServerProduct.TSUDB:
			logRetention = new UdbLogRetention();
			break;

		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSORACLE_TRIGGER:
			logRetention = new GenericLogRetention();
			break;

		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSES:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.TSKAFKA:
			// Each of these cases fails at once, and the message carries the numeric product code.
			throw new AssertionError("Target only: " + product);

		case TransformationServerProduct.TSMSSQL:
			logRetention = new MssqlLogRetentionDynamic();
			break;

		case TransformationServerProduct.TSSYBASE:
			logRetention = new SybaseLogRetention();
			break;

		case TransformationServerProduct.TSORACLE_REDO:
			logRetention = new OracleRedoLogRetention();
			break;

		case TransformationServerProduct.TSINFORMIX:
			logRetention = new InformixLogRetention();
			break;
		case TransformationServerProduct.NetezzaDR:
			throw new AssertionError("Not applicable.");

		default:
			throw new AssertionError(product);
		}

		return logRetention;
	}

	public static final LogRetention getLogRetention()
	{
		// Every caller receives the same object, so per-call data travels only through method
		// parameters.
		return logRetention;
	}

}
