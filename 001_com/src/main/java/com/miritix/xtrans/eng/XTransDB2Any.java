package com.miritix.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.Hashtable;

/** Transform a Db source to various other target types. */

public class XTransDB2Any
{
    /**
     * Every method forwards to one delegate engine created with each instance, so its state is
     * shared by all calls on that instance.
     */
    public XTransDB2Any()
    {
        super();
    }
    /** Transform a Db table or query to an XML stream. */
    public void db2xmlTrans(Connection con, InputStream mapStream, OutputStream out, String prodQuery)
        throws Exception
    {
        // OutputStreamWriter without a charset encodes with the platform default; this method
        // neither flushes nor closes the writer.
        PrintWriter w = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
        // No post-substitution parameters are supplied on this path.
        db2xmlTrans(con, mapStream, w, prodQuery, null);
    }
    /** Transform a Db table or query to an XML file. */
    public void db2xmlTrans(Connection con, String mapFile, String xmlOutFile, String prodQuery)
        throws Exception
    {
        m_xTrans.db2xmlTrans(con, mapFile, xmlOutFile, prodQuery);
    }
    /** Transform a Db table or query to an XML stream. */
    public void db2xmlTrans(Connection con, String mapFile, OutputStream out, String prodQuery)
        throws Exception
    {
        m_xTrans.db2xmlTrans(con, mapFile, out, prodQuery);
    }
    /** Transform a Db table or query to an XML stream. */
    public void db2xmlTrans(Connection con, String mapFile, Writer w, String prodQuery)
        throws Exception
    {
        // No post-substitution parameters are supplied on this path.
        db2xmlTrans(con, mapFile, w, prodQuery, null);
    }
    /** Transform a Db table or query to an XML stream.
      * Params:-
      * con - connection to the source.
      * mapFile - the path to the transformation map to be used.
      * w - used to write result of transformation
      * prodQuery - SQL to use to obtain src data rows.
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(Connection con, String mapFile, Writer w, String prodQuery, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(con, mapFile, w, prodQuery, pParams);
    }

    /** Transform a Db table or query to an XML stream.
      * Params:-
      * con - connection to the source.
      * mapStream - the stream used to load the transformation map.
      * w - used to write result of transformation
      * prodQuery - SQL to use to obtain src data rows.
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(Connection con, InputStream mapStream, Writer w, String prodQuery, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(con, mapStream, w, prodQuery, pParams);
    }
    /** Transform a Db to an XML stream.
      * Params:-
      * con - connection to the source.
      * map - Transformation map to be used.
      * w - used to write result of transformation
      * prodQuery - SQL to use to obtain src data rows.
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(Connection con, TransDef map, Writer w, String prodQuery, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(con, map, w, prodQuery, pParams);
    }
    /** Transform origin provided by a connection manager hook.
      * outputProdInfo specifies if product info should be output. */
    public void db2xmlTrans(IConnManHook connManHook, Object connManParam, TransDef map, Writer w, String prodQuery,
        boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(connManHook, connManParam, map, w, prodQuery, outputProdInfo, pParams);
    }
    /**
     * Same as the hook form above, but the map is read from a stream.
     */
    public void db2xmlTrans(IConnManHook connManHook, Object connManParam, InputStream mapIn, Writer w, String prodQuery,
        boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(connManHook, connManParam, mapIn, w, prodQuery, outputProdInfo, pParams);
    }
    /**
     * Same as the hook form above, but the map is loaded from a file path.
     */
    public void db2xmlTrans(IConnManHook connManHook, Object connManParam, String mapFile, Writer w, String prodQuery,
        boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(connManHook, connManParam, mapFile, w, prodQuery, outputProdInfo, pParams);
    }
    /**
     * Same as the hook form above, with the map taken from a file path and the output going to a
     * byte stream.
     */
    public void db2xmlTrans(IConnManHook connManHook, Object connManParam, String mapFile, OutputStream out, String prodQuery,
        boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(connManHook, connManParam, mapFile, out, prodQuery, outputProdInfo, pParams);
    }
    /**
     * Wraps the byte stream in a writer and delegates to the stream map form.
     */
    public void db2xmlTrans(IConnManHook connManHook, Object connManParam, InputStream mapIn, OutputStream out, String prodQuery,
        boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        // OutputStreamWriter without a charset encodes with the platform default; this method
        // neither flushes nor closes the writer.
        PrintWriter w = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
        db2xmlTrans(connManHook, connManParam, mapIn, w, prodQuery, outputProdInfo, pParams);
    }

    public void db2xmlTrans(Connection con, String mapFile, String xmlOutFile)
        throws Exception
    {
        // A null query selects the four-argument file overload with no production query.
        db2xmlTrans(con, mapFile, xmlOutFile, null);
    }

    public void db2xmlTrans(String conURL, String user, String password, String mapFile, String xmlOutFile, String query) throws Exception
    {
        // Credentials are appended to the URL, with null replaced by empty; for example "src",
        // "u", null gives "src//user=u;password=".
        conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
        // A typed Hashtable local picks the data source overload; a bare null would be ambiguous
        // with the five-String credentials overload.
        Hashtable params = null;

        db2xmlTrans(conURL, mapFile, xmlOutFile, query, params);
    }
    /** Version of db2xml with parms for user & password. */
    public void db2xmlTrans(String conURL, String user, String password, String mapFile, String xmlOutFile) throws Exception
    {
        conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
        // A typed Hashtable local keeps this call off the five-String credentials overload.
        Hashtable params = null;
        String query = null;

        db2xmlTrans(conURL, mapFile, xmlOutFile, query, params);
    }
    
    public void db2xmlTrans(String conURL,String user,String password,String mapFile, Writer writer,String query)
    throws Exception
    {
        conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
        // Product info is always output on this path.
        boolean outputProdInfo = true;
        Hashtable params = null;

        db2xmlTrans(conURL, mapFile, writer, query, outputProdInfo, params);
    }

    public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer writer, String query, boolean outputProdInfo) throws Exception
    {
        conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
        Hashtable params = null;

        db2xmlTrans(conURL, mapFile, writer, query, outputProdInfo, params);
    }

    /**
     * Credentials are appended to the URL the same way as in the other user/password forms before
     * delegating.
     */
    public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer writer, String query, boolean outputProdInfo, Hashtable params) throws Exception
    {
        conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);

        db2xmlTrans(conURL, mapFile, writer, query, outputProdInfo, params);
    }

    public void db2xmlTrans(String conURL, String user, String password, String mapFile, Writer writer) throws Exception
    {
        conURL = conURL + "//user=" + (user == null ? "" : user) + ";password=" + (password == null ? "" : password);
        // Product info is always output, and no query or parameters are supplied.
        boolean outputProdInfo = true;
        Hashtable params = null;
        String query = null;

        db2xmlTrans(conURL, mapFile, writer, query, outputProdInfo, params);
    }

    /** Transform a Db table to a text file. Params as for other method of same name. */
    public void db2txtTrans(Connection con, InputStream mapStream, Writer w, String prodQuery)
        throws Exception
    {
        m_xTrans.db2txtTrans(con, mapStream, w, prodQuery);
    }
    /** Transform a Db table or query to a text file. Params as for other method of same name. */
    public void db2txtTrans(Connection con, String mapFile, String outputFile, String prodQuery)
        throws Exception
    {
        m_xTrans.db2txtTrans(con, mapFile, outputFile, prodQuery);
    }
    /** Transform a Db table or query to a text stream. Params as for other method of same name. */
    public void db2txtTrans(Connection con, String mapFile, OutputStream out, String prodQuery)
        throws Exception
    {
        m_xTrans.db2txtTrans(con, mapFile, out, prodQuery);
    }
    /** Transform a Db table or query to a text stream. Params as for other method of same name. */
    public void db2txtTrans(Connection con, String mapFile, Writer w, String prodQuery)
        throws Exception
    {
        m_xTrans.db2txtTrans(con, mapFile, w, prodQuery);
    }

    /** Transform a Db table to a text stream. Params as for other method of same name. */
    public void db2txtTrans(Connection con, TransDef map, Writer w, String prodQuery)
        throws Exception
    {
        m_xTrans.db2txtTrans(con, map, w, prodQuery);
    }

    /** Transform a Db table to a text file. Params as for other method of same name. */
    public void db2txtTrans(Connection con, String mapFile, String outputFile)
        throws Exception
    {
        db2txtTrans(con, mapFile, outputFile, null);
    }
    /** Transform a Db table to another Db table.
      * Params as for other method of same name. */
    public void db2dbTrans(Connection sourceConn, Connection targetConn, TransDef map, String prodQuery)
        throws Exception
    {
        // No target metadata is supplied on this path.
        DBMeta targetMeta = null;
        db2dbTrans(sourceConn, targetConn, map, prodQuery, targetMeta);
    }
    /** Transform a Db table to another Db table.
      * Params as for other method of same name. */
    public void db2dbTrans(Connection sourceConn, Connection targetConn, TransDef map, String prodQuery, DBMeta targetMeta)
        throws Exception
    {
        m_xTrans.db2dbTrans(sourceConn, targetConn, map, prodQuery, targetMeta);
    }

    /** Transform a Db table to another Db table.
      * Params as for other method of same name. */
    public void db2dbTrans(Connection sourceConn, Connection targetConn, InputStream mapIn, String prodQuery)
        throws Exception
    {
        m_xTrans.db2dbTrans(sourceConn, targetConn, mapIn, prodQuery);
    }
    /** Transform a Db table to another Db table.
      * Params as for other method of same name. */
    public void db2dbTrans(
            Connection sourceConn,
            Connection targetConn,
            String mapFile,
            String prodQuery)
        throws Exception
    {
        m_xTrans.db2dbTrans(sourceConn, targetConn, mapFile, prodQuery);
    }
    /** Transform a Db table to another Db table.
      * Params as for other method of same name. */
    public void db2dbTrans(Connection sourceConn, Connection targetConn, String mapFile)
        throws Exception
    {
        // A null query selects the four-argument overload with no production query.
        db2dbTrans(sourceConn, targetConn, mapFile, null);
    }

    /** Transform a Db table to an XML file.
      * Params:-
      * sourceMan - the data source string for the needed db
      * mapFile - the path to the transformation map to be used.
      * xmlOutFile - the name of the XML file to output.
      * prodQuery - SQL to use to obtain src data rows.
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(String sourceMan, String mapFile, String xmlOutFile, String prodQuery, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(sourceMan, mapFile, xmlOutFile, prodQuery, pParams);
    }

    /** Transform a Db table to an XML stream.
      * Params:-
      * sourceMan - the data source string for the needed db
      * mapFile - the path file for the transformation map to be used.
      * writer - used to write output
      * prodQuery - SQL to use to obtain src data rows.
      * outputProdInfo - should xsl processing info be output to xml (if xml)
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(String sourceMan, String mapFile, Writer writer, String prodQuery, boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(sourceMan, mapFile, writer, prodQuery, outputProdInfo, pParams);
    }

    /** Transform a Db table to an XML stream.
      * Params:-
      * mdStr - the data source string for the needed db
      * map - the transformation map to be used.
      * writer - used to write output
      * prodQuery - SQL to use to obtain src data rows.
      * outputProdInfo - should xsl processing info be output to xml (if xml)
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(String mdStr, TransDef map, Writer writer, String prodQuery, boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(mdStr, map, writer, prodQuery, outputProdInfo, pParams);
    }
    /** Transform a Db table to an XML stream.
      * Params:-
      * mdStr - the data source string for the needed db
      * mapIn - the input stream for the transformation map to be used.
      * writer - used to write output
      * prodQuery - SQL to use to obtain src data rows.
      * outputProdInfo - should xsl processing info be output to xml (if xml)
      * pParams - params objects with any required post subst params. */
    public void db2xmlTrans(String mdStr, InputStream mapIn, Writer writer, String prodQuery, boolean outputProdInfo, Hashtable pParams)
        throws Exception
    {
        m_xTrans.db2xmlTrans(mdStr, mapIn, writer, prodQuery, outputProdInfo, pParams);
    }
    public void db2xmlTrans(String sourceMan, String mapFile, String xmlOutFile)
        throws Exception
    {
        m_xTrans.db2xmlTrans(sourceMan, mapFile, xmlOutFile);
    }
    public void db2xmlTrans(String sourceMan, String mapFile, String xmlOutFile, String prodQuery)
        throws Exception
    {
        m_xTrans.db2xmlTrans(sourceMan, mapFile, xmlOutFile, prodQuery);
    }
    public void db2xmlTrans(String sourceMan, String mapFile, Writer writer, String prodQuery, boolean outputProdInfo) throws Exception
    {
        // No post-substitution parameters are supplied on this path.
        Hashtable params = null;

        db2xmlTrans(sourceMan, mapFile, writer, prodQuery, outputProdInfo, params);
    }

    // data /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private com.galtetix.dbxml.xtrans.eng.XTransDB2Any m_xTrans = new com.galtetix.dbxml.xtrans.eng.XTransDB2Any();
}
