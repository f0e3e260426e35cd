package com.miritix.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Connection;

/**
 * Transform unstructured text to various targets.
 */

public class XTransText2Any
{
    // constructor & methods ////////////////////////////////////////////////////////////////////////////////////////////////////
    public XTransText2Any()
    {
        // Every method forwards to one delegate engine created with each instance, so its state is
        // shared by all calls on that instance.
        super();
    }

    /** Transform a textfile to an XML file. */
    public void txt2xmlTrans(String textInputFile, String mapFile, String xmlOutFile)
            throws Exception
    {
        // The three file forms take paths; the stream forms below read from an InputStream and
        // write to an OutputStream or Writer.
        m_xTrans.txt2xmlTrans(textInputFile, mapFile, xmlOutFile);
    }
    /** Transform a textfile to a text file. */
    public void txt2txtTrans(String textInputFile, String mapFile, String textOutFile)
            throws Exception
    {
        m_xTrans.txt2txtTrans(textInputFile, mapFile, textOutFile);
    }
    /** Transform a textfile to a Db table. */
    public void txt2dbTrans(String textInputFile, Connection targetConn, String mapFile)
            throws Exception
    {
        m_xTrans.txt2dbTrans(textInputFile, targetConn, mapFile);
    }
    /** Transform a textfile to an XML stream. */
    public void txt2xmlTrans(InputStream in, String mapFile, OutputStream out)
            throws Exception
    {
        // Same transform as the file form, but the text is read from a stream and written to a
        // byte stream.
        m_xTrans.txt2xmlTrans(in, mapFile, out);
    }
    /** Transform a textfile to an XML stream. */
    public void txt2xmlTrans(InputStream in, String mapFile, Writer w)
        throws Exception
    {
        // Same as the form above, but output goes to a character writer.
        m_xTrans.txt2xmlTrans(in, mapFile, w);
    }

    /** Transform a textfile to a Db table. */
    public void txt2dbTrans(InputStream in, Connection targetConn, TransDef map)
        throws Exception
    {
        // No target metadata is supplied on this path.
        DBMeta targetMeta = null;
        txt2dbTrans(in, targetConn, map, targetMeta);
    }

    /** Transform a textfile to a Db table. */
    public void txt2dbTrans(InputStream in, Connection targetConn, TransDef map, DBMeta targetMeta)
        throws Exception
    {
        m_xTrans.txt2dbTrans(in, targetConn, map, targetMeta);
    }

    /** Transform a textfile to a Db table. */
    public void txt2dbTrans(InputStream in, Connection targetConn, InputStream mapIn)
        throws Exception
    {
        // The map is read from a stream instead of a file path.
        m_xTrans.txt2dbTrans(in, targetConn, mapIn);
    }

    /** Transform a textfile to a Db table. */
    public void txt2dbTrans(InputStream in, Connection targetConn, String mapFile)
        throws Exception
    {
        m_xTrans.txt2dbTrans(in, targetConn, mapFile);
    }

    /** Transform a text stream to a text stream. */
    public void txt2txtTrans(InputStream textIn, TransDef map, OutputStream out)
            throws Exception
    {
        // The map is passed already loaded instead of as a path or stream.
        m_xTrans.txt2txtTrans(textIn, map, out);
    }
    /** Transform a text stream to a text stream. */
    public void txt2txtTrans(InputStream textIn, InputStream mapFileIn, OutputStream out)
            throws Exception
    {
        // The map is read from a stream.
        m_xTrans.txt2txtTrans(textIn, mapFileIn, out);
    }
    /** Transform a text stream to a text stream. */
    public void txt2txtTrans(InputStream in, String mapFile, OutputStream out)
        throws Exception
    {
        m_xTrans.txt2txtTrans(in, mapFile, out);
    }

    /** Transform a text stream to a text stream. */
    public void txt2txtTrans(InputStream in, TransDef map, Writer w)
        throws Exception
    {
        m_xTrans.txt2txtTrans(in, map, w);
    }

    /** Transform a text stream to a text stream. */
    public void txt2txtTrans(InputStream in, String mapFile, Writer w)
        throws Exception
    {
        m_xTrans.txt2txtTrans(in, mapFile, w);
    }

    // data /////////////////////////////////////////////////////////////////////////////////////////////////////
    private com.galtetix.dbxml.xtrans.eng.XTransText2Any m_xTrans = new com.galtetix.dbxml.xtrans.eng.XTransText2Any();
}
