/*
 * Accepts files whose names start with the lowercased prefix and, when antiPrefix is set, do not
 * start with the lowercased antiPrefix.
 */
package com.galtetix.ts.scrapers.cdc;

import java.io.File;
import java.io.FileFilter;

public class TxnQueuesFileFilter implements FileFilter {

	String prefix=null;
	String antiPrefix=null;
	
	TxnQueuesFileFilter(String prefix, String antiPrefix) {
		this.prefix=prefix;
		this.antiPrefix=antiPrefix;
	}
	
	public boolean accept(File inFile) {
		boolean result=true;
		// The file name itself is not lowercased. With prefix "TxQ" and antiPrefix "TxQSnap",
		// "txq_1" passes, "txqsnap_1" fails and "TXQ_1" fails. A null prefix throws
		// NullPointerException.
		if (antiPrefix==null)
			result=inFile.getName().startsWith(prefix.toLowerCase());
		else
			result=inFile.getName().startsWith(prefix.toLowerCase())
			&&!inFile.getName().startsWith(antiPrefix.toLowerCase());
		return (result);
	}

}
