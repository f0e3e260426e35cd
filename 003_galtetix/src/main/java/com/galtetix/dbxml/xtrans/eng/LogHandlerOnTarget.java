/*
 * Contract for target-side log handling: restoreDef receives an ElementDef to restore, and
 * enableLog and isLogEnable switch logging.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

/**
 * Base Interface for LogHandler which will handle the message processing with log
 */
public interface LogHandlerOnTarget 
{
    public void restoreDef(ElementDef def) throws Exception;
	
    public void enableLog(boolean isEnable);
	
    public boolean isLogEnable();
}
