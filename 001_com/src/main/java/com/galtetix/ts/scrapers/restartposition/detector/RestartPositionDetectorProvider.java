/*
 * Chooses the restart position detector for the running product once, when the class loads, and
 * hands out that single instance. Only SQL Server has a detector. The products listed before it
 * and any unknown product throw AssertionError during initialization. Because an Error thrown in a
 * static initializer propagates as-is, the first use fails with it. Later uses of the class then
 * fail with NoClassDefFoundError.
 */
package com.galtetix.ts.scrapers.restartposition.detector;

import com.galtetix.ts.TransformationServerProduct;

class RestartPositionDetectorProvider {

	//initialize on class loading
	private static final GenericRestartPositionDetector builder = initialize();

	private RestartPositionDetectorProvider() {
	}
	
	private static GenericRestartPositionDetector initialize() {
		
		GenericRestartPositionDetector tempBuilder = null;
		int product = TransformationServerProduct.getProduct();

        switch(product) {
		case TransformationServerProduct.TSNEWPRODUCT:
		case TransformationServerProduct.TSUDB:
		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSES:
		case TransformationServerProduct.TSORACLE_TRIGGER:
		case TransformationServerProduct.TSSYBASE:
		case TransformationServerProduct.TSORACLE_REDO:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.TSINFORMIX:
		case TransformationServerProduct.TSDB2Z:
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.NetezzaDR:
		case TransformationServerProduct.TSKAFKA:
		case TransformationServerProduct.TSPOSTGRESQL:
		case TransformationServerProduct.TSMYSQL:
			// Every listed product falls through to this throw, so reaching the generic detector
			// for them means the product must get either its own detector case or its own bookmark
			// construction instead.
			throw new AssertionError(
						"A RestartPositionDetectorProvider implementation has to be defined for every new engine type in"
								+ " case the generic set bookmark by date/time"
								+ "mechanism is intended to be used. "
								+ "The generic mechanism requires the platform specific code, to provide a restart position prior to the time requested by user that is as close as the code can get to that position. "
								+ "In SQL server the restart position is the start of the backup log. So the platform specific code identifies which log contains the restart position and creates a restart position with the start of the backup file "
								+ "The generic code will start the reader and parser and will keep reading the log until a transaction after  the specified time is obtained. "
								+ "Otherwise implement the database specific implementation of detecting a bookmark by specific parameters. "
								+ "Check Database specific BookmarkBuilder for implementation "
								+ "OptionsSupportedByProduct.SET_BOOKMARK_TIME is true but BookmarkBuilder.constructBookmark has not been overridden for this product."
								+ " Decide which approach is most suitable for the product and either override BookmarkBuilder.constructBookmark "
								+ " or implement a GenericRestartPositionDetector to use the generic approach. ");
		// Only SQL Server reaches a concrete detector.
		case TransformationServerProduct.TSMSSQL:
			tempBuilder = new MssqlRestartPositionDetector();
			break;		
		default:
			// Guards against product codes missing from both lists above.
			throw new AssertionError("Unknown engine type " + product);
		}
		return tempBuilder;		

	}
	
	public static GenericRestartPositionDetector getDetector()
	{
		return builder;
	}
}
