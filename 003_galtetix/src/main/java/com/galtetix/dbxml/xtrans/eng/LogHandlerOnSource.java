/*
 * Contract for source-side log handling: prepareDef readies an ElementDef for one message, and
 * enableLog and isLogEnable switch logging.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

/**
 * Base Interface for LogHandler which will handle the message processing with log
 */
public interface LogHandlerOnSource 
{
    public void prepareDef(ElementDef defForOneMsg) throws Exception; 

    public void enableLog(boolean isEnable);

    public boolean isLogEnable();
}
