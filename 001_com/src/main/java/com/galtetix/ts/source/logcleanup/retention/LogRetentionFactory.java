package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.TransformationServerProduct;

public class LogRetentionFactory
{
	/**
	 * Created once, during class initialization. An AssertionError from createLogRetention
	 * therefore comes out as ExceptionInInitializerError, and later use of the class fails with
	 * NoClassDefFoundError.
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
		case -999:
			throw new AssertionError(product);
		case 1:
			logRetention = new UdbLogRetention();
			break;

		case 2:
		case 6:
			logRetention = new GenericLogRetention();
			break;

		// These product codes have no log retention, so reaching them here is an error.
		case 3:
		case 5:
		case 10:
		case 15:
		case 16:
		case 19:
			throw new AssertionError("Target only: " + product);

		case 4:
			logRetention = new MssqlLogRetentionDynamic();
			break;

		case 7:
			logRetention = new SybaseLogRetention();
			break;

		case 8:
			logRetention = new OracleRedoLogRetention();
			break;

		case 11:
			logRetention = new InformixLogRetention();
			break;
		case 18:
			throw new AssertionError("Not applicable.");

		default:
			throw new AssertionError(product);
		}

		return logRetention;
	}

	/**
	 * Every call returns the same instance, so implementations must not keep state between calls.
	 */
	public static final LogRetention getLogRetention()
	{
		return logRetention;
	}

}
