package com.galtetix.dbxml.xtrans.eng;

//------------------------------------------------------------------------------
/**
 * Callbacks for structured text file processing.
 */
public interface StrucFileHandlerIF
{
    //------------------------------------------------
    public void onStartText()                   throws Exception;
    //------------------------------------------------
    public void onEndText()                     throws Exception;
    //------------------------------------------------
    public void onRecord(String record)         throws Exception;
}
