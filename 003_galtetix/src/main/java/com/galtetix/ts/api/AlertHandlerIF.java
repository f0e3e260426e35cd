/*
 * Declares a one-method callback that receives event details plus extra Properties.
 */
package com.galtetix.ts.api;

import java.util.Properties;

public interface AlertHandlerIF {

	/**
	 * Implementations may throw any Exception, so callers must catch it.
	 */
	void handle(int evtId, int evtType, String pName, String sDate, int pId, String sessionName, Properties addlProps) throws Exception;

}
