package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.IXMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;

import java.awt.Component;
import java.awt.Dialog;

/**
 * Where a transform reads from or writes to. SrcStructureViewer keeps a TxtStreamLocation and
 * points it at each file it displays.
 */
abstract class StreamLocation
{
    /**
     * Makes the UI and takes necessary action to load a stream 
     */
    abstract boolean openStream(Dialog parent) throws Exception;

    /**
     * Makes the UI and takes necessary action to save a stream 
     */
    abstract boolean saveStream(Dialog parent, boolean storeOnly) throws Exception;

    /**
     * Returns a reader based on location information 
     */
    abstract IXMLStreamReader getReader() throws Exception;

    /**
     * Returns a writer based on location information. If the stream already
     * exists, the behavior of the writer depends upon the  "append" setting
     * of the location information.  Essentially if append is true, the data will
     * appended to the existing stream, if it is false, then any old data will be lost 
     */
    abstract IXMLStreamWriter getWriter() throws Exception;

    /**
     * Queries the user at prompts the user if a stream exists if he wants to 
     * allow a transform to save on a file 
     */
    abstract boolean promptReplace(Component parent);

    /**
     * returns true if this destination/source is a JMS queue
     */
    abstract boolean isJMS();
}
