/*
 * Holds two int codes for document modes: SDI is 0 and MDI is 1.
 */
package com.galtetix.dbxml.framework;

public final class DocumentMode {
	public static int MODE_SDI = 0;
	public static int MODE_MDI = 1;
}
