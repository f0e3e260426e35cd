package com.galtetix.ts.scrapers.restartposition.detector;

import com.galtetix.ts.TransformationServerProduct;

/**
 * Picks the detector for the running product once, when the class is initialized.
 */
class RestartPositionDetectorProvider {

	//initialize on class loading
	private static final GenericRestartPositionDetector builder = initialize();

	/**
	 * Not instantiated; access is through getDetector.
	 */
	private RestartPositionDetectorProvider() {
	}
	
	private static GenericRestartPositionDetector initialize() {
		
		GenericRestartPositionDetector tempBuilder = null;
		int product = TransformationServerProduct.getProduct();

        // Every listed product code fails with guidance. Only 4 has a detector, and unlisted codes
        // fail as unknown.
        switch(product) {
		case -999:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 13:
		case 15:
		case 16:
		case 18:
		case 19:
		case 21:
		case 22:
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
		case 4:
			tempBuilder = new MssqlRestartPositionDetector();
			break;		
		default:
			throw new AssertionError("Unknown engine type " + product);
		}
		return tempBuilder;		

	}
	
	public static GenericRestartPositionDetector getDetector()
	{
		return builder;
	}
}
